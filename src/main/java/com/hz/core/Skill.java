/*
 * Holds one skill or formation entry as received from the game server and runs the client side of
 * skill actions: learning from a shop or an item, dropping all or one level, toggling auto and
 * initiative skills, and managing formations. Instances are filled by the byte readers, whose read
 * order must match the sender's layout, and are then shown through getName, getDesc and
 * getFormationInfo. The static do* methods share one pattern: check inputs, often SafeLock, build
 * a Message, block on MsgHandler.waitForRequest, read the reply from MsgHandler.getReceiveMsg in a
 * fixed order, then update GameWorld.myPlayer or a pet and refresh the UI. Menu handlers route by
 * event ID or by the exact label strings that doDropSkillMenu builds, so labels and matchers must
 * change together.
 */
package com.hz.core;

import com.hz.actor.Model;
import com.hz.actor.MyPet;
import com.hz.actor.Player;
import com.hz.common.Tool;
import com.hz.common.Utilities;
import com.hz.main.GameText;
import com.hz.main.GameWorld;
import com.hz.main.MsgHandler;
import com.hz.main.SafeLock;
import com.hz.net.Message;
import com.hz.string.PowerString;
import com.hz.ui.UIAction;
import com.hz.ui.UIHandler;
import com.hz.ui.UIObject;

import java.util.Vector;

/**
 * Fields are public and mutable; byte readers and UI handlers write them directly, and a type of 4
 * marks a formation entry built by fromByteFormationSkill.
 */
public class Skill {
    /**
     * Key accepted by get(int); it is the only key mapped there, and any other key returns 0.
     */
    public static final byte SKILL_ATK_TYPE = (byte)1;
    /**
     * Two slots: index 0 is the money-type code passed to Model.getMoneyText, and index 1 is the
     * amount. The whole array also goes to GameWorld.getMoneyArrayValue, which yields the three
     * amounts checked before a drop. With the initial amount 0, getDelSkillMoneyStr returns an
     * empty string.
     */
    public static int[] DELETE_SKILL_MONEY = new int[]{12, 0};
    public static boolean isformationopen = false;
    /**
     * Shared instance built with the default constructor, so every field holds its Java default
     * value.
     */
    public static final Skill DUMMY_SKILL = new Skill();
    /**
     * Bonus part of level: level includes it, so the base is level - addLevel (level 5 with
     * addLevel 2 shows as 3+2). It is set after parsing, from an extra byte in the learn and drop
     * replies.
     */
    public byte addLevel;
    public byte anime1;
    public short anime2;
    public short anime3;
    public byte area;
    /**
     * Signed count; getDesc prefixes positive values with a plus.
     */
    public int atk_time;
    /**
     * Set only by fromByteFormationSkill; doUseFormationBookItem matches the reply's result byte
     * against it to decide which list entry to replace.
     */
    public byte formationtyep;
    public byte iconIndex;
    public int id;
    public String info;
    /**
     * Formation flag; when it is set, doSetDefaultFormation sends 0 instead of skillId.
     */
    public boolean isDefault;
    public boolean isLearnByBook;
    public byte level;
    /**
     * The three prices: the first two are read unsigned (0..65535) and the third as a full int.
     * getMoney, getMoneyType and getMoneyIcon all pick the first positive one, in order 1, 2, 3.
     */
    public int money1;
    public int money2;
    public int money3;
    public String name;
    public byte position;
    /**
     * Effect code paired with powerValue1 and statusBit1; getDesc treats 0 as an empty slot.
     * fromBaseBytes reads it as a byte through Tool.byte2short, while fromByteFormationSkill reads
     * a full short.
     */
    public short power1;
    public short power2;
    public short power3;
    public short powerValue1;
    public short powerValue2;
    public short powerValue3;
    /**
     * getDesc treats 0 as no requirement.
     */
    public int reqJob;
    public short reqLevel;
    public int round;
    public byte skillAtkType;
    /**
     * Formation id byte that doSetDefaultFormation and doForGetFormation send; regular skill
     * requests use id instead.
     */
    public byte skillId;
    public byte skillWeapon;
    public int sp;
    public byte statusBit1;
    public byte statusBit2;
    public byte statusBit3;
    /**
     * When positive, getFormationInfo adds the required team size.
     */
    public byte teamcount;
    /**
     * Kind code as the code branches on it: 1 skips the combat block in fromBaseBytes and getDesc,
     * 3 adds the extra weapon checks in isCanUse, and 4 marks a formation.
     */
    public byte type;
    /**
     * Read unsigned; isEnoughHP requires player.get(2) to be strictly above it.
     */
    public int useHP;
    public int useMP;

    /**
     * Builds the colored cost line for dropping a skill from DELETE_SKILL_MONEY: the money-type
     * text immediately followed by the amount. For example, {12, 500} puts getMoneyText(12)
     * followed by 500 into the requirement template. It returns an empty string when the amount is
     * 0 or negative.
     */
    public static String getDelSkillMoneyStr() {
        String ret = "";
        if (DELETE_SKILL_MONEY[1] <= 0) {
            return ret;
        }
        ret = Model.getMoneyText(DELETE_SKILL_MONEY[0]);
        ret = Utilities.manageString("Y\u00eau c\u1ea7u %U", new StringBuilder(String.valueOf(ret)).append(DELETE_SKILL_MONEY[1]).toString());
        return PowerString.makeColorString(ret, 16711680);
    }

    /**
     * Fills GameText 177 with the level. With a bonus it shows base+bonus, so level 7 with
     * addLevel 3 gives 4+3; otherwise it shows just 7.
     */
    public String getRealLevelInfo() {
        if (this.addLevel > (byte)0) {
            return Utilities.manageString(GameText.getText(177), String.valueOf(this.level - this.addLevel) + "+" + this.addLevel);
        }
        return Utilities.manageString(GameText.getText(177), new StringBuilder(String.valueOf(this.level)).toString());
    }

    /**
     * True only when there is a bonus and the bonus makes up the whole level (level - addLevel <=
     * 0). Level 2 with addLevel 2 gives true; level 3 with addLevel 2 gives false.
     */
    public boolean isAddSkill() {
        if (this.addLevel <= (byte)0 || this.level - this.addLevel > 0) {
            return false;
        }
        return true;
    }

    /**
     * Reads the base layout only, so prices, sp and requirements stay 0.
     */
    public static Skill fromBytes(Message msg) {
        Skill skill = new Skill();
        fromBaseBytes(msg, skill);
        return skill;
    }

    /**
     * Reads the base layout and then the shop trailer from the same message, so the sender must
     * place both blocks back to back.
     */
    public static Skill fromShopBytes(Message msg) {
        Skill skill = new Skill();
        fromBaseBytes(msg, skill);
        fromShopBytes(msg, skill);
        return skill;
    }

    /**
     * The first three shorts are masked with 65535 to read them unsigned, so a raw -1 becomes
     * 65535. money3 is a full int, and reqJob and reqLevel are signed bytes. Any exception is
     * swallowed and the skill is returned with whatever was filled.
     */
    public static Skill fromShopBytes(Message msg, Skill skill) {
        try {
            skill.sp = msg.getShort() & 65535;
            skill.money1 = msg.getShort() & 65535;
            skill.money2 = msg.getShort() & 65535;
            skill.money3 = msg.getInt();
            skill.reqJob = msg.getByte();
            skill.reqLevel = (short)msg.getByte();
        } catch (Exception ex) {
        }
        return skill;
    }

