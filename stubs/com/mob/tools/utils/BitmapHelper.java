/* Stand-in for MobTools' BitmapHelper: downloads an image to a file in the app's cache. */
package com.mob.tools.utils;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

public class BitmapHelper {
    /** Returns the file's path; it is named after the URL's hash. */
    public static String downloadBitmap(Context context, String url) throws Exception {
        File file = new File(R.getCachePath(context, "images"), Integer.toHexString(url.hashCode()));
        try (InputStream in = new URL(url).openStream(); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0;) {
                out.write(buffer, 0, n);
            }
        }
        return file.getPath();
    }
}
