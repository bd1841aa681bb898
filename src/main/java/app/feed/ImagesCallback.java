/*
 * Turns an images response into ImageItem objects and posts them to the UI thread. onResponse
 * reads the body as XML with a pull parser, starts a new item at each item start tag, fills its
 * fields from the end tags of its children, and keeps it at the item end tag unless its id is in
 * the stored "IMAGE" visited list. A failure instead posts ImagesRetryRunnable, which decides
 * between another request and the try-again layout. Results and retries are dropped when the
 * fragment has no activity.
 */
package app.feed;

import app.video.callbacks.AppUtils;
import app.video.callbacks.ImageItem;

import okhttp3.Response;
import okhttp3.Call;
import okhttp3.Callback;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * When Back End returns Data - Parse it, skip visited items and add them to the List on the UI
 */
public class ImagesCallback implements Callback {
    public final ImagesFragment fragment;

    public ImagesCallback(ImagesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        call.cancel();
        if (fragment.getActivity() != null) {
            fragment.getActivity().runOnUiThread(new ImagesRetryRunnable(this));
        }
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        // Any response, even an empty or unparsable one, ends the current run of failures.
        this.fragment.retryCount = 0;


        String currentVisited_ids = AppUtils.getVisitedValue(this.fragment.getContext(), "IMAGE");

        // from page 15 on, visited items are no longer skipped
        boolean keepVisited  = false;

        // page is advanced by scrolling and by ImagesResultRunnable on empty pages, so a run of
        // pages that are all visited stops filtering once it reaches 15.
        if (this.fragment.page >= 15){
            keepVisited = true;
        }

        ArrayList<ImageItem> items = new ArrayList();
        // Reads the whole body into one string before parsing.
        String body = response.body().string();
        // This object collects fields only until the first item start tag replaces it.
        ImageItem item = new ImageItem();
        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(true);
            XmlPullParser parser = factory.newPullParser();
            parser.setInput(new StringReader(body));
            int eventType = parser.getEventType();
            // Holds the latest text and is copied into a field at the matching end tag. It is
            // cleared at each start tag, so an element with no text gives "".
            String text = null;
            while (true) {
                if (eventType == XmlPullParser.END_DOCUMENT) {
                    break;
                }
                // The name is read only for start and end tags, where it is the tag name; text
                // events do not use it.
                String name = parser.getName();
                if (eventType == XmlPullParser.START_TAG) {
                    text = "";
                }
                if (eventType != XmlPullParser.START_TAG) {
                    if (eventType != XmlPullParser.END_TAG) {
                        if (eventType == XmlPullParser.TEXT) {
                            text = parser.getText();
                        }
                    } else if (name.equalsIgnoreCase("ITEM")) {
                        // For example, largerCount 1000 bounds smallerCount between 200 and 900.
                        int largerCount = AppUtils.randomInRange(400, 6000);
                        int smallerCount = AppUtils.randomInRange(200, largerCount - 100);
                        // These values are random on every parse rather than read from the
                        // response, so the same item gets new values on each load.
                        item.height = AppUtils.formatCount(largerCount);
                        item.width = AppUtils.formatCount(smallerCount);
                        // Each visited id is followed by "-", so only a whole id matches.
                        if (keepVisited == true || !("-" + currentVisited_ids).contains("-" + item.id + "-")) {
                            // Example: visited "12-5-" becomes "-12-5-"; id 5 gives "-5-" and is
                            // skipped, while id 2 gives "-2-", which does not match "-12-", so it
                            // is kept.
                            items.add(item);
                        }

                    } else if (name.equalsIgnoreCase("id")) {
                        item.id = text;
                    } else if (name.equalsIgnoreCase("tag")) {
                        item.title = text;
                    } else if (name.equalsIgnoreCase("image_ul")) {
                        item.imageUrl = text;
                    } else {
                        if (!name.equalsIgnoreCase("video_ul")) {
                            if (name.equalsIgnoreCase("date")) {
                                // date also writes item.id, so whichever of id and date closes
                                // later inside the item wins.
                                item.id = text;
                            } else if (name.equalsIgnoreCase("img_height")) {
                                try {
                                    // An empty element gives "", which fails to parse and falls
                                    // back to 480; the width falls back to 620 in the same way.
                                    item.imgHeight = Integer.parseInt(text.trim());
                                } catch (Exception e) {
                                    item.imgHeight = 480;
                                }
                            } else if (name.equalsIgnoreCase("img_width")) {
                                try {
                                    item.imgWidth = Integer.parseInt(text.trim());
                                } catch (Exception e) {
                                    item.imgWidth = 620;
                                }
                            }

                        }
                    }
                } else if (name.equalsIgnoreCase("ITEM")) {
                    // A fresh object per item keeps the one already added to items from being
                    // overwritten by the next item's tags.
                    item = new ImageItem();
                }
                eventType = parser.next();
            }
        } catch (XmlPullParserException e) {
            // On a parse error the items collected so far are still posted below.
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }


        if (this.fragment.getActivity() != null) {
            this.fragment.getActivity().runOnUiThread(new ImagesResultRunnable(this, items));
        }
    }
}
