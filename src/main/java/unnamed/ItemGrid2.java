/*
 * Lays out a list of HistoryItem cells as a grid of 50-pixel tiles sized to the screen. It draws a
 * highlighted cursor cell, tile images, lock markers and price labels, and moves the cursor with
 * keys. The cursor is stored as a pixel position at a tile centre, and the cell index is
 * recomputed from it, so moveCursorTo is what keeps that position on an existing cell. Callers set
 * the static cells array and call layout, then call updateScroll and paint each frame. handleKey
 * switches between grid navigation (state 0) and a details overlay (state 1), and the column and
 * row counts are statics set when the class loads.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ItemGrid2 {

    private int[] offsets;
    /**
     * Number of tile columns, the screen width divided by 60; for example, a width of 240 gives 4.
     */
    private static int columns;
    private int rowHeight;
    private int startX;
    private int startY;
    private int labelOffsetX;
    private int cellWidth;
    private int cellHeight;
    private int cursorX;
    private int cursorY;
    private int cursorIndex;
    /**
     * Items shown in the grid, one per cell in row-major order; they must be set before layout
     * runs.
     */
    public static HistoryItem[] cells;
    /**
     * Despite the name, this is the number of grid rows the cells need, computed in layout.
     */
    private int pageCount;
    private int pageIndex;
    /**
     * Rows that fit on screen, the screen height divided by 60; when pageCount exceeds it, paint
     * scrolls the grid.
     */
    private static int rows;
    private String label;
    /**
     * Scroll easing state: scrollOffset is the applied vertical shift, scrollLimit is the value it
     * eases toward, and scrollVelocity carries the sub-step remainder between frames.
     */
    private int scrollTarget;
    private int scrollVelocity;
    private int scrollOffset;
    private int scrollLimit;
    /**
     * Top edge of the band that moveCursorTo keeps the cursor inside, set to startY in layout.
     */
    private static int maxScroll;
    /**
     * Bottom edge of that band, measured like cursorY: the screen height minus maxScroll minus 20.
     */
    private static int viewHeight;
    private boolean wrapCursor;
    /**
     * Holds 0 while the grid is being navigated and 1 while the details overlay has focus.
     */
    private byte state;

    public ItemGrid2() {
        pageIndex = 0;
        label = "0";
        wrapCursor = true;
        // Spreads the leftover width evenly into columns+1 gaps. With a width of 240 and 4
        // columns, (240-200)/5 = 8, so tile centres start at labelOffsetX 33 and step by cellWidth
        // 58.
        startX = (Core.engine.screenWidth - columns * 50) / (columns + 1);
        startY = 51;
        labelOffsetX = startX + 25;
        cellWidth = 50 + startX;
        // Splits the height the same way after reserving 40 pixels. A height of 320 with 5 rows
        // gives (320-40-250)/5 = 6, so rows step by cellHeight 62, a 56-pixel slot plus the gap.
        rowHeight = (Core.engine.screenHeight - 40 - rows * 50) / rows;
        cellHeight = 56 + rowHeight;
        // The cursor starts on cell 0, and its coordinates are the tile centre because tiles are
        // drawn with anchor 3.
        cursorX = labelOffsetX;
        cursorY = startY;
    }

    public final void layout() {
        state = 0;
        offsets = new int[cells.length];
        for (int i = 0; i < cells.length; i++) {
            offsets[i] = cells[i].id;
        }
        // Rounds up so that a partial last row counts: 10 cells in 4 columns give 3 rows.
        if (cells.length % columns == 0) {
            pageCount = cells.length / columns;
        } else {
            pageCount = cells.length / columns + 1;
        }
        // These two bounds feed the keep-in-view test in moveCursorTo.
        maxScroll = startY;
        viewHeight = Core.engine.screenHeight - maxScroll - 20;
    }

    public final void paint(Graphics g) {
        // Shifts everything up by the scroll offset only when the grid is taller than the screen;
        // the matching translate at the end restores the origin for later drawing.
        if (pageCount > rows) {
            g.translate(0, -scrollOffset);
        }
        // Turns the cursor's pixel position into a cell index. Because cursorY - startY is a
        // multiple of cellHeight, the first term equals row times columns. With the sizes above, a
        // cursor at (91, 175) gives 4*124/62 + 58/58 = 9.
        cursorIndex = pageIndex = (columns * (cursorY - startY)) / cellHeight
                + (cursorX - labelOffsetX) / cellWidth;
        // The highlight is drawn before the tiles so that each tile image lies on top of it; it
        // uses tileImage0's size for every game type.
        if (pageIndex < cells.length) {
            g.setColor(16039977);
            g.fillRoundRect(cursorX - MainScreen.tileImage0.getWidth() / 2 + 1,
                    cursorY - MainScreen.tileImage0.getHeight() / 2 + 1,
                    MainScreen.tileImage0.getWidth() - 2, MainScreen.tileImage0.getHeight() - 2, 5, 5);
            g.setColor(16777215);
            g.drawRoundRect(cursorX - MainScreen.tileImage0.getWidth() / 2 + 1,
                    cursorY - MainScreen.tileImage0.getHeight() / 2 + 1,
                    MainScreen.tileImage0.getWidth() - 2, MainScreen.tileImage0.getHeight() - 2, 5, 5);
        }
        for (int i = 0; i < cells.length; i++) {
            int row = i / columns;
            int col = i % columns;
            Image tile = null;
            // Game types 33, 37 and 39 map item types 1 to 4 to their own images and any other
            // type to tileImage0. Type 333 indexes bacayTileImages by type. Other game types draw
            // no tile, but the lock and price still draw.
            if (MainScreen.gameType == 33 || MainScreen.gameType == 37
                    || MainScreen.gameType == 39) {
                switch (cells[i].type) {
                    case 1:
                        tile = MainScreen.tileImage1;
                        break;
                    case 2:
                        tile = MainScreen.tileImage2;
                        break;
                    case 3:
                        tile = MainScreen.tileImage3;
                        break;
                    case 4:
                        tile = MainScreen.tileImage4;
                        break;
                    default:
                        tile = MainScreen.tileImage0;
                }
            } else if (MainScreen.gameType == 333) {
                tile = MainScreen.bacayTileImages[cells[i].type];
            }
            if (tile != null) {
                int drawX = labelOffsetX + col * cellWidth;
                int drawY = startY + row * cellHeight;
                g.drawImage(tile, drawX, drawY, 3);
            }
            // The lock overlay marks id 6 in game types 33 and 39, and id 10 in type 333.
            if (cells[i].id == 6 && MainScreen.gameType == 33
                    || cells[i].id == 10 && MainScreen.gameType == 333
                    || cells[i].id == 6 && MainScreen.gameType == 39) {
                g.drawImage(MainScreen.lockImage, labelOffsetX + col * cellWidth, startY + row * cellHeight, 3);
            }
            // A zero time means no price label. Otherwise the value is shown with thousand
            // separators and a "$" suffix, positioned from the tile's lower-right corner and
            // lifted by one font height.
            if (cells[i].time != 0L) {
                label = PopupBubble.addThousandSeparators("" + cells[i].time) + "$";
                TextUtil.boldFont.drawString(g, label,
                        labelOffsetX + col * cellWidth + MainScreen.tileImage0.getWidth() / 2 - 2,
                        startY + row * cellHeight + MainScreen.tileImage0.getHeight() / 2 - 2
                        - TextUtil.boldFont.getHeight(), 2);
            }
        }
        if (pageCount > rows) {
            g.translate(0, scrollOffset);
        }
    }

    public final void handleKey(int key) {
        // While the overlay is open, every key goes to the overlay first, and this branch returns
        // before the grid handling below.
        if (state == 1) {
            MainScreen.instance.overlay.handleKey(key);
            if (key == 19 || key == 18) {
                MainScreen.instance.overlay.setDetailsVisible(false);
                state = 0;
                // The confirmed footer is identified by comparing its text with the two strings
                // offered when the overlay was opened (ids 162 and 170), so both places must use
                // the same string ids.
                if (MainScreen.instance.overlay.getSelectedText().equals(Strings.getString(162))) {
                    PacketSender2.getInstance();
                    PacketSender2.sendValue303(MainScreen.gameType);
                }
                if (MainScreen.instance.overlay.getSelectedText().equals(Strings.getString(170))) {
                    PacketSender2.getInstance();
                    PacketSender2.sendPair807(RoomPanel.buildRoomCode(MainScreen.roomLevel, MainScreen.gameType),
                            MainScreen.gameType);
                }
            }
            if (key == 20) {
                MainScreen.instance.overlay.setDetailsVisible(false);
                state = 0;
            }
            return;
        }
        if (state != 0) {
            return;
        }
        // Moves work on a copy of the cursor position; moveCursorTo then snaps it onto a real
        // cell.
        int targetX = cursorX;
        int targetY = cursorY;
        switch (key) {
            case 18:
                // Key 18 shows message string 1, records the highlighted cell's value as the bet
                // amount, and sends its value and text with request 302.
                MainScreen.instance.showMessage(Strings.getString(1), true);
                MainScreen.betAmount = currentCell().value;
                PacketSender2.getInstance();
                PacketSender2.sendStringPair302(currentCell().value, currentCell().text, null,
                        MainScreen.gameType);
                return;
            case 19:
                MainScreen.instance.overlay.setFooters(new String[]{Strings.getString(162), Strings.getString(170)});
                MainScreen.instance.overlay.setDetailsVisible(true);
                state = 1;
                return;
            case 20:
                MainScreen.instance.onBackPressed();
                return;
            // Up wraps to the last grid row. Vertical moves clear wrapCursor so that moveCursorTo
            // updates the scroll target.
            case 12:
                targetY -= cellHeight;
                if (targetY < startY) {
                    targetY = startY + (pageCount - 1) * cellHeight;
                }
                wrapCursor = false;
                break;
            case 13:
                targetY += cellHeight;
                // Moving down past the last row wraps to the top.
                if (targetY > startY + (pageCount - 1) * cellHeight) {
                    targetY = startY;
                }
                wrapCursor = false;
                break;
            case 14:
                targetX -= cellWidth;
                // Left from the first column wraps to the last one. Horizontal moves set
                // wrapCursor, which leaves the scroll target untouched because the row does not
                // change.
                if (targetX < labelOffsetX) {
                    targetX = labelOffsetX + (columns - 1) * cellWidth;
                }
                wrapCursor = true;
                break;
            case 15:
                targetX += cellWidth;
                // Right wraps only once the new centre passes the screen width. With a width of
                // 240, the last centre is 207 and 207+58 = 265 wraps; on a partial last row,
                // moveCursorTo snaps back to the final cell instead.
                if (targetX > Core.engine.screenWidth) {
                    targetX = labelOffsetX;
                }
                wrapCursor = true;
                break;
            default:
                return;
        }
        moveCursorTo(targetX, targetY);
    }

    private void moveCursorTo(int x, int y) {
        // Applies the same index formula as paint to the requested position.
        int offset = (columns * (y - startY)) / cellHeight
                + (x - labelOffsetX) / cellWidth;
        // A position past the end, reachable on a partial last row, snaps to the last cell. With
        // 10 cells in 4 columns, moving down from index 7 asks for 11 and lands on index 9 (row 2,
        // column 1).
        if (offset >= cells.length) {
            int lastIndex = cells.length - 1;
            cursorX = labelOffsetX + lastIndex % columns * cellWidth;
            cursorY = startY + lastIndex / columns * cellHeight;
        } else {
            cursorX = x;
            cursorY = y;
        }
        // Keeps cursorY inside the band from scrollLimit+maxScroll to scrollLimit+viewHeight by
        // moving the scroll target up or down just enough.
        if (!wrapCursor) {
            if (scrollLimit > cursorY - maxScroll) {
                scrollLimit = cursorY - maxScroll;
            }
            if (scrollLimit < cursorY - viewHeight) {
                scrollLimit = cursorY - viewHeight;
            }
        }
    }

    private HistoryItem currentCell() {
        // Recomputes the index from the cursor rather than reading the field, so it matches the
        // position even if paint has not run since the last move.
        cursorIndex = (columns * (cursorY - startY)) / cellHeight
                + (cursorX - labelOffsetX) / cellWidth;
        return cells[cursorIndex];
    }

    public final void updateScroll() {
        if (scrollOffset != scrollLimit) {
            // Each frame adds four times the remaining distance to the velocity, moves by
            // velocity/8, and keeps only the low four bits as carry, so the offset covers about
            // half the gap per frame. For example, a limit of 100 reached from 0 steps to 50, then
            // to 75.
            scrollTarget = scrollLimit - scrollOffset << 2;
            scrollVelocity += scrollTarget;
            scrollOffset += scrollVelocity >> 3;
            scrollVelocity &= 15;
            // Caps the target so that the end of the grid rests 10 pixels above the bottom of the
            // screen.
            if (scrollLimit > startY + pageCount * cellHeight
                    - Core.engine.screenHeight + 10) {
                scrollLimit = startY + pageCount * cellHeight - Core.engine.screenHeight + 10;
            }
            if (scrollOffset < 0) {
                scrollOffset = 0;
            }
        }
    }

    public static void clearCells() {
        if (cells != null) {
            cells = null;
        }
    }

    final void updateMenuLabels() {
        // Soft-key captions follow the state: grid captions in state 0, overlay captions in state
        // 1.
        switch (state) {
            case 0:
                MainScreen.instance.footerTexts[0] = Strings.getString(10);
                MainScreen.instance.footerTexts[1] = Strings.getString(15);
                MainScreen.instance.footerTexts[2] = Strings.getString(9);
                return;
            case 1:
                MainScreen.instance.footerTexts[0] = Strings.getString(15);
                MainScreen.instance.footerTexts[1] = "";
                MainScreen.instance.footerTexts[2] = Strings.getString(14);
                return;
            default:
        }
    }

    public static void initStatics() {
        // Uses 60-pixel slots per tile, gaps included. The constructor divides by these counts, so
        // this must run before any instance is made, which the static block ensures.
        columns = Core.engine.screenWidth / 60;
        rows = Core.engine.screenHeight / 60;
    }

    public static void clears() {
        // Resets every static; initStatics has to run again before another grid is built.
        columns = 0;
        rows = 0;
        cells = null;
        maxScroll = 0;
        viewHeight = 0;
    }

    static {
        // Registers the class under id 53 with Static before computing the layout counts.
        Static.regClass(53);
        initStatics();
    }
}
