/* Stand-in for MobTools' R helpers: URL parameters to a Bundle, numbers, dates, the cache folder. */
package com.mob.tools.utils;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;
import java.net.URLDecoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;

public class R {
    /** The parameters of the URL's query and fragment ("...?a=1#b=2" gives a=1, b=2). */
    public static Bundle urlToBundle(String url) {
        Bundle bundle = new Bundle();
        Uri uri = Uri.parse(url);
        for (String part : new String[] { uri.getEncodedQuery(), uri.getEncodedFragment() }) {
            for (String pair : part == null ? new String[0] : part.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    bundle.putString(URLDecoder.decode(pair.substring(0, eq)), URLDecoder.decode(pair.substring(eq + 1)));
                }
            }
        }
        return bundle;
    }

    public static long parseLong(String value) {
        return Long.parseLong(value);
    }

    /** "yyyy-MM-dd" (e.g. "1990-3-5") to milliseconds in the device's time zone. */
    public static long dateStrToLong(String date) throws ParseException {
        return new SimpleDateFormat("yyyy-MM-dd").parse(date).getTime();
    }

    /** The app's cache folder, or the named folder in it; made if missing. */
    public static String getCachePath(Context context, String folder) {
        File dir = folder == null ? context.getCacheDir() : new File(context.getCacheDir(), folder);
        dir.mkdirs();
        return dir.getAbsolutePath();
    }
}
