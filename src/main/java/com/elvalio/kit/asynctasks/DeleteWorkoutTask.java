package com.elvalio.kit.asynctasks;

import android.content.Context;
import android.os.AsyncTask;

import com.elvalio.kit.workout.WorkoutHistory;
import com.elvalio.kit.workout.WorkoutSummary;

/**
 * Removes a saved workout, its file and its history entry, in the background.
 */
public class DeleteWorkoutTask extends AsyncTask<Void, Void, Boolean> {

	/** onDeleteStarted runs on the UI thread before the delete, the others after it */
	public interface DeleteWorkoutTaskInterface {
		void onDeleteStarted();
		void onDeleteFinished();
		void onDeleteCancelled();
		void onDeleteError(String message);
	}

	private final Context context;
	private final DeleteWorkoutTaskInterface listener;
	private final WorkoutSummary summary;

	public DeleteWorkoutTask(Context context, DeleteWorkoutTaskInterface listener, WorkoutSummary summary) {
		this.context = context.getApplicationContext();
		this.listener = listener;
		this.summary = summary;
	}

	@Override
	protected void onPreExecute() {
		listener.onDeleteStarted();
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		return summary != null && WorkoutHistory.getInstance(context).deleteWorkout(summary.workoutId);
	}

	@Override
	protected void onPostExecute(Boolean deleted) {
		if (deleted) {
			listener.onDeleteFinished();
		} else {
			listener.onDeleteError("The workout could not be found.");
		}
	}
}
