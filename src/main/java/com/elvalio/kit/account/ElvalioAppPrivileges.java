package com.elvalio.kit.account;

import android.content.Context;

import com.elvalio.kit.commerce.StoreProducts;

/**
 * What the user's purchases allow.
 */
public class ElvalioAppPrivileges {

	/** sensors in workouts need the sensors (10002) or the pro (10004) upgrade */
	public static boolean isSensorsEnabled(Context ctx) {
		return StoreProducts.hasProductForPrivilege(ctx, 10002) || StoreProducts.hasProductForPrivilege(ctx, 10004);
	}
}
