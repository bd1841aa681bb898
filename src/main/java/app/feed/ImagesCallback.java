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

    public ImagesCallback(ImagesFragment fragment2) {
        fragment = fragment2;
    }

    @Override
    public void onFailure(Call call, IOException iOException) {
        call.cancel();
        if (fragment.getActivity() != null) {
            fragment.getActivity().runOnUiThread(new ImagesRetryRunnable(this));
        }
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        // A success resets the failure count.
        this.fragment.retryCount = 0;


        String currentVisited_ids = AppUtils.getVisitedValue(this.fragment.getContext(), "IMAGE");

        // from page 15 on, visited items are no longer skipped
        boolean pass25  = false;

        if (this.fragment.page >= 15){
            pass25 = true;
        }

        // The page number is read here, so a scroll that advances page during parsing affects only
        // later requests.
        ArrayList<ImageItem> items = new ArrayList();
        String body = response.body().string();
        ImageItem videoItem = new ImageItem();
        try {
            XmlPullParserFactory newInstance = XmlPullParserFactory.newInstance();
            newInstance.setNamespaceAware(true);
            XmlPullParser newPullParser = newInstance.newPullParser();
            newPullParser.setInput(new StringReader(body));
            // Event codes follow XmlPullParser: 1 END_DOCUMENT, 2 START_TAG, 3 END_TAG, 4 TEXT.
            int eventType = newPullParser.getEventType();
            // Holds the latest text and is copied into a field at the matching end tag. It is
            // cleared at each start tag, so an element with no text gives "".
            String str = null;
            while (true) {
                if (eventType == 1) {
                    break;
                }
                // getName is read for every event, but it is only used for tag events.
                String name = newPullParser.getName();
                if (eventType == 2) {
                    str = "";
                }
                if (eventType != 2) {
                    if (eventType != 3) {
                        if (eventType == 4) {
                            str = newPullParser.getText();
                        }
                    } else if (name.equalsIgnoreCase("ITEM")) {
                        // For example, nextInt 1000 bounds nextInt2 between 200 and 900.
                        int nextInt = AppUtils.randomInRange(400, 6000);
                        int nextInt2 = AppUtils.randomInRange(200, nextInt - 100);
                        videoItem.height = AppUtils.formatCount(nextInt);
                        videoItem.width = AppUtils.formatCount(nextInt2);
                        // Each visited id is followed by "-", so only a whole id matches.
                        if (pass25 == true || !("-" + currentVisited_ids).contains("-" + videoItem.id + "-")) {
                            items.add(videoItem);
                        }

                    } else if (name.equalsIgnoreCase("id")) {
                        // Both "id" and "date" write id, and whichever closes later wins.
                        videoItem.id = str;
                    } else if (name.equalsIgnoreCase("tag")) {
                        videoItem.title = str;
                    } else if (name.equalsIgnoreCase("image_ul")) {
                        videoItem.fullName = str;
                    } else {
                        if (!name.equalsIgnoreCase("video_ul")) {
                            if (name.equalsIgnoreCase("date")) {
                                videoItem.id = str;
                            } else if (name.equalsIgnoreCase("img_height")) {
                                // Missing or unparseable text, including null, falls back to 480
                                // for img_height and 620 for img_width.
                                try {
                                    videoItem.videoUrl = Integer.parseInt(str.trim());
                                } catch (Exception e) {
                                    videoItem.videoUrl = 480;
                                }
                            } else if (name.equalsIgnoreCase("img_width")) {
                                try {
                                    videoItem.imageUrl = Integer.parseInt(str.trim());
                                } catch (Exception e2) {
                                    videoItem.imageUrl = 620;
                                }
                            }

                        }
                    }
                } else if (name.equalsIgnoreCase("ITEM")) {
                    // A fresh item at each ITEM start keeps added items from sharing one object.
                    videoItem = new ImageItem();
                }
                eventType = newPullParser.next();
            }
        } catch (XmlPullParserException e3) {
            e3.printStackTrace();
        } catch (IOException e4) {
            e4.printStackTrace();
        }


        if (this.fragment.getActivity() != null) {
            this.fragment.getActivity().runOnUiThread(new ImagesResultRunnable(this, items));
        }
    }
}
