/*
 * Holds fixed identifier constants and static login and init state behind static methods. isLogin
 * reports a flag that setUcCode derives from whether the stored code is non-blank. checkUCLogin,
 * initSDK and pay return without doing work, and pay returns 0.
 */
package com.belteria.common;

import android.app.Activity;
import android.util.Log;

public class UCGameManager {
    /**
     * Values for isInit, which starts at INIT_NOT_START.
     */
    public static final int INIT_NOT_START = 0;
    public static final int INIT_SUCUESS = 1;
    public static final int INIT_FAIL = 2;

    public static final String UC_TAB = "UCLog";
    public static final boolean isUC = false;
    public static final int APP_ID = 10014;
    public static final String GAME_NAME = "\u04e2\ufffd\u06f9\ufffd\ufffd\ufffdOL";
    public static final String SECRET_KEY = "YOUR_SECRET_KEY";
    public static final boolean isDebug = false;
    public static final int CHANNEL_ID = 2;

    public static final int CP_ID = 513;
    public static final int GAME_ID = 64768;
    public static final int SERVER_ID = 1029;

    private static Activity sContext = null;

    private static String ucCode = "";
    private static boolean isLogining = false;
    public static int isInit = INIT_NOT_START;

    private static boolean doLogining = false;

    public static boolean isLogin() {
        return isLogining;
    }

    public static String getUcCode() {
        return ucCode;
    }

    /**
     * Raises the flag and then lowers it again when ucCode is null or blank after trimming, so a
     * code of "  " leaves isLogin false.
     */
    public static void setUcCode() {
        isLogining = true;
        if (ucCode == null || ucCode.trim().equals("")) {
            isLogining = false;
        }
    }

    public static void checkUCLogin(Activity context) {
        return;
    }

    public static void initSDK() {
        return;
    }

    public static void login() {
        // While doLogining is set, a repeated call only logs under UC_TAB and returns.
        if (doLogining) {
            Log.d(UC_TAB, "login UI Opening!!!!");
            return;
        }
        return;
    }

    public static int pay(String order) {
        return 0;
    }
}
