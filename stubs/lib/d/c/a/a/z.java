// Stand-in for the default-method helper of ExoPlayer 2's Player.EventListener: each does nothing.
package d.c.a.a;

public final class z {
    public static void a(a0.a_2 listener, boolean value) {}

    public static void b(a0.a_2 listener, x playbackParameters) {}

    public static void d(a0.a_2 listener, int value) {}

    public static void e(a0.a_2 listener) {}

    public static void f(a0.a_2 listener, boolean value) {}

    public static void g(a0.a_2 listener, j0 timeline, Object manifest, int reason) {}
}
