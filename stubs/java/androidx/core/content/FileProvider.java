// Stand-in for androidx.core.content.FileProvider.
package androidx.core.content;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.webkit.MimeTypeMap;

import java.io.File;

/** Names files under one fixed root, external storage: content://authority/external/relative/path. */
public class FileProvider extends ContentProvider {
    public FileProvider() {
    }

    /**
     * Refuses no file and uses no XML path config. AndroidX reads the provider's configured paths
     * and throws IllegalArgumentException for a file outside them.
     */
    public static Uri getUriForFile(Context context, String authority, File file) {
        // The parent of the public Downloads folder: external storage on a device, and also under Robolectric.
        String root = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
                .getParentFile().getAbsolutePath() + "/";
        String path = file.getAbsolutePath();
        Uri.Builder uri = new Uri.Builder().scheme("content").authority(authority);
        if (path.startsWith(root)) {
            uri.appendPath("external");
            path = path.substring(root.length());
        } else {
            uri.appendPath("root");
        }
        for (String segment : path.split("/")) {
            if (!segment.isEmpty()) {
                uri.appendPath(segment);
            }
        }
        return uri.build();
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public String getType(Uri uri) {
        String name = uri.getLastPathSegment();
        int dot = name == null ? -1 : name.lastIndexOf('.');
        String type = dot < 0 ? null
                : MimeTypeMap.getSingleton().getMimeTypeFromExtension(name.substring(dot + 1).toLowerCase());
        return type != null ? type : "application/octet-stream";
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Null here, whereas AndroidX returns a cursor with the file's display name and size.
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("No external inserts");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("No external deletes");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("No external updates");
    }
}
