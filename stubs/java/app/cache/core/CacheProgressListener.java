// Stand-in for AndroidVideoCache's CacheListener: told how much of a URL's file is cached.
package app.cache.core;

import java.io.File;

public interface CacheProgressListener {
    void onCacheProgress(File cacheFile, String url, int percentsAvailable);
}
