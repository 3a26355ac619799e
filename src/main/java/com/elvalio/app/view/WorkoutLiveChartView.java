/*
 * Shows a live chart of the workout together with an icon for its workout type and two text
 * labels. initialize binds a ChartAdapter to the ChartView in live data mode, using the inherited
 * workout and seriesType. onActiveWorkoutSnapshot feeds each snapshot to that adapter, so
 * initialize has to run before any snapshot arrives. refreshWidgets reapplies the day or night
 * colors from the profile and rewrites both labels from the workout's current values, and
 * setDaylightMode simply calls it.
 */
package com.elvalio.app.view;

import android.content.Context;
import android.graphics.Color;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvalio.app.R;
import com.elvalio.app.app.ElvalioWorkoutTypes;
import com.elvalio.appkit.ui.ChartAdapter;
import com.elvalio.appkit.ui.ChartView;
import com.elvalio.kit.development.DebugLog;
import com.elvalio.kit.profile.Profile;
import com.elvalio.kit.util.StringUtil;
import com.elvalio.kit.workout.WSnapshot;

public class WorkoutLiveChartView extends WorkoutViewItem
{
    private final static String TAG = "WorkoutLiveChartView";

    private ChartView chart;
    private ChartAdapter chartAdapter;

    private TextView chart_bpm;
    private TextView chart_duration;

    public WorkoutLiveChartView(Context ctx)
    {
        super(ctx);
    }

    @Override
    public void inflateFromXML()
    {
        inflate(getContext(), R.layout.workout_live_chart, this);
    }

    @Override
    public void initialize()
    {
        // The icon depends only on the workout's type definition, so it is set once here and
        // refreshWidgets does not touch it.
        ImageView chart_image = (ImageView) findViewById(R.id.chart_image);
        chart_image.setImageResource(ElvalioWorkoutTypes.getImageResourceByWorkoutType(getContext(), workout.getWorkoutTypeDef()));

        chart_bpm = (TextView) findViewById(R.id.chart_bpm);
        chart_duration = (TextView) findViewById(R.id.chart_duration);

        chart = (ChartView) findViewById(R.id.chart);
        // The adapter gets the chart, live mode and the workout before createChart builds the
        // chart for the inherited seriesType.
        chartAdapter = new ChartAdapter(getContext());
        chartAdapter.setChart(chart);
        chartAdapter.setDataMode(ChartAdapter.DATA_MODE_LIVE);
        chartAdapter.setWorkout(workout);
        chartAdapter.createChart(seriesType);
    }

    @Override
    public void refreshWidgets()
    {
        // The mode is read from the profile rather than taken as a parameter, so refreshWidgets
        // gives the same result whether it is called directly or from setDaylightMode.
        boolean isDaylightEnabled = Profile.getInstance(getContext()).isDaylightEnabled();

        chart.setDaylightMode(isDaylightEnabled);

        int backgroundColor = isDaylightEnabled ? Color.WHITE : Color.BLACK;
        int textColor = isDaylightEnabled? Color.BLACK : Color.WHITE;

        LinearLayout layout = (LinearLayout) findViewById(R.id.chart_layout);
        layout.setBackgroundColor(backgroundColor);

        RelativeLayout overview = (RelativeLayout) findViewById(R.id.chart_overview);
        overview.setBackgroundColor(backgroundColor);

        chart_bpm.setTextColor(textColor);
        chart_duration.setTextColor(textColor);

        // Despite its name, chart_bpm can hold a heart value, a percentage or a pace, depending on
        // the series and the workout type. If seriesType matches none of the three series, both
        // labels are set to empty strings.
        String bpmLabel = "";
        String durationLabel = "";

        if ( seriesType == WorkoutViewAdapter.SERIES_BPM)
        {
            // In the BPM series, workout type 4 shows getBPMPercent with "mhr". Types 1, 2 and
            // 1024 show the current beats per minute. Any other type falls back to the current lap
            // pace per distance unit.
            if ( workout.getWorkoutType() == 4 )
                bpmLabel = workout.getBPMPercent() + " mhr";
            else if ( workout.getWorkoutType() == 1 ||
                    workout.getWorkoutType() == 2 ||
                    workout.getWorkoutType() == 1024)
                bpmLabel = workout.getCurrBPM() + " bpm";
            else
                bpmLabel = String.format(workout.getCurrentLapPaceString() + "/%s", workout.getTotalDistanceTitle());

            durationLabel = StringUtil.getFormattedDuration(workout.getElapsedSeconds());
        }
        else if ( seriesType == WorkoutViewAdapter.SERIES_PACE )
        {
            // The pace series puts the lap pace in the first label and total distance in the
            // second, instead of elapsed time.
            bpmLabel = String.format(workout.getCurrentLapPaceString() + "/%s", workout.getTotalDistanceTitle());
            durationLabel = String.format("%s %s", workout.getTotalDistance(), workout.getTotalDistanceTitle());
        }
        else if ( seriesType == WorkoutViewAdapter.SERIES_SPEED )
        {
            bpmLabel = String.format("%s %s", workout.getSpeed(), workout.getSpeedTitle());
            durationLabel = StringUtil.getFormattedDuration(workout.getElapsedSeconds());
        }
        
        chart_bpm.setText(bpmLabel);
        chart_duration.setText(durationLabel);
    }

    @Override
    public void onSelected(boolean isSelected)
    {
    }

    @Override
    public void onActiveWorkoutSnapshot(WSnapshot snap, boolean isCurrent, boolean isUserScrolling)
    {
        // Every snapshot is stored in the adapter. The rescale and redraw happen only when the
        // snapshot is current and the user is not scrolling.
        chartAdapter.addSnapshot(snap);

        if ( isCurrent && !isUserScrolling )
        {
            DebugLog.i(TAG, "Forcing redraw of chart on snapshot");
            // The chart is rescaled to the workout's duration before redrawChart, so the redraw
            // uses the updated range.
            chartAdapter.updateChartForWorkoutDuration();
            chartAdapter.redrawChart();
        }
    }

    @Override
    public void setDaylightMode(boolean isDaylightEnabled)
    {
        DebugLog.i(TAG, "setDaylightMode");

        refreshWidgets();
    }

    @Override
    public void close()
    {
    }
}
