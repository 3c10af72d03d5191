package com.belteria.common;

import android.app.Activity;

/**
 * The 91 channel; it is off in this build, like the QQ and UC channels.
 */
public class NineOneGameManager {
	public static void check91Login(Activity context) {
	}
}
