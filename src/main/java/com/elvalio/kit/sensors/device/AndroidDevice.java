/*
 * Adapts AndroidSensorLocation to the device interface NetDataReader polls. startForWorkout takes
 * the workout's sensor list and resets the readings before starting GPS; the location callbacks
 * then update the shared fields and the sensors' connection flags, and the getters hand out
 * snapshots. Distance builds up between polls and getLocation resets it, while speed holds the
 * latest value. Heart rate, cadence, power and foot pod requests are accepted but give no data.
 */
package com.elvalio.kit.sensors.device;

import android.content.Context;
import android.location.Location;

import com.elvalio.kit.development.DebugLog;
import com.elvalio.kit.sensors.ActiveSensor;
import com.elvalio.kit.sensors.android.AndroidSensorLocation;
import com.elvalio.kit.sensors.android.AndroidSensorLocationListener;
import com.elvalio.kit.sensors.dataelement.BPMItem;
import com.elvalio.kit.sensors.dataelement.LocationItem;
import com.elvalio.kit.sensors.dataelement.SpeedItem;

import java.util.ArrayList;

/**
 * The phone's own GPS (connection type 1): location (sensor type 7) and the speed worked out from
 * it (sensor type 3). Its sensors get their connection state with the first fix, and drop when
 * the GPS is turned off.
 */
public class AndroidDevice implements ElvalioDeviceInterface, AndroidSensorLocationListener {
	private static final String TAG = "AndroidDevice";
	private static final float METERS_PER_MILE = 1609.344f;

	private AndroidSensorLocation gps;
	private ArrayList<ActiveSensor> sensors = new ArrayList<ActiveSensor>();

	/**
	 * Flags set by NetDataReader; only distanceActive changes a reading, since it is copied into
	 * each LocationItem, while the others are only reported back by the is...Active getters.
	 */
	private boolean bpmActive, speedActive, distanceActive, locationActive;

	private Location currentCoordinate;
	/**
	 * Miles added up over every quality reading since the last getLocation call.
	 */
	private float milesSinceLastReading;
	private float speedMph;

	public AndroidDevice(Context context) {
		gps = new AndroidSensorLocation(context, this);
	}

	public int getConnectionType() {
		return 1;
	}

	public String getDeviceName() {
		return "Android GPS";
	}

	public boolean doesSupportSensorType(int sensorType) {
		return sensorType == 3 || sensorType == 7;
	}

	public boolean doesSupportGPS() {
		return true;
	}

	public boolean doesSupportLocation() {
		return true;
	}

	public boolean isDeviceEnabled() {
		return gps.isEnabled();
	}

	public String getErrorInfo() {
		return AndroidSensorLocation.GPS_OFF;
	}

	public void startForWorkout(ArrayList<ActiveSensor> sensors, int numSensors) {
		// The list is kept, not copied, so the connection flags set in the callbacks land on the
		// workout's own sensor objects.
		this.sensors = sensors;
		currentCoordinate = null;
		milesSinceLastReading = 0;
		speedMph = 0;
		// start also clears the smoothing window and previous fixes, so the first speed and
		// distance come only with the second kept fix after this.
		gps.start();
	}

	public void retryConnection() {
		// Restarts the whole GPS stream, which forgets earlier fixes; the speed and distance
		// already gathered here are kept.
		gps.start();
	}

	public void reconnectLostSensor(ActiveSensor sensor) {
		gps.start();
	}

	public void disconnect() {
		gps.stop();
	}

	public void setReasonableSpeedFilter(float mph) {
		gps.setReasonableSpeedFilter(mph);
	}

	public void raiseGPSAccuracyFilter() {
		gps.raiseAccuracyFilter();
	}

	public void setGPSAccuracyFilter(int meters) {
		gps.setAccuracyFilter(meters);
	}

	public void setGPSSmoothingWindow(int points) {
		gps.setSmoothingWindow(points);
	}

	public void setBPMActive(boolean active) {
		bpmActive = active;
	}

	// the phone gives no cadence, power or foot pod data
	public void setCadenceActive(boolean active) {
	}

	public void setSpeedActive(boolean active) {
		speedActive = active;
	}

	public void setDistanceActive(boolean active) {
		distanceActive = active;
	}

	public void setPowerActive(boolean active) {
	}

	public void setFootPodActive(boolean active) {
	}

	public void setLocationActive(boolean active) {
		locationActive = active;
	}

	public boolean isBPMActive() {
		return bpmActive;
	}

	public boolean isSpeedActive() {
		return speedActive;
	}

	public boolean isLocationActive() {
		return locationActive;
	}

	/** the phone has no heart rate: always 0 */
	public BPMItem getBPM() {
		return new BPMItem();
	}

	public SpeedItem getSpeed() {
		SpeedItem item = new SpeedItem();
		item.setDataValue(speedMph);
		return item;
	}

	/** the current coordinate (null before the first fix) and the miles since the last call */
	public LocationItem getLocation() {
		LocationItem item = new LocationItem();
		item.setDistanceActive(distanceActive);
		item.setCurrentCoordinate(currentCoordinate);
		item.setDataValue(milesSinceLastReading);
		// Reset after copying so each mile is reported once: fixes 805 m apart add about 0.5
		// miles, the next call returns 0.5, and the one after returns 0 unless more fixes arrived.
		milesSinceLastReading = 0;
		return item;
	}

	public void locationSensorDidReceiveError(String error) {
		DebugLog.i(TAG, "GPS error: " + error);
		for (ActiveSensor sensor : sensors) {
			// Every sensor of the workout gets the error, speed included, since all of them depend
			// on the one GPS stream.
			sensor.setConnectionDropped(true);
			sensor.setSensorErrorInfo(error);
		}
	}

	public void locationSensorDidReceiveReading(Location location) {
		currentCoordinate = location;
		for (ActiveSensor sensor : sensors) {
			// Any kept fix restores all sensors at once and clears the error, so the
			// troubleshooter stops listing them.
			sensor.setConnectionState(true);
			sensor.setConnectionDropped(false);
			sensor.setSensorErrorInfo("");
		}
	}

	public void locationSensorDidReceiveQualityReading(Location location, float previousSpeed, float distance) {
		// distance is in meters between smoothed fixes and previousSpeed is in meters per second;
		// for example, 10 m/s becomes about 22.4 mph.
		milesSinceLastReading += distance / METERS_PER_MILE;
		speedMph = previousSpeed * AndroidSensorLocation.MPS_TO_MPH;
	}
}
