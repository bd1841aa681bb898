// Stand-in for AndroidVideoCache's TotalSizeLruDiskUsage (obfuscated d.a.a.a.h_2); the app builds one and drops it.
package d.a.a.a;

public class h_2 {
    private final long maxSize;

    public h_2(long maxSize) {
        this.maxSize = maxSize;
    }
}
