/*
 * Lists the saved achievements of the workout whose id and type arrive as intent extras, as
 * AchievementNotes rows on a black background.
 */
package com.elvalio.app.activity;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.ScrollView;

import com.elvalio.app.view.AchievementNotes;
import com.elvalio.kit.achievements.AchievementList;
import com.elvalio.kit.workout.WorkoutTypeDefManager;

/**
 * The achievements a workout ("workoutId", of type "workoutType") has just met.
 */
public class NewAchievementMetActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("New Achievements");
		AchievementNotes notes = new AchievementNotes(this, null);
		notes.setPadding(20, 20, 20, 20);
		// The type is set first. Each setter rebuilds the rows, and with the list still empty this
		// first pass builds none.
		notes.setWorkoutType(WorkoutTypeDefManager.getWorkoutTypeDefinition(getIntent().getIntExtra("workoutType", 0), 0));
		notes.setAchievements(AchievementList.getInstance(this).getAchievementsForWorkout(getIntent().getStringExtra("workoutId"),
				AchievementList.AchievementPeriod.ACHIEVEMENTS_PERIOD_ALLTIME, true));
		ScrollView scroll = new ScrollView(this);
		// Black, because AchievementNotes draws its text in white.
		scroll.setBackgroundColor(Color.BLACK);
		scroll.addView(notes);
		setContentView(scroll);
	}
}
