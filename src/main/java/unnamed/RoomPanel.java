/*
 * Builds a scrolling list of rooms from four parallel arrays, grouped by kind under header rows,
 * each room marked with an occupancy level. A window of visibleRows rows starts at scrollOffset,
 * and cursor is the highlighted row inside it. handleKey moves both and toggles headers, paint
 * draws the window, and the getters read the entry under the cursor by the same index rule.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class RoomPanel {
	private int[] palette;
	private int panelX, panelY, panelWidth, panelHeight;
	private String title;
	private int titleX, listY;
	private int visibleRows = 5;
	private int scrollOffset = 0;
	private Image symbolImage = null;
	private int cursor = 0;
	private int rowIndex;
	private int rowHeight = 30;
	private int countOne, countTwo, countThree;
	private Image greenImage, redImage, yellowImage;
	private ItemList list;

	public RoomPanel(int[] ids, int[] kinds, int[] currents, int[] maxima) {

		// Titles follow GameScreen.gameType with the codes 33, 37, 333 and 39 that buildRoomCode
		// also handles; other types take string 157.
		if (GameScreen.gameType == 33) {
			this.title = "Tiến Lên";
		} else if (GameScreen.gameType == 37) {
			this.title = "Caro";
		} else if (GameScreen.gameType == 333) {
			this.title = "Ba Cây";
		} else if (GameScreen.gameType == 39) {
			this.title = "Tiến Lên Đếm Lá";
		} else {
			this.title = Strings.getString(157);
		}
		try {
			this.redImage = Image.createImage("/card/room-red".concat(".png")); 
			this.greenImage = Image.createImage("/card/room-green".concat(".png")); 
			this.yellowImage = Image.createImage("/card/room-yellow".concat(".png")); 
			this.symbolImage = Image.createImage("/symbol".concat(".png"));
		} catch (Exception error) {

			// A load failure is only logged, so any image not yet created stays null.
			Log.write(error.toString());
		}


		this.list = new ItemList(this);
		this.palette = Constants.palette;

	
		// With 5 rows of 30 pixels the panel is 170 high and 180 wide; on a 240 by 320 screen
		// panelX is 120 - 90 - 20 = 10, panelY is 160 - 85 + 20 = 95, and titleX adds 213 >> 2 =
		// 53.
		this.panelHeight = this.rowHeight * this.visibleRows + 20;
		this.panelWidth = 180;

		this.panelX = (Constants.screenWidth >> 1) - (this.panelWidth >> 1) - 20;

	
		this.panelY = (Constants.screenHeight >> 1) - (this.panelHeight >> 1) + 20;

		this.titleX = this.panelX + (this.panelWidth + 33 >> 2);
		this.listY = this.panelY - 7;

	
		this.countThree = 0;
		this.countTwo = 0;
		this.countOne = 0;

		for (int i = 0; i < ids.length; ++i) {
			// occupancy level: 0 below 40%, 2 above 70%, else 1
			int level = 1;
			// Compared in whole numbers: 3 of 10 gives 300 < 400, level 0; 8 of 10 gives 800 >
			// 700, level 2; 5 of 10 stays at 1.
			if (currents[i] * 100 < maxima[i] * 40) {
				level = 0;
			} else if (currents[i] * 100 > maxima[i] * 70) {
				level = 2;
			}

			// Cell ids carry the group in the hundreds, 100 + i, 200 + i or 300 + i, and any kind
			// other than 1 or 2 goes to group 3.
			if (kinds[i] == 1) {
				++this.countOne;

				this.list.addCell(1, i + 100, ((new StringBuffer()).append(Strings.getString(158))).append(" ").append(Integer.toString(i + 1)).toString(), ids[i], kinds[i], currents[i], maxima[i], level);
			} else if (kinds[i] == 2) {
				++this.countTwo;

				this.list.addCell(2, i + 200, ((new StringBuffer()).append(Strings.getString(158))).append(" ").append(Integer.toString(i + 1)).toString(), ids[i], kinds[i], currents[i], maxima[i], level);
			} else {
				++this.countThree;

				this.list.addCell(3, i + 300, ((new StringBuffer()).append(Strings.getString(158))).append(" ").append(Integer.toString(i + 1)).toString(), ids[i], kinds[i], currents[i], maxima[i], level);
			}
		}

		// A header is added only for a group that got at least one room, after every cell and
		// before refresh.
		if (this.countOne > 0)           this.list.addEntry(1, Strings.getString(160));

		if (this.countTwo > 0) 
			this.list.addEntry(2, Strings.getString(161));

		if (this.countThree > 0) 
			this.list.addEntry(3, Strings.getString(159));

		this.list.refresh();
	}

	public final void release() {

		// Drops the palette and images that paint draws with, so paint relies on running before
		// this.
		this.palette = null;

	
		this.symbolImage = null;

		this.greenImage = null;

		this.redImage = null;
		this.yellowImage = null;

	}

	public final void paint(Graphics graphics) {
		
			graphics.setColor(this.palette[3]);
			graphics.fillRoundRect(this.panelX, this.panelY - 40, this.panelWidth + 40, this.panelHeight + 20, 20, 20);
			graphics.setColor(this.palette[0]);
			graphics.drawRoundRect(this.panelX, this.panelY - 40, this.panelWidth + 40, this.panelHeight + 20, 20, 20);
			graphics.setColor(this.palette[2]);
			graphics.fillRoundRect(this.panelX + 3, this.panelY - 37, this.panelWidth + 34 >> 1, this.panelHeight - 6, 15, 15);
			graphics.setColor(this.palette[0]);
			graphics.drawRoundRect(this.panelX + 3, this.panelY - 37, this.panelWidth + 34 >> 1, this.panelHeight - 6, 15, 15);
			graphics.setColor(this.palette[2]);
			graphics.fillRoundRect(this.panelX + 3, this.panelY - 17, this.panelWidth + 34, this.panelHeight - 6, 15, 15);
			graphics.setColor(10703104);
			graphics.drawRoundRect(this.panelX + 3, this.panelY - 17, this.panelWidth + 34, this.panelHeight - 6, 15, 15);
			graphics.setColor(this.palette[2]);
			graphics.fillRoundRect(this.panelX + 4, this.panelY - 24, this.panelWidth + 33 >> 1, 19, 15, 15);

			TextUtil.plainFont.drawString(graphics, this.title, this.titleX, this.panelY - 35, 1);

			// The down key can leave cursor at visibleRows, one past the window; drawing pulls it
			// back to the last row.
			if (this.cursor >= this.visibleRows - 1) this.cursor = this.visibleRows - 1;
			graphics.setColor(this.palette[3]);
			graphics.fillRoundRect(this.panelX + 4, this.panelY - 15 + this.cursor * this.rowHeight, this.panelWidth + 33, this.rowHeight, 0, 0);

			this.rowIndex = 0;

			// Slots past the list end or holding null are skipped, and rowIndex counts only drawn
			// rows, so later rows move up into the gap.
			for (int i = this.scrollOffset; i < this.scrollOffset + this.visibleRows; ++i) {
				if (i >= this.list.visibleEntries.length || this.list.visibleEntries[i] == null)
					continue;

				// Rows with selected set get the header icon; others get an occupancy image,
				// yellow for cellSize 1, red for 2, green otherwise.
				if (((MenuItem) this.list.visibleEntries[i]).selected) {
					graphics.drawRegion(this.symbolImage, 32, 0, 16, 16, 0, this.panelX + 15, this.listY + this.rowIndex * this.rowHeight, 0);
					TextUtil.measureFont.drawText(graphics, ((MenuItem) this.list.visibleEntries[i]).label, this.panelX + 35, this.listY + this.rowIndex * this.rowHeight, 0);
				} else {
					Image image = this.greenImage;

					if (((IndexedButton) this.list.visibleEntries[i]).cellSize == 1) {
						image = this.yellowImage;
					} else if (((IndexedButton) this.list.visibleEntries[i]).cellSize == 2) {
						image = this.redImage;
					}

					graphics.drawImage(image, this.panelX + 170, this.listY + 1 + this.rowIndex * this.rowHeight, 0);

					graphics.drawRegion(this.symbolImage, 16, 0, 16, 16, 0, this.panelX + 25, this.listY + this.rowIndex * this.rowHeight, 0);
					TextUtil.measureFont.drawText(graphics, ((MenuItem) this.list.visibleEntries[i]).label, this.panelX + 45, this.listY + this.rowIndex * this.rowHeight, 0);
				}

				++this.rowIndex;
			}
	}
	  

	private int currentIndex() {
		// cursor equals visibleRows only after the down key and before the next paint, and then
		// names the last visible row; getSelectedId, getSelectedValue and isSelectedHeader repeat
		// this rule.
		if (this.cursor == this.visibleRows) {
			return this.cursor + this.scrollOffset - 1;
		}

		return this.cursor + this.scrollOffset;
	}

	public final int getSelectedId() {
		  
		  if (this.cursor == this.visibleRows) {
	     	 return ((IndexedButton) this.list.visibleEntries[this.cursor + this.scrollOffset - 1]).columns;

	      }
	   return ((IndexedButton) this.list.visibleEntries[this.cursor + this.scrollOffset]).columns;
 
	}

	public final int getSelectedValue() {
		  		  
		  if (this.cursor == this.visibleRows) {
	     	 return ((IndexedButton) this.list.visibleEntries[this.cursor + this.scrollOffset - 1]).rows;
	      } else {
	         return ((IndexedButton) this.list.visibleEntries[this.cursor + this.scrollOffset]).rows;
	      }  
	}

	public final boolean isSelectedHeader() {
		  		  
		  if (this.cursor == this.visibleRows) {
		  	 return ((MenuItem) this.list.visibleEntries[this.cursor + this.scrollOffset - 1]).selected;
		  } else {
		  	 return ((MenuItem) this.list.visibleEntries[this.cursor + this.scrollOffset]).selected;
		  }  
	}

	public final void handleKey(int keyCode) {
		switch (keyCode) {
		case 14: // toggle the group header under the cursor

			// A header toggles only when countMatching finds entries for it.
			if (((MenuItem) this.list.visibleEntries[this.currentIndex()]).selected && this.list.countMatching(this.currentIndex()) > 0) {
				this.list.toggleEntry(this.currentIndex());
			}
			break;
		case 15:
		case 18:

			if (((MenuItem) this.list.visibleEntries[this.currentIndex()]).selected && this.list.countMatching(this.currentIndex()) > 0) {
				this.list.toggleEntry(this.currentIndex());

			}

			// On the last visible row the window moves down one while cursor moves up one, so
			// cursor + scrollOffset still names the same entry.
			if (this.cursor == this.visibleRows - 1) { 
				++this.scrollOffset;
				--this.cursor;
			}
			break;

		case 12: // cursor up
			// Moving above the window's top scrolls up one, and both values are then kept at 0 or
			// more, so at the list top nothing moves.
			--this.cursor;

			if (this.cursor < 0) 
				--this.scrollOffset;


			if (this.cursor < 0) this.cursor = 0;


			if (this.scrollOffset < 0) {
				this.scrollOffset = 0;
			}
			break;
		case 13: // cursor down
			// cursor wraps to 0 past the list length. E.g. 8 entries, cursor 4, scrollOffset 3:
			// cursor 5 scrolls to 4, but 4 + 5 > 8 pulls it back to 3, and currentIndex gives 5 +
			// 3 - 1 = 7, the last entry.
			this.cursor = (this.cursor + 1) % this.list.visibleEntries.length;

			if (this.cursor > this.visibleRows - 1) {
				++this.scrollOffset;
			}

			if (this.scrollOffset + this.visibleRows > this.list.visibleEntries.length && this.list.visibleEntries.length > this.visibleRows) {
				--this.scrollOffset;
			}
			break;
		}
	}
	  
	
	/**
	 * The game code in suffix picks a two-letter prefix plus "00", and tens below 10 gets a
	 * leading zero: tens 7 with suffix 33 gives "TL0007", an unknown suffix just "07".
	 */
	public static String buildRoomCode(int tens, int suffix) {
		
		String code = "";
		
		 if (suffix == 33) {
			 code = "TL".concat("00");
		 } else if (suffix == 37) {
			 code = "CA".concat("00");
		 } else if (suffix == 333) {
			 code = "BC".concat("00");
		 } else if (suffix == 39) {
			 code = "DL".concat("00");
		 }
		 
		if (tens < 10) {
			code = code.concat("0");
		}

		code = code.concat(Integer.toString(tens));
		return code;
		 
	 }
}
