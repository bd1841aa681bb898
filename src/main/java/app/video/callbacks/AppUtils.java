/*
 * Static helpers used across the package: typed get and put wrappers over two SharedPreferences
 * files, capped counters for downloads and shares, a call counter that gates interstitial ads, and
 * string helpers for request parameters, counts, labels and image URLs. The counters written by
 * incrementDownloadCount, incrementShareCount and shouldShowAd are read back through getIntPref,
 * and buildStatsParams turns the first two into query parameters. No state is held in fields.
 * Everything persists in the preference files, so every caller reads the same stored values.
 */
package app.video.callbacks;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaMetadataRetriever;
import android.os.Build;

import helpers.UrlBuilder;

import java.net.URI;
import java.net.URL;
import java.util.Random;

/**
 * Preference and formatting helpers. Counters and flags live in "TAMILDATA" and visited lists in
 * "TAMIL". With a null context, reads return defaults and writes do
 * nothing.
 */
public class AppUtils {

    /**
     * Returns the REFID parameter from the stored REFID string. It substitutes NEW when nothing is
     * stored or the context is null, because getStringPref returns an empty string in both cases.
     */
    public static String getRefIdParam(Context context) {
        String refId = getStringPref("REFID", context);
        return UrlBuilder.concatPair("REFID=", (refId.length() == 0) ? "NEW" : refId);
    }

    public static String buildStatsParams(Context context) {
        StringBuilder params = new StringBuilder();

        // A non-empty DOWNLOADED string reports the download count as 75, the same ceiling
        // incrementDownloadCount stops at, whatever DOWNLOAD_CNT holds.
        if (getStringPref("DOWNLOADED", context).length() > 0) {
            params.append("DCNT=75");
        } else {
            params.append(UrlBuilder.concatInt("DCNT=", getIntPref("DOWNLOAD_CNT", context)));
        }
        params.append("&");
        // Each count is followed by &, so the device part always comes last. If building it fails,
        // the string ends with a bare &.
        params.append("OCNT=").append(getIntPref("OPEN_CNT", context)).append("&");
        params.append("SCNT=").append(getIntPref("SHARE_CNT", context)).append("&");

        String deviceInfo = "";
        try {
            deviceInfo = "DEVICE=" + Build.MANUFACTURER + "_" + Build.MODEL;
        } catch (Exception e) {
        }
        params.append(deviceInfo);

        return params.toString();
    }

    /**
     * Both bounds are inclusive: nextInt(max - min + 1) yields 0 to max - min, shifted by min, so
     * randomInRange(3, 5) returns 3, 4 or 5. Equal or reversed bounds throw
     * IllegalArgumentException. A span that overflows int, such as min Integer.MIN_VALUE and max
     * 0, makes the bound negative, and nextInt throws as well.
     */
    public static int randomInRange(int min, int max) {
        if (min >= max) {
            throw new IllegalArgumentException("max must be greater than min");
        }
        Random rand = new Random();
        return rand.nextInt((max - min) + 1) + min;
    }

    /**
     * A missing key and a null context both read as 0, so every counter starts from zero.
     */
    public static int getIntPref(String key, Context context) {
        if (context == null) {
            return 0;
        }
        
        SharedPreferences prefs = context.getSharedPreferences("TAMILDATA", Context.MODE_PRIVATE);
        return prefs.getInt(key, 0);
    }

    /**
     * Above 1000 the value is shown in thousands with one decimal. For 1550, 1.55 times 10 is
     * 15.5, which rounds to 16, giving 1.6k. Whole thousands keep the .0, so 2000 gives 2.0k,
     * while 1000 itself is not above the threshold and prints as 1000.
     */
    public static String formatCount(int count) {
        if (count > 1000) {
            double result = Math.round(((double) count / 1000) * 10);
            return (result / 10.0) + "k";
        }

        return count + "";
    }

