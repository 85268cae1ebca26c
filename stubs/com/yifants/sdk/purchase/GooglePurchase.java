// Stand-in for the billing SDK's GooglePurchase: a purchase as the SDK reports it.
package com.yifants.sdk.purchase;

import com.android.billingclient.api.Purchase;

public class GooglePurchase {
	private final Purchase purchase;

	public GooglePurchase(Purchase purchase) { this.purchase = purchase; }

	@Override
	public String toString() { return "GooglePurchase{sku=" + purchase.getSku() + ", token=" + purchase.getPurchaseToken() + "}"; }
}
