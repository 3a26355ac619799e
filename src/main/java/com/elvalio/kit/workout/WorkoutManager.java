package com.elvalio.kit.workout;

import android.content.Context;

/**
 * Holds the one live workout: the launcher creates it here before it starts LiveWorkoutActivity,
 * which takes it with getActiveWorkout.
 */
public class WorkoutManager {

	private static WorkoutManager instance;
	private final Context context;
	private ActiveWorkout activeWorkout;

	private WorkoutManager(Context app) {
		context = app;
	}

	public static synchronized WorkoutManager getInstance(Context ctx) {
		Context app = ctx.getApplicationContext();
		if (instance == null || instance.context != app) {
			instance = new WorkoutManager(app);
		}
		return instance;
	}

	/** the workout created last; null before the first */
	public ActiveWorkout getActiveWorkout() {
		return activeWorkout;
	}

	/** a quick start: it counts down by itself once its sensors are ready */
	public ActiveWorkout createQuickStartWorkout(WorkoutTypeDef def) {
		activeWorkout = new ActiveWorkout(context, def, null);
		return activeWorkout;
	}

	/** a workout following a routine (e.g. RoutineDef.getAssessmentRoutine()): it waits for Start */
	public ActiveWorkout createRoutineWorkout(WorkoutTypeDef def, RoutineDef routine) {
		activeWorkout = new ActiveWorkout(context, def, routine);
		return activeWorkout;
	}
}
