/*
 * Keeps a user id and token as static state for a login session. Next to them are empty hooks for
 * check, login, pay, login-info parsing and activity results. getTrialsInfo is the only method
 * here that writes state, and it sets userId from a JSON object. token starts empty and no method
 * of this class assigns it.
 */
package com.belteria.common;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class QiHooGameManager {
	public static final boolean is360 = false;
	public static final String appKey = "YOUR_360_APP_KEY";
	private static Activity sContext = null;
	private static String userId = "";
	private static String token = "";
	private static String appName = "";

	/**
	 * True only when both values are non-null and non-empty. For example, userId "42" with token
	 * "" gives false.
	 */
	public static boolean isLoginSuccess() {
		if ((userId == null) || (userId.equals(""))
				|| (token == null) || (token.equals(""))) {
			return false;
		} else {
			return true;
		}
	}
	
	public static void check360(Activity context) {
	}
	
	public static void login() {
	}

	public static void pay(String productId, String productName,
			String productPrice, String productCount, String biller_id,
			String partnerId, String notifyUrl, String callbackInfo) {
	}

	public static void onActivityResult(int cmd, int guideID, Intent data)
			throws Exception {
	}

	private static void getLoginInfo(JSONObject paramObject) throws JSONException {
	}

	/**
	 * getString throws JSONException when a key is missing. userId is assigned before "name" is
	 * read, so a missing name still leaves the new id stored. The name is only logged.
	 */
	private static void getTrialsInfo(JSONObject paramObject) throws JSONException {
		userId = paramObject.getString("id");
		Log.d("QiHooGameManager", "getTrialsInfo() userId: " + userId);

		String name = paramObject.getString("name");
		Log.d("QiHooGameManager", "getTrialsInfo() name: " + name);
	}
	
	public static String getUserId() {
		return userId;
	}
	
	public static String getToken() {
		return token;
	}
	
}
