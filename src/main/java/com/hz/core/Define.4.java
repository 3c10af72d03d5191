package com.hz.core;

// Static text tables and constant arrays used for display labels (monsters, items, races,
// jobs, buildings, buffs, goods, donations and similar).
public class Define {

    // ================= Monster AI (mục tiêu) =================
    public static final String[] monsterAIText = {
            "",                                    // 0
            "Kẻ địch thù hận ít nhất",            // 1
            "Kẻ địch thù hận cao nhất",           // 2
            "Kẻ địch HP thấp nhất",               // 3
            "Kẻ địch HP cao nhất",                // 4
            "Kẻ địch tốc độ thấp nhất",           // 5
            "Kẻ địch tốc độ cao nhất",            // 6
            "Đội hữu HP thấp nhất",               // 7
            "Đội hữu HP cao nhất",                // 8
            "Đội hữu tốc độ thấp nhất",           // 9
            "Đội hữu tốc độ cao nhất",            // 10
            "Địch ngẫu nhiên",                    // 11
            "Đội hữu ngẫu nhiên",                 // 12
            "Bản thân",                           // 13
            "Đội hữu đã chết ngẫu nhiên",         // 14
            "Người sống (trừ bản thân) ngẫu nhiên", // 15
            "Bỏ chạy"                             // 16
    };

    // ================= Monster Type =================
    public static final String[] monsterTypeText = {
            "Thường",                             // 0
            "Tinh anh",                           // 1
            "BOSS",                               // 2
            "BOSS cao cấp",                       // 3
            "BOSS viễn cổ"                        // 4
    };

    // ================= Monster Group Type (loại nhóm quái) =================
    public static final String[] monsterGroupTypeText = {
            "Chiến đấu thường quy",               // 0
            "Chiến đấu BOSS",                     // 1
            "Chiến đấu thường quy dẫn theo NPC",  // 2
            "Chiến đấu thường quy mang theo VIP"  // 3
    };

    // ================= Item Type =================
    public static final String[] itemTypeText = {
            "Đầu",                                // 0
            "Áo",                                // 1
            "Quần",                              // 2
            "Vai",                               // 3
            "Đai",                               // 4
            "Lưng",                              // 5
            "Hài",                               // 6
            "Găng",                              // 7
            "Vòng",                              // 8
            "Nhẫn",                              // 9
            "Bùa",                               // 10
            "Thú cưỡi",                          // 11
            "Thời trang",                        // 12
            "Kiếm đơn thủ",                      // 13
            "Kiếm song thủ",                     // 14
            "Đao đơn thủ",                       // 15
            "Đao song thủ",                      // 16
            "Vũ khí nhẹ",                        // 17
            "Vũ khí nặng",                       // 18
            "Trượng",                            // 19
            "Vũ khí dài",                        // 20
            "Nỏ nhẹ",                            // 21
            "Nỏ nặng",                           // 22
            "Cung tiễn",                         // 23
            "Tay phụ",                           // 24
            "Vật phẩm nhiệm vụ",                 // 25
            "Đạo cụ chiến đấu",                  // 26
            "Đạo cụ thế giới",                   // 27
            "Đạo cụ thường",                     // 28
            "Vật liệu kiến trúc",                // 29
            "Bảo thạch",                         // 30
            "Sách kĩ năng",                      // 31
            "Trân thú",                          // 32
            "Đặc thù",                           // 33
            "Pháp khí",                          // 34
            "Súng Nhẹ",                          // 35
            "Súng Nặng",                         // 36
            "Chờ định nghĩa"                     // 37
    };

    // ================= Giới tính =================
    public static final String[] sexTEXT = {
            "Nam",  // 0
            "Nữ"    // 1
    };

    // ================= Chủng tộc (Phương Đông - Tây Phương) =================
    public static final String[] raceText = {
            "Đông Phương",   // 0
            "Tây Phương"     // 1
    };

    // ================= Nghề nghiệp =================
    public static final String[] jobText = {
            "",            // 0
            "H.Khách",     // 1
            "T.Chân",      // 2
            "Ch.sĩ",       // 3
            "P.sư",        // 4
            "Hiền Giả",    // 5
            "Võ Thánh",    // 6
            "Duệ Trí",     // 7
            "Dũng Mãnh",   // 8
            "Tấn Tiệp",    // 9
            "Vua Súng"     // 10
    };

