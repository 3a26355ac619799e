package com.elvalio.kit.account;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The user's account with the account service, as stored on this device.
 */
public class ElvalioAccount {

	private static ElvalioAccount instance;
	private Context context;
	private SharedPreferences prefs;

	private ElvalioAccount(Context ctx) {
		prefs = ctx.getSharedPreferences("elvalio_account", Context.MODE_PRIVATE);
	}

	public static synchronized ElvalioAccount getInstance(Context ctx) {
		Context app = ctx.getApplicationContext();
		if (instance == null || instance.context != app) {
			instance = new ElvalioAccount(app);
			instance.context = app;
		}
		return instance;
	}

	/** true once the account service has registered this user (a stored account id) */
	public boolean hasRegistered() {
		return getAccountId() != null;
	}

	/** the id the account service gave this user, or null */
	public String getAccountId() {
		return prefs.getString("account_id", null);
	}

	public void setAccountId(String accountId) {
		prefs.edit().putString("account_id", accountId).commit();
	}
}
