/*
 * Turns direction keys and screen taps into pixel moves for the local player on a map of 24-pixel
 * cells. handleKey is the entry point. It first sends a released pointer through
 * handleWorldPointer, where a tap becomes a panel widget action, another player's menu, or a path
 * to the tapped cell. It then takes one step, either the front of the queued path or a key move
 * clipped against walls by correctMoveDis, and hands it to the player as a pixel-move control
 * through handleMoveKey. Two static fields are shared: myMoveVector, the queue of packed x/y pixel
 * steps, and pointNpcId, the NPC picked by the last tap, which checkNpc reads to decide whether
 * bumping into an NPC triggers it.
 */
package com.hz.main;

import com.hz.actor.ListPlayer;
import com.hz.actor.Model;
import com.hz.actor.NPC;
import com.hz.actor.Player;
import com.hz.common.Tool;
import com.hz.gui.GContainer;
import com.hz.gui.GWidget;
import com.hz.map.GameMap;
import com.hz.ui.UIHandler;

import java.util.Enumeration;
import java.util.Vector;

/**
 * All members are static, so the path queue and the targeted NPC are shared by every caller.
 */
public class WorldPanel {
    /**
     * Queue of pending pixel steps, each an Integer holding x and y packed by Tool.setKeyXY.
     * handleKey removes one from the front per call. updatePointerMoveVector replaces the whole
     * queue, and a direction key, a panel tap, a player tap or an open UI empties it.
     */
    public static Vector myMoveVector = new Vector();
    /**
     * UI whose frame container is hit-tested before any tap reaches the map; while it is null,
     * every tap goes on to the world checks.
     */
    public static UIHandler gameworldPanelUI;

    public static void clearMyMove() {
        // Emptying the queue means the next handleKey call with no direction key takes no step.
        if (myMoveVector != null)
            myMoveVector.removeAllElements();
    }

    /**
     * -1 means no NPC is targeted. checkNpc's tap mode sets it to the NPC under the tap, or back
     * to -1 when there is none. In move mode, walking into that same NPC runs its action even
     * while steps are still queued.
     */
    private static short pointNpcId = -1;

    private static short getPointNpcId() {
        return pointNpcId;
    }

    public static void setPointNpc(int npcID) {
        // The id is stored narrowed to short before it is compared with NPC.getId().
        pointNpcId = (short) npcID;
    }

    /**
     * Hit-tests the tap against the panel's widgets. On a hit it marks the pointer with third
     * argument 1 (map taps use 0), makes the widget the UI's action widget, fires layer action 0
     * and returns true, so the caller stops treating the tap as a map click. It returns false when
     * there is no UI, no frame container or no widget at that point.
     */
    private static final boolean handleWorldPanelMouse(int mouseX, int mouseY) {

        if (gameworldPanelUI == null)
            return false;
        GContainer frameContainer = gameworldPanelUI.getFrameContainer();
        if (frameContainer == null)
            return false;

        GWidget actionGWidget = frameContainer.searchPressGWidget(mouseX, mouseY);
        if (actionGWidget == null)
            return false;

        GameView.setPointer(mouseX, mouseY, 1);
        gameworldPanelUI.setActionGWidget(actionGWidget);
        gameworldPanelUI.notifyLayerAction(0);

        return true;

    }

    /**
     * Decides what a tap means, in a fixed order: escort handling, then a panel widget, then
     * another player's figure, and only then a walk. A -1 in either coordinate means no tap this
     * frame. The walk is refused when the player can't move, and during auto-move the tap becomes
     * a cancel prompt instead.
     */
    private static final void handleWorldPointer(Player player, int mouseX, int mouseY, int moveDis) {
        if (mouseX == -1 || mouseY == -1)
            return;

        // In escort mode the map's own handler gets every tap, and nothing else is checked.
        if (GameCanvas.isEscortStatus()) {
            GameWorld.gameMap.handleEscortMouse(mouseX, mouseY);
            return;
        }

        if (handleWorldPanelMouse(mouseX, mouseY)) {
            // A consumed tap also cancels any queued walk, so handleKey stops stepping.
            myMoveVector.removeAllElements();
            return;
        }

        // A tap on another player opens the player menu on him.
        Model other = getPointPlayer(mouseX - GameMap.offsetLeftX, mouseY - GameMap.offsetTopY);
        if (other != null) {
            myMoveVector.removeAllElements();
            ListPlayer.doShowPlayerMenu(gameworldPanelUI, other, ListPlayer.UI_INTO_NEAR_LIST);
            return;
        }

        // The map-tap marker is drawn before the move checks, so it shows even when the walk is
        // refused.
        GameView.setPointer(mouseX, mouseY, 0);

        if (player.isCanMove() == false)
            return;

        if (GameWorld.myPlayer.isAutoMove()) {//正在自动跑，提示取消自动跑
            doAskCancelAutoMove();
            return;
        }

        updatePointerMoveVector(player, mouseX, mouseY, moveDis);

    }


