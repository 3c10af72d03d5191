/*
 * Drives the character information screens: the player's own info window, the pet and mercenary
 * info windows, the raiders view of another player, and the confirmation dialog for spending
 * attribute points. processLayerAction is the single entry point and routes each event by the
 * handler's type, then by the focused tab. The static update* methods fill or redraw each tab. The
 * instance keeps the pending point allocation: init snapshots the five base stats, +/- clicks
 * change the live Player, and the confirmation either sends the change to the server or restores
 * the snapshot. The static drawing code reads that pending state back through the handler's
 * listener.
 */
package com.hz.ui;

import com.hz.actor.ListPlayer;
import com.hz.actor.Mercenary;
import com.hz.actor.Model;
import com.hz.actor.MyPet;
import com.hz.actor.Player;
import com.hz.battle.Battle;
import com.hz.common.Tool;
import com.hz.common.Utilities;
import com.hz.core.Define;
import com.hz.core.Item;
import com.hz.core.MessageFrame;
import com.hz.core.Photo;
import com.hz.core.PlayerCard;
import com.hz.core.PlayerRaiders;
import com.hz.core.Skill;
import com.hz.core.SpriteGuide;
import com.hz.gui.GContainer;
import com.hz.gui.GGameBar;
import com.hz.gui.GGameIcon;
import com.hz.gui.GIcon;
import com.hz.gui.GLabel;
import com.hz.gui.GLinePanel;
import com.hz.gui.GTextArea;
import com.hz.gui.GWidget;
import com.hz.gui.GWindow;
import com.hz.main.GameText;
import com.hz.main.GameWorld;
import com.hz.main.MsgHandler;
import com.hz.main.SafeLock;
import com.hz.main.WorldMessage;
import com.hz.net.Message;
import com.hz.sprite.GameSprite;

import java.util.Vector;

/**
 * One instance is bound to the Player being shown, held in opePlayer. The same instance listens
 * both to the info window and to the confirmation dialog it opens, so allocation state survives
 * while the dialog is up.
 */
public class PlayerInfoUIAction implements UIListener {

	/**
	 * opePlayer is the character being shown and changed. basePlayer is a clone taken before the
	 * first change, so derived stats can be compared before and after; it stays null until then
	 * unless init is asked to save it.
	 */
	Player opePlayer, basePlayer;

	/**
	 * baseAtt holds the five base stats (str, con, agi, ilt, wis) as they were at the last init.
	 * It is the reference that pending changes are measured against and reverted to.
	 */
	short[] baseAtt;
	/**
	 * buffAtt holds the same five stats with the pending +/- clicks applied. Any slot that differs
	 * from baseAtt is a change that still needs confirming.
	 */
	int[] buffAtt;
	/**
	 * Snapshots of HP, MP and unassigned points taken in init so that cancelChangeAttValue can put
	 * them back exactly.
	 */
	int baseHP;
	int baseMP;
	int baseCP;

	/**
	 * ATTR_ ids 0..31 index ATTRIBUTE_TEXT and CHANGE_TEXT directly. The same ids are stored as
	 * each attribute row's obj, so a selected row leads back to its description.
	 */
	public static final int ATTR_HP = 0;
	public static final int ATTR_MP = 1;
	public static final int ATTR_LEVEL2 = 2;
	public static final int ATTR_BORNSTATUS = 3;
	public static final int ATTR_SPEED = 4;
	public static final int ATTR_DMG = 5;
	public static final int ATTR_ATK_TIME = 6;
	public static final int ATTR_ATK_STR = 7;
	public static final int ATTR_ATK_AGI = 8;
	public static final int ATTR_ATK_MAGIC = 9;

	public static final int ATTR_DEF_STR = 10;
	public static final int ATTR_DEF_AGI = 11;
	public static final int ATTR_DEF_MAGIC = 12;
	public static final int ATTR_DODGE = 13;
	public static final int ATTR_HIT_RATE = 14;
	public static final int ATTR_HIT_MAGIC = 15;
	public static final int ATTR_CRITICAL = 16;
	public static final int ATTR_WIL = 17;
	public static final int ATTR_TOUGH = 18;
	public static final int ATTR_BLOCK = 19;
	public static final int ATTR_BRK = 20;
	public static final int ATTR_MAGIC_PEN = 21;
	public static final int ATTR_FORCE_HIT = 22;
	public static final int ATTR_AUTO_HP = 23;
	public static final int ATTR_AUTO_MP = 24;
	public static final int ATTR_DEF_FIELD = 25;
	public static final int ATTR_BACK = 26;
	public static final int ATTR_MAGIC_BACK = 27;
	public static final int ATTR_GET_HP = 28;
	public static final int ATTR_GET_MP = 29;
	public static final int ATTR_INSIGHT = 30;
	public static final int ATTR_KEEPOUT_ATK_TIME = 31;

	/**
	 * Ids 32..38 tag the society-tab rows. They overlap the text indices that the ignore-type ids
	 * are shifted onto. Society descriptions are looked up by row position instead, so the overlap
	 * never reaches getAttributeText.
	 */
	public static final int ATTR_MONEY1 = 32;
	public static final int ATTR_MONEY2 = 33;
	public static final int ATTR_MONEY3 = 34;

	public static final int ATTR_INTEGRAL = 35;
	public static final int ATTR_ARENA = 36;
	public static final int ATTR_SKY_ARENA = 37;
	public static final int ATTR_COMBAT = 38;

	/**
	 * Ids 39..44 sit seven above their text slots. getAttributeText and getPlayerAttributeText
	 * subtract 7, so ATTR_IGNORE_BACK (39) reads entry 32 and ATTR_IGNORE_TOUCH (44) reads entry
	 * 37.
	 */
	public static final int ATTR_IGNORE_BACK = 39;
	public static final int ATTR_IGNORE_MAGIC_BACK = 40;
	public static final int ATTR_IGNORE_BLOCK = 41;
	public static final int ATTR_IGNORE_INSIGHT = 42;
	public static final int ATTR_IGNORE_WIL = 43;
	public static final int ATTR_IGNORE_TOUCH = 44;

	/**
	 * Cost of taking allocated points back. Entry 0 is passed as the money kind to
	 * Model.getMoneyText and GameWorld.getMoneyArrayValue, entry 1 is the amount per point
	 * removed, and entry 2 is the cap shown in the prompt and passed with the amount.
	 */
	public static int[] DEL_ARRTIBUTE = { 12, 2, 100 };

	/**
	 * Description templates for the attribute tab. Each %U is filled, in order, from the
	 * CHANGE_TEXT row with the same index, so the number of %U in entry n must match the length of
	 * CHANGE_TEXT[n]. Entries with no %U get an empty row.
	 */
	public static final String[] ATTRIBUTE_TEXT = {
		"HP:/c00FF00%U/p",//0
		"Pháp lực:/c00FF00%U/p",//1
		"HP tối đa:/c00FF00%U/p\nMP tối đa:/c00FF00%U/p\nTăng tỉ lệ rớt bảo vật (Bao gồm quái rớt, bảo rương mở ra). Tỉ lệ rớt tăng theo cấp thần kỳ.\n\nGiảm địch thủ: Đỡ Đòn, Thấu Rõ, Phản Kích, Hồi Ma Pháp, Phòng Chém, Phòng Thủ Pháp Thuật, Phòng Đâm, Chí Mạng, Chuẩn Pháp Thuật. Cấp thần kỳ càng cao hiệu quả càng rõ ràng.",//2
		"%U",//3
		"Tốc Độ Ra Đòn quyết định thứ tự hành động trong mỗi hiệp đấu. Nhanh Nhẹn (Lớn) và Cảm Trí (Nhỏ) có thể tăng Tốc Độ Ra Đòn.",//4
		"Sát thương hiện tại/c00FF00%U/p, Sát Thương Vũ Khí càng cao, sát thương trong chiến đấu càng lớn.",//5
		"1 lệnh tấn công của bạn, sẽ tấn công mục tiêu /c00FF00%U/p lần. Tỉ lệ Chuẩn Xác, Chí Mạng mỗi lần sẽ tính độc lập. Tổng lực công/Số lần tấn công + Sát Thương Vũ Khí = Lực tấn công của mỗi lần.",//6
		"Khi dùng vũ khí, kĩ năng loại chém sẽ dùng Lực Chém tính sát thương. Mục tiêu dùng Phòng Chém để tính phòng thủ. Sức Mạnh (Lớn) và Nhanh Nhẹn (Nhỏ) có thể tăng Lực Chém.",//7
		"Khi dùng vũ khí, kĩ năng loại đâm sẽ dùng Lực Đâm tính sát thương. Mục tiêu dùng Phòng Đâm tính phòng thủ. Sức Mạnh và Nhanh Nhẹn có thể tăng Lực Đâm.",//8
		"Khi dùng vũ khí, kĩ năng loại ma pháp sẽ dùng Ma Công tính sát thương. Mục tiêu dùng Ma Thủ tính phòng thủ. Trí Lực (Lớn) và Cảm Trí (Nhỏ) có thể tăng Ma Công.",//9
		"Khi chịu tấn công chém cùng cấp (/c00FF00%U/p) của địch, sẽ giảm /c00FF00%U%/p sát thương gây ra cho bạn. Cấp của địch càng cao, hiệu ứng giảm càng thấp và ngược lại. Thể Lực (Lớn) có thể tăng Phòng Chém.",//10
		"Khi chịu tấn công đâm cùng cấp (/c00FF00%U/p) của địch, sẽ giảm /c00FF00%U%/p sát thương gây ra cho bạn. Cấp của địch càng cao, hiệu ứng giảm càng thấp và ngược lại. Thể Lực (Lớn) có thể tăng Phòng Chém.",//11
		"Khi chịu tấn công ma pháp cùng cấp (/c00FF00%U /p) của địch, sẽ giảm /c00FF00%U%/p sát thương gây ra cho bạn. Cấp của địch càng cao, hiệu ứng giảm càng thấp và ngược lại. Cảm Trí (Lớn) và Trí Lực (Nhỏ) có thể tăng Ma Thủ.",//12
		"Né Tránh càng cao, tỉ lệ Chuẩn Xác của địch càng thấp. Nhanh Nhẹn và Cảm Trí có thể tăng Né Tránh.",//13
		"Chuẩn Vật Lý giảm Né Tránh của mục tiêu bằng tỉ lệ Chuẩn Xác. Chuẩn Vật Lý càng cao, tỉ lệ trúng địch của tấn công vật lý càng lớn.",//14
		"Dùng Ma Công tấn công địch cùng cấp (/c00FF00%U/p), sẽ có /c00FF00%U%/p  trúng kẻ địch. Và Ma Công của bạn sẽ tăng /c00FF00%U%/p.",//15
		"Khi tấn công địch cùng cấp (/c00FF00%U/p), sẽ có /c00FF00%U%/p gây ra x1.5 sát thương chí mạng.",//16
		"Khi bạn chịu trạng thái bất lợi, có /c00FF00%U%/p khiến trạng thái này vô hiệu. Khi hiệp đấu kết thúc, có /c00FF00%U%/p hủy bỏ 1 trạng thái bất lợi trên người. Cảm Trí (Lớn) và Trí Lực (Nhỏ) có thể tăng Kháng Trạng Thái.",//17
		"Khi chịu sát thương, sẽ giảm /c00FF00%U%/p sát thương. Khi gặp giảm %HP, sẽ giảm /c00FF00%U%/p hiệu ứng giảm trừ. Cao nhất 70%.",//18
		"Khi chịu tấn công vật lý cùng cấp (/c00FF00%U/p) của địch, sẽ có /c00FF00%U%/p cơ hội đỡ tấn công của đối phương, tỉ lệ Đỡ Đòn cao nhất là /c00FF0070%/p. Đỡ đòn thành công, sẽ không phải chịu sát thương. Nếu lần tấn công này, có nhiều lần tấn công, mỗi khi đỡ đòn thành công sẽ giảm 10% tỉ lệ Đỡ Đòn.",//19
		"Khi tấn công vật lý, bỏ qua /c00FF00%U/p điểm Chém và Phòng Đâm của mục tiêu.",//20
		"Khi tấn công ma pháp, bỏ qua /c00FF00%U/p điểm Ma Thủ của mục tiêu.",//21
		"Khi dùng tấn công vật lý, có /c00FF00%U%/p tỉ lệ Chuẩn Xác tất nhiên. Tối đa /c00FF00%U%/p.",//22
		"Trước mỗi hiệp đấu tự động hồi /c00FF00%U/p điểm HP.",//23
		"Trước mỗi hiệp đấu tự động hồi /c00FF00%U/p điểm MP.",//24
		"Thuẫn Pháp Lực có thể triệt tiêu bất cứ sát thương và hiệu ứng bất lợi nào trong chiến đấu. Mỗi khi triệt tiêu 1 điểm sát thương cần 1 điểm Thuẫn Pháp Lực và 1điểm MP. Khi MP không đủ, Thuẫn Pháp Lực vô hiệu.",//25
		"Có /c00FF00%U%/p xác suất tự động phản kích tấn công loại vật lý, khiến /c00FF00%U%/p sát thương phản thương lại cho kẻ tấn công. Tối đa có thể phản kích 70% sát thương.",//26
		"Có /c00FF00%U%/p xác suất tự động phản kích tấn công loại ma pháp, khiến /c00FF00%U%/p sát thương phản thương lại cho kẻ tấn công. Tối đa có thể phản kích 70% sát thương.",//27
		"Khi gây sát thương cho mục tiêu, tự hồi phục HP tương đương /c00FF00%U%/p sát thương.",//28
		"Khi gây sát thương cho mục tiêu, tự hồi phục MP tương đương /c00FF00%U%/p sát thương.",//29
		"Có /c00FF00%U%/p xác suất vô hiệu hiệu ứng tấn công ma pháp, phù chú gây ra cho bạn.Thấu rõ pháp thuật cần tiêu hao điểm MP đối phương dùng ma pháp. MP không đủ sẽ không thể thi triển.",//30
		"Mi có thể giảm /c00FF00%U/p lần sát thương tấn công. Chú ý, hộ thuẫn miễn thương không thể làm mất đi các trạng thái bất lợi khác ngoài sát thương",//31
		"Giá trị bỏ qua phản kích hiện tại：/c00FF00%U/p",//32
		"Giá trị bỏ qua hồi ma pháp hiện tại：/c00FF00%U/p",//33
		"Giá trị bỏ qua đỡ hiện tại：/c00FF00%U/p",//34
		"Giá trị bỏ qua động sát hiện tại：/c00FF00%U/p",//35
		"Giá trị bỏ qua kháng trạng thái hiện tại：/c00FF00%U/p",//36
		"Giá trị bỏ qua miễn sát thương hiện tại：/c00FF00%U/p"//37
	};

