/*
 * Shows four dashboard widgets for heart rate, heart zone, duration and calories, each wrapped in
 * a DashboardWidgetPrefs bound to the inherited workout. inflateFromXML must run before
 * initialize, because the widgets are found by id in the inflated layout. refreshWidgets relies on
 * initialize having created all four wrappers. Snapshots are ignored here, so the display changes
 * only when refreshWidgets or setDaylightMode is called.
 */
package com.elvalio.app.view;

import android.content.Context;
import android.view.View;

import com.elvalio.app.R;
import com.elvalio.app.widgets.DashboardWidget;
import com.elvalio.app.widgets.DashboardWidgetPrefs;
import com.elvalio.kit.workout.WSnapshot;

/**
 * View to display live stats for in-progress workout
 */
public class WorkoutLiveStatsView extends WorkoutViewItem
{
	DashboardWidgetPrefs widget1;
	DashboardWidgetPrefs widget2;
	DashboardWidgetPrefs widget3;
	DashboardWidgetPrefs widget4;

	/**
	 * Constructor
	 */
	public WorkoutLiveStatsView(Context context)
	{
		super(context);
	}


	/**
	 * Inflates the live stats layout
	 */
	public void inflateFromXML()
	{
		View.inflate(getContext(), R.layout.workout_live_stats, this);
	}

	public void initialize()
	{
		// Each wrapper pairs a widget found by id with the kind of value it shows.
		widget1 = new DashboardWidgetPrefs(getContext(), (DashboardWidget) findViewById(R.id.bpm_widget), DashboardWidgetPrefs.WIDGET_HEART_RATE);
		widget2 = new DashboardWidgetPrefs(getContext(), (DashboardWidget) findViewById(R.id.zone_widget), DashboardWidgetPrefs.WIDGET_HEART_ZONE);
		widget3 = new DashboardWidgetPrefs(getContext(), (DashboardWidget) findViewById(R.id.duration_widget), DashboardWidgetPrefs.WIDGET_DURATION);
		widget4 = new DashboardWidgetPrefs(getContext(), (DashboardWidget) findViewById(R.id.caloric_widget), DashboardWidgetPrefs.WIDGET_CALORIES);
		widget1.setDataModel(workout);
		widget2.setDataModel(workout);
		widget3.setDataModel(workout);
		widget4.setDataModel(workout);
	}


	public void close()
	{
		// no managed resources here
	}

	/**
	 * Updates all dashboard widgets
	 */
	public void refreshWidgets()
	{
		// Each wrapper pulls fresh values from the workout bound in initialize. Calling this
		// before initialize throws NullPointerException.
		widget1.update();
		widget2.update();
		widget3.update();
		widget4.update();
	}


    public void onActiveWorkoutSnapshot(WSnapshot snap, boolean isCurrent, boolean isUserScrolling)
	{
	}


	public void onSelected(boolean isSelected)
	{
	}

	/**
	 * The flag is unused, and this only re-runs the widget updates.
	 */
	public void setDaylightMode(boolean isDaylightEnabled)
	{
		refreshWidgets();
	}

}
