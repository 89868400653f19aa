/*
 * Runs one game screen that hosts several sub-views and passes each frame's update, key and paint
 * calls to whichever is selected. Two static bytes do the routing: currentView picks what onPaint
 * draws, and screenState picks who gets keys and updates. The start* and show* methods set both
 * bytes and then call runScreenAction, which refreshes the three soft-key labels or hands that job
 * to the sub-view. Popup states wait for key codes 18, 19 or 20, may send a request through
 * PacketSender2, and then go back to the state that belongs to currentView. onEnter must run
 * before the other instance methods, onExit drops helpers and images, and clears resets every
 * static.
 */
package game;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import game.Core.GameEngine;
import game.Core.GameState;

///////////////////////////////////////////////////
//////////////////GAME_SCREEN/////////////////////
///////////////////////////////////////////////////
public final class GameScreen extends GameState {
	// tham so cho man game
	public static boolean isActive;
	/**
	 * lastStatus, lastTitle, lastAmount and lastMessage are read back in screenState 11 and passed
	 * to answerRequest together with the yes or no answer.
	 */
	public static byte lastStatus;
	public static String lastTitle;
	public static long lastAmount;
	public static String lastMessage;
	static boolean cardsDealt;
	/**
	 * Drawn centred in the top bar; startBetting, returnToHome, startResult and the other view
	 * starters rebuild it.
	 */
	private String title;
	/**
	 * Selects the table layout: 33, 37 and 39 use four seat tooltips, 333 uses six, and other
	 * values show none; it also picks popup texts and exit maps.
	 */
	public static int roomId;
	/**
	 * Shared overlay; whether it is active decides if the popup states react to their keys.
	 */
	BusyAnimation popup;
	public ScrollText banner;
	/**
	 * 0 lobby, 1 message popup, 2 dialog, 3 bank, 4 text input, 6 card list, 8 board, 10 table; 5,
	 * 7, 9, 11, 12 and 13 are yes/no popups that send a request on confirm.
	 */
	public static byte screenState;
	/**
	 * Tiling cursors reused by onPaint to cover the screen with backgroundImage; reset to 0 at the
	 * start of every paint.
	 */
	private int scrollX;
	private int scrollY;
	/**
	 * 0 LobbyScreen, 1 Dialog, 2 BankScreen, 3 CardList, 4 CaroBoard, 5 BacayTable; popups
	 * dismissed with key 18 use it to choose the screenState to return to.
	 */
	public static byte currentView;
	/**
	 * Left, centre and right soft-key labels, always three entries, written by runScreenAction and
	 * drawn in the bottom bar.
	 */
	public String[] bottomTexts;
	public static long timeoutSeconds;
	/**
	 * Images are loaded lazily by loadCardImages and set back to null by onExit and clears.
	 * onPaint calls getWidth on the background, top and bottom bar images, so those three must
	 * have loaded.
	 */
	private static Image backgroundImage;
	private static Image topBarImage;
	private static Image bottomBarImage;
	public static Image cardBackImage;
	public static Image cardTypeImage1;
	public static Image cardTypeImage2;
	public static Image cardTypeImage3;
	public static Image cardTypeImage4;
	public static Image ownerImage;
	public static Image loadingBarImage;
	public static Image logoImage;
	public static Image denyImage;
	public static Image firstImage;
	public static Image secondImage;
	public static Image congImage;
	public static Image lockImage;
	public static Image readyImage;
	public static Image cardBgImage;
	public static Image cardBg1Image;
	public static Image card0Image;
	public static Image card1Image;
	public static Image card7Image;
	private static Image card6Image;
	public static Image card5Image;
	public static Image card4Image;
	public static Image cursorImage;
	public static Image moveImage;
	private static Image busyImage;
	public static Image comboEffectImage;
	public static Image tagTextImage;
	public static Image specialPlayImage;
	private static Image arrowUpImage;
	/**
	 * cardImages holds 12 entries and gImages and fImages hold 13 each; a slot whose file fails to
	 * load stays null.
	 */
	public static Image[] cardImages;
	public static Image[] gImages;
	public static Image[] fImages;
	private LobbyScreen lobby;
	private Dialog dialog;
	public CardList cardList;
	public static int userLevel;
	public static int connectionState;
	public static GameScreen instance;
	public static String currentUser;
	public static int currentBet;
	public static boolean gameRunning;
	public static boolean selfReady;
	public static boolean initialized;
	public static int playerCount;
	public static String lastSessionId;
	public static long balance;
	public static boolean inBetMode;
	/**
	 * Created in onEnter; applyRoundResult picks its self-at-seat-0 text by whether
	 * pendingMessages is empty, then empties it.
	 */
	public static Vector pendingMessages;
	public static Vector sessionList;
	public static Vector pendingActions;
	public static boolean specialModeOn;
	public static boolean showReturnNotice;
	public static boolean skipStateSwitch;
	public static int selectedSize;
	public TextInput2 inputDialog;
	public boolean inputVisible = false;
	public static String chatSender;
	/**
	 * Six tooltips with matching tooltipX and tooltipY arrays, indexed by seat slot; four-seat
	 * rooms use only slots 0 to 3.
	 */
	private Tooltip[] seatTooltips = null;
	private int[] tooltipX;
	private int[] tooltipY;
	public ItemGrid chatPanel;
	/**
	 * When non-zero and the popup is active, onUpdate feeds key 18 once the clock reaches this
	 * time.
	 */
	private static long autoCloseTime;
	public static Image bellImage;
	public static Image betImage;
	public static Image keImage;
	/**
	 * Seven images filled by loadBacayImages.
	 */
	public static Image[] bacayImages;
	public static String lastRoomName;

