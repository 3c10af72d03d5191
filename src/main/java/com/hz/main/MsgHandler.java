
/*
 * Network hub of the game client: it opens a connection to the game server, over a socket when
 * possible and over HTTP otherwise, sends outgoing Message objects and dispatches each received
 * message by its numeric type to a handler. Handlers either update shared game state at once
 * (players, map, battle, chat, bag) or store the reply with setMsgTag, so that a caller blocked in
 * waitForRequest can read it through getReceiveMsg. Position syncs and heartbeats go straight out
 * on a socket, or wait in syncList to be bundled into the next HTTP request. The many create*
 * factories build request payloads, and the process* handlers read replies; in both, the field
 * order must match what the server writes and reads.
 */
package com.hz.main;
import com.belteria.app.PipActivity;
import com.hz.actor.ListPlayer;
import com.hz.actor.Mercenary;
import com.hz.actor.Model;
import com.hz.actor.Monster;
import com.hz.actor.MyPet;
import com.hz.actor.NPC;
import com.hz.actor.Player;
import com.hz.battle.Battle;
import com.hz.battle.BattleAniEngine;
import com.hz.battle.MonsterAI;
import com.hz.common.Tool;
import com.hz.common.Utilities;
import com.hz.core.Advertisement;
import com.hz.core.Arena;
import com.hz.core.ChatUp;
import com.hz.core.Country;
import com.hz.core.CountryBoss;
import com.hz.core.CountryWar;
import com.hz.core.Define;
import com.hz.core.Escort;
import com.hz.core.GuideManager;
import com.hz.core.Item;
import com.hz.core.LoginLotteryDraw;
import com.hz.core.Mail;
import com.hz.core.Mission;
import com.hz.core.MonsterGroup;
import com.hz.core.NewArena;
import com.hz.core.NewEscort;
import com.hz.core.ObjectData;
import com.hz.core.OnLineReWard;
import com.hz.core.PlayerBag;
import com.hz.core.PlayerTurnMonster;
import com.hz.core.ShopItem;
import com.hz.core.Skill;
import com.hz.core.SkyArena;
import com.hz.core.TeamBoss;
import com.hz.core.Vitality;
import com.hz.map.GameMap;
import com.hz.net.GZIP;
import com.hz.net.HttpConnector;
import com.hz.net.HttpRequest;
import com.hz.net.HttpThread;
import com.hz.net.Message;
import com.hz.net.SocketServer;
import com.hz.sprite.GameSprite;
import com.hz.string.PowerString;
import com.hz.ui.PlayerInfoUIAction;
import com.hz.ui.UIHandler;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;
import javax.microedition.lcdui.Graphics;



/**
 * Every field and method is static, so the open connector, the waiting flag, the inbox and the
 * reply tag are shared by the whole client and by every thread that calls in.
 */
public class MsgHandler {

   /**
    * Result codes of the version check and of login and registration. The two NEED_IMAGE_CHECK
    * constants share the value -13, the status that processUserRegisterMsg and
    * processPlayerEnterMsg test before starting an image check.
    */
   public static final byte CHECK_VERSION_NONE = 0;
   public static final byte CHECK_VERSION_LOW = 1;
   public static final byte ACTOR_LOGIN_VERSIONOLD = -12;
   public static final byte ACTOR_LOGIN_NEED_IMAGE_CHECK = -13;
   public static final byte CREATE_ERR_REGISTER = -16;
   public static final byte CREATE_ERR_NEED_IMAGE_CHECK = -13;
   /**
    * Kind bytes passed to GameWorld.doImgCheckLogin: processPlayerEnterMsg passes 1, the login
    * case, and processUserRegisterMsg passes 2, the create case.
    */
   public static final byte TYPE_CREATE_ERR_NEED_IMAGE_CHECK = 2;
   public static final byte TYPE_AUTO_CREATE_ERR_NEED_IMAGE_CHECK = 3;
   public static final byte TYPE_LOGIN_ERR_NEED_IMAGE_CHECK = 1;
   public static final byte WAR_UNION_TYPE_UNION = 1;
   public static final byte WAR_UNION_TYPE_OTHER = 2;
   public static final byte WAR_UNION_TYPE_ALL = 3;
   /**
    * Kind of world reload requested from the rest of the client. In this class handlers only ever
    * raise it, to ALL after a failed battle reward and to BASE after city, map or mission changes.
    * Nothing here sets it back to NONE.
    */
   public static byte WORLD_REFLASH_NONE = 0;
   public static byte WORLD_REFLASH_ALL = 1;
   public static byte WORLD_REFLASH_BASE = 2;
   public static byte worldReflashType = MsgHandler.WORLD_REFLASH_NONE;
   public static final int PET_INFO_PLAYER_SHOP = 1;
   public static final int PET_INFO_GOODS = 2;
   public static final int PET_INFO_MAIL = 3;
   public static final int PET_INFO_SEE_PLAYER = 4;
   public static final int PET_INFO_CHAT = 5;
   /**
    * Tells waitForRequest that data has arrived. addMessage sets it to SOCKET for each queued
    * socket message, and the wait loop clears it after switching the waiting text.
    */
   public static byte MSG_RECEIVE_NONE = 0;
   public static byte MSG_RECEIVE_HTTP = 1;
   public static byte MSG_RECEIVE_SOCKET = 2;
   public static byte msgReceiveTag = MsgHandler.MSG_RECEIVE_NONE;
   /**
    * Read by the drawing code through drawWaiting. openConnect and waitForRequest set it to true
    * while they block and set it back to false when they return.
    */
   public static boolean isRequestWaiting = false;
   /**
    * Text drawn by drawWaiting. The blocking loops swap it for progress text and restore this
    * default when they finish.
    */
   public static String loadingText = "H\u00e3y \u0111\u1ee3i...";
   /**
    * Start of the current wait, in milliseconds. drawWaiting derives its elapsed seconds and
    * progress bar from it, and waitForRequest restarts it whenever data arrives.
    */
   public static long waitingStartTime;
   /**
    * Reply tag: the type and the message of the last reply that a handler marked as a result. -1
    * and null mean that no result is stored.
    */
   private static int sendMsgType = -1;
   private static Message receiveMsg = null;
   private static boolean loginOrRegister = false;
   /**
    * Time at which doSocketHeart may next send a heartbeat. After each send it moves forward by
    * HEART_BEAT_TIME, so a socket heartbeat goes out at most once every 15 seconds.
    */
   static long nextHeartBeat;
   public static final long HEART_BEAT_TIME = 15000L;
   /**
    * Count of consecutive waits that ended in a timeout. waitForRequest adds one per timeout and
    * resets it on any success, and checkNetWaitTimeOut gives up once it reaches 3.
    */
   public static byte waitTimeOutCount = 0;
   /**
    * Default game host. openLoginServer and getSocketLoginUrl use GameStore.newGameIP instead
    * whenever a version-check reply has stored a non-empty one.
    */
   public static String GAME_IP = "game-server.example";
   public static String PHOTO_IP = null;
   public static final String IP = "game-server.example";
   public static final String IP_TEST = "203.0.113.164";
   public static final String LOGIN_PROT_HTTP = ":8079";
   public static final String LOGIN_PROT_SOCKET = ":443";
   public static final String PHOTO_PROT_HTTP = ":28080";
   /**
    * Resync intervals used by doSoftSync: every 5 seconds on a socket, and every 10 seconds
    * (HTTP_SYNC_INTERVAL) on HTTP, and then only when the connector is idle.
    */
   public static final long SYNC_SOCKET_INTERVAL = 5000L;
   public static final long SYNC_HTTP_INTERVAL = 10000L;
   public static final long HTTP_SYNC_INTERVAL = 10000L;
   /**
    * Time of the next doSoftSync pass, in milliseconds.
    */
   public static long nextSyncTime;
   public static final int SOCKET = 1;
   public static final int HTTP = 2;
   /**
    * Active transport, SOCKET (1) or HTTP (2). openConnect sets it after a connection succeeds,
    * and getConnModeStr reports it.
    */
   public static int connMode = 1;
   /**
    * Sent as the T parameter of every HTTP request URL.
    */
   public static int timeStamp = 0;
   public static Message jumpMapMsg = null;
   /**
    * Last tile position sent by syncMoveTo, stored as bytes. A move message goes out only when the
    * current tile differs from it.
    */
   public static byte lastMoveTOGx;
   public static byte lastMoveTOGy;
   private static final int MAP_IMAGE_MAX = 28000;
   private static final int MAX_OTHER_MOVE_TO = 5;
   /**
    * Outgoing sync messages waiting for an HTTP request. addSyncMessage fills it only when no
    * socket is open, and getSyncMessageData concatenates and empties it.
    */
   private static Vector syncList = new Vector();
   private static boolean isShowMapImageTag = true;

   /**
    * Returns true, after closing both connections and showing network error 4, once three waits in
    * a row have timed out. With one or two timeouts it returns false, so waitForRequest can still
    * succeed on a later try.
    */
   public static boolean checkNetWaitTimeOut() {
      if(waitTimeOutCount < 3) {
         return false;
      } else {
         closeConnect();
         UIHandler.toNetWorkError(4);
         return true;
      }
   }

   /**
    * Draws the waiting box with the current loadingText.
    */
   public static void drawWaiting(Graphics g) {
      drawWaiting(g, loadingText);
   }

   /**
    * Draws a box centred on screen with the tip text. For the first 10 seconds a bar grows under
    * the text at 1 pixel per 100 ms, capped at the box width; after that the bar is dropped and
    * the elapsed seconds are appended to the text instead.
    */
   public static void drawWaiting(Graphics g, String tip) {
      long milis = System.currentTimeMillis() - waitingStartTime;
      int second = (int)(milis / 1000L);
      boolean w1 = false;
      // The check is strictly greater than 10, so the "(n)" counter first appears at 11 seconds.
      if(second > 10) {
         w1 = true;
      }

      if(w1) {
         tip = tip + "(" + second + ")";
      }

      g.setClip(0, 0, GameCanvas.SCREEN_WIDTH, GameCanvas.SCREEN_HEIGHT);
      // The box is the text width plus 10 pixels, but never narrower than half the screen. This
      // keeps short tips from producing a tiny box.
      int sw = Utilities.FONT.stringWidth(tip) + 10;
      if(sw < GameCanvas.SCREEN_HALF_WIDTH) {
         sw = GameCanvas.SCREEN_HALF_WIDTH;
      }

      int w2 = Utilities.FONT_HEIGHT + 10;
      GameView.drawFrameBox(g, (GameCanvas.SCREEN_WIDTH - sw) / 2, (GameCanvas.SCREEN_HEIGHT - w2) / 2, sw, w2, new int[]{16770981, 5583650}, null, null, null, -1, -1);
      g.setColor(5583650);
      // Anchor 17 is Graphics.HCENTER | Graphics.TOP, so the text is centred horizontally at the
      // screen midpoint, half a font height above the vertical centre.
      g.drawString(tip, GameCanvas.SCREEN_HALF_WIDTH, GameCanvas.SCREEN_HALF_HEIGHT - Utilities.FONT_HEIGHT_HALF, 17);
      if(!w1 && milis > 0L) {
         // One pixel per 100 ms. For example, after 2.5 seconds the bar is 25 pixels wide, centred
         // under the text, unless the box is narrower.
         int cpw = (int)(milis / 100L * 1L);
         if(cpw < sw) {
            sw = cpw;
         }

         int y = GameCanvas.SCREEN_HALF_HEIGHT + Utilities.FONT_HEIGHT_HALF;
         int x = GameCanvas.SCREEN_HALF_WIDTH - sw / 2;
         g.setColor(5583650);
         g.fillRect(x, y, sw, 2);
      }

   }

   /**
    * Debug label for the transport. It starts from connMode and appends "=H" or "=S" for each
    * connector object that exists, so a socket session with no HTTP connector gives "[Socket]=S".
    */
   public static String getConnModeStr() {
      String str = "[Socket]";
      if(connMode == 2) {
         str = "[Http]";
      }

      if(httpConn != null) {
         str = str + "=H";
      }

      if(socketConn != null) {
         str = str + "=S";
      }

      return str;
   }

   /**
    * Resets the queue and the wait bookkeeping: pending sync messages are dropped, the reply tag
    * is cleared and the timeout count starts again from zero.
    */
   public static void allClear() {
      syncList.removeAllElements();
      cleanMsgTag();
      waitTimeOutCount = 0;
   }

   /**
    * Called by sendRequest before every send, so a reply left over from an earlier request can
    * never satisfy the next waitForRequest.
    */
   public static void cleanMsgTag() {
      sendMsgType = -1;
      receiveMsg = null;
   }

   /**
    * Stores a reply for a waiting caller. waitForRequest treats the wait as a success only when
    * the stored type equals the type of the request it sent.
    */
   public static void setMsgTag(int sentMsg, Message receiveMsg) {
      sendMsgType = sentMsg;
      MsgHandler.receiveMsg = receiveMsg;
   }

   public static int getSendMsgType() {
      return sendMsgType;
   }

   public static Message getReceiveMsg() {
      return receiveMsg;
   }

   /**
    * With a socket open the message is sent at once (and, through sendRequest, the reply tag is
    * cleared). Otherwise it waits in syncList until getHttpSendURL bundles it into the next HTTP
    * request. Null messages are ignored.
    */
   public static void addSyncMessage(Message msg) {
      if(msg != null) {
         if(socketConn != null) {
            sendRequest(msg);
         } else {
            syncList.addElement(msg);
         }
      }

   }

   /**
    * Concatenates the raw data bytes of the queued messages (when wantOldSync is set) and then of
    * msg, and returns them encoded with Tool.encode as one string for the D parameter of an HTTP
    * URL. It returns null if any step throws.
    */
   public static String getSyncMessageData(Message msg, boolean wantOldSync) {
      ByteArrayOutputStream bos = null;
      DataOutputStream dos = null;

      String result;
      try {
         bos = new ByteArrayOutputStream();
         dos = new DataOutputStream(bos);
         if(wantOldSync) {
            for(int i = 0; i < syncList.size(); ++i) {
               Message tempMsg = (Message)syncList.elementAt(i);
               if(tempMsg != null) {
                  byte[] data = tempMsg.getDataBytes();
                  if(data != null) {
                     dos.write(data);
                  }
               }
            }

            // Cleared only after every queued message has been copied, so each one is sent exactly
            // once, together with this request.
            syncList.removeAllElements();
         }

         if(msg != null) {
            byte[] data1 = msg.getDataBytes();
            if(data1 != null) {
               dos.write(data1);
            }
         }

         // Messages with no data bytes add nothing. With an empty queue and a null msg the encoded
         // result comes from an empty array.
         result = Tool.encode(bos.toByteArray());
      } catch (Exception e) {
         return null;
      } finally {
         Tool.safeCloseOutputStream(bos);
         Tool.safeCloseOutputStream(dos);
      }

      return result;
   }

   /**
    * Periodic position sync. On HTTP it runs only when the connector is idle: syncMoveTo and
    * synOtherMoveTo queue their messages (no socket is open), and the heartbeat sent by
    * sendRequest carries them all in one URL; the next pass is 10 seconds later. Otherwise the two
    * sync messages are handed to addSyncMessage and the next pass is 5 seconds later, with
    * heartbeats left to doSocketHeart.
    */
   public static void doSoftSync() {
      if(System.currentTimeMillis() >= nextSyncTime) {
         if(httpConn != null) {
            if(!httpConn.isBusy()) {
               syncMoveTo();
                synOtherMoveTo();
               sendRequest(createSystemHeartMsg());
               nextSyncTime = System.currentTimeMillis() + HTTP_SYNC_INTERVAL;
            }
         } else {
            syncMoveTo();
            synOtherMoveTo();
            nextSyncTime = System.currentTimeMillis() + SYNC_SOCKET_INTERVAL;
         }
      }

   }

   /**
    * Records the player's current tile as already sent, so the first syncMoveTo after this does
    * not send an unchanged position.
    */
   public static void initMyPlayerSyncPosition() {
      Player myPlayer = GameWorld.myPlayer;
      if(myPlayer != null) {
         lastMoveTOGx = (byte)myPlayer.getGx();
         lastMoveTOGy = (byte)myPlayer.getGy();
      }

   }

   /**
    * Sends the player's tile only when it differs from the last one sent. Nothing is sent during
    * battle or while the player is a team member, and the position is cast to bytes on both sides
    * of the comparison.
    */
   public static void syncMoveTo() {
      Player myPlayer = GameWorld.myPlayer;
      if(myPlayer != null && GameCanvas.gStage != GameCanvas.STAGE_BATTLE) {
         if(!myPlayer.isMember()) {
            byte gx = (byte)myPlayer.getGx();
            byte gy = (byte)myPlayer.getGy();
            if(gx != lastMoveTOGx || gy != lastMoveTOGy) {
               addSyncMessage(createMoveMessage(gx, gy));
               lastMoveTOGx = gx;
               lastMoveTOGy = gy;
            }

         }
      }
   }


    /**
     * Requests the positions of other players (type 10505) outside battle. The reply is handled by
     * processOtherMoveTo.
     */
    public static void synOtherMoveTo() {
        if (GameCanvas.gStage != GameCanvas.STAGE_BATTLE) {
            addSyncMessage(createOtherMoveMessage());
        }
    }

   /**
    * Base URL for HTTP requests. openLoginServer sets it ending in "?", and getHttpSendURL appends
    * its query parameters directly after it.
    */
   private static String HTTP_SERVER = null;
   public static HttpConnector httpConn = null;
   public static SocketServer socketConn = null;
   /**
    * Inbox of socket messages. addMessage appends to it, and handleMessages takes a snapshot and
    * empties it while holding its lock.
    */
   public static Vector allMessages = new Vector();

    public static void setHttpUrl(String httpUrl) {
        HTTP_SERVER = httpUrl;
    }

   /**
    * Stops the connector's worker by clearing isRunning and waking it with notifyMe. The reference
    * is then dropped, so sendRequest falls back to a socket or to doing nothing.
    */
   public static void closeHttpConnection() {
      if(httpConn != null) {
         httpConn.isRunning = false;
         httpConn.notifyMe();
      }

      httpConn = null;
   }

    /**
     * Creates a connector only when none exists, so calling it twice keeps the first one.
     */
    public static void createHttpConnection() {
        if(httpConn == null) {
            httpConn = new HttpConnector();
        }
    }

    /**
     * Sends a heartbeat (type 16001 with the current map id) on the socket, at most once per
     * HEART_BEAT_TIME. Without a socket it does nothing.
     */
    public static void doSocketHeart() {
        if(socketConn != null && System.currentTimeMillis() >= nextHeartBeat) {
            sendRequest(createSystemHeartMsg());
            nextHeartBeat = System.currentTimeMillis() + HEART_BEAT_TIME;
        }

    }

   /**
    * Any exception thrown while stopping the socket is swallowed, so the reference is cleared
    * whether or not the stop succeeded.
    */
   public static void closeSocketConnection() {
      if(socketConn != null) {
         try {
            socketConn.setSetting(true, (byte)4);
            socketConn.stopNetwork();
         } catch (Exception e) {
         }

         socketConn = null;
      }

   }

   /**
    * True only when the open socket is connected to the current login URL, which depends on
    * GameStore.newGameIP.
    */
   public static boolean isOpenLoginConn() {
      return socketConn != null && socketConn.url != null?socketConn.url.equals(getSocketLoginUrl()):false;
   }

   /**
    * Connects to the login server: it uses the stored newGameIP when present, otherwise GAME_IP,
    * with HTTP port 8079 and path "/A?" and the socket URL from getSocketLoginUrl.
    */
   public static boolean openLoginServer() {
      String md = GAME_IP;
      if (!Tool.isNullText(GameStore.newGameIP)){
          md = GameStore.newGameIP;
      }
      String httpUrl = "http://" + md + LOGIN_PROT_HTTP + "/A?";
      return openConnect(httpUrl, getSocketLoginUrl());
   }

   public static String getSocketLoginUrl() {
      String md = GAME_IP;
      if (!Tool.isNullText(GameStore.newGameIP)){
          md = GameStore.newGameIP;
      }
      return "socket://" + md + LOGIN_PROT_SOCKET;
   }

    /**
     * Opens or reuses a connection. In HTTP mode it only drops any socket and points HTTP at the
     * new URL. Otherwise, unless a socket is already open to the same URL, it closes both
     * connectors and blocks while a socket attempt runs, queueing an HTTP attempt once
     * si.httpConnStartTime passes. It returns true when either attempt succeeds or a usable socket
     * is kept, and false when both fail.
     */
    public static boolean openConnect(String httpUrl, String socketUrl) {
        boolean isHttpOpen = connMode == HTTP && httpConn != null;
        boolean isSocketOpen = connMode == SOCKET && socketConn != null;
        if(isHttpOpen) {
            if(socketConn != null) {
                ChatMsg.addChatSystemMsg("Socket \u0111ang k\u1ebft n\u1ed1i, http t\u1ea1i sao v\u1eabn m\u1edf??");
            }

            closeSocketConnection();
            setHttpUrl(httpUrl);
        } else {
            // A fresh connect is forced when no socket is open, when either URL is unknown, when
            // the URL differs, or when the target is the login URL. So asking for the login server
            // always reconnects, even if a socket to it is already open.
            if(!isSocketOpen || socketConn.url == null || socketUrl == null || !socketConn.url.equals(socketUrl) || socketUrl.equals(getSocketLoginUrl())) {
                ServerInfo si = ServerInfo.createConnectInfo(httpUrl, socketUrl);
                isRequestWaiting = true;
                loadingText = "\u0110ang k\u1ebft n\u1ed1i......";
                waitingStartTime = System.currentTimeMillis();
                closeHttpConnection();
                closeSocketConnection();
                // HTTP fallback may start 12 seconds after the attempt begins, or 24 when a socket
                // was already open.
                si.httpConnStartTime = System.currentTimeMillis() + 12000L;
                if(isSocketOpen) {
                    si.httpConnStartTime += 12000L;
                }

                SocketServer ss = SocketServer.getSocketServer(si.sockUrl);
                boolean httpStarted = false;

                // wait for the socket; fall back to http once its start time has passed
                while((!ss.isConnectEnd() || !ss.isNetOk()) && si.connResult == 0) {
                    if(!httpStarted && System.currentTimeMillis() >= si.httpConnStartTime) {
                        HttpThread.addOpenConnect(si);
                        httpStarted = true;
                    }

                    // Repainting every 50 ms keeps drawWaiting animating while the calling thread
                    // is blocked here.
                    GameCanvas.instance.doRepaint();
                    Tool.sleep(50L);
                }

                isRequestWaiting = false;
                loadingText = "H\u00e3y \u0111\u1ee3i...";
                // The socket is checked first, so if both attempts succeed the socket wins and any
                // HTTP connector is closed.
                if(ss.isNetOk()) {
                    closeHttpConnection();
                    connMode = 1;
                    ss.thread = null;
                    socketConn = ss;
                    return true;
                }

                // connResult 1 marks an HTTP success: the socket thread is stopped, HTTP mode is
                // chosen, and a connector is created for the URL recorded in ServerInfo.
                if(si.connResult == 1) {
                    closeSocketConnection();
                    ss.safeCloseThread();
                    connMode = 2;
                    HttpConnector.setConnSucess();
                    setHttpUrl(si.httpUrl);
                    createHttpConnection();
                    return true;
                }

                ss.safeCloseThread();
                return false;
            }

            // The socket already open to this URL is kept, and any HTTP connector left over is
            // closed, with a chat notice if one existed.
            if(httpConn != null) {
                ChatMsg.addChatSystemMsg("Socket \u0111ang k\u1ebft n\u1ed1i, http t\u1ea1i sao v\u1eabn m\u1edf??");
            }

            closeHttpConnection();
        }

        return true;
    }

   public static void closeConnect() {
      closeHttpConnection();
      closeSocketConnection();
   }

   /**
    * Sends through the socket when one is open, and reports network error 5 if the send fails.
    * Otherwise it builds an HTTP request, including any queued sync data, and hands it to the
    * connector. It returns that request only in HTTP mode; with a socket, or with no connector at
    * all, it returns null.
    */
   public static HttpRequest sendRequest(Message message) {
      HttpRequest hr = null;
      cleanMsgTag();
      if(socketConn != null) {
         if(message != null && !socketConn.sendMessage(message)) {
            UIHandler.toNetWorkError(5);
         }
      } else if(httpConn != null) {
         hr = getHttpSendURL(HTTP_SERVER, message);
         httpConn.doSend(hr);
      }

      return hr;
   }

   /**
    * Request serial in the Q parameter. It cycles 1 through 9: it starts at 0, the first request
    * sends 1, and after 9 it wraps back to 1.
    */
   private static byte httpRequestSerial = 0;

    /**
     * Builds the GET URL: session (S), timestamp (T) and serial (Q) always. After login, types 2
     * and 10001 send the key P, and other types send the player id A, with P added for type 3.
     * Before login it sends P and a fixed set of client fields (L, G, C, E, N). M=0 marks queued
     * sync data, and D carries the encoded payload.
     */
    public static HttpRequest getHttpSendURL(String url, Message message) {
        ++httpRequestSerial;
        if(httpRequestSerial >= 10) {
            httpRequestSerial = 1;
        }

        String requestUrl = url + "S=" + GameWorld.sessionID;
        requestUrl = requestUrl + "&T=" + timeStamp;
        requestUrl = requestUrl + "&Q=" + httpRequestSerial;
        short type = -1;
        if(message != null) {
            type = message.getType();
        }

        int playerId = GameWorld.getPlayerID();
        if(playerId > 0) {
            if(type == 2 || type == 10001) {
                requestUrl = requestUrl + "&P=" + GameWorld.ukey;
            } else {
                requestUrl = requestUrl + "&A=" + playerId;
                if(type == 3) {
                    requestUrl = requestUrl + "&P=" + GameWorld.ukey;
                }
            }
        } else {
            requestUrl = requestUrl + "&P=" + GameWorld.ukey;
            requestUrl = requestUrl + "&L=" + 5;
            requestUrl = requestUrl + "&G=" + 1000;
            requestUrl = requestUrl + "&C=" + GameWorld.CP_ID;
            // The E value matches the constant that createCheckEditionMsg and
            // createFirstGameServerMsg put in their payloads.
            requestUrl = requestUrl + "&E=" + 350524;
            requestUrl = requestUrl + "&N=" + 2;
        }

        // This is tested before getSyncMessageData empties the queue, so M=0 appears exactly when
        // older sync messages ride along in D.
        if(syncList.size() > 0) {
            requestUrl = requestUrl + "&M=0";
        }

        String data = getSyncMessageData(message, true);
        if(data != null) {
            requestUrl = requestUrl + "&D=" + data;
        }

        HttpRequest httpRequest = new HttpRequest(requestUrl);
        return httpRequest;
    }

   /**
    * Waits up to 90 seconds on either transport.
    */
   public static boolean waitForRequest(Message sendMessage) {
      return waitForRequest(sendMessage, 90, 90);
   }

   /**
    * Sends the message and blocks the calling thread, polling every 50 ms and repainting, until a
    * reply arrives, the transport drops or the deadline passes. It then dispatches everything
    * received through handleMessages and returns true only if there have not been three timeouts
    * in a row and a handler stored a reply tagged with the sent type. For example, a 14502 request
    * whose reply is an error alert leaves the tag at -1 and returns false.
    */
   public static boolean waitForRequest(Message sendMessage, int socketTimeOut, int httpTimeOut) {
      if(sendMessage != null) {
         isRequestWaiting = true;
         waitingStartTime = System.currentTimeMillis();
         // Deadlines fixed once, from the start time. Resetting waitingStartTime later restarts
         // only the on-screen counter, not these limits.
         long ls = (long)(socketTimeOut * 1000) + waitingStartTime;
         long lh = (long)(httpTimeOut * 1000) + waitingStartTime;
         HttpRequest hr = sendRequest(sendMessage);
         String lastLoadingText = loadingText;
         int msgDelay = 0;
         msgReceiveTag = MSG_RECEIVE_NONE;

         while(true) {
            if(httpConn != null) {
               if(System.currentTimeMillis() >= lh) {
                  ++waitTimeOutCount;
                  WorldMessage.addSystemChat(Utilities.manageString("K\u1ebft n\u1ed1i qu\u00e1 l\u00e2u %U", String.valueOf(waitTimeOutCount)));
                  break;
               }

               // An idle HTTP connector means the request and its response round-trip have
               // finished, so the loop stops without waiting out the deadline.
               if(!httpConn.isBusy()) {
                  waitTimeOutCount = 0;
                  break;
               }

               if(httpConn.isInResult(hr)) {
                  waitTimeOutCount = 0;
                  break;
               }

               // When data arrives, the receiving text stays up for 5 more polls (about 250 ms)
               // and then falls back to the text the caller had set.
               if(msgReceiveTag != MSG_RECEIVE_NONE) {
                  msgDelay = 5;
                  loadingText = "Nh\u1eadn d\u1eef li\u1ec7u";
                  msgReceiveTag = MSG_RECEIVE_NONE;
                  waitingStartTime = System.currentTimeMillis();
               } else if(msgDelay > 0) {
                  --msgDelay;
               } else {
                  loadingText = lastLoadingText;
               }

               GameCanvas.instance.doRepaint();
               Tool.sleep(50L);
            } else {
               if(System.currentTimeMillis() >= ls) {
                  ++waitTimeOutCount;
                  WorldMessage.addSystemChat(Utilities.manageString("K\u1ebft n\u1ed1i qu\u00e1 l\u00e2u %U", String.valueOf(waitTimeOutCount)));
                  break;
               }

               // A lost or absent socket ends the wait at once. The follow-up check then fails
               // because no matching tag was stored.
               if(socketConn == null || !socketConn.isNetOk()) {
                  break;
               }

               // Matches the awaited type, or any of the broadcast types listed in
               // isMessageInResult, in the inbox without removing it, so the handleMessages call
               // below still dispatches it.
               if(isMessageInResult(sendMessage.getType(), true)) {
                  waitTimeOutCount = 0;
                  break;
               }

               if(msgReceiveTag != MSG_RECEIVE_NONE) {
                  msgDelay = 5;
                  loadingText = "Nh\u1eadn d\u1eef li\u1ec7u";
                  msgReceiveTag = MSG_RECEIVE_NONE;
                  waitingStartTime = System.currentTimeMillis();
               } else if(msgDelay > 0) {
                  --msgDelay;
               } else {
                  loadingText = lastLoadingText;
               }

               GameCanvas.instance.doRepaint();
               Tool.sleep(50L);
            }
         }

         isRequestWaiting = false;
         loadingText = "H\u00e3y \u0111\u1ee3i...";
         handleMessages();
         // checkNetWaitTimeOut runs first, so after the third straight timeout both connections
         // close even if a late reply was tagged.
         return !checkNetWaitTimeOut() && getSendMsgType() == sendMessage.getType();
      } else {
         return false;
      }
   }

   /**
    * Called for each message the socket receives. It queues the message for handleMessages and
    * sets msgReceiveTag, so a running waitForRequest shows the receiving text.
    */
   public static void addMessage(Message message) {
      if(message != null) {
         msgReceiveTag = MSG_RECEIVE_SOCKET;
         allMessages.addElement(message);
      }

   }

   /**
    * With a socket it copies and empties the inbox while holding its lock, then handles each
    * message outside the lock. A handler that blocks in waitForRequest (such as
    * processDataMapImageMsg) can therefore call this method again and handle newer messages
    * without deadlocking. In HTTP mode the connector's collected responses are used instead.
    */
   public static void handleMessages() {
      Message[] msgs = null;
      int index;
      if(socketConn != null) {
         synchronized(allMessages) {
            if(!allMessages.isEmpty()) {
               msgs = new Message[allMessages.size()];

               for(index = 0; index < msgs.length; ++index) {
                  msgs[index] = (Message)allMessages.elementAt(index);
               }

               allMessages.removeAllElements();
            }
         }
      } else if(httpConn != null) {
         msgs = httpConn.getResponses();
      } else {
         msgs = null;
      }

      if(msgs != null) {
         int count = msgs.length;

         for(index = 0; index < count; ++index) {
            handleMessage(msgs[index]);
         }
      }

   }

   /**
    * Says whether the inbox holds a message that should end a socket wait: the awaited type
    * itself, any of a fixed set of types whose handlers switch the game into a new stage or world
    * data (remote battle notify, world data, escort start, country war, boss and arena entries),
    * or type 5, the game server error notice, when isWaitUnionHeart is set.
    */
   private static final boolean isMessageInResult(short sendMsg, boolean isWaitUnionHeart) {
      boolean result = false;

      for(int i = 0; i < allMessages.size(); ++i) {
         Message m = (Message)allMessages.elementAt(i);
         if(m != null) {
            short msgCode = m.getType();
            if(msgCode == sendMsg) {
               return true;
            }

            if(msgCode == 12504 || msgCode == 14508 || msgCode == 15039 || msgCode == 14518 || msgCode == 14525 || msgCode == 14540 || msgCode == 14547 || msgCode == 12512 || msgCode == 10503) {
               return true;
            }

            if(isWaitUnionHeart && msgCode == 5) {
               return true;
            }
         }
      }

      return result;
   }

