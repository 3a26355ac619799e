package com.elvalio.kit.commerce;

import android.app.Activity;

/**
 * The store's billing: setup connects to the store, makePurchase starts a purchase
 * (purchaseType "inapp" or "subs"); the answers come to the listener.
 */
public interface DigifitBillingManager {
	void setBillingActivity(Activity activity);
	void setBillingListener(DigifitBillingListener listener);
	void setup();
	void makePurchase(String productId, String purchaseType, String payload);
}