	/**
	 * Description templates for the society tab, one per row in the order updatePlayerSocietyUI
	 * adds them for the player's own view. Entry n is filled from SOCIETY_CHANGE_TEXT[n].
	 */
	public static final String[] SOCIETY_EXPLAIN = {
		"Tiền hiện tại /cFFFF00%U/p\n Vàng có thể tri trả phí dịch vụ tăng thêm, có thể thay thế Kim Diệp để chi trả. Vàng có được khi nạp thẻ.", //
		"Tiền hiện tại/c9acaff%U/p\n Kim Diệp là tiền khóa, không thể giao dịch, có thể dùng mua đạo cụ tăng điểm khóa. Kim Diệp nhận được khi làm nhiệm vụ và nạp tiền.", //
		"Tiền hiện tại/cc45712%U/p\n Đồng là tiền game, dùng để mua các loại đạo cụ. Đồng có được khi làm nhiệm vụ, quái đánh rơi.", //
		"Vào thời gian chỉ định của mỗi ngày có thể tham gia phó bản đoàn đội, nhận Điểm Vinh Dự.", //
		"Vào thời gian chỉ định mỗi ngày tham gia Đấu Trường thi đấu cùng người chơi khác, thắng sẽ nhận được Điểm Thi Đấu.", //
		"Hàng ngày vào Đấu Trường Thiên Không khiêu chiến thủ vệ, chiến thắng sẽ nhận được Điểm Khiêu Chiến.", //
		"Lực chiến hiện tạ:%U\nTính tổng Lực Chiến theo danh sách thuộc tính người chơi mỗi thuộc tính nhân cho hệ số.", //
		"Độ Phù ma：%U/10000\nCó thể nhận được thông qua hấp thu trang bị, tiến hành phù ma trang bị thông qua tiêu hao điểm Phù ma, sắp chỉ định thuộc tính Phù ma đính kèm lên trang bị. Đồng thời cần đạo cụ Phù ma tương ứng khi Phù ma", //
		"Khi nhân vật /c00FF00 của bạn max level/p, toàn bộ EXP bạn nhận được sẽ chuyển thành EXP Thần Kì. Dùng EXP Thần Kì thăng Cấp Thần Kì.Cấp Thần Kì /c00FF00tăng thuộc tính chiến đấu của bạn/p, giúp bạn chiếm ưu thế trong chiến đấu; tăng Cấp Thần Kì còn có thể /c00FF00tăng tỉ lệ rớt bảo của quái vật/p, và /c00FF00tăng tỉ lệ rớt cực phẩm của bảo rương /p.", //
		"%U", //
		"Dùng đạo cụ mở rộng kho có thể tăng ô kho.", //
		"Tổng số quái tiêu diệt tới giờ.", //
		"Số lần quyết đấu thắng.", //
		"Tỉ lệ quyết đấu thắng.", //
		"Bạn đời \nPhu thê đồng thời online có thể nhận 1.1 exp\nPhu thê dịch chuyển qua lại không cần dùng đá dịch chuyển", //
		"Người chơi chỉ có thể trở thành đệ tử hoặc sư phụ (có thể nhận 5 đệ tử). Khi quan hệ duy trì 3 ngày trở lên, sư phụ có thể nhận được Kim Diệp của 5% số tiền đệ tử nạp. Đệ tử cấp 40 hoặc cao hơn cấp sư phụ, sẽ tự động thoát khỏi quan hệ sư đồ.", //
		"/c00FF00%U/p", //
		"Khi nước liên minh xảy ra quốc chiến, bạn có thể xin vào viện quân, giúp nước liên minh tác chiến!", //
		"Khi tra album của người khác, có thể chọn đối tượng yêu thầm!", //
	};

	/**
	 * Rebuilds CHANGE_TEXT from attrPlayer's current values. Each row lines up with the
	 * ATTRIBUTE_TEXT entry of the same index, and the values are read fresh on every call.
	 */
	private void initAttributeText(Player attrPlayer) {
		// The level string fills the "same level (%U)" slot of several templates; it matches the
		// level of the dummy opponent below.
		String str = attrPlayer.getLevel() + "";
		// The dummy opponent copies only the level, so every battleTemp.calc(...) result is the
		// value against an opponent of equal level, which is what the templates describe.
		Player playerTemp = new Player();
		playerTemp.setLevel(attrPlayer.getLevel());
		Battle battleTemp = new Battle();

		// Values 33 and 34 become the "min~max" damage range, e.g. 40 and 55 give "40~55".
		String minDmg = attrPlayer.get(33) + "";
		String maxDmg = attrPlayer.get(34) + "";
		String atkTime = attrPlayer.get(35) + "";
		String defStr = battleTemp.calc(8, attrPlayer, playerTemp, null) + "";
		String defAgi = battleTemp.calc(9, attrPlayer, playerTemp, null) + "";
		String defMagic = battleTemp.calc(10, attrPlayer, playerTemp, null) + "";
		int magicHitMax = battleTemp.calc(3, attrPlayer, playerTemp, null);
		// The magic hit chance is clamped to 100 before display, e.g. a calc result of 130 is
		// shown as 100.
		magicHitMax = (magicHitMax > 100) ? 100 : magicHitMax;
		String magicHit = magicHitMax + "";
		String magicBoost = Tool.getPointValue(attrPlayer.get(44), 1);

		String critical = battleTemp.calc(14, attrPlayer, playerTemp, null) + "";
		int wilValue = attrPlayer.get(48);
		// Status resistance is capped at 700 before Tool.getPointValue formats it with one digit
		// argument. The same string fills both %U of entry 17.
		String wil = Tool.getPointValue(wilValue > 700 ? 700 : wilValue, 1);
		String tough = Tool.getPointValue(attrPlayer.get(49), 1);

		String block = battleTemp.calc(21, attrPlayer, playerTemp, null) + "";
		String breakArmor = attrPlayer.get(52) + "";
		String ignoreMagicDefence = attrPlayer.get(59) + "";

		String forceHit = attrPlayer.get(46) + "";

		String autoUpHp = attrPlayer.get(60) + "";
		String autoUpMp = attrPlayer.get(61) + "";
		String back = battleTemp.calc(23, attrPlayer, playerTemp, null) + "";
		String magicBack = battleTemp.calc(24, attrPlayer, playerTemp, null) + "";
		String suckHp = Tool.getPointValue(attrPlayer.get(57), 1) + "";
		String suckMp = Tool.getPointValue(attrPlayer.get(58), 1) + "";

		String insight = battleTemp.calc(22, attrPlayer, playerTemp, null) + "";

		Utilities.manageString(GameText.getText(177), attrPlayer.getLevel2() + "");

		// The level2 rows show how much max HP and MP differ from the old values. A positive
		// change gets an explicit "+", e.g. 1200 against 1000 shows "+200"; a negative change
		// keeps its own sign ("-50"); no change shows "0".
		int upHp = (attrPlayer.get(29) - attrPlayer.getOld(29));
		String upHpStr = (upHp > 0) ? "+" + upHp : upHp + "";
		int upMp = (attrPlayer.get(30) - attrPlayer.getOld(30));
		String upMpStr = (upMp > 0) ? "+" + upMp : upMp + "";

		String maxHp = attrPlayer.get(2) + "/" + attrPlayer.get(29);
		String maxMp = attrPlayer.get(3) + "/" + attrPlayer.get(30);

		// Only Player types 4 and 7 are cast to MyPet for born-status text. For any other type the
		// BORNSTATUS row gets an empty string.
		String petBornInfo = "";
		if (attrPlayer.getType() == 4 || attrPlayer.getType() == 7) {
			String str4 = ((MyPet) attrPlayer).getPetBornStatusInfo(false, 0, true);
			petBornInfo = Tool.isNullText(str4)
					? ("Trân thú này không có trạng thái bẩm sinh.")
					: ("Trân thú có trạng thái bẩm sinh: \n" + str4);
		}

		// Row order must match ATTRIBUTE_TEXT exactly. Rows 32..37 hold values 200..205, which the
		// shifted ignore ids land on. Templates with no %U get an empty array.
		CHANGE_TEXT = new String[][] {
			{ maxHp }, // HP
			{ maxMp }, // MP
			{ upHpStr, upMpStr }, // LEVEL2
			{ petBornInfo }, // BORNSTATUS
			new String[0], // SPEED
			{ minDmg + "~" + maxDmg }, // DMG
			{ atkTime }, // ATK_TIME
			new String[0], // ATK_STR
			new String[0], // ATK_AGI
			new String[0], // ATK_MAGIC
			{ str, defStr }, // DEF_STR
			{ str, defAgi }, // DEF_AGI
			{ str, defMagic }, // DEF_MAGIC
			new String[0], // DODGE
			new String[0], // HIT_RATE
			{ str, magicHit, magicBoost }, // HIT_MAGIC
			{ str, critical }, // CRITICAL
			{ wil, wil }, // WIL
			{ tough, tough }, // TOUGH
			{ str, block }, // BLOCK
			{ breakArmor }, // BRK
			{ ignoreMagicDefence }, // MAGIC_PEN
			{ forceHit, "70" }, // FORCE_HIT
			{ autoUpHp }, // AUTO_HP
			{ autoUpMp }, // AUTO_MP
			new String[0], // DEF_FIELD
			{ back, back }, // BACK
			{ magicBack, magicBack }, // MAGIC_BACK
			{ suckHp }, // GET_HP
			{ suckMp }, // GET_MP
			{ insight }, // INSIGHT
			{ attrPlayer.get(250) + "" }, // KEEPOUT_ATK_TIME
			{ attrPlayer.get(200) + "" }, // ATTR_IGNORE_BACK
			{ attrPlayer.get(201) + "" }, // ATTR_IGNORE_MAGIC_BACK
			{ attrPlayer.get(202) + "" }, // ATTR_IGNORE_BLOCK
			{ attrPlayer.get(203) + "" }, // ATTR_IGNORE_INSIGHT
			{ attrPlayer.get(204) + "" }, // ATTR_IGNORE_WIL
			{ attrPlayer.get(205) + "" }, // ATTR_IGNORE_TOUCH
		};
	}

	/**
	 * Returns the raw template for an attribute id, or "" for ids outside the table. The ignore
	 * range 39..44 is shifted down by 7 first, so 41 returns entry 34.
	 */
	public static String getAttributeText(int type) {
		if (type >= ATTR_IGNORE_BACK && type <= ATTR_IGNORE_TOUCH) {
			type -= 7;
		}
		return (type < 0 || type >= ATTRIBUTE_TEXT.length) ? "" : ATTRIBUTE_TEXT[type];
	}

	/**
	 * Rebuilds CHANGE_TEXT for opePlayer on every call, so the text reflects the latest stats,
	 * then fills the template. Example: type 40 becomes 33, which is outside 39..44, so
	 * getAttributeText does not shift it again and CHANGE_TEXT[33] supplies value 201.
	 */
	public String getPlayerAttributeText(int type) {
		initAttributeText(opePlayer);
		if (type >= ATTR_IGNORE_BACK && type <= ATTR_IGNORE_TOUCH) {
			type -= 7;
		}
		return (type < 0 || type >= CHANGE_TEXT.length) ? ("Chưa miêu tả!")
				: Utilities.manageString(getAttributeText(type), CHANGE_TEXT[type]);
	}

	/**
	 * Filled lazily by initAttributeText. It is null until getPlayerAttributeText first runs and
	 * is replaced on every call.
	 */
	private String[][] CHANGE_TEXT = null;

	/**
	 * Rebuilds SOCIETY_CHANGE_TEXT for societyPlayer. A null player leaves the previous table in
	 * place.
	 */
	private void initSocietyText(Player societyPlayer) {
		if (societyPlayer == null) {
			return;
		}
		String moneyCSTR = societyPlayer.get(11) + "";
		String moneyYB = societyPlayer.get(12) + "";
		String moneyJF = societyPlayer.get(13) + "";
		String famedPoint = "";
		// The descriptions of up to two title powers are joined; a power slot of 0 or below adds
		// nothing. If both are empty, a hint about using titles is shown instead.
		if (societyPlayer.titlePower1 > 0) {
			famedPoint += Define.getPowerDesc(societyPlayer.titlePower1,
					societyPlayer.titlePowerValue1);
		}
		if (societyPlayer.titlePower2 > 0) {
			famedPoint += Define.getPowerDesc(societyPlayer.titlePower2,
					societyPlayer.titlePowerValue2);
		}
		if (Tool.isNullText(famedPoint)) {
			famedPoint = "Dùng danh hiệu mới có thể giúp nhân vật nhận được mọi thuộc tính của danh hiệu ";
		}
		String vipDesc = "";
		String strVIP = Utilities.manageString("Sau khi mở %U;", "VIP");
		// The VIP privilege text is picked by the local player's getVipLevel2(), not by
		// societyPlayer. The array has ten entries, so that level must be 0..9.
		vipDesc = new String[] {
				"Mọi nhân vật tài khoản này có đặc quyền VIP:\n"
						+ "1.Có/c00ff00VIPTinh Linh/p，thuộc tính tăng thêm của Tinh Linh Bảo Hộ。\n"
						+ "2.Có/c00ff00VIP đánh dấu thân phân tôn quý/phiển thị。\n"
						+ "3.Có/c00ff00VIPshop/pquyền mua。\n"
						+ "4.Có/c00ff00VIPđạo cụ và trang bị/p quyền sử dụng。\n"
						+ "5.Có/c00ff00VIPThành tụ riêng/p。\n"
						+ "6.Tiến hành/c00ff00VIPVấn đáp/p，Mỗi ngày nhận phần thưởng。\n"
						+ "7.Có/c00ff00VIP kho riêng/p。\n"
						+ "8.Mỗi ngày Login，đều được tặng/c00ff00VIP quà/p。\n"
						+ "9.Sử dụng shop Lò Dung，có nhiều lượt dung luyện。\n"
						+ "10.mỗi ngày độ năng động+100。",
				"Tất cả nhân vật của tài khoản đều có quyền VIP:\n"
						+ "1. Có /c00ff00Tinh Linh VIP/p, tăng thuộc tính Tinh Linh Thủ Hộ.\n"
						+ "2. Có hiện /c00ff00Biểu Tượng VIP tôn quý/p.\n"
						+ "3. Có quyền mua trong /c00ff00Shop VIP/p.\n"
						+ "4. Có quyền dùng /c00ff00đạo cụ và trang bị VIP/p.\n"
						+ "5. Có /c00ff00thành tích VIP/p.\n"
						+ "6. Tiến hành /c00ff00Vấn Đáp VIP/p nhận quà.\n"
						+ "7. Có /c00ff00kho cá nhân VIP/p.\n"
						+ "8. Login mỗi ngày /c00ff00nhận quà VIP/p.\n"
						+ "9. Dùng Shop Dung Luyện, thêm lần dung luyện.\n"
						+ "10.Mỗi ngày Sôi Nổi +100。\n",
				"Đặc quyền VIP2 (chỉ nhân vật này):\n"
						+ "1. Có tất cả Đ.Quyền /c00ff00VIP1/p.\n"
						+ "2. Trên cơ bản VIP1 /c00ff00thêm số lần Vấn Đáp VIP/p.\n"
						+ "3. Có /c00ff00Quà Login Ngày VIP2/p.\n"
						+ "4. Trên cơ bản VIP1 /c00ff00thêm số lần Dung Luyện VIP/p.\n"
						+ "5. Có /c00ff00Shop VIP/p.\n"
						+ "6. Thêm giới hạn bạn bè, DS ẩn.\n",
				"Đặc quyền VIP3 (chỉ nhân vật này)\n"
						+ "1. Có tất cả Đ.Quyền /c00ff00VIP2/p.\n"
						+ "2. Trên cơ bản VIP2/c00ff00thêm số lần Vấn Đáp VIP/p.\n"
						+ "3. Có /c00ff00Quà Login Ngày VIP3/p.\n"
						+ "4. Trên cơ bản VIP2/c00ff00thêm số lần Dung Luyện VIP/p.\n",
				"Đặc quyền VIP4 (chỉ nhân vật này)\n"
						+ "1. Có tất cả Đ.Quyền /c00ff00VIP3/p.\n"
						+ "2. Có /c00ff00thành tích VIP4/p.\n",
				"Đặc quyền VIP5 (chỉ nhân vật này)\n"
						+ "1. Có tất cả Đ.Quyền  /c00ff00VIP4/p.\n"
						+ "2. Có /c00ff00thành tích danh hiệu VIP5/p.\n"
						+ "3. Có /c00ff00biểu tượng màu VIP5/p.\n"
						+ "4. Có /c00ff00Shop VIP/p.\n"
						+ "5. Thêm giới hạn bạn bè, DS ẩn.\n"
						+ "6. Mở khóa/c00ff00vipKho VIP cao (20 ô)/p。\n",
				"Đặc quyền VIP6 (chỉ nhân vật này)\n"
						+ "1. Có tất cả Đ.Quyền  /c00ff00VIP5/p.\n"
						+ "2. Có /c00ff00thành tích danh hiệu VIP6/p.\n"
						+ "3. Có /c00ff00biểu tượng màu VIP6/p.\n"
						+ "4. /c00ff00Giao dịch miễn thuế/p.\n"
						+ "5./c00ff00Chat không tốn loa nhỏ/p.\n"
						+ "6. Rút ngắn CD chat /c00ff00kênh TG/p.\n"
						+ "7. Tăng số ô/c00ff00viptrong Kho Vip (20 ô)/p。\n",
				"Đặc quyền VIP7 (chỉ nhân vật này)\n"
						+ "1. Có tất cả Đ.Quyền /c00ff00VIP6/p.\n"
						+ "2. Có /c00ff00thành tích danh hiệu VIP7/p.\n"
						+ "3. Có /c00ff00biểu tượng màu VIP7/p.\n"
						+ "4. /c00ff00Cộng số ô kho (12 ô)/p.\n"
						+ "5. Tăng số ô/c00ff00viptrong Kho Vip (20 ô)/p。\n",
				"Đặc quyền VIP8 (chỉ nhân vật này)\n"
						+ "1. Có tất cả Đ.Quyền /c00ff00VIP7/p.\n"
						+ "2. Có /c00ff00thành tích danh hiệu VIP8/p.\n"
						+ "3. Có /c00ff00biểu tượng màu VIP8/p.\n"
						+ "4. Có /c00ff00Dùng hàng loạt, hợp thành (bao gồm hợp đá, vé EXP, Phù Ma), tính năng bán/p.\n"
						+ "5. Có /c00ff00Shop VIP/p.\n"
						+ "6. /c00ff00Ưu đãi đạo cụ Shop VIP/p.\n"
						+ "7.Thêm giới hạn bạn bè, DS ẩn.\n"
						+ "8. Tăng số ô/c00ff00viptrong Kho Vip (20 ô)/p。\n",
				"Đặc quyền VIP9 (chỉ nhân vật này)\n"
						+ "1. Có tất cả Đ.Quyền /c00ff00VIP8/p.\n"
						+ "2. Có /c00ff00thành tích danh hiệu VIP9/p.\n"
						+ "3. Có /c00ff00biểu tượng màu VIP9/p.\n"
						+ "4. /c00ff00Đổi màu chữ kênh chat/p.\n"
						+ "5. Tăng số ô/c00ff00viptrong Kho Vip (20 ô)/p。\n" }[GameWorld.myPlayer
				.getVipLevel2()];
		String vipText = strVIP + vipDesc;
		// For the local player with active VIP, the remaining time is the expireTime of the bag
		// item in slot 17 minus now. It stays 0 when the bag or that item is absent.
		if (societyPlayer == GameWorld.myPlayer && GameWorld.isVip(societyPlayer)) {
			long vipTime = 0;
			if (societyPlayer.bag != null) {
				Item vipItem = societyPlayer.bag.getItem(17);
				if (vipItem != null) {
					vipTime = vipItem.expireTime - System.currentTimeMillis();
				}
			}
			vipText = Utilities.manageString("Kì hạn %U của bạn còn:  %U",
					new String[] { "VIP", ListPlayer.getTime(vipTime) + "\n" + vipDesc });
		}
		// Row positions mirror SOCIETY_EXPLAIN: 0..2 are the money values, 6 combat points, 7
		// enchant value, 8 the two level2 experience values, 9 the VIP text and 16 the title
		// powers.
		SOCIETY_CHANGE_TEXT = new String[][] {
			{ moneyCSTR },
			{ moneyYB },
			{ moneyJF },
			new String[0],
			new String[0],
			new String[0],
			{ societyPlayer.combatPoint + "" },
			{ societyPlayer.getEnchantValue() + "" },
			{ societyPlayer.exp2 + "", societyPlayer.expMax2 + "" },
			{ vipText },
			new String[0],
			new String[0],
			new String[0],
			new String[0],
			new String[0],
			new String[0],
			{ famedPoint },
			new String[0],
			new String[0]
		};
	}

