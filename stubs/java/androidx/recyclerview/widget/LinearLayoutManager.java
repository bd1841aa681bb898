// Stand-in for androidx.recyclerview.widget.LinearLayoutManager (vertical list of one column).
package androidx.recyclerview.widget;

import android.content.Context;

public class LinearLayoutManager extends RecyclerView.LayoutManager {
    public static final int VERTICAL = 1;

    public LinearLayoutManager(Context context) {
    }

    /** The app passes only VERTICAL, the one layout there is */
    public void setOrientation(int orientation) {
    }

    /** -1 when none */
    public int findLastVisibleItemPosition() {
        return lastVisiblePosition();
    }
}
