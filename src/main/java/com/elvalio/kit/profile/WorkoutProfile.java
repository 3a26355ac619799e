package com.elvalio.kit.profile;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Settings of one workout type, stored per type: voice feedback on/off (on by default) and a flag
 * that the settings screen sets when the voice setting changed, cleared once the workout applied it.
 */
public class WorkoutProfile {

	private SharedPreferences prefs;

	private WorkoutProfile(Context ctx, int workoutType) {
		prefs = ctx.getApplicationContext().getSharedPreferences("workout_profile_" + workoutType, Context.MODE_PRIVATE);
	}

	public static WorkoutProfile getInstance(Context ctx, int workoutType) {
		return new WorkoutProfile(ctx, workoutType);
	}

	public boolean isVoiceEnabled() {
		return prefs.getBoolean("voice_enabled", true);
	}

	public void setVoiceEnabled(boolean enabled) {
		prefs.edit().putBoolean("voice_enabled", enabled).commit();
	}

	public boolean isVoiceProfileChanged() {
		return prefs.getBoolean("voice_changed", false);
	}

	public void setVoiceProfileChanged(boolean changed) {
		prefs.edit().putBoolean("voice_changed", changed).commit();
	}
}
