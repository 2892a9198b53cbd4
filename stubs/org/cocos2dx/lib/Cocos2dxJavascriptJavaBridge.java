/*
 * Stand-in for the Cocos2d-x JavaScript bridge (the engine and the game's scripts are not part of
 * this project). evalString logs each script the Java side sends to the game and keeps it in
 * order, so that a run or a test can show what the game was told.
 */
package org.cocos2dx.lib;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class Cocos2dxJavascriptJavaBridge {
    public static final List<String> scripts = new ArrayList<String>();

    public static void evalString(String script) {
        Log.i("Cocos2dxJavascript", script);
        scripts.add(script);
    }
}
