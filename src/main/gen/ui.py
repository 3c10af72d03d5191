"""Screen layouts read by com.hz.ui.UIHandler.createUIFromXML: /ui/1.pd .. /ui/5.pd (indexed packs
by ResourceHandler.getUIPakIDByIndex) and /ui/<id>.ui for ids from 300. Usage: ui.py <out dir>.

Record: widget, then u8 n + n x (u8 index, widget) templates (getLibGWidget). Widget: u8 class
(0 GWidget 1 GContainer 2 GGameIcon 3 GLinePanel 4 GWindow 5 GPixelLabel 6 GLabel 7 GGameBar
8 GSpinner 9 GIcon 52 GTextArea), u8 n + n x (u8 vmData index, s16), tags up to 0:
1 text UTF, 2 colours (int, int selected), 3 box colours, 4 focus colours (u8 n + ints),
6 scroll bar (u8 width), 7 icon (s16 image set, s16 frame), 8 children (u8 n + n x (bool detached,
widget)), 9 anchor (u8), 11 bar colours (3 ints front, 3 ints back). A detached child is not put in
its parent: a template the code finds by its event type and clones.
Places: 32767 centres, negative counts from the far side; sizes <= 0 are the parent's size less
that; values from 10000 are text lines: 10000 + lines * 1000 + pixels.
"""
import os
import struct
import sys

sys.path.insert(0, os.path.dirname(os.path.abspath(__file__)))
from pack import out_path, write_indexed_pack  # noqa: E402

C = 32767
WIDGET, CONT, GAMEICON, LINEPANEL, WIN, PIXLABEL, LABEL, BAR, SPINNER, ICON, TEXT = 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 52
STATIC, HIDDEN, HIDDEN_FOCUS, ROW = 3, 1, 5, 7
VLIST, HLIST = 1, 2
CENTRE = 1024

PANEL = [0x142436, 0x8CB4D2, 0x2A4660]
TITLE = [0x2A4660, 0x8CB4D2]
BUTTON = [0x2E5A24, 0x9CCB7A]
BUTTON_FOCUS = [0x4E8A34, 0xFFFF00]
ROW_FOCUS = [0x284E6A, 0xFFFF00]
TAB = [0x203448, 0x6A8EAA]
GOLD, WHITE, GREY = 0xFFE080, 0xFFFFFF, 0xB8C8D8


def ln(lines, px=0):
    """lines text lines plus px pixels"""
    assert lines <= 21 and 0 <= px < 1000
    return 10000 + lines * 1000 + px


def w(cls, ev=0, x=0, y=0, wd=0, h=0, st=None, text=None, color=None, box=None, focus=None,
      scroll=None, icon=None, kids=None, anchor=None, vm=None, detached=False, bar=None):
    v = {1: ev, 2: x, 3: y, 4: wd, 5: h}
    if st is not None:
        v[19] = st
    if vm:
        v.update(vm)
    return dict(cls=cls, vm=v, text=text, color=color, box=box, focus=focus, scroll=scroll,
                icon=icon, kids=kids or [], anchor=anchor, detached=detached, bar=bar)


def label(ev, x, y, wd, h, text="", color=WHITE, st=STATIC, **k):
    return w(LABEL, ev, x, y, wd, h, st=st, text=text, color=(color, k.pop("sel", GOLD)), **k)


def button(ev, text, x=0, y=0, wd=ln(0, 96), h=ln(1, 8), **k):
    return label(ev, x, y, wd, h, text, st=ROW, box=BUTTON, focus=BUTTON_FOCUS, **k)


def title(ev, text="", y=0):
    return label(ev, 4, y, -8, ln(1, 6), text, GOLD, box=TITLE)


def textarea(ev, x, y, wd, h, text="", color=WHITE, st=None, vm=None, **k):
    return w(TEXT, ev, x, y, wd, h, st=st, text=text, color=(color, color), scroll=4,
             vm=dict(list({8: 4, 9: 2, 10: 4, 11: 2}.items()) + list((vm or {}).items())), **k)


def window(ev, x, y, wd, h, kids, layout=0, gap=2, flags=0, st=None, box=None, maxh=0, scroll=4, **k):
    vm = {20: layout, 21: gap, 22: flags, 8: 4, 9: 4, 10: 4, 11: 4}
    if maxh:
        vm[15] = maxh
    return w(WIN, ev, x, y, wd, h, st=st, box=box, kids=kids, vm=vm, scroll=scroll, **k)


def cont(ev, x, y, wd, h, kids, st=None, layout=0, gap=0, **k):
    return w(CONT, ev, x, y, wd, h, st=st, kids=kids, vm={20: layout, 21: gap}, **k)


def row(ev, wd, h, kids, **k):
    """a focusable list row (GContainer) holding labels"""
    return cont(ev, 0, 0, wd, h, kids, st=ROW, focus=ROW_FOCUS, **k)


def item_label(ev=0, wd=-8):
    """the template of a one-line list entry"""
    return label(ev, 0, 0, wd, ln(1, 6), "", WHITE, st=ROW, focus=ROW_FOCUS, anchor=0x14)


def screen(ev, kids, box=PANEL):
    """a full-screen root window; its close button 998 comes last, so keys start on the content"""
    kids = [k for k in kids if k["vm"][1] != 998] + [k for k in kids if k["vm"][1] == 998]
    return window(ev, 0, 0, 0, 0, kids, box=box, scroll=None)


def dialog(ev, kids, wd=-40, maxh=-40):
    """a centred root window whose height follows its rows"""
    return w(WIN, ev, C, C, wd, ln(3), box=PANEL, kids=kids,
             vm={20: VLIST, 21: 6, 22: CENTRE, 8: 6, 9: 6, 10: 6, 11: 6, 13: ln(2), 15: maxh})


def listwin(ev, x, y, wd, maxh, kids=None, minh=ln(1, 6)):
    """a vertical list window whose height follows its rows up to maxh, then scrolls"""
    return w(WIN, ev, x, y, wd, minh, kids=kids, scroll=4,
             vm={20: VLIST, 21: 2, 8: 2, 9: 2, 10: 2, 11: 2, 13: minh, 15: maxh})


def detach(widget):
    widget["detached"] = True
    return widget


def enc_ints(a):
    return struct.pack(">B%di" % len(a), len(a), *a)


def enc(node):
    vm = dict((i, v) for i, v in node["vm"].items() if v)
    out = struct.pack(">BB", node["cls"], len(vm))
    for i in sorted(vm):
        out += struct.pack(">Bh", i, vm[i])
    if node["text"] is not None:
        out += b"\x01" + struct.pack(">H", len(node["text"].encode("utf-8"))) + node["text"].encode("utf-8")
    if node["color"] is not None:
        out += b"\x02" + struct.pack(">ii", *node["color"])
    if node["box"] is not None:
        out += b"\x03" + enc_ints(node["box"])
    if node["focus"] is not None:
        out += b"\x04" + enc_ints(node["focus"])
    if node["scroll"] is not None:
        out += b"\x06" + struct.pack(">B", node["scroll"])
    if node["icon"] is not None:
        out += b"\x07" + struct.pack(">hh", *node["icon"])
    if node["anchor"] is not None:
        out += b"\x09" + struct.pack(">B", node["anchor"])
    if node["bar"] is not None:
        out += b"\x0b" + struct.pack(">6i", *node["bar"])
    if node["kids"]:
        out += b"\x08" + struct.pack(">B", len(node["kids"]))
        for k in node["kids"]:
            out += struct.pack(">?", k["detached"]) + enc(k)
    return out + b"\x00"


def record(root, libs=None):
    libs = libs or {}
    out = enc(root) + struct.pack(">B", len(libs))
    for i in sorted(libs):
        out += struct.pack(">B", i) + enc(libs[i])
    return out


UI = {}

# ---- shared dialogs -------------------------------------------------------------------------
# 12 alert: title 1, text 3, close 998
UI[12] = record(dialog(1200, [title(1), textarea(3, 6, 0, -12, ln(14)), button(998, "Xác nhận")]))
# 14 two-button confirm: title 1, text 4, OK 2, cancel 3 in row 59
UI[14] = record(dialog(1400, [
    title(1), textarea(4, 6, 0, -12, ln(12)),
    window(59, 0, 0, -12, ln(1, 12), [button(2, "Đồng ý"), button(3, "Hủy")], layout=HLIST, gap=24,
           flags=CENTRE, scroll=None)]))
