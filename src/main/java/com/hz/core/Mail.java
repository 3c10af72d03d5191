/*
 * Holds one mail's client-side state and runs every mail operation as a blocking request to the
 * server. A list request builds light Mail objects with fromBytesSimpleMail, and a detail request
 * fills the same objects in place with fromBytes. getMailOperateMenu pairs menu labels with action
 * ids, and doMenuButton sends those ids to the static request methods. Each request method calls
 * MsgHandler.waitForRequest and then reads the reply with MsgHandler.getReceiveMsg. On success it
 * sets the DEL_STATUS bit and calls UIHandler.notifyUIAction(44, 111) so open views redraw.
 */
package com.hz.core;

import com.hz.actor.Model;
import com.hz.actor.MyPet;
import com.hz.actor.NPC;
import com.hz.actor.Player;
import com.hz.common.Tool;
import com.hz.common.Utilities;
import com.hz.main.GameForm;
import com.hz.main.GameText;
import com.hz.main.GameWorld;
import com.hz.main.MsgHandler;
import com.hz.main.SafeLock;
import com.hz.net.Message;
import com.hz.string.PowerString;
import com.hz.ui.UIHandler;

import java.util.Vector;

public class Mail
{
	/**
	 * Each type value is a single bit, so the type field can hold several at once; page types
	 * combine them, for example SERVICE|SYSTEM is 16|2 = 18 and BACK|RECEIPT is 64|128 = 192.
	 */
	public static final int	MAIL_TYPE_SEND			= 1;
	public static final int	MAIL_TYPE_SYSTEM		= 2;
	public static final int	MAIL_TYPE_SERVICE		= 16;
	public static final int	MAIL_TYPE_PLAYER		= 32;
	public static final int	MAIL_TYPE_BACK			= 64;
	public static final int	MAIL_TYPE_MONEY			= 4;
	public static final int	MAIL_TYPE_RECEIPT		= 128;
	public static final int MAIL_TYPE_CHARGE_FAIL   = 256;

	public static final int	MAIL_TYPE_TASK			= 8;
	/**
	 * DEL_STATUS is used as a bit index into intValue1 through Tool.setBit and Tool.isBit, not as
	 * a type bit.
	 */
	public static final int	DEL_STATUS				= 1;

	/**
	 * Each read status is its unread status plus 3, which is the mapping setReadStatus applies: 1
	 * becomes 4, 2 becomes 5, and 3 becomes 6.
	 */
	public static final short	MAIL_STATUS_UNREAD_TEXT	= 1;
	public static final short	MAIL_STATUS_UNREAD_ITEM	= 2;
	public static final short	MAIL_STATUS_UNREAD_TRADE= 3;
	public static final short	MAIL_STATUS_READ_TEXT	= 4;
	public static final short	MAIL_STATUS_READ_ITEM	= 5;
	public static final short	MAIL_STATUS_READ_TRADE	= 6;

	/**
	 * Sets the size of the attachItem array that addAttachItem and setAttachItem create on first
	 * use; fromBytes instead sizes the array to the count the server sends.
	 */
	public static final byte	MAIL_MAX_ATTACHMENT		= 3;
	public static final byte	PAGE_NUM_MAX			= 127;
	public static final byte	MAIL_GM_BUG				= 0;
	public static final byte	MAIL_GM_MONEY			= 1;


	public int								toPID;
    public int								type;
    public long								id;
	private byte							status;
	private String							toName;
	public String							title;
	public String							datetime;
	private String							content;
	private int								intValue1;			//bit flags, DEL_STATUS marks a deleted/taken mail
	public int								reqMoney1;
	public int								reqMoney2;
	public int								reqMoney3;
	public int								money1;
	public int								money2;
	public int								money3;
	/**
	 * Slots may be null, and every loop over this array skips null entries.
	 */
	public Item[]							attachItem;
	/**
	 * These are choices offered to the receiver; doAttachItemMsg sends the id of one of them, or 0
	 * when there are none.
	 */
	public Item[]							selectItem;
    public String                           sendcontent;
    /**
     * Unread counters by page: index 0 is player mail, 1 task, 2 money, 3 service or system, and 4
     * returned or receipt mail; see newMailNoticeAction and removeNewMailNum.
     */
    public int [] newMailNum = new int[5];

    /**
     * When true, opening this mail (doMailDetailMsg, doAllAttach) first requires
     * SafeLock.doSafeLockVerify to pass.
     */
    public boolean							needcheck;
    /**
     * doMailSendMsg uses this to pick the send method: 1 parses toName as a numeric id, 2 sends by
     * name, and 3 sends by UID; the receiver form in doMenuButton sets it.
     */
    public byte								sendType;
    /**
     * Returns true if any bit of the argument is set, so a combined mask such as 192 matches a
     * mail that is BACK or RECEIPT.
     */
    public boolean isTypeBit(int type)
	{
		return (this.type & type) != 0;
	}

	private void setTabStatus(boolean on, int index)
	{
		intValue1 = Tool.setBit(on, index, intValue1);
	}

	public boolean isTabStatus(int index)
	{
		return Tool.isBit(index, intValue1);
	}