   /**
    * Stores replies whose payload the waiting caller parses itself. The read cursor is left
    * untouched, so the caller starts at the first field.
    */
   private static final void processNoHandlerMesssgae(Message message) {
      int type = message.getType();
      setMsgTag(type, message);
   }

   /**
    * For replies whose first byte is a status: a negative status shows the following string as an
    * error and stores no tag, so the waiting caller gets false. Otherwise the tag is stored with
    * the status byte already consumed.
    */
   private static final void processMessage(Message message) {
      if(message.getByte() < 0) {
         UIHandler.errorMessage(message.getString());
      } else {
         int type = message.getType();
         setMsgTag(type, message);
      }
   }

	/**
	 * Dispatches one message by type. Most types go to a dedicated parser. Groups of types share
	 * processNoHandlerMesssgae, which stores the untouched reply, or processMessage, which checks
	 * a status byte first. Types with no case are dropped silently.
	 */
	private static final void handleMessage(Message cMessage) {
		if (cMessage != null){
			try {
				switch(cMessage.getType()){
				case 1:
					processFirstGameServerMsg(cMessage);
					break;
				case 2:
					processPlayerEnterMsg(cMessage);
					break;
				case 3:
					processPlayerLogoutMsg(cMessage);
					break;
				case 5:
					processGameServerErrorNotify(cMessage);
					break;
				case 5000:
					processCheckEditionMsg(cMessage);
					break;
				case 5001:
					processUserRegisterMsg(cMessage);
					break;
				case 5002:
					processUserLoginMsg(cMessage);
					break;
				// 不需要回调的消息
				case 5003:
				case 5015:
				case 5017:
				case 10006:
				case 10007:
				case 10011:
				case 10519:
				case 10521:
				case 10534:
				case 10535:
				case 11028:
				case 11038:
				case 11039:
				case 11042:
				case 11043:
				case 11050:
				case 11053:
				case 11055:
				case 11062:
				case 11063:
				case 11064:
				case 11065:
				case 11067:
				case 11071:
				case 11073:
				case 11077:
				case 11080:
				case 11083:
				case 11097:
				case 11106:
				case 11107:
				case 11109:
				case 11111:
				case 11113:
				case 11120:
				case 11121:
				case 11125:
				case 11126:
				case 11130:
				case 11146:
				case 11147:
				case 11148:
				case 11149:
				case 11150:
				case 11151:
				case 11160:
				case 11161:
				case 11506:
				case 11508:
				case 11509:
				case 11519:
				case 11520:
				case 11521:
				case 11524:
				case 11527:
				case 11528:
				case 12005:
				case 12026:
				case 12032:
				case 12033:
				case 12034:
				case 12035:
				case 12036:
				case 12037:
				case 12039:
				case 12040:
				case 12041:
				case 12042:
				case 12044:
				case 12052:
				case 12510:
				case 12511:
				case 12513:
				case 12514:
				case 12517:
				case 12518:
				case 12519:
				case 12520:
				case 12521:
				case 12522:
				case 12523:
				case 12524:
				case 12525:
				case 12527:
				case 12528:
				case 12529:
				case 12530:
				case 12532:
				case 13001:
				case 13533:
				case 13537:
				case 13548:
				case 13551:
				case 13552:
				case 14001:
				case 14002:
				case 14012:
				case 14013:
				case 14015:
				case 14534:
				case 14551:
				case 14553:
				case 14554:
				case 14556:
				case 14557:
				case 14558:
				case 14559:
				case 14565:
				case 14566:
				case 14567:
				case 14568:
				case 14569:
				case 14570:
				case 14571:
				case 14572:
				case 14573:
				case 14574:
				case 14576:
				case 14577:
				case 14578:
				case 14582:
				case 14583:
				case 14586:
				case 15009:
				case 15012:
				case 15016:
				case 15031:
				case 15038:
				case 15505:
				case 15514:
				case 15515:
				case 15516:
				case 15517:
				case 16008:
				case 16009:
				case 16010:
				case 16011:
				case 16012:
				case 16013:
				case 16014:
				case 16015:
				case 16016:
				case 16017:
				case 17001:
				case 17002:
				case 17501:
				case 17502:
				case 17503:
				case 17504:
				case 17505:
					processNoHandlerMesssgae(cMessage);
					break;
				case 5007:
					processAreaLineListMsg(cMessage);
					break;
				case 5008:
					processCheckHttpMsg(cMessage);
					break;
				case 5009:
				case 5010:
				case 5011:
				case 5012:
				case 10005:
				case 10008:
				case 10010:
				case 10014:
				case 11029:
				case 11030:
				case 11031:
				case 11033:
				case 11059:
				case 11066:
				case 11068:
				case 11069:
				case 11072:
				case 11081:
				case 11090:
				case 11510:
				case 11511:
				case 11512:
				case 11513:
				case 11514:
				case 11515:
				case 11516:
				case 11517:
				case 11518:
				case 12017:
				case 12018:
				case 12019:
				case 12024:
				case 12025:
				case 12029:
				case 12030:
				case 12050:
				case 12051:
				case 13534:
				case 13535:
				case 13536:
				case 13544:
				case 13545:
				case 13546:
				case 13547:
				case 14007:
				case 14008:
				case 14009:
				case 14010:
				case 14016:
				case 14017:
				case 15018:
				case 15019:
				case 15023:
				case 15024:
				case 15025:
				case 15026:
				case 15028:
				case 15029:
				case 15030:
				case 15032:
				case 15033:
				case 15036:
				case 15037:
				case 16006:
				case 16007:
				case 16018:
					processMessage(cMessage);
					break;
				case 10001:
					processListPlayerMsg(cMessage);
					break;
				case 10002:
					processAddPlayerMsg(cMessage);
					break;
				case 10003:
					processDelPlayerMsg(cMessage);
					break;
				case 10004:
					processCancelDelPlayerMsg(cMessage);
					break;
				case 10009:
				case 10522:
				case 10523:
				case 10524:
				case 11034:
				case 11040:
				case 11041:
				case 11044:
				case 11045:
				case 11048:
				case 11049:
				case 11051:
				case 11052:
				case 11054:
				case 11056:
				case 11057:
				case 11060:
				case 11078:
				case 11502:
				case 11503:
				case 11505:
				case 11507:
				case 12020:
				case 12022:
				case 13538:
				case 13539:
				case 13540:
				case 14520:
				case 14522:
				case 14524:
				case 14528:
				case 14531:
				case 14532:
				case 14533:
				case 14543:
				case 14544:
				case 14546:
				case 15042:
				case 15047:
				case 15048:
				case 15049:
				case 15050:
				case 15051:
				case 15052:
				case 15053:
				case 15054:
				case 15056:
				case 15057:
				case 15058:
				case 15059:
				case 15060:
				case 15061:
				case 15062:
				case 15065:
				case 15067:
				case 15068:
				case 15069:
				case 15070:
					processMessage(cMessage);
					break;
				case 10012:
					processAdvertisement(cMessage);
					break;
				case 10501:
					processSendEnterMap(cMessage);
					break;
				case 10502:
					processSendLeaveMap(cMessage);
					break;
				case 10503:
					processWorldDataMsg(cMessage);
					break;
				case 10505:
					processOtherMoveTo(cMessage);
					break;
				case 10506:
					processJumpMapMsg(cMessage);
					break;
				case 10507:
					processIconChangeMessage(cMessage);
					break;
				case 10508:
					processPlayerEventMsg(cMessage);
					break;
				case 10509:
					processShowTextMsg(cMessage);
					break;
				case 10510:
					processJumpCityMsg(cMessage);
					break;
				case 10511:
					processBrowseCityInfoMsg(cMessage);
					break;
				case 10512:
				case 10513:
				case 10514:
					processCityHandlerMsg(cMessage);
					break;
				case 10515:
				case 15017:
					processCityCountryReflashMsg(cMessage);
					break;
				case 10516:
					processMapUpdateMsg(cMessage);
					break;
				case 10517:
					processSetRebornMapMsg(cMessage);
					break;
				case 10518:
				case 10525:
				case 10536:
				case 11504:
				case 11529:
				case 12021:
				case 14527:
				case 14536:
				case 14537:
				case 14538:
				case 14539:
				case 14541:
				case 14549:
				case 14550:
				case 15041:
				case 15044:
				case 15045:
				case 15046:
				case 15055:
				case 15063:
				case 15064:
				case 15066:
				case 15071:
				case 15072:
				case 15073:
				case 15074:
				case 15075:
				case 15076:
					processNoHandlerMesssgae(cMessage);
					break;
				case 10520:
					processGetSpriteMessage(cMessage);
					break;
				case 10527:
					// Several push types are handed straight to feature classes, which parse the
					// message themselves.
					GameWorld.doAutoMove(cMessage);
					break;
				case 11003:
					processAttributeAddMsg(cMessage);
					break;
				case 11004:
					processAttributeUpdateMsg(cMessage);
					break;
				case 11005:
					processModeChangeMessage(cMessage);
					break;
				case 11006:
					processSettingChangeMessage(cMessage);
					break;
				case 11007:
					processMailListMsg(cMessage);
					break;
				case 11008:
					processMailDetailMsg(cMessage);
					break;
				case 11009:
					processMailSendMsg(cMessage);
					break;
				case 11010:
					processMailSendGMMsg(cMessage);
					break;
				case 11011:
					processMailAttachMsg(cMessage);
					break;
				case 11012:
					processMailBackMsg(cMessage);
					break;
				case 11013:
					processMailDeleteMsg(cMessage);
					break;
				case 11014:
					processMailNotifyMsg(cMessage);
					break;
				case 11015:
				case 11016:
				case 11017:
				case 11018:
				case 11019:
				case 11021:
				case 11022:
					processPhotoHandler(cMessage);
					break;
				case 11020:
					processGetAlbumsListMsg(cMessage);
					break;
				case 11023:
					processAchieveGetInfo(cMessage);
					break;
				case 11024:
					processAchieveList(cMessage);
					break;
				case 11025:
					processAchieveGainReward(cMessage);
					break;
				case 11026:
					processAchieveTitleList(cMessage);
					break;
				case 11027:
					processAchieveUseTitle(cMessage);
					break;
				case 11037:
					processTextAttributeUpdateMsg(cMessage);
					break;
				case 11047:
				case 13541:
				case 13542:
				case 13543:
				case 16004:
				case 16005:
					// These replies are tagged without any read, like processNoHandlerMesssgae, so
					// the caller parses them from the start.
					setMsgTag(cMessage.getType(), cMessage);
					break;
				case 11058:
					processVipChangeMessage(cMessage);
					break;
				case 11075:
					processLoginRewardMsg(cMessage);
					break;
				case 11108:
					OnLineReWard.doPushOnLineReWardInfo(cMessage);
					break;
				case 11110:
				case 11112:
					ChatUp.doChatUpRefresh(cMessage);
					break;
				case 11114:
					GuideManager.doGuidePush(cMessage);
					break;
				case 11115:
					LoginLotteryDraw.doPushIsOpen(cMessage);
					break;
				case 11116:
					GameWorld.doGetIsOpen(cMessage);
					break;
				case 11142:
					PlayerTurnMonster.doChangeTurnMonsterPush(cMessage);
					break;
				case 11163:
					processRelationTutorList(cMessage);
					break;
				case 11501:
					processGetSuitInfoMsg(cMessage);
					break;
				case 11522:
					processPlayerEnchantShopStartMsg(cMessage);
					break;
				case 11523:
					processPlayerEnchantShopEndMsg(cMessage);
					break;
				case 11525:
					processPlayerEnchantShopItemListMsg(cMessage);
					break;
				case 11526:
					processPlayerEnchantShopRecordMsg(cMessage);
					break;
				case 12001:
					processPlayerBagMsg(cMessage);
					break;
				case 12003:
					processBagRefreshMsg(cMessage);
					break;
				case 12004:
					processItemShopListMsg(cMessage);
					break;
				case 12006:
					processItemShopSell(cMessage);
					break;
				case 12007:
					processPlayerShopStartMsg(cMessage);
					break;
				case 12008:
					processPlayerShopEndMsg(cMessage);
					break;
				case 12010:
					processPlayerShopItemListMsg(cMessage);
					break;
				case 12011:
					processPlayerShopBuyMsg(cMessage);
					break;
				case 12012:
					processPlayerShopRecordMsg(cMessage);
					break;
				case 12013:
					processPlayerShopNotifyMsg(cMessage);
					break;
				case 12014:
					processPlayerShopHasNotifyMsg(cMessage);
					break;
				case 12015:
					processIdentifyAsk(cMessage);
					break;
				case 12016:
					processItemInfoMsg(cMessage);
					break;
				case 12023:
					processBagRepaitByTeam(cMessage);
					break;
				case 12027:
					GameWorld.doAutoEquipUpdatedata(cMessage);
					break;
				case 12031:
					processTaskGetPetMessage(cMessage);
					break;
				case 12043:
					processPlayerTrunMonsterNotifyMsg(cMessage);
					break;
				case 12049:
					processCombatPointMsg(cMessage);
					break;
				case 12502:
					processLocalBattleReward(cMessage);
					break;
				case 12503:
				case 12508:
					processEnterRemoteBattle(cMessage);
					break;
				case 12504:
					processRemoteBattleNotify(cMessage);
					break;
				case 12506:
					processBattleUpdate(cMessage);
					break;
				case 12507:
				case 13501:
				case 15010:
					processReqAskMsg(cMessage);
					break;
				case 12509:
					processBattleSeeExit(cMessage);
					break;
				case 12512:
					SkyArena.doEnterSkyArena(cMessage,false);
					break;
				case 12515:
					SkyArena.doclearSkyArena(false);
					break;
				case 12516:
				    SkyArena.doSkyArenaRefresh(cMessage);
					break;
				case 12531:
					NewArena.doPushRefresh(cMessage);
					break;
				case 13002:
					processMonsterBookDetailMsg(cMessage);
					break;
				case 13502:
					processJoinTeamMsg(cMessage);
					break;
				case 13503:
					processLeaveTeamMsg(cMessage);
					break;
				case 13504:
					processChangeLeaderMsg(cMessage);
					break;
				case 13505:
					processDismissTeamMsg(cMessage);
					break;
				case 13506:
					processTeamSetMsg(cMessage);
					break;
				case 13507:
					processSelfLeaveTeamMsg(cMessage);
					break;
				case 13508:
					processDataTeamMsg(cMessage);
					break;
				case 13509:
					processChatSubmit(cMessage);
					break;
				case 13510:
				case 13511:
				case 13512:
				case 13513:
				case 13514:
				case 13515:
				case 13550:
					processChatMessageReceive(cMessage);
					break;
				case 13516:
					processGoodsSellFind(cMessage);
					break;
				case 13517:
					processGoodsSellBuy(cMessage);
					break;
				case 13518:
					processGoodsSellSubmit(cMessage);
					break;
				case 13519:
					processGoodsSellRetrieve(cMessage);
					break;
				case 13520:
					processGoodsSellList(cMessage);
					break;
				case 13521:
					processGoodsPurchaseSubmit(cMessage);
					break;
				case 13522:
					processGoodsPurchaseCancel(cMessage);
					break;
				case 13523:
					processGoodsPurchaseGet(cMessage);
					break;
				case 13524:
					processGoodsPurchaseMyList(cMessage);
					break;
				case 13525:
					processGoodsPurchaseList(cMessage);
					break;
				case 13526:
					processGoodsProvideMsg(cMessage);
					break;
				case 13527:
					processGoodsAutoProvide(cMessage);
					break;
				case 13528:
					processGoodsPurchaseTypeList(cMessage);
					break;
				case 13529:
					processRelationList(cMessage);
					break;
				case 13530:
					processRelationAdd(cMessage);
					break;
				case 13531:
					processRelationDel(cMessage);
					break;
				case 13532:
					processPlayerSee(cMessage);
					break;
				case 13554:
					processServerChatMessageReceive(cMessage);
					break;
				case 13555:
					processMarryWishList(cMessage);
					break;
				case 13556:
					processWishList(cMessage);
					break;
				case 13557:
					processMarryList(cMessage);
					break;
				case 13558:
					processRedPacket(cMessage);
					break;
				case 14003:
				case 14006:
					processDropSkill(cMessage);
					break;
				case 14004:
				case 14005:
					processAutoSkill(cMessage);
					break;
				case 14011:
					Skill.updatePlayerSkill(cMessage);
					break;
				case 14014:
					Skill.doUpdateFormation(cMessage);
					break;
				case 14501:
					processGetMissionDataMsg(cMessage);
					break;
				case 14502:
					processTastAcceptMsg(cMessage);
					break;
				case 14503:
					processTaskDeliverMsg(cMessage);
					break;
				case 14504:
					processTaskAbandonMsg(cMessage);
					break;
				case 14505:
					processMissionNPCStatus(cMessage);
					break;
				case 14506:
					processMissionTeamMemberAccept(cMessage);
					break;
				case 14507:
					processMissionTeamDeliver(cMessage);
					break;
				case 14508:
					processEscortStartMsg(cMessage);
					break;
				case 14509:
					processEscortPostQuit(cMessage);
					break;
				case 14510:
					processEscortMoveMsg(cMessage);
					break;
				case 14511:
					processEscortRefreshMsg(cMessage);
					break;
				case 14512:
					processTaskOffLineListMsg(cMessage);
					break;
				case 14513:
					processTaskOffLineActivateMsg(cMessage);
					break;
				case 14514:
					processEscortEventMsg(cMessage);
					break;
				case 14515:
					processEscortRobList(cMessage);
					break;
				case 14516:
					processEscortRob(cMessage);
					break;
				case 14517:
					processEscortListPlayer(cMessage);
					break;
				case 14518:
					TeamBoss.processTeamBoss(cMessage);
					break;
				case 14519:
					TeamBoss.doRefresh(cMessage);
					break;
				case 14523:
					TeamBoss.doOverNotice(cMessage);
					break;
				case 14526:
					Arena.doArenaRefresh(cMessage);
					break;
				case 14529:
					Arena.doOverNotice(cMessage);
					break;
				case 14535:
					processNewEscortRobList(cMessage);
					break;
				case 14540:
					Arena.doprocessEnteryArena(cMessage);
					break;
				case 14542:
					CountryBoss.doRefresh(cMessage);
					break;
				case 14545:
					CountryBoss.doCountryBossEnd(cMessage);
					break;
				case 14547:
					CountryBoss.processCountryBoss(false,cMessage);
					break;
				case 14548:
					CountryBoss.doCountryBossGetScore(cMessage);
					break;
				case 14555:
					Vitality.doGetPush(cMessage);
					break;
				case 15001:
				case 15002:
				case 15003:
				case 15005:
				case 15006:
				case 15007:
				case 15008:
				case 15011:
				case 15013:
				case 15014:
				case 15015:
				case 15020:
				case 15021:
				case 15022:
				case 15034:
				case 15077:
					processCountryHandler(cMessage);
					break;
				case 15004:
					processCountryListHandler(cMessage);
					break;
				case 15027:
					processCountryStorageGet(cMessage);
					break;
				case 15035:
					processCountryNotify(cMessage);
					break;
				case 15039:
					processCountryWarEnter(cMessage);
					break;
				case 15040:
					CountryWar.doRefresh(cMessage);
					break;
				case 15043:
					CountryWar.doRoundNotice(cMessage);
					break;
				case 15501:
					processPetChangeNotifyMsg(cMessage);
					break;
				case 15502:
					processPetSeeMsg(cMessage);
					break;
				case 15503:
					processMercenaryListMsg(cMessage);
					break;
				case 15504:
					processMercenaryInfoMsg(cMessage);
					break;
				case 15506:
					processMercenaryMyListMsg(cMessage);
					break;
				case 15507:
					processMercenaryMyInfoMsg(cMessage);
					break;
				case 15508:
					processMercenarySetStatusMsg(cMessage);
					break;
				case 15509:
					processMercenaryNotifyMsg(cMessage);
					break;
				case 15510:
					processMercenaryDelMsg(cMessage);
					break;
				case 15511:
					processPetChangeName(cMessage);
					break;
				case 15512:
					processPetInfoMsg(cMessage);
					break;
				case 15513:
					Mercenary.doClearMyActivityMercenary(cMessage);
					break;
				case 16019:
					GameWorld.updatePlayerMoney(cMessage);
					break;
				}
			} catch (Exception e) {
				// Any exception thrown while a handler parses a message is caught here and shown
				// as a generic alert asking the user to check the client version. The remaining
				// messages in the current handleMessages batch are still dispatched.
				UIHandler.alertMessage("Xin kiểm tra xem phiên bản sử dụng đã là mới nhất chưa hoặc liên hệ CS!\nHotline：1900 0000\nEmail: support@help.example");
			}
		}
	}


/** Player事件记录 */
    private static final void processPlayerEventMsg(Message msg) {
        // Fields arrive in a fixed order: event id, type, model id, name, two arguments and a
        // lifetime in milliseconds, which is turned into an absolute expiry time.
        int id = msg.getInt();
        byte type = msg.getByte();
        int mode_id = msg.getInt();
        String name = msg.getString();
        String arg1 = msg.getString();
        String arg2 = msg.getString();
        long expired = System.currentTimeMillis() + msg.getInt();
        String title = "Tiêu đề";
        // Only types 1 to 3 use this lookup. They drop the event when the other model is not in
        // the local world, meaning it is out of view.
        Model model = GameWorld.getModel(mode_id);;
        switch (type) {
            case 1:
                // 需要检查是否在视野范围内
                title = GameText.getText(18);
                if (model == null) {
                    return;
                }
                break;
            case 2:
                // 需要检查是否在视野范围内
                title = GameText.getText(16);
                if (model == null) {
                    return;
                }
                break;
            case 3:
                // 需要检查是否在视野范围内
                title = GameText.getText(22);
                if (model == null) {
                    return;
                }
                break;
            case 4:
                title = GameText.getText(134);
                 break;
            case 5:
                title = "Nhiệm vụ áp tiêu";
                break;
            case 6:
                title = GameText.getText(207);
                break;
                             case 7:
                title = "Yêu cầu vào nước"; break;
                case 8:
                title = "Kết hôn"; break;
        }
        // Type 5 events get a dialog but are not stored in the player event list.
        if(type!= 5)
        GameWorld.addPlayerEvent(ObjectData.fromPlayerEventBytes(id, mode_id, type,
                expired, title, name, arg1, arg2));
        
       // Type 7 events are only stored; no dialog is opened for them.
       if(type!= 7){
        // Closes any open UI of type 14 with argument 2 before the new confirmation dialog is
        // created.
        UIHandler.closeUIByType(14,
                2);
        // 创建双磁确定界面
        UIHandler alert = UIHandler.createTwiceSureUI(title, name, arg1, arg2,
                expired, new Integer(id));
        if (alert != null) {
            // Dialog subtype by event type: 5 gets subtype 3 with status flag 16 cleared, 8 gets
            // 4, 6 gets 5 and every other type gets 2. Types that Define.isNeedLockVerify reports
            // also get flag 512.
            if(type ==5){
                alert.setSubType((short)3);
                alert.setStatusFlag(false, 16);
            }else if(type ==8){
                 alert.setSubType((short)4);
            }else if(type ==6){
                 alert.setSubType((short)5);
            }else{
                alert.setSubType((short) 2);
                }
       if(Define.isNeedLockVerify(type)){
        alert.setStatusFlag(true, 512);  
       }
        }
       }

    }

    // -----------------------------------------------------------------------
    /** 显示消息 */
    private static final void processShowTextMsg(Message msg) {
        // Display mode 3 shows the text as an alert, 4 as a world notice, 5 as a system chat line
        // with the extra flag, and any other value as a plain system chat line.
        byte type = msg.getByte();// 消息类型
        String info = msg.getString();// 消息内容
        if (type == 3) {
            UIHandler.alertMessage(info);
        }else if(type ==4){
           WorldMessage.addNoticeMsg(info);        
        }else if(type==5){
            ChatMsg.addChatSystemMsg(info,true);
        }else {
            ChatMsg.addChatSystemMsg(info);
        }
    }

    /** 检查版本 */
    private static final void processCheckEditionMsg(Message msg) {
        byte success = msg.getByte();
        if (success == 1) {
            String text = msg.getString();
            String url = msg.getString();
            if (UIHandler.waitForTwiceSureUI(GameText.getText(15),
                    text, 3) == 10) {
                // 打开外部URL
                GameCanvas.quitGameAndGoUrl(url);
            }
        } else if (success == 2) {
            String error_str = msg.getString();
            UIHandler.alertMessage(error_str);
        } else {
            byte license_access = msg.getByte();
            if (license_access == 1) {
                boolean is_exit_game = msg.getBoolean();
                if (is_exit_game) {
                    String title = msg.getString();
                   String text = msg.getString();
                    String url = msg.getString();
                    if (UIHandler.waitForTwiceSureUI(title, text,
                        3) == 10) {
                        // 打开外部URL
                        GameCanvas.quitGameAndGoUrl(url);
                    }                    
                } else {
                    String error_str = msg.getString();
                    UIHandler.alertMessage(error_str);
                }
            }
           
            // Each notice is three strings (title, content, tag). An empty list leaves
            // GameWorld.loginNoticeList null rather than an empty Vector.
            byte notice_size = msg.getByte();
            Vector notice_list=new Vector();
            for (int i = 0; i < notice_size; i++) {
                String title=msg.getString();
                String content=msg.getString();
                String tag=msg.getString();
                notice_list.addElement(new String [] {title,content,tag});
            }
              // A non-empty host is stored and saved at once, so openLoginServer and
              // getSocketLoginUrl connect to it from then on, across restarts.
              String gameIP = msg.getString();
                    if (!Tool.isNullText(gameIP)) {
                        GameStore.newGameIP = gameIP;
                        GameStore.saveSystem();
                    }
            if(notice_list.size()>0)
            GameWorld.loginNoticeList=notice_list;
            else
            GameWorld.loginNoticeList=null;
            setMsgTag(5000, msg);
        }
    }

    // -----------------------------------------------------------------------
    /** 玩家登陆城区 */
    private static final void processUserLoginMsg(Message msg) {
        // A non-zero status shows the reason. On success the key and session id are kept for
        // getHttpSendURL and createFirstGameServerMsg, along with the photo host.
        if (msg.getByte() != 0) {
            UIHandler.alertMessage(GameText.getText(14), msg
                        .getString(), true);
        } else {
            GameWorld.ukey=msg.getLong();
            GameWorld.sessionID=msg.getInt();
              PHOTO_IP= msg.getString();
            // loginSetting is the last field, and a read failure is ignored, so a reply that ends
            // before it still completes the login and stores the tag.
            try{
           GameWorld.loginSetting= msg.getInt();
            }catch (Exception e) {
            }
            setMsgTag(5002, msg);
                }
    }
 /**  注册结果*/
    private static final void processUserRegisterMsg(Message msg) {
        byte type=msg.getByte();
        if(type!=0){
          UIHandler zones=  UIHandler.errorMessage(msg.getString());
          if(type==-13){//需要验证码
            GameWorld.doImgCheckLogin(msg.getBytes(),(byte) 2);
          }
          else{
           if(type==-16){
             GameWorld.tempRegisterInfo= msg.getString();
            }
          
            if(zones!=null){
             zones.setParent(UIHandler.getUIByType(213));
            }
          }
        }else{
        setMsgTag(5001, msg);
        }
    }

    /** 区分区列表数据 */
    private static final void processAreaLineListMsg(Message msg) {
        // 先解析区列表
        byte areaSize = msg.getByte();
        // The area list is rebuilt from scratch. Each area record is followed by its own count of
        // line records, which are attached to that area before the next area is read.
        ServerInfo.gameAreaList = new Vector();
        for (int i = 0; i < areaSize; i++) {
            ServerInfo areaInfo = ServerInfo.fromAreaBytes(msg);
            byte lineSize = msg.getByte();
            for (int j = 0; j < lineSize; j++) {
                ServerInfo lineInfo = ServerInfo.fromLineBytes(msg);
                areaInfo.addLine(lineInfo);
            }
            ServerInfo.gameAreaList.addElement(areaInfo);
        }

        // 界面状态改变
        setMsgTag(5007, msg);
    }

    /** 加入某一服 */
    private static final void processGameJoinMsg(Message msg) {
        // A non-zero status shows the reason; 0 stores the 5006 tag.
        byte success = msg.getByte();
        if (success != 0) {
            UIHandler.alertMessage(GameText.getText(14),
                    msg.getString(), true);
        } else {
            setMsgTag(5006, msg);
        }

    }

    /** 游戏服务器错误通知 */
    private static final void processGameServerErrorNotify(Message msg) {
        // The leading byte is read only to move past it. The message is shown as an alert with
        // flag 0x05.
        msg.getByte();
        String info = msg.getString();
        UIHandler.alertMessage(GameText.getText(14), info,
                (byte) 0x05, true);
    }

    // -----------------------------------------------------------------------
    /** 进入游戏服务器后的反应消息 */
    private static final void processFirstGameServerMsg(Message msg) {
        // 解析要素 成功或失败 失败原因
        if (msg.getByte() != 0) {
            UIHandler.alertMessage(GameText.getText(14),
                    msg.getString(), true);
        } else {
            setMsgTag(1, msg);
        }

    }

    // -----------------------------------------------------------------------
    /** 游戏服务器的人群 */
    private static final void processListPlayerMsg(Message msg) {
        // Rebuilds GameCanvas.allPlayerList from a count byte followed by that many character
        // records parsed by getMessagePlayer.
        byte count = msg.getByte();
        GameCanvas.allPlayerList = new Vector();
        for (int i = 0; i < count; i++) {
            ListPlayer lp = getMessagePlayer(msg);
            GameCanvas.allPlayerList.addElement(lp);
        }
        setMsgTag(10001, msg);
    }

    /** 游戏服务器的创建Player消息 */
    private static final void processAddPlayerMsg(Message msg) {        
        // On failure the alert is attached to UI 300 when it exists. On success the new character
        // goes into playerlist at the selected index gAction, but only when that index is inside
        // the array; otherwise an out-of-range error is shown and no tag is stored.
        if (msg.getByte() != 0) {
            UIHandler alert=UIHandler.alertMessage(GameText.getText(14),
                    msg.getString(), true);
               UIHandler parent=UIHandler.getUIByType(300);
               if(parent!=null)
            alert.setParent(parent);
        } else {
            if (GameCanvas.gAction <0 || GameCanvas.gAction >= GameCanvas.playerlist.length) {
                UIHandler.alertMessage(GameText.getText(14),
                        "Tạo thất bại, dữ liệu vượt ranh giới", true);
            } else {
            GameCanvas.playerlist[GameCanvas.gAction] = getMessagePlayer(msg);
                setMsgTag(10002, msg);
            }
        }
    }

    /** 处理进入地图游戏的消息 */
    private static final void processPlayerEnterMsg(Message msg) {
        // 进入游戏结果
        byte result = msg.getByte();
        // A failure stores the reason in GameCanvas.gString. Status -13 then switches to the
        // image-check stage with kind 1; any other failure switches to the error stage.
        if (result != 0) {
            GameCanvas.gString = msg.getString();
          
            if(result==-13){ 
              GameWorld.changeStage(GameCanvas.STAGE_IMG_CHECK);
            GameWorld.doImgCheckLogin(msg.getBytes(),(byte) 1);
            }else
            {GameWorld.changeStage(GameCanvas.STAGE_ERROR);}
            
        } else {
            //整体属性
            GameWorld.loginSetting=msg.getInt();
            // Five price pairs follow in a fixed order: skill removal, attribute reset, country
            // activation, pet rename and partner. The pet rename price is a short while the others
            // are ints, so the reads must stay in exactly this order.
            Skill.DELETE_SKILL_MONEY =new int [] {msg.getByte(),msg.getInt()};//删除技能
            PlayerInfoUIAction.DEL_ARRTIBUTE=new int [] {msg.getByte(),msg.getInt(),msg.getInt()};//洗点
            Country.ACTIVATE_MONEY =new int [] {msg.getByte(),msg.getInt()};
            MyPet.PET_CHANGE_NAME_MONEY =new int [] {msg.getByte(),msg.getShort()};//宠物改名
            GameWorld.PARTNER_ADD_MONEY =new int [] {msg.getByte(),msg.getInt()};
            // The rest of the reply is block-flag data, parsed against the existing own player
            // before the tag tells the waiting caller to enter the map.
            processDataBlockFlagMsg(msg);
            if(GameWorld.myPlayer!=null && GameWorld.myPlayer.get(106)>=10)//开启日常
            {
            // When attribute 106 of the own player is at least 10, a daily-task event with id -2
            // is added, expiring after 86,400,000 ms, which is 24 hours.
            GameWorld.addPlayerEvent(ObjectData.fromPlayerEventBytes(-2,0,
                    (byte) 102, System.currentTimeMillis() +86400000L, 
                "Thường ngày","Danh sách nhiệm vụ","",""));
            }
            GuideManager.doClearGuideManager();//清除引导信息
            // 通知切换到地图游戏状态
            setMsgTag(2, msg);
        }
    }

