// Stand-in for com.google.android.material.navigation.NavigationView.
package com.google.android.material.navigation;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.ScrollView;
import android.widget.TextView;

/** A scrolling list with one clickable row for each item of the menu named by app:menu. */
public class NavigationView extends FrameLayout {
    private OnNavigationItemSelectedListener listener;

    public NavigationView(Context context) {
        this(context, null);
    }

    public NavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (getBackground() == null) {
            TypedArray colors = context.obtainStyledAttributes(new int[]{android.R.attr.colorBackground});
            setBackgroundColor(colors.getColor(0, 0xFFFFFFFF));
            colors.recycle();
        }
        ScrollView scroll = new ScrollView(context);
        LinearLayout rows = new LinearLayout(context);
        rows.setOrientation(LinearLayout.VERTICAL);
        scroll.addView(rows);
        addView(scroll, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // Only app:menu is read; app:headerLayout and the item tint attributes are ignored, unlike
        // Material's NavigationView, which inflates the header and tints the items.
        int menuRes = attrs == null ? 0
                : attrs.getAttributeResourceValue("http://schemas.android.com/apk/res-auto", "menu", 0);
        if (menuRes != 0) {
            Menu menu = new PopupMenu(context, this).getMenu();
            new MenuInflater(context).inflate(menuRes, menu);
            addRows(rows, menu);
        }
    }

    public void setNavigationItemSelectedListener(OnNavigationItemSelectedListener listener) {
        this.listener = listener;
    }

    private void addRows(LinearLayout rows, Menu menu) {
        Context context = getContext();
        int padding = Math.round(16 * context.getResources().getDisplayMetrics().density);
        TypedValue rowBackground = new TypedValue();
        context.getTheme().resolveAttribute(android.R.attr.selectableItemBackground, rowBackground, true);
        for (int k = 0; k < menu.size(); k++) {
            final MenuItem item = menu.getItem(k);
            if (!item.isVisible()) {
                continue;
            }
            TextView row = new TextView(context);
            row.setText(item.getTitle());
            row.setPadding(padding, padding / 2, padding, padding / 2);
            row.setCompoundDrawablePadding(padding);
            row.setCompoundDrawablesRelativeWithIntrinsicBounds(item.getIcon(), null, null, null);
            rows.addView(row);
            if (item.hasSubMenu()) {
                // A submenu's title is a plain header above its items.
                addRows(rows, item.getSubMenu());
                continue;
            }
            if (rowBackground.resourceId != 0) {
                row.setBackgroundResource(rowBackground.resourceId);
            }
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // The returned boolean is ignored and no row is ever marked checked,
                        // whereas Material's NavigationView shows the item as selected when the
                        // listener returns true.
                        listener.onNavigationItemSelected(item);
                    }
                }
            });
        }
    }

    public interface OnNavigationItemSelectedListener {
        boolean onNavigationItemSelected(MenuItem item);
    }
}
