package com.elvalio.kit.development;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Developer settings of this device. Simulation mode feeds simulated sensor data to the workout;
 * testing mode skips the store. Both are off by default. The web base address is where the
 * workouts are shown online.
 */
public class DeviceConfig {

	private static final String PREFS = "device_config";
	private static final String KEY_SIMULATION = "simulation_mode";
	private static final String KEY_TESTING = "testing_mode";
	private static final String KEY_WEB_BASE_URL = "web_base_url";

	private static DeviceConfig instance;
	private Context context;
	private SharedPreferences prefs;

	private DeviceConfig(Context ctx) {
		context = ctx.getApplicationContext();
		prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	public static synchronized DeviceConfig getInstance(Context ctx) {
		if (instance == null || instance.context != ctx.getApplicationContext()) {
			instance = new DeviceConfig(ctx);
		}
		return instance;
	}

	public boolean isSimulationMode() {
		return prefs.getBoolean(KEY_SIMULATION, false);
	}

	public void setSimulationMode(boolean on) {
		prefs.edit().putBoolean(KEY_SIMULATION, on).commit();
	}

	public boolean isTestingMode() {
		return prefs.getBoolean(KEY_TESTING, false);
	}

	/** the web site's address without a trailing "/" */
	public String getWebBaseUrl() {
		return prefs.getString(KEY_WEB_BASE_URL, "https://www.elvalio.example");
	}
}
