package com.elvalio.kit.sensors.android;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import com.elvalio.kit.development.DebugLog;

import java.util.ArrayList;

/**
 * The phone's GPS through LocationManager. A fix less accurate than the accuracy filter, or one
 * that implies a speed over the reasonable speed filter, is dropped; the fixes kept are averaged
 * over the smoothing window. For each kept fix the listener gets the smoothed location and, from
 * the second one on, the speed (m/s) and distance (m) since the previous one.
 */
public class AndroidSensorLocation implements LocationListener {
	private static final String TAG = "AndroidSensorLocation";
	public static final String GPS_OFF = "GPS is turned off. Turn on location services in Settings.";
	public static final int DEFAULT_ACCURACY_FILTER = 50;
	private static final int ACCURACY_FILTER_STEP = 25;
	public static final float MPS_TO_MPH = 2.2369363f;

	private LocationManager locationManager;
	private Looper looper;
	private AndroidSensorLocationListener listener;

	private int accuracyFilter = DEFAULT_ACCURACY_FILTER;
	private int smoothingWindow = 1;
	private float reasonableSpeedFilter;

	private ArrayList<Location> window = new ArrayList<Location>();
	private Location lastFix;
	private Location lastSmoothed;

	public AndroidSensorLocation(Context context, AndroidSensorLocationListener listener) {
		this.locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		this.looper = context.getMainLooper();
		this.listener = listener;
	}

	public boolean isEnabled() {
		return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
	}

	/** (re)starts the GPS updates; the previous fixes are forgotten */
	public void start() {
		stop();
		window.clear();
		lastFix = null;
		lastSmoothed = null;
		locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 0, this, looper);
	}

	public void stop() {
		locationManager.removeUpdates(this);
	}

	public void setAccuracyFilter(int meters) {
		accuracyFilter = meters;
	}

	public void raiseAccuracyFilter() {
		accuracyFilter += ACCURACY_FILTER_STEP;
	}

	public void setSmoothingWindow(int points) {
		smoothingWindow = Math.max(1, points);
	}

	/** miles per hour; 0 or less: no filter */
	public void setReasonableSpeedFilter(float mph) {
		reasonableSpeedFilter = mph;
	}

	private static float speedBetween(Location from, Location to, float meters) {
		float seconds = (to.getTime() - from.getTime()) / 1000f;
		return (seconds > 0) ? meters / seconds : 0;
	}

	@Override
	public void onLocationChanged(Location fix) {
		if (fix.hasAccuracy() && fix.getAccuracy() > accuracyFilter) {
			DebugLog.i(TAG, "fix dropped, accuracy " + fix.getAccuracy() + " m over " + accuracyFilter);
			return;
		}
		if (lastFix != null && reasonableSpeedFilter > 0
				&& speedBetween(lastFix, fix, lastFix.distanceTo(fix)) * MPS_TO_MPH > reasonableSpeedFilter) {
			DebugLog.i(TAG, "fix dropped, over the reasonable speed");
			return;
		}
		lastFix = fix;
		window.add(fix);
		while (window.size() > smoothingWindow) {
			window.remove(0);
		}
		Location smoothed = new Location(fix);
		double lat = 0, lon = 0;
		for (Location l : window) {
			lat += l.getLatitude();
			lon += l.getLongitude();
		}
		smoothed.setLatitude(lat / window.size());
		smoothed.setLongitude(lon / window.size());

		if (lastSmoothed != null) {
			float distance = lastSmoothed.distanceTo(smoothed);
			listener.locationSensorDidReceiveQualityReading(smoothed, speedBetween(lastSmoothed, smoothed, distance), distance);
		}
		lastSmoothed = smoothed;
		listener.locationSensorDidReceiveReading(smoothed);
	}

	@Override
	public void onProviderDisabled(String provider) {
		listener.locationSensorDidReceiveError(GPS_OFF);
	}
}
