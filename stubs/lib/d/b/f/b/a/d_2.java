// Stands in for Fresco's PipelineDraweeControllerBuilder under its shortened name.
package d.b.f.b.a;

import android.net.Uri;

public class d_2 extends d.b.f.d.b_2 {
    /**
     * setUri(uri)
     */
    public d.b.f.d.b_2 c(Uri uri) {
        this.uri = uri;
        return this;
    }

    /**
     * build(): here the builder is itself the controller.
     */
    public d_2 a() {
        return this;
    }
}
