/*
 * Loads one ad for one slot and keeps it fresh. A dedicated handler thread runs the work in order,
 * and the network and download listeners hold the loader weakly and pass results back to it. A
 * load first tries the cached config, stored in a file named by the MD5 of the slot key; otherwise
 * it requests a fresh config with device parameters. A usable first ad has its resource downloaded
 * or reused, is posted to the result handler, and is then checked for expiry every ten seconds.
 * Failures delete the cached config, drop the current resource and post a failure message.
 */
package com.beldedor.playablead.core;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.beldedor.ads.tool.DeviceInfoHelper;
import com.beldedor.channel.BeldedorAnalysis;
import com.beldedor.channel.utils.NetUtils;
import com.beldedor.playablead.request.RequestBuilder;
import com.beldedor.playablead.request.RequestFactory;
import com.beldedor.playablead.log.EventTracker;
import com.beldedor.playablead.log.PlayableLog;
import com.beldedor.playablead.device.DeviceMetrics;
import com.beldedor.playablead.util.CacheFileUtils;
import com.beldedor.playablead.util.HashUtils;
import com.beldedor.playablead.util.PrefsUtils;
import com.beldedor.playablead.network.AdResource;
import com.beldedor.playablead.network.NetworkException;
import com.beldedor.playablead.network.RequestCallbacks;
import com.beldedor.playablead.scene.models.MetaDataModel;
import com.beldedor.playablead.scene.models.PlayableAdModel;
import com.sm.avid.decode.AvidDecode;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.HashMap;

/**
 * 广告加载器.
 */
final class PlayableAdLoader {

    // ==========================================================================
    // 字段
    // ==========================================================================

    /**
     * 广告信息.
     */
    private MetaDataModel metaData;

    /**
     * 是否正在加载广告.
     */
    private boolean loading;

    /**
     * 上下文缓存.
     */
    private ContextProvider contextCache;

    /**
     * 事件跟踪器.
     */
    private EventTracker traceHelper;

    /**
     * 结果回调Handler.
     */
    private Handler uiHandler;

    /**
     * 事务处理Thread.
     */
    private HandlerThread transactionThread;

    /**
     * 事务处理Handler.
     */
    private TransactionHandler transactionHandler;

    //======= 回调监听器 =======//

    private ConfigSuccessListener configCallback;

    /**
     * Posts REQUEST_ERROR to the transaction thread when the config request fails.
     */
    private NetworkErrorListener networkErrorCallback;

    /**
     * Posts RESOURCE_RESPONDED with the downloaded resource to the transaction thread.
     */
    private ResourceSuccessListener resourceSuccessCallback;

    /**
     * Calls notifyLoadFailed directly, on whatever thread reports the download error.
     */
    private ResourceErrorListener resourceErrorCallback;

    /**
     * Receives the outcome of AdManager.processResource: success goes to onAdReady with the cache
     * key, failure to notifyLoadFailed.
     */
    private WeakDownloadListener resourceCallback;

    //======= 网络请求对象 =======//

    private RequestBuilder adRequest;

    /**
     * 广告位标识.
     */
    private String affkey;

    /**
     * 保存资源引用计数.
     */
    private HashMap<String, Integer> refCounts;

    // =============================================================
    //  初始化
    // =============================================================

