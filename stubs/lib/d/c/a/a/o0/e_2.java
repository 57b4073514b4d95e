// Stand-in for ExoPlayer 2's DefaultExtractorsFactory.
package d.c.a.a.o0;

public final class e_2 implements j {
}
