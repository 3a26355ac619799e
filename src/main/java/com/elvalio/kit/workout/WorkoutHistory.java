package com.elvalio.kit.workout;

import android.content.Context;

import com.elvalio.kit.development.DebugLog;
import com.elvalio.kit.profile.Profile;
import com.elvalio.kit.util.FileUtil;
import com.elvalio.kit.util.UnitsUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * The saved workouts: one JSON file per workout ("workout_ID.json") in the app's files dir, and
 * an index of their summaries ("workout_history.json").
 */
public class WorkoutHistory {

	private static final String TAG = "WorkoutHistory";
	private static final String INDEX_FILE = "workout_history.json";

	private static WorkoutHistory instance;
	private final Context context;
	private final ArrayList<WorkoutSummary> workouts = new ArrayList<WorkoutSummary>();
	private ArrayList<WorkoutSummary> sorted;
	private boolean changed;

	private WorkoutHistory(Context app) {
		context = app;
		String text = FileUtil.read(new File(app.getFilesDir(), INDEX_FILE));
		try {
			JSONArray a = new JSONArray(text == null ? "[]" : text);
			for (int i = 0; i < a.length(); i++) {
				workouts.add(WorkoutSummary.fromJSON(a.getJSONObject(i)));
			}
		} catch (JSONException e) {
			DebugLog.e(TAG, "Could not read the workout index: " + e);
		}
	}

	public static synchronized WorkoutHistory getInstance(Context ctx) {
		Context app = ctx.getApplicationContext();
		if (instance == null || instance.context != app) {
			instance = new WorkoutHistory(app);
		}
		return instance;
	}

	private File workoutFile(String workoutId) {
		return new File(context.getFilesDir(), "workout_" + workoutId + ".json");
	}

	private void changed() {
		changed = true;
		sorted = null;
		try {
			JSONArray a = new JSONArray();
			for (WorkoutSummary s : workouts) {
				a.put(s.toJSON());
			}
			FileUtil.write(new File(context.getFilesDir(), INDEX_FILE), a.toString());
		} catch (JSONException e) {
			DebugLog.e(TAG, "Could not write the workout index: " + e);
		}
	}

	/** a copy of the list, in the order the workouts were added */
	public synchronized ArrayList<WorkoutSummary> getAllWorkouts() {
		return new ArrayList<WorkoutSummary>(workouts);
	}

	/** newest first; the same list until the history changes */
	public synchronized ArrayList<WorkoutSummary> sortedWorkouts() {
		if (sorted == null) {
			sorted = new ArrayList<WorkoutSummary>(workouts);
			Collections.sort(sorted, new Comparator<WorkoutSummary>() {
				@Override
				public int compare(WorkoutSummary a, WorkoutSummary b) {
					return b.startTime.compareTo(a.startTime);
				}
			});
		}
		return sorted;
	}

	/** null when there is no such workout */
	public synchronized WorkoutSummary getWorkoutById(String workoutId) {
		for (WorkoutSummary s : workouts) {
			if (s.workoutId.equals(workoutId)) {
				return s;
			}
		}
		return null;
	}

	/** the stored summary of a workout, as getWorkoutById */
	public WorkoutSummary getWorkoutSummaryFromStorageById(String workoutId) {
		return getWorkoutById(workoutId);
	}

	/** true after the history changed, until setChanged(false) */
	public synchronized boolean isChanged() {
		return changed;
	}

	public synchronized void setChanged(boolean changed) {
		this.changed = changed;
	}

	/** lists the workout (replacing an entry with its id); saveWorkout writes the workout itself */
	public synchronized void addWorkout(Workout workout) {
		WorkoutSummary summary = new WorkoutSummary(workout);
		for (int i = 0; i < workouts.size(); i++) {
			if (workouts.get(i).workoutId.equals(summary.workoutId)) {
				workouts.set(i, summary);
				changed();
				return;
			}
		}
		workouts.add(summary);
		changed();
	}

	/** writes the workout's file and lists it; false when the file could not be written */
	public boolean saveWorkout(Workout workout) {
		try {
			if (!FileUtil.write(workoutFile(workout.getWorkoutId()), workout.toJSON().toString())) {
				return false;
			}
		} catch (JSONException e) {
			DebugLog.e(TAG, "Could not save workout " + workout.getWorkoutId() + ": " + e);
			return false;
		}
		addWorkout(workout);
		return true;
	}

	/** the whole saved workout, or null */
	public Workout loadWorkout(String workoutId) {
		String text = FileUtil.read(workoutFile(workoutId));
		if (text == null) {
			return null;
		}
		try {
			return Workout.fromJSON(context, new JSONObject(text));
		} catch (JSONException e) {
			DebugLog.e(TAG, "Could not read workout " + workoutId + ": " + e);
			return null;
		}
	}

	/** removes the workout's file and entry; false when there is no such workout */
	public synchronized boolean deleteWorkout(String workoutId) {
		WorkoutSummary s = getWorkoutById(workoutId);
		if (s == null) {
			return false;
		}
		workoutFile(workoutId).delete();
		workouts.remove(s);
		changed();
		return true;
	}

	/** the totals and averages of one workout type (0: all types) */
	public synchronized Summary getSummaryForWorkoutType(int workoutType) {
		Summary sum = new Summary();
		float miles = 0;
		float totalBeats = 0;
		int readCount = 0;
		for (WorkoutSummary s : workouts) {
			if (workoutType == 0 || s.getWorkoutType() == workoutType) {
				sum.numWorkouts++;
				miles += s.distance;
				sum.duration += s.elapsedSeconds;
				sum.calories += s.calories;
				totalBeats += s.totalBeats;
				readCount += s.readCountBPM;
			}
		}
		sum.distance = Profile.getInstance(context).isUnitOfMeasureStandard() ? miles : UnitsUtil.milesToKilometers(miles);
		sum.averageBPM = readCount > 0 ? Math.round(totalBeats / readCount) : 0;
		return sum;
	}

	/**
	 * Totals and averages over some workouts; distances in the profile's unit. The average BPM is
	 * over all the heart-rate readings.
	 */
	public static class Summary {
		int numWorkouts;
		float distance;
		long duration;
		float calories;
		int averageBPM;

		public int getNumWorkouts() {
			return numWorkouts;
		}

		public float getSummaryDistance() {
			return distance;
		}

		/** seconds */
		public long getSummaryDuration() {
			return duration;
		}

		public int getSummaryCalories() {
			return Math.round(calories);
		}

		public float getAverageDistance() {
			return numWorkouts > 0 ? distance / numWorkouts : 0;
		}

		public long getAverageDuration() {
			return numWorkouts > 0 ? duration / numWorkouts : 0;
		}

		public int getAverageCalories() {
			return numWorkouts > 0 ? Math.round(calories / numWorkouts) : 0;
		}

		public int getAverageBPM() {
			return averageBPM;
		}
	}
}
