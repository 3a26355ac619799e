/*
 * Mutable holder for one location quality sample: where the fix came from, its accuracy, and how
 * many seconds have passed since the previous reading, each read and written through a getter and
 * setter pair.
 */
package com.elvalio.kit.location;

public class LocationQualityReading {

	String locationSource;
	float accuracy;
	int secondsSinceLastReading;
	
	public String getLocationSource() {
		return locationSource;
	}
	public void setLocationSource(String locationSource) {
		this.locationSource = locationSource;
	}
	public float getAccuracy() {
		return accuracy;
	}
	public void setAccuracy(float accuracy) {
		this.accuracy = accuracy;
	}
	public int getSecondsSinceLastReading() {
		return secondsSinceLastReading;
	}
	public void setSecondsSinceLastReading(int secondsSinceLastReading) {
		this.secondsSinceLastReading = secondsSinceLastReading;
	}

}
