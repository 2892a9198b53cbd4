package com.beldedor.playablead.scene.models;

import java.io.Serializable;
import java.util.List;

/**
 * A tappable area of a scene, x/y/w/h as fractions of the screen.
 */
public class TouchableAreaModel implements Serializable {
    public int identity;
    public double w;
    public double h;
    public double y;
    public double x;
    public List<GestureModel> gestures;
}
