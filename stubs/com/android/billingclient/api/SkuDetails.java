// Stand-in for Google Play Billing's SkuDetails: an item the store sells.
package com.android.billingclient.api;

public class SkuDetails {
	public final String sku;

	public SkuDetails(String sku) { this.sku = sku; }
}
