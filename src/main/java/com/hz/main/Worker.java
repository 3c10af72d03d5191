/*
 * Runs one background thread that builds game sprites and sends advertisement data in small steps,
 * so other threads only post a bit flag and return. Callers use addWork, which queues a model id
 * for pet or player work, ORs the flag into addWorkFlag and wakes the thread. On each pass, run
 * moves pending bits into workFlag through checkAddWork, which also rebuilds the battle-monster
 * and NPC queues, then calls doWork for one step. doWork handles groups in a fixed order and stops
 * at the first group with items left, so later groups wait until earlier ones finish.
 */
package com.hz.main;

import com.hz.actor.Model;
import com.hz.actor.NPC;
import com.hz.actor.Player;
import com.hz.battle.Battle;
import com.hz.core.Advertisement;
import com.hz.map.GameMap;
import com.hz.map.PlayerLayer;
import com.hz.sprite.GameSprite;

import java.util.Vector;

public class Worker implements Runnable {

    /**
     * Bit values that can be ORed together; WORK_ALL_DONE, zero, means no bits are set. Values 1
     * and 2 are not used by any constant here.
     */
    public static final int WORK_ALL_DONE = 0;
    public static final int WORK_CREATE_NPC_SPRITE = 4;
    public static final int WORK_CREATE_BATTLE_SPRITE = 8;
    public static final int WORK_CREATE_MAP_SPRITE = 16;
    public static final int WORK_CREATE_PLAYER_SPRITE = 32;
    public static final int WORK_CREATE_PET_SPRITE = 64;
    public static final int WORK_CREATE_LOGIN_AD = 128;
    public static final int WORK_CREATE_GAME_AD = 256;

    /**
     * Created when the class is initialized, and its constructor starts the worker thread; addWork
     * and closeWorker do nothing while this is null.
     */
    public static Worker worker = new Worker();
    /**
     * Bits the worker thread is processing now; doWork clears each bit once its group is finished.
     */
    int workFlag = WORK_ALL_DONE;
    /**
     * Bits posted by addWork and not yet taken; written under the instance lock and moved into
     * workFlag by checkAddWork.
     */
    int addWorkFlag = WORK_ALL_DONE;

    private boolean isRunning = true;
    /**
     * True only while run is inside wait, so notifyMe skips notify when the thread is busy; it is
     * set and read under the instance lock.
     */
    private boolean sleeping = false;

    /**
     * Queues drained one item per doWork pass: monsters and NPCs that need sprites, and model ids
     * queued for player and pet sprite work.
     */
    Vector battleMonsterList = new Vector();
    Vector mapNPCList = new Vector();
    Vector worldModeIDList = new Vector();
    Vector worldPetModeIDList = new Vector();

    public Worker() {
        new Thread(this).start();
    }

    /**
     * If the thread is waiting it wakes and returns at once; if it is busy it finishes the current
     * pass and then leaves through the loop condition.
     */
    public static void closeWorker() {
        if (worker != null) {
            worker.isRunning = false;
            worker.notifyMe();
        }
    }

    public synchronized void notifyMe() {
        if (sleeping) {
            this.notify();
        }
    }

