/*
 * Shows a compass heading computed from the accelerometer and magnetometer, along with the
 * workout's current coordinates and course. The constructor fetches the SensorManager, initialize
 * registers this view for both sensors, onSelected turns event handling on or off, and close
 * unregisters the listener. Each accepted event copies its three values into gravityData or
 * magneticData. updateHeading then combines the latest of both into an azimuth, which sets the
 * heading text and rotates the compass image. refreshWidgets reformats location and course from
 * the workout and applies day or night colors and artwork.
 */
package com.elvalio.app.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Matrix;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvalio.app.R;
import com.elvalio.kit.development.DebugLog;
import com.elvalio.kit.profile.Profile;
import com.elvalio.kit.workout.WSnapshot;

import java.util.Locale;

public class WorkoutLiveCompassView extends WorkoutViewItem implements SensorEventListener
{
    private final static String TAG = "WorkoutLiveCompassView";

    /**
     * Starts false, so sensor events are ignored until onSelected(true). The listener registration
     * itself stays in place from initialize until close.
     */
    private boolean sensorUpdatesEnabled = false;

    private SensorManager sensorManager;

    private TextView directionTextView;
    private ImageView compassImageView;
    private TextView locationTextView;
    private TextView courseTextView;
    private Button   infoButton;

    /**
     * These arrays hold the latest raw readings and persist between events, because each event
     * carries data from only one sensor. Each stays all zero until its sensor first reports.
     */
    private float[] gravityData = new float[3];
    private float[] magneticData = new float[3];

    public WorkoutLiveCompassView(Context ctx)
    {
        super(ctx);

        sensorManager = (SensorManager) ctx.getSystemService(Context.SENSOR_SERVICE);
    }

    @Override
    public void inflateFromXML()
    {
        inflate(getContext(), R.layout.workout_live_compass, this);
    }

    @Override
    public void initialize()
    {
        directionTextView = (TextView) findViewById(R.id.workout_live_compass_current_data);
        compassImageView  = (ImageView) findViewById(R.id.workout_live_compass_image);

        locationTextView = (TextView) findViewById(R.id.workout_live_compass_location );
        courseTextView   = (TextView) findViewById(R.id.workout_live_compass_current_course);
        infoButton       = (Button )  findViewById(R.id.workout_live_compass_info_button);

        // The info button is hidden here and given no click handler.
        infoButton.setVisibility(INVISIBLE);

        Sensor accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        Sensor magnetometer = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);

