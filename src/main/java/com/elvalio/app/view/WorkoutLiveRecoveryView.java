/*
 * Shows heart-rate recovery for a workout: a live chart fed by snapshots, the current bpm, the
 * change from the workout's maximum and the time left, then a results table once recovery
 * completes. inflateFromXML must run before initialize, because initialize looks up views in the
 * inflated layout and binds the chart adapter to the inherited workout and seriesType.
 * refreshWidgets, onRecoveryComplete and the snapshot handler all use fields that initialize sets.
 * onRecoveryComplete swaps the countdown and header for the table, and refreshWidgets recolors and
 * refills the live section each time the daylight setting is reapplied.
 */
package com.elvalio.app.view;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import com.elvalio.app.R;
import com.elvalio.appkit.ui.ChartAdapter;
import com.elvalio.appkit.ui.ChartView;
import com.elvalio.kit.development.DebugLog;
import com.elvalio.kit.profile.Profile;
import com.elvalio.kit.util.StringUtil;
import com.elvalio.kit.workout.ActiveWorkout;
import com.elvalio.kit.workout.WSnapshot;

/**
 * View to display heartrate recovery info for completed workout
 */
public class WorkoutLiveRecoveryView extends WorkoutViewItem
{
	private static final String TAG = "WorkoutLiveRecoveryView";

	private TextView  bpmCurrent;
	private TextView  bpmChange;
	private TextView  remaining;
	private TableLayout resultsTable;
	private LinearLayout recoveryHeader;
	private ChartView chart;
	private ChartAdapter chartAdapter;


	/**
	 * Colors the table headings and both result rows for day or night mode, hides the countdown
	 * and header, and shows the table. It then fills the one and two minute rows from recovery
	 * samples taken at 0, 60 and 120 seconds.
	 */
	public void onRecoveryComplete()
	{
		// Read from the profile on each call rather than passed in, so the table follows the saved
		// setting.
		boolean 	isDayMode = Profile.getInstance(getContext()).isDaylightEnabled();
		TextView    labelView;
		int    		color = isDayMode ? Color.BLACK : Color.WHITE;

		// set text color
		labelView = (TextView) findViewById(R.id.title_recovery);
		labelView.setTextColor(color);
		labelView = (TextView) findViewById(R.id.title_percent);
		labelView.setTextColor(color);
		labelView = (TextView) findViewById(R.id.title_range);
		labelView.setTextColor(color);
		labelView = (TextView) findViewById(R.id.title_bpm);
		labelView.setTextColor(color);

		labelView = (TextView) findViewById(R.id.recovery_1min);
		labelView.setTextColor(color);
		labelView = (TextView) findViewById(R.id.percent_1min);
		labelView.setTextColor(color);
		labelView = (TextView) findViewById(R.id.range_1min);
		labelView.setTextColor(color);
		labelView = (TextView) findViewById(R.id.bpm_1min);
		labelView.setTextColor(color);

		labelView = (TextView) findViewById(R.id.recovery_2min);
		labelView.setTextColor(color);
		labelView = (TextView) findViewById(R.id.percent_2min);
		labelView.setTextColor(color);
		labelView = (TextView) findViewById(R.id.range_2min);
		labelView.setTextColor(color);
		labelView = (TextView) findViewById(R.id.bpm_2min);
		labelView.setTextColor(color);



		remaining.setVisibility(TextView.GONE);
		recoveryHeader.setVisibility(LinearLayout.GONE);

		resultsTable.setVisibility(TableLayout.VISIBLE);

		// Update table

		int   bpmStart  = Math.round(workout.getBPMForRecoveryWithSeconds(0));
		int   bpm1min = Math.round(workout.getBPMForRecoveryWithSeconds(60));
		int   bpm2min = Math.round(workout.getBPMForRecoveryWithSeconds(120));
		// The absolute difference makes a drop read as a positive number: a start of 160 and 130
		// at one minute gives 30, shown beside "160-130".
		int   bpmRecovered1min = Math.abs(bpmStart - bpm1min);
		int   bpmRecovered2min = Math.abs(bpmStart - bpm2min);

		// Rounded first and then made non-negative, so -18.6 becomes 19.
		int   percent1min = Math.abs(Math.round(workout.getPercentForRecoveryWithSeconds(60)));
		int   percent2min = Math.abs(Math.round(workout.getPercentForRecoveryWithSeconds(120)));

		((TextView) findViewById(R.id.recovery_1min)).setText("1 min");
		((TextView) findViewById(R.id.percent_1min)).setText(percent1min + "%");
		((TextView) findViewById(R.id.range_1min)).setText("" + bpmRecovered1min);
		((TextView) findViewById(R.id.bpm_1min)).setText(bpmStart + "-" + bpm1min);

		((TextView) findViewById(R.id.recovery_2min)).setText("2 min");
		((TextView) findViewById(R.id.percent_2min)).setText(percent2min + "%");
		((TextView) findViewById(R.id.range_2min)).setText("" + bpmRecovered2min);
		((TextView) findViewById(R.id.bpm_2min)).setText(bpmStart + "-" + bpm2min);
	}


