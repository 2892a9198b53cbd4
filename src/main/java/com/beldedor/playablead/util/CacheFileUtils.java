package com.beldedor.playablead.util;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Files in the app's cache directory.
 */
public final class CacheFileUtils {
    private static String cacheDir;

    /**
     * The app's cache dir; kept from the last context given, so a null context still finds it.
     */
    public static String getCacheDir(Context context) {
        if (context != null && context.getCacheDir() != null) {
            cacheDir = context.getCacheDir().getAbsolutePath();
        }
        return cacheDir;
    }

    /**
     * @return the file's text, empty when there is no such file
     */
    public static String readFile(String path) {
        File file = new File(path);
        if (!file.isFile()) {
            return "";
        }
        byte[] data = new byte[(int) file.length()];
        try (InputStream in = new FileInputStream(file)) {
            int read = 0;
            for (int n; read < data.length && (n = in.read(data, read, data.length - read)) > 0; ) {
                read += n;
            }
            return new String(data, 0, read, "UTF-8");
        } catch (IOException e) {
            return "";
        }
    }

    public static void writeFile(String content, String path) {
        try (OutputStream out = new FileOutputStream(path)) {
            out.write(content.getBytes("UTF-8"));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void deleteFile(Context context, String path) {
        new File(path).delete();
    }
}
