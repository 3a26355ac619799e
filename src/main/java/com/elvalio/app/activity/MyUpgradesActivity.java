/*
 * Shows one Buy button per privilege and starts a store purchase when one is pressed. The billing
 * manager gets this activity and listener before setup() runs, and its callbacks report the
 * outcome in a status line. currentPrivilegeId links the two halves: the click records which
 * privilege was asked for, and onPurchaseComplete stores the purchase token under that id.
 */
package com.elvalio.app.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvalio.kit.commerce.BillingFactory;
import com.elvalio.kit.commerce.DigifitBillingItem;
import com.elvalio.kit.commerce.DigifitBillingListener;
import com.elvalio.kit.commerce.DigifitBillingManager;
import com.elvalio.kit.commerce.StoreProducts;

import java.util.ArrayList;

/**
 * The upgrades the user can buy from the store; a completed purchase is saved for its privilege.
 */
public class MyUpgradesActivity extends Activity implements DigifitBillingListener {

	/**
	 * PRIVILEGES and TITLES are parallel arrays, where index i of one pairs with index i of the
	 * other, so both must keep the same length and order.
	 */
	private static final int[] PRIVILEGES = {10001, 10002, 10004, 10006};
	private static final String[] TITLES = {"Fitness Assessments", "Sensor Support", "Pro", "Web Premium"};

	private DigifitBillingManager billing;
	private TextView statusText;
	private int currentPrivilegeId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("My Upgrades");
		billing = BillingFactory.getBillingManager();
		billing.setBillingActivity(this);
		billing.setBillingListener(this);

		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setPadding(20, 20, 20, 20);
		for (int i = 0; i < PRIVILEGES.length; i++) {
			final int privilegeId = PRIVILEGES[i];
			Button buy = new Button(this);
			// The label gets " (purchased)" when a product is already saved for the privilege; it
			// is set only when the screen is built.
			buy.setText("Buy " + TITLES[i] + (StoreProducts.hasProductForPrivilege(this, privilegeId) ? " (purchased)" : ""));
			buy.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					currentPrivilegeId = privilegeId;
					// web premium is a subscription, the others one-time items
					billing.makePurchase(StoreProducts.getPrivilegeProductId(privilegeId), privilegeId == 10006 ? "subs" : "inapp", "0");
				}
			});
			layout.addView(buy);
		}
		statusText = new TextView(this);
		layout.addView(statusText);
		setContentView(layout);
		billing.setup();
	}

	public void onPurchaseComplete(String productId, String purchaseToken) {
		// The privilege id comes from the last button pressed, not from productId.
		StoreProducts.saveProductForPrivilege(this, currentPrivilegeId, purchaseToken);
		statusText.setText("Purchase complete.");
	}

	public void onPurchaseFailed(String failureReason) {
		statusText.setText("Purchase failed: " + failureReason);
	}

	public void onPurchaseCancelled(String productId) {
		statusText.setText("Purchase cancelled.");
	}

	public void onQueryInventoryComplete(ArrayList<DigifitBillingItem> items) {
	}

	public void onSetupBillingComplete(boolean supported, String purchaseType) {
		// Only the unsupported case is shown; a supported store leaves the status line empty.
		if (!supported) {
			statusText.setText("The store is not available on this device.");
		}
	}
}
