package d.b.i.i;

/**
 * Stands in for Fresco's ImageInfo under its shortened name.
 */
public interface f_2 {
}
