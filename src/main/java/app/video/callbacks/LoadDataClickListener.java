/*
 * On click, cancels the download through the Video_Action that encloses the LOAD_DATA task this
 * listener was built with.
 */
package app.video.callbacks;

import android.view.View;

import com.allania.video.status.Video_Action;

public class LoadDataClickListener implements View.OnClickListener{

    public final Video_Action.LOAD_DATA loadData;

    public LoadDataClickListener(Video_Action.LOAD_DATA loadData){

        this.loadData = loadData;
    }

    @Override
    public void onClick(View view) {

        // outer is the enclosing Video_Action of the LOAD_DATA task
        loadData.outer.cancelDownload();
    }
}
