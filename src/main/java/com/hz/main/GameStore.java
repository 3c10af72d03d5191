/*
 * Keeps the game's persistent settings in memory and writes them to the device record store.
 * readSystem loads one record into GameWorld, ServerInfo, HttpConnector and the static fields
 * here, and saveSystem writes the same fields back in the same order; both go through loadRecord
 * and saveRecord. The bit fields gameSetting and guideSetting are read and changed between saves
 * through Tool bit helpers.
 */
package com.hz.main;

import com.hz.actor.Player;
import com.hz.common.Tool;
import com.hz.net.HttpConnector;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

public class GameStore {
    public static final int GUIDE_CARD_SCREENSHOT = 4;
    public static final int GUIDE_INTO_CITY = 1;
    public static final int GUIDE_PLAYER = 2;
    /**
     * These match the store name and record index 0 that readSystem and saveSystem pass as
     * literals.
     */
    private static final String RECORD_STORE = "sjol";
    private static final byte REC_SYSTEM = 0;
    private static int gameSetting;
    private static int guideSetting;
    public static boolean isFirstInstance;
    public static String newGameIP = "";

    /**
     * Changes one guide flag, such as GUIDE_PLAYER, in memory only; it reaches storage on the next
     * saveSystem.
     */
    public static void setGuideSetting(boolean isSet, int flag) {
        guideSetting = Tool.setBit(isSet, flag, guideSetting);
    }

    public static boolean isGuideSetting(int flag) {
        return Tool.isBit(flag, guideSetting);
    }

    public static int getGameSetting() {
        return gameSetting;
    }

    public static void setGameSetting(int setting) {
        gameSetting = setting;
    }

    public static boolean isGameSetting(int index) {
        return Tool.isBit(index, gameSetting);
    }

    public static void saveSetting() {
        Player mPlayer = GameWorld.myPlayer;
        // Nothing is copied or written while GameWorld.myPlayer is null.
        if (mPlayer != null) {
            gameSetting = mPlayer.getSetting();
            saveSystem();
        }
    }

    public static int getLoginSetting() {
        int loginSetting = 0;
        // Keeps only bits 18 through 30 of gameSetting, e.g. a setting of (1<<2)|(1<<20) yields
        // 1<<20.
        for (int i = 18; i <= 30; i++) {
            int flag = 1 << i;
            if (Tool.isBit(flag, gameSetting)) {
                loginSetting |= flag;
            }
        }
        return loginSetting;
    }

    public static void readSystem() {
        DataInputStream dis = null;
        ByteArrayInputStream bais = null;
        try {
            byte[] data = loadRecord("sjol", 0);
            // A null record (empty store or read failure) leaves every field at its current value.
            if (data != null) {
                bais = new ByteArrayInputStream(data);
                dis = new DataInputStream(bais);
                // The read order must mirror saveSystem field by field, or every later field is
                // misread. A failure partway, such as a shorter record, is swallowed and leaves
                // the remaining fields unchanged.
                GameWorld.username = dis.readUTF();
                GameWorld.isSave = dis.readBoolean();
                GameWorld.password = dis.readUTF();
                GameWorld.tempUsername = GameWorld.username;
                GameWorld.tempPassword = GameWorld.password;
                ServerInfo.loadRMS(dis);
                HttpConnector.proxy = dis.readBoolean();
                GameWorld.lastPlayerID = dis.readInt();
                gameSetting = dis.readInt();
                guideSetting = dis.readInt();
                newGameIP = dis.readUTF();
                isFirstInstance = dis.readBoolean();
            }
        } catch (Exception e) {
        }
        Tool.safeCloseInputStream(dis);
        Tool.safeCloseInputStream(bais);
    }

    public static void saveSystem() {
        DataOutputStream dos = null;
        ByteArrayOutputStream baos = null;
        try {
            baos = new ByteArrayOutputStream();
            dos = new DataOutputStream(baos);
            dos.writeUTF(GameWorld.username.trim());
            dos.writeBoolean(GameWorld.isSave);
            // When isSave is false an empty string is stored in the password's place, so the
            // record layout stays the same.
            if (GameWorld.isSave) {
                dos.writeUTF(GameWorld.password.trim());
            } else {
                dos.writeUTF("");
            }
            // ServerInfo writes its own block mid-record, so readSystem depends on loadRMS reading
            // exactly what saveRMS writes.
            ServerInfo.saveRMS(dos);
            dos.writeBoolean(HttpConnector.proxy);
            dos.writeInt(GameWorld.lastPlayerID);
            dos.writeInt(gameSetting);
            dos.writeInt(guideSetting);
            dos.writeUTF(newGameIP);
            dos.writeBoolean(isFirstInstance);
            saveRecord("sjol", 0, baos.toByteArray());
        } catch (Exception e) {
        }
        Tool.safeCloseOutputStream(dos);
        Tool.safeCloseOutputStream(baos);
    }

    /**
     * Maps the 0-based index to record ID index+1, since record IDs start at 1. Returns null for
     * an empty store, an index past the count, or any exception. Opening with create=true makes
     * the store exist after the first call.
     */
    public static byte[] loadRecord(String rms, int recordID) {
        byte[] buff = null;
        RecordStore recordStore = null;
        try {
            recordStore = RecordStore.openRecordStore(rms, true);
            int num = recordStore.getNumRecords();
            if (num != 0 && recordID < num) {
                buff = recordStore.getRecord(recordID + 1);
            }
        } catch (Exception e) {
        } finally {
            safeCloseRecord(recordStore);
        }
        return buff;
    }

    public static void saveRecord(String rms, int recordID, byte[] buff) {
        RecordStore recordStore = null;
        try {
            // Opens without creating, so the store must already exist, as loadRecord's open
            // ensures; any failure is swallowed.
            recordStore = RecordStore.openRecordStore(rms, false);
            int num = recordStore.getNumRecords();
            // With 0 records and recordID 2, two empty records become IDs 1 and 2 and buff becomes
            // ID 3, matching loadRecord's mapping.
            if (num <= recordID) {
                for (int i = num; i < recordID; i++) {
                    recordStore.addRecord(null, 0, 0);
                }
                recordStore.addRecord(buff, 0, buff.length);
            } else {
                recordStore.setRecord(recordID + 1, buff, 0, buff.length);
            }
        } catch (Exception e) {
        }
        safeCloseRecord(recordStore);
    }

    private static final void safeCloseRecord(RecordStore recordStore) {
        if (recordStore != null) {
            try {
                recordStore.closeRecordStore();
            } catch (Exception e) {
            }
        }
    }
}
