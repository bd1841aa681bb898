// Stand-in for AndroidVideoCache's TotalSizeLruDiskUsage; the app builds one and drops it.
package com.danikula.videocache.file;

public class TotalSizeLruDiskUsage {
    private final long maxSize;

    public TotalSizeLruDiskUsage(long maxSize) {
        // Non-positive sizes are accepted; the library throws.
        this.maxSize = maxSize;
    }
}
