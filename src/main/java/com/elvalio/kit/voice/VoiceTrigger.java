package com.elvalio.kit.voice;

import android.content.Context;

import com.elvalio.kit.profile.WorkoutProfile;

/**
 * What a workout says aloud, when the voice is on in its type's WorkoutProfile: the countdown
 * before the start.
 */
public class VoiceTrigger {

	private Context context;
	private int workoutType;
	private boolean voiceEnabled;

	public VoiceTrigger(Context context, int workoutType) {
		this.context = context.getApplicationContext();
		this.workoutType = workoutType;
		settingsChanged();
	}

	/** re-reads the voice setting of the workout type's profile */
	public void settingsChanged() {
		voiceEnabled = WorkoutProfile.getInstance(context, workoutType).isVoiceEnabled();
	}

	/** speaks the current count of the countdown */
	public void startVoiceCountDownFrom(int count) {
		if (voiceEnabled) {
			VoiceFeedback.getInstance(context).speak(Integer.toString(count));
		}
	}

	public void stopVoiceCountDown() {
		VoiceFeedback.getInstance(context).cancelAll();
	}
}
