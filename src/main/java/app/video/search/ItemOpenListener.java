/*
 * Opens Video_Display_Search for a tapped search result, passing the item's image URL as "image"
 * and its index as "selectedpos".
 */
package app.video.search;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.allania.video.status.Video_Display_Search;

public class ItemOpenListener implements View.OnClickListener {

    public final SearchResultAdapter adapter;
    /**
     * Captured at bind time; SearchResultAdapter creates a new listener on each bind.
     */
    public final int position;

    @Override
    public void onClick(View view) {
        // Without an activity, the tap does nothing.
        if (adapter.activity != null) {
            Intent intent = new Intent(adapter.activity,
                    Video_Display_Search.class);

            intent.putExtra("image"
                    , adapter.items.get(position).imageUrl);
            intent.putExtra("selectedpos", position);
            adapter.activity.startActivity(intent);
        }
    }

    public ItemOpenListener(SearchResultAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }
}
