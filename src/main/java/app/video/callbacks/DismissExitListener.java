/*
 * Click handler that dismisses the given dialog and then finishes MainActivity, so one tap closes
 * both.
 */
package app.video.callbacks;

import android.app.Dialog;
import android.view.View;

import com.allania.video.status.MainActivity;

public class DismissExitListener implements View.OnClickListener {
    public final MainActivity activity;
    public final Dialog dialog;

    public DismissExitListener(MainActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        // The dialog is dismissed while the activity window it belongs to is still attached.
        dialog.dismiss();
        activity.finish();    }
}
