/*
 * On each scroll, checks whether the last visible item is close to the end of the list and calls
 * onLoadMore at most once per growth of the item count. loading stays true from a load request
 * until the adapter reports more items than previousTotal, which stops repeated calls while a page
 * is in flight. When the count shrinks, as after a refresh clears the list, the page counter and
 * previousTotal start over.
 */
package app.feed;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

public abstract class EndlessScrollListener extends RecyclerView.OnScrollListener {
    public int currentPage = 0;
    public RecyclerView.LayoutManager layoutManager;
    /**
     * Starts true so no load is requested before the first items are counted.
     */
    public boolean loading = true;
    public int previousTotal = 0;
    public int startingPage = 0;
    /**
     * Number of items from the end at which the next page is requested; staggered grids multiply
     * it by their span count.
     */
    public int visibleThreshold = 5;

    public abstract void onLoadMore(int page, int totalItemCount);

    public EndlessScrollListener(LinearLayoutManager linearLayoutManager) {
        this.layoutManager = linearLayoutManager;
    }

    public EndlessScrollListener(StaggeredGridLayoutManager staggeredGridLayoutManager) {
        this.layoutManager = staggeredGridLayoutManager;
        // Scales the threshold by the span count. With 2 spans, the threshold becomes 10.
        this.visibleThreshold *= staggeredGridLayoutManager.getSpanCount();
    }

    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        int totalItemCount = this.layoutManager.getItemCount();
        int lastVisibleItem;
        if (this.layoutManager instanceof StaggeredGridLayoutManager) {
            // Takes the largest of the per-span last visible positions.
            int[] positions = ((StaggeredGridLayoutManager) this.layoutManager).findLastVisibleItemPositions(null);
            lastVisibleItem = 0;
            for (int i = 0; i < positions.length; i++) {
                if (i == 0) {
                    lastVisibleItem = positions[i];
                } else if (positions[i] > lastVisibleItem) {
                    lastVisibleItem = positions[i];
                }
            }
        } else if (this.layoutManager instanceof LinearLayoutManager) {
            lastVisibleItem = ((LinearLayoutManager) this.layoutManager).findLastVisibleItemPosition();
        } else if (!(this.layoutManager instanceof GridLayoutManager)) {
            lastVisibleItem = 0;
        } else {
            lastVisibleItem = ((GridLayoutManager) this.layoutManager).findLastVisibleItemPosition();
        }
        // If the count shrinks, for example when a refresh empties 30 items to 0, the page counter
        // resets, and a count of zero sets loading until items arrive again.
        if (totalItemCount < this.previousTotal) {
            this.currentPage = this.startingPage;
            this.previousTotal = totalItemCount;
            if (totalItemCount == 0) {
                this.loading = true;
            }
        }
        if (this.loading && totalItemCount > this.previousTotal) {
            this.loading = false;
            this.previousTotal = totalItemCount;
        }
        // Example with threshold 10: 30 items with last visible position 21 gives 31 > 30, so the
        // next page is requested and loading blocks further calls until the count passes 30.
        if (!this.loading && lastVisibleItem + this.visibleThreshold > totalItemCount) {
            this.currentPage++;
            onLoadMore(this.currentPage, totalItemCount);
            this.loading = true;
        }
    }
}
