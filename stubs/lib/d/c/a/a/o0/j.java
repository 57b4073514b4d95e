// Stand-in for ExoPlayer 2's ExtractorsFactory.
package d.c.a.a.o0;

public interface j {
}
