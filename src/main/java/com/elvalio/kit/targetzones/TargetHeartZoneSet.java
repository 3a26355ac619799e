package com.elvalio.kit.targetzones;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * A named set of five heart-rate zones, lowest first.
 */
public class TargetHeartZoneSet {

	/** zone bounds as fractions of the heart-rate reserve: zone n runs from [n-1] to [n] */
	public static final float[] RESERVE_FRACTIONS = { 0.5f, 0.6f, 0.7f, 0.8f, 0.9f, 1.0f };

	private String id;
	private String name;
	private ArrayList<TargetHeartZone> zones = new ArrayList<TargetHeartZone>();

	public TargetHeartZoneSet(String id, String name) {
		this.id = id;
		this.name = name;
	}

	/**
	 * Five zones by the Karvonen method: a bound at fraction f of the heart-rate reserve is
	 * restingHR + f * (maxHR - restingHR), with the fractions of RESERVE_FRACTIONS (50% to 100%).
	 */
	public static TargetHeartZoneSet createFromHeartRates(String id, String name, float maxHR, float restingHR) {
		TargetHeartZoneSet set = new TargetHeartZoneSet(id, name);
		for (int i = 0; i < 5; i++) {
			set.zones.add(new TargetHeartZone(
					Math.round(restingHR + RESERVE_FRACTIONS[i] * (maxHR - restingHR)),
					Math.round(restingHR + RESERVE_FRACTIONS[i + 1] * (maxHR - restingHR))));
		}
		return set;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	/** zone 0 (lowest) to 4 */
	public TargetHeartZone getTargetHeartZone(int index) {
		return zones.get(index);
	}

	public float getMinBPM() {
		return zones.get(0).getMinBPM();
	}

	public float getMaxBPM() {
		return zones.get(zones.size() - 1).getMaxBPM();
	}

	public JSONObject toJSON() throws JSONException {
		JSONArray a = new JSONArray();
		for (TargetHeartZone z : zones) {
			a.put(new JSONArray().put(z.getMinBPM()).put(z.getMaxBPM()));
		}
		return new JSONObject().put("id", id).put("name", name).put("zones", a);
	}

	public static TargetHeartZoneSet fromJSON(JSONObject o) throws JSONException {
		TargetHeartZoneSet set = new TargetHeartZoneSet(o.getString("id"), o.optString("name"));
		JSONArray a = o.getJSONArray("zones");
		for (int i = 0; i < a.length(); i++) {
			JSONArray z = a.getJSONArray(i);
			set.zones.add(new TargetHeartZone((float) z.getDouble(0), (float) z.getDouble(1)));
		}
		return set;
	}
}
