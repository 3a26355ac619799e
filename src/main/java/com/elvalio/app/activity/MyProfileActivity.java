/*
 * Displays the stored fitness profile values and the name of the default heart-zone set as plain
 * text lines.
 */
package com.elvalio.app.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.elvalio.kit.profile.Profile;
import com.elvalio.kit.targetzones.TargetHeartZoneSet;
import com.elvalio.kit.targetzones.TargetHeartZoneSetList;

/**
 * Shows the profile values that a fitness assessment saves.
 */
public class MyProfileActivity extends Activity {

	private TextView text;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("My Profile");
		text = new TextView(this);
		text.setPadding(20, 20, 20, 20);
		text.setTextSize(18);
		setContentView(text);
	}

	/**
	 * The text is rebuilt in onResume rather than onCreate, so values saved elsewhere while this
	 * screen was in the background appear when it returns.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		Profile p = Profile.getInstance(this);
		TargetHeartZoneSet zones = TargetHeartZoneSetList.getInstance(this).getZoneSetById(p.getDefaultHeartRateZoneSetId());
		// A null FitRank shows as an empty value instead of the word null.
		text.setText("FitRank: " + (p.getFitRank() == null ? "" : p.getFitRank())
				+ "\nFitness level: " + p.getFitnessLevelInt()
				+ "\nVO2 max: " + p.getVO2Max()
				+ "\nLactate threshold: " + p.getLactateThreshold()
				+ "\nMax heart rate: " + p.getHeartRateMax()
				+ "\nResting heart rate: " + p.getHeartRateSitting()
				+ "\nHeart zones: " + zones.getName());
	}
}
