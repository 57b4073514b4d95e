// Stand-in for the default-method helper of ExoPlayer 2's VideoListener: each does nothing.
package d.c.a.a.w0;

public final class o {
    public static void a(p listener) {}

    public static void b(p listener, int surfaceWidth, int surfaceHeight) {}
}