	/**
	 * Rebuilds the society values for opePlayer and fills template type. type is a row position
	 * (already shifted by 3 in the raiders view), and anything outside the table gives the
	 * fallback text.
	 */
	public String getSocietyExplain(int type) {
		initSocietyText(opePlayer);
		return (type < 0 || type >= SOCIETY_EXPLAIN.length)
				? ("Chưa miêu tả!")
				: Utilities.manageString(SOCIETY_EXPLAIN[type], SOCIETY_CHANGE_TEXT[type]);
	}

	/**
	 * Filled by initSocietyText before each society description is built.
	 */
	private String[][] SOCIETY_CHANGE_TEXT = null;

	/**
	 * Binds the listener to player without saving basePlayer; basePlayer is cloned lazily on the
	 * first point change.
	 */
	public PlayerInfoUIAction(Player player) {
		init(player, false);
	}

	/**
	 * Swaps the shown player without touching the snapshots. Those still describe the previous
	 * player until init is called.
	 */
	void setPlayer(Player player) {
		opePlayer = player;
	}

	/**
	 * Takes a fresh snapshot of the player's stats, HP, MP and unassigned points, and resets
	 * buffAtt to equal baseAtt, so no pending change remains. With a null player both arrays are
	 * left as zeros.
	 */
	void init(Player player, boolean isSaveBase) {
		opePlayer = player;
		baseAtt = new short[5];
		buffAtt = new int[5];
		if (opePlayer != null) {
			baseAtt[0] = opePlayer.str;
			baseAtt[1] = opePlayer.con;
			baseAtt[2] = opePlayer.agi;
			baseAtt[3] = opePlayer.ilt;
			baseAtt[4] = opePlayer.wis;
			for (int i = 0; i < 5; i++) {
				buffAtt[i] = baseAtt[i];
			}
			// 4: unassigned attribute points
			baseCP = opePlayer.get(4);
			baseHP = opePlayer.hp;
			baseMP = opePlayer.mp;
			// isSaveBase is passed after a confirm or cancel, so basePlayer becomes the new
			// reference for later change descriptions.
			if (isSaveBase) {
				basePlayer = opePlayer.clonePlayer();
			}
		}
	}

	/**
	 * Applies one +/- click to the stat row whose id (6..10) is given. It returns false and
	 * changes nothing when the click is refused. The live Player is modified at once, so the UI
	 * shows the effect before the server confirms it.
	 */
	private boolean isVaileAttBuff(int attIndex, int buff, boolean isGuide) {
		boolean isVaile = false;
		// Row ids 6..10 become array slots 0..4, e.g. the con row (7) becomes slot 1.
		attIndex -= ATTR_ATK_TIME;
		// The stat may not drop below 0, and the unassigned points (value 4) must cover the
		// change: +1 needs at least one free point, while -1 always returns one.
		if (attIndex >= 0 && attIndex < buffAtt.length
				&& buffAtt[attIndex] + buff >= 0 && opePlayer.get(4) - buff >= 0) {
			// In guide mode points can only be added. A click that would take a stat below its
			// snapshot shows a prompt, but only when no other prompt is queued.
			if (isGuide) {
				if (!Tool.isArrayIndexOutOfBounds(attIndex, baseAtt)
						&& buffAtt[attIndex] + buff < baseAtt[attIndex]) {
					if (WorldMessage.isPromptEmtry()) {
						WorldMessage
								.addPromptMsg("Nhấn vào /c00ff00“+”/p tiến hành /c00ff00cộng điểm/p");
					}
					return isVaile;
				}
				// The first accepted change in guide mode advances the guide to step 22.
				// basePlayer is still null only before that first change.
				if (basePlayer == null) {
					GameWorld.setGuide(22);
				}
			}
			// The clone is taken before the live player is modified, so it keeps the pre-change
			// derived stats that getChangeAttDesc compares against.
			buffAtt[attIndex] += buff;
			if (basePlayer == null) {
				basePlayer = opePlayer.clonePlayer();
			}
			// Both the stat and the unassigned points are changed on the live player;
			// cancelChangeAttValue is what undoes this.
			opePlayer.addValue(attIndex + ATTR_ATK_TIME, buff);
			opePlayer.addValue(4, -buff);
			isVaile = true;
		}
		return isVaile;
	}

	/**
	 * Whether any pending change exists for this instance.
	 */
	private boolean isChangeAttValue() {
		return isChangeAttValue(buffAtt, baseAtt);
	}

	/**
	 * True as soon as one of the five slots differs. With a null array (the handler's listener is
	 * not a PlayerInfoUIAction) it reports no change, which hides the allocate button.
	 */
	private static boolean isChangeAttValue(int[] buffArr, short[] baseArr) {
		boolean isChange = false;
		if (buffArr != null && baseArr != null) {
			for (int i = 0; i < buffArr.length; i++) {
				if (buffArr[i] != baseArr[i]) {
					return true;
				}
			}
		}
		return isChange;
	}

	/**
	 * Lists the derived stats that changed between basePlayer and the live player, one line each.
	 * It is empty when no clone exists, and unchanged stats are left out.
	 */
	private String getChangeAttDesc() {
		StringBuffer changeAtt = new StringBuffer();
		if (basePlayer != null) {
			changeAtt.append("Thuộc tính thay đổi như sau: \n");
			getChangeAttDesc(changeAtt, 29, "HP Tối Đa");
			getChangeAttDesc(changeAtt, 30, "MP Tối Đa");
			getChangeAttDesc(changeAtt, 31, "Tốc độ");
			getChangeAttDesc(changeAtt, 36, "Lực Chém");
			getChangeAttDesc(changeAtt, 37, "Lực Đâm");
			getChangeAttDesc(changeAtt, 38, "Ma Công");
			getChangeAttDesc(changeAtt, 39, "Phòng Chém");
			getChangeAttDesc(changeAtt, 40, "Phòng Đâm");
			getChangeAttDesc(changeAtt, 41, "Ma Thủ");
			getChangeAttDesc(changeAtt, 42, "Né Tránh");
			getChangeAttDesc(changeAtt, 48, "Kháng Trạng Thái");
			getChangeAttDesc(changeAtt, 49, "Miễn Sát Thương");
			getChangeAttDesc(changeAtt, 53, "Thấu Rõ");
		}
		return changeAtt.toString();
	}

	/**
	 * Appends one "name：old→new" style line from Utilities.compareColorText when the value
	 * differs. basePlayer must be non-null here.
	 */
	public void getChangeAttDesc(StringBuffer changeAtt, int attValue, String attName) {
		int value1 = basePlayer.get(attValue), value2 = opePlayer.get(attValue);
		if (value1 != value2) {
			changeAtt.append(
					attName + "：" + Utilities.compareColorText(value1, value2) + "\n");
		}
	}

	/**
	 * Shows attValue, coloured 0x00FF00 when above the reference, 0xFF0000 when below and
	 * defaultColor when equal. Callers pass the pending stat and its snapshot, e.g. pending 12
	 * against 10 shows a green "12".
	 */
	private static void setText(GLabel cell, int attValue, int olderAtt, int defaultColor) {
		if (attValue > olderAtt) {
			cell.setLabelColor(0x00FF00);
		} else if (attValue < olderAtt) {
			cell.setLabelColor(0xFF0000);
		} else {
			cell.setLabelColor(defaultColor);
		}
		cell.setText(attValue + "");
	}

	/**
	 * Produces the server payload: one {row id, delta} pair per changed stat. Example: str 10→12
	 * and con 8→7 give {6,2} and {7,-1}.
	 */
	private Vector getChangeAttVector() {
		Vector attChangeAtt = new Vector();
		for (int i = 0; i < baseAtt.length; i++) {
			if (baseAtt[i] != buffAtt[i]) {
				attChangeAtt.addElement(new short[] { (short) (i + ATTR_ATK_TIME),
					(short) (buffAtt[i] - baseAtt[i]) });
			}
		}
		return attChangeAtt;
	}

	/**
	 * Works out what taking points back costs and returns GameWorld.getMoneyArrayValue's array,
	 * whose first three entries doSureAddValue hands to Model.checkEnoughMoney.
	 */
	private int[] getNeedMoneyArray(StringBuffer needShowDesc) {
		// With a null buffer the prompt text is built into a local buffer and discarded; only the
		// returned array matters.
		if (needShowDesc == null) {
			needShowDesc = new StringBuffer();
		}
		Vector attChangeAtt = getChangeAttVector();
		int needVT = 0;
		// Only negative deltas cost money. Example: {7,-1} and {9,-2} give needVT 3, and with the
		// table's per-point amount of 2 the amount is 6, capped by 100.
		for (int i = 0; i < attChangeAtt.size(); i++) {
			short[] data = (short[]) attChangeAtt.elementAt(i);
			if (data != null && data[1] < 0) {
				needVT += -data[1];
			}
		}
		if (needVT > 0) {
			needShowDesc.append(Utilities.manageString("/cFFFF00(Cần khấu trừ %U, tối đa trừ %U)/p",
					new String[] {
							Model.getMoneyText(DEL_ARRTIBUTE[0]) + (DEL_ARRTIBUTE[1] * needVT),
							DEL_ARRTIBUTE[2] + "" }));
		}
		return GameWorld
				.getMoneyArrayValue(new int[] { DEL_ARRTIBUTE[0], DEL_ARRTIBUTE[1] * needVT },
						DEL_ARRTIBUTE[2]);
	}

	/**
	 * Reverts the live player to the init snapshot, including unassigned points, HP and MP, but
	 * leaves buffAtt alone; callers call init afterwards to realign it.
	 */
	private void cancelChangeAttValue() {
		opePlayer.str = baseAtt[0];
		opePlayer.con = baseAtt[1];
		opePlayer.agi = baseAtt[2];
		opePlayer.ilt = baseAtt[3];
		opePlayer.wis = baseAtt[4];
		opePlayer.cp = (short) baseCP;
		opePlayer.hp = baseHP;
		opePlayer.mp = baseMP;
	}

	/**
	 * Runs after the confirmation dialog is answered. Committing needs enough money and a
	 * successful server round trip, otherwise the stats are reverted. Either way the snapshot is
	 * retaken and the screens are refreshed or closed.
	 */
	private void doSureAddValue(UIHandler handler, boolean isModify) {
		// If money is short the method returns at once, leaving the pending changes applied and
		// the dialog open.
		if (isModify) {
			int[] needMoneyArray = getNeedMoneyArray(null);
			if (!Model.checkEnoughMoney(needMoneyArray[0], needMoneyArray[1],
					needMoneyArray[2], false)) {
				return;
			}
			// waitForRequest blocks until the server answers. A failure reverts the local preview,
			// so the client never keeps stats that the server refused.
			Message message = MsgHandler.createAttrAddMessage(getChangeAttVector());
			if (!MsgHandler.waitForRequest(message)) {
				cancelChangeAttValue();
				return;
			}
		} else {
			cancelChangeAttValue();
		}
		// A dialog opened while the info window was closing has no parent. In that case everything
		// is closed after re-snapshotting; otherwise only the dialog closes and the parent's base
		// tab is redrawn with reset labels.
		UIHandler parentUI = handler.getParent();
		if (parentUI == null) {
			init(opePlayer, true);
			UIHandler.closeAllUI();
		} else {
			handler.close();
			init(opePlayer, true);
			try {
				updatePlayerBaseUI(parentUI, opePlayer, true, false, false);
			} catch (Exception err) {
			}
		}
		// Flag 256 is set on dialogs opened in guide mode; finishing one closes all windows and
		// moves the guide to step 24.
		if (handler.isStatusFlag(256)) {
			UIHandler.closeAllUI();
			GameWorld.setGuide(24);
		}
	}

