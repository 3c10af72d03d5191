/*
 * Holds a second set of static identifier constants and the same static login flag logic. Here
 * setUcCode takes an Intent, and pay takes a listener and payment arguments but returns 0 without
 * using them.
 */
package com.belteria.common;

import android.app.Activity;
import android.content.Intent;

public class UCGameManagerOld {
    public static final String UC_TAB = "UCLog";
    public static final boolean isUC = false;
    public static final int APP_ID = 10014;
    public static final String GAME_NAME = "\u04e2\ufffd\u06f9\ufffd\ufffd\ufffdOL";
    public static final String SECRET_KEY = "YOUR_SECRET_KEY";
    
    public static final int CHANNEL_ID = 2;
    
    public static final int CP_ID = 218;
    public static final int GAME_ID = 15598;
    public static final int SERVER_ID = 993;

    private static Activity sContext = null;

    private static String ucCode = "";
    private static boolean isLogining = false;

    public static boolean isLogin() {
        return isLogining;
    }

    public static String getUcCode() {
        return ucCode;
    }

    /**
     * The intent is not read; the flag depends only on ucCode, and it is cleared when the code is
     * null or blank after trimming.
     */
    public static void setUcCode(Intent intent) {
        
        isLogining = true;
        if (ucCode == null || ucCode.trim().equals("")) {
            isLogining = false;
        }
    }

    public static void checkUCLogin(Activity context) {
        return;
    }

    public static void login() {
        return;
    }

    /**
     * Returns 0 for every input; none of the three arguments is read.
     */
    public static int pay(UCListener ucListener, int xxxPayId, String xxxApiKey){
    	return 0;
    }
    
}
