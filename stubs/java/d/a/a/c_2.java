// Stand-in for AndroidVideoCache's Config (obfuscated d.a.a.c_2): where and how the proxy caches.
package d.a.a;

import java.io.File;

public class c_2 {
    final File cacheRoot;
    final d.a.a.a.f_2 fileNames;
    final d.a.a.a.g_2 diskUsage;
    final d.a.a.b.a_2 sourceInfo;

    public c_2(File cacheRoot, d.a.a.a.f_2 fileNames, d.a.a.a.g_2 diskUsage, d.a.a.b.a_2 sourceInfo) {
        this.cacheRoot = cacheRoot;
        this.fileNames = fileNames;
        this.diskUsage = diskUsage;
        this.sourceInfo = sourceInfo;
    }
}
