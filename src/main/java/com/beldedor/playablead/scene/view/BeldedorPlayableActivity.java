/*
 * Shows the playable ad carried by the launching intent and reports its life cycle. onCreate
 * builds a full-screen frame with a close button on top and draws the first scene; each later
 * scene is rebuilt from scratch as image views and invisible tap targets placed by screen
 * fractions. Time on screen is summed over onResume and onPause pairs, and close, reached from the
 * button or back, decides the reward from that total before finishing. Every event goes through
 * sendEvent with the model's sourceId.
 */
package com.beldedor.playablead.scene.view;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.beldedor.playablead.core.AdManager;
import com.beldedor.playablead.core.CachePaths;
import com.beldedor.playablead.scene.models.DrawnModel;
import com.beldedor.playablead.scene.models.PlayableAdModel;
import com.beldedor.playablead.scene.models.SceneModel;
import com.beldedor.playablead.scene.models.TouchableAreaModel;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Plays a PlayableAdModel: each scene's images from the unpacked resource folder, placed by
 * x/y/w/h as fractions of the screen. A tap on a touchable area goes to its gesture's nextScene;
 * where there is no such scene (the last click) it opens redirectUrl. Reports
 * com.beldedor.playableads.shown, .clicked, .rewarded (at the close, after rewardTimes seconds on
 * screen) and .closed through AdManager.sendEvent.
 */
public class BeldedorPlayableActivity extends Activity {
    private PlayableAdModel model;
    private File resourceDir;
    private FrameLayout sceneView;
    /**
     * Milliseconds on screen from completed resume-to-pause spans; the span still running is added
     * in close.
     */
    private long onScreenMs;
    /**
     * Taken from elapsedRealtime, so wall-clock changes do not skew the total.
     */
    private long resumedAt;
    /**
     * True between onResume and onPause, so a span is never added twice.
     */
    private boolean resumed;
    /**
     * Lets close run once, so back followed by the button cannot send rewarded or closed twice.
     */
    private boolean closed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The intent must carry a bundle named playableModelBundle holding the model under
        // playableModel; without that bundle this throws NullPointerException.
        model = getIntent().getBundleExtra("playableModelBundle").getParcelable("playableModel");
        // The folder comes from CachePaths with AdManager's key for this model; image names are
        // read relative to it.
        resourceDir = new File(CachePaths.getResourceFile(this, AdManager.getInstance().getModelKey(model)));

        FrameLayout root = new FrameLayout(this);
        sceneView = new FrameLayout(this);
        root.addView(sceneView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        TextView close = new TextView(this);
        close.setText("\u2715");
        close.setTextSize(24);
        close.setPadding(24, 12, 24, 12);
        close.setContentDescription("close");
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
        // Added after sceneView so it stays above every scene's images and tap targets.
        root.addView(close, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        setContentView(root);

        // With no scenes only the close button shows, yet shown is still sent.
        if (model.scenes != null && !model.scenes.isEmpty()) {
            showScene(model.scenes.get(0));
        }
        sendEvent("shown");
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
        resumedAt = SystemClock.elapsedRealtime();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (resumed) {
            onScreenMs += SystemClock.elapsedRealtime() - resumedAt;
            resumed = false;
        }
    }

    @Override
    public void onBackPressed() {
        close();
    }

    private void showScene(SceneModel scene) {
        // Clearing first makes each scene replace the previous one instead of stacking on it.
        sceneView.removeAllViews();
        if (scene.images != null) {
            for (DrawnModel image : scene.images) {
                ImageView view = new ImageView(this);
                // FIT_XY stretches the bitmap to the placed box, so w and h alone decide the drawn
                // size.
                view.setScaleType(ImageView.ScaleType.FIT_XY);
                try (InputStream in = new BufferedInputStream(new FileInputStream(new File(resourceDir, image.name)))) {
                    view.setImageBitmap(BitmapFactory.decodeStream(in));
                } catch (IOException e) {
                    // A missing or unreadable file is only logged; the empty view is still added,
                    // so the layout keeps its shape.
                    e.printStackTrace();
                }
                sceneView.addView(view, place(image.x, image.y, image.w, image.h));
            }
        }
        // Tap targets come after the images so they lie on top and receive the touches.
        if (scene.touchableAreas != null) {
            for (final TouchableAreaModel area : scene.touchableAreas) {
                View view = new View(this);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onTap(area);
                    }
                });
                sceneView.addView(view, place(area.x, area.y, area.w, area.h));
            }
        }
    }

    private FrameLayout.LayoutParams place(double x, double y, double w, double h) {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // Fractions scale with the current display: on a 1080x1920 screen, x 0.25 and w 0.5 give a
        // 540-pixel-wide box 270 pixels from the left.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int) (w * dm.widthPixels), (int) (h * dm.heightPixels));
        params.leftMargin = (int) (x * dm.widthPixels);
        params.topMargin = (int) (y * dm.heightPixels);
        return params;
    }

    private void onTap(TouchableAreaModel area) {
        // Only the first gesture counts; its nextScene is matched against scene identities in list
        // order and the first match is shown.
        if (area.gestures != null && !area.gestures.isEmpty()) {
            for (SceneModel scene : model.scenes) {
                if (scene.identity == area.gestures.get(0).nextScene) {
                    showScene(scene);
                    return;
                }
            }
        }
        // No gesture, or no scene with the wanted identity, makes this the final click: clicked is
        // sent, then the redirect opens if one is set.
        sendEvent("clicked");
        if (!TextUtils.isEmpty(model.redirectUrl)) {
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(model.redirectUrl)));
            } catch (ActivityNotFoundException e) {
                // A URL no installed app can open is only logged; clicked has already gone out.
                e.printStackTrace();
            }
        }
    }

    private void close() {
        if (closed) {
            return;
        }
        closed = true;
        // Adds the running span when close comes while the activity is resumed.
        long shownMs = onScreenMs + (resumed ? SystemClock.elapsedRealtime() - resumedAt : 0);
        // rewardTimes is in seconds: with 15, 14999 ms earns nothing and 15000 earns the reward;
        // with 0 every close rewards.
        if (shownMs >= model.rewardTimes * 1000L) {
            sendEvent("rewarded");
        }
        // closed always follows rewarded when that was earned, and finish comes last.
        sendEvent("closed");
        finish();
    }

    private void sendEvent(String event) {
        Bundle bundle = new Bundle();
        // Each event is sent in a fresh bundle under eventAction, with the model's sourceId naming
        // its source.
        bundle.putString("eventAction", "com.beldedor.playableads." + event);
        AdManager.getInstance().sendEvent(this, model.sourceId, bundle);
    }
}
