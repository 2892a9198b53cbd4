package com.beldedor.playablead.core;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.beldedor.playablead.log.PlayableLog;
import com.beldedor.playablead.network.AdResource;
import com.beldedor.playablead.network.RequestCallbacks;
import com.beldedor.playablead.request.RequestFactory;
import com.beldedor.playablead.scene.models.PlayableAdModel;
import com.beldedor.playablead.util.CacheFileUtils;
import com.beldedor.playablead.util.HashUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Process-wide registry of playable ad sources and of their cached resources.
 *
 * <p>Events: {@link #sendEvent} broadcasts {@code new Intent(bundle.getString("eventAction"))}
 * with the bundle's extras plus the extra {@code "sourceId"}, through
 * {@code context.sendBroadcast}, only for a source id that is registered (between
 * {@link #register} and {@link #unregister}). A listener registers a BroadcastReceiver for the
 * actions and keeps the intents whose {@code "sourceId"} is its own. Actions:
 * {@code com.beldedor.playableads.loaded}, {@code .loadFailed} (PlayableAdController),
 * {@code .shown}, {@code .clicked}, {@code .rewarded}, {@code .closed} (BeldedorPlayableActivity).</p>
 *
 * <p>Resources: a model's resource hash (also its model key) is md5 of its resourceUrl and names
 * the folder {@code CachePaths.getResourceFile(context, hash)} the zip is unpacked into.</p>
 */
public final class AdManager {
    private static final AdManager INSTANCE = new AdManager();

    private final HashSet<String> sources = new HashSet<>();
    private final HashMap<String, Integer> resourceRefs = new HashMap<>();
    private int runningRequests;

    public static AdManager getInstance() {
        return INSTANCE;
    }

    public synchronized void register(String sourceId) {
        sources.add(sourceId);
    }

    public synchronized void unregister(String sourceId) {
        sources.remove(sourceId);
    }

    public void sendEvent(Context context, String sourceId, Bundle bundle) {
        synchronized (this) {
            if (context == null || !sources.contains(sourceId)) {
                return;
            }
        }
        Intent intent = new Intent(bundle.getString("eventAction"));
        intent.putExtras(bundle);
        intent.putExtra("sourceId", sourceId);
        context.sendBroadcast(intent);
    }

    public String getResourceHash(PlayableAdModel model) {
        return HashUtils.md5(model.resourceUrl);
    }

    public String getModelKey(PlayableAdModel model) {
        return getResourceHash(model);
    }

    public synchronized void retainResource(String hash) {
        Integer count = resourceRefs.get(hash);
        resourceRefs.put(hash, count == null ? 1 : count + 1);
    }

    /**
     * Gives back a loader's references; the unpacked folders stay cached for the next load.
     */
    public synchronized void releaseResources(HashMap<String, Integer> refCounts) {
        for (Map.Entry<String, Integer> entry : refCounts.entrySet()) {
            Integer count = resourceRefs.get(entry.getKey());
            if (count != null && count - entry.getValue() > 0) {
                resourceRefs.put(entry.getKey(), count - entry.getValue());
            } else {
                resourceRefs.remove(entry.getKey());
            }
        }
    }

    /**
     * Deletes the unpacked folder of an expired or failed resource (found through the cache dir
     * CacheFileUtils keeps from the loader's first lookup).
     */
    public synchronized void removeResource(String hash) {
        resourceRefs.remove(hash);
        if (CacheFileUtils.getCacheDir(null) != null) {
            deleteAll(new File(CachePaths.getResourceFile(null, hash)));
        }
    }

    @SuppressWarnings("unchecked")
    public void downloadResource(String url, HashMap<String, String> params,
                                 RequestCallbacks.SuccessCallback successCallback,
                                 RequestCallbacks.ErrorCallback errorCallback) {
        RequestFactory.createFileRequest(successCallback, errorCallback).setUrl(url).setParams(params).execute();
    }

    /**
     * Unpacks the downloaded zip into the resource folder named by its hash, then deletes the
     * download's temp folder, so the loader finds the folder and no temp copy.
     */
    public void processResource(Context context, String affkey, AdResource resource, DownloadListener listener) {
        File target = new File(CachePaths.getResourceFile(context, resource.hashName));
        try {
            unzip(resource.file, target);
        } catch (IOException e) {
            PlayableLog.log("广告位" + affkey + "：资源解压失败 " + e.getMessage(), true);
            deleteAll(target);
            listener.onFailure();
            return;
        } finally {
            deleteAll(resource.file.getParentFile());
            resource.file.getParentFile().getParentFile().delete();
        }
        listener.onSuccess(resource.hashName);
    }

    public synchronized void markRequestStarted() {
        runningRequests++;
    }

    public synchronized void markRequestFinished() {
        runningRequests--;
    }

    private static void unzip(File zip, File target) throws IOException {
        target.mkdirs();
        String base = target.getCanonicalPath() + File.separator;
        byte[] buffer = new byte[8192];
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(zip))) {
            for (ZipEntry entry = in.getNextEntry(); entry != null; entry = in.getNextEntry()) {
                File out = new File(target, entry.getName());
                if (!out.getCanonicalPath().startsWith(base)) {
                    throw new IOException("bad entry " + entry.getName());
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                out.getParentFile().mkdirs();
                try (OutputStream os = new FileOutputStream(out)) {
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        os.write(buffer, 0, n);
                    }
                }
            }
        }
    }

    private static void deleteAll(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteAll(child);
            }
        }
        file.delete();
    }
}
