package com.elvalio.kit.workout;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * One sample of a workout. Values a sensor did not give stay 0 (altitude: ALTITUDE_INVALID).
 */
public class WSnapshot {

	/** altitude of a sample without one, in feet */
	public static final float ALTITUDE_INVALID = -999999f;

	public int elapsedSeconds;		// since the workout start
	public float bpm;
	public float speed;				// mph
	public float distance;			// miles since the start
	public double latitude;			// degrees; 0/0 means no location
	public double longitude;
	public float altitude = ALTITUDE_INVALID;	// feet
	public float rpm;
	public float watts;
	public int steps;				// since the start

	public int getElapsedSeconds() {
		return elapsedSeconds;
	}

	public float getCurrBPM() {
		return bpm;
	}

	public boolean hasLocation() {
		return latitude != 0 || longitude != 0;
	}

	JSONArray toJSON() throws JSONException {
		return new JSONArray().put(elapsedSeconds).put(bpm).put(speed).put(distance).put(latitude).put(longitude)
				.put(altitude).put(rpm).put(watts).put(steps);
	}

	static WSnapshot fromJSON(JSONArray a) throws JSONException {
		WSnapshot s = new WSnapshot();
		s.elapsedSeconds = a.getInt(0);
		s.bpm = (float) a.getDouble(1);
		s.speed = (float) a.getDouble(2);
		s.distance = (float) a.getDouble(3);
		s.latitude = a.getDouble(4);
		s.longitude = a.getDouble(5);
		s.altitude = (float) a.getDouble(6);
		s.rpm = (float) a.getDouble(7);
		s.watts = (float) a.getDouble(8);
		s.steps = a.getInt(9);
		return s;
	}
}
