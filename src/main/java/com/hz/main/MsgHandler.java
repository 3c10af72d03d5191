package com.hz.main;

import com.hz.actor.Player;
import com.hz.common.Tool;
import com.hz.common.Utilities;
import com.hz.net.HttpConnector;
import com.hz.net.HttpRequest;
import com.hz.net.HttpThread;
import com.hz.net.Message;
import com.hz.net.SocketServer;
import com.hz.ui.UIHandler;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public class MsgHandler {

   public static final byte CHECK_VERSION_NONE = 0;
   public static final byte CHECK_VERSION_LOW = 1;
   public static final byte ACTOR_LOGIN_VERSIONOLD = -12;
   public static final byte ACTOR_LOGIN_NEED_IMAGE_CHECK = -13;
   public static final byte CREATE_ERR_REGISTER = -16;
   public static final byte CREATE_ERR_NEED_IMAGE_CHECK = -13;
   public static final byte TYPE_CREATE_ERR_NEED_IMAGE_CHECK = 2;
   public static final byte TYPE_AUTO_CREATE_ERR_NEED_IMAGE_CHECK = 3;
   public static final byte TYPE_LOGIN_ERR_NEED_IMAGE_CHECK = 1;
   public static final byte WAR_UNION_TYPE_UNION = 1;
   public static final byte WAR_UNION_TYPE_OTHER = 2;
   public static final byte WAR_UNION_TYPE_ALL = 3;
   public static byte WORLD_REFLASH_NONE = 0;
   public static byte WORLD_REFLASH_ALL = 1;
   public static byte WORLD_REFLASH_BASE = 2;
   public static byte worldReflashType = MsgHandler.WORLD_REFLASH_NONE;
   public static final int PET_INFO_PLAYER_SHOP = 1;
   public static final int PET_INFO_GOODS = 2;
   public static final int PET_INFO_MAIL = 3;
   public static final int PET_INFO_SEE_PLAYER = 4;
   public static final int PET_INFO_CHAT = 5;
   public static byte MSG_RECEIVE_NONE = 0;
   public static byte MSG_RECEIVE_HTTP = 1;
   public static byte MSG_RECEIVE_SOCKET = 2;
   public static byte msgReceiveTag = MsgHandler.MSG_RECEIVE_NONE;
   public static boolean isRequestWaiting = false;
   public static String loadingText = "H\u00e3y \u0111\u1ee3i...";
   public static long waitingStartTime;
   private static int sendMsgType = -1;
   private static Message receiveMsg = null;
   private static boolean loginOrRegister = false;
   static long nextHeartBeat;
   public static final long HEART_BEAT_TIME = 15000L;
   public static byte waitTimeOutCount = 0;
   public static String GAME_IP = "game-server.example";
   public static String PHOTO_IP = null;
   public static final String IP = "game-server.example";
   public static final String IP_TEST = "203.0.113.164";
   public static final String LOGIN_PROT_HTTP = ":8079";
   public static final String LOGIN_PROT_SOCKET = ":443";
   public static final String PHOTO_PROT_HTTP = ":28080";
   public static final long SYNC_SOCKET_INTERVAL = 5000L;
   public static final long SYNC_HTTP_INTERVAL = 10000L;
   public static final long HTTP_SYNC_INTERVAL = 10000L;
   public static long nextSyncTime;
   public static final int SOCKET = 1;
   public static final int HTTP = 2;
   public static int connMode = 1;
   public static int timeStamp = 0;
   public static Message jumpMapMsg = null;
   public static byte lastMoveTOGx;
   public static byte lastMoveTOGy;
   private static final int MAP_IMAGE_MAX = 28000;
   private static final int MAX_OTHER_MOVE_TO = 5;
   private static Vector syncList = new Vector();
   private static boolean isShowMapImageTag = true;

   /**
    * Three consecutive timeouts close both connections. Any completed wait resets the count to 0.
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

   public static void drawWaiting(Graphics g) {
      drawWaiting(g, loadingText);
   }

   /**
    * The progress bar grows 1 px per 100 ms, so at 3.5 s it is 35 px wide, up to the box width.
    * After 10 s the bar is hidden and the elapsed seconds are appended to the text.
    */
   public static void drawWaiting(Graphics g, String tip) {
      long milis = System.currentTimeMillis() - waitingStartTime;
      int second = (int)(milis / 1000L);
      boolean w1 = false;
      if(second > 10) {
         w1 = true;
      }

      if(w1) {
         tip = tip + "(" + second + ")";
      }

      g.setClip(0, 0, GameCanvas.SCREEN_WIDTH, GameCanvas.SCREEN_HEIGHT);
      // The box is at least half the screen wide.
      int sw = Utilities.FONT.stringWidth(tip) + 10;
      if(sw < GameCanvas.SCREEN_HALF_WIDTH) {
         sw = GameCanvas.SCREEN_HALF_WIDTH;
      }

      int w2 = Utilities.FONT_HEIGHT + 10;
      GameView.drawFrameBox(g, (GameCanvas.SCREEN_WIDTH - sw) / 2, (GameCanvas.SCREEN_HEIGHT - w2) / 2, sw, w2, new int[]{16770981, 5583650}, null, null, null, -1, -1);
      g.setColor(5583650);
      g.drawString(tip, GameCanvas.SCREEN_HALF_WIDTH, GameCanvas.SCREEN_HALF_HEIGHT - Utilities.FONT_HEIGHT_HALF, 17);
      if(!w1 && milis > 0L) {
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
    * Produces, for example, "[Socket]=S" when only the socket is open.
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

   public static void allClear() {
      syncList.removeAllElements();
      cleanMsgTag();
      waitTimeOutCount = 0;
   }

   /**
    * A type of -1 means no reply has been recorded.
    */
   public static void cleanMsgTag() {
      sendMsgType = -1;
      receiveMsg = null;
   }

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
    * On a socket, the message is sent at once. Otherwise it is queued and sent inside the D
    * parameter of the next HTTP request.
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
    * Writes the raw bytes of every queued message, then those of msg, into one buffer and encodes
    * it. The queue is cleared only when wantOldSync is true and every write succeeded. Any
    * exception returns null, and the queue is kept.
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

            syncList.removeAllElements();
         }

         if(msg != null) {
            byte[] data1 = msg.getDataBytes();
            if(data1 != null) {
               dos.write(data1);
            }
         }

         result = Tool.encode(bos.toByteArray());
      } catch (Exception e) {
         return null;
      } finally {
         Tool.safeCloseOutputStream(bos);
         Tool.safeCloseOutputStream(dos);
      }

      return result;
   }

   public static void doSoftSync() {
      // With HTTP, syncing waits for an idle connector and sends a heartbeat each time.
      // nextSyncTime is not advanced while the connector is busy, so the sync is retried on the
      // next call.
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

   public static void initMyPlayerSyncPosition() {
      Player myPlayer = GameWorld.myPlayer;
      if(myPlayer != null) {
         lastMoveTOGx = (byte)myPlayer.getGx();
         lastMoveTOGy = (byte)myPlayer.getGy();
      }

   }

   public static void syncMoveTo() {
      Player myPlayer = GameWorld.myPlayer;
      if(myPlayer != null && GameCanvas.gStage != 31) {
         if(!myPlayer.isMember()) {
            byte gx = (byte)myPlayer.getGx();
            byte gy = (byte)myPlayer.getGy();
            // A move is sent only when the grid cell has changed since the last send. The
            // comparison uses coordinates cast to byte.
            if(gx != lastMoveTOGx || gy != lastMoveTOGy) {
               addSyncMessage(createMoveMessage(gx, gy));
               lastMoveTOGx = gx;
               lastMoveTOGy = gy;
            }

         }
      }
   }


    public static void synOtherMoveTo() {
        if (GameCanvas.gStage != 31) {
            addSyncMessage(createOtherMoveMessage());
        }
    }

   private static String HTTP_SERVER = null;
   public static HttpConnector httpConn = null;
   public static SocketServer socketConn = null;
   public static Vector allMessages = new Vector();

    public static void setHttpUrl(String httpUrl) {
        HTTP_SERVER = httpUrl;
    }

   /**
    * Signals the connector to stop and drops the reference even if it was already null.
    */
   public static void closeHttpConnection() {
      if(httpConn != null) {
         httpConn.isRunning = false;
         httpConn.notifyMe();
      }

      httpConn = null;
   }

    public static void createHttpConnection() {
        if(httpConn == null) {
            httpConn = new HttpConnector();
        }
    }

    public static void doSocketHeart() {
        if(socketConn != null && System.currentTimeMillis() >= nextHeartBeat) {
            sendRequest(createSystemHeartMsg());
            nextHeartBeat = System.currentTimeMillis() + HEART_BEAT_TIME;
        }

    }

   /**
    * Errors while stopping are ignored, and the reference is always cleared.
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

   public static boolean isOpenLoginConn() {
      return socketConn != null && socketConn.url != null?socketConn.url.equals(getSocketLoginUrl()):false;
   }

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
            // A new connection is opened unless a socket is already open to this same URL, and it
            // is always reopened for the login URL. With HTTP mode already open, the socket is
            // dropped and only the request URL changes.
            if(!isSocketOpen || socketConn.url == null || socketUrl == null || !socketConn.url.equals(socketUrl) || socketUrl.equals(getSocketLoginUrl())) {
                ServerInfo si = ServerInfo.createConnectInfo(httpUrl, socketUrl);
                isRequestWaiting = true;
                loadingText = "\u0110ang k\u1ebft n\u1ed1i......";
                waitingStartTime = System.currentTimeMillis();
                closeHttpConnection();
                closeSocketConnection();
                // HTTP fallback may start 12 seconds after the attempt begins, or 24 when a socket
                // was already open. The check below never starts the fallback while a socket was
                // open, so in that case only the socket can succeed.
                si.httpConnStartTime = System.currentTimeMillis() + 12000L;
                if(isSocketOpen) {
                    si.httpConnStartTime += 12000L;
                }

                SocketServer ss = SocketServer.getSocketServer(si.sockUrl);
                boolean httpStarted = false;

                // wait for the socket; fall back to http once its start time has passed
                while((!ss.isConnectEnd() || !ss.isNetOk()) && si.connResult == 0) {
                    if(!httpStarted && !isSocketOpen && System.currentTimeMillis() >= si.httpConnStartTime) {
                        HttpThread.addOpenConnect(si);
                        httpStarted = true;
                    }

                    GameCanvas.instance.doRepaint();
                    Tool.sleep(50L);
                }

                isRequestWaiting = false;
                loadingText = "H\u00e3y \u0111\u1ee3i...";
                // A working socket takes priority even if HTTP also connected; the HTTP connector
                // is closed and the mode switches to socket.
                if(ss.isNetOk()) {
                    closeHttpConnection();
                    connMode = 1;
                    ss.thread = null;
                    socketConn = ss;
                    return true;
                }

                // A result of 1 means the HTTP attempt succeeded. The socket thread is closed and
                // the mode switches to HTTP with the URL recorded for that attempt. Any other
                // result returns false.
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

   public static HttpRequest sendRequest(Message message) {
      HttpRequest hr = null;
      // Cleared first so that getSendMsgType reflects only replies to this request. Returns null
      // on a socket. On HTTP, a null message still sends a request carrying the queued sync data.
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

   private static byte httpRequestSerial = 0;

    public static HttpRequest getHttpSendURL(String url, Message message) {
        // The serial cycles 1 to 9. For example, a value of 9 becomes 10 on increment and is then
        // reset to 1.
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
        // Once a player ID exists, types 2 and 10001 send the key instead of the ID, and type 3
        // sends both. Before that, the key is sent with fixed client fields.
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
            requestUrl = requestUrl + "&E=" + 350524;
            requestUrl = requestUrl + "&N=" + 2;
        }

        // This must run before getSyncMessageData, which empties the queue. M=0 marks that queued
        // sync messages are carried in D.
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

   public static boolean waitForRequest(Message sendMessage) {
      return waitForRequest(sendMessage, 90, 90);
   }

   /**
    * Timeouts are in seconds and are fixed when the call starts. Resetting waitingStartTime below
    * restarts only the on-screen counter and bar, not the deadlines ls and lh.
    */
   public static boolean waitForRequest(Message sendMessage, int socketTimeOut, int httpTimeOut) {
      if(sendMessage != null) {
         isRequestWaiting = true;
         waitingStartTime = System.currentTimeMillis();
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
                  WorldMessage.addSystemChat(Utilities.manageString("K\u1ebft n\u1ed1i qu\u00e1 l\u00e2u %U", new StringBuilder(String.valueOf(waitTimeOutCount)).toString()));
                  break;
               }

               // An idle connector also ends the wait, even before a response to hr has been seen.
               if(!httpConn.isBusy()) {
                  waitTimeOutCount = 0;
                  break;
               }

               if(httpConn.isInResult(hr)) {
                  waitTimeOutCount = 0;
                  break;
               }

               // Any received message shows a different text for 5 polls, about 250 ms, and then
               // the previous text returns.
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
                  WorldMessage.addSystemChat(Utilities.manageString("K\u1ebft n\u1ed1i qu\u00e1 l\u00e2u %U", new StringBuilder(String.valueOf(waitTimeOutCount)).toString()));
                  break;
               }

               if(socketConn == null || !socketConn.isNetOk()) {
                  break;
               }

               // Passing true also accepts type 5 as a reply. Matching messages stay queued for
               // handleMessages below.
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
         // Succeeds only if this is not the third timeout in a row and the last handled message
         // has the same type as the one sent.
         return !checkNetWaitTimeOut() && getSendMsgType() == sendMessage.getType();
      } else {
         return false;
      }
   }

   public static void addMessage(Message message) {
      if(message != null) {
         msgReceiveTag = MSG_RECEIVE_SOCKET;
         allMessages.addElement(message);
      }

   }

   public static void handleMessages() {
      Message[] msgs = null;
      int index;
      if(socketConn != null) {
         // Messages are copied and the list is cleared under its lock, then handled outside the
         // lock.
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
    * Also returns true on any of a fixed set of message types, not only the one that was sent.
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

   private static final void processNoHandlerMesssgae(Message message) {
      int type = message.getType();
      setMsgTag(type, message);
   }

   private static final void processMessage(Message message) {
      // A negative leading byte marks an error reply, which is shown instead of being recorded.
      if(message.getByte() < 0) {
         UIHandler.errorMessage(message.getString());
      } else {
         int type = message.getType();
         setMsgTag(type, message);
      }
   }




}
