/*
 * Renders MainActivity once its first rows and a thumbnail arrive, and reports the result as
 * printed text and a PNG, without asserting anything. The qualifiers fix a 360 by 640 dp screen at
 * xhdpi, twice mdpi, so the image is 720 by 1280 pixels on every run.
 */
package com.allania.video.status;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.util.List;

/**
 * Starts the app in its host: MainActivity under Robolectric against the stand-in server. Prints
 * what the first screen shows and saves it to target/screen.png. Run with -Dtest=StartApp.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        MainActivity main = Host.launchMain();
        View root = Host.root(main);
        Host.waitUntil(() -> Host.texts(root.findViewById(R.id.view_pager), R.id.txt).size() > 0);
        ImageView thumbnail = root.findViewById(R.id.view_pager).findViewById(R.id.img);
        // Waiting for a drawable keeps the screenshot from showing empty thumbnails.
        Host.waitUntil(() -> thumbnail.getDrawable() != null);
        System.out.println("Tabs: " + Host.texts(root.findViewById(R.id.tabs), 0));
        List<String> rows = Host.texts(root.findViewById(R.id.view_pager), R.id.txt);
        System.out.println("Videos rows:");
        for (String row : rows) System.out.println("  " + row);
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        // Draws the view tree into the bitmap at the root's laid-out size.
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            // PNG is lossless, so the quality argument has no effect; the target directory must
            // already exist for the stream to open.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/screen.png");
    }
}