    /** The other player whose figure (a cell wide, two high, standing on his cell) holds the map point, or null. */
    private static Model getPointPlayer(int x, int y) {
        for (Enumeration e = GameWorld.otherModels.elements(); e.hasMoreElements();) {
            Model m = (Model) e.nextElement();
            // The first player in otherModels order wins where figures overlap; models of any
            // other type are skipped.
            if (m != null && m.getType() == Model.TYPE_PLAYER && Tool.rectIn(m.getPx(), m.getPy() - 24, 24, 48, x, y)) {
                return m;
            }
        }
        return null;
    }

    private static void doAskCancelAutoMove() {
        // Only a result of 10 clears the auto-move route; any other answer leaves it running.
        int rst = UIHandler.waitForTwiceSureUI("Hủy tìm đường", "Có hủy tìm đường không? ", 0x11);
        if (rst == 10) {
            GameWorld.myPlayer.clearAutoMoveList();
        }

    }


    /**
     * The order of steps matters here. A positive key state during auto-move is swallowed by the
     * cancel prompt. The tap is handled only when no UI is open. Nothing more happens while the
     * player still has queued controls, so at most one new pixel move is issued per call, and only
     * after the previous one has been taken.
     */
    public static void handleKey(int key, int keyCodeState) {
        if (keyCodeState > 0 && GameWorld.myPlayer != null && GameWorld.myPlayer.isAutoMove()) {
            doAskCancelAutoMove();
            return;//有动作执行，退出控制
        }

        Player player = GameWorld.myPlayer;
        if (player == null)
            return;

        // Pixels per step for this player; both queued paths and key moves are cut into steps no
        // larger than this.
        int moveDis = GameWorld.getSpeed(player);


        if (UIHandler.hasUI() == false) {
            int pointer = GameCanvas.pointReleasedFlag;
            handleWorldPointer(player,
                    GameCanvas.getXFromPointer(pointer),
                    GameCanvas.getYFromPointer(pointer),
                    moveDis);
        }


        if (player.isControlListEmpty() == false)
            return;//有动作执行，退出控制


        byte newDir = getDirByKeyPressed(key);
        int newMove = 0;
        // With no recognised key (8) the front queued step is used; any direction key discards the
        // whole tapped path instead.
        if (newDir == 8) {
            if (myMoveVector.size() > 0) {
                // A queued step leaves newMove non-zero, so it skips the correctMoveDis clipping
                // below.
                newMove = ((Integer) myMoveVector.elementAt(0)).intValue();
                myMoveVector.removeElementAt(0);
            }
        } else {//清除记忆路径
            myMoveVector.removeAllElements();
        }

        // Nothing pressed and nothing queued.
        if (newDir == 8 && newMove == 0)
            return;
        if (player.isCanMove() == false)
            return;

        // If a UI is open now, for instance one opened by the tap above, the rest of the path is
        // dropped and no step is taken.
        if (UIHandler.hasUI()) {
            myMoveVector.removeAllElements();
            return;
        }

        // A key move starts as a full step in the key's direction and is clipped by
        // correctMoveDis. Example: moveDis 8 and right pressed at x 43 with cell 3 blocked gives
        // (5,0), stopping flush against the wall. A zero result means blocked with no side-step.
        if (newMove == 0)
            newMove = correctMoveDis(player.getPx(), player.getPy(), getMoveXByDir(newDir, moveDis), getMoveYByDir(newDir, moveDis), moveDis);
        if (newMove == 0)
            return;
        handleMoveKey(player, (short) Tool.getXKey(newMove), (short) Tool.getYKey(newMove), newDir);
    }


