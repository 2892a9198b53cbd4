/*
 * Builds and sends analytics events for a playable ad's lifecycle through TrackingHelper. init
 * stores the ad type, affiliate key and source id, and fills a shared map of device and app fields
 * once. Each lifecycle log method copies that map into a fresh one, adds ad fields and an "__act"
 * name chosen by type, then logs it with that same name as key. logLoadOk keeps the loaded model
 * and logShow copies it into the shown model, which the later show-ok, click, reward, close,
 * exception and replay events report; without those two calls first, the model fields are left
 * out. logPaShow and logPaClick read no state from init and gather their own device metrics on
 * each call.
 */
package com.beldedor.playablead.log;

import android.content.Context;

import com.beldedor.ads.tool.DeviceInfoHelper;
import com.beldedor.ads.tool.TrackingHelper;
import com.beldedor.playablead.core.ContextProvider;
import com.beldedor.playablead.device.DeviceMetrics;
import com.beldedor.playablead.scene.models.PlayableAdModel;

import java.util.HashMap;
import java.util.Locale;

public final class EventTracker {
    /**
     * Sent as "__playable_sdk_ver" by logLoad and by every event that goes through addModelParams.
     */
    private static final String PLAYABLE_VERSION = "1007";
    /**
     * Set by init. 1 selects the plain event names; any other value, including the default 0
     * before init runs, selects the "_IL_" names.
     */
    private int type;
    private String sourceId;
    private String affiliateKey;
    private String cpAdId;
    /**
     * Model from the most recent logLoadOk; only logShow reads it.
     */
    private PlayableAdModel adModel;
    /**
     * Model captured at the last logShow. It stays null until then, and while null addModelParams
     * leaves out the config version, resource id and package.
     */
    private PlayableAdModel shownModel;
    /**
     * Filled by init, then copied by each lifecycle event rather than modified, so per-event keys
     * never carry over to the next event. It stays empty if init had no context or was never
     * called.
     */
    private final HashMap<String, String> commonParams = new HashMap<>();

    /**
     * addModelParams reads this at send time, so a value set after show still appears on later
     * events.
     */
    public void setCpAdId(String id) {
        this.cpAdId = id;
    }

    /**
     * type 1 reports the plain events, any other type the "_IL_" events.
     */
    public void init(int type, ContextProvider provider, String affiliateKey, String sourceId) {
        this.sourceId = sourceId;
        this.type = type;
        this.affiliateKey = affiliateKey;
        Context context = provider.getContext();
        // Without a context nothing is added, and events carry only their ad fields. Calling init
        // again overwrites these keys in place.
        if (context != null) {
            commonParams.put("__pkg", DeviceInfoHelper.getPackageName(context));
            commonParams.put("__ver_code", DeviceInfoHelper.getVersionCode(context) + "");
            commonParams.put("__os", "android");
            commonParams.put("__language", DeviceInfoHelper.getLocale(context));
            commonParams.put("__android_id", DeviceInfoHelper.getAndroidId(context));
            commonParams.put("__device_id", DeviceInfoHelper.getDeviceId(context));
            commonParams.put("__ver_name", DeviceInfoHelper.getVersionName(context));
            commonParams.put("__model", DeviceInfoHelper.getBuildModel());
            commonParams.put("__brand", DeviceInfoHelper.getBuildBrand());
            commonParams.put("__system_version", DeviceInfoHelper.getBuildVersion());
            commonParams.put("__w", DeviceInfoHelper.getDmWidth(context));
            commonParams.put("__h", DeviceInfoHelper.getDmHeight(context));
            // The boolean is reported as the text "1" or "0".
            commonParams.put("__install_fb", DeviceInfoHelper.hasFB(context) ? "1" : "0");
            commonParams.put("__sta_token", DeviceInfoHelper.getUserId(context));
            commonParams.put("__gaid", DeviceInfoHelper.getGaid(context));
            commonParams.put("__orientation", DeviceInfoHelper.getOrientation(context));
        }
    }

    public String getAffiliateKey() {
        return affiliateKey;
    }

    public String getSourceId() {
        return sourceId;
    }

    /**
     * Unlike the other lifecycle events, this one doesn't use addModelParams, so it sends only the
     * affiliate key and SDK version, without "__cp_ad_id" or "__playable_env".
     */
    public void logLoad() {
        String act;
        if (type == 1) {
            act = "_NEW_PA_LOAD";
        } else {
            act = "_NEW_PA_IL_LOAD";
        }
        HashMap<String, String> params = new HashMap<>();
        params.putAll(commonParams);
        params.put("__aff_key", affiliateKey);
        params.put("__act", act);
        params.put("__playable_sdk_ver", PLAYABLE_VERSION);
        TrackingHelper.build().setKey(act).addParams(params).log();
    }

