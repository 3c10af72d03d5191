/*
 * Holds the current player in a shared static field and offers static helpers for the UI. It turns
 * a server star-up reply into display text for an equipment item, formats star counts as symbol
 * strings, picks comparison colours, opens the login reward confirmation dialog, and answers
 * whether various world icons should show. The two star-info builders read the reply in one fixed
 * field order. For type 3 they copy the new values back into the item and the bag and refresh the
 * equipment UI. Most methods depend on myPlayer being set first; while it is null they return an
 * empty string, false or a default.
 */
package com.hz.main;
import com.hz.actor.Player;
import com.hz.common.Tool;
import com.hz.common.Utilities;
import com.hz.core.ChargeActivity;
import com.hz.core.ChatUp;
import com.hz.core.Define;
import com.hz.core.Item;
import com.hz.core.LoginLotteryDraw;
import com.hz.core.OnLineReWard;
import com.hz.core.PlayerBag;
import com.hz.core.Skill;
import com.hz.core.SpriteGuide;
import com.hz.net.Message;
import com.hz.string.PowerString;
import com.hz.ui.UIHandler;

public class GameWorld {
    /**
     * Shared by every method here. It must be assigned before the star-info builders or the
     * visibility checks can return anything but their empty or false results.
     */
    public static Player myPlayer = null;

