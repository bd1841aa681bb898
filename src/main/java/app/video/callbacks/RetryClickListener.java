package app.video.callbacks;

import android.view.View;

import com.allania.video.status.Video_Action;

/**
 * The retry button calls downloadVideo on the Video_Action held by loadData.
 */
public class RetryClickListener implements View.OnClickListener {
	public final Video_Action.LOAD_DATA loadData;

	public RetryClickListener(Video_Action.LOAD_DATA loadData) {
		this.loadData = loadData;
	}

	@Override
	public void onClick(View view) {
		this.loadData.outer.downloadVideo();
	}
}
