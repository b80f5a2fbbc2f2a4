package org.onepf.oms;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import org.onepf.oms.appstore.googleUtils.IabHelper;
import org.onepf.oms.appstore.googleUtils.IabResult;
import org.onepf.oms.appstore.googleUtils.Inventory;
import org.onepf.oms.appstore.googleUtils.Purchase;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for OpenIAB's billing helper (billing; not served). Its store answers unpaid: setup
 * succeeds, nothing is owned, and a purchase flow ends cancelled by the user. Only a test's own
 * call to grantPurchase lets the next flow for that item succeed; a bought item is owned until
 * it is consumed. Results come on the main thread.
 */
public class OpenIabHelper {
	public static final String NAME_GOOGLE = "com.google.play";

	private static final Map<String, Purchase> granted = new HashMap<String, Purchase>();
	private static final Map<String, Purchase> owned = new HashMap<String, Purchase>();
	private final Handler main = new Handler(Looper.getMainLooper());

	/** The stores' public keys; the stand-in checks no signatures, so it keeps none. */
	public static class Options {
		public static class Builder {
			public Builder addStoreKey(String storeName, String publicKey) {
				return this;
			}

			public Options build() {
				return new Options();
			}
		}
	}

	public OpenIabHelper(Context context, Options options) {
	}

	/** For tests only: the next purchase flow for sku is paid. */
	public static void grantPurchase(String sku) {
		granted.put(sku, new Purchase(sku));
	}

	public void startSetup(final IabHelper.OnIabSetupFinishedListener listener) {
		main.post(new Runnable() {
			public void run() {
				listener.onIabSetupFinished(new IabResult(IabHelper.BILLING_RESPONSE_RESULT_OK, "Setup successful."));
			}
		});
	}

	public void queryInventoryAsync(final IabHelper.QueryInventoryFinishedListener listener) {
		final Inventory inventory = new Inventory(new HashMap<String, Purchase>(owned));
		main.post(new Runnable() {
			public void run() {
				listener.onQueryInventoryFinished(new IabResult(IabHelper.BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful."), inventory);
			}
		});
	}

	public void launchPurchaseFlow(Activity act, String sku, int requestCode,
			IabHelper.OnIabPurchaseFinishedListener listener, String payload) {
		purchase(sku, listener, payload);
	}

	public void launchSubscriptionPurchaseFlow(Activity act, String sku, int requestCode,
			IabHelper.OnIabPurchaseFinishedListener listener, String payload) {
		purchase(sku, listener, payload);
	}

	public boolean subscriptionsSupported() {
		return true;
	}

	public void consumeAsync(final Purchase purchase, final IabHelper.OnConsumeFinishedListener listener) {
		final IabResult result = owned.remove(purchase.getSku()) != null
				? new IabResult(IabHelper.BILLING_RESPONSE_RESULT_OK, "Successful consume of sku " + purchase.getSku())
				: new IabResult(IabHelper.BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED, "Item not owned: " + purchase.getSku());
		main.post(new Runnable() {
			public void run() {
				listener.onConsumeFinished(purchase, result);
			}
		});
	}

	/** The stand-in's flows start no activity, so no result is theirs. */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}

	private void purchase(String sku, final IabHelper.OnIabPurchaseFinishedListener listener, String payload) {
		final Purchase purchase = granted.remove(sku);
		final IabResult result;
		if (purchase == null) {
			result = new IabResult(IabHelper.BILLING_RESPONSE_RESULT_USER_CANCELED, "User canceled.");
		} else {
			purchase.developerPayload = payload;
			owned.put(sku, purchase);
			result = new IabResult(IabHelper.BILLING_RESPONSE_RESULT_OK, "Success");
		}
		main.post(new Runnable() {
			public void run() {
				listener.onIabPurchaseFinished(result, purchase);
			}
		});
	}
}