    // Builds the star-up preview text from the server message; type 1 shows the preview,
    // type 3 also writes the new values into the item.
    public static String doGetNextStarInfo(Item item, Message message, int remainCount, byte type, boolean showUpgrade)
    {
        PlayerBag bag = null;
        // Returns before the message is touched, so on this path none of its fields are consumed.
        if (myPlayer == null || myPlayer.bag == null) {
            return "";
        }
        bag = myPlayer.bag;
        item.getItemClass();
        StringBuffer buffer = new StringBuffer();
        if (type == 3) {
            buffer.append("Sau khi khóa");
        }
        buffer.append(item.getRewardDesc() + "\n");
        // Field order must match the reply exactly: star, success rate, three defences, three
        // effects, two bound effects, an attack flag with an optional attack range, four upgrade
        // effects, then two upgrade star bytes. Every field is read even when it is not shown,
        // which keeps the stream aligned.
        byte newStar = message.getByte();
        byte successRate = message.getByte();
        short newDefStr = message.getShort();
        short newDefAgi = message.getShort();
        short newDefMag = message.getShort();
        short newPower1 = message.getShort();
        short newPower2 = message.getShort();
        short newPower3 = message.getShort();
        short newBindPower1 = message.getShort();
        short newBindPower2 = message.getShort();
        // Types other than 1 and 3 get no star header and no footer, only the changed-value lines.
        if (type == 1) {
            buffer.append(Utilities.manageString("Thăng sao: %U --> %U \n", new String[] { getStarInfo(item.star, item.ascensionStar), getStarInfo(newStar, item.ascensionStar) }));
        } else if (type == 3) {
            buffer.append("Tính chất thay đổi như sau: \n");
            buffer.append(GameText.getText(212) + ": " + getStarInfo(newStar, item.ascensionStar) + "\n");
        }
        // A zero in the reply leaves the line out. Otherwise the new value is coloured against the
        // current one by getItemStarFontColor.
        if (newDefStr != 0) {
            buffer.append(Utilities.manageString("Hộ giáp chém:  %U -> %U \n", new String[] { item.def_str + "", PowerString.makeColorString(newDefStr + "", getItemStarFontColor(item.def_str, newDefStr)) }));
        }
        if (newDefAgi != 0) {
            buffer.append(Utilities.manageString("Hộ giáp đâm:  %U -> %U \n", new String[] { item.def_agi + "", PowerString.makeColorString(newDefAgi + "", getItemStarFontColor(item.def_agi, newDefAgi)) }));
        }
        if (newDefMag != 0) {
            buffer.append(Utilities.manageString("Hộ giáp ma pháp:  %U -> %U \n", new String[] { item.def_mag + "", PowerString.makeColorString(newDefMag + "", getItemStarFontColor(item.def_mag, newDefMag)) }));
        }
        // An effect line appears only when the reply has a value, the item has that effect, and
        // isAscension accepts it. The current value comes from getpowerValueAdd using the base
        // value with the item's present star, ascension star and bound state. That value is shown
        // left of the arrow and also chooses the colour of the new value.
        if ((newPower1 != 0) && (item.power1 != 0) &&
                (item.isAscension(item.power1))) {
            short valueAdd = Item.getpowerValueAdd(item.powerValue1, item.ascensionStar, item.star, item.isBinded(), item.isAscension(item.power1));
            buffer.append(Utilities.manageString("Hiệu ứng 1:  %U -> %U \n", new String[] { Define.getPowerDesc(item.power1, valueAdd), PowerString.makeColorString(Define.getPowerDesc(item.power1, newPower1), getItemStarFontColor(valueAdd, newPower1)) }));
        }

        if ((newPower2 != 0) && (item.power2 != 0) &&
                (item.isAscension(item.power2))) {
            short valueAdd = Item.getpowerValueAdd(item.powerValue2, item.ascensionStar, item.star, item.isBinded(), item.isAscension(item.power2));
            buffer.append(Utilities.manageString("Hiệu ứng 2:  %U -> %U \n", new String[] { Define.getPowerDesc(item.power2, valueAdd), PowerString.makeColorString(Define.getPowerDesc(item.power2, newPower2), getItemStarFontColor(valueAdd, newPower2)) }));
        }

        if ((newPower3 != 0) && (item.power3 != 0) &&
                (item.isAscension(item.power3))) {
            short valueAdd = Item.getpowerValueAdd(item.powerValue3, item.ascensionStar, item.star, item.isBinded(), item.isAscension(item.power3));
            buffer.append(Utilities.manageString("Hiệu ứng 3:  %U -> %U \n", new String[] { Define.getPowerDesc(item.power3, valueAdd), PowerString.makeColorString(Define.getPowerDesc(item.power3, newPower3), getItemStarFontColor(valueAdd, newPower3)) }));
        }

        if ((newBindPower1 != 0) && (item.bindPower1 != 0) &&
                (item.isAscension(item.bindPower1))) {
            short valueAdd = Item.getpowerValueAdd(item.bindPowerValue1, item.ascensionStar, item.star, item.isBinded(), item.isAscension(item.bindPower1));
            buffer.append(Utilities.manageString("Khóa hiệu ứng1:  %U -> %U \n", new String[] { Define.getPowerDesc(item.bindPower1, valueAdd), PowerString.makeColorString(Define.getPowerDesc(item.bindPower1, newBindPower1), getItemStarFontColor(valueAdd, newBindPower1)) }));
        }

        if ((newBindPower2 != 0) && (item.bindPower2 != 0) &&
                (item.isAscension(item.bindPower2))) {
            short valueAdd = Item.getpowerValueAdd(item.bindPowerValue2, item.ascensionStar, item.star, item.isBinded(), item.isAscension(item.bindPower2));
            buffer.append(Utilities.manageString("Khóa hiệu ứng2:  %U -> %U \n", new String[] { Define.getPowerDesc(item.bindPower2, valueAdd), PowerString.makeColorString(Define.getPowerDesc(item.bindPower2, newBindPower2), getItemStarFontColor(valueAdd, newBindPower2)) }));
        }

        // These writes come after the text lines above, so the old values stay on the left of each
        // arrow. Only the star and the three defences are stored here.
        if (type == 3) {
            item.star = newStar;
            item.def_str = newDefStr;
            item.def_agi = newDefAgi;
            item.def_mag = newDefMag;
        }
        // The attack range is present only when this flag is true. For type 3 the range is stored,
        // the item is put back at its slot in the bag, and the UI of type 2 is refreshed with
        // myPlayer.
        if (message.getBoolean()) {
            short newAtkMin = message.getShort();
            short newAtkMax = message.getShort();
            if (newAtkMax != 0) {
                buffer.append(Utilities.manageString("Tấn công:  %U -> %U \n", new String[] { item.atkMin + "~" + item.atkMax, PowerString.makeColorString(newAtkMin + "~" + newAtkMax, getItemStarFontColor(item.atkMax, newAtkMax)) }));
            }

            if (type == 3) {
                item.atkMin = newAtkMin;
                item.atkMax = newAtkMax;
                if (item != null) {
                    bag.setItem(item, item.slotPos);
                }

                UIHandler.updateDataToPlayerEquipUI(UIHandler.getUIByType(2), myPlayer, false);
            }
        }
        short newPower4 = message.getShort();
        short newPower5 = message.getShort();
        short newPower6 = message.getShort();
        short newPower7 = message.getShort();
        // Written into the item for every type, including the type 1 preview. This happens before
        // the upgrade effect values below are computed, so those use the star values from this
        // reply.
        item.upgradeAscensionStar = message.getByte();
        item.upgradeStar = message.getByte();
        if (showUpgrade) {
            // Byte arithmetic: an upgrade star of 127 wraps to -128, for which getStarInfo returns
            // an empty string.
            byte nextUpgradeStar = (byte)(item.upgradeStar + 1);

            if (type == 1) {
                buffer.append(Utilities.manageString("Tiến bậc tăng sao: %U --> %U \n", new String[] { PowerString.makeColorString(getStarInfo(item.upgradeStar, item.upgradeAscensionStar), 4177151), PowerString.makeColorString(getStarInfo(nextUpgradeStar, item.upgradeAscensionStar), 4177151) }));
            }
            else if (type == 3) {
                buffer.append("Tính chất thay đổi như sau: \n");
                buffer.append(GameText.getText(212) + ": " + getStarInfo(item.upgradeStar, item.upgradeAscensionStar) + "\n");
            }

            if ((newPower4 != 0) && (item.power4 != 0) &&
                    (item.isAscension(item.power4))) {
                short valueAdd = Item.getpowerValueAdd(item.powerValue4, item.upgradeAscensionStar, item.upgradeStar, item.isBinded(), item.isAscension(item.power4));
                buffer.append(Utilities.manageString("Hiệu quả 1: %U -> %U \n", new String[] { PowerString.makeColorString(Define.getPowerDesc(item.power4, valueAdd), 4177151), PowerString.makeColorString(Define.getPowerDesc(item.power4, newPower4), getItemStarFontColor(valueAdd, newPower4)) }));
            }

            if ((newPower5 != 0) && (item.power5 != 0) &&
                    (item.isAscension(item.power5))) {
                short valueAdd = Item.getpowerValueAdd(item.powerValue5, item.upgradeAscensionStar, item.upgradeStar, item.isBinded(), item.isAscension(item.power5));
                buffer.append(Utilities.manageString("Hiệu quả 2: %U -> %U \n", new String[] { PowerString.makeColorString(Define.getPowerDesc(item.power5, valueAdd), 4177151), PowerString.makeColorString(Define.getPowerDesc(item.power5, newPower5), getItemStarFontColor(valueAdd, newPower5)) }));
            }

            if ((newPower6 != 0) && (item.power6 != 0) &&
                    (item.isAscension(item.power6))) {
                short valueAdd = Item.getpowerValueAdd(item.powerValue6, item.upgradeAscensionStar, item.upgradeStar, item.isBinded(), item.isAscension(item.power6));
                buffer.append(Utilities.manageString("Hiệu quả 3: %U -> %U \n", new String[] { Define.getPowerDesc(item.power6, valueAdd), PowerString.makeColorString(Define.getPowerDesc(item.power6, newPower6), getItemStarFontColor(valueAdd, newPower6)) }));
            }

            if ((newPower7 != 0) && (item.power7 != 0) &&
                    (item.isAscension(item.power7))) {
                short valueAdd = Item.getpowerValueAdd(item.powerValue7, item.upgradeAscensionStar, item.upgradeStar, item.isBinded(), item.isAscension(item.power7));
                buffer.append(Utilities.manageString("Hiệu quả 4: %U -> %U \n", new String[] { Define.getPowerDesc(item.power7, valueAdd), PowerString.makeColorString(Define.getPowerDesc(item.power7, newPower7), getItemStarFontColor(valueAdd, newPower7)) }));
            }

        }

        // Only the preview adds the remaining count and the success rate. For example, remainCount
        // 3 and successRate 50 put 3 and 50% into these two lines.
        if (type == 1) {
            buffer.append(Utilities.manageString("\nVé Thăng Sao còn dư:  /cFFFF00%U/p  \n", remainCount + ""));

            buffer.append(Utilities.manageString("Tỉ lệ thành công /cFFFF00%U%/p, thăng sao thất bại không ảnh hưởng tới thuộc tính hiện tại.", successRate + ""));
        }

        return buffer.toString();
    }

