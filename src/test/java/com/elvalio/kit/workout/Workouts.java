package com.elvalio.kit.workout;

import android.content.Context;
import android.content.SharedPreferences;

import com.elvalio.kit.profile.Profile;

import java.lang.reflect.Field;
import java.util.Date;

/** Workouts made for tests: one snapshot a minute at an even pace and a steady heart rate. */
public class Workouts {

	public static Workout make(Context ctx, int type, Date start, int minutes, float miles, float bpm) {
		Workout w = new Workout(ctx, type);
		w.setStartTime(start);
		for (int i = 1; i <= minutes; i++) {
			WSnapshot s = new WSnapshot();
			s.elapsedSeconds = i * 60;
			s.distance = miles * i / minutes;
			s.speed = miles * 60f / minutes;
			s.bpm = bpm;
			w.addSnapshot(s);
		}
		return w;
	}

	public static Workout add(Context ctx, int type, Date start, int minutes, float miles, float bpm) {
		Workout w = make(ctx, type, start, minutes, miles, bpm);
		WorkoutHistory.getInstance(ctx).addWorkout(w);
		return w;
	}

	/** the profile's preferences file, which Profile reads */
	public static SharedPreferences.Editor profile(Context ctx) {
		return ctx.getSharedPreferences(Profile.PREFS_FILE, Context.MODE_PRIVATE).edit();
	}

	/** as after a restart of the app: the next getInstance reads the history from its files */
	static void reloadHistory() throws Exception {
		Field instance = WorkoutHistory.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
	}
}