	/**
	 * Puts the item in the first null slot; returns false if the item is null or every slot is
	 * full, and the item is then dropped.
	 */
	public boolean addAttachItem(Item item)
	{
		boolean flag = false;
		if(item != null)
		{
			if(attachItem == null)
				attachItem = new Item[MAIL_MAX_ATTACHMENT];
			for(int i=0; i<attachItem.length; i++)
			{
				if(attachItem[i] == null)
				{
					attachItem[i] = item;
					flag = true;
					break;
				}
			}
		}
		return flag;
	}

	/**
	 * A null item clears the slot; an index outside the array changes nothing and returns false.
	 */
	public boolean setAttachItem(Item item, int idx)
	{
		boolean flag;
		if(attachItem == null)
			attachItem = new Item[MAIL_MAX_ATTACHMENT];
		if(idx>=0 && idx<attachItem.length)
		{
			attachItem[idx] = item;
			flag = true;
		}else
		{
			flag = false;
		}
		return flag;
	}

	/**
	 * Matches on both bag slot and item id, so doMenuButton can replace the count for a stack
	 * already attached instead of adding it a second time.
	 */
	public int isSameAttachItem(Item item)
	{
		int idx = -1;
		if(item != null && attachItem != null)
		{
			for(int i=0; i<attachItem.length; i++)
			{
				if(attachItem[i] != null && attachItem[i].slotPos==item.slotPos && attachItem[i].id == item.id)
				{
					idx = i;
					break;
				}
			}
		}
		return idx;
	}

	/**
	 * Returns true only if some fee is positive, and only then appends up to three lines: the
	 * fees, the gifts, and the net gift minus fee for each currency. Example: fee 50 and gift 20
	 * in the second currency give a net of -30, shown in red; positive nets use the other color.
	 */
	public boolean isHasReqMoney(StringBuffer sb)
	{
		boolean flag = false;
		String str;
		if(sb==null)
			sb = new StringBuffer();
		if(reqMoney1>0 || reqMoney2>0 || reqMoney3>0)
		{
			flag = true;
			str = "";
			if(reqMoney1 > 0)
			{
				str += PowerString.makeColorString("KNB -"+reqMoney1, 0x00ff0000)+ " ";
			}
			if(reqMoney2 > 0)
			{
				str += PowerString.makeColorString("Lá -"+reqMoney2, 0x00ff0000)+ " ";
			}
			if(reqMoney3 > 0)
			{
				str += PowerString.makeColorString("Bạc -"+reqMoney3, 0x00ff0000)+ " ";
			}
			if(!Tool.isNullText(str))
			{
				sb.append(Utilities.manageString("Trả phí: %U\n", str));
			}

			str = "";
			if(money1 > 0)
			{
				str += "KNB +"+money1+ " ";
			}
			if(money2 > 0)
			{
				str += "Lá +"+money2+ " ";
			}
			if(money3 > 0)
			{
				str += "Bạc +"+money3+ " ";
			}
			if(!Tool.isNullText(str))
			{
				sb.append(Utilities.manageString("Tặng: %U\n", str));
			}

			str = "";
			// The net for each currency is gift minus fee, and currencies whose net is zero are
			// left out of the total line.
			int money = money1-reqMoney1;
			if(money != 0)
			{
				boolean b = (money < 0);
				str += PowerString.makeColorString("KNB"+(b?" "+money:" +"+money)+" ", b?0x00ff0000:0x00fada89);
			}
			money = money2-reqMoney2;
			if(money != 0)
			{
				boolean b = (money < 0);
				str += PowerString.makeColorString("Lá"+(b?" "+money:" +"+money)+" ", b?0x00ff0000:0x00fada89);
			}
			money = money3-reqMoney3;
			if(money != 0)
			{
				boolean b = (money < 0);
				str += PowerString.makeColorString("Bạc"+(b?" "+money:" +"+money)+" ", b?0x00ff0000:0x00fada89);
			}
			if(!Tool.isNullText(str))
			{
				sb.append(Utilities.manageString("Tổng: %U\n", str));
			}
		}
		return flag;
	}

	/**
	 * Counts any positive gift or fee as an attachment, so a mail that only charges a fee still
	 * gets the take or return actions rather than delete in getMailOperateMenu.
	 */
	public boolean isHasAttachItem()
	{
		boolean flag = false;
		boolean b=true;
		if(attachItem != null && attachItem.length>=0)
		{
			for(int i=0; i<attachItem.length; i++)
			{
				if(attachItem[i] != null)
				{
					flag = true;
					break;
				}
			}
		}
			b = money1 > 0 || money2 > 0 || money3 > 0 ||
				reqMoney1 > 0 || reqMoney2 > 0 || reqMoney3 > 0;
		if(!flag) flag = b;
		return flag;
	}

	public boolean isHasSelectItem()
	{
		boolean flag = false;
		if(selectItem != null && selectItem.length>=0)
		{
			for(int i=0; i<selectItem.length; i++)
			{
				if(selectItem[i] != null)
				{
					flag = true;
					break;
				}
			}
		}
		return flag;
	}