    // Builds the upgrade-star preview text; the plain star values in the message are skipped.
    public static String doGetNextUpgradeStarInfo(Item item, Message message, int remainCount, byte type)
    {
        PlayerBag bag = null;
        // Unlike doGetNextStarInfo, this also returns early on a null item or message.
        if ((item == null) || (message == null) || (myPlayer == null) || (myPlayer.bag == null)) {
            return "";
        }
        bag = myPlayer.bag;
        item.getItemClass();
        StringBuffer buffer = new StringBuffer();
        if (type == 3) {
            buffer.append("Sau khi khóa");
        }
        buffer.append(item.getRewardDesc() + "\n");
        // Same reply layout as doGetNextStarInfo. The star, the three defences and the five effect
        // values are read and dropped, keeping only the success rate, so the attack and upgrade
        // fields after them line up.
        message.getByte();
        byte successRate = message.getByte();
        message.getShort();
        message.getShort();
        message.getShort();
        message.getShort();
        message.getShort();
        message.getShort();
        message.getShort();
        message.getShort();
        if (message.getBoolean()) {
            short newAtkMin = message.getShort();
            short newAtkMax = message.getShort();
            if (newAtkMax != 0) {
                buffer.append(Utilities.manageString("Tấn công:  %U -> %U \n", new String[] { item.atkMin + "~" + item.atkMax, PowerString.makeColorString(newAtkMin + "~" + newAtkMax, getItemStarFontColor(item.atkMax, newAtkMax)) }));
            }

            if (type == 3) {
                item.atkMin = newAtkMin;
                item.atkMax = newAtkMax;
                if (item != null) {
                    bag.setItem(item, item.slotPos);
                }

                UIHandler.updateDataToPlayerEquipUI(UIHandler.getUIByType(2), myPlayer, false);
            }
        }
        short newPower4 = message.getShort();
        short newPower5 = message.getShort();
        short newPower6 = message.getShort();
        short newPower7 = message.getShort();
        // Stored for every type before the texts and effect values below use them.
        item.upgradeAscensionStar = message.getByte();
        item.upgradeStar = message.getByte();

        Tool.debug("iiitem.powerValue4=" + item.powerValue4 + ",item.powerValue5=" + item.powerValue5 + ",item.powerValue6=" + item.powerValue6 + ",item.powerValue7=" + item.powerValue7);
        // Type 3 stores the four upgrade effect values before they are used below. For that type,
        // the current value passed to getpowerValueAdd is therefore already the one from the
        // reply.
        if (type == 3) {
            item.powerValue4 = newPower4;
            item.powerValue5 = newPower5;
            item.powerValue6 = newPower6;
            item.powerValue7 = newPower7;
        }
        byte nextUpgradeStar = (byte)(item.upgradeStar + 1);

        // Types other than 1 and 3 show only the effect lines and, when present, the attack line.
        if (type == 1) {
            buffer.append(Utilities.manageString("Tiến bậc tăng sao: %U --> %U \n", new String[] { PowerString.makeColorString(getStarInfo(item.upgradeStar, item.upgradeAscensionStar) + "", 4177151), PowerString.makeColorString(getStarInfo(nextUpgradeStar, item.upgradeAscensionStar) + "", 4177151) }));
        }
        else if (type == 3) {
            buffer.append("Tính chất thay đổi như sau: \n");
            buffer.append(GameText.getText(212) + ": " + getStarInfo(item.upgradeStar, item.upgradeAscensionStar) + "\n");
        }

        // Same display rule as the other effect lines: a value in the reply, the effect on the
        // item, and isAscension accepting it.
        if ((newPower4 != 0) && (item.power4 != 0) &&
                (item.isAscension(item.power4))) {
            short valueAdd = Item.getpowerValueAdd(item.powerValue4, item.upgradeAscensionStar, item.upgradeStar, item.isBinded(), item.isAscension(item.power4));
            buffer.append(Utilities.manageString("Hiệu quả 1: %U -> %U \n", new String[] { Define.getPowerDesc(item.power4, valueAdd), PowerString.makeColorString(Define.getPowerDesc(item.power4, newPower4), getItemStarFontColor(valueAdd, newPower4)) }));
        }

        if ((newPower5 != 0) && (item.power5 != 0) &&
                (item.isAscension(item.power5))) {
            short valueAdd = Item.getpowerValueAdd(item.powerValue5, item.upgradeAscensionStar, item.upgradeStar, item.isBinded(), item.isAscension(item.power5));
            buffer.append(Utilities.manageString("Hiệu quả 2: %U -> %U \n", new String[] { Define.getPowerDesc(item.power5, valueAdd), PowerString.makeColorString(Define.getPowerDesc(item.power5, newPower5), getItemStarFontColor(valueAdd, newPower5)) }));
        }

        if ((newPower6 != 0) && (item.power6 != 0) &&
                (item.isAscension(item.power6))) {
            short valueAdd = Item.getpowerValueAdd(item.powerValue6, item.upgradeAscensionStar, item.upgradeStar, item.isBinded(), item.isAscension(item.power6));
            buffer.append(Utilities.manageString("Hiệu quả 3: %U -> %U \n", new String[] { Define.getPowerDesc(item.power6, valueAdd), PowerString.makeColorString(Define.getPowerDesc(item.power6, newPower6), getItemStarFontColor(valueAdd, newPower6)) }));
        }

        if ((newPower7 != 0) && (item.power7 != 0) &&
                (item.isAscension(item.power7))) {
            short valueAdd = Item.getpowerValueAdd(item.powerValue7, item.upgradeAscensionStar, item.upgradeStar, item.isBinded(), item.isAscension(item.power7));
            buffer.append(Utilities.manageString("Hiệu quả 4: %U -> %U \n", new String[] { Define.getPowerDesc(item.power7, valueAdd), PowerString.makeColorString(Define.getPowerDesc(item.power7, newPower7), getItemStarFontColor(valueAdd, newPower7)) }));
        }

        // Only the preview shows the remaining count and the success rate read at the start.
        if (type == 1) {
            buffer.append(Utilities.manageString("\nCuộn T.Bậc Tăng Sao còn: /cFFFF00%U/p  \n", remainCount + ""));

            buffer.append(Utilities.manageString("Tỉ lệ thành công /cFFFF00%U%/p, thăng sao thất bại không ảnh hưởng tới thuộc tính hiện tại.", successRate + ""));
        }

        return buffer.toString();
    }

