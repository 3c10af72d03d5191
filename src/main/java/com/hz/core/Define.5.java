package com.hz.core;

import com.hz.actor.Mercenary;
import com.hz.actor.Model;
import com.hz.actor.Player;
import com.hz.battle.Battle;
import com.hz.common.Tool;
import com.hz.main.Control;
import com.hz.main.GameWorld;
import com.hz.main.WorldMessage;
import com.hz.string.PowerString;

import java.util.Vector;

public class Define {
	
	public static final int[][] DONATE_WOOD_VALUE = new int[][]{
		{3, 5}
		,{3, 50}
		,{3, 500}
	};
	
	public static final String[][] DONATE_STONE = new String[][]{
		{"5 Đá", "1 Độ Cống Hiến"}
		,{"50 Đá", "10 Độ Cống Hiến"}
		,{"500 Đá", "100 Độ Cống Hiến"}
	};
	
	/**
	 * The rows line up with DONATE_STONE. The first column is the resource code and the second is
	 * the amount taken, 5, 50 or 500, matching the labels.
	 */
	public static final int[][] DONATE_STONE_VALUE = new int[][]{
		{4, 5}
		,{4, 50}
		,{4, 500}
	};
	
	public static final String[][] DONATE_IRON = new String[][]{
		{"5 Sắt", "1 Độ Cống Hiến"}
		,{"50 Sắt", "10 Độ Cống Hiến"}
		,{"500 Sắt", "100 Độ Cống Hiến"}
	};
	
	public static final int[][] DONATE_IRON_VALUE = new int[][]{
		{5, 5}
		,{5, 50}
		,{5, 500}
	};
	
	public static byte bindType = 1;
	
