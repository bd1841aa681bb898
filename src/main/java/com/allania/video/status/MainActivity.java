/*
 * Runs the app's main screen: a tabbed pager of feeds, a navigation drawer whose items open
 * Category_Videos for a named category, and an options menu for privacy, upload, search and
 * settings. On start it counts app opens, sets up banner and interstitial ads and begins a
 * background download of the exit-ad configuration into static fields. It also opens a video
 * passed in notification extras and builds the video proxy cache once write-storage permission is
 * held. The back key goes through onKeyDown to an exit or rating dialog, while onBackPressed does
 * nothing.
 */
package com.allania.video.status;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager.widget.ViewPager;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.appcompat.graphics.drawable.DrawerArrowDrawable;

import com.google.android.gms.ads.AdView;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.allania.video.status.notification.Video_Notificaion;
import com.allania.video.status.search.Search_Videos;

import com.danikula.videocache.file.TotalSizeLruDiskUsage;
import com.danikula.videocache.HttpProxyCacheServer;
import com.danikula.videocache.StorageUtils;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Request;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.FetchAction;
import com.squareup.picasso.MemoryPolicy;
import com.danikula.videocache.Config;
import com.danikula.videocache.file.Md5FileNameGenerator;
import com.danikula.videocache.file.TotalCountLruDiskUsage;
import com.danikula.videocache.sourcestorage.DatabaseSourceInfoStorage;
import com.google.android.gms.ads.AdRequest;
import com.squareup.picasso.Utils;
import app.video.status.core.feed.adapter.SectionsPagerAdapter;
import app.video.callbacks.InterstitialAdHandler;
import app.video.callbacks.RateAppListener;
import app.video.callbacks.ExitDialogListener;
import app.video.callbacks.RateDialogListener;
import app.video.callbacks.DismissExitListener;
import app.video.callbacks.AppUtils;

import helpers.UrlBuilder;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

