/*
 * Runs the identity-verification flow: a choice menu either opens a verification form or asks the
 * server for the current check result. The form keeps one Authentication instance as the object of
 * the UI of type 174. The upload methods find that instance through the UI, so a form must be
 * opened by doEnterAuthentication before an upload can send anything. isUpdate picks the path:
 * message 7 for a new submission, or message 8 for a modification. A successful modification turns
 * the same instance back into a new submission with isModify set, so the next upload goes out as
 * message 7 marked as a modify.
 */
package com.hz.core;

import com.hz.common.Tool;
import com.hz.main.GameText;
import com.hz.main.GameWorld;
import com.hz.main.ServerInfo;
import com.hz.net.Message;
import com.hz.ui.UIAction;
import com.hz.ui.UIHandler;
import com.hz.ui.UIObject;

import java.util.Vector;

/**
 * One instance backs one open form: selectindex indexes identifyCard, cardNum and cardDate hold
 * the typed entries, and isUpdate and isModify decide which upload message is built.
 */
public class Authentication {
	
	public static final int EVENT_AUTHENTICATION_TESTING = 1;
	public static final int EVENT_AUTHENTICATION_ALTER = 2;
	public static final int EVENT_AUTHENTICATION_CHECK = 3;
		
	public static final byte IDENTIFICATION_CARD = 0;
	public static final byte CHINA_PASSPORT = 1;
	public static final byte FOREIGN_PASSPORT = 2;
	public static final byte MTP = 3;
	public static final byte HONGKONG_IDENTIFICATION_CARD = 4;
	public static final byte SOLDER_CERTIFICATE = 5;
	public static final byte STUDENT_CARD = 6;

	
	/**
	 * danh sach nhung the thong tin
	 */
	public static final String identifyCard[] = {"CMND", "Hộ chiếu VN", "Hộ chiếu nước ngoài", "MTPs", "CMND HK", "Chứng nhận sĩ quan", "Bằng cấp"};
	
	public byte selectindex;
	public String cardNum;
	public String cardDate;
	public boolean isUpdate;
	public boolean isModify;
	public static boolean isAuthenticationShow;		//có hiển thị chức năng xác thực thông tin trên menu hay không
	public static String identifyId = "";
	public static String identifyEnddate = "";
	public static String selectName = "";
	public static boolean isIdentifyLoad = false;
	public static boolean isIdenfityChange = false;
	public static boolean isChange = false;
	public static short type = 0;
	
	/**
	 * Each call makes a fresh instance with the first card type selected and isModify cleared;
	 * isUpdate true opens the form in modify mode.
	 */
	public static void doEnterAuthentication(boolean isUpdate){
		Authentication identify = new Authentication();
		identify.isUpdate = isUpdate;
		identify.isModify = false;
		identify.selectindex = 0;
		UIHandler.createIdentifyUI(identify);
	}
	
	/**
	 * A null image is dropped before any UI lookup, and nothing is sent if no type-174 form or
	 * instance exists.
	 */
	public static void doUploadIdentify(byte[] image, byte imageType){		
		if(image == null){
			return;
		}
		UIHandler uiIdentify = UIHandler.getUIByType(174);
		if(uiIdentify != null){
			UIObject uiObject = uiIdentify.getUIObject();
			if(uiObject != null){
				Authentication identify = (Authentication)uiObject.object;
				if(identify != null){
					if(identify.isUpdate){
						doUploadIdentifyPhotoModify(image, imageType);
					}else{
						doUploadIdentifyPhoto(image, imageType);
					}
				}
			}
		}
	}
	
	/**
	 * gửi thông tin xác thực lên server
	 */
	public static void doUploadIdentifyPhoto(byte[] image, byte imageType){		
		// Any exception while building or reading the messages is swallowed, which leaves the UI
		// as it was.
		try {			
			if(image != null){
				UIHandler uiIdentify = UIHandler.getUIByType(174);
				if(uiIdentify != null){
					UIObject uiObject = uiIdentify.getUIObject();
					if(uiObject != null){
						Authentication identify = (Authentication)uiObject.object;
						if(identify != null){
							// Fields are written in this fixed order: card index, number, date,
							// image type, image byte length, login line id and modify flag. The
							// image bytes themselves go to Photo.sendMessage separately.
							Message sendMsg = new Message(7);
							sendMsg.putByte(identify.selectindex);
							sendMsg.putString(identify.cardNum);
							sendMsg.putString(identify.cardDate);
							sendMsg.putByte(imageType);
							sendMsg.putInt(image.length);
							sendMsg.putShort(ServerInfo.lastLoginLineId);
							sendMsg.putBoolean(identify.isModify);
							Message receiveMsg = Photo.sendMessage(sendMsg, image);
							if (receiveMsg != null) {
								byte status = receiveMsg.getByte();
								// A negative status carries an error string. Zero closes every UI
								// and reports the submission. A positive status leaves the form
								// open with no message.
								if (status < 0) {
									UIHandler.errorMessage(receiveMsg.getString());
								} else if (status == 0) {
									UIHandler.closeAllUI();
									UIHandler.alertMessage("Gửi xác thực thành công, chờ duyệt...");													
								}			
							}
							
						}
					}
				}
			}
		} catch (Exception e) {
		}
	}
	/**
	 * cap nhap thong tin xac thuc
	 * @param image
	 * @param imageType
	 */
	public static void doUploadIdentifyPhotoModify(byte[] image, byte imageType){		
		try {			
			if(image != null){
				UIHandler uiIdentify = UIHandler.getUIByType(174);
				if(uiIdentify != null){
					UIObject uiObject = uiIdentify.getUIObject();
					if(uiObject != null){
						Authentication identify = (Authentication)uiObject.object;
						// Sends only in modify mode with a player present, so a form opened with
						// isUpdate false never reaches message 8.
						if(identify != null && identify.isUpdate && GameWorld.myPlayer != null){
							// Unlike the new-submission message, nothing follows the image length
							// here.
							Message sendMsg = new Message(8);
							sendMsg.putByte(identify.selectindex);
							sendMsg.putString(identify.cardNum);
							sendMsg.putString(identify.cardDate);
							sendMsg.putByte(imageType);
							sendMsg.putInt(image.length);
							Message receiveMsg = Photo.sendMessage(sendMsg, image);
							if (receiveMsg != null) {
								byte status = receiveMsg.getByte();
								if (status < 0) {
									UIHandler.closeAllUI();
									UIHandler.alertMessage(receiveMsg.getString());
								} else{
									UIHandler.alertMessage("Hãy tiếp tục tải thông tin chứng nhận mới (Nếu không tải thông tin mới sẽ bảo lưu thông tin đã xác thực thành công.)");
									identify.isUpdate = false;
									identify.isModify = true;
									identify.cardNum = "";
									identify.cardDate = "";
									identify.selectindex = 0;
									UIHandler.updateDataToIdentifyUI(uiIdentify);
								}															
							}
						}
					}
				}
			}
		} catch (Exception e) {
		}
	}
	
