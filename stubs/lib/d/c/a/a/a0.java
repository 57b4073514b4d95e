// Stand-in for ExoPlayer 2's Player; a_2 is its EventListener, whose methods do nothing by default.
package d.c.a.a;

public interface a0 {
    interface a_2 {
        default void w(j0 timeline, Object manifest, int reason) {}

        default void r(d.c.a.a.r0.z trackGroups, d.c.a.a.t0.g_2 trackSelections) {}

        default void i(boolean shuffleModeEnabled) {}

        default void e(boolean playWhenReady, int playbackState) {}

        default void k(int reason) {}

        default void u(boolean isLoading) {}

        default void z(j error) {}

        default void c(x playbackParameters) {}

        default void d(int repeatMode) {}

        default void C() {}
    }
}
