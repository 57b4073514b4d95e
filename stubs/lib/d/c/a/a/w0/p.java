// Stand-in for ExoPlayer 2's VideoListener.
package d.c.a.a.w0;

public interface p {
    void B();

    void b(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio);

    void x(int surfaceWidth, int surfaceHeight);
}
