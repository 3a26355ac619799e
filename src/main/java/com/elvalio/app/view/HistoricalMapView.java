/*
 * Shows a recorded workout's route on a map. initialize builds a WorkoutMapView in code, gives it
 * the inherited parent and the workout, and adds it to a container from the inflated layout, so
 * inflateFromXML must run first. Nothing changes afterwards, because every other callback is
 * empty.
 */
package com.elvalio.app.view;

import android.content.Context;
import android.widget.LinearLayout;

import com.elvalio.app.R;
import com.elvalio.kit.development.DebugLog;
import com.elvalio.kit.workout.WSnapshot;

public class HistoricalMapView extends WorkoutViewItem
{
private static final String TAG = "HistoricalMapView";
	private WorkoutMapView map;
	
    public HistoricalMapView(Context context) {
        super(context);
 	}

	@Override
	public void inflateFromXML() {
		inflate(getContext(), R.layout.workout_historical_map, this);			
	}

	@Override
	public void initialize() {
		DebugLog.i(TAG, "initialize()");
		// Created in code instead of being declared in the layout, so each initialize call adds a
		// new map to the container.
		map = new WorkoutMapView(getContext());
		map.setViewParent(parent);
		map.showHistoricalWorkout(workout);
		((LinearLayout)findViewById(R.id.workout_historical_map_layout)).addView(map);
	}

	@Override
	public void refreshWidgets() {
	}

	@Override
	public void onActiveWorkoutSnapshot(WSnapshot snap, boolean isCurrent,	boolean isUserScrolling) {
		// no changes from active workout refresh		
	}

	@Override
	public void setDaylightMode(boolean isDaylightEnabled) {
		// no changes to render here.
	}

	@Override
	public void onSelected(boolean isCurrent) {
		// no auto refresh functions		
	}

	@Override
	public void close() {
		// nothing here.		
	}
}
