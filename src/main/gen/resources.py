"""Placeholder art and data files the game loads from its class path: logos, title and battle
images, image sets, sprites with their fragment sheets, the resource packs and a pixel font.
Each picture is one plain shape; formats are those the readers in com.hz parse.

Run by the build as `python3 resources.py <outdir>`.
"""
import colorsys
import struct
import sys
import unicodedata
import zlib

sys.dont_write_bytecode = True  # keep src/main/gen free of __pycache__
import pack  # noqa: E402

OUT = sys.argv[1]

# 5x8 glyphs for ' '..'~': one byte per column, bit 0 is the top row.
FONT = bytes.fromhex(
    "0000000000" "00005f0000" "0007000700" "147f147f14" "242a7f2a12" "2313086462" "3649562050" "0005030000"
    "001c224100" "0041221c00" "14083e0814" "08083e0808" "0050300000" "0808080808" "0060600000" "2010080402"
    "3e5149453e" "00427f4000" "4261514946" "2141454b31" "1814127f10" "2745454539" "3c4a494930" "0171090503"
    "3649494936" "064949291e" "0036360000" "0056360000" "0814224100" "1414141414" "0041221408" "0201510906"
    "324979413e" "7e1111117e" "7f49494936" "3e41414122" "7f4141221c" "7f49494941" "7f09090901" "3e4149497a"
    "7f0808087f" "00417f4100" "2040413f01" "7f08142241" "7f40404040" "7f020c027f" "7f0408107f" "3e4141413e"
    "7f09090906" "3e4151215e" "7f09192946" "4649494931" "01017f0101" "3f4040403f" "1f2040201f" "3f4038403f"
    "6314081463" "0708700807" "6151494543" "007f414100" "0204081020" "0041417f00" "0402010204" "4040404040"
    "0001020400" "2054545478" "7f48444438" "3844444420" "384444487f" "3854545418" "087e090102" "18a4a4a47c"
    "7f08040478" "00447d4000" "2040443d00" "7f10284400" "00417f4000" "7c04180478" "7c08040478" "3844444438"
    "fc14141408" "08141414fc" "7c08040408" "4854545420" "043f444020" "3c4040207c" "1c2040201c" "3c4030403c"
    "4428102844" "1ca0a0a07c" "4464544c44" "0008364100" "00007f0000" "0041360800" "0201020402")

# Vietnamese marks as 2-row patterns over columns 0..4, drawn just above the letter.
MARKS = {"\u0302": (".X.", "X.X"), "\u0306": ("X.X", ".X."), "\u0300": ("X..", ".X."),
         "\u0301": ("..X", ".X."), "\u0309": ("XX.", ".X."), "\u0303": (".X..X", "X.XX.")}
VIET = "".join(c for b in "aăâeêioôơuưyAĂÂEÊIOÔƠUƯY" for m in ("", "\u0300", "\u0301", "\u0303", "\u0309", "\u0323")
               for c in [unicodedata.normalize("NFC", b + m)] if ord(c) > 126) + "đĐ"