    /** 退出游戏的反应 */
    private static final void processPlayerLogoutMsg(Message msg) {
        // The first byte is the logout type passed to GameWorld.doLogOutMsg, and the second byte
        // is the status.
        byte type = msg.getByte();
        if (msg.getByte() != 0) {
            String info = msg.getString();
            UIHandler.alertMessage(GameText.getText(14), info, (byte) 0x05, true);
        } else {
            setMsgTag(3, msg);
            GameWorld.doLogOutMsg(type, false);
        }
    }
    //模式改变通告消息

    private static final void processModeChangeMessage(Message msg) {
        // Sets the mode of a model in view; ids of models not in the world are ignored.
        int pid = msg.getInt();
        byte mode = msg.getByte();
        Model m = GameWorld.getModel(pid);
        if (m != null) {
            m.setMode(mode);
        }
    }
    //设置更改通告消息

    private static final void processSettingChangeMessage(Message msg) {
        // One byte is consumed before tagging, so the waiting caller reads from the field after
        // it.
        msg.getByte();
        setMsgTag(msg.getType(), msg);
    }
    //Vip更改通告消息

    private static final void processVipChangeMessage(Message msg) {
        // The VIP byte is read only when the model is known. Nothing follows it, so skipping the
        // read for unknown ids loses no data.
        int pid = msg.getInt();
        Model m = GameWorld.getModel(pid);
        if (m != null) {
            m.setVipLevel(msg.getByte());
            m.refreshWorldSprite();
        }
    }
    //显示图标的改变通告消息

    private static final void processIconChangeMessage(Message msg) {
        int pid = msg.getInt();
        Model m = GameWorld.getModel(pid);
        if (m != null) {
            // The two-person state is captured before the icons change. If the new icons switch
            // that state, hidden member flags are cleared before the sprite is rebuilt.
            boolean isDuole=m.isTwoPeopleHouse();
            m.setIcon1(msg.getInt());
            m.setIcon2(msg.getInt());
            m.setIcon3(msg.getInt());
                 if(isDuole!=m.isTwoPeopleHouse()){
               m.clearMemberHideStatus();
              }
            m.refreshWorldSprite();
        }
    }

//---------------------------------------------------------------------------------------
    /** 任务获得宠物 */
    private static final void processTaskGetPetMessage(Message msg) {
         GameWorld.doTaskGetPet(msg.getShort());
      }

    /** 进入视野的进入地图的消息通告 */
    private static final void processSendEnterMap(Message msg) {
        // Parses a model entering view, adds it to the world and queues sprite loading on the
        // Worker, work 64 for its pet and work 32 for the model, the same work codes
        // handlePlayerListBase queues.
        Model m = processDataPlayerListBase(msg, new Model((byte) 3));
        GameWorld.addModel(m);
        if (m.getPet() != null) {
            Worker.addWork(64, m);
        }
        Worker.addWork(32, m);
    }

    /** 进入视野离开地图的消息通告 */
    private static final void processSendLeaveMap(Message msg) {
        // Removes a model leaving view; unknown ids are ignored.
        int pid = msg.getInt();
        Model h = GameWorld.getModel(pid);
        // 去队列中删除
        if (h != null) {
            GameWorld.removeModel(pid);
        }
    }

    /**
     * 移动数据
     * 
     * @param msg
     */
    private static final void processOtherMoveTo(Message msg) {
        // Applies a batch of positions (id, x, y, mode). At most 5 models per batch get animated
        // moves; later ones, members, models seen during battle and non-teammates more than 6
        // tiles away are placed directly. For example, 8 nearby non-members give 5 walking models
        // and 3 that jump into place.
        short alsize = msg.getShort();
        boolean b = GameCanvas.gStage == GameCanvas.STAGE_BATTLE;
        // 获取数据
        int mfcount = 0;
        int player_id = GameWorld.getPlayerID();
        for (int i = 0; i < alsize; i++) {
            // 数据载入
            int pid = msg.getInt();
            byte lv = msg.getByte();
            byte lh = msg.getByte();
            byte mode = msg.getByte();
            // 不能处理自身数据
            if (pid == player_id) {
                // The own player is skipped because its position comes from local movement and is
                // sent out by syncMoveTo.
                continue;
            }
            // 对象不存在
            Model h = GameWorld.getModel(pid);
            if (h == null) {
                continue;
            }
            // 模式数据
            h.setMode(mode);
            // 如果是队员状态,显示不处理
            if (h.isMember()) {
                // Members take only the mode from this batch; their positions are not touched
                // here.
                continue;
            } else {
                if (mfcount >= 5) {
                    h.setPosition(lv, lh);
                    continue;
                }
            }
            if (b) {
                h.setPosition(lv, lh);
                continue;
            }
            // 不是同一队伍的玩家 同时移动到很远的距离 跳跃的走
            if (!Model.isSameTeam(GameWorld.myPlayer, h)) {
                if (Math.abs(h.getGx() - lv) > 6
                        || Math.abs(h.getGy() - lh) > 6) {
                    h.setPosition(lv, lh);
                    continue;
                }
            }

            // 可以移动
            mfcount++;
            h.addControl(Control.createMoveTo(pid, lv, lh));
        }
    }

    /** -----------------------------------------------------------------------
     * 属性改变消息 */
    private static final void processTextAttributeUpdateMsg(Message msg) {
        // Applies (key, text) pairs to the own player. The pairs are still read when there is no
        // player, so the cursor stays in step.
        byte count = msg.getByte();
        Player p = GameWorld.myPlayer;
        for (int i = 0; i < count; i++) {
            short cmd = msg.getShort();
            String result = msg.getString();
            if (p != null) {
                p.addValue(cmd, result);
            }
        }
    }

    private static final void processAttributeUpdateMsg(Message msg) {
        // Applies (key, int) pairs to the own player. One more pair follows the counted list and
        // is applied the same way, and the player info UI is refreshed at the end.
        byte count = msg.getByte();
        Player p = GameWorld.myPlayer;
        for (int i = 0; i < count; i++) {
            short cmd = msg.getShort();
            int result = msg.getInt();
            if (p != null) {
                p.addValue(cmd, result);
            }
        }
        if (p != null) {
            p.addValue(msg.getShort(), msg.getInt());
        }
        UIHandler.updateWorldPlayerInfoUI();
    }

    // -----------------------------------------------------------------------
    /** 战斗力及忽视属性消息 */
    private static final void processCombatPointMsg(Message msg) {
        // Overwrites the combat point and the six ignore values in wire order. This handler reads
        // straight into GameWorld.myPlayer without a null check.
        Player p = GameWorld.myPlayer;
        p.combatPoint = msg.getInt();
        p.ignore_back = msg.getInt();
        p.ignore_magic_back = msg.getInt();
        p.ignore_block = msg.getInt();
        p.ignore_insight = msg.getInt();
        p.ignore_wil = msg.getInt();
        p.ignore_touch = msg.getInt();
        UIHandler.updateWorldPlayerInfoUI();
    }

    /**
     * 属性点加点消息
     * 
     * @param msg
     */
    private static final void processAttributeAddMsg(Message msg) {
        // On success the stats, the three currencies and the combat point are overwritten in wire
        // order. The 11003 tag is stored only when the own player exists.
        if (msg.getByte() != 0) {
            UIHandler.alertMessage(GameText.getText(14),
                    msg.getString(), true);
        } else {
            Player p = GameWorld.myPlayer;
            if (p != null) {
                p.cp = msg.getShort();
                p.hp = msg.getInt();
                p.mp = msg.getInt();
                p.str = msg.getShort();
                p.con = msg.getShort();
                p.agi = msg.getShort();
                p.ilt = msg.getShort();
                p.wis = msg.getShort();
                p.money1 = msg.getInt();
                p.money2 = msg.getInt();
                p.money3 = msg.getInt();
                p.combatPoint = msg.getInt();
                UIHandler.updateWorldPlayerInfoUI();
                setMsgTag(11003, msg);
            }
        }
    }

    // -----------------------------------------------------------------------
    /** 包裹数据消息 */
    private static final void processPlayerBagMsg(Message msg) {
        // A negative status hands the message to GameWorld.doErrorJumpShop. Otherwise the cursor
        // is reset, so the waiting caller reads from the status byte on.
        byte type = msg.getByte();
        if (type < 0) {
            GameWorld.doErrorJumpShop(msg, type);
            return;
        }
        msg.reset();
        setMsgTag(msg.getType(), msg);

    }

    // -----------------------------------------------------------------------
    /** 增加包裹道具成功 */
    public static void processAddItemMsg(Message msg) {
    processAddItemMsg(msg,-1);
    }

    /**
     * Reads a count of entries, each with a kind and a count. Kind 1 adds a new item parsed after
     * a slot byte, and kind 2 adds the count to the item already in the given slot. It builds one
     * summary line per entry with a positive count, stores the text in the message with addMsgInfo
     * and returns it. Without a player or bag it reads nothing and returns "".
     */
    public static String processAddItemMsg(Message msg,int mode) {
        Player p = GameWorld.myPlayer;
        if (p != null) {
            PlayerBag pb = p.bag;
            if (pb != null) {
                byte count = msg.getByte();//获得个数
                StringBuffer sb=new StringBuffer();
                Item it=null;
                for (int i = 0; i < count; i++) {
                    byte isNew = msg.getByte();//是否是新建的
                    byte num = msg.getByte();//获得个数
                    if (isNew == 1) {
                        // Read as an unsigned byte to move the cursor past the slot;
                        // Item.fromBytes then reads the full item record.
                        int bagPos =msg.getByte() & 0xff;
                       it = Item.fromBytes(msg);
                        p.bag.addItem(it, (short) num);
                    } else if (isNew == 2) {
                        int item_id =msg.getInt();
                        it=pb.getItem(msg.getByte()&0xff);
                        if (it !=null) {
                            it.quantity += num;
                        }
                    }  
                    if(num>0&&it!=null&&sb!=null){                      
                     // Long item names are requested when either screen side exceeds 320 pixels.
                     sb.append(it.getNameInfo(GameCanvas.SCREEN_WIDTH>320||GameCanvas.SCREEN_HEIGHT>320)+GameText.getText(64)+ (int)num);                    
                    // Mode 0 adds the mission progress for the item. Mode 2 adds the new-pet line
                    // for pet items. Other modes add nothing extra.
                    if(mode==0)
                p.getMissionHaveItemDesc(it.id, sb);
                    if(mode == 2 && it.isPetType()) sb.append("\nChúc mừng mi nhận được trân thú mới"); 
                    sb.append("\n");
                    }                                
                }       
                msg.addMsgInfo(sb.toString());
                return sb.toString();
            }
        }
        return "";
    }
    /**
     * 宠物奖励
     * 
     * @param msg
     */
    public static final void parsePetReward(Message msg,Player pet,StringBuffer sb){
        // Layout: exp, then a level byte. Only when the level is positive do HP, the title level,
        // five coefficients (only when the title level is positive), two exp limits, quality and
        // skills follow. Everything is read even when pet is null, so the cursor stays in step,
        // and only applied to a non-null pet.
        int exp=msg.getInt();//经验
        if(sb!=null&&exp>0)
        sb.append(""+PowerString.makeColorString("Exp trân thú+", 0xffff00)+exp+"\n");
    if(pet!=null)    
        pet.addValue(0,exp);
        byte ep_level=msg.getByte();//等级
        if(ep_level>0){
             short hp=msg.getShort();//体力
        byte fenghao_level=msg.getByte();//改变封号 
        
              if(sb!=null&&fenghao_level>0)
              sb.append(""+PowerString.makeColorString("Cấp trưởng thành trân thú+", 0xffff00)+fenghao_level+"\n");
        short attr_fix=0;//属性系数 
         short atk_fix=0;//物攻系数 
          short def_fix=0;//物防系 
           short m_atk_fix=0;//魔攻系数 
            short m_def_fix=0;//魔防系数
        if(fenghao_level>0){
            attr_fix=msg.getShort();//属性系数 
        atk_fix=msg.getShort();//物攻系数 
        def_fix=msg.getShort();//物防系 
        m_atk_fix=msg.getShort();//魔攻系数 
        m_def_fix=msg.getShort();//魔防系数
        }
        int need_exp=msg.getInt();
        int max_exp=msg.getInt();
        byte quality=msg.getByte();//资质 
        byte skillSize=msg.getByte(); 
        Vector skills=new Vector();
        for (int i =0; i <skillSize; i++) {
            skills.addElement(Skill.fromBytes(msg));
        }
     if(pet!=null){
          // Stat keys 106, 5, 83, 6 to 10, 5001 and 5002 receive the values in read order. quality
          // goes into cp, and the pet is healed after learning the new skills.
          pet.addValue(106,ep_level);
            pet.addValue(5,hp);
            pet.addValue(83,fenghao_level);
            pet.addValue(6,attr_fix);
            pet.addValue(7,atk_fix);
            pet.addValue(8,def_fix);
            pet.addValue(9,m_atk_fix);
            pet.addValue(10,m_def_fix);
            pet.addValue(5001,need_exp);
            pet.addValue(5002,max_exp);
            pet.cp=quality;
           
            for (int i =0; i <skills.size(); i++) {
               Skill s=(Skill) skills.elementAt(i);
               if(s!=null)
        pet.learnSkill(s);
            }
              pet.resumeHPMP();
     }
        }
       
    }
    /**
     * 正常地图结束后的奖励
     * 
     * @param msg
     */
    private static final void parseBattleNormalReward(Message msg) {
        // Reads the reward layout in order: money, level block, bag-full flag, optional pet
        // reward, kill counts, optional escort block and items. It then appends bag and HP
        // warnings and stores the whole text in GameCanvas.battleRewardMessage for display.
        Player me = GameWorld.myPlayer;
        if (me == null) {
            return;
        }
        boolean bagfull = false;
        StringBuffer sb = new StringBuffer();// 奖励信息
        
        int money = msg.getInt();
        if (money > 0) {
            me.addValue(13, money);
            sb.append(""+PowerString.makeColorString("Đồng ", 0xffff00)+money+"    ");
        }
      processUpLevelMsg(msg,me,sb);//升级
        bagfull = msg.getBoolean();
      
        // 宠物奖励
          if(msg.getBoolean()){//是否有宠物
              Player pet=(Player) GameWorld.myPlayer.getPet();
              parsePetReward(msg,pet,sb);
          }
        byte kill_size = msg.getByte();// 怪物
        // Kill entries pair a mission id (short) with a count (byte). Their sum is added to
        // attribute 18 after the missions are updated.
        if (kill_size > 0) {
            int[] mission_ids = new int[kill_size];
            int[] kill_counts = new int[kill_size];
            byte total_add_count = 0;
            for (int i = 0; i < kill_size; i++) {
                mission_ids[i] = msg.getShort();
                kill_counts[i] = msg.getByte();
                total_add_count += kill_counts[i];
            }
            StringBuffer killSb = new StringBuffer();
            me.updateAllKillMission(mission_ids, kill_counts, killSb);
            if (killSb.toString().trim().length() > 0) {
                sb.append(killSb.toString());
            }
            if (total_add_count > 0) {
                me.addValue(18, total_add_count);
            }
        }
        // The escort block starts with a kind byte: 1 refreshes a NewEscort position and 0 a
        // classic Escort. Escort event rewards always follow.
        if (msg.getBoolean()) {// 护送处理
            Escort myEscort = GameCanvas.getEscort();
            byte ec_msg_type = msg.getByte();
            if (ec_msg_type == 1) {
                NewEscort.processEscrotRefreshPosMsg(msg,
                        (NewEscort) myEscort);
            } else if (ec_msg_type == 0) {
                Escort.processEscrotRefreshPosMsg(msg, myEscort);
            }
            processEscortEventReword(msg);

        }
        // 物品最后
        processAddItemMsg(msg,0);
        sb.append(msg.getMsgInfo());
         processAfterBattlePoint(me,sb,bagfull);
        GameCanvas.battleRewardMessage = sb.toString();
    }
    /**
     * Appends "bag full" when the server flagged it, or "bag almost full" when fewer than 6 slots
     * are free. The HP warning is added when max HP (attribute 2) is not positive, or when get(29)
     * divided by it, in integer division, exceeds 4: max HP 100 with 500 gives 5 and warns, with
     * 499 it gives 4 and does not.
     */
    public static void processAfterBattlePoint(Player me,StringBuffer a,boolean bagfull) {
          if (me != null&&a!=null) {
            // 战场结束后的表示
            if (bagfull) {
               a.append(""+PowerString.makeColorString("Túi đầy", 0xff0000)+"\n");
            } else if (me.bag.countFreePos() < 6) {                
                a.append(""+PowerString.makeColorString("Túi sắp đầy", 0xff0000)+"\n");
            }
           int  maxhp =me.get(2);
            if (maxhp<=0||me.get(29)/maxhp > 4) {             
                a.append(""+PowerString.makeColorString("HP thấp hơn 25%", 0xff0000)+"\n");
            }            
        } 
      
    }
    /** 护送事件奖励处理 */
    public static final void processEscortEventReword(Message msg) {
        // A negative event type ends the read there. Otherwise it reads: description, lost item
        // (slot, id, amount), buff, HP, MP, three currencies and optional items, and hands the
        // collected text to the active escort as its battle message.
        Player me = GameWorld.myPlayer;
        if (me == null) {
            return;
        }
        PlayerBag bag = me.bag;
        if (bag == null) {
            return;
        }
        byte ec_msg_type = msg.getByte();// 消息类型
        // 对话事件或者战斗消息
        if (ec_msg_type >= 0) {
            StringBuffer sb = new StringBuffer();
            String eldes = msg.getString();
            if (!Tool.isNullText(eldes)) {
                sb.append(eldes + "\n");
            }
            short lost_bag_pos = msg.getShort();// 哪个背包位置
            if (lost_bag_pos >= 0) {
                msg.getInt();// id
                byte ele_amount = msg.getByte();// 消耗数量
                bag.removeBagItemByPos(lost_bag_pos, ele_amount);
            }
            short buffid = msg.getShort();
            if (buffid > 0) {
                short levels = msg.getShort();
                // Buffs that Define.processWorldPower applies are described directly. Any other
                // buff is added as a fight power and described as a received buff.
                if (Define.processWorldPower(me, buffid, levels)) {
                    sb.append(Define.getPowerDesc(buffid, levels)+"\n");
                } else {
                    me.addFightPower(buffid, levels);
                    sb.append(Utilities.manageString("Nhận được BUFF %U\n",
                            Define.getPowerDesc(buffid, levels)));
                }
            }
            me.checkHPMP();// 检查
            int hp = msg.getInt();
            int mp = msg.getInt();
             me.hp = hp; me.mp = mp;
            me.setMoneyByType(11, msg.getInt());
            me.setMoneyByType(12, msg.getInt());
            me.setMoneyByType(13, msg.getInt());
            if (msg.getBoolean()) {
                // 道具增加
               processAddItemMsg(msg,0);
               sb.append(msg.getMsgInfo());
            } 
            if (!Tool.isNullText(sb.toString())
                    && GameCanvas.getEscort() != null) {
                GameCanvas.getEscort().setBattleMsg(sb.toString());
            }

        }
    }
   

    /**
     * Kind of world reload done on leaving battle. ALL follows a reward error; BASE is set when
     * the server asks for basic data.
     */
    //临时标记
    
    private static final void processLocalBattleReward(Message message)
    {
        // A negative status posts the error code to chat and asks for a full world reload.
        // Otherwise status 2 carries the normal reward and NPC marks, followed by flags: power
        // reset, expired mercenaries, base reload and country power reset. Durability and the
        // world UI are refreshed last.
        byte status = message.getByte();
        if (status < 0)
        {
            WorldMessage.addSystemChat(Utilities.manageString("%U, lỗi mã %U", new String[] {
                message.getString(), String.valueOf(status)
            }));
            worldReflashType = WORLD_REFLASH_ALL;
        }
        else
        {
            //分配奖励等
            if (status == 2)       
            {
                parseBattleNormalReward(message);
                processMissionNPCStatus(message);
            }
            
            // A false flag marks the cached power as unknown (-1); true leaves it.
            if (!message.getBoolean())
            {
                Player player = GameWorld.myPlayer;
                if (player != null)
                {
                    player.power = -1;
                }
            }
            
            /**更新雇佣兵数据*/
            processMyMercenaryCheck(message);
            
            if (message.getBoolean())
            {
            	worldReflashType = WORLD_REFLASH_BASE;//退出战斗界面时重新获取基本数据
            }
            
            
            /**服务器发来重新获取国家力量值的请求*/
            if (!message.getBoolean())
            {
                Player player = GameWorld.myPlayer;
                if (player != null)
                {
                    player.countrypowerValue = 0;
                }
            }
            
            GameWorld.handleMyPlayerDurability(false, false);
            UIHandler.updateWorldIconPoint();
            UIHandler.updateWorldPlayerInfoUI();
        }
    }
    
    private static final void processEnterRemoteBattle(Message message)
    {
        // A negative status shows the reason, and in the arena stage asks again for nearby units.
        // Any other status means the rest of the message has the same layout as a remote battle
        // notice.
        byte status = message.getByte();
        if (status < 0)
        {
            String tip = message.getString();
            UIHandler.alertMessage(GameText.getText(14), tip, true);
            //重新请求附近单位
            if (GameCanvas.gStage == GameCanvas.STAGE_ARENA)
            {
                Arena.doUpdateArenaNearActorList();
            }
        }
        else
        {
            processRemoteBattleNotify(message);
        }
    }
    
    /**
     * Parses one combatant. The header is followed by one icon for types 1, 2 and 4 or three icons
     * otherwise, a duty id and leader flag for type 5 only, then born status, guard cooldown,
     * optional formation skill and pet icon. All fields are read before any lookup, so a null
     * return still leaves the cursor at the next combatant.
     */
    public static final Player parseBattleModel(Message message)
    {
        Player player = null;
        
        int playerID = message.getInt();
        byte infoType = message.getByte();
        String playerName = message.getString();
        byte position = message.getByte();
        int hp = message.getInt();
        int maxHp = message.getInt();
        int mp = message.getInt();
        int maxMp = message.getInt();
        int status = message.getInt();

        int icon1 = 0;
        int icon2 = 0;
        int icon3 = 0;
        switch (infoType)
        {
            case 1 : // 怪物
            case 2 :    // 召唤兽
            case 4 : // 宠物AI
            {
                icon1 = message.getInt();
                break;
            }
            default : // 玩家
            {
                icon1 = message.getInt();
                icon2 = message.getInt();
                icon3 = message.getInt();
                break;
            }
        }
        
        short dutyID  = -1;
        boolean isLeader = false;
        if (infoType == 5)
        {
            dutyID = message.getShort();
            isLeader = message.getBoolean();
        }
        
        //出生动作
        int deadStatus = message.getInt();
        
        //防守冷却时间
        int keepoutAtkTime = message.getInt();
        
        //阵型
        boolean haveFormation = message.getBoolean();
        Skill formationSkill = null;
        if (haveFormation)
        {
            formationSkill = Skill.fromByteFormationSkill(message);
        }
        
        short petIcon = message.getShort();//宠物头像
        
        Player player_self = GameWorld.myPlayer;
        // Entries for the own id map to local objects: type 4 updates the own pet in place, type 5
        // returns a clone of the own mercenary (or of its pet when not the leader), and any other
        // type updates the own player. All other entries become new Monster objects.
        if (player_self != null && player_self.getId() == playerID)
        {
            if (infoType == 4)
            {
                player = (Player)player_self.getPet();
                if (player == null)
                {
                    return null;
                }
                else
                {
                    player.position = position;
                    player.bStatus = status;
                    
                    player.hp = hp;
                    player.mp = mp;
                    
                    return player;
                }
            }
            else if (infoType == 5)
            {
                Mercenary mercenary = (Mercenary)player_self.getMercenaryById(dutyID);
                if (mercenary == null)
                {
                    return null;
                }
                else
                {
                    if (!isLeader)
                    {
                        mercenary = (Mercenary)mercenary.getPet();
                        if (mercenary == null)
                        {
                            return null;
                        }
                    }
                    
                    // The clone keeps a link to the world mercenary in worldMer, so battle changes
                    // to position, status, HP and MP land on the copy, not on the mercenary in the
                    // world.
                    Mercenary copyMer = (Mercenary)mercenary.getClone();
                    copyMer.worldMer = mercenary;
                    
                    copyMer.position = position;
                    copyMer.bStatus = status;
                    copyMer.hp = hp;
                    copyMer.mp = mp;
                    
                    return copyMer;
                }
            }
            else
            {
                player_self.position = position;
                player_self.bStatus = status;
                
                player_self.hp = hp;
                player_self.mp = mp;
                
                return player_self;
            }
        }
        else
        {
            Monster monster = new Monster();
            monster.setType(infoType);
            monster.setId(playerID);
            monster.setName(playerName);
            monster.position = position;
            
            monster.hp = hp;
            monster.hpMax = maxHp;
            monster.mp = mp;
            monster.mpMax = maxMp;
            
            monster.bStatus = status;
            monster.setIcon1(icon1);
            monster.setIcon2(icon2);
            monster.setIcon3(icon3);
            monster.bornStatus = deadStatus;
            monster.keepout_atk_time = keepoutAtkTime;
            
            monster.formationSkill = formationSkill;
            monster.setIconpet1(petIcon);
            
            return monster;
        }
    }
    
    public static final void processRemoteBattleNotify(Message message)
    {
        // Reads the battle header, then up to modelCount combatants, each stored at its own
        // position. It creates a remote battle with the round deadline set to now plus roundTime
        // ms and switches to the battle start stage.
        int playerId = message.getInt();
        
        byte infoType = message.getByte();
        byte resultType = message.getByte();
        byte round = message.getByte();
        int roundTime = message.getInt();
        int waitStatus = message.getInt();
        int linkTeamId = message.getInt();//接力战兄弟连ID
        
        // Slots are indexed by the combatant's position byte, so positions must lie between 0 and
        // 33. Combatants that parse to null leave their slot empty.
        Player[] model_list = new Player[34];
        byte modelCount = message.getByte();
        for (int i = 0; i < modelCount; i++)
        {
            Player player = parseBattleModel(message);
            if (player != null)
            {
                model_list[player.position] = player;
            }
        }
        
        Battle battle = Battle.createRemoteBattle(0L, model_list, null);
        battle.setType(infoType);
        battle.setBattleResult(resultType);
        battle.round = round;
        battle.roundEndTime = System.currentTimeMillis() + roundTime;
        battle.waitStatus = waitStatus;
        battle.nextBattleGroupID = linkTeamId;
        battle.setRemoteWaiting(false);
        
        GameCanvas.battle = battle;   
        GameWorld.changeStage(GameCanvas.STAGE_BATTLE_START);
    }
    
    private static final void processBattleUpdate(Message message)
    {
        // Without an active battle and animation engine the update is dropped before reading more
        // than the first byte.
        byte preStatus = message.getByte();
        //当前在战斗中
        Battle battle = GameCanvas.battle;
        if (battle == null)
        {
            return;
        }
        BattleAniEngine battleAni = GameCanvas.battleAni;
        if (battleAni == null)
        {
            return;
        }

        battleAni.setTag(64, false);

        // A negative status shows the error. Status 0 with a next byte other than 4 updates only
        // waitStatus. Any other case is a full round update. Because && short-circuits, the extra
        // byte is read only when the status is 0, so a positive status goes straight on to
        // resultType.
        if (preStatus < 0)
        {
            String tip = message.getString();
            UIHandler.alertMessage(GameText.getText(14), tip, true);
        }
        else if (preStatus == 0 && message.getByte() != 4)
        {
            int waitStatus = message.getInt();
            battle.waitStatus = waitStatus;
        }
        else
        {
            byte resultType = message.getByte();
            byte round = message.getByte();
            int roundTime = message.getInt();
            int waitStatus = message.getInt();
            battle.setBattleResult(resultType);
            battle.round = round;
            battle.roundEndTime = System.currentTimeMillis() + roundTime;
            battle.waitStatus = waitStatus;
            battle.setRemoteWaiting(false);
                    
            // Per-position updates carry HP, MP, status, a packed duration int and guard cooldown.
            // Positions with no combatant are skipped after all their fields have been read.
            byte updateCount = message.getByte();
            for (int i = 0; i < updateCount; i++)
            {
                byte position = message.getByte();
                int hp = message.getInt();
                int mp = message.getInt();
                int status = message.getInt();
                
                int bDurationValue32 = message.getInt();
                int keepoutAtkTime = message.getInt();

                Player player = battle.getPlayerByPos(position);
                if (player == null)
                {
                    continue;
                }
                player.hp = hp;
                player.mp = mp;
                player.bStatus = status;
                player.setBattleIntValue(bDurationValue32);
                player.keepout_atk_time = keepoutAtkTime;
            }
            
            byte controlCount = message.getByte();
            for (int i = 0; i < controlCount; i++)
            {
                // Each animation control arrives as its own byte blob. All of them are queued
                // before makeBattleAni builds the round's animation.
                Control ctrl = Control.fromBytes(message.getBytes());
                battle.addAniControl(ctrl);
            }
            battleAni.makeBattleAni();
            
            // A non-zero result ends the battle: mercenary HP and MP are synced back, and rewards,
            // flags and mercenary expiry follow in the same order as processLocalBattleReward.
            if (resultType != 0)
            {
                //更新宠物和雇佣兵HP MP
                battleAni.updateMercenaryHpMP();
                
                if (message.getBoolean()) //处理奖励等
                {
                    //处理战报
                    if (message.getByte() == 4)
                    {
                        int winpkCount = message.getInt();
                        int losepkCount = message.getInt();
                        //更新个人资料的PK纪录
                        Player player = GameWorld.myPlayer;
                        if (player != null)
                        {
                            player.Pkwincount = winpkCount;
                            player.Pklosecount = losepkCount;
                        }
                    }
                    else
                    {
                        parseBattleNormalReward(message);
                        processMissionNPCStatus(message);
                    }
                }
                
                if (!message.getBoolean())
                {
                    Player player = GameWorld.myPlayer;
                    if (player != null)
                    {
                        player.power = -1;
                    }
                }
                if (!message.getBoolean())
                {
                    Player player = GameWorld.myPlayer;
                    if (player != null)
                    {
                        player.countrypowerValue = 0;  //重新获取国力值
                    }
                }
                
                processMyMercenaryCheck(message);
                
                GameWorld.handleMyPlayerDurability(false, true);
                UIHandler.updateWorldIconPoint();
                UIHandler.updateWorldPlayerInfoUI();
            }
        }
    }
    
    private static final void processReqAskMsg(Message message)
    {
        // A non-zero status shows the reason in chat. Status 0 does nothing, and neither case
        // stores a tag.
        if (message.getByte() != 0)
        {
            ChatMsg.addChatSystemMsg(message.getString(), true);
        }
    }
    
    private static final void processJoinTeamMsg(Message message)
    {
        // The join is ignored when the leader is not in view or Model.addMember rejects it. The
        // chat notice appears only when the leader's team is the own team, using the self text
        // (GameText 214) for the own id.
        int memberID = message.getInt();
        int leaderID = message.getInt();
        
        Model leader = GameWorld.getModel(leaderID);
        if (leader == null)
        {
            return;
        }
        Model member = GameWorld.getModel(memberID);
        if (!leader.addMember(member))
        {
            return;
        }
        
        if (Model.isSameTeam(GameWorld.myPlayer, leader))
        {
            int playerID = GameWorld.getPlayerID();
            UIHandler.updateWorldIconPoint();
            ChatMsg.addChatSystemMsg(Utilities.manageString("%U đã vào đội %U", new String[] {
                member!=null?memberID == playerID? GameText.getText(214) : PowerString.makeColorString(member.getName(), 0xff00) : "Đội viên",
                leader!=null?leaderID == playerID? GameText.getText(214) : PowerString.makeColorString(leader.getName(), 0xff00) : "Đội trưởng "
            }), true);
        }
    }
    
    private static final void processLeaveTeamMsg(Message message)
    {
        int leaderID = message.getInt();
        int memberID = message.getInt();
        byte x = message.getByte();
        byte y = message.getByte();
        
        Model leader = GameWorld.getModel(leaderID);
        Model member = GameWorld.getModel(memberID);
        // Team membership is checked before the member is removed, so the notice still appears
        // when the own player is the one leaving.
        boolean isSameTeam = Model.isSameTeam(GameWorld.myPlayer, leader);
        
        if (leader != null)
        {
            leader.removeMember(memberID);
        }
        if (member != null)
        {
            member.setPosition(x, y);
        }
        
        if (isSameTeam)
        {
            int playerID = GameWorld.getPlayerID();
            UIHandler.updateWorldIconPoint();
            ChatMsg.addChatSystemMsg(Utilities.manageString("%U đã rời đội %U ", new String[] {
                member!=null?memberID == playerID? GameText.getText(214) : PowerString.makeColorString(member.getName(), 0xff00) : "Đội viên",
                leader!=null?leaderID == playerID? GameText.getText(214) : PowerString.makeColorString(leader.getName(), 0xff00) : "Đội trưởng "
            }), true);
        }
    }
    
