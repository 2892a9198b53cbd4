package com.beldedor.playablead.scene.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.List;

/**
 * One playable ad. It travels to the player in a Bundle; the parcel carries the whole model
 * (with its scenes) serialized.
 */
public class PlayableAdModel implements Parcelable, Serializable {
    public int orientation;
    public String storeId;
    public int adId;
    public String adInfo;
    public String name;
    public String resourceUrl;
    public String resourceSize;
    public String resourceExt;
    public String packageName;
    public String platform;
    public String redirectUrl;
    public List<String> impressionLogUrls;
    public List<String> clickLogUrls;
    public int minTimes;
    public int maxTimes;
    public int rewardTimes;
    /** Seconds the config and the unpacked resource stay valid. */
    public int ttl;
    public BannerModel banner;
    public AudioModel backgroundMusic;
    public List<SceneModel> scenes;
    public String sharedOption;
    public String sharedExtra;
    public String sharedSetting;
    public String sharedParam;
    public String sharedValue;
    public String sourceId;
    public String affkey;
    public String configVersion;
    public String resourceId;
    /** Names of the unpacked resource files. */
    public List<String> resources;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(this);
    }

    public static final Creator<PlayableAdModel> CREATOR = new Creator<PlayableAdModel>() {
        @Override
        public PlayableAdModel createFromParcel(Parcel source) {
            return (PlayableAdModel) source.readSerializable();
        }

        @Override
        public PlayableAdModel[] newArray(int size) {
            return new PlayableAdModel[size];
        }
    };
}
