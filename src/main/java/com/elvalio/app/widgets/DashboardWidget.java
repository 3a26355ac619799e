/*
 * Draws one centred vertical tile of three stacked texts: a small title, a large value and smaller
 * units. The setters replace each text, and setDaylightMode switches the colours of the background
 * and of all three texts at once.
 */
package com.elvalio.app.widgets;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One tile of the live stats page: a title, a big value and its units.
 */
public class DashboardWidget extends LinearLayout {

	private TextView title;
	private TextView value;
	private TextView units;

	public DashboardWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER);
		title = new TextView(context);
		title.setTextSize(16);
		value = new TextView(context);
		value.setTextSize(44);
		units = new TextView(context);
		units.setTextSize(14);
		addView(title);
		addView(value);
		addView(units);
		title.setGravity(Gravity.CENTER);
		value.setGravity(Gravity.CENTER);
		units.setGravity(Gravity.CENTER);
	}

	public void setTitle(String text) {
		title.setText(text);
	}

	public void setValue(String text) {
		value.setText(text);
	}

	public void setUnits(String text) {
		units.setText(text);
	}

	/**
	 * Daylight gives black text on white, otherwise white text on black; the three texts share one
	 * colour so they stay readable on either background.
	 */
	public void setDaylightMode(boolean isDaylight) {
		setBackgroundColor(isDaylight ? Color.WHITE : Color.BLACK);
		int text = isDaylight ? Color.BLACK : Color.WHITE;
		title.setTextColor(text);
		value.setTextColor(text);
		units.setTextColor(text);
	}
}
