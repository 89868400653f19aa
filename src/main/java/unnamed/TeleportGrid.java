/*
 * Shows one dot per area, colored by how close its value is to a limit, in a grid the cursor moves
 * over with keys. The constructor copies the values, classifies them, then sizes the grid and
 * panel from the screen. handleKey updates row and column and recomputes cursorIndex, which paint
 * and getSelected both read.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class TeleportGrid {
	private int blockValue = 10;
	private int blockRange = 2;
	private int[] stateColors = new int[] { 1139656, 16366920, 11141130 };
	private int[] panelColors = new int[] { 5373952 };
	private int cursorIndex = 0;
	private byte[] states;
	private int panelX = 0;
	private int panelY = 0;
	private int panelWidth = 0;
	private int panelHeight = 0;
	private int cellCount = 0;
	private int columns = 0;
	private int rows = 0;
	private int column = 0;
	private int row = 0;
	private int dotX = 0;
	private int dotY = 0;
	private int gridX;
	private int[] values = null;

	public TeleportGrid(int[] values, int range, int blockWidth, int blockHeight) {
		panelColors = new int[] { Constants.palette[2], Constants.palette[3], Constants.palette[0] };

		this.values = new int[values.length];
		System.arraycopy(values, 0, this.values, 0, this.values.length);
		// range becomes the full value and blockWidth the width of the near-full band below it;
		// blockHeight is only the space kept free at the screen bottom.
		this.blockValue = range;
		this.blockRange = blockWidth;

		states = new byte[this.values.length];

		for (int i = 0; i < this.values.length; ++i) {
			states[i] = 0;
		}

		classify();

		panelWidth = Constants.screenWidth - 40;
		panelHeight = Constants.screenHeight - blockHeight - 20;
		panelX = Constants.screenWidth - panelWidth >> 1;
		panelY = 20;
		columns = (panelWidth - 10 - 8) / 19;
		rows = (panelHeight - 10 - 8) / 19;
		cellCount = this.values.length;

		if (columns >= cellCount) {
			columns = cellCount;
			rows = 1;
		} else {
			// A ceiling division: 25 cells in 10 columns give 1 + 15 / 10 + 1 = 3 rows.
			rows = 1 + (cellCount - columns) / columns + ((cellCount - columns) % columns == 0 ? 0 : 1);
		}
		int gridWidth = this.columns * 19;

		this.gridX = (Constants.screenWidth - gridWidth) / 2 - 4;

		column = 0;
		row = 0;

		// shrink the panel to fit the grid and anchor it above the bottom area
		if (this.panelY + 5 + this.rows * 19 < this.panelHeight) {
			// E.g. 3 rows: 20 + 5 + 57 + 30 gives a height of 112, and panelY then puts the panel
			// bottom blockHeight + 20 pixels above the screen bottom.
			this.panelHeight = this.panelY + 5 + this.rows * 19 + 30;
			this.panelY = Constants.screenHeight - blockHeight - panelHeight - 20;
		}
	}

	/**
	 * State 2 for a value equal to blockValue, 1 for the band just below it, else 0; with
	 * blockValue 10 and blockRange 2, 10 gives 2, 8 and 9 give 1, 7 and 11 give 0.
	 */
	private void classify() {
		for (int i = 0; i < this.values.length; ++i) {
			if (this.values[i] == this.blockValue) {
				states[i] = 2;
			} else if (this.values[i] >= this.blockValue - this.blockRange && this.values[i] < this.blockValue) {
				states[i] = 1;
			} else {
				states[i] = 0;
			}
		}
	}

	private void moveRowUp() {
		
		this.row--;
		this.row = row < 0 ? 0 : row;		
	}

	private void moveRowDown() {
		this.row++;
		
		// The cell check below also backs off, keeping the cursor off the empty tail of a short
		// last row.
		if (this.row > this.rows) {
			--this.row;
		} else {

			if ((this.columns * this.row) + this.column >= this.cellCount) {
				--this.row;
			}
		}
	}

	public final void handleKey(int keyCode) {
		switch (keyCode) {
		case 15: // right
			this.column++;

			// Right stops at the last cell; at a row end it wraps to column 0 of the next row.
			if (this.columns * this.row + this.column >= this.cellCount) {
				--this.column;
			} else if (this.column == this.columns) {
				this.column = 0;
				moveRowDown();
			}

			break;
		case 14: // left
			this.column--;

			// Left from column 0 goes to the last column of the row above; from the first cell it
			// stays on row 0 and lands on its last column, because moveRowUp stops at 0.
			if (this.column < 0) {
				this.column = this.columns - 1;
				moveRowUp();
			}
			break;
		case 12: // up
			moveRowUp();
			break;
		case 13: // down
			moveRowDown();
			break;
		}

		this.cursorIndex = (this.columns * this.row) + this.column;
	   }

	/**
	 * Returns cursorIndex, or -1 when that area is in state 2.
	 */
	public final int getSelected() {
			
		int selected = -1;
		
		if (this.states[this.cursorIndex] != 2) selected = this.cursorIndex;   
		
		Log.write("DEBUG: TELEPORT : KQ=" + selected);
		return selected;
	}

	public final void paint(Graphics graphics) {
		graphics.setColor(this.panelColors[1]);
		graphics.fillRoundRect(this.panelX, this.panelY, this.panelWidth, this.panelHeight, 5, 5);

		graphics.setColor(this.panelColors[2]);
		graphics.drawRoundRect(this.panelX, this.panelY, this.panelWidth, this.panelHeight, 5, 5);

		graphics.setColor(this.panelColors[0]);
		graphics.fillRoundRect(this.panelX + 5, this.panelY + 5, this.panelWidth - 10, this.panelHeight - 10, 5, 5);

		graphics.setColor(this.panelColors[2]);
		graphics.drawRoundRect(this.panelX + 5, this.panelY + 5, this.panelWidth - 10, this.panelHeight - 10, 5, 5);

		int index = 0;

		graphics.setColor(16747377);

		// index follows the same row-major order as cursorIndex, and the inner check stops at the
		// last cell of a short final row.
		for (int r = 0; r < this.rows; ++r) {
			for (int c = 0; c < this.columns && (index < this.cellCount); ++c, ++index) {
				this.dotX = this.gridX + c * 19 + 5;
				this.dotY = this.panelY + 5 + r * 19 + 3;

				graphics.setColor(this.stateColors[this.states[index]]);

				graphics.fillArc(this.dotX, this.dotY, 15, 15, 1, 360);
			}
		}

		graphics.setColor(3552822);

		graphics.drawRect(this.gridX + this.column * 19 + 5, this.panelY + 5 + this.row * 19 + 3, 15, 15);

		graphics.setColor(17359);

		graphics.fillRect(this.panelX + 5 + 1, this.panelY + this.panelHeight - 25, this.panelWidth - 10 - 1, 20);

		String status;

		// The status text follows the state under the cursor, and areas are numbered from 1.
		if (this.states[this.cursorIndex] == 2) {
			status =  "Không thể vào";
		} else if (this.states[this.cursorIndex] == 1) {
			status = "Sắp đầy rồi";
		} else {
			status = "Có thể vào";
		}

		TextUtil.plainFont.drawString(graphics, " Khu vực ".concat(Integer.toString(this.cursorIndex + 1)).concat(" : ")+ status,  
			this.panelX + 7, this.panelY + this.panelHeight - 5 - 20, 0);
	}

	public final void release() {
		if (this.states != null) {
			this.states = null;
		}

		if (this.values != null) {
			this.values = null;
		}
	}
}