	/*
	 * kiểm tra xác thực
	 */
	public static void checkAut(){
		if(GameWorld.myPlayer != null){
			Message sendMsg = new Message(9);
			// A fixed two-byte payload is sent, and the reply is read only as one string, which is
			// shown.
			Message receiveMsg = Photo.sendMessage(sendMsg, new byte[]{'0','1'});
			if (receiveMsg != null) {
				UIHandler.alertMessage(receiveMsg.getString());
			}
		}
	}
	
	public static void createIdentifyChooiceMenu(){
		Vector vItems = new Vector();
		Vector vCommands = new Vector();
		Vector vParams = new Vector();

		// The first entry uses the form without params and has command -1. The other three carry
		// the EVENT_ constants that handlerLockMenuAction switches on.
		Tool.addChoiceMenu(vItems, GameText.getText(4), vCommands, -1);
			
		Tool.addChoiceMenu(vItems, "Kiểm tra thông tin", vCommands, EVENT_AUTHENTICATION_TESTING, vParams, -1);
		Tool.addChoiceMenu(vItems, "Sửa thông tin", vCommands, EVENT_AUTHENTICATION_ALTER, vParams, -1);
		Tool.addChoiceMenu(vItems, "Check thông tin", vCommands, EVENT_AUTHENTICATION_CHECK, vParams, -1);
			
		UIHandler.createChoiceMenu(Tool.getStringArrayByVector(vItems),
				vCommands, -1, UIAction.getUIActionInstance(), (short) 58, null);
	}
	
	public static void handlerLockMenuAction(int acID){		
		switch(acID){
			case EVENT_AUTHENTICATION_TESTING:
			case EVENT_AUTHENTICATION_ALTER:{
				// Both events open the form, but only ALTER opens it in update mode.
				doEnterAuthentication(acID == EVENT_AUTHENTICATION_ALTER);
			}
			break;
			case EVENT_AUTHENTICATION_CHECK:{
				checkAut();	
			}
		}
	}
	/**
	 * Each short label equals the identifyCard entry at the same index, while isShort false
	 * returns a hint sentence instead. Any index outside 0..6 falls through the switch and returns
	 * an empty string.
	 */
	public static String getIdentifyTypeByIndex(short idx, boolean isShort){
		String type = "";
		switch(idx){
		case IDENTIFICATION_CARD:
			type = isShort ? "CMND" : "Nhắc: Hãy nhập CMND và chứng nhận có hiệu lực.";
			break;
		case CHINA_PASSPORT:
			type = isShort ? "Hộ chiếu VN" : "Nhắc: Điền hộ chiếu và chứng nhận có hiệu lực.";
			break;
		case FOREIGN_PASSPORT:
			type = isShort ? "Hộ chiếu nước ngoài" : "Nhắc: Điền hộ chiếu nước ngoài và chứng nhận có hiệu lực.";
			break;
		case MTP:
			type = isShort ? "MTPs" : "Nhắc: Điền MTPs và chứng nhận có hiệu lực.";
			break;
		case HONGKONG_IDENTIFICATION_CARD:
			type = isShort ? "CMND HK" : "Nhắc: Điền CMND HK và chứng nhận có hiệu lực";
			break;
		case SOLDER_CERTIFICATE:
			type = isShort ? "Chứng nhận sĩ quan" : "Nhắc: Nhập chứng nhận sĩ quan có hiệu lực.";
			break;
		case STUDENT_CARD:
			type = isShort ? "Bằng cấp" : "Nhắc: Nhập bằng cấp và chứng nhận có hiệu lực.";
			break;
		}
		return type;
	}
}
