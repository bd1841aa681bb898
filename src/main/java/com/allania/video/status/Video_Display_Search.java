/*
 * Shows the search results as a swipeable video pager and lets the user download or share the
 * video on the current page. onCreate reads the start position from the intent, builds one
 * fragment per entry of the shared Search_Videos.videoList, and hands this activity to the
 * listener objects for the pager and the two buttons. Each page streams its video through the
 * shared HttpProxyCacheServer in MainActivity.requestQueue. The TASK_CACHE chain fetches up to
 * three consecutive videos through that proxy so they are cached before they are played. Downloads
 * go through the system DownloadManager into the public Downloads folder, and downloadId ties the
 * progress dialog and cancelDownload to the request.
 */
package com.allania.video.status;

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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.core.app.ShareCompat;
import androidx.fragment.app.Fragment;

import com.allania.video.status.search.Search_Videos;

import com.danikula.videocache.file.TotalCountLruDiskUsage;
import com.danikula.videocache.file.TotalSizeLruDiskUsage;
import com.danikula.videocache.sourcestorage.DatabaseSourceInfoStorage;
import com.danikula.videocache.Config;
import com.danikula.videocache.StorageUtils;
import com.google.android.gms.ads.InterstitialAd;
import com.squareup.picasso.Picasso;
import com.danikula.videocache.HttpProxyCacheServer;
import com.danikula.videocache.file.Md5FileNameGenerator;
import app.video.callbacks.SearchPageChangeListener;
import app.video.callbacks.SearchDownloadClickListener;
import app.video.callbacks.SearchShareClickListener;
import app.video.callbacks.SearchDownloadProgressListener;
import app.video.callbacks.SearchDismissClickListener;
import app.video.callbacks.SearchDownloadProgressPoller;
import app.video.callbacks.AppUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import cn.jzvd.Jzvd;

/**
 * Most state is public, and this activity is passed to each listener and to the poller. The
 * activity reads videoList by index, so it depends on that list keeping its order and size while
 * the screen is open.
 */
public class Video_Display_Search extends AppCompatActivity {