	/**
	 * Constructor
	 */
	public WorkoutLiveRecoveryView(Context context)
	{
		super(context);
	}

	public void inflateFromXML()
	{
		// Attaches the layout to this view, and initialize depends on it.
		View.inflate(getContext(), R.layout.workout_live_recovery, this);
	}

	public void initialize()
	{
		bpmCurrent = (TextView) findViewById(R.id.workout_live_recovery_bpm_current);
		bpmChange = (TextView) findViewById(R.id.workout_live_recovery_bpm_change);
		remaining = (TextView) findViewById(R.id.workout_live_recovery_remaining);
		resultsTable = (TableLayout) findViewById(R.id.workout_live_recovery_table);
		recoveryHeader = (LinearLayout) findViewById(R.id.recovery_header);

		chart = (ChartView) findViewById(R.id.workout_live_recovery_chart);
		chartAdapter = new ChartAdapter(getContext());
		chartAdapter.setChart(chart);
		chartAdapter.setDataMode(ChartAdapter.DATA_MODE_RECOVERY);
		// workout must already be set at this point, since the adapter keeps this reference for
		// the recovery chart.
		chartAdapter.setWorkout(workout);
		chartAdapter.createChart(seriesType);

	}

	public void close()
	{
		// no managed resources here
	}


	public void refreshWidgets()
	{
		boolean  isDaylight = Profile.getInstance(getContext()).isDaylightEnabled();
		int		 textColor;
	    int 	 bgColor;

		chart.setDaylightMode(isDaylight);

		// Day mode gives black text on a white chart background, and night mode swaps the two.
		bgColor = isDaylight ? Color.WHITE : Color.BLACK;
		textColor = isDaylight ? Color.BLACK : Color.WHITE;

		LinearLayout layout = (LinearLayout) findViewById(R.id.chart_layout);
		layout.setBackgroundColor(bgColor);

		bpmCurrent.setTextColor( textColor );
		bpmChange.setTextColor( textColor );
		remaining.setTextColor( textColor );

		bpmCurrent.setText( "" + workout.getCurrBPM() + " bpm" );
		// Current minus maximum, so a falling heart rate shows as negative: 130 now after a peak
		// of 160 reads "-30 bpm".
		bpmChange.setText( "" + (int)(workout.getCurrBPMValueAsInt() - workout.getMaxBPM()) + " bpm" );
		// The cast requires the workout to be an ActiveWorkout at runtime, or it throws
		// ClassCastException.
		int recoverySeconds = ((ActiveWorkout) workout).getRecoveryTimeRemainingInSeconds();
		remaining.setText(  "Recovery: " + StringUtil.formatSeconds(recoverySeconds, true, false)  );
	}


    /**
     * Both flags are ignored. Each snapshot is appended, the chart range is stretched to the
     * workout duration and the chart is redrawn every time.
     */
    public void onActiveWorkoutSnapshot(WSnapshot snap, boolean isCurrent, boolean isUserScrolling)
	{
		chartAdapter.addSnapshot(snap);
		DebugLog.i(TAG, "Forcing redraw of chart on snapshot");						// called on every snapshot
		chartAdapter.updateChartForWorkoutDuration();
		chartAdapter.redrawChart();
	}



	public void onSelected(boolean isSelected)
	{
	}

	/**
	 * The flag is unused. refreshWidgets reads the profile again, so the profile must already hold
	 * the new setting.
	 */
	public void setDaylightMode(boolean isDaylightEnabled)
	{
		DebugLog.i(TAG, "setDaylightMode");

		refreshWidgets();
	}


}
