// Stand-in for ExoPlayer 2's AdaptiveTrackSelection; a_3 is its Factory.
package d.c.a.a.t0;

public class a_2 {
    public static final class a_3 implements f_2.a_2 {
        public a_3() {
        }

        public a_3(d.c.a.a.u0.f_2 bandwidthMeter) {
        }
    }
}
