package com.elvalio.app.app;

import android.content.Context;

import com.elvalio.kit.app.AppAnalyticsManager;
import com.elvalio.kit.workout.ActiveWorkout;

/**
 * The app's own analytics events, sent through AppAnalyticsManager.
 */
public class ElvalioAppAnalytics {

	/** the user's activity at the end of a workout: its type and its recorded minutes */
	public static void trackUserActivityStatus(Context context, ActiveWorkout workout) {
		AppAnalyticsManager.getInstance().trackEvent("UserActivityStatus", "WorkoutEnded",
				workout.getWorkoutTypeDef().getAnalyticsPageName(), workout.getElapsedSeconds() / 60);
	}
}
