/*
 * Writes SDK log lines to Logcat under one tag, each gated by one of two global switches, and
 * forwards every message to an optional listener.
 */
package com.beldedor.playablead.log;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public final class PlayableLog {
    public static boolean DEBUG = false;
    public static boolean verbose = false;
    private static MessageListener listener;

    public static void setDebug(boolean enable) {
        DEBUG = enable;
    }

    public static void setVerbose(boolean enable) {
        verbose = enable;
    }

    public static void print(final String message) {
        log(message, false);
    }

    /**
     * Bound to the main looper, so listener calls run on the UI thread even when log is called
     * from a background thread.
     */
    private static Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Logs the message and forwards it to the listener on the main thread.
     */
    public static void log(final String message, boolean debug) {
        // Debug messages print only when DEBUG is set. The others, including every print call,
        // print only when verbose is set.
        if (debug) {
            if (DEBUG) {
                Log.i("PLAYABLE_ADS", message);
            }
        } else {
            if (verbose) {
                Log.i("PLAYABLE_ADS", message);
            }
        }

        // The listener gets the message whether or not anything was printed to Logcat.
        if (listener != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onMessage(message);
                }
            });
        }
    }
}