	/**
	 * Reuses Mission's reward text by copying this mail's money and items into a temporary Mission
	 * with id -1; money1 is passed as an argument instead of a field.
	 */
	public String getMissionRewardDesc()
	{
		StringBuffer sb = new StringBuffer();
		sb.append(Mission.convertDesc(content)).append("\n");

		Mission m = new Mission((short) -1);
		m.money2 = money2;
		m.money3 = money3;
		m.rewardItems = attachItem;

		sb.append(m.getMissionRewardString(false, money1));

		return sb.toString();
	}

	/**
	 * The direction prefix tests SEND before BACK, so a mail with both bits shows the SEND
	 * wording; the label after it depends on status. fromBytes and fromBytesSimpleMail use this as
	 * the title when the server sends none.
	 */
	public String getTitleDesc()
	{
		StringBuffer sb = new StringBuffer();

		if(isTypeBit(MAIL_TYPE_SEND))
			sb.append(Utilities.manageString("cho [%U]",	toName));
		else if(isTypeBit(MAIL_TYPE_BACK))
			sb.append(Utilities.manageString("[%U] trả về",	toName));
		else
			sb.append(Utilities.manageString("[%U] gửi cho",	toName));

		// Text and item statuses append the same GameText entry.
		switch(status)
		{
			case MAIL_STATUS_UNREAD_TEXT:
			case MAIL_STATUS_READ_TEXT:
				sb.append(GameText.getText(86));
				break;
			case MAIL_STATUS_UNREAD_ITEM:
			case MAIL_STATUS_READ_ITEM:
				sb.append(GameText.getText(86));
				break;
			case MAIL_STATUS_UNREAD_TRADE:
			case MAIL_STATUS_READ_TRADE:
				sb.append("Thư giao dịch");
				break;
			default:
				sb.append("Thư chưa rõ!");
		}
		return sb.toString();
	}

	/**
	 * The deleted flag takes priority over read or unread state.
	 */
	public String getStatusDesc()
	{
		String str;

		if(isTabStatus(DEL_STATUS))
		{
			str = "[Đã xóa ]";
		}else switch(status)
		{
			case MAIL_STATUS_UNREAD_TEXT:
			case MAIL_STATUS_UNREAD_ITEM:
			case MAIL_STATUS_UNREAD_TRADE:
				str = "(Mới)";
				break;
			case MAIL_STATUS_READ_TEXT:
			case MAIL_STATUS_READ_ITEM:
			case MAIL_STATUS_READ_TRADE:
				str = "[Đã đọc]";
				break;
			default:
				str = "";
				break;
		}
		return str;
	}

	/**
	 * Only unread statuses change; read or unknown values stay as they are, so a second call does
	 * nothing.
	 */
	public void setReadStatus()
	{
		switch(status)
		{
			case MAIL_STATUS_UNREAD_TEXT:
				status = MAIL_STATUS_READ_TEXT;
				break;
			case MAIL_STATUS_UNREAD_ITEM:
				status = MAIL_STATUS_READ_ITEM;
				break;
			case MAIL_STATUS_UNREAD_TRADE:
				status = MAIL_STATUS_READ_TRADE;
				break;
		}
	}

	/**
	 * Fills two parallel vectors, a label and its Integer action id at the same index, and
	 * doMenuButton later receives that id. Delete is offered only when isHasAttachItem is false.
	 * Otherwise a sent mail gets only 11082, and a received mail gets 11083, plus 11081 if it is
	 * player mail.
	 */
	public static void getMailOperateMenu(Mail mail, Vector mdesc, Vector methodName)
	{
		if(mail != null)
		{
			if(mail.isTypeBit(MAIL_TYPE_PLAYER))
			{
				mdesc.addElement(GameText.getText(58));
				methodName.addElement(new Integer(11080));
			}
			if (mail.isTypeBit(Mail.MAIL_TYPE_CHARGE_FAIL)&&PayInfo.isMo9AutoPayOpen){
				mdesc.addElement("Tiếp tục nạp");
				methodName.addElement(new Integer(11364));
			}

			if(mail.isHasAttachItem())
			{
				if(mail.isTypeBit(Mail.MAIL_TYPE_SEND))
				{
					mdesc.addElement(GameText.getText(54));
					methodName.addElement(new Integer(11082));
				}else
				{
                    if(mail.isTypeBit(Mail.MAIL_TYPE_PLAYER)){
                    	mdesc.addElement(GameText.getText(76));
                    	methodName.addElement(new Integer(11081));
                    }
					mdesc.addElement(GameText.getText(51));
					methodName.addElement(new Integer(11083));
				}
			}else
			{
				mdesc.addElement(GameText.getText(52));
				methodName.addElement(new Integer(11084));
			}
		}
	}

