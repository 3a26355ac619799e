/*
 * Binds one DashboardWidget to one value of a workout, picked by the slot number given at
 * construction. setDataModel must run before update. update applies the profile's daylight
 * setting, then writes the title, value and units for the slot; a slot outside 1 to 4 leaves the
 * texts as they were. The heart zone is found in the workout's zone set, or in the profile's
 * default set when the workout has none.
 */
package com.elvalio.app.widgets;

import android.content.Context;

import com.elvalio.kit.profile.Profile;
import com.elvalio.kit.targetzones.TargetHeartZoneSet;
import com.elvalio.kit.targetzones.TargetHeartZoneSetList;
import com.elvalio.kit.util.StringUtil;
import com.elvalio.kit.workout.Workout;

/**
 * Shows one value of the live workout in a DashboardWidget: slot 1 shows heart rate, 2 the heart
 * zone, 3 the duration and 4 calories.
 */
public class DashboardWidgetPrefs {

	public static final int WIDGET_HEART_RATE = 1;
	public static final int WIDGET_HEART_ZONE = 2;
	public static final int WIDGET_DURATION = 3;
	public static final int WIDGET_CALORIES = 4;

	private Context context;
	private DashboardWidget widget;
	private int widgetType;
	private Workout workout;

	public DashboardWidgetPrefs(Context context, DashboardWidget widget, int index) {
		this.context = context;
		this.widget = widget;
		widgetType = index;
	}

	public void setDataModel(Workout workout) {
		this.workout = workout;
	}

	public void update() {
		widget.setDaylightMode(Profile.getInstance(context).isDaylightEnabled());
		switch (widgetType) {
			case WIDGET_HEART_RATE:
				show("Heart Rate", "" + workout.getCurrBPM(), "bpm");
				break;
			case WIDGET_HEART_ZONE:
				show("Heart Zone", zoneText(workout.getCurrBPM()), "zone");
				break;
			case WIDGET_DURATION:
				show("Duration", StringUtil.getFormattedDuration(workout.getElapsedSeconds()), "time");
				break;
			case WIDGET_CALORIES:
				// Calories already come from the workout as a string, so they are shown as given.
				show("Calories", workout.getCalories(), "kcal");
				break;
		}
	}

	private void show(String title, String value, String units) {
		widget.setTitle(title);
		widget.setValue(value);
		widget.setUnits(units);
	}

	/** "1".."5", "Below" or "Above" the zones of the workout's (or the profile's) zone set */
	private String zoneText(int bpm) {
		TargetHeartZoneSet set = workout.getTargetHeartZoneSet();
		if (set == null) {
			set = TargetHeartZoneSetList.getInstance(context).getZoneSetById(Profile.getInstance(context).getDefaultHeartRateZoneSetId());
		}
		// Zones are checked from the highest (index 4) down, and the first zone whose minimum the
		// bpm reaches decides the result. Example: if zone 5 spans 170 to 185, then 190 passes its
		// minimum but exceeds its maximum and reads Above, while 175 reads "5".
		for (int i = 4; i >= 0; i--) {
			if (bpm >= set.getTargetHeartZone(i).getMinBPM()) {
				return bpm > set.getTargetHeartZone(i).getMaxBPM() ? "Above" : "" + (i + 1);
			}
		}
		// A bpm below every zone's minimum, including zone 1's, reads Below.
		return "Below";
	}
}
