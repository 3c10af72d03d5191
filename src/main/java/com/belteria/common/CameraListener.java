package com.belteria.common;

public interface CameraListener {
	/** jpegData is null when no photo came back. */
	public void onPhotoBack(byte[] jpegData);
}