	/**
	 * Reads the detail body in the fixed order the server writes it, into a Mail that already
	 * holds the list fields. A mail already marked SEND keeps that type, but the type int must
	 * still be read so the following fields stay aligned.
	 */
	public static Mail fromBytes(Message msg, Mail mail)
	{
		mail.toPID = msg.getInt();
		if(!mail.isTypeBit(MAIL_TYPE_SEND))
		{
			mail.type = msg.getInt();
		} else {
			msg.getInt();
			mail.type = MAIL_TYPE_SEND;
		}
		if(msg.getBoolean())
			mail.setTabStatus(true, DEL_STATUS);

		mail.content = msg.getString();
		mail.datetime = msg.getString();
		mail.money1 = msg.getInt();
		mail.money2 = msg.getInt();
		mail.money3 = msg.getInt();

		mail.reqMoney1 = msg.getInt();
		mail.reqMoney2 = msg.getInt();
		mail.reqMoney3 = msg.getInt();

		// The counts are signed bytes, so zero or a negative value leaves any earlier array in
		// place.
		byte tabNum = msg.getByte();
		if(tabNum > 0)
		{
			mail.attachItem = new Item[tabNum];
			for(int i=0; i<tabNum; i++)
			{
				mail.attachItem[i] = Item.fromMailBytes(msg);
			}
		}

		byte singleNum = msg.getByte();
		if(singleNum > 0)
		{
			mail.selectItem = new Item[singleNum];
			for(int i=0; i<singleNum; i++)
			{
				mail.selectItem[i] = Item.fromMailBytes(msg);
			}
		}
		// These are exact comparisons rather than isTypeBit, so only mail whose type is exactly
		// TASK or SYSTEM reads a title here; other mail keeps its list title or builds one.
		if(mail.type==Mail.MAIL_TYPE_TASK || mail.type==Mail.MAIL_TYPE_SYSTEM)
		{
			mail.title = msg.getString();
		}else if(Tool.isNullText(mail.title))
		{
			mail.title = mail.getTitleDesc();
		}

		// Exactly SERVICE (16) carries one more string; the combined type 18 does not read it.
		if(mail.type==Mail.MAIL_TYPE_SERVICE)
			mail.sendcontent = msg.getString();
		return mail;
	}

	/**
	 * Parses one list entry; the type comes from the page that was requested, not from the stream.
	 */
	public static Mail fromBytesSimpleMail(Message msg,int type)
	{
		Mail mail = new Mail();
		mail.type =type;
		mail.id = msg.getLong();
		mail.toName = msg.getString();
		mail.status = msg.getByte();
		if(msg.getBoolean())
			mail.title=msg.getString();
		else
			mail.title = mail.getTitleDesc();
		mail.needcheck=msg.getBoolean();
		return mail;
	}

	/**
	 * After the server accepts a send, applies the same change on the client: subtracts each
	 * gifted amount from player values 11, 12 and 13 and removes each attached quantity from its
	 * bag slot.
	 */
	public static void doMaildeduct(Player p, Mail mail)
	{
		if(p != null && mail != null)
		{
			if(mail.money1 > 0)
				p.addValue(11, -mail.money1);
			if(mail.money2 > 0)
				p.addValue(12, -mail.money2);
			if(mail.money3 > 0)
				p.addValue(13, -mail.money3);

			PlayerBag bag = p.bag;
			if(bag != null)
			{
				Item[] arr = mail.attachItem;
				if(arr!=null && arr.length>0)
				{
					for(Item cur : arr)
					{
						if(cur != null)
							bag.removeBagItemByPos(cur.slotPos,cur.quantity);
					}
				}
			}
		}
	}

	/**
	 * Returns true only if something is attached or gifted, no fee is set, and the confirmation
	 * dialog returns 20; every other case returns false. doMailSendMsg goes on to send only when
	 * this returns false.
	 */
	public boolean isPayMoneySure()
	{
		boolean flag = false;
		StringBuffer sb = new StringBuffer();
		if(attachItem != null && attachItem.length>=0)
		{
			Item item;
			for(int i=0; i<attachItem.length; i++)
			{
				item = attachItem[i];
				if(item != null)
				{
					sb.append(Utilities.manageString("Đính kèm:  %U\n", item.getRewardDesc()));
				}
			}
		}
		if(money1 > 0)
			sb.append(PowerString.makeColorString(Utilities.manageString("Tặng: %U\n", "KNB"+money1), 0x00ffff00));
		if(money2 > 0)
			sb.append(PowerString.makeColorString(Utilities.manageString("Tặng: %U\n", "Lá"+money2), 0x00ffff00)+"\n");
		if(money3 > 0)
			sb.append(PowerString.makeColorString(Utilities.manageString("Tặng: %U\n", "Bạc"+money3), 0x00ffff00)+"\n");

		if(!Tool.isNullText(sb.toString()))
		{
			if(reqMoney1 <= 0 && reqMoney2 <= 0 && reqMoney3 <= 0)
			{
				sb.append("/cFF0000Nhưng không điền phí nhận /p, có tiếp tục gửi không? ");

				int sd = UIHandler.waitForTwiceSureUI(GameText.getText(57), sb.toString(), 3);
				if(sd == 20)
				{
					flag = true;
				}
			}
		}
		return flag;
	}

