// Stand-in for com.google.android.material.tabs.TabLayout: one clickable title per pager page.
package com.google.android.material.tabs;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

public class TabLayout extends HorizontalScrollView {
    private final LinearLayout strip;
    private ViewPager pager;

    public TabLayout(Context context) {
        this(context, null);
    }

    public TabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFillViewport(true);
        strip = new LinearLayout(context);
        strip.setOrientation(LinearLayout.HORIZONTAL);
        addView(strip, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setupWithViewPager(ViewPager viewPager) {
        pager = viewPager;
        // A null pager throws here, whereas Material's TabLayout takes null to detach from the
        // pager and clear its tabs.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                showSelected();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // Only the adapter present now is observed, so a later setAdapter on the pager goes
        // unseen, unlike Material's TabLayout, which follows adapter changes.
        if (viewPager.getAdapter() != null) {
            viewPager.getAdapter().registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    rebuildTabs();
                }
            });
        }
        rebuildTabs();
    }

    private void rebuildTabs() {
        strip.removeAllViews();
        PagerAdapter adapter = pager.getAdapter();
        int count = adapter == null ? 0 : adapter.getCount();
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < count; i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(pad, pad, pad, pad);
            tab.setClickable(true);
            tab.setOnClickListener(v -> pager.setCurrentItem(position));
            strip.addView(tab, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
        }
        showSelected();
    }

    // The selected tab is bold and opaque, the others plain and faded.
    private void showSelected() {
        for (int i = 0; i < strip.getChildCount(); i++) {
            TextView tab = (TextView) strip.getChildAt(i);
            boolean selected = i == pager.getCurrentItem();
            tab.setSelected(selected);
            tab.setTypeface(null, selected ? Typeface.BOLD : Typeface.NORMAL);
            tab.setAlpha(selected ? 1f : 0.6f);
        }
    }
}
