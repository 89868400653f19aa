/*
 * Runs a farm scene: other code fills the static item, slot and inventory arrays, and initialize()
 * turns them into FarmPlant sprites and FarmLand cells. Cells are placed in the row-major slot
 * order that findSlotAt walks through slotLayout. Images then come from the "Farm" image cache, or
 * are first requested from the server. Each frame, update() finds which cell or arrow slot the
 * player stands at, and paint() draws cells, cursor, bubble and category icons. openMenu() and
 * getMessage(action) build and run an icon menu whose OK step sets lastCell, which the later
 * per-cell callbacks rely on. When FarmMenu.farmDone is false, removals and action codes are
 * queued and sent later by syncHarvestQueue().
 */
package unnamed;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Singleton reached through getInstance(). Its per-instance state is only usable after
 * initialize() has allocated the arrays and images, and dispose() drops it again.
 */
public final class FarmManager {

    // --- Singleton ---
    private static FarmManager instance;

    // --- Fields ---
    public static int coins;
    /**
     * Parallel per-item arrays, read only by initialize() through index i. itemStates value -2
     * skips the item, itemTypes 4 and 3 choose special sprite positions, and itemFlags bits steer
     * the category icons.
     */
    public static int[] itemIds, itemTypes, itemSprites, itemFlags, itemStates, itemTimers, itemExtras, itemCounts;
    /**
     * Number of leading entries of plots that loops visit. It starts as itemSprites.length and
     * drops by one each time a plot is destroyed from the menu.
     */
    private int itemCount = 0;
    /**
     * Parallel per-slot arrays that share indexes with cells, because initialize() creates cell i
     * from slot i. A slotTypes value of 0 means an empty plot and any other value is an item id,
     * while slotX and slotY feed FarmLand.updateStage.
     */
    public static int[] slotTypes, slotFlags, slotX, slotY;
    /**
     * Owned harvest items by index. Entries with a positive count are listed in the plant picker,
     * and plantItem() decrements the count of the planted id.
     */
    public static int[] harvestIds, harvestCounts;
    public static String[] harvestNames;
    /**
     * Owned seed items. Menu icons 3, 4 and 5 each use up one unit of the first entry whose kind
     * is 7, 5 or 6 respectively and whose count is above zero.
     */
    public static int[] seedIds, seedKinds, seedCounts;
    public static String[] seedNames;
    /**
     * bonusCounts is read through two indexings: findBonusCount pairs it with bonusIds, while
     * addItemOpen and zeroSelectedItemCount pair it with toolIds and toolNames.
     */
    public static int[] toolIds, bonusIds, bonusCounts;
    public static String[] toolNames;
    /**
     * Capacity 100. Slots are filled at the same index as the item arrays, so an item with state
     * -2 leaves a null hole that later loops skip.
     */
    private FarmPlant[] plots;              // owned plots (animals, etc.)
    /**
     * Index 0 or 1 in the second dimension is chosen by categoryOpen. Category 2 has no image for
     * state 0, so paint() draws nothing for it in that state.
     */
    private Image[][] cropImages;           // cropImages[category][categoryOpen state]
    /**
     * Holds 0 or 1 for each of the four categories. initialize() derives the values from item
     * counts and flags, and getMessage() changes them after menu icons 7 and 11.
     */
    private int[] categoryOpen;             // image state index of each category
    public boolean plotMode;                // true when interacting with a plot
    public boolean actionPending;           // menu offers only the actionCode action
    public int actionCode;                  // pending action code
    public int selectedPlot;
    private FarmLand[] cells;               // farm plot cells
    private int cellCount;                  // active cell count
    /**
     * Values of 0 or more index cells. update() recomputes it every frame from the player
     * position.
     */
    private int selectedCell;               // currently selected cell (-1 = none, -2 = arrow slot)
    /**
     * Set to selectedCell only when OK is handled in getMessage(). resetSelectedCell, plantItem,
     * startGrowing, advanceProgress, stopCell and the two setSelectedCell* methods index cells
     * with it, so an OK must come first; before that it is -1.
     */
    private int lastCell;                   // last interacted cell
    /**
     * Counts frames while something is selected and wraps to 0 after 10005. paint() uses it modulo
     * 10 for the cursor blink.
     */
    private int tickCounter;
    /**
     * Pixel coordinates of the next free layout slot, or -1 for both when none is offered.
     * addCell() creates a cell here and moves the arrow on.
     */
    private int arrowX, arrowY;             // next empty slot position
    private int cellWidth, cellHeight;
    private Image topItemsImage = null;
    private Sprite cursorSprite = null;
    /**
     * Icon codes 0 to 11 chosen by buildMenu(). At most five are used at once, well within the 12
     * entries.
     */
    private int[] menuIcons;
    private int menuCount;
    private int menuIndex;
    private boolean menuActive;
    private ItemGridPanel dialog;
    /**
     * pendingItemId is the harvest item chosen in the plant picker. selectedItemId and
     * pendingPlantId come from OK in the inventory dialog, and dialogResult holds the kind of the
     * current dialog item.
     */
    private int pendingItemId, pendingPlantId, selectedItemId, dialogResult;
    private boolean dialogOpen, isTradeDialog, waitingConfirm;
    private String message = null;
    private SpeechBubble speechBubble;
    private boolean bubbleShown = false;
    private boolean awaitingSelection = false;
    /**
     * Queues used when the farm is not done. harvestQueue is sized to the slot count and receives
     * plot ids, and plantQueue holds up to two action codes.
     */
    private int[] harvestQueue = null;
    private int[] plantQueue = null;
    private int harvestQueueSize;
    private int plantQueueSize;
    /**
     * Set when any item of type 4 exists. It lets initialize() set suppressSync.
     */
    private boolean hasSpecialItem;
    /**
     * When true, syncHarvestQueue() sends nothing. The first queued entry then triggers the
     * one-off completion step in update().
     */
    private boolean suppressSync;
    private boolean completed;
    /**
     * Shared across instances and bound to the "Farm" prefix by initStatics().
     */
    private static ImageCache cache;
    private static Image diamondImage;
    /**
     * Distinct item ids in first-seen order. itemImageList keeps the image for id k at the same
     * index k, and cells and plots store that index.
     */
    private Vector itemIdList;
    private Vector itemImageList;
    /**
     * Each row is {startRow, startCol, rows, cols} in tile units: 3x4 at (10,17), 3x3 at (10,24)
     * and 3x3 at (10,10), so 12+9+9 = 30 slots in all.
     */
    private int[][] slotLayout = {{10,17,3,4}, {10,24,3,3}, {10,10,3,3}};

    // --- Clinit ---
    static { Static.regClass(13); initStatics(); }

    // --- Constructor ---
    private FarmManager() {}

    /**
     * Creates the instance lazily; synchronized so concurrent first calls share one object.
     * dispose() and the static resets set instance to null, so the next call builds a fresh,
     * uninitialized object.
     */
    public static synchronized FarmManager getInstance() {
        if (instance == null) {
            instance = new FarmManager();
        }
        return instance;
    }

    // --- Public API ---

