// Stands in for Fresco's ImageInfo under its shortened name.
package d.b.i.i;

public interface f_2 {
}
