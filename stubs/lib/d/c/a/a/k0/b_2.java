// Stand-in for the default-method helper of ExoPlayer 2's AnalyticsListener: each does nothing.
package d.c.a.a.k0;

import android.view.Surface;

import d.c.a.a.j;
import d.c.a.a.m0.d_2;
import d.c.a.a.o;
import d.c.a.a.r0.s;
import d.c.a.a.x;

import java.io.IOException;

public final class b_2 {
    public static void A(c_2 listener, c_2.a_2 eventTime, Surface surface) {}

    public static void a(c_2 listener, c_2.a_2 eventTime, int value) {}

    public static void B(c_2 listener, c_2.a_2 eventTime, int value) {}

    public static void b(c_2 listener, c_2.a_2 eventTime, int count, long first, long second) {}

    public static void C(c_2 listener, c_2.a_2 eventTime) {}

    public static void c(c_2 listener, c_2.a_2 eventTime, int trackType, d_2 counters) {}

    public static void D(c_2 listener, c_2.a_2 eventTime) {}

    public static void d(c_2 listener, c_2.a_2 eventTime, int trackType, d_2 counters) {}

    public static void E(c_2 listener, c_2.a_2 eventTime, boolean flag) {}

    public static void e(c_2 listener, c_2.a_2 eventTime, int trackType, String name, long value) {}

    public static void F(c_2 listener, c_2.a_2 eventTime, int first, int second) {}

    public static void f(c_2 listener, c_2.a_2 eventTime, int trackType, o format) {}

    public static void G(c_2 listener, c_2.a_2 eventTime, int value) {}

    public static void g(c_2 listener, c_2.a_2 eventTime, s.c_2 mediaLoadData) {}

    public static void H(c_2 listener, c_2.a_2 eventTime, int width, int height, int rotationDegrees, float widthHeightRatio) {}

    public static void h(c_2 listener, c_2.a_2 eventTime) {}

    public static void i(c_2 listener, c_2.a_2 eventTime) {}

    public static void j(c_2 listener, c_2.a_2 eventTime) {}

    public static void k(c_2 listener, c_2.a_2 eventTime, Exception error) {}

    public static void l(c_2 listener, c_2.a_2 eventTime) {}

    public static void m(c_2 listener, c_2.a_2 eventTime, int count, long elapsedMs) {}

    public static void n(c_2 listener, c_2.a_2 eventTime, s.b_2 loadEventInfo, s.c_2 mediaLoadData) {}

    public static void o(c_2 listener, c_2.a_2 eventTime, s.b_2 loadEventInfo, s.c_2 mediaLoadData) {}

    public static void p(c_2 listener, c_2.a_2 eventTime, s.b_2 loadEventInfo, s.c_2 mediaLoadData, IOException error, boolean wasCanceled) {}

    public static void q(c_2 listener, c_2.a_2 eventTime, s.b_2 loadEventInfo, s.c_2 mediaLoadData) {}

    public static void r(c_2 listener, c_2.a_2 eventTime, boolean flag) {}

    public static void s(c_2 listener, c_2.a_2 eventTime) {}

    public static void t(c_2 listener, c_2.a_2 eventTime) {}

    public static void u(c_2 listener, c_2.a_2 eventTime, d.c.a.a.q0.a_2 metadata) {}

    public static void v(c_2 listener, c_2.a_2 eventTime, x playbackParameters) {}

    public static void w(c_2 listener, c_2.a_2 eventTime, j error) {}

    public static void x(c_2 listener, c_2.a_2 eventTime, boolean playWhenReady, int playbackState) {}

    public static void y(c_2 listener, c_2.a_2 eventTime, int value) {}

    public static void z(c_2 listener, c_2.a_2 eventTime) {}
}