    /**
     * Reads the common layout in a fixed order. The combat block, from skillAtkType through
     * statusBit3, is present only when type is not 1, and isLearnByBook ends both variants. A read
     * failure is caught silently and the remaining fields keep their previous values, so a short
     * message yields a partly filled skill instead of an error.
     */
    public static Skill fromBaseBytes(Message msg, Skill skill) {
        try {
            skill.id = msg.getShort() & 65535;
            skill.level = msg.getByte();
            skill.name = msg.getString();
            skill.type = msg.getByte();
            skill.info = msg.getString();
            skill.skillWeapon = msg.getByte();
            skill.power1 = Tool.byte2short(msg.getByte());
            skill.powerValue1 = msg.getShort();
            skill.power2 = Tool.byte2short(msg.getByte());
            skill.powerValue2 = msg.getShort();
            skill.power3 = Tool.byte2short(msg.getByte());
            skill.powerValue3 = msg.getShort();
            // Type 1 entries carry no combat block; reading one for them would put isLearnByBook
            // on the wrong byte.
            if (skill.type != (byte)1) {
                skill.skillAtkType = msg.getByte();
                skill.area = msg.getByte();
                skill.round = msg.getByte();
                skill.atk_time = msg.getByte();
                skill.useMP = msg.getShort() & 65535;
                skill.useHP = msg.getShort() & 65535;
                skill.anime1 = msg.getByte();
                skill.anime2 = msg.getShort();
                skill.anime3 = msg.getShort();
                skill.position = msg.getByte();
                skill.statusBit1 = msg.getByte();
                skill.statusBit2 = msg.getByte();
                skill.statusBit3 = msg.getByte();
            }
            skill.isLearnByBook = msg.getBoolean();
        } catch (Exception ex) {
        }
        return skill;
    }

    /**
     * Copies, field by field, every field that fromBaseBytes and fromShopBytes fill. addLevel and
     * the formation-only fields are not copied and keep their defaults in the copy.
     */
    public Skill getClone() {
        Skill skill = new Skill();
        skill.id = this.id;
        skill.level = this.level;
        skill.name = this.name;
        skill.type = this.type;
        skill.info = this.info;
        skill.sp = this.sp;
        skill.money1 = this.money1;
        skill.money2 = this.money2;
        skill.money3 = this.money3;
        skill.reqJob = this.reqJob;
        skill.reqLevel = this.reqLevel;
        skill.anime1 = this.anime1;
        skill.anime2 = this.anime2;
        skill.anime3 = this.anime3;
        skill.skillWeapon = this.skillWeapon;
        skill.skillAtkType = this.skillAtkType;
        skill.atk_time = this.atk_time;
        skill.area = this.area;
        skill.position = this.position;
        skill.useMP = this.useMP;
        skill.useHP = this.useHP;
        skill.round = this.round;
        skill.power1 = this.power1;
        skill.powerValue1 = this.powerValue1;
        skill.statusBit1 = this.statusBit1;
        skill.power2 = this.power2;
        skill.powerValue2 = this.powerValue2;
        skill.statusBit2 = this.statusBit2;
        skill.power3 = this.power3;
        skill.powerValue3 = this.powerValue3;
        skill.statusBit3 = this.statusBit3;
        skill.isLearnByBook = this.isLearnByBook;
        return skill;
    }

    /**
     * Generic lookup by constant: only SKILL_ATK_TYPE is mapped, and any other id yields 0.
     */
    public int get(int constId) {
        switch (constId) {
            case SKILL_ATK_TYPE:
                return this.skillAtkType;
        }
        return 0;
    }

    /**
     * Returns the first positive price in the order money1, money2, money3, or 0 when none is set.
     * For example, money1 0, money2 30 and money3 100 give 30.
     */
    public int getMoney() {
        if (this.money1 > 0) {
            return this.money1;
        }
        if (this.money2 > 0) {
            return this.money2;
        }
        if (this.money3 > 0) {
            return this.money3;
        }
        return 0;
    }

    /**
     * Returns the money-type code for the price chosen by getMoney, using the same 11/12/13 codes
     * that getDesc passes to Model.getMoneyText. With no price set it returns 13.
     */
    public int getMoneyType() {
        if (this.money1 > 0) {
            return 11;
        }
        if (this.money2 > 0) {
            return 12;
        }
        if (this.money3 > 0) {
            return 13;
        }
        return 13;
    }

    /**
     * Same selection as getMoneyType, expressed as index 0, 1 or 2; with no price set it returns
     * 2.
     */
    public int getMoneyIcon() {
        if (this.money1 > 0) {
            return 0;
        }
        if (this.money2 > 0) {
            return 1;
        }
        if (this.money3 > 0) {
            return 2;
        }
        return 2;
    }

    /**
     * Adds up the values of every slot whose power code equals the argument, because a code can
     * appear in more than one slot. If power1 and power3 are both 5 with values 10 and 3, the
     * result is 13; a code found in no slot gives 0.
     */
    public int getPowerValue(int power) {
        int ret = 0;
        if (this.power1 == power) {
            ret = 0 + this.powerValue1;
        }
        if (this.power2 == power) {
            ret += this.powerValue2;
        }
        if (this.power3 == power) {
            return ret + this.powerValue3;
        }
        return ret;
    }

    /**
     * True when any of the three power slots holds code 80 or 97.
     */
    public boolean isRebornSkill() {
        if (this.power1 == (short)80 || this.power1 == (short)97 || this.power2 == (short)80 || this.power2 == (short)97 || this.power3 == (short)80 || this.power3 == (short)97) {
            return true;
        }
        return false;
    }

    /**
     * A cost of 0 or less passes, even with a null player. Otherwise player.get(2) must exceed the
     * cost by at least one, so a cost of 10 needs 11.
     */
    public boolean isEnoughHP(Player player) {
        if (this.useHP <= 0) {
            return true;
        }
        if (player == null || player.get(2) < this.useHP + 1) {
            return false;
        }
        return true;
    }

    /**
     * Colored name followed by the GameText 177 level text in parentheses. It uses the full level,
     * unlike getRealLevelInfo, which splits out the bonus.
     */
    public String getName() {
        Skill skill = this;
        return PowerString.makeColorString(skill.name, 16776960) + " (" + Utilities.manageString(GameText.getText(177), String.valueOf(this.level)) + ")";
    }

    /**
     * Passes maxWidth -1 on to Utilities.composeString.
     */
    public String getDesc(boolean isShowPrice) {
        return getDesc(isShowPrice, -1);
    }

