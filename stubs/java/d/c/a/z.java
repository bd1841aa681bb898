// Stand-in for com.squareup.picasso.MemoryPolicy (d.c.a.z).
package d.c.a;

public final class z {
    private z() {
    }

    /** shouldReadFromMemoryCache: NO_CACHE is bit 1. */
    public static boolean a(int memoryPolicy) {
        return (memoryPolicy & 1) == 0;
    }
}
