/*
 * Holds the client-side state of a repeatable challenge mission pulled from the server, and builds
 * the text shown for it. Each static do* method sends one request through
 * MsgHandler.waitForRequest and reads the reply with MsgHandler.getReceiveMsg. Where a mission
 * body follows in the reply, fromRandomMission parses it, reading fields in a fixed order that
 * depends on the leading status byte. The info call creates the instance, accept re-parses into
 * that same object and updates the player's money, and the describe methods read the parsed
 * fields.
 */
package com.hz.core;

import com.hz.actor.Model;
import com.hz.actor.Player;
import com.hz.common.Tool;
import com.hz.common.Utilities;
import com.hz.main.GameText;
import com.hz.main.GameWorld;
import com.hz.main.MsgHandler;
import com.hz.main.SafeLock;
import com.hz.net.Message;
import com.hz.string.PowerString;
import com.hz.ui.UIHandler;

public class RandomMission extends Mission
{
    public static final byte TYPE_MONSTER      = 0;
    public static final byte TYPE_ITEM         = 1;

    public static final byte STATUS_START_1    = 0;
    public static final byte STATUS_START_2    = 1;
    public static final byte STATUS_WAIT       = 2;
    public static final byte STATUS_END_1      = 3;
    public static final byte STATUS_END_2      = 4;

    /**
     * One of the STATUS_* values. END_1, END_2 and WAIT mark states with no active target, so no
     * target text is built for them.
     */
    public byte              rmissionStatus;
    public String            objName;
    public byte              rmissionType, rItemcount;
    /**
     * Remaining wait in milliseconds, read only for STATUS_WAIT; getRandomMissionTime converts it
     * by dividing by 60000.
     */
    public long              rmissionTime;
    public short             rneedCount, rhaveCount;
    /**
     * Price of an immediate refresh and its currency kind, shown in the accept dialog and the wait
     * text.
     */
    public int               moneyType, money;
    /**
     * myCount and maxCount are shown together as "(myCount/maxCount)".
     */
    public byte              maxCount;
    public byte              myCount;

    public RandomMission(short id)
    {
        super(id);
    }
    

    /**
     * Joins the description, a highlighted objective line and the reward string, separated by
     * newlines. Returns an empty string when no local player exists. The description is skipped
     * when it is exactly the empty string, and the objective is skipped when getConditionDesc
     * yields null-like text.
     */
    public String getDetails( boolean isDetail )
    {
        if ( GameWorld.myPlayer == null )return "";
        StringBuffer buf = new StringBuffer();
        if ( !"".equals( this.desc ) )
        {
            buf.append( this.desc );
            buf.append( "\n" );
        }
        String subCondition = this.getConditionDesc( this.submitCondition );
        if ( !Tool.isNullText(subCondition))
        {
            buf.append( PowerString.makeColorString( "Mục tiêu: ", 0xffff00 ) + subCondition );
            buf.append( "\n" );
        }
        String reward = this.getMissionRewardString(true, 0);
        buf.append( reward );
        return buf.toString();
    }
    
    /**
     * Reads the status byte first. For WAIT it reads only a long wait time, and the END statuses
     * read nothing more. Any other value reads the full body: desc, type, object name, need and
     * have counts, exp, money2, money3, item count, and then name, quantity, icon and grade for
     * each item. Callers that read trailing fields depend on exactly this many bytes being
     * consumed.
     */
    private final void fromRandomMission( Message msg )
    {
        rmissionStatus = msg.getByte();
        if ( rmissionStatus != STATUS_END_1 && rmissionStatus != STATUS_END_2 && rmissionStatus != STATUS_WAIT )
        {
            this.desc = msg.getString();
            rmissionType = msg.getByte();
            objName = msg.getString();
            // The object name is appended with no separator, so TYPE_MONSTER with objName "X"
            // yields "Tiêu diệt" + "X".
            this.name = rmissionType == TYPE_MONSTER ? "Tiêu diệt" : "Tìm";
            this.name += objName;
            rneedCount = msg.getShort();
            rhaveCount = msg.getShort();
            int exp = msg.getInt();
            this.exp = exp;
            int money2 = msg.getInt();
            this.money2 = money2;
            int money3 = msg.getInt();
            this.money3 = money3;
            byte ritemcount = msg.getByte();
            this.rItemcount = ritemcount;
            // With a count of zero or less, rewardItems is left as it was from earlier parses.
            if ( ritemcount > 0 )
            {
                this.rewardItems = new Item[ this.rItemcount ];
                for ( int i = 0; i < this.rItemcount; i++ )
                {
                    Item item = new Item();
                    String name = msg.getString();
                    // Quantity and icon arrive as signed bytes, so after widening to short they
                    // range from -128 to 127.
                    byte quantity = msg.getByte();
                    byte bagIcon = msg.getByte();
                    byte grade = msg.getByte();
                    item.name = name;
                    item.quantity = (short)quantity;
                    item.bagIcon = (short)bagIcon;
                    item.grade = grade;
                    this.rewardItems[ i ] = item;
                }

            }

        }
        else if ( rmissionStatus == STATUS_WAIT )
        {
            rmissionTime = msg.getLong();
        }
    }