    /**
     * Builds a multi-line description. With isShowPrice it first adds the price, sp and
     * requirement lines. Then come name and type, then area and attack type (not for type 1).
     * Next, a Vector of {text, color} rows covers powers, duration, attack count, cost and weapon
     * restriction, laid out by Utilities.composeString. info comes last. moneyStr is reused as
     * scratch text for several rows.
     */
    public String getDesc(boolean isShowPrice, int maxWidth) {
        StringBuffer buf = new StringBuffer();
        Vector vc = new Vector();
        String moneyStr;
        String reqStr;
        if (isShowPrice) {
            moneyStr = "";
            if (this.money1 > 0) {
                moneyStr = PowerString.makeColorString(" " + Model.getMoneyText(11) + this.money1, 16776960);
            }
            if (this.money2 > 0) {
                moneyStr += PowerString.makeColorString(" " + Model.getMoneyText(12) + this.money2, 10144511);
            }
            if (this.money3 > 0) {
                moneyStr += PowerString.makeColorString(" " + Model.getMoneyText(13) + this.money3, 12867346);
            }
            // The price line is added only when at least one currency is positive; the
            // Tool.isNullText check skips the empty text otherwise.
            if (!Tool.isNullText(moneyStr)) {
                buf.append(Utilities.manageString("Ti\u00eau: %U", moneyStr + "\n"));
            }
            if (this.sp > 0) {
                buf.append(Utilities.manageString("\u0110i\u1ec3m k\u0129 n\u0103ng ti\u00eau hao: %U \u0111i\u1ec3m\n", String.valueOf(this.sp)));
            }
            reqStr = "";
            // reqJob and reqLevel of 0 mean no requirement; each nonzero one appends its own
            // fragment, and the line appears only if one did.
            if (this.reqJob != 0) {
                reqStr = Utilities.manageString(" Ph\u00e1i %U", Define.getJobString((byte)this.reqJob));
            }
            if (this.reqLevel != 0) {
                reqStr += Utilities.manageString(" C\u1ea5p %U", String.valueOf(this.reqLevel));
            }
            if (!Tool.isNullText(reqStr)) {
                buf.append(Utilities.manageString("Y\u00eau c\u1ea7u: %U", reqStr + "\n"));
            }
        }
        // name stays null for DUMMY_SKILL or for a skill whose read failed before the name, and
        // then the header line is left out.
        if (this.name != null) {
            buf.append(getName());
            buf.append("    " + Define.getSkillTypeString(this.type));
            buf.append("\n");
        }
        if (this.type != (byte)1) {
            buf.append(Define.getSkillAreaString(this.area));
            buf.append("    " + Define.getAtkTypeString(this.skillAtkType) + "\n");
        }
        // Every power row shares this color value.
        int intColor = 65280;
        // Each power slot gives at most one row. If code and value are both set, the row is the
        // power text, plus the status text when the status bit is nonzero. If the value is zero
        // but the status bit is set, the row is the status text alone. Otherwise the slot adds
        // nothing.
        if (this.power1 != (short)0) {
            if (this.powerValue1 != (short)0) {
                moneyStr = Define.getPowerDesc(this.power1, this.powerValue1, this);
                if (this.statusBit1 != (byte)0) {
                    moneyStr = String.valueOf(moneyStr) + "," + Define.getBufferString(this.statusBit1);
                }
                vc.addElement(new Object[]{moneyStr, new Integer(intColor)});
            } else if (this.statusBit1 != (byte)0) {
                vc.addElement(new Object[]{Define.getBufferString(this.statusBit1), new Integer(intColor)});
            }
        }
        if (this.power2 != (short)0) {
            if (this.powerValue2 != (short)0) {
                moneyStr = Define.getPowerDesc(this.power2, this.powerValue2, this);
                if (this.statusBit2 != (byte)0) {
                    moneyStr = String.valueOf(moneyStr) + "," + Define.getBufferString(this.statusBit2);
                }
                vc.addElement(new Object[]{moneyStr, new Integer(intColor)});
            } else if (this.statusBit2 != (byte)0) {
                vc.addElement(new Object[]{Define.getBufferString(this.statusBit2), new Integer(intColor)});
            }
        }
        if (this.power3 != (short)0) {
            if (this.powerValue3 != (short)0) {
                moneyStr = Define.getPowerDesc(this.power3, this.powerValue3, this);
                if (this.statusBit3 != (byte)0) {
                    moneyStr = String.valueOf(moneyStr) + "," + Define.getBufferString(this.statusBit3);
                }
                vc.addElement(new Object[]{moneyStr, new Integer(intColor)});
            } else if (this.statusBit3 != (byte)0) {
                vc.addElement(new Object[]{Define.getBufferString(this.statusBit3), new Integer(intColor)});
            }
        }
        // Entries without a color keep the second slot null
        if (this.round > 0) {
            vc.addElement(new Object[]{Utilities.manageString("K\u00e9o d\u00e0i %U hi\u1ec7p", new StringBuilder(String.valueOf(this.round)).toString()), null});
        }
        // atk_time is signed: positive values get a plus, so 2 shows as +2, while -1 keeps its own
        // minus.
        if (this.atk_time != 0) {
            moneyStr = "";
            if (this.atk_time > 0) {
                moneyStr = "+";
            }
            vc.addElement(new Object[]{Utilities.manageString("L\u1ea7n T\u1ea5n C\u00f4ng: %U", String.valueOf(moneyStr) + this.atk_time), null});
        }
        moneyStr = "";
        // The two costs are joined into one row, each prefixed by a space; the row is skipped when
        // both are 0.
        if (this.useMP != 0) {
            moneyStr = String.valueOf(moneyStr) + " " + Utilities.manageString("%U MP", new StringBuilder(String.valueOf(this.useMP)).toString());
        }
        if (this.useHP != 0) {
            moneyStr = String.valueOf(moneyStr) + " " + Utilities.manageString("%U HP", new StringBuilder(String.valueOf(this.useHP)).toString());
        }
        if (!Tool.isNullText(moneyStr)) {
            vc.addElement(new Object[]{Utilities.manageString("K\u0129 n\u0103ng ti\u00eau ehao: %U", moneyStr), null});
        }
        // Reads both weapon values from GameWorld.myPlayer, so this branch needs the local player
        // set. A mismatch colors the row 16711680; a match leaves the color null.
        if (this.skillWeapon > (byte)0) {
            moneyStr = Utilities.manageString("H\u1ea1n ch\u1ebf v\u0169 kh\u00ed: %U", Define.getSkillWeaponString(this.skillWeapon));
            if (isValidSkillWeapon(GameWorld.myPlayer.get(71), GameWorld.myPlayer.get(72), this)) {
                vc.addElement(new Object[]{moneyStr, null});
            } else {
                vc.addElement(new Object[]{moneyStr, new Integer(16711680)});
            }
        }
        // Receives maxWidth (-1 from the one-argument overload) and 2; info is appended after the
        // composed rows.
        buf.append(Utilities.composeString(vc, maxWidth, 2));
        vc = new Vector();
        if (this.info != null) {
            buf.append(String.valueOf(this.info) + "\n");
        }
        return buf.toString();
    }

    /**
     * Checks in order MP (get(3) against useMP), then isEnoughHP, then weapons, and stops at the
     * first failure. It appends one reason text when a buffer is given; a null player or skill
     * returns false with no reason. Only players whose getType() is 3 go through the weapon
     * checks, and other types pass once costs are met. For example, get(3) = 20 with useMP 25
     * fails before HP is checked.
     */
    public static boolean isCanUse(Player p, Skill sk, StringBuffer reason) {
        if (p == null || sk == null) {
            return false;
        }
        if (p.get(3) < sk.useMP) {
            if (reason != null) {
                reason.append("MP kh\u00f4ng \u0111\u1ee7");
            }
            return false;
        } else if (sk.isEnoughHP(p)) {
            if (p.getType() != (byte)3) {
                return true;
            }
            int wp1 = p.get(71);
            int wp2 = p.get(72);
            // For type 3 skills, weapon pairs -400/-400, -400/-1 and -1/-400 are rejected with
            // their own reason before the general weapon match.
            if (sk.type == (byte)3) {
                if (wp1 == -400 && wp2 == -400) {
                    if (reason != null) {
                        reason.append("V\u0169 kh\u00ed h\u1ecfng");
                    }
                    return false;
                } else if ((wp1 == -400 && wp2 == -1) || (wp1 == -1 && wp2 == -400)) {
                    if (reason != null) {
                        reason.append("V\u0169 kh\u00ed h\u1ecfng");
                    }
                    return false;
                }
            }
            if (isValidSkillWeapon(wp1, wp2, sk)) {
                return true;
            }
            if (reason != null) {
                reason.append("V\u0169 kh\u00ed kh\u00f4ng h\u1ee3p");
            }
            return false;
        } else {
            if (reason != null) {
                reason.append("HP kh\u00f4ng \u0111\u1ee7");
            }
            return false;
        }
    }

