// Stand-in for androidx.recyclerview.widget.StaggeredGridLayoutManager (rows of spanCount columns).
package androidx.recyclerview.widget;

public class StaggeredGridLayoutManager extends RecyclerView.LayoutManager {
    public static final int VERTICAL = 1;
    private final int spanCount;

    public StaggeredGridLayoutManager(int spanCount, int orientation) {
        this.spanCount = spanCount;
    }

    /** The app passes only VERTICAL, the one layout there is */
    public void setOrientation(int orientation) {
    }

    public int getSpanCount() {
        return spanCount;
    }

    @Override
    int spanCount() {
        return spanCount;
    }

    /** Each span gets the last visible position (-1 when none) */
    public int[] findLastVisibleItemPositions(int[] into) {
        // A too-short array is replaced here, where the library throws IllegalArgumentException.
        int[] positions = into != null && into.length >= spanCount ? into : new int[spanCount];
        java.util.Arrays.fill(positions, lastVisiblePosition());
        return positions;
    }
}
