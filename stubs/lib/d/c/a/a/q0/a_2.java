// Stand-in for ExoPlayer 2's Metadata; b_2 is its Entry.
package d.c.a.a.q0;

public final class a_2 {
    private final b_2[] entries;

    public a_2(b_2... entries) {
        this.entries = entries;
    }

    public int b() {
        return entries.length;
    }

    public b_2 a(int index) {
        return entries[index];
    }

    public interface b_2 {
    }
}