    /**
     * Turns a tap into a queued path. The screen point becomes map pixels and then a cell clamped
     * to the last column and row. A tap on an NPC targets that NPC's own cell, even if it is not
     * passable. Otherwise the target is the first passable cell in POINTER_NEARFY order. The path
     * from the player's cell comes from findPath and is converted to pixel steps.
     */
    private static final void updatePointerMoveVector(Player player, int mouseX, int mouseY, int moveDis) {

        if (GameWorld.gameMap == null)
            return;

        mouseX -= GameMap.offsetLeftX;
        mouseY -= GameMap.offsetTopY;

        // Integer division by 24 turns map pixels into a cell index.
        int mouseGx = (mouseX) / 24;
        int mouseGy = (mouseY) / 24;

        if (mouseGx >= GameWorld.gameMap.mapColumns)
            mouseGx = GameWorld.gameMap.mapColumns - 1;
        if (mouseGy >= GameWorld.gameMap.mapRows)
            mouseGy = GameWorld.gameMap.mapRows - 1;

        //找合理的点击点
        boolean check = checkNpc(player, mouseX, mouseY, true);
        if (check) {
            // pointNpcId was just set by checkNpc in its tap mode.
            NPC pointNpc = GameWorld.getNpcByID(getPointNpcId());
            if (pointNpc != null) {
                mouseGx = pointNpc.getGx();
                mouseGy = pointNpc.getGy();
            }
        }
        int newGx = mouseGx;
        int newGy = mouseGy;

        for (int i = 0; i < POINTER_NEARFY.length; i++) {
            newGx = mouseGx + POINTER_NEARFY[i][0];
            newGy = mouseGy + POINTER_NEARFY[i][1];
            // Index 0 with a hit NPC accepts the NPC's cell as it is, passable or not.
            if (GameWorld.gameMap.isCanPass(newGx, newGy) || (i == 0 && check))
                break;
            // Every candidate in the 5x5 area is blocked, so the tap is ignored and the old queue
            // stays.
            if (i == POINTER_NEARFY.length - 1)
                return;
        }


        int myGx = player.getGx();
        int myGy = player.getGy();

        // The new path replaces any previous one entirely.
        myMoveVector = changeDirMoveVectorToPixelMove(player, moveDis, GameWorld.gameMap.findPath(myGx, myGy, newGx, newGy, 24));

    }

