/*
 * Reports Google AdWords conversion events for two game milestones: the first activity and
 * reaching level 3. Callers reach it through a lazily created singleton. Each method checks the
 * config flag and logs, then starts a new thread that sends the report with the configured
 * conversion ID, a label for that milestone and a value of "0.00".
 */
package com.talvilin.Statistial;

import com.google.ads.conversiontracking.AdWordsConversionReporter;
import com.talvilin.soccer.configuration.TalvilinConfig;
import com.talvilin.soccer.utils.TalvilinUtils;

import org.cocos2dx.javascript.AppActivity;

/**
 * Conversion events are sent only when TalvilinConfig.isOpenGoogleAdWords is set. Otherwise each
 * call just logs.
 */
public class TalvilinGoogleAdwords {

    private static TalvilinGoogleAdwords instance = null;

    public static TalvilinGoogleAdwords getInstance() {
        if (instance == null) {
            instance = new TalvilinGoogleAdwords();
        }
        return instance;
    }


    /**
     * Sends the first-activity conversion under the alphanumeric label. The false last argument
     * marks the conversion as not repeatable for the reporter.
     */
    public  void firstActivity(){
        if (TalvilinConfig.isOpenGoogleAdWords) {
            TalvilinUtils.getInstance().Log("TalvilinGoogleAdwords firstActivity");
            Thread uploadThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    // The application context is read from AppActivity when the thread runs, so
                    // that activity's instance must already exist at that point.
                    AdWordsConversionReporter.reportWithConversionId(AppActivity.getInstance().getApplicationContext(),
                            TalvilinConfig.GoogleAdWordsConversionId,
                            TalvilinConfig.GoogleAdWordsAlphanumericLabel,
                            "0.00", false);
                }
            });
            uploadThread.start();

        }else {
            TalvilinUtils.getInstance().Log("TalvilinGoogleAdwords isOpenGoogleAdWords = false!");
        }
    }


    public  void level_3(){
        if (TalvilinConfig.isOpenGoogleAdWords) {
            TalvilinUtils.getInstance().Log("TalvilinGoogleAdwords level_3");
            Thread uploadThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    // Unlike firstActivity, this passes true, so the level-3 conversion is
                    // reported as repeatable.
                    AdWordsConversionReporter.reportWithConversionId(AppActivity.getInstance().getApplicationContext(),
                            TalvilinConfig.GoogleAdWordsConversionId,
                            TalvilinConfig.GoogleAdWordsLabel_L3,
                            "0.00", true);
                }
            });
            uploadThread.start();


        }else {
            TalvilinUtils.getInstance().Log("TalvilinGoogleAdwords isOpenGoogleAdWords = false!");
        }
    }

}
