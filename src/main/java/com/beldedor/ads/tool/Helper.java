package com.beldedor.ads.tool;

import android.os.Handler;
import android.os.Looper;

public class Helper {
    /** Runs the task now when called on the main thread, else posts it there. */
    public static void runOnMainThread(Runnable task) {
        if (Looper.myLooper() == Looper.getMainLooper())
            task.run();
        else
            new Handler(Looper.getMainLooper()).post(task);
    }
}