    /**
     * Converts a list of per-cell directions into pixel steps of at most moveDis. Each cell is 24
     * pixels, split into full steps plus a shorter remainder. An L-turn whose corner cell is
     * passable becomes diagonal steps. The walk starts at the model's cell origin, and the steps
     * are trimmed to begin at the path point nearest the model's real pixel position. Alignment
     * steps from that real position to the trimmed start are prepended. A null list or missing map
     * gives an empty vector.
     */
    public static Vector changeDirMoveVectorToPixelMove(Model model, int moveDis, Vector dirMoveVector) {


        Vector pixelMoveVector = new Vector();
        if (dirMoveVector == null)
            return pixelMoveVector;
        if (GameWorld.gameMap == null)
            return pixelMoveVector;

        int curPX = model.getPx();
        int curPY = model.getPy();

        int curGX = model.getGx();
        int curGY = model.getGy();

        int beforeGX = curGX;
        int beforeGY = curGY;

        int beforePX = beforeGX * 24;
        int beforePY = beforeGY * 24;
        // Manhattan distance from the model's real pixel position to its cell origin; 0 means the
        // model sits exactly on the origin, and then no trimming or realignment happens.
        int minD = Math.abs(curPX - beforePX) + Math.abs(curPY - beforePY);

        // pixel position reached while walking the path from the current node
        int pathPX = beforePX;
        int pathPY = beforePY;

        int dirMoveVectorSize = dirMoveVector.size();

        int newMoveDis = 24;
        int newMoveXYWithCurDir = 0;
        byte dir;
        // i is advanced inside the loop, because a corner cut uses two entries at once.
        for (int i = 0; i < dirMoveVectorSize; ) {
            dir = ((Byte) dirMoveVector.elementAt(i)).byteValue();
            i++;
            if (dir == 8)
                continue;
            byte nextDir = 8;
            if (i < dirMoveVectorSize)
                nextDir = ((Byte) dirMoveVector.elementAt(i)).byteValue();

            boolean needChangeDir = false;
            // Marks an L-turn candidate: the next entry is a real direction different from this
            // one.
            if (nextDir != 8 && nextDir != dir)
                needChangeDir = true;

            int nextXY = getFaceXY(curGX, curGY, nextDir);
            int nextX = Tool.getXKey(nextXY);
            int nextY = Tool.getYKey(nextXY);

            // The cell beside the current one in the second direction must be passable, or the
            // diagonal would cut across a blocked corner.
            if (GameWorld.gameMap.isCanPass(nextX, nextY) == false) {
                needChangeDir = false;
            }

            if (needChangeDir == false) {
                newMoveDis = 24;
                int curPenalty;
                while (newMoveDis > 0) {
                    // Example: moveDis 10 splits a 24-pixel cell into steps of 10, 10 and 4.
                    int stepDis = newMoveDis >= moveDis ? moveDis : newMoveDis;
                    int stepX = getMoveXByDir(dir, stepDis);
                    int stepY = getMoveYByDir(dir, stepDis);

                    newMoveXYWithCurDir = Tool.setKeyXY(stepX, stepY);
                    pixelMoveVector.addElement(new Integer(newMoveXYWithCurDir));

                    pathPX += stepX;
                    pathPY += stepY;

                    // Whenever the path point is at least as close to the real position as the
                    // best so far, the steps up to it are discarded. The model is already about
                    // there, so the queue restarts from this point and beforePX/beforePY record
                    // it.
                    if (minD > 0) {
                        curPenalty = Math.abs(curPX - pathPX) + Math.abs(curPY - pathPY);
                        if (curPenalty <= minD) {
                            pixelMoveVector.removeAllElements();
                            minD = curPenalty;
                            beforePX = pathPX;
                            beforePY = pathPY;
                        }
                    }

                    newMoveDis -= moveDis;

                }

                // Advances the tracked cell one step in dir, ready for the next entry's corner
                // test.
                int nextDir1 = getFaceXY(curGX, curGY, dir);

                curGX = Tool.getXKey(nextDir1);
                curGY = Tool.getYKey(nextDir1);
            } else {
                newMoveDis = 24;

                int curPenalty;
                while (newMoveDis > 0) {
                    int stepDis = newMoveDis >= moveDis ? moveDis : newMoveDis;
                    // Each step moves stepDis on both axes, so one 24-pixel diagonal covers both
                    // cells of the turn.
                    int stepX = getMoveXByDir(dir, stepDis) + getMoveXByDir(nextDir, stepDis);
                    int stepY = getMoveYByDir(nextDir, stepDis) + getMoveYByDir(dir, stepDis);

                    newMoveXYWithCurDir = Tool.setKeyXY(stepX, stepY);
                    pixelMoveVector.addElement(new Integer(newMoveXYWithCurDir));

                    pathPX += stepX;
                    pathPY += stepY;

                    if (minD > 0) {
                        curPenalty = Math.abs(curPX - pathPX) + Math.abs(curPY - pathPY);
                        if (curPenalty <= minD) {
                            pixelMoveVector.removeAllElements();
                            minD = curPenalty;
                            beforePX = pathPX;
                            beforePY = pathPY;
                        }
                    }

                    newMoveDis -= moveDis;
                }

                int nextDir1 = getFaceXY(curGX, curGY, dir);
                int nextDir2 = getFaceXY(Tool.getXKey(nextDir1), Tool.getYKey(nextDir1), nextDir);

                curGX = Tool.getXKey(nextDir2);
                curGY = Tool.getYKey(nextDir2);

                // Skips nextDir, which the diagonal has already covered.
                i++;


            }

        }

        // Builds the moves from the real position to the trimmed start, x first and then y, each
        // cut to moveDis. Example: model at (52,48) in cell (2,2), moveDis 8, path [right]. minD
        // is 4, the first step reaches (56,48) at distance 4 and is discarded, and the result is
        // [(4,0),(8,0),(8,0)], ending at x 72.
        Vector rebackVector = new Vector();
        if (beforePX != curPX) {
            if (beforePX > curPX) {
                int d = beforePX - curPX;
                while (d > 0) {
                    int step = d >= moveDis ? moveDis : d;
                    int ct = Tool.setKeyXY(step, 0);
                    rebackVector.addElement(new Integer(ct));
                    d -= moveDis;
                }

            } else {
                int d = curPX - beforePX;
                while (d > 0) {
                    int step = d >= moveDis ? moveDis : d;
                    int ct = Tool.setKeyXY(-step, 0);
                    rebackVector.addElement(new Integer(ct));
                    d -= moveDis;
                }
            }
        }
        if (beforePY != curPY) {
            if (beforePY > curPY) {
                int d = beforePY - curPY;
                while (d > 0) {
                    int step = d >= moveDis ? moveDis : d;
                    int ct = Tool.setKeyXY(0, step);
                    rebackVector.addElement(new Integer(ct));
                    d -= moveDis;

                }
            } else {
                int d = curPY - beforePY;
                while (d > 0) {
                    int step = d >= moveDis ? moveDis : d;
                    int ct = Tool.setKeyXY(0, -step);
                    rebackVector.addElement(new Integer(ct));
                    d -= moveDis;

                }
            }
        }


        // Inserting from the last element at index 0 keeps the alignment steps in their built
        // order, ahead of the path.
        for (int i = rebackVector.size() - 1; i >= 0; i--) {
            pixelMoveVector.insertElementAt(rebackVector.elementAt(i), 0);
        }

        return pixelMoveVector;
    }

