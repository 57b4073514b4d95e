// Stand-in for ExoPlayer 2's ExoPlaybackException.
package d.c.a.a;

public final class j extends Exception {
    j(Throwable cause) {
        super(cause);
    }
}
