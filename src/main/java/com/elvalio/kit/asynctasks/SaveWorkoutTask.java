/*
 * Runs one workout save off the UI thread and reports the outcome to a listener: onPreExecute
 * announces the start, doInBackground asks the WorkoutHistory singleton to save, and onPostExecute
 * turns the returned flag into onSaveFinished or onSaveError.
 */
package com.elvalio.kit.asynctasks;

import android.content.Context;
import android.os.AsyncTask;

import com.elvalio.kit.workout.Workout;
import com.elvalio.kit.workout.WorkoutHistory;

/**
 * Writes a workout to storage in the background (WorkoutHistory.saveWorkout).
 */
public class SaveWorkoutTask extends AsyncTask<Void, Void, Boolean> {

	/** onSaveStarted runs on the UI thread before the save, the others after it */
	public interface SaveWorkoutTaskInterface {
		void onSaveStarted();
		void onSaveFinished();
		void onSaveCancelled();
		void onSaveError(String error);
	}

	private final Context context;
	private final SaveWorkoutTaskInterface listener;
	private final Workout workout;

	public SaveWorkoutTask(Context context, SaveWorkoutTaskInterface listener, Workout workout) {
		// Only the application context is kept, so a task that outlives the screen that started it
		// does not hold on to that screen.
		this.context = context.getApplicationContext();
		this.listener = listener;
		this.workout = workout;
	}

	@Override
	protected void onPreExecute() {
		listener.onSaveStarted();
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		// Runs on the worker thread; the returned flag is handed to onPostExecute on the UI
		// thread.
		return WorkoutHistory.getInstance(context).saveWorkout(workout);
	}

	@Override
	protected void onPostExecute(Boolean saved) {
		if (saved) {
			listener.onSaveFinished();
		} else {
			listener.onSaveError("The workout could not be written.");
		}
	}
}
