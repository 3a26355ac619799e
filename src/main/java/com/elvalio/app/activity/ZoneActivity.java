/*
 * Displays the name and the five zone ranges of one heart-zone set, or a one-line message naming
 * the id when no set has it.
 */
package com.elvalio.app.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.elvalio.kit.profile.Profile;
import com.elvalio.kit.targetzones.TargetHeartZone;
import com.elvalio.kit.targetzones.TargetHeartZoneSet;
import com.elvalio.kit.targetzones.TargetHeartZoneSetList;

/**
 * Shows a heart-zone set: the one whose id comes as "target_zone_activity_bundle_id", else the
 * profile's default set.
 */
public class ZoneActivity extends Activity {

	public static final String EXTRA_ZONE_SET_ID = "target_zone_activity_bundle_id";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("Heart Rate Zones");
		String id = getIntent().getStringExtra(EXTRA_ZONE_SET_ID);
		if (id == null) {
			id = Profile.getInstance(this).getDefaultHeartRateZoneSetId();
		}
		TargetHeartZoneSet set = TargetHeartZoneSetList.getInstance(this).getZoneSetById(id);
		TextView text = new TextView(this);
		text.setPadding(20, 20, 20, 20);
		text.setTextSize(18);
		if (set == null) {
			text.setText("No zone set " + id);
		} else {
			StringBuilder s = new StringBuilder(set.getName());
			// Runs from index 4 down to 0, so the highest zone is listed first, and index i is
			// labelled i + 1 (index 4 prints as Zone 5). Bounds are rounded to whole beats for %d.
			for (int i = 4; i >= 0; i--) {
				TargetHeartZone z = set.getTargetHeartZone(i);
				s.append(String.format("\nZone %d: %d - %d bpm", i + 1, Math.round(z.getMinBPM()), Math.round(z.getMaxBPM())));
			}
			text.setText(s);
		}
		setContentView(text);
	}
}