    /**
     * Maps the skill's weapon code to a check on the two weapon values. Code 0 accepts anything,
     * and any code outside 0..25 is rejected. Codes 7, 10, 15 and 24 require both values to equal
     * one fixed number (13, 15, 21 or 35). The rest defer to Define predicates, sometimes several
     * at once; code 1, for instance, accepts an empty hand, sword, blade, heavy or lance.
     */
    public static boolean isValidSkillWeapon(int wep1, int wep2, Skill sk) {
        switch (sk.skillWeapon) {
            case 0:
                return true;
            case 1:
                if (Define.isNullHand(wep1, wep2) || Define.isValidSword(wep1, wep2) || Define.isValidBlade(wep1, wep2) || Define.isValidHeavy(wep1, wep2) || Define.isValidLance(wep1, wep2)) {
                    return true;
                }
                return false;
            case 2:
                if (!Define.isValidOneSword(wep1, wep2)) {
                    if (!Define.isValidOneBlade(wep1, wep2)) {
                        return false;
                    }
                }
                return true;
            case 3:
                if (!Define.isValidTwoSword(wep1, wep2)) {
                    if (!Define.isValidTwoBlade(wep1, wep2)) {
                        if (!Define.isValidTwoHeavy(wep1, wep2)) {
                            if (!Define.isValidLance(wep1, wep2)) {
                                return false;
                            }
                        }
                    }
                }
                return true;
            case 4:
                if (!Define.isValidCrossrow(wep1, wep2)) {
                    if (!Define.isValidBow(wep1, wep2)) {
                        return false;
                    }
                }
                return true;
            // Accepts a one-hand weapon or an empty hand.
            case 5:
                if (!Define.isOneHandWeapon(wep1, wep2)) {
                    if (!Define.isNullHand(wep1, wep2)) {
                        return false;
                    }
                }
                return true;
            // Codes 6 and 21 need both the one-hand check and the specific one-hand kind to pass.
            case 6:
                if (Define.isOneHandWeapon(wep1, wep2) && Define.isValidOneSword(wep1, wep2)) {
                    return true;
                }
                return false;
            case 7:
                if (wep1 == 13 && wep2 == 13) {
                    return true;
                }
                return false;
            case 8:
                if (Define.isValidTwoSword(wep1, wep2)) {
                    return true;
                }
                return false;
            case 9:
                if (Define.isValidBlade(wep1, wep2)) {
                    return true;
                }
                return false;
            case 10:
                if (wep1 == 15 && wep2 == 15) {
                    return true;
                }
                return false;
            case 11:
                if (Define.isValidTwoBlade(wep1, wep2)) {
                    return true;
                }
                return false;
            case 12:
                if (Define.isValidTwoHeavy(wep1, wep2)) {
                    return true;
                }
                return false;
            case 13:
                if (Define.isValidLance(wep1, wep2)) {
                    return true;
                }
                return false;
            case 14:
                if (Define.isValidCrossrow(wep1, wep2)) {
                    return true;
                }
                return false;
            case 15:
                if (wep1 == 21 && wep2 == 21) {
                    return true;
                }
                return false;
            case 16:
                if (Define.isValidTwoCrossrow(wep1, wep2)) {
                    return true;
                }
                return false;
            case 17:
                if (Define.isValidBow(wep1, wep2)) {
                    return true;
                }
                return false;
            case 18:
                if (Define.isNullHand(wep1, wep2)) {
                    return true;
                }
                return false;
            case 19:
                if (Define.isValidStaff(wep1, wep2)) {
                    return true;
                }
                return false;
            case 20:
                if (Define.isValidSword(wep1, wep2)) {
                    return true;
                }
                return false;
            case 21:
                if (Define.isOneHandWeapon(wep1, wep2) && Define.isValidOneBlade(wep1, wep2)) {
                    return true;
                }
                return false;
            case 22:
                if (Define.isValidBall(wep1, wep2)) {
                    return true;
                }
                return false;
            case 23:
                if (Define.isValidGun(wep1, wep2)) {
                    return true;
                }
                return false;
            case 24:
                if (wep1 == 35 && wep2 == 35) {
                    return true;
                }
                return false;
            case 25:
                if (Define.isValidTwoGun(wep1, wep2)) {
                    return true;
                }
                return false;
            default:
                return false;
        }
    }

    /**
     * Learns or upgrades a skill from a bag item in two server round trips. Message 14007 sends
     * the item slot and a sub-slot and returns a preview; the user confirms; then 14008 commits
     * with values echoed from the first reply. isPet targets the pet and then requires pet and
     * addItem, whose slot becomes the sub-slot; otherwise -1 is sent. It returns true only after
     * the commit reply has been applied.
     */
    public static boolean doUseLearnSkillItem(UIHandler ui, Item item, boolean isPet, MyPet pet, Item addItem) {
        PlayerBag bag;
        Player localPlayer = GameWorld.myPlayer;
        // Any failing precondition, including SafeLock.doSafeLockVerify, returns false with no
        // message shown.
        if (localPlayer == null || (bag = localPlayer.bag) == null || !SafeLock.doSafeLockVerify() || ui == null || item == null) {
            return false;
        }
        Message sendMsg = new Message(14007);
        sendMsg.putShort(item.slotPos);
        short subslot = (short)-1;
        if (isPet) {
            if (pet == null || addItem == null) {
                UIHandler.alertMessage("V\u00e0o giao di\u1ec7n chi ti\u1ebft tr\u00e2n th\u00fa s\u1eed d\u1ee5ng!");
                return false;
            }
            subslot = addItem.slotPos;
        }
        sendMsg.putShort(subslot);
        if (!MsgHandler.waitForRequest(sendMsg)) {
            return false;
        }
        Message recMsg = MsgHandler.getReceiveMsg();
        if (recMsg == null) {
            return false;
        }
        StringBuffer sb = new StringBuffer();
        // The first int and byte of the reply are read only to reach sp; dropping these reads
        // would shift every later field.
        recMsg.getInt();
        recMsg.getByte();
        int sp = recMsg.getInt();
        short slotNo = recMsg.getShort();
        // learnType 1 selects the new-skill prompt, and any other value is put into the upgrade
        // prompt; learnType and slotNo are both sent back in the commit.
        byte learnType = recMsg.getByte();
        byte subType = recMsg.getByte();
        Skill sk = null;
        // The preview skill is present only when subType is positive; without it the prompts get
        // an empty name and no description.
        if (subType > (byte)0) {
            sk = fromBytes(recMsg);
        }
        String petName = GameText.getText(214);
        if (isPet) {
            petName = GameText.getText(77);
        }
        if (learnType == (byte)1) {
            sb.append(Utilities.manageString("%U s\u1ebd h\u1ecdc k\u0129 n\u0103ng m\u1edbi /cffff00%U/p, c\u1ea7n ti\u00eau hao %Usp, ti\u1ebfp t\u1ee5c kh\u00f4ng?\n", new String[]{petName, sk != null ? sk.getName() : "", new StringBuilder(String.valueOf(sp)).toString()}));
        } else {
            sb.append(Utilities.manageString("%U c\u00f3 /cffff00%U/p th\u0103ng c\u1ea5p l\u00ean /cffff00%U/p, c\u1ea7n ti\u00eau hao %Usp, ti\u1ebfp t\u1ee5c kh\u00f4ng?\n", new String[]{petName, sk != null ? sk.name : "", new StringBuilder(String.valueOf(learnType)).toString(), new StringBuilder(String.valueOf(sp)).toString()}));
        }
        if (sk != null) {
            sb.append(sk.getDesc(false));
        }
        // Only the dialog result 10 continues; any other result returns false before anything is
        // committed.
        if (UIHandler.waitForTwiceSureUI(GameText.getText(15), sb.toString(), 6) != 10) {
            return false;
        }
        // UI subtypes 0 and 1 stay open; any other subtype is closed before the commit request
        // goes out.
        short idx = ui.getSubType();
        if (!(idx == (short)0 || idx == (short)1)) {
            ui.close();
        }
        // The commit sends slotNo as an int although it was read as a short, then learnType, true,
        // and the same two slots as the first request.
        Message learMsg = new Message(14008);
        learMsg.putInt(slotNo);
        learMsg.putByte(learnType);
        learMsg.putBoolean(true);
        learMsg.putShort(item.slotPos);
        learMsg.putShort(subslot);
        if (!MsgHandler.waitForRequest(learMsg)) {
            return false;
        }
        Message msg = MsgHandler.getReceiveMsg();
        if (msg == null) {
            return false;
        }
        // Commit reply order: sp, the learned skill, a flag with an optional bonus byte, then the
        // consumed tool id and slot, which are read after the learner has been updated.
        int pSpValue = msg.getInt();
        sk = fromBytes(msg);
        byte addLevel = (byte)0;
        // When the flag is set, the bonus is stored on the skill and kept for the final alert.
        // That alert shows name(base+bonus), so level 5 with bonus 2 shows (3+2).
        if (msg.getBoolean()) {
            sk.addLevel = msg.getByte();
            addLevel = sk.addLevel;
        }
        if (sk == null) {
            return false;
        }
        // pet is non-null in the isPet branch because the first isPet check returned otherwise.
        if (isPet) {
            pet.learnSkill(sk);
            pet.sp = pSpValue;
            pet.checkHPMP();
        } else {
            localPlayer.learnSkill(sk);
            localPlayer.sp = pSpValue;
            localPlayer.checkHPMP();
        }
        UIHandler.updateWorldPlayerInfoUI();
        byte toolsID = msg.getByte();
        short toolsSlot = msg.getShort();
        // The bag changes only when toolsID is positive.
        if (toolsID > (byte)0) {
            bag.removeBagItemByPos(toolsSlot, toolsID);
        }
        // Notifies the parent with action 50 and refreshes the equipment UI (type 2) for the local
        // player, even when the pet was the learner.
        UIHandler ui2 = ui.getParent();
        if (ui2 != null) {
            ui2.notifyLayerAction(50);
        }
        UIHandler.updateDataToPlayerEquipUI(UIHandler.getUIByType(2), GameWorld.myPlayer, false);
        UIHandler.alertMessage(String.valueOf(addLevel > (byte)0 ? String.valueOf(PowerString.makeColorString(String.valueOf(sk.name) + "(" + (sk.level - addLevel) + "+" + addLevel + ")", 65280)) + "\n" : "") + sk.getDesc(false));
        return true;
    }

