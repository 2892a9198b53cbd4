/*
 * Stand-in for Google's AdWords conversion tracking SDK (an outside analytics service). It logs
 * each conversion report and keeps it as "<conversion id> <label> <value> repeatable=<flag>" in
 * order, so that a run or a test can show what was reported.
 */
package com.google.ads.conversiontracking;

import android.content.Context;
import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AdWordsConversionReporter {
    public static final List<String> reports = new CopyOnWriteArrayList<String>();

    public static void reportWithConversionId(Context context, String conversionId, String label, String value, boolean repeatable) {
        String report = conversionId + " " + label + " " + value + " repeatable=" + repeatable;
        Log.i("AdWordsConversion", report);
        reports.add(report);
    }
}
