/*
 * Posts a notification when its broadcast arrives, using the app's icon and label as icon and
 * title and the intent's "content" extra as text; posting under an id already shown replaces that
 * notification.
 */
package com.pelriren.luagame;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;

/**
 * Shows the notification that addNotification set, under its id, when the alarm fires.
 */
public class AlarmReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		ApplicationInfo info = context.getApplicationInfo();
		Notification notification = new Notification.Builder(context)
				.setSmallIcon(info.icon)
				.setContentTitle(context.getPackageManager().getApplicationLabel(info))
				.setContentText(intent.getStringExtra("content"))
				.build();
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// An intent with no "id" extra posts under id 0.
		nm.notify(intent.getIntExtra("id", 0), notification);
	}
}
