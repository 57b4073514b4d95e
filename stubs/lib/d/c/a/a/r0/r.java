// Stand-in for ExoPlayer 2's MediaSource; a_2 is its MediaPeriodId.
package d.c.a.a.r0;

public interface r {
    final class a_2 {
    }
}
