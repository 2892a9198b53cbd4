/*
 * Serializable gesture: its type and the identity of the scene it opens.
 */
package com.beldedor.playablead.scene.models;

import java.io.Serializable;

public class GestureModel implements Serializable {
    public int nextScene;
    public int type;
}