    public static void handleMoveKey(Player player, int moveX, int moveY, byte newDir) {
        // A zero move is dropped.
        if (moveX == 0 && moveY == 0)
            return;

        // If checkNpc reports that an NPC action ran, that action replaces this step. Otherwise
        // one pixel-move control is queued, which makes handleKey wait on its next call.
        if (checkNpc(player, moveX, moveY, false))
            return;
        player.addControl(Control.createPixelMove(player.getId(), moveX, moveY, player.getType()));
    }


    /**
     * Has two modes. With isEscort true (the tap call) it clears pointNpcId, tests the single map
     * point with getPointCheckNPC, records a matching NPC's id and returns true without acting.
     * Otherwise it tests the positions from player.getNextMovePos for the given move with getNPC.
     * NPCs of type 1 or 4, and disabled ones, are skipped. A match runs NPC.doNpc and returns its
     * result only if it is the tapped NPC or no steps remain queued; otherwise the scan goes on.
     */
    public static boolean checkNpc(Player player, int oldPX, int oldPY, boolean isEscort) {
        int[][] nextPoss;
        boolean doFlag = false;
        if (isEscort) {
            setPointNpc(-1);
            nextPoss = new int[][]{{oldPX, oldPY}};
        } else {
            nextPoss = player.getNextMovePos(oldPX, oldPY);
        }

        if (nextPoss == null)
            return doFlag;


        for (int i = 0; i < nextPoss.length; i++) {
            NPC npc = isEscort ?
                    GameWorld.getPointCheckNPC(nextPoss[i][0], nextPoss[i][1]) :
                    GameWorld.getNPC(nextPoss[i][0], nextPoss[i][1]);

            if (npc == null)
                continue;
            if (npc.npcType == 1 || npc.npcType == 4)
                continue;
            if (npc.isEnable() == false)
                continue;
            if (isEscort) {
                setPointNpc(npc.getId());
                return true;
            }

            if (getPointNpcId() == npc.getId() || myMoveVector.size() <= 0) {  //同一NPCID采取执行操作//自动执行NPCID操作
                doFlag = NPC.doNpc(npc);
                return doFlag;
            }
        }

        return doFlag;
    }

    /**
     * Clips a requested move on each axis separately and returns it packed. An axis with no
     * request stays 0 and is not tested. When both axes come out 0, findMoveDis looks for a
     * sideways slide around the obstacle instead.
     */
    public static int correctMoveDis(
            int curPX,
            int curPY,
            int moveX,
            int moveY,
            int moveDis) {
        int canMoveXDis = 0;
        int canMoveYDis = 0;

        if (moveX != 0)
            canMoveXDis = getCanMoveDisX(curPX, curPY, moveX);
        if (moveY != 0)
            canMoveYDis = getCanMoveDisY(curPX, curPY, moveY);


        if (canMoveXDis == 0 && canMoveYDis == 0)
            return findMoveDis(curPX, curPY, moveX, moveY, moveDis);

        return (Tool.setKeyXY(canMoveXDis, canMoveYDis));


    }

    /**
     * Signed distance the figure can travel along x toward moveX, capped at moveX. It first uses
     * the distance to the next cell boundary, then adds 24 for each passable cell in the figure's
     * row, and also in the row below when the figure straddles two rows. It stops at the map edge
     * or the first blocked cell. Example: curPX 43, moveX -30: the remainder gives -19, passable
     * cell 0 gives -43, and -30 is returned.
     */
    public static int getCanMoveDisX(int curPX, int curPY, int moveX) {
        int canMoveXDis = 0;
        if (GameWorld.gameMap == null)
            return canMoveXDis;

        int gameMapWidth = GameWorld.gameMap.mapColumns;

        int curGX = curPX / 24;
        int remainPX = curPX % 24;
        int curGY = curPY / 24;

        // Row of the figure's bottom edge; it differs from curGY only when curPY is not a multiple
        // of 24.
        int nexGy = (curPY + 24 - 1) / 24;

        if (moveX < 0) {
            if (remainPX != 0) {
                canMoveXDis -= remainPX;

                if (canMoveXDis <= moveX)
                    return moveX;
            }


            int dx = curGX - 1;
            while (dx >= 0) {
                if (GameWorld.gameMap.isCanPass(dx, curGY) == false)
                    break;
                if (nexGy != curGY && GameWorld.gameMap.isCanPass(dx, nexGy) == false)
                    return canMoveXDis;//两个都不能过，退出
                canMoveXDis -= 24;

                if (canMoveXDis <= moveX)
                    return moveX;

                dx--;
            }
        } else {
            int nexGx = (curPX + 24 - 1) / 24;
            if (remainPX != 0) {
                canMoveXDis += (24 - remainPX);
                if (canMoveXDis >= moveX)
                    return moveX;
            }

            // Scanning starts past nexGx, the cell the figure already overlaps or touches at the
            // boundary.
            int dx = nexGx + 1;
            while (dx < gameMapWidth) {
                if (GameWorld.gameMap.isCanPass(dx, curGY) == false)
                    break;
                if (nexGy != curGY && GameWorld.gameMap.isCanPass(dx, nexGy) == false)
                    return canMoveXDis;//两个都不能过，退出
                canMoveXDis += 24;
                if (canMoveXDis >= moveX)
                    return moveX;
                dx++;
            }

        }
        return canMoveXDis;
    }


