/*
 * Connects the endless-scroll check to ImagesFragment. Near the end of the list it advances the
 * fragment's page and loads it, so the page number passed in is not used.
 */
package app.feed;

import androidx.recyclerview.widget.LinearLayoutManager;

public class ImagesScrollListener extends EndlessScrollListener {
    public final ImagesFragment fragment;

    public ImagesScrollListener(ImagesFragment imagesFragment, LinearLayoutManager linearLayoutManager) {
        super(linearLayoutManager);
        this.fragment = imagesFragment;
    }

    @Override
    public void onLoadMore(int page, int totalItemCount) {
        this.fragment.page++;
        this.fragment.loadImages();
    }
}
