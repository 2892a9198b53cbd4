/*
 * Serializable audio settings: a source name or id and a loop value.
 */
package com.beldedor.playablead.scene.models;

import java.io.Serializable;

public class AudioModel implements Serializable {
    public int loop;
    public String source;
    public int sourceId;
}
