package com.allania.video.status;

import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.google.android.gms.ads.AdView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import app.video.callbacks.LoadDataClickListener;
import app.video.callbacks.LoadDataRefreshClickListener;
import app.video.callbacks.AppUtils;
import app.video.callbacks.VideoItem;
import app.video.callbacks.VideoListCallback;
import app.video.callbacks.DownloadPollRunnable;
import app.video.callbacks.RetryClickListener;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Call;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import cn.jzvd.Jzvd;

/**
 * Screen for one video: it plays the video, downloads it to the public Downloads folder, and
 * shares the local copy. Download state per video is kept in the "TAMILDATA" preferences under
 * pref_key_url.
 */
public class Video_Action extends AppCompatActivity {
    public DownloadManager downloadManager;
    public RecyclerView suggestionRecyclerView;
    public LinearLayout btn_cancel_d_002;
    public File file_localVideo;
    public File file_to_copy;
    public File dest_file;
    public ImageView thumb_image;
    public Play_Video_Auto play_video_auto;
    public VideoItem videoItem;
    public ImageView btn_cancel_d_001;
    public ImageView btn_download;
    public ProgressBar pbr_download;
    public TextView btn_share;
    public TextView txt_progress_001;
    public RelativeLayout mTopRelativeLayout;
    public LinearLayout progresslinearlayout;
    public LinearLayout pProgresslinearlayout_01;
    public String pref_key_url = "";
    public String dir = "";
    public long downloadID = 0L;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // FEATURE_NO_TITLE must be requested before setContentView, or the window throws.
        requestWindowFeature(1);
        setContentView(R.layout.video_action);
        Bundle extras = getIntent().getExtras();
        // Without extras there is no video to show, so the activity closes before any view or task
        // is set up.
        if (extras == null) {
            finish();
            return;
        }
        this.videoItem = new VideoItem();
        this.videoItem.id = extras.getString("ID");
        this.videoItem.title = extras.getString("TAG");
        this.videoItem.imageUrl = extras.getString("IMAGE");
        this.videoItem.fullName = extras.getString("FULLNAME");
        this.videoItem.videoUrl = extras.getString("VIDEO");
        // Key for this video's download state: 0 or absent means nothing recorded, -1 means copied
        // from the cache, and a positive value is a DownloadManager id.
        this.pref_key_url = AppUtils.insertBeforeExtension(this.videoItem.fullName, this.videoItem.id);
        this.dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).toString();
        // This path must match the destination built in downloadVideo for DownloadManager, because
        // existence checks, playback and sharing all go through this file.
        this.file_localVideo = new File(this.dir + "/" + AppUtils.insertBeforeExtension(this.videoItem.fullName, this.videoItem.id + ".mp4"));
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).toString());
        file.mkdirs();
        this.mTopRelativeLayout = (RelativeLayout) findViewById(R.id.mTopRelativeLayout);
        this.progresslinearlayout = (LinearLayout) findViewById(R.id.progresslinearlayout);
        this.pProgresslinearlayout_01 = (LinearLayout) findViewById(R.id.download_layout);
        this.thumb_image = (ImageView) findViewById(R.id.thumb_image);
        ProgressBar progressbar = (ProgressBar) findViewById(R.id.play_progressbar);
        this.pbr_download = (ProgressBar) findViewById(R.id.download_progress);
        this.btn_download = (ImageView) findViewById(R.id.btn_download);
        this.btn_cancel_d_001 = (ImageView) findViewById(R.id.btn_cancel_download);
        this.txt_progress_001 = (TextView) findViewById(R.id.txt_progress);
        this.btn_share = (TextView) findViewById(R.id.video_name);
        this.suggestionRecyclerView = (RecyclerView) findViewById(R.id.sugg_recycleview);
        this.play_video_auto = (Play_Video_Auto) findViewById(R.id.player);
        this.btn_cancel_d_002 = (LinearLayout) findViewById(R.id.share_layout);
        // Landscape only: drop FLAG_FULLSCREEN and force non-fullscreen.
        if (getResources().getConfiguration().orientation == 2) {
            getWindow().clearFlags(1024);
            getWindow().setFlags(2048, 2048);
            DisplayMetrics displayMetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            // For example, a 1920 px wide screen gives a player height of (int)(1920 / 1.78) =
            // 1078 px.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.mTopRelativeLayout.getLayoutParams();
            // Keep the player area at a 16:9 ratio of the screen width
            layoutParams.height = (int) (displayMetrics.widthPixels / 1.78d);
        }
        // downloadManager is assigned in LOAD_DATA.doInBackground, and renewBtnStatus_001 and
        // downloadVideo use it afterwards. If getSystemService fails, it stays null.
        new LOAD_DATA().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
        ((AdView) findViewById(R.id.adView)).loadAd(new AdRequest.Builder().build());
    }

    @Override
    public void onBackPressed() {
        // A true result consumes the back press, so the activity stays open.
        if (Jzvd.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    public class LOAD_DATA extends AsyncTask<String, Void, Void> {
        public final Video_Action outer = Video_Action.this;

        public LOAD_DATA() {
        }

        @Override
        public void onPreExecute() {
        }

        @Override
        public void onPostExecute(Void result) {
            RequestCreator imageRequest = Picasso.get().load(AppUtils.toUri(Video_Action.this.videoItem.imageUrl).toString());
            Picasso.Priority priority = Picasso.Priority.HIGH;
            imageRequest.data.priority(priority);
            imageRequest.into(Video_Action.this.thumb_image, null);
            // Runs on the main thread after doInBackground has set downloadManager, which the
            // status query needs.
            Video_Action.this.renewBtnStatus_001();
            Video_Action video_Action = Video_Action.this;
            video_Action.btn_share.setText(video_Action.videoItem.title);
            Uri uri = Uri.parse(MainActivity.requestQueue.getProxyUrl(AppUtils.toUri(Video_Action.this.videoItem.videoUrl).toString()));
            Jzvd.WIFI_TIP_DIALOG_SHOWED = true;
            Jzvd player;
            // Play the local copy when it has already been downloaded
            if (Video_Action.this.file_localVideo.exists()) {
                player = Video_Action.this.play_video_auto;
                uri = Uri.fromFile(Video_Action.this.file_localVideo);
            } else {
                player = Video_Action.this.play_video_auto;
            }
            player.setUp(uri.toString(), "", 0);
            Video_Action.this.play_video_auto.startButton.performClick();
            Video_Action.this.play_video_auto.startVideo();
            Video_Action.this.pProgresslinearlayout_01.setOnClickListener(new RetryClickListener(this));
            Video_Action.this.btn_cancel_d_001.setOnClickListener(new LoadDataClickListener(this));
            Video_Action.this.getVideoSuggestion();
            Video_Action.this.btn_cancel_d_002.setOnClickListener(new LoadDataRefreshClickListener(this));
        }

        @Override
        public Void doInBackground(String... params) {
            try {
                Video_Action.this.downloadManager = (DownloadManager) Video_Action.this.getSystemService(Context.DOWNLOAD_SERVICE);
            } catch (Exception ignored) {
            }
            return null;
        }
    }

    public void getVideoSuggestion() {
        String url = AppUtils.getLabelText(this, 5) + "?search=" + this.videoItem.title + "&VER=" + MainActivity.appVersion;
        Request.Builder builder = new Request.Builder();
        builder.url(AppUtils.toUri(url).toString());
        Request request = builder.build();
        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
        Call call = clientBuilder.build().newCall(request);
        VideoListCallback videoListCallback = new VideoListCallback(this);
        call.enqueue(videoListCallback);
    }

    public void renewBtnStatus_001() {
        // An absent key reads as 0. That value matches neither branch below, so the buttons keep
        // their layout defaults.
        this.downloadID = getSharedPreferences("TAMILDATA", 0).getLong(this.pref_key_url, 0L);
        long id = this.downloadID;
        // -1 marks a video copied from the cache, positive values are DownloadManager ids
        if (id == -1L) {
            if (this.file_localVideo.exists()) {
                this.btn_download.setImageResource(R.drawable.ic_downloaded);
                this.btn_download.setVisibility(View.VISIBLE);
                this.progresslinearlayout.setVisibility(View.GONE);
            }
        } else if (id > 0L) {
            DownloadManager.Query query = new DownloadManager.Query();
            query.setFilterById(this.downloadID);
            // If DownloadManager no longer knows the id, the cursor is empty. getInt then throws
            // inside the try, and the buttons are left unchanged.
            Cursor cursor = this.downloadManager.query(query);
            cursor.moveToFirst();
            try {
                // 8 = successful, 2 = running, 4 = paused
                if (cursor.getInt(cursor.getColumnIndex("status")) == 8) {
                    // A successful status alone is not enough: if the file was removed since, the
                    // downloaded icon is not shown.
                    if (this.file_localVideo.exists()) {
                        this.btn_download.setImageResource(R.drawable.ic_downloaded);
                        this.btn_download.setVisibility(View.VISIBLE);
                        this.progresslinearlayout.setVisibility(View.GONE);
                    }
                } else if (cursor.getInt(cursor.getColumnIndex("status")) == 2
                        || cursor.getInt(cursor.getColumnIndex("status")) == 4) {
                    startProgressPolling();
                }
            } catch (Exception ignored) {
            }
            cursor.close();
        }
    }

    public void downloadVideo() {
        // When permission is missing, the request is made and this returns.
        // onRequestPermissionsResult calls downloadVideo again once it is granted.
        if (!requestForPermition()) {
            return;
        }
        if (AppUtils.shouldShowAd(this)) {
            InterstitialAd interstitialAd = MainActivity.interstitialAd;
            if (interstitialAd != null) {
                interstitialAd.delegate.show();
            }
        }
        if (this.file_localVideo.exists()) {
            Toast.makeText(this, "This Video Already Downloaded", 0).show();
            return;
        }
        try {
            // When requestQueue.d(...) is true, the file at the path from requestQueue.c(...) is
            // copied locally. Otherwise the URI from c(...) is enqueued with DownloadManager.
            if (MainActivity.requestQueue.isCached(AppUtils.toUri(this.videoItem.videoUrl).toString())) {
                Uri parse = Uri.parse(MainActivity.requestQueue.getProxyUrl(AppUtils.toUri(this.videoItem.videoUrl).toString()));
                this.file_to_copy = new File(parse.getPath());
                Log.d("PPPP", "its cached..." + this.file_to_copy.getPath());
                AppUtils.insertBeforeExtension(this.videoItem.fullName, this.videoItem.id);
                String downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).toString();
                new File(downloads).mkdirs();
                this.dest_file = new File(downloads + "/" + AppUtils.insertBeforeExtension(this.videoItem.fullName, this.videoItem.id + ".mp4"));
                new Copy_File().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
            } else {
                Uri parse2 = Uri.parse(MainActivity.requestQueue.getProxyUrl(AppUtils.toUri(this.videoItem.videoUrl).toString()));
                Log.d("PPPP", "its not cached..." + parse2);
                DownloadManager.Request request = new DownloadManager.Request(parse2);
                request.setDescription(this.videoItem.id + ".mp4");
                request.setTitle(this.videoItem.title + ".mp4");
                request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, AppUtils.insertBeforeExtension(this.videoItem.fullName, this.videoItem.id + ".mp4"));
                request.allowScanningByMediaScanner();
                // The id is kept in downloadID for cancelDownload and passed with pref_key_url to
                // putLongPref. renewBtnStatus_001 reads the state back from that key, so polling
                // resumes when the screen is reopened.
                this.downloadID = this.downloadManager.enqueue(request);
                AppUtils.putLongPref(this.pref_key_url, this.downloadID, this);
                startProgressPolling();
            }
        } catch (Exception e) {
            // Any failure in either branch, including a null downloadManager, ends here with a
            // toast.
            Toast.makeText(this, "Not able to download " + e, 0).show();
        }
    }

    public void deleteDownloadFile_001() {
        if (this.file_localVideo.exists()) {
            this.file_localVideo.delete();
        }
    }

    /**
     * An id of 0 or -1 deletes the local file instead. The stored preference is left as it is in
     * that case.
     */
    public void cancelDownload() {
        long id = this.downloadID;
        if (id > 0L) {
            // downloadID is cleared before the status is checked. Whatever the status, a second
            // call therefore takes the else branch and deletes the local file.
            this.downloadID = 0L;
            DownloadManager.Query query = new DownloadManager.Query();
            query.setFilterById(id);
            Cursor cursor = this.downloadManager.query(query);
            cursor.moveToFirst();
            if (cursor.getInt(cursor.getColumnIndex("status")) == 8) {
                Toast.makeText(this, "Sry Video Downloaded", 0).show();
            } else if (cursor.getInt(cursor.getColumnIndex("status")) == 2
                    || cursor.getInt(cursor.getColumnIndex("status")) == 4) {
                // The stored id is reset first, so a later renewBtnStatus_001 treats this video as
                // not downloaded.
                AppUtils.putLongPref(this.pref_key_url, 0L, this);
                ((DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE)).remove(id);
                Toast.makeText(this, "Video Download Canceled", 0).show();
                this.btn_download.setImageResource(R.drawable.ic_download);
                this.btn_download.setVisibility(View.VISIBLE);
                this.progresslinearlayout.setVisibility(View.GONE);
            }
            cursor.close();
        } else {
            deleteDownloadFile_001();
        }
    }

    /**
     * Copies file_to_copy to dest_file off the main thread. It then requests a media scan and
     * records -1 for this video.
     */
    private class Copy_File extends AsyncTask<String, Void, Void> {
        private Copy_File() {
        }

        @Override
        public void onPreExecute() {
        }

        @Override
        public void onPostExecute(Void result) {
            Uri fromFile = Uri.fromFile(Video_Action.this.dest_file);
            Intent intent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
            intent.setData(fromFile);
            Video_Action.this.sendBroadcast(intent);
            // The scan broadcast is sent either way, but -1 is only recorded when the destination
            // file exists.
            if (!Video_Action.this.dest_file.exists()) {
                return;
            }
            Video_Action video_Action = Video_Action.this;
            AppUtils.putLongPref(video_Action.pref_key_url, -1L, video_Action);
            Video_Action.this.btn_download.setImageResource(R.drawable.ic_downloaded);
            Video_Action video_Action2 = Video_Action.this;
            Toast.makeText(video_Action2, "Video Downloaded ...", 0).show();
        }

        @Override
        public Void doInBackground(String... params) {
            try {
                Log.d(MainActivity.logTag, "src - " + Video_Action.this.file_to_copy.getAbsolutePath());
                Log.d(MainActivity.logTag, "dest - " + Video_Action.this.dest_file.getAbsolutePath());
                FileInputStream fileInputStream = new FileInputStream(Video_Action.this.file_to_copy);
                FileOutputStream fileOutputStream = new FileOutputStream(Video_Action.this.dest_file);
                byte[] buffer = new byte[1024];
                while (true) {
                    int read = fileInputStream.read(buffer);
                    // read returns -1 at end of file, which ends the loop and closes both streams.
                    if (read > 0) {
                        fileOutputStream.write(buffer, 0, read);
                    } else {
                        fileInputStream.close();
                        fileOutputStream.close();
                        return null;
                    }
                }
            } catch (Exception e) {
                Log.d(MainActivity.logTag, "" + e);
                // A partial copy is removed, so onPostExecute does not record it as downloaded.
                Video_Action.this.dest_file.delete();
                return null;
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A result of 0 is PERMISSION_GRANTED. One grant is enough, and an empty array (a
        // cancelled request) shows the toast.
        int granted = 0;
        for (int index = 0; index < grantResults.length; index++) {
            if (grantResults[index] == 0) {
                granted++;
            }
        }
        if (granted < 1) {
            Toast.makeText(this, "Permission need for Download videos", 1).show();
        } else {
            downloadVideo();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        Jzvd.releaseAllVideos();
    }

    public boolean requestForPermition() {
        // Below API 23, permissions are granted at install time, so no runtime request is needed.
        if (Build.VERSION.SDK_INT >= 23) {
            if (checkSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE") == 0) {
                return true;
            }
            ActivityCompat.requestPermissions(this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 1);
            return false;
        }
        return true;
    }

    public void shareVideo() {
        Uri uri;
        if (!this.file_localVideo.exists()) {
            Toast.makeText(this, "Video Not yet Downloaded " + this.file_localVideo.getName(), 1).show();
            return;
        }
        if (Build.VERSION.SDK_INT > 21) {
            uri = FileProvider.getUriForFile(getApplicationContext(), getPackageName() + ".fileprovider", this.file_localVideo);
        } else {
            uri = Uri.fromFile(this.file_localVideo);
        }
        Intent intent = new Intent();
        intent.setAction("android.intent.action.SEND");
        intent.putExtra("android.intent.extra.TEXT", this.videoItem.title);
        // Flag 1 is FLAG_GRANT_READ_URI_PERMISSION, which lets the receiving app read the content
        // URI.
        intent.addFlags(1);
        intent.putExtra("android.intent.extra.STREAM", uri);
        intent.setType("video/*");
        intent.addFlags(1);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException ignored) {
        }
    }

    /**
     * Each call starts a separate polling thread.
     */
    public void startProgressPolling() {
        this.btn_download.setVisibility(View.GONE);
        this.progresslinearlayout.setVisibility(View.VISIBLE);
        new Thread(new DownloadPollRunnable(this)).start();
    }
}