    public final void initialize() {
        // Fresh containers on every call, so re-initializing discards earlier cells and plots
        // without releasing them here.
        plots = new FarmPlant[100];
        cropImages = new Image[4][2];
        categoryOpen = new int[4];
        cells = new FarmLand[60];
        tickCounter = 0;
        cellCount = 0;
        // -1 means no cell has been confirmed or selected yet.
        lastCell = -1;
        selectedCell = -1;
        menuIcons = new int[12];
        pendingItemId = -1;
        menuIndex = -1;
        menuCount = 0;
        completed = false;
        suppressSync = false;
        hasSpecialItem = false;
        actionPending = false;
        awaitingSelection = false;
        waitingConfirm = false;
        dialogOpen = false;
        menuActive = false;

        // Get cell dimensions from camera
        if (GameScreen2.instance.camera != null) {
            // Cells take the camera's tile size so that layout rows and columns map onto map
            // tiles; without a camera, 24 by 24 is used.
            cellWidth = GameScreen2.instance.camera.tileWidth;
            cellHeight = GameScreen2.instance.camera.tileHeight;
        } else {
            cellWidth = 24;
            cellHeight = 24;
        }

        // Load local resources
        try {
            // All images load in one try block, so an IOException stops the remaining loads,
            // leaves those images null and is only printed.
            topItemsImage = Image.createImage("/farming/farm_top_items.png");
            cropImages[0][0] = Image.createImage("/farming/mang_heo_0.png");
            cropImages[0][1] = Image.createImage("/farming/mang_heo_1.png");
            cropImages[1][0] = Image.createImage("/farming/o_ga_0.png");
            cropImages[1][1] = Image.createImage("/farming/o_ga_1.png");
            cropImages[2][0] = null;
            cropImages[2][1] = Image.createImage("/farming/dong_rom_1.png");
            cropImages[3][0] = Image.createImage("/farming/thung_sua_0.png");
            cropImages[3][1] = Image.createImage("/farming/thung_sua_1.png");
            diamondImage = Image.createImage("/obj/diamond.png");
        } catch (IOException ex) {
            ex.printStackTrace();
        }

        // Cuts topItemsImage into cell-sized frames. Frame 0 is the arrow, frames 1 and 2 are the
        // blinking cursor, and frames 3 to 13 are menu icons.
        cursorSprite = new Sprite(topItemsImage, cellWidth, cellHeight);
        itemIdList = new Vector();
        itemImageList = new Vector();
        speechBubble = new SpeechBubble();
        speechBubble.disableTimeout((short) -1);

        // Build plots from itemX arrays
        if (itemSprites != null) {
            int ri = 0; // summed counts of type 1 items
            int ci = 0; // summed counts of type 3 items
            // Every item array is assumed to be at least as long as itemSprites.
            itemCount = itemSprites.length;
            // Categories 1 and 3 start closed and 0 and 2 start open; the loop below may flip each
            // of them.
            categoryOpen[3] = 0;
            categoryOpen[1] = 0;
            categoryOpen[2] = 1;
            categoryOpen[0] = 1;

            for (int i = 0; i < itemCount; i++) {
                // Skipped items leave plots[i] null but still count toward itemCount.
                if (itemStates[i] == -2) continue;
                int itemId = itemIds[i];
                // Items with the same id share one image index, so each image is fetched once.
                int imageIdx = findOrAddItemIndex(itemId);

                // The item type picks a fixed scene position: type 4 at (400,190), type 3 at
                // (600,168), anything else at (103,136).
                if (itemTypes[i] == 4) {
                    plots[i] = new FarmPlant(null, itemSprites[i], 400, 190, 20, 30,
                            (byte) itemTypes[i], itemId, imageIdx);
                    hasSpecialItem = true;
                } else if (itemTypes[i] == 3) {
                    plots[i] = new FarmPlant(null, itemSprites[i], 600, 168, 20, 30,
                            (byte) itemTypes[i], itemId, imageIdx);
                } else {
                    plots[i] = new FarmPlant(null, itemSprites[i], 103, 136, 20, 30,
                            (byte) itemTypes[i], itemId, imageIdx);
                }

                plots[i].setFlags((byte) itemFlags[i]);
                plots[i].setStatus(itemStates[i]);
                plots[i].setState(itemTimers[i]);
                plots[i].setExtra(itemExtras[i]);
                SpriteLayer.getInstance().addSprite(plots[i]);

                // Update category open states
                if (itemTypes[i] == 1) {
                    ri += itemCounts[i];
                    if (ri > 0) categoryOpen[1] = 1;
                } else if (itemTypes[i] == 3) {
                    ci += itemCounts[i];
                    if (ci > 0) categoryOpen[3] = 1;
                    if ((itemFlags[i] & 1) == 1) categoryOpen[2] = 0;
                } else if (itemTypes[i] == 2) {
                    if ((itemFlags[i] & 1) == 1) categoryOpen[0] = 0;
                }
            }
        }

        // Build farm cells using slot layout
        int[] slotPos = {0, -1};
        if (slotTypes != null) {
            for (int i = 0; i < slotTypes.length; i++) {
                // Each slot entry takes the next layout position; after the 30th slot findSlotAt
                // returns null and the remaining entries get no cell.
                slotPos = findSlotAt(slotPos[0], slotPos[1]);
                if (slotPos == null) break;

                int type = slotTypes[i];
                // For an empty slot, flag bit 8 selects frame 0 and otherwise frame 1. buildMenu
                // offers icon 0 on frame 0 and icon 2 on an unflagged frame 1.
                if (type == 0) {
                    // Empty slot
                    cells[cellCount] = new FarmLand(0, cellWidth, cellHeight, cellCount + 1, -1);
                    byte f = (byte) slotFlags[i];
                    if ((f & 8) == 8) cells[cellCount].setFrame(0);
                    else cells[cellCount].setFrame(1);
                } else {
                    // Slot holding an item
                    int imageIdx = findOrAddItemIndex(type);
                    cells[cellCount] = new FarmLand(type, cellWidth, cellHeight, cellCount + 1, imageIdx);
                    cells[cellCount].setFrame(2);
                    cells[cellCount].updateStage(slotX[i], slotY[i]);
                    int f = slotFlags[i];
                    // Slot flag bits: 4 marks the cell, 1 or 2 highlights it, 8 sets the
                    // highlighted flag and 16 makes it ready.
                    cells[cellCount].setMarked((f & 4) == 4);
                    cells[cellCount].setHighlighted((f & 1) == 1 || (f & 2) == 2);
                    cells[cellCount].setHighlightedFlag((f & 8) == 8);
                    cells[cellCount].setReady((f & 16) == 16);
                }
                // Column gives x and row gives y, plus 5 pixels. The first slot, row 10 and column
                // 17 with 24-pixel tiles, lands at (408, 245).
                cells[cellCount].setPosition(cellWidth * slotPos[1],
                        cellHeight * slotPos[0] + 5);
                cellCount++;
            }
        } else {
            // No slot data — default 4 empty plots
            for (int i = 0; i < 4; i++) {
                // Without slot data, the first four layout slots become empty cells: row 10,
                // columns 17 to 20.
                slotPos = findSlotAt(slotPos[0], slotPos[1]);
                if (slotPos == null) break;
                cells[cellCount] = new FarmLand(0, cellWidth, cellHeight, cellCount + 1, -1);
                cells[cellCount].setPosition(cellWidth * slotPos[1],
                        cellHeight * slotPos[0] + 5);
                cellCount++;
            }
        }

        // Find next empty slot position (arrow indicator)
        if (!FarmMenu.farmDone || slotPos == null) {
            arrowY = -1;
            arrowX = -1;
            int[] dummy = new int[(slotTypes == null) ? 4 : slotTypes.length];
            harvestQueue = dummy;
            plantQueue = new int[2];
            plantQueueSize = 0;
            harvestQueueSize = 0;
            // The remainder is 0, 1 or 2 for three of the four possible values, so with a type-4
            // item, suppressSync is set on most loads.
            if (hasSpecialItem && (System.currentTimeMillis() % 4L) < 3L) {
                suppressSync = true;
            }
        } else {
            // The arrow goes to the slot after the last cell. With the four default cells ending
            // at (10,20), the next slot is (11,17), which gives arrowX 408 and arrowY 269 for
            // 24-pixel tiles.
            int[] next = findSlotAt(slotPos[0], slotPos[1]);
            if (next != null) {
                arrowX = cellWidth * next[1];
                arrowY = cellHeight * next[0] + 5;
            } else {
                arrowY = -1;
                arrowX = -1;
            }
        }

        // Request item images from image cache
        requestLoad();
    }

    /** Finds existing index for itemId in itemIdList, or adds a new entry. */
    private int findOrAddItemIndex(int itemId) {
        // Linear search, so each lookup costs time in proportion to the number of distinct ids.
        for (int i = 0; i < itemIdList.size(); i++) {
            if (((Integer) itemIdList.elementAt(i)).intValue() == itemId) {
                return i;
            }
        }
        itemIdList.addElement(new Integer(itemId));
        return itemIdList.size() - 1;
    }

