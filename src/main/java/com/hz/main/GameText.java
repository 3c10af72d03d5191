/*
 * Holds the game's fixed interface strings in one array indexed by id, and the loading tip of the
 * current map in a static field. getText reads a string by id and returns an empty string for any
 * id outside the array. setTip stores a new tip, and GameView.drawLoading reads that field
 * directly when it paints the loading screen.
 */
package com.hz.main;

/**
 * The game's fixed texts, looked up by id; the map's loading tip is kept here as well.
 */
public class GameText {

	/**
	 * Each block comment gives the id of its row's first entry, and each full row holds six
	 * entries, so an id is that number plus the column: "Lỗi" is 12 + 2 = 14. The last row holds
	 * five entries, so valid ids run from 0 to 214.
	 */
	private static final String[] TEXTS = {
			/* 0 */ " để trang bị", "", "", "", "Đóng", "",
			/* 6 */ "", "", "", "", "Xem chi tiết", "Đặt mặc định",
			/* 12 */ "Hủy mặc định", "Hủy kĩ năng", "Lỗi", "Thông báo", "Xin vào đội", "",
			/* 18 */ "Mời tổ đội", "", "", "", "Tỷ thí", "Đồng ý",
			/* 24 */ "", "Đang vào game...", "Đang tải bản đồ...", "", "", "Hủy nhiệm vụ",
			/* 30 */ "", "", "Áp tiêu", "", "Phòng chat", "",
			/* 36 */ "", "", "", "", "", "Không có kĩ năng có thể dùng!",
			/* 42 */ "Xem thông tin", "", "", "", "", "",
			/* 48 */ "", "", "", "Nhận đính kèm", "Xóa thư", "",
			/* 54 */ "Thu hồi", "", "", "Xác nhận", "Trả lời", "",
			/* 60 */ "", "", "", "", " x", "Tự động tìm đường",
			/* 66 */ "Từ chối", "Nhận", "", "", "Không rõ", "",
			/* 72 */ "", "", "", "", "Trả lại", "Thú cưng",
			/* 78 */ "", "Xem thông tin", "", "", "", "Bày bán",
			/* 84 */ "", "", "Thư mới", "", "Lính đánh thuê", "Tấn công",
			/* 90 */ "Kĩ năng", "Vật phẩm", "", "Thông tin", "Chạy trốn", "",
			/* 96 */ "", "", "Ghi chép bày bán", "", "", "",
			/* 102 */ "", "", "", "", "Kết bạn", "Hướng dẫn",
			/* 108 */ "", "", "", "", "", "",
			/* 114 */ "", "", "", "Bày bán", "", "",
			/* 120 */ "", "", "", "", "", "Đổi giá",
			/* 126 */ "Bạn bè", "", "", "", "", "Sổ đen",
			/* 132 */ "Đã khóa", "", "Mời vào nước", "Xem thành trì", "", "Xem sạp hàng",
			/* 138 */ "Xóa khỏi sổ đen", "Phân phối điểm", "Nâng cấp ", "", "Xây dựng ", "",
			/* 144 */ "", "Kẻ thù", "", "Rời khỏi", "Hủy thú tự động", "Thú tự động",
			/* 150 */ "Sư đồ", "Trò chuyện", "", "", "Tấn công", "Phòng thủ",
			/* 156 */ "Điều binh", "Dịch chuyển", "Tự động", "", "", "Cài khóa an toàn",
			/* 162 */ "Đổi mật mã khóa", "Gỡ khóa an toàn", "Đặt lại khóa", "", "", "",
			/* 168 */ "Túi đồ", "", "", "", "", "",
			/* 174 */ "Online", "Vừa rời mạng", " trước", "Cấp %U", "", "",
			/* 180 */ "Nói chuyện riêng", "Xem chiến", "Xem thành tựu", "Gửi thư", "Mời vào đội", "Xem vật phẩm",
			/* 186 */ "Xem nhiệm vụ", "Xem quốc gia", "Xem thú cưng", "Xem thú cưỡi", "Xem ảnh", "Xem danh hiệu",
			/* 192 */ "Tố cáo", "Trả lời", "Xóa bạn", "Dịch chuyển tới", "Hủy quan hệ sư đồ", "Trục xuất",
			/* 198 */ "Bổ nhiệm chức vụ", "Nhường ngôi", "Trục xuất khỏi quân đội", "Xem thuộc tính", "Xem trang bị", "Xem túi đồ",
			/* 204 */ "Xem kĩ năng", "Xem thú cưng", "Mua nhân vật", "Bái sư", "Xem danh thiếp", "",
			/* 210 */ "", "Đăng nhập liên tục %U ngày", "Cấp sao", "Khảm ngọc", "Mi"
	};

	/** Loading tip of the current map, shown by GameView.drawLoading. */
	static String tip = "";

	public static String getText(int id) {
		// An id that is negative or 215 or more gives an empty string rather than an exception.
		// Callers then get the same result as for an unused slot and cannot tell the two cases
		// apart.
		if (id < 0 || id >= TEXTS.length) {
			return "";
		}
		return TEXTS[id];
	}

	public static void setTip(String s) {
		// Null becomes an empty string, so drawLoading's tip.length() check never meets a null
		// tip.
		tip = (s == null) ? "" : s;
	}
}
