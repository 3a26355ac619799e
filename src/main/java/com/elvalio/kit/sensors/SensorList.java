package com.elvalio.kit.sensors;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;

/**
 * The sensors the app knows, each enabled or not (stored in SharedPreferences): the phone's GPS
 * (type 7 on connection 1, enabled by default) and the heart belts (type 1 on connections 2, 3
 * and 5, off by default).
 */
public class SensorList {

	private static final String PREFS = "sensor_list";

	private static SensorList instance;

	private Context context;
	private SharedPreferences prefs;
	private ArrayList<ActiveSensor> sensors = new ArrayList<ActiveSensor>();

	private SensorList(Context appContext) {
		context = appContext;
		prefs = appContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		sensors.add(new ActiveSensor(7, 1, "Phone GPS"));
		sensors.add(new ActiveSensor(1, 2, "Polar Wearlink+"));
		sensors.add(new ActiveSensor(1, 3, "BLE Heartbelt"));
		sensors.add(new ActiveSensor(1, 5, "Zephyr HxM"));
	}

	public static synchronized SensorList getInstance(Context ctx) {
		Context appContext = ctx.getApplicationContext();
		if (instance == null || instance.context != appContext) {
			instance = new SensorList(appContext);
		}
		return instance;
	}

	/** every known sensor, for the sensors screen */
	public ArrayList<ActiveSensor> getSensors() {
		return sensors;
	}

	/** new copies of the enabled sensors, for a workout to start with */
	public ArrayList<ActiveSensor> getEnabledSensors() {
		ArrayList<ActiveSensor> result = new ArrayList<ActiveSensor>();
		for (ActiveSensor s : sensors) {
			if (isSensorEnabled(s)) {
				result.add(new ActiveSensor(s.getType(), s.getConnectionType(), s.getDescription()));
			}
		}
		return result;
	}

	private String key(ActiveSensor sensor) {
		return "enabled_" + sensor.getType() + "_" + sensor.getConnectionType();
	}

	public boolean isSensorEnabled(ActiveSensor sensor) {
		return prefs.getBoolean(key(sensor), sensor.getType() == 7);
	}

	public void setSensorEnabled(ActiveSensor sensor, boolean enabled) {
		prefs.edit().putBoolean(key(sensor), enabled).commit();
	}

	private boolean isTypeEnabled(int type) {
		for (ActiveSensor s : sensors) {
			if (s.getType() == type && isSensorEnabled(s)) {
				return true;
			}
		}
		return false;
	}

	public boolean areAnySensorsEnabled() {
		return !getEnabledSensors().isEmpty();
	}

	public boolean isHeartSensorEnabled() {
		return isTypeEnabled(1);
	}

	public boolean isGPSSensorEnabled() {
		return isTypeEnabled(7);
	}
}