	/**
	 * Requires SafeLock and a non-empty receiver. An unknown sendMethod leaves msg null, so
	 * nothing is sent and the method returns false. On success the local deduction runs and the
	 * alert text depends on whether any fee was set.
	 */
	public static boolean doMailSendMsg(Mail mail, int sendMethod)
	{
		boolean result = false;
		Message msg = null;
		if(SafeLock.doSafeLockVerify() && mail != null)
		{
			if(Tool.isNullText(mail.toName))
			{
				UIHandler.warnMessage("Người nhận không thể trống!");
			}else if(!mail.isPayMoneySure())
			{
				switch(sendMethod)
				{
					case 1:
						msg = MsgHandler.createMailSendByID(mail,Tool.parseInt(mail.toName, 0));
						break;
					case 2:
						msg = MsgHandler.createMailSendByName(mail,mail.toName);
						break;
					case 3:
						msg = MsgHandler.createMailSendByUID(mail,mail.toName);
						break;
				}
				if(msg != null)
				{
					result = MsgHandler.waitForRequest(msg);
					if( result ) {
						doMaildeduct(GameWorld.myPlayer, mail);
						UIHandler.alertMessage((mail.reqMoney1>0||mail.reqMoney2>0||mail.reqMoney3>0)?
								"Gửi thư thành công!"	+"\n"
								+"1) Sau khi giao dịch thành công, hãy vào/cffff00Biên nhận/Thư trả về/p để kiểm tra"	+"\n"
								+"2)Nếu đối phương kẹt thư, lâu không trả lời, mi có thể vào /cffff00Thư giao dịch đã gửi/p chủ động nhận thư ":
							"Gửi thư thành công!");
					}
				}
			}
		}
		return result;
	}

	/**
	 * Returns {Vector of Mail, Integer total count}, or null if the request or reply fails.
	 * pageNum is cast to byte, which matches PAGE_NUM_MAX of 127, and pageSize is cast to short.
	 */
	public static final Object[] doMailListMsg(int mailType, int pageNum, int pageSize)
	{
		Vector vector;
		Object[] params = null;
		if(MsgHandler.waitForRequest(MsgHandler.createMailListMsg(mailType, (byte)pageNum, (short)pageSize)))
		{
			Message msg = MsgHandler.getReceiveMsg();
			if(msg != null)
			{
				// mailSize is the total used for paging, while tabs is the number of entries in
				// this reply.
				short mailSize = msg.getShort();
				byte tabs = msg.getByte();
				vector = new Vector();
				Mail mail;
				for(int i=0; i<tabs; i++)
				{
					mail = Mail.fromBytesSimpleMail(msg,mailType);
					if(mail != null)
					{
						vector.addElement(mail);
					}
				}
				params = new Object[] {vector, new Integer(mailSize)};
			}
		}
		return params;
	}

	/**
	 * Only player mail can be reported; message 11051 carrying the mail id is sent when the dialog
	 * returns anything other than 20.
	 */
	public static final boolean doMailInformMsg(Mail mail)
	{
		boolean result = false;
		if(mail!=null && mail.isTypeBit(Mail.MAIL_TYPE_PLAYER))
		{
			int retID = UIHandler.waitForTwiceSureUI(GameText.getText(15),
				"Sau khi báo thư sẽ được gửi tới GM kiểm tra có vấn đề hay không, có đồng ý báo không?");
			if(retID != 20)
			{
				Message msg = new Message(11051);
				msg.putLong(mail.id);
				if(MsgHandler.waitForRequest(msg))
				{
					UIHandler.alertMessage("Cám ơn đã báo!");
					result = true;
				}
			}
		}
		return result;
	}

	/**
	 * A deleted mail is not requested. After parsing, task mail opens the mission view, service
	 * mail that is not also system mail opens the service view, and all other mail opens the
	 * normal view. result first holds that service check and is then set to true.
	 */
	public static final boolean doMailDetailMsg(Mail mail)
	{
		boolean result = false;
		if(mail != null)
		{
			if(mail.isTabStatus(Mail.DEL_STATUS))
				UIHandler.alertMessage("Thư không tồn tại!");
			else if((mail.needcheck==false || SafeLock.doSafeLockVerify()) && MsgHandler.waitForRequest(MsgHandler.createMailDetailMsg(mail.id)))
			{
				Message msg = MsgHandler.getReceiveMsg();
				if(msg != null)
				{
					// These type checks run before fromBytes, which can overwrite type.
					boolean isMission = mail.isTypeBit(Mail.MAIL_TYPE_TASK);
					boolean isService = mail.isTypeBit(Mail.MAIL_TYPE_SERVICE);
					if(isService && !mail.isTypeBit(Mail.MAIL_TYPE_SYSTEM))
					{
						result = true;
					}
					Mail.fromBytes(msg, mail);
					mail.setReadStatus();
					if(isMission)
						NPC.doMissionInfoView(mail);
					else if(result){
						UIHandler.createServiceMailReceUI(mail);
					}
					else{
						UIHandler.createMailReceUI(mail);
					}
					UIHandler.notifyUIAction(44, 111);
					result = true;
				}
			}
		}
		return result;
	}

