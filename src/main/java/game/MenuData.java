/*
 * Constant menu tables. There are six (x, y) seat coordinates and six rows of Vietnamese labels,
 * each with a heading followed by six items. There is also one icon resource path per row, left
 * empty where a row has no icon.
 */
package game;

public interface MenuData {

    public static final int[][] seatCoords = new int[][] {
        {38, 12}, {62, 25}, {62, 52}, {38, 65},
        {13, 52}, {13, 25}
    };
    public static final String[][] menuLabels = new String[][] {
        {"Cảm xúc", "Khóc", "Buồn", "Cười", "Mắc cỡ", "Giận", "Nheo mắt"},
        {"Hành động", "Quỳ", "Nhảy", "Nằm", "Trở về", "Hôn", "Ngồi"},
        {"Cá nhân", "", "", "", "", "", ""},
        {"Sự kiện", "", "", "", "", "", ""},
        {"Bạn bè", "", ".", ".", ".", ".", "."},
        {"Giao dịch", "Chat riêng", "Thông tin", "Tặng quà", "Hôn", "Đánh", "Kết bạn"}
    };
    public static final String[] menuIcons = new String[] {
        "/subitem0.png", "/subitem1.png", "", "", "", "/subitem5.png"
    };
}
