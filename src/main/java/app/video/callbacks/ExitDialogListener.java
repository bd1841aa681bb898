/*
 * Dialog button handler that finishes MainActivity whichever button it is attached to, since which
 * is not checked.
 */
package app.video.callbacks;

import android.content.DialogInterface;

import com.allania.video.status.MainActivity;

public class ExitDialogListener implements DialogInterface.OnClickListener {
    public final MainActivity activity;

    public ExitDialogListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}