    /**
     * Buys sk from the shop GameWorld.shopID and returns the entry now to be shown for it, or
     * null. Money is first checked locally with Model.checkEnoughMoney. The reply's first byte
     * selects the outcome: negative shows the server error, 1 reloads the page because prices
     * changed, and 0 means success.
     */
    public static Skill doLearnSkill(UIHandler ui, Player p, Skill sk) {
        Skill offSkill = null;
        if (!SafeLock.doSafeLockVerify() || ui == null || p == null || sk == null) {
            return null;
        }
        UIObject uio = ui.getUIObject();
        if (uio == null) {
            return null;
        }
        if (!Model.checkEnoughMoney(sk.money1, sk.money2, sk.money3)) {
            return null;
        }
        if (!MsgHandler.waitForRequest(MsgHandler.createLearnSkill(GameWorld.shopID, sk))) {
            return null;
        }
        Message msg = MsgHandler.getReceiveMsg();
        if (msg == null) {
            return null;
        }
        byte result = msg.getByte();
        if (result < (byte)0) {
            UIHandler.errorMessage(msg.getString());
        } else if (result == (byte)1) {
            // getShopSkillList returns a pair: element 0 becomes the page list and element 1 goes
            // into uio.object. offSkill stays null, so doMenuButton treats this as not learned.
            Object[] objs = GameWorld.getShopSkillList(GameWorld.shopID);
            uio.setPageObjList((Vector)objs[0]);
            uio.object = objs[1];
            ui.notifyLayerAction(109);
            UIHandler.alertMessage("Ng\u01b0\u1eddi qu\u1ea3n l\u00fd \u0111\u00e3 \u0111i\u1ec1u ch\u1ec9nh thu\u1ebf su\u1ea5t khi\u1ebfn gi\u00e1 ti\u1ec1n thay \u0111\u1ed5i, m\u1eddi b\u1ea1n xem!");
        } else if (result == (byte)0) {
            // Success layout: learned id, new sp, three money totals, and an optional next-level
            // shop entry (a flag byte, then the base and shop blocks). Only when the page list
            // exists does a flag follow, with an optional replacement skill and its bonus byte.
            int skillID = msg.getInt();
            int playSpValue = msg.getInt();
            int playMoney1 = msg.getInt();
            int playMoney2 = msg.getInt();
            int playMoney3 = msg.getInt();
            Skill skLearn = null;
            if (msg.getByte() > (byte)0) {
                skLearn = fromShopBytes(msg);
            }
            p.sp = playSpValue;
            Model.setPlayerMoney(playMoney1, playMoney2, playMoney3, null);
            Vector vc = uio.getPageObjList();
            int idx = -1;
            if (vc != null) {
                Skill skillTemp = null;
                // Takes the first list entry with the learned id; that entry is learned unless the
                // reply supplies a replacement.
                for (int i = 0; i < vc.size(); i++) {
                    Skill listSkill = (Skill) vc.elementAt(i);
                    if (listSkill != null) {
                        if (listSkill.id == skillID) {
                            idx = i;
                            skillTemp = listSkill;
                            break;
                        }
                    }
                }
                if (msg.getBoolean()) {
                    skillTemp = fromBytes(msg);
                    skillTemp.addLevel = msg.getByte();
                }
                // Learning happens only if the id was found in the page list and a skill is
                // available; otherwise offSkill stays null.
                if (idx != -1 && skillTemp != null) {
                    p.learnSkill(skillTemp);
                    p.checkHPMP();
                    UIHandler.updateWorldPlayerInfoUI();
                    // Replace the shop entry with the next level offered by the shop
                    if (skLearn != null) {
                        // A next-level entry with a different id returns null here, after learning
                        // but without touching the page list.
                        if (skLearn.id != skillTemp.id) {
                            return offSkill;
                        }
                        vc.removeElementAt(idx);
                        vc.insertElementAt(skLearn, idx);
                    }
                    // Returns the next-level entry when one was sent, otherwise the skill passed
                    // in.
                    if (skLearn != null) {
                        offSkill = skLearn;
                    } else {
                        offSkill = sk;
                    }
                }
            }
        }
        return offSkill;
    }

    /**
     * Drops a whole skill after confirmation, a local money check against DELETE_SKILL_MONEY and a
     * server round trip; player type 4 is sent as flag 1 and any other type as 0. The reply names
     * the affected skill id, which must exist locally. A true flag brings a remaining skill that
     * is learned in its place; otherwise the local skill is removed. sp and money come from the
     * reply.
     */
    public static boolean doDropSkill(Player p, Skill sk) {
        if (!SafeLock.doSafeLockVerify() || p == null || sk == null) {
            return false;
        }
        String luckStr = getDelSkillMoneyStr();
        // Only the dialog result 20 returns here.
        if (UIHandler.waitForTwiceSureUI(GameText.getText(13), Utilities.manageString("Mi \u0111\u1ed3ng \u00fd h\u1ee7y  k\u0129 n\u0103ng %U sao? %U", new String[]{sk.name, "\n" + luckStr + "\n" + sk.getDesc(false, MessageFrame.WIDTH_MAX)}), 6) == 20) {
            return false;
        }
        int[] moneyValue = GameWorld.getMoneyArrayValue(DELETE_SKILL_MONEY);
        if (!Model.checkEnoughMoney(moneyValue[0], moneyValue[1], moneyValue[2])) {
            return false;
        } else {
            int ret = 0;
            if (p.getType() == (byte)4) {
                ret = 1;
            }
            if (!MsgHandler.waitForRequest(MsgHandler.createDropSkill(sk.id, (byte) ret))) {
                return false;
            }
            Message msg = MsgHandler.getReceiveMsg();
            if (msg == null) {
                return false;
            }
            ret = msg.getInt();
            int sp = msg.getInt();
            int money1 = msg.getInt();
            int money2 = msg.getInt();
            int money3 = msg.getInt();
            // Looks the skill up by the id in the reply, not by sk.id; an unknown id aborts before
            // sp or money are updated.
            Skill skl = p.getSkillByID(ret);
            if (skl == null) {
                return false;
            }
            if (msg.getBoolean()) {
                Skill adSkill = fromBytes(msg);
                adSkill.addLevel = msg.getByte();
                p.learnSkill(adSkill);
            } else {
                p.removeSkill(skl);
            }
            p.sp = sp;
            p.checkHPMP();
            Model.setPlayerMoney(money1, money2, money3, null);
            UIHandler.updateWorldPlayerInfoUI();
            return true;
        }
    }

    /**
     * Same flow as doDropSkill, but through MsgHandler.createDropSkillOneLevel. When a level
     * remains, the reply's skill replaces the local one; when the flag is false, the whole skill
     * is removed.
     */
    public static boolean doDropSkillOneLevel(Player p, Skill sk) {
        if (!SafeLock.doSafeLockVerify() || p == null || sk == null) {
            return false;
        }
        String luckStr = getDelSkillMoneyStr();
        if (UIHandler.waitForTwiceSureUI(GameText.getText(13), Utilities.manageString("Mi \u0111\u1ed3ng \u00fd h\u1ee7y k\u0129 n\u0103ng %U/cff00001 c\u1ea5p/p ch\u1ee9?%U", new String[]{sk.name, "\n" + luckStr + "\n" + sk.getDesc(false, MessageFrame.WIDTH_MAX)}), 6) == 20) {
            return false;
        }
        int[] moneyValue = GameWorld.getMoneyArrayValue(DELETE_SKILL_MONEY);
        if (!Model.checkEnoughMoney(moneyValue[0], moneyValue[1], moneyValue[2])) {
            return false;
        } else {
            int ret = 0;
            if (p.getType() == (byte)4) {
                ret = 1;
            }
            if (!MsgHandler.waitForRequest(MsgHandler.createDropSkillOneLevel(sk.id, (byte) ret))) {
                return false;
            }
            Message msg = MsgHandler.getReceiveMsg();
            if (msg == null) {
                return false;
            }
            ret = msg.getInt();
            int sp = msg.getInt();
            int money1 = msg.getInt();
            int money2 = msg.getInt();
            int money3 = msg.getInt();
            Skill skl = p.getSkillByID(ret);
            if (skl == null) {
                return false;
            }
            if (msg.getBoolean()) {
                Skill adSkill = fromBytes(msg);
                adSkill.addLevel = msg.getByte();
                p.learnSkill(adSkill);
            } else {
                p.removeSkill(skl);
            }
            p.sp = sp;
            p.checkHPMP();
            Model.setPlayerMoney(money1, money2, money3, null);
            UIHandler.updateWorldPlayerInfoUI();
            return true;
        }
    }

