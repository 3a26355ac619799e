/*
 * Opens a saved workout by id from the workout history and shows it in a WorkoutView built for the
 * workout's type in historical mode. When no workout loads, it logs and closes. On destroy, the
 * pager adapter's items are closed.
 */
package com.elvalio.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.elvalio.app.view.WorkoutView;
import com.elvalio.kit.development.DebugLog;
import com.elvalio.kit.workout.Workout;
import com.elvalio.kit.workout.WorkoutHistory;
import com.google.android.maps.MapActivity;

/**
 * Shows a saved workout in the pages of a WorkoutView (mode 1): summary, charts, map, splits,
 * time in zones, recovery, assessment, notes and ad, each when the workout has data for it.
 */
public class WorkoutViewer extends MapActivity {
	private static final String TAG = "WorkoutViewer";

	public static final String EXTRA_WORKOUT_ID = "workoutId";

	private WorkoutView workoutView;

	/**
	 * Starts the viewer for a workout id passed as the EXTRA_WORKOUT_ID extra.
	 */
	public static void launch(Activity activity, String workoutId) {
		Intent i = new Intent(activity, WorkoutViewer.class);
		i.putExtra(EXTRA_WORKOUT_ID, workoutId);
		activity.startActivity(i);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String workoutId = getIntent().getStringExtra(EXTRA_WORKOUT_ID);
		Workout workout = WorkoutHistory.getInstance(this).loadWorkout(workoutId);
		if (workout == null) {
			DebugLog.e(TAG, "No saved workout " + workoutId);
			finish();
			return;
		}
		setTitle(workout.getWorkoutTypeDef().getDisplayTitle());
		workoutView = new WorkoutView(this, null);
		setContentView(workoutView);
		workoutView.setWorkout(workout);
		workoutView.createViewsForWorkoutType(workout.getWorkoutTypeDef(), WorkoutView.MODE_HISTORICAL);
	}

	@Override
	protected void onDestroy() {
		// Both checks are needed: workoutView stays null when onCreate returned early because no
		// workout loaded.
		if (workoutView != null && workoutView.getViewPagerAdapter() != null) {
			workoutView.getViewPagerAdapter().closeAllItems();
		}
		super.onDestroy();
	}

	@Override
	protected boolean isRouteDisplayed() {
		// MapActivity requires this override, which tells the maps service whether route
		// information is displayed.
		return true;
	}
}
