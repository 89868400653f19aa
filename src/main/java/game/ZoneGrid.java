package game;

import javax.microedition.lcdui.Graphics;

// This is a class for displaying and navigating on the teleport grid
public final class ZoneGrid {
    private int x;                 // x is the left edge
    private int y;                 // y is the top edge
    private int width;
    private int height;
    private int[] palette;          // Get color schemes

    // The cell data
    private int[] cells = null;

    // The size of the grid
    private int cellCount = 0;
    private int colsPerRow = 0;
    private int rows = 0;

    // The values for cells
    private int maxValue = 10;
    private int range = 2;
    // color cho cac khu vuc
    private int[] colors = {0x1163c8, 0xf9bd48, 0xaa000a};
    private byte[] cellStates;

    private int currentRow;
    private int currentCell;
    private int cursorIndex = 0;

    // Constructor
    // @param cells: list of values for each cell
    // @param maxValue: max values for cell
    // @param range: how far below maxValue a cell counts as nearly full
    // @param y: space kept free at the bottom of the screen
    public ZoneGrid(int[] cells, int maxValue, int range, int y) {
        x = 0;
        width = 0;
        height = 0;
        palette = new int[]{Layout.palette[2], Layout.palette[3], Layout.palette[0]};

        this.cells = new int[cells.length];
        System.arraycopy(cells, 0, this.cells, 0, this.cells.length);

        this.maxValue = maxValue;
        this.range = range;

        this.cellStates = new byte[this.cells.length];
        for (int i = 0; i < this.cells.length; i++) {
            this.cellStates[i] = 0;
        }
        initStates();
        // Reset the coordinates and cursor position
        cursorIndex = 0;
        x = 0;
        this.y = 0;
        width = 0;
        height = 0;
        cellCount = 0;
        colsPerRow = 0;
        rows = 0;
        currentRow = 0;
        currentCell = 0;
        cellX = 0;
        testY = 0;
        // Compute width and height of the grid

        width = Layout.screenWidth - 40;
        height = Layout.screenHeight - y - 20;
        x = Layout.screenWidth - width >> 1;
        this.y = 20;
        // Compute the number of grid rows and columns
        colsPerRow = (width - 10 - 8) / 19;
        rows = (height - 10 - 8) / 19;
        cellCount = this.cells.length;
        if (colsPerRow >= cellCount) {
            colsPerRow = cellCount;
            rows = 1;
        } else {
            rows = 1 + (cellCount - colsPerRow) / colsPerRow
                    + ((cellCount - colsPerRow) % colsPerRow == 0 ? 0 : 1);
        }
        // Compute the left position of the first column
        int gridWidth = colsPerRow * 19;
        testX = (Layout.screenWidth - gridWidth) / 2 - 4;
        currentRow = 0;
        currentCell = 0;
        // Shrink the frame to fit the rows
        int gridHeight = this.y + 5 + rows * 19;
        if (gridHeight < height) {
            height = gridHeight + 30;
            this.y =
                    Layout.screenHeight - y - height - 20;
        }
    }

    // Compute the state of the cells
    private void initStates() {
        for (int index = 0; index < this.cells.length; index++) {
            if (this.cells[index] == maxValue) {
                cellStates[index] = 2;
            } else if ((this.cells[index] >= maxValue - range) && (this.cells[index] < this.maxValue)) {
                cellStates[index] = 1;
            } else {
                cellStates[index] = 0;
            }
        }
    }

    // Move the cursor up, but never past the top row
    private void moveUp() {
        currentRow--;
        if (currentRow < 0) {
            currentRow = 0;

        }
    }

    // Move the cursor down, but never below the bottom row
    private void moveDown() {
        currentRow++;
        if (currentRow > rows) {
            currentRow--;
        } else if (colsPerRow * currentRow + currentCell >= cellCount) {
            currentRow--;
        }
    }

    // Process events when keys are pressed
    public final void handleKey(int keyCode) {
        switch (keyCode) {
            // up
            case 12:
                moveUp();
                break;
            // down
            case 13:
                moveDown();
                break;
            // left
            case 14:
                currentCell--;
                if (currentCell < 0) {
                    currentCell = colsPerRow - 1;
                    moveUp();
                }
                break;
            // right
            case 15:
                currentCell++;
                if (colsPerRow * currentRow + currentCell >= cellCount) {
                    currentCell--;
                } else if (currentCell == colsPerRow) {
                    currentCell = 0;
                    moveDown();
                }
                break;
        }
        cursorIndex = colsPerRow * currentRow + currentCell;
    }

    // Return the cell at the current cursor position
    public final int selectedCell() {
        int selCell = -1;
        if (cellStates[cursorIndex] != 2) {
            selCell = cursorIndex;
        }
        Log.write(new StringBuffer().append(
                "DEBUG: TELEPORT : KQ=").append(selCell).toString());
        return selCell;
    }

    private int cellX;
    private int testY;
    private int testX;

    // Method paint all drawable items
    // @param g : Graphics
    public final void paint(Graphics g) {
        g.setColor(palette[1]);
        g.fillRoundRect(x, y, width, height, 5, 5);
        g.setColor(palette[2]);
        g.drawRoundRect(x, y, width, height, 5, 5);
        g.setColor(palette[0]);
        g.fillRoundRect(x + 5, y + 5, width - 10, height - 10, 5, 5);
        g.setColor(palette[2]);
        g.drawRoundRect(x + 5, y + 5, width - 10, height - 10, 5, 5);

        int cellNumber = 0;
        // Draw all the cells
        g.setColor(0xff8b71);
        for (int row = 0; row < rows; row++) {
            for (int column = 0; column < colsPerRow; column++) {
                if (cellNumber >= cellCount) {
                    break;
                }
                if (column < colsPerRow) {
                    cellX = testX + column * 19 + 5;
                    testY = this.y + 5 + row * 19 + 3;
                    g.setColor(colors[cellStates[cellNumber]]);
                    g.fillArc(cellX, testY, 15, 15, 1, 360);
                }
                cellNumber++;
            }
        }
        // Draw the cursor
        g.setColor(0x363636);
        g.drawRect(testX + currentCell * 19 + 5, y + 5 + currentRow * 19 + 3, 15, 15);
        // Draw the result bar
        g.setColor(0x43cf);
        g.fillRect(x + 5 + 1, y + height - 25, width - 10 - 1, 20);
        // Draw the selected cell at the bottom of the grid
        String result;
        if (cellStates[cursorIndex] == 2) {
            result = "Kh\u00F4ng th\u1EC3 v\u00E0o";
        } else if (cellStates[cursorIndex] == 1) {
            result = "S\u1EAFp \u0111\u1EA7y r\u1ED3i";
        } else {
            result = "C\u00F3 th\u1EC3 v\u00E0o";
        }
        TextUtils.textFont.drawText(g, new StringBuffer().append(" Khu v\u1EF1c ").append(cursorIndex + 1).append(" : ").append(result).toString(), x + 7, y + height - 5 - 20, 0);
    }

    // Clear all memory
    public final void release() {
        if (this.cellStates != null) {
            this.cellStates = null;
        }
        if (this.cells != null) {
            this.cells = null;
        }
    }
}