    /**
     * Toggles the skill in the auto list: an isAutoSkill result below 0 means it is absent, so it
     * is added; otherwise it is removed. Local state changes only after the request succeeds, and
     * the reply body is not read.
     */
    public static boolean doSetAutoSkill(Player p, Skill sk) {
        if (p == null || sk == null) {
            return false;
        }
        boolean isSet = false;
        if (p.isAutoSkill(sk.id) < (short)0) {
            isSet = true;
        }
        if (!MsgHandler.waitForRequest(MsgHandler.createAutoSkillMsg(p, sk.id, isSet))) {
            return false;
        }
        if (isSet) {
            p.setAutoSkillActive(sk.id);
        } else {
            p.setAutoSkillInvalid(sk.id);
        }
        return true;
    }

    /**
     * Dispatches a skill menu event and returns whether the list should refresh. -1 does nothing;
     * 11019 shows info; 11020 forgets a formation or opens the drop menu; 11021 buys from the
     * shop; 11022 toggles auto; 11039 sets the default formation or toggles the initiative skill.
     * A true result notifies ui with action 109, except 11021, which notifies only the parent.
     */
    public static boolean doMenuButton(UIHandler ui, Player p, Skill sk, int eventID) {
        boolean updateUI = true;
        if (ui == null || p == null || sk == null) {
            return false;
        }
        Skill skill;
        if (eventID == -1) {
            updateUI = false;
        } else if (eventID == 11019) {
            if (sk.type == (byte)4) {
                UIHandler.alertMessage(sk.getFormationInfo());
            } else {
                UIHandler.alertMessage("Th\u00f4ng tin k\u0129 n\u0103ng", sk.getDesc(false, MessageFrame.WIDTH_MAX), (byte) 6, true);
            }
            updateUI = false;
        } else if (eventID == 11020) {
            if (sk.type == (byte)4) {
                updateUI = doForGetFormation(p, sk);
            } else {
                updateUI = false;
                doDropSkillMenu(p, sk, ui, false);
            }
        } else if (eventID == 11021) {
            skill = doLearnSkill(ui, p, sk);
            if (skill == null) {
                updateUI = false;
            }
            // setSkill receives the result even when it is null after a failed purchase.
            ui.getUIObject().setSkill(skill);
            if (ui.getParent() != null && updateUI) {
                ui.getParent().notifyLayerAction(109);
            }
            return updateUI;
        } else if (eventID == 11022) {
            updateUI = doSetAutoSkill(p, sk);
        } else if (eventID == 11039) {
            if (sk.type == (byte)4) {
                updateUI = doSetDefaultFormation(p, sk);
            } else if (p.autoSkillID_Initiative == sk.id) {
                updateUI = doPlayerCancelSkillInitiative(p, sk);
            } else {
                updateUI = doPlayerSetSkillInitiative(p, sk);
            }
        } else {
            updateUI = false;
        }
        if (updateUI) {
            ui.notifyLayerAction(109);
        }
        return updateUI;
    }

    /**
     * Opens or refreshes the detail window for a skill and its action labels. With isUpdate and a
     * null skill, as after a whole skill is dropped, the window is closed instead. Drop labels
     * appear only for non-formation skills shown in the local player's own views: UI type 52 must
     * belong to the local pet, type 3 to the local player, and type 127 never gets them. The
     * one-level label needs level above 1.
     */
    public static void doDropSkillMenu(Player p, Skill sk, UIHandler ui, boolean isUpdate) {
        if (isUpdate && sk == null) {
            if (ui != null) {
                ui.close();
            }
        } else if (p != null && ui != null && sk != null) {
            boolean hasDropFunction = true;
            if (ui.getType() == (byte)52 && GameWorld.myPlayer.getPet() != p) {
                hasDropFunction = false;
            } else if (ui.getType() == (byte)3 && GameWorld.myPlayer != p) {
                hasDropFunction = false;
            } else if (ui.getType() == (byte)127) {
                hasDropFunction = false;
            }
            Vector vc = new Vector();
            vc.addElement(GameText.getText(4));
            if (hasDropFunction && sk.type != (byte)4) {
                if (sk.level > (byte)1) {
                    vc.addElement("H\u1ee7y 1 c\u1ea5p ");
                }
                vc.addElement("H\u1ee7y t\u1ea5t c\u1ea3");
            }
            // Player and skill travel as the window's user object. The chosen label is matched by
            // string in doPlayerSkillDropSelect, so these labels must stay identical to the
            // strings compared there, including the trailing space of the one-level label.
            Object[] userObject = new Object[]{p, sk};
            if (isUpdate) {
                UIHandler.updateAreaMessageWindowInfo(ui, sk.getDesc(false, MessageFrame.WIDTH_MAX), Tool.getStringArrayByVector(vc), userObject);
            } else {
                UIHandler.createAreaMessageWin(sk.getDesc(false, MessageFrame.WIDTH_MAX), Tool.getStringArrayByVector(vc), userObject, UIAction.getUIActionInstance(), (byte) 44, ui);
            }
        }
    }

    /**
     * Handles a label chosen in the detail window. The two drop labels call doDropSkill or
     * doDropSkillOneLevel. GameText 11 or 12 set the default formation or toggle auto. Two further
     * labels both send event 11039, which toggles by current state, and the last label forgets a
     * formation. value must be non-null. Afterwards the window is rebuilt from the player's
     * current copy of the skill, which closes it if the skill is gone.
     */
    public static void doPlayerSkillDropSelect(Player p, Skill sk, UIHandler ui, String value) {
        if (p != null && sk != null && ui != null) {
            UIHandler pui = ui.getParent();
            if (pui != null) {
                boolean isSet = false;
                if (value.equals("H\u1ee7y t\u1ea5t c\u1ea3")) {
                    isSet = doDropSkill(p, sk);
                } else if (value.equals("H\u1ee7y 1 c\u1ea5p ")) {
                    isSet = doDropSkillOneLevel(p, sk);
                } else if (value.equals(GameText.getText(11)) || value.equals(GameText.getText(12))) {
                    if (sk.type == (byte)4) {
                        isSet = doSetDefaultFormation(p, sk);
                    } else {
                        isSet = doMenuButton(ui, p, sk, 11022);
                    }
                } else if (value.equals("C\u00e0i t\u1ef1 \u0111\u1ed9ng chi\u1ebfn \u0111\u1ea5u")) {
                    isSet = doMenuButton(ui, p, sk, 11039);
                } else if (value.equals("\u0110\u00f3ng t\u1ef1 \u0111\u1ed9ng chi\u1ebfn \u0111\u1ea5u")) {
                    isSet = doMenuButton(ui, p, sk, 11039);
                } else if (value.equals("Qu\u00ean")) {
                    isSet = doForGetFormation(p, sk);
                }
                // A successful action refreshes the parent with 109; doMenuButton may already have
                // notified ui itself.
                if (isSet) {
                    pui.notifyLayerAction(109);
                }
                doDropSkillMenu(p, p.getSkillByID(sk.id), ui, true);
            }
        }
    }

