package app.video.callbacks;

/**
 * One video of the feeds, dubs, search and category lists, as VideoListParser fills it.
 */
public class VideoItem {
    public String id = "";
    public String title = "";
    public String imageUrl = "";
    public String videoUrl = "";
    // Never parsed; it only travels in the extra "FULLNAME".
    public String fullName = "";
    public String refId = "";
    public int height;
    public int width;
}
