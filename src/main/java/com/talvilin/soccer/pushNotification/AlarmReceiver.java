/*
 * Handles the alarm broadcasts that TalviLinLocalNotification schedules and turns each one into a
 * status-bar notification. The title, text, event ID and repeat flag are read from the intent
 * extras. When the repeat flag is "0", the receiver rebuilds a matching PendingIntent with the
 * same request code and cancels the alarm, so a one-shot entry fires once. The notification is
 * then posted from a new thread and opens AppActivity when tapped.
 */
package com.talvilin.soccer.pushNotification;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.support.v4.app.NotificationCompat;

import com.talvilin.soccer.utils.TalvilinUtils;

import java.util.Random;

import org.cocos2dx.javascript.AppActivity;

public class AlarmReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		TalvilinUtils.getInstance().Log("" + intent.getStringExtra("") + "  isRepeat\u951b\ufffd" + intent.getStringExtra("isRepeat") + "" + intent.getStringExtra("title")
				+ "" + intent.getStringExtra("text"));
		
		String mTitle = intent.getStringExtra("title");
		String mText = intent.getStringExtra("text");
		// The event ID is read under the same extra key that getIntent writes it to, and it is
		// kept as a string.
		String ID = intent.getStringExtra("");
		String isRepeat = intent.getStringExtra("isRepeat");

		if (isRepeat.equals("0")) {
			// The ID must parse as an int; it is the request code the alarm was registered with.
			int eventID = Integer.parseInt(ID);
			Intent intent1 = new Intent(context, AlarmReceiver.class);
			intent1.setClass(context, AlarmReceiver.class);
			intent1.putExtra("title", mTitle);
			intent1.putExtra("text", mText);
			intent1.putExtra("", ID);
			intent1.putExtra("isRepeat", isRepeat);
			TalvilinUtils.getInstance().Log("isRepeat.equals(0)");
			// PendingIntent matching uses the request code and the intent's target, not its
			// extras, so this matches the alarm scheduled for the same eventID, and cancel removes
			// it.
			PendingIntent pendingIntent = PendingIntent.getBroadcast(context, eventID, intent1, 0);
			AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
			am.cancel(pendingIntent);
		}
		// Runs for both repeating and one-shot alarms; only the cancel step depends on the flag.
		push(context, mTitle, mText);
	}

	public void push(final Context mContext, final String title, final String text) {
		Thread thread = new Thread() {
			@Override
			public void run() {
				// A random ID from 0 to 999 is used, so two notifications that draw the same
				// number replace each other instead of stacking.
				int NOTIFICATION_ID = new Random().nextInt(1000);

				// The small icon is looked up by the resource name "icon"; getIdentifier returns 0
				// when no such drawable exists.
				int iconID = mContext.getResources().getIdentifier("icon", "drawable", mContext.getPackageName());
				BitmapFactory.decodeResource(mContext.getResources(), iconID);

				Intent notificationIntent = new Intent(mContext, AppActivity.class);
				// CLEAR_TOP with SINGLE_TOP brings an existing AppActivity to the front instead of
				// stacking a new one.
				notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				TalvilinUtils.getInstance().Log("iconID:" + iconID);
				// Request code 0 is shared by every notification, so all of them resolve to the
				// same PendingIntent.
				PendingIntent pendingIntent = PendingIntent.getActivity(mContext, 0, notificationIntent, 0);
				NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext).setSmallIcon(iconID).setContentTitle(title).setContentText(text).setWhen(System.currentTimeMillis())
						.setContentIntent(pendingIntent);
				builder.setDefaults(Notification.DEFAULT_VIBRATE);
				builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
				NotificationManager notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
				notificationManager.notify(NOTIFICATION_ID, builder.build());
			}
		};
		thread.start();
	}
}
