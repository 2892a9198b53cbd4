/*
 * Builds absolute paths for cached playable-ad files under the app cache directory returned by
 * CacheFileUtils, and creates the resources and configs directories when they are missing.
 * getConfigFile and getResourceFile join a file name onto those directories.
 */
package com.beldedor.playablead.core;

import android.content.Context;
import android.text.TextUtils;

import com.beldedor.playablead.util.CacheFileUtils;

import java.io.File;

public final class CachePaths {
    public static boolean enabled = true;

    /**
     * Returns null when CacheFileUtils gives no cache directory, and both directory getters then
     * return null too.
     */
    private static String getRootDir(Context context) {
        String cacheDir = CacheFileUtils.getCacheDir(context);
        if (!TextUtils.isEmpty(cacheDir)) {
            cacheDir = cacheDir + File.separator + "BeldedorPlayableAd";
        } else {
            cacheDir = null;
        }

        return cacheDir;
    }

    static String getResourceDir(Context context) {
        String ret = null;

        String cacheDir = getRootDir(context);
        if (!TextUtils.isEmpty(cacheDir)) {
            // The folder name is appended a second time here, so a cache dir of /c yields
            // /c/BeldedorPlayableAd/BeldedorPlayableAd/resources.
            ret = cacheDir + File.separator + "BeldedorPlayableAd" + File.separator + "resources";
            File file = new File(ret);
            if (!file.exists()) {
                file.mkdirs();
            }
            ret = file.getAbsolutePath();
        }

        return ret;
    }

    static String getConfigDir(Context context) {
        String ret = null;

        String cacheDir = getRootDir(context);
        if (!TextUtils.isEmpty(cacheDir)) {
            // Same layout as the resources path but ending in configs, e.g.
            // /c/BeldedorPlayableAd/BeldedorPlayableAd/configs.
            ret = cacheDir + File.separator + "BeldedorPlayableAd" + File.separator + "configs";
            File file = new File(ret);
            if (!file.exists()) {
                file.mkdirs();
            }
            ret = file.getAbsolutePath();
        }

        return ret;
    }

    /**
     * Calls getConfigDir on every call, so the directory is created again if it was deleted
     * between calls.
     */
    public static String getConfigFile(Context context, String name) {
        return getConfigDir(context) + File.separator + name;
    }

    public static String getResourceFile(Context context, String name) {
        return getResourceDir(context) + File.separator + name;
    }
}
