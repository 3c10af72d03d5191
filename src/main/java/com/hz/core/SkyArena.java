/*
 * Client state and screen control for a tiered arena mode. doEnterSkyArena obtains the data,
 * either through an entry request or from a given message, builds the UI from XML layout 117,
 * installs the instance as GameCanvas.skyarena and changes stage. Each call to logic then shows
 * pending alerts, routes pointer and key input to the UI, and sends a refresh request at most once
 * every 5000 ms while the connection is idle. doSkyArenaRefresh handles refresh replies by
 * re-parsing data through the shared parser doGetSkyArenaDatafrombyte or by clearing the arena.
 * Bit flags in status queue the win and fail alerts.
 */
package com.hz.core;

import com.hz.actor.Player;
import com.hz.common.Tool;
import com.hz.common.Utilities;
import com.hz.gui.GContainer;
import com.hz.gui.GWidget;
import com.hz.main.GameCanvas;
import com.hz.main.GameView;
import com.hz.main.GameWorld;
import com.hz.main.MsgHandler;
import com.hz.main.WorldMessage;
import com.hz.net.Message;
import com.hz.ui.UIHandler;
import com.hz.ui.UIObject;

import javax.microedition.lcdui.Graphics;

public class SkyArena
{
    public short                   challengeNumber;
    public String name;
    public byte                    job, level;
    public int                     icon1, icon2, icon3;
    public short topType, topNumber;
    public boolean isPass;
    /** 斗破苍穹层数 */
    public short                   tier;
    public int                     killNumber;
    public Player                  leadPlayer;
    /**
     * Bit set read through Tool.isBit and written through Tool.setBit, with the SKYARENA_STAGE_*
     * constants passed as the bit argument.
     */
    private int                    status;
    public UIHandler               skyarenaUI       = null;
    public static final byte       SKYARENA_STAGE_BATTLE_FAIL      = 1;
    public static final byte       SKYARENA_STAGE_BATTLE_WIN       = 2;

    public static final byte       SKYARENA_WATCH_TYPE_PLAN = 1;
    public static final byte       SKYARENA_WATCH_TYPE_DEFIER = 2;
    
    /**
     * Counts type-3 refresh replies; after the count passes 3 it is reset and a world data request
     * is made.
     */
    int battleStatusCount = 0;
    /**sys数据间隔时间，单位:ms*/
    private static final int SYSN_TIME = 5000;
    /**
     * Time in milliseconds when the next refresh may be sent. It starts at 0, so the first logic
     * call with an idle connection sends at once.
     */
    private long nextSysnTime;
    /**仅用于首次进入斗破苍穹*/
    public static boolean isfirst=false;
	/**
	 * Set after entering the arena. The next type-0 refresh forces a full panel update and then
	 * clears it.
	 */
	public boolean isupdatesprite;
	public static final byte SKYARENA_STAGE_BATTLE_WIN_ALL =4;


	public int iconpet1;
    public SkyArena()
    {
    }

	public long getNextSysnTime() {
		return nextSysnTime;
	}

	public void setNextSysnTime(long nextSysnTime) {
		this.nextSysnTime = nextSysnTime;
	}

	/**
     * 判断status的相关二进制bit位功能是否启用或者生效
     * @param bit
     * @return
     */
    private boolean isStatus(int bit)
    {
    	return Tool.isBit(bit, status);
    }
    
