/*
 * Holds the game's screen geometry and shared UI text as static fields. setLayout takes the
 * runtime screen size and derives every panel anchor from half the width and height, so panels
 * stay centred at any resolution; until it runs, every coordinate reads 0. The static block calls
 * Static.regClass(9) and then initStatics, which fills the label, colour and code tables when the
 * class loads. clears zeroes every number and nulls every table and the logo. Only initStatics
 * refills the tables, so it must run again before they are read after a clear.
 */
package game;

import javax.microedition.lcdui.Image;

public final class Layout {
    // ===== Screen =====
    public static int screenWidth;
    public static int screenHeight;

    public static int halfWidth;      // screenWidth >> 1
    public static int halfHeight;     // screenHeight >> 1

    // ===== Panel chính =====
    public static int leftX;          // tọa độ X panel bên trái
    public static int topY;           // tọa độ Y panel trên

    /**
     * These four rows sit 40, 9 and 5 pixels above their panel tops. On a 240x320 screen, topY 85
     * gives rowYA 45 and rowYB 76, and panelY 98 gives rowYC 58 and rowYD 93.
     */
    public static int rowYA;          // topY - 40
    public static int rowYB;          // topY - 9
    public static int rowYC;          // panelY - 40
    public static int rowYD;          // panelY - 5

    public static int panelY;         // Y panel dưới

    public static int innerPadX;      // leftX + 3
    public static int textX;          // leftX + 12

    // ===== List / nội dung =====
    public static int listX;          // leftX + 15
    public static int listY;          // leftX + 110
    public static int listBottomY;    // panelY + 40

    public static int sideX;          // leftX + 5
    public static int buttonY;        // panelY - 10
    public static int buttonY2;       // panelY - 5
    public static int rightX;         // leftX + 60

    public static int footerY;        // panelY - 3
    public static int farX;           // leftX + 165
    public static int farY;           // panelY - 5

    // ===== Hằng số cố định =====
    public static int clipWidth;
    public static int clipHeight;
    public static int offsetX;

    // ===== Bottom UI =====
    public static int topMargin;      // screenHeight - 170
    public static int bottomPanelY;   // topMargin + 5

    // ===== Chuỗi / màu =====
    public static String[] settingsLabels;   // ["Cài đặt"]
    public static String[] labels;     // ["Tên","Chỉ đường"]
    public static String[][] toggleLabels;   // Ẩn/Hiện
    /**
     * tabNames and rowLabels both hold six entries, so an index that is valid in one is valid in
     * the other; rowLabels[1] is an empty array.
     */
    public static String[] tabNames;         // Bản thân...
    public static String[][] rowLabels;      // Tên:, Cấp độ:...
    public static String[] petHintText;      // Bạn chưa có...

    public static int[] palette;        // 6 màu

    public static String[] itemCodes;        // #01#..#30#
    public static String[] categoryNames;    // Nông Sản...

    // ===== Panel phụ =====
    public static int col2X;
    public static int col2Y;

    // ===== Content (body) =====
    public static int contentX;       // X content chính
    public static int contentY;       // Y content chính
    public static int col2RowY;       // col2Y - 40
    private static int bodyEndX;      // contentX + 5 + 75 + 37

    private static int bodyRowY;      // contentX + 3
    private static int bodyRowY2;     // bodyRowY + 1

    // ===== Tabs / UI nhỏ =====
    public static int titleX;
    private static int titleY;
    public static int titleRowY;      // titleY - 40

    private static int itemX;
    private static int itemY;

    // ===== Danh sách bạn bè =====
    public static int iconX;
    private static int iconBaseY;
    public static int iconRowY;       // iconBaseY - 40

    public static int iconTextX;      // iconX + 50
    public static int iconEndX;       // iconX + 180

    // ===== Logo =====
    public static Image logoImage;

    static {
        // Registration runs before initStatics, so the tables are already built when class
        // initialisation finishes.
        Static.regClass(9);
        initStatics();
    }

    /* =========================================================
     *  Khởi tạo layout theo kích thước màn hình
     * ========================================================= */