@SuppressWarnings("deprecation")
public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {
    public static String logTag = "TAMLGO";
    /**
     * Shared proxy cache server; it stays null until initDownloadCache runs, which happens only
     * with storage permission.
     */
    public static HttpProxyCacheServer requestQueue;
    /**
     * The three exit-ad fields start empty and are filled together by LOAD_DD_AD, and only when
     * its fetched text splits into exactly three parts.
     */
    public static String adText = "";
    public static String adDialogUrl = "";
    public static String adImageUrl = "";
    public static String adConfigUrl = "https://storage.googleapis.com/status-app.example/AD_3.txt";
    /**
     * Sent as the VER query parameter by Category_Videos.
     */
    public static String appVersion = "10";
    /**
     * Replaced by initAds on every onCreate; being static, it is shared by all instances.
     */
    public static InterstitialAd interstitialAd;
    public ViewPager viewPager;

    /**
     * Builds a full-screen, cancellable dialog from the exit layout, filled with adText and the
     * image at adImageUrl loaded at high priority. Its exit and download buttons get listeners
     * that hold both this activity and the dialog.
     */
    public void showExitAd() {
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.exit);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        TextView ad_text = dialog.findViewById(R.id.ad_text);
        ImageView ad_image = dialog.findViewById(R.id.ad_image);
        RequestCreator imageRequest = Picasso.get().load(AppUtils.toUri(adImageUrl).toString());
        imageRequest.data.priority(Picasso.Priority.HIGH);
        imageRequest.into(ad_image, null);
        ad_text.setText(adText);


        Button dialogButton = dialog.findViewById(R.id.ad_exit);
        Button dialogButton_rate = dialog.findViewById(R.id.ad_download);
        dialogButton.setOnClickListener(new DismissExitListener(this, dialog));
        dialogButton_rate.setOnClickListener(new RateDialogListener(this, dialog));
        dialog.show();
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        Log.d(logTag, "asdasd");
        String app_id = getString(R.string.ad_id);
        MobileAds.getInstance().initialize(this, app_id, null);

        final Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Update OPEN_COUNT
        try {
            // OPEN_CNT grows by one per launch and stops at 75: a stored 74 becomes 75, and 75
            // stays 75. Any preference error is ignored so start-up goes on.
            int open_count = AppUtils.getIntPref("OPEN_CNT", MainActivity.this);
            if (open_count < 75)
                AppUtils.putIntPref("OPEN_CNT", open_count + 1, MainActivity.this);
        } catch (Exception e) {
        }


        SectionsPagerAdapter mSectionsPagerAdapter = new SectionsPagerAdapter(this, getSupportFragmentManager());

        viewPager = findViewById(R.id.view_pager);
        // Keeps up to three pages on each side of the current tab alive instead of recreating them
        // while swiping.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setAdapter(mSectionsPagerAdapter);

        TabLayout tabLayout = findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);

        // When permission is missing, a request starts here and the cache is built later in
        // onRequestPermissionsResult.
        if (checkStoragePermission()) initDownloadCache();

        //ADs
        initAds();

        try {
            setTitle("");
        } catch (Exception e) {
        }
        // The exit-ad download runs off the main thread; until it fills adDialogUrl, the back key
        // shows the rating dialog.
        new LOAD_DD_AD().execute("");
        // Open a video sent through a notification's data
        if (getIntent().getExtras() != null) {
            String title = "", url_video = "", url_image = "";
            // Each value is turned to text by string concatenation, so a null extra becomes the
            // text "null".
            for (String key : getIntent().getExtras().keySet()) {
                Object value = getIntent().getExtras().get(key);
                if (key.equals("name"))
                    title = "" + value;
                if (key.equals("videourl"))
                    url_video = "" + value;
                if (key.equals("imageurl"))
                    url_image = "" + value;
            }
            //Initiate Video
            if (title.length() > 5 && (url_video.length() > 10 || url_image.length() > 10)
                    && !AppUtils.getStringPref("NOTIFIED", this).contains(title)) {
                // A video opens only for a title longer than five characters, together with a
                // video or image URL longer than ten characters, and only when the NOTIFIED text
                // does not already contain that title. Saving the title here makes the same title
                // get skipped next time.
                AppUtils.putStringPref("NOTIFIED", title, this);

                Intent TC = new Intent(this, Video_Notificaion.class);
                TC.putExtra("title", title);
                TC.putExtra("image", url_image);
                TC.putExtra("video", url_video);
                startActivity(TC);
            }
        }
        final DrawerLayout drawer = findViewById(R.id.drawer_layout);
        final NavigationView navigationView = findViewById(R.id.nav_view);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        // Sync the drawer indicator with the current drawer state
        toggle.setPosition(toggle.mDrawerLayout.isDrawerOpen(Gravity.START) ? 1.0f : 0.0f);
        // These steps mirror ActionBarDrawerToggle.syncState: with the drawer open the arrow sits
        // at position 1 and uses the close description, otherwise position 0 and the open
        // description. The missing-up-indicator warning is logged only once per toggle.
        if (toggle.mDrawerIndicatorEnabled) {
            DrawerArrowDrawable toggleIcon = toggle.mSlider;
            int contentDescRes = toggle.mDrawerLayout.isDrawerOpen(Gravity.START) ? toggle.mCloseDrawerContentDescRes : toggle.mOpenDrawerContentDescRes;
            if (!toggle.mWarnedForDisplayHomeAsUp && !toggle.mActivityImpl.isNavigationVisible()) {
                Log.w("ActionBarDrawerToggle", "DrawerToggle may not show up because NavigationIcon is not visible. You may need to call actionbar.setDisplayHomeAsUpEnabled(true);");
                toggle.mWarnedForDisplayHomeAsUp = true;
            }
            toggle.mActivityImpl.setActionBarUpIndicator(toggleIcon, contentDescRes);
        }
        navigationView.setNavigationItemSelectedListener(this);
    }

    public void initDownloadCache() {
        // Cache files go under Downloads/tmp on external storage, which is why write permission is
        // checked before this runs; mkdirs creates any missing parent folders.
        String externalDownloadsDirectory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).toString();
        File cacheDir = new File(UrlBuilder.concatPair(externalDownloadsDirectory,
                "/tmp"));
        cacheDir.mkdirs();
        DatabaseSourceInfoStorage sourceInfoStorage = new DatabaseSourceInfoStorage(this);
        StorageUtils.getIndividualCacheDirectory(this);
        new TotalSizeLruDiskUsage(536870912L);
        Md5FileNameGenerator fileNameGenerator = new Md5FileNameGenerator();
        // The cache keeps at most 20 files, dropping the least recently used, names them by an MD5
        // hash of the source URL and keeps source info in a database.
        TotalCountLruDiskUsage diskUsage = new TotalCountLruDiskUsage(20);
        Config cacheConfig = new Config(cacheDir, fileNameGenerator, diskUsage, sourceInfoStorage);
        // Replaces any earlier server, so a later permission grant builds a new one.
        requestQueue = new HttpProxyCacheServer(cacheConfig, null);
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        String Category = "";
        // An item id not listed here leaves the category empty. Category_Videos still opens with
        // that empty string and loads it, since it is not null.
        if (item.getItemId() == R.id.love) {
            Category = "Love";
        } else if (item.getItemId() == R.id.devotional) {
            Category = "Devotional";
        } else if (item.getItemId() == R.id.wishes) {
            Category = "Wishes";
        } else if (item.getItemId() == R.id.love_scene) {
            Category = "Love Scene";
        } else if (item.getItemId() == R.id.comedy) {
            Category = "Comedy";
        } else if (item.getItemId() == R.id.super_scenes) {
            Category = "super scenes";
        } else if (item.getItemId() == R.id.sad) {
            Category = "sad";
        } else if (item.getItemId() == R.id.ajith_mass) {
            Category = "ajith mass";
        } else if (item.getItemId() == R.id.rajini_mass) {
            Category = "rajini mass";
        } else if (item.getItemId() == R.id.vijay) {
            Category = "vijay";
        } else if (item.getItemId() == R.id.old) {
            Category = "old";
        } else if (item.getItemId() == R.id.mother) {
            Category = "mother";
        } else if (item.getItemId() == R.id.friendship) {
            Category = "friendship";
        } else if (item.getItemId() == R.id.dubsmash) {
            Category = "dubsmash";
        }
        final Intent catList = new Intent(MainActivity.this, Category_Videos.class);
        catList.putExtra("CATEGORY", Category);
        startActivity(catList);

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(Gravity.START);
        return true;
    }

    public boolean checkStoragePermission() {
        // Before API 23 the permission is granted at install time, so true is returned at once.
        // Otherwise, false means a request with code 1 was started and its answer arrives in
        // onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                return true;
            } else {

                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        1);

                return false;
            }
        } else
            return true;
    }

    public void initAds() {
        // The banner loads in place. The interstitial is created, given InterstitialAdHandler as
        // its listener and loaded ahead of time.
        AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);


        //Full SCREEN ADs
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getResources().getString(R.string.ad_inter));
        interstitialAd.setAdListener(new InterstitialAdHandler(this));
        AdRequest adRequestInter = new AdRequest.Builder()
                .build();
        interstitialAd.loadAd(adRequestInter);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code is not compared, so any successful result that carries a data URI
        // starts UPLOAD; the upload chooser uses code 1.
        if (resultCode == Activity.RESULT_OK) {
            if (data != null) {
                if (data.getData() != null)
                    new UPLOAD().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
            }
        }
    }

    /**
     * Leaving this empty means the default finish never runs: Activity turns a back-key release
     * into onBackPressed, so back only shows the dialog from onKeyDown.
     */
    @Override
    public void onBackPressed() {
        // Prevent this to home
        Log.d(logTag, "Home Pressed or back");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_HOME) {

            Log.d(logTag, "Home Clearing disk cache");
        }
        // With an exit-ad URL longer than five characters the ad dialog is shown; otherwise a
        // rating dialog with rate and quit listeners appears. In both cases the key event still
        // goes on to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (adDialogUrl.length() > 5) {
                showExitAd();
            } else {
                AlertDialog.Builder builder;

                builder = new AlertDialog.Builder(this);
                builder.setTitle("Review this App")

                        .setMessage("Rate this video status App if u want.")
                        .setPositiveButton("Rate It", new RateAppListener(this))
                        .setNegativeButton("Quit App", new ExitDialogListener(this)).show();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_privacy) {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://status-app.example/privacy_Policy.htm"));
            startActivity(browserIntent);
            return true;
        }
        //UPLOAD
        if (id == R.id.action_upload) {
            Intent intent = new Intent();
            intent.setType("video/*");
            intent.setAction(Intent.ACTION_GET_CONTENT);
            // Request code 1 brings the picked video back through onActivityResult.
            startActivityForResult(Intent.createChooser(intent, "Select Video Status"), 1);
            return true;
        }
        //SEARCH BUTTON
        if (id == R.id.action_search) {
            Intent search_v = new Intent(this, Search_Videos.class);
            startActivity(search_v);
            return true;
        }
        //Settings BUTTON
        if (id == R.id.action_settings) {
            Intent settings_v = new Intent(this, com.allania.video.status.Settings.class);
            startActivity(settings_v);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        int PermissionCount = 0;
        // Only one permission is requested, so a single granted entry means that permission was
        // granted.
        for (int grantResult : grantResults) {
            if (grantResult == PackageManager.PERMISSION_GRANTED) {
                PermissionCount++;
            }
        }
        // One grant is enough. On denial the permission is asked for again at once, unless the
        // user chose not to be asked again, with a toast saying why.
        if (PermissionCount >= 1) {
            initDownloadCache();
        } else {
            // Permission Denied
            if (shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE))
                checkStoragePermission();
            Toast.makeText(MainActivity.this, "Permission need for Download videos", Toast.LENGTH_LONG)
                    .show();
        }

    }

    @Override
    public void onUserLeaveHint() {
        super.onUserLeaveHint();
        Log.d(logTag, "home key clicked");
    }

    private class LOAD_DD_AD extends AsyncTask<String, Void, Void> {

        @Override
        public void onPreExecute() {
        }

        @Override
        public void onPostExecute(final Void result) {
            // Runs on the main thread after doInBackground. An image URL shorter than 14
            // characters, including the empty default, is treated as no ad.
            if (adImageUrl.length() >= 14) {
                // Prefetch the exit ad image without showing it
                RequestCreator imageRequest = Picasso.get().load(adImageUrl);
                long startTime = System.nanoTime();
                // These steps follow Picasso's RequestCreator.fetch: deferred (fit) requests are
                // refused, a request with no image URI does nothing, priority falls back to LOW,
                // and a memory-cache hit only logs.
                if (imageRequest.deferred) {
                    throw new IllegalStateException("Fit cannot be used with fetch.");
                }
                if (imageRequest.data.hasImage()) {
                    if (imageRequest.data.priority == null) {
                        imageRequest.data.priority(Picasso.Priority.LOW);
                    }
                    Request request = imageRequest.createRequest(startTime);
                    String requestKey = Utils.createKey(request, new StringBuilder());
                    if (MemoryPolicy.shouldReadFromMemoryCache(imageRequest.memoryPolicy) && imageRequest.picasso.quickMemoryCacheCheck(requestKey) != null) {
                        if (imageRequest.picasso.loggingEnabled) {
                            Utils.log("Main", "completed", request.plainId(), UrlBuilder.builder("from ").append(Picasso.LoadedFrom.MEMORY).toString());
                        }
                    } else {
                        // On a cache miss, a FetchAction with no callback is queued, so the image
                        // is downloaded into Picasso's caches without any target view.
                        FetchAction fetchAction = new FetchAction(imageRequest.picasso, request, imageRequest.memoryPolicy, imageRequest.networkPolicy, imageRequest.tag, requestKey, null);
                        imageRequest.picasso.submit(fetchAction);
                    }
                }
            }
        }

        @Override
        public Void doInBackground(String... params) {
            // Reads the whole response, adding a line break after each line, then splits on
            // commas. For example, the text Hi,u,img plus its break gives three parts, and the
            // break stays at the end of the image field. Any other part count leaves all three
            // fields unchanged, and so does any network or read error, which is swallowed.
            String CODE = "";
            try {
                StringBuffer chaine = new StringBuffer();
                URL url = new URL(adConfigUrl);
                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                BufferedReader in = new BufferedReader(
                        new InputStreamReader(urlConnection.getInputStream(), "UTF-8"));
                String line;
                while ((line = in.readLine()) != null) {
                    CODE += line + "\n";
                }
                in.close();
                urlConnection.disconnect();
                String[] tmp = CODE.split(",");
                if (tmp.length == 3) {
                    adText = tmp[0];
                    adDialogUrl = tmp[1];
                    adImageUrl = tmp[2];
                }
            } catch (Exception e) {
            }
            return null;
        }
    }

    /**
     * Waits eight seconds on a pool thread, then shows the toast from the main thread; its
     * arguments are not read.
     */
    private class UPLOAD extends AsyncTask<String, Void, Void> {

        @Override
        public void onPreExecute() {
        }

        @Override
        public void onPostExecute(final Void result) {
            Toast.makeText(MainActivity.this, "Status video will be validated soon...", Toast.LENGTH_LONG)
                    .show();
        }

        @Override
        public Void doInBackground(String... params) {
            try {
                Thread.sleep(8000);
            } catch (Exception e) {
            }
            return null;
        }
    }
}