    // ================= Mô tả chức nghiệp (jobInfoText) =================
    public static final String[] jobInfoText = {
            "",  // 0

            // 1. Hiệp Khách
            "\t\t  Hiệp Khách coi trọng tu luyện nội công và kiếm thuật. Có năng lực sát thương chớp nhoáng.Hiệp Khách chú trọng tăng /cFFA500Nhanh Nhẹn/p, có thể giúp Hiệp Khách"
                    + " tăng điểm bạo kích và sát thương xuyên kích.",

            // 2. Tu Chân
            " Tu Chân coi trọng tu luyện tinh thần, giỏi phù thuật và các loại thuật ngũ hành,"
                    + " giúp đội hữu hồi phục và tăng năng lực toàn đội.Tu Chân chú trọng tăng "
                    + "/cFFA500Thể Lực/p và /cFFA500Cảm Trí/p, Thể Lực có thể giúp Tu Chân có điểm HP cao,"
                    + "Cảm Trí sẽ giúp họ có được sức kháng ma pháp mạnh.",

            // 3. Chiến Sĩ
            "        Chiến Sĩ có thể đánh cận chiến, dùng sức mạnh cường đại đẩy lui địch, có thể dụng "
                    + "quang hoàn sức mạnh bảo vệ giúp đội hữu xóa bỏ ma pháp bất lợi.Chiến Sĩ chú trọng "
                    + "tăng /cFFA500Sức Mạnh/p, nó có thể giúp Chiến Sĩ có sức sát thương mạnh hơn và điểm HP cao hơn.",

            // 4. Pháp Sư
            "       Pháp Sư có lực tinh thần mạnh, có thể tiến hành tấn công ma pháp phạm vi rộng."
                    + " Pháp Sư chú trọng tăng /cFFA500Trí Lực/p, nó có thể giúp pháp sư có sức sát thương ma pháp và điểm MP cao, "
                    + "đồng thời năng lực kháng ma pháp càng mạnh."
    };

    // ================= Bảng chủng tộc - nghề nghiệp tương ứng =================
    private static final byte[][] raceJobList = {
            {1, 2},   // Phương Đông: Hiệp khách (1) + Tu Chân (2)
            {3, 4}    // Tây Phương: Chiến sĩ (3) + Pháp sư (4)
    };

    // ================= Cấp bậc =================
    public static final String[] rankText = {
            "Không hạn chế",   // 0
            "Q.Vương",         // 1
            "Tể Tướng",        // 2
            "Nguyên Soái",     // 3
            "Tướng Quân",      // 4
            "Lãnh Chủ",        // 5
            "Quý Tộc",         // 6
            "Bá Tánh",         // 7
            "Binh Sĩ",         // 8
            "Viện Quân",       // 9
            "Bá tước",         // 10
            "Tử tước"          // 11
    };

    // ================= Xây dựng (Hoàng Cung, Quân Doanh...) =================
    public static final String[] buildingText = {
            "Bảng Quốc Lực",                 // 0
            "Hoàng Cung",                    // 1
            "Quân Doanh",                    // 2
            "Nhà Dân",                       // 3
            "Xưởng Gỗ",                      // 4
            "Xưởng Đá",                      // 5
            "Xưởng Sắt",                     // 6
            "Sở Kĩ Năng Kiếm Khách",         // 7
            "Sở Kĩ Năng Tu Chân",            // 8
            "Sở Kĩ Năng Chiến Sĩ",           // 9
            "Sở Kĩ Năng Pháp Sư",            // 10
            "Tiệm Đạo Cụ",                   // 11
            "Tiệm Vũ Khí",                   // 12
            "Tiệm Phòng Cụ"                  // 13
    };

    // ================= Tìm thành viên =================
    public static final String[] searchMemText = {
            "Sở hữu",       // 0
            "Online",   // 1
            "Offline",   // 2
            "Yêu cầu"       // 3
    };

    // ================= Loại tấn công =================
    public static final String[] AtkTypeText = {
            "Chém gần",    // 0
            "Chém xa",    // 1
            "Đâm gần",     // 2
            "Đâm xa",      // 3
            "Ma công",     // 4
            "Phù chú",     // 5
            "Chúc phúc"    // 6
    };

    // ================= Hiệu ứng buff/debuff (bufferText) =================
    public static final String[] bufferText = {
            "Không",             // 0
            "Trúng Độc",         // 1
            "Hỏa Thiêu",         // 2
            "Mất Máu",           // 3
            "Giảm thuộc tính",   // 4
            "Cấm Ngôn",          // 5
            "Phong Kĩ",          // 6
            "Phong Ma",          // 7
            "Định Thân",         // 8
            "Hỗn Loạn",          // 9
            "Suy Yếu",           // 10
            "Tăng thuộc tính",   // 11
            "Hồi MP duy trì",    // 12
            "Hồi HP duy trì",    // 13
            "Ảo Ảnh",            // 14
            "Vô hiệu Ma Công",   // 15
            "Vô hiệu Vật Lý",    // 16
            "Miễn Phong Ma",     // 17
            "Miễn Định Thân",    // 18
            "Miễn Hỗn Loạn",     // 19
            "Miễn mọi giảm ích", // 20
            "Vô Địch",           // 21
            "Miễn Cấm Ngôn",     // 22
            "Miễn Phong Kĩ",     // 23
            "Miễn Suy Yếu",      // 24
            "Tăng Ích",          // 25
            "Giảm Ích",          // 26
            "Tâm Bất Tử",        // 27
            "Cải Tử Hoàn Sinh",  // 28
            "Rối Tử Vong",       // 29
            "Xua đuổi"           // 30
    };