    /**
     * Target file in Downloads, named after the title plus .mp4. onShareClicked and downloadVideo
     * set it, and shareVideo reads it.
     */
    public File videoFile;
    /**
     * Records which of the two buttons began the current flow.
     */
    public OPERACTION pendingOperation;
    /**
     * Static, so every PlaceholderFragment sees it. onCreate resets it, so at most one page starts
     * by itself each time the screen opens.
     */
    public static boolean autoPlayDone;
    /**
     * Index in videoList of the page opened from the list. It comes from the selectedpos extra and
     * defaults to 0.
     */
    public int currentPosition = 0;
    public SectionsPagerAdapter sectionsPagerAdapter;
    public ViewPager viewPager;
    public ImageView shareButton;
    public ImageView downloadButton;
    public Dialog progressDialog;
    /**
     * Id returned by DownloadManager.enqueue. The value 0 means there is no request to cancel, and
     * cancelDownload relies on that.
     */
    public long downloadId;
    public DownloadManager downloadManager;
    public TextView percentageText;
    public Button cancelButton;
    /**
     * Indices of the three videos the TASK_CACHE chain fetches. Each later index is set to the
     * earlier one plus 1 when the earlier task ends.
     */
    public int cacheStartIndex = 0;
    public int cacheSecondIndex = 0;
    public int cacheThirdIndex = 0;
    /**
     * Kept so onDestroy can unregister the same listener object that onCreate registered.
     */
    public SearchDownloadProgressListener cacheListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_display);
        // With no entries there is nothing to page through, and the videoList.get call below would
        // throw, so the screen closes at once.
        if (Search_Videos.videoList == null || Search_Videos.videoList.size() <= 0) {
            finish();
            return;
        }
        Toast.makeText(this, "Loading...", Toast.LENGTH_LONG).show();
        Toast.makeText(this, "For Next Video Swipe Left Right...", Toast.LENGTH_LONG).show();
        ImageView imageView = findViewById(R.id.image_view);
        this.viewPager = findViewById(R.id.view_pager);
        if (getIntent() != null) {
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                extras.getString("image", "");
                this.currentPosition = extras.getInt("selectedpos", 0);
            }
        }
        autoPlayDone = false;
        this.sectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());
        // ViewPager raises a limit below 1 to 1, so the pages next to the current one are still
        // built ahead of time.
        this.viewPager.setOffscreenPageLimit(0);
        this.viewPager.setAdapter(this.sectionsPagerAdapter);
        // The jump to the chosen page happens before the page-change listener is added, so that
        // listener is not told about it.
        this.viewPager.setCurrentItem(this.currentPosition);
        this.viewPager.addOnPageChangeListener(new SearchPageChangeListener(this));
        this.downloadButton = findViewById(R.id.download_button);
        this.downloadButton.setOnClickListener(new SearchDownloadClickListener(this));
        this.shareButton = findViewById(R.id.share_button);
        this.shareButton.setOnClickListener(new SearchShareClickListener(this));
        String videoUrl = AppUtils.toUri(Search_Videos.videoList.get(this.currentPosition).videoUrl).toString();
        // Video cache shared with MainActivity, stored under Downloads/tmp
        if (MainActivity.requestQueue == null) {
            String vdir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).toString();
            File vpath = new File(vdir + "/tmp");
            vpath.mkdirs();
            DatabaseSourceInfoStorage infoStorage = new DatabaseSourceInfoStorage(this);
            StorageUtils.getIndividualCacheDirectory(this);
            new TotalSizeLruDiskUsage(536870912L);
            Md5FileNameGenerator nameGenerator = new Md5FileNameGenerator();
            // Limits the cache by file count. With 20, storing a 21st file removes the least
            // recently used one.
            TotalCountLruDiskUsage diskUsage = new TotalCountLruDiskUsage(20);
            // Cached files are named by the MD5 of their URL, and their source info is kept in a
            // database, so a cached video is found again across launches.
            Config cacheConfig = new Config(vpath, nameGenerator, diskUsage, infoStorage);
            MainActivity.requestQueue = new HttpProxyCacheServer(cacheConfig, null);
        }
        this.cacheListener = new SearchDownloadProgressListener(this);
        // Cache progress is followed only for the video of the page opened first, not for pages
        // swiped to later.
        MainActivity.requestQueue.registerCacheListener(this.cacheListener, videoUrl);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The cache queue is static and outlives this screen, so the screen's listener leaves it.
        if (MainActivity.requestQueue != null)
            MainActivity.requestQueue.unregisterCacheListener(this.cacheListener);
    }

    /**
     * Counts the tap before any check runs, so taps that end in a permission request or an already
     * existing file are still counted.
     */
    public void onDownloadClicked(int position) {
        AppUtils.incrementDownloadCount(this);
        this.pendingOperation = OPERACTION.DOWNLOAD;
        downloadVideo(position);
    }

    /**
     * An already downloaded file is shared at once. Otherwise the video is downloaded first and
     * pendingOperation stays SHARE.
     */
    public void onShareClicked(int position) {
        AppUtils.incrementShareCount(this);
        this.pendingOperation = OPERACTION.SHARE;
        // A title that would resolve outside Downloads, such as one containing ../, ends the flow
        // without any message.
        if (!isInsideDownloads(Search_Videos.videoList.get(position).title + ".mp4")) {
            return;
        }
        this.videoFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/" + Search_Videos.videoList.get(position).title + ".mp4");
        if (this.videoFile.exists()) {
            shareVideo();
        } else {
            downloadVideo(position);
        }
    }

    /**
     * Does nothing until storage permission is granted. A due ad is shown before the name check,
     * so it can appear even when the file already exists or the name is refused.
     */
    public void downloadVideo(int position) {
        if (checkStoragePermission()) {
            if (AppUtils.shouldShowAd(this)) {
                InterstitialAd adManager = MainActivity.interstitialAd;
                if (adManager != null) {
                    adManager.delegate.show();
                }
            }
            if (!isInsideDownloads(Search_Videos.videoList.get(position).title + ".mp4")) {
                return;
            }
            // Example: the title Clip gives Downloads/Clip.mp4, the same path onShareClicked
            // checks, so sharing finds files saved here.
            this.videoFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/" + Search_Videos.videoList.get(position).title + ".mp4");
            if (this.videoFile.exists()) {
                Toast.makeText(this, "This Video Already Downloaded", Toast.LENGTH_SHORT).show();
                return;
            }
            Uri downloadUri = Uri.parse(AppUtils.toUri(Search_Videos.videoList.get(position).videoUrl).toString());
            DownloadManager.Request request = new DownloadManager.Request(downloadUri);
            request.setDescription(Search_Videos.videoList.get(position).title + ".mp4");
            request.setTitle(Search_Videos.videoList.get(position).title + ".mp4");
            // The destination, title and description all use the same title.mp4 name as the
            // existence check above.
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, Search_Videos.videoList.get(position).title + ".mp4");
            // Lets the finished file appear in media apps.
            request.allowScanningByMediaScanner();
            this.downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
            // The id is kept so cancelDownload can look this request up later.
            this.downloadId = this.downloadManager.enqueue(request);
            showProgressDialog();
        }
    }

    /**
     * Resolves both paths with getCanonicalFile, so .. parts and links are followed before the
     * comparison. Example: base /sdcard/Download with name a/../b.mp4 gives /sdcard/Download/b.mp4
     * and returns true, while ../b.mp4 gives /sdcard/b.mp4 and returns false. The added separator
     * stops a sibling such as Download2 from matching and refuses a name that resolves to the
     * folder itself. An IOException counts as outside.
     */
    private boolean isInsideDownloads(String name) {
        try {
            File base = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getCanonicalFile();
            File target = new File(base, name).getCanonicalFile();
            return target.getPath().startsWith(base.getPath() + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Before Android 6 the permission is granted at install time. Otherwise a missing permission
     * is requested with request code 1 and false is returned, so downloadVideo stops and the user
     * has to tap again after granting.
     */
    public boolean checkStoragePermission() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        if (checkSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        ActivityCompat.requestPermissions(this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 1);
        return false;
    }

    /**
     * Back presses and outside taps cannot dismiss the dialog, so its only exit is the
     * declineButton wired to SearchDismissClickListener. The poller thread starts only after the
     * dialog and its views exist.
     */
    public void showProgressDialog() {
        this.progressDialog = new Dialog(this);
        this.progressDialog.setContentView(R.layout.custom_dialog_progress);
        this.progressDialog.setTitle("Downloading");
        this.progressDialog.setCancelable(false);
        this.progressDialog.setCanceledOnTouchOutside(false);
        this.percentageText = this.progressDialog.findViewById(R.id.download_percentage);
        this.cancelButton = this.progressDialog.findViewById(R.id.declineButton);
        this.cancelButton.setOnClickListener(new SearchDismissClickListener(this));
        this.progressDialog.show();
        // Runs off the main thread, so any change it makes to the dialog views has to be posted
        // back to the UI thread.
        new Thread(new SearchDownloadProgressPoller(this)).start();
    }

    /**
     * Runs only when videoFile exists. The promo text is attached twice, as plain text and as
     * HTML, each with a leading newline.
     */
    public void shareVideo() {
        try {
            if (this.videoFile.exists()) {
                Uri uriForFile = Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP ? FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", this.videoFile) : Uri.fromFile(this.videoFile);
                ShareCompat.IntentBuilder shareIntentBuilder = new ShareCompat.IntentBuilder(this);
                shareIntentBuilder.setText("\n" + getString(R.string.promo_text));
                shareIntentBuilder.setHtmlText("\n" + getString(R.string.promo_text));
                shareIntentBuilder.setStream(uriForFile);
                shareIntentBuilder.mIntent.setType("video/*");
                // setPackage limits the intent to one fixed app. If no activity can handle it,
                // startActivity throws and the catch below ends the share silently.
                startActivity(shareIntentBuilder.getIntent().setPackage("com.whatsapp"));
            }
        } catch (Exception unused) {
        }
    }

    public void cancelDownload() {
        try {
            if (this.downloadId > 0) {
                long requestId = this.downloadId;
                // downloadId is cleared before the query, so a second call does nothing even if
                // this one throws.
                this.downloadId = 0;
                DownloadManager.Query query = new DownloadManager.Query();
                query.setFilterById(requestId);
                Cursor cursor = this.downloadManager.query(query);
                cursor.moveToFirst();
                // Pending and failed downloads are left alone without a message. An empty cursor
                // throws, and the outer catch hides that.
                if (cursor.getInt(cursor.getColumnIndex("status")) == DownloadManager.STATUS_SUCCESSFUL) {
                    Toast.makeText(this, "Sry Video Downloaded", Toast.LENGTH_SHORT).show();
                } else if (cursor.getInt(cursor.getColumnIndex("status")) == DownloadManager.STATUS_RUNNING || cursor.getInt(cursor.getColumnIndex("status")) == DownloadManager.STATUS_PAUSED) {
                    ((DownloadManager) getSystemService(DOWNLOAD_SERVICE)).remove(requestId);
                    Toast.makeText(this, "Video Download Canceled", Toast.LENGTH_SHORT).show();
                }
                cursor.close();
            }
        } catch (Exception unused) {
        }
    }

    /**
     * Second link of the fetch chain, working on cacheSecondIndex.
     */
    private class TASK_CACHE_2 extends AsyncTask<Void, Void, Void> {
        public TASK_CACHE_2(SearchPageChangeListener searchPageChangeListener) {
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public Void doInBackground(Void... voids) {
            try {
                // Same proxy read as TASK_CACHE, for the next video in the list.
                Uri proxyUri = Uri.parse(MainActivity.requestQueue.getProxyUrl(AppUtils.toUri(Search_Videos.videoList.get(Video_Display_Search.this.cacheSecondIndex).videoUrl).toString()));
                HttpURLConnection httpURLConnection = (HttpURLConnection) new URL(proxyUri.toString()).openConnection();
                httpURLConnection.setRequestMethod("GET");
                httpURLConnection.connect();
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(httpURLConnection.getInputStream()));
                while (true) {
                    String line = bufferedReader.readLine();
                    if (line == null) {
                        bufferedReader.close();
                        httpURLConnection.disconnect();
                        return null;
                    }
                }
            } catch (Exception unused) {
                // Any failure, including an index past the end of videoList, returns quietly, and
                // onPostExecute still moves the chain on.
                return null;
            }
        }

        @Override
        public void onPostExecute(Void result) {
            // Example: cacheSecondIndex 5 sets cacheThirdIndex to 6.
            Video_Display_Search.this.cacheThirdIndex = Video_Display_Search.this.cacheSecondIndex + 1;
            new TASK_CACHE_3(null).execute(new Void[0]);
        }
    }

    /**
     * Last link of the chain. Its onPostExecute is empty, so fetching stops after three videos.
     */
    private class TASK_CACHE_3 extends AsyncTask<Void, Void, Void> {
        public TASK_CACHE_3(SearchPageChangeListener searchPageChangeListener) {
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public Void doInBackground(Void... voids) {
            try {
                Uri proxyUri = Uri.parse(MainActivity.requestQueue.getProxyUrl(AppUtils.toUri(Search_Videos.videoList.get(Video_Display_Search.this.cacheThirdIndex).videoUrl).toString()));
                HttpURLConnection httpURLConnection = (HttpURLConnection) new URL(proxyUri.toString()).openConnection();
                httpURLConnection.setRequestMethod("GET");
                httpURLConnection.connect();
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(httpURLConnection.getInputStream()));
                while (true) {
                    String line = bufferedReader.readLine();
                    if (line == null) {
                        bufferedReader.close();
                        httpURLConnection.disconnect();
                        return null;
                    }
                }
            } catch (Exception unused) {
                return null;
            }
        }

        @Override
        public void onPostExecute(Void result) {
        }
    }

    /**
     * Creates a new PlaceholderFragment per position. FragmentPagerAdapter keeps the fragments it
     * has created in the manager and reuses them, so getItem runs again only for positions it has
     * no fragment for.
     */
    public class SectionsPagerAdapter extends FragmentPagerAdapter {
        public SectionsPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public Fragment getItem(int position) {
            String imageUrl = Search_Videos.videoList.get(position).imageUrl;
            Bundle bundle = new Bundle();
            bundle.putString("section_number", imageUrl);
            // The fragment looks up its video again from this position.
            bundle.putInt("section_number_pos", position);
            PlaceholderFragment placeholderFragment = new PlaceholderFragment();
            placeholderFragment.setArguments(bundle);
            return placeholderFragment;
        }

        @Override
        public int getCount() {
            // A null videoList makes size() throw, and the catch turns that into an empty pager.
            try {
                return Search_Videos.videoList.size();
            } catch (Exception unused) {
                return 0;
            }
        }
    }

    /**
     * Holds one player per page. isActivePage marks the page whose player must be released when
     * its view goes away or the screen pauses.
     */
    public static class PlaceholderFragment extends Fragment {
        public Play_Video_Auto player;
        public boolean isActivePage = false;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View rootView = inflater.inflate(R.layout.video_play_pager, container, false);
            this.player = rootView.findViewById(R.id.player);
            // The thumbnail is loaded only when the image URL converts to a non-null Uri.
            if (AppUtils.toUri(Search_Videos.videoList.get(mArguments.getInt("section_number_pos")).imageUrl) != null) {
                Picasso.get().load(AppUtils.toUri(Search_Videos.videoList.get(mArguments.getInt("section_number_pos")).imageUrl).toString()).into(this.player.thumbImageView, null);
            }
            // Playback goes through the proxy, so pages share the cache filled by the TASK_CACHE
            // chain and by earlier viewing.
            Uri proxyUri = Uri.parse(MainActivity.requestQueue.getProxyUrl(AppUtils.toUri(Search_Videos.videoList.get(mArguments.getInt("section_number_pos")).videoUrl).toString()));
            // Marks the library's mobile-network prompt as already shown, so it does not interrupt
            // playback.
            Jzvd.WIFI_TIP_DIALOG_SHOWED = true;
            this.player.setUp(proxyUri.toString(), "", Jzvd.SCREEN_WINDOW_NORMAL);
            // Only the page opened from the list starts playing by itself, and only once
            if (!Video_Display_Search.autoPlayDone && ((Video_Display_Search) getContext()).currentPosition == mArguments.getInt("section_number_pos")) {
                this.player.startButton.performClick();
                this.player.startVideo();
                Video_Display_Search.autoPlayDone = true;
                this.isActivePage = true;
            }
            return rootView;
        }

        /**
         * FragmentPagerAdapter calls this with true for the current page and false for the others,
         * sometimes before the view exists. While mView is null the call falls into one of the two
         * release branches, and onCreateView handles starting playback later.
         */
        @Override
        public void setUserVisibleHint(boolean isVisibleToUser) {
            super.setUserVisibleHint(isVisibleToUser);
            if (mView != null && isVisibleToUser) {
                this.isActivePage = true;
                if (this.player != null) {
                    Uri proxyUri = Uri.parse(MainActivity.requestQueue.getProxyUrl(AppUtils.toUri(Search_Videos.videoList.get(mArguments.getInt("section_number_pos")).videoUrl).toString()));
                    Jzvd.WIFI_TIP_DIALOG_SHOWED = true;
                    // The source is set up again because swiping away released the player.
                    this.player.setUp(proxyUri.toString(), "", Jzvd.SCREEN_WINDOW_NORMAL);
                    this.player.startButton.performClick();
                    this.player.startVideo();
                }
            } else if (this.player != null) {
                this.isActivePage = false;
                // releaseAllVideos also stops whatever video the library treats as current, not
                // only this page's player.
                this.player.release();
                Jzvd.releaseAllVideos();
            } else {
                this.isActivePage = false;
            }
        }

        @Override
        public void onDestroyView() {
            // Setting mCalled directly takes the place of the super call that the fragment manager
            // checks after this callback. The steps in super are skipped.
            this.mCalled = true;
            if (this.isActivePage) {
                this.player.release();
            }
            Jzvd.releaseAllVideos();
        }

        @Override
        public void onPause() {
            this.mCalled = true;
            if (this.isActivePage) {
                this.player.release();
            }
        }

        @Override
        public void onStop() {
            this.mCalled = true;
        }
    }

    // Fetches the video at cacheStartIndex ahead of time, then chains on to the following ones
    public class TASK_CACHE extends AsyncTask<Void, Void, Void> {
        public TASK_CACHE() {
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public Void doInBackground(Void... voids) {
            try {
                // Asking the proxy for the video and reading the body to its end makes
                // HttpProxyCacheServer download and store the whole file. The lines read are
                // thrown away.
                Uri proxyUri = Uri.parse(MainActivity.requestQueue.getProxyUrl(AppUtils.toUri(Search_Videos.videoList.get(Video_Display_Search.this.cacheStartIndex).videoUrl).toString()));
                HttpURLConnection httpURLConnection = (HttpURLConnection) new URL(proxyUri.toString()).openConnection();
                httpURLConnection.setRequestMethod("GET");
                httpURLConnection.connect();
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(httpURLConnection.getInputStream()));
                while (true) {
                    String line = bufferedReader.readLine();
                    if (line == null) {
                        bufferedReader.close();
                        httpURLConnection.disconnect();
                        return null;
                    }
                }
            } catch (Exception unused) {
                // Even after a failure, onPostExecute runs and the chain moves on to the next
                // index.
                return null;
            }
        }

        @Override
        public void onPostExecute(Void result) {
            // Example: cacheStartIndex 4 fetches video 4, then TASK_CACHE_2 fetches 5 and
            // TASK_CACHE_3 fetches 6. Each next index is computed only when the earlier task ends,
            // so a change to cacheStartIndex in the meantime shifts the rest of the chain.
            Video_Display_Search.this.cacheSecondIndex = Video_Display_Search.this.cacheStartIndex + 1;
            new TASK_CACHE_2(null).execute(new Void[0]);
        }
    }

    /**
     * Set by onDownloadClicked and onShareClicked just before downloadVideo runs.
     */
    public enum OPERACTION {
        SHARE,
        DOWNLOAD
    }
}
