/*
 * On click, calls shareVideo on the Video_Action reached through the LOAD_DATA task's outer field.
 */
package app.video.callbacks;

import android.view.View;

import com.allania.video.status.Video_Action;

public class LoadDataRefreshClickListener implements View.OnClickListener{

    public final Video_Action.LOAD_DATA loadData;

    public LoadDataRefreshClickListener(Video_Action.LOAD_DATA loadData){

        this.loadData = loadData;
    }

    @Override
    public void onClick(View view) {

        loadData.outer.shareVideo();
    }
}