    public void logLoadOk(PlayableAdModel model) {
        // Kept for logShow. A later logLoadOk replaces it, but shownModel changes only at the next
        // logShow.
        this.adModel = model;
        String act;
        if (type == 1) {
            act = "_NEW_PA_LOADOK";
        } else {
            act = "_NEW_PA_IL_LOADOK";
        }
        HashMap<String, String> params = new HashMap<>();
        params.putAll(commonParams);
        // This event reports the model just passed in, not shownModel.
        addModelParams(params, adModel);
        params.put("__act", act);
        TrackingHelper.build().setKey(act).addParams(params).log();
    }

    public void logShow() {
        // The snapshot taken here is what every later event reports, even if another load
        // completes in between. Calling logShow before any logLoadOk leaves shownModel null.
        this.shownModel = this.adModel;
        String act;
        if (type == 1) {
            act = "_NEW_PA_SHOW";
        } else {
            act = "_NEW_PA_IL_SHOW";
        }
        HashMap<String, String> params = new HashMap<>();
        params.putAll(commonParams);
        addModelParams(params, shownModel);
        params.put("__act", act);
        TrackingHelper.build().setKey(act).addParams(params).log();
    }

    public void logException(String ex) {
        String act;
        if (type == 1) {
            act = "_NEW_PA_EXCEPTION";
        } else {
            act = "_NEW_PA_IL_EXCEPTION";
        }
        HashMap<String, String> params = new HashMap<>();
        params.putAll(commonParams);
        addModelParams(params, shownModel);
        // "__count" is the fixed text "3" whatever the message is.
        params.put("__count", String.valueOf(3));
        // The message is stored as given; a null ex becomes a null value in the map.
        params.put("__error_msg", ex);
        params.put("__act", act);
        TrackingHelper.build().setKey(act).addParams(params).log();
    }

    public void logClose() {
        String act;
        if (type == 1) {
            act = "_NEW_PA_CLOSE";
        } else {
            act = "_NEW_PA_IL_CLOSE";
        }
        HashMap<String, String> params = new HashMap<>();
        params.putAll(commonParams);
        addModelParams(params, shownModel);
        params.put("__act", act);
        TrackingHelper.build().setKey(act).addParams(params).log();
    }

    public void logShowOk() {
        String act;
        if (type == 1) {
            act = "_NEW_PA_SHOWOK";
        } else {
            act = "_NEW_PA_IL_SHOWOK";
        }
        HashMap<String, String> params = new HashMap<>();
        params.putAll(commonParams);
        addModelParams(params, shownModel);
        params.put("__act", act);
        TrackingHelper.build().setKey(act).addParams(params).log();
    }

    public void logRewardOk() {
        String act;
        if (type == 1) {
            act = "_NEW_PA_REWARDOK";
        } else {
            act = "_NEW_PA_IL_REWARDOK";
        }
        HashMap<String, String> params = new HashMap<>();
        params.putAll(commonParams);
        addModelParams(params, shownModel);
        params.put("__act", act);
        TrackingHelper.build().setKey(act).addParams(params).log();
    }

    public void logRewardNok() {
        String act;
        if (type == 1) {
            act = "_NEW_PA_REWARDNOK";
        } else {
            act = "_NEW_PA_IL_REWARDNOK";
        }
        HashMap<String, String> params = new HashMap<>();
        params.putAll(commonParams);
        addModelParams(params, shownModel);
        params.put("__act", act);
        TrackingHelper.build().setKey(act).addParams(params).log();
    }

    public void logClick(String place) {
        String act;
        if (type == 1) {
            act = "_NEW_PA_CLICK";
        } else {
            act = "_NEW_PA_IL_CLICK";
        }
        HashMap<String, String> params = new HashMap<>();
        params.putAll(commonParams);
        addModelParams(params, shownModel);
        // The caller's place string is passed through unchanged as "__place".
        params.put("__place", place);
        params.put("__act", act);
        TrackingHelper.build().setKey(act).addParams(params).log();
    }

    public void logBaClick() {
        String act;
        if (type == 1) {
            act = "_NEW_PA_BA_CLICK";
        } else {
            act = "_NEW_PA_IL_BA_CLICK";
        }
        HashMap<String, String> params = new HashMap<>();
        params.putAll(commonParams);
        addModelParams(params, shownModel);
        params.put("__act", act);
        TrackingHelper.build().setKey(act).addParams(params).log();
    }