    private static final void processSelfLeaveTeamMsg(Message message)
    {
        // A non-zero status shows the reason; 0 stores the 13507 tag.
        byte retCode = message.getByte();
        if (retCode != 0)
        {
            UIHandler.alertMessage(message.getString());
        }
        else
        {
            setMsgTag(13507, message);
        }
    }
    
    private static final void processChangeLeaderMsg(Message message)
    {
        // The old team under that leader id is dismissed first, then the team data that follows
        // rebuilds it.
        int leaderID = message.getInt();
        GameWorld.dismissTeam(leaderID);
        processDataTeamMsg(message);
    }
    
    private static final void processDismissTeamMsg(Message message)
    {
        int leaderID = message.getInt();
        GameWorld.dismissTeam(leaderID);
    }

    private static final void processTeamSetMsg(Message message)
    {
        byte ret = message.getByte();
        if (ret != 0)
        {
            String msg = message.getString();
            UIHandler.alertMessage(GameText.getText(14), msg, true);
        }
        else
        {
            setMsgTag(13506, message);
        }
    }
    

    private static final void processWorldDataMsg(Message message)
    {
        // A negative status shows the reason in chat. Status 0 carries block-flag data, which is
        // applied before tagging. Positive statuses are tagged with no further reads.
        byte ret = message.getByte();
        if (ret < 0)
        {
            String tip = message.getString();
            ChatMsg.addChatSystemMsg(tip);
        }
        else 
        {
            if (ret == 0)
            {//读取服务器发过来的Flag值
                processDataBlockFlagMsg(message);
            }
            setMsgTag(message.getType(), message);
        }
    }
    
    private static final void processJumpMapMsg(Message message)
    {
        // A failed jump shows the reason and clears the own player's auto-move path, so it does
        // not keep walking toward the refused target.
        byte ret = message.getByte();
        if (ret != 0)
        {
            String tip = message.getString();
            ChatMsg.addChatSystemMsg(tip);
            
            Player player = GameWorld.myPlayer;
            if (player != null)
            {
                player.clearAutoMoveList();
            }
        }
        else
        {
            processDataBlockFlagMsg(message);
            setMsgTag(message.getType(), message);
        }
    }
    
    private static final void processJumpCityMsg(Message message)
    {
        // A failed city jump shows an alert. A successful one applies the block-flag data and then
        // tags.
        byte ret = message.getByte();
        if (ret != 0)
        {
            UIHandler.alertMessage(GameText.getText(14), message.getString(), true);
        }
        else
        {
            processDataBlockFlagMsg(message);
            setMsgTag(message.getType(), message);
        }
    }

    /**
     * Reads map id, position and a section bit mask, then parses one payload section per set bit,
     * from the lowest bit up, so sections must appear on the wire in increasing bit order. For
     * example, a flag of 50 (2, 16 and 32) carries player detail, then items, then skills. Bits
     * with no case read nothing. Without an own player nothing at all is read.
     */
    public static void processDataBlockFlagMsg(Message message)
    {
        Player player = GameWorld.myPlayer;
        if (player == null)
        {
            return;
        }
        
        int mapID = message.getInt();
        // For mirror maps, as decided by Define.isAllocateMirrorMap, a short with the original map
        // id follows. Otherwise the map id itself is stored.
        if (Define.isAllocateMirrorMap(mapID))
        {
            GameWorld.orgMapID = message.getShort();
        }
        else
        {
            GameWorld.orgMapID = (short) mapID;
        }
        byte x = message.getByte();
        byte y = message.getByte();
        player.setPosition(x, y);
        
        int flag = message.getInt();
        // 带有角色数据时表示进入地图
        boolean changeMapFlag = (flag & 2) != 0;
        
        for (int i = 0; i < 32; i++)
        {
            int flagBit = (0x01 << i) & flag;
            if (flagBit != 0)
            {
                switch (flagBit)
                {
                    case 2 :
                    {
                        processDataPlayerDetail(message, player);
                        break;
                    }
                    case 4 :
                    {
                        player.missionStatus = message.getBytes();
                        break;
                    }
                    case 8 :
                    {
                        processDataPlayerMission(message, player);
                        break;
                    }
                    case 16 :
                    {
                        Vector item_list = processDataPlayerItemMsg(message);
                        PlayerBag bag = player.bag;
                        if (bag == null)
                        {
                            // A bag is created on first load. Later loads empty the existing bag's
                            // equipment and items before the new list goes in, so no old entries
                            // remain.
                            bag = new PlayerBag(player);
                            player.setBag(bag);
                        }
                        else
                        {
                            bag.clearEquipAndBagItem();
                        }
                        bag.initBagItem(item_list);
                        GameWorld.updateMyMoveSpeed();//更新移动速度
                        break;
                    }
                    case 32 :
                    {
                        player.skillList = processDataPlayerSkillMsg(message, true);
                        break;
                    }
                    case 64 :
                    {
                        // Bits are visited in increasing order, so this runs before any map data
                        // section of the same message. A different map id clears the whole world
                        // before the new player list is read.
                        if (GameWorld.getCurMapID() != mapID)
                        {
                            GameWorld.allClear();
                        }
                        
                        short playerCount = message.getShort();
                        Model[] playerList = new Model[playerCount];
                        for (int j = 0; j < playerCount; j++)
                        {
                            playerList[j] = processDataPlayerListBase(message, new Model((byte) 3));
                        }
                        handlePlayerListBase(playerList);
                        
                        // Team links are rebuilt from scratch. A two-person look is then refreshed
                        // on the leader (directly for the own id, by queued sprite work
                        // otherwise), or on the own player when it has no leader.
                        player.clearMember();
                        processDataTeamMsg(message);
                        int leaderID = player.getLeaderID();
                        if (leaderID > 0)
                        {
                            Model leader = GameWorld.getModel(leaderID);
                            if (leader != null)
                            {
                                if (leader.isTwoPeopleHouse())
                                {
                                    if (leader.getId() == GameWorld.getPlayerID())
                                    {
                                        leader.refreshWorldSprite();
                                    }
                                    else
                                    {
                                        Worker.addWork(32, leader);
                                    }
                                }
                            }
                        }
                        else if (player.isTwoPeopleHouse())
                        {
                            player.refreshWorldSprite();
                        }
                        break;
                    }
                    case 256 :
                    case 512 :
                    {
                        byte[] bs = message.getBytes();
                        String mapName = message.getString();
                        String tip = message.getString();
                        
                        // Map sections carry compressed map bytes, a name, a loading tip and a
                        // weather byte. The new map takes over the old map's loaded images with
                        // copyOldImage before it replaces GameWorld.gameMap.
                        GameMap mapData = parseMapData(bs, mapName, tip, mapID);
                        byte weather = message.getByte();
                        
                        Weather.update(weather);
                        
                        if (mapData != null)
                        {
                            mapData.copyOldImage(GameWorld.gameMap);
                        }
                        GameWorld.gameMap = mapData;
                        
                        if (changeMapFlag)
                        {
                            GameWorld.changeStage(GameCanvas.STAGE_LOGIN_MAP_IMAGE);
                        }
                        else
                        {
                            GameWorld.changeStage(GameCanvas.STAGE_MAP_IMAGE); //刷新地图
                        }
                        
                        break;
                    }
                    case 1024 :
                    {
                        byte[] bs = message.getBytes();
                        if (bs != null)
                        {
                            try
                            {
                                if (bs.length > 0)
                                {
                                    int len = bs.length;
                                    // If inflating fails, bs becomes null and parseNPCData
                                    // receives null.
                                    bs = GZIP.inflate(bs);
                                }
                            }
                            catch (Exception e)
                            {
                                bs = null;
                            }
                        }

                        GameWorld.setNPCList(NPC.parseNPCData(bs));
                        GameWorld.hideMonsterNearMyPlayer();//隐藏怪
                        FragmentData.doMapSpriteRequest(false, true);
                        break;
                    }
                    case 2048 :
                    {
                        processDataMonsterGroupMsg(message);
                        break;
                    }
                    case 4096 :
                    {
                        // The AI section is present only after a non-empty monster list, so it is
                        // read only when processDataMonsterMsg reports that monsters were added.
                        if (processDataMonsterMsg(message))
                        {
                            processDataMonsterAIMsg(message);
                        }
                        break;
                    }
                    case 8192 :
                        // Bit 8192 blocks here: each listed image is fetched with a separate
                        // request and a nested waitForRequest.
                        processDataMapImageMsg(message);
                        break;
                        
                    case 16384 :
                    {
                        String mapName = message.getString();
                        if (GameWorld.gameMap != null && mapName != null)
                        {
                            GameWorld.gameMap.name = mapName;
                        }
                        GameWorld.cityDegree = message.getInt();
                        GameWorld.cityArmy = message.getInt();
                        break;
                    }
                    case 32768 :
                    {
                        GameWorld.cityMasterId = message.getInt();
                        String mapName = message.getString();
                        GameWorld.cityDegree = message.getInt();
                        GameWorld.cityArmy = message.getInt();
                        GameWorld.cityScale = message.getByte();
                        GameWorld.cityLevel = message.getByte();
                        
                        if (GameWorld.gameMap != null && mapName != null)
                        {
                            GameWorld.gameMap.name = mapName;
                        }
                        break;
                    }
                    case 65536 :
                    {
                        // 游戏公告
                        GameCanvas.gameNotice = message.getString();
                        GameCanvas.setWorldShowMsg("Thông báo game", GameCanvas.gameNotice);
                        break;
                    }
                    case 1048576:
                    {
                        // The formation list is read first, then an optional active formation
                        // skill that the own player and the own pet share. Without one, both are
                        // cleared.
                        Vector list = Skill.doGetFormation(message);
                        boolean haveSkill = message.getBoolean();
                        MyPet pet = (MyPet)player.getPet();
                        if (haveSkill)
                        {
                            player.formationSkill = Skill.fromByteFormationSkill(message);
                            if (pet != null)
                            {
                                pet.formationSkill = player.formationSkill;
                            }
                        }
                        else
                        {
                            player.formationSkill = null;
                            if (pet != null)
                            {
                                pet.formationSkill = null;
                            }
                        }
                        player.formationList = list;
                        break;
                    }
                    case 4194304:
                    {
                        boolean doTurnMonster = message.getBoolean();
                        if (doTurnMonster)
                        {
                            PlayerTurnMonster.doChangeTurnMonsterPush(message);
                        }
                        break;
                    }
                    default :
                        break;
                }
            }
        }
        
    }
    
    /***
     * 加载地图文件
     */
    private static final GameMap parseMapData(byte[] mapByte, String mapName, String tip, int mapID)
    {
        GameMap mapData = null;
        // The loading tip is set before any parsing, so it shows even when the map fails to load.
        GameText.setTip(tip);
        if (mapByte != null && mapByte.length > 0)
        {
            try 
            {
                mapByte = GZIP.inflate(mapByte);
            }
            catch (Exception e)
            {}
            ByteArrayInputStream byteStream = new ByteArrayInputStream(mapByte);
            DataInputStream dataStream = new DataInputStream(byteStream);
            try
            {
                mapData = GameMap.loadMap(dataStream);
                if (mapData != null)
                {
                    mapData.setMapID(mapID);
                    mapData.name = mapName;
                }
            }
            catch (Exception e)
            {
                mapData = null;
            }
            finally
            {
                // Both streams are closed in finally, whether loading succeeded or threw.
                Tool.safeCloseInputStream(byteStream);
                Tool.safeCloseInputStream(dataStream);
            }
        }
        else
        {
            mapData = new GameMap();
            mapData.setMapID(mapID);
            mapData.name = mapName;
        }
        return (mapData);
    }
    
    private static final void processDataMapImageMsg(Message message)
    {
        // All resource ids are read before any request goes out. The nested waitForRequest calls
        // re-enter handleMessages, so this message must be fully parsed before they start.
        int mapImageCount = message.getByte() & 0xff;
        Vector mapImageList = new Vector();
        for (int i = 0; i < mapImageCount; i++)
        {
            int resourceID = message.getShort();
            mapImageList.addElement(new Integer(resourceID));
        }
        for (int i = 0; i < mapImageList.size(); i++)
        {
            Integer temp = ((Integer) (mapImageList.elementAt(i)));
            if (temp == null)
            {
                continue;
            }
            int resourceID = temp.intValue();
            // Each image is fetched with its own blocking 10536 request, up to 90 seconds each.
            // The first failed wait, or a missing reply, stops the loop and leaves the remaining
            // images unloaded.
            Message request = new Message(10536);
            request.putShort((short) resourceID);
            if (!waitForRequest(request))
            {
                return;
            }
            Message receive = getReceiveMsg();
            if (receive != null)
            {
                int mapImageResourceID = 0;
                short imageCount = receive.getShort();
                for (int j = 0; j < imageCount; j++)
                {
                    mapImageResourceID = receive.getInt();
                    byte[] data = receive.getBytes();
                    // Images are keyed by the low 16 bits of the returned id, so an id of 0x10005
                    // is stored under 5.
                    ResourceHandler.mapImage.put(new Integer(mapImageResourceID & 0xffff), data);
                }
            }
            else
            {
                return;
            }
        }
    }

    /***
     * 怪物
     */
    public static boolean processDataMonsterMsg(Message message)
    {
        // Adds each monster record to the world and returns true only when the count was positive,
        // which tells the caller an AI section follows.
        boolean flag = false;
        byte monsterCount = message.getByte();
        if (monsterCount > 0)
        {
            for (int i = 0; i < monsterCount; i++)
            {
                Monster monster = Monster.fromBytes(message);
                GameWorld.addMonster(monster);
            }
            flag = true;
        }
        return (flag);
    }

    /***
     * 怪物AI
     */
    public static void processDataMonsterAIMsg(Message message)
    {
        // A shared skill list comes first. Each AI record then refers to it, and AIs whose monster
        // id is not in the world are dropped.
        byte count = message.getByte();
        Vector skillList = new Vector();
        for (int i = 0; i < count; i++)
        {
            // 计算对应的技能信息
            Skill skill = Skill.fromBytes(message);
            skillList.addElement(skill);
        }

        count = message.getByte();
        for (int j = 0; j < count; j++)
        {
            // 根据描述信息构造怪物AI信息
            MonsterAI ai = MonsterAI.fromBytes(message, skillList);
            if (ai != null)
            {
                // 更新AI描述信息
                Monster monster = GameWorld.getMonster(ai.id);
                if (monster != null)
                {
                    monster.setAI(ai);
                }
            }
        }
    }

    /***
     * 怪物组
     */
    public static void processDataMonsterGroupMsg(Message message)
    {
        // Adds every non-null monster group record to the world.
        byte count = message.getByte();
        for (int i = 0; i < count; i++)
        {
            // 构造怪物组信息
            MonsterGroup monGroup = MonsterGroup.fromBytes(message);
            if (monGroup != null)
            {
                GameWorld.addMonsterGroup(monGroup);
            }
        }
    }

    /**
     * 角色数据包
     */
    public static void processDataPlayerDetail(Message message, Player player)
    {
        if (player == null)
        {
            player = new Player();
        }
        player.clearData();
        
        /**角色详细数据*/
        Player.fromBytes(message, player);
        
        /**宠物详细数据*/
        MyPet pet = MyPet.fromBytesMyPlayer(message, player);
        player.setPet(pet);
        
        /**雇佣兵数据*/
        byte count = message.getByte();
        for (int i = 0; i < count; i++)
        {
            Mercenary mercenary = Mercenary.fromBytesFull(message);
            player.addMercenary(mercenary);
        }
        
        /**角色状态*/
        boolean haveEvent = message.getBoolean();
        if (haveEvent)
        {
            player.setTabStatus(true, 8192);
        }
        
        /**初始刷新形象*/
        player.refreshPlayerAllSprite();
        
        //更新信息图标
        UIHandler.updateWorldPlayerInfoUI();
        
        //更新速度
        GameWorld.updateMyMoveSpeed();//更新移动速度
    }



	private static final void processDataPlayerMission(Message message,
			Player player) {
		if (player != null) {
			// The mission list is replaced by a fresh 10-slot array before the missions are added,
			// so missions from an earlier load do not remain.
			player.missionList = new Mission[10];

			byte temp = message.getByte();

			for (int i = 0; i < temp; i++) {
				player.addMission(Mission.fromBytes(message.getBytes()));
			}
		}
	}

	/**
	 * Fills the given model in place: base data, the pet, a count of simple mercenary records,
	 * remark, enchant value and pet icon. With a null model nothing is read and null is returned.
	 */
	public static final Model processDataPlayerListBase(Message msg, Model model) {
        Model player = model;
        if (model == null) {
            player = null;
        } else {
            Model.fromBytes(msg, player);
            player.setPet(MyPet.fromBytesOtherPlayer(msg, player));

            byte size = msg.getByte();
            for (int i = 0; i < size; i++) {
                player.addMercenary(Mercenary.fromBytesSimple(msg));
            }
            player.setRemark(msg.getString());
            player.setEnchantValue(msg.getInt());
            player.setIconpet1(msg.getShort());
        }
        return player;
    }

	/**
	 * Replaces GameWorld.otherModels with exactly the models in this list, so models not listed
	 * leave the world. Sprites already loaded for the same id are reused, and a pet sprite only
	 * when the pet icon is unchanged. Any model or pet still lacking a sprite is then queued for
	 * loading on the Worker.
	 */
	private static void handlePlayerListBase(Model[] modelList) {
		if (modelList != null) {
			Hashtable tmp = new Hashtable();

			for (Model pl : modelList) {
				if (pl != null) {

					Model oldPl = GameWorld.getModel(pl.getId());

					if (oldPl != null) {
						pl.setPlayerSprite(oldPl.getPlayerSprite());

						if (oldPl.getPet() != null && pl.getPet() != null) {
							GameSprite petSprite = oldPl.getPet().getPlayerSprite();
							if (petSprite != null
									&& oldPl.getPet().getIcon1() == pl
											.getPet().getIcon1()) {

								pl.getPet().setPlayerSprite(petSprite);
								pl.getPet().setSpriteRotateByDir();
							}
						}
					}
					tmp.put(new Integer(pl.getId()), pl);
				}
			}

			GameWorld.otherModels = tmp;

			for (Model pl : modelList) {
				if (pl != null) {
					if (pl.getPet() != null && pl.getPet().getPlayerSprite() == null) {
						Worker.addWork(64, pl);
					}

					if (pl.getPlayerSprite() == null) {
						Worker.addWork(32, pl);
					}
				}
			}
		}
	}

	/**
	 * Reads teams as a leader id followed by member ids. Members are linked only when the leader
	 * is in the world, and the icon points refresh once if the own id appeared as a leader or
	 * member of such a team.
	 */
	private static final void processDataTeamMsg(Message message) {
		short size = message.getShort();
		int playerID = GameWorld.getPlayerID();
		boolean isMyTeam = false;
		for (int i = 0; i < size; i++) {
			int leaderID = message.getInt();
			Model leader = GameWorld.getModel(leaderID);
			byte memberCount = message.getByte();
			for (int j = 0; j < memberCount; j++) {
				int id = message.getInt();
				Model other = GameWorld.getModel(id);
				if (leader != null) {
					leader.addMember(other);

					if (leaderID == playerID || id == playerID) {
						isMyTeam = true;
					}
				}
			}
		}
		if (isMyTeam) {
			UIHandler.updateWorldIconPoint();
		}
	}
	

	/**
	 * Reads a short count followed by that many item records.
	 */
	public static Vector processDataPlayerItemMsg(Message message) {
		short size = message.getShort();

		Vector tmp = new Vector();
		for (int i = 0; i < size; i++) {
			tmp.addElement(Item.fromBytes(message));
		}

		return tmp;
	}

	/**
	 * Reads a short count of skills. Each record is followed by an extra level byte only when
	 * hasAddLevel is set, so the flag must match the server's layout.
	 */
	public static Vector processDataPlayerSkillMsg(Message message, boolean hasAddLevel) {
		short size = message.getShort();

		Vector tmp = new Vector();

		for (int i = 0; i < size; i++) {
			Skill skill = Skill.fromBytes(message);
			if (hasAddLevel) {
				skill.addLevel = message.getByte();
			}
			tmp.addElement(skill);
		}
		return tmp;
	}

	private static final void processDelPlayerMsg(Message message) {
		byte result = message.getByte();

		if (result != 0) {
			UIHandler
					.alertMessage(
							GameText.getText(14),
							message.getString(), true);
		} else {
			// On success a fresh message holding only the player index is built and rewound, so
			// the waiting caller reads just that short.
			short playerIndex = message.getShort();

			Message tmp = new Message(message.getType());
			tmp.putShort(playerIndex);
			tmp.reset();

			setMsgTag(10003, tmp);
		}
	}

	private static final void processCancelDelPlayerMsg(Message message) {
		byte result = message.getByte();

		if (result != 0) {
			UIHandler
					.alertMessage(
							GameText.getText(14),
							message.getString(), true);
		} else {

			// On success the original reply is tagged, with the status byte already consumed.
			setMsgTag(10004, message);
		}
	}

	/**
	 * Parses one character entry. Its status bits decide which optional fields follow: bit 4 adds
	 * minutes until a time, and bit 512 adds a flag which, when false, is followed by minutes and
	 * info text. Minutes become absolute times, so 30 becomes now plus 1,800,000 ms. Bits 1024 and
	 * 524288 set the VIP and super level to 1.
	 */
	private static ListPlayer getMessagePlayer(Message message) {
		ListPlayer tmp = new ListPlayer();
		tmp.setId(message.getInt());
		tmp.setName(message.getString());
		tmp.setSex(message.getByte());
		tmp.setRace(message.getByte());
		tmp.setJob(message.getByte());
		tmp.setLevel(message.getByte());
		tmp.setVipLevel2(message.getByte());
		tmp.setMapName(message.getString());
		tmp.setIcon1(message.getInt());
		tmp.setIcon2(message.getInt());
		tmp.setIcon3(message.getInt());
		tmp.setStatus(message.getInt());

		if (tmp.isStatusBit(4)) {
			tmp.setTimes(System.currentTimeMillis() + message.getShort()
					* 60000);
		}

		// && short-circuits, so the flag byte is read only when bit 512 is set. When bits 4 and
		// 512 are both set, this later setTimes replaces the first one.
		if (tmp.isStatusBit(512) && !message.getBoolean()) {
			tmp.setTabStatus(true, 512);
			tmp.setTimes(System.currentTimeMillis() + message.getShort()
					* 60000);
			tmp.setInfo(message.getString());
		}

		if (tmp.isStatusBit(1024)) {
			tmp.setVipLevel((byte) 1);
		}

		if (tmp.isStatusBit(524288)) {
			tmp.setSuperQqLevel((byte) 1);
		}
		return tmp;
	}

	/**
	 * Heartbeat carrying the current map id as a short. doSocketHeart and doSoftSync send it.
	 */
	public static Message createSystemHeartMsg() {
		Message message = new Message(16001);

		message.putShort((short) GameWorld.getCurMapID());
		return message;
	}

	/**
	 * Field order: a short, two ints (the second is GameWorld.CP_ID), a byte, the handset name,
	 * the client version and a trailing byte. The server reads them positionally.
	 */
	public static Message createCheckEditionMsg(byte clientVersion) {
		Message message = new Message(5000);

		message.putShort((short) 1000);

		message.putInt(350524);
		message.putInt(GameWorld.CP_ID);

		message.putByte((byte) 5);

		message.putString(GameWorld.handset);

		message.putByte(clientVersion);

		message.putByte((byte) 2);
		return message;
	}

	/**
	 * Sends account, password, then a fixed address string, the platform name and the handset
	 * name.
	 */
	public static Message createUserLoginMsg(String userName, String passWord) {
		Message message = new Message(5002);
		message.putString(userName);
		message.putString(passWord);
		message.putString("203.0.113.1");
		message.putString("Android");
		message.putString(GameWorld.handset);
		return message;
	}

	public static Message createAreaLineListMsg() {
		Message message = new Message(5007);
		return message;
	}

	public static Message createGameLineMsg(long curLineID) {
		Message message = new Message(5006);
		message.putLong(curLineID);
		return message;
	}

	/**
	 * Carries the key and session id stored from the login reply, so it can only be built after a
	 * successful processUserLoginMsg.
	 */
	public static Message createFirstGameServerMsg() {
		Message message = new Message(1);

		message.putLong(GameWorld.ukey);
		message.putInt(GameWorld.sessionID);

		message.putByte((byte) 5);

		message.putInt(350524);
		message.putByte((byte) 2);

		return message;
	}

	public static Message createPLayerListMsg() {
		Message message = new Message(10001);
		return message;
	}

	/**
	 * Returns null for a null character. Otherwise it sends appearance bytes, the three icons, the
	 * name and the device id reported by the platform tool.
	 */
	public static Message createAddPlayerMsg(ListPlayer player) {
		if (player == null) {
			return null;
		}

		Message message;
		byte sex, race, job;
		int icon1, icon2, icon3;
		String name, shipmentID;

		sex = player.getSex();
		race = player.getRace();
		job = player.getJob();
		icon1 = player.getIcon1();
		icon2 = player.getIcon2();
		icon3 = player.getIcon3();
		name = player.getName();
		shipmentID = com.belteria.common.Tool.getgetDeviceId();

		message = new Message(10002);
		message.putByte(sex);
		message.putByte(race);
		message.putByte(job);
		message.putInt(icon1);
		message.putInt(icon2);
		message.putInt(icon3);
		message.putString(name);
		message.putString(shipmentID);
		return message;
	}

	public static Message createDelPlayerMsg(int playerIDTemp) {
		Message message = new Message(10003);
		message.putInt(playerIDTemp);
		return message;
	}

	public static Message createCancelDelPlayerMsg(int playerIDTemp) {
		Message message = new Message(10004);
		message.putInt(playerIDTemp);
		return message;
	}

	public static Message createSpecialCodeMsg(String code) {

		Message message = new Message(16006);
		message.putString(code);
		return message;
	}

	/**
	 * Sends the character id, a fixed int, the stored login setting, an empty address string, a
	 * byte, the phone type, the device id and the phone number, in that order.
	 */
	public static Message createPlayerEnterMsg(int playerID, String phoneType) {
		int loginSetting = GameStore.getLoginSetting();

		String mac = "";

		Message message = new Message(2);
		message.putInt(playerID);
		message.putInt(5308478);
		message.putInt(loginSetting);

		message.putString(mac);

		message.putByte((byte) 2);

		message.putString(phoneType);

		String shipmentID = com.belteria.common.Tool.getgetDeviceId();
		String phoneNum = com.belteria.common.Tool.getPhone();
		message.putString(shipmentID);
		message.putString(phoneNum);
		return message;
	}


	public static Message createPlayerLoginOutMsg(byte reset) {
		Message message = new Message(3);
		message.putByte(reset);
		return message;
	}

	/**
	 * The image-check answer from GameWorld.strImgCreate is sent after the nickname, so a
	 * registration retried after a -13 status carries the user's code.
	 */
	public static Message createUserRegisterMsg(String name, String passWord,
			String nickName, String phone, String email, int genderInt) {

		String additionalStr = com.belteria.common.Tool.getgetDeviceId();

		Message message = new Message(5001);

		message.putString(name);
		message.putString(passWord);
		message.putString(nickName);
		message.putString(GameWorld.strImgCreate);
		message.putString(additionalStr);
		message.putString(phone);
		message.putString(email);
		message.putInt(genderInt);
		return message;

	}

	public static Message createMoveMessage(byte xTemp, byte yTemp) {

		Message message = new Message(10504);
		message.putByte(xTemp);
		message.putByte(yTemp);
		return message;
	}

	public static Message createOtherMoveMessage() {
		Message message = new Message(10505);
		return message;
	}

	/**
	 * The two flag sets differ only in bit 1024, the NPC section of processDataBlockFlagMsg, so
	 * NPC data is asked for only while none is loaded. Neither set has bit 0x2000, so no image
	 * list is added.
	 */
	public static Message createWorldDataReflashMsg() {

		int dataType = GameWorld.getNPCList() == null ? 5244030 : 5243006;
		return createWorldDataMessage(dataType, true);
	}

	/**
	 * Sends the current map id, whether map data is wanted and the section flag. When bit 0x2000
	 * (8192, the map image section) is set, the ids of needed images are added with a byte count.
	 * A trailing zero byte always ends the message.
	 */
	public static Message createWorldDataMessage(int dataType,
			boolean requireMapData) {

		Message message = new Message(10503);

		message.putShort((short) GameWorld.getCurMapID());
		message.putBoolean(requireMapData);
		message.putInt(dataType);

		short[] requireMapImageAndPlList;

		if ((dataType & 0x2000) != 0) {
			requireMapImageAndPlList = ResourceHandler
					.getRequireMapImageAndPlList();
		} else {
			requireMapImageAndPlList = null;
		}

		if (requireMapImageAndPlList == null) {
			message.putByte((byte) 0);
		} else {
			// The count is cast to a byte, so lists longer than 127 would be sent with a wrong
			// count.
			message.putByte((byte) requireMapImageAndPlList.length);
			for (int i = 0, size = requireMapImageAndPlList.length; i < size; i++) {
				message.putShort(requireMapImageAndPlList[i]);
			}
		}

		message.putByte((byte) 0);
		return message;
	}

	public static Message createSetRebornMapMsg(int mapId) {
		Message message = new Message(10517);
		message.putShort((short) mapId);
		return message;
	}

	private static final void processSetRebornMapMsg(Message message) {
		// A negative status shows the error; success needs no tag.
		if (message.getByte() < 0) {
			UIHandler.errorMessage(message.getString());
		}
	}

	/**
	 * Sends target map id as a short, tile x and y as bytes and an NPC id as an int.
	 */
	public static Message createJumpMapMessage(int mapId, byte xTemp,
			byte yTemp, int npcTemp) {
		Message message = new Message(10506);
		message.putShort((short) mapId);
		message.putByte(xTemp);
		message.putByte(yTemp);
		message.putInt(npcTemp);
		return message;
	}

	public static Message createJumpCityMessage(int cityID, int countryID) {
		Message message;
		message = new Message(10510);
		message.putInt(cityID);
		message.putInt(countryID);
		return message;
	}


	public static Message createBrowseCityInfoMsg(int cityID) {
		Message message = new Message(10511);
		message.putInt(cityID);
		return message;
	}

	private static final void processBrowseCityInfoMsg(Message message) {
		// A failure appears as a red prompt line; success is tagged for the city info screen.
		if (message.getByte() < 0) {
			WorldMessage.addPromptMsg(PowerString.makeColorString(message
					.getString(), 0xFF0000));
		} else {
			setMsgTag(message.getType(), message);
		}
	}

	public static Message createModifyCityNameMsg(int cityTempID,
			String newName) {
		Message message = new Message(10513);
		message.putInt(cityTempID);
		message.putString(newName);
		return message;
	}

	public static Message createModifyCitySignMsg(int cityId, String newSign) {
		Message message = new Message(10514);
		message.putInt(cityId);
		message.putString(newSign);
		return message;
	}
	
	public static Message createGetCityMoneyMsg(int cityId) {
		Message message = new Message(10512);
		message.putInt(cityId);
		return message;
	}

	private static final void processCityHandlerMsg(Message message) {
		if (message.getByte() < 0) {
			UIHandler.errorMessage(message.getString());
		} else {
			setMsgTag(message.getType(), message);
		}
	}

	private static final void processCityCountryReflashMsg(Message message) {
		// A base world reload is requested only when the refreshed city is the map the player is
		// on.
		int cityID = message.getInt();
		if (GameWorld.getCurMapID() == cityID) {
			worldReflashType = WORLD_REFLASH_BASE;
		}
	}

	private static final void processMapUpdateMsg(Message message) {
	
		// On the current map the player is moved to the given tile; for any other map id a base
		// world reload is requested instead.
		int mapID = message.getInt();
		byte cx = message.getByte();
		byte cy = message.getByte();

		if (GameWorld.getCurMapID() == mapID) {
			Player myPlayer = GameWorld.myPlayer;

			if (myPlayer != null) {
				myPlayer.setPosition(cx, cy);
			}
		} else {
			worldReflashType = WORLD_REFLASH_BASE;
		}
	}

