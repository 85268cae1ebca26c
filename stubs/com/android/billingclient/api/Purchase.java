// Stand-in for Google Play Billing's Purchase (3.x API): an in-app item bought, with its token.
package com.android.billingclient.api;

public class Purchase {
	private final String sku, purchaseToken;

	public Purchase(String sku, String purchaseToken) { this.sku = sku; this.purchaseToken = purchaseToken; }
	public String getSku() { return sku; }
	public String getPurchaseToken() { return purchaseToken; }
}