	static {
		// Runs once when the class loads: registers id 8 with Static, then sets the static
		// defaults.
		Static.regClass(8);
		initStatics();
	}
	////////////////////////////////////////////////////////////
	//	CONSTRUCTOR																	
	////////////////////////////////////////////////////////////
	public GameScreen() {
		// Static code such as applyRoundResult reaches the screen through instance, so an object
		// must exist before those calls.
		instance = this;
	}
	////////////////////////////////////////////////////////////
	//	KHOI TAO BIEN CUA MAN GAME SCREEN
	////////////////////////////////////////////////////////////
	public final void onEnter() {
		// Six tooltips cover the largest layout, roomId 333; rooms with four seats only touch the
		// first four.
		seatTooltips = new Tooltip[6];
		for (int i = 0; i < 6; i++) seatTooltips[i] = new Tooltip();
		chatPanel = new ItemGrid();
	    tooltipX = new int[6];  // Mảng chứa tọa độ X của nhãn trên ghế ngồi
	    tooltipY = new int[6];  // Mảng chứa tọa độ Y của nhãn trên ghế ngồi
	    gameRunning = false;
	    pendingMessages = new Vector();
	    sessionList = new Vector();
	    pendingActions = new Vector();
		// The busy overlay is sized to the full screen so it can cover every sub-view.
		popup = new BusyAnimation(GameEngine.screenWidth,
				GameEngine.screenHeight);
		banner = new ScrollText();     //Khởi tạo nội dung thông báo
		// Only images still null are loaded, so entering again after onExit fetches what was
		// dropped.
		loadCardImages();
		Avatar.loadImages();       //Hàm load hình ảnh
		Avatar.offsetX = 5;
		Avatar.offsetY = 10;
		Avatar.iconOffsetX = 5;
		Avatar.iconOffsetY = 20;

		initialized = true;

		// runScreenAction writes all three entries on several paths, so this array and the helpers
		// below must exist before any state change.
		bottomTexts = new String[3];
		//Khoi tao cac bien cua man Game Home Screen
		lobby = new LobbyScreen();
		this.cardList = new CardList();
		dialog = new Dialog();
	}
	// load hinh anh bai cao
		 public static void loadBacayImages() {
			// Once the array exists the images are never retried, so a slot that failed to load
			// stays null until the array is nulled by onExit or clears.
			if (bacayImages != null && bacayImages.length == 7) return;
			if (bacayImages == null) bacayImages = new Image[7];
			for (int i = 0; i < bacayImages.length; i++) {
				try {
					// The path puts the index before a fixed 6: index 3 gives "/Bacay/t36.png"; an
					// IOException leaves that slot null.
					bacayImages[i] = Image.createImage("/Bacay/t"+i+"6.png");
				} catch (IOException e) {
				}
			}

		}
	// Loads one image; returns null if it is missing or cannot be decoded
	private static Image loadImage(String path) {
		// Because every exception turns into null, loadCardImages only needs null checks and the
		// stack trace is the only sign of a failure.
		try {
			return Image.createImage(path);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	// load hinh anh cho man game
	private static void loadCardImages() {
		// A single outer catch means any exception not caught inside loadImage, such as
		// createImage failing when the source image is narrower than the crop, stops every load
		// that comes after it.
		try {
			if (backgroundImage == null) backgroundImage = loadImage("/luckyCycle/bg.png");
			if (topBarImage == null) topBarImage = loadImage("/luckyCycle/top.png");
			if (bottomBarImage == null) bottomBarImage = loadImage("/luckyCycle/bottom.png");
			if (cardBackImage == null) cardBackImage = loadImage("/card/t0.png");
			if (cardTypeImage1 == null) cardTypeImage1 = loadImage("/card/t1.png");
			if (cardTypeImage2 == null) cardTypeImage2 = loadImage("/card/t2.png");
			if (cardTypeImage3 == null) cardTypeImage3 = loadImage("/card/t3.png");
			if (cardTypeImage4 == null) cardTypeImage4 = loadImage("/card/t4.png");
			if (ownerImage == null) ownerImage = loadImage("/card/owner.png");
			if (loadingBarImage == null) loadingBarImage = loadImage("/card/loadingbar.png");
			if (logoImage == null) logoImage = loadImage("/card/logo_playing.png");
			if (denyImage == null) denyImage = loadImage("/card/deny.png");
			if (firstImage == null) firstImage = loadImage("/card/first.png");
			if (secondImage == null) secondImage = loadImage("/card/second.png");
			if (congImage == null) congImage = loadImage("/card/cong.png");
			if (lockImage == null) lockImage = loadImage("/card/lock.png");
			if (readyImage == null) readyImage = loadImage("/card/ready.png");
			if (cardBgImage == null) cardBgImage = loadImage("/card/cardbg.png");
			if (cardBg1Image == null) cardBg1Image = loadImage("/card/cardbg1.png");
			if (card0Image == null) card0Image = loadImage("/card/card0.png");
			if (card4Image == null) card4Image = loadImage("/card/card4.png");
			if (card1Image == null) {
				card1Image = loadImage("/card/card1.png");
				// card0 is tried first; if it failed but card1 loaded, card0 becomes the leftmost
				// 14-pixel strip of card1 at full height with no transform.
				if (card0Image == null && card1Image != null) card0Image = Image.createImage(card1Image, 0, 0, 14, card1Image.getHeight(), 0);
			}
			if (card7Image == null) card7Image = loadImage("/card/card7.png");
			if (card6Image == null) card6Image = loadImage("/card/card6.png");
			if (card5Image == null) {
				card5Image = loadImage("/card/card5.png");
				// Same fallback as card0: when card4.png is missing, card4 becomes the leftmost 10
				// pixels of card5.
				if (card4Image == null && card5Image != null) card4Image = Image.createImage(card5Image, 0, 0, 10, card5Image.getHeight(), 0);
			}
			if (cursorImage == null) cursorImage = loadImage("/card/hand.png");
			if (moveImage == null) moveImage = loadImage("/card/move.png");
			if (busyImage == null) busyImage = loadImage("/card/busy.png");
			if (comboEffectImage == null) comboEffectImage = loadImage("/card/funny.png");
			if (tagTextImage == null) tagTextImage = loadImage("/card/result.png");
			if (specialPlayImage == null) specialPlayImage = loadImage("/card/boss.png");
			if (arrowUpImage == null) arrowUpImage = loadImage("/card/arrowup.png");
			// The whole array is created at once, so elements that fail stay null and are not
			// retried while the array exists; paths run from "/card/c0.png" to "/card/c11.png".
			if (cardImages == null) {
				cardImages = new Image[12];
				for (int i = 0; i < cardImages.length; i++)
					cardImages[i] = loadImage("/card/c" + String.valueOf(i) + ".png");
			}
			if (gImages == null) {
				gImages = new Image[13];
				for (int i = 0; i < gImages.length; i++)
					gImages[i] = loadImage("/card/g" + String.valueOf(i) + ".png");
			}
			if (fImages == null) {
				fImages = new Image[13];
				for (int i = 0; i < fImages.length; i++)
					fImages[i] = loadImage("/card/f" + String.valueOf(i) + ".png");
			}
			if (bellImage == null) bellImage = loadImage("/Bacay/chuong.png");
			if (betImage == null) betImage = loadImage("/Bacay/cuoc_bien.png");
			if (keImage == null) keImage = loadImage("/Bacay/ke.png");
		} catch (Exception e) { e.printStackTrace(); }
	}
	//************************************************************************************************************//
	////////////////////////////////////////////////////////////////////////
	//	CAP NHAT NHAN PHIM MEM THEO TRANG THAI MAN HINH
	////////////////////////////////////////////////////////////////////////
	private void runScreenAction(byte type) {
		// Sets the soft-key labels for a screenState. States 0, 3, 8 and 10 hand the job to their
		// sub-view, and state 2 calls dialog.show instead. Every popup state with two buttons
		// shares one layout, matching the 19 and 20 handling in onKeyPressed.
		switch (type) {
		case 0:
			lobby.refreshSoftKeys();
			return;
		case 1:
			bottomTexts[0] = "";
			bottomTexts[1] = StringTable.getString(14);
			bottomTexts[2] = "";
			return;
		case 2:
			dialog.show();
			return;
		case 3:
			BankScreen.getInstance().updateSoftKeys();
			return;
		case 4:
			bottomTexts[0] = StringTable.getString(14);
			bottomTexts[1] = StringTable.getString(2);
			bottomTexts[2] = StringTable.getString(12);
			break;
		case 5:
		case 7:
		case 9:
		case 11:
		case 12:
		case 13:
			bottomTexts[0] = StringTable.getString(221);
			bottomTexts[1] = "";
			bottomTexts[2] = StringTable.getString(222);
			return;
		case 6:
			// In card-list state 0 the centre label appears only while CardList.cardCount is above
			// 0; state 1 uses another set, and any other state keeps the current labels.
			switch (this.cardList.state) {
			case 0:
				instance.bottomTexts[0] = StringTable.getString(10);
				if (CardList.cardCount > 0)
					instance.bottomTexts[1] = StringTable.getString(198);
				else instance.bottomTexts[1] = "";
				instance.bottomTexts[2] = StringTable.getString(14); return;
			case 1:
				instance.bottomTexts[0] = StringTable.getString(15);
				instance.bottomTexts[1] = "";
				instance.bottomTexts[2] = StringTable.getString(14);
				break;
			default:
				break;
			}
			return;
		case 8:
			CaroBoard.getInstance().setSoftKeyLabels();
			return;
		case 10:
			BacayTable.getInstance().refreshMenu();
			return;
		default:
			break;
		}
	}
	public final void onExit() {
		// The release methods of LobbyScreen and Dialog are static and run only if this screen
		// created the matching helper; the singletons are checked for null before use.
		if (lobby != null) LobbyScreen.release();
		if (dialog != null) Dialog.release();
		if (this.cardList != null) this.cardList.release();
		if (BankScreen.getInstance() != null) BankScreen.getInstance().releaseImages();
		if (CaroBoard.getInstance() != null) CaroBoard.getInstance().releaseInstance();
		if (BacayTable.getInstance() != null) BacayTable.getInstance().releaseImages();
		if (seatTooltips != null) {
			seatTooltips = null;
		}
		if (chatPanel != null) chatPanel.release();
		if (popup != null) popup.release();
		if (banner != null) banner.release();
		// The queue is emptied and dropped, so it must be recreated by onEnter before it is used
		// again.
		if (pendingActions != null) {
			pendingActions.removeAllElements();
			pendingActions = null;
		}
		// Dropping the references lets the next onEnter reload them; onPaint must not run in
		// between, because it needs the bar and background images.
		backgroundImage = null;
		topBarImage = null;
		bottomBarImage = null;
		cardBackImage = null;
		cardTypeImage1 = null;
		cardTypeImage2 = null;
		cardTypeImage3 = null;
		cardTypeImage4 = null;
		ownerImage = null;
		loadingBarImage = null;
		logoImage = null;
		denyImage = null;
		firstImage = null;
		secondImage = null;
		congImage = null;
		lockImage = null;
		readyImage = null;
		cardBgImage = null;
		cardBg1Image = null;
		card0Image = null;
		card4Image = null;
		card1Image = null;
		card7Image = null;
		card6Image = null;
		card5Image = null;
		cursorImage = null;
		moveImage = null;
		busyImage = null;
		comboEffectImage = null;
		tagTextImage = null;
		specialPlayImage = null;
		arrowUpImage = null;
		cardImages = null;
		gImages = null;
		fImages = null;
		// Nulling bacayImages makes the next loadBacayImages call reload all seven.
		if (bacayImages != null) bacayImages = null;
		if (bellImage != null) bellImage = null;
		if (betImage != null) betImage = null;
		if (keImage != null) keImage = null;
	}
	//***********************************************************************************************************************************//
	////////////////////////////////////////////////////////////////////////////
	//	HAM UPDATE MAN HINH GAME
	////////////////////////////////////////////////////////////////////////////
	public final void onUpdate() {
		// Tooltip timeouts follow the same room-to-seat-count rule as painting; other roomIds skip
		// them.
		if (roomId == 33 || roomId == 37|| roomId == 39) {
			for (int i = 0; i < 4; i++) seatTooltips[i].checkTimeout();
		} else if(roomId == 333){
			for (int i = 0; i < 6; i++) seatTooltips[i].checkTimeout();
		}

		// The text input is updated only while it is shown.
		if (inputVisible && inputDialog != null) inputDialog.update();

		// States not listed here, including 6 and the popup states, update no sub-view, so that
		// view stays still while a popup waits.
		if (screenState == 0) lobby.update();
		if (screenState == 2) Dialog.update();
		if (screenState == 3) BankScreen.getInstance().update();
		if (screenState == 8) CaroBoard.getInstance().update();
		if (screenState == 10) BacayTable.getInstance().update();

		// The popup is updated every frame whatever the state.
		popup.update();
		 
		// The auto-close goes through onKeyPressed as a key-18 press, so what it does depends on
		// the current screenState.
		if (popup.isActive() && autoCloseTime != 0L && System.currentTimeMillis() >= autoCloseTime) onKeyPressed(18);
	}
	//********************************************************************************************************************//
	/////////////////////////////////////////////////////////////
	//	HAM XLY SU KIEN BAM PHIM 
	////////////////////////////////////////////////////////////
	public final void onKeyPressed(int keyCode) {
		// Popup states are handled first; each handler ends by refreshing the soft keys and
		// returning, so later branches never see that key.
		if (screenState == 1) {
			// Key 18 with an active popup maps currentView back to its state: 0 to 0, 1 to 2, 2 to
			// 3, 3 to 6, 4 to 8 and 5 to 10. Any other key keeps state 1.
			if (keyCode == 18 && popup.isActive()) {
				popup.reset();
				if (currentView == 0) screenState = 0;
				if (currentView == 1) screenState = 2;
				if (currentView == 2) screenState = 3;
				if (currentView == 3) screenState = 6;
				if (currentView == 4) screenState = 8;
				if (currentView == 5) screenState = 10;
			}
			runScreenAction(screenState);
			return;
		}
		if (screenState == 5) {
			// Keys 18 and 19 both confirm: request 310 is sent with currentUser, the local name
			// and roomId, then control returns to the bank, board or table. With other views
			// screenState stays 5.
			if ((keyCode == 18 || keyCode == 19) && popup.isActive()) {
				popup.reset();
				PacketSender2.getInstance().sendStringPairPacket310(currentUser, GameScreen2.myName, roomId);
				if (currentView == 2) screenState = 3;
				if (currentView == 4) screenState = 8;
				if (currentView == 5) screenState = 10;
			}
			// Key 20 dismisses the popup without sending anything.
			if (keyCode == 20 && popup.isActive()) {
				popup.reset();
				if (currentView == 2) screenState = 3;
				if (currentView == 4) screenState = 8;
				if (currentView == 5) screenState = 10;
			}
			runScreenAction(screenState);
			return;
		}
		if (screenState == 7) {
			// Key 19 sends request 302 even when the popup is not active, and leaves state 7 only
			// when currentView is 0; key 20 always returns to state 0.
			if (keyCode == 19){
				if (popup.isActive()) {
					popup.reset();
				}
				PacketSender2.getInstance().sendStringPairPacket302(0, ClientHandler.pendingCode, null, ClientHandler.gameType);
				if (currentView == 0) screenState = 0;
			}
			if (keyCode == 20) {
				if (popup.isActive()) popup.reset();
				screenState = 0;
			}
			runScreenAction(screenState);
			return;
		}
		if (screenState == 9) {
			if (keyCode == 19) {
				if (popup.isActive()) {
					popup.reset();
				}
				// Recipient and body come from Config2 slots 3 and 4, and built-in values replace
				// both when the recipient is null. The text is body, local name and serverIndex
				// plus one, separated by spaces, so serverIndex 0 ends the text with " 1".
				String to = Config2.getValue(3);
				String body = Config2.getValue(4);
				if (to == null) {
					to = "8779";
					body = "PI NAP";
				}
				GameScreen2.openSmsThread(body + " " + GameScreen2.myName + " " + (LoginScreen.serverIndex + 1), "sms://" + to);
				if (currentView == 0) screenState = 0;
			}
			if (keyCode == 20) {
				if (popup.isActive()) {
					popup.reset();
				}
				screenState = 0;
			}
			runScreenAction(screenState);
			return;
		}
		if (screenState == 11) {
			if (keyCode == 19){
				if (popup.isActive()) {
					popup.reset();
				}
				// The stored request fields are answered with true on key 19 and false on key 20;
				// both keys return to the table state 10.
				PacketSender2.getInstance().answerRequest(lastTitle, lastMessage, true, lastAmount, lastStatus);
				screenState = 10;
			}
			if (keyCode == 20) {
				if (popup.isActive()) {
					popup.reset();
				}
				PacketSender2.getInstance().answerRequest(lastTitle, lastMessage, false, lastAmount, lastStatus);
				screenState = 10;
			}
			runScreenAction(screenState);
			return;
		}
		if (screenState == 12) {
			if (keyCode == 19){
				if (popup.isActive()) {
					popup.reset();
				}
				// Key 19 confirms and key 20 dismisses; either way control returns to the dialog
				// state 2.
				PacketSender2.getInstance().confirmAction();
				screenState = 2;
			}
			if (keyCode == 20) {
				if (popup.isActive()) {
					popup.reset();
				}
				screenState = 2;
			}
			runScreenAction(screenState);
			return;
		}
		if (screenState == 13) {
			if (keyCode == 19){
				if (popup.isActive()) {
					popup.reset();
				}
				// Confirming sends the same table action as onTurnTimeout; both keys return to the
				// bank state 3.
				PacketSender2.sendTableAction(currentUser, currentBet, roomId);
				screenState = 3;
			}
			if (keyCode == 20) {
				if (popup.isActive()) {
					popup.reset();
				}
				screenState = 3;
			}
			runScreenAction(screenState);
			return;
		}
		// Non-popup states pass the key to the sub-view that owns them.
		if (screenState == 0) {
			lobby.handleKey(keyCode);
			runScreenAction(screenState);
			return;
		}
		if (screenState == 6) {
			this.cardList.handleKey(keyCode);
			runScreenAction(screenState);
			return;
		}
		if (screenState == 4) {
			// The key and KeyCodes.lastChar reach the input before 18 or 19 are checked, so the
			// final key press is also seen by the input.
			inputDialog.handleKey(keyCode, KeyCodes.lastChar);
			if (keyCode == 18) {
				String v = inputDialog.getText();
				// Empty text sends nothing. Both 18 and 19 drop the input object, so refreshRooms
				// builds a fresh one next time.
				if (v.length() > 0) {
					PacketSender2.getInstance().sendStringPairPacket302(0, currentUser, v, roomId);
				}
				inputVisible = false;
				inputDialog = null;
				screenState = 0;
			}
			if (keyCode == 19) {
				inputVisible = false;
				screenState = 0;
				inputDialog = null;
			}
			runScreenAction(screenState);
			return;
		}
		if (screenState == 2) {
			dialog.handleKey(keyCode);
			runScreenAction(screenState);
			return;
		}
		if (screenState == 8) {
			CaroBoard.getInstance().handleKey(keyCode);
			runScreenAction(screenState);
			return;
		}
		if (screenState == 3) {
			// Outside bet mode only key 20 acts: it shows a waiting popup and sends request 310,
			// the same request state 5 sends on confirm.
			if (inBetMode) {
				BankScreen.getInstance().onKey(keyCode);
			} else {
				if (keyCode == 20) {
					popup.showText(StringTable.getString(1), true);
					PacketSender2.getInstance().sendStringPairPacket310(currentUser, GameScreen2.myName, roomId);
				}
			}
			runScreenAction(screenState);
			return;
		}
		if (screenState == 10) {
			BacayTable.getInstance().handleKey(keyCode);
			runScreenAction(screenState);
			return;
		}
	}
	public final void startRound() {
		// Room 33 shows text 229, and 37, 39 and 333 show text 230; any other room shows no text
		// but still enters state 5.
		if (roomId == 33)
			popup.showText(StringTable.getString(229), false);
		if (roomId == 37)
			popup.showText(StringTable.getString(230), false);
		if(roomId == 333)
			popup.showText(StringTable.getString(230), false);
		if (roomId == 39)
			popup.showText(StringTable.getString(230), false);
		screenState = 5;
		runScreenAction(screenState);
	}
	public final void onPaint(Graphics g) {
		// lat nen kin man hinh
		this.scrollY = 0;
		// Tiles from the top-left one image width at a time, wrapping to the next row only when x
		// passes the screen width. With a width of 240 and a 100-pixel tile it draws at x 0, 100
		// and 200, then moves down one tile height.
		this.scrollX = 0;
		while (this.scrollY < GameEngine.screenHeight) {
			g.drawImage(backgroundImage, this.scrollX, this.scrollY, 20);
			this.scrollX += backgroundImage.getWidth();
			if (this.scrollX > GameEngine.screenWidth) {
				this.scrollX = 0;
				this.scrollY += backgroundImage.getHeight();
			}
		}
		// The logo is drawn only in view 1 while connectionState is 3; anchor 3 is HCENTER with
		// VCENTER, so the given point is the logo's centre.
		if (connectionState == 3 && logoImage != null) {
			if (currentView  != 0) {
				if (currentView == 1)
					g.drawImage(logoImage, GameEngine.screenWidth / 2 , (GameEngine.screenHeight - (logoImage.getHeight())) / 2,
							3);
			}
		}
		// The sub-view is drawn before the bars and overlays, so they paint on top of it.
		if (currentView == 0) lobby.paint(g);
		if (currentView == 1) Dialog.paint(g);
		if (currentView == 3) this.cardList.paint(g);
		if (currentView == 2) BankScreen.getInstance().paint(g);
		if (currentView == 4) CaroBoard.getInstance().paint(g);
		if (currentView == 5) BacayTable.getInstance().render(g);
		// The top bar is tiled across the width. The title is centred vertically in an 18-pixel
		// band: with a 12-pixel font it is drawn at y 3.
		for (int i = 0; i < GameEngine.screenWidth; i += topBarImage.getWidth()) {
			g.drawImage(topBarImage, i, 0, 0);
		}
		  TextUtils.textFont.drawText(g, this.title, GameEngine.screenWidth / 2,
		     (18 - TextUtils.textFont.getHeight()) / 2, 1);
		// Seat tooltips are painted in every view except the lobby, four or six of them depending
		// on roomId.
		if (currentView != 0) {
			if (roomId == 33 || roomId == 37|| roomId == 39) {
			for (int i = 0; i < 4; i++)
				seatTooltips[i].paint(g, tooltipX[i], tooltipY[i]);
			}else if(roomId == 333)
				for (int i = 0; i < 6; i++)
					seatTooltips[i].paint(g, tooltipX[i], tooltipY[i]);
				
		}
		// Overlay order is input, banner, popup and chat panel, with the bottom bar painted last
		// over all of them.
		if (inputVisible)
			inputDialog.paint(g);
		banner.paint(g);
		popup.paint(g);
		chatPanel.paint(g);
		// The bottom bar takes the last 20 pixels; its labels sit 5 pixels from the left edge, at
		// the centre and 5 pixels from the right edge.
		for (int i = 0; i < GameEngine.screenWidth; i += bottomBarImage.getWidth()) {
			g.drawImage(bottomBarImage, i, GameEngine.screenHeight - (20), 0);
		}
		       TextUtils.textFont.drawText(g, this.bottomTexts[0], 5, GameEngine.screenHeight - 20, 0);
		       TextUtils.textFont.drawText(g, this.bottomTexts[1], (GameEngine.screenWidth >> 1), GameEngine.screenHeight - 20,
		     1);
		      TextUtils.textFont.drawText(g, this.bottomTexts[2], GameEngine.screenWidth - (5),
		    GameEngine.screenHeight - 20, 2);
	}
	/**
	 * Opens the Dialog view; the title shows userLevel, a table number and the balance with
	 * separators.
	 */
	public final void startBetting() {
		resetOverlays();
		dialog.init();
		// currentUser must have at least six characters followed by an integer: for "ABCDEF4"
		// substring(6) is "4", giving table 5; other input throws NumberFormatException.
		int i = Integer.parseInt(currentUser.substring(6)) + 1;
		this.title = StringTable.getString(166) + userLevel + " - "
				+ StringTable.getString(167) + i + " "
				+ StringTable.getString(168)
				+ Format.addSeparators("" + balance) + "$";
		// Already in view 1 only a message popup in state 1 is replaced by state 2; other popup
		// states stay in place while the labels refresh.
		if (currentView == 1) {
			if (screenState == 1) screenState = 2;
			runScreenAction(screenState);
			return;
		}
		currentView = 1;
		screenState = 2;
		runScreenAction(screenState);
	}
	public final void returnToHome() {
		// Hides every overlay, then switches to the lobby with a title of text 158 and userLevel.
		resetOverlays();
		lobby.init();
		this.title = StringTable.getString(158) + " " + String.valueOf(userLevel);
		currentView = 0;
		screenState = 0;
		runScreenAction(screenState);
		// One-shot notice: the banner is hidden and text 169 is shown in state 1 over the lobby,
		// then the flag is cleared.
		if (showReturnNotice) {
			banner.setVisible(false);
			showMessage(StringTable.getString(169), false);
			showReturnNotice = false;
		}
	}
	public final void startResult() {
		// Only the popup is closed here; the banner, chat panel and input stay as they were when
		// the card list opens.
		if (popup.isActive()) popup.reset();
		this.cardList.init();
		int i = Integer.parseInt(currentUser.substring(6)) + 1;
		title = StringTable.getString(166) + userLevel + " - "
				+ StringTable.getString(167) + i + " "
				+ StringTable.getString(168)
				+ Format.addSeparators("" + balance) + "$";
		currentView = 3;
		screenState = 6;
		runScreenAction(screenState);
	}
	public final void showMessage(String msg, boolean flag) {
		// Enters state 1; a later key 18 returns to the state that belongs to currentView.
		popup.showText(msg, flag);
		screenState = 1;
		runScreenAction(screenState);
	}
	public final void showMessageWithFlag(String msg, boolean b1, boolean b2) {
		// Uses popup.show(msg, false, true) instead of showText, with the same state-1 dismissal
		// as showMessage.
		popup.show(msg, false, true);
		screenState = 1;
		runScreenAction(screenState);
	}
	public static void onTurnTimeout() {
		// A pending BankScreen.waitingServer uses up one timeout: the flag is cleared and nothing
		// is sent; otherwise the table action goes out for currentUser, currentBet and roomId.
		if(BankScreen.waitingServer){
			BankScreen.waitingServer = false;
			return;
		}
     PacketSender2.sendTableAction(currentUser, currentBet, roomId);
	}
	public final void startChat() {
		// Opens the bank view, state 3, titled with the local name.
		resetOverlays();
		BankScreen.getInstance().enter();
		title = GameScreen2.myName;
		currentView = 2;
		screenState = 3;
		runScreenAction(screenState);
	}
	private static String formatPayout(byte[] arr) {
		// Text chosen by the first non-zero entry: 203 if it is positive, 202 if it is negative;
		// an all-zero array returns null. Each non-zero entry among the first six then adds its
		// absolute value and label, with a comma when an earlier entry was non-zero. Example:
		// {0,-2,0,1,0,0} gives 202, then "2" with 204, then ", 1" with 177.
		String s = null;
		for (int i = 0; i < arr.length; i++) {
			if (arr[i] > 0) {
				s = StringTable.getString(203);
				break;
			} else if (arr[i] < 0) {
				s = StringTable.getString(202);
				break;
			}
		}
		if (s == null) return null;
		// Any non-zero value means indices 0 to 5 are all read, so the array needs at least six
		// entries.
		if (arr[0] != 0)
			s += Math.abs(arr[0]) + StringTable.getString(205);
		if (arr[1] != 0) {
			if (arr[0] != 0) s += ", ";
			s += Math.abs(arr[1]) + StringTable.getString(204);
		}
		if (arr[2] != 0) {
			if (arr[0] != 0 || arr[1] != 0) s += ", ";
			s += Math.abs(arr[2]) + StringTable.getString(176);
		}
		if (arr[3] != 0) {
			if (arr[0] != 0 || arr[1] != 0 || arr[2] != 0) s += ", ";
			s += Math.abs(arr[3]) + StringTable.getString(177);
		}
		if (arr[4] != 0) {
			if (arr[0] != 0 || arr[1] != 0 || arr[2] != 0
					|| arr[3] != 0)
				s += ", ";
			s += Math.abs(arr[4]) + StringTable.getString(175);
		}
		if (arr[5] != 0) {
			if (arr[0] != 0 || arr[1] != 0 || arr[2] != 0
					|| arr[3] != 0 || arr[4] != 0)
				s += ", ";
			s += Math.abs(arr[5]) + StringTable.getString(206);
		}
		return s;
	}
	public static void applyRoundResult(int matchResult, int numWoPlayers, String[] woPlayers,
									   long[] winAmounts, long[] playerBalances, byte[][] playerCards,
									   int[] points, byte[][] matchCards, int numPlayers,
									   String[] playerNames) {
		// First pass: for each seat or name equal to a listed player, store that player's balance,
		// taken from the same index as in woPlayers, and clear the seat highlight.
		for (int k = 0; k < playerCount; k++) {
			for (int m2 = 0; m2 < numWoPlayers; m2++) {
				if (Dialog.seats[k] != null && Dialog.seats[k].name.equals(woPlayers[m2])) {
					Dialog.seats[k].setUserId(playerBalances[m2]);
					Dialog.seats[k].setHighlighted(false);
				}
				if (Dialog.names[k] != null && Dialog.names[k].equals(woPlayers[m2])) {
					Dialog.userIds[k] = playerBalances[m2];
				}
			}
		}
		switch (matchResult) {
		case 0:
			// Outcome 0 finds the local player in woPlayers; if absent, no result is posted.
			int selfIdx = -1;
			for (int i = 0; i < numWoPlayers; i++) {
				if (GameScreen2.myName.equals(woPlayers[i])) {
					selfIdx = i;
					break;
				}
			}
			if (selfIdx != -1) {
				
				// Uses the first seat whose name matches the local player, scanning as many seats
				// as there are listed players.
				for (int i = 0; i < numWoPlayers; i++) {
					if (Dialog.seats[i] != null && GameScreen2.myName.equals(Dialog.seats[i].name)) {
						Dialog.seats[i].setUserId(playerBalances[selfIdx]);
						break;
					}
				}
						
				String ppay = formatPayout(playerCards[selfIdx]);
					// Amounts of zero or more take text 209 and negative ones take 210, followed
					// by the amount.
					String messDraw = winAmounts[selfIdx] >= 0 ? StringTable.getString(209) : StringTable.getString(210);
				switch (selfIdx) {
				case 0:
					PlayerTag.show(0);
					BankScreen.getInstance().sendRoomMessage(woPlayers[selfIdx]
							+ (pendingMessages.isEmpty() ? StringTable.getString(188) : StringTable.getString(213)), ppay, messDraw + winAmounts[selfIdx]);
					break;
				case 1:
				case 2:
				case 3:
					
				// For room 33 the tag is 4 when the player holds 13 cards, 3 when last in the
				// list, otherwise the list index. Example: 4 players, local at index 3 with 10
				// cards gives tag 3 and text 191. Rooms other than 33 and 39 post nothing for
				// indices 1 to 3.
				if (roomId == 33) {
					PlayerTag.show(matchCards[selfIdx].length == 13 ? 4 : (selfIdx == numWoPlayers - 1 ? 3 : selfIdx));
					String seat = (selfIdx == 1 ? StringTable.getString(189)
					: (selfIdx == 2 ? StringTable.getString(190) : StringTable
					.getString(191)));
					BankScreen.getInstance().sendRoomMessage(woPlayers[selfIdx]
						+ (matchCards[selfIdx].length == 13 ? StringTable
						.getString(187) : (selfIdx == numWoPlayers - 1 ? StringTable
						.getString(191) : seat)), ppay, messDraw + winAmounts[selfIdx]);
				}
				// Room 39 uses tag 4 for 13 cards and 3 otherwise; the text adds the player's
				// points to text 244.
				if (roomId == 39) {
					PlayerTag.show(matchCards[selfIdx].length == 13 ? 4 : (3));
					String seat = StringTable.getString(244) + " " + points[selfIdx] + " lá";
					BankScreen.getInstance().sendRoomMessage(woPlayers[selfIdx]
						+ (matchCards[selfIdx].length == 13 ? StringTable
						.getString(187) : seat), ppay, messDraw + winAmounts[selfIdx]);
				}
					break;
				default:
					break;
				}
			}
			break;
		case 2:
			int selfIdx2 = -1;
			for (int i = 0; i < numWoPlayers; i++) {
				if (GameScreen2.myName.equals(woPlayers[i])) {
					selfIdx2 = i;
					break;
				}
			}
			if (selfIdx2 != -1) {
				for (int i = 0; i < numWoPlayers; i++) {
					if (Dialog.seats[i] != null && GameScreen2.myName.equals(Dialog.seats[i].name)) {
						Dialog.seats[i].setUserId(playerBalances[selfIdx2]);
						break;
					}
				}
				String ppay = formatPayout(playerCards[selfIdx2]);
				// Outcome 2: the first-listed player gets tag 5 and text 209, any other gets tag 6
				// and text 210.
				switch (selfIdx2) {
				case 0:
					PlayerTag.show(5);
					BankScreen.getInstance().sendRoomMessage(woPlayers[selfIdx2]
							+ StringTable.getString(207), ppay,
							StringTable.getString(209) + winAmounts[selfIdx2]);
					break;
				default:
					PlayerTag.show(6);
					BankScreen.getInstance().sendRoomMessage(
							woPlayers[selfIdx2]
							+ StringTable.getString(207),
							ppay,
							StringTable.getString(210) + winAmounts[selfIdx2]);
					break;
				}
			}
			break;
		case 11:
		case 12:
		case 13:
		case 14:
		case 15:
		case 16:
			for (int i = 0; i < numWoPlayers; i++) {
				if (GameScreen2.myName.equals(woPlayers[i])) {
					String messDraw = winAmounts[i] >= 0 ? StringTable.getString(209) : StringTable.getString(210);
					// Outcomes 11 to 16 map to tags 8 to 13; the message names woPlayers[0] and
					// shows the local player's amount.
					PlayerTag.show(matchResult - 3);
					BankScreen.getInstance().sendRoomMessage(woPlayers[0]
							+ StringTable.getString(211), null,
							messDraw + winAmounts[i]);
				}
			}
			break;
		default:
			break;
		}
		// New seat arrays follow the order of playerNames; a name not found among the old entries
		// keeps 0 or false in every array.
		long playerBalances2[] = new long[numPlayers];
		int[] playerCards3 = new int[numPlayers];
		int[] playerCards4 = new int[numPlayers];
		int[] playerCards5 = new int[numPlayers];
		boolean[] pnum2 = new boolean[numPlayers];
		// Every old entry starts marked for removal and is kept only if its name shows up in
		// playerNames.
		boolean isDeleted[] = new boolean[playerCount];
		Format.fill(isDeleted, true);
		// cap nhat du lieu
		for (int i = 0; i < numPlayers; i++) {
			String pname = playerNames[i];
			for (int k = 0; k < playerCount; k++) {
				if (Dialog.names[k].equals(pname)) {
					isDeleted[k] = false;
					playerBalances2[i] = Dialog.userIds[k];
					playerCards3[i] = Dialog.levels[k];
					playerCards4[i] = Dialog.positions[k];
					playerCards5[i] = Dialog.statuses[k];
					pnum2[i] = Dialog.pendingFlags[k];
					break;
				}
			}
		}
		// xoa cac player khong con trong danh sach moi
		for (int k = 0; k < playerCount; k++) {
			if (isDeleted[k]) {
				// Each removed slot shifts the later entries of the old arrays one place left.
				for (int m2 = k; m2 < playerCount - 1; m2++) {
					Dialog.names[m2] = Dialog.names[m2 + 1];
					Dialog.userIds[m2] = Dialog.userIds[m2 + 1];
					Dialog.levels[m2] = Dialog.levels[m2 + 1];
					Dialog.positions[m2] = Dialog.positions[m2 + 1];
					Dialog.statuses[m2] = Dialog.statuses[m2 + 1];
					Dialog.pendingFlags[m2] = Dialog.pendingFlags[m2 + 1];
				}
			}
		}
		// cho khoang 5 giay truoc khi cap nhat ban choi
		long timeStart = System.currentTimeMillis();
		// Spins on the clock until the whole seconds passed exceed 4, so at least 5000 ms,
		// blocking the calling thread: 4999 ms gives 4 and keeps looping, 5000 ms gives 5 and
		// stops.
		long timeCheck = 0;
		do {
			long timeCurrent = System.currentTimeMillis();
			timeCheck = (int) (timeCurrent - timeStart) / 1000;// tinh tgian
																// da troi qua
			if (timeCheck > 4) break;
		} while (true);

		// The new arrays replace the old ones, and Dialog.names now refers to the caller's
		// playerNames array itself.
		playerCount = numPlayers;
		Dialog.names = playerNames;
		Dialog.userIds = playerBalances2;
		Dialog.levels = playerCards3;
		Dialog.positions = playerCards4;
		Dialog.statuses = playerCards5;
		Dialog.pendingFlags = pnum2;
		// Pending round state is cleared before the betting view is rebuilt through instance,
		// which must be set.
		PlayerTag.pending = false;
		pendingMessages.removeAllElements();
		BankScreen.getInstance().reset();
		
		instance.startBetting();
	}
	//ham ve ten
	public final void placeSeatLabel(String name) {
		// Shows name in a tooltip above the seat whose player is chatSender. In four-seat rooms
		// seats 0 to 3 are checked in order and the first match wins. With a 40-pixel name and
		// anchorX 100, seat 0 gets tooltipX 117. Seats 0, 1 and 2 are clamped at x 0; seats 2 and
		// 3 use anchorY itself instead of 35 above it.
		if (roomId == 33 || roomId == 37 || roomId == 39) {
			if (Dialog.seats != null && Dialog.seats[0] != null
					&& chatSender != null && chatSender
							.equals(Dialog.seats[0].name)) {
					tooltipX[0] = Dialog.seats[0].anchorX
							+ TextUtils.metrics.stringWidth(name) / 2
							- 3;
				if (tooltipX[0] < 0) tooltipX[0] = 0;
				tooltipY[0] = Dialog.seats[0].anchorY - 35;
				setSeatText(0, name);
			} else if (Dialog.seats != null && Dialog.seats[1] != null
					&& chatSender != null
					&& chatSender.equals(Dialog.seats[1].name)) {
					tooltipX[1] = Dialog.seats[1].anchorX
							- TextUtils.metrics.stringWidth(name) / 2
							- Dialog.seats[1].cardImage.getWidth()
							/ 2 - 3;
				if (tooltipX[1] < 0) tooltipX[1] = 0;
				tooltipY[1] = Dialog.seats[1].anchorY - 35;
				setSeatText(1, name);
			} else if (Dialog.seats != null && Dialog.seats[2] != null
					&& chatSender != null
					&& chatSender.equals(Dialog.seats[2].name)) {
					tooltipX[2] = Dialog.seats[2].anchorX
							- TextUtils.metrics.stringWidth(name) / 2
							- Dialog.seats[2].cardImage.getWidth()
							/ 2 - 3;
				if (tooltipX[2] < 0) tooltipX[2] = 0;
				tooltipY[2] = Dialog.seats[2].anchorY;
				setSeatText(2, name);
			} else if (Dialog.seats != null && Dialog.seats[3] != null
					&& chatSender != null
					&& chatSender.equals(Dialog.seats[3].name)) {
				tooltipX[3] = Dialog.seats[3].anchorX
						+ TextUtils.metrics.stringWidth(name) / 2 - 3;
				tooltipY[3] = Dialog.seats[3].anchorY;
				setSeatText(3, name);
			}
		} else if(roomId == 333 )
		{
			// Room 333 takes the tooltip slot from the index of the first entry in Dialog.current
			// whose title equals chatSender; slots 1, 2 and 4 move a further 16 pixels left.
			if (Dialog.current != null) {
				if (chatSender != null) {					
					for (int i = 0; i < Dialog.current.size(); i++) {
						if (Dialog.current.get(i).title.equals(chatSender)) {
							if (GameEngine.screenWidth < GameEngine.screenHeight) {//ve man hinh doc

							switch (i) {
							case 0:
								tooltipX[0] = Dialog.current.get(i).x
										+ TextUtils.metrics.stringWidth(name) / 2 - 3;
								if (tooltipX[0] < 0) tooltipX[0] = 0;
								tooltipY[0] = Dialog.current.get(i).y - 35;
								instance.setSeatText(0, name);
								return;
							case 1:
								tooltipX[1] = Dialog.current.get(i).x
										- TextUtils.metrics.stringWidth(name) / 2 - 16 - 3;
								if (tooltipX[1] < 0) tooltipX[1] = 0;
								tooltipY[1] = Dialog.current.get(i).y - 35;
								
								instance.setSeatText(1, name);
								return;
							case 2:
								tooltipX[2] = Dialog.current.get(i).x
										- TextUtils.metrics.stringWidth(name) / 2 - 16 - 3;
								if (tooltipX[2] < 0) tooltipX[2] = 0;
								tooltipY[2] = Dialog.current.get(i).y - 35;
								instance.setSeatText(2, name);
								return;
							case 3:
								tooltipX[3] = Dialog.current.get(i).x
										+ TextUtils.metrics.stringWidth(name) / 2 - 3;
								if (tooltipX[3] < 0) tooltipX[3] = 0;
								tooltipY[3] = Dialog.current.get(i).y - 35;
								instance.setSeatText(3, name);
								return;
							case 4:
								tooltipX[4] = Dialog.current.get(i).x
										- TextUtils.metrics.stringWidth(name) / 2 - 16 - 3;
								if (tooltipX[4] < 0) tooltipX[4] = 0;
								tooltipY[4] = Dialog.current.get(i).y - 35;
								instance.setSeatText(4, name);
								return;
							case 5:
								tooltipX[5] = Dialog.current.get(i).x
										+ TextUtils.metrics.stringWidth(name) / 2 - 3;
								if (tooltipX[5] < 0) tooltipX[5] = 0;
								tooltipY[5] = Dialog.current.get(i).y - 35;
								instance.setSeatText(5, name);
								break;
							default:
								break;
							}
							}else {//ve man hinh ngang
								
							// In landscape only slots 4 and 5 differ from portrait: they sit 3
							// pixels left of the entry's x with no clamp at 0.
							switch (i) {
							case 0:
								tooltipX[0] = Dialog.current.get(i).x
										+ TextUtils.metrics.stringWidth(name) / 2 - 3;
								if (tooltipX[0] < 0) tooltipX[0] = 0;
								tooltipY[0] = Dialog.current.get(i).y - 35;
								instance.setSeatText(0, name);
								return;
							case 1:
								tooltipX[1] = Dialog.current.get(i).x
										- TextUtils.metrics.stringWidth(name) / 2 - 16 - 3;
								if (tooltipX[1] < 0) tooltipX[1] = 0;
								tooltipY[1] = Dialog.current.get(i).y - 35;
								instance.setSeatText(1, name);
								return;
							case 2:
								tooltipX[2] = Dialog.current.get(i).x
										- TextUtils.metrics.stringWidth(name) / 2 - 16 - 3;
								if (tooltipX[2] < 0) tooltipX[2] = 0;
								tooltipY[2] = Dialog.current.get(i).y - 35;
								instance.setSeatText(2, name);
								return;
							case 3:
								tooltipX[3] = Dialog.current.get(i).x
										+ TextUtils.metrics.stringWidth(name) / 2 - 3;
								if (tooltipX[3] < 0) tooltipX[3] = 0;
								tooltipY[3] = Dialog.current.get(i).y - 35;
								instance.setSeatText(3, name);
								return;
							case 4:
								tooltipX[4] = Dialog.current.get(i).x
										- 3;
								tooltipY[4] = Dialog.current.get(i).y - 35;
								instance.setSeatText(4, name);
								return;
							case 5:
								tooltipX[5] = Dialog.current.get(i).x
										- 3;
								tooltipY[5] = Dialog.current.get(i).y - 35;
								instance.setSeatText(5, name);
								break;
							default:
								break;
							}
							}
							return;
						}
					}
				}
			}
		}
	}
	private void setSeatText(int i, String str) {
		// Every label goes through here, so text and visibility are always set together.
		seatTooltips[i].setText(str);
		seatTooltips[i].setVisible(true);
	}
	public static boolean areImagesLoaded() {
		// Returns true only while currentView is 2; it checks no image.
		if (currentView == 2) {
			return true;
		}
		return false;
	}
	public static boolean isTableScreen() {
		if (currentView == 4) {
			return true;
		}
		return false;
	}
	// kiem tra dang o man hinh home screen
	public static boolean isHomeScreen() {
		// True only while the lobby view, 0, is selected.
		if (currentView == 0) {
			return true;
		}
		return false;
	}
	//****************************************************************************************************************************************************************//
	//Ham kich hoat man textinput2
	public final void refreshRooms() {
		// Opens text-input state 4, resets KeyCodes first and reuses an inputDialog still left
		// from resetOverlays.
		if (popup.isActive()) popup.reset();
		inputVisible = true;
		KeyCodes.reset();
		if (inputDialog == null) inputDialog = new TextInput2("", 0);
		screenState = 4;
		runScreenAction(screenState);
	}
	public final void loadImagesFor(int roomType) {
		// Acts only when roomType equals the current roomId. 33 and 39 leave bet mode and open the
		// bank view; 333 opens the table view and closes its round; 37 only shows the popup.
		if (roomType == roomId) {
			if (roomType == 33||roomType == 39) {
				inBetMode = false;
				startChat();
			}
			if(roomType == 333)
			{
				startRoomList();
				BacayTable.getInstance().closeRound();
			}
			// The popup is shown after the view switch, because the switch's resetOverlays would
			// close it; it lasts 20 ticks.
			String msg = StringTable.getString(223);
			popup.showForTicks(msg, 20, false,false);
		}
	}
	//******************************************************************************************************
	public final void startTransfer(String data, boolean flag) {
		// Shows data and enters state 7, whose keys 19 and 20 send request 302 or go back to the
		// lobby.
		popup.showText(data, false);
		screenState = 7;
		runScreenAction(screenState);
	}
	//*******************************************************************************************************
	public final void showExitPrompt() {
		// Each room enters map 301 with its own code, then sets the transition and moves to state
		// 22. For room 37 with CaroBoard.restored set, the flag is cleared and state 21 is entered
		// instead, with no map.
		if (roomId == 33) {
			GameScreen2.instance.enterMap(301, 14);
		}
		if (roomId == 37) {
			if (CaroBoard.restored) {
				CaroBoard.restored = false;
				changeState((short) 21);
				return;
			} else {
				GameScreen2.instance.enterMap(301, 15);
			}
		}
		if (roomId == 333) {
			GameScreen2.instance.enterMap(301, 17);
		}
		if (roomId == 39) {
			GameScreen2.instance.enterMap(301, 30);
		}
		GameScreen2.setTransition();
		changeState((short) 22);
	}
	//Ham kich hoat man ban co
	public final void startChatRoom() {
		// Opens the board view, state 8, titled with the local name.
		resetOverlays();
		CaroBoard.getInstance().init();
		title = GameScreen2.myName;
		currentView = 4;
		screenState = 8;
		runScreenAction(screenState);
	}
	//******************************************************************************************************************//
	public static void initStatics() {
		// Class-load defaults; clears later sets timeoutSeconds to 0 rather than 30.
		timeoutSeconds = 30L;
		gameRunning = false;
		selfReady = false;
		initialized = false;
		balance = 0L;
		inBetMode = false;
		autoCloseTime = 0L;
	}
	public static void clears() {
		// Resets every static including instance and the queues, so a new GameScreen and onEnter
		// are needed before the screen is used again.
		isActive = false;
		lastStatus = 0;
		lastTitle = null;
		lastAmount = 0L;
		lastMessage = null;
		cardsDealt = false;
		roomId = 0;
		screenState = 0;
		currentView = 0;
		timeoutSeconds = 0L;
		backgroundImage = null;
		topBarImage = null;
		bottomBarImage = null;
		cardBackImage = null;
		cardTypeImage1 = null;
		cardTypeImage2 = null;
		cardTypeImage3 = null;
		cardTypeImage4 = null;
		ownerImage = null;
		loadingBarImage = null;
		logoImage = null;
		denyImage = null;
		firstImage = null;
		secondImage = null;
		congImage = null;
		lockImage = null;
		readyImage = null;
		cardBgImage = null;
		cardBg1Image = null;
		card0Image = null;
		card1Image = null;
		card7Image = null;
		card6Image = null;
		card5Image = null;
		card4Image = null;
		cursorImage = null;
		moveImage = null;
		busyImage = null;
		comboEffectImage = null;
		tagTextImage = null;
		specialPlayImage = null;
		arrowUpImage = null;
		cardImages = null;
		gImages = null;
		fImages = null;
		userLevel = 0;
		connectionState = 0;
		instance = null;
		currentUser = null;
		currentBet = 0;
		gameRunning = false;
		selfReady = false;
		initialized = false;
		playerCount = 0;
		lastSessionId = null;
		balance = 0L;
		inBetMode = false;
		pendingMessages = null;
		sessionList = null;
		pendingActions = null;
		specialModeOn = false;
		showReturnNotice = false;
		chatSender = null;
		autoCloseTime = 0L;
		bellImage = null;
		betImage = null;
		keImage = null;
		bacayImages = null;
		lastRoomName = null;
	}

	public final void showConfirm(String msg, boolean flag) {
		// Enters state 9, whose key 19 starts the SMS and key 20 returns to the lobby.
		popup.showText(msg, false);
		screenState = 9;
		runScreenAction(screenState);
	}
	// ham ban choi
	public final void startRoomList() {
		// Opens the table view, state 10, after BacayTable sets up its table.
		resetOverlays();
		BacayTable.getInstance().initTable();
		title = GameScreen2.myName;
		currentView = 5;
		screenState = 10;
		runScreenAction(screenState);
	}
	// sau khi doi tien cuoc hoac co nguoi roi ban: ve lai ban cho
	public final void refreshSeats() {
		// Rebuilds only while the Dialog view is shown; otherwise it does nothing.
		if (currentView == 1) startBetting();
	}
	public static boolean areBacayImagesLoaded() {
		// True only while currentView is 5; it checks no image.
		if (currentView == 5) {
			return true;
		}
		return false;
	}
	public final void showInvite(String data, boolean flag, boolean flag2) {
		// Enters state 11, where the answer goes out through answerRequest using the stored last*
		// fields.
		popup.show(data, false, true);
		screenState = 11;
		runScreenAction(screenState);
	}
	final void startHistory(String str, boolean flag) {
		// Enters state 12: key 19 sends confirmAction and both keys return to state 2.
		popup.showText(str, false);
		screenState = 12;
		runScreenAction(screenState);
	}
	final void startSettings(String str, boolean flag) {
		// Enters state 13: key 19 sends the table action and both keys return to state 3.
		popup.showText(str, false);
		screenState = 13;
		runScreenAction(screenState);
	}
	// an cac lop phu truoc khi chuyen man
	private void resetOverlays() {
		// Hides the input, popup, banner and chat panel but keeps inputDialog, so refreshRooms can
		// reuse it.
		inputVisible = false;
		if (popup.isActive()) popup.reset();
		if (banner.visible) banner.setVisible(false);
		if (chatPanel.visible) chatPanel.visible =  false;
	}
}
