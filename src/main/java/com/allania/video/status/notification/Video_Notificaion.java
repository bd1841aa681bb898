/*
 * Shows one video or image item from the launching intent's extras ("image", "video", "title") in
 * a single-page ViewPager. It lets the user download the video through the system DownloadManager
 * into public Downloads as <fileBaseName>.mp4, or share it, downloading first when the file is
 * absent. The static videoList and fileBaseName are shared with the nested PlaceholderFragment,
 * which plays the video or shows the image and can render its layout to a JPEG. A started download
 * opens a non-cancelable progress dialog with a polling thread. checkDownloadStatus later reads
 * downloadId once to report the download or cancel it.
 */
package com.allania.video.status.notification;

import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.viewpager.widget.ViewPager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.core.app.ActivityCompat;
import androidx.core.app.ShareCompat;

import com.allania.video.status.MainActivity;
import com.allania.video.status.Play_Video_Auto;
import com.allania.video.status.R;

import com.squareup.picasso.Picasso;

import app.video.callbacks.AppUtils;
import app.video.callbacks.VideoItem;
import app.video.notification.DismissClickListener;
import app.video.notification.DownloadPollRunnable;
import app.video.notification.DownloadClickListener;
import app.video.notification.ShareClickListener;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import cn.jzvd.Jzvd;

public class Video_Notificaion extends AppCompatActivity {

    /**
     * Static so the nested fragment can read entries by the position in its arguments; onCreate
     * replaces it with a new list holding at most one item.
     */
    public static ArrayList<VideoItem> videoList;

    public SectionsPagerAdapter sectionsPagerAdapter;
    public ImageView downloadButton;
    public ImageView shareButton;
    public ViewPager viewPager;

    public Fragment placeholderFragment;
    /**
     * Static so the fragment builds its .jpg path from the same name; onCreate sets it to whole
     * seconds since the epoch, so a reading of 12345678 ms gives 12345.mp4 and 12345.jpg.
     */
    public static String fileBaseName = "tmp";

    /**
     * Set by requestDownload and share just before they start work, recording which action
     * triggered it.
     */
    public OPERACTION operation;
    public File outputFile;
    public Dialog progressDialog;

    public TextView percentageText;
    public Button cancelButton;
    /**
     * Id returned by enqueue; checkDownloadStatus acts only while it is above zero and resets it
     * to 0, so each download is inspected once.
     */
    public long downloadId;
    public DownloadManager downloadManager;


    /**
     * Returns without enqueuing when storage permission is missing (a request is fired instead) or
     * the target .mp4 already exists; pageIndex indexes videoList, which holds a single item at 0.
     */
    public void startDownload(int pageIndex){
        if(!checkStoragePermission()) return;

        // The interstitial is shown only when AppUtils.shouldShowAd agrees and MainActivity holds
        // one; the download steps below run regardless.
        if(AppUtils.shouldShowAd(this)) {
            if (MainActivity.interstitialAd != null)
                MainActivity.interstitialAd.delegate.show();
        }
            // Builds the same path that setDestinationInExternalPublicDir uses below, so the
            // existence check tests the very file the download would write.
            outputFile = new File(Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_DOWNLOADS) + "/" +fileBaseName  + ".mp4");

            if(outputFile.exists())
            {
                Toast.makeText(Video_Notificaion.this,"This Video Already Downloaded",Toast.LENGTH_SHORT).show();
                return;


            }



