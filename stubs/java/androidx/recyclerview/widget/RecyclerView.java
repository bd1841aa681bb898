// Stand-in for androidx.recyclerview.widget.RecyclerView: a FrameLayout hosting a GridView.
package androidx.recyclerview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;

import java.util.ArrayList;
import java.util.HashMap;

public class RecyclerView extends FrameLayout {
    final GridView list;
    private final Bridge bridge = new Bridge();
    private final ArrayList<OnScrollListener> scrollListeners = new ArrayList<>();
    private Adapter adapter;
    // first visible position and its top at the last report, and the last visible position
    private int anchorPos = -1, anchorTop, shownLast = -1;

    public RecyclerView(Context context) {
        this(context, null);
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        list = new GridView(context) {
            // a RecyclerView holds no selection, so new data never pulls the list back to a selected row
            @Override
            public boolean isInTouchMode() {
                return true;
            }
        };
        list.setNumColumns(1);
        list.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
        list.setAdapter(bridge);
        list.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int state) {
            }

            @Override
            public void onScroll(AbsListView view, int first, int visible, int total) {
                reportScroll();
            }
        });
        addView(list, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setLayoutManager(LayoutManager manager) {
        manager.recyclerView = this;
        list.setNumColumns(manager.spanCount());
    }

    public void setAdapter(Adapter newAdapter) {
        if (adapter != null) adapter.mObservable.observers.remove(bridge);
        adapter = newAdapter;
        if (adapter != null) adapter.mObservable.observers.add(bridge);
        bridge.holders.clear();
        bridge.boundTo.clear();
        anchorPos = -1;
        list.setAdapter(bridge); // also drops recycled rows of the old adapter
    }

    public void addOnScrollListener(OnScrollListener listener) {
        scrollListeners.add(listener);
    }

    /** Scrolls the inner list by dy pixels (at most about one screen a call). */
    @Override
    public void scrollBy(int dx, int dy) {
        list.scrollListBy(dy);
    }

    @Override
    public boolean canScrollVertically(int direction) {
        return list.canScrollList(direction);
    }

    int itemCount() {
        return adapter == null ? 0 : adapter.getItemCount();
    }

    // Calls the listeners with the pixel delta, or with (0, 0) when a layout changed the visible range.
    private void reportScroll() {
        int first = list.getFirstVisiblePosition();
        int last = list.getLastVisiblePosition();
        View top = list.getChildAt(0);
        int dy = 0;
        if (top != null && anchorPos >= first && anchorPos <= last) {
            dy = anchorTop - list.getChildAt(anchorPos - first).getTop();
        } else if (top != null && anchorPos >= 0) {
            dy = (first - anchorPos) / list.getNumColumns() * top.getHeight(); // rough: rows left the screen
        }
        boolean rangeChanged = (top == null ? -1 : first) != anchorPos || last != shownLast;
        anchorPos = top == null ? -1 : first;
        anchorTop = top == null ? 0 : top.getTop();
        shownLast = last;
        if (dy == 0 && !rangeChanged) return;
        for (OnScrollListener listener : new ArrayList<>(scrollListeners)) {
            listener.onScrolled(this, 0, dy);
        }
    }

    // Hands the app's adapter to the GridView: holders only for the rows on screen, bound lazily.
    private class Bridge extends BaseAdapter {
        final HashMap<View, ViewHolder> holders = new HashMap<>();
        // position each row view was last bound to; GridView asks for row 0 on every measure
        final HashMap<View, Integer> boundTo = new HashMap<>();

        @Override
        public void notifyDataSetChanged() {
            boundTo.clear();
            super.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return itemCount();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = convertView == null ? null : holders.get(convertView);
            if (holder == null) {
                // viewType is always 0 here, because getItemViewType is never asked as the library
                // does.
                holder = adapter.onCreateViewHolder(parent, 0);
                holders.put(holder.itemView, holder);
            }
            Integer bound = boundTo.put(holder.itemView, position);
            if (bound == null || bound != position) adapter.onBindViewHolder(holder, position);
            return holder.itemView;
        }
    }

    /** The adapter's observable; notifyChanged() = notifyDataSetChanged. */
    public static final class AdapterDataObservable {
        final ArrayList<BaseAdapter> observers = new ArrayList<>();

        public void notifyChanged() {
            for (BaseAdapter observer : new ArrayList<>(observers)) {
                observer.notifyDataSetChanged();
            }
        }
    }

    /**
     * This Adapter lacks notifyDataSetChanged, getItemViewType and the item-range notify methods
     * of the library's Adapter.
     */
    public abstract static class Adapter {
        public final AdapterDataObservable mObservable = new AdapterDataObservable();

        public abstract int getItemCount();

        public abstract ViewHolder onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(ViewHolder holder, int position);
    }

    /**
     * No getAdapterPosition or getLayoutPosition here, unlike the library's ViewHolder.
     */
    public abstract static class ViewHolder {
        public final View itemView;

        public ViewHolder(View itemView) {
            if (itemView == null) throw new IllegalArgumentException("itemView may not be null");
            this.itemView = itemView;
        }
    }

    public abstract static class LayoutManager {
        RecyclerView recyclerView;

        int spanCount() {
            return 1;
        }

        int lastVisiblePosition() {
            return recyclerView == null ? -1 : recyclerView.list.getLastVisiblePosition();
        }

        public int getItemCount() {
            return recyclerView == null ? 0 : recyclerView.itemCount();
        }
    }

    /**
     * No onScrollStateChanged here; listeners only hear onScrolled, with dx always 0.
     */
    public abstract static class OnScrollListener {
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        }
    }
}
