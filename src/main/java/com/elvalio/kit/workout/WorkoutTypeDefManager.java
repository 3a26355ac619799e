package com.elvalio.kit.workout;

import java.util.HashMap;

/**
 * The registry of workout types. 1, 2, 4 are the cycling family (speed, RPM, watts); 8, 128,
 * 256, 512 are run/walk/hike (pace, steps; 128 counts strides); 1024 is general cardio.
 */
public class WorkoutTypeDefManager {

	private static final HashMap<Integer, WorkoutTypeDef> DEFS = new HashMap<Integer, WorkoutTypeDef>();

	static {
		add(new WorkoutTypeDef(1, "Cycle", "Cycle", false, true, false, 8.0f));
		add(new WorkoutTypeDef(2, "Indoor Cycle", "IndoorCycle", false, false, true, 7.0f));
		add(new WorkoutTypeDef(4, "Spin Class", "SpinClass", false, false, true, 8.5f));
		add(new WorkoutTypeDef(8, "Treadmill", "Treadmill", true, false, true, 9.0f));
		add(new WorkoutTypeDef(128, "Run", "Run", true, false, false, 9.8f));
		add(new WorkoutTypeDef(256, "Walk", "Walk", true, false, false, 3.5f));
		add(new WorkoutTypeDef(512, "Hike", "Hike", true, true, false, 6.0f));
		add(new WorkoutTypeDef(1024, "Cardio", "Cardio", false, false, false, 7.0f));
	}

	private static void add(WorkoutTypeDef def) {
		DEFS.put(def.getWorkoutType(), def);
	}

	/**
	 * @param variant the variant of the type; every type has only variant 0
	 * @return the definition, or null for an unknown type
	 */
	public static WorkoutTypeDef getWorkoutTypeDefinition(int workoutType, int variant) {
		return DEFS.get(workoutType);
	}
}