    /**
     * 设置或者取消 status的功能二进制bit位
     * @param onOff
     * @param bit
     */
    public void setStatus(boolean onOff, int bit)
    {
    	status = Tool.setBit(onOff, bit, status);
    }
    
    
    /**
     * Returns null when the layout cannot be created. Otherwise it binds this arena to the
     * layout's UIObject, installs the default listener and shows the UI.
     */
    public UIHandler createSkyArenaUI()
    {
    	UIHandler uih = null;
        uih = UIHandler.createUIFromXML( 117 );
        if ( uih == null )return null;
        UIObject uio = UIObject.getUIObj( uih );
        uio.setSkyarena(this);
        uih.setDefaultListener();
        uih.show();
        return uih;
    }
    /**
     * When isfirst is true, a failed entry request, including an error reply, returns before any
     * global state changes. Otherwise the given message is parsed. The UI is built before
     * GameCanvas.skyarena is set and the stage changes, and the data is then pushed with a full
     * update. The static isfirst flag is raised last, so the welcome alert appears on the next
     * logic call.
     */
    public static void doEnterSkyArena(Message msg,boolean isfirst)
    {
        if ( GameWorld.myPlayer == null ) return;
        SkyArena skyarena = new SkyArena();
        if ( isfirst )
        {
            if(!doSkyArenaEntry(skyarena))
            {
            	return;
            }
        }
        else
        {
            if ( msg == null ) return;
            skyarena.doGetSkyArenaDatafrombyte( msg);
        }
		skyarena.skyarenaUI = skyarena.createSkyArenaUI();
		GameCanvas.skyarena = skyarena;
        GameWorld.changeStage(58);
		UIHandler.updateDataToSkyArenaUI( skyarena.skyarenaUI, true );
        if(isfirst==true)
        {
        	SkyArena.isfirst=true;
        }
        GameCanvas.skyarena.isupdatesprite=true;
    }

    /**
     * The reply starts with a signed byte. A negative value means an error string follows, which
     * is shown as an alert. Any other value means arena data follows. Returns true only after that
     * data is parsed.
     */
    public static boolean doSkyArenaEntry( SkyArena skyarena )
    {
        if ( skyarena == null )return false;
        boolean isSuccess = false;
        Message msg = new Message( 12511 );
        if(MsgHandler.waitForRequest(msg))
        {
        	 msg = MsgHandler.getReceiveMsg();
             if ( msg != null )
             {	
            	byte num = msg.getByte();
 	            if(num<0)
 	            {
 	            	String infoStr = msg.getString();
					 UIHandler.alertMessage( infoStr );
 	            }else
 	            {
 	            	skyarena.doGetSkyArenaDatafrombyte(msg);
 	            	isSuccess = true;
 	            }	
                 
 	        }
        }
        return isSuccess;
    }

    /**
     * Returns without reading anything if the message or the local player is null. Field order:
     * challenge count; the leader's name, three icons, job, level and points; the local player's
     * points; this arena's own three icons, name, job and level (getBattleWinStr names this
     * opponent); then tier, kill count, top type, top number, pass flag and the leader's pet icon.
     * A new leader Player is created on every parse.
     */
    public void doGetSkyArenaDatafrombyte( Message msg )
    {
    	if(msg==null)
    	{
    		return;
    	}
    	Player mainPlayer=GameWorld.myPlayer;
    	if(mainPlayer==null)
    	{
    		return;
    	}
    	 this.challengeNumber = msg.getShort();
    	 this.leadPlayer=new Player();
    	 String n = msg.getString();
    	 int icon1 = msg.getInt();
    	 int icon2 = msg.getInt();
    	 int icon3 = msg.getInt();
    	 byte j = msg.getByte();
    	 byte l = msg.getByte();
    	 int k = msg.getInt();
    	 int ping = msg.getInt();
    	 leadPlayer.setName(n);
    	 leadPlayer.setIcon1(icon1);
    	 leadPlayer.setIcon2(icon2);
    	 leadPlayer.setIcon3(icon3);
    	 leadPlayer.setJob(j);
    	 leadPlayer.setLevel(l);
    	 leadPlayer.skyarenaPoint=k;
    	 mainPlayer.skyarenaPoint= ping;
    	 this.icon1 = msg.getInt();
    	 this.icon2 = msg.getInt();
    	 this.icon3 = msg.getInt();
    	 this.name=msg.getString();
    	 this.job=msg.getByte();
    	 this.level=msg.getByte();
    	 this.tier=msg.getShort();
    	 this.killNumber=msg.getInt();
    	 this.topType=msg.getShort();
    	 this.topNumber=msg.getShort();
    	 this.isPass = msg.getBoolean();
    	 this.leadPlayer.setIconpet1(msg.getShort());
    }

