/*
 * Fetches recharge options from the server and runs the payment flow the user picks. One PayInfo
 * serves as a container whose billList holds child PayInfo entries, each a single option parsed
 * from key/value string pairs. The static fetchers and the do* actions share one pattern: send a
 * request, block in MsgHandler.waitForRequest, then read the reply from MsgHandler.getReceiveMsg
 * in wire order. doMenuAction dispatches on opeType to the matching flow. The static nopenType is
 * written by fromBytes and read by doCGAMEAction, so an entry parsed by fromBytes must exist
 * before that flow runs.
 */
package com.hz.core;

import com.belteria.app.PipActivity;
import com.hz.common.Tool;
import com.hz.main.GameForm;
import com.hz.main.MsgHandler;
import com.hz.net.Message;
import com.hz.string.PowerString;
import com.hz.ui.UIHandler;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * 
 * 充值信息
 * 
**/

public class PayInfo {
	
	String title;			//充值标题
	
	String info;			//充值信息显示
	
	/**
	 * Defaults to CHARGE_TYPE_CARD, so an entry whose reply carries no usable openType goes to
	 * card billing in doMenuAction.
	 */
	byte opeType = 1;	//其他充值方式
	
	public final static byte CHARGE_TYPE_CARD  = 1;	
	
	public final static byte CHARGE_TYPE_ZHIFUBAO  = 2;//zhifubao充值
	
	public final static byte CHARGE_TYPE_BANK  = 3;
	
	public final static byte CHARGE_TYPE_TENCENT  = 4;//腾讯充值卡
	
	public final static byte CHARGE_TYPE_91  = 5;	//91
	
	public final static byte CHARGE_TYPE_GFAN = 6;	//gfan
	
	public final static byte CHARGE_TYPE_QIHOO = 19;
	

	public final static byte CHARGE_TYPE_UC_JAVA = 7;//UC(JAVA客户端)
	
	public final static byte CHARGE_TYPE_UC_ANDRIOD = 8;//UC(安卓客户端)
	
	public final static byte CHARGE_TYPE_GOOGLEPLAY = 56;//谷歌充值
	
	public static final byte CHARGE_TYPE_CGAME_YN_ORDER = 118;
	
	public static final byte CHARGE_TYPE_CGAME_YN_ORDER_NEW = 123;
	
	public static final byte CHARGE_TYPE_CGAME_YN = 119;
	
	public static  boolean isMo9AutoPayOpen = false;
	
	String type;			//充值类型
	
	String defineId;
	
	String aliURL;			//充值网址
	
	String aliInfo;			//充值说明
	
	int id;					//充值ID
	
	int money;				//充值金额
	
	
	String gameMoney1;      //充值游戏币数量
	
	String linkId = "";      //用户帐号
	
	String remark;     	 	//充值描述
	
	Hashtable nowht;
	
	/**
	 * Key/value pairs that getNewOnlyInstance stores on each entry and sends back, together with
	 * processId, when that entry is passed in later.
	 */
	Hashtable needht;
	
	public int processId;
	
	String openType;
	
	
	public  boolean isNew;
	
	public  int isValid;
	
	/** 充值列表 */
	Vector billList;
	
	private PayInfo() {
	}
	
