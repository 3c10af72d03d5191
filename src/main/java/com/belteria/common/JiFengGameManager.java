/*
 * Static entry points for an initialisation step, a pay step and a charge step. Each method body
 * is empty and isJiFeng is the constant false, so these calls have no effect.
 */
package com.belteria.common;

import android.app.Activity;
import android.content.Intent;

public class JiFengGameManager {

	public static final boolean isJiFeng = false;
	public static final String JF_TAB = "JiFengLog";
	private static Activity sContext = null;

	public static void init(Activity context) {
	}

	public static void doDealPay(int cmd, int guideID, Intent data) {
	}

	public static void doDealCharge(int cmd, int point, Intent data) {
	}

}
