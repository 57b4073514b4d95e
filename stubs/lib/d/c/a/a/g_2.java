// Stand-in for ExoPlayer 2's DefaultLoadControl.
package d.c.a.a;

public class g_2 implements r {
}
