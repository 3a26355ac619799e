/*
 * Shows a finished workout's heart-rate recovery as a chart built by ChartAdapter in recovery data
 * mode, plus one-minute and two-minute rows giving a percent, a BPM drop and the start-to-end BPM.
 * All the work happens once in initialize, which reads the inherited parent, workout and
 * seriesType fields, so they must be set before it runs. The other callbacks do nothing.
 */
package com.elvalio.app.view;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.elvalio.app.R;
import com.elvalio.appkit.ui.ChartAdapter;
import com.elvalio.appkit.ui.ChartView;
import com.elvalio.kit.workout.WSnapshot;

public class HistoricalRecoveryView extends WorkoutViewItem {

	private ChartView chart;
	private ChartAdapter chartAdapter;

	public HistoricalRecoveryView(Context context) {
		super(context);
	}

	@Override
	public void inflateFromXML() {
		View.inflate(getContext(), R.layout.workout_historical_recovery, this);
	}

	@Override
	public void initialize() {
		chart = (ChartView)findViewById(R.id.chart);
		chart.setViewParent(parent);

		// The adapter gets its chart, the recovery data mode and the workout before createChart
		// builds the series for seriesType, and redrawChart then draws that result.
		chartAdapter = new ChartAdapter(getContext());
		chartAdapter.setChart(chart);
		chartAdapter.setDataMode(ChartAdapter.DATA_MODE_RECOVERY);
		chartAdapter.setWorkout(workout);
		chartAdapter.createChart(seriesType);

		chart.redrawChart();
		
		// Each reading is rounded to a whole BPM before the drops are taken: 161.6 at 0 s and
		// 130.2 at 60 s give 162 and 130, so the 1 min row shows "32" and "162-130".
		int bpm0 = Math.round(workout.getBPMForRecoveryWithSeconds(0));
		int bpm60 = Math.round(workout.getBPMForRecoveryWithSeconds(60));
		int bpm120 = Math.round(workout.getBPMForRecoveryWithSeconds(120));

		int bpmDrop60 = bpm0 - bpm60;
		int bpmDrop120 = bpm0 - bpm120;
		
		int percent60 = Math.round(workout.getPercentForRecoveryWithSeconds(60));
		int percent120 = Math.round(workout.getPercentForRecoveryWithSeconds(120));
		
		((TextView)findViewById(R.id.recovery_1min)).setText("1 min");
		((TextView)findViewById(R.id.percent_1min)).setText(percent60 + "%");
		((TextView)findViewById(R.id.range_1min)).setText("" + bpmDrop60);
		((TextView)findViewById(R.id.bpm_1min)).setText(bpm0 + "-" + bpm60);
		
		((TextView)findViewById(R.id.recovery_2min)).setText("2 min");
		((TextView)findViewById(R.id.percent_2min)).setText(percent120 + "%");
		((TextView)findViewById(R.id.range_2min)).setText("" + bpmDrop120);
		((TextView)findViewById(R.id.bpm_2min)).setText(bpm0 + "-" + bpm120);
		
		// -1 means there is no 2 minute recovery value
		if(workout.getBPMForRecoveryWithSeconds(120) == -1.0f)
		{
			((TextView)findViewById(R.id.recovery_2min)).setVisibility(INVISIBLE);
			((TextView)findViewById(R.id.percent_2min)).setVisibility(INVISIBLE);
			((TextView)findViewById(R.id.range_2min)).setVisibility(INVISIBLE);
			((TextView)findViewById(R.id.bpm_2min)).setVisibility(INVISIBLE);
		}
	}

	@Override
	public void refreshWidgets() {
	}

	@Override
	public void onActiveWorkoutSnapshot(WSnapshot snap, boolean isCurrent, boolean isUserScrolling) {
	}

	@Override
	public void setDaylightMode(boolean isDaylightEnabled) {
	}

	@Override
	public void onSelected(boolean isSelected) {
	}

	@Override
	public void close() {
	}
}
