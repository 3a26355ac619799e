package com.elvalio.kit.workout;

public class WorkoutType {

	/**
	 * The title of a workout type for messages; 0 (all types) gives "overall".
	 */
	public static String getStringForWorkoutType(int workoutType) {
		WorkoutTypeDef def = WorkoutTypeDefManager.getWorkoutTypeDefinition(workoutType, 0);
		return def == null ? "overall" : def.getDisplayTitle();
	}
}