    /** Checks image cache for missing items, sends request to server if needed. */
    private void requestLoad() {
        int count = itemIdList.size();
        int[] ids = new int[count];
        for (int i = 0; i < count; i++) {
            ids[i] = ((Integer) itemIdList.elementAt(i)).intValue();
        }
        // If any id is not cached, a request tagged with mode 4 is sent and images are not applied
        // here; loadItemImages() has to run once they are available.
        int[] missing = cache.missingIds(ids);
        if (missing != null) {
            // The static mode is set before the send; the other requests in this class use 5 for
            // the plant picker and 6 for the inventory dialog.
            PacketSender2.mode = 4;
            PacketSender2.getInstance();
            PacketSender2.sendIntList817(missing);
        } else {
            loadItemImages();
        }
    }

    /** Loads cached images for all items and applies to cells/plots. */
    public final void loadItemImages() {
        // Images are appended in itemIdList order, which keeps both lists paired at each index as
        // long as itemImageList starts empty.
        for (int i = 0; i < itemIdList.size(); i++) {
            int itemId = ((Integer) itemIdList.elementAt(i)).intValue();
            Image img = cache.getImage(itemId);
            itemImageList.addElement(img);
        }
        // Apply images to cells
        if (cells != null) {
            for (int i = 0; i < cells.length; i++) {
                // Plot index -1 marks an empty cell, which has no crop image.
                if (cells[i] != null && cells[i].getPlotIndex() != -1) {
                    cells[i].setCropImage((Image) itemImageList.elementAt(
                            cells[i].getPlotIndex()));
                }
            }
        }
        // Apply images to plots
        if (plots != null) {
            for (int i = 0; i < itemCount; i++) {
                if (plots[i] != null) {
                    plots[i].setImage((Image) itemImageList.elementAt(
                            plots[i].getImageIndex()));
                }
            }
        }
    }

    /** Clears the highlighted flag of the last cell and shows frame 2. */
    public final void resetSelectedCell() {
        // Acts on lastCell, the cell confirmed by the last menu OK, rather than on the cell under
        // the player now.
        cells[lastCell].setHighlightedFlag(false);
        cells[lastCell].setFrame(2);
    }

    /** Removes the current dialog entry and zeros the count of the selected item. */
    public final void zeroSelectedItemCount() {
        // selectedItemId comes from OK in handleDialogEvent. If removeCurrent() reports true, the
        // dialog is dropped and counted as closed.
        if (dialog == null) return;
        if (dialog.removeCurrent()) {
            dialog = null;
            dialogOpen = false;
        }
        // Zero out the count in the appropriate array
        boolean found = false;
        // Harvest items are searched first, then seeds, then tools. Only the first match is
        // zeroed, and a tool match zeros bonusCounts at the tool's index.
        int len = (harvestIds == null) ? 0 : harvestIds.length;
        for (int i = 0; i < len; i++) {
            if (harvestIds[i] == selectedItemId) {
                harvestCounts[i] = 0;
                found = true;
                break;
            }
        }
        if (!found) {
            len = (seedIds == null) ? 0 : seedIds.length;
            for (int i = 0; i < len; i++) {
                if (seedIds[i] == selectedItemId) {
                    seedCounts[i] = 0;
                    found = true;
                    break;
                }
            }
            if (!found) {
                len = (toolIds == null) ? 0 : toolIds.length;
                for (int i = 0; i < len; i++) {
                    if (toolIds[i] == selectedItemId) {
                        bonusCounts[i] = 0;
                        break;
                    }
                }
            }
        }
    }

    /** Plants the selected item onto the last selected cell. */
    public final void plantItem(int stage) {
        // pendingItemId was chosen by OK in handleDialogKey. The cell at lastCell gets that crop.
        cells[lastCell].setPlanted(pendingItemId);
        int idx = findOrAddItemIndex(pendingItemId);
        // An index equal to the list size means the id was just added, so its image is fetched
        // from the cache and appended to keep the lists paired. For example, with 3 ids and 3
        // images, a new id gets index 3, which equals size 3.
        if (idx == itemImageList.size()) {
            Image img = cache.getImage(
                    ((Integer) itemIdList.elementAt(idx)).intValue());
            itemImageList.addElement(img);
        }
        cells[lastCell].setCropImage(
                (Image) itemImageList.elementAt(idx));
        cells[lastCell].setFrame(2);
        // Both stage arguments receive the same value here, unlike initialize(), which passes
        // slotX and slotY.
        cells[lastCell].updateStage(stage, stage);
        // Decrement harvest count
        for (int i = 0; i < harvestIds.length; i++) {
            if (harvestIds[i] == pendingItemId) {
                harvestCounts[i]--;
                break;
            }
        }
        awaitingSelection = false;
    }

    /** Closes the current dialog. */
    public final void closeDialog() {
        if (dialog != null) {
            dialog.removeCurrent();
            dialog = null;
            dialogOpen = false;
        }
        // The message is set even when no dialog was open.
        message = Strings.getString(124);
    }

    /** Sets the message to text 130. */
    public final void showHelpText() {
        message = Strings.getString(130);
    }

    /** Resets the last cell to an unplanted, ready state showing frame 1. */
    public final void startGrowing() {
        // Plot value 0 marks the cell as unplanted again; frame 1 is the state where buildMenu
        // offers icon 2.
        cells[lastCell].setPlanted(0);
        cells[lastCell].setPending(false);
        cells[lastCell].setReady(true);
        cells[lastCell].setFrame(1);
    }

    /** Ticks a flagged cell, otherwise lowers its slot value and updates its stage. */
    public final void advanceProgress() {
        if (cells[lastCell].isFlagged()) {
            cells[lastCell].tick();
        } else {
            // lastCell indexes the slot arrays too, since cell i was built from slot i. Integer
            // truncation example: slotX 50 gives 10, so slotY 120 becomes 110.
            slotY[lastCell] -= (int) (slotX[lastCell] / 5.0F);
            cells[lastCell].updateStage(slotX[lastCell], slotY[lastCell]);
        }
    }

    /** Advances the last cell. */
    public final void stopCell() {
        cells[lastCell].advance();
    }

    /** Sets the stage total time for the selected cell. */
    public final void setSelectedCellStage(int timerValue) {
        cells[lastCell].setTotalTime(timerValue);
    }

    /** Sets the level display for the selected cell. */
    public final void setSelectedCellLevel(int level) {
        cells[lastCell].showMessage(level);
    }

    /** Returns the slot after (row, col) in the layout blocks, or null after the last one. */
    private int[] findSlotAt(int row, int col) {
        // Column -1 returns the first block's top-left slot regardless of row.
        if (col == -1) {
            return new int[]{slotLayout[0][0], slotLayout[0][1]};
        }
        // Finds the block that contains (row, col); a position outside every block returns null.
        for (int r = 0; r < slotLayout.length; r++) {
            if (row >= slotLayout[r][0] && row < slotLayout[r][0] + slotLayout[r][2]
                    && col >= slotLayout[r][1] && col < slotLayout[r][1] + slotLayout[r][3]) {
                // Last column of the block?
                if (col == (slotLayout[r][1] + slotLayout[r][3] - 1)) {
                    if (row == (slotLayout[r][0] + slotLayout[r][2] - 1)) {
                        if (r == slotLayout.length - 1) return null;
                        int next = r + 1;
                        return new int[]{slotLayout[next][0], slotLayout[next][1]};
                    }
                    // Continue on the next row of the block
                    int curRow = row;
                    int startCol = slotLayout[r][1];
                    return new int[]{curRow + 1, startCol};
                }
                // Otherwise the walk steps one column right in the same row.
                return new int[]{row, col + 1};
            }
        }
        return null;
    }

