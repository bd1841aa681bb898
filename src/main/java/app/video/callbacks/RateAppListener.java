package app.video.callbacks;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.allania.video.status.MainActivity;

import helpers.UrlBuilder;

public class RateAppListener implements DialogInterface.OnClickListener {
    public final MainActivity activity;

    public RateAppListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent openStore = new Intent("android.intent.action.VIEW", Uri.parse(UrlBuilder.builder("market://details?id=").append(activity.getPackageName()).toString()));
        activity.startActivity(openStore);
        activity.finish();    }
}
