/*
 * On click, cancels the search screen's download through cancelDownload and then dismisses its
 * progress dialog, in that order.
 */
package app.video.callbacks;

import android.view.View;

import com.allania.video.status.Video_Display_Search;

public class SearchDismissClickListener implements View.OnClickListener{

    public final Video_Display_Search search;

    public SearchDismissClickListener(Video_Display_Search search){

        this.search = search;
    }

    @Override
    public void onClick(View view) {

        search.cancelDownload();
        search.progressDialog.dismiss();
    }
}