    /**
     * Uses the released pointer position, where -1 on either axis means no release. A widget found
     * by hit-testing the frame container becomes the action and focus widget, and layer action 0
     * is notified. Returns true only when a widget was hit.
     */
    public boolean handleMouse()
    {
        boolean keyOccur = false;
        if ( this.skyarenaUI != null )
        {
            int px = GameCanvas.getXFromPointer( GameCanvas.pointReleasedFlag );
            int py = GameCanvas.getYFromPointer( GameCanvas.pointReleasedFlag );
            if ( px != -1 && py != -1 )
            {
                GameView.setPointer( px, py, 1 );
                GContainer ctn = this.skyarenaUI.getFrameContainer();
                if ( ctn != null )
                {
                    GWidget focus = ctn.searchPressGWidget( px, py );
                    if ( focus != null )
                    {
                        this.skyarenaUI.setActionGWidget( focus );
                        UIHandler.setWindowFoucsGWidget( focus );
                        this.skyarenaUI.notifyLayerAction( 0 );
                        keyOccur = true;
                    }
                }
            }
        }
        return keyOccur;
    }

    /**
     * Forwards every key code to the UI and reports it as handled whenever a UI exists.
     */
    public boolean handleKey( int keyCode )
    {
        boolean keyOccur = false;
        if ( this.skyarenaUI == null ) return keyOccur;
        this.skyarenaUI.handleKey( keyCode );
        keyOccur = true;
        return keyOccur;
    }

    /**
     * Order matters: queued fail alert, one-time welcome alert, pointer and key input, then the
     * throttled refresh.
     */
    public void logic( int keyCode )
    {
    	Player mainPlayer=GameWorld.myPlayer;
    	if ( isStatus(SKYARENA_STAGE_BATTLE_FAIL) )
        {
	    	String body = getBattleFailStr();	
			 UIHandler.alertMessage( body );
			 this.setStatus(false, SKYARENA_STAGE_BATTLE_FAIL);
        }
        
        if ( isfirst)
        {
	        	String body = getSkyArenaFirstEnterStr();	
				 UIHandler.alertMessage( body );  
	        	 isfirst=false;
        }

        this.handleMouse();
        this.handleKey( keyCode );
        
        // The refresh goes out only when there is no connection object or it is not busy. It is
        // sent without waiting for a reply, and the next one is scheduled 5000 ms later: a send at
        // t=10000 allows the next at t=15000.
        if((MsgHandler.httpConn == null || !MsgHandler.httpConn.isBusy()))
        {
        	if(System.currentTimeMillis() >= this.nextSysnTime)
        	{
				Message reqMsg = MsgHandler.createSkyArenaRefresh();
				MsgHandler.sendRequest(reqMsg);
            	this.nextSysnTime = System.currentTimeMillis() + SYSN_TIME;
        	}
        }
    }

