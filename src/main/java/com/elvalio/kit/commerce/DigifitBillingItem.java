package com.elvalio.kit.commerce;

/**
 * One product the store reports owned in an inventory query.
 */
public class DigifitBillingItem {

	private String productId;

	public DigifitBillingItem(String productId) {
		this.productId = productId;
	}

	public String getProductId() {
		return productId;
	}
}