    /** Populates menuIcons based on what the selected cell supports. */
    private void buildMenu(FarmLand cell) {
        // Rebuilds the list from scratch and puts the selector on the first icon.
        int idx = 0;
        menuCount = 0;
        menuIndex = 0;
        if (FarmMenu.farmDone) {
            // A pending action code replaces every other choice with icon 11.
            if (actionPending) {
                menuIcons[0] = 11;
                menuCount = 1;
                return;
            }
            // A plot offers icons 7 and 8, plus icon 9 unless its kind is 4.
            if (plotMode) {
                menuIcons[idx++] = 7;
                menuIcons[idx++] = 8;
                if (plots[selectedPlot].getKind() != 4) {
                    menuIcons[idx++] = 9;
                }
                menuCount = idx;
            } else {
                // An unplanted cell offers icon 0 on frame 0, or icon 2 on frame 1 when not
                // flagged. Any other unplanted state leaves the menu empty.
                if (!cell.isPlanted()) {
                    if (cell.getFrame() == 0) {
                        menuCount = 1;
                        menuIcons[0] = 0;
                        return;
                    }
                    if (cell.getFrame() == 1 && !cell.isFlagged()) {
                        menuIcons[0] = 2;
                        menuCount = 1;
                        return;
                    }
                } else {
                    // A harvestable cell offers icons 5, 4 and 6 as its flags allow. A growing
                    // cell offers 3, 5 and 4. A withered or stage-five cell offers 0. Every
                    // planted cell then gets icons 1 and 10, so at most five icons appear.
                    if (cell.isHarvestable()) {
                        if (cell.canWater()) menuIcons[idx++] = 5;
                        if (cell.isHighlighted()) menuIcons[idx++] = 4;
                        if (!cell.isShowingMessage()) menuIcons[idx++] = 6;
                    } else if (!cell.isWithered() && !cell.isStageFive()) {
                        if (cell.isReady()) menuIcons[idx++] = 3;
                        if (cell.canWater()) menuIcons[idx++] = 5;
                        if (cell.isHighlighted()) menuIcons[idx++] = 4;
                    } else {
                        menuIcons[idx++] = 0;
                    }
                    menuIcons[idx++] = 1;
                    menuIcons[idx++] = 10;
                    menuCount = idx;
                }
            }
        } else {
            // Before the farm is done, only icon 11 for a pending action and icon 6 for a
            // harvestable cell can appear.
            if (actionPending) {
                menuIcons[idx++] = 11;
            }
            if (cell.isHarvestable()) {
                menuIcons[idx++] = 6;
            }
            menuCount = idx;
        }
    }

    /** Returns true if a cell or plot is currently selected. */
    public final boolean hasSelection() {
        // Unlike isWaitingConfirm, standing on the arrow slot (-2) does not count as a selection
        // here.
        if ((selectedCell != -1 && selectedCell != -2) || plotMode || actionPending) {
            return true;
        }
        return false;
    }

    /** Returns whether the menu overlay is active. */
    public final boolean isMenuActive() {
        return menuActive;
    }

    /** Opens the action submenu. */
    public final void openMenu() {
        menuActive = true;
        // Outside plot and action mode, selectedCell must be a valid cell index.
        if (!plotMode && !actionPending) {
            buildMenu(cells[selectedCell]);
        } else {
            buildMenu(null);
        }
    }