	/**
	 * Builds attribute points to add as (short key, int value) pairs taken from short[2] arrays,
	 * after a byte count. A null list gives null.
	 */
	public static Message createAttrAddMessage(Vector attrAddList) {

		if (attrAddList == null) {
			return null;
		}
		Message message;
		{

			message = new Message(11003);

			int size = attrAddList.size();
			message.putByte((byte) size);

			for (int i = 0; i < size; i++) {
				short[] kvPair = (short[]) attrAddList.elementAt(i);

				if (kvPair != null) {
					message.putShort(kvPair[0]);
					message.putInt(kvPair[1]);
				}
			}
		}
		return message;
	}

	public static Message createPlayerBagMessage(byte bagType, byte operation,
			Item item, short count) {
		return createPlayerBagMessage(bagType, operation, item, count, false);
	}

	public static Message createPlayerBagMessage(byte bagType, byte operation,
			Item item, short count, boolean remove) {
		return createPlayerBagMessage(bagType, operation, item, count, remove,
				1);
	}

	/**
	 * Builds a bag operation on the item's slot. The extra field depends on the operation: 1 sends
	 * the count as a byte, 4 the item id, 6 the count as a short, and other operations send a
	 * short count only for items that pets can use. The remove flag follows, and operation 8 adds
	 * a version int. A null item gives null.
	 */
	public static Message createPlayerBagMessage(byte bagType, byte operation,
			Item item, short count, boolean remove, int version) {
		if (item == null) {
			return null;
		}
		Message message;
		{

			message = new Message(12001);

			message.putByte(bagType);
			message.putByte(operation);
			message.putShort(item.slotPos);

			if (operation == 1) {

				message.putByte((byte) count);
			} else if (operation == 4) {
				message.putInt(item.id);
			} else if (operation == 6) {
				message.putShort(count);
			} else if (item.isPetCanUseItem()) {
				message.putShort(count);
			}

			message.putBoolean(remove);
			if (operation == 8) {
				message.putInt(version);
			}
		}
		return message;
	}

	public static Message createIdentifyAsk(byte reqType, short slotPos,
			int itemID, boolean isCheckBox, boolean receive) {
		Message m = new Message(12015);
		m.putByte(reqType);
		m.putShort(slotPos);
		m.putInt(itemID);
		m.putBoolean(isCheckBox);
		m.putBoolean(receive);
		return m;
	}

	/**
	 * A negative status shows the error; otherwise the reply is tagged with the status byte
	 * consumed.
	 */
	private static final void processIdentifyAsk(Message m) {
		if (m.getByte() < 0) {
			UIHandler.errorMessage(m.getString());
		} else {
			setMsgTag(m.getType(), m);
		}
	}

	public static Message createEnterLocalBattle() {
		return new Message(12501);
	}

	public static Message createEnterRemoteBattle(int battleId) {

		Message message = new Message(12503);
		message.putShort((short) battleId);
		return message;
	}

	public static Message createFightSeeInterMsg(int targetId) {

		Message message = new Message(12508);
		message.putInt(targetId);
		return message;
	}

	public static Message createFightSeeQuitMsg() {

		Message message = new Message(12509);
		return message;
	}

	/**
	 * Sends the plan type and bytes, then a flag saying whether a pet plan follows.
	 */
	public static Message createBattlePlan(byte planType, byte[] plan,
			byte[] petPlan) {

		Message message;

		message = new Message(12505);
		message.putByte(planType);
		message.putBytes(plan);

		if (petPlan == null) {
			message.putBoolean(false);
		} else {

			message.putBoolean(true);
			message.putBytes(petPlan);
		}

		return message;
	}

	public static Message createBattleUpdate(byte reqType) {
		Message message = new Message(12506);
		message.putByte(reqType);
		return message;
	}

	/**
	 * Field order is target id first, then request type.
	 */
	public static Message createInviteTeamMsg(byte reqType, int playerID) {
		Message message = new Message(13501);

		message.putInt(playerID);
		message.putByte(reqType);

		return message;
	}

	public static Message createPKAskMsg(int playerId) {
		Message message = new Message(12507);
		message.putInt(playerId);
		return message;
	}

	public static Message createSelfLeaveTeamMsg() {
		return new Message(13507);
	}

	/**
	 * Mode 1 sends the value as a byte, modes 2 and 4 as an int, and other modes send no value.
	 */
	public static Message createSetTeamMsg(byte mode, int addValue) {
		Message message = new Message(13506);
		message.putByte(mode);
		switch (mode) {
		case 1:
			message.putByte((byte) addValue);
			break;

		case 2:
			message.putInt(addValue);
			break;

		case 4:
			message.putInt(addValue);
			break;
		}
		return message;
	}

	public static Message createPlayerEvent(int playerID, byte event) {

		Message message = new Message(10508);

		message.putInt(playerID);

		message.putByte(event);

		return message;
	}
	public static Message createChangeSettingMessgae(int settingTmp) {
		Message message = new Message(11006);
		message.putInt(settingTmp);
		return message;
	}

	public static Message createBrowseSkillShop(short id) {
		Message message = new Message(14001);
		message.putShort(id);
		return message;
	}

	public static Message createDropSkill(int id, byte level) {
		Message message = new Message(14003);
		message.putInt(id);
		message.putByte(level);
		return message;
	}
	public static Message createDropSkillOneLevel(int id, byte level) {
		Message message = new Message(14006);
		message.putInt(id);
		message.putByte(level);
		return message;
	}

	private static final void processDropSkill(Message message) {
		if (message.getByte() < 0) {
			UIHandler.alertMessage(
					GameText.getText(14),
					message.getString(), true);
		} else {
			setMsgTag(message.getType(), message);
		}
	}

	/**
	 * Type 14004 turns auto-casting on and 14005 turns it off. The leading byte is 1 when the
	 * given player's type is 4, otherwise 0.
	 */
	public static Message createAutoSkillMsg(Player player, int skillId,
			boolean isAuto) {
		Message message = new Message(14004);

		if (!isAuto) {
			message.setType((short) 14005);
		}
		message
				.putByte((byte) ((player != null && player.getType() == 4) ? 1
						: 0));

		message.putInt(skillId);
		return message;
	}

	private static final void processAutoSkill(Message message) {
		if (message.getByte() < 0) {
			UIHandler.alertMessage(
					GameText.getText(14),
					message.getString(), true);
		} else {
			setMsgTag(message.getType(), message);
		}
	}

	/**
	 * Skills from a country shop, as decided by Define.isCountrySkillShop, also send their three
	 * prices after the flag. A null skill gives null.
	 */
	public static Message createLearnSkill(short skillShopID, Skill skill) {
		if (skill == null) {
			return null;
		}

		boolean spendGold = Define.isCountrySkillShop(skillShopID);
		Message message = new Message(14002);

		message.putShort(skillShopID);

		message.putInt(skill.id);
		message.putByte(skill.level);

		message.putBoolean(spendGold);

		if (spendGold) {

			message.putInt(skill.money1);
			message.putInt(skill.money2);
			message.putInt(skill.money3);
		}
		return message;
	}

	/**
	 * Sends the map id and then the ids of the loaded monster groups and monsters, each list as
	 * shorts after a byte count. The order follows the Hashtable enumeration.
	 */
	public static Message createGetMissionDataMsg(short mapID) {
		Message message;

		message = new Message(14501);

		message.putShort(mapID);

		short[] idList = new short[GameWorld.monsterGroupList.size()];
		Enumeration enu = GameWorld.monsterGroupList.keys();
		int i = 0;
		while (enu.hasMoreElements()) {
			idList[i++] = ((Integer) enu.nextElement()).shortValue();
		}
		message.putByte((byte) idList.length);
		for (short id : idList) {
			message.putShort(id);
		}

		idList = new short[GameWorld.monsterList.size()];
		enu = GameWorld.monsterList.keys();
		i = 0;
		while (enu.hasMoreElements()) {
			idList[i++] = ((Integer) enu.nextElement()).shortValue();
		}
		message.putByte((byte) idList.length);
		for (short id : idList) {
			message.putShort(id);
		}

		return message;
	}

	private static final void processGetMissionDataMsg(Message message) {
		if (message.getByte() < 0) {
			UIHandler.alertMessage(
					GameText.getText(14),
					message.getString(), true);
		} else {
			// The cursor is reset, so the waiting caller reads from the status byte on.
			message.reset();
			setMsgTag(message.getType(), message);
		}
	}

	public static Message createTastAcceptMsg(short npcTempID,
			short missionTempID) {
		Message message;

		message = new Message(14502);

		message.putShort(npcTempID);
		message.putShort(missionTempID);

		return message;
	}

	private static final void processTastAcceptMsg(Message message) {
		// A non-zero status shows the reason. On success NPC marks are updated before tagging, so
		// they are current when the caller continues.
		if (message.getByte() != 0) {
			UIHandler.alertMessage(
					GameText.getText(14),
					message.getString(), true);
		} else {
			processMissionNPCStatus(message);
			setMsgTag(14502, message);
		}
	}

	public static Message createTaskDeliverMsg(short npcTempID,
			short missionTempID, int choiceIndex) {
		Message message;

		message = new Message(14503);

		message.putShort(npcTempID);
		message.putShort(missionTempID);
		message.putInt(choiceIndex);

		return message;
	}

	private static final void processTaskDeliverMsg(Message message) {

		// On success NPC marks come first, then the reward for Mission.doingMissionID, then the
		// tag. The reward parser reads the rest of the message.
		if (message.getByte() != 0) {
			UIHandler.alertMessage(
					GameText.getText(14),
					message.getString(), true);
		} else {
			processMissionNPCStatus(message);

			processMissionReward(GameWorld.myPlayer, Mission.doingMissionID,
					message);

			setMsgTag(14503, message);
		}
	}

	private static final void processMissionTeamDeliver(Message message) {
		Player player = GameWorld.myPlayer;

		if (player != null) {
			String tmp;

			// A negative mission id means there is nothing to deliver, and nothing more is read.
			short missionID = message.getShort();

			if (missionID < 0) {
				return;
			}

			processMissionNPCStatus(message);
			processMissionReward(player, missionID, message);

			Mission mission = player.getMissionById(missionID);

			if (mission != null) {
				// Characters that fit on one screen line. The system chat copy is cut to two
				// lines' worth plus "...", so with a 240-pixel screen and a 12-pixel font the cut
				// is at 40 characters. The full text always goes to the chat log.
				final int MSG_BOARD_CHAR_CATEGORY = GameCanvas.SCREEN_WIDTH
						/ Utilities.FONT_WIDTH;

				tmp = Utilities
						.manageString("[Ho\u00e0n th\u00e0nh nhi\u1ec7m v\u1ee5 /c00ff00%U/p]%U",
								new String[] { mission.name,
										mission.dialogStartFinish });
				if (tmp.length() > MSG_BOARD_CHAR_CATEGORY * 2) {
					WorldMessage.addSystemChat(tmp.substring(0,
							MSG_BOARD_CHAR_CATEGORY * 2)
							+ "...");
				}
				ChatMsg.addChatMsg(new ChatMsg(6, -1,
						"", tmp, (byte) 0), false);

				player.deleteMission(mission);
			}
			GameWorld.checkNPCRelaMissions(false);

			// Team members are told that their rewards went to the mission mail.
			if (player.isMember()) {
				UIHandler.alertMessage("C\u00e1c ph\u1ea7n th\u01b0\u1edfng \u0111\u00e3 g\u1eedi v\u00e0o th\u01b0 nhi\u1ec7m v\u1ee5!");
			}
		}
	}

	private static final void processMissionTeamMemberAccept(Message message) {
		Player player = GameWorld.myPlayer;

		if (player != null) {
			// NPC marks come first. A true flag then carries a mission id and its reward, and a
			// false flag carries a new mission blob that is added and announced like a delivery.
			processMissionNPCStatus(message);

			if (message.getBoolean()) {
				short missionID = message.getShort();
				if (missionID < 0) {
					return;
				}
				processMissionReward(player, missionID, message);
			} else {
				Mission mission = Mission.fromBytes(message.getBytes());
				player.addMission(mission);

				final int MSG_BOARD_CHAR_CATEGORY = GameCanvas.SCREEN_WIDTH
						/ Utilities.FONT_WIDTH;

				String tmp = Utilities.manageString(
						"[Nh\u1eadn nhi\u1ec7m v\u1ee5 /c00ff00%U/p]%U", new String[] {
								mission.name, mission.desc });
				if (tmp.length() > MSG_BOARD_CHAR_CATEGORY * 2) {
					WorldMessage.addSystemChat(tmp.substring(0,
							MSG_BOARD_CHAR_CATEGORY * 2)
							+ "...");
				}
				ChatMsg.addChatMsg(new ChatMsg(6, -1,
						"", tmp, (byte) 0), false);
			}
			GameWorld.checkNPCRelaMissions(false);
		}
	}


	private static final void processMissionNPCStatus(Message pMsg){
		// Reads a count of (NPC id, mark) byte pairs; NPCs not found are skipped.
		byte npcNum = pMsg.getByte();
		for(int i=0;i < npcNum;i++){
			byte nNPCID = pMsg.getByte();
			byte nType = pMsg.getByte();
				NPC pNPC = GameWorld.getNpcByID(nNPCID, false);
			if(pNPC != null)
				pNPC.setSign(nType);
		}
			
	}
	
	// 等级提升的情况通知
	public static void processUpLevelMsg(Message pMsg,Player player,StringBuffer tmpSb)
	{
		// Layout: exp, level gain and, when the level went up, HP, MP, skill and attribute points;
		// then pet exp and pet level gain with pet HP and MP. Values are added to stat keys. After
		// any level gain it plays the effect, heals and refreshes the UI, and sets either the
		// attribute-point guide or the world event flag.
		if (pMsg==null || player == null)
			return;
		int iExp = pMsg.getInt();
		if (iExp>0){
			player.addValue(0, iExp);
			tmpSb.append(Utilities.manageString("/cFFFF00Exp %U/p\n", iExp+""));
		}
		byte bLevelUp = pMsg.getByte();
		if (bLevelUp>0)
		{
			tmpSb.append(Utilities.manageString("/c00FF00Ch\u00fac m\u1eebng b\u1ea1n th\u0103ng l\u00ean c\u1ea5p %U/p", bLevelUp+""));
			player.addValue(106, bLevelUp);
			int iHp = pMsg.getInt();
			int iMp = pMsg.getInt();
			player.addValue(5001, iHp);
			player.addValue(5002, iMp);
			short skillPoint = pMsg.getShort();
			if (skillPoint>0)
			{
				player.addValue(5, skillPoint);
				String info="";
				if(tmpSb!=null){
					info="" + PowerString.makeColorString("\u0110i\u1ec3m k\u0129 n\u0103ng", 0xFFFF00) + skillPoint + "\n";
					tmpSb.append(info);
				}
			}
			byte attrPoint = pMsg.getByte();
			if (attrPoint>0)
			{
				player.addValue(4, attrPoint);
				String info="";
				if(tmpSb!=null){
					info ="" + PowerString.makeColorString("\u0110i\u1ec3m thu\u1ed9c t\u00ednh", 0xFFFF00) + attrPoint + "\n";
					tmpSb.append(info);
				}
				// New attribute points also raise tab status 16384 on the player.
				player.setTabStatus(true, 16384);
			}

		}
		int petExp = pMsg.getInt();
		if(petExp > 0){
			player.addValue(119, petExp);
			tmpSb.append(Utilities.manageString("/cFFFF00EXP Th\u1ea7n K\u00ec%U/p\n", petExp+""));
		}
		int petLevelUp = pMsg.getByte();
		if(petLevelUp>0)
		{
			tmpSb.append(Utilities.manageString("/c00FF00Ch\u00fac m\u1eebng b\u1ea1n th\u0103ng C\u1ea5p Th\u1ea7n K\u00ec c\u1ea5p %U/p", petLevelUp+""));
			player.addValue(118, petLevelUp);
			int petHp = pMsg.getInt();
			int petMp = pMsg.getInt();
			player.addValue(5003, petHp);
			player.addValue(5004, petMp);
		}
		if(bLevelUp>0||petLevelUp>0){
			GameView.setLevelUPEffect();//升级特效
			player.resumeHPMP();
			UIHandler.updateWorldPlayerInfoUI();
			
			UIHandler.updateWorldIconPoint();
			// A player of type 3 reaching level 2 starts the add-point guide when login setting
			// bit 65536 is on and bit 32 is off. Every other level gain raises world event flag 1,
			// with an icon refresh at levels 3 and 5.
			if(player.getType()== 3 && player.get(106)==2){
				if(GameWorld.isLoginSetting(65536) && !GameWorld.isLoginSetting(32))
					GameWorld.setGuide(GameWorld.GUIDE_ADD_POINT_UI_OPEN);

			}else{
				GameCanvas.setWorldEventFlag(1,true);
				int nLevel= player.getLevel();
				if(nLevel==3 || nLevel ==5)
					UIHandler.updateWorldIconPoint(WorldPanel.gameworldPanelUI);
			}
		}
	}

	/**
	 * Parses the reward and shows its summary in the world message area.
	 */
	public static final String processMissionReward(Player player,int missID,Message pMsg){
		return processMissionReward(player,missID,pMsg,true);
	}
	
	/**
	 * Layout: finished flag, costs (coin, gold, silver), rewards (gold, silver), level block,
	 * optional pet reward, removed items, added items, city flag and optional country gains. It
	 * returns the summary text, shown when showMsg is set. Without a player or bag it returns ""
	 * before reading the rest.
	 */
	public static final String processMissionReward(Player player,int missID,Message pMsg,boolean showMsg){
		if(player==null){
			return "";
		}
		
		if(pMsg.getBoolean()){
			Mission.finishMission(player,(short)missID);
		}
		PlayerBag bag=player.bag;
		if(bag==null){
			return "";
		}
		
		StringBuffer tmpSb = new StringBuffer();
		short coin	= pMsg.getShort();
		int gold	= pMsg.getInt();
		int silver	= pMsg.getInt();
		if(coin>0){
			// Costs are applied as negative additions, so a coin cost of 5 lowers currency 11 by
			// 5.
			player.addValue(11, -coin);
		}
		if(gold>0){
			player.addValue(12, -gold);
		}
		if(silver>0){
			player.addValue(13, -silver);
		}
		
		int gold2 = pMsg.getInt();
		if(gold2>0){
			player.addValue(12, gold2);
			tmpSb.append(PowerString.makeColorString("" + Model.getMoneyText(12)+gold2+" ",0xffff00));
		}
		
		int silver2= pMsg.getInt();
		if(silver2>0){
			player.addValue(13, silver2);
			tmpSb.append(PowerString.makeColorString("" + Model.getMoneyText(13)+silver2+" ",0xffff00));
		}
		
		// 等级提升
		processUpLevelMsg(pMsg, player, tmpSb);
		
		if (pMsg.getBoolean())
			parsePetReward(pMsg,(Player)GameWorld.myPlayer.getPet(),tmpSb);
		
		
		// 删除任务物品
		byte delItemNum=pMsg.getByte();
		for(int i=0;i<delItemNum;i++){
			pMsg.getInt(); // 物品ID
			// Each removed item is an id (skipped), an unsigned slot byte and an amount.
			bag.removeBagItemByPos(Tool.byte2short(pMsg.getByte()), pMsg.getByte());
		}
		// 物品奖励
		processAddItemMsg(pMsg,1);
		tmpSb.append(pMsg.getMsgInfo());	
		
		// The flag is read first in the &&, so it is always consumed, but a base reload is
		// requested only when the player is the city master.
		if(pMsg.getBoolean()&&player.getId()== GameWorld.cityMasterId){
			worldReflashType = WORLD_REFLASH_BASE;
		}
		
		if (pMsg.getBoolean()){
			int iContribution=pMsg.getInt(); // 贡献
			if (iContribution>0)
				tmpSb.append(Utilities.manageString("\u0110\u1ed9 C\u1ed1ng Hi\u1ebfn %U\n", iContribution + ""));	
			short iProsperity=pMsg.getShort(); // 繁荣
			if (iProsperity>0)
				tmpSb.append(Utilities.manageString("\u0110\u1ed9 ph\u1ed3n vinh c\u1ee7a th\u00e0nh %U\n", iProsperity + ""));
			short iForce=pMsg.getShort(); // 军力
			if (iForce>0)
				tmpSb.append(Utilities.manageString("Qu\u00e2n l\u1ef1c c\u1ee7a th\u00e0nh %U\n", iForce + ""));
			short lEarth=pMsg.getShort(); // 土地
			if (lEarth>0)
				tmpSb.append(Utilities.manageString("\u0110\u1ea5t qu\u1ed1c gia %U\n", lEarth + ""));
			short lFacility=pMsg.getShort(); // 繁荣
			short lUpFacility=pMsg.getShort(); // 繁荣
			if (lFacility>0)
				tmpSb.append(Utilities.manageString("\u0110\u1ed9 ph\u1ed3n vinh qu\u1ed1c gia %U\n", lFacility + (lUpFacility>0?PowerString.makeColorString("+"+lUpFacility, 0x00ff00):"")));
			short lPeople=pMsg.getShort(); // 人口
			if (lPeople>0)
				tmpSb.append(Utilities.manageString("S\u1ed1 d\u00e2n qu\u1ed1c gia %U\n", lPeople + ""));
			short lWood=pMsg.getShort(); // 木材
			if (lWood>0)
				tmpSb.append(Utilities.manageString("G\u1ed7 qu\u1ed1c gia %U\n", lWood + ""));
			short lRock=pMsg.getShort(); // 岩石
			if (lRock>0)
				tmpSb.append(Utilities.manageString("\u0110\u00e1 qu\u1ed1c gia %U\n", lRock + ""));
			short lIron=pMsg.getShort(); // 铁矿
			if (lIron>0)
				tmpSb.append(Utilities.manageString("S\u1eaft qu\u1ed1c gia %U\n", lIron + ""));
			short lArms=pMsg.getShort(); // 军备
			if (lArms>0)
				tmpSb.append(Utilities.manageString("Qu\u00e2n l\u1ef1c qu\u1ed1c gia %U\n", lArms + ""));
			

		}
		
		String str = tmpSb.toString();
		if(showMsg){
			WorldMessage.addPointMsg(str, 0);
		}
		UIHandler.updateWorldPlayerInfoUI();
		return str;
	} 
	
	//=============${放弃任务消息和处理}======================
	public static Message createTaskAbandonMsg(short iTaskID){
		Message msg = new Message(14504);
		msg.putShort(iTaskID);
		return msg;
	}
	
	private static final void processTaskAbandonMsg(Message pMsg)
	{
		byte iFlag = pMsg.getByte();
		// A non-zero status shows the reason. On success NPC marks are updated and 14504 is
		// tagged.
		if (iFlag!=0)
			UIHandler.alertMessage(GameText.getText(14), pMsg.getString(), true);
		else{
			processMissionNPCStatus(pMsg);
			MsgHandler.setMsgTag(14504, pMsg);
		}
	}
	
	//=============${背包刷新}======================
	public static Message createBagSortMsg(){
		Message msg = new Message(12003);
		msg.putInt(16);
		return msg;
	}
	
	public static final void processBagRefreshMsg(Message msg){
		if(msg.getByte()!=0){
			UIHandler.alertMessage(GameText.getText(14), msg.getString(), true);
		}else{
			processDataBlockFlagMsg(msg);
			setMsgTag(12003, msg);
		}
	}
	
	//=============${物品商店}======================
	public static Message createItemShopListMsg(short iShopID){
		Message msg = new Message(12004);
		msg.putShort(iShopID);
		return msg;
	}
	
	public static final void processItemShopListMsg(Message msg){
		if(msg.getByte()!=0){
			UIHandler.alertMessage(GameText.getText(14), msg.getString(), true);
		}else{
			MsgHandler.setMsgTag(12004, msg);
		}
	}
	
	//=============${物品购买}======================
	public static Message createItemShopBuy (short shopId,ShopItem si,int buyNum){
		boolean countryShop = Define.isCountryShop(shopId);
		
		Message msg = new Message(12005);
		msg.putShort(shopId);
		msg.putInt(si.id);
		msg.putByte((byte)buyNum);
		msg.putBoolean(countryShop);
		
		if (countryShop){ // 看是否国家商店
			msg.putInt(si.money1);
			msg.putInt(si.money2);
			msg.putInt(si.money3);
			
		}
		
		return msg;
	}
	
	//=============${物品出售}======================
	public static Message createItemShopSell(short shopId,int itemSlot,short itemID,byte sellType){
		Message msg = new Message(12006);
		msg.putShort(shopId);
		msg.putInt(itemSlot);
		msg.putShort(itemID);
		msg.putByte(sellType);
		return msg;
	}
	
	public static final void processItemShopSell(Message msg){
		if(msg.getByte()<0){
			UIHandler.alertMessage(GameText.getText(14), msg.getString(), true);
		}else{
			// On success currency 13 is set from the reply through setMoneyByType, and the sale is
			// tagged for the shop screen.
			int realAdd = msg.getInt();
			Player my = GameWorld.myPlayer;
			if(my!=null){
				my.setMoneyByType(13, realAdd);
				setMsgTag(12006, msg);
			}
		}
	}
	
	//=============${聊天相关消息和处理}======================
	public static Message createChatMsg(int channelID,String chatText,int targetID){
		return createChatMsg(channelID, chatText, targetID,0);
	}
	/**
	 * Sends channel, text and a lucky byte. The target id is added only for channel 5.
	 */
	public static Message createChatMsg(int channelID,String chatText,int targetID,int luckyId){
		Message msg = new Message(13509);
		msg.putByte((byte) channelID);
		msg.putString(chatText);
		msg.putByte((byte) luckyId);
		if(channelID== 5 )
			msg.putInt(targetID);
		return msg;
	}
	
	// status 为背包格子位置
	private static final void processChatSubmit(Message msg){
		// The short is a bag slot. If it holds item 40017 or 42016, one unit is removed locally
		// once the server accepts the chat.
		short status=msg.getShort();
		
		Player my = GameWorld.myPlayer;
		if(my!=null){
			PlayerBag bag =my.bag;
			if(bag!=null&&bag.isValidBagPos(status)){
				Item tmp=bag.getItem(status);
				if(tmp!=null&&((tmp.id== 40017)||(tmp.id== 42016))){
					bag.removeBagItemByPos(status, 1);
				}
			}
		}
	}
	
	private static final void processChatMessageReceive(Message msg){
		Tool.debug("接收聊天信息");
		// The entry count is an unsigned byte. Each entry is id, name, attribute bits, an optional
		// VIP byte (bit 256 or 4096), text, a second VIP byte and remark. Optional item, lucky
		// money, mission and country fields follow according to the bits, in that order.
		int numMsg			= msg.getByte() & 0x00ff;
		for(int i=0;i<numMsg;i++){
			int id				= msg.getInt();
			String name 		= msg.getString();
			short iAttribute=msg.getShort();
			byte VIPLEVEL=0;
			if(Tool.isBit(256,iAttribute)||Tool.isBit(4096,iAttribute)){
				VIPLEVEL=msg.getByte();
			}
			String info = msg.getString();
			byte vipLevel = msg.getByte();
			String remark		= msg.getString();
			int iChannelID =1;
			short msgType		= msg.getType();
			Tool.debug("接收聊天信息 msgType="+msgType);
			switch(msgType){
			case 13510:
				// On the world channel, bit 8192 moves the line to channel 11 and blanks the
				// sender's name.
				if(Tool.isBit(8192, iAttribute)){
					iChannelID = 11;
					name="";
				}else{
					iChannelID = 1;
				}
				
				break;
			case 13511:
				iChannelID = 2;
				
				// Team and nearby lines use the local model's name when the sender is in view.
				Model model= GameWorld.getModel(id);
				if (model != null)
					name=model.getName();
				
				break;
			case 13512:
				iChannelID = 3;
				break;
			case 13513:
				iChannelID = 4;
				
				model= GameWorld.getModel(id);
				if (model != null)
					name=model.getName();
				
				break;		
			case 13514:
				iChannelID = 5;
				// A private line from another player registers a temporary talk model. Unless bit
				// 2 is set, setting 32768 is raised on the own player.
				if(id!=GameWorld.getPlayerID()){
					Model pModel=new Model(id,name);
					pModel.setVipLevel(VIPLEVEL);
					pModel.setVipLevel2(vipLevel);
					pModel.setRemark(remark);
						ChatMsg.addTempTalkModel(pModel);
					if(!Tool.isBit(2, iAttribute))
						GameWorld.setModelSetting(GameWorld.myPlayer, 32768, true);
				}
				break;
			case 13515:
				iChannelID = 6;
				break;				
			case 13550:
				iChannelID = 7;
				break;
			case 13554:
				iChannelID = 8;
				break;
			}
			ChatMsg chat = new ChatMsg(iChannelID,id,name,info,VIPLEVEL);
			chat.flag=iAttribute;
			chat.VIPLevel2 = vipLevel;
			chat.setRemark(remark);
			
			if(Tool.isBit(4, iAttribute)){
				chat.itemIDList = new short[msg.getByte()];
				for(int j=0;j<chat.itemIDList.length;j++){
					chat.itemIDList[j] = Tool.byte2short(msg.getByte());
				}
			}
			if(Tool.isBit(32768, iAttribute)){
				chat.luckMoneyID = msg.getLong();
			}
			if(Tool.isBit(8, iAttribute)){
				chat.missionIDList = new short[msg.getByte()];
				for(int j=0;j<chat.missionIDList.length;j++){
					chat.missionIDList[j] = msg.getShort();				
				}
			}
			if(Tool.isBit(128, iAttribute)){
				chat.countryID = msg.getInt();
			}
	
			// Bit 64 also posts the line as a world notice; types 13513 and 13514 also post a
			// prompt. Both add it to the chat log with the extra false argument, while other lines
			// use the plain form.
			if(Tool.isBit(64, iAttribute)){
				WorldMessage.addNoticeMsg(chat.getFullText());
				ChatMsg.addChatMsg(chat,false);
			}
			else if(msgType== 13513 ||msgType== 13514){
				WorldMessage.addPromptMsg(chat.getFullText());
				ChatMsg.addChatMsg(chat,false);
			}
			else
			{
				ChatMsg.addChatMsg(chat);
			}
		}
	}
	private static final void processServerChatMessageReceive(Message msg){
		Tool.debug("接收跨服聊天信息");
		// Cross-server lines use a different field order: server name first and attribute bits
		// after the remark, with only the optional VIP byte after them. They always go to channel
		// 8.
		int numMsg	= msg.getByte() & 0x00ff;
		for(int i=0;i<numMsg;i++){
			String serverName 	= msg.getString();
			int id				= msg.getInt();
			String name 		= msg.getString();
			String info			= msg.getString();
			byte vipLevel2 = msg.getByte();
			String remark		= msg.getString();
		
			short iAttribute=msg.getShort();
			byte VIPLEVEL=0;
			if(Tool.isBit(256,iAttribute)||Tool.isBit(4096,iAttribute)){
				VIPLEVEL=msg.getByte();
			}

			int iChannelID =8;
			ChatMsg chat = new ChatMsg(iChannelID,id,name,info,VIPLEVEL);
			chat.flag=iAttribute;
			chat.setRemark(remark);
			chat.serverName = serverName;
			chat.VIPLevel2 = vipLevel2;
			
			ChatMsg.addChatMsg(chat);
		}
	}
	
	
	public static final void processPetChangeNotifyMsg(Message msg)
	{
		// Pet updates for the own player are ignored here. For others the pet is rebuilt and
		// refreshed before it replaces the old one.
		int playerid = msg.getInt();
		Model m = GameWorld.getModel(playerid);
		if(m!=null&&m.getId()!=GameWorld.getPlayerID()){	
			Model pet = MyPet.fromBytesOtherPlayer(msg, m);
			if(pet!=null)
				pet.refreshWorldSprite();
			m.setPet(pet);
		}
	}

	/**
	 * Sends the list type, the item flag and a start position.
	 */
	public static Message createMailListMsg(int type,byte bItemFlag,short position){
		Message msg =new Message(11007);
		msg.putByte((byte) type);
		msg.putByte(bItemFlag);
		msg.putShort(position);
		return msg;
	}
	public static final void processMailListMsg(Message msg){
		short id = msg.getShort();

		// The first field is a short: negative means an error string follows. Otherwise the cursor
		// is reset for the mail list screen.
		if(id < 0){

			UIHandler.alertMessage(GameText.getText(14), msg.getString(), true);
		}else{
			msg.reset();
			MsgHandler.setMsgTag(11007, msg);
		}
	}

	public static Message createMailDetailMsg(long mailID){
		Message msg =new Message(11008);
		msg.putLong(mailID);
		return msg;

	}

	public static final void processMailDetailMsg(Message msg){
		byte iReturn = msg.getByte();

		if(iReturn < 0){
			UIHandler.alertMessage(GameText.getText(14), msg.getString(), true);
		}else{
			MsgHandler.setMsgTag(11008, msg);
		}
	}

	public static Message createMailSendByID(Mail mail,int receiverID){
		return createMailSendMsg(mail,(byte) 1, receiverID, null, null);
	}