	/**
	 * Confirmation dialog events: pressing the widget with event type 2 commits and type 3
	 * cancels; action 1 also cancels and reverts the preview.
	 */
	private void processTwiceSureAction(UIHandler handler, int action) {
		if (action == 0) {
			GWidget win = handler.getActionGWidget();
			if (win != null) {
				int eventType = win.getEventType();
				if (eventType == 2) {
					doSureAddValue(handler, true);
				} else if (eventType == 3) {
					doSureAddValue(handler, false);
				}
			}
		} else if (action == 1) {
			doSureAddValue(handler, false);
		}
	}

	/**
	 * Pet and mercenary windows. Action 1 tells the parent to refresh (107) and closes this
	 * window, yet the focused tab still receives the action afterwards; event types 30, 31 and 60
	 * pick the attribute, skill or main tab.
	 */
	private void processPetMerInfoAction(UIHandler handler, int action) {
		if (action == 1) {
			if (handler.getParent() != null) {
				handler.getParent().notifyLayerAction(107);
			}
			handler.close();
		}
		GWindow win = (GWindow) handler.getGWidgetByEventType(2);
		if (win != null && win.focusWidget != null) {
			switch (win.focusWidget.getEventType()) {
			case 30:
				processAttributeAction(handler, action);
				break;
			case 31:
				processSkillListAction(handler, action);
				break;
			case 60:
				processMerPetAction(handler, action);
				break;
			}
		}
	}

	/**
	 * Actions 107 and 50 redraw the main tab and its button row; handler type 62 gets the
	 * mercenary menu, any other type the pet menu. Action 112 is forwarded to the parent before
	 * this window is sent action 1.
	 */
	private void processMerPetAction(UIHandler handler, int action) {
		if (action == 107 || action == 50) {
			updatePlayerBaseUI(handler, opePlayer, true, true, false);
			if (handler.getType() == 62) {
				updateMerOpeMenu(handler, (Mercenary) handler.getObj());
			} else {
				updatePetOpeMenuNew(handler, (MyPet) handler.getObj());
			}
		} else if (action == 112) {
			UIHandler parentUI = handler.getParent();
			if (parentUI != null) {
				parentUI.notifyLayerAction(112);
			}
			handler.notifyLayerAction(1);
		} else if (action == 0) {
			// Icon event 7 shows opePlayer itself and 73 shows its pet. Any GLabel press is also
			// passed to UIAction.doMerPetMenuButton with its event type.
			GWidget win = handler.getActionGWidget();
			if (win != null) {
				int eventType = win.getEventType();
				switch (eventType) {
				case 7:
					processMerIconAction(handler, opePlayer);
					break;
				case 73:
					processMerIconAction(handler, opePlayer.getPet());
					break;
				default:
					break;
				}
				if (win instanceof GLabel) {
					UIAction.doMerPetMenuButton(opePlayer, handler, eventType);
				}
			}
		}
	}

	/**
	 * Redraws the main tab for obj and stores it on the frame container, where later handlers read
	 * the player being shown. obj must be a Player; null is ignored.
	 */
	public static void processMerIconAction(UIHandler handler, Model obj) {
		if (obj != null) {
			updatePlayerBaseUI(handler, (Player) obj, true, true, false);
			handler.getFrameContainer().setObj(obj);
		}
	}

	/**
	 * Returns false when nothing is pending, so the caller can close directly. Otherwise it opens
	 * a confirmation listing the cost and the changed derived stats, with this object as its
	 * listener and handler as its parent.
	 */
	private final boolean doChangeAttAction(UIHandler handler, boolean isGuide) {
		boolean confirm = true;
		if (!isChangeAttValue()) {
			confirm = false;
		} else {
			StringBuffer needMoneyDesc = new StringBuffer();
			getNeedMoneyArray(needMoneyDesc);
			UIHandler twiceSure = UIHandler.createTwiceSureUI(GameText.getText(139),
					Utilities.manageString("Mi đồng ý phân phối như vậy không? \n%U",
							needMoneyDesc.toString() + "\n" + getChangeAttDesc()),
					6);
			twiceSure.setListener(this);
			twiceSure.setParent(handler);
			// In guide mode the dialog is flagged 256 so that doSureAddValue finishes the guide,
			// and the guide moves to step 23 now.
			if (isGuide) {
				twiceSure.setStatusFlag(true, 256);
				GameWorld.setGuide(23);
			}
		}
		return confirm;
	}

	/**
	 * Events of the player's own info window (handler type 3).
	 */
	private void processPlayerInfoAction(UIHandler handler, int action) {
		// Action 14 discards pending points and re-snapshots; the action then still reaches the
		// focused tab below.
		if (action == 14) {
			cancelChangeAttValue();
			init(opePlayer, true);
		}
		// Closing with pending points opens a parentless confirmation instead; with nothing
		// pending the top window closes immediately.
		if (action == 1) {
			if (!doChangeAttAction(null, handler.isStatusFlag(128))) {
				UIHandler.closeTopUI();
			}
		} else {
			GWindow win = (GWindow) handler.getGWidgetByEventType(2);
			if (win != null) {
				GWidget focusWin = win.focusWidget;
				// With no focused tab the base tab (29) is assumed. 30, 34, 32 and 31 select the
				// attribute, photo, society and skill tabs.
				switch (focusWin == null ? 29 : focusWin.getEventType()) {
					case 29:
						processBaseAction(handler, action);
						break;

					case 30:
						processAttributeAction(handler, action);
						break;

					case 34:
						processPhotoAction(handler, action);
						break;

					case 32:
						processSocietyAction(handler, action);
						break;

					case 31:
						processSkillListAction(handler, action);
						break;
				}
			}
		}
	}

	/**
	 * Handles one +/- click on the focused stat row. It only works on the local player and only
	 * after the safe-lock check passes.
	 */
	private final void doPlayerInfoAttrChange(UIHandler handler, int addValue) {
		if (opePlayer != GameWorld.myPlayer) {
			return;
		}
		if (!SafeLock.doSafeLockVerify()) {
			return;
		}
		GWindow win = handler.getGWindowByEventType(4);
		if (win == null) {
			return;
		}
		boolean isGuide = handler.isStatusFlag(128);
		// Adding with no free points is dropped here, before any row lookup.
		if (addValue > 0 && opePlayer.get(4) <= 0) {
			return;
		}
		GWidget focusWin = win.focusWidget;
		// The row's obj is the Integer row id 6..10 that updatePlayerBaseUI stored. A successful
		// change redraws without resetting labels, so only the counts and colours refresh.
		if (focusWin != null && focusWin.getObj() != null) {
			if (isVaileAttBuff((Integer) focusWin.getObj(), addValue, isGuide)) {
				try {
					updatePlayerBaseUI(handler, opePlayer, false, false, false);
				} catch (Exception err) {
				}
			}
		}
	}

	/**
	 * Base-tab buttons: event 19 removes a point, 18 adds one, 44 opens the allocation
	 * confirmation.
	 */
	private final void processBaseAction(UIHandler handler, int action) {
		if (action == 0) {
			GWidget win = handler.getActionGWidget();
			if (win != null) {
				switch (win.getEventType()) {
					case 19:
						doPlayerInfoAttrChange(handler, -1);
						break;

					case 18:
						doPlayerInfoAttrChange(handler, 1);
						break;

					case 44://属性分配
						doChangeAttAction(handler, handler.isStatusFlag(128));
						break;
				}
			}
		}
	}

	/**
	 * Shows the description of the focused attribute row, using the ATTR_ id stored as its obj.
	 */
	private final void processAttributeAction(UIHandler handler, int action) {
		GWindow win = handler.getGWindowByEventType(35);
		if (win != null) {
			GWidget focusWin = win.focusWidget;
			if (focusWin != null) {
				Object obj = focusWin.getObj();
				// For action 0 the popup only opens when the pressed widget has event type 3104;
				// any other non-zero action opens it directly.
				if (action == 0) {
					GWidget tempWin = handler.getActionGWidget();
					if (tempWin == null
							|| tempWin.getEventType() != 3104) {
						return;
					}
				}
				UIHandler.alertMessage("Miêu tả thuộc tính",
						getPlayerAttributeText(((Integer) obj).intValue()),
						20, true);
			}
		}
	}

	/**
	 * Society descriptions are looked up by row position rather than by obj, because several rows
	 * (enchant, level2 experience, status, …) carry no obj.
	 */
	private final void processSocietyAction(UIHandler handler, int action) {
		GWindow societyWin = (GWindow) handler
				.getGWidgetByEventType(35);
		if (societyWin != null && societyWin.focusWidget != null) {
			int drawIndex = societyWin.getFocusIndex();
			if (action == 0) {
				GWidget tempWin = handler.getActionGWidget();
				if (tempWin == null
						|| tempWin.getEventType() != 3104) {
					return;
				}
			}
			// the raiders view has no money rows
			if (127 == handler.getType()) {
				// Example: in the raiders view the first row (Vinh dự, position 0) maps to
				// SOCIETY_EXPLAIN[3].
				drawIndex += 3;
			}
			UIHandler.alertMessage(GameText.getText(15),
					getSocietyExplain(drawIndex),
					6, true);
		}
	}