    /**
     * 构造方法.
     *
     * @param providerRef 上下文引用
     * @param uiHandler   结果回调handler
     * @param traceHelper 事件跟踪器
     */
    PlayableAdLoader(ContextProvider providerRef, Handler uiHandler, EventTracker traceHelper) {
        // getContext may return null; most steps below return early when it does.
        this.contextCache = providerRef;
        this.traceHelper = traceHelper;
        this.uiHandler = uiHandler;

        //事务线程, 负责处理广告数据解析、资源下载
        transactionThread = new HandlerThread("PlayableAdTransactionsThread");
        // getLooper returns null on a thread that was never started, so the thread must start
        // before the handler is built.
        transactionThread.start();

        // The handler holds the loader through a weak reference, so queued messages do not keep it
        // alive. A message for a collected loader is dropped.
        transactionHandler = new TransactionHandler(transactionThread.getLooper(), this);

        //初始化回调监听器
        configCallback = new ConfigSuccessListener(this);
        // The listeners must exist before the request object, which is built with the config pair.
        networkErrorCallback = new NetworkErrorListener(this);
        resourceSuccessCallback = new ResourceSuccessListener(this);
        resourceErrorCallback = new ResourceErrorListener(this);
        resourceCallback = new WeakDownloadListener(this);

        //初始化网络请求
        adRequest = RequestFactory.createStringRequest(configCallback, networkErrorCallback);

        // An empty key makes load() a no-op. The key also prefixes preference keys and, hashed,
        // names the cached config file.
        affkey = traceHelper.getAffiliateKey();
        // Maps a resource hash to how many times this loader retained it. It is handed to the
        // manager in releaseAll.
        refCounts = new HashMap<>();
    }

    //=============================================================
    //  公共操作
    //=============================================================

    /**
     * 开始广告加载流程.
     */
    void load() {
        if (!TextUtils.isEmpty(affkey)) {
            // Only posts a message; the load itself runs on the transaction thread in
            // startCachedLoad.
            transactionHandler.obtainMessage(TransactionHandler.LOAD_ONCE).sendToTarget();
        }
    }

    /**
     * 加载下一个广告.
     */
    void preloadNext() {
        //减少当前广告资源的引用计数
        if (metaData != null && metaData.ads != null && metaData.ads.size() > 0) {
            String resourceHash = AdManager.getInstance().getResourceHash(metaData.ads.get(0));
            // Drops this loader's hold on the current ad's resource before a new config is
            // fetched.
            decrementRef(resourceHash);
        }

        PlayableLog.print("广告位" + affkey + "：开始预加载下一个广告...");

        // Cancels the expiry check chain of the current ad, so it cannot trigger a RELOAD during
        // the new request.
        transactionHandler.removeMessages(TransactionHandler.TIMEOUT_CHECK);
        resetLoading();
        // Skips the cached config and goes straight to the network, running on the caller's
        // thread.
        requestConfig();
    }

    /**
     * 结束广告加载。
     */
    void stop() {
        // STOP is queued, so releaseAll runs only after the messages already ahead of it.
        transactionHandler.obtainMessage(TransactionHandler.STOP).sendToTarget();
    }

    //=============================================================
    //  加载并展示广告流程
    //=============================================================

    /**
     * 重新加载广告。
     */
    private void reload() {
        // Clearing the flag lets the in-progress guard in startCachedLoad pass.
        loading = false;
        load();
    }

    /**
     * 开始广告加载, 优先使用缓存的广告配置, 无缓存或已失效时请求广告配置。
     */
    private void startCachedLoad() {
        // The flag is set here and cleared by resetLoading when a load ends, which keeps loads
        // from overlapping.
        if (loading) {
            PlayableLog.log("广告位" + affkey + "：正在加载广告,无法再次发起请求", true);
            return;
        }
        loading = true;
        // The file holds the raw, undecoded response written by onConfigResponse. A missing or
        // empty file means a network request.
        String adConfig = CacheFileUtils.readFile(CachePaths.getConfigFile(contextCache.getContext(), HashUtils.md5(affkey)));
        if (TextUtils.isEmpty(adConfig)) {
            requestConfig();
            return;
        }

        Context context = contextCache.getContext();
        // Decoded and parsed the same way as a network response.
        metaData = MetaDataParser.parseMetaData(AvidDecode.decodeTextForString(adConfig, null));
        PlayableAdModel adModel = metaData.ads.get(0);
        // Holds the time in milliseconds when the config was fetched. The default of 0 makes the
        // elapsed time huge, so the cache counts as stale.
        long startTime = (long) PrefsUtils.get(contextCache.getContext(), affkey + "_configInitTime", (long) 0);
        // With ttl 3600 and a fetch two hours ago, elapsed is 7200 > 3600, so a new config is
        // requested. A config whose app is already installed is also refetched.
        if (elapsedSeconds(startTime) > adModel.ttl || DeviceMetrics.isAppInstalled(adModel.packageName, context)) {
            resetLoading();

            requestConfig();
            return;
        }

        //设置全局配置
        applyGlobalConfig(adModel);

        //下载资源
        PlayableLog.log("广告位" + affkey + "：开始下载" + adModel.name + "的资源...", true);
        // Analytics is started with the ids from the config on both the cached and fresh paths.
        BeldedorAnalysis.init(context, String.valueOf(metaData.analyticsId), String.valueOf(metaData.analyticsChannel));

        // The message carries metaData, but downloadResource reads the field, not msg.obj.
        transactionHandler.obtainMessage(TransactionHandler.DOWNLOAD_RESOURCE, metaData).sendToTarget();
    }

