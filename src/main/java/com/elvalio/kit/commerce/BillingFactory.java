package com.elvalio.kit.commerce;

/**
 * Gives the store billing of this build.
 */
public class BillingFactory {

	public static DigifitBillingManager getBillingManager() {
		return new StoreBillingManager();
	}
}