    /**
     * Mirror of getCanMoveDisX with the axes swapped: column curGx must be passable, and so must
     * nexGx when the figure straddles two columns.
     */
    public static int getCanMoveDisY(int curPX, int curPY, int moveY) {
        int canMoveYDis = 0;
        if (GameWorld.gameMap == null)
            return canMoveYDis;

        int gameMapHeight = GameWorld.gameMap.mapRows;

        int curGy = curPY / 24;
        int remainPY = curPY % 24;
        int curGx = curPX / 24;

        int nexGx = (curPX + 24 - 1) / 24;

        if (moveY < 0) {
            if (remainPY != 0) {
                canMoveYDis -= remainPY;

                if (canMoveYDis <= moveY)
                    return moveY;
            }


            int dy = curGy - 1;
            while (dy >= 0) {
                if (GameWorld.gameMap.isCanPass(curGx, dy) == false)
                    break;
                if (nexGx != curGx && GameWorld.gameMap.isCanPass(nexGx, dy) == false)
                    return canMoveYDis;//两个都不能过，退出

                canMoveYDis -= 24;
                if (canMoveYDis <= moveY)
                    return moveY;

                dy--;
            }
        } else {
            int nexGy = (curPY + 24 - 1) / 24;
            if (remainPY != 0) {
                canMoveYDis += (24 - remainPY);
                if (canMoveYDis >= moveY)
                    return moveY;
            }

            int dy = nexGy + 1;
            while (dy < gameMapHeight) {
                if (GameWorld.gameMap.isCanPass(curGx, dy) == false)
                    break;
                if (nexGx != curGx && GameWorld.gameMap.isCanPass(nexGx, dy) == false)
                    return canMoveYDis;//两个都不能过，退出
                canMoveYDis += 24;
                if (canMoveYDis >= moveY)
                    return moveY;
                dy++;
            }
        }

        return canMoveYDis;
    }


    /**
     * Distance the figure would have to slide left (1) or right (0) so that its column lines up
     * with a passable cell in row curPY/24. It returns 0 when the figure already fits or there is
     * no map. It returns -1 when no passable cell exists before the map edge, the row is off the
     * map, or the direction is neither 0 nor 1.
     */
    private static int getCanNotMoveDisX(int curPX, int curPY, byte moveDir) {
        int canNotMoveXDis = 0;
        if (GameWorld.gameMap == null)
            return canNotMoveXDis;

        int curGx = curPX / 24;
        int remainPX = curPX % 24;
        int nexGx = (curPX + 24 - 1) / 24;
        int curGy = curPY / 24;

        if (curGy < 0 || curGy >= GameWorld.gameMap.mapRows)
            return -1;

        if (moveDir == 1) {
            if (remainPX != 0) {
                if (GameWorld.gameMap.isCanPass(curGx, curGy) && GameWorld.gameMap.isCanPass(nexGx, curGy))
                    return canNotMoveXDis;
            }

            // This equals curGx, so the scan starts with the figure's own left cell, at the cost
            // of the remainder.
            int dx = (curPX - remainPX) / 24;
            canNotMoveXDis = remainPX;
            while (dx >= 0) {
                if (GameWorld.gameMap.isCanPass(dx, curGy))
                    return canNotMoveXDis;

                canNotMoveXDis += 24;
                dx--;
            }
            return -1;
        } else if (moveDir == 0) {
            if (remainPX != 0) {
                if (GameWorld.gameMap.isCanPass(curGx, curGy) && GameWorld.gameMap.isCanPass(nexGx, curGy))
                    return canNotMoveXDis;
                canNotMoveXDis = 24 - remainPX;
            }


            // This is nexGx when the figure straddles, or curGx when it is aligned.
            int dx = (curPX + canNotMoveXDis) / 24;
            while (dx < GameWorld.gameMap.mapColumns) {
                if (GameWorld.gameMap.isCanPass(dx, curGy))
                    return canNotMoveXDis;

                canNotMoveXDis += 24;
                dx++;
            }
            return -1;
        }

        return -1;
    }