	/**
	 * Photo tab. It needs the UIObject cache made by updateDataToPlayerPetMerInfoUI, which holds
	 * the player card and the photo list.
	 */
	private final void processPhotoAction(UIHandler handler, int action) {
		UIObject obj = (UIObject) handler.getUIObject();
		if (obj != null) {
			PlayerCard card = obj.getPlayerCard();
			if (action == 50) {
				updatePlayerPhotoUI(handler, opePlayer, false);
			} else if (action == 0) {
				GWindow win = handler.getGWindowByEventType(3302);
				if (win != null) {
					Photo photo = null;
					if (win.focusWidget != null) {
						photo = (Photo) win.focusWidget.getObj();
					}
					GWidget win2 = handler.getActionGWidget();
					if (win2 != null) {
						GWindow parent = win2.getParentWindow();
						if (parent != null
								&& parent.getEventType() == 3311) {
							// Card styles are stored one-based, e.g. the third style entry (focus
							// index 2) sets style 3. updatePlayerPhotoUI subtracts 1 when
							// restoring focus.
							card.style = (byte) (parent.focusIndex + 1);
						} else {
							int eventType = win2.getEventType();
							switch (eventType) {
								// Event 3303 opens the camera only when the focused slot is empty;
								// it closes all windows first.
								case 3303:
									if (photo == null) {
										UIHandler.closeAllUI();
										//相机操作
										Photo.enterCamera((byte) 0);
									}
									break;
								case 3309:
									card.doChangeBG(handler);
									break;
								case 3310:
									card.doEnterSignModify(handler);
									break;
								case 3307:
									card.doChangeTitle(handler);
									break;
								case 11037:
									PlayerCard.doPlayerCardSeeOrCreate(opePlayer, card, handler);
									break;
								case 11029:
								case 11030:
									Photo.doMenuButton(handler, eventType, photo, opePlayer);
									break;
								case 11221:
								case 11222:
									UIAction.doMenuButton(handler, eventType, opePlayer);
									break;
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Action 109 redraws the skill list and keeps focus and scroll. Action 0 on a focused skill
	 * passes the pressed button's event type to Skill.doMenuButton.
	 */
	private final void processSkillListAction(UIHandler handler, int action) {
		if (action == 109) {
			updatePlayerSkillUI(handler, opePlayer, false);
		} else {
			GWindow win = handler.getGWindowByEventType(38);
			if (win != null) {
				GWidget focusWin = win.focusWidget;
				if (focusWin != null) {
					Skill skill = (Skill) focusWin.getObj();
					if (skill != null && action == 0) {
						GWidget selectGLabel = handler.getActionGWidget();
						if (selectGLabel != null) {
							int eventType = selectGLabel.getEventType();
							Skill.doMenuButton(handler, opePlayer, skill, eventType);
						}
					}
				}
			}
		}
	}

	/**
	 * Single entry point for every window this listener is attached to. Nothing happens without a
	 * bound player, and the sprite guide is cleared after every handled action.
	 */
	@Override
	public void processLayerAction(UIHandler handler, int action) {
		if (opePlayer == null) {
			return;
		}
		// Handler types: 3 player info, 14 confirmation dialog, 52 and 62 pet/mercenary, 127
		// raiders view; other types are ignored.
		switch (handler.getType()) {
		case 3:
			processPlayerInfoAction(handler, action);
			break;
		case 14:
			processTwiceSureAction(handler, action);
			break;
		case 52:
		case 62:
			processPetMerInfoAction(handler, action);
			break;
		case 127:
			processRaidersPlayerInfoAction(handler, action);
			break;
		default:
			break;

		}
		SpriteGuide.clearSriteGuide(handler);
	}

	/**
	 * Closing needs no cleanup here; pending point changes are not reverted on this path.
	 */
	@Override
	public void processLayerClose(UIHandler handler) {
		handler.close();
	}

	/**
	 * Rebuilds the mercenary button row in window 59 from template widget 1. Subtype 3 shows no
	 * buttons, subtype 0 shows only "Thuê", and any other subtype shows a fight/rest toggle plus
	 * "Không thuê".
	 */
	public static void updateMerOpeMenu(UIHandler handler, Mercenary mer) {
		if (handler != null && mer != null) {
			GWindow win = (GWindow) handler.getGWidgetByEventType(59);
			if (win != null) {
				win.clear();
				GWidget typeGWidget = handler.getLibGWidget(1);
				if (typeGWidget != null) {
					short TYPE = handler.getSubType();
					if (TYPE != 3) {
						boolean isMerRent = (TYPE == 0);
						if (isMerRent) {
							GLabel addMer = (GLabel) typeGWidget.getClone();
							addMer.setText("Thuê");
							addMer.setEventType(11136);
							win.add(addMer);
						} else {
							// The toggle reads "Nghỉ" (event 11132) when the local player already
							// has a mercenary with this groupId, otherwise "Chiến" (11131).
							Player myPlayer = GameWorld.myPlayer;
							if (myPlayer != null) {
								GLabel addMer = (GLabel) typeGWidget.getClone();
								boolean isFight = myPlayer.getMercenaryById(mer.groupId) != null;
								addMer.setText(isFight ? "Nghỉ" : "Chiến");
								addMer.setEventType(isFight ? 11132 : 11131);
								win.add(addMer);
							}
							GLabel rentMer = (GLabel) typeGWidget.getClone();
							rentMer.setText("Không thuê");
							rentMer.setEventType(11134);
							win.add(rentMer);
						}
					}
					handler.show();
				}
			}
		}
	}

	/**
	 * Rebuilds the pet button row in window 59 from template widget 4. Subtypes 4..7 mark hatch
	 * and material views, which are allowed even when the pet has no petItem.
	 */
	public static void updatePetOpeMenuNew(UIHandler handler, MyPet pet) {
		boolean isHatch = (handler.getSubType() == 4);
		boolean materialHatch = (handler.getSubType() == 5);
		boolean materialNatal = (handler.getSubType() == 6);
		boolean materialWashPoints = (handler.getSubType() == 7);
		if (handler != null && pet != null && (pet.petItem != null || isHatch || materialHatch || materialNatal || materialWashPoints)) {
			GWindow win = (GWindow) handler.getGWidgetByEventType(59);
			if (win != null) {
				win.clear();
				GLabel typeGWidget = (GLabel) handler.getLibGWidget(4);
				if (typeGWidget != null) {
					UIHandler parent = handler.getParent();
					if (parent != null) {
						parent.getType();
					}
					// Own pet: in hatch view only button 998 remains and widget 11130 is hidden.
					// Otherwise the row is a fight/rest toggle followed by five action buttons,
					// events 11134, 11135, 11137, 11138 and 11139.
					if (pet.owner != null && pet.owner == GameWorld.myPlayer) {
						if (isHatch) {
							GLabel opInherit = (GLabel) handler
									.getGWidgetByEventType(11130);
							if (opInherit != null) {
								opInherit.setShow(false);
							}
							GLabel optionPet = (GLabel) typeGWidget.getClone();
							optionPet.setText(GameText.getText(4));
							optionPet.setEventType(998);
							win.add(optionPet);
							handler.show();
							return;
						}
						boolean isFight = (pet == GameWorld.myPlayer.getPet());
						GLabel opRelease = (GLabel) typeGWidget.getClone();
						opRelease.setText(isFight ? "Nghỉ" : "Chiến");
						opRelease.setEventType(isFight ? 11132 : 11131);
						win.add(opRelease);

						GLabel opRelShow1 = (GLabel) typeGWidget.getClone();
						opRelShow1.setText("P.sinh");
						opRelShow1.setEventType(11134);
						win.add(opRelShow1);

						GLabel opRelShow2 = (GLabel) typeGWidget.getClone();
						opRelShow2.setText("Đạo cụ");
						opRelShow2.setEventType(11135);
						win.add(opRelShow2);

						GLabel opRelShow3 = (GLabel) typeGWidget.getClone();
						opRelShow3.setText("T.Sinh");
						opRelShow3.setEventType(11137);
						win.add(opRelShow3);

						GLabel opRelShow4 = (GLabel) typeGWidget.getClone();
						opRelShow4.setText("T.Tủy");
						opRelShow4.setEventType(11138);
						win.add(opRelShow4);

						GLabel opRelShow5 = (GLabel) typeGWidget.getClone();
						opRelShow5.setText("T.năng");
						opRelShow5.setEventType(11139);
						win.add(opRelShow5);
					} else {
						// Someone else's pet: widget 11130 is hidden and button 998 is shown;
						// hatch view adds 11327 and 11328, and material-hatch view adds 11329.
						GLabel optionPet1 = (GLabel) handler
								.getGWidgetByEventType(11130);
						if (optionPet1 != null) {
							optionPet1.setShow(false);
						}
						GLabel optionPet = (GLabel) typeGWidget.getClone();
						optionPet.setText(GameText.getText(4));
						optionPet.setEventType(998);
						win.add(optionPet);
						if (isHatch) {
							GLabel opHatchNow = (GLabel) typeGWidget.getClone();
							opHatchNow.setText("Hợp thành ngay");
							opHatchNow.setEventType(11327);
							win.add(opHatchNow);
							GLabel opMaterial = (GLabel) typeGWidget.getClone();
							opMaterial.setText("Chọn tài liệu");
							opMaterial.setEventType(11328);
							win.add(opMaterial);
						}
						if (materialHatch) {
							GLabel opRaiders = (GLabel) typeGWidget.getClone();
							opRaiders.setText("Công lược");
							opRaiders.setEventType(11329);
							win.add(opRaiders);
						}
					}
					handler.show();
				}
			}
		}
	}

	/**
	 * Entry point for the player's info window; tab -1 means the base tab (29).
	 */
	public static void updateDataToPlayerInfoUI(UIHandler handler, Object obj,
			int menuIndex, boolean isResetUI) {
		updateDataToPlayerPetMerInfoUI(handler, obj, menuIndex, isResetUI, false);
	}

	/**
	 * Entry point for pet and mercenary windows; tab -1 means their main tab (60).
	 */
	public static void updateDataToPetMerInfoUI(UIHandler handler, Object obj,
			int menuIndex, boolean isResetUI) {
		updateDataToPlayerPetMerInfoUI(handler, obj, menuIndex, isResetUI, true);
	}

	/**
	 * Stores the player on the frame container, optionally clears every tab, draws the requested
	 * tab, then puts the tab bar and menu back with that tab focused. Any exception is swallowed
	 * and leaves the window partly drawn.
	 */
	private final static void updateDataToPlayerPetMerInfoUI(UIHandler handler, Object obj,
			int menuIndex, boolean isResetUI, boolean isPetMerUI) {
		try {
			if (handler == null || obj == null) {
				return;
			}
			//同步固定obj到主容器
			Player player = (Player) obj;
			handler.getFrameContainer().setObj(player);
			if (menuIndex == -1) {
				if (isPetMerUI) {
					menuIndex = 60;
				} else {
					menuIndex = 29;
				}
			}
			// The photo tab builds its card and photo list cache only once per UIObject, on the
			// first reset; later visits reuse it.
			if (menuIndex == 34) {
				UIObject uiObj = (UIObject) handler.getObj();
				if (isResetUI) {
					if (uiObj.getPlayerCard() == null) {
						//新建缓存数据
						uiObj.setPlayerCard(PlayerCard.doGetPlayerCard(player));
						uiObj.object = Photo.doViewMyPhotoList();
					}
				}
			}
			// Clearing happens before drawing, so tab widgets that are shared (35, 37) are removed
			// and re-added rather than duplicated.
			if (isResetUI) {
				cleanPlayerInfoTabGWidget(handler, isPetMerUI);
			}
			switch (menuIndex) {
				case 29:
					updatePlayerBaseUI(handler, player, isResetUI, false, true);
					break;

				case 30:
					updatePlayerAttributeUI(handler, player, isResetUI);
					break;

				case 34:
					if (isResetUI) {
						GContainer photoframe = (GContainer) handler
								.getGWidgetByEventType(3301);
						if (photoframe == null) {
							handler.addEventGWidget(UIHandler
									.createUIFromXML(33));
							photoframe = (GContainer) handler
									.getGWidgetByEventType(3301);
						}
						handler.getFrameContainer().add(photoframe);
						photoframe.show();
					}
					updatePlayerPhotoUI(handler, player, isResetUI);
					break;

				case 32:
					updatePlayerSocietyUI(handler, player, isResetUI);
					break;

				case 31:
					addSkillPanelTab(handler);
					updatePlayerSkillUI(handler, player, true);
					break;
				case 60:
					updatePlayerBaseUI(handler, player, isResetUI, true, true);
					break;
			}
			// The tab bar and menu are only re-added on reset; partial redraws leave them where
			// they are.
			if (isResetUI) {
				addPlayerInfoTabGWidget(handler, menuIndex);
			}
		} catch (Exception err) {
		}
	}

	/**
	 * Detaches the widgets of every tab from the frame without discarding them, since they stay
	 * registered on the handler. Pet/mercenary and player windows differ only in their own
	 * main-tab widgets.
	 */
	private final static void cleanPlayerInfoTabGWidget(UIHandler handler, boolean isPetMerUI) throws Exception {
		GContainer frame = handler.getFrameContainer();
		if (isPetMerUI) {
			frame.remove(handler.getGWidgetByEventType(55), false);
			frame.remove(handler.getGWidgetByEventType(58), false);
			frame.remove(handler.getGWidgetByEventType(59), false);
		} else {
			frame.remove(handler.getGWidgetByEventType(3), false);
			frame.remove(handler.getGWidgetByEventType(5), false);
			frame.remove(handler.getGWidgetByEventType(4), false);
			frame.remove(handler.getGWidgetByEventType(3301), false);
		}
		frame.remove(handler.getGWidgetByEventType(37), false);
		frame.remove(handler.getGWidgetByEventType(35), false);
		frame.remove((GLinePanel) handler.getGWidgetByEventType(54),
				false);
		frame.remove((GWindow) handler.getGWidgetByEventType(2),
				false);
	}

	/**
	 * Re-adds the line panel 54 and the menu window 2 after the tab content, focusing the menu
	 * entry whose event type equals menuIndex.
	 */
	private final static void addPlayerInfoTabGWidget(UIHandler handler, int menuIndex) throws Exception {
		GLinePanel addPanel = (GLinePanel) handler
				.getGWidgetByEventType(54);
		if (addPanel != null) {
			handler.getFrameContainer().add(addPanel);
		}
		GWindow menuGWin = (GWindow) handler
				.getGWidgetByEventType(2);
		if (menuGWin != null) {
			menuGWin.setFocus(menuGWin.getJavaChildByEvent(menuIndex));
			handler.getFrameContainer().add(menuGWin);
		}
	}

	/**
	 * Fills each photo slot of window 3302 from the cached photo list by position. Slots beyond
	 * the list show their placeholder (3304) and hide the name and both buttons.
	 */
	public static final void updatePlayerPhotoUI(UIHandler handler, Player player,
			boolean isResetUI) {
		try {
			UIObject uiObj = (UIObject) handler.getObj();
			PlayerCard card = uiObj.getPlayerCard();
			Vector cardobj = (Vector) uiObj.object;
			//遍历绘制容器
			GWindow win = (GWindow) handler
					.getGWidgetByEventType(3302);
			if (win != null) {
				for (int i = 0; i < win.getChildNum(); i++) {
					GContainer add = (GContainer) win.getJavaChild(i);
					if (add == null) {
						continue;
					}
					Photo obj = null;
					if (cardobj != null && i < cardobj.size()) {
						obj = (Photo) cardobj.elementAt(i);
					}
					add.setObj(obj);
					GLabel name = (GLabel) add.getJavaChildByEvent(3305);
					GLabel typeLabel = (GLabel) add
							.getJavaChildByEvent(3304);
					GLabel bnt1 = (GLabel) add.getJavaChildByEvent(11030);
					GLabel bnt2 = (GLabel) add.getJavaChildByEvent(11029);
					if (obj != null) {
						if (typeLabel != null) {
							typeLabel.setShow(false);
						}
						if (name != null) {
							name.setText((i + 1) + "  " + Photo.getListInfo(obj));
							name.setShow(true);
						}
						// Photos still waiting for approval (isUnCheck) show their name but hide
						// buttons 11029 and 11030.
						boolean isShenHe = obj.isUnCheck();
						if (bnt1 != null) {
							bnt1.setShow(!isShenHe);
						}
						if (bnt2 != null) {
							bnt2.setShow(!isShenHe);
						}
					} else {
						if (typeLabel != null) {
							typeLabel.setShow(true);
						}
						if (name != null) {
							name.setShow(false);
						}

						if (bnt1 != null) {
							bnt1.setShow(false);
						}
						if (bnt2 != null) {
							bnt2.setShow(false);
						}
					}
				}
				if (win.focusWidget == null) {
					win.setFirstFocus();
				}
			}
			//更新签名
			GTextArea infoArea = (GTextArea) handler
					.getGWidgetByEventType(3310);
			// The signature area is only overwritten when the card has a non-empty signature;
			// otherwise its previous text stays.
			if (infoArea != null && !Tool.isNullText(card.signature)) {
				infoArea.setText(card.signature);
			}
			//关于style
			GWindow base = (GWindow) handler.getGWidgetByEventType(3311);
			if (base != null) {
				// A style of 0 or below means none is chosen and focus goes to the first entry.
				if (card.style > 0) {
					base.setFocus(card.style - 1);
				} else {
					base.setFirstFocus();
				}
			}
			//设置称号
			GLabel typeLabel = (GLabel) handler
					.getGWidgetByEventType(3306);
			if (typeLabel != null) {
				typeLabel.setText(card.title);
			}
			//背景特色
			typeLabel = (GLabel) handler
					.getGWidgetByEventType(3308);
			if (typeLabel != null) {
				typeLabel.setText(PlayerCard.getBgText(card.background));
			}
		} catch (Exception err) {
		}
	}

	/**
	 * Society tab. It shares the row window 35 and row template 36 with the attribute tab, loading
	 * them from layout 31 on first use, so the window is cleared before each fill.
	 */
	private final static void updatePlayerSocietyUI(UIHandler handler, Player player,
			boolean isResetUI) throws Exception {
		GWindow baseGWin = (GWindow) handler
				.getGWidgetByEventType(35);
		if (baseGWin == null) {
			UIHandler view = UIHandler.createUIFromXML(31);
			if (view != null) {
				baseGWin = (GWindow) view.getGWidgetByEventType(35);
				handler.addEventGWidget(baseGWin);
				handler.addEventGWidget(view
						.getGWidgetByEventType(36));
			}
		}
		handler.getFrameContainer().add(baseGWin);
		baseGWin.clear();
		// The raiders view leaves out the three money rows; processSocietyAction adds 3 to its row
		// positions to compensate.
		boolean raidersUI = 127 == handler.getType();
		GContainer cell = (GContainer) handler
				.getGWidgetByEventType(36);
		// Rows are added in SOCIETY_EXPLAIN order because the description is found by row
		// position.
		if (!raidersUI) {
			addPlayerAttributeToWindow(baseGWin, cell,
					new Integer(ATTR_MONEY1),
					Player.getMoneyText(11),
					player.get(11) + "");
			addPlayerAttributeToWindow(baseGWin, cell, new Integer(ATTR_MONEY2),
					Player.getMoneyText(12),
					player.get(12) + "");
			addPlayerAttributeToWindow(baseGWin, cell, new Integer(ATTR_MONEY3),
					Player.getMoneyText(13),
					player.get(13) + "");
		}
		addPlayerAttributeToWindow(baseGWin, cell, new Integer(ATTR_INTEGRAL),
				"Vinh dự", player.get(68) + "");
		addPlayerAttributeToWindow(baseGWin, cell, new Integer(ATTR_ARENA),
				"Thi đấu", player.arenaPoint + "");
		addPlayerAttributeToWindow(baseGWin, cell, new Integer(ATTR_SKY_ARENA),
				"Khiêu chiến", player.skyarenaPoint + "");

		addPlayerAttributeToWindow(baseGWin, cell, new Integer(ATTR_COMBAT),
				"Lực Chiến", player.combatPoint + "");

		addPlayerAttributeToWindow(baseGWin, cell, "Điểm Phụ Ma",
				player.getEnchantValue() + "/10000");

		addPlayerAttributeToWindow(baseGWin, cell, "EXP Thần Kì",
				Tool.getMoneyText(player.exp2, 1) + "/" + Tool.getMoneyText(player.expMax2, 1));
		// The shown player's status is "Thường", "VIP", or "VIP" plus level text when their VIP
		// level is above 1.
		String vipText = "Thường";
		if (GameWorld.isVip(player)) {
			String vip2 = (player.getVipLevel() > 1)
					? Utilities.manageString(GameText.getText(177), String.valueOf(player
							.getVipLevel()))
					: "";
			vipText = "VIP" + vip2;
		}
		// When the local player is VIP with getVipLevel2() above 0, the status row shows "VIP"
		// with the local player's level2 instead of the shown player's.
		addPlayerAttributeToWindow(baseGWin, cell, "Địa vị",
				GameWorld.myPlayer.getVipLevel2() > 0 && GameWorld.isVip(GameWorld.myPlayer)
						? "VIP" + (int) GameWorld.myPlayer.getVipLevel2()
						: vipText);
		addPlayerAttributeToWindow(baseGWin, cell, "Số ô kho",
				player.get(15) + "/60");
		addPlayerAttributeToWindow(baseGWin, cell, "Số quái giết", "" + player.get(18));
		addPlayerAttributeToWindow(baseGWin, cell, "PK thắng", "" + player.get(19));
		addPlayerAttributeToWindow(baseGWin, cell, "Tỉ lệ PK thắng", player.getPKWin());
		addPlayerAttributeToWindow(baseGWin, cell, "Bạn đời",
				Tool.isNullText(player.partnerName) ? "Không" : player.partnerName);
		addPlayerAttributeToWindow(baseGWin, cell, "Sư đồ", player.getMasterFlag());
		addPlayerAttributeToWindow(baseGWin, cell, "Danh hiệu",
				Tool.isNullText(player.getTitle()) ? "Không" : player.getTitle());
		addPlayerAttributeToWindow(baseGWin, cell, "Viện quân",
				Tool.isNullText(player.helpCountry) ? "Không" : player.helpCountry);
		addPlayerAttributeToWindow(baseGWin, cell, "Yêu thầm",
				Tool.isNullText(player.lovePlayer) ? "Không" : player.lovePlayer);
		baseGWin.setFirstFocus();
		handler.show();
	}

	/**
	 * Loads the skill tab widgets from layout 32 on first use and registers them by event type so
	 * later lookups find them, then attaches the tab to the frame.
	 */
	private final static void addSkillPanelTab(UIHandler handler) throws Exception {
		if (handler != null) {
			GWidget win = handler.getGWidgetByEventType(37);
			if (win == null) {
				UIHandler view = UIHandler.createUIFromXML(32);
				if (view != null) {
					win = view.getGWidgetByEventType(37);
					handler.addEventGWidget(win);
					handler.addEventGWidget(view
							.getGWidgetByEventType(38));
					handler.addEventGWidget(view
							.getGWidgetByEventType(39));
					handler.addEventGWidget(view
							.getGWidgetByEventType(40));
					handler.addEventGWidget(view
							.getGWidgetByEventType(21));
					handler.addEventGWidget(view
							.getGWidgetByEventType(3201));
					handler.addEventGWidget(view
							.getGWidgetByEventType(3202));
				}
			}
			handler.getFrameContainer().add(win);
		}
	}

	/**
	 * Rebuilds the skill list in window 38 group by group. Focus and scroll position are read
	 * before clear() so that a redraw after using a skill does not jump back to the top.
	 */
	public static void updatePlayerSkillUI(UIHandler handler, Player player, boolean isResetUI) {
		try {
			if (handler == null) {
				return;
			}
			GWindow win = (GWindow) handler.getGWidgetByEventType(38);
			int focusIndex = win.focusIndex;
			int scrollPos = 0;
			if (win.getScrollBar() != null) {
				scrollPos = win.getScrollBar().getScrollPos();
			}
			win.clear();
			if (player != null) {
				boolean isHide = false;
				// A MyPet shown in subtype 5 hides widgets 3201 and 21 and shows 3202 with the
				// "Skill có thể lĩnh ngộ" heading.
				if (player instanceof MyPet && handler.getSubType() == 5) {
					isHide = true;
				}

				GLabel optionPet = (GLabel) handler
						.getGWidgetByEventType(3201);
				if (optionPet != null) {
					optionPet.setShow(!isHide);
				}
				optionPet = (GLabel) handler
						.getGWidgetByEventType(21);
				if (optionPet != null) {
					optionPet.setShow(isHide ? false : true);
				}
				optionPet = (GLabel) handler
						.getGWidgetByEventType(3202);
				if (optionPet != null) {
					if (isHide) {
						optionPet.setShow(true);
						optionPet.setText("Skill có thể lĩnh ngộ");
					} else {
						optionPet.setShow(false);
					}

				}

				GLabel addStudy = (GLabel) handler
						.getGWidgetByEventType(40);
				GContainer cell = (GContainer) handler
						.getGWidgetByEventType(39);
				// Groups are added in the order list type 1, 3, 2, then formations (4); empty
				// groups add no heading.
				updateSkillList(addStudy, cell, win, player, "Bị động", (byte) 1);
				updateSkillList(addStudy, cell, win, player, "Chủ động", (byte) 3);
				updateSkillList(addStudy, cell, win, player, "Từ động phóng", (byte) 2);
				updateSkillList(addStudy, cell, win, player, "Trận", (byte) 4);
				//重新绘制
				handler.show();
				// The saved focus and scroll are restored except on reset or when the player has
				// exactly one skill, where focus goes to the first row.
				if (!isResetUI && player.skillList.size() != 1) {
					win.setPrevFocus(focusIndex);
					win.setChildrenOffset(0, -scrollPos);
				} else {
					win.setFirstFocus();
				}
				optionPet = (GLabel) handler
						.getGWidgetByEventType(21);
				optionPet.setText("" + player.get(5));
			}
		} catch (Exception err) {
		}
	}

	/**
	 * Adds one group heading and a row per skill. Action icons are hidden for other players and
	 * for pets that are not the local player's pet.
	 */
	private final static void updateSkillList(GLabel type, GContainer cell, GWindow win,
			Player player, String name, byte listType) throws Exception {
		if (type == null || cell == null || win == null || player == null) {
			return;
		}
		// isPet is true for a type-4 player that is not the local player's pet; isPlayer is true
		// for a type-3 player other than the local player.
		boolean isPet = (player.getType() == 4 && player != GameWorld.myPlayer
				.getPet());
		boolean isPlayer = (player.getType() == 3 && player != GameWorld.myPlayer);
		Vector skillList = Player.getSkillListByType(player.skillList, listType);
		// Formations come from formationList rather than being filtered out of skillList.
		boolean isFormation = 4 == listType;
		if (isFormation) {
			skillList = player.formationList;
		}
		if (skillList == null || skillList.size() <= 0) {
			return;
		}
		GLabel skillsort = (GLabel) type.getClone();
		skillsort.setText(name);
		win.add(skillsort);
		for (int j = 0; j < skillList.size(); j++) {
			Skill skill = (Skill) skillList.elementAt(j);
			if (skill == null) {
				continue;
			}
			GContainer add = (GContainer) cell.getClone();
			add.setObj(skill);
			// isAutoSkill gives the skill's slot, or a negative value when it has none; the icon
			// shows slot + 1, e.g. slot 0 is shown as 1.
			int skillID = player.isAutoSkill(skill.id);

			GLabel label = (GLabel) add
					.getJavaChildByEvent(3102);
			if (label != null) {
				String selectSkillName = player.autoSkillID_Initiative == skill.id
						? "(" + GameText.getText(158) + ")"
						: "";
				String skillName = skill.name + "("
						+ skill.getRealLevelInfo() + ")";
				//由书籍学习的技能前面添加图标
				if (skill.isLearnByBook) {
					// Skills learned from a book get a "★" prefix before the name.
					skillName = "★" + skillName;
				}
				label.setText(skillName);
			}

			GIcon newGIcon = (GIcon) add
					.getJavaChildByEvent(11022);
			if (newGIcon != null) {
				newGIcon.setShow(!isPet && listType == 2);
				newGIcon.setFocus(skillID >= 0);
				newGIcon.setNumber(skillID + 1);
				if (isPlayer) {
					newGIcon.setShow(false);
				}
			}
			// Icon 11039 marks the default formation in the formation group and the initiative
			// auto skill in list type 3; it is hidden in the other groups.
			newGIcon = (GIcon) add.getJavaChildByEvent(11039);
			if (newGIcon != null) {
				if (listType == 4) {
					newGIcon.setShow(true);
					newGIcon.setFocus(skill.isDefault);
				} else {
					newGIcon.setShow(!isPet && listType == 3);
					newGIcon.setFocus(player.autoSkillID_Initiative == skill.id);
				}

				if (isPlayer) {
					newGIcon.setShow(false);
				}
			}
			// Button 11020 is hidden for other pets and players, and reads "Quên" in the formation
			// group.
			GLabel addLabel = (GLabel) add
					.getJavaChildByEvent(11020);
			if (addLabel != null) {
				addLabel.setShow(!isPet);
				if (isPlayer) {
					addLabel.setShow(false);
				}
				if (listType == 4) {
					addLabel.setText("Quên");
				}
			}
			win.add(add);
		}
	}

	/**
	 * Attribute tab. Each row carries its ATTR_ id as obj so processAttributeAction can show the
	 * matching description. Rows past critical only appear when non-zero or when the player counts
	 * as VIP.
	 */
	private final static void updatePlayerAttributeUI(UIHandler handler, Player player,
			boolean isResetUI) throws Exception {
		GWindow baseGWin = (GWindow) handler
				.getGWidgetByEventType(35);
		if (baseGWin == null) {
			UIHandler view = UIHandler.createUIFromXML(31);
			if (view != null) {
				baseGWin = (GWindow) view.getGWidgetByEventType(35);
				handler.addEventGWidget(baseGWin);
				handler.addEventGWidget(view
						.getGWidgetByEventType(36));
			}
		}
		handler.getFrameContainer().add(baseGWin);
		baseGWin.clear();
		GContainer cell = (GContainer) handler
				.getGWidgetByEventType(36);
		// Only the raiders view (type 127) adds max HP and MP rows, since its base tab does not
		// show HP/MP bars.
		if (handler.getType() == 127) {
			addPlayerAttributeToWindow(baseGWin, cell, new Integer(ATTR_HP), "HP Tối Đa",
					player.get(29) + "");

			addPlayerAttributeToWindow(baseGWin, cell, new Integer(ATTR_MP), "MP Tối Đa",
					player.get(30) + "");
		}
		// Level2 appears only for type 3; the born-status row appears only for types 4 and 7.
		if (player.getType() == 3) {
			addPlayerAttributeToWindow(baseGWin, cell, new Integer(ATTR_LEVEL2),
					"Cấp Thần Kì ",
					Utilities.manageString(GameText.getText(177), "" + player.get(118)));
		}

		if (player.getType() == 4 || player.getType() == 7) {
			String petBorn = ((MyPet) player).getPetBornStatusInfo(true, 3, false);
			petBorn = Tool.isNullText(petBorn) ? "Không" : petBorn;
			addPlayerAttributeToWindow(baseGWin, cell, new Integer(ATTR_BORNSTATUS),
					"Trạng thái bẩm sinh", petBorn);
		}
		//速度
		addPlayerAttributeToWindow(baseGWin, cell, new Integer(ATTR_SPEED), "Tốc Độ Ra Đòn",
				player.get(31) + "");

		addPlayerAttributeToWindow(baseGWin, cell, new Integer(ATTR_DMG),
				(player.isPlayerType() ? "S.Thương Vũ Khí" : "Lực Tấn Công"),
				player.get(33) + "~" + player.get(34));
		addPlayerAttributeToWindow(baseGWin, cell, new Integer(ATTR_ATK_TIME),
				"Lần Tấn Công", player.get(35) + "");
		addPlayerAttributeToWindow(baseGWin, cell, new Integer(ATTR_ATK_STR), "Lực Chém",
				player.get(36) + "");
		addPlayerAttributeToWindow(baseGWin, cell, new Integer(ATTR_ATK_AGI), "Lực Đâm",
				player.get(37) + "");
		addPlayerAttributeToWindow(baseGWin, cell, new Integer(ATTR_ATK_MAGIC), "Ma Công",
				player.get(38) + "");
		addPlayerAttributeToWindow(baseGWin, cell, new Integer(ATTR_DEF_STR), "Phòng Chém",
				player.get(39) + "");
		addPlayerAttributeToWindow(baseGWin, cell, new Integer(ATTR_DEF_AGI), "Phòng Đâm",
				player.get(40) + "");
		addPlayerAttributeToWindow(baseGWin, cell, new Integer(ATTR_DEF_MAGIC), "Ma Thủ",
				player.get(41) + "");

		addPlayerAttributeToWindow(baseGWin, cell, new Integer(ATTR_DODGE), "Né Tránh",
				player.get(42) + "");

		addPlayerAttributeToWindow(baseGWin, cell, new Integer(ATTR_HIT_RATE),
				"Chuẩn Vật Lý", player.get(43) + "");
		addPlayerAttributeToWindow(baseGWin, cell, new Integer(ATTR_HIT_MAGIC),
				"Chuẩn Ma Pháp", player.get(44) + "");

		addPlayerAttributeToWindow(baseGWin, cell, new Integer(ATTR_CRITICAL),
				"Điểm Chí Mạng", player.get(45) + "");
		// A value 106 above 10 counts as VIP here and forces every optional row to show, zero or
		// not; e.g. 11 shows all of them, 10 only the non-zero ones.
		int ifVip = player.get(106);
		boolean isVip = ifVip > 10;
		int wilValue = player.get(48);
		if (isVip || wilValue > 0) {
			addPlayerAttributeToWindow(baseGWin, cell, new Integer(ATTR_WIL),
					"Kháng Trạng Thái", wilValue + "");
		}
		int tough = player.get(49);
		if (isVip || tough > 0) {
			addPlayerAttributeToWindow(baseGWin, cell, new Integer(ATTR_TOUGH),
					"Miễn Sát Thương", tough + "");
		}

		int block = player.get(51);
		if (isVip || block > 0) {
			addPlayerAttributeToWindow(baseGWin, cell, new Integer(ATTR_BLOCK), "Đỡ Đòn", block + "");
		}
		int brk = player.get(52);
		if (isVip || brk > 0) {
			addPlayerAttributeToWindow(baseGWin, cell, new Integer(ATTR_BRK), "Phá Giáp", brk + "");
		}

		int insight = player.get(53);
		if (isVip || insight > 0) {
			addPlayerAttributeToWindow(baseGWin, cell, new Integer(ATTR_INSIGHT), "Thấu Rõ",
					insight + "");
		}
		int shield = player.get(54);
		if (isVip || shield > 0) {
			addPlayerAttributeToWindow(baseGWin, cell, new Integer(ATTR_DEF_FIELD),
					"Thuẫn Pháp Lực", shield + "");
		}
		int back = player.get(55);
		if (isVip || back > 0) {
			addPlayerAttributeToWindow(baseGWin, cell, new Integer(ATTR_BACK), "Phản Kích", back
					+ "");
		}
		int magicBack = player.get(56);
		if (isVip || magicBack > 0) {
			addPlayerAttributeToWindow(baseGWin, cell, new Integer(ATTR_MAGIC_BACK),
					"Phản Ma", magicBack + "");
		}
		int suckHp = player.get(57);
		if (isVip || suckHp > 0) {
			addPlayerAttributeToWindow(baseGWin, cell, new Integer(ATTR_GET_HP), "Hút HP",
					suckHp + "");
		}
		int suckMp = player.get(58);
		if (isVip || suckMp > 0) {
			addPlayerAttributeToWindow(baseGWin, cell, new Integer(ATTR_GET_MP), "Hút MP",
					suckMp + "");
		}

		int pen = player.get(59);
		if (isVip || pen > 0) {
			addPlayerAttributeToWindow(baseGWin, cell, new Integer(ATTR_MAGIC_PEN),
					"Xuyên Ma Pháp", pen + "");
		}
		int hit = player.get(46);
		if (isVip || hit > 0) {
			addPlayerAttributeToWindow(baseGWin, cell, new Integer(ATTR_FORCE_HIT),
					"Ép Chuẩn Xác", hit + "%");
		}

		int auto = player.get(60);
		if (isVip || auto > 0) {
			addPlayerAttributeToWindow(baseGWin, cell, new Integer(ATTR_AUTO_HP), "Tự Hồi HP", auto
					+ "");
		}
		auto = player.get(61);
		if (isVip || auto > 0) {
			addPlayerAttributeToWindow(baseGWin, cell, new Integer(ATTR_AUTO_MP), "Tự Hồi MP", auto
					+ "");
		}
		// The damage-shield row (value 250) is added whatever its value.
		addPlayerAttributeToWindow(baseGWin, cell, new Integer(ATTR_KEEPOUT_ATK_TIME),
				"Hộ thuẫn miễn thương", player.get(250) + "");

		int ignore = player.get(200);
		if (isVip || ignore > 0) {
			addPlayerAttributeToWindow(baseGWin, cell, new Integer(ATTR_IGNORE_BACK),
					"Bỏ qua phản kích", ignore + "");
		}
		ignore = player.get(201);
		if (isVip || ignore > 0) {
			addPlayerAttributeToWindow(baseGWin, cell, new Integer(ATTR_IGNORE_MAGIC_BACK),
					"Bỏ qua hồi ma pháp", ignore + "");
		}
		ignore = player.get(202);
		if (isVip || ignore > 0) {
			addPlayerAttributeToWindow(baseGWin, cell, new Integer(ATTR_IGNORE_BLOCK),
					"Bỏ qua đỡ", ignore + "");
		}
		ignore = player.get(203);
		if (isVip || ignore > 0) {
			addPlayerAttributeToWindow(baseGWin, cell, new Integer(ATTR_IGNORE_INSIGHT),
					"Bỏ qua động sát", ignore + "");
		}
		ignore = player.get(204);
		if (isVip || ignore > 0) {
			addPlayerAttributeToWindow(baseGWin, cell, new Integer(ATTR_IGNORE_WIL),
					"Bỏ qua kháng trạng thái", ignore + "");
		}
		ignore = player.get(205);
		if (isVip || ignore > 0) {
			addPlayerAttributeToWindow(baseGWin, cell, new Integer(ATTR_IGNORE_TOUCH),
					"Bỏ qua miễn sát thương", ignore + "");
		}
		baseGWin.setFirstFocus();
		handler.show();
	}

	/**
	 * Adds a row with no obj, which processAttributeAction cannot describe; it is used for society
	 * rows that are looked up by position.
	 */
	private final static void addPlayerAttributeToWindow(GWindow win, GContainer container,
			String text, String text2) throws Exception {
		addPlayerAttributeToWindow(win, container, null, text, text2);
	}

	/**
	 * Clones the row template, sets the name (3102) and value (3103), and adds it. A null template
	 * adds nothing.
	 */
	private final static void addPlayerAttributeToWindow(GWindow win, GContainer container,
			Object obj, String text, String text2) throws Exception {
		if (container != null) {
			container = (GContainer) container.getClone();
			GLabel add = (GLabel) container
					.getJavaChildByEvent(3102);
			if (add != null) {
				add.setText(text);
				// money rows get a currency icon
				if (obj != null && obj instanceof Integer){
					// Ids 32..37 map to icon indices 0..5, e.g. ATTR_MONEY2 (33) gets 1. Other ids
					// fall outside 0..5 and get no icon.
					int index = ((Integer) obj).intValue() - ATTR_MONEY1;
					if(index >= 0 && index <= 5)
						add.setIconValue((byte)index, 4096);
				}
			}
			add = (GLabel) container.getJavaChildByEvent(3103);
			if (add != null) {
				add.setText(text2);
			}
			// Rows added through the 4-argument overload store null here.
			container.setObj(obj);
			win.add(container);
		}
	}

	/**
	 * Draws the main tab for a player, pet or mercenary. Pending allocation state is read from the
	 * handler's listener, since this method is static. Labels that rarely change are only
	 * rewritten when isResetUI is set.
	 */
	public final static void updatePlayerBaseUI(UIHandler handler, Player infoPlayer,
			boolean isResetUI, boolean isPetMerUI, boolean isResetMainUI) {
		try {
			// The player stat rows need baseAtt and buffAtt from a PlayerInfoUIAction listener;
			// without one those rows throw and the catch below ends the redraw.
			UIListener listener = handler.getListener();
			short[] baseAtt = null;
			int[] buffAtt = null;
			if (listener != null && listener instanceof PlayerInfoUIAction) {
				buffAtt = ((PlayerInfoUIAction) listener).buffAtt;
				baseAtt = ((PlayerInfoUIAction) listener).baseAtt;
			}
			MyPet pet = null;
			Mercenary mer = null;
			if (infoPlayer instanceof MyPet) {
				pet = (MyPet) infoPlayer;
			} else if (infoPlayer instanceof Mercenary) {
				mer = (Mercenary) infoPlayer;
			}
			// isResetMainUI reattaches the main-tab widgets that cleanPlayerInfoTabGWidget
			// detached.
			if (isResetMainUI) {
				//重新添加控件到背景
				GContainer frameContainer = handler.getFrameContainer();
				if (isPetMerUI) {
					frameContainer.add(handler
							.getGWidgetByEventType(55));
					frameContainer.add(handler
							.getGWidgetByEventType(58));
					frameContainer.add(handler
							.getGWidgetByEventType(59));
				} else {
					frameContainer.add(handler
							.getGWidgetByEventType(3));
					frameContainer.add(handler
							.getGWidgetByEventType(5));
					frameContainer.add(handler
							.getGWidgetByEventType(4));
				}
				handler.show();
			}
			if (isResetUI) {
				GLabel langue = (GLabel) handler
						.getGWidgetByEventType(50);
				if (langue != null) {
					langue.setText((int) infoPlayer.getLevel() + "");
				}
				langue = (GLabel) handler
						.getGWidgetByEventType(51);
				if (langue != null) {
					langue.setText(infoPlayer.getClientUid(false));
				}
				langue = (GLabel) handler
						.getGWidgetByEventType(1);
				if (langue != null) {
					String levelText = Utilities.manageString(GameText.getText(177), infoPlayer.getLevel() + "");
					langue.setText(infoPlayer.getName() + " " + levelText
							+ "(ID:" + infoPlayer.getClientUid(false) + ")");
				}
				langue = (GLabel) handler
						.getGWidgetByEventType(91);
				if (langue != null) {
					String levelText = Utilities.manageString(GameText.getText(177), infoPlayer
							.getLevel() + "");
					langue.setText(levelText + Define.getJobString(infoPlayer.getJob()));
				}
				langue = (GLabel) handler
						.getGWidgetByEventType(92);
				if (langue != null) {
					String levelText = Utilities.manageString(GameText.getText(177), infoPlayer
							.getLevel2() + "");
					langue.setText(levelText);
				}
			}
			//名称
			GLabel langue = (GLabel) handler
					.getGWidgetByEventType(52);
			// Name, HP and MP are refreshed on every call. The bars take (max, current): value 29
			// with value 2 for HP, and value 30 with value 3 for MP.
			if (langue != null) {
				langue.setText(infoPlayer.getName());
			}
			//血
			langue = (GLabel) handler
					.getGWidgetByEventType(9);
			if (langue != null) {
				langue.setText(infoPlayer.get(2) + "/"
						+ infoPlayer.get(29));
			}
			// The HP bar is set from the same values as the HP text above it.
			GGameBar gbar = (GGameBar) handler
					.getGWidgetByEventType(8);
			if (gbar != null) {
				gbar.setValue(infoPlayer.get(29),
						infoPlayer.get(2));
			}
			//法
			langue = (GLabel) handler
					.getGWidgetByEventType(11);
			if (langue != null) {
				langue.setText(infoPlayer.get(3) + "/"
						+ infoPlayer.get(30));
			}
			gbar = (GGameBar) handler.getGWidgetByEventType(10);
			if (gbar != null) {
				gbar.setValue(infoPlayer.get(30),
						infoPlayer.get(3));
			}
			//经验
			if (isResetUI) {
				langue = (GLabel) handler
						.getGWidgetByEventType(13);
				if (langue != null) {
					langue.setText(infoPlayer.get(0) + "/" + infoPlayer.get(1));
				}
				gbar = (GGameBar) handler
						.getGWidgetByEventType(12);
				if (gbar != null) {
					gbar.setValue(infoPlayer.get(1),
							infoPlayer.get(0));
				}
			}
			//职业等信息
			if (isResetUI) {
				langue = (GLabel) handler
						.getGWidgetByEventType(15);
				if (langue != null) {
					langue.setText(Define.getJobString(infoPlayer.getJob()));
				}
				// Pet fields: a hatch preview of a pet not owned by the local player shows
				// petmaxage instead of the current age.
				if (isPetMerUI) {
					if (pet != null) {
						boolean isPetHatch = (handler.getSubType() == 4);
						langue = (GLabel) handler
								.getGWidgetByEventType(62);
						if (langue != null) {
							langue.setText(pet.get(83) + "");
						}
						langue = (GLabel) handler
								.getGWidgetByEventType(64);
						if (langue != null) {
							langue.setText(Define.getGradeString((byte) pet
									.get(82), true));
						}
						langue = (GLabel) handler
								.getGWidgetByEventType(66);
						if (langue != null) {
							if (isPetHatch
									&& (pet.owner == null || pet.owner != GameWorld.myPlayer)) {
								langue.setText(pet.petmaxage + "");
							} else {
								langue.setText((pet.getPetAge() + ""));
							}
						}
						// Bar scales: cp out of 10, grow and compre out of 100.
						GGameBar grade = (GGameBar) handler
								.getGWidgetByEventType(6);
						if (grade != null) {
							grade.setValue(10, pet.cp);
						}
						GGameBar grow = (GGameBar) handler
								.getGWidgetByEventType(80);
						if (grow != null) {
							grow.setValue(100, pet.grow);
						}
						GGameBar compre = (GGameBar) handler
								.getGWidgetByEventType(81);
						if (compre != null) {
							compre.setValue(100, pet.compre);
						}
						//资质、悟性未知
						langue = (GLabel) handler
								.getGWidgetByEventType(83);
						// A grow or compre of -1 in hatch view shows "Ngẫu nhiên" instead of a
						// number.
						if (langue != null) {
							if (pet.grow == -1 && isPetHatch) {
								langue.setShow(true);
								langue.setText("Ngẫu nhiên");
							} else {
								langue.setShow(false);
							}
						}
						langue = (GLabel) handler
								.getGWidgetByEventType(84);
						if (langue != null) {
							if (pet.compre == -1 && isPetHatch) {
								langue.setShow(true);
								langue.setText("Ngẫu nhiên");
							} else {
								langue.setShow(false);
							}
						}
						//vip
						langue = (GLabel) handler
								.getGWidgetByEventType(82);
						if (langue != null) {
							if (pet.getVipLevel() > 0) {
								langue.setIconValue(pet.getVipLevel2(),
										16384);
							} else {
								langue.setSetting(16384, false);
							}
						}
					}
					// Mercenary fields. Cooldown and the pet sprite are skipped for followers; the
					// cooldown text depends on whether the parent window's subtype is 0.
					if (mer != null) {
						GTextArea add = (GTextArea) handler
								.getGWidgetByEventType(71);
						if (add != null) {
							add.setText(mer.getInfo());
						}
						GGameBar value = (GGameBar) handler
								.getGWidgetByEventType(74);
						if (value != null) {
							value.setValue(100, mer.strength);
						}
						langue = (GLabel) handler
								.getGWidgetByEventType(70);
						if (langue != null) {
							langue.setText(Define.getMercenaryFightString(mer.monstertype));
						}
						langue = (GLabel) handler
								.getGWidgetByEventType(65);
						if (langue != null) {
							langue.setText(Define.getAtkTypeString(mer.atkType));
						}
						langue = (GLabel) handler
								.getGWidgetByEventType(66);
						if (langue != null && !mer.isFollower()) {
							langue.setText(mer.getCoolDownTime(handler.getParent() != null
									? handler.getParent().getSubType() == 0
									: false));
						}
						GGameIcon gridGIcon = (GGameIcon) handler
								.getGWidgetByEventType(73);
						if (gridGIcon != null && !mer.isFollower()) {
							Model focMer = mer.getPet();
							gridGIcon.setSprite(focMer != null ? focMer.createSprite(false) : null);
						}
						if (gridGIcon != null) {
							GWindow tempWin = gridGIcon.getParentWindow();
							if (tempWin != null && tempWin.focusWidget == null) {
								tempWin.setFirstFocus();
							}
						}
					}
				} else {
					// Player-only labels: race, country rank and country name.
					langue = (GLabel) handler
							.getGWidgetByEventType(14);
					if (langue != null) {
						langue.setText(Define.getRaceString(infoPlayer.getRace()));
					}

					langue = (GLabel) handler
							.getGWidgetByEventType(16);
					if (langue != null) {
						langue.setText(infoPlayer.getCountryRankStr());
					}
					langue = (GLabel) handler
							.getGWidgetByEventType(17);
					if (langue != null) {
						langue.setText(infoPlayer.getCountryName());
					}
				}
			}
			//可分配属性点
			if (!isPetMerUI) {
				// The unassigned point count (value 4) updates live as +/- clicks change it.
				langue = (GLabel) handler
						.getGWidgetByEventType(6);
				if (langue != null) {
					langue.setText("" + infoPlayer.get(4));
				}
			}
			//属性
			if (!isPetMerUI) {
				//属性分配按钮
				langue = (GLabel) handler
						.getGWidgetByEventType(44);
				// The allocate button only shows while some stat differs from its snapshot.
				if (langue != null) {
					langue.setShow(isChangeAttValue(buffAtt, baseAtt));
				}
				GWindow att = (GWindow) handler
						.getGWidgetByEventType(4);
				// gap holds the label colour of the first row, used as the "unchanged" colour for
				// every row. It stays -1 if child 0 is not a stat row.
				int gap = -1;
				for (int i = 0; i < att.getChildNum(); i++) {
					GWidget child = att.getJavaChild(i);
					if (child == null || !(child instanceof GLinePanel)) {
						continue;
					}
					GLinePanel add = (GLinePanel) child;
					String personalName = "";
					short personalProperty = 0;
					int personalPoint = 0;
					short personalPropertyOld = 0;
					int personalPointOld = 0;
					// Row event types 24..28 map to str, con, agi, ilt and wis, with ids 6..10 and
					// snapshot slots 0..4.
					switch (child.getEventType()) {
					case 24:
						personalName = "Sức";
						personalProperty = infoPlayer.str;
						personalPoint = 6;
						personalPropertyOld = baseAtt[0];
						personalPointOld = buffAtt[0];
						break;

					case 25:
						personalName = "Thể";
						personalProperty = infoPlayer.con;
						personalPoint = 7;
						personalPropertyOld = baseAtt[1];
						personalPointOld = buffAtt[1];
						break;

					case 26:
						personalName = "Nhanh";
						personalProperty = infoPlayer.agi;
						personalPoint = 8;
						personalPropertyOld = baseAtt[2];
						personalPointOld = buffAtt[2];
						break;

					case 27:
						personalName = "Trí";
						personalProperty = infoPlayer.ilt;
						personalPoint = 9;
						personalPropertyOld = baseAtt[3];
						personalPointOld = buffAtt[3];
						break;

					case 28:
						personalName = "Cảm";
						personalProperty = infoPlayer.wis;
						personalPoint = 10;
						personalPropertyOld = baseAtt[4];
						personalPointOld = buffAtt[4];
						break;
					default:
						continue;
					}
					if (isResetUI) {
						GLabel labAttr = (GLabel) add
								.getJavaChildByEvent(43);
						if (labAttr != null) {
							labAttr.setText(personalName);
						}
						labAttr = (GLabel) add
								.getJavaChildByEvent(41);
						if (labAttr != null) {
							labAttr.setText(Player
									.getAttDesc(personalProperty, infoPlayer
											.get(personalPoint)));
						}
						// The row id stored here is what doPlayerInfoAttrChange reads from the
						// focused row.
						add.setObj(new Integer(personalPoint));
					}
					if (i == 0) {
						GLabel labAttr2 = (GLabel) add
								.getJavaChildByEvent(41);
						if (labAttr2 != null) {
							gap = labAttr2.getLabelColor();
						}
					}
					GLabel push = (GLabel) add
							.getJavaChildByEvent(42);
					// The count label (42) shows the pending value, coloured against the snapshot.
					setText(push, personalPointOld, personalPropertyOld, gap);
				}
			} else {
				//力量、体制、灵敏、智慧、精神
				GLabel att = (GLabel) handler
						.getGWidgetByEventType(24);
				// Pet and mercenary windows have no allocation; labels 24..28 show each stat with
				// its value 6..10 directly.
				if (att != null) {
					att.setText(Player.getAttDesc(infoPlayer.str, infoPlayer
							.get(6)));
				}
				att = (GLabel) handler.getGWidgetByEventType(25);
				if (att != null) {
					att.setText(Player.getAttDesc(infoPlayer.con, infoPlayer
							.get(7)));
				}
				att = (GLabel) handler.getGWidgetByEventType(26);
				if (att != null) {
					att.setText(Player.getAttDesc(infoPlayer.agi, infoPlayer
							.get(8)));
				}
				att = (GLabel) handler.getGWidgetByEventType(27);
				if (att != null) {
					att.setText(Player.getAttDesc(infoPlayer.ilt, infoPlayer
							.get(9)));
				}
				att = (GLabel) handler.getGWidgetByEventType(28);
				if (att != null) {
					att.setText(Player.getAttDesc(infoPlayer.wis, infoPlayer
							.get(10)));
				}
			}
			// 人物形象
			if (isResetUI) {
				// The portrait is refreshed only on reset and never for follower mercenaries.
				GGameIcon addGGameIcon = (GGameIcon) handler
						.getGWidgetByEventType(7);
				if (addGGameIcon != null) {
					if (mer == null || !mer.isFollower()) {
						addGGameIcon.setSprite(GameSprite.cloneSprite(infoPlayer.getPlayerSprite()));
					}
				}
			}
		} catch (Exception err) {
		}
	}

	/**
	 * Asks the server to drop a skill, with flag 1 for type 4 and 0 otherwise. Nothing changes
	 * locally unless the request succeeds.
	 */
	public static void doDropSkill(Player me, Skill target) {
		Message msg = MsgHandler.createDropSkill(target.id,
				(byte) (me.getType() == 4 ? 1 : 0));
		if (MsgHandler.waitForRequest(msg)) {
			msg = MsgHandler.getReceiveMsg();
			// The reply is read in order: skill id, sp, money type and money value. Changing this
			// order would misread the message.
			int skillId = msg.getInt();
			int sp = msg.getInt();
			byte moneyType = msg.getByte();
			int moneyValue = msg.getInt();
			// The skill in the reply, not the requested one, is removed. If it is not found the sp
			// and money updates are skipped too.
			Skill skill = me.getSkillByID(skillId);
			if (skill != null) {
				me.removeSkill(skill);
				me.sp = sp;
				GameWorld.myPlayer.setMoneyByType(moneyType, moneyValue);
			}
		}
	}

	/**
	 * Raiders view (handler type 127). Action 1 closes it; other actions go to the focused tab of
	 * menu 12701.
	 */
	private void processRaidersPlayerInfoAction(UIHandler handler, int action) {
		if (action == 1) { // back, or its close button
			handler.close();
			return;
		}
		GWindow win = (GWindow) handler
				.getGWidgetByEventType(12701);
		if (win != null) {
			if (win.focusWidget == null) {
				win.setFirstFocus();
			}
			GWidget focusWin = win.focusWidget;
			// With no focused tab the base tab (12702) is assumed, after trying to focus the first
			// entry.
			int index = focusWin != null ? focusWin.getEventType()
					: 12702;
			switch (index) {
			case 12702:
				processRaidersBaseAction(handler, action);
				break;
			case 12703:
				processAttributeAction(handler, action);
				break;
			case 12704:
				processSkillListAction(handler, action);
				break;
			case 12705:
				processSocietyAction(handler, action);
				break;
			}
			// Pressing a tab header redraws the tab chosen above with a reset and clears the
			// frame's message popups.
			GWidget win2 = handler.getActionGWidget();
			if (win2 != null) {
				int eventType = win2.getEventType();
				switch (eventType) {
				case 12702:
				case 12703:
				case 12704:
				case 12705:
					updateDataToRadiersPlayerInfoUI(handler, opePlayer, index, true);
					MessageFrame.clearUIMsgFrame(handler.getFrameContainer());
					break;
				}
			}
		}
	}

	/**
	 * Equipment panel of the raiders base tab. It needs a focused slot in window 30, and the shown
	 * player stored on the frame container.
	 */
	private final void processRaidersBaseAction(UIHandler handler, int action) {
		GWindow addWindow = handler.getGWindowByEventType(30);
		if (addWindow != null) {
			if (addWindow.focusWidget == null) {
				return;
			}
			Item selectItem = (Item) addWindow.focusWidget.getObj();
			Player infoPlayer = (Player) handler.getFrameContainer().getObj();
			if (infoPlayer == null) {
				return;
			}
			if (action == 0) {
				GWidget win2 = handler.getActionGWidget();
				if (win2 != null) {
					// Event 11316 flips status flag 8192 and redraws the equipment view.
					if (win2.getEventType() == 11316) {
						if (handler.isStatusFlag(8192)) {
							handler.setStatusFlag(false, 8192);
						} else {
							handler.setStatusFlag(true, 8192);
						}
						UIHandler.updateDataToSeePlayerEquipItemUI(handler);
					}
					// equipment slots
					if (win2.getEventType() >= 0
							&& win2.getEventType() < 30) {
						// Slot buttons (events 0..29): a pet-type item opens the pet raiders view,
						// any other item or an empty slot redraws the base tab without reset.
						if (selectItem != null && selectItem.isPetType()) {
							PlayerRaiders.doSeePlayerRaidersPet(opePlayer, handler);
						} else {
							updateDataToRadiersPlayerInfoUI(handler, opePlayer, -1, false);
						}
					} else {
						// Buttons inside window 7210 pass that window's focused Integer obj to
						// UIAction.doMenuButton.
						GWindow selGiconWin = win2.getParentWindow();
						if (selGiconWin != null
								&& selGiconWin.getEventType() == 7210) {
							UIAction.doMenuButton(handler, ((Integer) selGiconWin.focusWidget
									.getObj()).intValue(), opePlayer);
						}
					}
				}
			}
		}
	}

	/**
	 * Raiders counterpart of updateDataToPlayerPetMerInfoUI. Tab -1 means 12702, and the tab bar
	 * is re-added on every call, not only on reset. Exceptions are swallowed.
	 */
	public static final void updateDataToRadiersPlayerInfoUI(UIHandler handler, Object obj,
			int menuIndex, boolean isResetUI) {
		try {
			if (handler == null || obj == null) {
				return;
			}
			//同步固定obj到主容器
			Player player = (Player) obj;
			handler.getFrameContainer().setObj(player);
			if (menuIndex == -1) {
				menuIndex = 12702;
			}
			if (isResetUI) {
				cleanRadiersPlayerInfoTabGWidget(handler);
			}
			switch (menuIndex) {
			// The base tab draws the portrait (33), equipment icons from the bag, and the stat
			// rows.
			case 12702: {
				GGameIcon player_sprite_gicon = (GGameIcon) handler
						.getGWidgetByEventType(33);
				if (player_sprite_gicon != null) {
					player_sprite_gicon.setSprite(GameSprite.cloneSprite(player.getPlayerSprite()));
				}
				UIHandler.updateBagEquipItemToGIcon(handler, player.bag);
				updateRaidersPlayerBaseUI(handler, player, isResetUI, true);
			}
				break;
			case 12703:
				updatePlayerAttributeUI(handler, player, isResetUI);
				break;
			case 12704:
				addSkillPanelTab(handler);
				updatePlayerSkillUI(handler, player, true);
				break;
			case 12705:
				updatePlayerSocietyUI(handler, player, isResetUI);
				break;
			}
			addRaidersPlayerInfoTabGWidget(handler, menuIndex);
		} catch (Exception err) {
		}
	}

	/**
	 * Detaches the base panel (12708) and the shared tab windows 37 and 35; the handler keeps them
	 * for reuse.
	 */
	private final static void cleanRadiersPlayerInfoTabGWidget(UIHandler handler)
			throws Exception {
		GContainer frameContainer = handler.getFrameContainer();
		frameContainer.remove(handler
				.getGWidgetByEventType(12708),
				false);
		frameContainer.remove(handler.getGWidgetByEventType(37),
				false);
		frameContainer.remove(handler.getGWidgetByEventType(35),
				false);
	}

	/**
	 * Raiders base tab. It shows the name with getClientUid(true) and the five stat rows of window
	 * 12706, using the same colour rules as updatePlayerBaseUI.
	 */
	public static final void updateRaidersPlayerBaseUI(UIHandler handler,
			Player infoPlayer, boolean isResetUI, boolean isResetMainUI) {
		try {
			GLabel langue = (GLabel) handler
					.getGWidgetByEventType(12707);
			if (langue != null) {
				String playerName = infoPlayer != null ? (infoPlayer.getName() + infoPlayer
						.getClientUid(true))
						: "";
				langue.setText(playerName);
			}
			//属性
			UIListener listener = handler.getListener();
			short[] baseAtt = null;
			int[] buffAtt = null;
			if (listener != null && listener instanceof PlayerInfoUIAction) {
				buffAtt = ((PlayerInfoUIAction) listener).buffAtt;
				baseAtt = ((PlayerInfoUIAction) listener).baseAtt;
			}
			//属性分配按钮
			langue = (GLabel) handler
					.getGWidgetByEventType(44);
			if (langue != null) {
				langue.setShow(isChangeAttValue(buffAtt, baseAtt));
			}
			GWindow att = (GWindow) handler
					.getGWidgetByEventType(12706);
			int gap = -1;
			// Same row layout as in updatePlayerBaseUI: events 24..28, ids 6..10, snapshot slots
			// 0..4.
			for (int i = 0; i < att.getChildNum(); i++) {
				GWidget child = att.getJavaChild(i);
				if (child == null || !(child instanceof GLinePanel)) {
					continue;
				}
				GLinePanel add = (GLinePanel) child;
				String personalName = "";
				short personalProperty = 0;
				int personalPoint = 0;
				short personalPropertyOld = 0;
				int personalPointOld = 0;
				switch (child.getEventType()) {
				case 24:
					personalName = "Sức";
					personalProperty = infoPlayer.str;
					personalPoint = 6;
					personalPropertyOld = baseAtt[0];
					personalPointOld = buffAtt[0];
					break;

				case 25:
					personalName = "Thể";
					personalProperty = infoPlayer.con;
					personalPoint = 7;
					personalPropertyOld = baseAtt[1];
					personalPointOld = buffAtt[1];
					break;

				case 26:
					personalName = "Nhanh";
					personalProperty = infoPlayer.agi;
					personalPoint = 8;
					personalPropertyOld = baseAtt[2];
					personalPointOld = buffAtt[2];
					break;

				case 27:
					personalName = "Trí";
					personalProperty = infoPlayer.ilt;
					personalPoint = 9;
					personalPropertyOld = baseAtt[3];
					personalPointOld = buffAtt[3];
					break;

				case 28:
					personalName = "Cảm";
					personalProperty = infoPlayer.wis;
					personalPoint = 10;
					personalPropertyOld = baseAtt[4];
					personalPointOld = buffAtt[4];
					break;
				default:
					continue;
				}
				if (isResetUI) {
					GLabel labAttr = (GLabel) add
							.getJavaChildByEvent(43);
					if (labAttr != null) {
						labAttr.setText(personalName);
					}
					labAttr = (GLabel) add.getJavaChildByEvent(41);
					if (labAttr != null) {
						labAttr.setText(Player.getAttDesc(personalProperty, infoPlayer
								.get(personalPoint)));
					}
					add.setObj(new Integer(personalPoint));
				}
				if (i == 0) {
					GLabel labAttr2 = (GLabel) add
							.getJavaChildByEvent(41);
					if (labAttr2 != null) {
						gap = labAttr2.getLabelColor();
					}
				}
				GLabel push = (GLabel) add
						.getJavaChildByEvent(42);
				setText(push, personalPointOld, personalPropertyOld, gap);
			}
			// On a partial redraw, an equipment tooltip already on top of the frame is refreshed
			// for the focused slot instead of opening a new one.
			GWindow win2 = handler.getGWindowByEventType(30);
			if (win2 != null && !isResetUI) {
				Object add = handler.getFrameContainer().getJavaTopDraw(0);
				if (add instanceof MessageFrame) {
					MessageFrame frame = (MessageFrame) add;
					GWidget focusWidget = win2.focusWidget;
					if (focusWidget != null) {
						Item selectItem = (Item) focusWidget.getObj();
						int selectIndex = win2.focusIndex;
						// Slots 3, 8, 9, 10 and 17 are drawn without the comparison shown for
						// other slots.
						boolean showChange = true;
						switch (selectIndex) {
						case 3:
						case 8:
						case 9:
						case 10:
						case 17:
							showChange = false;
						}
						// An empty slot passes a null description to the tooltip; its display time
						// comes from MessageFrame.getTimeByStr.
						String desc = null;
						if (selectItem == null) {
							desc = null;
						} else {
							desc = selectItem.getDesc(infoPlayer, frame
									.getAttribute(8), true);
						}
						frame.doUpdate(desc, focusWidget, showChange, 2);
						frame.setDrawCount(MessageFrame.getTimeByStr(desc));
					}
				}
			}
		} catch (Exception err) {
		}
	}

	/**
	 * Puts the raiders panels back: for the base tab it loads layout 127 on first use, then
	 * removes and re-adds the base panel and the menu so each appears once and last in the
	 * container.
	 */
	private final static void addRaidersPlayerInfoTabGWidget(UIHandler handler, int menuIndex)
			throws Exception {
		try {
			if (handler != null) {
				GWindow raiderMenuGWin = (GWindow) handler
						.getGWidgetByEventType(12701);
				if (raiderMenuGWin != null) {
					if (raiderMenuGWin.focusWidget == null) {
						raiderMenuGWin.setFirstFocus();
					}
					GContainer frameContainer = handler.getFrameContainer();
					switch (menuIndex) {
					case 12702:
						GWidget wes = handler
								.getGWidgetByEventType(12708);
						if (wes == null) {
							handler.addEventGWidget(UIHandler
									.createUIFromXML(127));
							wes = handler.getGWidgetByEventType(12708);
						}
						// Removing first keeps the widget from being added twice when it is
						// already attached.
						frameContainer.remove(wes, false);
						frameContainer.add(wes);
						break;
					}
					frameContainer.remove(raiderMenuGWin, false);
					frameContainer.add(raiderMenuGWin);
					frameContainer.show();
				}
			}
		} catch (final Exception e) {
		}
	}
}
