// Stand-in for com.squareup.picasso.Request, with its Builder nested.
package com.squareup.picasso;

import android.net.Uri;

public class Request {
    final int id;
    final Uri uri;

    Request(int id, Uri uri) {
        this.id = id;
        this.uri = uri;
    }

    public String plainId() {
        return "[R" + id + "]";
    }

    /** Request.Builder */
    public static class Builder {
        final Uri uri;
        /** Null while unset */
        public Picasso.Priority priority;

        Builder(Uri uri) {
            this.uri = uri;
        }

        public boolean hasImage() {
            return uri != null;
        }

        /** priority(p) */
        public Builder priority(Picasso.Priority priority) {
            // Picasso throws on a null or second priority; this stub stores any value.
            this.priority = priority;
            return this;
        }

        Request build(int id) {
            return new Request(id, uri);
        }
    }
}
