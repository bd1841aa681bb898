// Stand-in for AndroidVideoCache's TotalSizeLruDiskUsage (obfuscated d.a.a.a.h_2); the app builds one and drops it.
package com.danikula.videocache.file;

public class TotalSizeLruDiskUsage {
    private final long maxSize;

    public TotalSizeLruDiskUsage(long maxSize) {
        this.maxSize = maxSize;
    }
}
