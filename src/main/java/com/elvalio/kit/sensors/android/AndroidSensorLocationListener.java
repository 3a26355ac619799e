/*
 * Callback contract for a location sensor: error messages, raw location fixes, and quality
 * readings that pair a fix with the previous speed and a distance.
 */
package com.elvalio.kit.sensors.android;

import android.location.Location;

public interface AndroidSensorLocationListener {

	public void locationSensorDidReceiveError(String error);
	public void locationSensorDidReceiveReading(Location location);	
	public void locationSensorDidReceiveQualityReading(Location location, float previousSpeed, float distance);	

}