    /**
     * ascensionStar is checked first, so ascension 0 with star -1 still gives the fixed word. A
     * negative star with positive ascension gives an empty string. Stars 0 to 5 map to an outline
     * or that many filled stars, and anything above 5 uses a count form; for example, 8 becomes
     * ★×8.
     */
    public static String getStarInfo(byte star, byte ascensionStar)
    {
        if (ascensionStar <= 0) {
            return "Không";
        }
        if (star < 0) {
            return "";
        }
        switch (star) {
            case 0:
                return "☆";
            case 1:
                return "★";
            case 2:
                return "★★";
            case 3:
                return "★★★";
            case 4:
                return "★★★★";
            case 5:
                return "★★★★★";
        }
        return "★×" + star;
    }

    /**
     * Same mapping as getStarInfo, with three differences: both invalid cases give an empty
     * string, the count form uses a plain x, and the result is wrapped by
     * PowerString.makeColorString with the colour value that the upgrade star lines use.
     */
    public static String getUpgradeStarInfo(byte star, byte ascensionStar)
    {
        if ((ascensionStar <= 0) || (star < 0)) {
            return "";
        }
        String str;
        switch (star) {
            case 0:
                str = "☆";
                break;
            case 1:
                str = "★";
                break;
            case 2:
                str = "★★";
                break;
            case 3:
                str = "★★★";
                break;
            case 4:
                str = "★★★★";
                break;
            case 5:
                str = "★★★★★";
                break;
            default:
                str = "★x" + star;
                break;
        }
        return PowerString.makeColorString(str, 4177151);
    }

