/*
 * Stands in for Robolectric's DownloadManager shadow in the tests that register it. Enqueue, query
 * and report all lock ShadowDownloadManager.class, so a report from the test thread never
 * interleaves with a read from the app's polling.
 */
package com.allania.video.status;

import android.app.DownloadManager;
import android.database.Cursor;
import android.database.MatrixCursor;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDownloadManager;

/**
 * Robolectric's DownloadManager as a device's reads: ids from 1 (the app takes 0 as no download), and each
 * query a fixed snapshot whose status and byte columns read as int and long. Register with
 * {@code @Config(shadows = SystemDownloads.class)}.
 */
@Implements(DownloadManager.class)
public class SystemDownloads extends ShadowDownloadManager {
    /**
     * The snapshot columns, in the order query adds each row's values.
     */
    private static final String[] COLUMNS = {DownloadManager.COLUMN_ID, DownloadManager.COLUMN_STATUS,
            DownloadManager.COLUMN_TOTAL_SIZE_BYTES, DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR};

    @Implementation
    @Override
    protected long enqueue(DownloadManager.Request request) {
        synchronized (ShadowDownloadManager.class) {
            long id = super.enqueue(request);
            // When the parent hands out 0, that entry is removed and the request is enqueued
            // again, relying on the parent's counter having moved past 0.
            if (id != 0) return id;
            remove(0);
            return super.enqueue(request);
        }
    }

    @Implementation
    @Override
    protected Cursor query(DownloadManager.Query query) {
        synchronized (ShadowDownloadManager.class) {
            Cursor live = super.query(query);
            MatrixCursor rows = new MatrixCursor(COLUMNS);
            // Copies each row with typed getters, so the snapshot keeps its values after report
            // changes the request.
            while (live.moveToNext())
                rows.addRow(new Object[]{live.getLong(live.getColumnIndex(COLUMNS[0])), live.getInt(live.getColumnIndex(COLUMNS[1])),
                        live.getLong(live.getColumnIndex(COLUMNS[2])), live.getLong(live.getColumnIndex(COLUMNS[3]))});
            // The live cursor is closed here; the caller closes only the returned copy.
            live.close();
            return rows;
        }
    }

    /** Sets a request's status and bytes at once, as the system reports them. */
    public static void report(DownloadManager.Request request, int status, long total, long soFar) {
        // All three values change under the query lock, so a query sees a status together with its
        // bytes, e.g. SUCCESSFUL with 1000 of 1000.
        ShadowRequest r = Shadow.extract(request);
        synchronized (ShadowDownloadManager.class) {
            r.setTotalSize(total);
            r.setBytesSoFar(soFar);
            r.setStatus(status);
        }
    }
}
