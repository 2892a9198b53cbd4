/*
 * Stand-in for the Cocos2d-x engine's base activity (the engine is not part of this project).
 * runOnGLThread hands each task to the engine's game thread, which runs them one after another;
 * here that thread is the main looper, so tasks still run in order and after the caller returns.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class Cocos2dxActivity extends Activity {
    private final Handler glThread = new Handler(Looper.getMainLooper());

    public void runOnGLThread(Runnable task) {
        glThread.post(task);
    }
}
