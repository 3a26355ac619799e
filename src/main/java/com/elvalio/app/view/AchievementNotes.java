/*
 * A vertical list that rebuilds its rows from scratch whenever the achievements or the workout
 * type is set, so the two setters may be called in either order. Each row holds the type's icon
 * when a type is set, followed by white text with the achievement's description and best measure.
 */
package com.elvalio.app.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvalio.app.app.ElvalioWorkoutTypes;
import com.elvalio.kit.achievements.Achievement;
import com.elvalio.kit.util.DensityTool;
import com.elvalio.kit.workout.WorkoutTypeDef;

import java.util.ArrayList;

/**
 * Lists a workout's achievements, one row each: the workout type's icon, the achievement and its
 * measure.
 */
public class AchievementNotes extends LinearLayout {

	/**
	 * Starts empty so showRows has a list to loop over before setAchievements is called.
	 */
	private ArrayList<Achievement> achievements = new ArrayList<Achievement>();
	private WorkoutTypeDef workoutType;

	public AchievementNotes(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	public void setAchievements(ArrayList<Achievement> achievements) {
		this.achievements = achievements;
		showRows();
	}

	public void setWorkoutType(WorkoutTypeDef workoutType) {
		this.workoutType = workoutType;
		showRows();
	}

	private void showRows() {
		removeAllViews();
		// Four density-independent units of padding, converted to pixels; the text is indented by
		// twice this.
		int pad = DensityTool.adjustToDensity(getContext(), 4);
		for (Achievement a : achievements) {
			LinearLayout row = new LinearLayout(getContext());
			row.setGravity(Gravity.CENTER_VERTICAL);
			row.setPadding(0, pad, 0, pad);
			if (workoutType != null) {
				ImageView icon = new ImageView(getContext());
				icon.setImageResource(ElvalioWorkoutTypes.getImageResourceByWorkoutType(getContext(), workoutType));
				// The icon is a 32-unit square scaled to the screen density.
				int size = DensityTool.adjustToDensity(getContext(), 32);
				row.addView(icon, new LayoutParams(size, size));
			}
			TextView text = new TextView(getContext());
			text.setPadding(2 * pad, 0, 0, 0);
			text.setTextColor(Color.WHITE);
			text.setText(a.getAchievementDescription() + ": " + a.getBestMeasureStrWithUnits(true));
			row.addView(text);
			addView(row);
		}
	}
}
