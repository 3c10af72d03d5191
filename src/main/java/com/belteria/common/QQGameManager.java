/*
 * Static holders for a token, secret and user id, all null until assigned elsewhere. Also has
 * empty hooks for a login check, teardown and payment, with isQQ starting true.
 */
package com.belteria.common;

import android.app.Activity;

public class QQGameManager {
	public static boolean isQQ = true;
	public static boolean isQQ_DEBUG = false;
	private static String QQ_TAB = "QQTab";
	private static Activity sContext = null;

	public static void checkQQLogin(Activity context) {
	}

	public static String qqToken = null;
	public static String qqSecret = null;
	public static String qqUserID = null;

	public static void onDestroy() {
	}

	public static void doPayProxy(String payInfo) {
	}
}