def glyph(ch):
    """Pixels (x, y) of a character; y 0 is the top of a capital, marks go up to y -2."""
    o = ord(ch)
    if 32 <= o <= 126:
        return {(x, y) for x in range(5) for y in range(8) if FONT[(o - 32) * 5 + x] >> y & 1}
    if ch in "đĐ":
        return glyph("d") | {(3, 1), (5, 1)} if ch == "đ" else glyph("D") | {(-1, 3), (1, 3)}
    base, *marks = unicodedata.normalize("NFD", ch)
    px = glyph(base) - ({(2, 0)} if base == "i" else set())
    top, side = (0 if base.isupper() else 2), 0
    for m in marks:
        if m == "\u0323":
            px.add((2, 8))
        elif m == "\u031b":
            px |= {(5, top), (5, top - 1)}
        else:
            pat = MARKS[m]
            px |= {(x + side + (5 - len(pat[0])) // 2, top - 2 + r) for r, row in enumerate(pat) for x, c in enumerate(row)
                   if c == "X"}
            side = 3 if m in "\u0302\u0306" else side
    return px


def rgb(c):
    return bytes(((c >> 16) & 255, (c >> 8) & 255, c & 255, 255))


def dark(c):
    return (c >> 1) & 0x7f7f7f


class Pic:
    """An RGBA picture, transparent unless a background colour is given."""

    def __init__(self, w, h, bg=None):
        self.w, self.h = w, h
        self.px = bytearray((rgb(bg) if bg is not None else bytes(4)) * (w * h))

    def dot(self, x, y, c):
        if 0 <= x < self.w and 0 <= y < self.h:
            self.px[(y * self.w + x) * 4:(y * self.w + x) * 4 + 4] = rgb(c)

    def shape(self, kind, x, y, w, h, c):
        """A solid rect, oval or down-pointing triangle; shapes of 8 px and more get a darker edge."""
        edge = min(w, h) >= 8
        for j in range(h):
            for i in range(w):
                u, v, du, dv = (i + 0.5) / w * 2 - 1, (j + 0.5) / h * 2 - 1, 2.0 / w, 2.0 / h
                if {"rect": True, "oval": u * u + v * v <= 1, "tri": abs(u) <= 1 - (v + 1) / 2}[kind]:
                    near = {"rect": i in (0, w - 1) or j in (0, h - 1),
                            "oval": (abs(u) + du) ** 2 + (abs(v) + dv) ** 2 > 1,
                            "tri": j == 0 or abs(u) + du > 1 - (v + 1) / 2}[kind]
                    self.dot(x + i, y + j, dark(c) if edge and near else c)
        return self

    def text(self, s, c, cx, cy, scale=1, outline=None):
        """Draws s centred on (cx, cy), optionally ringed in the outline colour."""
        glyphs = [glyph(ch) for ch in s]
        adv = [max([x for x, _ in g] + [4]) + 2 for g in glyphs]
        x0, y0 = cx - (sum(adv) - 1) * scale // 2, cy - 7 * scale // 2
        rings = [(dx, dy, outline) for dx in (-1, 0, 1) for dy in (-1, 0, 1) if outline is not None] + [(0, 0, c)]
        for dx, dy, col in rings:
            x = x0
            for g, a in zip(glyphs, adv):
                for gx, gy in g:
                    for i in range(scale * scale):
                        self.dot(x + gx * scale + i % scale + dx, y0 + gy * scale + i // scale + dy, col)
                x += a * scale
        return self

    def png(self):
        raw = b"".join(b"\0" + self.px[y * self.w * 4:(y + 1) * self.w * 4] for y in range(self.h))

        def chunk(t, d):
            return struct.pack(">I", len(d)) + t + d + struct.pack(">I", zlib.crc32(t + d))

        return (b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", self.w, self.h, 8, 6, 0, 0, 0))
                + chunk(b"IDAT", zlib.compress(bytes(raw), 9)) + chunk(b"IEND", b""))


def write(name, data):
    with open(pack.out_path(OUT, name), "wb") as f:
        f.write(data)


def badge(kind, w, h, c, word="", tc=0xFFFFFF, scale=1):
    return Pic(w, h).shape(kind, 0, 0, w, h, c).text(word, tc, w // 2, h // 2, scale).png()


def hues(n):
    return [int("%02x%02x%02x" % tuple(int(v * 255) for v in colorsys.hsv_to_rgb(i / n, 0.75, 0.95)), 16)
            for i in range(n)]


def sheet(frags, wide=False):
    """Lays fragments (kind, w, h, colour[, label[, scale]]) in rows of at most 128 px. A shape
    gets its label in white; kind None is the label alone, in the colour with a dark outline.
    Fragment i gets id i. Returns the .fr bytes (the wide form, int16 coordinates, is the image
    sets' one) and the picture."""
    x = y = row = 0
    rects = []
    for f in frags:
        if x + f[1] > 128:
            x, y, row = 0, y + row, 0
        rects.append((x, y, f[1], f[2]))
        x, row = x + f[1], max(row, f[2])
    pic = Pic(128 if y else x, y + row)
    for f, (fx, fy, _, _) in zip(frags, rects):
        kind, w, h, c, word, scale = list(f) + ["", 1][len(f) - 4:]
        if kind:
            pic.shape(kind, fx, fy, w, h, c).text(word, 0xFFFFFF, fx + w // 2, fy + h // 2, scale)
        else:
            pic.text(word, c, fx + w // 2, fy + h // 2, scale, dark(dark(c)))
    fmt = ">b4h" if wide else ">b4B"
    return bytes([len(rects)]) + b"".join(struct.pack(fmt, i, *r) for i, r in enumerate(rects)), pic


def image_set(n, frags):
    fr, pic = sheet(frags, True)
    write("/common/%d.fr" % n, fr)
    write("/common/%d.png" % n, pic.png())


def sprite(sheet_id, frames, anims):
    """One fragment sheet; frames are (fragment id, cx, cy) placed from the sprite's foot point;
    anims are (animation id, frame index), one frame each, shown 2 ticks."""
    b = struct.pack(">Bbh", 1, 0, sheet_id) + bytes([len(frames)])
    b += b"".join(struct.pack(">Bbbbbb", 1, 0, f, cx, cy, 0) for f, cx, cy in frames)
    return b + bytes([len(anims)]) + b"".join(struct.pack(">Bbbbbb", 1, 4, a, 0, f, 2) for a, f in anims)


def pixel_font(size, chars):
    """/common/<size>.t: int16 count, then char16 and the glyph bits, rows of whole bytes;
    ' '..'~' are half width."""
    out = struct.pack(">h", len(chars))
    for ch in chars:
        en = 32 <= ord(ch) <= 126
        w = size // 2 if en else size
        dx, dy = (0 if en else (size - 6) // 2), (size - 12) // 2 + 3
        rows = [bytearray((w + 7) // 8) for _ in range(size)]
        for x, y in glyph(ch):
            if 0 <= x + dx < w and 0 <= y + dy < size:
                rows[y + dy][(x + dx) >> 3] |= 0x80 >> ((x + dx) & 7)
        out += struct.pack(">H", ord(ch)) + b"".join(rows)
    return out


MAN_C, WOMAN_C, GOLD, RED, GREEN, GREY, ORANGE, YELLOW = (0x3070E0, 0xE040B0, 0xF0C020, 0xE03020, 0x30B040,
                                                          0x909090, 0xFF8000, 0xFFE020)

# --- logos and title (GameCanvas): logo 1 is shown on white, the others on black
for i, (kind, c) in enumerate([("oval", ORANGE), ("rect", 0x2050C0), ("oval", GREEN), ("rect", 0xA040C0)]):
    write("/logo/%d.png" % i, badge(kind, 96, 96, c))
write("/common/ti.png", badge("rect", 240, 160, 0x203060))
write("/common/ti_tip.png", badge("rect", 240, 160, 0x302048))
write("/common/ti_enter.png", badge("rect", 144, 32, 0x208040, "VÀO GAME", 0xFFFFFF, 2))
write("/common/ti_18.png", badge("oval", 32, 32, 0xD02020, "18+"))

# --- battle (BattleAniEngine), world map (WorldMap), sprite guide (SpriteGuide)
write("/common/bo.png", badge("oval", 24, 16, ORANGE, "!"))
write("/common/bwin.png", badge("rect", 96, 32, GOLD, "THẮNG", 0x402000, 2))
write("/common/blost.png", badge("rect", 96, 32, 0x606060, "THUA", 0xFFFFFF, 2))
write("/common/ok.png", badge("rect", 20, 12, 0x20A040, "OK"))
write("/common/wm.png", Pic(320, 480, 0x2060A0).shape("oval", 40, 60, 240, 360, 0x50A040).png())
write("/common/209.png", badge("oval", 48, 48, 0x8050D0, "?", 0xFFFFFF, 2))

# --- GameView.initImage: HUD bars, battle labels, NPC stand-in, icons, character-creation
# pictures (boy blue, girl magenta, west darker; soldier square, sorcerer round), item frames
write("/common/top.png", badge("rect", 480, 40, 0x283848))
write("/common/bottom.png", badge("rect", 480, 30, 0x283848))
write("/common/block.png", badge("rect", 20, 14, 0x3070E0, "Đỡ"))
write("/common/miss.png", badge("rect", 20, 14, 0x707070, "Né"))
write("/common/offset.png", badge("rect", 52, 14, 0x8040C0, "Hóa giải"))
write("/common/npc.png", badge("oval", 24, 48, GREY))
write("/common/fight.png", badge("rect", 16, 16, RED, "X"))
write("/common/stall.png", badge("rect", 24, 16, 0x906030, "Bán"))
for i, c in enumerate((MAN_C, MAN_C, WOMAN_C, WOMAN_C, dark(MAN_C), dark(MAN_C), dark(WOMAN_C), dark(WOMAN_C))):
    write("/common/cp%d.png" % i, badge("oval" if i & 1 else "rect", 48, 96, c))
for i, c in enumerate((0xC0C0C0, 0x40B040, 0x3070E0, 0xA040C0, ORANGE, RED)):
    write("/common/bk%d.png" % i, badge("rect", 26, 26, c))

# --- image sets /common/<n> (ImageSet.createImageSet and GameView.getImageSet): battle buffs 10,
# country war 12, team boss 15, escort 535, item icons 1, money 8, faces 1001, battle menu icons 1010,
# formations 1003/1004; VIP levels 31 and the signs carry their mark; digit sets have frame d = digit d
for n, count, size in ((10, 9, 12), (12, 12, 12), (15, 4, 12), (535, 9, 12), (1, 16, 16), (8, 4, 12), (1001, 16, 16),
                        (1010, 8, 20)):
    image_set(n, [("oval" if n in (8, 1001) else "rect", size, size, c) for c in hues(count)])
image_set(1003, [("rect", 24, 24, c, str(i + 1)) for i, c in enumerate(hues(6))])
image_set(1004, [("rect", 24, 24, c, str(i + 7)) for i, c in enumerate(hues(6))])
image_set(31, [("rect", 14, 10, ORANGE, str(i + 1)) for i in range(10)])
image_set(1005, [("rect", 4, 4, c) for c in (YELLOW, 0x40E040, 0xFFFFFF, RED, MAN_C, GREY, ORANGE, GOLD)])
image_set(1006, [(None, 12, 16, YELLOW, "!", 2), (None, 12, 16, GREY, "?", 2), (None, 12, 16, YELLOW, "?", 2)])
for n, c, scale in ((1002, 0xFFFFFF, 1), (1015, YELLOW, 1), (2000, 0xFF3030, 2), (2001, 0x40E040, 2),
                    (2002, 0x40FF80, 2), (2003, ORANGE, 2)):
    image_set(n, [(None, 5 * scale + 2, 7 * scale + 2, c, str(d), scale) for d in range(10)])

# --- sprites: model sheet 11001 in /ani/ani2 (ids of 11000..11999 keep their own colours and
# are drawn whatever the icon bits say)
MAN, WOMAN, NPC_F, MONSTER_F, PET_F, HEAD_M, HEAD_W, LOADING = range(8)
fr, pic = sheet([("oval", 16, 32, MAN_C), ("oval", 16, 32, WOMAN_C), ("oval", 16, 32, GOLD), ("oval", 24, 24, RED),
                 ("oval", 14, 14, GREEN), ("oval", 12, 12, MAN_C), ("oval", 12, 12, WOMAN_C), ("oval", 16, 32, 0xA0A0A0)])
write("/ani/ani2/11001.fr", fr)
write("/ani/ani2/11001.png", pic.png())
WORLD, BATTLE = range(0, 4), range(4, 16)


def body(f, h, anims):
    return sprite(11001, [(f, 0, -h // 2)], [(a, 0) for a in anims])


for sid, f, h, anims in ((100, MAN, 32, WORLD), (300, WOMAN, 32, WORLD), (200, MAN, 32, BATTLE),
                         (400, WOMAN, 32, BATTLE), (800, NPC_F, 32, WORLD), (801, MONSTER_F, 24, range(16))):
    write("/ani/ani2/sprite_%d.spr" % sid, body(f, h, anims))

# --- effect sheet 11005: fragment pack /ani/3 and image pack /ani/16 (ids 8833..11999)
CURSOR, CANNOT, CORPSE, HIT, FIELD, RING, ARROW, TAP, TAP_UI, LEVEL_UP, QQ, VIP3 = range(12)
fr, pic = sheet([("tri", 10, 8, YELLOW), ("tri", 10, 8, GREY), ("oval", 24, 10, 0x808080), ("oval", 20, 20, ORANGE),
                 ("oval", 32, 16, 0x40E0F0), ("oval", 28, 10, 0xFFFF60), ("oval", 6, 6, 0x40FF40),
                 ("oval", 16, 8, 0xFFFFFF), ("oval", 8, 8, 0xFFFFFF), ("oval", 24, 24, GOLD), ("rect", 12, 12, 0x20B0D0, "Q")]
                + [("rect", 12, 12, ORANGE, str(v)) for v in range(3, 10)])
pack.write_name_list(OUT, "/ani/3.pn", [11005])
pack.write_package_data(OUT, "/ani/3.pd", [fr])
pack.write_indexed_pack(OUT, "/ani/16.pd", {11005: pic.png()})


def effect(frames, anims=((0, 0),)):
    return sprite(11005, frames, anims)


# --- sprite packs (ResourceHandler.getAniSprDataInPack): the pet and mount fallbacks the code
# reads only from packs, the heads, and the battle, map and badge effects
spr = {500: body(PET_F, 14, WORLD), 600: body(PET_F, 14, BATTLE), 701: body(MAN, 32, WORLD),
       901: body(WOMAN, 32, WORLD), 1232: body(LOADING, 32, range(16)),
       1213: sprite(11001, [(HEAD_M, 0, 0)], [(0, 0)]), 1214: sprite(11001, [(HEAD_W, 0, 0)], [(0, 0)]),
       1207: effect([(CURSOR, 0, -40), (CORPSE, 0, -5), (CANNOT, 0, -40)], [(0, 0), (1, 1), (2, 1), (3, 2), (4, 0)]),
       1209: effect([(CURSOR, 0, 0), (CANNOT, 0, 0)], [(0, 0), (3, 1)]), 1212: effect([(RING, 0, 0)]),
       1216: effect([(TAP, 0, 0), (TAP_UI, 0, 0)], [(0, 0), (1, 1)]), 1217: effect([(LEVEL_UP, 0, -30)]),
       1221: effect([(ARROW, 0, 0)], [(a, 0) for a in range(5)]), 1225: effect([(FIELD, 0, -8)]),
       1227: effect([(QQ, 0, 0)]), 1303: effect([(HIT, 0, -10)])}
spr.update({1359 + v: effect([(VIP3 + v, 0, 0)]) for v in range(7)})
packs = {}
for i in spr:
    packs.setdefault({500: 104, 600: 105, 701: 106, 901: 109}.get(i, 107 if i < 1300 else 108), {})[i] = spr[i]
for pk, entries in packs.items():
    pack.write_indexed_pack(OUT, "/ani/%d.pd" % pk, entries)

# --- map images (/map/1): image 900, the stand-in server's map tiles: grass at x 0, wall at x 24
tiles = Pic(48, 24).shape("rect", 0, 0, 24, 24, 0x48A040).shape("rect", 24, 0, 24, 24, 0x707070)
pack.write_name_list(OUT, "/map/1.pn", [900])
pack.write_package_data(OUT, "/map/1.pd", [tiles.png()])

# --- pixel font for GPixelLabel: ASCII and the Vietnamese letters
write("/common/12.t", pixel_font(12, [chr(c) for c in range(32, 127)] + list(VIET)))
