/*
 * Runs the account safe-lock flow: a menu offers set, change, remove or reset, and each action
 * shows a form, sends a request message and updates login-setting flags. Flag 2 marks a lock as
 * set and flag 4 marks that the code still has to be entered; doSafeLockVerify prompts only while
 * both are on and clears flag 4 once the request succeeds. Each step waits on
 * GameForm.waitForGameForm and MsgHandler.waitForRequest before acting. isAbleToAddHPMP is a
 * separate item check.
 */
package com.hz.main;

import com.hz.common.Tool;
import com.hz.common.Utilities;
import com.hz.core.Item;
import com.hz.net.Message;
import com.hz.ui.UIAction;
import com.hz.ui.UIHandler;

import java.util.Vector;

public class SafeLock {
    public static final int EVENT_SAFELOCK_CHOICE_ALTER = 2;
    public static final int EVENT_SAFELOCK_CHOICE_REMOVE = 3;
    public static final int EVENT_SAFELOCK_CHOICE_RESET = 4;
    public static final int EVENT_SAFELOCK_CHOICE_SET = 1;
    public int focusindex;
    public byte resettype;
    public byte selectindex;
    public String stranswer;
    public String strquestion;
    /**
     * SafeLock entries whose strquestion values become the options of the question menu.
     */
    public Vector vSafeLock;

    public static boolean isSafeLockSet() {
        return GameWorld.isLoginSetting(2);
    }

    public static void doCreateQQSafeLockQuestionMenu(SafeLock safelock, UIHandler parent) {
        if (safelock != null) {
            Vector vOptions = new Vector();
            Vector vEvents = new Vector();
            // The menu is built only with at least two entries; each event value is the entry's
            // index in vSafeLock, so skipping a null entry keeps the other indexes intact.
            if (safelock.vSafeLock != null && safelock.vSafeLock.size() >= 2) {
                for (int i = 0; i < safelock.vSafeLock.size(); i++) {
                    SafeLock newsafelock = (SafeLock) safelock.vSafeLock.elementAt(i);
                    if (newsafelock != null) {
                        vEvents.addElement(new Integer(i));
                        vOptions.addElement(newsafelock.strquestion);
                    }
                }
                Tool.addChoiceMenu(vOptions, GameText.getText(4), vEvents, -1);
                UIHandler.createChoiceMenu(Tool.getStringArrayByVector(vOptions), vEvents, -1, UIAction.getUIActionInstance(), (short) 61, parent);
            }
        }
    }

    public static void createSafeLockChooiceMenu() {
        Vector vOptions = new Vector();
        Vector vEvents = new Vector();
        Vector vParams = new Vector();
        Tool.addChoiceMenu(vOptions, GameText.getText(4), vEvents, -1);
        // Event values 2–4 and 1 match the EVENT_SAFELOCK_CHOICE constants and
        // handlerLockMenuAction's cases; a set lock offers alter, remove and reset, otherwise only
        // set.
        if (isSafeLockSet()) {
            Tool.addChoiceMenu(vOptions, GameText.getText(162), vEvents, 2, vParams, -1);
            Tool.addChoiceMenu(vOptions, GameText.getText(163), vEvents, 3, vParams, -1);
            Tool.addChoiceMenu(vOptions, GameText.getText(164), vEvents, 4, vParams, -1);
        } else {
            Tool.addChoiceMenu(vOptions, GameText.getText(161), vEvents, 1, vParams, -1);
        }
        UIHandler.createChoiceMenu(Tool.getStringArrayByVector(vOptions), vEvents, -1, UIAction.getUIActionInstance(), (short) 37, null);
    }

    public static void handlerLockMenuAction(int eventID) {
        // Any other value, including the -1 of the extra menu entry, does nothing.
        switch (eventID) {
            case 1:
                doSafeLockSetting();
                return;
            case 2:
                doSafeLockModify();
                return;
            case 3:
                doSafeLockRemove();
                return;
            case 4:
                doSafeLockReset();
                return;
            default:
                return;
        }
    }

