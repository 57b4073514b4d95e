// Stand-in for ExoPlayer 2's DefaultTrackSelector; d_2 is its Parameters, e_2 their builder.
package d.c.a.a.t0;

public class c_2 extends e_2 {
    public c_2(f_2.a_2 trackSelectionFactory) {
    }

    public void K(d_2 parameters) {
    }

    public static final class d_2 {
    }

    public static final class e_2 {
        public d_2 a() {
            return new d_2();
        }
    }
}