    public static void setLayout(int runtimeScreenWidth, int runtimeScreenHeight) {
        // --- Lưu kích thước màn hình ---
        screenWidth = runtimeScreenWidth;
        screenHeight = runtimeScreenHeight;

        // --- Trung tâm màn hình ---
        Layout.halfWidth = screenWidth >> 1;
        // Shifting right by one halves the value and rounds down, so an odd width of 241 gives
        // 120, the same as 240.
        Layout.halfHeight = screenHeight >> 1;

        // =========================
        // Panel chính
        // =========================
        int panelLeftX = (screenWidth >> 1) - 75 - 20;
        // The main panel starts 95 pixels left of centre: a 240-wide screen gives leftX 25,
        // innerPadX 28 and textX 37.
        Layout.leftX = panelLeftX;
        Layout.innerPadX = panelLeftX + 3;
        Layout.textX = panelLeftX + 12;

        // The panel top sits 75 pixels above centre (-95 + 20), so a height of 320 gives 160 - 75
        // = 85.
        int panelTopY = (screenHeight >> 1) - 95 + 20;
        Layout.topY = panelTopY;

        Layout.rowYA = panelTopY - 40;
        Layout.rowYB = panelTopY - 9;

        int panelMidTopY = (screenHeight >> 1) - 82 + 20;
        // panelY is always 13 pixels below topY, because both come from the same half height (-82
        // against -95); a height of 320 gives 98.
        Layout.panelY = panelMidTopY;

        Layout.rowYC = panelMidTopY - 40;
        Layout.rowYD = panelMidTopY - 5;

        // =========================
        // List / nội dung
        // =========================
        Layout.listX = panelLeftX + 15;
        Layout.listY = panelLeftX + 110;
        // listY follows panelLeftX, so it changes with screen width and not with height: 25 + 110
        // = 135 at width 240.
        Layout.listBottomY = panelMidTopY + 40;

        Layout.sideX = panelLeftX + 5;
        Layout.buttonY = panelMidTopY - 10;
        Layout.buttonY2 = panelMidTopY - 5;
        Layout.rightX = panelLeftX + 60;

        Layout.footerY = panelMidTopY - 3;
        Layout.farX = panelLeftX + 165;
        Layout.farY = panelMidTopY - 5;

        // =========================
        // Hằng số cố định
        // =========================
        Layout.clipWidth = 0;
        Layout.clipHeight = 3;
        Layout.offsetX = 5;

        // =========================
        // Bottom Panel
        // =========================
        int bottomTopY = screenHeight - 170;
        Layout.topMargin = bottomTopY;
        Layout.bottomPanelY = bottomTopY + 5;

        // =========================
        // Content / Body
        // =========================
        Layout.contentX = (screenWidth >> 1) - 60 - 20;
        Layout.contentY = (screenHeight >> 1) - 64 + 20;

        // On a 240x320 screen, contentX is 40 and contentY is 116, so bodyEndX is 40 + 117 = 157;
        // bodyRowY and bodyRowY2 also follow contentX, giving 43 and 44.
        Layout.bodyEndX = Layout.contentX + 5 + 75 + 37;
        Layout.bodyRowY = Layout.contentX + 3;
        Layout.bodyRowY2 = Layout.bodyRowY + 1;

        // =========================
        // Tab / Summary
        // =========================
        Layout.titleX = (screenWidth >> 1) - 80 - 20;
        // The title, item, side-column and friend-list blocks all start 110 pixels left of centre
        // (titleX starts 100 left). On a 240-wide screen itemX, col2X and iconX are 10, titleX is
        // 20, and titleRowY is 95 - 40 = 55.
        int titleTopY = (screenHeight >> 1) - 85 + 20;
        Layout.titleY = titleTopY;

        Layout.titleRowY = titleTopY - 40;

        Layout.itemX = (screenWidth >> 1) - 90 - 20;
        Layout.itemY = (screenHeight >> 1) - 85 + 20;

        // =========================
        // Panel phụ
        // =========================
        Layout.col2X = (screenWidth >> 1) - 90 - 20;
        int col2TopY = (screenHeight >> 1) - 82 + 20;
        Layout.col2Y = col2TopY;

        Layout.col2RowY = col2TopY - 40;

        // =========================
        // Danh sách bạn bè
        // =========================
        Layout.iconX = (screenWidth >> 1) - 90 - 20;

        // The friend-list top reuses the main panel top formula, so iconBaseY always equals topY
        // and iconRowY equals rowYA. Parent passes iconX and iconRowY to its base constructor, so
        // setLayout must run before a Parent is built.
        int parentPanelTopY = (screenHeight >> 1) - 95 + 20;
        Layout.iconBaseY = parentPanelTopY;

        Layout.iconRowY = parentPanelTopY - 40;

        // On a 240-wide screen the name column starts at 60 and the status column at 190; these
        // are the x positions Parent uses in each friend row.
        Layout.iconTextX = Layout.iconX + 50;
        Layout.iconEndX = Layout.iconX + 180;
    }