    /**
     * Sends 14009 with flag 1 for player type 4, then the skill id; a reply only has to arrive,
     * and its content is not read. Setting autoSkillID_Initiative afterwards is what lets
     * doMenuButton pick cancel next time.
     */
    public static boolean doPlayerSetSkillInitiative(Player p, Skill sk) {
        if (p == null || sk == null) {
            return false;
        }
        Message sendMsg = new Message(14009);
        sendMsg.putByte(p != null && p.getType() == (byte)4 ? (byte) 1 : (byte) 0);
        sendMsg.putInt(sk.id);
        if (!MsgHandler.waitForRequest(sendMsg) || MsgHandler.getReceiveMsg() == null) {
            return false;
        }
        p.autoSkillID_Initiative = sk.id;
        UIHandler.alertMessage(Utilities.manageString("Mi \u0111\u00e3 c\u00e0i \u0111\u1eb7t /cffff00%U/p th\u00e0nh k\u0129 n\u0103ng t\u1ef1 \u0111\u1ed9ng chi\u1ebfn \u0111\u1ea5u, trong chi\u1ebfn \u0111\u1ea5u s\u1eed d\u1ee5ng t\u1ef1 \u0111\u1ed9ng chi\u1ebfn \u0111\u1ea5u s\u1ebd t\u1ef1 \u0111\u1ed9ng d\u00f9ng k\u0129 n\u0103ng n\u00e0y.", sk.name));
        return true;
    }

    /**
     * Sends 14010 with only the type flag. Any reply resets the initiative id to -1, and since
     * fromBaseBytes masks ids to 0..65535, no such id equals it.
     */
    public static boolean doPlayerCancelSkillInitiative(Player p, Skill sk) {
        if (p == null || sk == null) {
            return false;
        }
        Message sendMsg = new Message(14010);
        sendMsg.putByte(p != null && p.getType() == (byte)4 ? (byte) 1 : (byte) 0);
        if (!MsgHandler.waitForRequest(sendMsg) || MsgHandler.getReceiveMsg() == null) {
            return false;
        }
        p.autoSkillID_Initiative = -1;
        UIHandler.alertMessage("\u0110\u00e3 h\u1ee7y c\u00e0i k\u0129 n\u0103ng t\u1ef1 \u0111\u1ed9ng chi\u1ebfn \u0111\u1ea5u.");
        return true;
    }

    /**
     * Replaces the local player's skill state from a pushed message: first the skill list via
     * MsgHandler, then a count byte and that many auto ids, then the initiative id. These reads
     * consume one message and must keep this order. Nothing happens when msg or the local player
     * is null.
     */
    public static void updatePlayerSkill(Message msg) {
        if (msg != null) {
            Player myPlayer = GameWorld.myPlayer;
            if (myPlayer != null) {
                myPlayer.skillList = MsgHandler.processDataPlayerSkillMsg(msg, true);
                byte size = msg.getByte();
                myPlayer.autoSkillID = new short[size];
                for (short i = (short)0; i < size; i++) {
                    myPlayer.autoSkillID[i] = msg.getShort();
                }
                myPlayer.autoSkillID_Initiative = (short)msg.getShort();
            }
        }
    }

    /**
     * Reads a count byte and that many formation entries. A count of 0 or less returns null rather
     * than an empty Vector, and callers store the result straight into formationList, so
     * formationList can become null.
     */
    public static Vector doGetFormation(Message msg) {
        Vector formationSkillList = null;
        byte formationSize = msg.getByte();
        if (formationSize > (byte)0) {
            formationSkillList = new Vector();
        }
        for (int i = 0; i < formationSize; i++) {
            Skill skill = fromByteFormationSkill(msg);
            if (skill != null) {
                formationSkillList.addElement(skill);
            }
        }
        return formationSkillList;
    }

    /**
     * Formation layout differs from fromBaseBytes: id is a full int, power codes are shorts, and
     * nothing is caught. type is forced to 4 so that menus route the entry to formation handling.
     */
    public static Skill fromByteFormationSkill(Message msg) {
        Skill skill = new Skill();
        skill.formationtyep = msg.getByte();
        skill.id = msg.getInt();
        skill.skillId = msg.getByte();
        skill.level = msg.getByte();
        skill.name = msg.getString();
        skill.iconIndex = msg.getByte();
        skill.power1 = msg.getShort();
        skill.powerValue1 = msg.getShort();
        skill.power2 = msg.getShort();
        skill.powerValue2 = msg.getShort();
        skill.power3 = msg.getShort();
        skill.powerValue3 = msg.getShort();
        skill.teamcount = msg.getByte();
        skill.isDefault = msg.getBoolean();
        skill.type = (byte)4;
        return skill;
    }

    /**
     * Uses a formation book: sends 14012 with the bag slot and item id, and a negative reply byte
     * shows the server text and stops. Otherwise one unit is removed from that slot and the new
     * formation is read. It replaces the formationList entry whose formationtyep equals the reply
     * byte, or is appended when none matches, and then the bag UI is refreshed.
     */
    public static void doUseFormationBookItem(Item useItem, UIHandler ui) {
        if (useItem != null && ui != null) {
            Player homePlayer = GameWorld.myPlayer;
            if (homePlayer != null) {
                PlayerBag playerBag = homePlayer.bag;
                if (playerBag != null && SafeLock.doSafeLockVerify()) {
                    Message sendMsg = new Message(14012);
                    sendMsg.putShort(useItem.slotPos);
                    sendMsg.putInt(useItem.id);
                    if (MsgHandler.waitForRequest(sendMsg)) {
                        Message recMsg = MsgHandler.getReceiveMsg();
                        if (recMsg != null) {
                            byte retType = recMsg.getByte();
                            if (retType < (byte)0) {
                                UIHandler.alertMessage(recMsg.getString());
                                return;
                            }
                            playerBag.removeBagItemByPos(useItem.slotPos, (byte) 1);
                            Skill trainBook = fromByteFormationSkill(recMsg);
                            if (homePlayer.formationList == null) {
                                homePlayer.formationList = new Vector();
                            }
                            Skill fSkill = null;
                            boolean hasFormationAdd = false;
                            // Only the first matching entry is replaced, so this path keeps at
                            // most one entry per formation type it adds.
                            for (int i = 0; i < homePlayer.formationList.size(); i++) {
                                fSkill = (Skill) homePlayer.formationList.elementAt(i);
                                if (fSkill != null && retType == fSkill.formationtyep) {
                                    homePlayer.formationList.setElementAt(trainBook, i);
                                    hasFormationAdd = true;
                                    break;
                                }
                            }
                            if (!hasFormationAdd) {
                                homePlayer.formationList.addElement(trainBook);
                            }
                            UIHandler.updateDataToMyPlayerBag(ui, homePlayer);
                            UIHandler.alertMessage("H\u1ecdc tr\u1eadn th\u00e0nh c\u00f4ng!");
                        }
                    }
                }
            }
        }
    }

    /**
     * Sends the formation's skillId, or 0 when it is already the default, so the same action
     * clears the default. A non-negative reply carries the full new formation list, which replaces
     * formationList.
     */
    public static boolean doSetDefaultFormation(Player p, Skill formationSK) {
        if (p == null || formationSK == null) {
            return false;
        }
        byte skID = formationSK.skillId;
        if (formationSK.isDefault) {
            skID = (byte)0;
        }
        Message sendMsg = new Message(14015);
        sendMsg.putByte(skID);
        if (!MsgHandler.waitForRequest(sendMsg)) {
            return false;
        }
        Message recMsg = MsgHandler.getReceiveMsg();
        if (recMsg != null) {
            if (recMsg.getByte() < (byte)0) {
                UIHandler.alertMessage(recMsg.getString());
            } else {
                p.formationList = doGetFormation(recMsg);
                return true;
            }
        }
        return false;
    }

    public static boolean doForGetFormation(Player p, Skill formationSK) {
        // Needs dialog result 10 to continue, then sends 14013 with skillId. Success replaces
        // formationList from the reply, which is null when no formation remains.
        if (p == null || formationSK == null || !SafeLock.doSafeLockVerify() || UIHandler.waitForTwiceSureUI(GameText.getText(15), Utilities.manageString("X\u00e1c nh\u1eadn qu\u00ean /cFF0000%U/p ?", formationSK.name), (byte) 3) != 10) {
            return false;
        }
        byte skId = formationSK.skillId;
        Message sendMsg = new Message(14013);
        sendMsg.putByte(skId);
        if (!MsgHandler.waitForRequest(sendMsg)) {
            return false;
        }
        Message recMsg = MsgHandler.getReceiveMsg();
        if (recMsg != null) {
            if (recMsg.getByte() < (byte)0) {
                UIHandler.alertMessage(recMsg.getString());
            } else {
                p.formationList = doGetFormation(recMsg);
                UIHandler.alertMessage("Qu\u00ean th\u00e0nh c\u00f4ng!");
                return true;
            }
        }
        return false;
    }