    /**
     * Creates a new mission with id 0 and sets bit 0x200000 of setting. After parsing the mission
     * body, it reads moneyType, money, myCount and maxCount, which follow whatever
     * fromRandomMission consumed. Returns null if the request fails or no reply arrives.
     */
    public static RandomMission doRandomMissionInfo()
    {
        Message msg = new Message( 14534 );
        if ( MsgHandler.waitForRequest( msg ) )
        {
            msg = MsgHandler.getReceiveMsg();
            if ( msg != null )
            {
                RandomMission mission = new RandomMission((short)0);
                mission.setting |= 0x200000;
                mission.fromRandomMission( msg );
                mission.moneyType = msg.getInt();
                mission.money = msg.getInt();
                mission.myCount = msg.getByte();
                mission.maxCount = msg.getByte();
                return mission;
            }
        }
        return null;
    }

    /**
     * With input true this is the paid refresh path: safe-lock check, a price confirmation and a
     * money check come first. Any failure breaks out of the single-pass do/while before a request
     * is sent and returns false. With input false the request goes out directly. On a reply it
     * stores the player's money1 and money2 and re-parses the mission into the same object.
     */
    public static boolean doRandomMissionAccept(  Mission mission , boolean input )
    {
        boolean isSuccess = false;
        RandomMission randomMission = ( RandomMission )mission;
        if ( randomMission != null )
        {
            do
            {
                if ( input && !SafeLock.doSafeLockVerify() ) break;
                if ( randomMission != null )
                {
                    if ( input )
                    {
                        String title = "Cập nhật nhiệm vụ khiêu chiến ";
                        String body;
                        String unit = "Cài lại nhiệm vụ có thể lập tức nhận nhiệm vụ khiêu chiếu mới, nhưng trả /cFF0000%U/p, đồng ý không? ";
                        // The %U in unit is replaced by the amount followed by the currency text,
                        // for example money 50 gives "50" plus getMoneyText(moneyType).
                        body = Utilities.manageString(unit, String.valueOf(randomMission.money) + Player.getMoneyText(randomMission.moneyType) );
                        int button = UIHandler.waitForTwiceSureUI( title, body,3 );
                        // A dialog result of 20 counts as cancel; every other result proceeds to
                        // the money check.
                        boolean isCancel = ( button == 20 );
                        if ( !isCancel )
                        {
                            if ( !Model.checkEnoughMoney( 0, randomMission.money, 0 ) ) break;
                        }
                        else break;
                    }
                }
                Message msg = new Message( 14531 );
                msg.putBoolean( input );
                if ( MsgHandler.waitForRequest( msg ) )
                {
                    msg = MsgHandler.getReceiveMsg();
                    if ( msg != null )
                    {
                        isSuccess = true;
                        int money1 = msg.getInt();
                        int money2 = msg.getInt();
                        GameWorld.myPlayer.money1 = money1;
                        GameWorld.myPlayer.money2 = money2;
                        randomMission.fromRandomMission( msg );
                        return true;
                    }
                    else return false;
                }
            }
            while ( false );
        }
        return false;
    }