    public static void doSafeLockSetting() {
        Message msg = GameForm.waitForGameForm(GameForm.createSafeLockSetForm());
        // A null form result means no input was given, so no request is sent.
        if (msg != null) {
            String newSafeLock = msg.getString();
            Message mRequest = new Message(11043);
            mRequest.putString(newSafeLock);
            if (MsgHandler.waitForRequest(mRequest)) {
                Message mResponse = MsgHandler.getReceiveMsg();
                if (mResponse != null) {
                    // A negative status byte comes with an error text that is shown, and the flags
                    // stay unchanged.
                    if (mResponse.getByte() < 0) {
                        UIHandler.alertMessage(mResponse.getString());
                        return;
                    }
                    // The lock is marked both set and pending entry, so the next doSafeLockVerify
                    // asks for it.
                    GameWorld.setLoginSetting(true, 2);
                    GameWorld.setLoginSetting(true, 4);
                    UIHandler.alertMessage(Utilities.manageString("H\u00e3y nh\u1edb m\u00e3 an to\u00e0n: %U", newSafeLock));
                }
            }
        }
    }

    public static void doSafeLockModify() {
        Message mForm = GameForm.waitForGameForm(GameForm.createSafeLockModifForm());
        if (mForm != null) {
            String oldSafeLock = mForm.getString();
            String newSafeLock = mForm.getString();
            Message mRequest = new Message(11044);
            mRequest.putString(oldSafeLock);
            mRequest.putString(newSafeLock);
            if (MsgHandler.waitForRequest(mRequest)) {
                // Only flag 4 is raised; the menu lists this action only while flag 2 is on.
                GameWorld.setLoginSetting(true, 4);
                UIHandler.alertMessage(Utilities.manageString("H\u00e3y nh\u1edb m\u00e3 an to\u00e0n: %U", newSafeLock));
            }
        }
    }

    public static void doSafeLockRemove() {
        Message mForm = GameForm.waitForGameForm(GameForm.createSafeLockRemoveForm());
        if (mForm != null) {
            String newSafeLock = mForm.getString();
            Message mRequest = new Message(11045);
            mRequest.putString(newSafeLock);
            if (MsgHandler.waitForRequest(mRequest)) {
                // Clearing both flags makes isSafeLockSet false, so later verification is skipped.
                GameWorld.setLoginSetting(false, 4);
                GameWorld.setLoginSetting(false, 2);
                UIHandler.alertMessage("H\u1ee7y kh\u00f3a an to\u00e0n th\u00e0nh c\u00f4ng!");
            }
        }
    }

    public static void doSafeLockReset() {
        // Sends no code; the reply's text is shown as is.
        Message mRequest = new Message(11047);
        if (MsgHandler.waitForRequest(mRequest)) {
            Message mResponse = MsgHandler.getReceiveMsg();
            if (mResponse != null) {
                UIHandler.alertMessage(mResponse.getString());
            }
        }
    }

    public static boolean doSafeLockVerify() {
        // Returns true without prompting when no lock is set or flag 4 has been cleared.
        if (!isSafeLockSet() || !GameWorld.isLoginSetting(4)) {
            return true;
        }
        if (GameForm.currentForm != null) {
            // The open form is left first so the verify form can take its place.
            GameForm.currentForm.backToGame();
        }
        Message mForm = GameForm.waitForGameForm(GameForm.createSafeLockVerifyForm());
        if (mForm != null) {
            String securityCode = mForm.getString();
            Message mRequest = new Message(10009);
            mRequest.putString(securityCode);
            if (MsgHandler.waitForRequest(mRequest)) {
                // Clearing flag 4 makes later calls return true at once; a failed request or an
                // abandoned form returns false.
                GameWorld.setLoginSetting(false, 4);
                return true;
            }
            return false;
        }
        return false;
    }

    public static boolean isAbleToAddHPMP(Item item) {
        if (item != null) {
            int burstHP = item.getPower1AndPower2(50);
            int burstMP = item.getPower1AndPower2(49);
            int manaHP = item.getPower1AndPower2(52);
            int manaMP = item.getPower1AndPower2(51);
            // True if any of powers 49, 50, 51 or 52 on the item is positive; a null item gives
            // false.
            if (burstHP > 0 || burstMP > 0 || manaHP > 0 || manaMP > 0) {
                return true;
            }
        }
        return false;
    }
}