	/**
	 * Works in two modes. With info null and isHave true, it sends a first request with two fixed
	 * pairs, whose leading int is 2 after login and 1 otherwise. With info non-null, it continues
	 * from that entry by sending its processId, needht and three fixed pairs. It returns null when
	 * info is null and isHave is false, when the request fails, or when no reply is received.
	 */
	public static PayInfo getNewOnlyInstance(PayInfo info, boolean isHave, boolean isAfterLogin) {
		
		if (info == null && !isHave) {
			return null;
		}
		
		Message sendmsg = new Message(17001);
		if (info == null && isHave) {
			sendmsg.putInt(isAfterLogin?2:1);
			sendmsg.putInt(2);
			sendmsg.putString("clientType");
			sendmsg.putString(2+"");
			sendmsg.putString("version");
			sendmsg.putString(350524+"");
		}  else {
			sendmsg.putInt(info.processId);
			// The pair count must match the pairs written below: needht's size plus the three
			// fixed pairs channelType, clientType and money. For example, 2 stored pairs give 5.
			int nokey = 0;
			if(info.needht != null) {
				nokey += info.needht.size();
			}
			nokey +=3;
			sendmsg.putInt(nokey);
			if (info.needht != null &&  info.needht.size() > 0) {
				
				// Hashtable enumeration order is unspecified, so stored pairs may go out in any
				// order.
				Enumeration e = info.needht.keys();
				 
				while(e.hasMoreElements()) {
					
					Object ele = e.nextElement(); 
					String key = (String) ele;
					String value = (String) info.needht.get(ele);
					sendmsg.putString(key);
					sendmsg.putString(value);
				}
			} 
			sendmsg.putString("channelType");
			sendmsg.putString((info.opeType)+"");
			sendmsg.putString("clientType");
			sendmsg.putString(2+"");
			sendmsg.putString("money");
			sendmsg.putString(info.money+"");
			
		}
		
		if (MsgHandler.waitForRequest(sendmsg)) {
			
			Message receivemsg = MsgHandler.getReceiveMsg();
			
			if (receivemsg != null) {
				
				// A passed-in info is updated in place and keeps its identity, but its billList is
				// replaced by a fresh list.
				if (info == null) {
					info = new PayInfo();
				}
				
				info.isNew = isAfterLogin;
				
				// The leading int of the reply is read and discarded.
				receivemsg.getInt();
			
				int listsize = receivemsg.getInt();
				
				info.billList = new Vector();
				
				for (int i=0; i<listsize; i++) {
					
					PayInfo tt = new PayInfo();
					
					int size = receivemsg.getInt();
					
					for (int j=0; j<size; j++) {
						
						String key = receivemsg.getString();
						
						String value = receivemsg.getString();
						
						if (Tool.isNullText(key) || Tool.isNullText(value)) {
							System.out.println("continue;");
							continue;
						}
						
						// Keys not listed here are ignored, and gameMoney1 is skipped explicitly.
						// defineId is parsed into the int id, not into the defineId field.
						if (key.equals("openType")) {
							
							int openType = Tool.parseInt(value);
							
							// The narrowing cast keeps only the low byte, so codes above 127 wrap
							// to negative values. Codes such as 118 and 123 fit unchanged.
							tt.opeType = (byte) openType;
							
						} else if (key.equals("defineId")) {
							
							tt.id = Tool.parseInt(value);
							
						} else if (key.equals("title")) {
							
							tt.title = value;
							
						} else if (key.equals("info")) {
							
							tt.info = value;
							
						} else if (key.equals("money")) {
							
							tt.money = Tool.parseInt(value);
							
						} else if (key.equals("gameMoney1")) {
							
						} else if (key.equals("remark")) {
							
							tt.remark = value;
							
						} else if (key.equals("processId")) {
							
							tt.processId = Tool.parseInt(value);
							
						} else if (key.equals("isValid")) {
							tt.isValid = Tool.parseInt(value);
							
						} 
					}
					
				
					info.billList.addElement(tt);
				}
				
				// After the list, the reply carries the next processId and a set of pairs shared
				// by every entry.
				info.processId = receivemsg.getInt();
				int notekey_int = receivemsg.getInt();
				Hashtable ggg2 = new Hashtable();
				for (int j=0; j<notekey_int; j++) {
					String key = receivemsg.getString();
					String value = receivemsg.getString();
					if (Tool.isNullText(key) || Tool.isNullText(value)) {
						continue;
					}
					ggg2.put(key, value);
				}
				
			
				for (int jj=0; jj<info.billList.size(); jj++) {
					PayInfo yy = (PayInfo) info.billList.elementAt(jj);
					if (yy != null) {
						// Each entry gets its own Hashtable copy of the shared pairs, so calling
						// getNewOnlyInstance with that entry later sends them back.
						yy.needht = new Hashtable<Object, Object>();
						if (ggg2 != null &&  ggg2.size() > 0) {
							Enumeration e = ggg2.keys();
							while(e.hasMoreElements()) {
								String key = (String) e.nextElement();
								String value = (String) ggg2.get(key);
								if (Tool.isNullText(key) || Tool.isNullText(value)) {
									continue;
								}
								yy.needht.put(key, value);
							}
						} 						
						
					}
					
					
					
				}
				
				return info;
				
			}
		}
		
		
		
		
		return null;
	}
	