	public static Message createMailSendByName(Mail mail,String receiverName){
		return createMailSendMsg(mail, (byte) 2, -1, receiverName, null);
	}

	public static Message createMailSendByUID(Mail mail,String receiverUID){
		return createMailSendMsg(mail, (byte) 3, -1, null, receiverUID);
	}

	/**
	 * Sends content, three attached currencies, three requested currencies and the non-null
	 * attachments (slot, id, quantity as a byte). The receiver comes last. A UID receiver is
	 * turned into an id receiver with Define.getIdByAreaID before being written. A null mail gives
	 * null.
	 */
	public static Message createMailSendMsg(Mail mail,byte receiverType, int receiverID, String receiverName, String receiverUID){
		Message msg = null;
			
		if(mail != null){
			msg = new Message(11009);

			msg.putString(mail.getContent());

			msg.putInt(mail.money1);
			msg.putInt(mail.money2);
			msg.putInt(mail.money3);
			
			msg.putInt(mail.reqMoney1);
			msg.putInt(mail.reqMoney2);
			msg.putInt(mail.reqMoney3);

			Item[] itemList = mail.attachItem;
			byte number = 0;
			if(itemList != null &&itemList.length > 0){
				for(Item item : itemList){
					if(item != null)
						number++;
				}
			}
			msg.putByte(number);
			if(number > 0) {
				for (Item item : itemList) {
					if (item != null) {
						msg.putShort(item.slotPos);
						msg.putInt(item.id);
						msg.putByte((byte) item.quantity);
					}
				}
			}

			// 按UID发送时转换为按ID发送
			if(receiverType == 3){
				receiverID = Define.getIdByAreaID(receiverUID, GameWorld.getPlayerID());
				receiverType = 1;
			}

			msg.putByte(receiverType);
			switch (receiverType){
				case 1:
					msg.putInt(receiverID);break;
				case 2:
					msg.putString(receiverName);break;
			}
		}
		return msg;
	}

	public static final void processMailSendMsg(Message msg){
		byte iReturn = msg.getByte();

		if(iReturn < 0){
			UIHandler.alertMessage(GameText.getText(14), msg.getString(), true);
		}else{
			MsgHandler.setMsgTag(11009, msg);
		}
	}

				
	/**
	 * A new-mail push raises setting 8192 on the own player and adds event type 100 expiring in 2
	 * minutes. The long mail id is narrowed to int for the event id.
	 */
	public static final void processMailNotifyMsg(Message msg){
		long mailID = msg.getLong();
		String title = msg.getString();
		
		GameWorld.setModelSetting(GameWorld.myPlayer, 8192, true);
		ObjectData or = ObjectData.
		fromPlayerEventBytes((int)mailID, 0, (byte)100, System.currentTimeMillis()+2*60*1000, 
				GameText.getText(86), title, "", "");
		GameWorld.addPlayerEvent(or);
	}
	
	public static Message createMailSendGMMsg(int type,String content){
		Message msg = new Message(11010);
		msg.putByte((byte)type);
		msg.putString(content);
		
		return msg;
	}
	
	public static final void processMailSendGMMsg(Message msg){
		byte iReturn = msg.getByte();

		if(iReturn < 0){
			UIHandler.alertMessage(GameText.getText(14), msg.getString(), true);
		}else{
			MsgHandler.setMsgTag(11010,msg);
		}
	}

	/**
	 * Sends the mail id, whether mail type bit 64 is set, a fixed true flag and the attach type. A
	 * null mail gives null.
	 */
	public static Message createMailAttachMsg(Mail mail,int attachType){
		Message msg = null;
		if(mail != null) {
			msg = new Message(11011);
			msg.putLong(mail.id);
			msg.putBoolean(mail.isTypeBit(64));
			msg.putBoolean(true);
			msg.putInt(attachType);
		}
		return msg;
	}

	public static final void processMailAttachMsg(Message msg){
		byte iReturn = msg.getByte();

		if(iReturn < 0){
			UIHandler.alertMessage(GameText.getText(14), msg.getString(), true);
		}else{
			// Currency changes are written to a buffer and stored as temp text before items are
			// added with mode 3. The tag is stored only when the own player exists.
			Player my=GameWorld.myPlayer;
			if(my!=null){
				StringBuffer sb = new StringBuffer();
				my.setMoneyByType(11, msg.getInt(),sb);
				my.setMoneyByType(12, msg.getInt(),sb);
				my.setMoneyByType(13, msg.getInt(),sb);
				msg.addTempSb(sb.toString());
				processAddItemMsg(msg,3);
				MsgHandler.setMsgTag(11011, msg);
			}
		}
	}

	public static Message createMailBackMsg(long mailID){
		Message msg = new Message(11012);
		msg.putLong(mailID);
		return msg;
	}

	public static final void processMailBackMsg(Message msg){
		byte iReturn = msg.getByte();

		if(iReturn < 0){
			UIHandler.alertMessage(GameText.getText(14), msg.getString(), true);
		}else{
			MsgHandler.setMsgTag(11012, msg);
		}
	}

	public static Message createMailDeleteMsg(long mailID){
		Message msg = new Message(11013);
		msg.putLong(mailID);
		return msg;
	}

	public static final void processMailDeleteMsg(Message msg){
		byte iReturn = msg.getByte();

		if(iReturn < 0){
			UIHandler.alertMessage(GameText.getText(14), msg.getString(), true);
		}else{
			MsgHandler.setMsgTag(11013, msg);
		}
	}

	//宝宝查看
	public static Message createPetSeeMsg(short petID){
		Message msg = new Message(15502);
		msg.putShort(petID);
		return msg;
	}
	
	public static void processPetSeeMsg(Message msg){
		byte iReturn = msg.getByte();
		if(iReturn < 0){
			UIHandler.alertMessage(GameText.getText(14), msg.getString(), true);
		}else{
			MsgHandler.setMsgTag(15502,msg);
		}
		
	}
	
	public static Message createMercenaryListMsg(short petID, byte page, short order){
		Message msg = new Message(15503);
		msg.putShort(petID);
		msg.putByte(page);
		msg.putShort(order);
		return msg;
	}

	public static final void processMercenaryListMsg(Message msg){
			// Tagged without any status check; the list screen reads the whole reply.
			MsgHandler.setMsgTag(15503, msg);

	}
	
	public static Message createMercenaryInfoMsg(short petID){
		Message msg = new Message(15504);
		msg.putShort(petID);
		return msg;
	}
	
	public static final void processMercenaryInfoMsg(Message msg){
		// The status here is an int. On success the cursor is reset so the caller reads it again.
		if(msg.getInt() < 0){
			UIHandler.errorMessage(msg.getString());
		}else{
			msg.reset();
			MsgHandler.setMsgTag(15504, msg);
		}
	}
	
	public static Message createMercenaryMyInfoMsg(int playerId,short petID){
		Message msg = new Message(15507);
		msg.putInt(playerId);
		msg.putShort(petID);
		return msg;
	}
	

	public static final void processMercenaryMyInfoMsg(Message recMsg) {
		if (recMsg.getByte() < 0) {
			UIHandler.errorMessage(recMsg.getString());
		} else {
			setMsgTag(15507, recMsg);
		}
	}

	/**
	 * Soldiers from a country soldier shop, as decided by Define.isCountrySoldierShop, also send
	 * the three prices.
	 */
	public static Message createMercenaryBuyMsg(short id, Mercenary m, boolean buy) {
		boolean shop = Define.isCountrySoldierShop(id);
		Message msg = new Message(15505);
		msg.putShort(id);
		msg.putShort(m.groupId);
		msg.putBoolean(buy);
		msg.putBoolean(shop);
		if (shop) {
			msg.putInt(m.money1);
			msg.putInt(m.money2);
			msg.putInt(m.money3);
		}
		return msg;
	}

	public static final void processMercenaryNotifyMsg(Message recMsg) {
		// Mercenary changes for other players in view: op 2 adds a new simple mercenary with its
		// own sprite, and any other op removes the one with that id. Own-player notices and
		// unknown players are ignored.
		int playerId = recMsg.getInt();
		if (playerId != GameWorld.getPlayerID()) {
			Model m = GameWorld.getModel(playerId);
			if (m == null)
				return;
			int id = recMsg.getInt();
			byte op = recMsg.getByte();
			if (op == 2) {
				Mercenary tmp = new Mercenary();
				tmp.groupId = (short) id;
				Mercenary.fromBytesSimpleData(recMsg, tmp);
				tmp.setPlayerSprite(tmp.createSprite(false));
				m.addMercenary(tmp);
			} else {
				Model tmp = m.getMercenaryById(id);
				m.removeMercenary(tmp);
			}
		}
	}

	public static Message createMercenaryMyListMsg() {
		Message msg = new Message(15506);
		return msg;
	}

	public static final void processMercenaryMyListMsg(Message recMsg) {
		processMyMercenaryCheck(recMsg);
		setMsgTag(15506, recMsg);
	}

	/**
	 * Reads a list of expired mercenaries (an ignored flag, id and name). Each one the own player
	 * still holds is removed and announced in chat. The list is read in full even without an own
	 * player.
	 */
	public static final void processMyMercenaryCheck(Message recMsg) {
		Player player = GameWorld.myPlayer;
		byte count = recMsg.getByte();
		for (int i = 0; i < count; i++) {
			recMsg.getBoolean();
			short mercenaryId = recMsg.getShort();
			String mercenaryName = recMsg.getString();
			if (player != null) {
				Model tmp = player.getMercenaryById(mercenaryId);
				if (tmp != null) {
					player.removeMercenary(tmp);
					WorldMessage.addSystemChat(Utilities.manageString("Th\u1eddi gian thu\u00ea dung binh <%U> \u0111\u00e3 h\u1ebft!", mercenaryName));
				}
			}
		}
	}

	public static Message createMercenarySetStatusMsg(short mercenaryId, boolean pvpMode, byte status) {
		Message msg = new Message(15508);
		msg.putShort(mercenaryId);
		msg.putBoolean(pvpMode);
		msg.putByte(status);
		return msg;
	}

	public static final void processMercenarySetStatusMsg(Message recMsg) {
		if (recMsg.getByte() < 0) {
			UIHandler.errorMessage(recMsg.getString());
		} else {
			setMsgTag(15508, recMsg);
		}
	}

	public static Message createMercenaryDelMsg(short mercenaryId) {
		Message msg = new Message(15510);
		msg.putShort(mercenaryId);
		return msg;
	}

	public static final void processMercenaryDelMsg(Message recMsg) {
		if (recMsg.getByte() < 0) {
			UIHandler.errorMessage(recMsg.getString());
		} else {
			setMsgTag(15510, recMsg);
		}
	}

	public static final void processPlayerTrunMonsterNotifyMsg(Message recMsg) {
		int playerID = recMsg.getInt();
		short icon = recMsg.getShort();
		Model model = GameWorld.getModel(playerID);
		if (model == null)
			return;
		model.setIconpet1(icon);
		model.refreshWorldSprite();
	}

	/**
	 * Totals quantity times powerValue1 over the items and refuses, with an alert, when the total
	 * exceeds the player's enchant value. For example, 3×5 plus 2×10 is 35, so with 50 enchant the
	 * message carries the remaining 15. Any entry that is not a ShopItem gives null.
	 */
	public static Message createPlayerEnchantShopStartMsg(String shopName, Vector shopList) {
		Message msg = null;
		if (shopList == null || shopList.size() < 0)
			return null;
		Player player = GameWorld.myPlayer;
		if (player == null)
			return msg;
		int value = 0;
		for (int i = 0; i < shopList.size(); i++) {
			Item item = (Item) shopList.elementAt(i);
			if (item instanceof ShopItem) {
				ShopItem shopItem = (ShopItem) item;
				if (shopItem != null) {
					short powerValue = shopItem.powerValue1;
					value += (shopItem.quantity * powerValue);
				}
			} else {
				return null;
			}
		}
		if (value > player.getEnchantValue()) {
			UIHandler.alertMessage("B\u00e0y s\u1ea1p th\u1ea5t b\u1ea1i! \u0110i\u1ec3m Ph\u1ee5 Ma kh\u00f4ng \u0111\u1ee7.");
			return msg;
		}
		msg = new Message(11522);
		msg.putString(shopName);
		msg.putInt(player.getEnchantValue() - value);
		byte length = (byte) shopList.size();
		msg.putByte(length);
		for (int i = 0; i < length; i++) {
			ShopItem shopItem = (ShopItem) shopList.elementAt(i);
			if (shopItem == null)
				return null;
			msg.putInt(shopItem.id);
			msg.putByte((byte) shopItem.quantity);
			msg.putShort(shopItem.slotPos);
			msg.putInt(shopItem.money1);
			msg.putInt(shopItem.money3);
		}
		return msg;
	}

	/**
	 * Sends the shop name and, per item, id, quantity as a byte, slot and two prices, after a byte
	 * count. A null entry gives null.
	 */
	public static Message createPlayerShopStartMsg(String shopName, Vector shopList) {
		Message msg = null;
		if (shopList == null || shopList.size() < 0)
			return null;
		msg = new Message(12007);
		msg.putString(shopName);
		byte length = (byte) shopList.size();
		msg.putByte(length);
		for (int i = 0; i < length; i++) {
			ShopItem shopItem = (ShopItem) shopList.elementAt(i);
			if (shopItem == null)
				return null;
			msg.putInt(shopItem.id);
			msg.putByte((byte) shopItem.quantity);
			msg.putShort(shopItem.slotPos);
			msg.putInt(shopItem.money1);
			msg.putInt(shopItem.money3);
		}
		return msg;
	}

	public static final void processPlayerEnchantShopStartMsg(Message recMsg) {
		if (recMsg.getByte() < 0) {
			UIHandler.errorMessage(recMsg.getString());
		} else {
			setMsgTag(11522, recMsg);
		}
	}

	public static Message createPlayerEnchantShopEndMsg() {
		Message msg = new Message(11523);
		return msg;
	}

	/**
	 * Sets currencies 11 and 13, builds the sales record text and a remaining enchant amount,
	 * leaves shop mode, clears item status marks 2 and 0 and the shop list, then shows a summary
	 * and tags.
	 */
	public static final void processPlayerEnchantShopEndMsg(Message recMsg) {
		if (recMsg.getByte() < 0) {
			UIHandler.errorMessage(recMsg.getString());
		} else {
			Player player = GameWorld.myPlayer;
			if (player == null)
				return;
			player.setMoneyByType(11, recMsg.getInt());
			player.setMoneyByType(13, recMsg.getInt());
			int temp = 0;
			StringBuffer info = new StringBuffer();
			String recordStr = showPlayerShopRecordMsg(recMsg);
			temp = recMsg.getInt();
			if (Tool.isNullText(recordStr)) {
				info.append("Th\u1eddi gian b\u00e0y h\u00e0ng kh\u00f4ng b\u00e1n \u0111\u01b0\u1ee3c v\u1eadt ph\u1ea9m!");
			} else {
				info.append(recordStr);
			}
			if (temp > 0) {
				info.append(Utilities.manageString("Ph\u1ee5 Ma t\u1ed1n: %U", String.valueOf(temp)));
			}
			player.setShopMode(false);
			PlayerBag.clearBagAllItemStatus(player, 2);
			PlayerBag.clearBagAllItemStatus(player, 0);
			GameWorld.shopList = null;
			UIHandler.alertMessage("K\u1ebft th\u00fac b\u00e0y b\u00e1n", info.toString());
			UIHandler.updateWorldIconPoint();
			setMsgTag(11523, recMsg);
		}
	}

	public static Message createPlayerEnchantShopRecordMsg() {
		Message msg = new Message(11526);
		return msg;
	}

	public static final void processPlayerEnchantShopRecordMsg(Message recMsg) {
		setMsgTag(11526, recMsg);
	}

	public static final void processPlayerShopStartMsg(Message recMsg) {
		if (recMsg.getByte() < 0) {
			UIHandler.errorMessage(recMsg.getString());
		} else {
			setMsgTag(12007, recMsg);
		}
	}

	public static Message createPlayerShopEndMsg() {
		Message msg = new Message(12008);
		return msg;
	}

	/**
	 * Same closing steps as the enchant shop, without the remaining enchant amount.
	 */
	public static final void processPlayerShopEndMsg(Message recMsg) {
		if (recMsg.getByte() < 0) {
			UIHandler.errorMessage(recMsg.getString());
		} else {
			Player player = GameWorld.myPlayer;
			if (player == null)
				return;
			player.setMoneyByType(11, recMsg.getInt());
			player.setMoneyByType(13, recMsg.getInt());
			StringBuffer info = new StringBuffer();
			String recordStr = showPlayerShopRecordMsg(recMsg);
			if (Tool.isNullText(recordStr)) {
				info.append("Th\u1eddi gian b\u00e0y h\u00e0ng kh\u00f4ng b\u00e1n \u0111\u01b0\u1ee3c v\u1eadt ph\u1ea9m!");
			} else {
				info.append(recordStr);
			}
			player.setShopMode(false);
			PlayerBag.clearBagAllItemStatus(player, 2);
			PlayerBag.clearBagAllItemStatus(player, 0);
			GameWorld.shopList = null;
			UIHandler.alertMessage("K\u1ebft th\u00fac b\u00e0y b\u00e1n", info.toString());
			UIHandler.updateWorldIconPoint();
			setMsgTag(12008, recMsg);
		}
	}

	public static final void processPlayerEnchantShopItemListMsg(Message recMsg) {
		setMsgTag(11525, recMsg);
	}

	public static Message createPlayerEnchantShopItemListMsg(int id) {
		Message msg = new Message(11525);
		msg.putInt(id);
		return msg;
	}

	public static Message createPlayerShopItemListMsg(int id) {
		Message msg = new Message(12010);
		msg.putInt(id);
		return msg;
	}

	public static final void processPlayerShopItemListMsg(Message recMsg) {
		setMsgTag(12010, recMsg);
	}

	public static Message createPlayerShopBuyMsg(int id, Item i) {
		Message msg = null;
		if (i == null)
			return null;
		msg = new Message(12011);
		msg.putInt(id);
		msg.putShort(i.slotPos);
		msg.putByte((byte) i.quantity);
		msg.putInt(i.id);
		return msg;
	}

	public static final void processPlayerShopBuyMsg(Message recMsg) {
		if (recMsg.getByte() < 0) {
			UIHandler.errorMessage(recMsg.getString());
		} else {
			Player player = GameWorld.myPlayer;
			if (player == null)
				return;
			player.setMoneyByType(11, recMsg.getInt());
			player.setMoneyByType(13, recMsg.getInt());
			setMsgTag(12011, recMsg);
		}
	}

	public static final void processPlayerShopNotifyMsg(Message recMsg) {
		// One sold item: the item id is skipped, the slot's quantity leaves both the bag and the
		// shop list, and the money is added. In enchant mode the given enchant amount is
		// subtracted from the player's enchant value.
		short slotPos = recMsg.getShort();
		recMsg.getInt();
		byte quantity = recMsg.getByte();
		int money1 = recMsg.getInt();
		int money3 = recMsg.getInt();
		boolean shopMode = recMsg.getBoolean();
		int enchantValue = 0;
		if (shopMode) {
			enchantValue = recMsg.getInt();
		}
		Player player = GameWorld.myPlayer;
		if (player == null)
			return;
		PlayerBag bag = player.bag;
		if (bag == null)
			return;
		bag.removeBagItemByPos(slotPos, quantity);
		GameWorld.removeShopListItem(GameWorld.shopList, slotPos, quantity);
		player.addValue(11, money1);
		player.addValue(13, money3);
		if (shopMode) {
			player.setEnchantValue(player.getEnchantValue() - enchantValue);
		}
		WorldMessage.addSystemChat("V\u1eadt ph\u1ea9m ti\u1ec7m \u0111\u01b0\u1ee3c mua!");
	}

	public static Message createPlayerShopRecordMsg() {
		Message msg = new Message(12012);
		return msg;
	}

	public static final void processPlayerShopRecordMsg(Message recMsg) {
		setMsgTag(12012, recMsg);
	}

	/**
	 * Formats one line per sale (buyer, shop, prices, item × quantity) and adds a total line when
	 * any price is positive. For example, sales of 10 in the first price and of 50 in the second
	 * give one total line listing both sums.
	 */
	public static String showPlayerShopRecordMsg(Message recMsg) {
		short length = recMsg.getShort();
		StringBuffer rs = new StringBuffer();
		int sumMoney1 = 0;
		int sumMoney3 = 0;
		for (int i = 0; i < length; i++) {
			String itemName = recMsg.getString();
			byte quantity = recMsg.getByte();
			int money1 = recMsg.getInt();
			sumMoney1 += money1;
			int money3 = recMsg.getInt();
			sumMoney3 += money3;
			String playerName = recMsg.getString();
			String shopName = recMsg.getString();
			String priceTxt = (money1 > 0 ? PowerString.makeColorString("KNB" + money1, 16776960) : "")
					+ (money3 > 0 ? PowerString.makeColorString("B\u1ea1c" + money3, 12867346) : "");
			String[] str = new String[] { String.valueOf(playerName), shopName, priceTxt, itemName + " x " + quantity };
			rs.append(Utilities.manageString("[%U] %U t\u1ed5ng c\u1ed9ng chi %U mua %U\n c\u1ee7a mi", str));
		}
		if (sumMoney1 > 0 || sumMoney3 > 0) {
			String sumTxt = (sumMoney1 > 0 ? PowerString.makeColorString("KNB" + sumMoney1, 16776960) + " " : "")
					+ (sumMoney3 > 0 ? PowerString.makeColorString("B\u1ea1c" + sumMoney3, 12867346) + " " : "");
			rs.append(Utilities.manageString("T\u1ed5ng: %U", sumTxt));
		}
		return rs.toString();
	}

	public static final void processPlayerShopHasNotifyMsg(Message recMsg) {
		// Marks another player in view as running a shop with the given name and type.
		int playerId = recMsg.getInt();
		String shopName = recMsg.getString();
		byte shopType = recMsg.getByte();
		Model model = GameWorld.getModel(playerId);
		if (model == null)
			return;
		model.shopName = shopName;
		model.setShoptype(shopType);
		model.setShopMode(true);
	}

	public static Message createGoodsSellSubmit(Item item, byte quantity, int price1, int price2) {
		Message msg = null;
		if (item == null)
			return null;
		msg = new Message(13518);
		msg.putShort(item.slotPos);
		msg.putByte(quantity);
		msg.putInt(item.id);
		msg.putInt(price1);
		msg.putInt(price2);
		return msg;
	}

	public static final void processGoodsSellSubmit(Message recMsg) {
		if (recMsg.getByte() < 0) {
			UIHandler.alertMessage(recMsg.getString());
		} else {
			setMsgTag(13518, recMsg);
		}
	}

	public static Message createGoodsSellRetrieve(long id) {
		Message msg = new Message(13519);
		msg.putLong(id);
		return msg;
	}

	public static final void processGoodsSellRetrieve(Message recMsg) {
		if (recMsg.getByte() < 0) {
			UIHandler.alertMessage(recMsg.getString());
		} else {
			processAddItemMsg(recMsg);
			setMsgTag(13519, recMsg);
		}
	}

	public static Message createGoodsSellList() {
		return new Message(13520);
	}

	public static final void processGoodsSellList(Message recMsg) {
		setMsgTag(13520, recMsg);
	}

	public static Message createGoodsSellFind(byte myclass, byte subType, byte quality, byte priceIndex, byte price2Index, String itemName, short page, int orderId) {
		Message msg = new Message(13516);
		msg.putByte(myclass);
		msg.putByte(subType);
		msg.putByte(quality);
		msg.putByte(priceIndex);
		msg.putByte(price2Index);
		msg.putString(itemName);
		msg.putShort(page);
		msg.putInt(orderId);
		return msg;
	}

	/**
	 * The status is an int here; on success the cursor is reset for the search result screen.
	 */
	public static final void processGoodsSellFind(Message recMsg) {
		if (recMsg.getInt() < 0) {
			UIHandler.alertMessage(recMsg.getString());
		} else {
			recMsg.reset();
			setMsgTag(13516, recMsg);
		}
	}

	public static Message createGoodsSellBuy(long id) {
		Message msg = new Message(13517);
		msg.putLong(id);
		return msg;
	}

	/**
	 * Items come first, then the two currencies, so processAddItemMsg must run before the money
	 * reads.
	 */
	public static final void processGoodsSellBuy(Message recMsg) {
		if (recMsg.getByte() < 0) {
			UIHandler.alertMessage(recMsg.getString());
		} else {

			Player player = GameWorld.myPlayer;
			if (player == null)
				return;
			processAddItemMsg(recMsg);
			player.setMoneyByType(11, recMsg.getInt());
			player.setMoneyByType(13, recMsg.getInt());
			setMsgTag(13517, recMsg);
		}
	}

	public static Message createGoodsAutoProvide(Item item, int type, int[] price) {
		Message msg = null;
		if (item == null || price == null)
			return null;
		msg = new Message(13527);
		msg.putShort(item.slotPos);
		msg.putByte((byte) type);
		msg.putInt(item.id);
		msg.putInt(price[0]);
		msg.putInt(price[1]);
		return msg;
	}

	public static final void processGoodsAutoProvide(Message recMsg) {
		if (recMsg.getByte() < 0) {
			UIHandler.errorMessage(recMsg.getString());
		} else {
			recMsg.reset();
			setMsgTag(13527, recMsg);
		}
	}

	public static Message createGoodsProvideMsg(long id, int page) {
		Message msg = new Message(13526);
		msg.putLong(id);
		msg.putShort((short) page);
		return msg;
	}

	/**
	 * Removes each supplied stack from the bag and sums the quantities, then adds the two
	 * currencies and shows the total count and income.
	 */
	public static final void processGoodsProvideMsg(Message recMsg) {
		if (recMsg.getByte() < 0) {
			UIHandler.errorMessage(recMsg.getString());
		} else {
			Player player = GameWorld.myPlayer;
			if (player == null)
				return;
			PlayerBag bag = player.bag;
			if (bag == null)
				return;
			byte length = recMsg.getByte();
			short tmpCount = 0;
			for (int i = 0; i < length; i++) {
				short slotPos = recMsg.getShort();
				byte quantity = recMsg.getByte();
				int id = recMsg.getInt();
				Item tmpItem = bag.getItem(slotPos);
				if (tmpItem != null) {
					id = tmpItem.id;
				}
				tmpCount = (short) (tmpCount + quantity);
				bag.removeBagItemByPos(slotPos, quantity);
			}
			int knb = recMsg.getInt();
			int value = recMsg.getInt();
			player.addValue(11, knb);
			player.addValue(13, value);
			String moneyTxt = (knb > 0 ? "" + Model.getMoneyText(11) + knb + " " : "")
					+ (value > 0 ? "" + Model.getMoneyText(13) + value + " " : "");
			UIHandler.alertMessage(Utilities.manageString("Th\u00e0nh c\u00f4ng cung \u1ee9ng v\u1eadt ph\u1ea9m %U c\u00e1i, nh\u1eadn %U", new String[] { String.valueOf(tmpCount), moneyTxt }));
			setMsgTag(13526, recMsg);
		}
	}

	public static Message createGoodsPurchaseList(byte myClass, int page, byte priceIndex, byte price2Index, short level, int price) {
		Message msg = new Message(13525);
		msg.putByte(myClass);
		msg.putInt(page);
		msg.putByte(priceIndex);
		msg.putByte(price2Index);
		msg.putShort(level);
		msg.putInt(price);
		return msg;
	}

	public static final void processGoodsPurchaseList(Message recMsg) {
		if (recMsg.getInt() < 0) {
			UIHandler.errorMessage(recMsg.getString());
		} else {
			recMsg.reset();
			setMsgTag(13525, recMsg);
		}
	}

	public static final void processGoodsPurchaseMyList(Message recMsg) {
		setMsgTag(13524, recMsg);
	}

	public static Message createGoodsPurchaseMyList() {
		return new Message(13524);
	}

	public static Message createGoodsPurchaseGet(long id) {
		Message msg = new Message(13523);
		msg.putLong(id);
		return msg;
	}

	public static final void processGoodsPurchaseGet(Message recMsg) {
		// The leading short is a count: negative means an error string follows. Otherwise the
		// items are added and the count is shown.
		short length = recMsg.getShort();
		if (length < 0) {
			UIHandler.errorMessage(recMsg.getString());
		} else {
			processAddItemMsg(recMsg);
			UIHandler.alertMessage(Utilities.manageString("Th\u00e0nh c\u00f4ng l\u1ea5y v\u1eadt ph\u1ea9m mua \u0111\u01b0\u1ee3c %U c\u00e1i", String.valueOf(length)));
			setMsgTag(13523, recMsg);
		}
	}

	public static Message createGoodsPurchaseSubmit(int itemId, short quantity, int price1, int price2) {
		Message msg = new Message(13521);
		msg.putInt(itemId);
		msg.putShort(quantity);
		msg.putInt(price1);
		msg.putInt(price2);
		return msg;
	}

	public static final void processGoodsPurchaseSubmit(Message recMsg) {
		if (recMsg.getByte() < 0) {
			UIHandler.errorMessage(recMsg.getString());
		} else {
			setMsgTag(13521, recMsg);
		}
	}

	public static Message createGoodsPurchaseCancel(long id) {
		Message msg = new Message(13522);
		msg.putLong(id);
		return msg;
	}

	public static final void processGoodsPurchaseCancel(Message recMsg) {
		if (recMsg.getByte() < 0) {
			UIHandler.errorMessage(recMsg.getString());
		} else {
			setMsgTag(13522, recMsg);
		}
	}

	public static Message createGoodsPurchaseTypeList(int type) {
		Message msg = new Message(13528);
		msg.putByte((byte) type);
		return msg;
	}

	public static final void processGoodsPurchaseTypeList(Message recMsg) {
		setMsgTag(13528, recMsg);
	}

	public static Message createRelationList(byte tableType, byte page, short level) {
		Message msg = new Message(13529);
		msg.putByte(tableType);
		msg.putByte(page);
		msg.putShort(level);
		return msg;
	}

	public static Message createRelationTutorList() {
		Message msg = new Message(11163);
		return msg;
	}

	public static final void processRelationList(Message recMsg) {
		setMsgTag(13529, recMsg);
	}

	public static final void processRelationTutorList(Message recMsg) {
		setMsgTag(11163, recMsg);
	}

	public static Message createRelationAddById(byte type, int itemId) {
		return createRelationAdd(type, (byte) 1, itemId, null, null);
	}

	public static Message createRelationAddByName(byte type, String name) {
		return createRelationAdd(type, (byte) 2, -1, name, null);
	}

	public static Message createRelationAddByUid(byte type, String uid) {
		return createRelationAdd(type, (byte) 3, -1, null, uid);
	}

	/**
	 * Model 1 sends the target as an int id, 2 as a name and 3 as a UID.
	 */
	public static Message createRelationAdd(byte type, byte model, int itemId, String name, String uid) {
		Message msg = new Message(13530);
		msg.putByte(type);
		msg.putByte(model);
		switch (model) {
			case 1:
				msg.putInt(itemId);
				break;
			case 2:
				msg.putString(name);
				break;
			case 3:
				msg.putString(uid);
				break;
		}
		return msg;
	}

	public static final void processRelationAdd(Message recMsg) {
		if (recMsg.getByte() < 0) {
			UIHandler.errorMessage(recMsg.getString());
		} else {
			setMsgTag(13530, recMsg);
		}
	}

	public static Message createRelationDel(byte type, int id) {
		Message msg = new Message(13531);
		msg.putByte(type);
		msg.putInt(id);
		return msg;
	}

	public static final void processRelationDel(Message recMsg) {
		if (recMsg.getByte() < 0) {
			UIHandler.errorMessage(recMsg.getString());
		} else {
			setMsgTag(13531, recMsg);
		}
	}

	public static Message createPlayerSee(int playerId) {
		Message msg = new Message(13532);
		msg.putInt(playerId);
		return msg;
	}

	public static final void processPlayerSee(Message recMsg) {
		setMsgTag(13532, recMsg);
	}

	public static Message createJumpCountryMessage(int type, int x, int y, int z) {
		Message msg = new Message(15009);
		msg.putInt(type);
		msg.putInt(x);
		msg.putInt(y);
		msg.putInt(z);
		return msg;
	}

	public static Message createCountryLeaveMsg() {
		Message msg = new Message(15015);
		return msg;
	}

	public static Message createCountryCreateMsg(String countryName) {
		Message msg = new Message(15001);
		msg.putString(countryName);
		return msg;
	}

	public static Message createCountryActiveMsg(int type) {
		Message msg = new Message(15003);
		msg.putInt(type);
		return msg;
	}

/**
 * Builds outgoing messages and handles incoming ones for countries, pets, photos,
 * items, suits, tasks, escorts and achievements.
 */
	public static Message createCountryApply(int countryId) {
		Message countryApplyMsg = new Message(15011);
		countryApplyMsg.putInt(countryId);
		return countryApplyMsg;
	}
	
