/*
 * Plain fields filled from the server's answer for one placement; the ads list holds the playable
 * ads. Unlike PlayableAdModel it is neither Serializable nor Parcelable, so it cannot itself
 * travel in a Bundle.
 */
package com.beldedor.playablead.scene.models;

import java.util.List;

/**
 * The ad server's answer for one placement.
 */
public class MetaDataModel {
    public int logLevel;
    public int adType;
    public double screenRadioH;
    public double screenRadioW;
    public double videoRadio;
    public int code;
    public int productId;
    public int channelId;
    public String ver;
    public List<PlayableAdModel> ads;
    public String analyticsId;
    public String analyticsChannel;
    public String sharedOption;
    public String sharedExtra;
    public String sharedSetting;
    public String sharedParam;
    public String sharedValue;
}
