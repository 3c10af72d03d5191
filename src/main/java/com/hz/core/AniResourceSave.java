package com.hz.core;

import com.belteria.common.Tool;
import com.hz.main.FragmentData;

/**
 * The local cache of animation files downloaded from the server (sprite_<id>.spr, <id>.fr,
 * <id>.png, <id>.pl) in the app's sjolani folder. Sprites and fragment files look here before
 * the files packed with the game.
 */
public class AniResourceSave {
	/** The cache folder, ending with a slash; null until it is set after login. */
	public static String strAniFilePath;

	/** The cached file of that name, or null when it is not cached. */
	public static byte[] doGetAniResourceFromBytes(String fileName) {
		if (strAniFilePath == null || fileName == null) {
			return null;
		}
		return Tool.doGetDataFromFile(strAniFilePath, fileName);
	}

	/** Writes the animation files received from the server since the last call into the cache. */
	public static void doGetNewAniResource() {
		if (strAniFilePath == null) {
			strAniFilePath = Tool.doCheckHasFold(false);
		}
		if (strAniFilePath == null) {
			return;
		}
		for (int i = 0; i < FragmentData.newAniFiles.size(); i++) {
			Object[] file = (Object[]) FragmentData.newAniFiles.elementAt(i);
			if (file[1] != null) {
				Tool.doSavedataFile(strAniFilePath + file[0], (byte[]) file[1]);
			}
		}
		FragmentData.newAniFiles.removeAllElements();
	}
}
