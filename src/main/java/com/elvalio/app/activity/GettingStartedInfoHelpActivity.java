/*
 * Shows a fixed page of workout tips: location services, putting on a heart-rate belt, and what to
 * do when a sensor is not found. The tips are one text view inside a scroll view.
 */
package com.elvalio.app.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * Help for getting sensors connected before a workout.
 */
public class GettingStartedInfoHelpActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("Getting Started");
		TextView text = new TextView(this);
		text.setPadding(20, 20, 20, 20);
		text.setTextSize(16);
		text.setText("Before a workout:\n\n"
			+ "- Turn on location services (GPS) to record distance, speed and route outdoors.\n\n"
			+ "- Moisten a heart-rate belt's electrodes, put it on, and choose it in My Sensors.\n\n"
			+ "- Sensors are usually found in less than 60 seconds. If one is not found, check that it is worn "
			+ "and switched on, then retry, or continue the workout without it.");
		// The scroll view lets the text scroll when it is taller than the screen.
		ScrollView scroll = new ScrollView(this);
		scroll.addView(text);
		setContentView(scroll);
	}
}