	/**
	 * 获取充值信息
	 * @return 充值信息
	 */
	public static PayInfo getOnlyInstance() {
		
		if (MsgHandler.waitForRequest(MsgHandler.createPayInfoList())) {
			
			Message msg = MsgHandler.getReceiveMsg();
			
			if (msg != null) {
				
				PayInfo info = new PayInfo();
				
				info.billList = new Vector();
				
				msg.getInt();
				
				int size = msg.getInt();
				
				for (int i=0; i<size; i++) {
					
					PayInfo payinfo = PayInfo.fromBytes(msg);
					
					info.billList.addElement(payinfo);
				}
				
				return info;
			}
		}
		
		return null;
	}
	
	/**
	 * 获取充值信息
	 * @return 充值信息
	 */
	public String getPayListInfo() {
		
		// Builds one line per entry as title, a colon, then info coloured 0xffff00 (yellow). Null
		// entries are skipped, and a null billList yields an empty string.
		StringBuffer sbuff = new StringBuffer();
		
		if (billList != null) {
			
			for (int i=0; i<billList.size(); i++) {
				PayInfo info = (PayInfo) billList.elementAt(i);
				
				if (info != null) {
					
					sbuff.append(info.title);
					sbuff.append(":");
					sbuff.append(PowerString.makeColorString(info.info,0xffff00));
					sbuff.append("\n");
				}
			}
		}
		
		return sbuff.toString();
	}
	
	/**
	 * 充值响应信息
	 * @return true交易成功
	 */
	public boolean doMenuAction() {
		
		// Starts true, so the branches that never assign result (bank, Google Play, both order
		// flows), and any unmatched opeType, report success whatever happens.
		boolean result = true;
		
		switch (this.opeType) {
		
		case CHARGE_TYPE_CARD:
			
			result = doCGAMEBillingAction(processId);
			
			break;
			
		case CHARGE_TYPE_ZHIFUBAO:
			
			result = doZhiFuBaoAction();
			
			break;
			
		case CHARGE_TYPE_BANK:
			
			UIHandler.alertMessage("Chức năng đang nghiên cứu!");
			
			break;
			
		case CHARGE_TYPE_GOOGLEPLAY:
			doGoogleplay(remark);
			break;
			
		case CHARGE_TYPE_CGAME_YN:
			result = doCGAMEBillingAction2(processId , type);
			break;
		case CHARGE_TYPE_CGAME_YN_ORDER:
			
			doCGAMEAction("" , type);
			break;
		
		case CHARGE_TYPE_CGAME_YN_ORDER_NEW:
			
			doCGAMEAction2("" , type);
			break;
			
		}
		
		return result;
	}
	
	/**
	 * 充值响应信息
	 * @return true交易成功
	 */
	public boolean doBillAction() {
		
		boolean flag = false;
		
		// Blocks on a form showing title and remark. Its result supplies a user name and a
		// password in that order, and flag turns true once any reply text has been shown.
		Message msg = GameForm.waitForGameForm(GameForm.createBillForm(title,remark));
		
		if (msg != null) {
			
			String userName = msg.getString();
			String psw = msg.getString();
			
			Message sendmsg = MsgHandler.createPayInfoBill(id, userName, psw);
			
			if (MsgHandler.waitForRequest(sendmsg)) {
				
				Message receivemsg = MsgHandler.getReceiveMsg();
				
				if (receivemsg != null) {
					
					String msgStr = receivemsg.getString();
					
					UIHandler.alertMessage(msgStr);
					
					flag = true;
				}
			}
			
		}
		
		return flag;
		
	}
	
	
	/**
	 * Parses one option into a new PayInfo and tags it with paytype as type. processId, isValid,
	 * money and openType must arrive as decimal strings; a missing key makes Integer.parseInt
	 * throw NumberFormatException. openType 56 keeps the Google Play flow, and any other value
	 * routes to the order flow, code 118.
	 */
	public static PayInfo fromCGAMEBillingBytes(Message msg,String paytype) {
		
		PayInfo pi = new PayInfo();
		
		Hashtable ht = new Hashtable();
		
		int num = msg.getInt();
		
		for (int i = 0; i < num; i++) {
			
			String key = msg.getString();
			
			String value = msg.getString();
			
			ht.put(key, value);
		}
		pi.defineId = (String) ht.get("defineId");
		pi.processId = Integer.parseInt((String) ht.get("processId"));
		pi.type = paytype;
		pi.isValid = Integer.parseInt((String) ht.get("isValid"));
		pi.title = ((String) ht.get("title"));
		pi.remark    = ((String) ht.get("remark"));
		pi.gameMoney1 = ((String) ht.get("gameMoney1"));
		pi.money = Integer.parseInt((String) ht.get("money"));
		pi.openType = ((String) ht.get("openType"));
		if (Integer.parseInt(pi.openType) == PayInfo.CHARGE_TYPE_GOOGLEPLAY)
			pi.opeType = PayInfo.CHARGE_TYPE_GOOGLEPLAY;
		else
			pi.opeType = 118;
		pi.info = ((String) ht.get("info"));
		
		return pi;
		
	}
	
