/*
 * Holds a timed effect on a player in battle. Each run call uses up one round, and for attribute 2
 * or 3 it then applies addValue through Define.processBattleHpMpPower and calls
 * battle.checkDie1Hp. Attributes 2, 3 and 90 keep the given addValue, while every other attribute
 * stores nonPermanentValue, which destroy subtracts from the player again. The status bit is
 * checked for die and cannot-relive values and can be cleared.
 */
package com.hz.core;

import com.hz.actor.Player;
import com.hz.battle.Battle;

import java.util.Vector;

/**
 * Attribute buffer applied to a player in battle
 */
public class Buffer {
	
	public static final int MAX_SIZE = 3;
	Battle battle;
	short attrID;
	int addValue;
	byte statusBit;
	/**
	 * remaining duration in rounds
	 */
	byte lastTime;
	short animeID;
	
	public Buffer(Battle battle,short buffType,int addValue ,byte statusBit,byte lastTime,short animeID,int nonPermanentValue){
		this.battle = battle;
		this.attrID = buffType;
		this.addValue = addValue;
		this.statusBit = statusBit;
		this.lastTime = lastTime;
		this.animeID = animeID;
		// buffers other than HP/MP/immunity use the alternate value
		if(!isPermanentBuffer()){
			this.addValue = nonPermanentValue;
		}
	}
	public int getLastTime(){
		return lastTime;
	}
	/**
	 * force the buffer to end
	 */
	public void finish() {
		lastTime = 0;
	}
	

	public byte getStatus(){
		return statusBit;
	}
	
	public boolean isDieStatus(){
		return statusBit == 27 
			|| statusBit == 28
			|| statusBit == 29;
	}
	public boolean isCannotReliveStatus(){
		return statusBit == 30;
	}
	
	public void clearStatus(){
		statusBit = 0;
	}
	public boolean isClearStatusBitBuffer(){
		return attrID == 90;
	}
	
	/**
	 * For attribute 250, addValue works as a counter: each call uses one and returns true until it
	 * reaches zero, so a value of 2 gives two true results.
	 */
	public boolean useKeeAtkTime(){
		if(attrID == 250 && addValue > 0){
			addValue--;
			return true;
		}
		return false;
	}

	public int getAddValue(){
		return addValue;
	}
	
	public boolean isSameStatusType(byte status){
		// 25 and 26 are compared by buffer type, others by exact status
		if(status == 25 || status == 26){
			// A cleared status never matches the grouped types.
			if(statusBit == 0){
				return false;
			}
			return Define.getBufferType(statusBit) == status;
		}else{
			return statusBit == status;
		}
	}
	
	
	public void run(Player myPlayer, Vector vBattleLoop) {
		// The round is counted down before the effect is applied, so lastTime 3 gives three
		// applications, and after finish() no further ones happen.
		if (lastTime> 0){
			lastTime--; 
			doBuffer(myPlayer, vBattleLoop);
		}
	}
	
	
	private final void doBuffer(Player myPlayer, Vector vBattleLoop){
		if(myPlayer == null){
			return;
		}
		switch(attrID){
		case 2:
		case 3:{
			Define.processBattleHpMpPower(myPlayer, attrID, addValue, animeID, vBattleLoop);
			battle.checkDie1Hp(myPlayer, vBattleLoop);
		}
		break;
		}
	}
	public void destroy(Player myPlayer) {
		if(myPlayer != null){
			// Attributes 2, 3 and 90 are not taken back. Others subtract the stored value, so
			// addValue 15 calls addValue(attrID, -15).
			if(!isPermanentBuffer()){
				myPlayer.addValue(attrID, -addValue);
			}
		}
	}
	
	private boolean isPermanentBuffer(){
		switch(attrID){
		case 2:
		case 3:
		case 90:
			return true;
		}
		return false;
	}
	
}
