// Stand-in for ExoPlayer 2's TrackGroupArray.
package d.c.a.a.r0;

public final class z {
    /** Number of track groups. */
    public final int b;

    public z(int length) {
        b = length;
    }
}