	public static String nopenType;
	
	public static PayInfo fromBytes(Message msg) {
		
		PayInfo pi = new PayInfo();
		
		Hashtable ht = new Hashtable();
		
		int num = msg.getInt();
		
		for (int i = 0; i < num; i++) {
			
			String key = msg.getString();
			
			String value = msg.getString();
			
			ht.put(key, value);
		}
		pi.title = ((String) ht.get("title"));
		pi.type = ((String) ht.get("type"));
		pi.processId = Integer.parseInt((String) ht.get("processId"));
		pi.openType = ((String) ht.get("openType"));
		// openType 56 is mapped to CHARGE_TYPE_CGAME_YN (119), so doMenuAction sends it to
		// doCGAMEBillingAction2. Other values go through Byte.parseByte, which throws for anything
		// outside -128 to 127.
		if (Integer.parseInt(pi.openType) == PayInfo.CHARGE_TYPE_GOOGLEPLAY)
			pi.opeType = PayInfo.CHARGE_TYPE_CGAME_YN;
		else
			pi.opeType = Byte.parseByte(pi.openType);
		pi.info = pi.type;
		// The static is overwritten on every call, so after a whole list is parsed it holds the
		// last entry's openType.
		nopenType = pi.openType;
		return pi;
		
	}
	
	public boolean doCGAMEAction(String npcname,String paytype) {
		
		boolean flag = false;
		
		// The two strings read from the form result are passed in the order they were read. The
		// channel comes from the static nopenType, not from this entry's openType, and flag turns
		// true whenever a reply arrives, even with a non-zero result.
		Message msg = GameForm.waitForGameForm(GameForm.createBillForm(npcname,title,remark));
		
		if (msg != null) {
			
			if (MsgHandler.waitForRequest(MsgHandler.createCGAMEInGame(msg
					.getString(), msg.getString(), defineId,paytype,nopenType ))) {
				
				Message receivemsg = MsgHandler.getReceiveMsg();
				
				if (receivemsg != null) {
					
					int result = receivemsg.getInt();
					
					String msgStr = receivemsg.getString();
					
					if (result != 0) {
						
						UIHandler.alertMessage(msgStr);
					}
					
					flag = true;
				}
			}
		}
		
		return flag;
		
	}
	
	public boolean doCGAMEAction2(String npcname,String paytype) {
		
		boolean flag = false;
		
		// No form is shown here, so empty strings stand in for the two form fields, and this
		// entry's own openType is sent. Only a zero result goes on to read the pair list and open
		// its url value.
		if (MsgHandler.waitForRequest(MsgHandler.createCGAMEInGame("", "", defineId,paytype,openType ))) {
			
			Message receivemsg = MsgHandler.getReceiveMsg();
			
			if (receivemsg != null) {
				int result = receivemsg.getInt();
				System.out.println(" result = " + result);
				String msgStr = receivemsg.getString();
				
				if (result != 0) {
					
					UIHandler.alertMessage(msgStr);
				} else {
					// An extra int sits before the pair count; it is printed and then discarded.
					System.out.println("*******"+receivemsg.getInt());//openType
					int tt = receivemsg.getInt();
					Hashtable hashtable = new Hashtable();
					for (int i = 0; i < tt; i++) {
						
						String key = receivemsg.getString();
						
						String value = receivemsg.getString();
						
						hashtable.put(key, value);
					}
					String  payURL  = (String) hashtable.get("url");
					
					System.out.println("***********payURL="+payURL);
					
					Tool.platformRequest(payURL);
					
					flag = true;
				}
			}
		}
		
		return flag;
	}
	
