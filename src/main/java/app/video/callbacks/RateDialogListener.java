package app.video.callbacks;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.allania.video.status.MainActivity;

import helpers.UrlBuilder;

public class RateDialogListener implements View.OnClickListener {
    public final MainActivity activity;
    public final Dialog dialog;

    public RateDialogListener(MainActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();

        // Unlike RateAppListener, the package id comes from the static MainActivity.adDialogUrl
        // rather than getPackageName, so the page opened depends on what MainActivity stored
        // there.
        Intent openStore = new Intent("android.intent.action.VIEW",
                Uri.parse(UrlBuilder.builder("market://details?id=").append(MainActivity.adDialogUrl).toString()));
        activity.startActivity(openStore);
        activity.finish();
    }
}
