/*
 * A title-less dialog with a large count text and tap instructions below it. The stored count and
 * the displayed text are separate, so callers set both with setCountDownCount and setDisplay.
 * Touches reach a GestureDetector once setTapListener has been called.
 */
package com.elvalio.app.widgets;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The countdown before a quick-start workout: a big count ("5".."1", "START") and the tap
 * instructions. It only shows the count it is given; taps go to the listener set with
 * setTapListener.
 */
public class WorkoutCountdownAlert extends Dialog {

	private TextView display;
	private TextView tapInstructions;
	private GestureDetector gestureDetector;
	/**
	 * Only stored for callers; nothing here reads it or updates the display from it.
	 */
	private int countDownCount;

	public WorkoutCountdownAlert(Context context, int theme) {
		super(context, theme);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER);
		layout.setPadding(40, 40, 40, 40);
		display = new TextView(context);
		display.setTextSize(72);
		display.setTextColor(Color.WHITE);
		display.setGravity(Gravity.CENTER);
		tapInstructions = new TextView(context);
		tapInstructions.setTextSize(18);
		tapInstructions.setTextColor(Color.LTGRAY);
		tapInstructions.setGravity(Gravity.CENTER);
		layout.addView(display);
		layout.addView(tapInstructions);
		setContentView(layout);
	}

	public void setTapInstructionsText(String text) {
		tapInstructions.setText(text);
	}

	/**
	 * Each call replaces the detector, so only the last listener gets taps.
	 */
	public void setTapListener(GestureDetector.SimpleOnGestureListener listener) {
		gestureDetector = new GestureDetector(getContext(), listener);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Before setTapListener the detector is null and touches fall through to the dialog's
		// default handling; an event the detector consumes stops here.
		if (gestureDetector != null && gestureDetector.onTouchEvent(event)) {
			return true;
		}
		return super.onTouchEvent(event);
	}

	public void setCountDownCount(int count) {
		countDownCount = count;
	}

	public int getCountDownCount() {
		return countDownCount;
	}

	public void setDisplay(String text) {
		display.setText(text);
	}

	public void forceStop() {
		// Dismissing only while showing lets this be called at any time, also after the dialog has
		// closed.
		if (isShowing()) {
			dismiss();
		}
	}
}
