/*
 * A Toast whose view is one styled text describing the latest split or lap of an active workout.
 * setUpSplitAlert must fill the text before it is shown. showLonger shows it again every 3.5
 * seconds for the given number of times, and end stops any pending repeat and hides it.
 */
package com.elvalio.app.widgets;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.widget.TextView;
import android.widget.Toast;

import com.elvalio.kit.profile.Profile;
import com.elvalio.kit.workout.ActiveWorkout;
import com.elvalio.kit.workout.WSplit;

/**
 * The alert shown when a split (each mile, or km in metric) or a manual lap completes: its number,
 * time, distance and pace or speed.
 */
public class WorkoutAlert extends Toast {

	private static final long LONG_MILLIS = 3500;

	private TextView text;
	private Handler handler = new Handler();
	private int showsLeft;

	public WorkoutAlert(Context context) {
		super(context);
		text = new TextView(context);
		text.setBackgroundColor(Color.argb(220, 0, 0, 0));
		text.setTextColor(Color.WHITE);
		text.setTextSize(22);
		text.setPadding(30, 20, 30, 20);
		setView(text);
	}

	public void setUpSplitAlert(int splitNum, ActiveWorkout workout) {
		// The text always describes the last split in the list; splitNum only labels it.
		int lap = workout.getSplitsArray().size() - 1;
		String unit = workout.getSplitsArray().get(lap).getLapType() == WSplit.LAP_TYPE_MANUAL ? "Lap"
				: Profile.getInstance(text.getContext()).isUnitOfMeasureStandard() ? "Mile" : "Km";
		String speed = workout.getWorkoutTypeDef().isWorkoutTypeDefinitionRunWalkHike()
				? "Pace: " + workout.getPaceStringForLap(lap) + " " + workout.getFootPodSpeedTitle()
				: "Speed: " + workout.getSpeedStringForLap(lap) + " " + workout.getMPHTitle();
		text.setText(unit + " " + splitNum + "\n"
				+ "Time: " + workout.getDurationStringForLap(lap) + "\n"
				+ "Distance: " + workout.getDistanceStringForLap(lap) + " " + workout.getTotalDistanceTitle() + "\n"
				+ speed);
	}

	/**
	 * Shows the alert for count times as long as a long toast.
	 */
	public void showLonger(int count) {
		showsLeft = count;
		showAgain();
	}

	private void showAgain() {
		// Post-decrement: a count of 2 shows at 0 s and 3.5 s, then the third call finds 0 and
		// stops, so a count of 0 or less shows nothing.
		if (showsLeft-- > 0) {
			show();
			handler.postDelayed(new Runnable() {
				public void run() {
					showAgain();
				}
			}, LONG_MILLIS);
		}
	}

	public void end() {
		// Pending repeats are cleared before cancel, or a queued Runnable would show the alert
		// again afterwards.
		handler.removeCallbacksAndMessages(null);
		cancel();
	}
}