	/**
	 * Returns false only when login setting 1 is on and the first character is not 'a'..'z'. An
	 * empty or null id throws inside the try and falls through to true.
	 */
	public static boolean checkID(String id){
		boolean rt = false;
		try {
			if(GameWorld.isLoginSetting(1)){				
				char fc = id.charAt(0);
				if(fc < 'a' || fc > 'z')return rt;
			}
		} catch (Exception e) {} 
		return true;
	}
	/**
	 * Encodes an id as an area prefix plus the remainder, with 50,000,000 ids per area. For
	 * example, 100000007 gives area 2 and the string "c7". 1300000005 gives area 26, where the
	 * letter runs past 'z', so the two-letter prefix "aa" is used and the result is "aa5". With vn
	 * false only the remainder is returned.
	 */
	public static String getAreaID(int id, boolean vn){
		String eventID = null;
		int area = id / 50000000;
		id %= 50000000;
		char aID = (char)('a' + area);
		char pID = '!';
		if(aID > 'z'){
			pID = (char)(((aID % 122) + 'a') - 1);
			aID = 'a';
		}
		if(vn)eventID = pID != '!' ? aID + "" + pID + id : aID + "" + id;
		else eventID = ""+id; 
		return eventID;
	}
	/**
	 * Reverses getAreaID. "c7" gives 2 * 50,000,000 + 7. "aa5" gives (26 + 0) * 50,000,000 + 5.
	 * When the second character is a letter, only that letter sets the area. An id that does not
	 * start with a lowercase letter takes its area from dratID. Null, blank or failing input
	 * returns 0.
	 */
	public static int getIdByAreaID(String id, int dratID){
		int rt = 0;
		try {
			if(id != null && !id.trim().equals("") && id.length() > 0){
				char aID = id.charAt(0);
				int pID = '!';
				if(id.length() >= 2)pID = id.charAt(1);
				int div = 0;
				if(aID >= 'a' && aID <= 'z'){
					if(pID >= 'a' && pID <= 'z'){
						pID -= 'a';
						div = 26 + pID;
						id = id.substring(2);
					}else{
						div = aID - 'a';
						id = id.substring(1);
					}
				}else{
					div = dratID / 50000000;
				}
				id = Tool.parseInt(id, 0) + (div * 50000000) + "";
				rt = Tool.parseInt(id, 0);
			}
		} catch (Exception e) {}
		return rt;
	}
	public static byte getAnimeStartType(int animeType){
		// The low 3 bits hold the start type. For example, 29 gives start 5.
		return (byte)(animeType & 7);
	}
	public static byte getAnimeTraceType(int animeType){
		// Bits 3-5 hold the trace type. For example, 29 gives trace 3.
		return (byte)((animeType >> 3) & 7);
	}
	/**
	 * The order of the checks matters. A tab flag cancels its matching buffer. Invincibility then
	 * blocks every buffer except 25 and 26. Debuff-type buffers next face the immunity checks and
	 * then the resistance roll. Any block returns before a stat changes.
	 */
	public static void processBattlePower(Battle battle, Player p, Player attackPlayer, Skill skill, int type, short value, int buffer, int percent, int duration, Vector vEffect){
		int n = value;
		if(battle != null && p != null && type > 0){
			// Buffers 27, 28 and 29 are cleared when tab bit 27, 28 or 29 respectively is set on
			// the target.
			if(buffer == 27 && p.isTabStatus(134217728))buffer = 0;
			if(buffer == 28 && p.isTabStatus(268435456))buffer = 0;
			if(buffer == 29 && p.isTabStatus(536870912))buffer = 0;
			if(buffer != 0){
				if(buffer != 25 && buffer != 26 && p.isBattleStatus(getBufferBitValue(21))){
					WorldMessage.addSystemChat(getBufferString(buffer) + "Vô hiệu,(" + PowerString.makeColorString(p.getName(), 65280) + ")Trạng thái vô địch!");
					return;
				}
				if(getBufferType(buffer) == 26){
					if(p.isBattleStatus(getBufferBitValue(20))){
						WorldMessage.addSystemChat(getBufferString(buffer) + "Vô hiệu,(" + PowerString.makeColorString(p.getName(), 65280) + ")Miễn toàn bộ giảm ích!");
						return;
					}
					if(buffer == 8 && p.isBattleStatus(getBufferBitValue(18))){
						WorldMessage.addSystemChat("(" + PowerString.makeColorString(p.getName(), 65280) + ")Miễn Định Thân!");
						return;
					}
					if(buffer == 7 && p.isBattleStatus(getBufferBitValue(17))){
						WorldMessage.addSystemChat("(" + PowerString.makeColorString(p.getName(), 65280) + ")Miễn Phong Ma!");
						return;
					}
					if(buffer == 9 && p.isBattleStatus(getBufferBitValue(19))){
						WorldMessage.addSystemChat("(" + PowerString.makeColorString(p.getName(), 65280) + ")Miễn Hỗn Loạn!");
						return;
					}
					if(buffer == 5 && p.isBattleStatus(getBufferBitValue(22))){
						WorldMessage.addSystemChat("(" + PowerString.makeColorString(p.getName(), 65280) + ")Miễn Cấm Ngôn!");
						return;
					}
					if(buffer == 6 && p.isBattleStatus(getBufferBitValue(23))){
						WorldMessage.addSystemChat("(" + PowerString.makeColorString(p.getName(), 65280) + ")Miễn Phong Kĩ!");
						return;
					}
					if(buffer == 10 && p.isBattleStatus(getBufferBitValue(24))){
						WorldMessage.addSystemChat("(" + PowerString.makeColorString(p.getName(), 65280) + ")Miễn Suy Yếu!");
						return;
					}
					
					if(battle.isWilSuccess(p, attackPlayer, skill)){
						WorldMessage.addSystemChat(getBufferString(buffer) + "Vô hiệu,(" + PowerString.makeColorString(p.getName(), 65280) + ")Kháng Trạng Thái!");
						return;
					}
				}
			}
			int v = 0;
			int f = -1;
			int t = 0;
			switch (type) {
			// percentage of the current value
			case 23:
				f = 31;
				// Percentage of the target's current stat, truncated by integer division. For
				// example, a stat of 250 with value 10 adds 25.
				n = p.get(f) * n / 100;
				p.addValue(f, n);
				break;
			case 24:
				f = 43;
				n = p.get(f) * n / 100;
				p.addValue(f, n);
				break;
			case 25:
				f = 42;
				n = p.get(f) * n / 100;
				p.addValue(f, n);
				break;
			case 26:
				f = 44;
				n = p.get(f) * n / 100;
				p.addValue(f, n);
				break;
			case 27:
				f = 45;
				n = p.get(f) * n / 100;
				p.addValue(f, n);
				break;
			case 28:
				f = 36;
				n = p.get(f) * n / 100;
				p.addValue(f, n);
				break;
			case 29:
				f = 37;
				n = p.get(f) * n / 100;
				p.addValue(f, n);
				break;
			case 30:
				f = 38;
				n = p.get(f) * n / 100;
				p.addValue(f, n);
				break;
			case 31:
				f = 39;
				n = p.get(f) * n / 100;
				p.addValue(f, n);
				break;
			case 32:
				f = 40;
				n = p.get(f) * n / 100;
				p.addValue(f, n);
				break;
			case 33:
				f = 41;
				n = p.get(f) * n / 100;
				p.addValue(f, n);
				break;
			case 34:
				f = 48;
				n = p.get(f) * n / 100;
				p.addValue(f, n);
				break;
			case 35:
				f = 49;
				n = p.get(f) * n / 100;
				p.addValue(f, n);
				break;
			case 37:
				f = 51;
				n = p.get(f) * n / 100;
				p.addValue(f, n);
				break;
			case 38:
				f = 53;
				n = p.get(f) * n / 100;
				p.addValue(f, n);
				break;
			case 39:
				f = 52;
				n = p.get(f) * n / 100;
				p.addValue(f, n);
				break;
			case 40:
				f = 54;
				n = p.get(f) * n / 100;
				p.addValue(f, n);
				break;
			case 41:
				f = 55;
				n = p.get(f) * n / 100;
				p.addValue(f, n);
				break;
			case 42:
				f = 56;
				n = p.get(f) * n / 100;
				p.addValue(f, n);
				break;
			case 43:
				f = 57;
				n = p.get(f) * n / 100;
				p.addValue(f, n);
				break;
			case 44:
				f = 58;
				n = p.get(f) * n / 100;
				p.addValue(f, n);
				break;
			case 45:
				f = 59;
				n = p.get(f) * n / 100;
				p.addValue(f, n);
				break;
			case 46:
				f = 46;
				n = p.get(f) * n / 100;
				p.addValue(f, n);
				break;
			case 47:
				f = 60;
				n = p.get(f) * n / 100;
				p.addValue(f, n);
				break;
			case 48:
				f = 61;
				n = p.get(f) * n / 100;
				p.addValue(f, n);
				break;
			case 49:												// +- hp
				f = 2;
				// Keep-out absorbs the damage, except from skills with area 30. The break skips
				// the HP change, but a buffer can still be added below with f = 2.
				if(skill != null && skill.area != 30 && processBattleKeepOutPower(p, n, vEffect))break;
				if(n > 0 && p.isBattleStatus(getBufferBitValue(2))){
					n = n / 2;
				}
				// A dead target takes no change. Only buffer 30 is then still attached, through
				// addBufferBySpecial.
				if(!processBattleHpMpPower(p, f, n, duration, vEffect)){
					addBufferBySpecial(percent, f, n, buffer, p, battle, duration);
					return;
				}
				battle.checkDie1Hp(p, null);
				break;
			case 50:												// +- hp by rate
				f = 2;
				n = p.get(29) * n / 100;
				if(skill != null && skill.area != 30 && processBattleKeepOutPower(p, n, vEffect))break;
				if(n < 0){
					// damage is reduced by the target's touch value, capped at 70%
					int touch = Battle.calTouch(p);
					if(attackPlayer != null && p != attackPlayer){
						touch -= attackPlayer.get(205);
					}
					if(touch > 700)touch = 700;
					if(touch > 0){
						// Touch is in thousandths, capped at 700. For example, n = -1000 with
						// touch 300 becomes -700.
						n -= touch * n / 1000;
						if(n > 0)n = 0;
					}
				}
				// Healing is halved under battle status 2. For MP the halving uses status 1.
				if(n > 0 && p.isBattleStatus(getBufferBitValue(2))){
					n = n / 2;
				}
				if(!processBattleHpMpPower(p, f, n, duration, vEffect)){
					addBufferBySpecial(percent, f, n, buffer, p, battle, duration);
					return;
				}
				battle.checkDie1Hp(p, null);
				break;
			case 51:												// +- mp
				f = 3;
				if(n > 0 && p.isBattleStatus(getBufferBitValue(1))){
					v = n / 2;
				}else{
					v = n;
				}
				if(!processBattleHpMpPower(p, f, v, duration, vEffect)){
					addBufferBySpecial(percent, f, v, buffer, p, battle, duration);
					return;
				}
				n = v;
				break;
			case 52:												// +- mp by rate
				f = 3;
				v = p.get(30) * n / 100;
				if(v > 0 && p.isBattleStatus(getBufferBitValue(1))){
					v /= 2;
				}
				if(!processBattleHpMpPower(p, f, v, duration, vEffect)){
					addBufferBySpecial(percent, f, v, buffer, p, battle, duration);
					return;
				}
				n = v;
				break;
			// flat amount
			case 53:
				f = 31;
				p.addValue(f, n);
				break;
			case 54:
				f = 43;
				p.addValue(f, n);
				break;
			case 55:
				f = 42;
				p.addValue(f, n);
				break;
			case 56:
				f = 44;
				p.addValue(f, n);
				break;
			case 57:
				f = 45;
				p.addValue(f, n);
				break;
			case 58:
				f = 36;
				p.addValue(f, n);
				break;
			case 59:
				f = 37;
				p.addValue(f, n);
				break;
			case 60:
				f = 38;
				p.addValue(f, n);
				break;
			case 61:
				f = 39;
				p.addValue(f, n);
				break;
			case 62:
				f = 40;
				p.addValue(f, n);
				break;
			case 63:
				f = 41;
				p.addValue(f, n);
				break;
			case 64:
				f = 48;
				p.addValue(f, n);
				break;
			case 65:
				f = 49;
				p.addValue(f, n);
				break;
			case 67:
				f = 51;
				p.addValue(f, n);
				break;
			case 68:
				f = 53;
				p.addValue(f, n);
				break;
			case 69:
				f = 52;
				p.addValue(f, n);
				break;
			case 70:
				f = 54;
				p.addValue(f, n);
				break;
			case 71:
				f = 55;
				p.addValue(f, n);
				break;
			case 72:
				f = 56;
				p.addValue(f, n);
				break;
			case 73:
				f = 57;
				p.addValue(f, n);
				break;
			case 74:
				f = 58;
				p.addValue(f, n);
				break;
			case 75:
				f = 59;
				p.addValue(f, n);
				break;
			case 76:
				f = 46;
				p.addValue(f, n);
				break;
			case 77:
				f = 60;
				p.addValue(f, n);
				break;
			case 78:
				f = 61;
				p.addValue(f, n);
				break;
			case 79:
				//xoa buffer
				f = 90;
				p.removeBufferByStatus((byte)n);
				break;
			case 80:
				if(!processBattleReborn(p, 0, 0, duration, vEffect))return;
				// v is still 0 here, so n becomes 0 and no buffer is added after a revive.
				n = v;
				break;
			case 97:
				if(!processBattleReborn(p, p.get(29) * n / 100, p.get(30) * n / 100, duration, vEffect))return;
				n = v;
				break;
			//vu khi
			case 122:
			case 123:
			case 124:
			case 125:
			case 126:
			case 127:
			case 128:
			case 129:
			case 130:
			case 174:
			case 190:
				{
					// only applies with the matching weapon equipped
					int wt = p.getEquipWeaponType();
					// Each weapon type code lists the weapon types it accepts. Type 127 needs
					// -401, and type 130 has no check.
					if((type == 122 && wt != 13 && wt != 14)
							|| (type == 123 && wt != 15 && wt != 16)
							|| (type == 124 && wt != 17 && wt != 18)
							|| (type == 125 && wt != 20)
							|| (type == 126 && wt != 19)
							|| (type == 174 && wt != 34)
							|| (type == 190 && wt != 35 && wt != 36)
							|| (type == 127 && wt != -401)
							|| (type == 128 && wt != 21 && wt != 22 && wt != 23)
							|| (type == 129 && wt != 24)){
							return;
					}
					f = 35;
					p.addValue(35, n);
				}
				break;
			case 178:										// khang atk
				f = 250;
				t = p.keepout_atk_time;
				// When this hit would use up the last keep-out count while tab bit 30 is set, one
				// count is given back. The buffer below is then stored against the adjusted
				// remainder.
				if(n < 0 && t + n <= 0 && p.isTabStatus(1073741824)){
					n++;
				}
				p.addValue(250, n);
				break;
			default:
				// Unknown types leave f at -1 and n at 0, so no buffer is added.
				n = v;
				break;
			}
			// percent is decremented before it is stored, so the buffer keeps the count still
			// remaining.
			if(percent > 0 && f >= 0 && (n != 0 || buffer != 0)){
				percent--;
				int tmp = p.readAddValue;
				if(type == 178 && n < 0 && p.isTabStatus(1073741824)){
					t--;
					tmp = p.keepout_atk_time - t;
				}
				p.addBuffer(new Buffer(battle, (short)f, n, (byte)buffer, (byte)percent, (short)duration, tmp));
			}
		}
	}
	public static void addBufferBySpecial(int percent, int f, int n, int buffer, Player p, Battle battle, int duration){
		// Reached only when the HP/MP change was refused. Only buffer 30 is kept in that case.
		if(buffer == 30 && percent > 0 && f >= 0 && (n != 0 || buffer != 0)){
			int tmp = p.readAddValue;
			p.addBuffer(new Buffer(battle, (short)f, n, (byte)buffer, (byte)(percent - 1), (short)duration, tmp));
		}
	}
	public static boolean processBattleReborn(Player p, int hp, int mp, int duration, Vector vEffect){
		// Revives only a dead target without battle status 30. Buffers are cleared first, and HP
		// is set from hp, so type 80 revives with 0 added HP.
		if(p.isDead() && !p.isBattleStatus(getBufferBitValue(30))){
			p.clearBufferList(true);
			p.addValue(2, hp);
			Control ef = Control.createBattleTargetEffect(p.position, hp, 18, duration);
			if(vEffect != null)vEffect.addElement(ef);
			if(mp != 0){
				p.addValue(3, mp);
			}
			return true;
		}
		return false;
	}
	private static boolean processBattleKeepOutPower(Player p, int n, Vector vEffect){
		if(p != null && n < 0 && p.keepout_atk_time > 0){
			int type = 2; 
			// 16386 is 2 plus the 0x4000 bit. It is used only on the first absorb, before tab bit
			// 30 is set.
			if(!p.isTabStatus(1073741824))type = 16386;
			p.setTabStatus(true, 1073741824);
			Control ef = Control.createBattleTargetEffect(false, p.position, 0, type, 0);
			if(vEffect != null)vEffect.addElement(ef);
			return true;
		}
		return false; 
	}
	public static boolean processBattleHpMpPower(Player p, int f, int n, int duration, Vector vEffect){
		return processBattleHpMpPower(p, f, n, duration, vEffect, false);
	}
	/**
	 * Returns false and changes nothing for a null or dead target. The effect type is 66 for a
	 * non-HP field, 10 when the target dies from this change, and 2 otherwise.
	 */
	public static boolean processBattleHpMpPower(Player p, int f, int n, int duration, Vector vEffect, boolean isAOE){
		if(p != null){
			if(p.isDead()){
				return false;
			}
			p.addValue(f, n);
			int type = 2;
			if(f != 2){
				type = 66;
			}else{
				if(p.isDeadNoWithDelay())type = 10;
			}
			
			Control ef = Control.createBattleTargetEffect(isAOE, p.position, n, type, duration);
			if(vEffect != null)vEffect.addElement(ef);
			
			return true;
		}
		return false;
	}
	/**
	 * Here duration carries the amount to add. The method always returns false.
	 */
	public static boolean processWorldPower(Player p, int type, short duration){
		if(p != null && type > 0){
			switch (type) {
			case 49:
				addValuePlayer(p, 2, duration, false, -1);
				break;
			case 50:
				addValuePlayer(p, 2, duration, true, 29);
				break;
			case 51:
				addValuePlayer(p, 3, duration, false, -1);
				break;
			case 52:
				addValuePlayer(p, 3, duration, true, 30);
				break;
			}
		}
		return false;
	}
	/**
	 * The change applies to the player, the pet, each mercenary and each mercenary's pet. A rate
	 * is taken from each unit's own stat.
	 */
	public static void addValuePlayer(Player p, int f, int n, boolean isRate, int rate){
		if(p != null){
			p.addValue(f, isRate ? (p.get(rate) * n / 100) : n);
			Model pet = p.getPet();
			if(pet != null){
				pet.addValue(f, isRate ? (pet.get(rate) * n / 100) : n);
			}
			Model[] sl = p.getMerList();
			if(sl != null){
				int len = sl.length;
				for(int i = 0 ; i < len ; ++i){
					Mercenary ser = (Mercenary)sl[i];
					if(ser != null){
						ser.addValue(f, isRate ? (ser.get(rate) * n / 100) : n);
						pet = ser.getPet();
						if(pet != null){
							pet.addValue(f, isRate ? (pet.get(rate) * n / 100) : n);
						}
					}
				}
			}
		}
	}
	public static String getPowerDesc(int type, short value){
		return getPowerDesc(type, value, null);
	}
	public static String getPowerDesc(int type, short value, Object obj){
		// rand defaults to 0 and binear to true.
		return getPowerDesc(type, value, (short)0, obj, true);
	}
	public static String getPowerDesc(int type, short value, short rand, boolean binear){
		return getPowerDesc(type, value, rand, null, binear);
	}
}
