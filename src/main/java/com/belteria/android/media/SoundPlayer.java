/*
 * Wraps one Android MediaPlayer around one sound file. The constructor turns the name into a file:
 * a path starting with "/" is used as is, and any other name is looked up in the app's base
 * directory, where it is copied from a classpath resource on first use. The constructor then opens
 * the file and registers this object for all four player callbacks. play prepares and starts the
 * sound and adds the instance to a static list that pauseAll and resumeAll walk. close releases
 * the player and removes it from that list. Each callback forwards to notifyVM, which does
 * nothing.
 */
package com.belteria.android.media;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.Log;

import com.belteria.app.PipActivity;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.midlet.MIDlet;

public class SoundPlayer implements MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener,
		MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener {

	public MediaPlayer mediaPlayer;
	File file;
	/**
	 * Players that have been played and not yet closed. play adds an instance only if it is not
	 * already present, and close removes it.
	 */
	public static Vector playerMrg = new Vector();
	/**
	 * Calls pause on every registered player, whatever state it is in. The size is read once
	 * before the loop.
	 */
	public static void pauseAll() {
		for(int i=0, size=playerMrg.size(); i<size; i++) {
			((SoundPlayer)playerMrg.elementAt(i)).pause();
		}
	}
	public static void resumeAll() {
		for(int i=0,size=playerMrg.size(); i<size; i++) {
			((SoundPlayer)playerMrg.elementAt(i)).resume();
		}
	}

	/**
	 * If the file cannot be resolved or opened, mediaPlayer stays null. For example, getFile
	 * returning null makes FileInputStream throw, and the exception is caught and printed. play
	 * then reports this with an IOException.
	 */
	public SoundPlayer(String filename ) {
		Log.d("--New SoundPlayer","fileName="+filename);
		FileInputStream is = null;
		File file = null;
		if(filename.startsWith("/"))
			file = new File(filename);
		else
		 file = getFile(filename);
		 try{
			is = new FileInputStream(file);
			 mediaPlayer = new MediaPlayer();
			 // The player is given the open file descriptor. The stream that owns it is closed in
			 // finally, after setDataSource has returned.
			 mediaPlayer.setDataSource(is.getFD());
		     mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			 mediaPlayer.setOnBufferingUpdateListener(this);
			 mediaPlayer.setOnCompletionListener(this);
			 mediaPlayer.setOnErrorListener(this);
			 mediaPlayer.setOnPreparedListener(this);
			
		}catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(is != null)
				try {
					is.close();
				} catch (IOException e) {
				}
		}
		
	}

	/**
	 * prepare runs synchronously, so start follows only after preparation finishes. A repeated
	 * call does not add a second list entry.
	 */
	public void play(boolean loop) throws IllegalArgumentException, IllegalStateException, IOException  {
		// The constructor leaves no player when the file could not be opened.
		if (mediaPlayer == null)
			throw new IOException("sound file could not be opened");
		mediaPlayer.setLooping(loop);
		mediaPlayer.prepare();
		mediaPlayer.start();
		if(!playerMrg.contains(this))
			playerMrg.add(this);
	}

	public void stop(){
		mediaPlayer.stop();
	}

	public void pause(){
		mediaPlayer.pause();
	}

	public void resume(){
		mediaPlayer.start();
	}
		
	public void seekTo(int sectime) {
		mediaPlayer.seekTo(sectime);
	}
	
	public void setVolume(int volume) {
	}
	
	public boolean isPlaying(){
		return mediaPlayer.isPlaying();
	}

	public int getDuration() {
		return mediaPlayer.getDuration();
	}
	
	public boolean isLooping() {
		return mediaPlayer.isLooping();
	}
	
	public int getCurrentPosition(){
		return mediaPlayer.getCurrentPosition();
	}
	
	/**
	 * Nulling the field makes a second close a no-op and makes a later play throw IOException.
	 */
	public void close(){
		if (mediaPlayer != null) {
        	playerMrg.remove(this);
            mediaPlayer.release();
            mediaPlayer = null;
        }
	
	}
	
	public void reset(){
		 mediaPlayer.reset();
	}

	/**
	 * An existing file is returned without checking its contents. A missing one is filled from the
	 * resource "/" + fileName. Null is returned when that resource is absent or the copy fails.
	 */
	public File getFile(String fileName){
		try {
				File dir = PipActivity.baseDir;
				File file = new File(dir, fileName);
				if(!file.exists()) {					
					InputStream in=null;
					BufferedOutputStream out=null;
					FileOutputStream outStream = null;
					try {
						in = getClass().getResourceAsStream("/" + fileName);
						if(in != null) {							
							file.createNewFile();
							// The bytes go through openFileOutput under the same fileName, into
							// the app's private storage.
							outStream = MIDlet.DEFAULT_ACTIVITY.openFileOutput(fileName, Context.MODE_PRIVATE);
							out = new BufferedOutputStream(outStream);
						} else {
							return null;
						}
						byte[] data = new byte[8192];
						int count = -1;
						// Copies in chunks of up to 8192 bytes and stops when read returns 0 or
						// -1.
						while ((count = in.read(data)) > 0) {
							out.write(data, 0, count);
							out.flush();
						}
					} catch(Exception e) {
						e.printStackTrace();
						// Removes the partly written file so a later call does not treat it as
						// already cached.
						file.delete();
						return null;
					}finally{
						if(out!=null)
							try {
								out.close();
							} catch (Exception e) {
								
							}
						if(outStream!=null)
							try {
								outStream.close();
							} catch (Exception e2) {
							}
						if(in !=null)
							try {
								in.close();
							} catch (Exception e) {
							}
					}
				}
				
				return file;				
			
		} catch (Throwable e) {
			throw e;
		}
	}

	public void onBufferingUpdate(MediaPlayer mediaPlayer, int progress) {
		notifyVM("OnBufferingUpdate", progress, 0);
	}

	public void onCompletion(MediaPlayer mediaPlayer) {
		notifyVM("OnCompletion", 0, 0);
	}

	/**
	 * Returning true marks the error as handled, so MediaPlayer does not go on to call
	 * onCompletion.
	 */
	public boolean onError(MediaPlayer mediaPlayer, int w, int h) {
		notifyVM("OnError", w, h);
		return true;
	}

	public void onPrepared(MediaPlayer mp) {
		notifyVM("onPrepared", 0, 0);
	}

	/**
	 * Every callback is routed here with an event name and two ints, and the body returns at once.
	 */
	public void notifyVM(String name,  int i1,int i2) {
		return ;
	}

	
	
	
}
