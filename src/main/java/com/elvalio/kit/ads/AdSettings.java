package com.elvalio.kit.ads;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The ad settings the account service leaves: the ad page's URL and the day ("yyyy-MM-dd") on
 * which purchases are synced again. Both are empty until set.
 */
public class AdSettings {

	public static final String PREFS_FILE = "ad_settings_file";

	private static AdSettings instance;
	private Context appContext;
	private SharedPreferences prefs;

	private AdSettings(Context appContext) {
		this.appContext = appContext;
		prefs = appContext.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
	}

	public static synchronized AdSettings getInstance(Context ctx) {
		Context app = ctx.getApplicationContext();
		if (instance == null || instance.appContext != app) {
			instance = new AdSettings(app);
		}
		return instance;
	}

	/** "yyyy-MM-dd", or "" when none is set */
	public String getCheckBackDate() {
		return prefs.getString("check_back_date", "");
	}

	/** "" when no ad is set */
	public String getAdUrl() {
		return prefs.getString("ad_url", "");
	}
}
