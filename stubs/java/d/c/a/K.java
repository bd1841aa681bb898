// Stand-in for com.squareup.picasso.Request (d.c.a.K), with its Builder nested.
package d.c.a;

import android.net.Uri;

public class K {
    final int id;
    final Uri uri;

    K(int id, Uri uri) {
        this.id = id;
        this.uri = uri;
    }

    /** plainId */
    public String d() {
        return "[R" + id + "]";
    }

    /** Request.Builder */
    public static class Builder {
        final Uri uri;
        /** priority; null while unset */
        public F.Priority q;

        Builder(Uri uri) {
            this.uri = uri;
        }

        /** hasImage */
        public boolean a() {
            return uri != null;
        }

        /** priority(p) */
        public Builder a(F.Priority priority) {
            this.q = priority;
            return this;
        }

        K build(int id) {
            return new K(id, uri);
        }
    }
}