    /**
     * Asks for confirmation and sends the give-up request unless the result is 20. It returns
     * whether the request itself succeeded, reads no reply body and leaves the local mission
     * fields unchanged.
     */
    public static boolean doRandomMissionGiveUp(   Mission mission  )
    {
        boolean isSuccess = false;
        RandomMission randomMission = ( RandomMission )mission;
        if ( randomMission != null )
        {
            String title = GameText.getText(29);
            String body = "Hủy nhiệm vụ khiêu chiến",body2 = "cần đợi 15 phút mới có thể nhận mới \n";
            body2 = body2 + "(Dùng Kim Diệp có thể lập tức cập nhật)\n";
            body = body + body2;
            int button = UIHandler.waitForTwiceSureUI( title, body ,6);
            boolean isCancel = ( button == 20 );
            if ( !isCancel )
            {
                Message msg = new Message( 14533 );
                isSuccess = MsgHandler.waitForRequest( msg );
            }
        }
        return isSuccess;
    }

    /**
     * On a reply, hands the message to processMissionReward for the local player at index 0 and
     * then shows a success alert.
     */
    public static boolean doRandomMissionSumbit( )
    {
        boolean isSuccess = false;
        Message msg = new Message( 14532 );
        if ( MsgHandler.waitForRequest( msg ) )
        {
            msg = MsgHandler.getReceiveMsg();
            if ( msg != null )
            {
                isSuccess = true;
                MsgHandler.processMissionReward(GameWorld.myPlayer , 0, msg );
                String body = "Trả nhiệm vụ thành công!";
                UIHandler.alertMessage( body );
            }
        }
        return isSuccess;
    }

    /**
     * Returns "" for a null mission or a status without a target. Otherwise it appends the
     * objective when objName has text, then the progress in red on the same line, so have 3 of
     * need 10 renders "3" then "/10", followed by a newline.
     */
    public static String getRandomMissionDoingDesc( RandomMission mission )
    {
        if ( mission == null || mission.rmissionStatus == STATUS_END_1 || mission.rmissionStatus == STATUS_END_2
                || mission.rmissionStatus == STATUS_WAIT )return "";
        StringBuffer sb = new StringBuffer();
        String title = mission.rmissionType == TYPE_MONSTER ? "Tiêu diệt" : "Tìm";
        String body = mission.objName ;
        if (!Tool.isNullText(body))
        {
            sb.append( PowerString.makeColorString( "Mục tiêu: ", 0xffff00 ) +title + PowerString.makeColorString( body, 0xffff00 ) );
        }
        String needCount = mission.rneedCount+"";
        sb.append( PowerString.makeColorString( mission.rhaveCount+"", 0xff0000 ) );
        sb.append( PowerString.makeColorString( "/" + needCount, 0xff0000 ) );
        sb.append( "\n" );
        return sb.toString();
    }

    /**
     * Rounds the remaining milliseconds up to whole minutes: 125000 ms gives 2 full minutes with
     * 5000 left over, so 3. An exact 120000 ms stays 2. A value of zero or less keeps the literal
     * "0 phút".
     */
    public String getRandomMissionTime()
    {
        String minecString = "0 phút";
        if ( this.rmissionTime > 0 )
        {
            // round the remaining time up to whole minutes
            int minec = ( int ) ( this.rmissionTime / 60000 );
            int second = 0;
            if ( this.rmissionTime % 60000 != 0 )second = minec + 1;
            else second = minec;
            minecString = Utilities.getTimeStrByMin( second ,true);
        }
        String args = minecString+"";   minecString = "Còn %U mi mới có thể nhận lại nhiệm vụ khiêu chiến \n" + "Hoặc có thể trả /cFF0000%U/p lập tức cập nhật nhiệm vụ.";
        // Fills the two %U in order with the time string and then the currency text followed by
        // the amount; this is the reverse of the amount-first order used in the accept dialog.
        minecString = Utilities.manageString(minecString, new String[]{ args, "" + Player.getMoneyText(this.moneyType) + this.money });
        return minecString;
    }

    public String getRandomMissionCount()
    {
        return "(" + this.myCount + "/" + this.maxCount + ")";
    }

}