    // Red when the value drops, green when it rises, otherwise the neutral color.
    public static int getItemStarFontColor(int oldValue, int newValue)
    {
        return oldValue > newValue ? 16711680 : oldValue < newValue ? 65280 : 16439945;
    }

    /**
     * Opens a two-button confirmation whose title and buttons come from GameText entries and whose
     * body is the given content. It is then tagged with subtype 7 and has status flag 512 cleared.
     */
    public static void doLoginRewardAsk(String content)
    {
        UIHandler handler = UIHandler.createTwiceSureUI(GameText.getText(15), content, GameText.getText(23), GameText.getText(4), 6);

        handler.setSubType((short)7);
        handler.setStatusFlag(false, 512);
    }

    /**
     * All three must hold: a player exists, its setting bit 32768 is unset, and SpriteGuide
     * reports the guide reached. The null check comes first so isSettingBit is never called
     * without a player.
     */
    public static boolean isShowSrpiteGuide() {
        return (myPlayer != null) && (!myPlayer.isSettingBit(32768)) && (SpriteGuide.isSpriteGuideReach());
    }

    /**
     * Requires the guide itself to be shown, so ChatUp.isShowGlint alone never turns the glint on.
     */
    public static boolean isShowSrpiteGuideGlint() {
        return isShowSrpiteGuide() && (ChatUp.isShowGlint);
    }

