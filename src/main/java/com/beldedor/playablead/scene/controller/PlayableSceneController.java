/*
 * Drives one playable ad scene. The model comes in through setModel and is shared by the other
 * methods. launch sends it to the player activity inside a bundle. isDownloaded checks the cache
 * folder named by the model's key. With no model set, isDownloaded returns false.
 */
package com.beldedor.playablead.scene.controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.beldedor.playablead.core.CachePaths;
import com.beldedor.playablead.core.AdManager;
import com.beldedor.playablead.core.ContextProvider;
import com.beldedor.playablead.scene.models.PlayableAdModel;
import com.beldedor.playablead.scene.view.BeldedorPlayableActivity;

import java.io.File;

public class PlayableSceneController implements SceneController {

    private PlayableAdModel model;
    private ContextProvider contextCache;

    public PlayableSceneController(ContextProvider contextCache) {
        this.contextCache = contextCache;
    }

    @Override
    public void setModel(PlayableAdModel model) {
        this.model = model;
    }

    /**
     * Empty when no model is set, and isDownloaded treats an empty name as nothing to download.
     */
    public String getName() {
        return model == null ? "" : model.name;
    }

    @Override
    public void launch() {
        Context context = contextCache.getContext();
        // With no context available the launch is skipped without any signal to the caller.
        if (context == null) return;
        Bundle bundle = new Bundle();
        bundle.putParcelable("playableModel", model);
        Intent intent = new Intent(context, BeldedorPlayableActivity.class);
        intent.putExtra("playableModelBundle", bundle);
        // NEW_TASK lets the activity start even when the context is not an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        // Only an Activity can override the transition; passing zeros disables the open animation.
        if (context instanceof Activity) {
            ((Activity)context).overridePendingTransition(0, 0);
        }
    }

    @Override
    public void pause() {

    }

    @Override
    public boolean isDownloaded() {
        String sceneName = getName();
        if (TextUtils.isEmpty(sceneName)) {
            return false;
        }
        String key = AdManager.getInstance().getModelKey(model);
        String zipFilePath = CachePaths.getResourceFile(contextCache.getContext(), key);
        // The archive path is the resource folder plus temp and the scene name, e.g. folder
        // ".../k" and name "a" give ".../k/temp/a".
        zipFilePath = zipFilePath + File.separator + "temp" + File.separator + sceneName;
        File zipFile = new File(zipFilePath);
        String unZipFilePath = CachePaths.getResourceFile(contextCache.getContext(), key);
        File unZipFile = new File(unZipFilePath);

        // The scene counts as downloaded when the unpacked folder exists, no archive is left in
        // temp, and the model lists at least one resource.
        return unZipFile.exists() && !zipFile.exists() && model != null && model.resources != null && model.resources.size() > 0;
    }
}
