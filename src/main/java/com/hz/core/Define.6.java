package com.hz.core;
import com.hz.common.Tool;
import com.hz.string.PowerString;

public class Define {

	/** 属性转换成字段串 */
	public static String getPowerDesc(int powerType, short power, short changed,
			Object source, boolean isClientRead) {
		// Only case 82 appends to this buffer; every other case builds its text directly.
		StringBuffer sb = new StringBuffer();
		String flags = "";
		// A drop is shown as its size with no minus, so changed 3 gives "(+3)" and changed -3
		// gives "(3)"; changed 0 leaves flags empty.
		if (changed > 0)
			flags = "(+" + changed + ")";
		else if (changed < 0)
			flags = "(" + -changed + ")";

		// Colouring happens before str and nStr are built, so every case that prints either one
		// carries the coloured flags; when isClientRead is true the flags stay plain text.
		if (!isClientRead) {
			flags = PowerString.makeColorString(flags, 0xB0A67A);
		}

		// Both shorts widen to int before adding, so the sum cannot wrap: 32767 + 32767 gives
		// 65534.
		int value = power + changed;

		// The number shown is the base power, not the total; power 5 with changed 3 gives "5(+3)"
		// while value is 8.
		String str = power + flags;
		// negated base value, used where the text already carries the sign
		String nStr = -power + flags;
		// Most cases choose "+" from the sign of value, the total, but the digits in str come from
		// the base power; a negative base power already prints its own minus.
		switch (powerType) {
		// Odd cases 1 to 13 print a flat amount, and the even case after each uses the same label
		// with "%" added.
		case 1:
			str = value >= 0 ? "S\u1ee9c M\u1ea1nh+" + str
					: "S\u1ee9c M\u1ea1nh" + str;
			break;
		case 2:
			str = value >= 0 ? "S\u1ee9c M\u1ea1nh+" + str + "%"
					: "S\u1ee9c M\u1ea1nh" + str + "%";
			break;
		case 3:
			str = value >= 0 ? "Th\u1ec3 L\u1ef1c+" + str
					: "Th\u1ec3 L\u1ef1c" + str;
			break;
		case 4:
			str = value >= 0 ? "Th\u1ec3 L\u1ef1c+" + str + "%"
					: "Th\u1ec3 L\u1ef1c" + str + "%";
			break;
		case 5:
			str = value >= 0 ? "Nhanh Nh\u1eb9n+" + str
					: "Nhanh Nh\u1eb9n" + str;
			break;
		case 6:
			str = value >= 0 ? "Nhanh Nh\u1eb9n+" + str + "%"
					: "Nhanh Nh\u1eb9n" + str + "%";
			break;
		case 7:
			str = value >= 0 ? "Tr\u00ed L\u1ef1c+" + str
					: "Tr\u00ed L\u1ef1c" + str;
			break;
		case 8:
			str = value >= 0 ? "Tr\u00ed L\u1ef1c+" + str + "%"
					: "Tr\u00ed L\u1ef1c" + str + "%";
			break;
		case 9:
			str = value >= 0 ? "C\u1ea3m Tr\u00ed+" + str
					: "C\u1ea3m Tr\u00ed" + str;
			break;
		case 10:
			str = value >= 0 ? "C\u1ea3m Tr\u00ed+" + str + "%"
					: "C\u1ea3m Tr\u00ed" + str + "%";
			break;
		case 11:
			str = value >= 0 ? "HP T\u1ed1i \u0110a+" + str
					: "HP T\u1ed1i \u0110a" + str;
			break;
		case 12:
			str = value >= 0 ? "HP T\u1ed1i \u0110a+" + str + "%"
					: "HP T\u1ed1i \u0110a" + str + "%";
			break;
		case 13:
			str = value >= 0 ? "MP T\u1ed1i \u0110a+" + str
					: "MP T\u1ed1i \u0110a" + str;
			break;
		case 14:
			str = value >= 0 ? "MP T\u1ed1i \u0110a+" + str + "%"
					: "MP T\u1ed1i \u0110a" + str + "%";
			break;
		// Cases 23 to 46 give the percent form and 53 to 76 the flat form, mostly under the same
		// labels.
		case 23:
			str = value >= 0 ? "T\u1ed1c \u0110\u1ed9 Ra \u0110\u00f2n+" + str + "%"
					: "T\u1ed1c \u0110\u1ed9 Ra \u0110\u00f2n" + str + "%";
			break;
		case 24:
			str = value >= 0 ? "Chu\u1ea9n X\u00e1c+" + str + "%"
					: "Chu\u1ea9n X\u00e1c" + str + "%";
			break;
		case 25:
			str = value >= 0 ? "Tr\u00e1nh N\u00e9 +" + str + "%"
					: "Tr\u00e1nh N\u00e9" + str + "%";
			break;
		case 26:
			str = value >= 0 ? "Chu\u1ea9n Ma Ph\u00e1p+" + str + "%"
					: "Chu\u1ea9n Ma Ph\u00e1p" + str + "%";
			break;
		case 27:
			str = value >= 0 ? "Ch\u00ed M\u1ea1ng+" + str + "%"
					: "Ch\u00ed M\u1ea1ng" + str + "%";
			break;
		case 28:
			str = value >= 0 ? "L\u1ef1c Ch\u00e9m+" + str + "%"
					: "L\u1ef1c Ch\u00e9m" + str + "%";
			break;
		case 29:
			str = value >= 0 ? "L\u1ef1c \u0110\u00e2m+" + str + "%"
					: "L\u1ef1c \u0110\u00e2m" + str + "%";
			break;
		case 30:
			str = value >= 0 ? "Ma C\u00f4ng+" + str + "%"
					: "Ma C\u00f4ng" + str + "%";
			break;
		case 31:
			str = value >= 0 ? "Ph\u00f2ng Ch\u00e9m+" + str + "%"
					: "Ph\u00f2ng Ch\u00e9m" + str + "%";
			break;
		case 32:
			str = value >= 0 ? "Ph\u00f2ng \u0110\u00e2m+" + str + "%"
					: "Ph\u00f2ng \u0110\u00e2m" + str + "%";
			break;
		case 33:
			str = value >= 0 ? "Ma Th\u1ee7+" + str + "%"
					: "Ma Th\u1ee7" + str + "%";
			break;
		case 34:
			str = value >= 0 ? "Kh\u00e1ng Tr\u1ea1ng Th\u00e1i c\u01a1 b\u1ea3n+" + str + "%"
					: "Kh\u00e1ng Tr\u1ea1ng Th\u00e1i c\u01a1 b\u1ea3n" + str + "%";
			break;
		case 35:
			str = value >= 0 ? "Mi\u1ec5n S\u00e1t Th\u01b0\u01a1ng+" + str + "%"
					: "Mi\u1ec5n S\u00e1t Th\u01b0\u01a1ng" + str + "%";
			break;
		case 37:
			str = value >= 0 ? "\u0110\u1ee1 \u0110\u00f2n+" + str + "%"
					: "\u0110\u1ee1 \u0110\u00f2n" + str + "%";
			break;
		case 38:
			str = value >= 0 ? "Th\u1ea5u R\u00f5+" + str + "%"
					: "Th\u1ea5u R\u00f5" + str + "%";
			break;
		case 39:
			str = value >= 0 ? "Ph\u00e1 Gi\u00e1p+" + str + "%"
					: "Ph\u00e1 Gi\u00e1p" + str + "%";
			break;
		case 40:
			str = value >= 0 ? "Thu\u1eabn Ph\u00e1p L\u1ef1c+" + str + "%"
					: "Thu\u1eabn Ph\u00e1p L\u1ef1c" + str + "%";
			break;
		case 41:
			str = value >= 0 ? "Ph\u1ea3n K\u00edch+" + str + "%"
					: "Ph\u1ea3n K\u00edch" + str + "%";
			break;
		case 42:
			str = value >= 0 ? "Ph\u1ea3n Ma+" + str + "%"
					: "Ph\u1ea3n Ma" + str + "%";
			break;
		case 43:
			str = value >= 0 ? "H\u00fat HP+" + str + "%"
					: "H\u00fat HP" + str + "%";
			break;
		case 44:
			str = value >= 0 ? "H\u00fat MP+" + str + "%"
					: "H\u00fat MP" + str + "%";
			break;
		case 45:
			str = value >= 0 ? "Xuy\u00ean Ma Ph\u00e1p+" + str + "%"
					: "Xuy\u00ean Ma Ph\u00e1p" + str + "%";
			break;
		case 46:
			str = value >= 0 ? "\u00c9p Chu\u1ea9n X\u00e1c+" + str + "%"
					: "\u00c9p Chu\u1ea9n X\u00e1c" + str + "%";
			break;
		case 47:
			// A negative total prints nStr, so the label carries the meaning and the number shows
			// without a minus: power -4 gives the label, "4" and "%HP". Cases 48, 50 and 52 follow
			// the same rule.
			str = value >= 0
					? "M\u1ed7i hi\u1ec7p t\u1ef1 \u0111\u1ed9ng g\u00e2y s\u00e1t th\u01b0\u01a1ng+" + str + "%HP"
					: "M\u1ed7i hi\u1ec7p t\u1ef1 \u0111\u1ed9ng g\u00e2y s\u00e1t th\u01b0\u01a1ng" + nStr + "%HP";
			break;
		case 48:
			str = value >= 0
					? "M\u1ed7i hi\u1ec7p t\u1ef1 \u0111\u1ed9ng g\u00e2y s\u00e1t th\u01b0\u01a1ng+" + str + "%MP"
					: "M\u1ed7i hi\u1ec7p t\u1ef1 \u0111\u1ed9ng g\u00e2y s\u00e1t th\u01b0\u01a1ng" + nStr + "%MP";
			break;
		case 49:
			str = value >= 0 ? "HP+" + str : "HP" + str;
			break;
		case 50:
			// A negative total switches to a different label and prints nStr, so power -20 shows
			// that label followed by "20%".
			str = value >= 0 ? "H\u1ed3i ph\u1ee5c \u0111i\u1ec3m HP l\u1edbn nh\u1ea5t +" + str + "%"
					: "Tr\u1eeb \u0111i\u1ec3m HP l\u1edbn nh\u1ea5t" + nStr + "%";
			break;
		case 51:
			// The negative branch prints the base power alone, without the flags.
			str = value >= 0 ? "MP+" + str : "MP" + (int) power;
			break;
		case 52:
			str = value >= 0 ? "H\u1ed3i ph\u1ee5c \u0111i\u1ec3m MP l\u1edbn nh\u1ea5t +" + str + "%"
					: "Tr\u1eeb \u0111i\u1ec3m MP l\u1edbn nh\u1ea5t" + nStr + "%";
			break;
		case 53:
			str = value >= 0 ? "T\u1ed1c \u0110\u1ed9 Ra \u0110\u00f2n+" + str
					: "T\u1ed1c \u0110\u1ed9 Ra \u0110\u00f2n" + str;
			break;
		case 54:
			str = value >= 0 ? "Chu\u1ea9n X\u00e1c+" + str
					: "Chu\u1ea9n X\u00e1c" + str;
			break;
		case 55:
			str = value >= 0 ? "Tr\u00e1nh N\u00e9 +" + str
					: "Tr\u00e1nh N\u00e9 " + str;
			break;
		case 56:
			str = value >= 0 ? "Chu\u1ea9n Ma Ph\u00e1p+" + str
					: "Chu\u1ea9n Ma Ph\u00e1p" + str;
			break;
		case 57:
			str = value >= 0 ? "\u0110i\u1ec3m Ch\u00ed M\u1ea1ng+" + str
					: "\u0110i\u1ec3m Ch\u00ed M\u1ea1ng" + str;
			break;
		case 58:
			str = value >= 0 ? "L\u1ef1c Ch\u00e9m+" + str
					: "L\u1ef1c Ch\u00e9m" + str;
			break;
		case 59:
			str = value >= 0 ? "L\u1ef1c \u0110\u00e2m+" + str
					: "L\u1ef1c \u0110\u00e2m" + str;
			break;
		case 60:
			str = value >= 0 ? "Ma C\u00f4ng+" + str
					: "Ma C\u00f4ng" + str;
			break;
		case 61:
			str = value >= 0 ? "Ph\u00f2ng Ch\u00e9m+" + str
					: "Ph\u00f2ng Ch\u00e9m" + str;
			break;
		case 62:
			str = value >= 0 ? "Ph\u00f2ng \u0110\u00e2m+" + str
					: "Ph\u00f2ng \u0110\u00e2m" + str;
			break;
		case 63:
			str = value >= 0 ? "Ma Th\u1ee7+" + str
					: "Ma Th\u1ee7" + str;
			break;
		case 64:
			str = value >= 0 ? "Kh\u00e1ng Tr\u1ea1ng Th\u00e1i+" + str
					: "Kh\u00e1ng Tr\u1ea1ng Th\u00e1i" + str;
			break;
		case 65:
			str = value >= 0 ? "Mi\u1ec5n S\u00e1t Th\u01b0\u01a1ng+" + str
					: "Mi\u1ec5n S\u00e1t Th\u01b0\u01a1ng" + str;
			break;
		case 67:
			str = value >= 0 ? "\u0110\u1ee1 \u0110\u00f2n+" + str
					: "\u0110\u1ee1 \u0110\u00f2n" + str;
			break;
		case 68:
			str = value >= 0 ? "Th\u1ea5u R\u00f5+" + str
					: "Th\u1ea5u R\u00f5" + str;
			break;
		case 69:
			str = value >= 0 ? "Ph\u00e1 Gi\u00e1p+" + str
					: "Ph\u00e1 Gi\u00e1p" + str;
			break;
		case 70:
			str = value >= 0 ? "Thu\u1eabn Ph\u00e1p L\u1ef1c+" + str
					: "Thu\u1eabn Ph\u00e1p L\u1ef1c" + str;
			break;
		case 71:
			str = value >= 0 ? "Ph\u1ea3n K\u00edch+" + str
					: "Ph\u1ea3n K\u00edch" + str;
			break;
		case 72:
			str = value >= 0 ? "Ph\u1ea3n Ma+" + str
					: "Ph\u1ea3n Ma" + str;
			break;
		case 73:
			str = value >= 0 ? "H\u00fat HP c\u01a1 b\u1ea3n+" + str
					: "H\u00fat HP c\u01a1 b\u1ea3n" + str;
			break;
		case 74:
			str = value >= 0 ? "H\u00fat MP c\u01a1 b\u1ea3n+" + str
					: "H\u00fat MP c\u01a1 b\u1ea3n" + str;
			break;
		case 75:
			str = value >= 0 ? "Xuy\u00ean Ma Ph\u00e1p+" + str
					: "Xuy\u00ean Ma Ph\u00e1p" + str;
			break;
		case 76:
			str = value >= 0 ? "\u00c9p Chu\u1ea9n X\u00e1c c\u01a1 b\u1ea3n+" + str
					: "\u00c9p Chu\u1ea9n X\u00e1c c\u01a1 b\u1ea3n" + str;
			break;
		case 77:
			str = value >= 0 ? "M\u1ed7i hi\u1ec7p t\u1ef1 h\u1ed3i HP+" + str
					: "M\u1ed7i hi\u1ec7p t\u1ef1 h\u1ed3i HP" + str;
			break;
		case 78:
			str = value >= 0 ? "M\u1ed7i hi\u1ec7p t\u1ef1 tr\u1eeb MP+" + str
					: "M\u1ed7i hi\u1ec7p t\u1ef1 tr\u1eeb MP" + str;
			break;
		case 79:
			// Only the total value is passed on; the base power and the flags do not appear in
			// this text.
			str = "X\u00f3a m\u1ee5c ti\u00eau" + getBufferString(value) + "Tr\u1ea1ng th\u00e1i";
			break;
		case 80:
			// No sign test here; str is placed as is, whatever the sign of value.
			str = "Trong chi\u1ebfn \u0111\u1ea5u h\u1ed3i sinh v\u00e0 h\u1ed3i HP v\u00e0 MP" + str
					+ "\u0110i\u1ec3m";
			break;
		case 81:
			str = value >= 0 ? "S\u00e1t th\u01b0\u01a1ng \u0111i k\u00e8m k\u0129 n\u0103ng +" + str
					: "S\u00e1t th\u01b0\u01a1ng \u0111i k\u00e8m k\u0129 n\u0103ng " + str;
			break;
		case 82:
			sb.append("\u0110i k\u00e8m k\u0129 n\u0103ng");
			// With a null or non-Skill source the attack-type word is left out, and only the
			// prefix and the accuracy text remain.
			if (null != source && source instanceof Skill) {
				Skill skill = (Skill) source;
				// attack types 4 and 5 are magic, every other type is physical
				sb.append(skill.skillAtkType != 4 && skill.skillAtkType != 5 ? "V\u1eadt L\u00fd"
						: "Ma Ph\u00e1p");
			}
			str = sb.append("Chu\u1ea9n X\u00e1c" + (value >= 0 ? "+" + str : str)).toString();
			break;
		case 84:
			str = value >= 0 ? "\u0110i\u1ec3m Ch\u00ed M\u1ea1ng \u0111i k\u00e8m+" + str
					: "\u0110i\u1ec3m Ch\u00ed M\u1ea1ng \u0111i k\u00e8m" + str;
			break;
		case 85:
			str = value >= 0 ? "\u00c9p Chu\u1ea9n X\u00e1c \u0111i k\u00e8m+" + str + "%"
					: "\u00c9p Chu\u1ea9n X\u00e1c \u0111i k\u00e8m" + str + "%";
			break;
		case 86:
			str = value >= 0 ? "B\u1ecf qua +" + str + "\u0111i\u1ec3m Ph\u00e1p Th\u1ee7 c\u1ee7a m\u1ee5c ti\u00eau"
					: "B\u1ecf qua" + str + "\u0111i\u1ec3m Ph\u00e1p Th\u1ee7 c\u1ee7a m\u1ee5c ti\u00eau";
			break;
		case 87:
			str = value >= 0
					? "B\u1ecf qua " + str + "\u0111i\u1ec3m Th\u1ee7 V\u1eadt L\u00fd c\u1ee7a m\u1ee5c ti\u00eau"
					: "Ph\u00e1 Gi\u00e1p \u0111i k\u00e8m k\u0129 n\u0103ng" + str
							+ "\u0111i\u1ec3m Th\u1ee7 V\u1eadt L\u00fd";
			break;
		case 88:
			// Only the total value is passed on; the base power and the flags do not appear in
			// this text.
			str = "X\u00f3a" + getBufferString(value) + "Tr\u1ea1ng th\u00e1i";
			break;
		case 89:
			str = value >= 0 ? "S\u00e1t th\u01b0\u01a1ng tr\u00e2n th\u00fa+" + str + "%"
					: "S\u00e1t th\u01b0\u01a1ng tr\u00e2n th\u00fa" + str + "%";
			break;
		case 90:
			str = value >= 0 ? "HP Tr\u00e2n Th\u00fa T\u1ed1i \u0110a+" + str + "%"
					: "HP Tr\u00e2n Th\u00fa T\u1ed1i \u0110a" + str + "%";
			break;
		case 91:
			str = value >= 0 ? "MP Tr\u00e2n Th\u00fa T\u1ed1i \u0110a+" + str + "%"
					: "MP Tr\u00e2n Th\u00fa T\u1ed1i \u0110a" + str + "%";
			break;
		case 92:
			str = value >= 0 ? "S\u1ee9c M\u1ea1nh Tr\u00e2n Th\u00fa+" + str + "%"
					: "S\u1ee9c M\u1ea1nh Tr\u00e2n Th\u00fa" + str + "%";
			break;
		case 93:
			str = value >= 0 ? "Th\u1ec3 L\u1ef1c Tr\u00e2n Th\u00fa+" + str + "%"
					: "Th\u1ec3 L\u1ef1c Tr\u00e2n Th\u00fa" + str + "%";
			break;
		case 94:
			str = value >= 0 ? "Nhanh Nh\u1eb9n Tr\u00e2n Th\u00fa+" + str + "%"
					: "Nhanh Nh\u1eb9n Tr\u00e2n Th\u00fa" + str + "%";
			break;
		case 95:
			str = value >= 0 ? "Tr\u00ed L\u1ef1c Tr\u00e2n Th\u00fa+" + str + "%"
					: "Tr\u00ed L\u1ef1c Tr\u00e2n Th\u00fa" + str + "%";
			break;
		case 96:
			str = value >= 0 ? "C\u1ea3m Tr\u00ed Tr\u00e2n Th\u00fa+" + str + "%"
					: "C\u1ea3m Tr\u00ed Tr\u00e2n Th\u00fa" + str + "%";
			break;
		case 97:
			str = "H\u1ed3i sinh v\u00e0 h\u1ed3i ph\u1ee5c th\u1ec3 l\u1ef1c c\u00f9ng ph\u00e1p l\u1ef1c" + str
					+ "%";
			break;
		case 98:
			str = "Sau chi\u1ebfn \u0111\u1ea5u, t\u1ef1 h\u1ed3i HP v\u00e0 MP" + str + "%";
			break;
		case 99:
			str = "M\u1edf" + str + "\u00d4 kho";
			break;
		// Cases 100, 101, 102, 183 and 184 print fixed text and ignore power and changed.
		case 100:
			str = "Tr\u1ef1c ti\u1ebfp m\u1edf";
			break;
		case 101:
			str = "C\u1ea7n Kh\u00f3a V\u1ea1n N\u0103ng";
			break;
		case 102:
			str = "C\u1ea7n Kh\u00f3a K\u00ec B\u00ed";
			break;
		case 103:
			str = "";
			break;
		case 104:
			str = value >= 0 ? "T\u1edbi b\u1ea3n \u0111\u1ed3 th\u1ebf gi\u1edbi +" + str
					: "T\u1edbi b\u1ea3n \u0111\u1ed3 th\u1ebf gi\u1edbi" + str;
			break;
		case 105:
			str = value >= 0 ? "ToXY+" + str : "ToXY " + str;
			break;
		case 106:
			str = "";
			break;
		case 107:
			str = value >= 0 ? "C\u00e0i l\u1ea1i nhi\u1ec7m v\u1ee5+" + str
					: "C\u00e0i l\u1ea1i nhi\u1ec7m v\u1ee5" + str;
			break;
		case 108:
			str = "";
			break;
		case 109:
			str = "";
			break;
		case 111:
			str = "";
			break;
		case 112:
			str = value >= 0 ? "Danh hi\u1ec7u+" + str : "Danh hi\u1ec7u" + str;
			break;
		case 113:
			// Cases 113 to 117 have no sign test: a negative power prints its own minus and a
			// non-negative one prints no sign.
			str = str + "% thay m\u1ee5c ti\u00eau \u0111\u1ee1 t\u1ea5n c\u00f4ng ch\u00e9m ";
			break;
		case 114:
			str = str + "% thay m\u1ee5c ti\u00eau \u0111\u1ee1 t\u1ea5n c\u00f4ng \u0111\u00e2m ";
			break;
		case 115:
			str = str + "% thay m\u1ee5c ti\u00eau \u0111\u1ee1 t\u1ea5n c\u00f4ng ma ph\u00e1p ";
			break;
		case 116:
			str = str + "% thay m\u1ee5c ti\u00eau \u0111\u1ee1 t\u1ea5n c\u00f4ng ph\u00f9 ch\u00fa ";
			break;
		case 117:
			str = str + "% thay m\u1ee5c ti\u00eau \u0111\u1ee1 m\u1ecdi t\u1ea5n c\u00f4ng ";
			break;
		case 118:
			str = "D\u00f9ng xong, exp tr\u00e2n th\u00fa hi\u1ec7n t\u1ea1i d\u1eaft theo +" + str;
			break;
		case 119:
			str = "D\u00f9ng xong, exp nh\u00e2n v\u1eadt +" + str;
			break;
		case 120:
			// value is stored in tenths
			str = "Exp chi\u1ebfn \u0111\u1ea5u " + value / 10 + "." + value % 10 + " l\u1ea7n";
			break;
		case 121:
			str = "Thu\u1ed9c t\u00ednh ch\u01b0a gi\u00e1m \u0111\u1ecbnh ";
			break;
		case 122:
			str = value >= 0 ? "S\u1ed1 l\u1ea7n t\u1ea5n c\u00f4ng khi d\u00f9ng ki\u1ebfm+" + str
					: "S\u1ed1 l\u1ea7n t\u1ea5n c\u00f4ng khi d\u00f9ng ki\u1ebfm" + str;
			break;
		case 123:
			str = value >= 0 ? "S\u1ed1 l\u1ea7n t\u1ea5n c\u00f4ng khi d\u00f9ng \u0111ao+" + str
					: "S\u1ed1 l\u1ea7n t\u1ea5n c\u00f4ng khi d\u00f9ng \u0111ao" + str;
			break;
		case 124:
			str = value >= 0 ? "S\u1ed1 l\u1ea7n t\u1ea5n c\u00f4ng khi d\u00f9ng v\u0169 kh\u00ed n\u1eb7ng+" + str
					: "S\u1ed1 l\u1ea7n t\u1ea5n c\u00f4ng khi d\u00f9ng v\u0169 kh\u00ed n\u1eb7ng" + str;
			break;
		case 125:
			str = value >= 0 ? "S\u1ed1 l\u1ea7n t\u1ea5n c\u00f4ng khi d\u00f9ng v\u0169 kh\u00ed d\u00e0i+" + str
					: "S\u1ed1 l\u1ea7n t\u1ea5n c\u00f4ng khi d\u00f9ng v\u0169 kh\u00ed d\u00e0i" + str;
			break;
		case 126:
			str = value >= 0 ? "S\u1ed1 l\u1ea7n t\u1ea5n c\u00f4ng khi d\u00f9ng tr\u01b0\u1ee3ng+" + str
					: "S\u1ed1 l\u1ea7n t\u1ea5n c\u00f4ng khi d\u00f9ng tr\u01b0\u1ee3ng" + str;
			break;
		case 127:
			str = value >= 0 ? "S\u1ed1 l\u1ea7n t\u1ea5n c\u00f4ng khi tay kh\u00f4ng+" + str
					: "S\u1ed1 l\u1ea7n t\u1ea5n c\u00f4ng khi tay kh\u00f4ng" + str;
			break;
		case 128:
			str = value >= 0 ? "S\u1ed1 l\u1ea7n t\u1ea5n c\u00f4ng khi d\u00f9ng v\u0169 kh\u00ed t\u1ea7m xa+" + str
					: "S\u1ed1 l\u1ea7n t\u1ea5n c\u00f4ng khi d\u00f9ng v\u0169 kh\u00ed t\u1ea7m xa" + str;
			break;
		case 129:
			str = value >= 0 ? "S\u1ed1 l\u1ea7n t\u1ea5n c\u00f4ng khi d\u00f9ng v\u1eadt tay c\u1ea7m+" + str
					: "S\u1ed1 l\u1ea7n t\u1ea5n c\u00f4ng khi d\u00f9ng v\u1eadt tay c\u1ea7m" + str;
			break;
		case 130:
			str = value >= 0 ? "L\u1ea7n T\u1ea5n C\u00f4ng+" + str : "L\u1ea7n T\u1ea5n C\u00f4ng" + str;
			break;
		case 131:
			str = "Thu\u1ed9c t\u00ednh h\u1ee3p th\u00e0nh";
			break;
		case 133:
			str = value >= 0
					? "S\u00e1t th\u01b0\u01a1ng v\u0169 kh\u00ed ki\u1ebfm, \u0110\u1ed9 B\u1ec1n +" + str + "%"
					: "S\u00e1t th\u01b0\u01a1ng v\u0169 kh\u00ed ki\u1ebfm, \u0110\u1ed9 B\u1ec1n " + str + "%";
			break;
		case 134:
			str = value >= 0 ? "S\u00e1t th\u01b0\u01a1ng \u0111ao, \u0110\u1ed9 B\u1ec1n +" + str + "%"
					: "S\u00e1t th\u01b0\u01a1ng \u0111ao, \u0110\u1ed9 B\u1ec1n " + str + "%";
			break;
		case 135:
			str = value >= 0
					? "S\u00e1t th\u01b0\u01a1ng v\u0169 kh\u00ed n\u1eb7ng, \u0110\u1ed9 B\u1ec1n +" + str + "%"
					: "S\u00e1t th\u01b0\u01a1ng v\u0169 kh\u00ed n\u1eb7ng, \u0110\u1ed9 B\u1ec1n" + str + "%";
			break;
		case 136:
			str = value >= 0 ? "S\u00e1t th\u01b0\u01a1ng v\u0169 kh\u00ed d\u00e0i, \u0110\u1ed9 B\u1ec1n +" + str + "%"
					: "S\u00e1t th\u01b0\u01a1ng v\u0169 kh\u00ed d\u00e0i, \u0110\u1ed9 B\u1ec1n " + str + "%";
			break;
		case 137:
			str = value >= 0
					? "S\u00e1t th\u01b0\u01a1ng v\u0169 kh\u00ed tr\u01b0\u1ee3ng, \u0110\u1ed9 B\u1ec1n +" + str
							+ "%"
					: "S\u00e1t th\u01b0\u01a1ng v\u0169 kh\u00ed tr\u01b0\u1ee3ng, \u0110\u1ed9 B\u1ec1n" + str
							+ "%";
			break;
		case 138:
			str = value >= 0 ? "S\u00e1t th\u01b0\u01a1ng tay kh\u00f4ng+" + str + "%"
					: "S\u00e1t th\u01b0\u01a1ng tay kh\u00f4ng" + str + "%";
			break;
		case 139:
			str = value >= 0
					? "S\u00e1t th\u01b0\u01a1ng v\u0169 kh\u00ed t\u1ea7m xa, \u0110\u1ed9 B\u1ec1n +" + str + "%"
					: "S\u00e1t th\u01b0\u01a1ng v\u0169 kh\u00ed t\u1ea7m xa, \u0110\u1ed9 B\u1ec1n " + str + "%";
			break;
		case 140:
			str = value >= 0 ? "S\u00e1t th\u01b0\u01a1ng v\u1eadt tay c\u1ea7m, \u0110\u1ed9 B\u1ec1n +" + str + "%"
					: "S\u00e1t th\u01b0\u01a1ng v\u1eadt tay c\u1ea7m, \u0110\u1ed9 B\u1ec1n" + str + "%";
			break;
		case 141:
			str = value >= 0 ? "S\u00e1t th\u01b0\u01a1ng v\u0169 kh\u00ed, \u0110\u1ed9 B\u1ec1n +" + str + "%"
					: "S\u00e1t th\u01b0\u01a1ng v\u0169 kh\u00ed, \u0110\u1ed9 B\u1ec1n" + str + "%";
			break;
		case 142:
			str = value >= 0 ? "\u0110\u1ed9 b\u1ec1n trang b\u1ecb ph\u00f2ng c\u1ee5+" + str + "%"
					: "\u0110\u1ed9 b\u1ec1n trang b\u1ecb ph\u00f2ng c\u1ee5" + str + "%";
			break;
		case 145:
			str = value >= 0 ? "H\u1ed3i HP+" + str : "H\u1ed3i HP" + str;
			break;
		case 146:
			str = value >= 0 ? "H\u1ed3i HP+" + str + "%" : "H\u1ed3i HP" + str + "%";
			break;
		case 147:
			str = value >= 0 ? "H\u1ed3i MP+" + str : "H\u1ed3i MP" + str;
			break;
		case 148:
			str = value >= 0 ? "H\u1ed3i MP+" + str + "%" : "H\u1ed3i MP" + str + "%";
			break;
		case 149: {
			// These cases format the total value, not power, so the change is folded in and no
			// flags are shown.
			String pointValue = Tool.getPointValue(value, 1);
			str = value >= 0 ? "\u0110i k\u00e8m h\u00fat HP+" + pointValue + "%"
					: "\u0110i k\u00e8m h\u00fat HP" + pointValue + "%";
			break;
		}
		case 150: {
			String pointValue = Tool.getPointValue(value, 1);
			str = value >= 0 ? "\u0110i k\u00e8m h\u00fat MP+" + pointValue + "%"
					: "\u0110i k\u00e8m h\u00fat MP" + pointValue + "%";
			break;
		}
		case 151:
			// The signs are reversed in these target cases: a non-negative value prints "-" before
			// str, a negative one prints "+" before nStr, so power -6 shows the label, "+" and
			// "6".
			str = value >= 0 ? "Ph\u1ea3n K\u00edch c\u1ee7a m\u1ee5c ti\u00eau-" + str
					: "Ph\u1ea3n K\u00edch c\u1ee7a m\u1ee5c ti\u00eau+" + nStr;
			break;
		case 152:
			str = value >= 0 ? "Ph\u1ea3n Ma c\u1ee7a m\u1ee5c ti\u00eau-" + str
					: "Ph\u1ea3n Ma c\u1ee7a m\u1ee5c ti\u00eau+" + nStr;
			break;
		case 153:
			str = value >= 0 ? "\u0110\u1ee1 \u0110\u00f2n c\u1ee7a m\u1ee5c ti\u00eau-" + str
					: "\u0110\u1ee1 \u0110\u00f2n c\u1ee7a m\u1ee5c ti\u00eau+" + nStr;
			break;
		case 154:
			str = value >= 0 ? "Th\u1ea5u R\u00f5 c\u1ee7a m\u1ee5c ti\u00eau-" + str
					: "Th\u1ea5u R\u00f5 c\u1ee7a m\u1ee5c ti\u00eau+" + nStr;
			break;
		case 155: {
			// The label alone carries the sign here, so the total is made non-negative first;
			// value 12 and value -12 pass the same 12 to getPointValue.
			String pointValue = Tool.getPointValue(Math.abs(value), 1);
			str = value >= 0 ? "Kh\u00e1ng Tr\u1ea1ng Th\u00e1i c\u1ee7a m\u1ee5c ti\u00eau-" + pointValue
					: "Kh\u00e1ng Tr\u1ea1ng Th\u00e1i c\u1ee7a m\u1ee5c ti\u00eau+" + pointValue;
			break;
		}
		case 156:
			str = value >= 0 ? "Mi\u1ec5n S\u00e1t Th\u01b0\u01a1ng c\u1ee7a m\u1ee5c ti\u00eau-" + str
					: "Mi\u1ec5n S\u00e1t Th\u01b0\u01a1ng c\u1ee7a m\u1ee5c ti\u00eau+" + nStr;
			break;
		case 157:
			str = "Khi ch\u1ee7 nh\u00e2n b\u1ecb  t\u1ea5n c\u00f4ng ch\u00e9m ," + str
					+ "% ch\u1ecbu s\u00e1t th\u01b0\u01a1ng cho ch\u1ee7 nh\u00e2n";
			break;
		case 158:
			str = "Khi ch\u1ee7 nh\u00e2n b\u1ecb t\u1ea5n c\u00f4ng \u0111\u00e2m," + str
					+ "% ch\u1ecbu s\u00e1t th\u01b0\u01a1ng cho ch\u1ee7 nh\u00e2n";
			break;
		case 159:
			str = "Khi ch\u1ee7 nh\u00e2n b\u1ecb t\u1ea5n c\u00f4ng ma ph\u00e1p," + str
					+ "% ch\u1ecbu s\u00e1t th\u01b0\u01a1ng cho ch\u1ee7 nh\u00e2n";
			break;
		case 160:
			str = "Khi ch\u1ee7 nh\u00e2n b\u1ecb t\u1ea5n c\u00f4ng ph\u00f9 ch\u00fa," + str
					+ "% ch\u1ecbu hi\u1ec7u \u1ee9ng t\u1ea5n c\u00f4ng cho ch\u1ee7 nh\u00e2n ";
			break;
		case 161:
			str = "Khi ch\u1ee7 nh\u1eadn b\u1ecb t\u1ea5n c\u00f4ng," + str
					+ "% ch\u1ecbu s\u00e1t th\u01b0\u01a1ng cho ch\u1ee7 nh\u00e2n";
			break;
		case 162:
			str = "Khi b\u1ecb t\u1ea5n c\u00f4ng ch\u00e9m, tr\u00e2n th\u00fa d\u1eaft theo" + str
					+ "% ch\u1ecbu s\u00e1t th\u01b0\u01a1ng cho ch\u1ee7 nh\u00e2n";
			break;
		case 163:
			str = "Khi b\u1ecb t\u1ea5n c\u00f4ng \u0111\u00e2m, tr\u00e2n th\u00fa d\u1eaft theo" + str
					+ "% ch\u1ecbu s\u00e1t th\u01b0\u01a1ng cho ch\u1ee7 nh\u00e2n";
			break;
		case 164:
			str = "Khi b\u1ecb t\u1ea5n c\u00f4ng ma ph\u00e1p, tr\u00e2n th\u00fa d\u1eaft theo" + str
					+ "% ch\u1ecbu s\u00e1t th\u01b0\u01a1ng cho ch\u1ee7 nh\u00e2n";
			break;
		case 165:
			str = "Khi b\u1ecb t\u1ea5n c\u00f4ng ph\u00f9 ch\u00fa, tr\u00e2n th\u00fa d\u1eaft theo" + str
					+ "% ch\u1ecbu hi\u1ec7u \u1ee9ng t\u1ea5n c\u00f4ng cho ch\u1ee7 nh\u00e2n ";
			break;
		case 166:
			str = "Khi b\u1ecb t\u1ea5n c\u00f4ng, tr\u00e2n th\u00fa d\u1eaft theo" + str
					+ "% ch\u1ecbu s\u00e1t th\u01b0\u01a1ng cho ch\u1ee7 nh\u00e2n";
			break;
		case 167:
			// value is stored in tenths
			str = "Exp nhi\u1ec7m v\u1ee5" + value / 10 + "." + value % 10 + "l\u1ea7n";
			break;
		case 168:
			str = value >= 0 ? "B\u1ecf qua Ph\u1ea3n K\u00edch+" + str : "B\u1ecf qua Ph\u1ea3n K\u00edch" + str;
			break;
		case 169:
			str = value >= 0 ? "B\u1ecf qua Ph\u1ea3n Ma+" + str : "B\u1ecf qua Ph\u1ea3n Ma" + str;
			break;
		case 170:
			str = value >= 0 ? "B\u1ecf qua \u0110\u1ee1 \u0110\u00f2n+" + str
					: "B\u1ecf qua \u0110\u1ee1 \u0110\u00f2n" + str;
			break;
		case 171:
			str = value >= 0 ? "B\u1ecf qua Th\u1ea5u R\u00f5+" + str : "B\u1ecf qua Th\u1ea5u R\u00f5" + str;
			break;
		case 172:
			str = value >= 0 ? "B\u1ecf qua Kh\u00e1ng Tr\u1ea1ng Th\u00e1i+" + str
					: "B\u1ecf qua Kh\u00e1ng Tr\u1ea1ng Th\u00e1i" + str;
			break;
		case 173:
			str = value >= 0 ? "B\u1ecf qua Mi\u1ec5n S\u00e1t Th\u01b0\u01a1ng+" + str
					: "B\u1ecf qua Mi\u1ec5n S\u00e1t Th\u01b0\u01a1ng" + str;
			break;
		case 174:
			str = value >= 0 ? "S\u1ed1 l\u1ea7n t\u1ea5n c\u00f4ng khi d\u00f9ng ph\u00e1p b\u1ea3o+" + str
					: "S\u1ed1 l\u1ea7n t\u1ea5n c\u00f4ng khi d\u00f9ng ph\u00e1p b\u1ea3o" + str;
			break;
		case 175:
			str = value >= 0
					? "S\u00e1t th\u01b0\u01a1ng v\u0169 kh\u00ed ph\u00e1p kh\u00ed, \u0110\u1ed9 B\u1ec1n +" + str
							+ "%"
					: "S\u00e1t th\u01b0\u01a1ng v\u0169 kh\u00ed ph\u00e1p kh\u00ed, \u0110\u1ed9 B\u1ec1n " + str
							+ "%";
			break;
		// These types, like 103, 106, 108, 109 and 111, yield an empty string, so callers get ""
		// rather than the fallback text.
		case 176:
		case 177:
		case 179:
		case 180:
		case 181:
		case 182:
		case 185:
		case 186:
			str = "";
			break;
		case 178:
			str = value >= 0 ? "H\u1ed9 thu\u1eabn mi\u1ec5n th\u01b0\u01a1ng+" + str
					: "H\u1ed9 thu\u1eabn mi\u1ec5n th\u01b0\u01a1ng" + str;
			break;
		case 183:
			str = "C\u1ea7n Kh\u00f3a Ho\u00e0ng Kim";
			break;
		case 184:
			str = "LB Login";
			break;
		case 190:
			str = value >= 0 ? "D\u00f9ng s\u00fang c\u00f4ng+" + str : "D\u00f9ng s\u00fang c\u00f4ng" + str;
			break;
		case 191:
			str = value >= 0 ? "ST, \u0110\u1ed9 B\u1ec1n v\u0169 kh\u00ed S\u00fang+" + str + "%"
					: "ST, \u0110\u1ed9 B\u1ec1n v\u0169 kh\u00ed S\u00fang" + str + "%";
			break;
		// Any type without a case, including gaps such as 15 to 22, 36 and 66, gets a fallback
		// text built from the type and the total value, so it never comes back empty.
		default:
			str = "Ch\u01b0a bi\u1ebft power_" + powerType + "_" + value;
			break;
		}

		return str;
	}

}
