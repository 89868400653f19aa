/*
 * Runs one card-round table through a single shared instance. Server callbacks (dealCards,
 * startBetting, startTimer, closeRound, onServerState) set the static phase number, and update
 * moves it on timers. render paints the panels of Dialog.current plus an overlay chosen by phase,
 * and handleKey routes keys through menuState. A round goes from dealCards (phase 0, cards slide
 * in) to phase 5 when the animation ends, then to phase 1 after 20 s or directly via
 * startBetting(false). onServerState then shows results (phase 2), blocks about 7 s and
 * finishRound resets the panels. refreshMenu copies menuState and the two stored labels into
 * GameScreen's three bottom soft-key texts.
 */
package game;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class BacayTable {
	/**
	 * Created lazily by getInstance; releaseImages and clears set it back to null, so the next
	 * getInstance builds a fresh table.
	 */
	private static BacayTable instance;
	/**
	 * Round stage read by update, render and handleKey: 0 while dealt cards slide in, 5 during the
	 * bet timer, 1 while extra cards can be opened, 2 while results show, 3 idle (set by initTable
	 * and 10 s after results), 4 after closeRound.
	 */
	public static int phase;
	/**
	 * Card count from the last dealCards; cardTotal - remaining[0] is the index of the card
	 * currently sliding.
	 */
	private static int cardTotal;
	/**
	 * Cards still to animate, per panel; dealCards allocates a single slot for the first panel and
	 * clearCards sets it to null.
	 */
	private static int[] remaining;
	private Image chipImage;
	/**
	 * Whole seconds left on the timer bar, recomputed by drawTimer; once it reaches 0 in phase 1,
	 * render clears the top action label.
	 */
	private int countdown;
	/**
	 * Start of the bet timer, stamped when the deal animation ends; drawTimer measures elapsed
	 * seconds from it.
	 */
	public static long phaseStart;
	/**
	 * Moment the results were shown; update moves phase 2 to 3 once 10000 ms have passed since
	 * then.
	 */
	private static long resultTime;
	/**
	 * Length of the timer bar in seconds; initStatics sets 60.
	 */
	public static long timeLimit;
	private static long lastTick;
	/**
	 * Animation step that cycles 0, 1, 2 during the deal; startBetting and closeRound set it to
	 * -1.
	 */
	private static int frame;
	private static int dealPending;
	/**
	 * Action labels shown in bottomTexts[1] and [2] while menuState is 0; handleKey compares key
	 * presses against these texts.
	 */
	private String topLabel = "";
	private String bottomLabel = "";
	/**
	 * Player picked from the banner in menuState 6 or 7 and sent with packet 200.
	 */
	private String targetName;
	private static String resultText;
	/**
	 * In phase 1 this counts the extra cards opened and indexes the first-panel entry that keys 12
	 * to 15 move. At 3 or more the nudging stops, and while it is below 2, render paints
	 * extraDraws + 2 entries of the first panel.
	 */
	private static int extraDraws;
	private static boolean roundOpen;
	public static int panelX;
	public static Vector cardList;
	public static Vector seatList;
	public static Image winImage;
	public static Image loseImage;
	public static Image numberImage;
	/**
	 * Key routing state: 0 table keys, 1 main banner, 2 text input, 3 player list for packet 401,
	 * 4 chat panel, 5 banner reached from the input, 6 player list leading to 8 amount input, 7
	 * player list that sends at once.
	 */
	private byte menuState;

	public static BacayTable getInstance() {
		if (instance == null) {
			instance = new BacayTable();
		}

		return instance;
	}

	/**
	 * Prepares the table for display: avatar offsets, countdown 60, phase 3 and menuState 0, then
	 * refreshes the soft keys. The three result images are static and load only while null, so
	 * they outlive table instances. An IOException is printed and leaves the failed image null.
	 */
	public final void initTable() {
		CalloutPanel.busy = false;
		this.chipImage = GameScreen.card5Image;
		Avatar.offsetX = 6;
		Avatar.offsetY = 8;
		Avatar.iconOffsetX = 6;
		Avatar.iconOffsetY = 21;
		// Example: screenHeight 320 and avatar height 30 give 160 - 60 / 3 = 140.
		panelX = (game.Core.GameEngine.screenHeight >> 1) - (Avatar.getImageHeight() << 1) / 3;
		this.countdown = 60;
		phase = 3;
		this.menuState = 0;
		this.refreshMenu();

		try {
			if (winImage == null) {
				winImage = Image.createImage("/Bacay/thang.png");
			}

			if (loseImage == null) {
				loseImage = Image.createImage("/Bacay/thua.png");
			}

			if (numberImage == null) {
				numberImage = Image.createImage("/Bacay/number.png");
			}

		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Dispatches on menuState. An open banner, chat panel or input gets the key first, so the
	 * selection or text it reports already includes that key. Keys 18 and 19 confirm and 20 backs
	 * out.
	 */
	public final void handleKey(int key) {
		if (this.menuState == 1) {
			GameScreen.instance.banner.handleKey(key);
			if (key == 19 || key == 18) {
				GameScreen.instance.banner.setVisible(false);
				if (GameScreen.instance.banner.getSelectedText().equals(StringTable.getString(192))) {
					GameScreen.instance.chatPanel.visible = true;
					this.menuState = 4;
				}

				if (GameScreen.instance.banner.getSelectedText().equals(StringTable.getString(193))) {
					GameScreen.instance.inputVisible = true;
					game.Core.GameEngine.instance.markLayoutClean();
					if (GameScreen.instance.inputDialog == null) {
						GameScreen.instance.inputDialog = new TextInput2("", 0, true);
					}

					this.menuState = 2;
				}

				int j;
				int out;
				String[] menu;
				// The list has two slots fewer than the panel count because the loop starts at 1,
				// skipping panel 0, and skips the panel titled with getSelfName. Example: 4 panels
				// with self at index 2 give the titles of panels 1 and 3.
				if (GameScreen.instance.banner.getSelectedText().equals("Cược biên")) {
					menu = new String[Dialog.current.size() - 2];
					out = 0;

					for (j = 1; j < Dialog.current.size(); j++) {
						if (!Dialog.current.get(j).title.equals(Dialog.current.getSelfName())) {
							menu[out] = Dialog.current.get(j).title;
							++out;
						}
					}

					GameScreen.instance.banner.setItems(menu);
					GameScreen.instance.banner.setVisible(true);
					this.menuState = 6;
				}

				// Same player list as above, but the pick leads to menuState 7, which sends
				// without asking for an amount.
				if (GameScreen.instance.banner.getSelectedText().equals("Ké cửa")) {
					menu = new String[Dialog.current.size() - 2];
					out = 0;

					for (j = 1; j < Dialog.current.size(); j++) {
						if (!Dialog.current.get(j).title.equals(Dialog.current.getSelfName())) {
							menu[out] = Dialog.current.get(j).title;
							++out;
						}
					}

					GameScreen.instance.banner.setItems(menu);
					GameScreen.instance.banner.setVisible(true);
					this.menuState = 7;
				}

				// Has one slot fewer than playerCount, for the local player's name; null names are
				// skipped too, and each skipped null leaves a trailing null slot.
				if (GameScreen.instance.banner.getSelectedText().equals(StringTable.getString(271))) {
					menu = new String[GameScreen.playerCount - 1];
					out = 0;

					for (j = 0; j < GameScreen.playerCount; j++) {
						if (Dialog.names[j] != null && !Dialog.names[j].equals(GameScreen2.myName)) {
							menu[out] = Dialog.names[j];
							++out;
						}
					}

					GameScreen.instance.banner.setItems(menu);
					GameScreen.instance.banner.setVisible(true);
					this.menuState = 3;
				}

				// In bet mode this starts a round locally; otherwise it sends packet 310 with the
				// current user, own name and room id, the same packet key 20 sends when slot 2
				// shows "Đóng".
				if (GameScreen.instance.banner.getSelectedText().equals(StringTable.getString(195))) {
					if (GameScreen.inBetMode) {
						GameScreen.instance.startRound();
					} else {
						PacketSender2.getInstance();
						PacketSender2.sendStringPairPacket310(GameScreen.currentUser, GameScreen2.myName,
								GameScreen.roomId);
					}

					this.menuState = 0;
				}
			}

			if (key == 20) {
				GameScreen.instance.banner.setVisible(false);
				this.menuState = 0;
			}

		} else {
			// After a player is picked, opens an input built with second argument 1 (the chat
			// input uses 0) and waits for an amount in menuState 8.
			if (this.menuState == 6) {
				GameScreen.instance.banner.handleKey(key);
				if (key == 19 || key == 18) {
					GameScreen.instance.banner.setVisible(false);
					this.targetName = GameScreen.instance.banner.getSelectedText();
					GameScreen.instance.inputVisible = true;
					game.Core.GameEngine.instance.markLayoutClean();
					if (GameScreen.instance.inputDialog == null) {
						GameScreen.instance.inputDialog = new TextInput2("", 1);
					}

					this.menuState = 8;
				}

				if (key == 20) {
					GameScreen.instance.banner.setVisible(false);
					this.menuState = 0;
				}

			} else if (this.menuState == 8) {
				GameScreen.instance.inputDialog.handleKey(key, KeyCodes.lastChar);
				if (key == 18) {
					String bet;
					// Text that Long.parseLong rejects leaves amount 0, and zero or negative
					// amounts send nothing; the input closes either way. Example: "500" sends
					// packet 200 for targetName with 500 and flag 1.
					if ((bet = GameScreen.instance.inputDialog.getText()).length() > 0) {
						long amount = 0L;

						try {
							amount = Long.parseLong(bet);
						} catch (Exception e) {
							;
						}

						if (amount > 0L) {
							PacketSender2.getInstance();
							PacketSender2.sendLongBytePacket200(this.targetName, amount, (byte) 1);
						}
					}

					// Nulling inputDialog makes the next input start empty instead of reusing the
					// old text.
					GameScreen.instance.inputVisible = false;
					this.menuState = 0;
					GameScreen.instance.inputDialog = null;
				}

				if (key == 19) {
					GameScreen.instance.inputVisible = false;
					this.menuState = 0;
					GameScreen.instance.inputDialog = null;
				}

			} else if (this.menuState == 7) {
				GameScreen.instance.banner.handleKey(key);
				if (key == 19 || key == 18) {
					GameScreen.instance.banner.setVisible(false);
					this.targetName = GameScreen.instance.banner.getSelectedText();
					PacketSender2.getInstance();
					// Sends at once with amount 1 and flag 0, unlike the amount flow through
					// menuState 8.
					PacketSender2.sendLongBytePacket200(this.targetName, 1L, (byte) 0);
					this.menuState = 0;
				}

				if (key == 20) {
					GameScreen.instance.banner.setVisible(false);
					this.menuState = 0;
				}

			} else if (this.menuState == 4) {
				GameScreen.instance.chatPanel.handleKey(key);
				if (key == 19 || key == 18) {
					GameScreen.instance.chatPanel.visible = false;
					GameScreen.instance.inputVisible = true;
					game.Core.GameEngine.instance.markLayoutClean();
					// Confirming a chat line copies its label into the input, creating the input
					// if needed, so it can be edited before sending in menuState 2.
					if (GameScreen.instance.inputDialog == null) {
						GameScreen.instance.inputDialog = new TextInput2(GameScreen.instance.chatPanel.getLabel(), 0,
								true);
					} else {
						GameScreen.instance.inputDialog.setText(GameScreen.instance.chatPanel.getLabel());
					}

					this.menuState = 2;
				}

				if (key == 20) {
					GameScreen.instance.chatPanel.visible = false;
					// Backing out returns to an input still being edited; with no input it ends in
					// menuState 0 and returns early.
					if (GameScreen.instance.inputDialog == null) {
						this.menuState = 0;
						return;
					}

					this.menuState = 2;
				}

			} else if (this.menuState == 3) {
				GameScreen.instance.banner.handleKey(key);
				if (key == 19 || key == 18) {
					GameScreen.instance.banner.setVisible(false);
					PacketSender2.getInstance();
					PacketSender2.sendStringPacket401(GameScreen.instance.banner.getSelectedText());
					this.menuState = 0;
				}

				if (key == 20) {
					GameScreen.instance.banner.setVisible(false);
					this.menuState = 0;
				}

			} else if (this.menuState == 2) {
				GameScreen.instance.inputDialog.handleKey(key, KeyCodes.lastChar);
				if (key == 18) {
					String text;
					// Empty text sends nothing; non-empty text goes out as packet 308 with user,
					// own name and room id, and the input closes either way.
					if ((text = GameScreen.instance.inputDialog.getText()).length() > 0) {
						PacketSender2.getInstance();
						PacketSender2.sendStringTriplePacket308(GameScreen.currentUser, GameScreen2.myName, text,
								GameScreen.roomId);
					}

					GameScreen.instance.inputVisible = false;
					this.menuState = 0;
					GameScreen.instance.inputDialog = null;
				}

				// Key 19 keeps the typed text and opens a two-item banner handled in menuState 5.
				if (key == 19) {
					GameScreen.instance.banner
							.setItems(new String[] { StringTable.getString(192), StringTable.getString(224) });
					GameScreen.instance.banner.setVisible(true);
					this.menuState = 5;
				}

			} else if (this.menuState == 5) {
				GameScreen.instance.banner.handleKey(key);
				if (key == 19 || key == 18) {
					GameScreen.instance.banner.setVisible(false);
					// Index 0 reopens the chat panel and index 1 closes and discards the input;
					// key 20 below returns to the input with its text kept.
					if (GameScreen.instance.banner.getSelectedIndex() == 0) {
						GameScreen.instance.chatPanel.visible = true;
						this.menuState = 4;
					}

					if (GameScreen.instance.banner.getSelectedIndex() == 1) {
						GameScreen.instance.inputVisible = false;
						this.menuState = 0;
						GameScreen.instance.inputDialog = null;
					}
				}

				if (key == 20) {
					GameScreen.instance.banner.setVisible(false);
					this.menuState = 2;
				}

			} else if (this.menuState == 0) {
				// Keys are ignored while the deal animates, and also in bet mode while timeLimit
				// is 0 or less, outside phases 2 and 3.
				if (phase == 0) {
					return;
				}

				if (timeLimit <= 0L && GameScreen.inBetMode && phase != 2 && phase != 3) {
					return;
				}

				switch (key) {
					// Keys 12 and 13 change the current first-panel entry's y by -1 and +1, and 14
					// and 15 change its x, only while phase is 1 and extraDraws is below 3;
					// otherwise they do nothing.
					case 12 :
						if (extraDraws < 3 && phase == 1) {
							Dialog.current.get(0).entries[extraDraws].y--;
							return;
						}
						break;
					case 13 :
						if (extraDraws < 3 && phase == 1) {
							Dialog.current.get(0).entries[extraDraws].y++;
							return;
						}
						break;
					case 14 :
						if (extraDraws < 3 && phase == 1) {
							Dialog.current.get(0).entries[extraDraws].x--;
							return;
						}
						break;
					case 15 :
						if (extraDraws < 3 && phase == 1) {
							Dialog.current.get(0).entries[extraDraws].x++;
							return;
						}
						break;
					case 18 :
						// In menuState 0 slot 1 holds topLabel. " Mở thêm" (with its leading
						// space) opens one more card via nextStep. "Xong", set by nextStep once
						// extraDraws reaches 2, sends the route packet.
						if (phase == 1) {
							if (GameScreen.instance.bottomTexts[1].equals(" Mở thêm")) {
								++extraDraws;
								this.nextStep();
								return;
							}

							if (GameScreen.instance.bottomTexts[1].equals("Xong")) {
								PacketSender2.getInstance();
								PacketSender2.sendRoutePacket();
								return;
							}
						} else if (phase == 3) {
							if (!GameScreen.instance.bottomTexts[1].equals("sansang")
									&& GameScreen.instance.bottomTexts[1].equals("kosansang")) {
								return;
							}
						}
						break;
					case 19 :
						// Options 192 and 193 are always added. "Cược biên" and "Ké cửa" are added
						// only in phase 5, when getSelfName differs from own name and more than
						// two panels exist. Option 271 needs more than one player, and option 195
						// comes last.
						GameScreen.instance.banner
								.setItems(new String[] { StringTable.getString(192), StringTable.getString(193) });
						if (phase == 5 && !Dialog.current.getSelfName().equals(GameScreen2.myName)
								&& Dialog.current.size() > 2) {
							GameScreen.instance.banner.addText("Cược biên");
							GameScreen.instance.banner.addText("Ké cửa");
						}

						if (GameScreen.playerCount > 1) {
							GameScreen.instance.banner.addText(StringTable.getString(271));
						}

						GameScreen.instance.banner.addText(StringTable.getString(195));
						GameScreen.instance.banner.setVisible(true);
						this.menuState = 1;
						return;
					case 20 :
						// "Đóng" is put in slot 2 by closeRound; " Lật bài" jumps extraDraws to 3,
						// so nextStep lays out every card at once and shows "Xong".
						if (GameScreen.instance.bottomTexts[2].equals("Đóng")) {
							PacketSender2.getInstance();
							PacketSender2.sendStringPairPacket310(GameScreen.currentUser, GameScreen2.myName,
									GameScreen.roomId);
							return;
						}

						if (GameScreen.instance.bottomTexts[2].equals(" Lật bài")) {
							extraDraws = 3;
							this.nextStep();
							return;
						}
						break;
					default :
						// Any other key opens text input directly, reusing an existing input if
						// one is open.
						GameScreen.instance.inputVisible = true;
						game.Core.GameEngine.instance.markLayoutClean();
						if (GameScreen.instance.inputDialog == null) {
							GameScreen.instance.inputDialog = new TextInput2("", 0, true);
						}

						this.menuState = 2;
				}

			}
		}
	}

	/**
	 * Called per frame and does nothing without panels. Phase 0 runs the deal animation, phase 2
	 * waits 10 s then goes idle, and phase 5 waits 20 s then opens phase 1; phases 1, 3 and 4
	 * change nothing here.
	 */
	public final void update() {
		if (Dialog.current != null && Dialog.current.size() != 0) {
			if (phase != 3) {
				switch (phase) {
					case 0 : {
						if (remaining[0] == 0) {
							dealPending = 0;
							int isDone = 1;

							for (int i = 0; i < remaining.length; i++) {
								if (remaining[i] > 0) {
									isDone = 0;
								}
							}

							// Every counter is zero, so the deal is over and phase 5 starts its
							// bet timer now, unless extraDraws is -1.
							if (isDone != 0) {
								if (extraDraws != -1 && phase == 0) {
									phase = 5;
									phaseStart = System.currentTimeMillis();
								}

								break;
							}
						}

						// Advance the deal animation; one card lands every third tick
						long now;
						// Ticks are at least 10 ms apart, so a 3-card deal needs 9 ticks, at least
						// 90 ms; each time frame returns to 0, one card lands.
						if ((now = System.currentTimeMillis()) - lastTick >= 10L) {
							lastTick = now;
							frame = (frame + 1) % 3;
							if (frame == 0) {
								remaining[0]--;
								dealPending = 0;
							}
						}

						return;
					}
					case 1 : {
						return;
					}
					case 2 : {
						// Phase 2 lasts until 10000 ms after resultTime; earlier calls fall
						// through to the no-op case.
						if (System.currentTimeMillis() - resultTime > 10000L) {
							phase = 3;
							return;
						}
					}
					case 3 :
					default : {
						break;
					}
					case 4 : {
						return;
					}
					case 5 : {
						// phaseStart is not restamped here, so drawTimer in phase 1 keeps counting
						// from the start of phase 5.
						if (System.currentTimeMillis() - phaseStart > 20000L) {
							phase = 1;
							setTopLabel(" Mở thêm");
							setBottomLabel(" Lật bài");
							((CalloutPanel) Dialog.current.get(0)).expanded = false;
						}
					}
				}

			}
		} else {
			return;
		}
	}

	/**
	 * Jumps to phase 1. When screenState is 10, the labels go through the setters and reach the
	 * soft keys at once; otherwise only the fields change, and they show on the next refreshMenu.
	 * Outside bet mode only the phase changes.
	 */
	public final void startTimer() {
		phase = 1;
		if (GameScreen.inBetMode) {
			if (GameScreen.screenState == 10) {
				setTopLabel(" Mở thêm");
				setBottomLabel(" Lật bài");
			} else {
				this.topLabel = " Mở thêm";
				this.bottomLabel = " Lật bài";
			}

			((CalloutPanel) Dialog.current.get(0)).expanded = false;
		}

	}

	/**
	 * Paints the logo when connectionState is 3, then every panel through Dialog.current.paint,
	 * then a phase overlay; phase 3 adds nothing.
	 */
	public final void render(Graphics canvas) {
		if (Dialog.current == null || Dialog.current.size() == 0) {
			return;
		}

		if (GameScreen.connectionState == 3 && GameScreen.logoImage != null) {
			int cx = game.Core.GameEngine.screenWidth >> 1;
			int cy = game.Core.GameEngine.screenHeight >> 1;
			canvas.drawImage(GameScreen.logoImage, cx, cy, 3);
		}

		if (Dialog.current != null) {
			Dialog.current.paint(canvas);
		}

		if (phase == 3) {
			return;
		}

		if (phase == 0) {
			// Each panel shows only cards that have already landed: entries.length - remaining[i].
			int x = game.Core.GameEngine.screenWidth / 2 - 28;

			for (int i = 0; i < Dialog.current.size(); i++) {
				if (Dialog.current.get(i).entries != null) {
					((CalloutPanel) Dialog.current.get(i)).paintItemsUpTo(canvas,
							Dialog.current.get(i).entries.length - remaining[i]);
				}
			}

			canvas.drawImage(this.chipImage, x, 30, 20);
			// Example: screen width 320 puts the deck at x 132. For a slot at x 200 the moving
			// card sits at 132 + 68 × 1/3 = 154, then 177, then 200 as frame goes 0, 1, 2.
			if (remaining[0] > 0) {
				// Slide the card from the deck toward its slot in three steps
				int cardX = x + (Dialog.current.get(0).entries[cardTotal - remaining[0]].x - x) * (frame + 1) / 3;
				int cardY = 30 + (Dialog.current.get(0).entries[cardTotal - remaining[0]].y - 30) * (frame + 1) / 3;
				canvas.drawImage(this.chipImage, cardX, cardY, 20);
			}

			return;
		}

		if (phase == 5) {
			this.drawTimer(canvas);
		}

		for (int i = 0; i < Dialog.current.size(); i++) {
			// While fewer than two extra cards are open, only the first panel's first extraDraws +
			// 2 entries are painted (2 at first, 3 after one) and other panels' entries are not
			// drawn. From 2 on, each panel paints its own entries.
			if (extraDraws < 2) {
				((CalloutPanel) Dialog.current.get(0)).paintItemsUpTo(canvas, extraDraws + 2);
				if (phase != 1 || !GameScreen.inBetMode) {
					break;
				}

				// Portrait centres the cells at half of width minus 8, landscape at two thirds of
				// width; screens narrower than 200 move them 20 lower.
				int cx = game.Core.GameEngine.screenWidth < game.Core.GameEngine.screenHeight
						? game.Core.GameEngine.screenWidth - 8 >> 1
						: (game.Core.GameEngine.screenWidth << 1) / 3;
				int cy = (game.Core.GameEngine.screenHeight >> 1)
						- (game.Core.GameEngine.screenWidth < game.Core.GameEngine.screenHeight ? 5 : 20)
						+ (game.Core.GameEngine.screenWidth < 200 ? 20 : 0);
				// The offset switches between 45 and 43 as bits 1 and 4 of the clock change, so
				// the cells jitter. Transforms 0, 5, 3 and 6 are the MIDP Sprite codes for no
				// rotation, 90, 180 and 270 degrees, which point one 8x16 cell four ways.
				int offset = (System.currentTimeMillis() & 18L) == 0L ? 45 : 43;
				canvas.drawRegion(GameScreen.moveImage, 0, 0, 8, 16, 0,
						cx - offset + (game.Core.GameEngine.screenWidth < game.Core.GameEngine.screenHeight ? 8 : 0), cy,
						3);
				canvas.drawRegion(GameScreen.moveImage, 0, 0, 8, 16, 5, cx, cy - offset, 3);
				canvas.drawRegion(GameScreen.moveImage, 0, 0, 8, 16, 3, cx + offset, cy, 3);
				canvas.drawRegion(GameScreen.moveImage, 0, 0, 8, 16, 6, cx, cy + offset, 3);
			} else {
				Dialog.current.get(i).paintEntries(canvas);
			}
		}

		if (phase == 1) {
			this.drawTimer(canvas);
			// When the timer has run out the top label is cleared, which removes the " Mở thêm" or
			// "Xong" action from key 18.
			if (this.countdown <= 0) {
				this.setTopLabel("");
			}
		}

		if (phase == 2) {
			// Draws each panel's selector using the state that showResults set through
			// updateSelection.
			for (int i = 0; i < Dialog.current.size(); i++) {
				((CalloutPanel) Dialog.current.get(i)).drawSelector(canvas);
			}
		}
	}

	/**
	 * countdown is timeLimit minus whole elapsed seconds, and nothing is drawn once it is
	 * negative. Example in portrait 240x320 with timeLimit 60 and 15.7 s elapsed: countdown is 45.
	 * The outer bar is at x 70 with width 240 - 140 = 100; the inner bar is at x 72 with width
	 * 0.75 × (240 - 144) = 72.
	 */
	private void drawTimer(Graphics g) {
		long now = System.currentTimeMillis();
		int secs = (int) ((now - phaseStart) / 1000L);
		this.countdown = (int) (timeLimit - secs);
		int x = 0;
		if (game.Core.GameEngine.screenWidth > 200) {
			x = game.Core.GameEngine.screenWidth < game.Core.GameEngine.screenHeight ? 70 : 30;
		} else {
			x = 50;
		}

		int y;
		if (game.Core.GameEngine.screenWidth < game.Core.GameEngine.screenHeight) {
			y = (game.Core.GameEngine.screenHeight >> 1) - Avatar.getImageHeight() - 10;
		} else {
			y = (game.Core.GameEngine.screenHeight >> 1) - 28;
		}

		y += game.Core.GameEngine.screenWidth < 200 ? 25 : 0;
		if (this.countdown >= 0) {
			// The text reads "Thời gian cược" in phase 5 and "Thời gian nặn bài" otherwise, drawn
			// just above the bar with anchor 17 (top, horizontally centred).
			String label = phase == 5 ? "Thời gian cược" : "Thời gian nặn bài";
			TextUtils.metrics.drawText(g, label, game.Core.GameEngine.screenWidth < game.Core.GameEngine.screenHeight
					? game.Core.GameEngine.screenWidth >> 1
					: (game.Core.GameEngine.screenWidth - x) / 4, y - TextUtils.metrics.getHeight(), 17);
			g.setColor(5651751);
			g.fillRect(x, y, (game.Core.GameEngine.screenWidth < game.Core.GameEngine.screenHeight
					? game.Core.GameEngine.screenWidth
					: game.Core.GameEngine.screenWidth >> 1) - (x << 1), 7);
			x += 2;
			y += 2;
			// The outer rectangle is 7 px high; the inner one is inset by 2 px, 3 px high, and
			// scaled by countdown / timeLimit.
			g.setColor(15836166);
			g.fillRect(x, y,
					(int) ((float) this.countdown / (float) timeLimit
							* (float) ((game.Core.GameEngine.screenWidth < game.Core.GameEngine.screenHeight
									? game.Core.GameEngine.screenWidth
									: game.Core.GameEngine.screenWidth >> 1)
									- (x << 1))),
					3);
			g.setColor(16777215);
		}
	}

	/**
	 * Rows start at the local player's index (0 if absent) and wrap, so own row comes first;
	 * example: names [A, me, C] give me, C, A. A row says "thắng" for a delta of 0 or more and
	 * "thua" otherwise, with the absolute amount. The promos, pokerPot, intPot and buyinPot parts
	 * are added only when non-zero, and promos only when positive.
	 */
	private void showResults(String[] names, long[] roundDeltas, long[] promos, long[] pokerPot, long[] intPot,
			long[] buyinPot) {
		int idx = 0;

		for (int i = 0; i < names.length; i++) {
			if (names[i] != null && names != null && names[i].equals(GameScreen2.myName)) {
				idx = i;
				break;
			}
		}

		resultText = "";

		int idx2;
		for (int i = 0; i < names.length; i++) {
			idx2 = (idx + i) % names.length;
			if (names[idx2] != null) {
				resultText = new StringBuffer().append(resultText).append(names[idx2])
						.append(roundDeltas[idx2] >= 0L ? " thắng " : " thua ").append(Math.abs(roundDeltas[idx2]))
						.append(promos[idx2] <= 0L ? "" : new StringBuffer().append(" (-").append(promos[idx2])
								.append(" phí)").toString())
						.append(pokerPot[idx2] != 0L ? new StringBuffer().append(", cược biên ")
								.append(pokerPot[idx2]).toString() : "")
						.append(intPot[idx2] != 0L ? new StringBuffer().append(", ké cửa ").append(intPot[idx2])
								.toString() : "")
						.append(buyinPot[idx2] != 0L ? new StringBuffer().append(", tiền hồ ")
								.append(buyinPot[idx2]).toString() : "")
						.append(". ").toString();

				// updateSelection gets true only for a positive delta, so a zero delta reads
				// "thắng 0" but passes false.
				for (int j = 0; j < Dialog.current.size(); j++) {
					if (names[idx2].equals(Dialog.current.get(j).title)) {
						((CalloutPanel) Dialog.current.get(j)).updateSelection(roundDeltas[idx2] > 0L);
						break;
					}
				}
			}
		}

		GameScreen.instance.showMessageWithFlag(resultText, false, true);
		// Phase 2 and resultTime are set before the wait, so update can return to phase 3 10 s
		// after this point.
		phase = 2;
		resultTime = System.currentTimeMillis();
		// The loop below exits once 7000 ms have passed, since the integer quotient stays at 6 up
		// to 6999 ms; finishRound then runs on the same thread.
		long t = System.currentTimeMillis();

		// Busy-wait so the results stay on screen before the round is reset
		while ((int) (System.currentTimeMillis() - t) / 1000 <= 6) {
		}

		this.finishRound();
	}

	/**
	 * The first panel gets the cards and expands, and all panels realign. remaining[0] and
	 * cardTotal take the card count with frame 0, so update animates one card per three ticks in
	 * phase 0.
	 */
	public final void dealCards(byte[] cards) {
		Dialog.current.get(0).setEntries(cards);
		((CalloutPanel) Dialog.current.get(0)).expanded = true;

		for (int i = 0; i < Dialog.current.size(); i++) {
			Dialog.current.get(i).reapplyAlign();
		}

		CalloutPanel.busy = false;
		// Only one counter is allocated, for the first panel.
		remaining = new int[1];
		cardTotal = 0;
		this.setTopLabel("");
		this.setBottomLabel("");
		remaining[0] = cards.length;
		frame = 0;
		cardTotal = cards.length;
		phase = 0;
	}

	/**
	 * For each named player with cards, every panel with that title is updated. A one-byte array
	 * only expands the panel and keeps its entries; a longer array replaces, lays out and
	 * collapses them; a null array is skipped. extraDraws 3 then makes render paint every panel's
	 * entries.
	 */
	private void applyCards(String[] names, byte[][] cards) {
		for (int i = 0; i < names.length; i++) {
			if (names[i] != null) {
				for (int j = 0; j < Dialog.current.size(); j++) {
					if (names[i].equals(Dialog.current.get(j).title)) {
						if (cards[i] == null) {
							break;
						}

						if (cards[i].length == 1) {
							((CalloutPanel) Dialog.current.get(j)).expanded = true;
						} else {
							((CalloutPanel) Dialog.current.get(j)).setEntries(cards[i]);
							((CalloutPanel) Dialog.current.get(j)).layoutItems();
							((CalloutPanel) Dialog.current.get(j)).expanded = false;
						}
					}
				}
			}
		}

		extraDraws = 3;
		this.setTopLabel("");
		this.setBottomLabel("");
	}

	/**
	 * Phase is set to 4 before the labels so refreshMenu blanks slot 0; slot 2 gets "Đóng", which
	 * key 20 turns into packet 310.
	 */
	public final void closeRound() {
		for (int i = 0; i < Dialog.current.size(); i++) {
			Dialog.current.get(i).reapplyAlign();
		}

		phase = 4;
		GameScreen.inBetMode = false;
		frame = -1;
		roundOpen = false;
		this.setBottomLabel("Đóng");
		this.setTopLabel("");
	}

	/**
	 * true starts phase 5 with the first panel expanded and the labels left as they were. false
	 * goes to phase 1 with " Mở thêm" and " Lật bài" and the panel collapsed. Both turn on bet
	 * mode.
	 */
	public final void startBetting(boolean showDealer) {
		phase = showDealer ? 5 : 1;
		((CalloutPanel) Dialog.current.get(0)).expanded = showDealer;
		if (!showDealer) {
			this.setTopLabel(" Mở thêm");
			this.setBottomLabel(" Lật bài");
		}

		GameScreen.inBetMode = true;
		frame = -1;
		roundOpen = false;
	}

	/**
	 * remaining becomes null here, so dealCards must run before phase 0 is used again.
	 */
	private static void clearCards() {
		int i;
		if (Dialog.current != null) {
			for (i = 0; i < Dialog.current.size(); i++) {
				Dialog.current.get(i).entries = null;
			}
		}

		remaining = null;
		cardTotal = 0;
		extraDraws = 0;
	}

	/**
	 * After one extra card, the first entry moves to the horizontal centre near the bottom;
	 * example: 240x320 with a 30x40 avatar gives x (240 - 30) >> 1 = 105 and y 320 - 40 - 3 - 20 =
	 * 257. At 2 or more the first panel is laid out and collapsed and slot 1 becomes "Xong"; at 0
	 * nothing happens.
	 */
	private void nextStep() {
		if (extraDraws == 1) {
			Dialog.current.get(0).entries[0].setPosition(game.Core.GameEngine.screenWidth
					- Avatar.getImageWidth() >> 1,
					game.Core.GameEngine.screenHeight - Avatar.getImageHeight() - 3 - 20);
		} else if (extraDraws >= 2) {
			((CalloutPanel) Dialog.current.get(0)).layoutItems();
			((CalloutPanel) Dialog.current.get(0)).expanded = false;
			this.setTopLabel("Xong");
			this.setBottomLabel("");
		}

	}

	/**
	 * When the name is the local player's, both action labels are cleared, so no table action
	 * stays on the soft keys.
	 */
	public final void addMessage(String name) {
		GameScreen.sessionList.addElement(name);
		if (GameScreen2.myName.equals(name)) {
			this.setTopLabel("");
			this.setBottomLabel("");
		}

	}

	/**
	 * Both setters refresh at once, so new text reaches the soft keys whenever menuState is 0.
	 */
	private void setTopLabel(String label) {
		this.topLabel = label;
		this.refreshMenu();
	}

	private void setBottomLabel(String label) {
		this.bottomLabel = label;
		this.refreshMenu();
	}

	/**
	 * Only state 0 shows the stored labels, with slot 0 blank in phase 4. States 1 and 3 to 7
	 * share texts 15, empty, 14; text input uses 10, 201, 12; amount input uses 14, 197, 12.
	 */
	final void refreshMenu() {
		switch (this.menuState) {
			case 0 : {
				if (phase == 4) {
					GameScreen.instance.bottomTexts[0] = "";
				} else {
					GameScreen.instance.bottomTexts[0] = StringTable.getString(10);
				}

				GameScreen.instance.bottomTexts[1] = this.topLabel;
				GameScreen.instance.bottomTexts[2] = this.bottomLabel;
				break;
			}
			case 1 :
			case 3 :
			case 4 :
			case 5 :
			case 6 :
			case 7 : {
				GameScreen.instance.bottomTexts[0] = StringTable.getString(15);
				GameScreen.instance.bottomTexts[1] = "";
				GameScreen.instance.bottomTexts[2] = StringTable.getString(14);
				break;
			}
			case 2 : {
				GameScreen.instance.bottomTexts[0] = StringTable.getString(10);
				GameScreen.instance.bottomTexts[1] = StringTable.getString(201);
				GameScreen.instance.bottomTexts[2] = StringTable.getString(12);
				break;
			}
			case 8 : {
				GameScreen.instance.bottomTexts[0] = StringTable.getString(14);
				GameScreen.instance.bottomTexts[1] = StringTable.getString(197);
				GameScreen.instance.bottomTexts[2] = StringTable.getString(12);
			}
		}

	}

	/**
	 * Resets after results: clears cards, sets busy, drops the lists and calls removePending,
	 * which runs after onServerState may have filled pendingRemovals. It then realigns and resets
	 * every panel, calls GameScreen.startBetting and askNextHost, and returns to menuState 0.
	 */
	private void finishRound() {
		clearCards();
		CalloutPanel.busy = true;
		GameScreen.selfReady = false;
		GameScreen.inBetMode = true;
		cardList = null;
		seatList = null;
		Dialog.current.removePending();

		for (int i = 0; i < Dialog.current.size(); i++) {
			Dialog.current.get(i).reapplyAlign();
			((CalloutPanel) Dialog.current.get(i)).reset();
		}

		GameScreen.instance.startBetting();
		Dialog.current.askNextHost();
		this.menuState = 0;
	}

	/**
	 * Stores the seat names and gathers titles missing from them when seatCount is below
	 * playerTotal. It then resets the session list and player data; with any players it applies
	 * cards and shows results, which blocks about 7 s before finishRound. If seatCount is not
	 * below playerTotal, pendingRemovals keeps whatever it held.
	 */
	public final void onServerState(int playerTotal, String[] names, long[] rewards, long[] roundProfits, byte[][] cards,
			long[] promoFee, long[] pokerBets, long[] intBets, long[] buyinBets, int seatCount, String[] seatNames) {
		Dialog.current.labels = seatNames;
		if (seatCount < playerTotal) {
			// Collect the players that are no longer seated
			Dialog.current.pendingRemovals = new Vector();
			int idx = Dialog.current.size() - 1;

			while (idx >= 0) {
				int j;
				// j stops at the matching seat, or at seatNames.length when none matches. Example:
				// panels A, B, C and seatNames [A, C] give pendingRemovals [B].
				for (j = 0; j < seatNames.length && !Dialog.current.get(idx).title.equals(seatNames[j]); j++) {
					;
				}

				if (j == seatNames.length) {
					Dialog.current.pendingRemovals.addElement(Dialog.current.get(idx).title);
				}

				--idx;
			}
		}

		GameScreen.sessionList.removeAllElements();
		Dialog.setPlayers(playerTotal, names, roundProfits);
		if (playerTotal > 0) {
			this.applyCards(names, cards);
			this.showResults(names, rewards, promoFee, pokerBets, intBets, buyinBets);
		}

	}

	/**
	 * Nulls each image and list held here and the instance, so the next getInstance builds a new
	 * table and initTable reloads the images.
	 */
	final void releaseImages() {
		if (this.chipImage != null) {
			this.chipImage = null;
		}

		if (cardList != null) {
			cardList.removeAllElements();
			cardList = null;
		}

		if (seatList != null) {
			seatList.removeAllElements();
			seatList = null;
		}

		if (winImage != null) {
			winImage = null;
		}

		if (loseImage != null) {
			loseImage = null;
		}

		if (numberImage != null) {
			numberImage = null;
		}

		if (instance != null) {
			instance = null;
		}

	}

	/**
	 * Needs Dialog.current non-null on entry; afterwards update and render return early until a
	 * new Dialog.current is set.
	 */
	public static void unload() {
		clearCards();
		roundOpen = false;
		GameScreen.currentUser = null;
		GameScreen.sessionList.removeAllElements();
		Dialog.current.clear();
		Dialog.current = null;
		GameScreen.gameRunning = false;
		GameScreen.selfReady = false;
		cardList = null;
		seatList = null;
		numberImage = null;
		loseImage = null;
		winImage = null;
	}

	/**
	 * Run by the static initializer; timeLimit 60 matches the countdown of 60 set in initTable.
	 */
	public static void initStatics() {
		cardTotal = 0;
		timeLimit = 60L;
		dealPending = 0;
		extraDraws = 0;
		roundOpen = false;
		panelX = (game.Core.GameEngine.screenHeight >> 1) - (Avatar.getImageHeight() << 1) / 3;
		cardList = null;
		seatList = null;
		winImage = null;
		loseImage = null;
		numberImage = null;
	}

	/**
	 * Zeros everything, including instance and timeLimit; with timeLimit 0, handleKey in menuState
	 * 0 ignores keys in bet mode outside phases 2 and 3 until it is set again.
	 */
	public static void clears() {
		phase = 0;
		cardTotal = 0;
		remaining = null;
		phaseStart = 0L;
		resultTime = 0L;
		timeLimit = 0L;
		lastTick = 0L;
		frame = 0;
		dealPending = 0;
		resultText = null;
		extraDraws = 0;
		roundOpen = false;
		panelX = 0;
		cardList = null;
		seatList = null;
		winImage = null;
		loseImage = null;
		numberImage = null;
		instance = null;
	}

	static {
		// On class load, registers the class with Static using 40 and applies initStatics.
		Static.regClass(40);
		initStatics();
	}
}
