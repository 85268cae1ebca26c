// Stand-in for the billing SDK's purchase verification: no server to ask here, so each purchase is reported verified.
package com.yifants.sdk.purchase;

import android.content.Context;
import com.android.billingclient.api.Purchase;
import java.util.List;

public class VerifyPurchaseUtil {
	public interface OnVerifyPurchaseListener { void onVerifyFinish(GooglePurchase purchase); void onVerifyError(int code, GooglePurchase purchase); }

	private OnVerifyPurchaseListener listener;

	public static VerifyPurchaseUtil getInstance() { return new VerifyPurchaseUtil(); }
	public VerifyPurchaseUtil setMaxVerifyTime(int seconds) { return this; }
	public VerifyPurchaseUtil setOnVerifyPurchaseListener(OnVerifyPurchaseListener l) { listener = l; return this; }
	public VerifyPurchaseUtil build(Context context) { return this; }

	public void verifyPurchase(int responseCode, List<Purchase> purchases) {
		for (Purchase purchase : purchases) listener.onVerifyFinish(new GooglePurchase(purchase));
	}
}
