// Stand-in for com.squareup.picasso.FetchAction: a download with no target.
package com.squareup.picasso;

public class FetchAction {
    final Request request;
    final String key;
    final RequestCreator.Callback callback;

    public FetchAction(Picasso picasso, Request request, int memoryPolicy, int networkPolicy, Object tag, String key,
             RequestCreator.Callback callback) {
        // Picasso, the policies and the tag are dropped; Picasso's own actions keep them.
        this.request = request;
        this.key = key;
        this.callback = callback;
    }
}
