/*
 * Constant menu tables: six x,y hotspot pairs, six label rows of seven strings each, and six icon
 * paths, some of them empty strings.
 */
package unnamed;

public interface MenuData
{
	int[][]		hotspots	= { { 38, 12 }, { 62, 25 }, { 62, 52 }, { 38, 65 }, { 13, 52 }, { 13, 25 } };

	String[][]	labels		= {
			{ "Cảm xúc", "Khóc", "Buồn", "Cười", "Mắc cỡ", "Giận", "Nheo mắt" },
			{ "Hành động", "Quỳ", "Nhảy", "Nằm", "Trở về", "Hôn", "Ngồi" },
			{ "Cá nhân", "", "", "", "", "", "" }, { "Sự kiện", "", "", "", "", "", "" }, { "Bạn bè", "", ".", ".", ".", ".", "." },
			{ "Giao dịch", "Chat riêng", "Thông tin", "Tặng quà", "Hôn", "Đánh", "Kết bạn" } };

	String[]	iconPaths	= { "/subitem0.png", "/subitem1.png", "", "", "", "/subitem5.png" };
}
