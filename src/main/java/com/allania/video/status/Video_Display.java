/*
 * Shows the shared video list as a swipeable pager of players and lets the user download or share
 * the video on screen. SectionsPagerAdapter builds one PlaceholderFragment per entry of the static
 * VideoListFragment.videos list. Each page plays its video through a proxy URL from
 * MainActivity.requestQueue. A download enqueues a DownloadManager request into the public
 * Downloads folder, shows a progress dialog and starts a poller thread, and checkDownloadStatus
 * later reads the same downloadId. The TASK_CACHE classes form a three-step chain that fetches
 * consecutive list entries through the proxy, one after another.
 */
package com.allania.video.status;

import android.Manifest;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.viewpager.widget.ViewPager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.core.app.ShareCompat;

import com.google.android.gms.ads.InterstitialAd;
import com.squareup.picasso.Picasso;

import app.video.callbacks.AppUtils;
import app.video.callbacks.DownloadProgressPoller;
import app.video.callbacks.VideoDismissClickListener;
import app.video.callbacks.VideoDownloadClickListener;
import app.video.callbacks.VideoDownloadProgressListener;
import app.video.callbacks.VideoLoadCallback;
import app.video.callbacks.VideoPageChangeListener;
import app.video.callbacks.VideoShareClickListener;

import app.feed.VideoListFragment;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import cn.jzvd.Jzvd;

public class Video_Display extends AppCompatActivity {

    /**
     * Static, so every page fragment sees the same flag. onCreate resets it, and the first
     * fragment created at selectedPosition sets it, so only one page starts playing by itself per
     * screen.
     */
    public static boolean autoPlayed;
    public ImageView downloadButton;
    /**
     * Target path Downloads/<title>.mp4, set by downloadVideo and onShareClicked; shareVideo reads
     * it and needs it set first.
     */
    public File videoFile;
    public ImageView shareButton;
    public ViewPager viewPager;
    /**
     * Id returned by DownloadManager.enqueue; zero means no download is pending.
     */
    public long downloadId;
    public Dialog progressDialog;
    public TextView downloadPercentage;
    public Button cancelButton;
    public SectionsPagerAdapter sectionsPagerAdapter;
    public DownloadManager downloadManager;
    /**
     * Records whether the last click was a download or a share; it stays SHARE while a
     * share-triggered download runs.
     */
    public OPERACTION operation;
    /**
     * Page shown first, taken from the "selectedpos" extra with a default of 0; fragments compare
     * their position with it to decide on autoplay.
     */
    public int selectedPosition = 0;
    /**
     * Registered in onCreate for the first video's URL only, and removed in onDestroy.
     */
    public VideoDownloadProgressListener cacheListener;