    /**
     * Each call builds new arrays that replace any earlier ones, which is how the tables come back
     * after clears.
     */
    public static void initStatics() {
        // ===== Tab =====
        tabNames = new String[]{
                "Bản thân", "Nhiệm vụ", "Thú cưng", "Chỉ số", "Đồ sử dụng", "Rương đồ"
        };

        // ===== Nhãn từng tab =====
        rowLabels = new String[][]{
                { "Tên:", "Cấp độ:", "Kinh nghiệm:", "TK ngọc:", "TK xu:" },
                {},
                { "Tên :", "Sức khỏe :", "Trạng thái:" },
                { "T.Thiện", "G.Rối", "S.Điệu", "V.Vẻ", "S.Khỏe" },
                { "Tên:", "Thời hạn:", "Cấp độ:" },
                { "Tên:", "Thời hạn:", "Cấp độ:" }
        };

        // ===== Ẩn/Hiện =====
        toggleLabels = new String[][]{
                { "Ẩn", "Hiện" },
                { "Ẩn", "Hiện" }
        };

        // ===== Màu =====
        palette = new int[]{ 1145369, 54015, 1156165, 8574739, 879406, 7985819 };

        // ===== Cài đặt =====
        settingsLabels = new String[]{ "Cài đặt" };

        // ===== Tiêu đề cột =====
        labels = new String[]{ "Tên", "Chỉ đường" };

        // ===== Gợi ý khi chưa có thú cưng =====
        petHintText = new String[]{
                "Bạn chưa có thú cưng, hãy liên|hệ người quản lý thú ở khu giải trí |để tìm cho mình một em thú |cưng ưng ý nhé"
        };

        // Thirty codes from #01# to #30# in order, so entry i holds the code for number i + 1.
        itemCodes = new String[]{
                "#01#", "#02#", "#03#", "#04#", "#05#", "#06#", "#07#", "#08#", "#09#", "#10#",
                "#11#", "#12#", "#13#", "#14#", "#15#",
                "#16#", "#17#", "#18#", "#19#", "#20#",
                "#21#", "#22#", "#23#", "#24#", "#25#",
                "#26#", "#27#", "#28#", "#29#", "#30#"
        };

        // Twenty-four entries: indices 16 to 19 and 23 carry category names, and every other entry
        // is its own index written as text.
        categoryNames = new String[]{
                "0", "1", "2", "3", "4",
                "5", "6", "7", "8", "9",
                "10", "11", "12", "13", "14",
                "15", "Nông Sản", "Vật Nuôi", "Vật Phẩm", "Giống",
                "20", "21", "22", "Vé số"
        };
    }

    /**
     * Resets the private body, title, item and icon fields as well. A Parent built after this call
     * and before setLayout would be placed at 0, 0.
     */
    public static void clears() {
        // = 0 hết
        halfWidth = 0;
        halfHeight = 0;

        palette = null;
        settingsLabels = null;
        labels = null;
        toggleLabels = null;
        tabNames = null;
        rowLabels = null;
        petHintText = null;

        screenWidth = 0;
        screenHeight = 0;

        leftX = 0;
        innerPadX = 0;
        textX = 0;
        topY = 0;

        rowYA = 0;
        rowYB = 0;

        panelY = 0;
        rowYC = 0;
        rowYD = 0;

        listX = 0;
        listY = 0;
        listBottomY = 0;

        sideX = 0;
        buttonY = 0;
        buttonY2 = 0;
        rightX = 0;

        footerY = 0;
        farX = 0;
        farY = 0;

        itemCodes = null;

        clipWidth = 0;
        clipHeight = 0;
        offsetX = 0;

        topMargin = 0;
        bottomPanelY = 0;

        categoryNames = null;

        logoImage = null;

        col2X = 0;
        col2Y = 0;
        col2RowY = 0;

        contentX = 0;
        contentY = 0;

        bodyEndX = 0;

        bodyRowY = 0;
        bodyRowY2 = 0;

        titleX = 0;
        titleY = 0;
        titleRowY = 0;

        itemX = 0;
        itemY = 0;

        iconX = 0;
        iconBaseY = 0;
        iconRowY = 0;

        iconTextX = 0;
        iconEndX = 0;
    }
}
