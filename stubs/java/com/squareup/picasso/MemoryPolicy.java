// Stand-in for com.squareup.picasso.MemoryPolicy (d.c.a.z).
package com.squareup.picasso;

public final class MemoryPolicy {
    private MemoryPolicy() {
    }

    /** shouldReadFromMemoryCache: NO_CACHE is bit 1. */
    public static boolean shouldReadFromMemoryCache(int memoryPolicy) {
        return (memoryPolicy & 1) == 0;
    }
}
