/*
 * Shows a chart of a recorded workout. initialize finds the ChartView in the inflated layout,
 * links it to the inherited parent and gives it to a ChartAdapter along with the workout. The
 * adapter then builds the series picked by the inherited seriesType before the chart is redrawn.
 * The chart is built only once, and the refresh, snapshot and mode callbacks do nothing.
 */
package com.elvalio.app.view;

import android.content.Context;

import com.elvalio.app.R;
import com.elvalio.appkit.ui.ChartAdapter;
import com.elvalio.appkit.ui.ChartView;
import com.elvalio.kit.development.DebugLog;
import com.elvalio.kit.workout.WSnapshot;

public class HistoricalChartView extends WorkoutViewItem
{
	private static final String TAG = "HistoricalChartView";
	/**
	 * Both are created in initialize and kept for the life of the view.
	 */
	private ChartView chart;
	private ChartAdapter chartAdapter;
	
    public HistoricalChartView(Context context) {
        super(context);
 	}
	
	@Override
	public void inflateFromXML() {
		inflate(getContext(), R.layout.workout_historical_chart, this);		
	}

	@Override
	public void initialize() {
		DebugLog.i(TAG, "initialize()");
		chart = (ChartView)findViewById(R.id.chart); 
		chart.setViewParent(parent);
		chartAdapter = new ChartAdapter(getContext());
		chartAdapter.setChart(chart);
		chartAdapter.setWorkout(workout);
		chartAdapter.createChart(seriesType);
		chart.redrawChart();
	}

	@Override
	public void refreshWidgets() {
	}

	@Override
	public void onActiveWorkoutSnapshot(WSnapshot snap, boolean isCurrent,	boolean isUserScrolling) {
	}

	@Override
	public void setDaylightMode(boolean isDaylightEnabled) {		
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
