/*
 * Shows a swipeable pager over the static DubsFragment.videos list, where each page is a
 * PlaceholderFragment playing its video through the URL that MainActivity.requestQueue.getProxyUrl
 * returns. The download and share buttons both resolve a target file in the public Downloads
 * folder. Share sends an existing file straight away; otherwise both buttons enqueue a
 * DownloadManager request, open a progress dialog and start a polling thread. checkDownloadStatus
 * can later cancel that request through downloadId. Once TASK_CACHE is executed, it and its two
 * follow-on tasks read three consecutive videos in turn. fetchVideoList asks the server for more
 * entries and hands the reply to DubsLoadCallback.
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
import androidx.core.app.ShareCompat.IntentBuilder;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.squareup.picasso.Picasso;
import app.video.callbacks.DubsPageChangeListener;
import app.video.callbacks.DubsDownloadClickListener;
import app.video.callbacks.DubsShareClickListener;
import app.video.callbacks.DubsDownloadProgressListener;
import app.video.callbacks.DubsDismissClickListener;
import app.video.callbacks.DubsDownloadProgressPoller;
import app.video.callbacks.DubsLoadCallback;
import app.feed.DubsFragment;
import app.video.callbacks.AppUtils;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Call;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import cn.jzvd.Jzvd;

public class Video_Display_Dubs extends AppCompatActivity {
    /**
     * Page index from the "selectedpos" extra, 0 when absent; each PlaceholderFragment compares
     * its own position with it to decide whether to start playing by itself.
     */
    public int selectedPosition = 0 ;
    public ImageView shareButton, downloadButton;
    public DownloadManager downloadManager;
    /**
     * Id returned by DownloadManager.enqueue; 0 means there is nothing to check, and
     * checkDownloadStatus resets it to 0 after copying it.
     */
    public long downloadId;
    public Dialog progressDialog;
    public TextView downloadPercentage;
    public Button cancelButton;
    public DubsDownloadProgressListener cacheListener;
    /**
     * Target file in public Downloads, set by downloadVideo and onShareClicked and read by
     * shareToWhatsapp.
     */
    public File videoFile;
    /**
     * Static, so the flag is kept across instances of this activity; onCreate clears it so the
     * first page built on each opening can auto-play.
     */
    public static boolean videoAutoPlayed=false;
    /**
     * Start index for TASK_CACHE; the next two tasks use cachePosition+1 and cachePosition+2.
     */
    public int cachePosition=0;
    public ViewPager viewPager;
    public SectionsPagerAdapter sectionsPagerAdapter;
    /**
     * Records which button started the current action; set before downloadVideo runs.
     */
    public OPERACTION operation;

    /**
     * Without storage permission it only triggers the permission request and returns, so the user
     * has to tap again after granting it. An existing file gets a toast and is not downloaded
     * again.
     */
    public void downloadVideo(int position) {
        if(!hasStoragePermission())
            return;

        // The ad check runs before the file-exists check, so it can show even when the video is
        // already downloaded.
        if (AppUtils.shouldShowAd(this)) {
            if (MainActivity.interstitialAd != null)
                MainActivity.interstitialAd.delegate.show();
        }


        // Built from the same videoFileName given to setDestinationInExternalPublicDir below, so
        // exists() looks exactly where DownloadManager writes.
        videoFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
                + "/" + videoFileName(position));

        if (videoFile.exists()) {
            Toast.makeText(Video_Display_Dubs.this, "This Video Already Downloaded", Toast.LENGTH_SHORT).show();
            return;
        } else {

            Uri Download_Uri = Uri.parse(AppUtils.toUri(DubsFragment.videos.get(position).videoUrl).toString());

            DownloadManager.Request request = new DownloadManager.Request(Download_Uri);
            request.setDescription(DubsFragment.videos.get(position).title + ".mp4");
            request.setTitle(DubsFragment.videos.get(position).title + ".mp4");

            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, videoFileName(position));

            request.allowScanningByMediaScanner();

            downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
            // The id is kept so checkDownloadStatus and the progress poller can address this
            // download.
            downloadId = downloadManager.enqueue(request);
            showProgressDialog();
        }
    }

    /**
     * getName() keeps only the last path segment of title + ".mp4". For example, a title "a/b"
     * gives "b.mp4", so the file always lands directly in Downloads.
     */
    private String videoFileName(int position) {
        return new File(DubsFragment.videos.get(position).title + ".mp4").getName();
    }

    /**
     * refreshCount is incremented before the URL is built, so each call sends a new count. The URL
     * is the label text, then the count, "&VER=" and the app version, and then the ref-id and
     * stats parameters, each after "&". For example, count 3 yields "…3&VER=…". The reply arrives
     * later on OkHttp's thread in DubsLoadCallback.
     */
    public void fetchVideoList(){
        DubsFragment.refreshCount++;


        StringBuilder urlBuilder = new StringBuilder(AppUtils.getLabelText(this, 2));
        urlBuilder.append(DubsFragment.refreshCount);
        urlBuilder.append("&VER=");
        urlBuilder.append(MainActivity.appVersion);
        urlBuilder.append("&");
        urlBuilder.append(AppUtils.getRefIdParam(this));

        urlBuilder.append("&");
        urlBuilder.append(AppUtils.buildStatsParams(this));

        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url(AppUtils.toUri(urlBuilder.toString()).toString());
        Request request = requestBuilder.build();


        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
        // A new OkHttpClient is built for every call; enqueue returns at once without blocking the
        // UI thread.
        Call call = clientBuilder.build().newCall(request);

        DubsLoadCallback callback = new DubsLoadCallback(this);
        call.enqueue(callback);


    }

    /**
     * Does nothing when videoFile is not on disk, and any exception while building or starting the
     * intent is caught and dropped.
     */
    public void shareToWhatsapp() {
        try {
            if (videoFile.exists()) {
                Uri videoUri = null;
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
                    videoUri = FileProvider.getUriForFile(this,
                            getPackageName() + ".fileprovider", videoFile);
                } else {
                    videoUri = Uri.fromFile(videoFile);
                }

                IntentBuilder shareBuilder = new IntentBuilder(this);
                // The promo string, after a newline, is attached both as plain text and as HTML
                // text.
                shareBuilder.setText("\n" + getString(R.string.promo_text));
                shareBuilder.setHtmlText("\n" + getString(R.string.promo_text));
                shareBuilder.setStream(videoUri);
                shareBuilder.mIntent.setType("video/*");

                // setPackage limits the share intent to that single package instead of opening a
                // chooser.
                startActivity(shareBuilder.getIntent().setPackage("com.whatsapp"));
            }
        } catch (Exception whatsappException) {
        }
    }

    /**
     * The download count is incremented before the permission and file checks, so it also counts
     * taps that end early.
     */
    public void onDownloadClicked(int pos) {
        AppUtils.incrementDownloadCount(this);
        // Start download process.
        operation = OPERACTION.DOWNLOAD;
        downloadVideo(pos);
    }

    /**
     * An already-downloaded file is shared at once. Otherwise the video is downloaded with
     * operation set to SHARE, which tells this path apart from a plain download.
     */
    public void onShareClicked(int pos) {
        AppUtils.incrementShareCount(this);

        operation = OPERACTION.SHARE;
        videoFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
                + "/" + videoFileName(pos));

        if (videoFile.exists()) {
            shareToWhatsapp();
        } else {
            downloadVideo(pos);
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_display);

        // Every later step indexes DubsFragment.videos, so an empty or null list closes the screen
        // before any view is wired.
        if(DubsFragment.videos==null || DubsFragment.videos.size()<=0){
            finish();
            return;
        }

        Toast.makeText(this,"Loading...",Toast.LENGTH_LONG).show();
        Toast.makeText(this,"For Next Video Swipe Left Right...",Toast.LENGTH_LONG).show();
        final ImageView imageView = findViewById(R.id.image_view);

        downloadButton = findViewById(R.id.download_button);
        shareButton = findViewById(R.id.share_button);

        viewPager = findViewById(R.id.view_pager);


        if (getIntent() != null) {
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                String imagePath = bundle.getString("image", "");
                selectedPosition = bundle.getInt("selectedpos", 0);
            }
        }

        videoAutoPlayed =false;

        sectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());

        // Set up the ViewPager with the sections adapter.
        viewPager.setOffscreenPageLimit(0);
        viewPager.setAdapter(sectionsPagerAdapter);
        // Set after the adapter is attached so the index is applied to pages that exist.
        viewPager.setCurrentItem(selectedPosition);
        viewPager.addOnPageChangeListener(new DubsPageChangeListener(this));




        downloadButton.setOnClickListener(new DubsDownloadClickListener(this));

        shareButton.setOnClickListener(new DubsShareClickListener(this));
        // Registers the cache listener only for the opening video's URL; a failure here is ignored
        // so the screen still opens. onDestroy removes the listener.
        try {
            String videoUrl = AppUtils.toUri(DubsFragment.videos.get(selectedPosition).videoUrl).toString();
            this.cacheListener = new DubsDownloadProgressListener(this);
            MainActivity.requestQueue.registerCacheListener(this.cacheListener, videoUrl);
        } catch (Exception e) {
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
     * The dialog cannot be dismissed by back or outside touch, so its cancel button, handled by
     * DubsDismissClickListener, is the only way out. The poller thread starts after
     * downloadPercentage and cancelButton are assigned.
     */
    public void showProgressDialog() {
        progressDialog = new Dialog(this);
        progressDialog.setContentView(R.layout.custom_dialog_progress);
        progressDialog.setTitle("Downloading");
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);

        downloadPercentage = progressDialog.findViewById(R.id.download_percentage);
        cancelButton = progressDialog.findViewById(R.id.declineButton);
        cancelButton.setOnClickListener(new DubsDismissClickListener(this));

        progressDialog.show();

        new Thread(new DubsDownloadProgressPoller(this)).start();
    }

    /**
     * From Marshmallow on, it checks the runtime grant. If the permission is missing, it requests
     * it with request code 1 and returns false. Older versions grant at install time, so it
     * returns true.
     */
    public boolean hasStoragePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                return true;
            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                return false;
            }
        } else {
            return true;
        }
    }

    /**
     * Copies downloadId and zeroes it before querying, so a repeated call does nothing until a new
     * download is enqueued. A finished download only shows a toast. A running, paused or pending
     * one is removed from DownloadManager by the copied id.
     */
    public void checkDownloadStatus() {
        try {
            if (downloadId > 0) {
                DownloadManager.Query q = new DownloadManager.Query();
                q.setFilterById(downloadId);
                long id = downloadId;
                downloadId = 0;

                Cursor c = downloadManager.query(q);
                c.moveToFirst();
                int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
                c.close();

                // Any other status, such as failed, shows nothing; the id is already cleared, so
                // the download cannot be checked again.
                if (status == DownloadManager.STATUS_SUCCESSFUL) {
                    Toast.makeText(Video_Display_Dubs.this, "Sry Video Downloaded", Toast.LENGTH_SHORT).show();
                } else if ((status == DownloadManager.STATUS_RUNNING) || (status == DownloadManager.STATUS_PAUSED) || (status == DownloadManager.STATUS_PENDING)) {
                    ((DownloadManager) getSystemService(DOWNLOAD_SERVICE)).remove(id);
                    Toast.makeText(Video_Display_Dubs.this, "Video Download Canceled", Toast.LENGTH_SHORT).show();
                    return;
                }
            }
        } catch (Exception ex) {
        }


    }

    // Reads the video at cachePosition through requestQueue, then chains to the following positions.
    public class TASK_CACHE extends AsyncTask<Void, Void, Void>{
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Opens a GET on the proxy URL for cachePosition and reads the response line by line to
         * the end, discarding it. Any exception is swallowed, so onPostExecute still moves the
         * chain on.
         */
        @Override
        protected Void doInBackground(Void... voids) {

            try {
                Uri videoUri = Uri.parse(
                        MainActivity.requestQueue.getProxyUrl(
                                AppUtils.toUri(
                                        DubsFragment.videos.get(cachePosition).videoUrl
                                ).toString()
                        )
                );

                URL url = new URL(videoUri.toString());
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.setRequestMethod("GET");
                connection.connect();

                BufferedReader in = new BufferedReader(
                        new InputStreamReader(connection.getInputStream()));

                while (in.readLine() != null) {
                }
                in.close();
                connection.disconnect();
            } catch (Exception e) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            // Runs on the main thread after the read finishes, so the three positions are read one
            // after another. For example, cachePosition 4 leads to reads of 4, 5 and 6.
            secondCachePosition = cachePosition+1;
            new TASK_CACHE_2().execute();
        }
    }

    /**
     * Written only by TASK_CACHE.onPostExecute just before TASK_CACHE_2 starts.
     */
    public int secondCachePosition =0;
    private class TASK_CACHE_2 extends AsyncTask<Void,Void,Void>{
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Same full read as TASK_CACHE, for secondCachePosition.
         */
        @Override
        protected Void doInBackground(Void... voids) {

            try {
                Uri videoUri = Uri.parse(
                        MainActivity.requestQueue.getProxyUrl(
                                AppUtils.toUri(
                                        DubsFragment.videos.get(secondCachePosition).videoUrl
                                ).toString()
                        )
                );

                URL url = new URL(videoUri.toString());
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.setRequestMethod("GET");
                connection.connect();

                BufferedReader in = new BufferedReader(
                        new InputStreamReader(connection.getInputStream()));

                while (in.readLine() != null) {
                }
                in.close();
                connection.disconnect();
            } catch (Exception e) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            // Passes the next index on; TASK_CACHE_3 is the last task in the chain.
            thirdCachePosition = secondCachePosition+1;
            new TASK_CACHE_3().execute();
        }
    }

    public int thirdCachePosition =0;
    public int retryCount =0;
    public int maxRetries = 3;
    private class TASK_CACHE_3 extends AsyncTask<Void,Void,Void>{
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Same full read, for thirdCachePosition.
         */
        @Override
        protected Void doInBackground(Void... voids) {

            try {
                Uri videoUri = Uri.parse(
                        MainActivity.requestQueue.getProxyUrl(
                                AppUtils.toUri(
                                        DubsFragment.videos.get(thirdCachePosition).videoUrl
                                ).toString()
                        )
                );

                URL url = new URL(videoUri.toString());
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.setRequestMethod("GET");
                connection.connect();

                BufferedReader in = new BufferedReader(
                        new InputStreamReader(connection.getInputStream()));

                while (in.readLine() != null) {
                }
                in.close();
                connection.disconnect();
            } catch (Exception e) {
            }
            return null;
        }

        /**
         * Starts no further task, so the chain ends after three videos.
         */
        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
        }
    }


    /**
     * One page per video entry. Each getItem call creates a new PlaceholderFragment whose
     * arguments carry the image URL under "section_number" and the index under
     * "section_number_pos".
     */
    public class SectionsPagerAdapter extends FragmentPagerAdapter {

        @Override
        public Fragment getItem(int position) {
            String page_url = DubsFragment.videos.get(position).imageUrl;
            Fragment fragment = new PlaceholderFragment();
            Bundle args = new Bundle();
            args.putString("section_number", page_url);
            args.putInt("section_number_pos", position);

            fragment.setArguments(args);
            return fragment;
        }

        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * A null list throws inside the try and leaves the count at 0, so the pager shows no
         * pages.
         */
        @Override
        public int getCount() {
            int count=0;
            try {
                count = DubsFragment.videos.size();
            }catch(Exception e){}
            return count;
        }
    }


    /**
     * player is the page's video view; hasStarted marks a page that began playback, and its
     * release calls depend on that mark.
     */
    public static class PlaceholderFragment extends Fragment {

        public Play_Video_Auto player;
        public boolean hasStarted = false;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {

            View rootView = inflater.inflate(com.allania.video.status.R.layout.video_play_pager, container, false);


            player = rootView.findViewById(com.allania.video.status.R.id.player);

            // The thumbnail is loaded only when toUri returns a non-null value for the image URL.
            if(AppUtils.toUri(DubsFragment.videos.get(mArguments.getInt("section_number_pos")).imageUrl)!=null)
            {
                Picasso.get().load(AppUtils.toUri(
                        DubsFragment.videos.get(mArguments.getInt("section_number_pos")).imageUrl
                ).toString()).into(player.thumbImageView,null);
            }

            // Playback goes through the same getProxyUrl mapping that the cache tasks read, using
            // this page's own position argument.
            Uri videoUri =Uri.parse( MainActivity.requestQueue.getProxyUrl(
                            AppUtils.toUri(
                                    DubsFragment.videos.get(mArguments.getInt("section_number_pos")).videoUrl
                            ).toString()
                    )
            );

            // Only the page the activity was opened on auto-plays, and only while videoAutoPlayed
            // is false. hasStarted marks it so later callbacks call player.release().
            Jzvd.WIFI_TIP_DIALOG_SHOWED = true;
            player.setUp(videoUri.toString(),"", Jzvd.SCREEN_WINDOW_NORMAL);
            // Only the page the activity was opened on starts playing by itself, once.
            if(!videoAutoPlayed && ((Video_Display_Dubs) getContext()).selectedPosition==mArguments.getInt("section_number_pos")){
                // Clicks the start button and then calls startVideo.
                player.startButton.performClick();
                player.startVideo();
                videoAutoPlayed =true;
                hasStarted = true;
            }

            return rootView;
        }

        @Override
        public void setUserVisibleHint(boolean isVisibleToUser) {
            super.setUserVisibleHint(isVisibleToUser);
            // When visible with its view made, the page reloads its video and calls performClick() and startVideo()
            // again. Otherwise hasStarted is cleared and release() is called on the player.
            if (mView != null && isVisibleToUser) {
                hasStarted = true;
                if(player != null){
                    // Rebuilds the proxy URL from this page's position argument before setting up
                    // and starting again.
                    Uri videoUri =Uri.parse( MainActivity.requestQueue.getProxyUrl(
                            AppUtils.toUri(
                                    DubsFragment.videos.get(mArguments.getInt("section_number_pos")).videoUrl
                            ).toString()
                            )
                    );

                    Jzvd.WIFI_TIP_DIALOG_SHOWED = true;
                    player.setUp(videoUri.toString(),"", Jzvd.SCREEN_WINDOW_NORMAL);
                    player.startButton.performClick();
                    player.startVideo();
                }
            }else{
                hasStarted = false;
                if(player!=null) {
                    player.release();
                    Jzvd.releaseAllVideos();
                }
            }
        }

        @Override
        public void onDestroyView() {
            super.onDestroyView();
            // player.release() is called only for a page that started playing; Jzvd.releaseAllVideos() runs either
            // way.
            if(hasStarted){
                player.release();
            }
            Jzvd.releaseAllVideos();


        }

        @Override
        public void onStop() {
            super.onStop();
        }

        /**
         * Releases only a page that started playing; onStop adds nothing beyond the superclass
         * call.
         */
        @Override
        public void onPause() {
            super.onPause();

            if(hasStarted){
                player.release();
            }
        }
    }

    /**
     * Holds SHARE or DOWNLOAD; onShareClicked and onDownloadClicked set it.
     */
    public enum OPERACTION {SHARE, DOWNLOAD}

}