    // ================= Mô tả hiệu ứng Buff (bufferInfoText) - chuẩn bị hiển thị =================
    public static final String[] bufferInfoText = {
            "Không",                                                                                           // 0
            "Trúng Độc",                                              // 1
            "Hỏa Thiêu ",                                            // 2
            "Mất Máu",                                               // 3
            "Giảm thuộc tính",          // 4
            "Cấm Ngôn",                  // 5
            "Phong Kĩ",                         // 6
            "Phong Ma",                        // 7
            "Định Thân",                     // 8
            "Hỗn Loạn",               // 9
            "Suy Yếu",                     // 10
            "Tăng thuộc tính",        // 11
            "Hồi MP duy trì",         // 12
            "Hồi HP duy trì",         // 13
            "Không thể bị kĩ năng tập thể đánh trúng",  // 14
            "Ma Công vô hiệu",                // 15
            "Vật Lý vô hiệu",                 // 16
            "Hiệu ứng Phong Ma vô hiệu",              // 17
            "Hiệu ứng Định Thân vô hiệu",                // 18
            "Hiệu ứng Hỗn Loạn vô hiệu",             // 19
            "Miễn mọi giảm ích",          // 20
            "Vô Địch",                                     // 21
            "Hiệu ứng Cấm Ngôn vô hiệu",              // 22
            "Hiệu ứng Phong Kĩ vô hiệu",              // 23
            "Hiệu ứng Suy Yếu vô hiệu",               // 24
            "Tăng ích",                                  // 25
            "Giảm ích",                                // 26
            "Sau khi chết, hồi sinh và hồi phục 1 điểm HP. 1 trận chiến chỉ có tác dụng 1 lần",          // 27
            "Sau khi chết, hồi sinh và hồi phục toàn bộ MP, 1 trận chiến chỉ có tác dụng 1 lần",         // 28
            "Khi HP= 0, không chết ngay. Khi hiệp đấu kết thúc mới kích hoạt hiệu ứng chết.",              // 29
            "Hồi Sinh, Tâm Bất Tử, Cải Từ Hoàn Sinh không có tác dụng với trân thú này."                   // 30
    };

    // ================= Chiến thuật lính đánh thuê (mercenaryFight) =================
    public static final String[] mercenaryFight = {
            "Mãnh công",    // 0
            "Trị liệu",     // 1
            "Bảo vệ",       // 2
            "Phù chú"       // 3
    };

    // ================= Loại hàng hóa (goodsTypeText) =================
    public static final String[] goodsTypeText = {
            "Tất cả",      // 0
            "Kiếm",        // 1
            "Súng",        // 2
            "Đao",         // 3
            "Trượng",      // 4
            "Cung",        // 5
            "Nặng",        // 6
            "Longipes",    // 7
            "Trường Thương", // 8
            "PhápKhí",     // 9
            "Hộ giáp",     // 10
            "SứcPhẩm",     // 11
            "Pet",         // 12
            "Khảm",        // 13
            "Vật liệu",    // 14
            "Khác"         // 15
    };

    // ================= Loại hàng hóa - chỉ số - icon =================
    public static final int[] goodsType = {0, 1, 14, 2, 3, 4, 5, 6, 15, 13, 7, 8, 9, 10, 11, 12};
    /**
     * goodsType above holds each value from 0 to 15 exactly once, so it is a reordering of the
     * sixteen goodsTypeText rows, not a copy of their indexes. For example, position 2 holds 14
     * and position 8 holds 15. goodsIcon has only 15 entries, while goodsType and goodsTypeText
     * have 16. An index that is valid for those two arrays is not always valid here: index 15 is
     * out of range for goodsIcon. Any code that reads all three arrays with one index has to keep
     * within 0 to 14 for the icon lookup.
     */
    public static final int[] goodsIcon = {6, 43, 4, 14, 5, 0, 35, 12, 40, 11, 20, 25, 32, 30, 22};

    // ================= Loại thu mua (purchaseTypeText) =================
    public static final String[] purchaseTypeText = {
            "--",              // 0
            "Khảm",            // 1
            "Vật liệu",        // 2
            "Vật phẩm nhiệm vụ", // 3
            "Khác"             // 4
    };

