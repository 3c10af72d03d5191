// Stand-in for the Google Play in-app billing client: a purchase, never made here.
package com.android.googleplay;

public class Purchase {
	private String mSku;
	private String mDeveloperPayload;

	public String getSku() {
		return mSku;
	}

	public String getDeveloperPayload() {
		return mDeveloperPayload;
	}
}
