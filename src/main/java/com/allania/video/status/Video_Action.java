/*
 * Shows one video picked from the launching intent's extras, plays it, and lets the user download,
 * cancel or share it. onCreate reads the extras into a VideoItem and derives the local file path
 * and preference key. LOAD_DATA then gets the DownloadManager off the main thread and, back on it,
 * sets up the player, button state, listeners and the suggestion request. A download takes one of
 * two paths: a cached copy is copied by Copy_File and stored as -1, or DownloadManager runs it and
 * its id is stored. The preference under pref_key_url is the state shared by downloadVideo,
 * cancelDownload and renewButtonStatus.
 */
package com.allania.video.status;

import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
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

public class Video_Action extends AppCompatActivity {
    public DownloadManager downloadManager;
    public RecyclerView suggestionRecyclerView;
    public LinearLayout shareLayout;
    /**
     * Expected path of the downloaded video in the public Downloads folder; whether it exists
     * decides the playback source, the button icon and whether sharing goes ahead.
     */
    public File file_localVideo;
    /**
     * Source and target of Copy_File, set in downloadVideo just before that task starts.
     */
    public File file_to_copy;
    public File dest_file;
    public ImageView thumb_image;
    public Play_Video_Auto play_video_auto;
    public VideoItem videoItem;
    public ImageView cancelDownloadButton;
    public ImageView btn_download;
    public ProgressBar pbr_download;
    public TextView videoTitleView;
    public TextView progressText;
    public RelativeLayout mTopRelativeLayout;
    public LinearLayout progresslinearlayout;
    public LinearLayout downloadLayout;
    /**
     * Preference key for this video's download state: 0 for none, -1 for a copy taken from the
     * cache, a positive value for a DownloadManager id.
     */
    public String pref_key_url = "";
    public String dir = "";
    /**
     * Mirrors the stored state for this screen; cancelDownload reads it and clears it.
     */
    public long downloadID = 0L;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.video_action);
        Bundle extras = getIntent().getExtras();
        // Without extras there is no video to show, so the activity closes before any view is
        // looked up.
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
        // The key and the file name both come from AppUtils.insertBeforeExtension on fullName, the
        // file name passing the id plus ".mp4" as the inserted part, so both stay tied to the same
        // video.
        this.pref_key_url = AppUtils.insertBeforeExtension(this.videoItem.fullName, this.videoItem.id);
        this.dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).toString();
        this.file_localVideo = new File(this.dir + "/" + AppUtils.insertBeforeExtension(this.videoItem.fullName, this.videoItem.id + ".mp4"));
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).toString());
        // Creates the Downloads folder if it is missing, since Copy_File writes into it directly.
        file.mkdirs();
        this.mTopRelativeLayout = findViewById(R.id.mTopRelativeLayout);
        this.progresslinearlayout = findViewById(R.id.progresslinearlayout);
        this.downloadLayout = findViewById(R.id.download_layout);
        this.thumb_image = findViewById(R.id.thumb_image);
        ProgressBar progressbar = findViewById(R.id.play_progressbar);
        this.pbr_download = findViewById(R.id.download_progress);
        this.btn_download = findViewById(R.id.btn_download);
        this.cancelDownloadButton = findViewById(R.id.btn_cancel_download);
        this.progressText = findViewById(R.id.txt_progress);
        this.videoTitleView = findViewById(R.id.video_name);
        this.suggestionRecyclerView = findViewById(R.id.sugg_recycleview);
        this.play_video_auto = findViewById(R.id.player);
        this.shareLayout = findViewById(R.id.share_layout);
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN, WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            DisplayMetrics displayMetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            // For a screen 1920 pixels wide the height becomes 1920 / 1.78 = 1078.65, truncated to
            // 1078.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.mTopRelativeLayout.getLayoutParams();
            // Keep the player area at a 16:9 ratio of the screen width
            layoutParams.height = (int) (displayMetrics.widthPixels / 1.78d);
        }
        // downloadManager is assigned in LOAD_DATA.doInBackground, and renewButtonStatus and
        // downloadVideo use it afterwards. If getSystemService fails, it stays null.
        new LOAD_DATA().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
        ((AdView) findViewById(R.id.adView)).loadAd(new AdRequest.Builder().build());
    }

    @Override
    public void onBackPressed() {
        // When Jzvd.backPress returns true the player has handled the back press, and the activity
        // stays open.
        if (Jzvd.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    public class LOAD_DATA extends AsyncTask<String, Void, Void> {
        /**
         * Public reference to the enclosing activity; the click listeners built in onPostExecute
         * receive this task rather than the activity.
         */
        public final Video_Action outer = Video_Action.this;

        public LOAD_DATA() {
        }

        @Override
        public void onPreExecute() {
        }

        /**
         * Runs on the main thread after doInBackground, so downloadManager is already assigned
         * when renewButtonStatus queries it.
         */
        @Override
        public void onPostExecute(Void result) {
            RequestCreator imageRequest = Picasso.get().load(AppUtils.toUri(Video_Action.this.videoItem.imageUrl).toString());
            imageRequest.data.priority(Picasso.Priority.HIGH);
            imageRequest.into(Video_Action.this.thumb_image, null);
            Video_Action.this.renewButtonStatus();
            Video_Action.this.videoTitleView.setText(Video_Action.this.videoItem.title);
            // The stream goes through the proxy URL from requestQueue, the same URL downloadVideo
            // later checks for a cached copy.
            Uri uri = Uri.parse(MainActivity.requestQueue.getProxyUrl(AppUtils.toUri(Video_Action.this.videoItem.videoUrl).toString()));
            // Marks the Jzvd Wi-Fi tip dialog as already shown, so it does not appear before
            // playback.
            Jzvd.WIFI_TIP_DIALOG_SHOWED = true;
            Jzvd player;
            // Play the local copy when it has already been downloaded
            if (Video_Action.this.file_localVideo.exists()) {
                player = Video_Action.this.play_video_auto;
                uri = Uri.fromFile(Video_Action.this.file_localVideo);
            } else {
                player = Video_Action.this.play_video_auto;
            }
            player.setUp(uri.toString(), "", Jzvd.SCREEN_WINDOW_NORMAL);
            // The start button is clicked and then startVideo is called, so playback begins
            // without a tap from the user.
            Video_Action.this.play_video_auto.startButton.performClick();
            Video_Action.this.play_video_auto.startVideo();
            Video_Action.this.downloadLayout.setOnClickListener(new RetryClickListener(this));
            Video_Action.this.cancelDownloadButton.setOnClickListener(new LoadDataClickListener(this));
            Video_Action.this.getVideoSuggestion();
            Video_Action.this.shareLayout.setOnClickListener(new LoadDataRefreshClickListener(this));
        }

        /**
         * The only background work is the system service lookup; any exception is swallowed and
         * leaves downloadManager null.
         */
        @Override
        public Void doInBackground(String... params) {
            try {
                Video_Action.this.downloadManager = (DownloadManager) Video_Action.this.getSystemService(Context.DOWNLOAD_SERVICE);
            } catch (Exception ignored) {
            }
            return null;
        }
    }

    /**
     * Builds the search URL from AppUtils.getLabelText(this, 5), the video title and the app
     * version, then sends it asynchronously on a new OkHttpClient. VideoListCallback handles the
     * response on an OkHttp thread, not on the main thread.
     */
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

    /**
     * Restores the download controls from the stored state. A value of 0 leaves the views as laid
     * out. For -1, or for a successful download, the downloaded icon shows only when the file
     * still exists. A running or paused download starts polling; for example a stored id of 42
     * whose status is 2 hides the button and starts a DownloadPollRunnable.
     */
    public void renewButtonStatus() {
        this.downloadID = getSharedPreferences("TAMILDATA", Context.MODE_PRIVATE).getLong(this.pref_key_url, 0L);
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
            Cursor cursor = this.downloadManager.query(query);
            // The filter leaves at most one row. If no row matches the id, getInt throws and the
            // empty catch below swallows it, so the views stay unchanged.
            cursor.moveToFirst();
            try {
                // 8 = successful, 2 = running, 4 = paused
                if (cursor.getInt(cursor.getColumnIndex("status")) == DownloadManager.STATUS_SUCCESSFUL) {
                    if (this.file_localVideo.exists()) {
                        this.btn_download.setImageResource(R.drawable.ic_downloaded);
                        this.btn_download.setVisibility(View.VISIBLE);
                        this.progresslinearlayout.setVisibility(View.GONE);
                    }
                } else if (cursor.getInt(cursor.getColumnIndex("status")) == DownloadManager.STATUS_RUNNING
                        || cursor.getInt(cursor.getColumnIndex("status")) == DownloadManager.STATUS_PAUSED) {
                    startProgressPolling();
                }
            } catch (Exception ignored) {
            }
            cursor.close();
        }
    }

    public void downloadVideo() {
        if (!requestForPermition()) {
            return;
        }
        // The ad may show before the already-downloaded check, so it can appear even when nothing
        // is downloaded.
        if (AppUtils.shouldShowAd(this)) {
            InterstitialAd interstitialAd = MainActivity.interstitialAd;
            if (interstitialAd != null) {
                interstitialAd.delegate.show();
            }
        }
        if (this.file_localVideo.exists()) {
            Toast.makeText(this, "This Video Already Downloaded", Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            // When requestQueue.isCached(...) is true, the file at the path from
            // requestQueue.getProxyUrl(...) is copied locally. Otherwise the URI from getProxyUrl(...)
            // is enqueued with DownloadManager.
            if (MainActivity.requestQueue.isCached(AppUtils.toUri(this.videoItem.videoUrl).toString())) {
                Uri cachedUri = Uri.parse(MainActivity.requestQueue.getProxyUrl(AppUtils.toUri(this.videoItem.videoUrl).toString()));
                this.file_to_copy = new File(cachedUri.getPath());
                Log.d("PPPP", "its cached..." + this.file_to_copy.getPath());
                AppUtils.insertBeforeExtension(this.videoItem.fullName, this.videoItem.id);
                String downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).toString();
                new File(downloads).mkdirs();
                // Built the same way as file_localVideo, so a finished copy is found by every
                // later exists() check.
                this.dest_file = new File(downloads + "/" + AppUtils.insertBeforeExtension(this.videoItem.fullName, this.videoItem.id + ".mp4"));
                // Copy_File reads file_to_copy and dest_file, so both must be assigned before it
                // starts.
                new Copy_File().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
            } else {
                Uri proxyUri = Uri.parse(MainActivity.requestQueue.getProxyUrl(AppUtils.toUri(this.videoItem.videoUrl).toString()));
                Log.d("PPPP", "its not cached..." + proxyUri);
                DownloadManager.Request request = new DownloadManager.Request(proxyUri);
                request.setDescription(this.videoItem.id + ".mp4");
                request.setTitle(this.videoItem.title + ".mp4");
                request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, AppUtils.insertBeforeExtension(this.videoItem.fullName, this.videoItem.id + ".mp4"));
                request.allowScanningByMediaScanner();
                // The id is kept in downloadID for cancelDownload and passed with pref_key_url to
                // putLongPref. renewButtonStatus reads the state back from that key, so polling
                // resumes when the screen is reopened.
                this.downloadID = this.downloadManager.enqueue(request);
                AppUtils.putLongPref(this.pref_key_url, this.downloadID, this);
                startProgressPolling();
            }
        } catch (Exception e) {
            // An exception in either path is shown in a toast with its text, and no download state
            // is stored for it.
            Toast.makeText(this, "Not able to download " + e, Toast.LENGTH_SHORT).show();
        }
    }

    public void deleteDownloadFile() {
        if (this.file_localVideo.exists()) {
            this.file_localVideo.delete();
        }
    }

    /**
     * Only a positive id refers to a DownloadManager entry. For 0 or -1 the local file is deleted
     * instead, which also removes a copy made by Copy_File.
     */
    public void cancelDownload() {
        long id = this.downloadID;
        if (id > 0L) {
            // The field is cleared before the query, so even a finished download can no longer be
            // cancelled through downloadID.
            this.downloadID = 0L;
            DownloadManager.Query query = new DownloadManager.Query();
            query.setFilterById(id);
            Cursor cursor = this.downloadManager.query(query);
            cursor.moveToFirst();
            // A completed download is not removed: only a toast is shown, and the stored
            // preference keeps its id.
            if (cursor.getInt(cursor.getColumnIndex("status")) == DownloadManager.STATUS_SUCCESSFUL) {
                Toast.makeText(this, "Sry Video Downloaded", Toast.LENGTH_SHORT).show();
            } else if (cursor.getInt(cursor.getColumnIndex("status")) == DownloadManager.STATUS_RUNNING
                    || cursor.getInt(cursor.getColumnIndex("status")) == DownloadManager.STATUS_PAUSED) {
                // The stored id is reset first, so a later renewButtonStatus treats this video as
                // not downloaded.
                AppUtils.putLongPref(this.pref_key_url, 0L, this);
                ((DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE)).remove(id);
                Toast.makeText(this, "Video Download Canceled", Toast.LENGTH_SHORT).show();
                this.btn_download.setImageResource(R.drawable.ic_download);
                this.btn_download.setVisibility(View.VISIBLE);
                this.progresslinearlayout.setVisibility(View.GONE);
            }
            cursor.close();
        } else {
            deleteDownloadFile();
        }
    }

    private class Copy_File extends AsyncTask<String, Void, Void> {
        private Copy_File() {
        }

        @Override
        public void onPreExecute() {
        }

        /**
         * The media scan broadcast is sent before the existence check, so it goes out whatever the
         * copy's outcome. Only an existing dest_file sets the stored state to -1 and switches the
         * icon.
         */
        @Override
        public void onPostExecute(Void result) {
            Uri destUri = Uri.fromFile(Video_Action.this.dest_file);
            Intent intent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
            intent.setData(destUri);
            Video_Action.this.sendBroadcast(intent);
            if (!Video_Action.this.dest_file.exists()) {
                return;
            }
            AppUtils.putLongPref(Video_Action.this.pref_key_url, -1L, Video_Action.this);
            Video_Action.this.btn_download.setImageResource(R.drawable.ic_downloaded);
            Toast.makeText(Video_Action.this, "Video Downloaded ...", Toast.LENGTH_SHORT).show();
        }

        @Override
        public Void doInBackground(String... params) {
            try {
                Log.d(MainActivity.logTag, "src - " + Video_Action.this.file_to_copy.getAbsolutePath());
                Log.d(MainActivity.logTag, "dest - " + Video_Action.this.dest_file.getAbsolutePath());
                FileInputStream fileInputStream = new FileInputStream(Video_Action.this.file_to_copy);
                FileOutputStream fileOutputStream = new FileOutputStream(Video_Action.this.dest_file);
                // Copies in 1024-byte chunks until read returns -1 at end of file. A 2500-byte
                // file takes reads of 1024, 1024 and 452 bytes, and then a fourth read ends the
                // loop.
                byte[] buffer = new byte[1024];
                while (true) {
                    int read = fileInputStream.read(buffer);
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

    /**
     * Counts the granted entries; one grant is enough to retry downloadVideo. An empty result
     * array, as on an interrupted request, leaves the count at 0 and shows the toast.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        int granted = 0;
        for (int index = 0; index < grantResults.length; index++) {
            if (grantResults[index] == PackageManager.PERMISSION_GRANTED) {
                granted++;
            }
        }
        if (granted < 1) {
            Toast.makeText(this, "Permission need for Download videos", Toast.LENGTH_LONG).show();
        } else {
            downloadVideo();
        }
    }

    /**
     * Releases every Jzvd player when the screen leaves the foreground, so playback does not go on
     * in the background.
     */
    @Override
    public void onPause() {
        super.onPause();
        Jzvd.releaseAllVideos();
    }

    /**
     * Runtime permissions apply from Android 6.0 (M); earlier versions grant this one at install,
     * so true is returned. A false result means a request with code 1 was started, and the caller
     * must wait for onRequestPermissionsResult.
     */
    public boolean requestForPermition() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED) {
                return true;
            }
            ActivityCompat.requestPermissions(this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 1);
            return false;
        }
        return true;
    }

    /**
     * Shares only a file that already exists. Above Lollipop a content URI comes from the
     * FileProvider whose authority is the package name plus ".fileprovider"; older versions use a
     * plain file URI. The read-permission flag lets the receiving app open that URI. With no app
     * to handle the share, nothing happens.
     */
    public void shareVideo() {
        Uri uri;
        if (!this.file_localVideo.exists()) {
            Toast.makeText(this, "Video Not yet Downloaded " + this.file_localVideo.getName(), Toast.LENGTH_LONG).show();
            return;
        }
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            uri = FileProvider.getUriForFile(getApplicationContext(), getPackageName() + ".fileprovider", this.file_localVideo);
        } else {
            uri = Uri.fromFile(this.file_localVideo);
        }
        Intent intent = new Intent();
        intent.setAction("android.intent.action.SEND");
        intent.putExtra("android.intent.extra.TEXT", this.videoItem.title);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra("android.intent.extra.STREAM", uri);
        intent.setType("video/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException ignored) {
        }
    }

    /**
     * Swaps the download button for the progress row, then starts a new thread that runs
     * DownloadPollRunnable with this activity; each call starts a thread of its own.
     */
    public void startProgressPolling() {
        this.btn_download.setVisibility(View.GONE);
        this.progresslinearlayout.setVisibility(View.VISIBLE);
        new Thread(new DownloadPollRunnable(this)).start();
    }
}