	public static Message createCountryRecruitMsg(int itemID, boolean isPacket) {
		Message openPacketMsg = new Message(15006);
		if(isPacket) {
			openPacketMsg.setType((short) 15005);
		}
		openPacketMsg.putInt(itemID);
		return openPacketMsg;
	}
	
	public static Message createCountrySetOnlineNotify(int itemID, boolean isPacket) {
		Message openPacketMsg;
		openPacketMsg = new Message(15077);
		openPacketMsg.putBoolean(isPacket);
		return openPacketMsg;
	}
	
	public static Message createCountryTaxRate(int setMethod, short value) {
		Message countryTaxRateMsg = new Message(15007);
		countryTaxRateMsg.putInt(setMethod);
		countryTaxRateMsg.putShort(value);
		return countryTaxRateMsg;
	}
	
	public static Message createCountryEnterRate(int method, int isOpen, int filterLevel) {
		Message countryTaxRateMsg = new Message(15008);
		countryTaxRateMsg.putInt(method);
		countryTaxRateMsg.putInt(isOpen);
		countryTaxRateMsg.putInt(filterLevel);
		return countryTaxRateMsg;
	}
	
	public static Message createCountryInvite(int playerId) {
		Message inviteMsg = new Message(15010);
		inviteMsg.putInt(playerId);
		return inviteMsg;
	}
	
	public static Message createBrowseCountryInfoMsg(int infoType, byte sortBy) {
		Message countryBrowserMsg = new Message(15002);
		countryBrowserMsg.putInt(infoType);
		countryBrowserMsg.putByte(sortBy);
		return countryBrowserMsg;
	}
	
	public static Message createCountryAfficheModifyMsg(String affiche) {
		Message modifyMsg = new Message(15034);
		modifyMsg.putString(affiche);
		return modifyMsg;
	}

	public static Message createCountryBuildingUpgradeMsg(int infoType) {
		Message buildingMsg = new Message(15020);
		buildingMsg.putByte((byte) infoType);
		return buildingMsg;
	}
	
	public static Message createCountryBuildingRemoveMsg(int infoType) {
		Message buildingMsg = new Message(15021);
		buildingMsg.putByte((byte) infoType);
		return buildingMsg;
	}
	
	public static Message createCountryMemberListMsg(int id, byte sortInfo, short pageSize, int pageNum, byte isAttack) {
		Message memberListMsg = new Message(15016);
		memberListMsg.putInt(id);
		memberListMsg.putByte(sortInfo);
		memberListMsg.putShort(pageSize);
		memberListMsg.putInt(pageNum);
		memberListMsg.putByte(isAttack);
		return memberListMsg;
	}
	
	public static Message createCountryMemberAppleListMsg(short page, int playerId) {
		Message memberListMsg = new Message(15012);
		memberListMsg.putShort(page);
		memberListMsg.putInt(playerId);
		return memberListMsg;
	}
	
	public static Message createCountryApplyDealMsg(int playerId, boolean isAccept) {
		Message applyDealMsg = new Message(15013);
		applyDealMsg.putInt(playerId);
		applyDealMsg.putBoolean(isAccept);
		return applyDealMsg;
	}
	
	public static Message createCountryDelMemMsg(int playerId) {
		Message applyDealMsg = new Message(15014);
		applyDealMsg.putInt(playerId);
		return applyDealMsg;
	}
	
	public static final void processCountryNotify(Message message) {
		// Stores the player's country id, name and rank, and reports joining when the id is
		// positive or removal otherwise. It writes straight into GameWorld.myPlayer.
		int countryId = message.getInt();
		String countryName = message.getString();
		byte countryRank = message.getByte();

		Player tempPlayer = GameWorld.myPlayer;
		tempPlayer.setCountryId(countryId);
		tempPlayer.setCountryName(countryName);
		tempPlayer.setCountryRank(countryRank);
		if (countryId > 0) {
			countryName = Utilities.manageString("Mi vào quốc gia %U thành công!", countryName);
			ChatMsg.addChatSystemMsg(PowerString.makeColorString(countryName,
					65280), true);
		} else {
			countryName = "Mi bị kích khỏi quốc gia!";
			ChatMsg.addChatSystemMsg(PowerString.makeColorString(countryName,
					16711680), true);
		}
	}
	
	public static Message createCountryListMsg(byte page, short pageSize,
			int pageNum, String countryListKey) {
		Message countryListMsg = new Message(15004);
		countryListMsg.putByte(page);
		countryListMsg.putShort(pageSize);
		countryListMsg.putInt(pageNum);
		countryListMsg.putString(countryListKey);
		return countryListMsg;
	}
	
	public static Message createCountryChangeName(String name) {
		Message countryChangeNameMsg = createCountryBookMsg((byte) 1);
		countryChangeNameMsg.putString(name);
		return countryChangeNameMsg;
	}
	
	public static Message createCountryKingCommand(byte id) {
		Message countryKingCommandMsg = createCountryBookMsg((byte) 9);
		countryKingCommandMsg.putByte(id);
		return countryKingCommandMsg;
	}

	public static Message createCountryCreateWarCommand(int idx, int zoneValue, int warIdx, boolean isStart) {
		Message countryChangeResourceMsg = createCountryBookMsg((byte) 10);
		countryChangeResourceMsg.putInt(idx);
		countryChangeResourceMsg.putInt(zoneValue);
		countryChangeResourceMsg.putInt(warIdx);
		countryChangeResourceMsg.putBoolean(isStart);
		return countryChangeResourceMsg;
	}
	
	public static Message createCountryChangeResource(int idx, int oldValue, int newValue) {
		Message countryChangeResourceMsg = createCountryBookMsg((byte) 3);
		countryChangeResourceMsg.putInt(idx);
		countryChangeResourceMsg.putInt(oldValue);
		countryChangeResourceMsg.putShort((short) newValue);
		return countryChangeResourceMsg;
	}
	
	/**
	 * Builds a 15022 message with only its sub-type byte; the callers append their fields after
	 * it.
	 */
	public static Message createCountryBookMsg(byte infoType) {
		Message countryBookMsg = new Message(15022);
		countryBookMsg.putByte(infoType);
		return countryBookMsg;
	}
	
	public static Message createCountryBookMsg(byte infoType, int value) {
		Message countryBookMsg = new Message(15022);
		countryBookMsg.putByte(infoType);
		countryBookMsg.putByte((byte) value);
		return countryBookMsg;
	}

	public static final void processCountryHandler(Message message) {
		if (message.getByte() < 0) {
			UIHandler.errorMessage(message.getString());
		} else {
			MsgHandler.setMsgTag(message.getType(), message);
		}
	}

	public static final void processCountryListHandler(Message message) {

		// Country list replies start with an int status rather than a byte.
		if (message.getInt() < 0) {
			UIHandler.errorMessage(message.getString());
		} else {
			MsgHandler.setMsgTag(message.getType(), message);
		}
	}
	
	public static Message createPetChangeName(short petId, String newName) {
		Message msg = new Message(15511);
		msg.putShort(petId);
		msg.putString(newName);
		return msg;
	}
	
	public static final void processPetChangeName(Message msg) {
		if(msg.getByte() < 0) {
			UIHandler.errorMessage(msg.getString());
		} else {
			MsgHandler.setMsgTag(15511, msg);
		}
	}
	
	/**
	 * The payload depends on type, matching the PET_INFO constants: 1 and 5 send an Integer then a
	 * Short, 2 a Long, 3 a Long then a Short, and 4 an Integer. Array elements of other types
	 * throw ClassCastException. A null array gives null.
	 */
	public static Message createPetInfoMsg(int type, Object[] petInfos) {
		if (petInfos == null) {
			return null;
		} else {
			Message msg = new Message(15512);
			msg.putByte((byte) type);
			switch(type) {
				case 1: case 5:
					msg.putInt(((Integer) petInfos[0]).intValue());
					msg.putShort(((Short) petInfos[1]).shortValue());
					break;
				case 2:
					msg.putLong(((Long) petInfos[0]).longValue());
					break;
				case 3:
					msg.putLong(((Long) petInfos[0]).longValue());
					msg.putShort(((Short) petInfos[1]).shortValue());
					break;
				case 4:
					msg.putInt(((Integer) petInfos[0]).intValue());
					break;
			}
			return msg;
		}
	}
	
	public static final void processPetInfoMsg(Message msg) {
		if (msg.getByte() < 0) {
			UIHandler.errorMessage(msg.getString());
		} else {
			MsgHandler.setMsgTag(15512, msg);
		}
	}
	
	public static final void processLoginRewardMsg(Message message) {
		// Nothing is shown unless the leading flag is true. The text is the server title, the
		// reward lines and a fixed question.
		if (message.getBoolean()) {
			String msg = message.getString() + '\n';
			msg += getLoginRewardInfo(message);
			msg += '\n' + "Có nhận bây giờ không? \n(Thông qua danh sách nhiệm vụ có thể nhận thưởng)";
			GameCanvas.setWorldShowLoginRewardMsg(msg);
		}
	}
	
	/**
	 * A positive length gives item entries, each behind a presence flag. A zero or negative length
	 * gives two money ints instead, and only positive amounts are listed.
	 */
	public static String getLoginRewardInfo(Message message) {
		StringBuffer rewardInfo = new StringBuffer();
		if (message == null) {
			return "";
		}
		byte len = message.getByte();
		if (len > 0) {
			for (int i = 0; i < len; i++) {
				if (message.getBoolean()) {
					Item item = new Item();
					item.name = message.getString();
					item.bagIcon = message.getByte();
					item.grade = message.getByte();
					item.quantity = message.getShort();
					rewardInfo.append(item.getRewardDesc() + '\n');
				}
			}
		} else {
			int bindMoney = message.getInt();
			int money = message.getInt();
			if (bindMoney > 0) {
				rewardInfo .append(String.valueOf(bindMoney) +
						PowerString.makeColorString("Lá",10144511) + '\n');
			}
			if (money > 0) {
				rewardInfo.append(String.valueOf(money) +
						PowerString.makeColorString("Bạc", 12867346) + '\n');
			}
		}
		return rewardInfo.toString();
	}
	
	public static Message createMonsterBookList(int page, int pageSize, int levelFlag) {
		Message msg = new Message(13001);
		msg.putByte((byte) page);
		msg.putShort((short) pageSize);
		msg.putInt(levelFlag);
		return msg;
	}
	
	public static Message createMonsterBookDetail(short id) {
		Message msg = new Message(13002);
		msg.putShort(id);
		return msg;
	}
	
	public static final void processMonsterBookDetailMsg(Message message) {
		if (message.getByte() < 0) {
			UIHandler.errorMessage(message.getString());
		} else {
			MsgHandler.setMsgTag(message.getType(), message);
		}
	}
	
	/**
	 * Upload request with the own id, name, sex, flag, the target id and the last login line.
	 * Without an own player it returns null.
	 */
	public static Message createPhotoUpLoad(byte flag, int sqId) {

		Player player = GameWorld.myPlayer;
		if (player == null)
			return null;
		Message msg = new Message(1);
		msg.putInt(player.getId());
		msg.putString(player.getName());
		msg.putByte(player.getSex());
		msg.putByte(flag);
		msg.putInt(sqId);
		msg.putShort(ServerInfo.lastLoginLineId);
		return msg;
	}
	
	public static Message createPhotoViewList(int sqId, boolean self) {
		Message msg = new Message(3);
		msg.putInt(sqId);
		msg.putBoolean(self);
		return msg;
	}
	
	public static Message createPhotoView(int sqId) {
		Message msg = new Message(4);
		msg.putInt(sqId);
		return msg;
	}
	
	public static Message createPhotoCommentListMsg(int sqId, int page, int pageSize) {
		Message msg = new Message(5);
		msg.putInt(sqId);
		msg.putInt(pageSize);
		msg.putShort((short) page);
		msg.putBoolean(true);
		msg.putInt(350524);
		return msg;
	}
	
	/**
	 * The search key is sent only when the type is not 0.
	 */
	public static Message createGetAlbumsListMsg(int type, String key, int page, int wishId, byte sortA) {
		Message albumGetMsg = new Message(11020);
		albumGetMsg.putByte((byte) type);
		if (type != 0) {
			albumGetMsg.putString(key);
		}
		albumGetMsg.putInt(wishId);
		albumGetMsg.putShort((short) page);
		albumGetMsg.putByte(sortA);
		return albumGetMsg;
	}
	
	private static final void processGetAlbumsListMsg(Message message) {
		MsgHandler.setMsgTag(message.getType(), message);
	}
	
	public static Message createPlayerCardGenerateMsg(short type, byte quality, byte suitID, String shipinfo) {
		Message albumGetMsg = new Message(11021);
		albumGetMsg.putShort(type);
		albumGetMsg.putByte(quality);
		albumGetMsg.putByte(suitID);
		albumGetMsg.putString(shipinfo);
		return albumGetMsg;
	}
	
	public static Message createPlayerCardViewMsg(int id) {
		Message albumGetMsg = new Message(11022);
		albumGetMsg.putInt(id);
		return albumGetMsg;
	}
	
	// 形象照删除
	public static Message createPhotoDel(int albumId) {
		Message albumDelMsg = new Message(11015);
		albumDelMsg.putInt(albumId);
		return albumDelMsg;
	}

	// 形象照点赞请求
	public static Message createPhotoUpDownMsg(int albumId, byte isUp) {
		Message albumUpDownMsg = new Message(11016);
		albumUpDownMsg.putInt(albumId);
		albumUpDownMsg.putByte(isUp);
		return albumUpDownMsg;
	}

	// 形象照评论请求
	public static Message createPhotoContentMsg(int albumId, String content) {
		Message albumContentMsg = new Message(11017);
		albumContentMsg.putInt(albumId);
		albumContentMsg.putString(content);
		return albumContentMsg;
	}

	// 形象照收藏/取消收藏
	public static Message createPhotoLoveMsg(int id, boolean isAdd) {

		Message albumLoveMsg = new Message(11018);
		albumLoveMsg.putInt(id);
		albumLoveMsg.putBoolean(isAdd);
		return albumLoveMsg;
	}
	
	// 收藏照片列表获取请求
	public static Message createPhotoAlbumsMsg(int wishId) {
		Message m = new Message(11019);
		m.putInt(wishId);
		return m;
	}
	
	/**
	 * Shared by all photo replies: a negative status byte shows the reason; otherwise the reply is
	 * tagged with its own type.
	 */
	public static final void processPhotoHandler(Message m) {
		byte fail = m.getByte();
		if (fail < 0) {
			String reason = m.getString();
			UIHandler.errorMessage(reason);
		} else {
			MsgHandler.setMsgTag(m.getType(), m);
		}
	}

	public static Message createItemInfoMsg(int itemGUID) {
		Message itemInfoMsg = new Message(12016);
		itemInfoMsg.putInt(itemGUID);
		return itemInfoMsg;
	}

	public static final void processItemInfoMsg(Message message) {
		byte fail = message.getByte();
		if (fail < 0) {
			String reason = message.getString();
			UIHandler.errorMessage(reason);
		} else {
			MsgHandler.setMsgTag(message.getType(), message);
		}
	}
	
	/**
	 * Sends a byte count and one byte per suit id; a null array sends a count of 0.
	 */
	public static Message createGetSuitInfoMsg(byte[] ids) {
		Message message = new Message(11501);
		if (ids == null) {
			message.putByte((byte) 0);
		} else {
			message.putByte((byte) ids.length); 
			for (int id : ids) {
				message.putByte((byte) id);
			}
		}
		return message;
	}
	
	public static final void processGetSuitInfoMsg(Message msg) {
		// Each part is stored as five shorts: a signed byte, an unsigned byte, a short and two
		// signed bytes. A suit with 2 parts therefore gives an array of 10 shorts.
		byte suitSize = msg.getByte();
		for (int i = 0; i < suitSize; i++) {
			short suitId = Tool.byte2short(msg.getByte());
			byte partSize = msg.getByte();
			short[] suitItems = new short[partSize * 5];
			for (int count = 0, j = 0; j < partSize; j++) {
				suitItems[(count++)] = (short) msg.getByte();
				suitItems[(count++)] = Tool.byte2short(msg.getByte());
				suitItems[(count++)] = msg.getShort();
				suitItems[(count++)] = (short) msg.getByte();
				suitItems[(count++)] = (short) msg.getByte();
			}
			GameWorld.addSuit(suitId, suitItems);
		}
	}
	
	public static Message createTaskOffLineListMsg() {
		Message taskOffLineListMsg = new Message(14512);
		return taskOffLineListMsg;
	}
	
	public static final void processTaskOffLineListMsg(Message message) {
		MsgHandler.setMsgTag(message.getType(), message);
	}
	
	public static Message createTaskOffLineActivateMsg(int chaliceId) {
		Message taskOffLineActivateMsg = new Message(14513);
		taskOffLineActivateMsg.putShort((short)chaliceId);
		return taskOffLineActivateMsg;
	}
	
	public static final void processTaskOffLineActivateMsg(Message message) {
		byte fail = message.getByte();
		if (fail < 0) {
			String reason = message.getString();
			UIHandler.errorMessage(reason);
		}
		// The tag is stored on failure too, after the error is shown, so the waiting caller sees a
		// result either way.
		MsgHandler.setMsgTag(message.getType(), message);
	}
	
	/**
	 * Applies a repair done by the team: it sets the currency from the reply, repairs every
	 * equipped item locally and posts a prompt. The cost is added to the prompt only when the
	 * computed amount is not negative.
	 */
	public static final void processBagRepaitByTeam(Message message) {
		Player player = GameWorld.myPlayer;
		if (player == null) {
			return;
		}
		int costMoney = message.getInt();
		int oldMoney = player.money3 - costMoney;
		player.money3 = costMoney; 
		player.setMoneyByType(13, costMoney);
		PlayerBag.repairEquip(player, (short) -1, false);
		UIHandler.updateWorldIconPoint();
		String promptMsg = "Sửa mọi trang bị trên người thành công!";
		if (oldMoney >= 0) {
			promptMsg += Utilities.manageString("Tổng cộng tiêu %U Đồng", Integer.toString(oldMoney));
		}
		WorldMessage.addPromptMsg(promptMsg);
	}
	
	public static final void processEscortStartMsg(Message msg) {

		Escort escort = null;
		Player player = GameWorld.myPlayer;
		if (player == null) {
			return;
		}
		if (GameWorld.gameMap == null) {
			GameWorld.gameMap = new GameMap();
		}
		// The three currencies come first, then the escort type: 0 builds an Escort and 1 a
		// NewEscort.
		player.setMoneyByType(11, msg.getInt());
		player.setMoneyByType(12, msg.getInt());
		player.setMoneyByType(13, msg.getInt());
		byte typeUsed = msg.getByte();
		Escort.escortType = typeUsed;
		GameSprite sprite = null;
		Model mainModel;
		// In a team the escort takes the leader's look
		if (player.isInTeam() && (mainModel = GameWorld.getModel(player.getLeaderID())) != null) {
			sprite = GameSprite.cloneSprite(mainModel.getPlayerSprite());
		}
		if (sprite == null) {
			sprite = GameSprite.cloneSprite(player.getPlayerSprite());
		}
		if (typeUsed == 0) {
			escort = Escort.fromBytes(msg, sprite);
		} else if (typeUsed == 1) {
			escort = NewEscort.fromBytes(msg, sprite);
		}
		GameCanvas.createEscort(escort, typeUsed);
	}
	
	public static Message createEscortMoveMsg(int typeUsed, int buildDir) {
		Message escortMoveMsg = new Message(14510);
		escortMoveMsg.putByte((byte) typeUsed);
		escortMoveMsg.putByte((byte) buildDir);
		return escortMoveMsg;
	}
	
	private static final void processEscortMoveMsg(Message msg) {

		if (msg.getByte() < 0) {
			String reason = msg.getString();
			UIHandler.errorMessage(reason);
		} else {
			msg.reset();
			MsgHandler.setMsgTag(14510, msg);
		}
	}
	
	public static Message createEscortRefreshMsg(int typeUsed) {
		Message escortRefreshMsg = new Message(14511);
		escortRefreshMsg.putShort((short) typeUsed);
		return escortRefreshMsg;
	}
	
	private static final void processEscortRefreshMsg(Message msg) {

		// The tag is stored before Escort parses the refresh, and both use the same message
		// object.
		MsgHandler.setMsgTag(14511, msg);
		Escort.processEscortRefreshMsg(msg, GameCanvas.getEscort());
	}
	
	public static Message createEscortEventMsg(int typeUsed) {
		Message escortEventMsg = new Message(14514);
		escortEventMsg.putShort((short) typeUsed);
		return escortEventMsg;
	}
	
	private static final void processEscortEventMsg(Message msg) {

		if (msg.getByte() < 0) {
			String reason = msg.getString();
			UIHandler.errorMessage(reason);
		} else {
			MsgHandler.setMsgTag(14514, msg);
		}
	}
	
	public static Message createEscortPostQuit() {
		Message escortPostQuitMsg = new Message(14509);
		return escortPostQuitMsg;
	}
	
	private static final void processEscortPostQuit(Message msg) {
		if (msg.getByte() < 0) {
			String reason = msg.getString();
			UIHandler.errorMessage(reason);
		} else {
			MsgHandler.setMsgTag(14509, msg);
		}
	}

	public static Message createEscortRobList(int typeUsed,
			int buildDir) {
		Message escortListMsg = new Message(14515);
		escortListMsg.putByte((byte) typeUsed);
		escortListMsg.putShort((short) buildDir);
		return escortListMsg;
	}
	
	public static Message createMarryWishList(int typeUsed,
			int buildDir) {

		Message marryWishList = new Message(13555);
		marryWishList.putByte((byte) typeUsed);
		marryWishList.putShort((short) buildDir);
		return marryWishList;
	}
	
	public static Message createNewEscortRobList(int typeUsed,
			int buildDir) {
		Message escortListMsg = new Message(14535);
		escortListMsg.putByte((byte) typeUsed);
		escortListMsg.putShort((short) buildDir);
		return escortListMsg;
	}
	
	private static void processEscortRobList(Message msg) {
		MsgHandler.setMsgTag(14515, msg);
	}
	
	private static void processMarryWishList(Message msg) {
		MsgHandler.setMsgTag(13555, msg);
	}
	
	private static void processRedPacket(Message msg) {
		MsgHandler.setMsgTag(13558, msg);
	}
	
	private static void processWishList(Message msg) {
		MsgHandler.setMsgTag(13556, msg);
	}
	
	private static void processNewEscortRobList(Message msg) {
		MsgHandler.setMsgTag(14535, msg);
	}
	
	public static Message createEscortRob(int id) {
		Message m = new Message(14516);
		m.putInt(id);
		return m;
	}
	
	private static void processEscortRob(Message msg) {
		if (msg.getByte() < 0) {
			String reason = msg.getString();
			UIHandler.errorMessage(reason);
		} else {
			MsgHandler.setMsgTag(14516, msg);
		}
	}
	
	public static Message createAchieveGetInfo() {
		Message m = new Message(11023);
		return m;
	}
	
	private static void processAchieveGetInfo(Message msg) {
		MsgHandler.setMsgTag(11023, msg);
	}
	
	private static void processMarryList(Message msg) {
		Tool.debug("MsgHandler.processMarryList() !!!");
		MsgHandler.setMsgTag(13557, msg);
	}
	
	public static Message createAchieveList(int typeUsed, int infoType, int levelFlag, int pageSize) {
		Message achieveListMsg = new Message(11024);
		achieveListMsg.putByte((byte) typeUsed);
		achieveListMsg.putByte((byte) infoType);
		achieveListMsg.putInt(levelFlag);
		achieveListMsg.putShort((short) pageSize);
		return achieveListMsg;
	}
	
	public static void processAchieveList(Message msg) {
		if (msg.getInt() < 0) {
			String reason = msg.getString();
			UIHandler.alertMessage(reason);
		} else {
			msg.reset();
			MsgHandler.setMsgTag(11024, msg);
		}
	}
	
	public static Message createAchieveGainReward(int typeUsed, int value) {
		Message achieveGainRewardMsg = new Message(11025);
		achieveGainRewardMsg.putShort((short) typeUsed);
		achieveGainRewardMsg.putByte((byte) value);
		return achieveGainRewardMsg;
	}
	
	public static void processAchieveGainReward(Message msg) {
		// The leading byte is the number of rewards, and negative means an error string follows.
		// Then three currencies, a level block, achievement points, titles, a bag-full flag and
		// items, all gathered into one alert.
		byte size = msg.getByte();
		if (size < 0) {
			String reason = msg.getString();
			UIHandler.alertMessage(reason);
		} else {
			Player player = GameWorld.myPlayer;
			if (player == null) {
				return;
			}
			StringBuffer rewardMsg = new StringBuffer();
			rewardMsg.append(Utilities.manageString("Mi tổng cộng nhận được %U phần thưởng thành tựu!\n", Integer.toString(size)));
			int value = msg.getInt();
			String temp;
			if (value > 0) {
				player.addValue(11, value);
				temp = Model.getMoneyText(11);
				rewardMsg.append(temp + value + "\n");
			}
			value = msg.getInt();
			if (value > 0) {
				player.addValue(12, value);
				temp = Model.getMoneyText(12);
				rewardMsg.append(temp + value + "\n");
			}
			value = msg.getInt();
			if (value > 0) {
				player.addValue(13, value);
				temp = Model.getMoneyText(13);
				rewardMsg.append(temp + value + "\n");
			}
			MsgHandler.processUpLevelMsg(msg, player, rewardMsg);
			value = msg.getInt();
			if (value > 0) {
				rewardMsg.append(Utilities.manageString("Nhận được điểm thành tựu /cFFFF00%U/p\n", Integer.toString(value)));
			}
			byte titleSize = msg.getByte();
			for (int i = 0; i < titleSize; i++) {
				rewardMsg.append(Utilities.manageString("Nhận được danh hiệu thành tựu: /c00FF00%U/p\n", msg.getString()));
			}
			if (msg.getBoolean()) {
				rewardMsg.append("Túi đã đầy, một phần phần thưởng không thể nhận, hãy sắp xếp lại túi rồi nhận!");
			}
			MsgHandler.processAddItemMsg(msg, 0);
			UIHandler.alertMessage("Phần thưởng thành tựu ", rewardMsg.append(msg.getMsgInfo()).toString());
			UIHandler.updateWorldPlayerInfoUI();
			MsgHandler.setMsgTag(11025, msg);
		}
	}
	
	public static Message createAchieveTitleList() {
		Message achieveTitleListMsg = new Message(11026);
		return achieveTitleListMsg;
	}
	
	public static void processAchieveTitleList(Message msg) {
		MsgHandler.setMsgTag(11026, msg);
	}
	
	public static Message createAchieveUseTitle(int achieveId) {
		Message achieveUseTitleMsg = new Message(11027);
		achieveUseTitleMsg.putShort((short) achieveId);
		return achieveUseTitleMsg;
	}
	
	public static void processAchieveUseTitle(Message msg) {
		if (msg.getByte() < 0) {
			String reason = msg.getString();
			UIHandler.alertMessage(reason);
		} else {
			MsgHandler.setMsgTag(11027, msg);
		}
	}
	
	public static Message createEscortListPlayer() {
		Message escortListPlayerMsg = new Message(14517);
		return escortListPlayerMsg;
	}
	
	public static void processEscortListPlayer(Message msg) {
		if (msg.getByte() < 0) {
			String reason = msg.getString();
			UIHandler.alertMessage(reason);
		} else {
			msg.reset();
			MsgHandler.setMsgTag(14517, msg);
		}
	}
	
	/**
	 * Mode 1 sends a target x as a short and y as a byte.
	 */
	public static Message createAutoMoveMsg(int moveX, int moveY) {
		Message msg = new Message(10518);
		msg.putByte((byte) 1);
		msg.putShort((short) moveX);
		msg.putByte((byte) moveY);
		return msg;
	}
	
	/**
	 * Mode 2 sends a target map id.
	 */
	public static Message createAutoMoveMsg(int mapID) {
		Message msg = new Message(10518);
		msg.putByte((byte) 2);
		msg.putShort((short) mapID);
		return msg;
	}

/**
 * 功能：消息处理
 */
    public static Message createGetNPCData(byte ids[]) {
        // Sends a byte count and one byte per NPC id; a null array sends a count of 0.
        Message msg = new Message(10519);
        if (ids == null) {
            msg.putByte((byte) 0);
        } else {
            msg.putByte((byte) ids.length);
            int size = ids.length;
            for (int i = 0; i < size; i++) {
                msg.putByte(ids[i]);
            }
        }
        return msg;
    }

    /**
     * Sends two id lists, each as shorts after a byte count; null lists send a count of 0.
     */
    public static Message createGetSpriteMessage(short ids[], short fids[]) {
        Message msg = new Message(10520);
        if (ids == null) {
            msg.putByte((byte) 0);
        } else {
            msg.putByte((byte) ids.length);
            for (short id : ids) {
                msg.putShort(id);
            }
        }
        if (fids == null) {
            msg.putByte((byte) 0);
        } else {
            msg.putByte((byte) fids.length);
            int size = fids.length;
            for (int i = 0; i < size; i++) {
                msg.putShort(fids[i]);
            }
        }
        return msg;
    }

    /** 解析灵兽数据 */
    private static final void processGetSpriteMessage(Message msg) {
        // The leading flag chooses the simple or the normal sprite data parser.
        if (msg.getBoolean()) {
            FragmentData.fromSimpleData(msg);
        } else {
            FragmentData.fromNormalData(msg);
        }
    }

    public static Message createVIPStorageListMsg() {
        return new Message(12024);
    }

    /**
     * Sends an operation byte and a slot id narrowed to a short.
     */
    public static Message createVIPStorageOperateMsg(int type, int uid) {
        Message msg = new Message(12025);
        msg.putByte((byte) type);
        msg.putShort((short) uid);
        return msg;
    }

    public static Message createPlayerMaxVIPMsg() {
        return new Message(12052);
    }

    // 高级VIP
    public static Message createHightVIPStorageListMsg() {
        return new Message(12050);
    }

    public static Message createHightVIPStorageOperateMsg(int type, int uid) {
        Message msg = new Message(12051);
        msg.putByte((byte) type);
        msg.putShort((short) uid);
        return msg;
    }

    // 国库
    public static final int STORAGE_LIST_12017 = 12017;
    public static final int STORAGE_OPERATE_12018 = 12018;
    public static final int COUNTRY_STORAGE_PUT_15024 = 15024;
    public static final int COUNTRY_STORAGE_DEL_15025 = 15025;
    public static final int COUNTRY_STORAGE_LIST_15026 = 15026;
    public static final int COUNTRY_STORAGE_GET_15027 = 15027;


    public static Message createStorageListMsg() {
        return new Message(STORAGE_LIST_12017);
    }

    public static Message createStorageOperateMsg(int type, int uid) {
        Message msg = new Message(STORAGE_OPERATE_12018);
        msg.putByte((byte) type);
        msg.putShort((short) uid);
        return msg;
    }

    public static Message createCountryStoragePut(int id, int type, int value, int reason) {
        Message msg = new Message(COUNTRY_STORAGE_PUT_15024);
        msg.putShort((short) id);
        msg.putByte((byte) type);
        msg.putInt(value);
        msg.putInt(reason);
        return msg;
    }

    public static Message createCountryStorageDel(long id) {
        Message msg = new Message(COUNTRY_STORAGE_DEL_15025);
        msg.putLong(id);
        return msg;
    }

    public static Message createCountryStorageList(boolean equip0_Item1) {
        Message msg = new Message(COUNTRY_STORAGE_LIST_15026);
        msg.putBoolean(equip0_Item1);
        return msg;
    }

    public static Message createCountryStorageGet(boolean equip0_Item1, long id) {
        Message msg = new Message(COUNTRY_STORAGE_GET_15027);
        msg.putBoolean(equip0_Item1);
        msg.putLong(id);
        return msg;
    }

    private static void processCountryStorageGet(Message msg) {
        // A negative status shows the error. Otherwise items are added, the country honor that
        // follows is stored, and the reply is tagged.
        byte tag = msg.getByte();
        if (tag < 0) {
            String err = msg.getString();
            UIHandler.errorMessage(err);
            return;
        }
        //添加物品
        processAddItemMsg(msg);

        int countryHonor = msg.getInt();//国家荣耀
        Player p = GameWorld.myPlayer;
        if (p != null) {
            p.countryHonor = countryHonor;
        }
        setMsgTag(msg.getType(), msg);
    }

    public static final int CHECK_HTTP_MESSAGE_5008 = 5008;

    public static Message createCheckHttpMsg() {
        return new Message(CHECK_HTTP_MESSAGE_5008);
    }

    // 读取并忽略标志字节
    private static final void processCheckHttpMsg(Message msg) {
        msg.getByte();
        setMsgTag(msg.getType(), msg);
    }

    //调整官职
    public static final int ADJUST_JOB = 15018;

