/*
 * Holds shared screen-layout coordinates and UI label tables as static fields that other screens
 * read directly. initLayout derives every position from the screen size, and most panels sit a
 * fixed distance left of and above the screen centre. initStatics fills the colour and text tables
 * and runs from the static initializer. clears zeroes or nulls everything. Positions read before
 * initLayout, or after clears, are 0. Tables read after clears stay null until initStatics runs
 * again.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class Constants {
	public static int halfWidth;
	public static int halfHeight;
	public static int[] colorPalette;
	public static String[] settingsLabels;
	public static String[] headerLabels;
	public static String[][] stateLabels;
	public static String[] mainMenuNames;
	public static String[][] detailLabels;
	public static String[] helpMessage;
	public static int screenWidth;
	public static int screenHeight;
	public static int menuX;
	public static int menuTextX;
	public static int menuIconX;
	public static int menuTopY;
	public static int menuBottomY;
	public static int menuTitleY;
	public static int panelTopY;
	public static int panelBottomY;
	public static int panelTitleY;
	public static int rowX;
	public static int detailX;
	public static int detailY;
	public static int badgeX;
	public static int badgeY;
	public static int labelY;
	public static int valueX;
	public static int valueY;
	public static int buttonX;
	public static int buttonY;
	public static int defaultOffset;
	public static int rowSpacing;
	public static int marginSize;
	public static String[] itemCodes;
	public static int bottomBarY;
	public static int bottomTextY;
	public static String[] itemNames;
	public static Image overlayImage;
	public static int cardX;
	public static int cardY;
	public static int cardBottomY;
	public static int dialogX;
	public static int dialogY;
	private static int dialogButtonX;
	private static int dialogTextX;
	private static int dialogTextY;
	public static int promptX;
	private static int promptTopY;
	public static int promptY;
	private static int nameX;
	private static int nameY;
	private static int footerY;
	public static int footerX;
	public static int footerBottomY;
	public static int footerLeftX;
	public static int footerRightX;
	
	static{
		// Registration with Static comes first, then initStatics fills the tables, so the label
		// arrays are ready as soon as the class loads; layout fields stay 0 until initLayout runs.
		Static.regClass(9);
		initStatics();
}
	/**
	 * Must run before any screen reads a position, because screens such as FriendListScreen copy
	 * these values when they are constructed. Example with 240x320: halfWidth 120, halfHeight 160,
	 * menuX 25, menuTopY 85, panelTopY 98, dialogX 40, dialogY 116, footerX 10.
	 */
	public static void initLayout(int screenW, int screenH) {
		screenWidth = screenW;
		screenHeight = screenH;
		// The right shift halves the size, which equals integer division for non-negative sizes.
		halfWidth = (screenWidth >> 1);
		halfHeight = (screenHeight >> 1);
		// menuTextX, menuIconX, rowX, detailX, badgeX, valueX and buttonX are all fixed offsets
		// from this one value, so moving menuX shifts the whole menu column.
		menuX = (screenWidth >> 1) - 75 - 20;
		menuTextX = menuX + 3;
		menuIconX = menuX + 12;
		menuTopY = (screenHeight >> 1) - 95 + 20;
		// Each paired "bottom" value (menuBottomY, panelBottomY, promptY, cardBottomY,
		// footerBottomY) is 40 less than its top value, so for 240x320 menuBottomY is 45.
		menuBottomY = menuTopY - 40;
		menuTitleY = menuTopY - 9;
		panelTopY = (screenHeight >> 1) - 82 + 20;
		panelBottomY = panelTopY - 40;
		panelTitleY = panelTopY - 5;
		rowX = menuX + 15;
		detailX = menuX + 110;
		detailY = panelTopY + 40;
		badgeX = menuX + 5;
		badgeY = panelTopY - 10;
		labelY = panelTopY - 5;
		valueX = menuX + 60;
		valueY = panelTopY - 3;
		buttonX = menuX + 165;
		buttonY = panelTopY - 5;
		defaultOffset = 0;
		rowSpacing = 3;
		marginSize = 5;
		// This is measured up from the screen bottom rather than from the centre: 320 gives 150,
		// and bottomTextY then adds 5.
		bottomBarY = screenHeight - 170;
		bottomTextY = bottomBarY + 5;
		dialogX = (screenWidth >> 1) - 60 - 20;
		dialogY = (screenHeight >> 1) - 64 + 20;
		dialogButtonX = dialogX + 5 + 75 + 37;
		dialogTextX = dialogX + 3;
		dialogTextY = dialogTextX + 1;
		promptX = (screenWidth >> 1) - 80 - 20;
		promptTopY = (screenHeight >> 1) - 85 + 20;
		promptY = promptTopY - 40;
		nameX = (screenWidth >> 1) - 90 - 20;
		nameY = (screenHeight >> 1) - 85 + 20;
		cardX = (screenWidth >> 1) - 90 - 20;
		cardY = (screenHeight >> 1) - 82 + 20;
		cardBottomY = cardY - 40;
		// The footer values set the FriendListScreen origin and its name and state-icon columns.
		// For 240x320 they are footerX 10, footerLeftX 60 and footerRightX 190.
		footerX = (screenWidth >> 1) - 90 - 20;
		footerY = (screenHeight >> 1) - 95 + 20;
		footerBottomY = footerY - 40;
		footerLeftX = footerX + 50;
		footerRightX = footerX + 180;
	}
	/**
	 * Rebuilds only the colour and text tables, not positions. It is called from the static
	 * initializer and must be called again after clears before the tables are read.
	 */
	public static void initStatics(){
		int[][] tableData = new int[][] {{0, 0},
				{1, 0},{2, 0}, {3, 0}, {4, 0}, {5, 0},
				{0, 1},{1, 1},{2, 1},{3, 1}};
		colorPalette = new int [] {
			0x117A19, 0x00D2FF, 0x11A445,
			0x82D713, 0x0D6B2E, 0x79DA9B
		};
		settingsLabels = new String [] {"Cài đặt"};
		headerLabels = new String [] {"Tên", "Chỉ đường"};
		stateLabels = new String[][] {
			{"Ẩn", "Hiện"},
			{"Ẩn", "Hiện"}
		};
		mainMenuNames = new String[] {
			"Bản thân",
			"Nhiệm vụ",
			"Thú cưng",
			"Chỉ số",
			"Đồ sử dụng",
			"Rương đồ"
		};
		// Holds six rows, the same count as mainMenuNames. The second row is empty.
		detailLabels = new String [][] {{"Tên:", "Cấp độ:", "Kinh nghiệm:", "TK ngọc:", "TK xu:"},
			{},{"Tên :", "Sức khỏe :", "Trạng thái:"},
			{"T.Thiện", "G.Rối", "S.Điệu", "V.Vẻ", "S.Khỏe"},{"Tên:", "Thời hạn:", "Cấp độ:"}, {"Tên:", "Thời hạn:", "Cấp độ:"}};
		String[] statusLabels = new String [] {"Ẩn", "Hiện"};
		helpMessage = new String[] {
			"Bạn chưa có thú cưng, hãy liên|hệ người quản lý thú ở khu giải trí |để tìm cho mình một em thú |cưng ưng ý nhé"
		};
		// Thirty codes run in order from "#01#" to "#30#", so the code at index i carries the
		// number i + 1.
		itemCodes = new String[] {"#01#", "#02#", "#03#", "#04#", "#05#", "#06#", "#07#", "#08#",
			"#09#", "#10#", "#11#", "#12#", "#13#", "#14#", "#15#", "#16#", "#17#", "#18#", "#19#", "#20#",
			"#21#", "#22#", "#23#", "#24#", "#25#", "#26#", "#27#", "#28#", "#29#", "#30#"};
		// Holds 24 entries. Most are the decimal text of their own index; indices 16 to 19 and 23
		// hold words instead.
		itemNames = new String[] {"0", "1", "2", "3", "4",
			"5", "6", "7", "8", "9", "10", "11", "12", "13", "14", "15", "Nông Sản",
			"Vật Nuôi", "Vật Phẩm", "Giống", "20", "21", "22", "Vé số"};
	}
	/**
	 * Resets every static field, including the private dialog, prompt and name positions, to 0 or
	 * null. Callers need initLayout and initStatics again before this class is usable.
	 */
	public static void clears() {
		halfWidth = 0;
		halfHeight = 0;
		colorPalette = null;
		settingsLabels = null;
		headerLabels = null;
		stateLabels = null;
		mainMenuNames = null;
		detailLabels = null;
		helpMessage = null;
		screenWidth = 0;
		screenHeight = 0;
		menuX = 0;
		menuTopY = 0;
		menuIconX = 0;
		menuTextX = 0;
		menuBottomY = 0;
		menuTitleY = 0;
		panelTopY = 0;
		panelBottomY = 0;
		panelTitleY = 0;
		rowX = 0;
		detailX = 0;
		detailY = 0;
		badgeX = 0;
		badgeY = 0;
		labelY = 0;
		valueX = 0;
		valueY = 0;
		buttonX = 0;
		buttonY = 0;
		defaultOffset = 0;
		rowSpacing = 0;
		marginSize = 0;
		itemCodes = null;
		bottomBarY = 0;
		bottomTextY = 0;
		itemNames = null;
		overlayImage = null;
		cardX = 0;
		cardY = 0;
		cardBottomY = 0;
		dialogX = 0;
		dialogY = 0;
		dialogButtonX = 0;
		dialogTextX = 0;
		dialogTextY = 0;
		promptX = 0;
		promptTopY = 0;
		promptY = 0;
		nameX = 0;
		nameY = 0;
		footerY = 0;
		footerX = 0;
		footerBottomY = 0;
		footerLeftX = 0;
		footerRightX = 0;
	}
}