    /**
     * Copies the five shared settings from metaData onto the ad model. Both callers have just
     * loaded metaData from the config that holds this model.
     */
    private void applyGlobalConfig(PlayableAdModel adModel) {
        adModel.sharedOption = metaData.sharedOption;
        adModel.sharedExtra = metaData.sharedExtra;
        adModel.sharedSetting = metaData.sharedSetting;
        adModel.sharedParam = metaData.sharedParam;
        adModel.sharedValue = metaData.sharedValue;
    }

    /**
     * 请求广告配置.
     */
    private void requestConfig() {
        // The load event is logged before any early return, so every call is counted even when no
        // request goes out.
        traceHelper.logLoad();

        PlayableLog.log("广告位" + affkey + "：开始请求广告配置", true);
        // releaseAll sets adRequest to null, so calls after a stop end here.
        if (adRequest == null) {
            return;
        }

        // Set here as well because preloadNext reaches this method without passing through
        // startCachedLoad.
        loading = true;
        Context context = contextCache.getContext();
        if (context == null) {
            return;
        }

        //requestUrl
        String url = new StringBuilder()
                .append(CachePaths.enabled ? "https://playable-api.adservice-one.example/video_ads"
                        : "https://playable-api.adservice-two.example/video_ads")
                .append("?")
                .append("__pkg=").append(context.getPackageName())
                .append("&__sdk_ver=").append("1007")
                .toString();

        //requestParams
        HashMap<String, String> params = new HashMap<>();
        // All values are strings; the slot key identifies the placement to the server.
        params.put("__app_key", affkey);
        params.put("__os", "android");
        params.put("__ver_code", DeviceInfoHelper.getVersionName(context));
        params.put("__system_version", Build.VERSION.RELEASE);
        params.put("__language", DeviceInfoHelper.getLocale(context));
        params.put("__sta_token", DeviceInfoHelper.getUserId(context));
        params.put("__model", DeviceInfoHelper.getBuildModel());
        params.put("__brand", DeviceInfoHelper.getBuildBrand());
        params.put("__w", DeviceInfoHelper.getDmWidth(context));
        params.put("__h", DeviceInfoHelper.getDmHeight(context));
        params.put("__install_fb", DeviceInfoHelper.hasFB(context) ? "1" : "0");
        // "1" only when external storage is in the mounted state.
        params.put("__has_sd_card", Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) ? "1" : "0");
        params.put("__gaid", DeviceInfoHelper.getGaid(context));
        params.put("__android_id", DeviceInfoHelper.getAndroidId(context));
        params.put("__device_id", DeviceInfoHelper.getDeviceId(context));
        params.put("__target_api", String.valueOf(Build.VERSION.SDK_INT));
        // Any orientation other than landscape, including undefined, is sent as "p".
        params.put("__orientation", (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) ? "l" : "p");
        params.put("__net", NetUtils.getNetworkSubTypeName(context));
        params.put("__device_type", DeviceMetrics.isTablet(context) ? "tablet" : "phone");
        addBatteryParams(context, params);
        addVolumeParams(context, params);

        //execute request
        adRequest.setUrl(url);
        adRequest.setParams(params);
        // The response comes back through configCallback or networkErrorCallback, and each one
        // marks the request finished in the manager.
        adRequest.execute();