# 15 area window: text 1 over the list window 2 (rows from template 0)
UI[15] = record(dialog(1500, [
    textarea(1, 6, 0, -12, ln(8)), listwin(2, 6, 0, -12, ln(9))]),
    {0: item_label()})
# 16 choice menu: title 1 (shown with a title) over the list window 2
UI[16] = record(w(WIN, 1600, C, C, ln(0, 160), ln(3), box=PANEL, kids=[
    label(1, 0, 0, -8, ln(1, 4), "", GOLD, st=HIDDEN),
    listwin(2, 0, 0, -8, ln(20))],
    vm={20: VLIST, 21: 2, 8: 4, 9: 4, 10: 4, 11: 4, 15: -40}),
    {0: item_label()})

HP, MP, EXP = (0xFF9090, 0xD02020, 0x801010), (0x90B0FF, 0x2050D0, 0x102880), (0xFFF0A0, 0xD0B020, 0x806010)
BAR_BACK = (0x405060, 0x101820, 0x101820)


def gbar(ev, x, y, wd, h, colors, st=STATIC):
    return w(BAR, ev, x, y, wd, h, st=st, bar=colors + BAR_BACK)


def player_block(y=0):
    """the HUD's player block 960: head 944, name 941, HP 942/952, MP 943/953, EXP 945, pet 954"""
    return cont(960, 0, y, ln(0, 230), ln(3, 40), [
        w(GAMEICON, 944, 2, 2, ln(2, 8), ln(2, 8), st=ROW, focus=ROW_FOCUS),
        label(21101, 2, 2, ln(0, 14), ln(1), "+", 0x00FF00, st=HIDDEN),
        label(941, ln(2, 14), 2, ln(0, 160), ln(1), "", GOLD, anchor=0x14),
        gbar(942, ln(2, 14), ln(1, 4), ln(0, 150), ln(0, 10), HP),
        label(952, ln(2, 14), ln(1, 4), ln(0, 150), ln(0, 10), "", WHITE),
        gbar(943, ln(2, 14), ln(1, 16), ln(0, 150), ln(0, 10), MP),
        label(953, ln(2, 14), ln(1, 16), ln(0, 150), ln(0, 10), "", WHITE),
        gbar(945, ln(2, 14), ln(1, 28), ln(0, 150), ln(0, 6), EXP),
        cont(954, 2, ln(2, 12), ln(0, 220), ln(1, 24), [
            label(946, 0, 0, ln(0, 200), ln(1), "", 0x80FF80, anchor=0x14),
            gbar(947, 0, ln(1, 2), ln(0, 150), ln(0, 8), HP),
            gbar(949, 0, ln(1, 12), ln(0, 150), ln(0, 8), MP)], st=HIDDEN)])


def hud_button(ev, text, st=ROW):
    return label(ev, 0, 0, ln(0, 60), ln(1, 10), text, WHITE, st=st, box=BUTTON, focus=BUTTON_FOCUS)


# 211 world HUD (948 in the bar: the chat room; the 948, 950 and 951 labels only mark where chat and notices are drawn)
UI[211] = record(cont(21100, 0, 0, 0, 0, [
    player_block(),
    w(WIDGET, 939, -3, 2, ln(0, 120), ln(0, 120), st=ROW),
    cont(21103, -3, ln(0, 126), ln(0, 90), ln(8), [
        hud_button(11216, "Sự kiện", HIDDEN_FOCUS), hud_button(11235, "Nạp", HIDDEN_FOCUS),
        hud_button(11238, "Trận", HIDDEN_FOCUS), hud_button(11245, "Cửa hàng", HIDDEN_FOCUS),
        hud_button(11247, "Quà online", HIDDEN_FOCUS), hud_button(11249, "Quay số", HIDDEN_FOCUS),
        w(ICON, 21102, 0, 0, ln(0, 80), ln(0, 60), st=HIDDEN_FOCUS)], layout=VLIST, gap=4),
    label(950, C, ln(4), ln(0, 40), ln(1), "", st=STATIC),
    label(951, C, C, ln(0, 40), ln(1), "", st=STATIC),
    label(948, 2, -ln(2, 4), -4, ln(4), "", st=STATIC),
    cont(21104, 0, -1, 0, ln(1, 14), [
        hud_button(11203, "Nhân vật"), hud_button(11208, "Túi"), hud_button(11207, "N.vụ"),
        hud_button(11206, "Thú"), hud_button(11205, "Bạn"), hud_button(11204, "Thư"),
        hud_button(11209, "Menu"),
        label(948, 0, 0, ln(0, 44), ln(1, 10), "Chat", WHITE, st=ROW, box=BUTTON, focus=BUTTON_FOCUS)],
        layout=HLIST, gap=2, box=[0x0C1824, 0x2A4660])]))

# 213 login / main menu: buttons over the title picture
UI[213] = record(window(21300, 0, 0, 0, 0, [
    label(21301, C, -ln(14), -20, ln(1), "", GOLD),
    window(21302, C, -ln(1, 8), ln(0, 200), ln(12, 12), [
        button(5001, "Đăng nhập", wd=ln(0, 190)), button(5004, "Vào nhanh", wd=ln(0, 190)),
        button(5003, "Chơi thử", wd=ln(0, 190)), button(5002, "Đăng ký", wd=ln(0, 190)),
        button(5005, "Cập nhật", wd=ln(0, 190)), button(5007, "Tài khoản", wd=ln(0, 190)),
        button(5006, "Thoát", wd=ln(0, 190))],
        layout=VLIST, gap=6, flags=CENTRE, scroll=None, maxh=-10)], scroll=None))

# 215 server list
UI[215] = record(screen(21500, [
    title(21501, "Chọn máy chủ", 4), button(998, "Trở về", x=-5, y=4, wd=ln(0, 80), h=ln(1, 6)),
    listwin(2, 6, ln(1, 14), -12, -ln(1, 24), minh=-ln(1, 24))]),
    {0: item_label()})


def char_slot(i):
    return row(21601 + i, -8, ln(3, 8), [
        w(GAMEICON, 21613, 4, 4, ln(2, 16), ln(3), st=STATIC),
        label(21611, ln(2, 24), 4, -ln(2, 28), ln(1, 4), "", GOLD, anchor=0x14),
        label(21612, ln(2, 24), ln(1, 10), -ln(2, 28), ln(1, 4), "", GREY, anchor=0x14)])


# 216 character list
UI[216] = record(screen(21600 - 1, [
    title(21614, "Chọn nhân vật", 4),
    window(21600, 4, ln(1, 14), -8, ln(10), [char_slot(0), char_slot(1), char_slot(2)], layout=VLIST, gap=6,
           scroll=None),
    window(59, C, -ln(3, 4), -8, ln(1, 12), [
        button(21608, "<"), label(21610, 0, 0, ln(0, 50), ln(1, 8), "1/1"), button(21609, ">")],
        layout=HLIST, gap=10, flags=CENTRE, scroll=None),
    window(21615, C, -ln(0, 6), -8, ln(1, 12), [
        button(21604, "Vào game"), button(21605, "Tạo"), button(21606, "Xóa"), button(21607, "Hủy xóa"),
        button(998, "Trở về")], layout=HLIST, gap=6, flags=CENTRE, scroll=None)]))

# 217 guest play
UI[217] = record(dialog(21700, [
    title(1, "Chơi thử"),
    label(21701, 0, 0, -12, ln(1), "Chọn nhân vật chơi thử:", WHITE),
    button(5101, "Nam - Phương Đông", wd=-40), button(5102, "Nam - Phương Tây", wd=-40),
    button(5103, "Nữ - Phương Đông", wd=-40), button(5104, "Nữ - Phương Tây", wd=-40),
    button(998, "Trở về")]))

# 218 loading
UI[218] = record(cont(21800, 0, 0, 0, 0, [label(21801, C, C, -20, ln(1, 8), "", GOLD)]))

