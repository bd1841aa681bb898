// Stand-in for AndroidVideoCache's SourceInfoStorage: kept in memory.
package com.danikula.videocache.sourcestorage;

import android.content.Context;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DatabaseSourceInfoStorage {
    private final Map<String, String> mimeTypes = new ConcurrentHashMap<>();

    /**
     * Context is ignored; entries live in memory, unlike the library's SQLite.
     */
    public DatabaseSourceInfoStorage(Context context) {
    }

    public void put(String url, String mime) {
        if (mime != null) mimeTypes.put(url, mime);
    }

    public String mime(String url) {
        return mimeTypes.get(url);
    }
}
