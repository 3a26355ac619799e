package com.elvalio.kit.sensors.dataelement;

import android.location.Location;

/**
 * A location reading: the current coordinate (lat -91 / lon -181 when there is no fix) and, as the
 * data value, the miles travelled since the previous reading. NetDataReader uses both the public
 * fields and the accessors.
 */
public class LocationItem extends DeviceItem {

	public boolean distanceActive;
	public Location currentCoordinate;

	public void setDistanceActive(boolean distanceActive) {
		this.distanceActive = distanceActive;
	}

	public Location getCurrentCoordinate() {
		return currentCoordinate;
	}

	public void setCurrentCoordinate(Location currentCoordinate) {
		this.currentCoordinate = currentCoordinate;
	}
}
