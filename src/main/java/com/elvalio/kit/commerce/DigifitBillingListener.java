/*
 * Callbacks for billing setup, inventory queries and each purchase's outcome: completion with its
 * token, failure with a reason, or cancellation with the product.
 */
package com.elvalio.kit.commerce;

import java.util.ArrayList;

/**
 * Answers of the store to a DigifitBillingManager.
 */
public interface DigifitBillingListener {
	public void onPurchaseComplete(String productId, String purchaseToken);
	public void onPurchaseFailed(String failureReason);
	public void onPurchaseCancelled(String productId);
	public void onQueryInventoryComplete(ArrayList<DigifitBillingItem> items);
	public void onSetupBillingComplete(boolean supported, String purchaseType);
}
