// Stand-in for com.squareup.picasso.MemoryPolicy.
package com.squareup.picasso;

public final class MemoryPolicy {
    private MemoryPolicy() {
    }

    /** NO_CACHE is bit 1. */
    public static boolean shouldReadFromMemoryCache(int memoryPolicy) {
        return (memoryPolicy & 1) == 0;
    }
}