    /**
     * Applies a pushed active formation. A true flag is followed by one entry, which the player
     * and its pet then share as the same object; false clears both. The world icons are refreshed
     * in either case.
     */
    public static void doUpdateFormation(Message recMsg) {
        if (recMsg != null) {
            Player p = GameWorld.myPlayer;
            if (p != null) {
                Skill skill = null;
                // getPet() is cast to MyPet, so the pet returned here must be of that type or
                // null.
                MyPet myPet = (MyPet) p.getPet();
                if (recMsg.getBoolean()) {
                    skill = fromByteFormationSkill(recMsg);
                    p.formationSkill = skill;
                    if (myPet != null) {
                        myPet.formationSkill = p.formationSkill;
                    }
                } else {
                    p.formationSkill = null;
                    if (myPet != null) {
                        myPet.formationSkill = null;
                    }
                }
                UIHandler.updateWorldIconPoint();
            }
        }
    }

    /**
     * Starts with the name line, then adds each slot with both code and value nonzero as a colored
     * description, separated by two spaces. A team-size line follows when teamcount is positive,
     * so teamcount 3 adds a line with 3.
     */
    public String getFormationInfo() {
        Skill sk = this;
        String ret = String.valueOf(sk.name) + "\n";
        if (sk.power1 != (short)0 && sk.powerValue1 != (short)0) {
            ret = String.valueOf(ret) + PowerString.makeColorString(Define.getPowerDesc(sk.power1, sk.powerValue1, sk), 65280) + "  ";
        }
        if (sk.power2 != (short)0 && sk.powerValue2 != (short)0) {
            ret = String.valueOf(ret) + PowerString.makeColorString(Define.getPowerDesc(sk.power2, sk.powerValue2, sk), 65280) + "  ";
        }
        if (sk.power3 != (short)0 && sk.powerValue3 != (short)0) {
            ret = String.valueOf(ret) + PowerString.makeColorString(Define.getPowerDesc(sk.power3, sk.powerValue3, sk), 65280);
        }
        if (sk.teamcount <= (byte)0) {
            return ret;
        }
        return String.valueOf(ret) + Utilities.manageString("\nTr\u1eadn n\u00e0y c\u1ea7n: %U ng\u01b0\u1eddi", new StringBuilder(String.valueOf(sk.teamcount)).toString());
    }

    /**
     * Opens a world window with the active formation's text and a menu: GameText 4 with event -1,
     * plus event 11237 for a leader only. formationSkill must be non-null here, because its
     * getFormationInfo is called without a check.
     */
    public static void doWorldSeeFormation() {
        Player homePlayer = GameWorld.myPlayer;
        if (homePlayer != null) {
            Vector menuList = new Vector();
            Vector eventIDList = new Vector();
            Tool.addChoiceMenu(menuList, GameText.getText(4), eventIDList, -1);
            if (homePlayer.isLeader()) {
                Tool.addChoiceMenu(menuList, "C\u00e0i \u0111\u1eb7t", eventIDList, 11237);
            }
            UIHandler.createAreaMessageWin(homePlayer.formationSkill.getFormationInfo(), Tool.getStringArrayByVector(menuList), eventIDList, UIAction.getUIActionInstance(), (byte) 62, null);
        }
    }

    /**
     * Same two-step flow as doUseLearnSkillItem, with request ids 14016 and 14017 in place of
     * 14007 and 14008. Prompts, reply layouts and the updates to the learner, bag and UI are the
     * same.
     */
    public static boolean doUsePetSealItemLearnSkill(UIHandler ui, Item item, boolean isPet, MyPet pet, Item addItem) {
        PlayerBag bag;
        Player localPlayer = GameWorld.myPlayer;
        if (localPlayer == null || (bag = localPlayer.bag) == null || !SafeLock.doSafeLockVerify() || ui == null || item == null) {
            return false;
        }
        Message sendMsg = new Message(14016);
        sendMsg.putShort(item.slotPos);
        short subslot = (short)-1;
        if (isPet) {
            if (pet == null || addItem == null) {
                UIHandler.alertMessage("V\u00e0o giao di\u1ec7n chi ti\u1ebft tr\u00e2n th\u00fa s\u1eed d\u1ee5ng!");
                return false;
            }
            subslot = addItem.slotPos;
        }
        sendMsg.putShort(subslot);
        if (!MsgHandler.waitForRequest(sendMsg)) {
            return false;
        }
        Message recMsg = MsgHandler.getReceiveMsg();
        if (recMsg == null) {
            return false;
        }
        StringBuffer sb = new StringBuffer();
        recMsg.getInt();
        recMsg.getByte();
        int sp = recMsg.getInt();
        short slotNo = recMsg.getShort();
        byte learnType = recMsg.getByte();
        byte subType = recMsg.getByte();
        Skill sk = null;
        if (subType > (byte)0) {
            sk = fromBytes(recMsg);
        }
        String petName = GameText.getText(214);
        if (isPet) {
            petName = GameText.getText(77);
        }
        if (learnType == (byte)1) {
            sb.append(Utilities.manageString("%U s\u1ebd h\u1ecdc k\u0129 n\u0103ng m\u1edbi /cffff00%U/p, c\u1ea7n ti\u00eau hao %Usp, ti\u1ebfp t\u1ee5c kh\u00f4ng?\n", new String[]{petName, sk != null ? sk.getName() : "", new StringBuilder(String.valueOf(sp)).toString()}));
        } else {
            sb.append(Utilities.manageString("%U c\u00f3 /cffff00%U/p th\u0103ng c\u1ea5p l\u00ean /cffff00%U/p, c\u1ea7n ti\u00eau hao %Usp, ti\u1ebfp t\u1ee5c kh\u00f4ng?\n", new String[]{petName, sk != null ? sk.name : "", new StringBuilder(String.valueOf(learnType)).toString(), new StringBuilder(String.valueOf(sp)).toString()}));
        }
        if (sk != null) {
            sb.append(sk.getDesc(false));
        }
        if (UIHandler.waitForTwiceSureUI(GameText.getText(15), sb.toString(), 6) != 10) {
            return false;
        }
        short idx = ui.getSubType();
        if (!(idx == (short)0 || idx == (short)1)) {
            ui.close();
        }
        Message learMsg = new Message(14017);
        learMsg.putInt(slotNo);
        learMsg.putByte(learnType);
        learMsg.putBoolean(true);
        learMsg.putShort(item.slotPos);
        learMsg.putShort(subslot);
        if (!MsgHandler.waitForRequest(learMsg)) {
            return false;
        }
        Message msg = MsgHandler.getReceiveMsg();
        if (msg == null) {
            return false;
        }
        int pSpValue = msg.getInt();
        sk = fromBytes(msg);
        byte addLevel = (byte)0;
        if (msg.getBoolean()) {
            sk.addLevel = msg.getByte();
            addLevel = sk.addLevel;
        }
        if (sk == null) {
            return false;
        }
        if (isPet) {
            pet.learnSkill(sk);
            pet.sp = pSpValue;
            pet.checkHPMP();
        } else {
            localPlayer.learnSkill(sk);
            localPlayer.sp = pSpValue;
            localPlayer.checkHPMP();
        }
        UIHandler.updateWorldPlayerInfoUI();
        byte toolsID = msg.getByte();
        short toolsSlot = msg.getShort();
        if (toolsID > (byte)0) {
            bag.removeBagItemByPos(toolsSlot, toolsID);
        }
        UIHandler ui2 = ui.getParent();
        if (ui2 != null) {
            ui2.notifyLayerAction(50);
        }
        UIHandler.updateDataToPlayerEquipUI(UIHandler.getUIByType(2), GameWorld.myPlayer, false);
        UIHandler.alertMessage(String.valueOf(addLevel > (byte)0 ? String.valueOf(PowerString.makeColorString(String.valueOf(sk.name) + "(" + (sk.level - addLevel) + "+" + addLevel + ")", 65280)) + "\n" : "") + sk.getDesc(false));
        return true;
    }
}
