// Stand-in for AndroidVideoCache's TotalCountLruDiskUsage.
package com.danikula.videocache.file;

import java.io.File;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class TotalCountLruDiskUsage {
    private final int maxCount;

    public TotalCountLruDiskUsage(int maxCount) {
        // A zero or negative count is accepted here, unlike AndroidVideoCache, which throws
        // IllegalArgumentException.
        this.maxCount = maxCount;
    }

    /** Deletes the least recently used complete files (not *.download) until at most maxCount stay. */
    public void trim(File dir) {
        List<File> files = new ArrayList<>();
        File[] all = dir.listFiles();
        if (all != null) {
            for (File f : all) if (f.isFile() && !f.getName().endsWith(".download")) files.add(f);
        }
        files.sort(Comparator.comparingLong(File::lastModified));
        for (int i = 0; i < files.size() - maxCount; i++) files.get(i).delete();
    }
}