    public void logLastClick() {
        String act;
        if (type == 1) {
            act = "_NEW_PA_LAST_CLICK";
        } else {
            act = "_NEW_PA_IL_LAST_CLICK";
        }
        HashMap<String, String> params = new HashMap<>();
        params.putAll(commonParams);
        addModelParams(params, shownModel);
        params.put("__act", act);
        TrackingHelper.build().setKey(act).addParams(params).log();
    }

    public void logReplay() {
        String act;
        if (type == 1) {
            act = "_NEW_PA_REPLAY";
        } else {
            act = "_NEW_PA_IL_REPLAY";
        }
        HashMap<String, String> params = new HashMap<>();
        params.putAll(commonParams);
        addModelParams(params, shownModel);
        params.put("__act", act);
        TrackingHelper.build().setKey(act).addParams(params).log();
    }

    /**
     * The type parameter shadows the field: 1 gives "__ad_type" "rd", and any other value gives
     * "il". The parameters come only from buildCommonParams plus "__act", not from init's map or
     * the model.
     */
    public void logPaShow(Context context, String packageName, int type) {
        String act = "_PA_SHOW";
        HashMap<String, String> params = buildCommonParams(context, packageName, type);
        params.put("__act", act);
        TrackingHelper.build().setKey(act).addParams(params).log();
    }

    public void logPaClick(Context context, String packageName, int type) {
        String act = "_PA_CLICK";
        HashMap<String, String> params = buildCommonParams(context, packageName, type);
        params.put("__act", act);
        TrackingHelper.build().setKey(act).addParams(params).log();
    }

    /**
     * Reads every metric when called, so each event reports the current battery, brightness,
     * volume, free RAM and ROM, and network state. "__language" here is the default Locale's
     * display language, not the DeviceInfoHelper value that init stores.
     */
    private HashMap<String, String> buildCommonParams(Context context, String packageName, int type) {
        HashMap<String, String> params = new HashMap<>();
        params.put("__brand", DeviceInfoHelper.getBuildBrand());
        params.put("__modal", DeviceInfoHelper.getBuildModel());
        params.put("__total_ram", String.valueOf(DeviceMetrics.getTotalRam(context)));
        params.put("__total_rom", String.valueOf(DeviceMetrics.getTotalRom()));
        params.put("__country", DeviceMetrics.getCountry(context));
        params.put("__language", Locale.getDefault().getDisplayLanguage());
        params.put("__carrier", DeviceMetrics.getCarrier(context));
        params.put("__ram_remain", String.valueOf(DeviceMetrics.getRamRemain(context)));
        params.put("__rom_remain", String.valueOf(DeviceMetrics.getRomRemain()));
        params.put("__net_state", DeviceMetrics.getNetState(context));
        params.put("__permissions", DeviceMetrics.getPermissions(context));
        params.put("__pkgs", DeviceMetrics.getPkgs(context));
        params.put("__game_pkg", packageName);
        // The ad package is a fixed string, not read from the context.
        params.put("__ad_pkg", "com.beldedor.playablead");
        params.put("__ad_type", type == 1 ? "rd" : "il");
        params.put("__time_zone", DeviceMetrics.getTimeZone());
        params.put("__cur_power", String.valueOf(DeviceMetrics.getCurPower(context)));
        params.put("__cur_luminance", String.valueOf(DeviceMetrics.getCurLuminance(context)));
        params.put("__cur_volume", String.valueOf(DeviceMetrics.getCurVolume(context)));
        // Wall-clock time in milliseconds when the map was built.
        params.put("__time", String.valueOf(System.currentTimeMillis()));
        return params;
    }

    /**
     * Called after the commonParams copy and before "__act" is set. affiliateKey and cpAdId are
     * put even when null, for example before init or setCpAdId.
     */
    private void addModelParams(HashMap<String, String> params, PlayableAdModel model) {
        params.put("__aff_key", affiliateKey);
        params.put("__playable_sdk_ver", PLAYABLE_VERSION);
        params.put("__cp_ad_id", cpAdId);
        // Always "1"; nothing here changes it.
        params.put("__playable_env", "1");
        // With a null model, only the four fixed fields above are added.
        if (model != null) {
            params.put("__playable_config_ver", model.configVersion);
            params.put("__resource_id", String.valueOf(model.resourceId));
            params.put("__playable_pkg", model.packageName);
        }
    }

}
