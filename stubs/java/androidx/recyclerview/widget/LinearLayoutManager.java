// Stand-in for androidx.recyclerview.widget.LinearLayoutManager (vertical list of one column).
package androidx.recyclerview.widget;

import android.content.Context;

public class LinearLayoutManager extends RecyclerView.LayoutManager {
    public LinearLayoutManager(Context context) {
    }

    /** setOrientation; the app passes only VERTICAL (1), the one layout there is */
    public void setOrientation(int orientation) {
    }

    /** findLastVisibleItemPosition, -1 when none */
    public int findLastVisibleItemPosition() {
        return lastVisiblePosition();
    }
}