	public boolean doCGAMEBillingAction(int processId) {
		
		boolean flag = false;
		
		if (MsgHandler.waitForRequest(MsgHandler.createCGAMEBilling(processId))) {
			
			Message msg = MsgHandler.getReceiveMsg();
			
			if (msg != null) {
				
				PayInfo info = new PayInfo();
				
				info.billList = new Vector();
				
				msg.getInt();
				
				int size = msg.getInt();
				String[] getweques = new String[size];
				for (int i=0; i<size; i++) {
					
					PayInfo payinfo = PayInfo.fromBytes(msg);
					
					info.billList.addElement(payinfo);
					getweques[i] = info.type;
				}
				System.out.println(getweques);
				UIHandler.createGooglePayInfoListUI(info);
				flag = true;
			}
		}
		return flag;
		
	}
	
	/**
	 * Issues the same request as doCGAMEBillingAction, but each entry is parsed by
	 * fromCGAMEBillingBytes and tagged with augkey. Its opeType then routes to either the Google
	 * Play flow or order flow 118.
	 */
	public boolean doCGAMEBillingAction2(int processId,String augkey) {
		
		boolean flag = false;
		
		if (MsgHandler.waitForRequest(MsgHandler.createCGAMEBilling(processId))) {
			
			Message msg = MsgHandler.getReceiveMsg();
			
			if (msg != null) {
				
				PayInfo info = new PayInfo();
				
				info.billList = new Vector();
				
				msg.getInt();
				
				int size = msg.getInt();
				
				for (int i=0; i<size; i++) {
					info.id = i;
					PayInfo payinfo = PayInfo.fromCGAMEBillingBytes(msg,augkey);
					
					info.billList.addElement(payinfo);
				}
				
					UIHandler.createGooglePayInfoListUI(info);
				
				flag = true;
			}
		}
		
		return flag;
	}
	
	public void doGoogleplay (String key) {
		PipActivity.DEFAULT_ACTIVITY.googlePlay(key);
	}
	
	/**
	 * 支付宝信息
	 * 
	 * @return true交易成功
	 */
	public boolean doZhiFuBaoAction() {
		
		boolean flag = false;
		
		// The entry's info text is shown first. After that, the URL string returned for this
		// entry's id is opened through Tool.platformRequest.
		UIHandler.alertMessage(info);
		
		if (MsgHandler.waitForRequest(MsgHandler.createPayInfoZhiFuBao(id))) {
			
			Message msg = MsgHandler.getReceiveMsg();
			
			if (msg != null) {
				
				String str = msg.getString();
					
				Tool.platformRequest(str);
				
				flag = true;
				
			}
		}
		
		return flag;
	}
	
	/**
	 * 获取充值列表信息
	 * @return 充值列表
	 */
	public  Vector getBillList() {
		return billList;
	}
	
	/**
	 * 获取充值标题
	 * @return 充值标题
	 */
	public String getTitle() {
		return title;
	}
	
	/**
	 * 获取充值信息
	 * @return 充值信息
	 */
	public  String getInfo() {
		return info;
	}
	
	public static final byte CHARGE_DEFINE_TYPE_TENCENT_NEWPLAT = 23;
	public static final byte CHARGE_DEFINE_TYPE_TENCENT_QB  = 6;	                 
	public static final byte CHARGE_DEFINE_TYPE_TENCENT_QB_SELF  = 7;
	public static final byte CHARGE_DEFINE_TYPE_TENCENT_QK = 8;
	public static final byte CHARGE_DEFINE_TYPE_TENCENT_SZ  = 9;	
	public static final byte CHARGE_DEFINE_TYPE_TENCENT_SMS  = 10;	

}