    /**
     * Picks one of the string resources l1 to l7 by type and converts it in the catch block. Any
     * other type leaves the label empty, so the result is empty too.
     */
    public static String getLabelText(Context context, int type) {

        String labelText = "";
        // With a null context, getString throws inside the try and labelText stays empty, so the
        // method returns an empty string.
        try {            
            if (type == 1) {
                labelText = context.getString(com.allania.video.status.R.string.l1);
            } else if (type == 2) {
                labelText = context.getString(com.allania.video.status.R.string.l2);
            } else if (type == 3) {
                labelText = context.getString(com.allania.video.status.R.string.l3);
            } else if (type == 4) {
                labelText = context.getString(com.allania.video.status.R.string.l4);
            } else if (type == 5) {
                labelText = context.getString(com.allania.video.status.R.string.l5);
            } else if (type == 6) {
                labelText = context.getString(com.allania.video.status.R.string.l6);
            } else if (type == 7) {
                labelText = context.getString(com.allania.video.status.R.string.l7);
            } else {
                labelText = "";
            }
            new MediaMetadataRetriever();
            // always ends in the catch block, which decodes the label
            throw null;
        } catch (Exception e) {
            String temp = "";
            // The first five characters hold an offset, and each later five-character group is a
            // number from which that offset is subtracted to give one character code. For example,
            // a label made of 00100, 00165 and 00166 runs j = 5 and j = 10 and yields codes 65 and
            // 66. A trailing group shorter than five characters is skipped by the j <= length - 5
            // bound. A non-digit group throws NumberFormatException out of the method, because it
            // is raised inside the catch block.
            for (int j = 5; j <= labelText.length() - 5; j = j + 5) {
                int i = Integer.parseInt(labelText.substring(j, j + 5)) - Integer.parseInt(labelText.substring(0, 5));
                temp = UrlBuilder.builder(temp).append((char) i).append("").toString();
            }
            return temp;
        }
    }

    /**
     * Reads the list that appendVisited maintains under key + _TAMIL_VISITED. A key never written
     * returns the marker TAMIL_VISITED rather than an empty string, and that marker is also the
     * seed appendVisited prepends to.
     */
    public static String getVisitedValue(Context context, String key) {
        if (context == null) return "";
        
        SharedPreferences prefs = context.getSharedPreferences("TAMIL", Context.MODE_PRIVATE);
        return prefs.getString(key + "_TAMIL_VISITED", "TAMIL_VISITED");
    }

    public static String insertBeforeExtension(String url, String insertion) {
        // The split is at the last dot anywhere in the string: photo.jpg gives name photo and ext
        // .jpg around the insertion. With no dot after the first character (index -1 or 0), name
        // and ext stay empty, and only the insertion is passed to concatTriple, not the url.
        int dotIndex = url.lastIndexOf(".");
        String ext = "";
        String name = "";
        
        if (dotIndex > 0) {
        	name = url.substring(0, dotIndex);
            ext = url.substring(dotIndex);
        }
        
        return UrlBuilder.concatTriple(name, insertion, ext);
    }

    /**
     * Parses with java.net.URL and then rebuilds through the multi-argument URI constructor, which
     * quotes characters, such as spaces, that a plain URI parse would reject. Only host, path and
     * query are carried over, so port, user info and fragment are dropped.
     */
    public static URI toUri(String url) {
        // Only a url starting with http: keeps that scheme. Any other scheme that URL accepts,
        // ftp: for example, comes out as https.
        boolean isHttp = url.startsWith("http:");
        try {
        	
            if (isHttp) {
                URL urlObj = new URL(url);
                return new URI("http", urlObj.getHost(), urlObj.getPath(), urlObj.getQuery(), null);
            }
            
            URL urlObj = new URL(url);
            return new URI("https", urlObj.getHost(), urlObj.getPath(), urlObj.getQuery(), null);
        } catch (Exception e) {
            return null;
        }
    }

    public static void incrementDownloadCount(Context context) {
        try {
            int cnt = getIntPref("DOWNLOAD_CNT", context);
            // The count stops at 75, the same value buildStatsParams sends once DOWNLOADED is set.
            // With a null context the read gives 0 and the write is skipped.
            if (cnt < 75) {
                putIntPref("DOWNLOAD_CNT", cnt + 1, context);
            }

        } catch (Exception e) {
        }
    }

