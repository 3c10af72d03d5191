/*
 * Decodes boss entries from server messages in three fixed field layouts (arena, team boss and
 * country boss), and each layout leaves uiPos at -1. Arena entries carry a Model whose id the
 * ownership and occupancy checks read. Country entries add an icon and reward amounts, which
 * getSourceInfo turns into text.
 */
package com.hz.core;

import com.hz.actor.Model;
import com.hz.actor.Player;
import com.hz.main.GameWorld;
import com.hz.net.Message;

public class Boss {
	public Model model;
	public byte id, level, uiPos, icon;
	public short num;
	public int money1, money3, wood, rock, iron;
	
	public static Boss fromBytesByArena(Message msg){
		Boss boss = new Boss();
		boss.id = msg.getByte();
		boss.model = new Model((byte) 3);
		boss.model.setId(msg.getInt()); 
		boss.num = msg.getShort();
		boss.uiPos = -1;
		return boss;
	}
	
	public boolean isOwnModel(Arena arena){
		if(arena == null){
			return false;
		}
		Player player = GameWorld.myPlayer;
		if(player == null) return false;
		// A team member is matched by the leader's id instead of its own.
		if(player.isMember()){
			return player.getLeaderID() == getModelID();
		}
		return getModelID() == GameWorld.getPlayerID();
	}
	
	public boolean isHasModel(){
		return model != null && model.getId() > 0;
	}
	/**
	 * True only when a model with a positive id is set and num is above zero.
	 */
	public boolean isHasPlayerWait(){
		return isHasModel() && num > 0;
	}
	
	public int getModelID(){
		// Returns -1 when no model is set, so it never equals a positive player id.
		return model != null ? model.getId() : -1;
	} 
	
	public static Boss fromBytesByTeamBoss(Message msg){
		Boss boss = new Boss();
		boss.id = msg.getByte();
		boss.level = msg.getByte();
		boss.num = msg.getShort();
		boss.uiPos = -1;
		return boss;
	}
	
	public boolean isOver(){
		return num <= 0;
	}
	
	public static Boss fromBytesByCountryBoss(Message msg){
		Boss boss = new Boss();
		boss.id = msg.getByte();
		boss.level = msg.getByte();
		boss.num = msg.getShort();
		boss.icon = msg.getByte();//icon
		boss.money1 = msg.getInt();//money1
		boss.money3 = msg.getInt();//money3
		boss.iron = msg.getInt();//iron
		boss.wood = msg.getInt();//wood
		boss.rock = msg.getInt();//rock
		boss.uiPos = -1;
		return boss;
	}
	
	public String getSourceInfo(){
		// Only positive amounts are added, and every part after iron begins with a space and a
		// newline. With iron 0 and rock 5, the text therefore starts with that space and newline.
		String str = "";
		if(iron > 0){
			str += "Sắt" + iron;
		} 
		if(rock > 0){
			str += " \nĐá" + rock;
		}
		if(wood > 0){
			str += " \nGỗ" + wood;
		}
		if(money1 > 0){
			str += " \nKNB" + money1;
		}
		if(money3 > 0){
			str += " \nBạc" + money3;
		}
		return str;
	}
}
