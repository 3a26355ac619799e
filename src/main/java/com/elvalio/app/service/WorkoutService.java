/*
 * Runs as a started foreground service. Each start command builds an ongoing notification titled
 * with the workout type's name and icon, and stopping the service removes it.
 */
package com.elvalio.app.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import com.elvalio.app.app.ElvalioWorkoutTypes;
import com.elvalio.kit.workout.WorkoutTypeDef;
import com.elvalio.kit.workout.WorkoutTypeDefManager;

/**
 * Keeps the app in the foreground, with a notification naming the workout type ("ViewType"),
 * while a workout records.
 */
public class WorkoutService extends Service {

	private static final int NOTIFICATION_ID = 1;
	private static final String CHANNEL_ID = "workout";

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		int type = intent.getIntExtra("ViewType", 0);
		WorkoutTypeDef typeDef = WorkoutTypeDefManager.getWorkoutTypeDefinition(type, 0);

		Notification.Builder builder;
		// From API 26 a notification needs a channel; creating one again with an existing id does
		// not add a duplicate.
		if (Build.VERSION.SDK_INT >= 26) {
			NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
			nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Workout", NotificationManager.IMPORTANCE_LOW));
			builder = new Notification.Builder(this, CHANNEL_ID);
		} else {
			builder = new Notification.Builder(this);
		}
		builder.setContentTitle(typeDef.getDisplayTitle() + " workout")
			.setContentText("Workout in progress")
			.setSmallIcon(ElvalioWorkoutTypes.getImageResourceByWorkoutType(this, typeDef))
			.setOngoing(true);
		startForeground(NOTIFICATION_ID, builder.build());
		// With START_NOT_STICKY, a service the system kills is not recreated until it is started
		// again.
		return START_NOT_STICKY;
	}

	@Override
	public void onDestroy() {
		stopForeground(true);
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Returns null, so the service cannot be bound and works only through start commands.
		return null;
	}
}
