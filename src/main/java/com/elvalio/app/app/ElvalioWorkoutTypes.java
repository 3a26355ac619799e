package com.elvalio.app.app;

import android.content.Context;

import com.elvalio.app.R;
import com.elvalio.kit.workout.WorkoutTypeDef;

public class ElvalioWorkoutTypes {

	/**
	 * The icon of a workout type: circles for the cycling family, triangles for run/walk/hike,
	 * a square for cardio.
	 */
	public static int getImageResourceByWorkoutType(Context ctx, WorkoutTypeDef workoutType) {
		switch (workoutType.getWorkoutType()) {
		case 1: return R.drawable.workout_type_cycle;
		case 2: return R.drawable.workout_type_indoor_cycle;
		case 4: return R.drawable.workout_type_spin;
		case 8: return R.drawable.workout_type_treadmill;
		case 128: return R.drawable.workout_type_run;
		case 256: return R.drawable.workout_type_walk;
		case 512: return R.drawable.workout_type_hike;
		default: return R.drawable.workout_type_cardio;
		}
	}
}