    /**
     * Interruptions and other exceptions are ignored, so a pause can end early without the caller
     * knowing.
     */
    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (Exception e) {
        }
    }

    /**
     * Sleeps 10 ms after a pass that left NPC work pending and 30 ms otherwise, including after a
     * pass that finished all work.
     */
    public void run() {
        while (this.isRunning) {
            synchronized (this) {
                // wait until some work is queued; stop if the worker was closed while waiting
                while (this.workFlag == WORK_ALL_DONE && this.addWorkFlag == WORK_ALL_DONE) {
                    try {
                        this.sleeping = true;
                        this.wait();
                        this.sleeping = false;
                    } catch (Exception ignored) {
                    }
                    if (!this.isRunning) {
                        return;
                    }
                }
            }

            if (this.workFlag == WORK_ALL_DONE && this.addWorkFlag == WORK_ALL_DONE) {
                continue;
            }

            this.checkAddWork();
            if (doWork() == WORK_CREATE_NPC_SPRITE) {
                sleep(10);
            } else {
                sleep(30);
            }
        }
    }

    private final void checkAddWork() {
        if (this.addWorkFlag != WORK_ALL_DONE) {
            int flag;
            synchronized (this) {
                // XOR of addWorkFlag with its own value sets it to zero inside the lock, so bits
                // posted later stay for the next pass. The queues are rebuilt before the bits join
                // workFlag, so a new battle or NPC request drops any items still queued from an
                // earlier one.
                flag = this.addWorkFlag;
                this.addWorkFlag ^= flag;
            }
            // When battle and NPC bits arrive together, both lists are rebuilt here.
            if ((flag & WORK_CREATE_BATTLE_SPRITE) != 0) {
                this.initCreateBattleMonsterSprite();
            }
            if ((flag & WORK_CREATE_NPC_SPRITE) != 0) {
                this.initCreateNpcSprite();
            }
            // workFlag is changed outside the lock; addWork never writes it.
            this.workFlag |= flag;
        }
    }

    /**
     * The pet bit is tested first, so when both pet and player bits are set the model is queued
     * only for pets, but both bits are still posted. A null obj queues nothing and still posts the
     * flag.
     */
    public static void addWork(int flag, Object obj) {
        if (Worker.worker != null) {
            if ((flag & WORK_CREATE_PET_SPRITE) != 0) {
                worker.addCreatePetSprite((Model) obj);
            } else if ((flag & WORK_CREATE_PLAYER_SPRITE) != 0) {
                worker.addCreatePlayerSprite((Model) obj);
            }

            synchronized (Worker.worker) {
                Worker.worker.addWorkFlag |= flag;
            }

            Worker.worker.notifyMe();
        }
    }

    /**
     * Creates at most one map sprite per call: the first entry with a positive id, no sprite and a
     * server-sprite id gets a sprite, its id becomes -1, and false is returned so doWork calls
     * again. Example: ids {5, 0, 7}, both server sprites, take three calls: index 0, then index 2,
     * then true. Positive ids that are not server sprites are skipped each time. A missing map,
     * layer or list, or lists of different lengths, count as finished.
     */
    private final boolean doCreateMapSprites() {
        boolean result = false;
        GameMap gameMap = GameWorld.gameMap;
        if (gameMap != null) {
            PlayerLayer pl = gameMap.getPlayerLayer();
            if (pl != null) {
                short[] idList = pl.mapSpriteIDList;
                GameSprite[] sprList = pl.mapSprites;
                if (idList != null && idList.length > 0 && sprList != null && sprList.length == idList.length) {
                    for (int i = 0; i < idList.length; i++) {
                        short id = idList[i];
                        if (id > 0 && sprList[i] == null) {
                            if (FragmentData.isServerSpr(id)) {
                                sprList[i] = GameSprite.createWorkerSprite(id, false);
                                idList[i] = -1;
                                return result;
                            }
                        }
                    }
                    return true;
                }
                return true;
            }
            return true;
        }
        return true;
    }

    /**
     * Rebuilds the queue from the current battle with players of type 2 whose icon is a server
     * sprite and whose battle sprite is null or has name id 1232. The result says whether anything
     * was queued.
     */
    private final boolean initCreateBattleMonsterSprite() {
        boolean result = false;
        battleMonsterList.removeAllElements();
        Battle battle = GameCanvas.battle;
        if (battle != null) {
            Player[] pls = battle.playerList;
            if (pls != null) {
                Player p;
                for (int i = 0; i < pls.length; i++) {
                    p = pls[i];
                    if (p != null && FragmentData.isServerSpr(p.getIcon1())) {
                        if (p.getType() == 2) {
                            GameSprite bs = p.battleSprite;
                            if (bs == null || bs.getnameID() == 1232) {
                                battleMonsterList.addElement(p);
                            }
                        }
                    }
                }
                if (battleMonsterList.size() > 0) {
                    result = true;
                }
            }
        }

        return result;
    }

    /**
     * Takes one monster per call. True means the queue is empty, including when it was already
     * empty on entry. A null entry returns false, which forces one more pass.
     */
    private final boolean doCreateBattleMonsterSprites() {
        boolean result = true;
        if (battleMonsterList.size() > 0) {
            Player mon = (Player) battleMonsterList.elementAt(0);
            battleMonsterList.removeElementAt(0);
            if (mon == null) {
                result = false;
            } else {
                GameSprite oldSprite = mon.battleSprite;
                GameSprite newSprite = GameSprite.createWorkerSprite(mon.getIcon1(), true);
                if (newSprite != null) {
                    // The new sprite's simple-sprite flag is saved before status is copied from
                    // the old sprite and set back afterwards, so the copy cannot change it. If no
                    // sprite was created, the monster keeps its old one.
                    boolean simpleSprite = newSprite.isSimpleSprite();
                    newSprite.updateBattleSpriteStatus(oldSprite);
                    newSprite.setSimpleSprite(simpleSprite);
                    mon.battleSprite = newSprite;
                }
                result = battleMonsterList.size() <= 0;
            }
        }
        return result;
    }

    /**
     * Queues each non-null NPC that reports it needs a server load for its icon; NPCs queued
     * earlier are dropped.
     */
    private final boolean initCreateNpcSprite() {
        boolean result = false;
        mapNPCList.removeAllElements();
        NPC[] npcList = GameWorld.getNPCList();
        if (npcList != null) {
            NPC npc;
            for (int i = 0; i < npcList.length; i++) {
                npc = npcList[i];
                if (npc != null) {
                    if (npc.isNeedLoadFromServer(npc.getIcon1())) {
                        mapNPCList.addElement(npc);
                    }
                }
            }
            if (mapNPCList.size() > 0) {
                result = true;
            }
        }
        return result;
    }

    /**
     * Uses the same one-per-call pattern as the battle queue. After the new sprite is swapped in,
     * it sets the NPC's own visibility again and resets direction animation and tab status.
     */
    private final boolean doCreateNpcSprites() {
        boolean result = true;
        if (mapNPCList.size() > 0) {
            NPC npc = (NPC) mapNPCList.elementAt(0);
            mapNPCList.removeElementAt(0);
            if (npc == null) {
                result = false;
            } else {
                npc.setPlayerSprite(GameSprite.createWorkerSprite(npc.getIcon1(), false));
                npc.setVisible(npc.isVisible());
                npc.setAnimationByDir(false);
                npc.setTabStatus(false, 65536);

                result = mapNPCList.size() <= 0;
            }
        }
        return result;
    }

    /**
     * Each call refreshes one queued model and each non-null entry of its getMerList. A null id
     * becomes -1. An unknown model returns false even when the queue is now empty, so the next
     * call finds it empty and returns true.
     */
    private final boolean doCreatePlayerSprites() {
        boolean result = false;
        if (worldModeIDList.size() <= 0) {
            result = true;
        } else {
            Integer obj = (Integer) worldModeIDList.elementAt(0);
            int modelId = -1;
            if (obj != null) {
                modelId = obj.intValue();
            }
            worldModeIDList.removeElementAt(0);

            Model model = GameWorld.getModel(modelId);
            if (model != null) {
                model.refreshWorldSprite();
                Model[] teamMers = model.getMerList();
                if (teamMers != null) {
                    for (int i = 0; i < teamMers.length; i++) {
                        if (teamMers[i] != null) {
                            teamMers[i].refreshWorldSprite();
                        }
                    }
                }
                if (worldModeIDList.size() <= 0) {
                    result = true;
                }
            }
        }
        return result;
    }

    private final void addCreatePlayerSprite(Model model) {
        if (model != null) {
            worldModeIDList.addElement(new Integer(model.getId()));
        }
    }

    /**
     * Builds a pet sprite only when the pet has none, so a model queued twice costs only an extra
     * lookup. A missing model or pet returns false, as in the player queue.
     */
    private final boolean doCreatePetSprites() {
        boolean result = true;
        if (worldPetModeIDList.size() > 0) {
            Integer obj = (Integer) worldPetModeIDList.elementAt(0);
            worldPetModeIDList.removeElementAt(0);
            Model model = GameWorld.getModel(obj != null ? obj.intValue() : -1);
            if (model != null && model.getPet() != null) {
                Model pet = model.getPet();

                if (pet.getPlayerSprite() == null) {
                    pet.setPlayerSprite(pet.createSprite(false));
                    pet.setSpriteRotateByDir();
                }

                result = worldPetModeIDList.size() <= 0;
            } else {
                result = false;
            }
        }
        return result;
    }

    private final void addCreatePetSprite(Model model) {
        if (model != null) {
            worldPetModeIDList.addElement(new Integer(model.getId()));
        }
    }

    /**
     * The login and game advertisement bits run once and are cleared at once. The sprite groups
     * then run in the order battle, NPC, map, pet, player. The first group that reports unfinished
     * returns its bit, which stays set, and later groups are skipped. WORK_ALL_DONE is returned
     * when no group reports unfinished.
     */
    private final int doWork() {
        int result;
        result = WORK_ALL_DONE;

        if ((this.workFlag & WORK_CREATE_LOGIN_AD) != 0) {
            Advertisement.doAdvertisementSendData((byte) 0);
            this.workFlag ^= WORK_CREATE_LOGIN_AD;
        }
        if ((this.workFlag & WORK_CREATE_GAME_AD) != 0) {
            Advertisement.doAdvertisementSendData((byte) 1);
            this.workFlag ^= WORK_CREATE_GAME_AD;
        }

        if ((this.workFlag & WORK_CREATE_BATTLE_SPRITE) != 0) {
            if (!this.doCreateBattleMonsterSprites()) {
                result = WORK_CREATE_BATTLE_SPRITE;
                return result;
            }
            // XOR clears the bit here because the test above showed it is set.
            this.workFlag ^= WORK_CREATE_BATTLE_SPRITE;
        }
        if ((this.workFlag & WORK_CREATE_NPC_SPRITE) != 0) {
            if (!this.doCreateNpcSprites()) {
                result = WORK_CREATE_NPC_SPRITE;
                return result;
            }
            this.workFlag ^= WORK_CREATE_NPC_SPRITE;
        }
        if ((this.workFlag & WORK_CREATE_MAP_SPRITE) != 0) {
            if (!this.doCreateMapSprites()) {
                result = WORK_CREATE_MAP_SPRITE;
                return result;
            }
            this.workFlag ^= WORK_CREATE_MAP_SPRITE;
        }

        if ((this.workFlag & WORK_CREATE_PET_SPRITE) != 0) {
            if (!this.doCreatePetSprites()) {
                result = WORK_CREATE_PET_SPRITE;
                return result;
            }
            this.workFlag ^= WORK_CREATE_PET_SPRITE;
        }
        if ((this.workFlag & WORK_CREATE_PLAYER_SPRITE) != 0) {
            if (!this.doCreatePlayerSprites()) {
                result = WORK_CREATE_PLAYER_SPRITE;
                return result;
            }
            this.workFlag ^= WORK_CREATE_PLAYER_SPRITE;
        }

        return result;
    }
}
