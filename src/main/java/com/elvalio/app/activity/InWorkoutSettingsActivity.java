/*
 * Lets the user switch voice feedback in the workout profile for the given workout type, and ask
 * for a lap. The voice switch writes straight to the profile, while the lap choice goes back to
 * the calling activity as the result code.
 */
package com.elvalio.app.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.elvalio.kit.profile.WorkoutProfile;

/**
 * Settings during a workout of the type given as "ViewType": voice feedback on or off, and a Lap
 * button that returns result 1 (the workout starts a new lap).
 */
public class InWorkoutSettingsActivity extends Activity {

	/**
	 * Equals Activity.RESULT_FIRST_USER, so it differs from RESULT_OK and RESULT_CANCELED; leaving
	 * with Back gives RESULT_CANCELED instead.
	 */
	public static final int RESULT_LAP = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("Workout Settings");
		// Without the extra the type is 0.
		int workoutType = getIntent().getIntExtra("ViewType", 0);
		final WorkoutProfile workoutProfile = WorkoutProfile.getInstance(this, workoutType);

		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setPadding(20, 20, 20, 20);

		CheckBox voice = new CheckBox(this);
		voice.setText("Voice feedback");
		voice.setChecked(workoutProfile.isVoiceEnabled());
		voice.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton button, boolean checked) {
				workoutProfile.setVoiceEnabled(checked);
				workoutProfile.setVoiceProfileChanged(true);
			}
		});
		layout.addView(voice);

		Button lap = new Button(this);
		lap.setText("Lap");
		lap.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				setResult(RESULT_LAP);
				finish();
			}
		});
		layout.addView(lap);
		setContentView(layout);
	}
}