	/**
	 * Task mail skips SafeLock. Returned and receipt mail skip the fee prompt and the money check.
	 * Any other reply from the prompt besides 20, followed by enough money, lets the request go
	 * ahead. A task mail already marked deleted counts as success without a request.
	 */
	public static final boolean doAttachItemMsg(Mail mail, Item item)
	{
		boolean succss = false;

		if(mail != null && (mail.isTypeBit(MAIL_TYPE_TASK) || SafeLock.doSafeLockVerify()))
		{
			if(!mail.isTypeBit(MAIL_TYPE_BACK) && !mail.isTypeBit(MAIL_TYPE_RECEIPT))
			{
				StringBuffer sb = new StringBuffer();
				if(mail.isHasReqMoney(sb))
				{
					int sd = UIHandler.waitForTwiceSureUI(GameText.getText(51),
						Utilities.manageString("Nhận thư này phải trả phí \n%U, tiếp tục không? ", sb.toString()),
						6);
					if(sd == 20)
					{
						return succss;
					}
					if(!Model.checkEnoughMoney(mail.reqMoney1, mail.reqMoney2, mail.reqMoney3))
					{
						return succss;
					}
				}
			}
			// With choices present and no item passed in, the first non-null choice is used;
			// without choices any passed item is ignored and id 0 is sent.
			if(mail.isHasSelectItem())
			{
				if(item == null)
				{
					for(int i=0; i<mail.selectItem.length; i++)
					{
						if(mail.selectItem[i] != null)
						{
							item = mail.selectItem[i];
							break;
						}
					}
				}
			}else
			{
				item = null;
			}
			int itemID;
			if(item != null)
				itemID = item.id;
			else
				itemID = 0;

			if(mail.isTypeBit(MAIL_TYPE_TASK) && mail.isTabStatus(Mail.DEL_STATUS))
			{
				succss = true;
			}else if(MsgHandler.waitForRequest(MsgHandler.createMailAttachMsg(mail, itemID)))
			{
                Message msg = MsgHandler.getReceiveMsg();
                if(msg != null)
                {
                    UIHandler.alertMessage(GameText.getText(51), msg.getTempSb() + msg.getMsgInfo());
                    mail.setTabStatus(true, Mail.DEL_STATUS);
                    UIHandler.notifyUIAction(44, 111);
                    succss = true;
                }
			}
		}
		return succss;
	}

	/**
	 * The deleted bit is set only after the server accepts, so a failed request leaves the mail
	 * unchanged.
	 */
	public static final boolean doDeleteMailMsg(Mail mail)
	{
		boolean result = true;
		if(SafeLock.doSafeLockVerify() && mail != null && MsgHandler.waitForRequest(MsgHandler.createMailDeleteMsg(mail.id)))
		{
			mail.setTabStatus(true, Mail.DEL_STATUS);
			UIHandler.notifyUIAction(44, 111);
			UIHandler.alertMessage("Xóa thư thành công!");
		}
		else
		{
			result = false;
		}
		return result;
	}

	/**
	 * Same flow as doDeleteMailMsg, but sends the return request.
	 */
	public static final boolean doBackmailMsg(Mail mail)
	{
		boolean result = true;
		if(SafeLock.doSafeLockVerify() && mail != null && MsgHandler.waitForRequest(MsgHandler.createMailBackMsg(mail.id)))
		{
			mail.setTabStatus(true, Mail.DEL_STATUS);
			UIHandler.notifyUIAction(44, 111);
			UIHandler.alertMessage("Về thư thành công!");
		}
		else
		{
			result = false;
		}
		return result;
	}

	public static final void doMailSendGMMsg(int type, String content)
	{
		if(MsgHandler.waitForRequest(MsgHandler.createMailSendGMMsg(type, content)))
		{
			UIHandler.alertMessage("Thư CS gửi thành công!");
		}
	}

	public static boolean doMenuButton(UIHandler ui, Mail mail, int id)
	{
		return doMenuButton(ui, mail, null, id);
	}

