/*
 * Checks local notifications set through getSDKConfig command 13. Records are joined by "|" and
 * their fields by ";_;_;": id, title, text, time, mode and further flags. Each record schedules a
 * repeating alarm whose request code is the record's id. Putting "off" in the empty field cancels
 * that id's alarm. Firing an alarm posts a notification with the record's title and text, and a
 * one-shot record's alarm is then removed.
 */
package com.talvilin.soccer.pushNotification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;

import com.talvilin.soccer.access.TalvilinPlatformAccess;

import org.cocos2dx.javascript.AppActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NotificationTest {
    // id 1 at 08:30 tomorrow (mode 1), id 2 in 1 h 30 min (mode 0, shown once)
    private static final String MATCH = "13;_;_;1;_;_;Match day;_;_;Your team is ready;_;_;08:30;_;_;1;_;_;;_;_;1;_;_;1";
    private static final String ENERGY = "13;_;_;2;_;_;Energy;_;_;Energy is full;_;_;01:30;_;_;0;_;_;;_;_;0;_;_;0";
    private AppActivity activity;
    private ShadowAlarmManager alarms;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
    }

    @Test
    public void recordsSetRepeatingAlarmsAndTheOnFlagCancels() {
        // The call is bracketed by two clock readings, so the trigger time can be bounded without
        // knowing the exact instant the alarm was set.
        long before = System.currentTimeMillis();
        TalvilinPlatformAccess.getInstance().getSDKConfig(MATCH + "|" + ENERGY);
        long after = System.currentTimeMillis();
        List<ScheduledAlarm> set = alarms.getScheduledAlarms();
        assertEquals(2, set.size());
        for (ScheduledAlarm alarm : set) {
            if (shadowOf(alarm.operation).getRequestCode() == 2) {
                // ENERGY's alarm repeats every 86400000 ms, one day.
                assertEquals(86400000L, alarm.interval);
                // Mode 0 reads "01:30" as a delay from now: 90 × 60000 ms = 5,400,000 ms after the
                // call.
                assertTrue(alarm.triggerAtTime >= before + 90 * 60000 && alarm.triggerAtTime <= after + 90 * 60000);
            } else {
                // MATCH's alarm repeats hourly, every 3,600,000 ms.
                assertEquals(60 * 60 * 1000, alarm.interval);
            }
        }
        // The only match sits after ENERGY's mode field, so its empty field becomes "off" and
        // alarm 2 is cancelled while alarm 1 stays.
        TalvilinPlatformAccess.getInstance().getSDKConfig(ENERGY.replace(";_;_;0;_;_;;_;_;", ";_;_;0;_;_;off;_;_;"));
        set = alarms.getScheduledAlarms();
        assertEquals(1, set.size());
        assertEquals(1, shadowOf(set.get(0).operation).getRequestCode());
    }

    @Test
    public void receiverPostsTheRecordAndEndsAOneShotAlarm() throws Exception {
        TalvilinPlatformAccess.getInstance().getSDKConfig(ENERGY);
        alarms.fireAlarm(alarms.getScheduledAlarms().get(0));
        shadowOf(Looper.getMainLooper()).idle();
        NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> posted = shadowOf(manager).getAllNotifications();
        // The notification may be posted off the test thread, so this polls up to 500 × 10 ms,
        // about 5 s.
        for (int i = 0; i < 500 && posted.isEmpty(); i++) {
            Thread.sleep(10);
            posted = shadowOf(manager).getAllNotifications();
        }
        assertEquals(1, posted.size());
        assertEquals("Energy", shadowOf(posted.get(0)).getContentTitle().toString());
        assertEquals("Energy is full", shadowOf(posted.get(0)).getContentText().toString());
        // ENERGY is one-shot, so firing it leaves no scheduled alarm.
        assertTrue(alarms.getScheduledAlarms().isEmpty());
    }
}
