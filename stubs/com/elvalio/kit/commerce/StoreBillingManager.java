/*
 * Stand-in for the app store's billing service (not available here): the store answers unpaid.
 * Setup reports billing unsupported and every purchase fails.
 */
package com.elvalio.kit.commerce;

import android.app.Activity;

import com.elvalio.kit.development.DebugLog;

public class StoreBillingManager implements DigifitBillingManager {
	private static final String TAG = "StoreBillingManager";

	private DigifitBillingListener listener;

	public void setBillingActivity(Activity activity) {
	}

	public void setBillingListener(DigifitBillingListener listener) {
		this.listener = listener;
	}

	public void setup() {
		DebugLog.i(TAG, "billing not supported");
		if (listener != null) {
			listener.onSetupBillingComplete(false, "inapp");
			listener.onSetupBillingComplete(false, "subs");
		}
	}

	public void makePurchase(String productId, String purchaseType, String payload) {
		DebugLog.i(TAG, "purchase failed: " + productId);
		if (listener != null) {
			listener.onPurchaseFailed("The store is not available on this device.");
		}
	}
}