# 300 create a character (GameView.newCreatPlayer pictures in 30002)
UI[300] = record(screen(30000, [
    title(30007, "Tạo nhân vật", 4),
    w(WIN, 30001, 4, ln(1, 14), -8, ln(2, 24), kids=[
        label(0, (i % 4) * 110, (i // 4) * ln(1, 12), ln(0, 104), ln(1, 6), t, st=ROW, box=TAB, focus=BUTTON_FOCUS)
        for i, t in enumerate(("Đông-Nam-Võ", "Đông-Nam-Pháp", "Đông-Nữ-Võ", "Đông-Nữ-Pháp",
                               "Tây-Nam-Võ", "Tây-Nam-Pháp", "Tây-Nữ-Võ", "Tây-Nữ-Pháp"))]),
    w(ICON, 30002, 8, ln(4, 20), ln(0, 120), ln(0, 200), st=STATIC),
    w(GAMEICON, 1, -9, ln(4, 20), ln(0, 120), ln(0, 200), st=STATIC),
    window(300, C, ln(4, 230), ln(0, 300), ln(1, 12), [
        button(30003, "<", wd=ln(0, 50)), label(30005, 0, 0, ln(0, 120), ln(1, 8), ""),
        button(30004, ">", wd=ln(0, 50))], layout=HLIST, gap=8, flags=CENTRE, scroll=None),
    textarea(7, 8, ln(6, 240), -16, -ln(4, 250)),
    window(21615, C, -ln(0, 6), -8, ln(1, 12), [button(30006, "Tạo"), button(998, "Trở về")],
           layout=HLIST, gap=20, flags=CENTRE, scroll=None)]))

# 122 ad screen: picture 12201, text 12202, open 12203, skip 12204
UI[122] = record(screen(12200, [
    w(ICON, 12201, C, ln(0, 20), -20, -ln(5, 40), st=ROW),
    textarea(12202, 10, -ln(3, 40), -20, ln(3)),
    window(59, C, -ln(0, 6), -8, ln(1, 12), [button(12203, "Xem"), button(12204, "Bỏ qua")],
           layout=HLIST, gap=20, flags=CENTRE, scroll=None)], box=[0x000000]))


# ---- character panels (PlayerInfoUIAction) ------------------------------------------------------
TOP = ln(2, 34)          # content starts under the title line and the tab bar


def tabs(ev, items):
    """the tab bar: a horizontal window of tab labels"""
    return window(ev, 4, ln(1, 14), -8, ln(1, 12), [
        label(e, 0, 0, ln(0, 60), ln(1, 8), t, st=ROW, box=TAB, focus=BUTTON_FOCUS) for e, t in items],
        layout=HLIST, gap=4, scroll=None)


def head(ev, text=""):
    """the title line with the close button"""
    return [label(ev, 4, 4, -ln(0, 100), ln(1, 6), text, GOLD, box=TITLE, anchor=0x14),
            button(998, "Đóng", x=-5, y=4, wd=ln(0, 80), h=ln(1, 6))]


def tab_line():
    return w(LINEPANEL, 54, 4, ln(2, 28), -8, 2, box=[0x8CB4D2])


def text_at(ev, x, y, wd=ln(0, 220), color=WHITE, text=""):
    return label(ev, x, y, wd, ln(1), text, color, anchor=0x14)


def stat_bars(y):
    """HP 8/9, MP 10/11, EXP 12/13 of a panel"""
    out = []
    for i, (b, t, c, name) in enumerate(((8, 9, HP, "HP"), (10, 11, MP, "MP"), (12, 13, EXP, "EXP"))):
        out += [text_at(0, 4, y + i * 1000 + 0, ln(0, 50), GREY, name),
                gbar(b, ln(0, 56), y + i * 1000 + 4, ln(0, 160), ln(0, 10), c),
                text_at(t, ln(0, 222), y + i * 1000, ln(0, 160))]
    return out


def attr_row(ev):
    """a line of the base attributes: name 43, value 41, pending 42, minus 19, plus 18"""
    return w(LINEPANEL, ev, 0, 0, -8, ln(1, 10), st=ROW, focus=ROW_FOCUS, kids=[
        text_at(43, 4, 5, ln(0, 60)), text_at(41, ln(0, 66), 5, ln(0, 140)), text_at(42, ln(0, 210), 5, ln(0, 60)),
        label(19, -ln(0, 52), 3, ln(0, 40), ln(1, 4), "-", st=ROW, box=BUTTON, focus=BUTTON_FOCUS),
        label(18, -5, 3, ln(0, 40), ln(1, 4), "+", st=ROW, box=BUTTON, focus=BUTTON_FOCUS)])


# 3 player panel: tabs 29 base, 30 attributes, 31 skills, 32 society, 34 photos
UI[3] = record(screen(399, head(1) + [
    tabs(2, ((29, "Cơ bản"), (30, "Thuộc tính"), (31, "Kỹ năng"), (32, "Xã hội"), (34, "Ảnh"))),
    tab_line(),
    cont(3, 4, TOP, -8, ln(10), [
        w(GAMEICON, 7, 4, 4, ln(0, 100), ln(6), st=STATIC, box=[0x0C1824, 0x2A4660]),
        text_at(52, ln(0, 110), 4, -ln(0, 114), GOLD), text_at(91, ln(0, 110), ln(1, 4), -ln(0, 114)),
        text_at(92, ln(0, 110), ln(2, 4), -ln(0, 114)), text_at(14, ln(0, 110), ln(3, 4), -ln(0, 114)),
        text_at(17, ln(0, 110), ln(4, 4), -ln(0, 114)), text_at(16, ln(0, 110), ln(5, 4), -ln(0, 114)),
        text_at(51, ln(0, 110), ln(6, 4), -ln(0, 114), GREY)] + stat_bars(ln(7, 8))),
    window(4, 4, ln(12, 40), -8, ln(5, 70), [attr_row(e) for e in (24, 25, 26, 27, 28)], layout=VLIST,
           gap=2, scroll=None),
    cont(5, 4, -ln(0, 6), -8, ln(1, 14), [
        text_at(0, 4, 6, ln(0, 120), GREY, "Điểm tự do:"), text_at(6, ln(0, 126), 6, ln(0, 60), GOLD),
        label(44, -5, 2, ln(0, 120), ln(1, 8), "Phân phối", st=HIDDEN_FOCUS, box=BUTTON, focus=BUTTON_FOCUS)])]))

# 31 attribute / society list (window 35, row template 36: name 3102, value 3103, description 3104)
UI[31] = record(cont(3100, 0, 0, 0, 0, [
    listwin(35, 4, TOP, -8, -ln(2, 40), minh=-ln(2, 40)),
    detach(row(36, -24, ln(1, 10), [
        text_at(3102, 4, 5, ln(0, 170)), text_at(3103, ln(0, 176), 5, -ln(0, 220)),
        label(3104, -3, 3, ln(0, 36), ln(1, 4), "?", st=ROW, box=BUTTON, focus=BUTTON_FOCUS)]))]))

# 32 skill list (panel 37: window 38, points 21, captions 3201 / 3202; templates 39 row, 40 section)
UI[32] = record(cont(3200, 0, 0, 0, 0, [
    cont(37, 4, TOP, -8, -ln(0, 10), [
        text_at(3201, 4, 2, ln(0, 140), GREY, "Điểm kỹ năng:"), text_at(21, ln(0, 146), 2, ln(0, 80), GOLD),
        text_at(3202, 4, 2, -8, GOLD),
        listwin(38, 0, ln(1, 8), 0, -ln(1, 8), minh=-ln(1, 8))]),
    detach(row(39, -28, ln(1, 12), [
        text_at(3102, 4, 6, -ln(0, 150)),
        w(ICON, 11022, -ln(0, 100), 3, ln(0, 40), ln(1, 4), st=ROW, box=TAB, focus=[0x806010, 0xFFFF00]),
        w(ICON, 11039, -ln(0, 56), 3, ln(0, 40), ln(1, 4), st=ROW, box=TAB, focus=[0x806010, 0xFFFF00]),
        label(11020, -3, 3, ln(0, 48), ln(1, 4), "Hủy", st=ROW, box=BUTTON, focus=BUTTON_FOCUS)])),
    detach(label(40, 0, 0, -28, ln(1, 4), "", GOLD, anchor=0x14))]))

# 33 photo tab (frame 3301: slots 3302, style 3311, title 3306/3307, background 3308/3309, sign 3310)


def photo_slot():
    return row(0, ln(0, 140), ln(4), [
        label(3304, C, ln(0, 10), -8, ln(1), "Trống", GREY), text_at(3305, 4, ln(0, 10), -8),
        label(11030, 4, -3, ln(0, 60), ln(1, 4), "Xem", st=HIDDEN_FOCUS, box=BUTTON, focus=BUTTON_FOCUS),
        label(11029, -3, -3, ln(0, 60), ln(1, 4), "Xóa", st=HIDDEN_FOCUS, box=BUTTON, focus=BUTTON_FOCUS)])


UI[33] = record(cont(3300, 0, 0, 0, 0, [
    cont(3301, 4, TOP, -8, -ln(0, 10), [
        window(3302, 0, 0, 0, ln(4, 12), [photo_slot(), photo_slot(), photo_slot()], layout=HLIST, gap=6,
               scroll=None),
        button(3303, "Chụp ảnh", x=4, y=ln(4, 20)), button(11037, "Danh thiếp", x=-5, y=ln(4, 20)),
        text_at(0, 4, ln(6, 30), ln(0, 90), GREY, "Danh hiệu:"), text_at(3306, ln(0, 96), ln(6, 30), -ln(0, 200)),
        button(3307, "Đổi", x=-5, y=ln(6, 26), wd=ln(0, 70)),
        text_at(0, 4, ln(7, 40), ln(0, 90), GREY, "Nền:"), text_at(3308, ln(0, 96), ln(7, 40), -ln(0, 200)),
        button(3309, "Đổi", x=-5, y=ln(7, 36), wd=ln(0, 70)),
        text_at(0, 4, ln(8, 50), ln(0, 90), GREY, "Kiểu:"),
        window(3311, ln(0, 96), ln(8, 46), -ln(0, 100), ln(1, 10), [
            label(0, 0, 0, ln(0, 70), ln(1, 6), t, st=ROW, box=TAB, focus=BUTTON_FOCUS) for t in ("Kiểu 1", "Kiểu 2", "Kiểu 3")],
            layout=HLIST, gap=6, scroll=None),
        text_at(0, 4, ln(9, 64), ln(0, 90), GREY, "Chữ ký:"),
        w(TEXT, 3310, 4, ln(10, 64), -8, ln(3), st=ROW, text="", color=(WHITE, WHITE), box=[0x0C1824, 0x2A4660],
          focus=ROW_FOCUS, vm={8: 4, 9: 2, 10: 4, 11: 2})])]))


def pet_base(mer):
    kids = [w(GAMEICON, 7, 4, 4, ln(0, 100), ln(6), st=STATIC, box=[0x0C1824, 0x2A4660]),
            text_at(52, ln(0, 110), 4, -ln(0, 114), GOLD), text_at(91, ln(0, 110), ln(1, 4), -ln(0, 114))]
    if mer:
        kids += [text_at(70, ln(0, 110), ln(2, 4), -ln(0, 114)), text_at(65, ln(0, 110), ln(3, 4), -ln(0, 114)),
                 text_at(66, ln(0, 110), ln(4, 4), -ln(0, 114), GREY),
                 text_at(0, ln(0, 110), ln(5, 6), ln(0, 70), GREY, "Thể lực"),
                 gbar(74, ln(0, 180), ln(5, 10), ln(0, 120), ln(0, 10), EXP),
                 w(GAMEICON, 73, -5, 4, ln(0, 80), ln(3), st=ROW, box=[0x0C1824, 0x2A4660], focus=ROW_FOCUS),
                 textarea(71, 4, ln(10, 40), -8, ln(3))]
    else:
        kids += [text_at(92, ln(0, 110), ln(2, 4), -ln(0, 114)), text_at(64, ln(0, 110), ln(3, 4), ln(0, 140)),
                 text_at(62, ln(0, 260), ln(3, 4), -ln(0, 264)), text_at(66, ln(0, 110), ln(4, 4), -ln(0, 114)),
                 label(82, ln(0, 110), ln(5, 4), ln(0, 30), ln(1), "", GOLD),
                 label(11130, -5, 4, ln(0, 90), ln(1, 6), "Đổi tên", st=ROW, box=BUTTON, focus=BUTTON_FOCUS)]
        for i, (b, cap, name) in enumerate(((6, 0, "Phẩm chất"), (80, 83, "Trưởng thành"), (81, 84, "Ngộ tính"))):
            y = ln(10 + i, 40 + i * 4)
            kids += [text_at(0, 4, y, ln(0, 100), GREY, name), gbar(b, ln(0, 110), y + 4, ln(0, 150), ln(0, 10), EXP),
                     label(cap, ln(0, 270), y, ln(0, 90), ln(1), "", GOLD, st=HIDDEN)]
    return cont(55, 4, TOP, -8, ln(13, 60), kids + stat_bars(ln(7, 8)))


def pet_attrs():
    kids = []
    for i, (e, name) in enumerate(((24, "Sức"), (25, "Thể"), (26, "Nhanh"), (27, "Trí"), (28, "Cảm"))):
        kids += [text_at(0, 4, i * 1000 + 4, ln(0, 60), GREY, name), text_at(e, ln(0, 66), i * 1000 + 4, -ln(0, 70))]
    return cont(58, 4, ln(16, 110), -8, ln(5, 10), kids)


# 52 pet panel (tabs 60 base, 30 attributes, 31 skills; buttons in 59 from template 4)
UI[52] = record(screen(5299, head(1) + [
    tabs(2, ((60, "Cơ bản"), (30, "Thuộc tính"), (31, "Kỹ năng"))), tab_line(), pet_base(False), pet_attrs(),
    window(59, 4, -ln(0, 6), -8, ln(1, 14), [], layout=HLIST, gap=4, scroll=None)]),
    {4: label(0, 0, 0, ln(0, 56), ln(1, 8), "", st=ROW, box=BUTTON, focus=BUTTON_FOCUS)})

# 62 mercenary panel (same tabs; buttons in 59 from template 1)
UI[62] = record(screen(6299, head(1) + [
    tabs(2, ((60, "Cơ bản"), (30, "Thuộc tính"), (31, "Kỹ năng"))), tab_line(), pet_base(True), pet_attrs(),
    window(59, 4, -ln(0, 6), -8, ln(1, 14), [], layout=HLIST, gap=8, flags=CENTRE, scroll=None)]),
    {1: label(0, 0, 0, ln(0, 90), ln(1, 8), "", st=ROW, box=BUTTON, focus=BUTTON_FOCUS)})


def two_col_row(ev=0):
    return row(ev, -8, ln(1, 8), [text_at(3102, 4, 4, ln(0, 200)), text_at(3103, ln(0, 206), 4, -ln(0, 210), GREY)])


def lsum(*parts):
    """the sum of (lines, pixels) pairs as a record length"""
    return ln(sum(a for a, b in parts), sum(b for a, b in parts))


def list_screen(title_text, buttons=(), tab_items=None, info=0, pages=False, list_ev=2, tab_ev=54, filters=(),
                filter_h=(0, 0)):
    """the children of a full-screen list: title 1, close 998, optional tab bar, list window list_ev,
    info text 3 (info lines), page buttons 995 / 996 with label 997, command row 59 (templates 0
    one-line row, 1 two-column row, 2 button, 3 tab); filters go under the title, filter_h high"""
    kids = head(1 if list_ev != 1 else 0, title_text) + list(filters)  # a list window 1 takes the event from the title
    top = (1 + filter_h[0], 14 + filter_h[1])
    if tab_items:
        kids.append(window(tab_ev, 4, ln(*top), -8, ln(1, 12), [
            label(e, 0, 0, ln(0, 60), ln(1, 8), t, st=ROW, box=TAB, focus=BUTTON_FOCUS) for e, t in tab_items],
            layout=HLIST, gap=4, scroll=None))
        top = (2, 30)
    bottom = [(1, 20)]
    kids.append(window(59, 4, -ln(0, 6), -8, ln(1, 14), [button(e, t) for e, t in buttons], layout=HLIST, gap=6,
                       flags=CENTRE, scroll=None))
    if pages:
        kids.append(window(994, C, -lsum(*bottom), ln(0, 240), ln(1, 10), [
            button(995, "<", wd=ln(0, 60)), label(997, 0, 0, ln(0, 80), ln(1, 6), "1/1"),
            button(996, ">", wd=ln(0, 60))], layout=HLIST, gap=8, flags=CENTRE, scroll=None))
        bottom.append((1, 14))
    if info:
        kids.append(textarea(3, 4, -lsum(*bottom), -8, ln(info, 4), vm={13: ln(info, 4)}))  # min height: it keeps its lines
        bottom.append((info, 8))
    kids.append(listwin(list_ev, 4, ln(*top), -8, -lsum(top, (0, 4), *bottom), minh=-lsum(top, (0, 4), *bottom)))
    return kids


LIST_LIBS = {0: item_label(), 1: two_col_row(), 2: button(0, ""),
             3: label(0, 0, 0, ln(0, 60), ln(1, 8), "", st=ROW, box=TAB, focus=BUTTON_FOCUS)}


def list_ui(ev, title_text, **k):
    return record(screen(ev, list_screen(title_text, **k)), LIST_LIBS)




# 61 mercenary list (rows: GContainer, object = the Mercenary; paged)
UI[61] = list_ui(6100, "Lính đánh thuê", pages=True)


def equip_slots(ev, cols=6, n=18):
    """a window of n item slots (GIcon, event = the slot position)"""
    return window(ev, 4, 0, -8, ln(0, (n + cols - 1) // cols * 50 + 8), [
        w(ICON, i, 4 + (i % cols) * 50, 4 + (i // cols) * 50, 46, 46, st=ROW, box=[0x0C1824, 0x2A4660],
          focus=ROW_FOCUS) for i in range(n)], scroll=None)


# 127 raiders view: tabs 12701 (12702 base, 12703 attributes, 12704 skills, 12705 society), name 12707;
# base panel 12708: sprite 33, equipment 30, 11316 armour / fashion, attributes 12706, commands 7210
raiders_slots = equip_slots(30)
raiders_slots["vm"][3] = ln(0, 4)
UI[127] = record(screen(12799, [
    label(12707, 4, 4, -ln(0, 100), ln(1, 6), "", GOLD, box=TITLE, anchor=0x14),
    button(998, "Đóng", x=-5, y=4, wd=ln(0, 80), h=ln(1, 6)),
    tabs(12701, ((12702, "Cơ bản"), (12703, "Thuộc tính"), (12704, "Kỹ năng"), (12705, "Xã hội"))),
    cont(12708, 4, TOP, -8, -ln(2, 40), [
        w(GAMEICON, 33, 4, 4, ln(0, 100), ln(6), st=STATIC, box=[0x0C1824, 0x2A4660]),
        cont(12709, ln(0, 110), 0, -ln(0, 110), ln(6, 20), [raiders_slots]),
        button(11316, "Thời trang", x=-5, y=ln(6, 24)),
        window(12706, 0, ln(7, 40), 0, ln(5, 70), [attr_row(e) for e in (24, 25, 26, 27, 28)], layout=VLIST,
               gap=2, scroll=None),
        label(44, 0, 0, 1, 1, "", st=HIDDEN),
        window(7210, 0, -1, 0, ln(1, 14), [
            label(0, 0, 0, ln(0, 90), ln(1, 8), t, st=ROW, box=BUTTON, focus=BUTTON_FOCUS) for t in
            ("Kết bạn", "Chat riêng", "Gửi thư")], layout=HLIST, gap=8, flags=CENTRE, scroll=None)])]))



def slot_grid(ev, n, cols, y, size=46, kid_ev=None):
    """a window of n item slots (GIcon) in rows of cols"""
    rows = (n + cols - 1) // cols
    return window(ev, C, y, ln(0, cols * (size + 4) + 8), ln(0, rows * (size + 4) + 8), [
        w(ICON, i if kid_ev is None else kid_ev, 4 + (i % cols) * (size + 4), 4 + (i // cols) * (size + 4), size, size,
          st=ROW, box=[0x0C1824, 0x2A4660], focus=ROW_FOCUS) for i in range(n)], scroll=None)


# 2 bag and equipment: equipment slots 33 (event = position), bag pages 32, bag slots 34, name 3,
# money 201; the stall's buttons 202 (shown for the stall), the resolve's 11181 and the absorb's 11197
UI[2] = record(screen(299, head(1, "Hành trang") + [
    label(3, 4, -ln(1, 20), -8, ln(1, 6), "", GOLD, anchor=0x14),  # before the slots: equipment slot 3 is event 3 too
    slot_grid(33, 18, 6, ln(1, 14), 44),
    window(32, 4, ln(1, 166), ln(0, 180), ln(1, 12), [
        label(0, 0, 0, ln(0, 80), ln(1, 8), t, st=ROW, box=TAB, focus=BUTTON_FOCUS) for t in ("Túi 1", "Túi 2")],
        layout=HLIST, gap=6, scroll=None),
    button(11117, "Sắp xếp", -8, ln(1, 170)),
    slot_grid(34, 30, 6, ln(2, 184), 44, kid_ev=0),
    window(202, 4, -ln(2, 40), -8, ln(1, 14), [
        button(11118, "Mở sạp"), button(11119, "Thu sạp"), button(11215, "Ghi chép"), button(11218, "Loại sạp")],
        layout=HLIST, gap=6, flags=CENTRE, scroll=None, st=HIDDEN)] + [
    label(e, C, -ln(2, 40), ln(0, 96), ln(1, 8), t, st=HIDDEN_FOCUS, box=BUTTON, focus=BUTTON_FOCUS)
    for e, t in ((11181, "Phân giải"), (11197, "Hấp thụ"))] + [
    label(201, 4, -ln(0, 6), -8, ln(1, 6), "", WHITE, anchor=0x14)]))

# 4 item window: name 1, text 2, command window 4 (buttons from template 2)
UI[4] = record(dialog(499, [
    title(1), textarea(2, 6, 0, -12, ln(10)),
    w(WIN, 4, 6, 0, -12, ln(1, 10), kids=[], scroll=4,
      vm={20: VLIST, 21: 4, 22: CENTRE, 8: 2, 9: 2, 10: 2, 11: 2, 13: ln(1, 10), 15: ln(8)}),
    button(998, "Đóng")]),
    {2: button(0, "", wd=ln(0, 160))})

# 35 item list: rows in window 34 (object = Item), text 3, commands 59
UI[35] = list_ui(3599, "Vật phẩm", info=5, list_ev=34)

# 96 bag picker: slots of window 34, name 3
UI[96] = record(screen(9699, head(1, "Chọn vật phẩm") + [
    slot_grid(34, 30, 6, ln(1, 14), 44, kid_ev=0),
    label(3, 4, -ln(0, 6), -8, ln(1, 6), "", GOLD, anchor=0x14)]))

# 36 storage: stored items 3600, bag items 34, 38 take out, 11356 put in
UI[36] = record(screen(3699, head(1, "Kho đồ") + [
    label(0, 4, ln(1, 14), ln(0, 200), ln(1), "Trong kho:", GREY, anchor=0x14),
    listwin(3600, 4, ln(2, 16), -8, ln(6), minh=ln(6)),
    label(0, 4, ln(8, 24), ln(0, 200), ln(1), "Hành trang:", GREY, anchor=0x14),
    listwin(34, 4, ln(9, 26), -8, ln(6), minh=ln(6)),
    window(59, 4, -ln(0, 6), -8, ln(1, 14), [button(38, "Lấy ra"), button(11356, "Cất vào"), button(3601, "Hủy bỏ")],
           layout=HLIST, gap=20,
           flags=CENTRE, scroll=None)]),
    {0: item_label()})


# 37 mission list: tabs 54 (12 missions, 14 login reward, 15 vitality, 19 main story), rows of
# window 1 (template 1: text 3102, detail button 9), text 3, commands 59 (11024 route, 11025 abandon)
libs37 = dict(LIST_LIBS)
libs37[1] = row(0, -8, ln(1, 10), [text_at(3102, 4, 5, -ln(0, 100)),
                                   label(9, -3, 2, ln(0, 86), ln(1, 4), "Chi tiết", st=ROW, box=BUTTON,
                                         focus=BUTTON_FOCUS)])
UI[37] = record(screen(3799, list_screen("Nhiệm vụ", tab_items=((12, "Nhiệm vụ"), (14, "Đăng nhập"),
                                                                  (15, "Sôi nổi"), (19, "Chủ tuyến")),
                                         info=5, list_ev=1)), libs37)

# 46 mission window (NPC dialog, mission views): title 1, text 3, choices in window 6
UI[46] = record(dialog(4699, [
    title(1), textarea(3, 6, 0, -12, ln(9)), listwin(6, 6, 0, -12, ln(9)),
    button(998, "Đóng")], maxh=-20),
    {0: item_label()})


# ---- lists and info screens (list_screen: title 1, list 2, text 3, commands 59, pages 995-997) ---
UI[40] = list_ui(4099, "Học kỹ năng", info=5, buttons=((11020, "Học"),))
UI[41] = record(screen(4199, list_screen("Cửa hàng", info=4, pages=True, buttons=((11125, "Mua"),)) + [
    label(201, 4, -ln(1, 24), -8, ln(1), "", GOLD, anchor=0x14)]), LIST_LIBS)
UI[42] = record(screen(4299, list_screen("Cửa hàng", info=4, pages=True, buttons=((11125, "Mua"), (11126, "Bán"))) + [
    label(201, 4, -ln(1, 24), -8, ln(1), "", GOLD, anchor=0x14)]), LIST_LIBS)
UI[43] = list_ui(4399, "Bán tự động", info=2, buttons=((11127, "Bán hết"),))
UI[44] = list_ui(4499, "Thư", info=3, pages=True)
UI[45] = list_ui(4599, "Thư", info=8)
UI[47] = list_ui(4799, "Gửi thư", info=6, buttons=((4701, "Người nhận"), (4702, "Nội dung"), (4703, "Tiền"),
                                                   (4704, "Đính kèm"), (11085, "Gửi")))
# 60 friends: tabs 240, rows of window 6001 (event 6001), pages, add a friend 11000
UI[60] = record(screen(6099, list_screen("Bạn bè", pages=True, tab_ev=240, list_ev=6001, buttons=((11000, "Thêm bạn"),),
                                         tab_items=((0, "Bạn bè"), (0, "Sổ đen"), (0, "Sư đồ"), (0, "BạnThân"), (0, "Đạo Sư")))),
                LIST_LIBS)
UI[64] = list_ui(6499, "Phòng chat", info=3, buttons=((950, "Gửi"),))
# 163 rankings (UIObject object the InfoData): bar 16300 with type 16301, sub-type 16302, one's place
# 16303 (their menus open under them); 164 the monster book: tabs 16400 (16401 all, 16402 seen);
# 123-126 guides: pets (job 12301), mounts (level 12401), players (job 12501, apply 12502, comments
# 12503) and a player's comments (comment 12605)
UI[163] = list_ui(16399, "Bảng xếp hạng", pages=True, info=2, tab_ev=16300,
                  tab_items=((16301, "Loại"), (16302, "Phân loại"), (16303, "Hạng")))
UI[164] = list_ui(16499, "Đồ giám", pages=True, tab_ev=16400, tab_items=((16401, "Tất cả"), (16402, "Đã gặp")))
UI[123] = list_ui(12399, "Công lược trân thú", pages=True, info=3, tab_ev=12300, tab_items=((12301, "Nghề"),))
UI[124] = list_ui(12499, "Công lược thú cưỡi", pages=True, info=3, tab_ev=12400, tab_items=((12401, "Cấp"),))
UI[125] = list_ui(12599, "Công lược nhân vật", pages=True, info=3, tab_ev=12500, tab_items=((12501, "Nghề"),),
                  buttons=((12502, "Xin đề cử"), (12503, "Bình luận")))
UI[126] = list_ui(12699, "Bình luận", pages=True, info=3, buttons=((12605, "Bình luận"),))
UI[78] = list_ui(7899, "Quốc gia", info=10)
UI[79] = list_ui(7999, "Quốc gia", info=9, tab_ev=7442, buttons=((11143, "Vào lãnh địa"),), pages=True,
                 tab_items=((7443, "Trạng thái"), (7444, "Nhiệm vụ"), (7445, "Kiến trúc"), (7446, "Chỉ lệnh"),
                            (7447, "Thành viên"), (7448, "Các nước")))
UI[81] = list_ui(8199, "Hoạt động", info=8, list_ev=8102, buttons=((8103, "Đến nơi"), (8104, "Liên server")))
UI[83] = record(screen(8399, list_screen("Lãnh địa", info=10, buttons=(
    (11140, "Đổi tên"), (11141, "Chữ ký"), (11142, "Thu thuế"), (11143, "Vào"))) + [
    w(GAMEICON, 7, -5, ln(1, 14), ln(0, 100), ln(5), st=STATIC)]), LIST_LIBS)
# 84 the camp: tabs 8400, the tab's commands (UIHandler.updateCampUI); 85 the war unions: tabs 14101;
# 140 the war rankings: tabs 14001 (Country.doUIGetUnionList, doUIGetWarTopList)
UI[84] = list_ui(8499, "Quân tình", info=9, pages=True, tab_ev=8400, tab_items=(
    (8401, "Quân doanh"), (8402, "Quân đội"), (8403, "Xin làm lính"), (8404, "Kiến trúc")))
UI[85] = list_ui(8599, "Liên minh", info=5, pages=True, tab_ev=14101, buttons=((14105, "Tạo thế lực"), (14106, "Rời thế lực")),
                 tab_items=((14102, "Liên minh"), (14103, "Thế lực"), (14104, "Chiến sự")))
UI[140] = list_ui(14099, "Xếp hạng quốc chiến", pages=True, tab_ev=14001,
                  tab_items=((14002, "Cá nhân"), (14003, "Quốc gia"), (14004, "Bản quốc")))
UI[86] = list_ui(8699, "Nhiệm vụ quốc gia", info=5)
UI[87] = list_ui(8799, "Bán nhân vật", info=2, buttons=((11190, "Bán"), (11191, "Hủy bán")))


def goods_classes(names=False):
    """the goods classes 6801 (Define.goodsTypeText, 4 a row); with names the name search 6803 /
    6802 and the hidden sub-type 6804 and quality 6806 filters"""
    out = [window(6801, 4, ln(1, 14), -8, ln(4, 48), [
        label(0, 4 + (i % 4) * 116, ln(i // 4, (i // 4) * 10), ln(0, 112), ln(1, 6), t, st=ROW, box=TAB,
              focus=BUTTON_FOCUS) for i, t in enumerate((
            "Tất cả", "Kiếm", "Súng", "Đao", "Trượng", "Cung", "Nặng", "Longipes", "Trường Thương", "PhápKhí",
            "Hộ giáp", "SứcPhẩm", "Pet", "Khảm", "Vật liệu", "Khác"))], scroll=None)]
    if names:
        out += [button(6803, "Tìm tên", 4, ln(5, 68)), label(6802, ln(0, 110), ln(5, 72), -120, ln(1), "", GOLD),
                label(6804, 0, 0, 0, 0, "", st=HIDDEN), label(6806, 0, 0, 0, 0, "", st=HIDDEN)]
    return out


# 68 consignment market: classes and names to find (goods_classes), list 2 of ShopItems, 11120 buy,
# 11093 take back, 6805 own / others' listings, 6807 put up from the bag; money 201
UI[68] = record(screen(6899, list_screen("Sở G.Dịch", info=4, pages=True, filters=goods_classes(True),
                                         filter_h=(5, 72), buttons=(
    (11120, "Mua"), (11093, "Thu hồi"), (6805, "Của tôi"), (6807, "Treo bán"))) + [
    label(201, 4, -ln(1, 24), -8, ln(1), "", GOLD, anchor=0x14)]), LIST_LIBS)
# 207 buy orders: classes, list 2 of ShopItems, 11124 supply, 11121 order, 11122 collect, 11123
# cancel, 6805 own / others' orders, 6807 the items to order; money 201
UI[207] = record(screen(20799, list_screen("Thu mua", info=4, pages=True, filters=goods_classes(),
                                           filter_h=(4, 52), buttons=(
    (11124, "Cung ứng"), (11121, "Đặt mua"), (11122, "Nhận"), (11123, "Hủy"), (6805, "Của tôi"),
    (6807, "Đặt hàng"))) + [
    label(201, 4, -ln(1, 24), -8, ln(1), "", GOLD, anchor=0x14)]), LIST_LIBS)
UI[88] = list_ui(8899, "Đội ngũ")
UI[89] = list_ui(8999, "Cướp tiêu", info=4, pages=True, buttons=(
    (8902, "Đội ngũ"), (8904, "Cướp"), (11202, "Đội ngũ"), (11204, "Cướp")))
UI[92] = list_ui(9299, "Chợ nhân vật", pages=True, buttons=((9201, "Nghề"), (9202, "Giới tính"), (9203, "Sắp xếp")))
UI[93] = list_ui(9399, "Phụ ma", info=5, buttons=((11124, "Mua"),))
# 94 achievements: a tab per type (9207-9209, named by Achieve), summary 3; 9203 details, 9206 take the
# reward, 9202 take all of the tab
achieve = list_screen("Thành tựu", info=6, pages=True, tab_items=((9207, ""), (9208, ""), (9209, "")),
                      buttons=((9203, "Chi tiết"), (9206, "Nhận"), (9202, "Nhận hết")))
for tab in next(k for k in achieve if k["vm"][1] == 54)["kids"]:
    tab["vm"][4] = ln(0, 150)
UI[94] = record(screen(9499, achieve), LIST_LIBS)
# 95 paid achievements: a row opens its window (area window 51), 9501 its reward alone
UI[95] = list_ui(9599, "Thành tựu nạp", pages=True, buttons=((9501, "Phần thưởng"),))
# 91 the master board: rows the masters; at the top (their menus open below them) job 9101 and
# status 9102; register as a master 11304
UI[91] = list_ui(9199, "Bảng Sư Đồ", pages=True, tab_ev=9100, tab_items=((9101, "Nghề"), (9102, "Trạng thái")),
                 buttons=((11304, "Thu đồ"),))
UI[131] = list_ui(13199, "Chiến sự", info=16)
UI[132] = list_ui(13299, "Kiến trúc", info=4)
UI[161] = list_ui(16199, "Thiên địch")
UI[162] = list_ui(16299, "Quà online", info=6, buttons=((16201, "Nhận"),))
UI[165] = list_ui(16599, "Tiến hóa trân thú", info=8, buttons=((16501, "Tiến hóa"),))
UI[174] = list_ui(17499, "Xác thực", info=6, buttons=((17401, "Loại giấy"), (17402, "Số giấy"), (17403, "Gửi")))
UI[175] = record(screen(17599, list_screen("Bảng xếp hạng", pages=True, buttons=((17502, "Loại"), (17503, "Hạng của tôi"))) + [
    label(17501, 4, ln(1, 14), -8, ln(1), "", GOLD)]), LIST_LIBS)
libs176 = dict(LIST_LIBS)
libs176[4] = w(LINEPANEL, 0, 0, 0, -8, ln(1, 10), st=ROW, focus=ROW_FOCUS, kids=[
    text_at(17601, 4, 5, -ln(0, 100)),
    label(17605, -3, 3, ln(0, 80), ln(1, 4), "Nhận", st=HIDDEN_FOCUS, box=BUTTON, focus=BUTTON_FOCUS),
    label(17606, -3, 3, ln(0, 80), ln(1, 4), "Chưa đạt", GREY, st=HIDDEN),
    label(17612, -3, 3, ln(0, 80), ln(1, 4), "Đã nhận", GREY, st=HIDDEN)])
UI[176] = record(screen(17699, list_screen("Thưởng tích điểm")), libs176)
UI[180] = list_ui(18099, "Hoạt động nạp", info=4, buttons=((18001, "Nhận"),))
UI[181] = list_ui(18199, "Nạp thẻ", info=6)
UI[182] = list_ui(18299, "Hộp màu", info=2, buttons=((18201, "Nhận"),))
UI[184] = list_ui(18499, "Thưởng tiêu phí", info=3, buttons=((18401, "Nhận"),))
UI[186] = list_ui(18699, "Thưởng nạp", info=5, buttons=((18601, "Nhận"), (11364, "Nạp thẻ")))
UI[187] = list_ui(18799, "VIP", info=5, buttons=((18701, "Mở VIP"),))
UI[188] = list_ui(18899, "Sách trân thú", buttons=((18801, "Chọn"),))
UI[189] = list_ui(18999, "Sách thú cưỡi", info=4, buttons=((18901, "Chọn"),))
UI[209] = record(screen(20999, list_screen("Thám bảo mỗi ngày", info=4, pages=True, list_ev=20901,
                                           buttons=((20903, "Thử vận may"), (20904, "Trúng thưởng"))) + [
    label(20902, 4, ln(1, 14), -8, ln(1), "", GOLD, st=HIDDEN)]), LIST_LIBS)

# 106 faces: window 10601, one icon per face of set 1001
UI[106] = record(dialog(10699, [
    title(1, "Biểu cảm"),
    window(10601, 0, 0, ln(0, 8 * 40 + 8), ln(0, 2 * 40 + 8), [
        w(ICON, 0, 4 + (i % 8) * 40, 4 + (i // 8) * 40, 36, 36, st=ROW, focus=ROW_FOCUS, icon=(1001, i))
        for i in range(16)], scroll=None),
    button(998, "Đóng")]))

# ---- HUDs drawn by their owners -----------------------------------------------------------------------


def hud(ev, kids, buttons=(), block=True):
    """a full-screen transparent HUD: the player block, kids, a bottom command bar"""
    bar = cont(ev + 98, 0, -1, 0, ln(1, 14), [hud_button(e, t) for e, t in buttons], layout=HLIST, gap=2,
               box=[0x0C1824, 0x2A4660])
    return cont(ev, 0, 0, 0, 0, ([player_block()] if block else []) + kids + ([bar] if buttons else []))


# 100 battle panel (root event 13): commands, hidden ones shown by BattlePanel
UI[100] = record(cont(13, 0, 0, 0, 0, [
    player_block(),
    label(948, 2, -ln(3, 30), -4, ln(3), "", st=STATIC),
    cont(1, 0, -1, 0, ln(1, 14), [
        hud_button(2, "Tấn công"), hud_button(3, "Kỹ năng"), hud_button(4, "Vật phẩm"), hud_button(6, "Tự động"),
        hud_button(7, "Chạy"), hud_button(10, "Thông tin", HIDDEN_FOCUS), hud_button(8, "Chat"),
        hud_button(12, "Trở về", HIDDEN_FOCUS), hud_button(959, "Rời xem", HIDDEN_FOCUS)],
        layout=HLIST, gap=2, box=[0x0C1824, 0x2A4660]),
    cont(1001, -3, ln(4), ln(0, 110), ln(6), [
        hud_button(932, "Bỏ qua", HIDDEN_FOCUS), hud_button(11319, "Hủy tự động", HIDDEN_FOCUS),
        hud_button(934, "Thú tự động", HIDDEN_FOCUS), hud_button(940, "Hủy thú tự động", HIDDEN_FOCUS)],
        layout=VLIST, gap=4)]))

# 101 battle menu: window 20 (entries from template 21: icons 22 / 23 of set 1010, text 24)
UI[101] = record(w(WIN, 10199, -3, -ln(1, 20), ln(0, 150), ln(3), box=PANEL, kids=[
    w(WIN, 20, 0, 0, 0, ln(1, 8), kids=[], scroll=None, vm={20: VLIST, 21: 2, 8: 2, 9: 2, 10: 2, 11: 2, 15: -40}),
    detach(w(CONT, 21, 0, 0, ln(0, 140), ln(1, 10), st=ROW, focus=ROW_FOCUS, vm={12: 140}, kids=[
        w(ICON, 22, 2, 2, 20, 20, st=STATIC, icon=(1010, 0)), w(ICON, 23, 24, 2, 20, 20, st=STATIC, icon=(1010, 7)),
        label(24, 48, 2, ln(0, 88), ln(1, 4), "", anchor=0x14)]))],
    vm={20: VLIST, 21: 2, 8: 4, 9: 4, 10: 4, 11: 4, 15: -40}))

# 109 world map list: title 10906, window 10902 (rows from template 10903: name 10905, view 10904)
UI[109] = record(screen(10999, [
    label(10906, 4, 4, -ln(0, 100), ln(1, 6), "", GOLD, box=TITLE, anchor=0x14),
    button(998, "Đóng", x=-5, y=4, wd=ln(0, 80), h=ln(1, 6)),
    listwin(10902, 4, ln(1, 14), -8, -ln(1, 20), minh=-ln(1, 20)),
    detach(row(10903, -24, ln(1, 10), [
        text_at(10905, 4, 5, -ln(0, 90)),
        label(10904, -3, 3, ln(0, 70), ln(1, 4), "Xem", st=ROW, box=BUTTON, focus=BUTTON_FOCUS)]))]))

# 110 world map panel: close 998 (as the back key), chat place 948
UI[110] = record(cont(11099, 0, 0, 0, 0, [
    label(948, 2, -ln(3, 30), -4, ln(3), "", st=STATIC),
    label(998, -3, 3, ln(0, 80), ln(1, 8), "Thoát", st=ROW, box=BUTTON, focus=BUTTON_FOCUS)]))

# 90 old escort: grid 9001 (4 x 4 cells), time place 9006; 9002 move, 9005 team, 9003 leave
UI[90] = record(hud(9000, [
    w(WIN, 9001, C, C, ln(0, 4 * 70 + 8), ln(0, 4 * 70 + 8), scroll=None, kids=[
        w(WIDGET, 0, 4 + (i % 4) * 70, 4 + (i // 4) * 70, 66, 66, st=ROW, box=[0x203040, 0x405878],
          focus=ROW_FOCUS) for i in range(16)]),
    label(9006, C, ln(4), ln(0, 200), ln(1), "", st=STATIC),
    w(WIDGET, 939, -3, 2, ln(0, 120), ln(0, 120), st=ROW)],
    ((9002, "Di chuyển"), (9005, "Đội ngũ"), (11208, "Túi"), (11204, "Thư"), (9003, "Rời"))))

# 111 new escort: point size 11102, time place 11103
UI[111] = record(hud(11100, [
    w(WIDGET, 11102, 0, 0, 32, 32, st=HIDDEN),
    label(11103, C, ln(4), ln(0, 200), ln(1), "", st=STATIC),
    w(WIDGET, 939, -3, 2, ln(0, 120), ln(0, 120), st=ROW)],
    ((9005, "Đội ngũ"), (11208, "Túi"), (11204, "Thư"), (9003, "Rời"))))

# 117 sky arena: state 11704, leader 11705 / 11706; 11701 challenge, 11702 watch, 11703 leave
UI[117] = record(hud(11700, [
    label(11704, C, ln(4), -20, ln(1), "", GOLD),
    w(GAMEICON, 11706, C, C, ln(0, 120), ln(0, 160), st=STATIC),
    label(11705, C, -ln(3, 10), -20, ln(1), "", WHITE)],
    ((11701, "Khiêu chiến"), (11702, "Xem"), (11703, "Rời"))))

# 130 country war: buildings 13010 (event = position + 1), places 13001 round, 13002 / 13003 soldiers
UI[130] = record(hud(13000, [
    w(WIN, 13010, C, C, -20, ln(0, 6 * 60 + 8), scroll=None, kids=[
        w(WIDGET, p + 1, 4 if p < 6 else -5, 4 + (p % 6) * 60, ln(0, 120), 56, st=ROW, box=[0x203040, 0x405878],
          focus=ROW_FOCUS) for p in range(12)]),
    label(13001, 4, ln(4), ln(0, 10), ln(1), "", st=STATIC),
    label(13002, 4, ln(6), ln(0, 10), ln(1), "", st=STATIC),
    label(13003, -5, ln(6), ln(0, 10), ln(1), "", st=STATIC)],
    ((13004, "Quân đội"), (13005, "Chỉ lệnh"), (13006, "Chiến báo"), (13007, "Rời"))))

# 160 login lottery: prize slots 16001, counts 16002, text 16003; 16004 draw, 998 leave
UI[160] = record(screen(16099, head(1, "Quay số đăng nhập") + [
    window(16001, C, ln(1, 20), ln(0, 4 * 100 + 8), ln(0, 3 * 44 + 8), [
        label(0, 4 + (i % 4) * 100, 4 + (i // 4) * 44, 96, 40, "", st=ROW, box=TAB, focus=BUTTON_FOCUS)
        for i in range(12)], scroll=None),
    label(16002, C, ln(1, 180), -20, ln(1), "", GOLD),
    textarea(16003, 8, ln(2, 190), -16, ln(6)),
    window(59, C, -ln(0, 6), -8, ln(1, 14), [button(16004, "Quay")], layout=HLIST, flags=CENTRE, scroll=None)]))

# 173 ranked arena: opponents 17307 (slots: name 17308, rank 17309), places 17310 CD / 17311 count;
# 17312 rewards, 17313 state, 17314 keep the team
UI[173] = record(hud(17300, [
    w(WIN, 17307, C, ln(4, 8), -20, ln(0, 5 * 64 + 8), scroll=None, vm={20: VLIST, 21: 4, 8: 4, 9: 4}, kids=[
        row(0, -8, 60, [text_at(17308, 4, 4, -8, GOLD), text_at(17309, 4, ln(1, 8), -8)]) for i in range(5)]),
    label(17310, 4, -ln(3, 10), ln(0, 10), ln(1), "", st=STATIC),
    label(17311, C, -ln(3, 10), ln(0, 10), ln(1), "", st=STATIC),
    cont(17315, -3, -ln(4, 16), ln(0, 190), ln(1, 10), [hud_button(17312, "Thưởng"), hud_button(17313, "Trạng thái"),
        hud_button(17314, "Lưu đội")], layout=HLIST, gap=2)],
    ((17301, "Khiêu chiến"), (17302, "Làm mới"), (17303, "Xóa CD"), (17304, "Thêm lượt"), (17305, "Xếp hạng"),
     (17306, "Rời"))))


def cells(n, cols, cw, ch):
    """n tappable text cells in rows of cols, cw x ch each"""
    return [label(0, 4 + (i % cols) * (cw + 4), 4 + (i // cols) * (ch + 4), cw, ch, "", st=ROW, box=TAB,
                  focus=BUTTON_FOCUS) for i in range(n)]


# 183 card game: name 18301, rules 18302, round 18303, the round's cards 18309, the choices 18306,
# places 18304 / 18305; 18308 finish
UI[183] = record(hud(18300, [
    label(18301, C, ln(4), -20, ln(1), "", GOLD), textarea(18302, 10, ln(5, 4), -20, ln(3)),
    label(18303, C, ln(8, 10), -20, ln(1), "", WHITE),
    window(18309, C, ln(9, 20), ln(0, 4 * 104 + 8), ln(0, 2 * 54 + 8), cells(8, 4, 100, 50), scroll=None),
    window(18306, C, ln(9, 150), ln(0, 4 * 104 + 8), ln(0, 2 * 54 + 8), cells(8, 4, 100, 50), scroll=None),
    label(18304, 4, -ln(3, 10), ln(0, 10), ln(1), "", st=STATIC),
    label(18305, C, -ln(3, 10), ln(0, 10), ln(1), "", st=STATIC)],
    ((18308, "Rời"),)))

# 185 water pipes: name 18501, rules 18502, progress 18503, the grid 18508, the pieces 18509,
# places 18504 / 18505; 18507 finish
UI[185] = record(hud(18500, [
    label(18501, C, ln(4), -20, ln(1), "", GOLD), textarea(18502, 10, ln(5, 4), -20, ln(3)),
    label(18503, C, ln(8, 10), -20, ln(1), "", WHITE),
    window(18508, C, ln(9, 20), ln(0, 4 * 70 + 8), ln(0, 4 * 70 + 8), cells(16, 4, 66, 66), scroll=None),
    window(18509, C, ln(9, 320), ln(0, 4 * 70 + 8), ln(0, 2 * 50 + 8), cells(8, 4, 66, 46), scroll=None),
    label(18504, 4, -ln(3, 10), ln(0, 10), ln(1), "", st=STATIC),
    label(18505, C, -ln(3, 10), ln(0, 10), ln(1), "", st=STATIC)],
    ((18507, "Rời"),)))

# 200 team boss: boss slots 20001-20005 (icons of the boss set), places 20010 time, 20011 monsters, 20012 score
UI[200] = record(hud(20000, [
    w(ICON, 20001 + i, 10 + (i % 3) * 150, ln(5) + (i // 3) * 170, 140, 150, st=ROW, box=[0x203040, 0x405878],
      focus=ROW_FOCUS) for i in range(5)] + [
    label(20010, 4, ln(3, 40), ln(0, 10), ln(1), "", st=STATIC),
    label(20011, ln(0, 180), ln(3, 40), ln(0, 10), ln(1), "", st=STATIC),
    label(20012, -ln(0, 100), ln(3, 40), ln(0, 10), ln(1), "", st=STATIC)],
    ((20013, "Thông tin"), (998, "Rời"))))

# 201 arena / 202 country boss (helper "features"): their buttons, the middle kept free
UI[201] = record(hud(20100, [], ((20101, "Lôi đài"), (20102, "Thông tin"), (998, "Rời"))))
UI[202] = record(hud(20200, [], ((20201, "Tấn công"), (20202, "Thông tin"), (998, "Rời"))))


def main(root):
    packs = {}
    for i, data in UI.items():
        if i >= 300:
            with open(out_path(root, "/ui/%d.ui" % i), "wb") as f:
                f.write(data)
            continue
        p = 1 if i < 60 else 2 if i < 80 else 3 if i < 110 else 4 if i < 160 else 5
        packs.setdefault(p, {})[i] = data
    for p in range(1, 6):
        write_indexed_pack(root, "/ui/%d.pd" % p, packs.get(p, {}))


if __name__ == "__main__":
    main(sys.argv[1])
