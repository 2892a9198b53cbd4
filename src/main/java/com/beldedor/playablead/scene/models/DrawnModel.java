package com.beldedor.playablead.scene.models;

import java.io.Serializable;

/**
 * An image of a scene: the resource file name and its place, x/y/w/h as fractions of the screen.
 */
public class DrawnModel implements Serializable {
    public int identity;
    public double w;
    public double h;
    public double y;
    public double x;
    public String name;
    public int scaleType;
    public String type;
}
