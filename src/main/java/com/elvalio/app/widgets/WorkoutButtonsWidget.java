/*
 * Stacks two rows in a FrameLayout. The first is the slider row: the seek bar, the pause mark at
 * its right end and the Settings button. On top of it sits the black initial row with Start and
 * Cancel, which covers it. The class never changes either row's visibility and wires only click
 * listeners. Callers reach the rows, buttons and slider through the getters.
 */
package com.elvalio.app.widgets;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.elvalio.app.R;

/**
 * The live workout's controls: Start and Cancel in the initial layout, shown before the workout
 * records, and the slide-to-pause bar (0-100) with the settings button while it records.
 */
public class WorkoutButtonsWidget extends FrameLayout {

	private LinearLayout initialLayout;
	private Button startButton;
	private Button cancelButton;
	private Button prefButton;
	private SeekBar slider;

	public WorkoutButtonsWidget(Context context, AttributeSet attrs) {
		super(context, attrs);

		LinearLayout sliderLayout = new LinearLayout(context);
		slider = new SeekBar(context);
		// With a maximum of 100, progress reads as a percentage of the bar's length.
		slider.setMax(100);
		// the heart slides to the pause mark at the bar's right end
		slider.setThumb(context.getResources().getDrawable(R.drawable.yellow_heart));
		// Width 0 with weight 1 lets the bar take all the room the pause mark and the button
		// leave.
		sliderLayout.addView(slider, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		ImageView pauseMark = new ImageView(context);
		pauseMark.setImageResource(R.drawable.slider_pause);
		sliderLayout.addView(pauseMark);
		prefButton = new Button(context);
		prefButton.setText("Settings");
		sliderLayout.addView(prefButton);
		addView(sliderLayout);

		initialLayout = new LinearLayout(context);
		initialLayout.setBackgroundColor(Color.BLACK);
		startButton = new Button(context);
		startButton.setText("Start");
		cancelButton = new Button(context);
		cancelButton.setText("Cancel");
		// Equal weights split the row evenly between Start and Cancel.
		initialLayout.addView(startButton, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		initialLayout.addView(cancelButton, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		// Added last, so it draws above the slider row and hides it.
		addView(initialLayout);
	}

	public SeekBar getWidget() {
		return slider;
	}

	public View getInitialLayout() {
		return initialLayout;
	}

	public View getStartButton() {
		return startButton;
	}

	public Button getCancelButton() {
		return cancelButton;
	}

	public void setStartOnClickListener(OnClickListener l) {
		startButton.setOnClickListener(l);
	}

	public void setCancelOnClickListener(OnClickListener l) {
		cancelButton.setOnClickListener(l);
	}

	public void setPrefOnClickListener(OnClickListener l) {
		prefButton.setOnClickListener(l);
	}
}
