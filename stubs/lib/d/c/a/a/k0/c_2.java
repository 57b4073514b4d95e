// Stand-in for ExoPlayer 2's AnalyticsListener; a_2 is its EventTime.
package d.c.a.a.k0;

import android.view.Surface;

import d.c.a.a.j;
import d.c.a.a.m0.d_2;
import d.c.a.a.o;
import d.c.a.a.r0.s;
import d.c.a.a.r0.z;
import d.c.a.a.t0.g_2;
import d.c.a.a.x;

import java.io.IOException;

public interface c_2 {
    void A(a_2 eventTime, x playbackParameters);

    void B(a_2 eventTime);

    void C(a_2 eventTime, boolean flag);

    void D(a_2 eventTime, int count, long first, long second);

    void E(a_2 eventTime, Surface surface);

    void F(a_2 eventTime, s.b_2 loadEventInfo, s.c_2 mediaLoadData, IOException error, boolean wasCanceled);

    void G(a_2 eventTime, z trackGroups, g_2 trackSelections);

    void H(a_2 eventTime, int value);

    void I(a_2 eventTime, s.c_2 mediaLoadData);

    void J(a_2 eventTime, j error);

    void a(a_2 eventTime, int trackType, d_2 counters);

    void b(a_2 eventTime, int totalLoadTimeMs, long totalBytesLoaded, long bitrateEstimate);

    void c(a_2 eventTime, int first, int second);

    void d(a_2 eventTime, boolean flag);

    void e(a_2 eventTime, int width, int height, int rotationDegrees, float widthHeightRatio);

    void f(a_2 eventTime, s.b_2 loadEventInfo, s.c_2 mediaLoadData);

    void g(a_2 eventTime, d.c.a.a.q0.a_2 metadata);

    void h(a_2 eventTime, int count, long elapsedMs);

    void i(a_2 eventTime, int value);

    void j(a_2 eventTime, s.b_2 loadEventInfo, s.c_2 mediaLoadData);

    void k(a_2 eventTime, int trackType, o format);

    void l(a_2 eventTime, int trackType, d_2 counters);

    void m(a_2 eventTime);

    void n(a_2 eventTime);

    void o(a_2 eventTime, int trackType, String name, long value);

    void p(a_2 eventTime, boolean playWhenReady, int playbackState);

    void q(a_2 eventTime);

    void r(a_2 eventTime, int value);

    void s(a_2 eventTime);

    void t(a_2 eventTime);

    void u(a_2 eventTime, Exception error);

    void v(a_2 eventTime);

    void w(a_2 eventTime, int value);

    void x(a_2 eventTime);

    void y(a_2 eventTime, s.b_2 loadEventInfo, s.c_2 mediaLoadData);

    void z(a_2 eventTime);

    final class a_2 {
    }
}
