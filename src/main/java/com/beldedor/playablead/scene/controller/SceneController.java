/*
 * A scene is given a model, then can be launched, paused, and asked whether its content is
 * downloaded.
 */
package com.beldedor.playablead.scene.controller;

import com.beldedor.playablead.scene.models.PlayableAdModel;

public interface SceneController {

    public void launch();

    public void pause();

    public boolean isDownloaded();

    public void setModel(PlayableAdModel model);
}
