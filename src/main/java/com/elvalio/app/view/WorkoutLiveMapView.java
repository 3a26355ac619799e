/*
 * Shows a live map of the workout's route together with a workout type icon and two labels.
 * initialize creates a WorkoutMapView in code, sizes it by layout weight, gives it the inherited
 * parent and the live workout, and appends it to the layout. onActiveWorkoutSnapshot then passes
 * each snapshot to that map. refreshWidgets applies day or night colors from the profile and
 * rewrites the labels, and setDaylightMode simply calls it.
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
import com.elvalio.kit.development.DebugLog;
import com.elvalio.kit.profile.Profile;
import com.elvalio.kit.util.StringUtil;
import com.elvalio.kit.workout.WSnapshot;

public class WorkoutLiveMapView extends WorkoutViewItem
{
    private final static String TAG = "WorkoutLiveMapView";

    private TextView map_bpm;
    private TextView map_duration;

    private WorkoutMapView map;

    public WorkoutLiveMapView(Context ctx)
    {
        super(ctx);
    }

    @Override
    public void inflateFromXML()
    {
        inflate(getContext(), R.layout.workout_live_map, this);
    }

    @Override
    public void initialize()
    {
        ImageView map_image = (ImageView) findViewById(R.id.workout_live_map_image );
        map_image.setImageResource(ElvalioWorkoutTypes.getImageResourceByWorkoutType(getContext(), workout.getWorkoutTypeDef()));

        map_bpm = (TextView) findViewById(R.id.workout_live_map_bpm);
        map_duration = (TextView) findViewById(R.id.workout_live_map_duration);

        // The map is built in code rather than from XML, and addView appends it after the children
        // already in workout_live_map_layout. Its weight of 10 sets its share of space relative to
        // the weights of the other children.
        map = new WorkoutMapView(getContext());
        LinearLayout.LayoutParams mapParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        mapParams.weight = 10;
        map.setLayoutParams(mapParams);
        map.setViewParent(parent);
        // showLiveWorkout runs before addView, so the map already holds the workout when it joins
        // the view hierarchy.
        map.showLiveWorkout(workout);
        ((LinearLayout) findViewById(R.id.workout_live_map_layout)).addView(map);
    }

    @Override
    public void refreshWidgets()
    {
        int backgroundColor = Profile.getInstance(getContext()).isDaylightEnabled() ? Color.WHITE : Color.BLACK;
        int textColor = Profile.getInstance(getContext()).isDaylightEnabled() ? Color.BLACK : Color.WHITE;

        ((LinearLayout) findViewById(R.id.workout_live_map_layout)).setBackgroundColor(backgroundColor);

        ((RelativeLayout) findViewById(R.id.workout_live_map_overview)).setBackgroundColor(backgroundColor);

        map_bpm.setTextColor(textColor);
        map_duration.setTextColor(textColor);

        String bpmLabel = "";

        // Only workout types 1 and 1024 can show heart rate, and only when the workout has heart
        // data. Otherwise the first label shows total distance, while the second label always
        // shows elapsed time.
        if ( workout.getWorkoutType() == 1 ||
             workout.getWorkoutType() == 1024)
        {
            if ( workout.hasHeartData())
                bpmLabel = workout.getCurrBPM() + " bpm";
            else
                bpmLabel = String.format("%s %s", workout.getTotalDistance(), workout.getTotalDistanceTitle());
        }
        else
        {
            bpmLabel = String.format("%s %s", workout.getTotalDistance(), workout.getTotalDistanceTitle());
        }

        map_bpm.setText( bpmLabel );
        map_duration.setText(StringUtil.getFormattedDuration(workout.getElapsedSeconds()));
    }

    @Override
    public void onSelected(boolean isSelected)
    {
    }

    @Override
    public void onActiveWorkoutSnapshot(WSnapshot snap, boolean isCurrent, boolean isUserScrolling)
    {
        // Every snapshot reaches the map. forceRedraw is true only when the snapshot is current
        // and the user is not scrolling, i.e. isCurrent is true and isUserScrolling is false.
        boolean noRedraw = isUserScrolling || !isCurrent;

        boolean forceRedraw = !noRedraw;

        if (forceRedraw)
        {
            DebugLog.i(TAG, "Forcing redraw of map on snapshot");
        }

        map.addSnapshot(snap, forceRedraw);
    }

    @Override
    public void setDaylightMode(boolean isDaylightEnabled)
    {
        refreshWidgets();
    }

    @Override
    public void close()
    {
    }
}