    /** Handles key events for the menu/dialog and returns any message to display. */
    public final String getMessage(int action) {
        String msg = null;
        int plotCount;
        // Returns null before initialize() has allocated menuIcons.
        if (menuIcons == null) return null;
        if (menuIcons.length == 0) return null;

        switch (action) {
            case 20:
                menuActive = false;
                actionPending = false;
                break;
            // Moves left with wrap-around: from index 0 the selector goes to menuCount - 1.
            case 4:
            case 14:
                menuIndex--;
                if (menuIndex < 0) menuIndex = menuCount - 1;
                break;
            case 6:
            case 15:
                menuIndex++;
                if (menuIndex > menuCount - 1) menuIndex = 0;
                break;
            case 18: // OK
                boolean found;
                // An index outside the menu maps to -1, which matches no case but still runs the
                // closing steps below.
                switch ((menuIndex >= 0 && menuIndex < menuCount) ? menuIcons[menuIndex] : -1) {
                    case 0:
                        cells[selectedCell].sendClear();
                        break;
                    case 1:
                        cells[selectedCell].sendSow();
                        break;
                    case 2: // Pick an item from the inventory
                        // Requests uncached images for the harvest items (mode 5) before the
                        // picker lists them.
                        int[] missing = cache.missingIds(harvestIds);
                        if (missing != null) {
                            PacketSender2.mode = 5;
                            PacketSender2.getInstance();
                            PacketSender2.sendIntList817(missing);
                        }
                        if (harvestIds == null) {
                            message = Strings.getString(108);
                            break;
                        }
                        plotCount = harvestIds.length;
                        // Only items with a positive count are listed, packed at the front of an
                        // array sized for every harvest item.
                        ShopItem[] baseItems = new ShopItem[plotCount];
                        int bi = 0;
                        for (int i = 0; i < plotCount; i++) {
                            if (harvestCounts[i] > 0) {
                                baseItems[bi++] = new ShopItem(harvestIds[i], harvestNames[i], 19, -1, -1, -1, -1, -1, null, null, -1, -1, -1, -1, harvestCounts[i], "Farm", false);
                            }
                        }
                        if (bi == 0) {
                            message = Strings.getString(108);
                        } else {
                            // The picker continues in handleDialogKey, which reads the chosen id
                            // and sends the planting request.
                            awaitingSelection = true;
                            waitingConfirm = true;
                            pendingItemId = 0;
                            dialog = new ItemGridPanel(0, baseItems, true);
                        }
                        break;
                    case 3: // Uses a seed item of kind 7
                        // Icons 3, 4 and 5 each take one unit from the first seed whose kind
                        // matches and whose count is positive. The count is lowered locally before
                        // the cell request. For example, kinds {5,7,7} with counts {1,0,3} make
                        // icon 3 take index 2, leaving 2.
                        found = false;
                        plotCount = seedIds == null ? 0 : seedIds.length;
                        int idx = 0;
                        for (; idx < plotCount; idx++) {
                            if (seedKinds[idx] == 7 && seedCounts[idx] > 0) {
                                found = true;
                                seedCounts[idx]--;
                                break;
                            }
                        }
                        if (found) {
                            cells[selectedCell].sendClean();
                            cells[selectedCell].setReady(false);
                        } else {
                            msg = Strings.getString(115);
                        }
                        break;
                    case 4: // Uses a seed item of kind 5
                        found = false;
                        plotCount = seedIds == null ? 0 : seedIds.length;
                        idx = 0;
                        for (; idx < plotCount; idx++) {
                            if (seedKinds[idx] == 5 && seedCounts[idx] > 0) {
                                found = true;
                                seedCounts[idx]--;
                                break;
                            }
                        }
                        if (found) {
                            cells[selectedCell].sendHarvest();
                        } else {
                            msg = Strings.getString(114);
                        }
                        break;
                    case 5: // Uses a seed item of kind 6
                        found = false;
                        plotCount = seedIds == null ? 0 : seedIds.length;
                        idx = 0;
                        for (; idx < plotCount; idx++) {
                            if (seedKinds[idx] == 6 && seedCounts[idx] > 0) {
                                found = true;
                                seedCounts[idx]--;
                                break;
                            }
                        }
                        if (found) {
                            cells[selectedCell].sendWater();
                        } else {
                            msg = Strings.getString(113);
                        }
                        break;
                    case 6: // remove, or queue the removal when the farm is not done
                        // Before the farm is done, the plot id is queued for syncHarvestQueue
                        // instead of being sent. harvestQueue has one place per slot.
                        FarmLand cell = cells[selectedCell];
                        if (FarmMenu.farmDone) {
                            cell.sendRemove();
                        } else {
                            harvestQueue[harvestQueueSize++] = cell.getPlotId();
                            cell.showMessage(-1);
                        }
                        break;
                    case 7: // needs plot flag 1 and a bonus item for the plot's kind
                        // Needs plot flag bit 1. Kinds 1 to 4 each need a bonusIds entry equal to
                        // the kind with a count above zero. Otherwise the message is string 88
                        // followed by a kind-specific string.
                        int plotIdx = selectedPlot;
                        FarmManager plot = this;
                        String msg2 = Strings.getString(88);
                        FarmPlant plant = plot.plots[plotIdx];
                        if ((plant.getFlags() & 1) != 1) {
                            msg = Strings.getString(84);
                        } else {
                            switch (plant.getKind()) {
                                case 1:
                                    msg = msg2 + Strings.getString(75);
                                    if (findBonusCount(1) > 0) {
                                        useItemOnPlot(plant);
                                        msg = null;
                                    }
                                    break;
                                case 2:
                                    msg = msg2 + Strings.getString(78);
                                    if (findBonusCount(2) > 0) {
                                        useItemOnPlot(plant);
                                        // Kinds 2 and 3 reopen categories 0 and 2, the ones
                                        // initialize() closed for flag bit 1.
                                        plot.categoryOpen[0] = 1;
                                        msg = null;
                                    }
                                    break;
                                case 3:
                                    msg = msg2 + Strings.getString(76);
                                    if (findBonusCount(3) > 0) {
                                        useItemOnPlot(plant);
                                        plot.categoryOpen[2] = 1;
                                        msg = null;
                                    }
                                    break;
                                case 4:
                                    msg = msg2 + Strings.getString(77);
                                    if (findBonusCount(4) > 0) {
                                        useItemOnPlot(plant);
                                        msg = null;
                                    }
                                    break;
                                default:
                                    msg = Strings.getString(92);
                                    break;
                            }
                        }
                        break;
                    case 8: // use medicine/treatment
                        // Plot flag bits 4, 8 and 2 are handled in that order, and each sends
                        // request code 2, 3 or 4. Each needs bonus id 8, 9 or 10 to be listed in
                        // bonusIds, whatever its count. A later bit overwrites the message from an
                        // earlier one.
                        int med = selectedPlot;
                        FarmManager mfm = this;
                        plant = mfm.plots[med];
                        boolean hasIssue = false;
                        if ((plant.getFlags() & 4) == 4) {
                            hasIssue = true;
                            if ((plant.getFlags() & 4) != 4) {
                                msg = Strings.getString(85);
                            } else if (findBonusCount(8) != -1) {
                                plant.setState(FarmPlant.STATE_WATERED);
                                PacketSender2.getInstance();
                                PacketSender2.sendTriple809(plant.getKind(), plant.getId(), 2);
                                msg = null;
                            } else {
                                msg = Strings.getString(89);
                            }
                        }
                        if ((plant.getFlags() & 8) == 8) {
                            hasIssue = true;
                            if ((plant.getFlags() & 8) != 8) {
                                msg = Strings.getString(87);
                            } else if (findBonusCount(9) != -1) {
                                plant.setState(FarmPlant.STATE_CLEANED);
                                PacketSender2.getInstance();
                                PacketSender2.sendTriple809(plant.getKind(), plant.getId(), 3);
                                msg = null;
                            } else {
                                msg = Strings.getString(90);
                            }
                        }
                        if ((plant.getFlags() & 2) == 2) {
                            hasIssue = true;
                            if ((plant.getFlags() & 2) != 2) {
                                msg = Strings.getString(86);
                            } else if (findBonusCount(10) != -1) {
                                plant.setState(FarmPlant.STATE_FERTILIZED);
                                PacketSender2.getInstance();
                                PacketSender2.sendTriple809(plant.getKind(), plant.getId(), 4);
                                msg = null;
                            } else {
                                msg = Strings.getString(91);
                            }
                        }
                        // The text shown when none of the three flag bits is set.
                        if (!hasIssue) {
                            msg = "Vật nuôi của bạn|không bị bệnh gì!";
                        }
                        break;
                    case 9: // destroy plot
                        int destroyIdx = selectedPlot;
                        FarmManager dfm = this;
                        plant = dfm.plots[destroyIdx];
                        // Destruction is only allowed while the plot reports action -1. Otherwise
                        // string 83 is shown.
                        if (plant.getAction() == -1) {
                            PacketSender2.getInstance();
                            PacketSender2.sendPair811(plant.getKind(), plant.getId());
                            int id = plant.getId();
                            // Removes the first plot with the same id by shifting the later ones
                            // left. For example, with itemCount 5 and a match at 1, slots 1 to 3
                            // take the old 2 to 4 and itemCount becomes 4. The sprite is also
                            // taken off the SpriteLayer.
                            for (int k = 0; k < dfm.itemCount; k++) {
                                if (dfm.plots[k] != null && dfm.plots[k].getId() == id) {
                                    FarmPlant removed = dfm.plots[k];
                                    for (int m = k; m < dfm.itemCount - 1; m++) {
                                        dfm.plots[m] = dfm.plots[m + 1];
                                    }
                                    dfm.itemCount--;
                                    SpriteLayer.getInstance().removeSprite(removed);
                                    break;
                                }
                            }
                            // Leaves plot mode, because selectedPlot may now point at a different
                            // plot.
                            dfm.plotMode = false;
                        } else {
                            msg = Strings.getString(83);
                        }
                        break;
                    case 10:
                        PacketSender2.getInstance();
                        PacketSender2.sendValue823(cells[selectedCell].getPlotId());
                        break;
                    case 11: // send or queue the pending action code
                        // A finished farm sends the code at once. Otherwise only codes 1 and 3 are
                        // queued, which fits the two-entry plantQueue. Codes 1 and 3 close
                        // categories 1 and 3 either way.
                        int act = actionCode;
                        FarmManager afm = this;
                        if (FarmMenu.farmDone) {
                            PacketSender2.getInstance();
                            PacketSender2.sendValue810(act);
                        } else if (act == 1) {
                            afm.plantQueue[afm.plantQueueSize++] = 1;
                        } else if (act == 3) {
                            afm.plantQueue[afm.plantQueueSize++] = 3;
                        }
                        if (act == 1) {
                            afm.categoryOpen[1] = 0;
                        } else if (act == 3) {
                            afm.categoryOpen[3] = 0;
                        }
                        break;
                }
                // After OK, select cell and deactivate menu
                menuActive = false;
                lastCell = selectedCell;
                actionPending = false;
                break;
            default:
                break;
        }
        return msg;
    }

    /** Paints the action menu overlay. */
    public final void paintMenu(Graphics g) {
        if (menuIcons == null) return;
        if (menuIcons.length == 0) return;
        // Centres the icon row horizontally, 150 pixels above the bottom of the screen. With a
        // 240-wide screen, 3 icons and 24-pixel cells, menuX is (240 - 72) / 2 = 84.
        int menuX = (Core.screen.width - menuCount * cellWidth) >> 1;
        int menuY = Core.screen.height - 150;

        // Draw menu background (3-layer border)
        g.setColor(0xA35100);
        g.fillRoundRect(menuX - 10, menuY - 10, menuCount * cellWidth + 20, cellHeight + 20, 15, 15);
        g.setColor(0xFF9911);
        g.fillRoundRect(menuX - 9, menuY - 9, menuCount * cellWidth + 18, cellHeight + 18, 15, 15);
        g.setColor(0xFFFFFF);
        g.fillRoundRect(menuX - 6, menuY - 6, menuCount * cellWidth + 12, cellHeight + 12, 15, 15);
        g.fillRoundRect(menuX - 5, menuY - 5, menuCount * cellWidth + 10, cellHeight + 10, 15, 15);

        // Draw menu icon buttons
        for (int i = 0; i < menuCount; i++) {
            // Maps icon codes to sprite frames: 0→3, 1→4, 2→9, 3→8, 4→5, 5→7, 6→6, 7→10, 8→11,
            // 9→12, 10→13. Icon 11 reuses frame 6.
            switch (menuIcons[i]) {
                case 0:
                    cursorSprite.setFrame(3);
                    cursorSprite.setPosition(menuX + cellWidth * i, menuY);
                    cursorSprite.paint(g);
                    break;
                case 1:
                    cursorSprite.setFrame(4);
                    cursorSprite.setPosition(menuX + cellWidth * i, menuY);
                    cursorSprite.paint(g);
                    break;
                case 2:
                    cursorSprite.setFrame(9);
                    cursorSprite.setPosition(menuX + cellWidth * i, menuY);
                    cursorSprite.paint(g);
                    break;
                case 3:
                    cursorSprite.setFrame(8);
                    cursorSprite.setPosition(menuX + cellWidth * i, menuY);
                    cursorSprite.paint(g);
                    break;
                case 4:
                    cursorSprite.setFrame(5);
                    cursorSprite.setPosition(menuX + cellWidth * i, menuY);
                    cursorSprite.paint(g);
                    break;
                case 5:
                    cursorSprite.setFrame(7);
                    cursorSprite.setPosition(menuX + cellWidth * i, menuY);
                    cursorSprite.paint(g);
                    break;
                case 6:
                    cursorSprite.setFrame(6);
                    cursorSprite.setPosition(menuX + cellWidth * i, menuY);
                    cursorSprite.paint(g);
                    break;
                case 7:
                    cursorSprite.setFrame(10);
                    cursorSprite.setPosition(menuX + cellWidth * i, menuY);
                    cursorSprite.paint(g);
                    break;
                case 8:
                    cursorSprite.setFrame(11);
                    cursorSprite.setPosition(menuX + cellWidth * i, menuY);
                    cursorSprite.paint(g);
                    break;
                case 9:
                    cursorSprite.setFrame(12);
                    cursorSprite.setPosition(menuX + cellWidth * i, menuY);
                    cursorSprite.paint(g);
                    break;
                case 10:
                    cursorSprite.setFrame(13);
                    cursorSprite.setPosition(menuX + cellWidth * i, menuY);
                    cursorSprite.paint(g);
                    break;
                case 11:
                    cursorSprite.setFrame(6);
                    cursorSprite.setPosition(menuX + cellWidth * i, menuY);
                    cursorSprite.paint(g);
                    break;
            }
        }
        // Draw selector box around current icon
        int selX = menuX + menuIndex * cellWidth;
        g.setColor(0xAA5500);
        g.drawRoundRect(selX, menuY, cellWidth, cellHeight, 5, 5);
    }

