/*
 * Turns a schedule string from the game into repeating system alarms whose broadcasts go to
 * AlarmReceiver. Entries are split on "|" and fields on ";_;_;", and each entry needs exactly nine
 * fields. Field 6 decides whether the alarm is set or cancelled, and the mode field decides
 * between a delay from now repeated daily or a clock time repeated hourly. Every call uses
 * AppActivity.getInstance() as its context, so that activity must already exist.
 */
package com.talvilin.soccer.pushNotification;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;

import com.talvilin.soccer.utils.TalvilinUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.cocos2dx.javascript.AppActivity;

public class TalviLinLocalNotification {
	private static TalviLinLocalNotification instance = null;

	/**
	 * The single instance is created lazily on the first call and reused afterwards.
	 */
	public static TalviLinLocalNotification getInstance() {
		if (instance == null)
			instance = new TalviLinLocalNotification();
		return instance;
	}
	
	public void pushLocalNotification(String content){
		TalvilinUtils.getInstance().Log(""+content);

		if (content == null || content.length() < 1) {
			TalvilinUtils.getInstance().Log("");
			return;
		}
		String[] pushArray = content.split("\\|");
		
		for (int i = 0; i < pushArray.length; i++) {
			String[] pushContentArray = pushArray[i].split(";_;_;");
			// An entry with the wrong field count is skipped on its own. A non-numeric field
			// instead throws NumberFormatException out of the method, so later entries are not
			// scheduled.
			if (pushContentArray.length != 9) {
				TalvilinUtils.getInstance().Log("" + content);
				continue;
			}
			// Field 0 is not read. Field 1 becomes both the alarm's request code and the ID that
			// AlarmReceiver parses back.
			int eventID = Integer.parseInt(pushContentArray[1]);
			String title = pushContentArray[2];
			String text = pushContentArray[3];
			String timep = pushContentArray[4];
			
			String[] timeArrayp= timep.split(":");
			if (timeArrayp.length != 2) {
				TalvilinUtils.getInstance().Log("");
				continue;
			}
			
			int hour = Integer.parseInt(timeArrayp[0]);// 时
			int minute = Integer.parseInt(timeArrayp[1]);// 分
			String isRepeat = pushContentArray[5];// 是否重复 0 或1
			boolean isRepush = (pushContentArray[6].equals(""))? true:false;// 是否开启推送
			int day = Integer.parseInt(pushContentArray[7]);// 间隔天数
			int mode = Integer.parseInt(pushContentArray[8]);

			TalvilinUtils.getInstance().Log(
					"" + i + "" + eventID + "" + hour + "" + minute + "" + pushContentArray[6] + "" + pushContentArray[5] + "" + pushContentArray[7]
							+ "  mode:" + mode);
			Intent intent = getIntent(title, text, "" + eventID, isRepeat);
			// Reusing an eventID gives an equal PendingIntent, so setRepeating replaces that
			// event's earlier alarm and cancel removes it.
			PendingIntent pendingIntent = PendingIntent.getBroadcast(AppActivity.getInstance(), eventID, intent, 0);
			AlarmManager am = (AlarmManager) AppActivity.getInstance().getSystemService(AppActivity.getInstance().ALARM_SERVICE);
			long clork_time;
			long gap_time;
			// With mode 0, day=1, hour=2 and min=30, the alarm first fires 95,400,000 ms from now
			// and then repeats daily. With any other mode it fires at that clock time on the
			// offset day and then repeats hourly.
			if(mode == 0){
				clork_time = System.currentTimeMillis() + getClorkDelayTime(day, hour, minute);
				gap_time = AlarmManager.INTERVAL_DAY;
			} else{ 
				clork_time = getClorkTime(day, hour, minute);
				gap_time = AlarmManager.INTERVAL_HOUR;
			}
			TalvilinUtils.getInstance().Log("pushLocalNotification clork_time: "+ clork_time);
			TalvilinUtils.getInstance().Log("pushLocalNotification gap_time: "+ gap_time);
			if (isRepush){
				am.setRepeating(AlarmManager.RTC_WAKEUP, clork_time, gap_time, pendingIntent);
				
			} else {
				am.cancel(pendingIntent);
			}
		}
	}
	
	/**
	 * The intent layout must match the one AlarmReceiver rebuilds for cancelling: same target
	 * class and the same extra keys.
	 */
	public Intent getIntent(String title, String text, String eventID, String isRepeat) {
		Intent intent = new Intent(AppActivity.getInstance(), AlarmReceiver.class);
		intent.setClass(AppActivity.getInstance(), AlarmReceiver.class);
		intent.putExtra("title", title);
		intent.putExtra("text", text);
		intent.putExtra("", eventID);
		intent.putExtra("isRepeat", isRepeat);
		return intent;
	}

	
	public long getClorkTime(int day, int hour, int min){
		// The formatted string is used only for the log. A clock time that has already passed
		// today is not moved forward.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd   HH:mm:ss");   
		Calendar rightNow = Calendar.getInstance();   
		rightNow.setTimeInMillis(System.currentTimeMillis());
		rightNow.add(Calendar.DAY_OF_YEAR, day);
		rightNow.set(Calendar.HOUR_OF_DAY,hour);
		rightNow.set(Calendar.MINUTE,min);
		// Milliseconds keep their current value, so the result can be up to 999 ms after the whole
		// minute.
		rightNow.set(Calendar.SECOND,0);
		String reStr = sdf.format(rightNow.getTime());   
		TalvilinUtils.getInstance().Log(""+reStr);
		return rightNow.getTimeInMillis();
	}
	
	public long getClorkDelayTime(int day, int hour, int min){
		// The 24L makes the day term a long. The hour and minute terms are computed as int, which
		// holds for clock values such as 23 h = 82,800,000 ms.
		long reStr = day * 24L * 60 * 60 * 1000+ hour * 60 * 60 * 1000 + min * 60 * 1000;
		TalvilinUtils.getInstance().Log(""+reStr);
		return reStr;
	}
}
