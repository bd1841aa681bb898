// Stand-in for AndroidVideoCache's Config: where and how the proxy caches.
package com.danikula.videocache;

import java.io.File;
import com.danikula.videocache.file.Md5FileNameGenerator;
import com.danikula.videocache.file.TotalCountLruDiskUsage;
import com.danikula.videocache.sourcestorage.DatabaseSourceInfoStorage;

public class Config {
    final File cacheRoot;
    final Md5FileNameGenerator fileNames;
    final TotalCountLruDiskUsage diskUsage;
    final DatabaseSourceInfoStorage sourceInfo;

    public Config(File cacheRoot, Md5FileNameGenerator fileNames, TotalCountLruDiskUsage diskUsage, DatabaseSourceInfoStorage sourceInfo) {
        this.cacheRoot = cacheRoot;
        this.fileNames = fileNames;
        this.diskUsage = diskUsage;
        this.sourceInfo = sourceInfo;
    }
}