    /**
     * Y counterpart of getCanNotMoveDisX: slides up (3) or down (2) until column curPX/24 meets a
     * passable cell, with the same 0 and -1 results.
     */
    private static int getCanNotMoveDisY(int curPX, int curPY, byte moveDir) {
        int canNotMoveYDis = 0;
        if (GameWorld.gameMap == null)
            return canNotMoveYDis;

        int curGy = curPY / 24;
        int remainPY = curPY % 24;
        int nexGy = (curPY + 24 - 1) / 24;
        int curGx = curPX / 24;

        if (curGx < 0 || curGx >= GameWorld.gameMap.mapColumns)
            return -1;

        if (moveDir == 3) {
            if (remainPY != 0) {
                if (GameWorld.gameMap.isCanPass(curGx, curGy) && GameWorld.gameMap.isCanPass(curGx, nexGy))
                    return canNotMoveYDis;
            }

            int dy = (curPY - remainPY) / 24;
            canNotMoveYDis = remainPY;
            while (dy >= 0) {
                if (GameWorld.gameMap.isCanPass(curGx, dy))
                    return canNotMoveYDis;

                canNotMoveYDis += 24;
                dy--;
            }
            return -1;

        } else if (moveDir == 2) {
            if (remainPY != 0) {
                if (GameWorld.gameMap.isCanPass(curGx, curGy) && GameWorld.gameMap.isCanPass(curGx, nexGy))
                    return canNotMoveYDis;
                canNotMoveYDis = 24 - remainPY;
            }


            int dy = (curPY + canNotMoveYDis) / 24;
            while (dy < GameWorld.gameMap.mapRows) {
                if (GameWorld.gameMap.isCanPass(curGx, dy))
                    return canNotMoveYDis;

                canNotMoveYDis += 24;
                dy++;
            }
            return -1;
        }

        return -1;
    }

    /**
     * Side-step search used when a straight move is fully blocked. For a mostly horizontal move it
     * looks at the column one cell ahead and measures how far up or down the figure must slide for
     * that column to open. A slide counts only if the figure can actually travel it from where it
     * stands. The result is a perpendicular move of at most realMoveDis, or 0. Equal magnitudes,
     * including (0,0), take the vertical branch.
     */
    private static int findMoveDis(int curPX, int curPY, int moveX, int moveY, int realMoveDis) {
        if (GameWorld.gameMap == null)
            return 0;
        int canMove = 0;

        if (Math.abs(moveX) > Math.abs(moveY)) {

            if (moveX == 0) return 0;
            int obsX = curPX + (moveX >= 0 ? 24 : -24);

            int upDis = getCanNotMoveDisY(obsX, curPY, (byte) 3);
            if (upDis != -1) {
                // Upward distances from getCanMoveDisY are negative, so the result is negated. It
                // is capped at upDis, so it equals upDis only when the whole slide is open.
                int canday = -getCanMoveDisY(curPX, curPY, -upDis);

                if (canday == 0 || canday < upDis) //不能到当前点不能到
                    upDis = -1;
            }
            int downDis = getCanNotMoveDisY(obsX, curPY, (byte) 2);
            if (downDis != -1) {
                int camday = getCanMoveDisY(curPX, curPY, downDis);
                if (camday == 0 || camday < downDis) //不能到当前点不能到
                    downDis = -1;
            }

            if (upDis == -1 && downDis == -1)
                canMove = 0;
            else if (downDis == -1 || (upDis != -1 && upDis < downDis)) { //向上
                // The shorter slide wins and ties go down. Example: at y 30 moving right, with the
                // cell ahead open in row 1 but blocked in row 2, upDis is 6 and downDis 42, so
                // moveDis 8 returns (0,-6).
                upDis = Math.min(realMoveDis, upDis);
                canMove = Tool.setKeyXY(0, -upDis);
            } else {
                downDis = Math.min(realMoveDis, downDis);
                canMove = Tool.setKeyXY(0, downDis);
            }


        } else {
            if (moveY == 0) return 0;
            int obsY = (curPY + (moveY >= 0 ? 24 : -24));

            // Mirror of the branch above for vertical moves, using the row one cell ahead and
            // sliding left or right.
            int leftDis = getCanNotMoveDisX(curPX, obsY, (byte) 1);
            if (leftDis != -1) {
                int canday = -getCanMoveDisX(curPX, curPY, -leftDis);
                if (canday == 0 || canday < leftDis) //不能到当前点不能到
                    leftDis = -1;
            }
            int rightDis = getCanNotMoveDisX(curPX, obsY, (byte) 0);
            if (rightDis != -1) {
                int camday = getCanMoveDisX(curPX, curPY, rightDis);
                if (camday == 0 || camday < rightDis) //不能到当前点不能到
                    rightDis = -1;
            }

            if (leftDis == -1 && rightDis == -1)
                canMove = 0;
            else if (rightDis == -1 || (leftDis != -1 && leftDis < rightDis)) { //向左
                // The shorter slide wins, ties go right, and one call moves at most realMoveDis.
                leftDis = Math.min(realMoveDis, leftDis);
                canMove = Tool.setKeyXY(-leftDis, 0);
            } else {
                rightDis = Math.min(realMoveDis, rightDis);
                canMove = Tool.setKeyXY(rightDis, 0);
            }
        }
        return canMove;
    }