        // SENSOR_DELAY_UI asks for a rate suited to updating views. Events arrive whether or not
        // the view is selected, and onSensorChanged filters them.
        sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_UI);
        sensorManager.registerListener(this, magnetometer, SensorManager.SENSOR_DELAY_UI);
    }

    @Override
    public void refreshWidgets()
    {
        updateLocation();
        
        boolean isDaylightEnabled = Profile.getInstance(getContext()).isDaylightEnabled();

        if ( isDaylightEnabled)
        {
            ((LinearLayout) findViewById(R.id.workout_live_compass_layout)).setBackgroundColor( Color.WHITE);

            directionTextView.setTextColor( Color.BLACK);
            locationTextView.setTextColor( Color.BLACK);
            courseTextView.setTextColor( Color.BLACK);

            compassImageView.setImageResource(R.drawable.workout_compass_day);
        }
        else
        {
            ((LinearLayout) findViewById(R.id.workout_live_compass_layout)).setBackgroundColor( Color.BLACK);

            directionTextView.setTextColor( Color.WHITE);
            locationTextView.setTextColor( Color.WHITE);
            courseTextView.setTextColor( Color.WHITE);
            
            compassImageView.setImageResource(R.drawable.workout_compass_night);
        }
    }

    @Override
    public void setDaylightMode(boolean isDaylightEnabled)
    {
        // refresh widgets will handle this
    }

    @Override
    public void onSelected(boolean isSelected)
    {
        DebugLog.i(TAG, "Compass View: isSelected = " + isSelected);

        // Only the selection state gates sensor handling, so an unselected compass keeps showing
        // its last heading.
        sensorUpdatesEnabled = isSelected;
    }

    @Override
    public void onActiveWorkoutSnapshot(WSnapshot snap, boolean isCurrent, boolean isUserScrolling)
    {
    }

    @Override
    public void close()
    {
        DebugLog.i(TAG, "Close: unregistering sensor listeners");
        
        // unregister updates
        sensorManager.unregisterListener(this);
        sensorManager.unregisterListener(this);
    }

    // --------------------------------------------------------
    // SensorEventListener Implementation
    // --------------------------------------------------------

    @Override
    public void onSensorChanged(SensorEvent event)
    {
        if ( sensorUpdatesEnabled )
        {
            DebugLog.i(TAG, "onSensorChanged(): " + event.sensor.getName());

            int sensorType = event.sensor.getType();

            // Each event replaces only its own sensor's array while the other keeps its previous
            // reading, so the heading always combines the newest value from each sensor.
            if ( sensorType == Sensor.TYPE_ACCELEROMETER )
            {
                for (int i = 0; i < 3; ++i)
                    gravityData[i] = event.values[i];
            }
            else if ( sensorType == Sensor.TYPE_MAGNETIC_FIELD)
            {
                for (int i = 0; i < 3; ++i)
                    magneticData[i] = event.values[i];
            }

            // The heading is recomputed on every accepted event from either sensor.
            updateHeading();
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int i)
    {
    }

    // --------------------------------------------------------
    // Private Methods
    // --------------------------------------------------------

    private void updateHeading()
    {
        // No inclination matrix is requested, so null is passed. A 16-element rotation matrix is a
        // size that both getRotationMatrix and getOrientation accept.
        float[] Iarray = null;

        float[] R = new float[16];
        float[] orientData = new float[3];

        // getRotationMatrix returns false when the gravity reading is unusable, for example while
        // gravityData is still all zero before the first accelerometer event. In that case the
        // displayed heading and image stay unchanged.
        boolean success = SensorManager.getRotationMatrix(R, Iarray, gravityData, magneticData);
        if ( !success )
        {
            DebugLog.i(TAG, "getRotationMatrix() Failed");
        }
        else
        {
            SensorManager.getOrientation(R, orientData);

            // getOrientation returns radians, and 57.29578 is 180/π, which converts them to
            // degrees. The azimuth then ranges from -180 to 180 degrees, with 0 at magnetic north.
            // Pitch and roll are only logged.
            float azimuth = orientData[0];
            float pitch = orientData[1];
            float roll = orientData[2];

            DebugLog.d(TAG, "azimuth: " + (int) (azimuth * 57.29578f) + "   pitch: " + (int) (pitch * 57.29578f) + "   roll: " + (int) (roll * 57.29578f));

            double degrees = azimuth * 57.29578f;

            // A negative azimuth is shown shifted by 360, so -90 appears as 270°.
            // getDirectionFromDegrees applies the same shift itself, so it receives the raw value.
            String directionTextString = String.format("%1.0f\u00b0 %s", degrees >= 0 ? degrees : 360 + degrees, getDirectionFromDegrees(degrees));
            directionTextView.setText(directionTextString);

            Matrix matrix = new Matrix();
            // ImageView applies setImageMatrix only when the scale type is MATRIX, so the scale
            // type is set before the matrix.
            compassImageView.setScaleType(ImageView.ScaleType.MATRIX);

            // reverse the rotation to keep the compass pointing north
            matrix.postRotate((float)degrees * -1, (float)(compassImageView.getWidth() / 2), (float)(compassImageView.getHeight() / 2));
            // The pivot is half of getWidth and getHeight, using integer division. Both are zero
            // before layout, so an event that arrives that early rotates the image about its
            // top-left corner.
            compassImageView.setImageMatrix(matrix);
        }
    }

    private void updateLocation( )
    {
        // When the workout has no coordinate yet, nothing is updated and both labels keep their
        // previous text.
        if (workout.getCurrentCoordinate() != null)
        {
            Location location = workout.getCurrentCoordinate();

            double latitude = location.getLatitude();
            double longitude = location.getLongitude();
            // getBearing never returns a negative value, so -1 marks a location without a bearing.
            // getDirectionFromDegrees also treats -1 as having no direction.
            double bearing = -1;
            if (location.hasBearing())
                bearing = location.getBearing();

            String latString = formatDecimalToDMS(latitude);
            // formatDecimalToDMS drops the sign, so the hemisphere letter comes from the sign
            // here. A value of exactly 0 falls to S or W.
            String latSuffixString = latitude > 0 ? "N" : "S";
            String lonString = formatDecimalToDMS(longitude);
            String lonSuffixString = longitude > 0 ? "E" : "W";

            locationTextView.setText(String.format("%s %s, %s %s", latString, latSuffixString, lonString, lonSuffixString));

            String courseString = "N/A";
            if (bearing != -1)
                courseString = String.format(Locale.US, "%.1f\u00b0 %s", bearing,  getDirectionFromDegrees(bearing));
        
            courseTextView.setText(String.format("CURRENT COURSE: %s", courseString));
        }
    }

    /**
     * Example: 37.7749 gives 37 degrees, 0.7749*3600 = 2789.64 s, rounded first to 2790 s, so
     * 46 min 30 s. Rounding first carries 59.5 s or more into the next minute.
     */
    private String formatDecimalToDMS(double decimal)
    {
        decimal = Math.round(Math.abs(decimal) * 3600) / 3600.0;
        
        // get the whole degrees
        float degrees = (float)Math.floor(decimal);
        
        // seconds contained in the decimal part: 3600 = 60 * 60
        float totalSeconds = (float)((decimal - degrees) * 3600.0);
        
        // Minutes are floored and only the remaining seconds are rounded. Rounding absorbs the
        // small float error left after converting back from the rounded decimal.
        float minutes = (float)Math.floor(totalSeconds / 60);
        
        // get the remaining seconds and round them
        float seconds = Math.round(totalSeconds - (minutes * 60));
        
        // concatenate the string
        return String.format(Locale.US, "%.0f\u00b0%.0f'%.0f''", degrees, minutes, seconds);
    }

    /**
     * Maps a heading in degrees to one of eight compass points. Negative input, -180 to 0, is
     * first moved into 0 to 360. Adding 22 then shifts each 45-degree sector so it is roughly
     * centered on its point. For example, 350 becomes 372, wraps to 12 and gives N, and 100
     * becomes 122 and gives E. An input of -1 returns an empty string.
     */
    private String getDirectionFromDegrees(double degrees)
    {
        String direction = "";

        if ( degrees != -1 )
        {
            if ( degrees < 0 )
                degrees += 360;

            degrees += 22;

            if ( degrees > 360 )
                degrees -= 360;

            if ( degrees < 45 ) direction = "N";
            else if (degrees < 90) direction = "NE";
            else if (degrees < 135) direction = "E";
            else if (degrees < 180) direction = "SE";
            else if (degrees < 225) direction = "S";
            else if (degrees < 270) direction = "SW";
            else if (degrees < 315) direction = "W";
            else if (degrees < 360) direction = "NW";
        }

        return direction;
    }
}
