/*
 * Serializable scene; gestures' nextScene values point at its identity, and the player draws its
 * images and tappable areas.
 */
package com.beldedor.playablead.scene.models;

import java.io.Serializable;
import java.util.List;

public class SceneModel implements Serializable {
    public int identity;
    public int nextScene;
    public boolean loop;
    public String video;
    public String audio;
    public boolean isBgmPlaying;
    public boolean isBannerShowing;
    public List<TouchableAreaModel> touchableAreas;
    public List<DrawnModel> images;
}
