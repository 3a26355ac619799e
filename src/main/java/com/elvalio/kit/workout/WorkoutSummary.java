/*
 * Condenses a finished Workout into the few numbers that the history list and the achievements
 * need, and round-trips them through JSON. The Workout constructor works out the BPM sum and
 * count, the two-minute recovery drop and the assessment flags once, so later readers never go
 * back to the snapshots. fromJSON rebuilds the same fields through the empty constructor. toJSON
 * writes no status key, so a summary read back by fromJSON starts at STATUS_NEW.
 */
package com.elvalio.kit.workout;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Date;

/**
 * The light record of one saved workout that WorkoutHistory lists and the achievements read.
 */
public class WorkoutSummary {

	/** saved here and not yet synced to the account service */
	public static final String STATUS_NEW = "NW";

	public String workoutId;
	public Date startTime;
	public int elapsedSeconds;
	public float distance;			// miles
	public float calories;
	public float totalBeats;		// sum of the BPM readings
	public int readCountBPM;		// number of BPM readings
	public float maxBPM;
	public int recovery2MinDrop;	// BPM drop after 2 minutes of recovery, 0 without one
	public String status = STATUS_NEW;	// "PD" (pending delete) is left out of the achievements
	public String notesTitle = "";
	private int workoutType;
	private boolean assessment;
	private boolean completedAssessment;

	/**
	 * Used by fromJSON, which then fills the fields from the stored keys.
	 */
	WorkoutSummary() {
	}

	WorkoutSummary(Workout w) {
		workoutId = w.getWorkoutId();
		startTime = w.getStartTime();
		elapsedSeconds = w.getElapsedSeconds();
		distance = w.getTotalDistanceValue();
		calories = w.getCaloriesValue();
		// Only readings above 0 are summed and counted, so totalBeats / readCountBPM averages real
		// heart readings only; e.g. snapshots at 0, 120 and 140 give totalBeats 260 and
		// readCountBPM 2.
		for (WSnapshot s : w.getSnapshotArray()) {
			if (s.bpm > 0) {
				totalBeats += s.bpm;
				readCountBPM++;
			}
		}
		maxBPM = w.getMaxBPM();
		float bpm0 = w.getBPMForRecoveryWithSeconds(0);
		float bpm120 = w.getBPMForRecoveryWithSeconds(120);
		// -1 marks a missing reading at either time, and then the drop stays 0; e.g. 150 at 0 s
		// and 118 at 120 s store 32.
		if (bpm0 != -1 && bpm120 != -1) {
			recovery2MinDrop = Math.round(bpm0 - bpm120);
		}
		notesTitle = w.getNotes().title == null ? "" : w.getNotes().title;
		workoutType = w.getWorkoutType();
		assessment = w.getRoutineDef() != null && w.getRoutineDef().isAssessment();
		// The && keeps getRoutineDef() from being called when there is no routine; an assessment
		// counts as completed only once the elapsed time reaches the routine's duration.
		completedAssessment = assessment && w.getElapsedSeconds() >= w.getRoutineDef().getDurationSeconds();
	}

	public int getWorkoutType() {
		return workoutType;
	}

	public WorkoutTypeDef getWorkoutTypeDef() {
		// Gives null for a type the registry does not hold.
		return WorkoutTypeDefManager.getWorkoutTypeDefinition(workoutType, 0);
	}

	public boolean isAssessment() {
		return assessment;
	}

	/** an assessment recorded for the whole length of its routine */
	public boolean isCompletedAssessment() {
		return completedAssessment;
	}

	public boolean isNewWorkoutSinceLastSync() {
		return STATUS_NEW.equals(status);
	}

	/**
	 * The JSON keys differ from the field names, so any key changed here must change in fromJSON
	 * too.
	 */
	JSONObject toJSON() throws JSONException {
		return new JSONObject().put("id", workoutId).put("start", startTime.getTime()).put("seconds", elapsedSeconds)
				.put("distance", distance).put("calories", calories).put("totalBeats", totalBeats)
				.put("readCount", readCountBPM).put("maxBPM", maxBPM).put("drop2Min", recovery2MinDrop)
				.put("title", notesTitle).put("type", workoutType)
				.put("assessment", assessment).put("completedAssessment", completedAssessment);
	}

	/**
	 * The get* calls throw JSONException when a key is missing, while the title and the two
	 * assessment flags use opt*, which fall back to "" and false.
	 */
	static WorkoutSummary fromJSON(JSONObject o) throws JSONException {
		WorkoutSummary s = new WorkoutSummary();
		s.workoutId = o.getString("id");
		s.startTime = new Date(o.getLong("start"));
		s.elapsedSeconds = o.getInt("seconds");
		s.distance = (float) o.getDouble("distance");
		s.calories = (float) o.getDouble("calories");
		s.totalBeats = (float) o.getDouble("totalBeats");
		s.readCountBPM = o.getInt("readCount");
		s.maxBPM = (float) o.getDouble("maxBPM");
		s.recovery2MinDrop = o.getInt("drop2Min");
		s.notesTitle = o.optString("title");
		s.workoutType = o.getInt("type");
		s.assessment = o.optBoolean("assessment");
		s.completedAssessment = o.optBoolean("completedAssessment");
		return s;
	}
}