    public void paint( Graphics g )
    {
        if ( this.skyarenaUI != null )
        {
            this.skyarenaUI.draw( g );
        }
    }
    /**
     * Does nothing without a message or an active arena. The first byte chooses the action: 1 or 2
     * clears the arena through doclearSkyArena(false), 3 counts toward a world data refresh, and 0
     * carries new arena data.
     */
    public static void doSkyArenaRefresh( Message msg )
    {
        if ( msg == null )return;
        SkyArena skyarena = GameCanvas.skyarena;
        if ( skyarena == null ) return;
        byte msgType = msg.getByte();
        if ( msgType == 1 )
        {
        	 doclearSkyArena(false);
        }else if ( msgType == 2 )
        {
        	doclearSkyArena(false);
        }else if(msgType == 3)
        {
         	 // The counter passes 3 on the fourth type-3 reply. That reply resets it to 0 and
         	 // blocks on a world data request, so the cycle repeats every four replies.
         	 skyarena.battleStatusCount++;
            if(skyarena.battleStatusCount > 3)
            {
             	skyarena.battleStatusCount = 0;
              	Message reqWorldDataMsg = MsgHandler.createWorldDataReflashMsg();
             	MsgHandler.waitForRequest(reqWorldDataMsg);
             }
        }else if ( msgType == 0 )
        {
             // Tier and the sprite flag are captured before parsing. A tier change or a pending
             // sprite update then turns the UI refresh into a full panel update.
             short preUpdateTier =skyarena.tier;
             boolean preisupdatesprite=skyarena.isupdatesprite;

             skyarena.doGetSkyArenaDatafrombyte( msg);
	          if (skyarena.isStatus(SKYARENA_STAGE_BATTLE_WIN) )
	          {
					String body = skyarena.getBattleWinStr();	
					 UIHandler.alertMessage( body );
					 skyarena.setStatus(false, SKYARENA_STAGE_BATTLE_WIN);
	         }
	        	  boolean isUpdatePanel=preUpdateTier != GameCanvas.skyarena.tier
	        	  		|| preisupdatesprite ;
			    	if(preisupdatesprite)
			    	{
			    		skyarena.isupdatesprite=false;
			    	}
		            // A missing UI is recreated with a full update. An existing one is rebound to
		            // this arena and updated according to isUpdatePanel.
		            if ( skyarena.skyarenaUI == null )
		            {
		                skyarena.skyarenaUI = skyarena.createSkyArenaUI();
		                UIHandler.updateDataToSkyArenaUI( skyarena.skyarenaUI, true );
		            }
		            else
		            {
		                UIObject uio = skyarena.skyarenaUI.getUIObject();
		                if ( uio != null )
		                {
		                    uio.setSkyarena(skyarena);
		                    UIHandler.updateDataToSkyArenaUI( skyarena.skyarenaUI, isUpdatePanel );
		                }
		            }
        }
    }

    /**
     * Only a dialog result of 10 confirms, and any other result does nothing. A negative first
     * byte in the reply shows an error string; otherwise the arena is cleared.
     */
    public static void doSkyArenaExit(  )
    {
        String title = "Rời Đấu Trường Thiên Không";
        String body = "Mi đồng ý rời Đấu Trường Thiên Không không?";
        int button = UIHandler.waitForTwiceSureUI( title, body,3 );
        boolean isSure = button == 10;
        if (isSure)
        {
            Message msg = new Message( 12514 );
            if ( MsgHandler.waitForRequest( msg ) )
            {
                msg = MsgHandler.getReceiveMsg();
                if ( msg != null )
                {
                	byte num = msg.getByte();
	 	            if(num<0)
	 	            {
	 	            	String infoStr = msg.getString();
						 UIHandler.alertMessage( infoStr );
	 	            }else
	 	            {
	 	            	doclearSkyArena(false);
	 	            }
                }
            }

        }
    }

    /**
     * Only an error reply, marked by a negative first byte, has a visible effect here: its message
     * is shown as an alert.
     */
    public static void doSkyArenaPK( )
    {   
        Message msg = new Message( 12510 );
        if ( MsgHandler.waitForRequest( msg ) )
        {
            msg = MsgHandler.getReceiveMsg();
	           if ( msg != null )
	           {
		            byte num = msg.getByte();
		            if(num<0)
		            {
 	            		String infoStr = msg.getString();
						 UIHandler.alertMessage( infoStr );
		            }
	           }
	 	}
    }
    