    public static boolean isShowOnLineReward() {
        return OnLineReWard.isShowIcon;
    }

    /**
     * Short-circuits on a missing onLineReWardInit, so doShowPrompt is never called on null.
     */
    public static boolean isShowOnLineRewardPro() {
        return (OnLineReWard.onLineReWardInit != null) && (OnLineReWard.onLineReWardInit.doShowPrompt());
    }

    public static boolean isShowLoginLotteryDraw() {
        return LoginLotteryDraw.showInWorld();
    }

    public static boolean isShowisChargeActivity()
    {
        return ChargeActivity.isChargeActivityOpen;
    }

    /**
     * True from level 5 upward; level 4 or no player gives false.
     */
    public static boolean isShowWorldShop()
    {
        return (myPlayer != null) && (myPlayer.getLevel() >= 5);
    }

    /**
     * The null check comes first, so the team and formationSkill checks never run without a
     * player; Skill.isformationopen must also be set.
     */
    public static boolean isShowFormation()
    {
        return (myPlayer != null) && (Skill.isformationopen) && (myPlayer.isPlayerTeam()) && (myPlayer.formationSkill != null);
    }

    /**
     * With check true the passed level is used. With check false it is replaced by the player's
     * getLevel2, and without a player the default 1 is returned at once.
     */
    public static int doGetLevelImageSetIndex(boolean check, byte level) {
        int level_index = 1;
        if(!check) {
            Player player = GameWorld.myPlayer;
            if(player == null) {
                return level_index;
            }
            level = player.getLevel2();
        }
        // Level 0 or below gives 0, 1 to 5 gives 1, and anything above 5 gives 2. For example,
        // level 3 gives 1 and level 12 gives 2.
        if(level <= 0) {
            level_index = 0;
        } else if(level > 0 && level <= 5) {
            level_index = 1;
        } else if(level > 5 && level <= 10) {
            level_index = 2;
        } else {
            level_index = 2;
        }
        return level_index;
    }

}
