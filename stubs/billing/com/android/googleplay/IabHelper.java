// Stand-in for the Google Play in-app billing client: the Play billing service can't be had
// here, so setup always reports billing as unavailable and no purchase is ever made.
package com.android.googleplay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.Vector;

public class IabHelper {
	private static final int BILLING_UNAVAILABLE = 3;

	/** Signed data and signature, alternating, of purchases still to verify; always empty here. */
	public static Vector unVerifiedInfo = new Vector();

	public interface OnIabSetupFinishedListener {
		public void onIabSetupFinished(IabResult result);
	}

	public interface OnIabPurchaseFinishedListener {
		public void onIabPurchaseFinished(IabResult result, Purchase info);
	}

	public interface OnConsumeFinishedListener {
		public void onConsumeFinished(Purchase purchase, IabResult result);
	}

	public interface QueryInventoryFinishedListener {
		public void onQueryInventoryFinished(IabResult result, Inventory inv);
	}

	public IabHelper(Context ctx, String base64PublicKey) {
	}

	public void enableDebugLogging(boolean enable) {
	}

	public void startSetup(OnIabSetupFinishedListener listener) {
		listener.onIabSetupFinished(unavailable());
	}

	public void dispose() {
	}

	/** No purchase flow is ever started, so no result is billing's. */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}

	public void launchPurchaseFlow(Activity act, String sku, int requestCode,
			OnIabPurchaseFinishedListener listener, String extraData) {
		listener.onIabPurchaseFinished(unavailable(), null);
	}

	public void consumeAsync(Purchase purchase, OnConsumeFinishedListener listener) {
		listener.onConsumeFinished(purchase, unavailable());
	}

	private static IabResult unavailable() {
		return new IabResult(BILLING_UNAVAILABLE, "Billing service unavailable on device.");
	}
}
