// Stand-in for AndroidVideoCache's Config (obfuscated d.a.a.c_2): where and how the proxy caches.
package com.danikula.videocache;

import java.io.File;

public class Config {
    final File cacheRoot;
    final com.danikula.videocache.file.Md5FileNameGenerator fileNames;
    final com.danikula.videocache.file.TotalCountLruDiskUsage diskUsage;
    final com.danikula.videocache.sourcestorage.DatabaseSourceInfoStorage sourceInfo;

    public Config(File cacheRoot, com.danikula.videocache.file.Md5FileNameGenerator fileNames, com.danikula.videocache.file.TotalCountLruDiskUsage diskUsage, com.danikula.videocache.sourcestorage.DatabaseSourceInfoStorage sourceInfo) {
        this.cacheRoot = cacheRoot;
        this.fileNames = fileNames;
        this.diskUsage = diskUsage;
        this.sourceInfo = sourceInfo;
    }
}
