/*
 * Handles a tap on the try-again layout the same way as pull-to-refresh: it clears the shown
 * images in place, redraws, then requests the current page again.
 */
package app.feed;

import android.view.View;

public class ImagesRetryClickListener implements View.OnClickListener {
    public final ImagesFragment fragment;

    public ImagesRetryClickListener(ImagesFragment imagesFragment) {
        this.fragment = imagesFragment;
    }

    public void onClick(View view) {
        if (this.fragment.adapter != null) {
            if (this.fragment.images != null) {
                while (this.fragment.images.size() > 0) {
                    this.fragment.images.remove(0);
                }
            }
            this.fragment.adapter.mObservable.notifyChanged();
        }
        this.fragment.loadImages();
    }
}