        // Paired with markRequestFinished in the success and error listeners.
        AdManager.getInstance().markRequestStarted();
    }

    /**
     * Adds the device volume and whether sound is enabled.
     */
    private void addVolumeParams(Context context, HashMap<String, String> params) {
        params.put("volume", String.valueOf(DeviceMetrics.getVolume(context)));
        params.put("__sound_enabled", String.valueOf(DeviceMetrics.isSoundEnabled(context)));
    }

    /**
     * Adds the battery state and level as strings.
     */
    private void addBatteryParams(Context context, HashMap<String, String> params) {
        params.put("__battery_state", DeviceMetrics.getBatteryState(context));
        params.put("__battery_level", String.valueOf(DeviceMetrics.getBatteryLevel(context)));
    }

    /**
     * 广告配置返回. 在已安装该应用的情况下，不弹窗.
     *
     * @param result 广告配置
     */
    private synchronized void onConfigResponse(Object result) {
        // metaData is replaced before any check, so an empty or failed parse also clears the
        // previous config.
        metaData = MetaDataParser.parseMetaData(AvidDecode.decodeTextForString(result.toString(), null));
        // Verbose logging is on only when the config's logLevel equals 2.
        PlayableLog.setVerbose(metaData != null && metaData.logLevel == 2);

        //检查加载完配置时是否已经销毁
        Context context = contextCache.getContext();
        // A loader whose context is gone stops here and takes no further step.
        if (context == null) {
            return;
        }

        // No ads: the flag is cleared and nothing is posted to the result handler.
        if (metaData == null || metaData.ads == null || metaData.ads.size() <= 0) {
            PlayableLog.log("广告位" + affkey + "：暂无广告!", true);
            resetLoading();
            return;
        }

        PlayableLog.log("广告位" + affkey + "：广告配置请求成功....", true);
        PlayableAdModel adModel = metaData.ads.get(0);
        // A first ad without a name is treated the same as no ad.
        if (TextUtils.isEmpty(adModel.name)) {
            PlayableLog.log("广告位" + affkey + "：暂无广告!", true);
            resetLoading();
            return;
        }

        //判断该应用是否已安装
        if (!DeviceMetrics.isAppInstalled(adModel.packageName, context)) {
            // Only ads for apps not yet installed are cached and downloaded.
            applyGlobalConfig(adModel);
            // Saved in milliseconds; startCachedLoad compares it against the ad's ttl.
            PrefsUtils.put(context, affkey + "_configInitTime", System.currentTimeMillis());
            // The undecoded response is cached, so the cached path decodes it again.
            CacheFileUtils.writeFile(result.toString(), CachePaths.getConfigFile(context, HashUtils.md5(affkey)));

            //下载资源
            PlayableLog.log("广告位" + affkey + "：开始下载" + adModel.name + "的资源...", true);
            BeldedorAnalysis.init(context, String.valueOf(metaData.analyticsId), String.valueOf(metaData.analyticsChannel));

            // logLoadOk fires only for fresh network configs, never on the cached path.
            traceHelper.logLoadOk(adModel);
            transactionHandler.obtainMessage(TransactionHandler.DOWNLOAD_RESOURCE, metaData).sendToTarget();
        } else {
            // An installed app ends the load without caching the config.
            PlayableLog.log("广告位" + affkey + "：已安装该应用，不弹出相应广告!", true);
            resetLoading();
        }
    }

    /**
     * 重置正在加载状态.
     */
    private void resetLoading() {
        loading = false;
    }

    /**
     * 下载广告资源.
     */
    private void downloadResource() {
        // Only the first ad of the config is ever used.
        PlayableAdModel model = metaData.ads.get(0);
        String resourceHash = AdManager.getInstance().getResourceHash(model);

        //增加引用计数
        AdManager.getInstance().retainResource(resourceHash);
        // Each download attempt raises the local count. preloadNext, checkExpiry and
        // removeCurrentAd each lower it.
        incrementRef(resourceHash);

        //检测下载标记
        File tempFile = new File(CachePaths.getResourceFile(contextCache.getContext(), model.name), "temp");
        // The resource path for an empty name serves as the base that every model directory must
        // sit inside.
        File resourceBase = new File(CachePaths.getResourceFile(contextCache.getContext(), ""));
        // The check compares canonical paths, so a model name such as "../x" resolves outside the
        // base and the load fails before anything is created.
        if (!isWithin(resourceBase, tempFile)) {
            notifyLoadFailed();
            return;
        }
        // A file named by the resource hash marks a finished download.
        File markerFile = new File(CachePaths.getResourceFile(contextCache.getContext(), resourceHash));
        // Downloads when a temp directory is left from an earlier attempt or no marker exists.
        // Only a marker with no temp directory counts as already downloaded.
        if (tempFile.exists() || !markerFile.exists()) {
            //开始下载
            if (!tempFile.exists()) {
                // mkdirs creates the whole temp directory chain.
                tempFile.mkdirs();
            }

            HashMap<String, String> params = new HashMap<>();
            params.put("name", model.name);
            params.put("path", tempFile.getAbsolutePath());
            params.put("ext", model.resourceExt);
            params.put("hashName", resourceHash);

            // Success returns through resourceSuccessCallback as RESOURCE_RESPONDED; an error goes
            // through resourceErrorCallback to notifyLoadFailed.
            AdManager.getInstance().downloadResource(model.resourceUrl, params, resourceSuccessCallback, resourceErrorCallback);
        } else {
            //已下载
            PlayableLog.log("广告位" + affkey + "：" + model.name + "的资源已经下载", true);
            // Reused resources go straight to the ready step on this thread.
            onAdReady(resourceHash);
        }
    }

    /**
     * 广告资源下载完成.
     *
     * @param result 下载的广告资源
     */
    private void onResourceDownloaded(Object result) {
        // The success listener always passes an AdResource, so the cast holds.
        AdResource adResource = (AdResource) result;
        // The manager then processes the resource and reports back through resourceCallback with
        // the cache key.
        PlayableLog.log("广告位" + affkey + "：广告资源下载成功...", true);

        //交由管理器处理广告资源
        AdManager.getInstance().processResource(contextCache.getContext(), affkey, adResource, resourceCallback);
    }

    /**
     * 广告资源准备成功.
     */
    private void onAdReady(String resourceHash) {
        Context context = contextCache.getContext();
        if (context == null) {
            return;
        }

        // Ready time in milliseconds, keyed by the resource hash. checkExpiry compares it with the
        // ttl.
        PrefsUtils.put(context, resourceHash, System.currentTimeMillis());

        // Removing pending checks before posting keeps a single expiry-check chain running.
        transactionHandler.removeMessages(TransactionHandler.TIMEOUT_CHECK);
        // The first check runs at once; checkExpiry then reschedules itself every ten seconds.
        transactionHandler.obtainMessage(TransactionHandler.TIMEOUT_CHECK).sendToTarget();

        // Without ads in the config, the ready resource cannot be delivered, so the load fails.
        if (metaData == null || metaData.ads == null || metaData.ads.size() <= 0) {
            notifyLoadFailed();
            return;
        }

        PlayableLog.log("广告位" + affkey + "：广告准备成功!", true);
        // The model's resources become the file names inside the resource directory for this hash.
        metaData.ads.get(0).resources = Arrays.asList(new File(CachePaths.getResourceFile(context, resourceHash)).list());
        // Posts the ready model with code 257; failures post 258 with no payload.
        uiHandler.obtainMessage(257, metaData.ads.get(0)).sendToTarget();
        // The flag is cleared only after delivery, so a load started before this point is refused.
        resetLoading();
    }

    /**
     * 广告配置请求网络错误.
     */
    private void onLoadError() {
        // A failed config request takes the same path as any other failure.
        notifyLoadFailed();
    }

    /**
     * 释放所有资源释放Handler，Thread，回调接口.
     */
    private void releaseAll() {
        // The manager receives this loader's counts so it can release what the loader retained.
        AdManager.getInstance().releaseResources(refCounts);

        // Clearing the handler's reference first makes any message still queued do nothing.
        transactionHandler.release();

        if (configCallback != null) {
            configCallback.release();
            configCallback = null;
        }
        if (networkErrorCallback != null) {
            networkErrorCallback.release();
            networkErrorCallback = null;
        }
        if (resourceSuccessCallback != null) {
            resourceSuccessCallback.release();
            resourceSuccessCallback = null;
        }
        if (resourceErrorCallback != null) {
            resourceErrorCallback.release();
            resourceErrorCallback = null;
        }

        // The request is released here and set to null below, which makes later requestConfig
        // calls return early.
        adRequest.release();
        resourceCallback.release();
        // Counts are cleared only after the manager has read them.
        refCounts.clear();

        // quit ends the thread and discards pending messages; the loader cannot be used again
        // afterwards.
        transactionThread.quit();
        adRequest = null;
    }

    /**
     * 检测广告资源是否超时.
     */
    private synchronized void checkExpiry() {
        // With no ad loaded, nothing is rescheduled and the check chain ends.
        if (metaData == null || metaData.ads == null || metaData.ads.size() == 0) {
            return;
        }
        PlayableAdModel model = metaData.ads.get(0);
        String resourceHash = AdManager.getInstance().getResourceHash(model);

        Context context = contextCache.getContext();
        if (context == null) {
            return;
        }

        // A resource with no stored ready time reads as 0 and so counts as expired.
        long startTime = (long) PrefsUtils.get(context, resourceHash, 0L);
        // With ttl 600 and a resource ready 11 minutes ago, elapsed is 660 > 600: the resource is
        // removed, its count lowered, and RELOAD posted.
        if (elapsedSeconds(startTime) > model.ttl) {
            //广告资源失效
            PlayableLog.print("广告位" + affkey + "：" + resourceHash + "资源已失效 ");
            AdManager.getInstance().removeResource(resourceHash);
            decrementRef(resourceHash);

            // RELOAD runs reload, which clears the flag and posts LOAD_ONCE, leading back to
            // startCachedLoad.
            transactionHandler.obtainMessage(TransactionHandler.RELOAD).sendToTarget();
        } else {
            // Not expired yet: check again ten seconds later.
            Message msg = transactionHandler.obtainMessage();
            msg.what = TransactionHandler.TIMEOUT_CHECK;
            transactionHandler.sendMessageDelayed(msg, 10000L);
        }
    }

    // =============================================================
    //  Assist
    // =============================================================

    private int elapsedSeconds(long startTime) {
        // Whole seconds since the timestamp, truncated by integer division.
        return (int) ((System.currentTimeMillis() - startTime) / 1000L);
    }

    /**
     * Canonical paths resolve ".." and symbolic links. Appending the separator stops a sibling
     * such as /a/res2/x from matching the base /a/res. A target equal to the base returns false.
     */
    private static boolean isWithin(File base, File target) {
        try {
            String basePath = base.getCanonicalPath();
            String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
            return target.getCanonicalPath().startsWith(prefix);
        } catch (IOException e) {
            // A path that cannot be resolved is treated as outside the base.
            return false;
        }
    }

    /**
     * 删除当前广告.
     */
    private void removeCurrentAd() {
        // Removes the current resource from the manager and lowers the local count.
        if (metaData != null && metaData.ads != null && metaData.ads.size() > 0) {
            String resourceHash = AdManager.getInstance().getResourceHash(metaData.ads.get(0));
            AdManager.getInstance().removeResource(resourceHash);
            decrementRef(resourceHash);
        }
    }

    private void incrementRef(String resourceHash) {
        Integer oldCount = refCounts.get(resourceHash);
        // A hash seen for the first time starts at 1.
        Integer newCount = (oldCount == null) ? 1 : oldCount + 1;
        refCounts.put(resourceHash, newCount);
    }

    private void decrementRef(String resourceHash) {
        Integer oldCount = refCounts.get(resourceHash);
        // An unknown hash is ignored, and no entry is created.
        if (oldCount != null) {
            Integer newCount = oldCount - 1;
            refCounts.put(resourceHash, newCount);
        }
    }

    private void notifyLoadFailed() {
        // The cached config is deleted so the next load goes to the network.
        if (contextCache != null && contextCache.getContext() != null) {
            CacheFileUtils.deleteFile(contextCache.getContext(), CachePaths.getConfigFile(contextCache.getContext(), HashUtils.md5(affkey)));
        }
        // Then the current resource is dropped and the flag cleared before the failure is
        // reported.
        removeCurrentAd();
        resetLoading();

        PlayableLog.log("广告位" + affkey + "：广告准备失败!", true);
        uiHandler.obtainMessage(258).sendToTarget();
    }

    //=============================================================
    //  内部类
    //=============================================================

    /**
     * 事务处理hander
     */
    private static final class TransactionHandler extends Handler {

        /**
         * Message codes start at 0x30. Each one maps to one loader method in handleMessage.
         */
        private static final int LOAD_ONCE = 0x30;

        private static final int DOWNLOAD_RESOURCE = LOAD_ONCE + 1;

        private static final int CONFIG_RESPONDED = LOAD_ONCE + 2;

        private static final int REQUEST_ERROR = LOAD_ONCE + 3;

        private static final int RESOURCE_RESPONDED = LOAD_ONCE + 4;

        private static final int RELOAD = LOAD_ONCE + 8;

        private static final int TIMEOUT_CHECK = LOAD_ONCE + 7;

        private static final int STOP = LOAD_ONCE + 5;

        /**
         * A weak reference to the loader; release clears it.
         */
        private WeakReference<PlayableAdLoader> owner;

        TransactionHandler(Looper looper, PlayableAdLoader loader) {
            super(looper);
            owner = new WeakReference<PlayableAdLoader>(loader);
        }

        @Override
        public void handleMessage(Message msg) {
            // The base Handler method does nothing here; the dispatch follows.
            super.handleMessage(msg);
            try {
                // The owner is checked on every message because release or garbage collection can
                // clear it at any time.
                if (owner == null) {
                    return;
                }
                PlayableAdLoader loader = owner.get();
                if (loader == null) {
                    return;
                }
                // Each case runs on the transaction thread, so these loader steps never overlap
                // one another.
                switch (msg.what) {
                    case LOAD_ONCE:
                        //加载广告
                        loader.startCachedLoad();
                        break;

                    case CONFIG_RESPONDED:
                        //广告配置返回
                        loader.onConfigResponse(msg.obj);
                        break;

                    case DOWNLOAD_RESOURCE:
                        //下载广告资源
                        loader.downloadResource();
                        break;

                    case RESOURCE_RESPONDED:
                        //广告资源下载完毕
                        loader.onResourceDownloaded(msg.obj);
                        break;

                    case REQUEST_ERROR:
                        //广告配置网络错误
                        loader.onLoadError();
                        break;

                    case RELOAD:
                        //重新加载广告
                        loader.reload();
                        break;

                    case TIMEOUT_CHECK:
                        //检测广告资源是否超时
                        loader.checkExpiry();
                        break;

                    case STOP:
                        //释放线程，回调接口等相关资源
                        loader.releaseAll();
                        break;
                }
            } catch (Exception e) {
                // Any exception from a message, even during STOP, is reported as a load failure.
                if (owner != null && owner.get() != null) {
                    owner.get().notifyLoadFailed();
                }
            } catch (OutOfMemoryError e) {
                // Low memory while handling a message is logged and reported as a load failure.
                if (owner != null && owner.get() != null) {
                    PlayableLog.log("广告位" + owner.get() + "：系统内存不足,广告无法正常加载！", true);
                    owner.get().notifyLoadFailed();
                }
            }
        }

        public void release() {
            // Later messages then stop at the owner check.
            owner.clear();
        }
    }

    /**
     * 广告配置网络请求错误回调接口
     */
    private static final class NetworkErrorListener implements RequestCallbacks.ErrorCallback {
        private WeakReference<PlayableAdLoader> owner;

        NetworkErrorListener(PlayableAdLoader loader) {
            owner = new WeakReference<PlayableAdLoader>(loader);
        }

        @Override
        public void onError(NetworkException error) {
            // Marked before the owner check, so the manager's request count stays in step even
            // when the loader is gone.
            AdManager.getInstance().markRequestFinished();
            if (owner != null && owner.get() != null) {
                if (owner.get().transactionHandler != null) {
                    // The error is posted to the transaction thread, then logged and traced on the
                    // caller's thread.
                    owner.get().transactionHandler.obtainMessage(TransactionHandler.REQUEST_ERROR).sendToTarget();
                }
                PlayableLog.print("广告位" + owner.get().affkey + "：网络异常--->" + error.getMessage());
                owner.get().traceHelper.logException(error.getMessage());
            }
        }

        public void release() {
            owner.clear();
        }
    }

    /**
     * 广告配置请求成功回调接口.
     */
    private static final class ConfigSuccessListener implements RequestCallbacks.SuccessCallback {
        private WeakReference<PlayableAdLoader> owner;

        ConfigSuccessListener(PlayableAdLoader loader) {
            owner = new WeakReference<PlayableAdLoader>(loader);
        }

        @Override
        public void onResponse(Object result) {
            // Config responses arrive as strings.
            dispatchConfig((String) result);
        }

        public void dispatchConfig(String config) {
            // Marks the request finished before forwarding, on every response.
            AdManager.getInstance().markRequestFinished();
            if (owner != null && owner.get() != null && owner.get().transactionHandler != null) {
                // The raw response string travels as msg.obj to onConfigResponse.
                owner.get().transactionHandler.obtainMessage(TransactionHandler.CONFIG_RESPONDED, config).sendToTarget();
            }
        }

        public void release() {
            owner.clear();
        }
    }

    /**
     * 广告资源请求成功回调接口.
     */
    private static final class ResourceSuccessListener implements RequestCallbacks.SuccessCallback {

        private WeakReference<PlayableAdLoader> owner;

        ResourceSuccessListener(PlayableAdLoader loader) {
            owner = new WeakReference<PlayableAdLoader>(loader);
        }

        @Override
        public void onResponse(Object result) {
            // The download success result arrives as an AdResource.
            dispatchResource((AdResource) result);
        }

        public void dispatchResource(AdResource resource) {
            if (owner == null || owner.get() == null) {
                return;
            }
            if (owner.get().transactionHandler != null) {
                // Forwarded to onResourceDownloaded on the transaction thread.
                owner.get().transactionHandler.obtainMessage(TransactionHandler.RESOURCE_RESPONDED, resource).sendToTarget();
            }
        }

        public void release() {
            owner.clear();
        }
    }

    /**
     * 广告资源网络错误回调接口.
     */
    private static final class ResourceErrorListener implements RequestCallbacks.ErrorCallback {

        private WeakReference<PlayableAdLoader> owner;

        ResourceErrorListener(PlayableAdLoader loader) {
            owner = new WeakReference<PlayableAdLoader>(loader);
        }

        @Override
        public void onError(NetworkException error) {
            if (owner != null && owner.get() != null) {
                // Unlike the config listeners, this runs notifyLoadFailed on the caller's thread
                // instead of posting it.
                owner.get().notifyLoadFailed();
            }
        }

        public void release() {
            owner.clear();
        }
    }

    /**
     * 广告资源处理回调接口.
     */
    private static final class WeakDownloadListener implements DownloadListener {
        private WeakReference<PlayableAdLoader> owner;

        WeakDownloadListener(PlayableAdLoader loader) {
            owner = new WeakReference<PlayableAdLoader>(loader);
        }

        @Override
        public void onSuccess(String cacheKey) {
            if (owner != null && owner.get() != null) {
                // The cache key from the manager becomes the resource hash used for the ready time
                // and the file listing.
                owner.get().onAdReady(cacheKey);
            }
        }

        @Override
        public void onFailure() {
            if (owner != null && owner.get() != null) {
                // A processing failure takes the same failure path as a download error.
                owner.get().notifyLoadFailed();
            }
        }

        public void release() {
            // Called from releaseAll so late manager callbacks reach no loader.
            owner.clear();
        }
    }
}