    /** Returns whether the dialog is open. */
    public final boolean isDialogOpen() { return dialogOpen; }

    /** Paints the dialog (inventory menu overlay). */
    public final void paintDialog(Graphics g) {
        try {
            // Exceptions from painting are printed and swallowed, so one bad frame does not stop
            // the paint loop.
            if (dialog != null) dialog.paint(g);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /** Updates the dialog entries for the given item ids. */
    public final void addDialogItems(int[] ids) {
        if (dialog == null) return;
        for (int i = 0; i < ids.length; i++) {
            // Lets the dialog refresh the entry for each given id.
            dialog.updateItemState(ids[i]);
        }
    }

    /** Handles key events for the dialog. */
    public final void handleDialogKey(int action) {
        if (dialog == null) return;
        switch (action) {
            // The four direction pairs are passed straight to the dialog.
            case 4: case 14:
                dialog.handleKey(action);
                break;
            case 6: case 15:
                dialog.handleKey(action);
                break;
            case 2: case 12:
                dialog.handleKey(action);
                break;
            case 8: case 13:
                dialog.handleKey(action);
                break;
            case 18: // OK
                // The id counts as usable unless harvestIds lists it with a count of 0 or less, so
                // an id absent from harvestIds passes.
                pendingItemId = dialog.getCurrentItemId();
                boolean found = true;
                int len = harvestIds.length;
                for (int i = 0; i < len; i++) {
                    if (harvestIds[i] == pendingItemId) {
                        if (harvestCounts[i] <= 0) found = false;
                        break;
                    }
                }
                if (found) {
                    PacketSender2.getInstance();
                    // Sends the 1-based cell number, matching the numbering given to FarmLand in
                    // initialize(). The cell is then marked pending until plantItem or
                    // startGrowing settles it.
                    PacketSender2.sendPair807(selectedCell + 1, pendingItemId);
                    cells[selectedCell].setPending(true);
                } else {
                    message = Strings.getString(109);
                }
                // The picker stops waiting but stays on screen; only action 20 releases it.
                waitingConfirm = false;
                break;
            case 20: // dismiss
                waitingConfirm = false;
                awaitingSelection = false;
                dialog.release();
                dialog = null;
                break;
        }
    }

    /** Handles key event for dialog and sends server request. */
    public final void handleDialogEvent(int action) {
        // A missing dialog also clears dialogOpen, so the caller stops routing keys here.
        if (dialog == null) {
            dialogOpen = false;
            return;
        }
        switch (action) {
            case 4: case 14:
                dialog.handleKey(action);
                break;
            case 6: case 15:
                dialog.handleKey(action);
                break;
            case 2: case 12:
                dialog.handleKey(action);
                break;
            case 8: case 13:
                dialog.handleKey(action);
                break;
        }
        // addItemOpen builds the passed-in entries with 16 as the third ShopItem argument, and
        // owned items with 19 or 18. This kind picks the request sent on OK.
        dialogResult = dialog.getCurrentItemKind();
        if (dialogResult == 16) {
            isTradeDialog = true;
        } else {
            isTradeDialog = false;
        }
        if (action == 18) { // OK
            // OK sends the chosen id and keeps the dialog open; zeroSelectedItemCount and
            // closeDialog later remove the entry or the dialog.
            if (!isTradeDialog) {
                selectedItemId = dialog.getCurrentItemId();
                PacketSender2.getInstance();
                PacketSender2.sendValue818(selectedItemId);
            } else {
                pendingPlantId = dialog.getCurrentItemId();
                PacketSender2.getInstance();
                PacketSender2.sendValue822(pendingPlantId);
            }
        } else if (action == 20) { // dismiss
            dialogOpen = false;
            dialog.release();
            dialog = null;
        }
    }

    /** Returns whether a cell, plot or action is selected. */
    public final boolean isWaitingConfirm() {
        // Unlike hasSelection, the arrow slot (-2) counts here.
        if (selectedCell != -1 || plotMode || actionPending)
            return true;
        return false;
    }

    /** Paints the currently selected cell's status. */
    public final void paintSelectedCell(Graphics g) {
        if (selectedCell >= 0) {
            cells[selectedCell].paintStatus(g,
                    GameScreen2.instance.camera.getOffsetX(),
                    GameScreen2.instance.camera.getOffsetY());
        }
    }

    /** Main update loop — handles cell selection, plot updates, speech bubble. */
    public final void update() {
        // Update all cells' positions
        if (cells != null) {
            // Cells are repositioned by the camera offset every frame, before the hit test reads
            // their coordinates.
            for (int i = 0; i < cellCount; i++) {
                FarmLand cell = cells[i];
                cell.updatePosition(GameScreen2.instance.camera.getOffsetX(),
                        GameScreen2.instance.camera.getOffsetY());
            }
        }
        // Hit test (selectedCell)
        FarmLand[] grid = cells;
        int selIdx = -1;
        if (grid != null) {
            // The player point is offset by (11, 34) from the sprite origin.
            int px = GameScreen2.getPlayer().getX() + 11;
            int py = GameScreen2.getPlayer().getY() + 34;
            // A position matches when it lies in a band half a cell wide to the left of the arrow
            // or cell, or in the band from one to one and a half cells to its right, within the
            // cell's height. For a cell at x 408 and 24-pixel cells, those bands are 396–408 and
            // 432–444. The arrow slot is tested first and wins.
            boolean matched = px < arrowX && px > arrowX - (cellWidth >> 1)
                    && py > arrowY && py < arrowY + cellHeight
                    || px < arrowX + (3 * cellWidth >> 1)
                    && px > arrowX + cellWidth
                    && py > arrowY && py < arrowY + cellHeight;
            if (matched) {
                selIdx = -2;
            } else {
                for (int i = 0; i < cellCount; i++) {
                    if ((px < grid[i].getX() && px > grid[i].getX() - (cellWidth >> 1)
                        && py > grid[i].getY()
                        && py < grid[i].getY() + cellHeight)
                     || (px < grid[i].getX() + (3 * cellWidth >> 1)
                        && px > grid[i].getX() + cellWidth
                        && py > grid[i].getY()
                        && py < grid[i].getY() + cellHeight)) {
                        selIdx = i;
                        break;
                    }
                }
            }
        }

        // If selected cell changed, reset highlight on old cell
        if (selectedCell >= 0 && selIdx != selectedCell) {
            cells[selectedCell].setSelected(false);
        }

        // If cell changed or no cell and not in plot mode, close menu
        if (plotMode || actionPending) {
            // Keep menu active
        } else if ((selIdx == -1 || selIdx == selectedCell) && selIdx != -1 && selIdx != -2) {
            // Same cell → no action
        } else {
            menuActive = false;
        }

        selectedCell = selIdx;
        // Before the farm is done, only planted, harvestable cells can be selected, and none once
        // completion has fired.
        if (!FarmMenu.farmDone && selectedCell >= 0) {
            if (!cells[selectedCell].isPlanted()) {
                selectedCell = -1;       // empty cell, not harvestable
            } else if (!cells[selectedCell].isHarvestable() || completed) {
                selectedCell = -1;       // planted but not harvestable, or completed
            }
        }

        // Advance tick counter
        if (selectedCell != -1 || plotMode) {
            tickCounter++;
            if (tickCounter > 10005) tickCounter = 0;
            if (selectedCell >= 0) {
                cells[selectedCell].setSelected(true);
            }
        }

        // Update plot sprites
        if (plots != null) {
            for (int i = 0; i < itemCount; i++) {
                if (plots[i] != null) {
                    plots[i].update(GameScreen2.instance.camera);
                }
            }
        }

        // Speech bubble logic (selectedCell -2 = arrow slot)
        if (selectedCell == -2) {
            if (!bubbleShown) {
                bubbleShown = true;
                speechBubble.setVisible(true);
                speechBubble.setText(coins + "    ");
            }
        } else {
            bubbleShown = false;
            speechBubble.setVisible(false);
        }

        // Completion check
        if (!completed && suppressSync
                && (plantQueueSize > 0 || harvestQueueSize > 0)) {
            message = Strings.getString(245);
            completed = true;
            PacketSender2.getInstance();
            PacketSender2.sendAction821();
        }
    }

    /** Paints all farm cells, selection cursor, progress bar, and category icons. */
    public final void paint(Graphics g) {
        // Paint all farm cells
        if (cells != null) {
            for (int i = 0; i < cellCount; i++) {
                if (cells[i] != null) {
                    cells[i].paint(g);
                }
            }
        }
        // Paint cursor/selector
        if (cursorSprite != null) {
            // Frame 0 marks the free slot whenever one exists, whether or not it is selected.
            if (arrowX != -1 && arrowY != -1) {
                cursorSprite.setPosition(arrowX + GameScreen2.instance.camera.getOffsetX(),
                        arrowY + GameScreen2.instance.camera.getOffsetY());
                cursorSprite.setFrame(0);
                cursorSprite.paint(g);
            }
            if (selectedCell != -1 || plotMode) {
                // At the arrow slot, the cursor is raised 10 pixels. The bubble sits one cell
                // higher, and the diamond sits near its middle, two cells up.
                if (selectedCell == -2) {
                    cursorSprite.setPosition(arrowX + GameScreen2.instance.camera.getOffsetX(),
                            arrowY + GameScreen2.instance.camera.getOffsetY() - 10);
                    if (bubbleShown) {
                        speechBubble.paint(g,
                                arrowX + GameScreen2.instance.camera.getOffsetX(),
                                arrowY + GameScreen2.instance.camera.getOffsetY() - cellHeight);
                        g.drawImage(diamondImage,
                                arrowX + GameScreen2.instance.camera.getOffsetX() + speechBubble.bubbleWidth / 2 - 5,
                                arrowY + GameScreen2.instance.camera.getOffsetY() - (cellHeight << 1) - 4,
                                0);
                    }
                } else if (plotMode) {
                    // If the plot is missing, the cursor keeps its previous position but is still
                    // painted.
                    if (plots == null || plots[selectedPlot] == null) {
                        // nothing
                    } else {
                        cursorSprite.setPosition(plots[selectedPlot].getX()
                                + GameScreen2.instance.camera.getOffsetX()
                                + (plots[selectedPlot].getWidth() >> 1) - 10,
                                plots[selectedPlot].getY() + GameScreen2.instance.camera.getOffsetY() - 30);
                    }
                } else {
                    cursorSprite.setPosition(cells[selectedCell].getX()
                            + GameScreen2.instance.camera.getOffsetX(),
                            cells[selectedCell].getY() + GameScreen2.instance.camera.getOffsetY() - 10);
                }
                // Alternate blink (frame 1 vs 2)
                if ((tickCounter % 10) >= 5) {
                    cursorSprite.setFrame(1);
                } else if ((tickCounter % 10) < 5) {
                    cursorSprite.setFrame(2);
                }
                cursorSprite.paint(g);
                // Paint progress bar on selected cell
                if (selectedCell >= 0) {
                    cells[selectedCell].paintProgress(g,
                            GameScreen2.instance.camera.getOffsetX(),
                            GameScreen2.instance.camera.getOffsetY());
                }
            }
            // When the bubble is not shown, it is drawn at the arrow position itself instead of
            // one cell above.
            if (!bubbleShown) {
                speechBubble.paint(g,
                        arrowX + GameScreen2.instance.camera.getOffsetX(),
                        arrowY + GameScreen2.instance.camera.getOffsetY());
            }
        }

        // Paint category icons
        if (cropImages[0][categoryOpen[0]] != null) {
            g.drawImage(cropImages[0][categoryOpen[0]],
                    471 + GameScreen2.instance.camera.getOffsetX(),
                    150 + GameScreen2.instance.camera.getOffsetY(),
                    0);
        }
        if (cropImages[1][categoryOpen[1]] != null) {
            g.drawImage(cropImages[1][categoryOpen[1]],
                    LevelLoader.cameraPos.x + GameScreen2.instance.camera.getOffsetX(),
                    LevelLoader.cameraPos.y + GameScreen2.instance.camera.getOffsetY(),
                    0);
        }
        if (cropImages[2][categoryOpen[2]] != null) {
            g.drawImage(cropImages[2][categoryOpen[2]],
                    624 + GameScreen2.instance.camera.getOffsetX(),
                    96 + GameScreen2.instance.camera.getOffsetY(),
                    0);
        }
        if (cropImages[3][categoryOpen[3]] != null) {
            g.drawImage(cropImages[3][categoryOpen[3]],
                    LevelLoader.npcPos.x + GameScreen2.instance.camera.getOffsetX(),
                    LevelLoader.npcPos.y + GameScreen2.instance.camera.getOffsetY(),
                    0);
        }
    }

    /** Returns whether the player stands at the arrow slot. */
    public final boolean isSpeechSelected() {
        if (selectedCell == -2) return true;
        return false;
    }

    /** Adds a new empty cell at arrowX/arrowY and advances the arrow. */
    public final void addCell() {
        // No cell is added once all 60 places are used.
        if (cellCount >= cells.length) return;
        cells[cellCount] = new FarmLand(0, cellWidth, cellHeight, cellCount + 1, -1);
        cells[cellCount].setFrame(0);
        cells[cellCount].setPosition(arrowX, arrowY);
        cellCount++;
        // Advance to next empty slot
        int[] pos = findSlotAt(arrowY / cellHeight, arrowX / cellWidth);
        if (pos != null) {
            arrowX = pos[1] * cellWidth;
            arrowY = pos[0] * cellHeight + 5;
        } else {
            arrowX = -1;
            arrowY = -1;
        }
    }

    /** Opens the dialog listing all owned items plus the given ones. */
    public final void addItemOpen(int[] ids, String[] names, int[] counts, int[] types) {
        // Combines every owned id and the given ids for one cache check (mode 6), so a single
        // request covers all uncached images.
        int idsLen = ids == null ? 0 : ids.length;
        int harvestLen = harvestIds == null ? 0 : harvestIds.length;
        int seedLen = seedIds == null ? 0 : seedIds.length;
        int toolLen = toolIds == null ? 0 : toolIds.length;
        int total = idsLen + harvestLen + seedLen + toolLen;
        if (total == 0) {
            message = Strings.getString(110);
            return;
        }
        int[] allIds = new int[total];
        if (harvestLen > 0) {
            System.arraycopy(harvestIds, 0, allIds, 0, harvestLen);
        }
        if (seedLen > 0) {
            System.arraycopy(seedIds, 0, allIds, harvestLen, seedLen);
        }
        if (toolLen > 0) {
            System.arraycopy(toolIds, 0, allIds, harvestLen + seedLen, toolLen);
        }
        if (idsLen > 0) {
            System.arraycopy(ids, 0, allIds, harvestLen + seedLen + toolLen, idsLen);
        }
        // Check cache for missing images
        int[] missing = cache.missingIds(allIds);
        if (missing != null) {
            PacketSender2.mode = 6;
            PacketSender2.getInstance();
            PacketSender2.sendIntList817(missing);
        }
        // Build dialog items
        ShopItem[] dialogItems = new ShopItem[total];
        int di = 0;
        for (int i = 0; i < harvestLen; i++) {
            if (harvestCounts[i] > 0) {
                dialogItems[di++] = new ShopItem(harvestIds[i], harvestNames[i], 19, -1, -1, -1, -1, -1, null, null, -1, -1, -1, -1, harvestCounts[i], "Farm", false);
            }
        }
        for (int i = 0; i < seedLen; i++) {
            if (seedCounts[i] > 0) {
                dialogItems[di++] = new ShopItem(seedIds[i], seedNames[i], 18, -1, -1, -1, -1, -1, null, null, -1, -1, -1, -1, seedCounts[i], "Farm", false);
            }
        }
        for (int i = 0; i < toolLen; i++) {
            if (bonusCounts[i] > 0) {
                dialogItems[di++] = new ShopItem(toolIds[i], toolNames[i], 18, -1, -1, -1, -1, -1, null, null, -1, -1, -1, -1, bonusCounts[i], "Farm", false);
            }
        }
        for (int i = 0; i < idsLen; i++) {
            // names, counts and types must be at least as long as ids.
            dialogItems[di++] = new ShopItem(ids[i], names[i], 16, -1, -1, -1, -1, -1, null, null, -1, -1, types[i], -1, counts[i], "Farm", false);
        }
        if (di == 0) {
            message = Strings.getString(110);
        } else {
            dialog = new ItemGridPanel(0, dialogItems, true);
            dialogOpen = true;
        }
    }

    /** Sets the message to text 112. */
    public final void showStatusMessage() {
        message = Strings.getString(112);
    }

    /** Returns the number of plots. */
    public final int getItemCount() { return itemCount; }

    /** Returns whether a plot exists at the index. */
    public final boolean hasPlotAt(int index) {
        // index must be below 100, the plots capacity.
        if (plots[index] != null) return true;
        return false;
    }

    /** Returns the plot at the given index. */
    public final FarmPlant getPlot(int index) {
        return plots[index];
    }

    /** Sets the plot to the sown state and sends the action packet. */
    private static void useItemOnPlot(FarmPlant plant) {
        // Request code 1 on the same packet that the treatment icon uses with codes 2, 3 and 4.
        plant.setState(FarmPlant.STATE_SOWN);
        PacketSender2.getInstance();
        PacketSender2.sendTriple809(plant.getKind(), plant.getId(), 1);
    }

    /** Checks if a category is in its open state. */
    public final boolean isCategoryOpen(byte category) {
        // category is 0 to 3; any value other than 1 counts as closed.
        if (categoryOpen[category] == 1) return true;
        return false;
    }

    /** Finds bonus count for itemId, or -1 if not found. */
    private static int findBonusCount(int itemId) {
        // Returns the first matching count, which may be 0; -1 means the id is not listed.
        int len = (bonusIds == null) ? 0 : bonusIds.length;
        for (int i = 0; i < len; i++) {
            if (itemId == bonusIds[i]) {
                return bonusCounts[i];
            }
        }
        return -1;
    }

    /** Returns the pending message. */
    public final String getMessage() { return message; }
    /** Clears the pending message. */
    public final void clearMessage(String msg) { message = null; }

    /** Sends queued planting/harvesting actions to server. */
    public final void syncHarvestQueue() {
        // When suppressSync is set, the queues stay unsent and update() handles completion
        // instead.
        if (suppressSync) return;
        if (plantQueueSize > 0) {
            PacketSender2.getInstance();
            // Each queue is sent with FarmMenu.farmValue and only its filled length.
            PacketSender2.sendIntArray820(
                    FarmMenu.farmValue, plantQueue, plantQueueSize);
        }
        if (harvestQueueSize > 0) {
            PacketSender2.getInstance();
            PacketSender2.sendIntArray819(
                    FarmMenu.farmValue, harvestQueue, harvestQueueSize);
        }
    }

    /** Releases all resources managed by FarmManager. */
    public final void dispose() {
        // A second call after instance was cleared does nothing.
        if (instance == null) return;
        if (plots != null) {
            for (int i = 0; i < itemCount; i++) {
                if (plots[i] != null) plots[i].release();
            }
        }
        plots = null;
        cropImages = null;
        categoryOpen = null;
        if (cells != null) {
            // Walks all 60 places rather than cellCount; empty places are null and skipped.
            for (int i = 0; i < 60; i++) {
                if (cells[i] != null) cells[i].release();
            }
        }
        cells = null;
        topItemsImage = null;
        cursorSprite = null;
        menuIcons = null;
        if (dialog != null) dialog.release();
        dialog = null;
        itemIdList.removeAllElements();
        itemIdList = null;
        itemImageList.removeAllElements();
        itemImageList = null;
        message = null;
        speechBubble = null;
        // After this, item and slot arrays are null. A later initialize() would build no plots and
        // four default cells unless they are filled again first.
        itemIds = itemTypes = itemSprites = itemFlags = itemStates = itemCounts = null;
        slotTypes = slotFlags = slotX = slotY = null;
        harvestIds = null; harvestNames = null; harvestCounts = null;
        seedIds = null; seedNames = null; seedKinds = null; seedCounts = null;
        toolIds = null; toolNames = null; bonusIds = null; bonusCounts = null;
        instance = null;
    }

    /** Returns whether the item picker waits for a choice. */
    public final boolean isPickerOpen() { return waitingConfirm; }

    /** Returns whether the player has confirmed an action. */
    public final boolean isConfirmed() { return completed; }

    /** Returns whether an item to plant is awaited. */
    public final boolean hasPendingPlant() { return awaitingSelection; }

    /** Returns whether the current dialog item is of kind 16. */
    public final boolean hasPendingAction() { return isTradeDialog; }

    /** Resets all static state to defaults. */
    public static void initStatics() {
        instance = null;
        // Coins start at 200, and the image cache is bound to the "Farm" prefix. The static
        // initializer runs this right after registering the class.
        coins = 200;
        itemIds = null;
        itemTypes = null;
        itemSprites = null;
        itemFlags = null;
        itemStates = null;
        itemTimers = null;
        itemExtras = null;
        itemCounts = null;
        slotTypes = null;
        slotFlags = null;
        slotX = null;
        slotY = null;
        harvestIds = null;
        harvestNames = null;
        harvestCounts = null;
        seedIds = null;
        seedNames = null;
        seedKinds = null;
        seedCounts = null;
        toolIds = null;
        toolNames = null;
        bonusIds = null;
        bonusCounts = null;
        cache = ImageCache.forPrefix("Farm");
        diamondImage = null;
    }

    /** Clears all static state. */
    public static void clears() {
        instance = null;
        // Unlike initStatics, coins go to 0 and the cache to null, so initStatics must run again
        // before initialize(), which needs the cache.
        coins = 0;
        itemIds = null;
        itemTypes = null;
        itemSprites = null;
        itemFlags = null;
        itemStates = null;
        itemTimers = null;
        itemExtras = null;
        itemCounts = null;
        slotTypes = null;
        slotFlags = null;
        slotX = null;
        slotY = null;
        harvestIds = null;
        harvestNames = null;
        harvestCounts = null;
        seedIds = null;
        seedNames = null;
        seedKinds = null;
        seedCounts = null;
        toolIds = null;
        toolNames = null;
        bonusIds = null;
        bonusCounts = null;
        cache = null;
        diamondImage = null;
    }
}