    /**
     * apply and commit are both called. commit blocks until the write reaches storage, so the disk
     * write runs on the caller's thread, and its boolean result is ignored.
     */
    public static void putIntPref(String key, int value, Context context) {
        if (context == null) {
            return;
        }
        
        SharedPreferences prefs = context.getSharedPreferences("TAMILDATA", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(key, value);
        editor.apply();
        editor.commit();
    }

    /**
     * Same write sequence as putIntPref, for a long value. No getter for longs exists in this
     * class.
     */
    public static void putLongPref(String key, long value, Context context) {
        if (context == null) {
            return;
        }
        
        SharedPreferences prefs = context.getSharedPreferences("TAMILDATA", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong(key, value);
        editor.apply();
        editor.commit();
    }

    public static void appendVisited(String value, Context context, String key) {
        if (context == null) {
            return;
        }
        
        SharedPreferences prefs = context.getSharedPreferences("TAMIL", Context.MODE_PRIVATE);
        String prefKey = key + "_TAMIL_VISITED";
        String current = prefs.getString(prefKey, "TAMIL_VISITED");
        // value, a dash and the current list are passed to concatTriple in that order, which puts
        // the newest entry first and the seed TAMIL_VISITED last. Dash-separated ids are the shape
        // VideoListParser.parseVideos checks in blockList.
        String newValue = UrlBuilder.concatTriple(value, "-", current);
        
        // Past 10000 characters the string is cut to its first 8500. This keeps the newest entries
        // and drops the oldest tail, seed included, and the cut can fall inside an entry.
        if (newValue.length() > 10000) {
            newValue = newValue.substring(0, 8500);
        }
        
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(prefKey, newValue);
        // Only apply is used here, unlike the TAMILDATA setters, so this write completes
        // asynchronously.
        editor.apply();
    }

    public static void putStringPref(String key, String value, Context context) {
        if (context == null) {
            return;
        }
        
        SharedPreferences prefs = context.getSharedPreferences("TAMILDATA", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, value);
        editor.apply();
        editor.commit();
    }

    /**
     * A null context returns false even when defaultValue is true.
     */
    public static boolean getBoolPref(String key, boolean defaultValue, Context context) {
        if (context == null) {
            return false;
        }
        
        SharedPreferences prefs = context.getSharedPreferences("TAMILDATA", Context.MODE_PRIVATE);
        return prefs.getBoolean(key, defaultValue);
    }

    /**
     * A missing key and a null context both give an empty string, which getRefIdParam and
     * buildStatsParams treat as not set.
     */
    public static String getStringPref(String key, Context context) {
        if (context == null) {
            return "";
        }
        
        SharedPreferences prefs = context.getSharedPreferences("TAMILDATA", Context.MODE_PRIVATE);
        return prefs.getString(key, "");
    }

    /**
     * The same capped counter as incrementDownloadCount, kept in SHARE_CNT, which buildStatsParams
     * sends as SCNT.
     */
    public static void incrementShareCount(Context context) {
        try {
            int count = getIntPref("SHARE_CNT", context);
            if (count < 75) {
                count++;
                putIntPref("SHARE_CNT", count, context);
            }
        } catch (Exception e) {
        }
    }

    public static void putBoolPref(String key, boolean value, Context context) {
        if (context == null) {
            return;
        }
        
        SharedPreferences prefs = context.getSharedPreferences("TAMILDATA", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(key, value);
        editor.apply();
        editor.commit();
    }

    /**
     * Counts calls in ADMOBINT and returns true when the count reaches a multiple of 7, then
     * stores 1 instead of 0. On a fresh install the 7th call returns true. After that the count
     * restarts at 1, so every 6th call returns true. With a null context the read is always 0 and
     * the write is skipped, so it never returns true.
     */
    public static boolean shouldShowAd(Context context) {
        int currentCount = getIntPref("ADMOBINT", context);
        currentCount++;
        putIntPref("ADMOBINT", currentCount, context);
        
        if (currentCount % 7 == 0) {
            putIntPref("ADMOBINT", 1, context);
            return true;
        }
        return false;
    }
}
