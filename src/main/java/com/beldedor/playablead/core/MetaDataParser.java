/*
 * Turns a JSON metadata string into a MetaDataModel. parseMetaData reads the top-level fields and
 * each entry of "ads" into a PlayableAdModel, and hands nested arrays to parseScenes, parseImages
 * and parseTouchableAreas, which build their lists bottom-up. Every key is optional: a field is
 * set only when its key is present, so absent keys keep the model class's defaults. The helpers
 * declare JSONException and let it rise, so a malformed nested value anywhere ends in the single
 * catch of parseMetaData.
 */
package com.beldedor.playablead.core;

import com.beldedor.playablead.scene.models.AudioModel;
import com.beldedor.playablead.scene.models.BannerModel;
import com.beldedor.playablead.scene.models.DrawnModel;
import com.beldedor.playablead.scene.models.GestureModel;
import com.beldedor.playablead.scene.models.MetaDataModel;
import com.beldedor.playablead.scene.models.PlayableAdModel;
import com.beldedor.playablead.scene.models.SceneModel;
import com.beldedor.playablead.scene.models.TouchableAreaModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class MetaDataParser {
    /**
     * Returns a model even when parsing fails, because result is created before the JSON is read.
     * A JSONException is caught and printed, and the partly filled object is returned. For
     * example, if "channelId" holds a non-numeric string, logLevel through productId are set, the
     * later fields keep their defaults, and ads stays null.
     */
    public static MetaDataModel parseMetaData(String data) {
        // Stays null unless at least one ad entry is parsed. A missing or empty "ads" array
        // therefore gives result.ads == null rather than an empty list.
        List<PlayableAdModel> models = null;
        MetaDataModel result = null;
        try {
            result = new MetaDataModel();
            JSONObject jobj = new JSONObject(data);
            if (jobj.has("log_level"))
                result.logLevel = jobj.getInt("log_level");
            if (jobj.has("adType"))
                result.adType = jobj.getInt("adType");
            if (jobj.has("screenRadioH"))
                result.screenRadioH = jobj.getDouble("screenRadioH");
            if (jobj.has("screenRadioW"))
                result.screenRadioW = jobj.getDouble("screenRadioW");
            if (jobj.has("videoRadio"))
                result.videoRadio = jobj.getDouble("videoRadio");
            if (jobj.has("code"))
                result.code = jobj.getInt("code");
            if (jobj.has("productId"))
                result.productId = jobj.getInt("productId");
            if (jobj.has("channelId"))
                result.channelId = jobj.getInt("channelId");
            if (jobj.has("ver"))
                result.ver = jobj.getString("ver");
            if (jobj.has("ads")) {
                JSONArray jsonArray = jobj.getJSONArray("ads");
                if (jsonArray != null && jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        // If an entry is not an object, getJSONObject throws. Because the catch
                        // sits outside the loop, this abandons every remaining entry, not just
                        // this one.
                        JSONObject thisObj = jsonArray.getJSONObject(i);
                        PlayableAdModel paModel = new PlayableAdModel();
                        if (thisObj.has("orientation"))
                            paModel.orientation = thisObj.getInt("orientation");
                        if (thisObj.has("storeId"))
                            paModel.storeId = thisObj.getString("storeId");
                        if (thisObj.has("adId"))
                            paModel.adId = thisObj.getInt("adId");
                        // adInfo is kept as the JSON text of the object rather than as a
                        // JSONObject. A non-object value under this key throws here.
                        if (thisObj.has("adInfo"))
                            paModel.adInfo = thisObj.getJSONObject("adInfo").toString();
                        if (thisObj.has("name"))
                            paModel.name = thisObj.getString("name");
                        if (thisObj.has("resourceUrl"))
                            paModel.resourceUrl = thisObj.getString("resourceUrl");
                        if (thisObj.has("resourceSize"))
                            paModel.resourceSize = thisObj.getString("resourceSize");
                        if (thisObj.has("packageName"))
                            paModel.packageName = thisObj.getString("packageName");
                        if (thisObj.has("platform"))
                            paModel.platform = thisObj.getString("platform");
                        if (thisObj.has("redirectUrl"))
                            paModel.redirectUrl = thisObj.getString("redirectUrl");
                        // Only an array value is read, so a string or other scalar under this key
                        // is skipped without error. An empty array leaves impressionLogUrls unset
                        // rather than empty.
                        if (thisObj.has("impressionLogUrl") && thisObj.get("impressionLogUrl") instanceof JSONArray) {
                            JSONArray urlsArr = thisObj.getJSONArray("impressionLogUrl");
                            if (urlsArr != null && urlsArr.length() > 0) {
                                List<String> urls = new ArrayList<String>();
                                for (int j = 0; j < urlsArr.length(); j++)
                                    urls.add(urlsArr.getString(j));
                                paModel.impressionLogUrls = urls;
                            }
                        }
                        // Follows the same rules as impressionLogUrl: non-array values are
                        // ignored, and an empty array leaves clickLogUrls untouched.
                        if (thisObj.has("clickLogUrl") && thisObj.get("clickLogUrl") instanceof JSONArray) {
                            JSONArray urlsArr = thisObj.getJSONArray("clickLogUrl");
                            if (urlsArr != null && urlsArr.length() > 0) {
                                List<String> urls = new ArrayList<String>();
                                for (int j = 0; j < urlsArr.length(); j++)
                                    urls.add(urlsArr.getString(j));
                                paModel.clickLogUrls = urls;
                            }
                        }
                        if (thisObj.has("minTimes"))
                            paModel.minTimes = thisObj.getInt("minTimes");
                        if (thisObj.has("maxTimes"))
                            paModel.maxTimes = thisObj.getInt("maxTimes");
                        if (thisObj.has("rewardTimes"))
                            paModel.rewardTimes = thisObj.getInt("rewardTimes");
                        if (thisObj.has("ttl"))
                            paModel.ttl = thisObj.getInt("ttl");
                        // A banner object always yields a BannerModel, even when neither key is
                        // present. Its lists come from the shared helpers, so an empty images
                        // array gives an empty list, not null.
                        if (thisObj.has("banner")) {
                            BannerModel bModel = new BannerModel();
                            JSONObject jObj = thisObj.getJSONObject("banner");
                            if (jObj.has("images"))
                                bModel.images = parseImages(jObj.getJSONArray("images"));
                            if (jObj.has("touchableArea"))
                                bModel.touchableAreas = parseTouchableAreas(jObj.getJSONArray("touchableArea"));
                            paModel.banner = bModel;
                        }
                        if (thisObj.has("backgroundMusic")) {
                            JSONObject jo = thisObj.getJSONObject("backgroundMusic");
                            // A non-object backgroundMusic value makes getJSONObject throw before
                            // this check is reached.
                            if (jo != null) {
                                AudioModel aModel = new AudioModel();
                                if (jo.has("loop"))
                                    aModel.loop = jo.getInt("loop");
                                if (jo.has("source"))
                                    aModel.source = jo.getString("source");
                                if (jo.has("sourceId"))
                                    aModel.sourceId = jo.getInt("sourceId");
                                paModel.backgroundMusic = aModel;
                            }
                        }
                        if (thisObj.has("scenes"))
                            paModel.scenes = parseScenes(thisObj.getJSONArray("scenes"));

                        // The list is created on the first entry that parses completely, which is
                        // why an empty array leaves ads null.
                        if (models == null)
                            models = new ArrayList<PlayableAdModel>();
                        models.add(paModel);
                    }
                }
            }
            // Assigned only after the whole loop finishes. An exception in any entry skips this
            // line, so ads stays null and entries already built are discarded.
            result.ads = models;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Builds one SceneModel per element in array order. Unlike ads, a null or empty array gives an
     * empty list, never null.
     */
    private static List<SceneModel> parseScenes(JSONArray jsonArray) throws JSONException {
        List<SceneModel> result = new ArrayList<SceneModel>();
        if (jsonArray != null && jsonArray.length() > 0) {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject sObj = jsonArray.getJSONObject(i);
                SceneModel sceneModel = new SceneModel();
                if (sObj.has("identity"))
                    sceneModel.identity = sObj.getInt("identity");
                if (sObj.has("nextScene"))
                    sceneModel.nextScene = sObj.getInt("nextScene");
                // loop, isBgmPlaying and isBannerShowing are read with getBoolean, which throws
                // JSONException for a value it cannot read as a boolean; that aborts the whole
                // parse.
                if (sObj.has("loop"))
                    sceneModel.loop = sObj.getBoolean("loop");
                if (sObj.has("video"))
                    sceneModel.video = sObj.getString("video");
                if (sObj.has("audio"))
                    sceneModel.audio = sObj.getString("audio");
                if (sObj.has("isBgmPlaying"))
                    sceneModel.isBgmPlaying = sObj.getBoolean("isBgmPlaying");
                if (sObj.has("isBannerShowing"))
                    sceneModel.isBannerShowing = sObj.getBoolean("isBannerShowing");
                // Scenes reuse the same touchable-area and image parsers as banners, so both use
                // one format for coordinates and gestures.
                if (sObj.has("touchableArea"))
                    sceneModel.touchableAreas = parseTouchableAreas(sObj.getJSONArray("touchableArea"));
                if (sObj.has("images"))
                    sceneModel.images = parseImages(sObj.getJSONArray("images"));

                result.add(sceneModel);
            }
        }
        return result;
    }

    /**
     * Builds one DrawnModel per element in array order and returns an empty list for a null or
     * empty array. Any non-object element throws to the caller.
     */
    private static List<DrawnModel> parseImages(JSONArray jsonArray) throws JSONException {
        List<DrawnModel> result = new ArrayList<DrawnModel>();
        if (jsonArray != null && jsonArray.length() > 0) {
            for (int i = 0; i < jsonArray.length(); i++) {
                DrawnModel dm = new DrawnModel();
                JSONObject jo = jsonArray.getJSONObject(i);
                if (jo.has("identity"))
                    dm.identity = jo.getInt("identity");
                // x, y, w and h are read as doubles, so an integer JSON value such as 10 becomes
                // 10.0.
                if (jo.has("w"))
                    dm.w = jo.getDouble("w");
                if (jo.has("h"))
                    dm.h = jo.getDouble("h");
                if (jo.has("y"))
                    dm.y = jo.getDouble("y");
                if (jo.has("x"))
                    dm.x = jo.getDouble("x");
                if (jo.has("name"))
                    dm.name = jo.getString("name");
                // When both "name" and "image" are present, "image" wins because it is assigned
                // second. For example, {"name":"a","image":"b"} gives dm.name "b".
                if (jo.has("image"))
                    dm.name = jo.getString("image");
                if (jo.has("scaleType"))
                    dm.scaleType = jo.getInt("scaleType");
                if (jo.has("type"))
                    dm.type = jo.getString("type");

                result.add(dm);
            }
        }
        return result;
    }

    /**
     * Parses each area's bounds and, when "gestures" is present, its gesture list; each gesture
     * records a type and the nextScene it leads to.
     */
    private static List<TouchableAreaModel> parseTouchableAreas(JSONArray jsonArray) throws JSONException {
        List<TouchableAreaModel> result = new ArrayList<TouchableAreaModel>();
        if (jsonArray != null && jsonArray.length() > 0) {
            for (int i = 0; i < jsonArray.length(); i++) {
                TouchableAreaModel model = new TouchableAreaModel();
                JSONObject obj = jsonArray.getJSONObject(i);
                if (obj.has("identity"))
                    model.identity = obj.getInt("identity");
                if (obj.has("w"))
                    model.w = obj.getDouble("w");
                if (obj.has("h"))
                    model.h = obj.getDouble("h");
                if (obj.has("y"))
                    model.y = obj.getDouble("y");
                if (obj.has("x"))
                    model.x = obj.getDouble("x");
                // A present but empty gestures array still sets an empty list, so gestures is null
                // only when the key was absent.
                if (obj.has("gestures")) {
                    List<GestureModel> gModels = new ArrayList<GestureModel>();
                    JSONArray gArr = obj.getJSONArray("gestures");
                    if (gArr != null && gArr.length() > 0) {
                        for (int j = 0; j < gArr.length(); j++) {
                            JSONObject jo = gArr.getJSONObject(j);
                            GestureModel gm = new GestureModel();
                            if (jo.has("nextScene"))
                                gm.nextScene = jo.getInt("nextScene");
                            if (jo.has("type"))
                                gm.type = jo.getInt("type");

                            gModels.add(gm);
                        }
                    }
                    model.gestures = gModels;
                }

                result.add(model);
            }
        }
        return result;
    }
}