	/**
	 * A true result closes ui. The view, form and attachment cases never set result, so the window
	 * stays open for further edits.
	 */
	public static boolean doMenuButton(UIHandler ui, Mail mail, Item item, int id)
	{
		boolean result = false;
		if(ui != null && mail != null)
		{
			switch(id)
			{
				case 11080://reply
					UIHandler.createMailSendUI(mail.toName, (byte) 2);
					result = true;
					break;
				case 11081:
				case 11082://send the mail back
					result = Mail.doBackmailMsg(mail);
					break;
				case 11083://take the attachment
					result = doAttachItemMsg(mail, item);
					break;
				case 11085://send
					result = Mail.doMailSendMsg(mail, mail.sendType);
					if(result){
						PlayerBag.clearBagAllItemStatus(GameWorld.myPlayer, 1);
					}
					break;
				case 11084://delete
					result = Mail.doDeleteMailMsg(mail);
					break;
				case 11298://report
					result = Mail.doMailInformMsg(mail);
					break;
				case 910://view an attached item
					mail.doItemSee(item,ui);
					break;
				case 11403:
					UIHandler.alertMessage("Chức năng này tạm không hỗ trợ");
					break;
				case 11404:
					result = Mail.doDeleteMailMsg(mail);
					break;
				case 4701://receiver: a name (2) or an ID (3)
				case 4702://text
				case 4703://money
					// Each form writes its fields in a fixed order, and the reads below follow it:
					// name then send type, the content, or money1 then money3.
					Message msg = GameForm.waitForGameForm(id == 4701 ? GameForm.createSendMailName(mail.toName, mail.sendType)
							: id == 4702 ? GameForm.createSendMailContent(mail.getContent())
							: GameForm.createSendMailMoney(mail.money1, mail.money3));
					if(msg != null)
					{
						if(id == 4701) {
							mail.setToName(msg.getString());
							mail.sendType = (byte) msg.getInt();
						} else if(id == 4702) {
							mail.setContent(msg.getString());
						} else {
							mail.money1 = msg.getInt();
							mail.money3 = msg.getInt();
						}
						ui.notifyLayerAction(50);
					}
					break;
				case 4704://attachment: an item picked in the bag (the picker comes back here), then how many
					boolean attached = false;//the button passes the compose list's focused attachment
					// Compares by reference against the compose list's attachments; an item
					// already attached, or no item, reopens the bag picker instead of asking for a
					// count.
					for(int i=0; item != null && mail.attachItem != null && i < mail.attachItem.length; i++)
						attached |= mail.attachItem[i] == item;
					if(item == null || attached)
					{
						UIHandler.createBagOperateUI((byte) 3, null, ui);
					}else
					{
						Message count = GameForm.waitForGameForm(GameForm.createMailAttachItem(item.quantity));
						if(count != null)
						{
							// The count is written only to the copy, which keeps the source bag
							// slot so doMaildeduct can later remove it from that slot.
							Item one = item.clone();
							one.slotPos = item.slotPos;
							one.quantity = (short) count.getInt();
							// Replaces the count for the same stack, or else appends; when all
							// slots are full addAttachItem returns false and the item is not
							// added.
							int idx = mail.isSameAttachItem(one);
							if(idx >= 0)
								mail.setAttachItem(one, idx);
							else
								mail.addAttachItem(one);
							ui.notifyLayerAction(50);
						}
					}
					break;
			}

			if(result) ui.close();
		}
		return result;
	}

	/**
	 * Pet items load their details with this mail's id and the item's slot; the method returns
	 * true for a pet even if that request fails.
	 */
	private boolean doItemSee(Item item,UIHandler ui)
	{
		boolean result = false;
		if(item != null)
		{
			if(item.isPetType())
			{
				MyPet p = new MyPet(null);
		        p.petItem=item;
		        if(MyPet.doPetInfoMsg(p, 3, new Object[] {new Long(id), new Short(item.slotPos)}))
		            UIHandler.createPetInfoUI(p, ui);
				result = true;
			}else
			{
				result = item.doMailViewItem(this);
			}
		}
		return result;
	}

	/**
	 * The reply holds five bytes in the same order as newMailNum's indexes, each converted with
	 * Tool.byte2short.
	 */
	public void newMailNoticeAction()
	{
		if(MsgHandler.waitForRequest(MsgHandler.createMailNewNotice()))
		{
			Message msg = MsgHandler.getReceiveMsg();
			if(msg!=null)
			{
				newMailNum[0]=Tool.byte2short(msg.getByte());
				newMailNum[1]=Tool.byte2short(msg.getByte());
				newMailNum[2]=Tool.byte2short(msg.getByte());
				newMailNum[3]=Tool.byte2short(msg.getByte());
				newMailNum[4]=Tool.byte2short(msg.getByte());
			}
		}
	}

	//decrements the unread counter of the given page type and returns the new count
	public int removeNewMailNum(int count)
	{
		// Only the five page types below change a counter, and any other value returns 0. Example:
		// 18 (SERVICE|SYSTEM) decrements index 3.
		int num = 0;
		switch(count) {
		case Mail.MAIL_TYPE_PLAYER:
			num = --newMailNum[0];
			break;
		case Mail.MAIL_TYPE_TASK:
			num = --newMailNum[1];
			break;
		case Mail.MAIL_TYPE_MONEY:
			num = --newMailNum[2];
			break;
		case Mail.MAIL_TYPE_SERVICE | Mail.MAIL_TYPE_SYSTEM:
			num = --newMailNum[3];
			break;
		case Mail.MAIL_TYPE_BACK | Mail.MAIL_TYPE_RECEIPT:
			num = --newMailNum[4];
			break;
		}
		return num;
	}

	//pages whose attachments can all be taken at once
	public static boolean isAllAttach(int pageType) {
		return (pageType==Mail.MAIL_TYPE_TASK || pageType==(Mail.MAIL_TYPE_BACK | Mail.MAIL_TYPE_RECEIPT));
	}

	/**
	 * True when there is no fee, no item choice, and at least one gift or item, which is the kind
	 * of mail doAllAttach takes without asking.
	 */
	public boolean isDirectAttach()
	{
		boolean flag = false;
		if(reqMoney1<=0 && reqMoney2<=0 && reqMoney3<=0)
		{
			if(!isHasSelectItem())
			{
				if(money1>0 || money2>0 || money3>0)
				{
					flag = true;
				}else if(attachItem != null && attachItem.length>=0)
				{
					for(int i=0; i<attachItem.length; i++)
					{
						if(attachItem[i] != null)
						{
							flag = true;
							break;
						}
					}
				}
			}
		}
		return flag;
	}

