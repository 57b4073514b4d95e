// Stand-in for ExoPlayer 2's Format.
package d.c.a.a;

public final class o {
}
