/*
 * An EndlessScrollListener bound to a LinearLayoutManager that calls loadMoreVideos on the
 * activity reached through owner.owner whenever it asks for more items.
 */
package app.video.callbacks;

import androidx.recyclerview.widget.LinearLayoutManager;

import app.feed.EndlessScrollListener;

public class ListScrollListener extends EndlessScrollListener {

    public final CategoryInitRunnable owner;

    public ListScrollListener(CategoryInitRunnable owner, LinearLayoutManager manager){

        super(manager);
        this.owner = owner;
    }

    @Override
    public void onLoadMore(int page, int totalItemsCount) {

        // The page and totalItemsCount arguments are not used here.
        owner.owner.activity.loadMoreVideos();
    }
}