    public static Message createCountryAdjustJobMessage(int palyerId, int job) {
        Message msg = new Message(ADJUST_JOB);
        msg.putInt(palyerId);
        msg.putByte((byte) job);
        return msg;
    }

    public static Message createCountryBecomeKingMessage(int puppetType) {
        Message msg = new Message(15019);
        msg.putInt(puppetType);
        return msg;
    }


    public static final int GET_MISSION = 15028;

    public static Message createCountryGetMission(int missionType) {
        Message msg = new Message(GET_MISSION);
        msg.putByte((byte) missionType);
        return msg;
    }

    public static final int GET_MISSION_NEW = 15030;

    public static Message createCountryAssingMission() {
        Message msg = new Message(GET_MISSION_NEW);
        return msg;
    }

    public static final int PUBLISH_MISSION = 15029;

    /**
     * Sends the mission type and the selected ids as shorts after a byte count. A null list gives
     * null.
     */
    public static Message createCountryPublishMission(int missionType, Vector selectedIds) {
        if (selectedIds == null) {
            return null;
        }
        Message msg = new Message(PUBLISH_MISSION);
        msg.putByte((byte) missionType);
        msg.putByte((byte) selectedIds.size());
        for (int i = 0; i < selectedIds.size(); i++) {
            msg.putShort(((Integer) selectedIds.elementAt(i)).shortValue());
        }
        return msg;
    }


    public static final int ASSIGN_MEMBERS = 15031;

    /**
     * Field order is player id (as a short) before mission id, then item id and the change flag.
     */
    public static Message createCountryAssignMem(int misId, int misItemId, int playerId, boolean isChange) {
        Message msg = new Message(ASSIGN_MEMBERS);
        msg.putShort((short) playerId);
        msg.putShort((short) misId);
        msg.putInt(misItemId);
        msg.putBoolean(isChange);
        return msg;
    }


    public static final int GET_TYPE_MISSION = 15032;

    /**
     * Sends the type as a short and the ids as ints after a byte count. A null list gives null.
     */
    public static Message createCountryAssignMission(int type, Vector idsV) {
        if (idsV == null) {
            return null;
        }
        Message msg = new Message(GET_TYPE_MISSION);
        msg.putShort((short) type);
        msg.putByte((byte) idsV.size());
        for (int i = 0; i < idsV.size(); i++) {
            msg.putInt(((Integer) idsV.elementAt(i)).intValue());
        }
        return msg;
    }

    /**支付*/
    public static final int USE_PAY_INFO_LIST_17001 = 17001;

    /**
     * Sends type 1 and then key/value string pairs with their count. Their order follows the
     * Hashtable enumeration, which is not fixed.
     */
    public static Message createPayInfoList() {
        Message msg = new Message(USE_PAY_INFO_LIST_17001);
        msg.putInt(1);
        Hashtable info = new Hashtable();
        info.put("edition", GameWorld.buildVersion);
        System.out.println("************ipAddress=");
        info.put("ip", "");
        info.put("os", "0");
        msg.putInt(info.size());
        for (Enumeration e = info.keys(); e.hasMoreElements(); ) {
            String key = (String) e.nextElement();
            String value = (String) info.get(key);
            msg.putString(key);
            msg.putString(value);
        }
        return msg;
    }

    public static Message createUCPayInfoList() {
        Message msg = new Message(USE_UC_PAY_INFO_LIST_11067);
        msg.putByte((byte) 2);
        return msg;
    }

    public static final int USE_CREATE_PAY_INFO_BILL_11029 = 11029;

    public static Message createPayInfoBill(int buyhao, String name, String desc) {
        Message msg = new Message(USE_CREATE_PAY_INFO_BILL_11029);
        msg.putInt(buyhao);
        msg.putString(name);
        msg.putString(desc);
        return msg;
    }

    public static final int USE_TYPE_PAY_INFO_list_17002 = 17002;

    public static Message createSelectPayType(byte type) {
        Message msg = new Message(USE_TYPE_PAY_INFO_list_17002);
        msg.putByte(type);
        return msg;
    }

    /**
     * payType is parsed with Integer.parseInt, so a non-numeric value throws
     * NumberFormatException. The card data goes out as key/value pairs after the count.
     */
    public static Message createCGAMEInGame(String cardNumber,
                                            String cardPassword, String defineId, String telco,
                                            String payType) {
        PipActivity.DEFAULT_ACTIVITY.getClientIP();
        Message msg = new Message(USE_TYPE_PAY_INFO_list_17002);
        Hashtable info = new Hashtable();
        info.put("cardNumber", cardNumber);
        info.put("cardPassword", cardPassword);
        info.put("clientIP", "client.example");
        info.put("clientOS", "Android");
        info.put("telco", telco);
        msg.putInt(Integer.parseInt(payType));
        info.put("defineId", defineId);
        msg.putInt(info.size());
        for (Enumeration e = info.keys(); e.hasMoreElements(); ) {
            String key = (String) e.nextElement();
            String value = (String) info.get(key);
            msg.putString(key);
            msg.putString(value);
        }
        return msg;
    }

    /**
     * A zero or negative amount gives null; otherwise it sends the amount and a 0.
     */
    public static Message createCGAMEBilling(int amount) {
        if (amount <= 0) {
            return null;
        }
        Message msg = new Message(USE_PAY_INFO_LIST_17001);
        msg.putInt(amount);
        msg.putInt(0);
        return msg;
    }


    // 支付宝
    public static final int PAY_INFO_ZHIFUBAO_11030 = 11030;

    public static Message createPayInfoZhiFuBao(int buyhao) {
        Message msg = new Message(PAY_INFO_ZHIFUBAO_11030);
        msg.putInt(buyhao);
        return msg;
    }

    // qq
    public static final int QQ_PAY_11032 = 11032;

    public static Message createQQPay(int buyhao) {
        Message msg = new Message(QQ_PAY_11032);
        msg.putInt(buyhao);
        return msg;
    }

    // android qq支付
    public static final int QQ_ANDROID_PAY_11089 = 11089;

    public static Message createAndroidQQPay() {
        Message msg = new Message(QQ_ANDROID_PAY_11089);
        return msg;
    }

    // QiHoo 支付
    public static final int QIHOO_PAY_11090 = 11090;

    public static Message createQiHooPay(int buyhao) {
        Message msg = new Message(QIHOO_PAY_11090);
        msg.putInt(buyhao);
        msg.putByte((byte) 0);
        return msg;
    }


    //国家--获得国家所有任务
    public static final int C_GET_ALL_MISSION_15036 = 15036;

    public static Message createCountryGetAllMission() {
        Message msg = new Message(C_GET_ALL_MISSION_15036);
        return msg;
    }

    //国家--捐赠
    public static final int C_DONATE_15023 = 15023;

    public static Message createCountryPeopleDonate(int type, int amount) {
        Message msg = new Message(C_DONATE_15023);
        msg.putByte((byte) type);
        msg.putInt(amount);
        return msg;
    }

    public static final int C_NEW_COME_MAIL_NOTICE = 11031;

    public static Message createMailNewNotice() {
        Message msg = new Message(C_NEW_COME_MAIL_NOTICE);
        return msg;
    }

    public static final int RELATION_FLY_13533 = 13533;

    public static Message createRelationFly(int playerId) {
        Message msg = new Message(RELATION_FLY_13533);
        msg.putInt(playerId);
        msg.putInt(64);
        return msg;
    }

    //查看物品
    public static final int CHAT_SEE_ITEM_13534 = 13534;

    /**
     * Each index is narrowed to a byte before sending.
     */
    public static Message createChatSeeItem(int itemType, short idx[]) {
        Message msg = new Message(CHAT_SEE_ITEM_13534);
        msg.putInt(itemType);

        if (idx == null) {
            msg.putByte((byte) 0);
        } else {
            msg.putByte((byte) idx.length);
            int size = idx.length;
            for (int i = 0; i < size; i++) {
                msg.putByte((byte) idx[i]);
            }
        }

        return msg;
    }

    //查看任务
    public static final int CHAT_SEE_MIS_13535 = 13535;

    public static Message createChatSeeMission(int quality, short uid[]) {
        Message msg = new Message(CHAT_SEE_MIS_13535);
        msg.putInt(quality);
        if (uid == null) {
            msg.putByte((byte) 0);
        } else {
            msg.putByte((byte) uid.length);
            int size = uid.length;
            for (int i = 0; i < size; i++) {
                msg.putShort(uid[i]);
            }
        }
        return msg;
    }

    public static final int C_GET_MAIN_MENU_15037 = 15037;

    public static Message createCountryMainMenu() {
        Message msg = new Message(C_GET_MAIN_MENU_15037);
        return msg;
    }


    public static final int RELATION_ADD_MASTER = 13536;

    public static Message createRelationAddMaster(int playerId) {
        Message msg = new Message(RELATION_ADD_MASTER);
        msg.putInt(playerId);
        return msg;
    }

    public static final int RELATION_DEL_MASTER = 13537;

    public static Message createRelationDelMaster(int playerId) {
        Message msg = new Message(RELATION_DEL_MASTER);
        msg.putInt(playerId);
        return msg;
    }


    public static final int AUTO_CREATE_PLAYER = 5003;

    public static Message createAutoCreatePlayer() {
        String deviceId = com.belteria.common.Tool.getgetDeviceId();
        Message msg = new Message(AUTO_CREATE_PLAYER);
        msg.putString(GameWorld.handset);
        msg.putString(GameWorld.strImgAutoCheck);
        msg.putString(deviceId);
        return msg;
    }

    public static final int AUTO_CREATE_ACTOR = 10005;

    public static Message createAutoCreateActor(int csId, int headId) {
        Message msg = new Message(AUTO_CREATE_ACTOR);
        msg.putByte((byte) csId);
        msg.putByte((byte) headId);
        return msg;
    }

    public static final int MOFIFY_ACTOR_NAME = 10007;

    public static Message createModifyActorName(String name) {
        Message msg = new Message(MOFIFY_ACTOR_NAME);
        msg.putString(name);
        return msg;
    }

    public static final int MOFIFY_ACTOR_NAME_BY_ITEM = 11038;

    public static Message createModifyActorNameByItem(String name, int slotIndex) {
        Message msg = new Message(MOFIFY_ACTOR_NAME_BY_ITEM);
        msg.putShort((short) slotIndex);
        msg.putString(name);
        return msg;
    }

    public static final int MOFIFY_PLAYER_NAME = 10006;

    public static Message createModifyPlayerName(String name1, String name2, String name3, String name4) {
        Message msg = new Message(MOFIFY_PLAYER_NAME);
        msg.putString(name1);
        msg.putString(name2);
        msg.putString(name3);
        msg.putString(name4);
        return msg;
    }

    public static final int BIND_PHONE = 10008;
    public static final int BIND_PHONE_RE = 10010;//重绑定

    public static Message createBindPhone(String account, String password, String phoneberID, boolean isFirst) {
        // The first binding uses 10008 and any later one 10010; the fields are the same.
        int m = isFirst ? BIND_PHONE : BIND_PHONE_RE;
        Message msg = new Message(m);
        msg.putString(account);
        msg.putString(password);
        msg.putString(phoneberID);
        return msg;
    }

    public static final int RESET_PASSWORD = 5009;

    public static Message createResetPassword(String account, String oldPass) {
        Message msg = new Message(RESET_PASSWORD);
        msg.putString(account);
        msg.putString(oldPass);
        return msg;
    }

    public static final int FIND_PASSWORD = 5010;

    public static Message createFindPassword(String account) {
        Message msg = new Message(FIND_PASSWORD);
        msg.putString(account);
        return msg;
    }

    public static final int CANCEL_BIND = 5011;

    public static Message createCancelBind(String account, String pass) {
        Message msg = new Message(CANCEL_BIND);
        msg.putString(account);
        msg.putString(pass);
        return msg;
    }

    public static final int LOCK_PLAYER = 5012;

    public static Message createLockPlayer(boolean islock, String account, String pass) {
        Message msg = new Message(LOCK_PLAYER);
        msg.putBoolean(islock);
        msg.putString(account);
        msg.putString(pass);
        return msg;
    }

    public static final int C_GET_EXCHANGE_DATA_15038 = 15038;

    public static Message createCountryExchargeData() {
        Message msg = new Message(C_GET_EXCHANGE_DATA_15038);
        return msg;
    }

    public static final int C_VALID_MISSION_LIST_15033 = 15033;

    public static Message createCountryValidMission() {
        Message msg = new Message(C_VALID_MISSION_LIST_15033);
        return msg;
    }

    public static final int PAY_INFO_91_11033 = 11033;

    public static Message create91Pay(int index) {
        Message msg = new Message(PAY_INFO_91_11033);
        msg.putInt(index);
        return msg;
    }

    public static final int PAY_INFO_UC_11081 = 11081;

    public static Message createUCPay_Java(int index) {
        Message msg = new Message(PAY_INFO_UC_11081);
        msg.putInt(index);
        return msg;
    }

    public static final int USE_UC_PAY_INFO_LIST_11067 = 11067;
    public static final int PAY_INFO_UC_11072 = 11072;

    public static Message createUCPay_Android(int buyhao) {
        Message msg = new Message(PAY_INFO_UC_11072);
        msg.putInt(buyhao);
        return msg;
    }

    public static final int USE_MM_PAY_INFO_11066 = 11066;

    public static Message createUCPay_Android(int index, String payCode,
                                              int youshu) {
        Message msg = new Message(USE_MM_PAY_INFO_11066);
        msg.putInt(index);
        msg.putString(payCode);
        msg.putInt(youshu);
        return msg;
    }

    public static final int GET_ALL_ADVERTISEMENT_DATA_REPLAY_10012 = 10012;

    /**
     * The advertisement data is parsed before the reply is tagged.
     */
    public static void processAdvertisement(Message msg) {
        Advertisement.doAdvertisementGetData(msg);
        setMsgTag(GET_ALL_ADVERTISEMENT_DATA_REPLAY_10012, msg);
    }

    public static final int COUNTRY_WAR_ENTER_15039 = 15039;

    public static Message createCountryWarEnter(boolean isKing) {
        Message msg = new Message(COUNTRY_WAR_ENTER_15039);
        msg.putBoolean(isKing);
        return msg;
    }

    public static void processCountryWarEnter(Message msg) {
        // A negative status shows the error. Otherwise the war state is parsed, and the stage
        // changes only when CountryWar.fromMsg succeeds.
        byte tag = msg.getByte();
        if (tag < 0) {
            String err = msg.getString();
            UIHandler.errorMessage(err);
        } else {
            CountryWar cw = new CountryWar();
            if (cw.fromMsg(msg)) {
                GameCanvas.countryWar = cw;
                GameWorld.changeStage(GameCanvas.STAGE_COUNTRY_WAR_START);
            } else {
                UIHandler.errorMessage("Khởi tạo vào quốc gia thất bại!");
            }
        }
    }

    public static final int COUNTRY_WAR_UPDATE_15040 = 15040;

    public static Message createCountryWarUpdate() {
        Message msg = new Message(COUNTRY_WAR_UPDATE_15040);
        return msg;
    }

    public static final int COUNTRY_WAR_ARMY_LIST_15041 = 15041;

    public static Message createCountryWarArmyList(int query0_bmin1, int subQuery, int pindex) {
        Message msg = new Message(COUNTRY_WAR_ARMY_LIST_15041);
        msg.putByte((byte) query0_bmin1);
        msg.putByte((byte) subQuery);
        msg.putShort((short) pindex);
        return msg;
    }

    public static final int COUNTRY_WAR_OPER_ARMY_15042 = 15042;

    public static Message createCountryWarOperArmy(int query, int uid) {
        Message msg = new Message(COUNTRY_WAR_OPER_ARMY_15042);
        msg.putByte((byte) query);
        msg.putInt(uid);
        return msg;
    }

    public static final int COUNTRY_WAR_CMD_LIST_15044 = 15044;

    public static Message createCountryWarCommandList() {
        return new Message(COUNTRY_WAR_CMD_LIST_15044);
    }

    public static final int COUNTRY_WAR_USE_CMD_15045 = 15045;

    public static Message createCountryWarUseCommand(int cid) {
        Message msg = new Message(COUNTRY_WAR_USE_CMD_15045);
        msg.putShort((short) cid);
        return msg;
    }

    public static final int WAR_DECLARE_LIST_15046 = 15046;

    public static Message createWarDeclareList(int query0_bmin1, int subQuery, int pindex) {
        Message msg = new Message(WAR_DECLARE_LIST_15046);
        msg.putByte((byte) query0_bmin1);
        msg.putByte((byte) subQuery);
        msg.putShort((short) pindex);
        return msg;
    }

    public static Message createCommandCreateWarDeclareList(int query0_bmin1, int subQuery, int pindex) {
        Message msg = new Message(15076);
        msg.putByte((byte) query0_bmin1);
        msg.putByte((byte) subQuery);
        msg.putShort((short) pindex);
        return msg;
    }

    public static final int WAR_DECLARE_15047 = 15047;

    public static Message createWarDeclare(int player, int kingLevelLimit, int cash, boolean isAlly) {
        Message msg = new Message(WAR_DECLARE_15047);
        msg.putInt(player);
        msg.putInt(kingLevelLimit);
        msg.putInt(cash);
        msg.putBoolean(isAlly);
        return msg;
    }

    public static final int WAR_ANSWER_INFO_15051 = 15051;
    public static final int WAR_DECLARE_ASK_15048 = 15048;

    public static Message createWarAnswerInfo() {
        Message msg = new Message(WAR_ANSWER_INFO_15051);
        return msg;
    }

    public static Message createWarDeclareAsk(int type) {
        Message msg = new Message(WAR_DECLARE_ASK_15048);
        msg.putByte((byte) type);
        return msg;
    }

    public static final int WAR_BATTLE_LIST_15052 = 15052;

    public static Message createWarBattleList() {
        Message msg = new Message(WAR_BATTLE_LIST_15052);
        return msg;
    }

    public static final int WAR_BUILD_LIST_15049 = 15049;

    public static Message createWarBuildList() {
        Message msg = new Message(WAR_BUILD_LIST_15049);
        return msg;
    }


    public static final int WAR_BUILD_LEVEL_15050 = 15050;

    public static Message createWarBuildLevel(byte type) {
        Message msg = new Message(WAR_BUILD_LEVEL_15050);
        msg.putByte(type);
        return msg;
    }

    public static final int CMD_WORLD_MAP_MSG_10521 = 10521;

    public static Message createWorldMapMsg() {
        Message msg = new Message(CMD_WORLD_MAP_MSG_10521);
        return msg;
    }

    public static final int WROALD_MAP_LIST_10522 = 10522;

    public static Message createWorldMapListMsg(int nodeId) {
        Message msg = new Message(WROALD_MAP_LIST_10522);
        msg.putInt(nodeId);
        return msg;
    }

    public static final int WROALD_MAP_ENTER_10523 = 10523;

    public static Message createWorldMapEnterMsg(int nodeId) {
        Message msg = new Message(WROALD_MAP_ENTER_10523);
        msg.putInt(nodeId);
        msg.putInt(64);
        return msg;
    }

    public static final int WROALD_MAP_VIP_ENTER_10524 = 10524;

    public static Message createWroldMapVIPEnterMsg(int nodeId) {
        Message msg = new Message(WROALD_MAP_VIP_ENTER_10524);
        msg.putInt(nodeId);
        msg.putInt(64);
        return msg;
    }


    /**
     * *****************************************************战区开始
     */
    public static final int WARZONE_TXT_INFO_15053 = 15053;

    public static Message createWarTextInfo(int type) {
        Message msg = new Message(WARZONE_TXT_INFO_15053);
        msg.putByte((byte) type);
        return msg;
    }

    public static final int WAR_SOLDIER_APPLY_15054 = 15054;

    public static Message createSoldierApply() {
        return new Message(WAR_SOLDIER_APPLY_15054);
    }

    public static final int    WAR_SOLDIER_LIST_15055    =15055;
    public static Message createSoldierList(int type, int limitLevel, int page,
                                            int rank) {
        Message msg = new Message(WAR_SOLDIER_LIST_15055);
        msg.putByte((byte)page);
        msg.putShort((short) rank);
        msg.putByte((byte) type);
        msg.putByte((byte) limitLevel);

        return msg;
    }

    public static final int    WAR_SOLDIER_DEAL_APPLY_15056           =15056;
    public static Message createSoldierDealApply(int uid, boolean agree,
                                                 byte type) {
        Message msg = new Message(WAR_SOLDIER_DEAL_APPLY_15056);
        msg.putInt(uid);
        msg.putBoolean(agree);
        msg.putByte(type);
        return msg;
    }

    public static final int    WAR_CAMP_INFO_15057        =15057;
    public static Message createCampInfo() {
        Message msg = new Message(WAR_CAMP_INFO_15057);
        return msg;
    }

    public static final int    WAR_DEL_SOLDIER_15059    =15059;
    public static Message createDeleteSoldier(int uid) {
        Message msg = new Message(WAR_DEL_SOLDIER_15059);
        msg.putInt(uid);
        return msg;
    }

    public static final int    WAR_WIN_ACTION_INFO_15060    =15060;
    public static Message createWinActionInfo() {
        Message msg = new Message(WAR_WIN_ACTION_INFO_15060);
        return msg;
    }
    public static final int    WAR_ACTION_DO_15061        =15061;
    public static Message createWinActionDo(int uid, int type, int place) {
        Message msg = new Message(WAR_ACTION_DO_15061);
        msg.putInt(uid);
        msg.putByte((byte) type);
        msg.putByte((byte)place);
        return msg;
    }

    public static final int    WAR_UNION_CREATE_15062          =15062;
    public static Message createWarUnionCreate(String name) {
        Message msg = new Message(WAR_UNION_CREATE_15062);
        msg.putString(name);
        return msg;
    }

    public static final int    WAR_UNION_LIST_15063     =15063;
    public static Message createWarUnionList(int subQuery, int page) {
        Message msg = new Message(WAR_UNION_LIST_15063);
        msg.putByte((byte) subQuery);
        msg.putShort((short) page);
        return msg;
    }

    public static final int    WAR_UNION_MY_15064     =15064;
    public static Message createWarUnionMy() {
        Message msg = new Message(WAR_UNION_MY_15064);

        return msg;
    }

    public static final int    WAR_UNION_MY_WAR_LIST_15066    =15066;
    public static Message createWarUnionWarList(int subQuery, int page,
                                                int sid) {
        Message msg = new Message(WAR_UNION_MY_WAR_LIST_15066);
        msg.putByte((byte) subQuery);
        msg.putByte((byte) page);
        msg.putShort((short) sid);

        return msg;
    }

    public static final int    WAR_UNION_APPLY_15065    =15065;
    public static Message createWarUnionApply(int uid) {
        Message msg = new Message(WAR_UNION_APPLY_15065);
        msg.putInt(uid);
        return msg;
    }

    public static final int    WAR_UNION_DEAL_APPLY_15067    =15067;
    public static Message createWarUnionDealApply(int uid, boolean agree) {
        Message msg = new Message(WAR_UNION_DEAL_APPLY_15067);
        msg.putInt(uid);
        msg.putBoolean(agree);
        return msg;
    }

    public static final int    WAR_UNION_DEL_MEMBER_15068    =15068;
    public static Message createWarUnionDelMember(int uid) {

        Message msg = new Message(WAR_UNION_DEL_MEMBER_15068);
        msg.putInt(uid);
        return msg;
    }

    public static final int    WAR_UNION_QUIT_15069     =15069;
    public static Message createWarUnionQuit() {
        Message msg = new Message(WAR_UNION_QUIT_15069);

        return msg;
    }

    public static final int    WAR_UNION_CHANGE_15070        =15070;
    public static Message createWarUnionChange(int type) {
        Message msg = new Message(WAR_UNION_CHANGE_15070);
        msg.putInt(type);
        return msg;
    }

    public static final int    WAR_UNION_APPLY_HELP_15058    =15058;
    public static Message createWarUnionApplyHelp(int unionId) {
        Message msg = new Message(WAR_UNION_APPLY_HELP_15058);
        msg.putInt(unionId);

        return msg;
    }

    public static final int WAR_TOP_PLAYER_15071 = 15071;

    public static Message createWarTopPlayer(int type, int page) {
        Message msg = new Message(WAR_TOP_PLAYER_15071);
        msg.putByte((byte) type);
        msg.putShort((short) page);
        return msg;
    }

    public static final int WAR_TOP_PLAY_COUNTRY_15073 = 15073;

    public static Message createWarTopCountryPlayer(int type, int page) {
        Message msg = new Message(WAR_TOP_PLAY_COUNTRY_15073);
        msg.putByte((byte) type);
        msg.putShort((short) page);
        return msg;
    }

    public static final int WAR_TOP_COUNTRY_15072 = 15072;

    public static Message createWarTopCountry(int type, int page) {
        Message msg = new Message(WAR_TOP_COUNTRY_15072);
        msg.putByte((byte) type);
        msg.putShort((short) page);
        return msg;
    }

    public static final int USE_ITEM_MAIL_SEE_11034 = 11034;
    /*
     * *****************邮件
     */

    public static Message createMailSeeItem(long mailUID, byte itemIdx) {
        Message msg = new Message(USE_ITEM_MAIL_SEE_11034);
        msg.putLong(mailUID);
        msg.putByte(itemIdx);
        return msg;
    }

    public static final int USE_COMIBN_LIST_11503 = 11503;

    public static Message createCombinShop(short type) {
        Message msg = new Message(USE_COMIBN_LIST_11503);
        msg.putShort(type);

        return msg;
    }

    public static final int USE_COMIBN_BUY_ITEM_11504 = 11504;

    /**
     * Sends shop type, item id, count, player level, money type and price, taken from the item. A
     * null item gives null.
     */
    public static Message createCombinItem(short type, ShopItem item,
                                           short num, int playerLv) {
        Message msg = null;
        if (item != null) {
            int price = item.getPrice();
            int type0 = item.getMoneyType();// 货币类型
            msg = new Message(USE_COMIBN_BUY_ITEM_11504);
            msg.putShort(type);
            msg.putInt(item.id);
            msg.putShort(num);
            msg.putInt(playerLv);
            msg.putByte((byte) type0);
            msg.putInt(price);
        }
        return msg;
    }

    public static final int USE_COMBIN_BUY_ITEM_COMFIRM_11505 = 11505;

    public static Message createCombinConfirm(byte isEnough) {
        Message msg = null;
        msg = new Message(USE_COMBIN_BUY_ITEM_COMFIRM_11505);
        msg.putByte(isEnough);
        return msg;
    }

    public static final int USE_INTEGRAL_LIST_12020 = 12020;

    public static Message createIntegralShop(short type) {
        Message msg = new Message(USE_INTEGRAL_LIST_12020);
        msg.putShort(type);
        return msg;
    }

    public static final int USE_INTERGAL_BUY_ITEM_12021 = 12021;

    public static Message createIntegralBuy(short type, int uid,
                                            int count) {
        Message msg = new Message(USE_INTERGAL_BUY_ITEM_12021);
        msg.putShort(type);
        msg.putInt(uid);
        msg.putByte((byte) count);
        return msg;
    }

    /**
     * ****************************************************************
     *
     * @功能:国战副本战命令流
     */

    public static final int ENTER_BOSS_14518 = 14518; // '进入BOSS'
    public static final int REFRESH_BOSS_14519 = 14519;

    public static Message createTeamBossStart() {
        return new Message(ENTER_BOSS_14518);
    }

    public static Message createTeamBossRefresh() {
        return new Message(REFRESH_BOSS_14519);
    }

    public static final int C_REFRESH_BOSS_14542 = 14542; // '刷新boss'

    public static Message createCountryBossRefresh() {
        return new Message(C_REFRESH_BOSS_14542);
    }


    public static final int CS_RELATION_HOMAGE_13538 = 13538;

    public static Message createPartnerFly() {
        Message msg = new Message(CS_RELATION_HOMAGE_13538);
        msg.putInt(64);
        return msg;
    }

    public static final int populationLimit = 13558;//发红包

    /**
     * Sends a fixed leading 1, then count, pack type, cash, limit (each narrowed) and the message
     * text.
     */
    public static Message createSendLuckMoney(int humanNum, int packType,
                                              int cash, int limit, String luckyword) {
        Message msg = new Message(populationLimit);
        msg.putByte((byte) 1);
        msg.putShort((short) humanNum);
        msg.putByte((byte) packType);
        msg.putByte((byte) cash);
        msg.putByte((byte) limit);
        msg.putString(luckyword);
        return msg;
    }

    public static final int CS_RELATION_ADDHOMAGE_13539 = 13539;

    public static Message createPartnerAdd() {
        return new Message(CS_RELATION_ADDHOMAGE_13539);
    }

    public static final int CS_RELATION_DELHOMAGE_13540 = 13540;

    public static Message createPartnerDel() {
        return new Message(CS_RELATION_DELHOMAGE_13540);
    }

    public static final int C_EXIT_BOSS = 14544;

    public static Message createCountryBossQuit() {
        return new Message(C_EXIT_BOSS);
    }

    public static final int C_ENTER_BOSS_ROOM_14543 = 14543;

    public static Message createCountryBossFight(int fightLevel) {
        Message msg = new Message(C_ENTER_BOSS_ROOM_14543);
        msg.putByte((byte) fightLevel);
        return msg;
    }

    public static final int C_EXIT_BOSS_ROOM_14546 = 14546;

    public static Message createCountryBossNotFight() {
        return new Message(C_EXIT_BOSS_ROOM_14546);

    }

    public static final int EXIT_BOSS_14522 = 14522;

    /** 退出组队Boss */
    public static Message createTeamBossQuit() {
        return new Message(EXIT_BOSS_14522);
    }

    public static final int ENTER_BOSS_ROOM_14520 = 14520;

    /** 进入组队Boss */
    public static Message createTeamBossFight(int fightLevel) {
        Message msg = new Message(ENTER_BOSS_ROOM_14520);
        msg.putByte((byte) fightLevel);
        return msg;
    }

    public static final int EXIT_BOSS_ROOM_14524 = 14524;

    /** 退出组队Boss房间 */
    public static Message createTeamBossNotFight() {
        return new Message(EXIT_BOSS_ROOM_14524);
    }

    public static final int C_ENTER_ARENA_14525 = 14525;

    /** 进入竞技场 */
    public static Message createArenaEnter(int rank) {
        Message msg = new Message(C_ENTER_ARENA_14525);
        msg.putByte((byte) rank);
        return msg;
    }

    public static final int C_FRESH_ARENA_14526 = 14526;

    /** 刷新竞技场 */
    public static Message createArenaRefresh() {
        return new Message(C_FRESH_ARENA_14526);
    }

    public static final int C_ARENA_FIGHT_14527 = 14527;

    /** 挑战 */
    public static Message createArenaFight(int id) {
        Message msg = new Message(C_ARENA_FIGHT_14527);
        msg.putByte((byte) id);
        return msg;
    }

    public static final int C_ARENA_EXIT_14528 = 14528;

    /** 离开竞技场 */
    public static Message createArenaExit() {
        return new Message(C_ARENA_EXIT_14528);
    }

    public static final int C_REFRESH_ST_ARENA_12516 = 12516;

    /** 刷新天空战区 */
    public static Message createSkyArenaRefresh() {
        return new Message(C_REFRESH_ST_ARENA_12516);
    }

    /**
     * Leaves the battle being watched by calling doExit on the animation engine, if one exists.
     */
    public static void processBattleSeeExit(Message msg) {
        if (msg == null) {
            return;
        }
        if (GameCanvas.battleAni != null) {
            GameCanvas.battleAni.doExit();
        }
    }

    public static final int C_GOOGLE_PLAY_CHECK_11074 = 17002;// 谷歌验证信息

    /**
     * 生成GooglePlay验证上行消息
     */
    public static Message createGoogleCheck(int datatype, int type, int key,
                                            int splitNum, int seqNum, int numLenth, String jsonData) {
        Message msg = new Message(C_GOOGLE_PLAY_CHECK_11074);
        Hashtable map = new Hashtable();
        map.put("datatype", String.valueOf(datatype));
        map.put("type", String.valueOf(type));
        map.put("key", String.valueOf(key));
        map.put("splitNum", String.valueOf(splitNum));
        map.put("seqNum", String.valueOf(seqNum));
        map.put("totleLength", String.valueOf(numLenth));
        map.put("data", jsonData);
        map.put("chargeType", String.valueOf(56));
        msg.putInt(56);

        msg.putInt(map.size());
        Enumeration e = map.keys();
        while (e.hasMoreElements()) {
            String key1 = (String) e.nextElement();
            String value1 = (String) map.get(key1);
            System.out.println("key=" + key1);
            msg.putString(key1);
            msg.putString(value1);
            map.remove(key1);
        }
        return msg;
    }

    /** 支付说明 */
    public static final int C_PAY_DESCRIBE_11078 = 11078;

    public static Message createPayDescribe() {
        return new Message(C_PAY_DESCRIBE_11078);
    }
}
