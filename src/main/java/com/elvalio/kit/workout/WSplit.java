package com.elvalio.kit.workout;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * One completed lap or split. Times and distances are totals from the workout start to the end
 * of the split, so the lap itself is the difference from the split before it.
 */
public class WSplit {

	public static final int LAP_TYPE_DISTANCE = 1;	// automatic, each mile (km in metric)
	public static final int LAP_TYPE_MANUAL = 3;
	public static final int LAP_TYPE_FINAL = 4;

	private int lapType;
	private int totalSeconds;
	private float totalDistance;	// miles
	private float avgBPM;			// over the lap, 0 without heart data

	public WSplit(int lapType, int totalSeconds, float totalDistance, float avgBPM) {
		this.lapType = lapType;
		this.totalSeconds = totalSeconds;
		this.totalDistance = totalDistance;
		this.avgBPM = avgBPM;
	}

	public int getLapType() {
		return lapType;
	}

	public int getTotalSeconds() {
		return totalSeconds;
	}

	/** total distance in miles for run, walk and hike (foot pod or GPS) */
	public float getTotalFootpodDistance() {
		return totalDistance;
	}

	/** total distance in miles for the other types (speed sensor or GPS) */
	public float getTotalBikeSensorDistance() {
		return totalDistance;
	}

	public float getAvgBPM() {
		return avgBPM;
	}

	JSONArray toJSON() throws JSONException {
		return new JSONArray().put(lapType).put(totalSeconds).put(totalDistance).put(avgBPM);
	}

	static WSplit fromJSON(JSONArray a) throws JSONException {
		return new WSplit(a.getInt(0), a.getInt(1), (float) a.getDouble(2), (float) a.getDouble(3));
	}
}
