/*
 * Handles an alarm broadcast by opening ClockActivity in a new task and posting a high-priority
 * notification that opens HomeActivity when tapped.
 */
package com.fenvania.app.osawatch.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.fenvania.app.osawatch.ClockActivity;
import com.fenvania.app.osawatch.HomeActivity;
import com.fenvania.app.osawatch.R;

public class SampleBootReceiver extends BroadcastReceiver {

    /**
     * A fixed id, so each alarm notification replaces the one before it.
     */
    private static final int NOTIFICATION_ID = 0;

    private Notification notification;

    private NotificationManager notificationManager;

	@Override
	public void onReceive(Context context, Intent intent) {
		// This local variable hides the field of the same name; only broadcastNotify uses the
		// field.
		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        Log.d("sandy", "/////闹钟响了" );
		Intent activityIntent = new Intent(context, ClockActivity.class);

		// The receiver's context is not an activity, so a new task is needed to start one from it.
		activityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(activityIntent);

		// Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and updates its intent
		// each time.
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,
				new Intent(context, HomeActivity.class),
				PendingIntent.FLAG_UPDATE_CURRENT);

		NotificationCompat.Builder builder = new NotificationCompat.Builder(
				context)
				.setSmallIcon(R.mipmap.alarm_on)
				.setContentTitle(
						context.getResources().getString(R.string.alarm))
				.setContentText(
						context.getResources().getString(R.string.wake_up))
				.setContentIntent(pendingIntent).setAutoCancel(true)
				.setPriority(NotificationCompat.PRIORITY_HIGH)
                .setDefaults(Notification.DEFAULT_ALL);

		Notification notification = builder.build();

		notificationManager.notify(NOTIFICATION_ID, notification);
	}

	/**
	 * Builds a plainer notification with an explicit timestamp and a vibration pattern of
	 * alternating off/on milliseconds. It is kept in the fields and posted under the same id.
	 */
	private void broadcastNotify(Context context, PendingIntent pendingIntent){

		long when = System.currentTimeMillis();
		notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        notification = new Notification.Builder(context).setWhen(when)
                .setContentTitle(context.getResources().getString(R.string.alarm))
                .setContentText(context.getResources().getString(R.string.wake_up))
                .setContentIntent(pendingIntent).setVibrate(new long[]{0, 100, 200, 300, 400, 500})
                .build();

        notificationManager.notify(NOTIFICATION_ID, notification);

	}
}