    /**
     * Offsets tried in order around a blocked tapped cell: the cell itself, its four neighbours,
     * the four diagonals, then the 16 cells of the ring two away, 25 in all, covering the 5x5
     * square.
     */
    private static final byte[][] POINTER_NEARFY =
            {{0, 0}, {-1, 0}, {1, 0}, {0, -1}, {0, 1},
                    {-1, -1}, {1, -1}, {-1, 1}, {1, 1},
                    {-2, 2}, {-2, 1}, {-2, 0}, {-2, -1}, {-2, -2}, {-1, -2}, {0, -2}, {1, -2}, {2, -2}, {2, -1}, {2, 0}, {2, 1}, {2, 2},
                    {1, 2}, {0, 2}, {-1, 2},

            };


    // directions: 0 right, 1 left, 2 down, 3 up, 4-7 diagonals, 8 none
    public static byte getDirByKeyPressed(int key) {
        // Only four key codes give a direction; any other key yields 8, so handleKey falls back to
        // the queued path.
        byte dir = 8;
        switch (key) {
            case 54:
                dir = 0;
                break;
            case 52:
                dir = 1;
                break;
            case 56:
                dir = 2;
                break;
            case 50:
                dir = 3;
                break;
        }

        return dir;
    }

    /**
     * x takes priority: with flag8 false a diagonal offset reports only its horizontal direction,
     * and with flag8 true it gives 4 to 7, for example (+,+) gives 7. (0,0) gives 8.
     */
    public static byte getDirByMovePixels(int moveX, int moveY, boolean flag8) {
        byte dir = 8;

        if (moveX > 0) {
            dir = 0;
            if (flag8) {
                if (moveY > 0) {
                    dir = 7;
                } else if (moveY < 0)
                    dir = 6;
            }
        } else if (moveX < 0) {
            dir = 1;
            if (flag8) {
                if (moveY > 0) {
                    dir = 5;
                } else if (moveY < 0)
                    dir = 4;
            }
        } else {
            if (moveY > 0)
                dir = 2;
            else if (moveY < 0)
                dir = 3;
        }

        return dir;
    }

    /**
     * Neighbouring cell in a direction, packed with Tool.setKeyXY; 8 or any unknown value returns
     * the cell itself. Diagonals match getDirByMovePixels, with 4 up-left, 5 down-left, 6 up-right
     * and 7 down-right.
     */
    public static int getFaceXY(int curX, int curY, int dir) {
        switch (dir) {
            case 0:
                curX++;
                break;
            case 1:
                curX--;
                break;
            case 2:
                curY++;
                break;
            case 3:
                curY--;
                break;
            case 4:
                curX--;
                curY--;
                break;
            case 5:
                curX--;
                curY++;
                break;
            case 6:
                curX++;
                curY--;
                break;
            case 7:
                curX++;
                curY++;
                break;

        }
        return Tool.setKeyXY(curX, curY);
    }

    /**
     * Only the four straight directions have a reverse; diagonals and 8 give 8.
     */
    public static byte getReverseDir(int dir) {
        switch (dir) {
            case 0:
                return 1;
            case 1:
                return 0;
            case 2:
                return 3;
            case 3:
                return 2;
            default:
                return 8;
        }
    }

    /**
     * Only directions 0 and 1 have an x part, so diagonals yield 0 here. That is why
     * changeDirMoveVectorToPixelMove builds diagonal steps by adding two straight directions.
     */
    public static int getMoveXByDir(byte dir, int moveDis) {
        int moveX = 0;
        switch (dir) {
            case 0:
                moveX = moveDis;
                break;
            case 1:
                moveX -= moveDis;
                break;
        }
        return moveX;
    }

    /**
     * Only 2 (down, positive) and 3 (up, negative) have a y part; every other direction gives 0.
     */
    public static int getMoveYByDir(byte dir, int moveDis) {
        int moveY = 0;
        switch (dir) {
            case 2:
                moveY = moveDis;
                break;
            case 3:
                moveY -= moveDis;
                break;
        }
        return moveY;
    }

}
