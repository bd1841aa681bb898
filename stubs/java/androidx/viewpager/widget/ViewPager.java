// Stand-in for androidx.viewpager.widget.ViewPager: a FrameLayout showing the current page.
package androidx.viewpager.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;

public class ViewPager extends FrameLayout {
    private final SparseArray<Object> pages = new SparseArray<>();
    private final ArrayList<OnPageChangeListener> listeners = new ArrayList<>();
    private final DataSetObserver adapterObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            // Pages are kept by position on a data change; the library asks getItemPosition
            // whether to recreate each one.
            populate();
        }
    };
    private final int touchSlop;
    private final int minSwipe;
    private PagerAdapter adapter;
    private int current;
    private int offscreenLimit = 1;
    private float downX, downY;
    private boolean dragging;
    private boolean measured;

    public ViewPager(Context context) {
        this(context, null);
    }

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        minSwipe = (int) (25 * context.getResources().getDisplayMetrics().density);
    }

    /** Limits below 1 are raised to 1. */
    public void setOffscreenPageLimit(int limit) {
        offscreenLimit = Math.max(limit, 1);
        populate();
    }

    public void setAdapter(PagerAdapter newAdapter) {
        if (adapter != null) {
            adapter.unregisterDataSetObserver(adapterObserver);
            adapter.startUpdate(this);
            for (int i = 0; i < pages.size(); i++) {
                adapter.destroyItem(this, pages.keyAt(i), pages.valueAt(i));
            }
            adapter.finishUpdate(this);
            pages.clear();
        }
        adapter = newAdapter;
        current = 0;
        if (adapter != null) {
            adapter.registerDataSetObserver(adapterObserver);
            populate();
        }
    }

    public PagerAdapter getAdapter() {
        return adapter;
    }

    public void setCurrentItem(int item) {
        int count = adapter == null ? 0 : adapter.getCount();
        item = Math.max(0, Math.min(item, count - 1));
        if (item == current) return;
        current = item;
        populate();
        // Only onPageSelected is called here; onPageScrolled and onPageScrollStateChanged never
        // fire, unlike the library.
        for (OnPageChangeListener listener : new ArrayList<>(listeners)) {
            listener.onPageSelected(item);
        }
    }

    public int getCurrentItem() {
        return current;
    }

    /**
     * There is no removeOnPageChangeListener, unlike the library.
     */
    public void addOnPageChangeListener(OnPageChangeListener listener) {
        listeners.add(listener);
    }

    // Instantiates current ± limit, destroys the rest, makes current primary and the only visible page.
    // As in the real one, the first pages are made at the first measure, after the host's onCreate.
    private void populate() {
        if (adapter == null || !measured) return;
        int count = adapter.getCount();
        current = Math.max(0, Math.min(current, count - 1));
        int from = current - offscreenLimit, to = Math.min(current + offscreenLimit, count - 1);
        adapter.startUpdate(this);
        for (int pos = Math.max(from, 0); pos <= to; pos++) {
            if (pages.get(pos) == null) pages.put(pos, adapter.instantiateItem(this, pos));
        }
        for (int i = pages.size() - 1; i >= 0; i--) {
            int pos = pages.keyAt(i);
            if (pos < from || pos > to) {
                adapter.destroyItem(this, pos, pages.valueAt(i));
                pages.removeAt(i);
            }
        }
        Object primary = pages.get(current);
        if (primary != null) adapter.setPrimaryItem(this, current, primary);
        adapter.finishUpdate(this);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            boolean shown = primary != null && adapter.isViewFromObject(child, primary);
            child.setVisibility(shown ? VISIBLE : INVISIBLE);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (!measured) {
            measured = true;
            populate();
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    // Pages always fill the pager.
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // The given params are dropped, so decor views such as tab strips get no special layout,
        // unlike the library.
        super.addView(child, index, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return trackSwipe(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        trackSwipe(ev);
        return true;
    }

    // A horizontal drag of at least 25dp, ending in ACTION_UP, moves one page; the drag is taken from the page.
    private boolean trackSwipe(MotionEvent ev) {
        float dx = ev.getX() - downX, dy = ev.getY() - downY;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) dragging = true;
                break;
            case MotionEvent.ACTION_UP:
                boolean swiped = Math.abs(dx) >= minSwipe && Math.abs(dx) > Math.abs(dy);
                dragging = false;
                // The page changes at once with no scroll animation, where the library scrolls
                // smoothly.
                if (swiped) setCurrentItem(current + (dx < 0 ? 1 : -1));
                return swiped;
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                break;
        }
        return dragging;
    }

    public interface OnPageChangeListener {
        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

        void onPageSelected(int position);

        void onPageScrollStateChanged(int state);
    }
}
