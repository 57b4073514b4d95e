// Stand-in for ExoPlayer 2's MediaSourceEventListener; b_2 is its LoadEventInfo, c_2 its MediaLoadData.
package d.c.a.a.r0;

import java.io.IOException;

public interface s {
    void J(int windowIndex, r.a_2 mediaPeriodId);

    void N(int windowIndex, r.a_2 mediaPeriodId);

    void A(int windowIndex, r.a_2 mediaPeriodId, b_2 loadEventInfo, c_2 mediaLoadData);

    void m(int windowIndex, r.a_2 mediaPeriodId, b_2 loadEventInfo, c_2 mediaLoadData);

    void p(int windowIndex, r.a_2 mediaPeriodId, b_2 loadEventInfo, c_2 mediaLoadData, IOException error, boolean wasCanceled);

    void K(int windowIndex, r.a_2 mediaPeriodId, c_2 mediaLoadData);

    void g(int windowIndex, r.a_2 mediaPeriodId);

    void f(int windowIndex, r.a_2 mediaPeriodId, b_2 loadEventInfo, c_2 mediaLoadData);

    final class b_2 {
    }

    final class c_2 {
    }
}
