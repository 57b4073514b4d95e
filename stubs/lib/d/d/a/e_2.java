// Stands in for Picasso's Callback under its shortened name; x hands it on to the real
// Picasso 2.5.2.
package d.d.a;

public interface e_2 {
    /** onSuccess() */
    void a();

    /** onError() */
    void b();
}