	/**
	 * Fetches details for each mail on the page that is not deleted, and takes those for which
	 * isDirectAttach holds. curIndex starts at 1 and counts taken mails plus one, so 1 means none
	 * were taken. A mail needing SafeLock that fails verification ends the run with no summary; an
	 * exception shows an alert and sets the world refresh flag.
	 */
	public static void doAllAttach(Vector vector, int mailType)
	{
		if(SafeLock.doSafeLockVerify() && isAllAttach(mailType) && vector != null && vector.size()!=0)
		{
			Player player = GameWorld.myPlayer;
			if(player != null)
			{
				int oldKnb = player.get(11);
				int oldLa = player.get(12);
				int oldBac = player.get(13);
				StringBuffer sb = new StringBuffer();
				int curIndex = 1;
				try
				{
					Mail curMail;
					for(int i = 0; i < vector.size(); i++)
					{
						curMail = (Mail) vector.elementAt(i);
						if(curMail != null && !curMail.isTabStatus(Mail.DEL_STATUS))
						{
							// The loading text shows curIndex, which is the number already taken
							// plus one, not the position in the list.
							MsgHandler.loadingText = Utilities.manageString("Đọc bức %U...", ""+curIndex);
							if(curMail.needcheck==false || SafeLock.doSafeLockVerify())
							{
								if(MsgHandler.waitForRequest(MsgHandler.createMailDetailMsg(curMail.id)))
								{
									Message msg = MsgHandler.getReceiveMsg();
									if(msg != null)
									{
										Mail mail = Mail.fromBytes(msg, curMail);
										if(mail.isDirectAttach())
										{
											MsgHandler.loadingText = Utilities.manageString("Lấy bức thứ %U...", ""+curIndex);
											if(MsgHandler.waitForRequest(MsgHandler.createMailAttachMsg(mail, 0)))
											{
												Message msg2 = MsgHandler.getReceiveMsg();
												if(msg2 != null)
												{
													sb.append(msg2.getMsgInfo());
													mail.setTabStatus(true, Mail.DEL_STATUS);
													curIndex++;
												}
											}
										}
									}
								}
							}else
								return;
						}
					}
				}catch(Exception e)
				{
					UIHandler.alertMessage("Lấy thư dị thường ");
					MsgHandler.worldReflashType = MsgHandler.WORLD_REFLASH_ALL;
					return;
				}
					if(curIndex == 1)
					{
						UIHandler.alertMessage("Hiện tại mi không có thư để lấy");
						return;
					}

					String totalDesc = "";
					// The summary uses before and after balances, for example 100 before and 150
					// after shows 50; a balance that did not rise is left out.
					int num = player.get(11)-oldKnb;
					if(num > 0)
						totalDesc += PowerString.makeColorString("KNB"+num, 0x00ffff00)+ " ";
					num = player.get(12)-oldLa;
					if(num > 0)
						totalDesc += PowerString.makeColorString("Lá"+num, 0x009acaff)+ " ";
					num = player.get(13)-oldBac;
					if(num > 0)
						totalDesc += PowerString.makeColorString("Bạc"+num, 0x00c45712)+ " ";
					if (!Tool.isNullText(totalDesc)) {
						totalDesc = Utilities.manageString("Tổng cộng lấy tiền %U\n", totalDesc);
					}
					UIHandler.alertMessage(GameText.getText(15),
							Utilities.manageString("Thành công lấy thư trang hiện tại \n%U", totalDesc+sb.toString()),
							6, true);
					UIHandler.notifyUIAction(44, 111);
			}
		}
	}

	/**
	 * Matches exactly 16 or 18; other combinations that include the SERVICE bit return false.
	 */
	public static boolean isServiceEmail(int type)
	{
		return (type==Mail.MAIL_TYPE_SERVICE || type==(Mail.MAIL_TYPE_SERVICE | Mail.MAIL_TYPE_SYSTEM));
	}

	/**
	 * The GM form writes the type int first and then the text, and they are read in that order.
	 */
	public static void doMailSendGM() {
		GameForm form = GameForm.createSendGMMail();
		Message msg = GameForm.waitForGameForm(form);
		if(msg != null) {
			doMailSendGMMsg(msg.getInt(), msg.getString());
		}
	}

	public String getToName() {
		return toName;
	}

	/**
	 * With noNull true, an empty name is replaced by placeholder text for display; the field
	 * itself is not changed.
	 */
	public String getToName(boolean noNull) {
		return noNull&&Tool.isNullText(toName)?"<Chọn người chơi>": toName;
	}

	public void setToName(String toName) {
		this.toName = toName;
	}

	public String getContent() {
		return content;
	}

	public String getContent(boolean noNull) {
		return noNull&&Tool.isNullText(content)?"<Nội dung>":content;
	}

	public void setContent(String content) {
		this.content = content;
	}
	
	
}