    /**
     * Requires an active arena and sends the requested type with the current tier. On success it
     * reads an info string and a kill total, shows the string, stores the total in killNumber and
     * refreshes the UI with a full update.
     */
    public static void doSkyArenaWatchInfo( byte type)
    {   
    	if(GameCanvas.skyarena==null)
    	{
    		return;
    	}
        Message msg = new Message( 12513 );
        msg.putByte(type);
        msg.putShort(GameCanvas.skyarena.tier);
        if ( MsgHandler.waitForRequest( msg ) )
        {
            msg = MsgHandler.getReceiveMsg();
            if ( msg != null )
            {
	            byte num = msg.getByte();
	            if(num<0)
	            {
	            	String infoStr = msg.getString();
					 UIHandler.alertMessage( infoStr );
	            }else
	            {
	            	String infoStr = msg.getString();
	            	int killSum=msg.getInt();
					 UIHandler.alertMessage( infoStr );
					 GameCanvas.skyarena.killNumber=killSum;
				        if ( GameCanvas.skyarena.skyarenaUI != null )
				        {
				            UIObject uio = GameCanvas.skyarena.skyarenaUI.getUIObject();
				            if ( uio != null )
				            {
				                uio.setSkyarena(GameCanvas.skyarena);
				                UIHandler.updateDataToSkyArenaUI( GameCanvas.skyarena.skyarenaUI, true );
				            }
				        }
	            }
            }
        }
    }

    //斗破苍穹
    public static void doclearSkyArena(boolean isDead)
    {
    	// The global reference is dropped first, whichever branch follows. With isDead set and
    	// stage 31 current, only a prompt is posted and the stage stays; otherwise the stage
    	// changes to 13.
    	GameCanvas.skyarena =null;
    	
    	if(isDead==true
    			&& GameCanvas.gStage == 31)
    	{
    		 WorldMessage.addPromptMsg( "Đấu Trường Thiên Không đã kết thúc!" );
    	}else
    	{
    		GameWorld.changeStage( 13 );
    	}
    }
    /**
     * Reads GameCanvas.skyarena rather than this, returning "" when it is null, and fills the
     * single %U with its tier.
     */
    public String getSkyArenaFirstEnterStr()
    {
    	if (GameCanvas.skyarena==null)
    	{
    		return "";
    	}
    	String body = "Chào mừng tới Đấu Trường Thiên Không, mi đang ở /cFFFF00tầng %U/p, đánh bại Thủ Hộ Giả của tầng này mới có tư cách khiêu chiến tầng tiếp theo.\n\n";
		 body+="Đấu Trường Thiên Không mỗi lần giành chiến thắng 1 trận sẽ nhận được /cFFFF001 Điểm Khiêu Chiến/p, dùng Điểm Khiêu Chiến có thể đổi thưởng.";
		 body=Utilities.manageString(body,""+GameCanvas.skyarena.tier);
    	 return body;
    }
    public String getBattleFailStr()
    {
    	String body = "Khiêu chiến thất bại. Khiêu chiến Thủ Hộ Giả thất bại không có bất cứ tổn thất nào, mi có thể tiếp tục khiêu chiến.";
    	return body;
    }
    
    /**
     * When isPass is set, returns the all-cleared text. Otherwise it fills the two %U in order
     * with the tier and the name parsed into the arena, and returns "" when no arena is active.
     */
    public String getBattleWinStr()
    {
    	if (GameCanvas.skyarena==null)
    	{
    		return "";
    	}
    	String body="";
    	if (GameCanvas.skyarena.isPass)
    	{
    		body="Chúc mừng mi đánh bại mọi kẻ khiêu chiến ở Đấu Trường Thiên Không! Đấu Trường Thiên Không hôm nay đã kết thúc, mai hãy tới ";
    	}else
    	{
	    	body = "Chúc mừng mi đánh bại Thủ Hộ Giả, giờ mi vào /cFFFF00tầng %U /p Đấu Trường Thiên Không，/cFFFF00%U/p chặn trước mặt, đánh bại y mới có thể đi tiếp!";
	    	body=Utilities.manageString(body,new String[]{ ""+GameCanvas.skyarena.tier,GameCanvas.skyarena.name });
    	}
		 
    	return body;
    }

}
