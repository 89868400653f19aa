/*
 * Positions a player panel at one of six screen slots and paints its name, subtitle, status icons
 * and a row of avatar entries. setAlign picks x, y and the MIDP anchor from the slot number and
 * screen orientation, and layoutItems then spreads the entries out from that point. setEntries
 * decodes a byte array into Avatar entries and a count from 1 to 10. updateSelection and
 * drawSelector use that count to pick rows from the BacayTable image strips. The layout fields are
 * static and shared by every panel, so the seven-argument constructor and setAlign change them for
 * all instances.
 */
package game;

import game.Core.GameEngine;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class CalloutPanel extends Card {
	/**
	 * When true, paintEntries and paintItemsUpTo draw entries with drawPlain instead of draw.
	 */
	public boolean expanded;
	
	/**
	 * Vertical spacing unit for the title, subtitle and status row. It is 16 after initStatics,
	 * then 12 or 15 once a seven-argument constructor runs, and 0 after clears.
	 */
	private static int arrowSize;
	/**
	 * Row heights computed by setAlign for the current screen size. setAlign overwrites them on
	 * every call.
	 */
	private static int baseY;
	private static int lowerY;
	private static int bottomY;
	public static boolean busy;
	
	/**
	 * Total decoded from the entries, in the range 1 to 10 after setEntries and 0 after reset.
	 * updateSelection uses itemCount - 1 as a table index and drawSelector uses it as a strip row.
	 */
	private int itemCount;
	/**
	 * Either 0, 1 or 2, and nonzero only when itemCount is 10. It is added to the offsets index in
	 * updateSelection.
	 */
	private int specialState;
	/**
	 * Row in the result strip to draw; -1 means drawSelector draws no strip.
	 */
	private int selectedIndex;
	/**
	 * Selects winImage (102 px wide) over loseImage (51 px wide) in drawSelector.
	 */
	private boolean highlighted;

	static {
		Static.regClass(0x21);
		initStatics();
	}

	/**
	 * Leaves arrowSize unchanged, so this panel uses whatever the last constructor or initStatics
	 * set.
	 */
	public CalloutPanel() {
		expanded = true;
		itemCount = 0;
		specialState = 0;
		selectedIndex = -1;
		highlighted = false;
	}

	public CalloutPanel(String rsKey, long duration, int x, int y,
			boolean flag, int anchor, int align) {
		super(rsKey, duration, x, y, flag, anchor, align);
		expanded = true;
		itemCount = 0;
		specialState = 0;
		selectedIndex = -1;
		highlighted = false;
		// Landscape screens and screens narrower than 200 px get the smaller spacing of 12.
		// Because the field is static, this also changes the spacing of panels that already exist.
		if (GameEngine.screenWidth > GameEngine.screenHeight
				|| GameEngine.screenWidth < 200)
			arrowSize = 12;
		else
			arrowSize = 15;
		reapplyAlign();
	}

	/**
	 * After this call drawSelector draws nothing until setEntries and updateSelection run again.
	 */
	final void reset() {
		itemCount = 0;
		specialState = 0;
		selectedIndex = -1;
		highlighted = false;
	}

	/**
	 * Draws two overlays, each cut from an image strip of 18 px rows. The result strip is drawn
	 * only for slot 0 and when a row is selected. It is anchored TOP|HCENTER (17) at mid-width,
	 * half the height minus 15 in landscape, or y = 42 in portrait. The count digit comes from
	 * numberImage row itemCount - 1.
	 */
	final void drawSelector(Graphics g) {
		if (selectedIndex != -1 && align == 0) {
			if (highlighted)
				g.drawRegion(BacayTable.winImage, 0, selectedIndex * 18, 102,
						18, 0, GameEngine.screenWidth >> 1,
						GameEngine.screenWidth >= GameEngine.screenHeight ? (GameEngine.screenHeight >> 1) - 15
								: 42, 17);
			else
				g.drawRegion(BacayTable.loseImage, 0, selectedIndex * 18, 51,
						18, 0, GameEngine.screenWidth >> 1,
						GameEngine.screenWidth >= GameEngine.screenHeight ? (GameEngine.screenHeight >> 1) - 15
								: 42, 17);
		}
		if (itemCount > 0) {
			// The digit is pushed past the avatar plus 43 px: rightward for a panel at x = 0,
			// leftward at the right edge, and not at all for centered slots. For example, with an
			// avatar width of 30, x = 0 gives dx = 73.
			int dx = x
					+ (Avatar.getImageWidth() + 40 + 3)
					* (x != 0 ? x != GameEngine.screenWidth ? 0
							: -1
							: 1);
			// Lowered by half the avatar height, then 10 px further in wide landscape or raised 10
			// px on screens under 200 px.
			int dy = y
					+ (Avatar.getImageHeight() >> 1)
					+ (GameEngine.screenWidth >= 200 ? GameEngine.screenWidth <= GameEngine.screenHeight ? 0
							: 10
							: -10);
			g.drawRegion(BacayTable.numberImage, 0, (itemCount - 1) * 18, 16,
					18, 0, dx, dy, anchor);
		}
	}

	/**
	 * Requires itemCount of at least 1, because itemCount - 1 indexes both tables. The special
	 * path reads offsets at 9, 10 or 11, since specialState is nonzero only when itemCount is 10.
	 * For example, a count of 10 with specialState 2 reads offsets[11].
	 */
	final void updateSelection(boolean special) {
	    if (special) {
	        selectedIndex = IndexTable.offsets[(itemCount - 1) + specialState];
	        highlighted = true;
	    } else {
	        selectedIndex = IndexTable.levels[itemCount - 1];
	        highlighted = false;
	    }
	    // Stamps the moment the selector changed for BacayTable's timing.
	    BacayTable.phaseStart = System.currentTimeMillis();
	}

	/**
	 * Draws nothing without a title. Each slot first draws the title and subtitle and sets ox and
	 * verticalOffset, the start of a status-icon row above the text. Up to four icons are then
	 * appended, ready, bell, bet and ke, in that order. Each moves ox away from the panel's screen
	 * edge so the next icon lands beside it.
	 */
	public final void paint(Graphics g) {
		if (title != null) {
			int ox = 0;
			int verticalOffset = 0;
			g.setColor(0xffffff);
			g.setFont(Font.getFont(0, 0, 8));
			// The panel icon is drawn only on screens wider than 200 px, but its size still drives
			// the offsets below.
			if (GameEngine.screenWidth > 200)
				g.drawImage(icon, x, y, anchor);
			g.setColor(color);
			// The title sits arrowSize px above y and the subtitle one pixel below that line.
			int titleDy = -arrowSize;
			int layoutPhase = -arrowSize + 1;
			switch (align) {
			default:
				break;

			case 0: // '\0'
				ox = 3 + x;
				// On screens 200 px wide or less this lifts the icon row by arrowSize + 10. With
				// arrowSize 12, for example, verticalOffset is y - 22. Wider screens lift it by
				// the icon height + 5.
				verticalOffset = y - (GameEngine.screenWidth <= 200 ? 2 + (3 + arrowSize) : icon
						.getHeight()) - 5;
				g.setFont(Font.getFont(64, 1, 8));
				g.drawString(title, x + icon.getWidth() + 3, y
						+ titleDy, anchor);
				TextUtils.nameFont.drawText(g, subtitle,
						x + icon.getWidth() + 3, y + layoutPhase, 0);
				break;

			case 1: // '\001'
				ox = x - 3;
				verticalOffset = y - (GameEngine.screenWidth <= 200 ? 2 + (3 + arrowSize) : icon
						.getHeight()) - 5;
				g.setFont(Font.getFont(64, 1, 8));
				g.drawString(title, x - icon.getWidth() - 3, y
						+ titleDy, anchor);
				TextUtils.nameFont.drawText(g, subtitle,
						x - icon.getWidth() - 3, y + layoutPhase, 2);
				break;

			case 2: // '\002'
				ox = x - 3;
				// Slots 2 and 3 use twice arrowSize and a 2 px gap instead of the 5 px gap of
				// slots 0 and 1.
				verticalOffset = y - (GameEngine.screenWidth <= 200 ? arrowSize << 1
						: icon.getHeight()) - 2;
				g.setFont(Font.getFont(64, 1, 8));
				g.drawString(title, x - icon.getWidth() - 3, y
						+ titleDy, anchor);
				TextUtils.nameFont.drawText(g, subtitle,
						x - icon.getWidth() - 3, y + layoutPhase, 2);
				break;

			case 3: // '\003'
				ox = 3 + x;
				verticalOffset = y - (GameEngine.screenWidth <= 200 ? arrowSize << 1
						: icon.getHeight()) - 2;
				g.setFont(Font.getFont(64, 1, 8));
				g.drawString(title, x + icon.getWidth() + 3, y
						+ titleDy, anchor);
				TextUtils.nameFont.drawText(g, subtitle,
						x + icon.getWidth() + 3, y + layoutPhase, 0);
				break;

			case 4: // '\004'
				// In portrait, slot 4 behaves like the right-edge slots. In landscape it is
				// centered: the title sits above the icon and the subtitle below y, and the status
				// row starts 25 px left of x below both text lines.
				if (GameEngine.screenWidth < GameEngine.screenHeight) {
					verticalOffset = (y - 3 - (GameEngine.screenWidth <= 200 ? 3 + arrowSize : icon
							.getHeight())) - 2;
					ox = x - 3;
				} else {
					verticalOffset = y
							+ TextUtils.metrics.getHeight()
							+ TextUtils.nameFont.getHeight() + 3;
					ox = x - 25;
				}
				g.setFont(Font.getFont(64, 1, 8));
				if (GameEngine.screenWidth < GameEngine.screenHeight)
					g.drawString(title, x - icon.getWidth() - 3, y
							+ titleDy, anchor);
				else
					g.drawString(title, x, y - icon.getHeight(),
							anchor);
				if (GameEngine.screenWidth < GameEngine.screenHeight)
					TextUtils.nameFont.drawText(g, subtitle,
							x - icon.getWidth() - 3, y + layoutPhase, 2);
				else
					TextUtils.nameFont.drawText(g, subtitle,
							x, y
									+ TextUtils.nameFont.getHeight() - 3, 1);
				break;

			case 5: // '\005'
				if (GameEngine.screenWidth < GameEngine.screenHeight) {
					verticalOffset = (y - 3 - (GameEngine.screenWidth <= 200 ? 3 + arrowSize : icon
							.getHeight())) - 2;
					ox = 3 + x;
				} else {
					verticalOffset = y
							+ TextUtils.metrics.getHeight()
							+ TextUtils.nameFont.getHeight() + 3;
					ox = x - 25;
				}
				g.setFont(Font.getFont(64, 1, 8));
				if (GameEngine.screenWidth < GameEngine.screenHeight)
					g.drawString(title, x + icon.getWidth() + 3, y
							+ titleDy, anchor);
				else
					g.drawString(title, x, y - icon.getHeight(),
							anchor);
				if (GameEngine.screenWidth < GameEngine.screenHeight)
					TextUtils.nameFont.drawText(g, subtitle,
							x + icon.getWidth() + 3, y + layoutPhase, 0);
				else
					TextUtils.nameFont.drawText(g, subtitle,
							x, y
									+ TextUtils.nameFont.getHeight() - 3, 1);
				break;
			}
			// Ready marker for titles found in the session list.
			if (GameScreen.sessionList.contains(title))
				switch (align) {
				case 0: // '\0'
					g.drawImage(GameScreen.readyImage, ox, verticalOffset,
							anchor);
					ox += GameScreen.readyImage.getWidth() + 3;
					break;

				case 1: // '\001'
					g.drawImage(GameScreen.readyImage, ox, verticalOffset,
							anchor);
					ox -= GameScreen.readyImage.getWidth() + 3;
					break;

				case 2: // '\002'
					g.drawImage(GameScreen.readyImage, ox, verticalOffset,
							anchor);
					ox -= GameScreen.readyImage.getWidth() + 3;
					break;

				case 3: // '\003'
					g.drawImage(GameScreen.readyImage, ox, verticalOffset,
							anchor);
					ox += GameScreen.readyImage.getWidth() + 3;
					break;

				case 4: // '\004'
					if (GameEngine.screenWidth < GameEngine.screenHeight) {
						g.drawImage(GameScreen.readyImage, ox, verticalOffset,
								anchor);
						ox -= GameScreen.readyImage.getWidth() + 3;
					} else {
						// Anchor 36 is BOTTOM|LEFT, so in landscape the centered slots grow their
						// icon row rightward from x - 25 whatever the panel's own anchor is.
						g.drawImage(GameScreen.readyImage, ox, verticalOffset,
								36);
						ox += GameScreen.readyImage.getWidth() + 3;
					}
					break;

				case 5: // '\005'
					if (GameEngine.screenWidth < GameEngine.screenHeight) {
						g.drawImage(GameScreen.readyImage, ox, verticalOffset,
								anchor);
						ox += GameScreen.readyImage.getWidth() + 3;
					} else {
						g.drawImage(GameScreen.readyImage, ox, verticalOffset,
								36);
						ox += GameScreen.readyImage.getWidth() + 3;
					}
					break;
				}
			// Bell marker when the panel's title equals the local player's name.
			if (title.equals(Dialog.current.getSelfName()))
				switch (align) {
				case 0: // '\0'
					g.drawImage(GameScreen.bellImage, ox, verticalOffset,
							anchor);
					ox += GameScreen.bellImage.getWidth() + 3;
					break;

				case 1: // '\001'
					g.drawImage(GameScreen.bellImage, ox, verticalOffset,
							anchor);
					ox -= GameScreen.bellImage.getWidth() + 3;
					break;

				case 2: // '\002'
					g.drawImage(GameScreen.bellImage, ox, verticalOffset,
							anchor);
					ox -= GameScreen.bellImage.getWidth() + 3;
					break;

				case 3: // '\003'
					g.drawImage(GameScreen.bellImage, ox, verticalOffset,
							anchor);
					ox += GameScreen.bellImage.getWidth() + 3;
					break;

				case 4: // '\004'
					if (GameEngine.screenWidth < GameEngine.screenHeight) {
						g.drawImage(GameScreen.bellImage, ox, verticalOffset,
								anchor);
						ox -= GameScreen.bellImage.getWidth() + 3;
					} else {
						g.drawImage(GameScreen.bellImage, ox, verticalOffset,
								36);
						ox += GameScreen.bellImage.getWidth() + 3;
					}
					break;

				case 5: // '\005'
					if (GameEngine.screenWidth < GameEngine.screenHeight) {
						g.drawImage(GameScreen.bellImage, ox, verticalOffset,
								anchor);
						ox += GameScreen.bellImage.getWidth() + 3;
					} else {
						g.drawImage(GameScreen.bellImage, ox, verticalOffset,
								36);
						ox += GameScreen.bellImage.getWidth() + 3;
					}
					break;
				}
			// Bet marker. The list may be null, so it is checked before contains.
			if (BacayTable.cardList != null
					&& BacayTable.cardList.contains(title))
				switch (align) {
				case 0: // '\0'
					g.drawImage(GameScreen.betImage, ox, verticalOffset,
							anchor);
					ox += GameScreen.betImage.getWidth() + 3;
					break;

				case 1: // '\001'
					g.drawImage(GameScreen.betImage, ox, verticalOffset,
							anchor);
					ox -= GameScreen.betImage.getWidth() + 3;
					break;

				case 2: // '\002'
					g.drawImage(GameScreen.betImage, ox, verticalOffset,
							anchor);
					ox -= GameScreen.betImage.getWidth() + 3;
					break;

				case 3: // '\003'
					g.drawImage(GameScreen.betImage, ox, verticalOffset,
							anchor);
					ox += GameScreen.betImage.getWidth() + 3;
					break;

				case 4: // '\004'
					if (GameEngine.screenWidth < GameEngine.screenHeight) {
						g.drawImage(GameScreen.betImage, ox, verticalOffset,
								anchor);
						ox -= GameScreen.betImage.getWidth() + 3;
					} else {
						g.drawImage(GameScreen.betImage, ox, verticalOffset, 36);
						ox += GameScreen.betImage.getWidth() + 3;
					}
					break;

				case 5: // '\005'
					if (GameEngine.screenWidth < GameEngine.screenHeight) {
						g.drawImage(GameScreen.betImage, ox, verticalOffset,
								anchor);
						ox += GameScreen.betImage.getWidth() + 3;
					} else {
						g.drawImage(GameScreen.betImage, ox, verticalOffset, 36);
						ox += GameScreen.betImage.getWidth() + 3;
					}
					break;
				}
			// The ke marker is the last in the row and advances ox by its width alone, without the
			// 3 px gap.
			if (BacayTable.seatList != null
					&& BacayTable.seatList.contains(title))
				switch (align) {
				case 0: // '\0'
					g.drawImage(GameScreen.keImage, ox, verticalOffset,
							anchor);
					ox += GameScreen.keImage.getWidth();
					break;

				case 1: // '\001'
					g.drawImage(GameScreen.keImage, ox, verticalOffset,
							anchor);
					ox -= GameScreen.keImage.getWidth();
					break;

				case 2: // '\002'
					g.drawImage(GameScreen.keImage, ox, verticalOffset,
							anchor);
					ox -= GameScreen.keImage.getWidth();
					break;

				case 3: // '\003'
					g.drawImage(GameScreen.keImage, ox, verticalOffset,
							anchor);
					ox += GameScreen.keImage.getWidth();
					break;

				case 4: // '\004'
					if (GameEngine.screenWidth < GameEngine.screenHeight) {
						g.drawImage(GameScreen.keImage, ox, verticalOffset,
								anchor);
						ox -= GameScreen.keImage.getWidth();
					} else {
						g.drawImage(GameScreen.keImage, ox, verticalOffset, 36);
						ox += GameScreen.keImage.getWidth();
					}
					break;

				case 5: // '\005'
					if (GameEngine.screenWidth < GameEngine.screenHeight) {
						g.drawImage(GameScreen.keImage, ox, verticalOffset,
								anchor);
						ox += GameScreen.keImage.getWidth();
					} else {
						g.drawImage(GameScreen.keImage, ox, verticalOffset, 36);
						ox += GameScreen.keImage.getWidth();
					}
					break;
				}
		}
	}

	/**
	 * Each byte above 0 yields a count (byte / 4) and a frame code (byte % 4), with codes 2 and 3
	 * swapped. A byte of 7 sets specialState 1 and always wins. A byte of 39 sets 2 only if
	 * nothing has set it yet. For example, 39 gives a count of 9 and frame 2.
	 */
	public final void setEntries(byte[] states) {
		entries = new Avatar[states.length];
		itemCount = 0;
		selectedIndex = -1;
		specialState = 0;
		for (int i = 0; i < states.length; i++) {
			entries[i] = new Avatar();
			entries[i].state = states[i];
			if (entries[i].state > 0) {
				// each state byte packs a count (high part) and a frame code (low two bits)
				entries[i].pose = states[i] / 4;
				entries[i].frame = states[i] % 4;
				itemCount += entries[i].pose;
				if (entries[i].state == 7)
					specialState = 1;
				else if (specialState == 0 && entries[i].state == 39)
					specialState = 2;
				switch (entries[i].frame) {
				case 0: // '\0'
					entries[i].frame = 0;
					break;

				case 1: // '\001'
					entries[i].frame = 1;
					break;

				case 2: // '\002'
					entries[i].frame = 3;
					break;

				case 3: // '\003'
					entries[i].frame = 2;
					break;
				}
			}
			// Every entry starts at the same point, centered in portrait or around two-thirds of
			// the width in landscape. layoutItems later spreads the entries out.
			entries[i].setPosition(
					(GameEngine.screenWidth >= GameEngine.screenHeight ? ((GameEngine.screenWidth << 1) / 3 - (Avatar
							.getImageWidth() >> 1))
							: (GameEngine.screenWidth - Avatar.getImageWidth()) >> 1),
					BacayTable.panelX
							+ (GameEngine.screenWidth >= GameEngine.screenHeight ? -15
									: 0)
							+ (GameEngine.screenWidth < 200 ? 20 : 0));
			entries[i].selected = true;
		}

		// The count is reduced modulo 10, with 0 mapped to 10, so it stays in 1 to 10. For
		// example, counts 3 + 4 + 3 give 10, and 3 + 4 + 5 give 2. An empty array or all
		// non-positive bytes also give 10.
		itemCount %= 10;
		itemCount = itemCount != 0 ? itemCount : 10;
		// Clearing specialState here keeps the offsets index in updateSelection at itemCount - 1
		// for every count below 10.
		if (itemCount != 10)
			specialState = 0;
	}

	/**
	 * Places entries 20 px apart. margin is the full row width, (n - 1) * 20 plus one avatar
	 * width. Slots anchored on the right shift the row left by margin so it ends at x. For
	 * example, 3 entries with width 30 at x = 240 in slot 1 start at 167, and the last one ends at
	 * 237.
	 */
	final void layoutItems() {
		if (entries == null)
			return;
		if (GameEngine.screenWidth < GameEngine.screenHeight) {
			int margin = (entries.length - 1) * 20
					+ Avatar.getImageWidth();
			// In portrait every slot is nudged 3 px away from its screen edge.
			int dx = x + (align != 0
					&& align != 3
					&& align != 5 ? -1 : 1) * 3;
			// Entries sit 3 px above y on screens 200 px wide or less, and 3 px below it
			// otherwise.
			int dy = y + (GameEngine.screenWidth <= 200 ? -3 : 3);
			dx -= align != 1
					&& align != 2
					&& align != 4 ? 0 : margin;
			for (int i = 0; i < entries.length; i++) {
				entries[i].x = dx + (i * 20);
				entries[i].y = dy;
				entries[i].selected = true;
			}

		} else {
			int margin = (entries.length - 1) * 20
					+ Avatar.getImageWidth();
			// In landscape, slots 4 and 5 are centered on x with margin / 2 and get no 3 px nudge.
			int dx = x + (align != 0
					&& align != 3 ? align != 1
					&& align != 2 ? 0 : -1 : 1) * 3;
			int dy = y + (GameEngine.screenWidth <= 200 ? -3 : 3);
			dx -= align != 1
					&& align != 2 ? align != 4
					&& align != 5 ? 0 : margin >> 1 : margin;
			for (int i = 0; i < entries.length; i++) {
				entries[i].x = dx + (i * 20);
				entries[i].y = dy;
				entries[i].selected = true;
			}

		}
	}

	/**
	 * On screens under 200 px wide, drawing is clipped at y plus half an avatar height. The
	 * full-screen clip is restored afterwards.
	 */
	public final void paintEntries(Graphics g) {
		if (entries == null)
			return;
		if (GameEngine.screenWidth < 200)
			g.setClip(0, 0, GameEngine.screenWidth, y + (Avatar.getImageHeight() >> 1));
		for (int i = 0; i < entries.length; i++)
			if (expanded)
				entries[i].drawPlain(g);
			else
				entries[i].draw(g);

		if (GameEngine.screenWidth < 200)
			g.setClip(0, 0, GameEngine.screenWidth, GameEngine.screenHeight);
	}

	/**
	 * Draws the first count entries from last to first, so lower-indexed entries paint over higher
	 * ones. It returns without drawing if count exceeds the number of entries, and draws nothing
	 * when count is zero or negative.
	 */
	public final void paintItemsUpTo(Graphics g, int count) {
      if (entries==null) { 
          return;
         }
      if (count > entries.length) {
          return;
         }
      if (GameEngine.screenWidth < 200) {
          g.setClip(0, 0, GameEngine.screenWidth, y + (Avatar.getImageHeight() >> 1));
         }
      for (int i = count - 1; i >= 0; i--) {
          if (expanded) {
              entries[i].drawPlain(g);
             }
          else {
              entries[i].draw(g);
             }
         }
      if (GameEngine.screenWidth < 200) {
          g.setClip(0, 0, GameEngine.screenWidth, GameEngine.screenHeight);
         }
	}

	/**
	 * Maps a slot to x, y and anchor: 36 is BOTTOM|LEFT for left-edge slots, 40 is BOTTOM|RIGHT
	 * for right-edge slots, and 33 is BOTTOM|HCENTER for centered slots. An unknown mode still
	 * updates align and the static rows but leaves the position untouched.
	 */
	public final void setAlign(int mode) {
		this.align = mode;
		if (GameEngine.screenWidth < GameEngine.screenHeight) {
			int offset = GameEngine.screenWidth > 200 ? 0 : -13;
			// baseY is the bottom row. For example, on a 240x320 screen with a 40 px avatar it is
			// 320 - 24 - 40 = 256. On 176x208 it uses half the avatar and adds 13, giving 208 - 24
			// - 20 + 13 = 177.
			baseY = GameEngine.screenHeight - 18 - 6
					- (GameEngine.screenWidth > 200 ? Avatar
							.getImageHeight() : Avatar.getImageHeight() >> 1)
					- offset;
			// With arrowSize 15 on the 240x320 example, lowerY = 256 - 30 - 40 = 186.
			lowerY = GameEngine.screenWidth > 200 ? (baseY + offset)
					- (2 * arrowSize) - Avatar.getImageHeight()
					: baseY - arrowSize - (Avatar.getImageHeight() >> 1);
			// bottomY is the top row in portrait: 68 on screens wider than 200 px, otherwise 50.
			bottomY = 18 + (GameEngine.screenWidth > 200 ? 50 : 32);
			switch (this.align) {
			default:
				break;

			case 0: // '\0'
				x = 0;
				y = baseY;
				anchor = 36;
				break;

			case 1: // '\001'
				x = GameEngine.screenWidth;
				y = baseY;
				anchor = 40;
				break;

			case 2: // '\002'
				x = GameEngine.screenWidth;
				y = bottomY;
				anchor = 40;
				break;

			case 3: // '\003'
				x = 0;
				y = bottomY;
				anchor = 36;
				break;

			case 4: // '\004'
				x = GameEngine.screenWidth;
				y = lowerY;
				anchor = 40;
				break;

			case 5: // '\005'
				x = 0;
				y = lowerY;
				anchor = 36;
				break;
			}
		} else {
			int offset = GameEngine.screenWidth > 200 ? 0 : -13;
			baseY = GameEngine.screenHeight - 18 - 6
					- (GameEngine.screenWidth > 200 ? Avatar
							.getImageHeight() : Avatar.getImageHeight() >> 1)
					- offset;
			// In landscape lowerY leaves room for two spacing units plus 3 px each, above one
			// avatar height.
			lowerY = baseY - (2 * (3 + arrowSize)) - Avatar.getImageHeight();
			switch (this.align) {
			default:
				break;

			case 0: // '\0'
				x = 0;
				y = baseY;
				anchor = 36;
				break;

			case 1: // '\001'
				x = GameEngine.screenWidth;
				y = baseY;
				anchor = 40;
				break;

			case 2: // '\002'
				x = GameEngine.screenWidth;
				y = lowerY;
				anchor = 40;
				break;

			case 3: // '\003'
				x = 0;
				y = lowerY;
				anchor = 36;
				break;

			case 4: // '\004'
				x = GameEngine.screenWidth >> 1;
				y = lowerY;
				anchor = 33;
				break;

			case 5: // '\005'
				x = GameEngine.screenWidth >> 1;
				// Slot 5 in landscape sits one font line below the bottom row.
				y = baseY + TextUtils.metrics.getHeight();
				anchor = 33;
				break;
			}
		}
	}

	/**
	 * Sets the default spacing, which stays in effect until a seven-argument constructor overrides
	 * it.
	 */
	public static void initStatics() {
		arrowSize = 16;
	}

	/**
	 * Zeroes all static layout values. arrowSize stays 0 until initStatics or a constructor sets
	 * it again.
	 */
	public static void clears() {
		arrowSize = 0;
		baseY = 0;
		lowerY = 0;
		bottomY = 0;
	}
}
