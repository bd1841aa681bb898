/*
 * Click handler that asks the Video_Notificaion screen to check its download status and then
 * dismisses its progress dialog.
 */
package app.video.notification;

import android.view.View;

import com.allania.video.status.notification.Video_Notificaion;

public class DismissClickListener implements View.OnClickListener {

    public final Video_Notificaion notification;

    public DismissClickListener(Video_Notificaion notification) {
        this.notification = notification;
    }

    @Override
    public void onClick(View v) {
        notification.checkDownloadStatus();
        notification.progressDialog.dismiss();
    }
}