    /**
     * Returns without doing anything when storage permission is missing; the permission request is
     * issued instead, so the user has to tap again once it is granted. An interstitial ad may be
     * shown before the download starts.
     */
    public void downloadVideo(int position) {
        if (!checkStoragePermission())
            return;
        if (AppUtils.shouldShowAd(this)) {
            InterstitialAd interstitialAd = MainActivity.interstitialAd;
            if (interstitialAd != null) {
                interstitialAd.delegate.show();
            }
        }

        File downloadsDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        // For a title "clip" the file is <Downloads>/clip.mp4, which matches the destination name
        // given to the request below.
        videoFile = new File(downloadsDir + "/" + VideoListFragment.videos.get(position).title + ".mp4");
        // A title holding "../" would resolve outside the Downloads folder; the method then
        // returns with no message.
        if (!isInsideDirectory(downloadsDir, videoFile)) {
            return;
        }
        // An existing file with the same title counts as already downloaded, so no second request
        // is enqueued.
        if (videoFile.exists()) {
            Toast.makeText(Video_Display.this, "This Video Already Downloaded", Toast.LENGTH_SHORT).show();
        } else {
            Uri request_url = Uri.parse(AppUtils.toUri(VideoListFragment.videos.get(position).videoUrl).toString());
            DownloadManager.Request request = new DownloadManager.Request(request_url);
            request.setDescription(VideoListFragment.videos.get(position).title + ".mp4");
            request.setTitle(VideoListFragment.videos.get(position).title + ".mp4");
            // Same folder and name as videoFile, so later exists() checks and shareVideo find the
            // finished file.
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, VideoListFragment.videos.get(position).title + ".mp4");
            request.allowScanningByMediaScanner();
            downloadManager = (DownloadManager) this.getSystemService(DOWNLOAD_SERVICE);
            // The id is kept so the progress poller and checkDownloadStatus can query or remove
            // this request.
            downloadId = downloadManager.enqueue(request);
            showDownloadDialog();
        }
    }

    /**
     * Builds the list URL from label text 1 followed by the number of videos already loaded, then
     * appends the app version, a ref-id parameter and stats parameters. The call runs
     * asynchronously on a new OkHttpClient, and VideoLoadCallback gets the response along with
     * this activity.
     */
    public void fetchVideoList() {
        String url = AppUtils.getLabelText(this, 1) + VideoListFragment.videos.size();
        url = url + "&VER=" + MainActivity.appVersion;
        url = url + "&" + AppUtils.getRefIdParam(this);
        url = url + "&" + AppUtils.buildStatsParams(this);

        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url(AppUtils.toUri(url).toString());
        Request request = requestBuilder.build();
        OkHttpClient client = new OkHttpClient.Builder().build();
        client.newCall(request).enqueue(new VideoLoadCallback(this));
    }

    /**
     * Does nothing when the file is missing. Any exception, including the one raised when no app
     * handles the intent, ends the share without a message.
     */
    public void shareVideo() {
        try{
            if (videoFile.exists())
            {
               Uri path = null;
                // Use Uri.fromFile(absoluteFile) for sdk_21 and lower.
                if (android.os.Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
                    path = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", videoFile);
                }
                else
                {
                    path = Uri.fromFile(videoFile);
                }
                ShareCompat.IntentBuilder share_builder = new ShareCompat.IntentBuilder(this);
                share_builder.setText("\n" + getString(R.string.promo_text));
                share_builder.setHtmlText("\n" + getString(R.string.promo_text));
                share_builder.setStream(path);
                share_builder.mIntent.setType("video/*");
                // The intent is limited to one fixed package; if that app is not installed,
                // startActivity throws and the catch below absorbs it.
                startActivity(share_builder.getIntent().setPackage("com.whatsapp"));

            }
        }catch (Exception ex){

        }
    }


    /**
     * The counter is bumped before the permission check, so a click that only triggers a
     * permission request is still counted.
     */
    public void onDownloadClicked(int position) {
        AppUtils.incrementDownloadCount(this);
        operation = OPERACTION.DOWNLOAD;
        downloadVideo(position);
    }

    /**
     * Shares at once when the file already exists. Otherwise it starts downloadVideo with
     * operation left as SHARE, and this method does not share afterwards.
     */
    public void onShareClicked(int position) {
        AppUtils.incrementShareCount(this);
        operation = OPERACTION.SHARE;
        File downloadsDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        videoFile = new File(downloadsDir + "/" + VideoListFragment.videos.get(position).title + ".mp4");
        if (!isInsideDirectory(downloadsDir, videoFile)) {
            return;
        }
        if (videoFile.exists()) {
            shareVideo();
        } else {
            downloadVideo(position);
        }

    }

    /**
     * Canonical paths resolve ".." and links before comparing. A separator is appended to the
     * base, so "/x/Download2/a.mp4" is not accepted as being under "/x/Download" merely because
     * the prefix matches. An IOException counts as outside.
     */
    private static boolean isInsideDirectory(File dir, File file) {
        try {
            String base = dir.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Looks up the pending download once. A successful one only shows a toast, a paused or running
     * one is removed and so cancelled, and a pending or failed one is left as is.
     */
    public void checkDownloadStatus() {
        try {
            if (downloadId > 0) {
                long requestId = downloadId;
                // Clearing the id before the query makes the method act at most once per enqueued
                // download; later calls see zero and return.
                downloadId = 0;
                DownloadManager.Query query = new DownloadManager.Query();
                query.setFilterById(requestId);
                Cursor c = downloadManager.query(query);
                // An empty cursor, for example after the request was already removed, skips every
                // branch and only closes the cursor.
                if (c.moveToFirst()) {
                    int columnIndex = c.getColumnIndex(DownloadManager.COLUMN_STATUS);
                    if (c.getInt(columnIndex) == DownloadManager.STATUS_SUCCESSFUL) {
                        Toast.makeText(Video_Display.this, "Sry Video Downloaded", Toast.LENGTH_SHORT).show();
                    } else if (c.getInt(columnIndex) == DownloadManager.STATUS_PAUSED || c.getInt(columnIndex) == DownloadManager.STATUS_RUNNING) {
                        DownloadManager dm = (DownloadManager) this.getSystemService(DOWNLOAD_SERVICE);
                        // Remove request
                        dm.remove(requestId);
                        Toast.makeText(Video_Display.this, "Video Download Canceled", Toast.LENGTH_SHORT).show();

                    }
                }
                c.close();
            }
        } catch (Exception e) {
        }
    }

    /**
     * From API 23 the write permission is checked at runtime. If it is missing, a request with
     * code 1 is made and false is returned so the caller stops. Older versions grant it at
     * install, so they return true.
     */
    public boolean checkStoragePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (this.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                return true;
            }
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
            return false;
        } else {
            return true;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_display);


        // A null or empty list leaves nothing to page through, so the screen closes right away.
        if (VideoListFragment.videos == null || VideoListFragment.videos.size() <= 0) {
            finish();
        } else {
            Toast.makeText(this, "Loading...", Toast.LENGTH_LONG).show();
            Toast.makeText(this, "For Next Video Swipe Left Right...", Toast.LENGTH_LONG).show();

            ImageView imageView = findViewById(R.id.image_view);

            downloadButton = findViewById(R.id.download_button);
            shareButton = findViewById(R.id.share_button);
            viewPager = findViewById(R.id.view_pager);

            if (getIntent() != null) {
                Bundle extras = getIntent().getExtras();
                if (extras != null) {
                    String image = extras.getString("image", "");
                    selectedPosition = extras.getInt("selectedpos", 0);
                }
            }
            // The flag is reset before the adapter is attached, because attaching creates the
            // fragments that read it.
            autoPlayed = false;
            sectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());
            // ViewPager raises limits below 1 to 1, so the pages next to the current one are still
            // created.
            viewPager.setOffscreenPageLimit(0);
            viewPager.setAdapter(sectionsPagerAdapter);
            // Set after setAdapter, so the pager has pages to move to.
            viewPager.setCurrentItem(selectedPosition);
            viewPager.addOnPageChangeListener(new VideoPageChangeListener(this));



            downloadButton.setOnClickListener(new VideoDownloadClickListener(this));

            shareButton.setOnClickListener(new VideoShareClickListener(this));


            // Only the URL of the first selected video gets the progress listener; swiping to
            // another page does not move it.
            String videoUrl = AppUtils.toUri(VideoListFragment.videos.get(selectedPosition).videoUrl).toString();
            this.cacheListener = new VideoDownloadProgressListener(this);
            MainActivity.requestQueue.registerCacheListener(this.cacheListener, videoUrl);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The cache queue is static and outlives this screen, so the screen's listener leaves it.
        if (MainActivity.requestQueue != null)
            MainActivity.requestQueue.unregisterCacheListener(this.cacheListener);
    }

    /**
     * The dialog cannot be cancelled by back or by an outside touch, so only the decline button,
     * through VideoDismissClickListener, closes it. The dialog and percentage views are stored in
     * fields before the poller thread starts, so the thread can reach them through this activity.
     */
    public void showDownloadDialog() {
        progressDialog = new Dialog(Video_Display.this);
        progressDialog.setContentView(R.layout.custom_dialog_progress);
        progressDialog.setTitle("Downloading");
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        downloadPercentage = progressDialog.findViewById(R.id.download_percentage);

        cancelButton = progressDialog.findViewById(R.id.declineButton);
        cancelButton.setOnClickListener(new VideoDismissClickListener(this));
        progressDialog.show();
        new Thread(new DownloadProgressPoller(this)).start();
    }

    public enum OPERACTION {
        SHARE, DOWNLOAD;
    }

    /**
     * Each page gets the entry's image URL under "section_number" and its index under
     * "section_number_pos"; the fragment reads only the index.
     */
    public class SectionsPagerAdapter extends FragmentPagerAdapter {

        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {

            String url = VideoListFragment.videos.get(position).imageUrl;
            Fragment fragment = new PlaceholderFragment();
            Bundle args = new Bundle();
            args.putString("section_number", url);
            args.putInt("section_number_pos", position);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public int getCount() {
            // Returns 0 when the list cannot be read, such as when it is null, so the pager shows
            // no pages.
            try {
                return VideoListFragment.videos.size();
            } catch (Exception e) {
                return 0;
            }
        }
    }

    /**
     * A single pager page: it sets up its player from the shared list and starts or releases
     * playback as it gains or loses visibility.
     */
    public static class PlaceholderFragment extends Fragment {

        public TextView captionText;
        public Play_Video_Auto player;
        public boolean shouldPlay = false;

        @Override
        public View onCreateView(
                LayoutInflater inflater, ViewGroup container,
                Bundle savedInstanceState) {

            View rootView = inflater.inflate(R.layout.video_play_pager, container, false);
            player = rootView.findViewById(R.id.player);
            captionText = rootView.findViewById(R.id.text);
            // The thumbnail is loaded only when the image URL converts to a non-null Uri.
            if (AppUtils.toUri(VideoListFragment.videos.get(mArguments.getInt("section_number_pos")).imageUrl) != null) {
                Picasso.get().load(AppUtils.toUri(VideoListFragment.videos.get(mArguments.getInt("section_number_pos")).imageUrl).toString()).into(player.thumbImageView, null);
            }
            captionText.setText("" + VideoListFragment.videos.get(mArguments.getInt("section_number_pos")).title);
            // The proxy URL sends playback through the request queue, so the data lands in its
            // cache.
            Uri request_url = Uri.parse(MainActivity.requestQueue.getProxyUrl(AppUtils.toUri(VideoListFragment.videos.get(mArguments.getInt("section_number_pos")).videoUrl).toString()));
            // Marks the player's network tip as already shown, so it is not shown before playback
            // starts.
            Jzvd.WIFI_TIP_DIALOG_SHOWED = true;
            player.setUp(request_url.toString(), "", Jzvd.SCREEN_WINDOW_NORMAL);

            // Autoplays only the page at selectedPosition, and only the first time it is created
            // on this screen; pages rebuilt later wait for visibility or a tap.
            if (!autoPlayed) {
                if (((Video_Display) getContext()).selectedPosition == mArguments.getInt("section_number_pos")) {
                    player.startButton.performClick();
                    player.startVideo();
                    autoPlayed = true;
                    shouldPlay = true;
                }
            }

            return rootView;
        }


        /**
         * When the page becomes visible, the player is set up again and started. When it is
         * hidden, this player and all other players are released, so only the visible page plays.
         */
        @Override
        public void setUserVisibleHint(boolean isVisibleToUser) {
            super.setUserVisibleHint(isVisibleToUser);
            // Before onCreateView has run, mView is null and player is unset, so autoplay for that
            // case is left to onCreateView.
            if (mView != null && isVisibleToUser) {

                shouldPlay = true;

                // the fragment is visible to the user
                if (player != null) {
                    Uri request_url = Uri.parse(MainActivity.requestQueue.getProxyUrl(AppUtils.toUri(VideoListFragment.videos.get(mArguments.getInt("section_number_pos")).videoUrl).toString()));
                    Jzvd.WIFI_TIP_DIALOG_SHOWED = true;
                    player.setUp(request_url.toString(), "", Jzvd.SCREEN_WINDOW_NORMAL);
                    player.startButton.performClick();
                    player.startVideo();
                }
            } else {
                // the fragment is invisible to the user
                shouldPlay = false;
                if (player != null) {
                    player.release();
                    Jzvd.releaseAllVideos();
                }
            }
        }


        @Override
        public void onDestroyView() {
            // Setting mCalled stands in for calling super, which the fragment manager checks after
            // this callback returns.
            this.mCalled = true;
            // Only a page that was marked to play releases its player here; all players are
            // released anyway on the next line.
            if (shouldPlay)
                player.release();
            Jzvd.releaseAllVideos();
        }

        @Override
        public void onPause() {
            this.mCalled = true;
            if (shouldPlay)
                player.release();
        }

        @Override
        public void onStop() {
            this.mCalled = true;
        }


    }

    /**
     * The second step of the cache chain. It fetches the entry at cacheIndex2, then sets
     * cacheIndex3 and starts the third step.
     */
    private class TASK_CACHE_2 extends AsyncTask<Void, Void, Void> {

        @Override
        public void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        public Void doInBackground(Void... voids) {
            try {
                // Reading the whole proxied body fills the cache for this video. Any failure,
                // including an index past the list end, is swallowed, and onPostExecute still
                // runs, so the chain goes on.
                Uri request_url = Uri.parse(MainActivity.requestQueue.getProxyUrl(AppUtils.toUri(VideoListFragment.videos.get(cacheIndex2).videoUrl).toString()));
                URL url = new URL(request_url.toString());
                HttpURLConnection con = (HttpURLConnection) url.openConnection();
                con.setRequestMethod("GET");
                con.connect();
                BufferedReader in = new BufferedReader(new InputStreamReader(con.getInputStream()));
                // read the whole response and discard it
                while ((in.readLine()) != null) {

                }
                in.close();
                con.disconnect();
            } catch (Exception e) {
            }
            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            // The next step takes the following position, so three consecutive entries are
            // fetched.
            cacheIndex3 = cacheIndex2 + 1;
            new TASK_CACHE_3().execute();
        }
    }

    /**
     * The last step of the chain; it fetches cacheIndex3 and starts nothing after.
     */
    private class TASK_CACHE_3 extends AsyncTask<Void, Void, Void> {

        @Override
        public void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        public Void doInBackground(Void... voids) {

            try {
                Uri request_url = Uri.parse(MainActivity.requestQueue.getProxyUrl(AppUtils.toUri(VideoListFragment.videos.get(cacheIndex3).videoUrl).toString()));
                URL url = new URL(request_url.toString());
                HttpURLConnection con = (HttpURLConnection) url.openConnection();
                con.setRequestMethod("GET");
                con.connect();
                BufferedReader in = new BufferedReader(new InputStreamReader(con.getInputStream()));
                // read the whole response and discard it
                while ((in.readLine()) != null) {
                }
                in.close();
                con.disconnect();
            } catch (Exception e) {
            }
            return null;
        }

        @Override
        public void onPostExecute(Void result) {

        }
    }

    /**
     * The first step of the cache chain. With cacheIndex 4, the three steps fetch entries 4, 5 and
     * 6 in that order, each starting only after the previous one has finished.
     */
    public class TASK_CACHE extends AsyncTask<Void, Void, Void> {

        @Override
        public void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        public Void doInBackground(Void... voids) {
            try {
                Uri request_url = Uri.parse(MainActivity.requestQueue.getProxyUrl(AppUtils.toUri(VideoListFragment.videos.get(cacheIndex).videoUrl).toString()));
                URL url = new URL(request_url.toString());
                HttpURLConnection con = (HttpURLConnection) url.openConnection();
                con.setRequestMethod("GET");
                con.connect();
                BufferedReader in = new BufferedReader(new InputStreamReader(con.getInputStream()));
                // read the whole response and discard it
                while ((in.readLine()) != null) {

                }
                in.close();
                con.disconnect();
            } catch (Exception e) {
            }
            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            // cacheIndex2 is written on the main thread in onPostExecute, before the next task's
            // background step reads it.
            cacheIndex2 = cacheIndex + 1;
            new TASK_CACHE_2().execute();
        }
    }

    /**
     * cacheIndex is the starting position chosen before a TASK_CACHE runs; cacheIndex2 and
     * cacheIndex3 are derived from it by the chain.
     */
    public int cacheIndex = 0, cacheIndex2 = 0, cacheIndex3 = 0, retryCount = 0, maxRetries = 3;

}