        // The stored URL goes through AppUtils.toUri and back to a string before the request is
        // built.
        Uri uri = Uri.parse(AppUtils.toUri(videoList.get(pageIndex).videoUrl).toString());
        DownloadManager.Request request = new DownloadManager.Request(uri);
        request.setDescription(videoList.get(pageIndex).title+".mp4");
        request.setTitle(videoList.get(pageIndex).title+".mp4");
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS,fileBaseName +".mp4");
        request.allowScanningByMediaScanner();
        downloadManager = (DownloadManager)getSystemService(Context.DOWNLOAD_SERVICE);
        // enqueue returns at once while the system service does the transfer; the id is kept for
        // the later status query and removal.
        downloadId = downloadManager.enqueue(request);

        // Shown only after a successful enqueue, so downloadId and downloadManager are set before
        // the polling thread starts.
        showProgressDialog();

    }
    /**
     * Does nothing if the .mp4 is absent; any exception, such as no activity for the fixed target
     * package, is swallowed.
     */
    public void shareVideo(){
        try {
            if(!outputFile.exists()) return;
            
            Uri uri = Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP ? FileProvider.getUriForFile(Video_Notificaion.this,  this.getPackageName() + ".fileprovider",outputFile) : Uri.fromFile(outputFile);

            ShareCompat.IntentBuilder builder = new ShareCompat.IntentBuilder(this);
            builder.setText("\n" + getString(R.string.promo_text));
            builder.setHtmlText("\n" + getString(R.string.promo_text));
            builder.setStream(uri);
            builder.mIntent.setType("video/*");
            // Limits the share intent to one fixed package instead of offering a chooser.
            Intent shareIntent = builder.getIntent().setPackage("com.whatsapp");
            startActivity(shareIntent);

        }
        catch(Exception e){ }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_display);
        try {
            // Integer division drops milliseconds, so two launches within the same second get the
            // same name.
            fileBaseName = Long.valueOf(System.currentTimeMillis() / 1000L).toString();
        }
        catch(Exception ignored){}
        Toast.makeText(Video_Notificaion.this, "Loading...", Toast.LENGTH_LONG).show();
        videoList = new ArrayList<>();
        ImageView imageView = findViewById(R.id.image_view);
        downloadButton = findViewById(R.id.download_button);
        shareButton = findViewById(R.id.share_button);
        viewPager = findViewById(R.id.view_pager);
        // Missing keys fall back to empty strings through the getString defaults, so later length
        // checks see "" rather than null.
        if (getIntent() != null) {
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                String img_url = bundle.getString("image", "");
                String vid_url = bundle.getString("video", "");
                String title = bundle.getString("title", "");
                VideoItem videoItem = new VideoItem();
                videoItem.imageUrl = img_url;
                videoItem.videoUrl = vid_url;
                videoItem.title = title;
                videoList.add(videoItem);
            }

        }

        String url;

        // Index 0 is read unconditionally, relying on the extras branch above having added the
        // entry.
        url = videoList.get(0).imageUrl;

        // The fragment is created once here and the adapter returns this instance for its only
        // page.
        Fragment fragment = new PlaceholderFragment();
        Bundle args = new Bundle();
        args.putString(PlaceholderFragment.ARG_SECTION_NUMBER, url);
        args.putInt(PlaceholderFragment.ARG_SECTION_NUMBER_POS, 0);
        fragment.setArguments(args);
        placeholderFragment = fragment;
        sectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(sectionsPagerAdapter);


        downloadButton.setOnClickListener(new DownloadClickListener(this));
        shareButton.setOnClickListener(new ShareClickListener(this));
    }

    /**
     * The download count is incremented even when startDownload later returns early.
     */
    public void requestDownload(int selectedItemPosition){
        AppUtils.incrementDownloadCount(Video_Notificaion.this);
        operation = OPERACTION.DOWNLOAD;
        startDownload(selectedItemPosition);
    }
    /**
     * If the .mp4 from this launch's fileBaseName exists it is shared at once; otherwise a
     * download starts instead of sharing.
     */
    public void share(int selectedItemPosition){
        AppUtils.incrementShareCount(Video_Notificaion.this);
        operation = OPERACTION.SHARE;
        outputFile = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DOWNLOADS) + "/" +fileBaseName  + ".mp4");

        if(outputFile.exists())
            shareVideo();
        else
            startDownload(selectedItemPosition);
    }
    /**
     * Always reports one page and returns the same placeholderFragment instance for it.
     */
    public class SectionsPagerAdapter extends FragmentPagerAdapter {

        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return placeholderFragment;
        }

        @Override
        public int getCount() {
            return 1;
        }
    }

    public enum OPERACTION{SHARE, DOWNLOAD}

    /**
     * Renders the videoList entry at the position stored under ARG_SECTION_NUMBER_POS, choosing
     * between the image view and the video player.
     */
    public static class PlaceholderFragment extends Fragment {
        private static final String ARG_SECTION_NUMBER = "section_number";
        private static final String ARG_SECTION_NUMBER_POS = "section_number_pos";
        public ImageView imageView;
        public RelativeLayout shareLayout;
        public TextView titleText;
        public Play_Video_Auto videoPlayer;

        public PlaceholderFragment() {
        }

        @Override
        public void onDestroyView() {
            // Sets the flag Fragment checks after lifecycle callbacks without running the
            // superclass body, then releases every Jzvd player so playback stops with the view.
            mCalled = true;
            Jzvd.releaseAllVideos();
        }

        @Override
        public void onPause() {
            mCalled = true;
        }

        @Override
        public void onStop() {
            mCalled = true;
        }
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            final View rootView = inflater.inflate(R.layout.video_play_pager_notification, container, false);
            videoPlayer = rootView.findViewById(R.id.player);
            titleText = rootView.findViewById(R.id.text);
            imageView = rootView.findViewById(R.id.image_view);
            shareLayout = rootView.findViewById(R.id.image_share);
            // The image is loaded only for a non-empty URL starting with "http"; other values
            // leave the default visibilities.
            if( videoList.get(mArguments.getInt(ARG_SECTION_NUMBER_POS)).imageUrl.length()>0) {
                if(videoList.get(mArguments.getInt(ARG_SECTION_NUMBER_POS)).imageUrl.startsWith("http")) {
                    Picasso.get().load(AppUtils.toUri(videoList.get(mArguments.getInt(ARG_SECTION_NUMBER_POS)).imageUrl).toString()).into(imageView, null);
                    imageView.setVisibility(View.VISIBLE);
                    videoPlayer.setVisibility(View.GONE);
                }
            }
            titleText.setText(""+videoList.get(mArguments.getInt(ARG_SECTION_NUMBER_POS)).title);
            // A video URL longer than 10 characters wins over the image: the image is hidden and
            // the player shown, so "" keeps any loaded image.
            if( videoList.get(mArguments.getInt(ARG_SECTION_NUMBER_POS)).videoUrl.length()>10) {

                imageView.setVisibility(View.GONE);
                videoPlayer.setVisibility(View.VISIBLE);
                // Playback goes through the proxy URL from MainActivity.requestQueue instead of
                // the raw video URL.
                Uri vid_uri = Uri.parse(MainActivity.requestQueue.getProxyUrl(AppUtils.toUri(videoList.get(mArguments.getInt(ARG_SECTION_NUMBER_POS)).videoUrl).toString()));
                // The static flag is set before setUp, marking Jzvd's Wi-Fi tip dialog as already
                // shown.
                Jzvd.WIFI_TIP_DIALOG_SHOWED = true;
                videoPlayer.setUp(vid_uri.toString(), "", Jzvd.SCREEN_WINDOW_NORMAL);
                videoPlayer.startButton.performClick();
                videoPlayer.startVideo();
            }




            return rootView;
        }




        public static void shareImageOf(PlaceholderFragment fragment) {
            fragment.shareImage();
        }

        /**
         * Renders shareLayout to a JPEG at quality 95 in Downloads/<fileBaseName>.jpg; a layout
         * not yet measured has zero size, createBitmap then throws and the catch silently ends it.
         */
        public static void saveImage(PlaceholderFragment fragment) {
            AppUtils.incrementDownloadCount(fragment.getContext());
            FileOutputStream fileOutputStream = null;
            try {
                Bitmap b = Bitmap.createBitmap(fragment.shareLayout.getWidth(), fragment.shareLayout.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas c = new Canvas(b);
                // Background is drawn first, or white when there is none, so transparent areas
                // don't come out black in the alpha-less JPEG.
                Drawable bgDrawable = fragment.shareLayout.getBackground();
                if (bgDrawable != null) {
                    bgDrawable.draw(c);
                } else {
                    c.drawColor(Color.WHITE);
                }
                fragment.shareLayout.draw(c);


                File file = new File(Environment.getExternalStoragePublicDirectory(
                        Environment.DIRECTORY_DOWNLOADS) + "/" + fileBaseName + ".jpg" );

                fileOutputStream = new FileOutputStream(file);

                b.compress(Bitmap.CompressFormat.JPEG, 95, fileOutputStream);


                fileOutputStream.flush();

                fileOutputStream.close();
                // The media-scan broadcast makes the new image visible to gallery apps before the
                // toast confirms it.
                if(file.exists()){
                    Uri contentUri = Uri.fromFile(file);
                    Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, contentUri);
                    fragment.getContext().sendBroadcast(mediaScanIntent);
                    Toast.makeText(fragment.getContext(), fragment.getContext().getString(R.string.downloaded), Toast.LENGTH_SHORT).show();

                }

            } catch (Exception ex) {

            }
        }



        /**
         * Writes the same file as saveImage, overwriting it, then shares it with the entry's title
         * plus the promo text.
         */
        public final void shareImage() {
            AppUtils.incrementShareCount(getContext());
            FileOutputStream fileOutputStream = null;
            try {
                Bitmap bitmap = Bitmap.createBitmap(shareLayout.getWidth(), shareLayout.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas c = new Canvas(bitmap);
                Drawable bgDrawable = shareLayout.getBackground();
                if (bgDrawable != null) {
                    bgDrawable.draw(c);
                } else {
                    c.drawColor(Color.WHITE);
                }
                shareLayout.draw(c);


                File file = new File(Environment.getExternalStoragePublicDirectory(
                        Environment.DIRECTORY_DOWNLOADS) + "/" + fileBaseName + ".jpg" );

                fileOutputStream = new FileOutputStream(file);

                bitmap.compress(Bitmap.CompressFormat.JPEG, 95, fileOutputStream);


                fileOutputStream.flush();

                fileOutputStream.close();
                if(file.exists()){
                    Uri contentUri = Uri.fromFile(file);
                    Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, contentUri);
                    getContext().sendBroadcast(mediaScanIntent);

                    Uri uri = Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP ? FileProvider.getUriForFile(getContext(),  getContext().getPackageName() + ".fileprovider",file) : Uri.fromFile(file);

                    ShareCompat.IntentBuilder builder = new ShareCompat.IntentBuilder(getActivity());
                    builder.setText(videoList.get(mArguments.getInt(ARG_SECTION_NUMBER_POS)).title + "\n\n" + getResources().getString(R.string.promo_text));
                    builder.setHtmlText(videoList.get(mArguments.getInt(ARG_SECTION_NUMBER_POS)).title + "\n" + getResources().getString(R.string.promo_text));
                    builder.setStream(uri);
                    builder.mIntent.setType("image/*");
                    Intent shareIntent = builder.getIntent().setPackage("com.whatsapp");
                    startActivity(shareIntent);
                }

            } catch (Exception ex) {

            }


        }



    }
    /**
     * Successful downloads only get a toast, running or paused ones are removed from
     * DownloadManager, and other statuses just close the cursor.
     */
    public void checkDownloadStatus(){
        if(downloadId > 0){
            long id = downloadId;
            // The id is cleared before querying, so a second call does nothing until another
            // download is enqueued.
            downloadId = 0;
            DownloadManager.Query query = new DownloadManager.Query();
            query.setFilterById(id);
            Cursor cursor = downloadManager.query(query);
            cursor.moveToFirst();
            if(cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS))==DownloadManager.STATUS_SUCCESSFUL){
                Toast.makeText(Video_Notificaion.this, "Sry Video Downloaded", Toast.LENGTH_SHORT).show();
            }
            else if(cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS))==DownloadManager.STATUS_RUNNING || cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS))==DownloadManager.STATUS_PAUSED  ){
                DownloadManager manager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
                manager.remove(id);
                Toast.makeText(Video_Notificaion.this, "Video Download Canceled", Toast.LENGTH_SHORT).show();
            }
            cursor.close();
        }
    }

    /**
     * Requests WRITE_EXTERNAL_STORAGE with request code 1 and returns false at once, so the user
     * must trigger the action again after granting.
     */
    public boolean checkStoragePermission(){
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){
            if (checkSelfPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                return true;
            } else {
                ActivityCompat.requestPermissions(this,
                        new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        1);
                return false;
            }
        }
        else { //permission is automatically granted on sdk<23 upon installation
           return true;
        }
    }
    /**
     * The dialog ignores back and outside touches, leaving its decline button as the only way out;
     * its views are kept in fields on the activity.
     */
    public void showProgressDialog() {
        progressDialog = new Dialog(this);
        progressDialog.setContentView(R.layout.custom_dialog_progress);
        progressDialog.setTitle("Downloading");
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        percentageText = progressDialog.findViewById(R.id.download_percentage);
        cancelButton = progressDialog.findViewById(R.id.declineButton);
        cancelButton.setOnClickListener(new DismissClickListener(this));
        progressDialog.show();
        // The polling runnable receives this activity and runs off the UI thread.
        Thread pollThread = new Thread(new DownloadPollRunnable(this));
        pollThread.start();

    }
}
