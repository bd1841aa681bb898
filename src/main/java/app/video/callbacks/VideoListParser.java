/*
 * parseVideos walks the XML with a pull parser and keeps the latest text event in currentText. At
 * each known end tag it copies that text into the current item's field, and at each closing video
 * tag it decides whether the item joins the results. One VideoItem is reused until the next
 * opening video tag. Fields read outside any video element land on the item created at the start,
 * or on the last one opened.
 */
package app.video.callbacks;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Turns an XML list of video elements into VideoItem objects, keeping only entries that pass the
 * image URL checks in the end-tag branch.
 */
public class VideoListParser {
    
    /**
     * Holds the most recent text event and is not cleared between elements or calls. An element
     * with no text, such as <title/>, therefore takes whatever text came before it.
     */
    public String currentText;

    public ArrayList<VideoItem> parseVideos(String xmlData, String blockList, boolean cleared) {
        VideoItem item = new VideoItem();
        ArrayList<VideoItem> results = new ArrayList<>();

        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            // With namespaces on, getName returns the local part, so a prefixed tag still matches
            // the names below.
            factory.setNamespaceAware(true);
            XmlPullParser parser = factory.newPullParser();
            parser.setInput(new StringReader(xmlData));

            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                // getName returns null for text events, but it is read only in the tag branches.
                String tagName = parser.getName();

                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        if (tagName.equalsIgnoreCase("video")) {
                            item = new VideoItem();
                        }
                        break;
                    case XmlPullParser.TEXT:
                        currentText = parser.getText();
                        break;
                    case XmlPullParser.END_TAG:
                        if (tagName.equalsIgnoreCase("video")) {
                            if (item.imageUrl.startsWith("http://")) {
                                if (item.imageUrl.length() >= 20) {
                                    if (item.width <= 0) item.width = 480;

                                    // When cleared is true, the block list is not checked.
                                    // Otherwise an item is skipped if its id is one of the ids in
                                    // blockList, each of which is followed by "-".
                                    if (cleared || !("-" + blockList).contains("-" + item.id + "-")) {
                                        // For example, with blockList 12-34-, id 34 forms -34-,
                                        // which is found in -12-34-, so the item is skipped. Id 3
                                        // forms -3-, which is not found, so it is kept. An empty
                                        // blockList reduces to -, which never contains -id-, so
                                        // nothing is skipped.
                                        results.add(item);
                                    }
                                }
                            }
                        } else if (tagName.equalsIgnoreCase("title")) {
                            item.title = currentText;
                        } else if (tagName.equalsIgnoreCase("id")) {
                            item.id = currentText;
                        } else if (tagName.equalsIgnoreCase("image_ul")) {
                            item.imageUrl = currentText;
                        } else if (tagName.equalsIgnoreCase("video_ul")) {
                            item.videoUrl = currentText;
                        } else if (tagName.equalsIgnoreCase("im_height")) {
                            try {
                                // A value that is not an integer after trimming leaves the field
                                // unchanged, which on a new item is 0.
                                item.height = Integer.parseInt(currentText.trim());
                            } catch (Exception e) {
                            }
                        } else if (tagName.equalsIgnoreCase("im_width")) {
                            try {
                                item.width = Integer.parseInt(currentText.trim());
                            } catch (Exception e) {
                            }
                        } else if (tagName.equalsIgnoreCase("REFID")) {
                            item.refId = currentText;
                        } else if (tagName.equalsIgnoreCase("date")) {
                            String date = currentText;
                        }
                        break;
                }
                eventType = parser.next();
            }

        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return results;
    }
}
