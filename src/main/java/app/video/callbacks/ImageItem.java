/*
 * Plain data holder; the strings start empty except height and width, which start null, and both
 * int sizes start at zero.
 */
package app.video.callbacks;

/**
 * One row of the Images tab; imgWidth and imgHeight are the image's size in pixels.
 */
public class ImageItem {
    public String imageUrl = "";
    public String height;
    public String id = "";
    public int imgWidth;
    public String title = "";
    public int imgHeight;
    public String width;
}