    /**
     * This is parallel to purchaseTypeText by position. The "--" label at index 0 pairs with -1,
     * and every other position pairs with its own index (1 to 4). Code that reads this value must
     * treat -1 as a separate case, since it is not a valid index into purchaseTypeText or
     * purchaseIcon. Reordering the labels without reordering this array would pair a label with
     * the wrong code.
     */
    public static final byte[] purchaseType = {-1, 1, 2, 3, 4};
    /**
     * purchaseIcon has four entries, against five in purchaseType and purchaseTypeText. Index 4 is
     * valid for the other two arrays but out of range here. Adding or removing a purchase category
     * means checking all three arrays together, because nothing in this class ties their lengths.
     */
    public static final int[] purchaseIcon = {34, 30, 32, 35};

    // ================= Cấp độ hàng hóa =================
    public static final String[] goodsLevelText = {
            "Tất cả",   // 0
            "Lv 1-10",  // 1
            "Lv 11-20", // 2
            "Lv 21-30", // 3
            "Lv 31-40", // 4
            "Lv 41-50", // 5
            "Lv 51-60", // 6
            "Lv 61-70", // 7
            "Lv 71-80", // 8
            "Lv 81-90"  // 9
    };

    // ================= Danh sách gần đây (NEARSTR) =================
    public static final String[] NEARSTR = {
            "Lọc",          // 0
            "Bày bán",      // 1
            "Sạp",          // 2
            "Tổ đội",       // 3
            "Chiến đấu",    // 4
            "Hình",         // 5
            "Nhàn rỗi"      // 6
    };

    // ================= Quyền quản lý ADMIN =================
    public static final String[] ADMINSTR = {
            "",                   // 0
            "Quản lý game",       // 1
            "Quản lý thư",        // 2
            "Quản lý giao dịch",  // 3
            "Quản lý quốc gia"    // 4
    };

    // ================= Hạng mục quản lý quốc gia =================
    public static final String[] countryBooks = {
            "",                         // 0
            "Sửa",                      // 1
            "Tăng phồn vinh",           // 2
            "Đổi tư nguyên",            // 3
            "Tăng số dan",              // 4
            "Tăng đất trống",           // 5
            "Tăng điểm quan lực",       // 6
            "Tăng quan lực (Đất tiêu hao)", // 7
            "Cài lại nhiệm vụ quốc gia trong ngày", // 8
            "Tăng Phồn Vinh",           // 9
            "Cưỡng chế tấn công"         // 10
    };

    // ================= DONATE_MONEY (Quyên góp) =================
    // Tiền đồng, từ 1 vạn đến 100 vạn.
    public static final String[][] DONATE_MONEY3 = {
            {"1 vạn Đồng", "Không"},
            {"10 vạn Đồng", "Không"},
            {"100 vạn Đồng", "Không"},
    };

    /**
     * Each row matches the DONATE_MONEY3 label at the same index, so the two arrays must keep the
     * same length and order. The second column is the amount in the label, with one vạn being
     * 10,000. So "10 vạn" is 100,000 and "100 vạn" is 1,000,000, both well within int range. The
     * first column is 1 in every row of this table.
     */
    public static final int[][] DONATE_MONEY3_VALUE = {
            {1, 10000},
            {1, 100000},
            {1, 1000000}
    };

    // Quyên góp Vàng, nhận Độ Cống Hiến
    public static final String[][] DONATE_MONEY1 = {
            {"10 Vàng",   "10 Độ Cống Hiến"},
            {"50 Vàng",   "50 Độ Cống Hiến"},
            {"100 Vàng",   "100 Độ Cống Hiến"},
            {"500 Vàng", "500 Độ Cống Hiến"},
            {"1000 Vàng", "1000 Độ Cống Hiến"}
    };

    /**
     * Rows pair by index with the DONATE_MONEY1 labels, so adding or reordering a tier means
     * editing both arrays. The first column is 2 in every row here, unlike the 1 used in
     * DONATE_MONEY3_VALUE. The second column is the gold amount, for example 500 in the fourth
     * row. The labels give the same number as contribution, a 1:1 ratio. That differs from
     * DONATE_WOOD, whose labels give 1 contribution per 5 wood.
     */
    public static final int[][] DONATE_MONEY1_VALUE = {
            {2, 10},
            {2, 50},
            {2, 100},
            {2, 500},
            {2, 1000}
    };

    // Quyên góp Gỗ, nhận Độ Cống Hiến
    public static final String[][] DONATE_WOOD = {
            {"5 Gỗ",   "1 Độ Cống Hiến"},
            {"50 Gỗ",  "10 Độ Cống Hiến"},
            {"500 Gỗ", "100 Độ Cống Hiến"}
    };

}
