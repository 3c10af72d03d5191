package com.hz.core;

import com.belteria.common.CameraListener;
import com.hz.actor.Player;
import com.hz.common.Tool;
import com.hz.common.Utilities;
import com.hz.main.GameCanvas;
import com.hz.main.GameForm;
import com.hz.main.GameText;
import com.hz.main.GameWorld;
import com.hz.main.MsgHandler;
import com.hz.net.HttpConnector;
import com.hz.net.HttpRequest;
import com.hz.net.Message;
import com.hz.ui.UIHandler;
import com.hz.ui.UIObject;

import java.util.Vector;

import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Image;

/**
 * A player photo. Photos travel through the photo server (MsgHandler.PHOTO_IP, port
 * PHOTO_PROT_HTTP): sendMessage posts one message frame followed by the image bytes and reads
 * one frame back. A photo taken with the camera is previewed in GameForm and then uploaded to the
 * album (phototype 0) or as identity data (phototype 1); phototype 2 only views a photo.
 */
public class Photo implements CameraListener {
	public static final byte PHOTO_TYPE_ALBUM = 0;
	public static final byte PHOTO_TYPE_IDENTIFY = 1;
	public static final byte PHOTO_TYPE_VIEW = 2;
	public static final byte IMG_TYPE_JPEG = 1;
	/** The photo is still under review. */
	public static final byte STATE_UNCHECK = 0;

	public static byte phototype = PHOTO_TYPE_ALBUM;

	public int id;
	public byte state;
	public String time;
	public Image viewImage;
	public byte imgType;
	private byte[] imgData;

	public int getDataLength() {
		return imgData == null ? 0 : imgData.length;
	}

	public byte[] getImgData() {
		return imgData;
	}

	public boolean isUnCheck() {
		return state == STATE_UNCHECK;
	}

	/** For example "12/05 20:30" or "12/05 20:30 (Đang duyệt)". */
	public static String getListInfo(Photo photo) {
		if (photo == null) return "";
		String info = photo.time == null ? "" : photo.time;
		return photo.isUnCheck() ? info + " (Đang duyệt)" : info;
	}

	private boolean setImage(byte[] data) {
		imgData = data;
		try {
			viewImage = Image.createImage(data, 0, data.length);
			return true;
		} catch (Exception e) {
		}
		return false;
	}

	/** Opens the camera; the picture comes back through onPhotoBack. */
	public static void enterCamera(byte type) {
		phototype = type;
		com.belteria.common.Tool.enterCamera(new Photo());
	}

	public void onPhotoBack(byte[] data) {
		if (data == null || !setImage(data)) {
			return;
		}
		imgType = IMG_TYPE_JPEG;
		GameForm form = GameForm.createPhotoPreviewForm(this);
		form.setObj(this);
	}

	/**
	 * Photo-server message 1 followed by the image. A negative status carries an error text,
	 * otherwise a text for the player.
	 */
	public void doUploadPhoto() {
		Message receive = sendMessage(MsgHandler.createPhotoUpLoad(imgType, id), imgData);
		if (receive != null) {
			if (receive.getByte() < 0) {
				UIHandler.errorMessage(receive.getString());
			} else {
				UIHandler.alertMessage(receive.getString());
			}
		}
	}

	/**
	 * Photo-server message 3 for the local player's own photos. The reply is a status, then a
	 * byte count of (id int, state byte, time text). Returns an empty list on any failure.
	 */
	public static Vector doViewMyPhotoList() {
		Vector list = new Vector();
		Player player = GameWorld.myPlayer;
		if (player == null) return list;
		Message receive = sendMessage(MsgHandler.createPhotoViewList(player.getId(), true), null);
		if (receive != null) {
			if (receive.getByte() < 0) {
				UIHandler.errorMessage(receive.getString());
			} else {
				byte count = receive.getByte();
				for (int i = 0; i < count; i++) {
					Photo photo = new Photo();
					photo.id = receive.getInt();
					photo.state = receive.getByte();
					photo.time = receive.getString();
					list.addElement(photo);
				}
			}
		}
		return list;
	}

	/** Photo-server message 4: status, image type, image bytes. The preview only views it. */
	private static boolean doViewPhoto(Photo photo) {
		Message receive = sendMessage(MsgHandler.createPhotoView(photo.id), null);
		if (receive == null) return false;
		if (receive.getByte() < 0) {
			UIHandler.errorMessage(receive.getString());
			return false;
		}
		photo.imgType = receive.getByte();
		if (!photo.setImage(receive.getBytes())) {
			UIHandler.alertMessage("Không thể xem hình!");
			return false;
		}
		phototype = PHOTO_TYPE_VIEW;
		GameForm form = GameForm.createPhotoPreviewForm(photo);
		form.setObj(photo);
		return true;
	}

	/**
	 * Buttons of a photo slot in the player's photo tab: 11030 views the photo and 11029 deletes
	 * it (only the player's own photos). A deleted photo leaves the tab's list and the tab is
	 * redrawn with action 50.
	 */
	public static void doMenuButton(UIHandler handler, int event, Photo photo, Player player) {
		if (photo == null) return;
		switch (event) {
		case 11030:
			doViewPhoto(photo);
			break;
		case 11029:
			if (player == null || player.getId() != GameWorld.getPlayerID()) return;
			if (UIHandler.waitForTwiceSureUI(GameText.getText(15), "Mi đồng ý xóa hình này sao?", 3) != 10) return;
			if (MsgHandler.waitForRequest(MsgHandler.createPhotoDel(photo.id))) {
				UIObject uiObj = handler.getUIObject();
				if (uiObj != null && uiObj.object instanceof Vector) {
					((Vector) uiObj.object).removeElement(photo);
				}
				handler.notifyLayerAction(50);
				UIHandler.alertMessage("Đã xóa hình!");
			}
			break;
		}
	}

	/**
	 * Posts the message frame and then the image bytes (if any) to the photo server and returns
	 * the one frame it answers, or null when there is no photo server or the post fails.
	 */
	public static Message sendMessage(Message msg, byte[] image) {
		if (msg == null || MsgHandler.PHOTO_IP == null) return null;
		byte[] head = msg.getDataBytes();
		int len = image == null ? 0 : image.length;
		byte[] data = new byte[head.length + len];
		System.arraycopy(head, 0, data, 0, head.length);
		if (len > 0) System.arraycopy(image, 0, data, head.length, len);
		final HttpRequest hr = new HttpRequest("http://" + MsgHandler.PHOTO_IP + MsgHandler.PHOTO_PROT_HTTP + "/");
		hr.setPostData(data);
		// The post runs on its own thread; the game thread waits for it as
		// MsgHandler.waitForRequest does, showing the wait and drawing the screen meanwhile.
		Thread post = new Thread(new Runnable() {
			public void run() {
				HttpConnector.postHttpRequest(hr, hr.postData);
			}
		});
		post.start();
		MsgHandler.isRequestWaiting = true;
		MsgHandler.waitingStartTime = System.currentTimeMillis();
		while (post.isAlive()) {
			GameCanvas.instance.doRepaint();
			Tool.sleep(50L);
		}
		MsgHandler.isRequestWaiting = false;
		if (hr.responseCode != HttpConnection.HTTP_OK) {
			UIHandler.alertMessage(Utilities.manageString("Kết nối máy chủ hình thất bại (%U)",
					String.valueOf(hr.responseCode)));
			return null;
		}
		return hr.parsePhoto();
	}
}
