// Stand-in for the billing SDK's GoogleBillingUtil and the store behind it: the store answers unpaid.
package com.yifants.sdk.purchase;

import android.app.Activity;
import android.content.Context;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.stream.Collectors;

public class GoogleBillingUtil {
	public interface OnStartSetupFinishedListener { void onSetupFail(int code); void onSetupSuccess(); void onSetupError(); }
	public interface OnQueryFinishedListener { void onQuerySuccess(String type, List<SkuDetails> details); void onQueryFail(int code, String msg, List<SkuDetails> details); void onQueryError(); }
	public interface OnQueryUnConsumeOrderListener { void onQueryUnConsumeSuccess(int code, List<GooglePurchase> purchases); void onQueryUnConsumeFail(int code, String msg); }
	public interface OnPurchaseFinishedListener { void onPurchaseSuccess(int code, List<Purchase> purchases); void onPurchaseFail(int code, List<Purchase> purchases); void onPurchaseError(); }
	public interface OnConsumeFinishedListener { void onConsumeSuccess(String purchaseToken); void onConsumeFail(int code, String purchaseToken); }
	public interface OnQueryHistoryQurchaseListener { void onPurchaseHistoryResponse(String type, int code, List<Purchase> purchases); }

	private static final int OK = 0, USER_CANCELED = 1, ITEM_UNAVAILABLE = 4;
	private static boolean paid = false; // the store answers unpaid; only a test sets this

	private List<String> inAppSKUS = new ArrayList<>();
	private boolean autoConsume;
	private final List<Purchase> owned = new ArrayList<>(), history = new ArrayList<>();
	private OnStartSetupFinishedListener setupListener;
	private OnQueryFinishedListener queryListener;
	private OnQueryUnConsumeOrderListener unConsumeListener;
	private OnPurchaseFinishedListener purchaseListener;
	private OnConsumeFinishedListener consumeListener;
	private OnQueryHistoryQurchaseListener historyListener;

	public static GoogleBillingUtil getInstance() { return new GoogleBillingUtil(); }
	public GoogleBillingUtil setDebugAble(boolean debugAble) { return this; }
	public GoogleBillingUtil setInAppSKUS(String[] skus) { inAppSKUS = Arrays.asList(skus); return this; }
	public GoogleBillingUtil setSubsSKUS(String[] skus) { return this; } // nothing here buys subscriptions
	public GoogleBillingUtil setAutoConsumeAsync(boolean autoConsume) { this.autoConsume = autoConsume; return this; }
	public GoogleBillingUtil setOnStartSetupFinishedListener(OnStartSetupFinishedListener l) { setupListener = l; return this; }
	public GoogleBillingUtil setOnQueryFinishedListener(OnQueryFinishedListener l) { queryListener = l; return this; }
	public GoogleBillingUtil setOnQueryUnConsumeOrderListener(OnQueryUnConsumeOrderListener l) { unConsumeListener = l; return this; }
	public GoogleBillingUtil setOnPurchaseFinishedListener(OnPurchaseFinishedListener l) { purchaseListener = l; return this; }
	public GoogleBillingUtil setOnConsumeFinishedListener(OnConsumeFinishedListener l) { consumeListener = l; return this; }
	public GoogleBillingUtil setOnQueryHistoryQurchaseListener(OnQueryHistoryQurchaseListener l) { historyListener = l; return this; }

	/**
	 * Unlike a real store connection, which finishes asynchronously and can fail, setup and the
	 * SKU query here report success at once, before build returns.
	 */
	public GoogleBillingUtil build(Context context) {
		setupListener.onSetupSuccess();
		queryListener.onQuerySuccess("inapp", inAppSKUS.stream().map(SkuDetails::new).collect(Collectors.toList()));
		return this;
	}

	public void purchaseInApp(Activity activity, String sku) {
		if (!inAppSKUS.contains(sku) || !paid) {
			purchaseListener.onPurchaseFail(inAppSKUS.contains(sku) ? USER_CANCELED : ITEM_UNAVAILABLE, null);
			return;
		}
		Purchase purchase = new Purchase(sku, UUID.randomUUID().toString());
		owned.add(purchase);
		history.add(purchase);
		purchaseListener.onPurchaseSuccess(OK, Arrays.asList(purchase));
		if (autoConsume && owned.remove(purchase)) consumeListener.onConsumeSuccess(purchase.getPurchaseToken());
	}

	public void queryUnConsumeOrders(Activity activity) {
		unConsumeListener.onQueryUnConsumeSuccess(OK, owned.stream().map(GooglePurchase::new).collect(Collectors.toList()));
	}

	public void queryHistoryInApp() { historyListener.onPurchaseHistoryResponse("inapp", OK, new ArrayList<>(history)); }
	public List<Purchase> queryPurchasesInApp() { return new ArrayList<>(owned); }
}
