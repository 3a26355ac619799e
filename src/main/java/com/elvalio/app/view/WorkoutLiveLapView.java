/*
 * Shows lap figures for the live workout: the running lap's time, distance and speed or pace next
 * to the same figures for the last finished lap. It also has a button that starts a manual lap.
 * initialize looks up the views and wires the button, and refreshWidgets applies day or night
 * colors from the profile and rewrites every value from the workout's split list. Snapshots,
 * selection changes and daylight changes do not update this view, so its contents change only when
 * refreshWidgets is called.
 */
package com.elvalio.app.view;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvalio.app.R;
import com.elvalio.kit.development.DebugLog;
import com.elvalio.kit.profile.Profile;
import com.elvalio.kit.util.ColorUtil;
import com.elvalio.kit.workout.ActiveWorkout;
import com.elvalio.kit.workout.WSnapshot;
import com.elvalio.kit.workout.WSplit;

public class WorkoutLiveLapView extends WorkoutViewItem
{
    private final static String TAG = "WorkoutLiveLapView";

    private Button lapButton;

    private TextView lapButtonText;
    private TextView currentTime;
    private TextView currentDistance;
    private TextView currentSpeed;

    private TextView previousLapTitle;
    private TextView previousTime;
    private TextView previousDistance;
    private TextView previousSpeed;

    public WorkoutLiveLapView(Context ctx)
    {
        super(ctx);
    }

    @Override
    public void inflateFromXML()
    {
        inflate(getContext(), R.layout.workout_live_lap, this);
    }

    @Override
    public void initialize()
    {
        DebugLog.i(TAG, "initialize()");

        currentTime     = (TextView) findViewById(R.id.workout_live_lap_current_time);
        currentDistance = (TextView) findViewById(R.id.workout_live_lap_current_distance);
        currentSpeed    = (TextView) findViewById(R.id.workout_live_lap_current_speed);

        lapButton      = (Button) findViewById(R.id.workout_live_lap_button);
        // The button does nothing unless the workout is recording. When it is, the workout is cast
        // to ActiveWorkout, so a recording workout given to this view must be of that type.
        lapButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                DebugLog.i(TAG, "LapButtonClicked");

                if (workout.isRecording())
                    ((ActiveWorkout) workout).startNewLapWithLapType(WSplit.LAP_TYPE_MANUAL);
            }
        });

        lapButtonText = (TextView) findViewById(R.id.workout_live_lap_button_text);

        previousLapTitle  = (TextView) findViewById(R.id.workout_live_lap_previous_lap_title);
        // The title is fixed text set once here; refreshWidgets only recolors it.
        previousLapTitle.setText("previous lap");

        previousTime      = (TextView) findViewById(R.id.workout_live_lap_previous_time);
        previousDistance  = (TextView) findViewById(R.id.workout_live_lap_previous_distance);
        previousSpeed     = (TextView) findViewById(R.id.workout_live_lap_previous_speed);
    }

    @Override
    public void refreshWidgets()
    {
        DebugLog.i(TAG, "refreshWidgets()");

        if (Profile.getInstance(getContext()).isDaylightEnabled())
        {
            ((LinearLayout) findViewById(R.id.lap_main_layout)).setBackgroundColor(Color.WHITE);

            // The current lap time is orange in both modes; only the other texts switch between
            // black and light gray.
            currentTime.setTextColor(ColorUtil.getWidgetColorOrange());
            currentDistance.setTextColor(Color.BLACK);
            currentSpeed.setTextColor(Color.BLACK);

            previousLapTitle.setTextColor(Color.BLACK);
            previousTime.setTextColor(Color.BLACK);
            previousDistance.setTextColor(Color.BLACK);
            previousSpeed.setTextColor(Color.BLACK);
        }
        else
        {
            ((LinearLayout) findViewById(R.id.lap_main_layout)).setBackgroundColor(Color.BLACK);

            currentTime.setTextColor(ColorUtil.getWidgetColorOrange());
            currentDistance.setTextColor(ColorUtil.getDigifitLightGray());
            currentSpeed.setTextColor(ColorUtil.getDigifitLightGray());

            previousLapTitle.setTextColor(ColorUtil.getDigifitLightGray());
            previousTime.setTextColor(ColorUtil.getDigifitLightGray());
            previousDistance.setTextColor(ColorUtil.getDigifitLightGray());
            previousSpeed.setTextColor(ColorUtil.getDigifitLightGray());
        }

        // Splits are the finished laps. With 2 splits, the button reads "LAP 3" and the
        // previous-lap figures use index 1, the last split. With no splits the index is -1, which
        // is passed to the lap getters unchanged.
        int currentLap = workout.getSplitsArray().size() + 1;
        int previousLap = workout.getSplitsArray().size() - 1;

        lapButtonText.setText(String.format("LAP %d", currentLap));

        currentTime.setText(String.format("%s", workout.getCurrentLapDurationString()));

        previousTime.setText(String.format("%s", workout.getDurationStringForLap(previousLap)));

        // Both the current and previous distance rows use the foot pod distance title as their
        // unit.
        currentDistance.setText(String.format("%s %s", workout.getCurrentLapDistanceString(), workout.getFootPodDistanceTitle()));

        previousDistance.setText(String.format("%s %s", workout.getDistanceStringForLap(previousLap), workout.getFootPodDistanceTitle()));

        // Run, walk and hike types show pace with the foot pod speed title. All other types show
        // speed with the MPH title.
        if (workout.getWorkoutTypeDef().isWorkoutTypeDefinitionRunWalkHike())
        {
            currentSpeed.setText(String.format("%s %s", workout.getCurrentLapPaceString(), workout.getFootPodSpeedTitle()));

            previousSpeed.setText(String.format("%s %s", workout.getPaceStringForLap(previousLap), workout.getFootPodSpeedTitle()));
        }
        else
        {
            currentSpeed.setText(String.format("%s %s", workout.getCurrentLapSpeedString(), workout.getMPHTitle()));

            previousSpeed.setText(String.format("%s %s", workout.getSpeedStringForLap(previousLap), workout.getMPHTitle()));
        }
    }

    @Override
    public void onSelected(boolean isSelected)
    {
    }

    @Override
    public void onActiveWorkoutSnapshot(WSnapshot snap, boolean isCurrent, boolean isUserScrolling)
    {
    }

    @Override
    public void setDaylightMode(boolean isDaylightEnabled)
    {
        // This method only logs. The colors follow the profile the next time refreshWidgets runs.
        DebugLog.i("WorkoutLiveStatsView", "setDaylightMode; isDaylightEnabled: " + isDaylightEnabled);
    }

    @Override
    public void close()
    {
    }
}
