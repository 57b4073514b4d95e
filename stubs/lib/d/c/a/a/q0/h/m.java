// Stand-in for an ExoPlayer 2 ID3 text frame: b is its id, d_4 its value.
package d.c.a.a.q0.h;

import d.c.a.a.q0.a_2;

public class m implements a_2.b_2 {
    public String b;
    public String d_4;
}
