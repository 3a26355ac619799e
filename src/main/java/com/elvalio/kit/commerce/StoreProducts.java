package com.elvalio.kit.commerce;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The store products behind the app's privileges (10001 assessments, 10002 sensors, 10004 pro,
 * 10006 web premium) and the purchases saved on this device.
 */
public class StoreProducts {

	private static final String PREFS = "store_products";

	/** null for an unknown privilege */
	public static String getPrivilegeProductId(int privilegeId) {
		switch (privilegeId) {
			case 10001:
				return "com.elvalio.app.upgrade.assessments";
			case 10002:
				return "com.elvalio.app.upgrade.sensors";
			case 10004:
				return "com.elvalio.app.upgrade.pro";
			case 10006:
				return "com.elvalio.app.upgrade.webpremium";
		}
		return null;
	}

	private static SharedPreferences prefs(Context ctx) {
		return ctx.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	public static void saveProductForPrivilege(Context ctx, int privilegeId, String token) {
		prefs(ctx).edit().putString("privilege_" + privilegeId, token).commit();
	}

	public static boolean hasProductForPrivilege(Context ctx, int privilegeId) {
		return prefs(ctx).getString("privilege_" + privilegeId, null) != null;
	}
}
