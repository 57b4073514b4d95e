// Stand-in for ExoPlayer 2's MetadataOutput.
package d.c.a.a.q0;

public interface e_2 {
    void y(a_2 metadata);
}
