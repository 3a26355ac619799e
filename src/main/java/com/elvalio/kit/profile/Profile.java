/*
 * Holds the user's settings and fitness values in one private SharedPreferences file behind a
 * per-application singleton. Each getter reads the file directly with a fixed default, and each
 * setter writes one key and commits synchronously, so the value is on disk when the setter
 * returns. Most numbers are stored as strings; age and fitness level are ints and the token expiry
 * is a long.
 */
package com.elvalio.kit.profile;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The user's profile, kept in the preferences file "digifit_profile_file" (FacebookSessionStore
 * clears that file on logout).
 */
public class Profile {

	public static final String PREFS_FILE = "digifit_profile_file";
	public static final String DEFAULT_ZONE_SET_ID = "default";

	private static Profile instance;
	private final Context context;
	private SharedPreferences prefs;

	private Profile(Context app) {
		context = app;
		prefs = app.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
	}

	public static synchronized Profile getInstance(Context ctx) {
		Context app = ctx.getApplicationContext();
		// The instance is replaced whenever a different application context is passed, so it
		// follows that context rather than the first one seen.
		if (instance == null || instance.context != app) {
			instance = new Profile(app);
		}
		return instance;
	}

	private void put(String key, String value) {
		// commit() writes synchronously and blocks the calling thread until done; its success
		// result is ignored.
		prefs.edit().putString(key, value).commit();
	}

	/** true: miles, pounds and feet; false: metric */
	public boolean isUnitOfMeasureStandard() {
		return prefs.getBoolean("unit_standard", true);
	}

	public boolean isDaylightEnabled() {
		return prefs.getBoolean("daylight", false);
	}

	/** in pounds */
	public String getWeightGoal() {
		// An empty string means no goal has been set; callers that parse it as a number must
		// handle that case.
		return prefs.getString("weight_goal", "");
	}

	/** in pounds */
	public String getWeight() {
		return prefs.getString("weight", "160");
	}

	/** in years */
	public int getAge() {
		return prefs.getInt("age", 35);
	}

	public boolean isMale() {
		return prefs.getBoolean("male", true);
	}

	public String getFbAccessToken() {
		return prefs.getString("fb_access_token", null);
	}

	public void setFbAccessToken(String token) {
		// Passing null stores null, which SharedPreferences treats as removing the key, so
		// getFbAccessToken returns null again.
		put("fb_access_token", token);
	}

	/** the token's expiry time, epoch milliseconds (0: never) */
	public long getFbExpiresToken() {
		return prefs.getLong("fb_expires", 0L);
	}

	public void setFbExpiresToken(long expires) {
		// Stored as a long; 0 is also what getFbExpiresToken returns when nothing was stored.
		prefs.edit().putLong("fb_expires", expires).commit();
	}

	public String getDefaultHeartRateZoneSetId() {
		// Falls back to DEFAULT_ZONE_SET_ID, so a fresh profile still names a zone set.
		return prefs.getString("default_hrz_id", DEFAULT_ZONE_SET_ID);
	}

	public void setDefaultHeartRateZoneSetId(String id) {
		put("default_hrz_id", id);
	}

	/** null until an assessment has given one */
	public String getFitRank() {
		return prefs.getString("fit_rank", null);
	}

	public void setFitRank(String fitRank) {
		put("fit_rank", fitRank);
	}

	/** 1 (lowest) to 10 */
	public int getFitnessLevelInt() {
		return prefs.getInt("fitness_level", 5);
	}

	public void setFitnessLevelInt(int level) {
		// The level is stored as given; the 1 to 10 range is not checked here.
		prefs.edit().putInt("fitness_level", level).commit();
	}

	public String getVO2Max() {
		return prefs.getString("vo2_max", "");
	}

	public void setVO2Max(String vo2) {
		put("vo2_max", vo2);
	}

	public String getLactateThreshold() {
		return prefs.getString("lactate_threshold", "");
	}

	public void setLactateThreshold(String lthr) {
		put("lactate_threshold", lthr);
	}

	public String getHeartRateMax() {
		return prefs.getString("heart_rate_max", "185");
	}

	public void setHeartRateMax(String max) {
		put("heart_rate_max", max);
	}

	public String getHeartRateSitting() {
		return prefs.getString("heart_rate_sitting", "60");
	}

	public void setHeartRateSitting(String resting) {
		put("heart_rate_sitting", resting);
	}
}
