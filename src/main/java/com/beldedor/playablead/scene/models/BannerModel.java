/*
 * Serializable banner: the images to draw and the areas that take taps.
 */
package com.beldedor.playablead.scene.models;

import java.io.Serializable;
import java.util.List;

public class BannerModel implements Serializable {
    public List<DrawnModel> images;
    public List<TouchableAreaModel> touchableAreas;
}
