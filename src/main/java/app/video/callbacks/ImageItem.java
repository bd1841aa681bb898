package app.video.callbacks;

/**
 * Here imageUrl and videoUrl are ints. In VideoItem the parser stores them as strings.
 */
public class ImageItem {
    public String fullName = "";
    public String height;
    public String id = "";
    public int imageUrl;
    public String title = "";
    public int videoUrl;
    public String width;
}
