/*
 * Keeps one shared farm scene: static arrays are filled before init, and init turns them into
 * FarmPlot objects (up to 100) and FarmPlot2 grid cells (up to 60) laid out across the three
 * regions of cursorBounds. Every frame, updateCursor picks the cell or free-slot cursor beside the
 * player, and paintFarm draws cells, cursor, status bar and four fixed-position images whose
 * frames come from cropFrames. openMenu builds action codes for the selection, and handleMenuKey
 * runs the chosen one, often through PacketSender2. Later server-driven callbacks such as
 * placeItem and finishGrowth act on lastCell. release tears everything down and clears the
 * singleton, so the next getInstance starts fresh.
 */
package game;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class FarmManager {
    /**
     * Lazily created by getInstance and nulled by release, initStatics and clears.
     */
    private static FarmManager instance;

    /**
     * Shown as the status bar text when the free-slot cursor is selected; reset to 200 by
     * initStatics and to 0 by clears.
     */
    public static int score = 200;
    /**
     * The item arrays run in parallel, indexed by plot: init reads index i of each for plot i, for
     * every i below itemKeys.length. An itemFlags value of -2 means no plot is built for that
     * index.
     */
    public static int[] itemIds;
    public static int[] itemTypes;
    public static int[] itemKeys;
    public static int[] itemStates;
    public static int[] itemFlags;
    public static int[] itemXs;
    public static int[] itemYs;
    public static int[] itemCounts;
    /**
     * Set to itemKeys.length in init, including skipped entries, so plot loops run over null gaps;
     * case 9 of handleMenuKey lowers it when a plot is removed.
     */
    private int plotCount = 0;
    /**
     * The slot arrays run in parallel, one entry per grid cell in layout order, so cell index k
     * reads slot index k. updateGrowing depends on this.
     */
    public static int[] slotTypes;
    public static int[] slotFlags;
    public static int[] slotXs;
    public static int[] slotYs;

    /**
     * Inventory lists: plantIds/plantNames/plantCounts share indices, and so do the seed arrays.
     * toolNames and inventoryCounts are read at a tool's index when tools are listed or zeroed.
     * findItemCount pairs inventoryCounts with inventoryIds.
     */
    public static int[] plantIds;
    public static String[] plantNames;
    public static int[] plantCounts;
    public static int[] seedIds;
    public static String[] seedNames;
    public static int[] seedTypes;
    public static int[] seedCounts;
    public static int[] toolIds;
    public static String[] toolNames;
    public static int[] inventoryIds;
    public static int[] inventoryCounts;

    /**
     * Holds 100 entries. After init, index i matches the item arrays; removing a plot shifts later
     * entries down.
     */
    private FarmPlot[] plots;
    /**
     * Two frames for each of four images drawn at fixed map spots; cropFrames picks frame 0 or 1
     * for each, and a null frame is skipped when painting.
     */
    private Image[][] cropImages;
    private int[] cropFrames;
    /**
     * When set, the menu acts on plots[selectedPlot] rather than on a cell, and updateMenuOptions
     * is called with a null cell.
     */
    public boolean plotMode;
    /**
     * When set, the menu offers only action 11, which runs pendingAction.
     */
    public boolean actionMode;
    public int pendingAction;
    public int selectedPlot;
    /**
     * Only the first cellCount entries are filled; addCell stops at 60.
     */
    private FarmPlot2[] cells;
    private int cellCount;
    /**
     * -1 means nothing, -2 means the free-slot cursor, and any other value is an index into cells.
     */
    private int selectedCell;
    /**
     * Copied from selectedCell whenever a menu choice is confirmed, so callbacks that arrive later
     * still target the cell the choice was made on.
     */
    private int lastCell;
    private int animTick;
    /**
     * Map pixel position of the next free grid slot, where addCell places a new cell; -1 for both
     * when there is none.
     */
    private int cursorX;
    private int cursorY;
    private int cellWidth;
    private int cellHeight;
    private Image topImage = null;
    private Sprite cursorSprite = null;
    /**
     * Action codes 0 to 11 for the open menu; menuSize counts the live entries and menuIndex is
     * the highlighted one.
     */
    private int[] menuActions;
    private int menuSize;
    private int menuIndex;
    private boolean menuOpen;
    /**
     * One InventoryGrid serves both the planting popup (handleCommand) and the inventory popup
     * (handlePopupKey).
     */
    private InventoryGrid selectionPopup;
    private int pendingItemId;
    private int pendingItemId2;
    private int selectedItemId;
    private int popupResult;
    private boolean popupOpen;
    /**
     * True while the inventory popup's current item has type 16, which loadFromInventory gives
     * only to the optional ids.
     */
    private boolean reachedLimit;
    private boolean awaitingSelection;
    private String message = null;
    private Tooltip statusBar;
    private boolean statusShown = false;
    private boolean awaitingDrop = false;
    /**
     * Queues of plot ids (A) and action codes (B), filled only when FarmController.hidden is false
     * and sent later by sendPendingItems; the counts give the filled length.
     */
    private int[] pendingIdsA = null;
    private int[] pendingIdsB = null;
    private int pendingCountA;
    private int pendingCountB;
    /**
     * Set by init when any item has type 4, and needed before hasHiddenItems can be set.
     */
    private boolean hasSlotBonus;
    /**
     * When true, sendPendingItems sends nothing, and the first queued entry triggers the one-time
     * notice in updateCursor.
     */
    private boolean hasHiddenItems;
    /**
     * Becomes true once the one-time notice fires; after that, non-hidden mode stops allowing any
     * cell to be selected.
     */
    private boolean slotsFilled;
    private static ImageSet dataSource;
    private static Image diamondImage;
    /**
     * itemIdList and imageList run in parallel: registerItem gives an id's index, and the image
     * for it sits at the same index in imageList.
     */
    private Vector itemIdList;
    private Vector imageList;
    // Grid regions as {row, col, rows, cols}, filled in order
    private int[][] cursorBounds = new int[][]{{10, 17, 3, 4}, {10, 24, 3, 3}, {10, 10, 3, 3},};

    static {
        // Registers the class with Static and sets every static to its start value when the class
        // loads.
        Static.regClass(13);
        initStatics();
    }

    private FarmManager() {
    }

    /**
     * Only creates the object; init must be called before any other member, because the arrays and
     * lists are built there.
     */
    public static synchronized FarmManager getInstance() {
        if (instance == null) {
            instance = new FarmManager();
        }
        return instance;
    }

    /**
     * Rebuilds all per-scene state from the static arrays, so those arrays must be set first; it
     * ends by asking for item images.
     */
    public final void init() {
        this.plots = new FarmPlot[100];
        this.cropImages = new Image[4][2];
        this.cropFrames = new int[4];
        this.cells = new FarmPlot2[60];
        this.animTick = 0;
        this.cellCount = 0;
        this.lastCell = -1;
        this.selectedCell = -1;
        this.menuActions = new int[12];
        this.pendingItemId = -1;
        this.menuIndex = -1;
        this.menuSize = 0;
        this.slotsFilled = false;
        this.hasHiddenItems = false;
        this.hasSlotBonus = false;
        this.actionMode = false;
        this.awaitingDrop = false;
        this.awaitingSelection = false;
        this.popupOpen = false;
        this.menuOpen = false;
        // Cells take the map tile size, or 24 x 24 pixels when no map view exists yet.
        if (GameScreen2.instance.mapView != null) {
            this.cellWidth = GameScreen2.instance.mapView.tileWidth;
            this.cellHeight = GameScreen2.instance.mapView.tileHeight;
        } else {
            this.cellWidth = 24;
            this.cellHeight = 24;
        }

        // If one image fails to load, the stack trace is printed and the images after it in this
        // block stay null.
        try {
            this.topImage = Image.createImage("/farming/farm_top_items.png");
            this.cropImages[0][0] = Image.createImage("/farming/mang_heo_0.png");
            this.cropImages[0][1] = Image.createImage("/farming/mang_heo_1.png");
            this.cropImages[1][0] = Image.createImage("/farming/o_ga_0.png");
            this.cropImages[1][1] = Image.createImage("/farming/o_ga_1.png");
            // Frame 0 of image 2 is deliberately null, so nothing is drawn for it while
            // cropFrames[2] is 0.
            this.cropImages[2][0] = null;
            this.cropImages[2][1] = Image.createImage("/farming/dong_rom_1.png");
            this.cropImages[3][0] = Image.createImage("/farming/thung_sua_0.png");
            this.cropImages[3][1] = Image.createImage("/farming/thung_sua_1.png");
            diamondImage = Image.createImage("/obj/diamond.png");
        } catch (IOException e) {
            e.printStackTrace();
        }

        // topImage is cut into cell-sized frames: frame 0 is the free-slot marker, 1 and 2 are the
        // blinking selection marker, and 3 to 13 are menu icons.
        this.cursorSprite = new Sprite(this.topImage, this.cellWidth, this.cellHeight);
        this.itemIdList = new Vector();
        this.imageList = new Vector();
        this.statusBar = new Tooltip();
        this.statusBar.disableTimeout((short) -1);
        // Every item array must be at least itemKeys.length long, since each one is read at index
        // i.
        if (itemKeys != null) {
            int farmed = 0;
            int landed = 0;
            this.plotCount = itemKeys.length;
            // Starting frames are 0 for images 1 and 3 and 1 for images 0 and 2; the loop below
            // can switch each one once.
            this.cropFrames[3] = 0;
            this.cropFrames[1] = 0;
            this.cropFrames[2] = 1;
            this.cropFrames[0] = 1;

            for (int i = 0; i < this.plotCount; ++i) {
                // A flag of -2 leaves plots[i] null; every plot loop checks for null.
                if (itemFlags[i] != -2) {
                    int itemId = itemIds[i];
                    // The index is stored in the plot, so loadImages can later set its image from
                    // imageList.
                    int idx = this.registerItem(itemId);
                    // Type 4 and type 3 plots are built with their own constructor values, and all
                    // other types share a third set; type 4 also enables the hidden-item check.
                    if (itemTypes[i] == 4) {
                        this.plots[i] = new FarmPlot(null, itemKeys[i], 400, 190, 20, 30, (byte) itemTypes[i], itemId, idx);
                        this.hasSlotBonus = true;
                    } else if (itemTypes[i] == 3) {
                        this.plots[i] = new FarmPlot(null, itemKeys[i], 600, 168, 20, 30, (byte) itemTypes[i], itemId, idx);
                    } else {
                        this.plots[i] = new FarmPlot(null, itemKeys[i], 103, 136, 20, 30, (byte) itemTypes[i], itemId, idx);
                    }

                    // Copies the saved state, timers and flags onto the new plot before it is
                    // registered.
                    this.plots[i].setFlags((byte) itemStates[i]);
                    this.plots[i].setTimeLeft(itemFlags[i]);
                    this.plots[i].setTimerB(itemXs[i]);
                    this.plots[i].setTimerC(itemYs[i]);
                    PlotRegistry.getInstance().add(this.plots[i]);
                    // Type 1 counts add up, and any positive running total shows frame 1 of image
                    // 1. Type 3 does the same for image 3 and, when state bit 0 is set, also shows
                    // frame 0 of image 2. Type 2 with bit 0 set shows frame 0 of image 0.
                    if (itemTypes[i] == 1) {
                        farmed += itemCounts[i];
                        if (farmed > 0) {
                            this.cropFrames[1] = 1;
                        }
                    } else if (itemTypes[i] == 3) {
                        landed += itemCounts[i];
                        if (landed > 0) {
                            this.cropFrames[3] = 1;
                        }

                        if ((itemStates[i] & 1) == 1) {
                            this.cropFrames[2] = 0;
                        }
                    } else if (itemTypes[i] == 2 && (itemStates[i] & 1) == 1) {
                        this.cropFrames[0] = 0;
                    }
                }
            }
        }

        // {row, col}; col -1 starts at the first region
        int[] pos = new int[]{0, -1};
        if (slotTypes != null) {
            // One cell is made per slot entry while nextFreeSlot still gives a position. The three
            // regions hold 12 + 9 + 9 = 30 places, so slot entries past the 30th are dropped and
            // pos ends null.
            for (int i = 0; i < slotTypes.length && (pos = this.nextFreeSlot(pos[0], pos[1])) != null; ++i) {
                int cropId = slotTypes[i];
                // Crop id 0 is an empty cell: flag bit 8 gives frame 0, otherwise frame 1.
                if (cropId == 0) {
                    this.cells[this.cellCount] = new FarmPlot2(0, this.cellWidth, this.cellHeight, this.cellCount + 1, -1);
                    if ((slotFlags[i] & 8) == 8) {
                        this.cells[this.cellCount].setFrame(0);
                    } else {
                        this.cells[this.cellCount].setFrame(1);
                    }
                } else {
                    // For a planted cell, flag bit 4 means water, bit 1 or 2 means care, bit 8
                    // means tended and bit 16 means ready to harvest.
                    int idx = this.registerItem(cropId);
                    this.cells[this.cellCount] = new FarmPlot2(cropId, this.cellWidth, this.cellHeight, this.cellCount + 1, idx);
                    this.cells[this.cellCount].setFrame(2);
                    this.cells[this.cellCount].updateGrowth(slotXs[i], slotYs[i]);
                    byte flags = (byte) slotFlags[i];
                    this.cells[this.cellCount].setNeedsWater((flags & 4) == 4);
                    this.cells[this.cellCount].setNeedsCare((flags & 1) == 1 || (flags & 2) == 2);
                    this.cells[this.cellCount].setTended((flags & 8) == 8);
                    this.cells[this.cellCount].setReadyToHarvest((flags & 16) == 16);
                }

                // Grid row and column become map pixels with a 5 px downward offset. For example,
                // (10, 17) with 24 px cells gives x = 408 and y = 245.
                this.cells[this.cellCount++].setPosition(0 + pos[1] * this.cellWidth, 0 + pos[0] * this.cellHeight + 5);
            }
        } else {
            // With no slot data, four empty cells fill the first four places of region 0.
            for (int i = 0; i < 4 && (pos = this.nextFreeSlot(pos[0], pos[1])) != null; ++i) {
                this.cells[this.cellCount] = new FarmPlot2(0, this.cellWidth, this.cellHeight, this.cellCount + 1, -1);
                this.cells[this.cellCount++].setPosition(0 + pos[1] * this.cellWidth, 0 + pos[0] * this.cellHeight + 5);
            }
        }

        // In hidden mode the free-slot cursor goes to the place after the last cell. If slotTypes
        // is empty, pos is still {0, -1}, so the cursor lands on the first region's start, (10,
        // 17).
        if (FarmController.hidden && pos != null) {
            int[] next;
            if ((next = this.nextFreeSlot(pos[0], pos[1])) != null) {
                this.cursorX = 0 + next[1] * this.cellWidth;
                this.cursorY = 0 + next[0] * this.cellHeight + 5;
            } else {
                this.cursorX = this.cursorY = -1;
            }
        } else {
            this.cursorX = this.cursorY = -1;
            // Queues are sized so that A has one entry per slot (4 when there is no slot data) and
            // B has two.
            this.pendingIdsA = new int[slotTypes == null ? 4 : slotTypes.length];
            this.pendingIdsB = new int[2];
            this.pendingCountA = this.pendingCountB = 0;
            // The current time mod 4 gives 0, 1 or 2 in three of the four cases, so with a type 4
            // item present hasHiddenItems is usually set.
            if (this.hasSlotBonus && System.currentTimeMillis() % 4L < 3L) {
                this.hasHiddenItems = true;
            }
        }

        // Must come after every registerItem call above, since it reads the complete id list.
        this.syncItemIds();
    }

    /**
     * Linear search keeps each id once. For example, registering 5, 7, 5 returns 0, 1, 0, and a
     * new id gets the next index, which is the list size before appending.
     */
    private int registerItem(int itemId) {
        for (int i = 0; i < this.itemIdList.size(); ++i) {
            if (((Integer) this.itemIdList.elementAt(i)) == itemId) {
                return i;
            }
        }

        this.itemIdList.addElement(new Integer(itemId));
        return this.itemIdList.size() - 1;
    }

    /**
     * Copies the registered ids into an array for the data source.
     */
    private void syncItemIds() {
        int count = this.itemIdList.size();
        int[] ids = new int[count];

        for (int i = 0; i < count; ++i) {
            ids[i] = (Integer) this.itemIdList.elementAt(i);
        }

        int[] missing;
        // When filterMissing returns an array, that array is sent with mode 4 and the method
        // returns early, so cells and plots get no images until loadImages is called from
        // elsewhere.
        if ((missing = dataSource.filterMissing(ids)) != null) {
            PacketSender2.mode = 4;
            PacketSender2.getInstance();
            PacketSender2.sendIntArrayPacket817(missing);
            return;
        }
        this.loadImages();
    }

    /**
     * Appends one image per registered id, in list order, so imageList index k matches
     * registerItem index k; it then hands each cell and plot the image at its stored index.
     */
    public final void loadImages() {
        int i;
        for (i = 0; i < this.itemIdList.size(); ++i) {
            int id = (Integer) this.itemIdList.elementAt(i);
            this.imageList.addElement(dataSource.getImage(id));
        }

        if (this.cells != null) {
            for (i = 0; i < this.cells.length; ++i) {
                // Cells with slot -1 are empty and take no crop image.
                if (this.cells[i] != null && this.cells[i].getSlot() != -1) {
                    this.cells[i].setCropImage((Image) this.imageList.elementAt(this.cells[i].getSlot()));
                }
            }
        }

        if (this.plots != null) {
            for (i = 0; i < this.plotCount; ++i) {
                if (this.plots[i] != null) {
                    this.plots[i].setImage((Image) this.imageList.elementAt(this.plots[i].getImageId()));
                }
            }
        }

    }

    /**
     * Requires lastCell to be a real cell index, as set by a confirmed menu choice.
     */
    public final void finishGrowth() {
        this.cells[this.lastCell].setTended(false);
        this.cells[this.lastCell].setFrame(2);
    }

    /**
     * Applied after an inventory choice: the popup drops its current entry and closes if
     * removeCurrent reports true. The count of selectedItemId is then set to zero in the first
     * list holding it, checked in the order plants, seeds, tools.
     */
    public final void consumeSelectedItem() {
        if (this.selectionPopup != null) {
            if (this.selectionPopup.removeCurrent()) {
                this.selectionPopup = null;
                this.popupOpen = false;
            }

            boolean removed = false;
            int length = plantIds == null ? 0 : plantIds.length;

            for (int i = 0; i < length; ++i) {
                if (plantIds[i] == this.selectedItemId) {
                    plantCounts[i] = 0;
                    removed = true;
                    break;
                }
            }

            if (!removed) {
                length = seedIds == null ? 0 : seedIds.length;

                for (int i = 0; i < length; ++i) {
                    if (seedIds[i] == this.selectedItemId) {
                        seedCounts[i] = 0;
                        removed = true;
                        break;
                    }
                }

                if (!removed) {
                    length = toolIds == null ? 0 : toolIds.length;

                    for (int i = 0; i < length; ++i) {
                        if (toolIds[i] == this.selectedItemId) {
                            // Tool counts live in inventoryCounts at the tool's index.
                            inventoryCounts[i] = 0;
                            break;
                        }
                    }
                }
            }

        }
    }

    /**
     * Completes planting on lastCell with pendingItemId. If registerItem returns an index equal to
     * imageList's size, the id is new, so its image is appended to keep both lists parallel. Then
     * one plant count is taken off, which needs plantIds to be non-null.
     */
    public final void placeItem(int kind) {
        this.cells[this.lastCell].setStatus(this.pendingItemId);
        int idx2;
        if ((idx2 = this.registerItem(this.pendingItemId)) == this.imageList.size()) {
            this.imageList.addElement(dataSource.getImage((Integer) this.itemIdList.elementAt(idx2)));
        }

        this.cells[this.lastCell].setCropImage((Image) this.imageList.elementAt(idx2));
        this.cells[this.lastCell].setFrame(2);
        this.cells[this.lastCell].updateGrowth(kind, kind);

        for (int i = 0; i < plantIds.length; ++i) {
            if (plantIds[i] == this.pendingItemId) {
                plantCounts[i]--;
                break;
            }
        }

        this.awaitingDrop = false;
    }

    /**
     * Drops and closes any popup, then sets message 124 whether or not a popup was open.
     */
    public final void closePopup() {
        if (this.selectionPopup != null) {
            this.selectionPopup.removeCurrent();
            this.selectionPopup = null;
            this.popupOpen = false;
        }

        this.message = StringTable.getString(124);
    }

    public final void showStatusMessage() {
        this.message = StringTable.getString(130);
    }

    /**
     * Turns lastCell back into an empty, unflagged cell that is marked ready to harvest and shown
     * with frame 1.
     */
    public final void beginGrowing() {
        this.cells[this.lastCell].setStatus(0);
        this.cells[this.lastCell].setFlagged(false);
        this.cells[this.lastCell].setReadyToHarvest(true);
        this.cells[this.lastCell].setFrame(1);
    }

    /**
     * A flagged cell runs its own decay. Otherwise the stored value drops by a fifth of slotXs,
     * truncated: slotXs 23 gives 4, so slotYs 50 becomes 46. This assumes lastCell is also a valid
     * slot index.
     */
    public final void updateGrowing() {
        if (this.cells[this.lastCell].isFlagged()) {
            this.cells[this.lastCell].decayTime();
        } else {
            slotYs[this.lastCell] -= (int) ((float) slotXs[this.lastCell] / 5.0F);
            this.cells[this.lastCell].updateGrowth(slotXs[this.lastCell], slotYs[this.lastCell]);
        }
    }

    public final void harvestCell() {
        this.cells[this.lastCell].clearNeedsWater();
    }

    public final void setCellProgress(int ms) {
        this.cells[this.lastCell].setDuration(ms);
    }

    public final void setCellType(int itemId) {
        this.cells[this.lastCell].showText(itemId);
    }

    // Returns the grid position following (row, col) across the regions, or null when all are used
    private int[] nextFreeSlot(int row, int col) {
        // Column -1 means "before the first place", so the row is ignored and region 0's top-left
        // is returned, (10, 17).
        if (col == -1) {
            return new int[]{this.cursorBounds[0][0], this.cursorBounds[0][1]};
        } else {
            int i = 0;

            while (true) {
                if (i < this.cursorBounds.length) {
                    // Skips regions that do not contain (row, col); a position inside no region
                    // makes the loop fall through and return null.
                    if (row < this.cursorBounds[i][0] || row >= this.cursorBounds[i][0] + this.cursorBounds[i][2]
                    || col < this.cursorBounds[i][1] || col >= this.cursorBounds[i][1] + this.cursorBounds[i][3]) {
                        ++i;
                        continue;
                    }

                    // At a region's last column, move to the next row of the same region: (10, 20)
                    // gives (11, 17).
                    if (col == this.cursorBounds[i][1] + this.cursorBounds[i][3] - 1) {
                        if (row != this.cursorBounds[i][0] + this.cursorBounds[i][2] - 1) {
                            return new int[]{row + 1, this.cursorBounds[i][1]};
                        }

                        // At the region's bottom-right corner, jump to the next region's start:
                        // (12, 20) gives (10, 24). The last region's corner, (12, 12), gives null.
                        if (i == this.cursorBounds.length - 1) {
                            return null;
                        }

                        return new int[]{this.cursorBounds[i + 1][0], this.cursorBounds[i + 1][1]};
                    }

                    // Anywhere else, step one column to the right.
                    return new int[]{row, col + 1};
                }

                return null;
            }
        }
    }

    /**
     * Fills menuActions from the current mode and cell state, and resets menuIndex to 0. At most 5
     * codes are added, a ready planted cell with all three extras, well within the 12-entry array.
     */
    private void updateMenuOptions(FarmPlot2 cell) {
        this.menuSize = 0;
        this.menuIndex = 0;
        // Hidden mode: action mode gives 11, and plot mode gives 7 and 8, plus 9 unless the plot
        // kind is 4. A planted cell adds its stage actions and always ends with 1 and 10. An empty
        // cell gives 0 on frame 0, or 2 on frame 1 when unflagged.
        if (FarmController.hidden) {
            if (this.actionMode) {
                this.menuActions[this.menuSize++] = 11;
            } else if (this.plotMode) {
                this.menuActions[this.menuSize++] = 7;
                this.menuActions[this.menuSize++] = 8;
                if (this.plots[this.selectedPlot].getKind() != 4) {
                    this.menuActions[this.menuSize++] = 9;
                }
            } else if (cell.isPlanted()) {
                // At the ready stage, offer 5 if it needs water, 4 if it needs care, and 6 when no
                // text is showing; withered or damaged cells get only 0; otherwise 3 if ready to
                // harvest, plus 5 and 4.
                if (cell.isStageReady()) {
                    if (cell.isNeedsWater()) {
                        this.menuActions[this.menuSize++] = 5;
                    }

                    if (cell.isNeedsCare()) {
                        this.menuActions[this.menuSize++] = 4;
                    }

                    if (!cell.isShowingText()) {
                        this.menuActions[this.menuSize++] = 6;
                    }
                } else if (cell.isStageWithered() || cell.isStageDamaged()) {
                    this.menuActions[this.menuSize++] = 0;
                } else {
                    if (cell.isReadyToHarvest()) {
                        this.menuActions[this.menuSize++] = 3;
                    }

                    if (cell.isNeedsWater()) {
                        this.menuActions[this.menuSize++] = 5;
                    }

                    if (cell.isNeedsCare()) {
                        this.menuActions[this.menuSize++] = 4;
                    }
                }

                this.menuActions[this.menuSize++] = 1;
                this.menuActions[this.menuSize++] = 10;
            } else if (cell.getFrame() == 0) {
                this.menuActions[this.menuSize++] = 0;
            } else if (cell.getFrame() == 1 && !cell.isFlagged()) {
                this.menuActions[this.menuSize++] = 2;
            }
        } else {
            // Non-hidden mode: action 11 in action mode, otherwise action 6 on a ready-stage cell.
            if (this.actionMode) {
                this.menuActions[this.menuSize++] = 11;
            } else if (cell.isStageReady()) {
                this.menuActions[this.menuSize++] = 6;
            }
        }

    }

    /**
     * Counts only a real cell index or one of the two modes; the free-slot cursor (-2) does not
     * count, unlike hasActiveCell.
     */
    public final boolean hasSelection() {
        return this.selectedCell != -1 && this.selectedCell != -2 || this.plotMode || this.actionMode;
    }

    public final boolean isMenuOpen() {
        return this.menuOpen;
    }

    /**
     * With no mode set, selectedCell must be a real index, since its cell is read.
     */
    public final void openMenu() {
        this.menuOpen = true;
        if (!this.plotMode && !this.actionMode) {
            this.updateMenuOptions(this.cells[this.selectedCell]);
        } else {
            this.updateMenuOptions((FarmPlot2) null);
        }

    }

    /**
     * Keys 4 or 14 move left and 6 or 15 move right, wrapping at both ends: with 3 entries, left
     * from 0 goes to 2. Key 18 runs the highlighted action and key 20 cancels. It returns an error
     * text to show, or null.
     */
    public final String handleMenuKey(int key) {
        if (this.menuActions == null) {
            return null;
        } else if (this.menuActions.length == 0) {
            return null;
        } else {
            String err = null;
            switch (key) {
                case 4:
                case 14:
                    --this.menuIndex;
                    if (this.menuIndex < 0) {
                        this.menuIndex = this.menuSize - 1;
                    }
                    break;
                case 6:
                case 15:
                    ++this.menuIndex;
                    if (this.menuIndex > this.menuSize - 1) {
                        this.menuIndex = 0;
                    }
                    break;
                case 18:
                    // An empty menu maps to -1, so nothing runs, but the menu still closes below.
                    switch (this.menuSize == 0 ? -1 : this.menuActions[this.menuIndex]) {
                        case 0:
                            this.cells[this.selectedCell].advanceStep();
                            break;
                        case 1:
                            this.cells[this.selectedCell].showBounce();
                            break;
                        // Asks for plant images (mode 5) as needed, then lists plants with
                        // positive counts packed at the front of items. It opens the planting
                        // popup that handleCommand drives; if nothing is listed, message 108 is
                        // shown instead.
                        case 2: {
                            int[] ids;
                            if ((ids = dataSource.filterMissing(plantIds)) != null) {
                                PacketSender2.mode = 5;
                                PacketSender2.getInstance();
                                PacketSender2.sendIntArrayPacket817(ids);
                            }

                            if (plantIds == null) {
                                this.message = StringTable.getString(108);
                            } else {
                                Item[] items = new Item[plantIds.length];
                                int n = 0;

                                for (int k = 0; k < items.length; ++k) {
                                    if (plantCounts[k] > 0) {
                                        items[n++] = new Item(plantIds[k], plantNames[k], 19, -1, -1, -1, -1, -1, null, null, -1, -1, -1, -1, plantCounts[k], "Farm", false);
                                    }
                                }

                                if (n == 0) {
                                    this.message = StringTable.getString(108);
                                } else {
                                    this.awaitingDrop = true;
                                    this.awaitingSelection = true;
                                    this.pendingItemId = 0;
                                    this.selectionPopup = new InventoryGrid(0, items, true);
                                }
                            }
                            break;
                        }
                        // Cases 3, 4 and 5 each use up one unit of the first seed entry of type 7,
                        // 5 or 6 that has a positive count; if there is none, they return error
                        // text 115, 114 or 113.
                        case 3: {
                            boolean found = false;
                            int k = seedIds == null ? 0 : seedIds.length;

                            for (int i = 0; i < k; ++i) {
                                if (seedTypes[i] == 7 && seedCounts[i] > 0) {
                                    found = true;
                                    seedCounts[i]--;
                                    break;
                                }
                            }

                            if (found) {
                                this.cells[this.selectedCell].showFlag();
                                this.cells[this.selectedCell].setReadyToHarvest(false);
                            } else {
                                err = StringTable.getString(115);
                            }
                            break;
                        }
                        case 4: {
                            boolean found = false;
                            int k = seedIds == null ? 0 : seedIds.length;

                            for (int i = 0; i < k; ++i) {
                                if (seedTypes[i] == 5 && seedCounts[i] > 0) {
                                    found = true;
                                    seedCounts[i]--;
                                    break;
                                }
                            }

                            if (found) {
                                this.cells[this.selectedCell].showActionHint();
                            } else {
                                err = StringTable.getString(114);
                            }
                            break;
                        }
                        case 5: {
                            boolean found = false;
                            int k = seedIds == null ? 0 : seedIds.length;

                            for (int i = 0; i < k; ++i) {
                                if (seedTypes[i] == 6 && seedCounts[i] > 0) {
                                    found = true;
                                    seedCounts[i]--;
                                    break;
                                }
                            }

                            if (found) {
                                this.cells[this.selectedCell].showToolHint();
                            } else {
                                err = StringTable.getString(113);
                            }
                            break;
                        }
                        // Hidden mode sends the dismissal now; otherwise the cell's plot id is
                        // queued in A and cleared from view, to be sent by sendPendingItems.
                        case 6: {
                            FarmPlot2 cell = this.cells[this.selectedCell];
                            if (FarmController.hidden) {
                                cell.sendDismiss();
                            } else {
                                this.pendingIdsA[this.pendingCountA++] = cell.getPlotId();
                                cell.showText(-1);
                            }
                            break;
                        }
                        // The plot needs flag bit 0, otherwise error 84. For kinds 1 to 4, the
                        // error is preset to the prefix plus the kind's text and cleared only if
                        // findItemCount(kind) is positive; a result of -1 for an absent item also
                        // fails. Kinds 2 and 3 also switch images 0 and 2 to frame 1.
                        case 7: {
                            String prefix = StringTable.getString(88);
                            FarmPlot p = this.plots[this.selectedPlot];
                            if ((p.getFlags() & 1) != 1) {
                                err = StringTable.getString(84);
                            } else {
                                switch (p.getKind()) {
                                    case 1:
                                        err = prefix + StringTable.getString(75);
                                        if (findItemCount(1) > 0) {
                                            markPlotUsed(p);
                                            err = null;
                                        }
                                        break;
                                    case 2:
                                        err = prefix + StringTable.getString(78);
                                        if (findItemCount(2) > 0) {
                                            markPlotUsed(p);
                                            this.cropFrames[0] = 1;
                                            err = null;
                                        }
                                        break;
                                    case 3:
                                        err = prefix + StringTable.getString(76);
                                        if (findItemCount(3) > 0) {
                                            markPlotUsed(p);
                                            this.cropFrames[2] = 1;
                                            err = null;
                                        }
                                        break;
                                    case 4:
                                        err = prefix + StringTable.getString(77);
                                        if (findItemCount(4) > 0) {
                                            markPlotUsed(p);
                                            err = null;
                                        }
                                        break;
                                    default:
                                        err = StringTable.getString(92);
                                }
                            }
                            break;
                        }
                        // Checks flag bits 4, 8 and 2 in that order, each needing item 8, 9 or 10
                        // and sending 809 with 2, 3 or 4. Each check overwrites err, so the last
                        // set bit decides the result: with bits 4 and 2, item 8 present and item
                        // 10 absent, err ends as text 91.
                        case 8: {
                            FarmPlot p = this.plots[this.selectedPlot];
                            FarmPlot plot;
                            boolean found = false;
                            if ((p.getFlags() & 4) == 4) {
                                plot = this.plots[this.selectedPlot];
                                if ((plot.getFlags() & 4) != 4) {
                                    err = StringTable.getString(85);
                                } else if (findItemCount(8) > 0) {
                                    plot.clearKind(FarmPlot.kindB);
                                    PacketSender2.getInstance();
                                    PacketSender2.sendTriplePacket809(plot.getKind(), plot.getIndex(), 2);
                                    err = null;
                                } else {
                                    err = StringTable.getString(89);
                                }
                                found = true;
                            }

                            if ((p.getFlags() & 8) == 8) {
                                plot = this.plots[this.selectedPlot];
                                if ((plot.getFlags() & 8) != 8) {
                                    err = StringTable.getString(87);
                                } else if (findItemCount(9) > 0) {
                                    plot.clearKind(FarmPlot.kindC);
                                    PacketSender2.getInstance();
                                    PacketSender2.sendTriplePacket809(plot.getKind(), plot.getIndex(), 3);
                                    err = null;
                                } else {
                                    err = StringTable.getString(90);
                                }
                                found = true;
                            }

                            if ((p.getFlags() & 2) == 2) {
                                plot = this.plots[this.selectedPlot];
                                if ((plot.getFlags() & 2) != 2) {
                                    err = StringTable.getString(86);
                                } else if (findItemCount(10) > 0) {
                                    plot.clearKind(FarmPlot.kindD);
                                    PacketSender2.getInstance();
                                    PacketSender2.sendTriplePacket809(plot.getKind(), plot.getIndex(), 4);
                                    err = null;
                                } else {
                                    err = StringTable.getString(91);
                                }
                                found = true;
                            }

                            // Used when none of the three flag bits is set.
                            if (!found) {
                                err = "V\u1eadt nu\u00f4i c\u1ee7a b\u1ea1n|kh\u00f4ng b\u1ecb b\u1ec7nh g\u00ec!";
                            }
                            break;
                        }
                        // Only a plot in state -1 can be removed. The first plot with the same
                        // index is dropped by shifting later entries down: with plotCount 5,
                        // removing j = 1 moves entries 2..4 to 1..3 and plotCount becomes 4. Plot
                        // mode then ends.
                        case 9: {
                            FarmPlot p = this.plots[this.selectedPlot];
                            if (p.getState() == -1) {
                                PacketSender2.getInstance();
                                PacketSender2.sendPairPacket811(p.getKind(), p.getIndex());

                                int idx = p.getIndex();

                                for (int j = 0; j < this.plotCount; ++j) {
                                    if (this.plots[j] != null && this.plots[j].getIndex() == idx) {
                                        FarmPlot target = this.plots[j];

                                        for (int k = j; k < this.plotCount - 1; ++k) {
                                            this.plots[k] = this.plots[k + 1];
                                        }

                                        --this.plotCount;
                                        PlotRegistry.getInstance().unregister(target);
                                        break;
                                    }
                                }

                                this.plotMode = false;
                            } else {
                                err = StringTable.getString(83);
                            }
                            break;
                        }
                        case 10:
                            PacketSender2.getInstance();
                            PacketSender2.sendIdPacket823(this.cells[this.selectedCell].getPlotId());
                            break;
                        // Hidden mode sends pendingAction now; otherwise actions 1 and 3 are
                        // queued in B, which holds two entries. Either way, action 1 or 3 resets
                        // image 1 or 3 to frame 0.
                        case 11: {
                            int act = this.pendingAction;
                            if (FarmController.hidden) {
                                PacketSender2.getInstance();
                                PacketSender2.sendIdPacket810(act);
                            } else if (act == 1) {
                                this.pendingIdsB[this.pendingCountB++] = 1;
                            } else if (act == 3) {
                                this.pendingIdsB[this.pendingCountB++] = 3;
                            }

                            if (act == 1) {
                                this.cropFrames[1] = 0;
                            } else if (act == 3) {
                                this.cropFrames[3] = 0;
                            }
                            break;
                        }
                    }

                    // Every confirm closes the menu and records the target cell in lastCell for
                    // the server's follow-up calls; in plot mode this copies whatever selectedCell
                    // holds.
                    this.menuOpen = false;
                    this.lastCell = this.selectedCell;
                    this.actionMode = false;
                    break;
                case 20:
                    this.menuOpen = false;
                    this.actionMode = false;
            }

            return err;
        }
    }

    public final void paintMenu(Graphics g) {
        if (this.menuActions == null) {
            return;
        }

        if (this.menuActions.length == 0) {
            return;
        }

        // The menu row is centred: on a 240 px screen, 3 entries of 24 px give cx = (240 - 72) / 2
        // = 84. It sits 150 px above the screen bottom, framed by nested rounded rectangles.
        int cx = (game.Core.GameEngine.screenWidth - this.menuSize * this.cellWidth) >> 1;
        int cy = game.Core.GameEngine.screenHeight - 150;
        g.setColor(10703104);
        g.fillRoundRect(cx - 10, cy - 10, this.menuSize * this.cellWidth + 20, this.cellHeight + 20, 15, 15);
        g.setColor(16750865);
        g.fillRoundRect(cx - 9, cy - 9, this.menuSize * this.cellWidth + 18, this.cellHeight + 18, 15, 15);
        g.setColor(16777215);
        g.fillRoundRect(cx - 6, cy - 6, this.menuSize * this.cellWidth + 12, this.cellHeight + 12, 15, 15);
        g.fillRoundRect(cx - 5, cy - 5, this.menuSize * this.cellWidth + 10, this.cellHeight + 10, 15, 15);

        int i;
        for (i = 0; i < this.menuSize; ++i) {
            // Each action code maps to one topImage frame; codes 6 and 11 share frame 6.
            switch (this.menuActions[i]) {
                case 0:
                    this.cursorSprite.setFrame(3);
                    this.cursorSprite.setPosition(cx + i * this.cellWidth, cy);
                    this.cursorSprite.paint(g);
                    break;
                case 1:
                    this.cursorSprite.setFrame(4);
                    this.cursorSprite.setPosition(cx + i * this.cellWidth, cy);
                    this.cursorSprite.paint(g);
                    break;
                case 2:
                    this.cursorSprite.setFrame(9);
                    this.cursorSprite.setPosition(cx + i * this.cellWidth, cy);
                    this.cursorSprite.paint(g);
                    break;
                case 3:
                    this.cursorSprite.setFrame(8);
                    this.cursorSprite.setPosition(cx + i * this.cellWidth, cy);
                    this.cursorSprite.paint(g);
                    break;
                case 4:
                    this.cursorSprite.setFrame(5);
                    this.cursorSprite.setPosition(cx + i * this.cellWidth, cy);
                    this.cursorSprite.paint(g);
                    break;
                case 5:
                    this.cursorSprite.setFrame(7);
                    this.cursorSprite.setPosition(cx + i * this.cellWidth, cy);
                    this.cursorSprite.paint(g);
                    break;
                case 6:
                    this.cursorSprite.setFrame(6);
                    this.cursorSprite.setPosition(cx + i * this.cellWidth, cy);
                    this.cursorSprite.paint(g);
                    break;
                case 7:
                    this.cursorSprite.setFrame(10);
                    this.cursorSprite.setPosition(cx + i * this.cellWidth, cy);
                    this.cursorSprite.paint(g);
                    break;
                case 8:
                    this.cursorSprite.setFrame(11);
                    this.cursorSprite.setPosition(cx + i * this.cellWidth, cy);
                    this.cursorSprite.paint(g);
                    break;
                case 9:
                    this.cursorSprite.setFrame(12);
                    this.cursorSprite.setPosition(cx + i * this.cellWidth, cy);
                    this.cursorSprite.paint(g);
                    break;
                case 10:
                    this.cursorSprite.setFrame(13);
                    this.cursorSprite.setPosition(cx + i * this.cellWidth, cy);
                    this.cursorSprite.paint(g);
                    break;
                case 11:
                    this.cursorSprite.setFrame(6);
                    this.cursorSprite.setPosition(cx + i * this.cellWidth, cy);
                    this.cursorSprite.paint(g);
            }
        }

        // Outlines the highlighted entry.
        i = cx + this.menuIndex * this.cellWidth;
        g.setColor(11162880);
        g.drawRoundRect(i, cy, this.cellWidth, this.cellHeight, 5, 5);
    }

    public final boolean isPopupOpen() {
        return this.popupOpen;
    }

    /**
     * Exceptions thrown while painting the popup are printed and swallowed, so the frame still
     * finishes.
     */
    public final void paintPopup(Graphics g) {
        try {
            if (this.selectionPopup != null) {
                this.selectionPopup.paint(g);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Does nothing without an open popup; otherwise each given id is refreshed in the grid.
     */
    public final void applyItems(int[] itemIds) {
        if (this.selectionPopup != null) {
            for (int i = 0; i < itemIds.length; ++i) {
                this.selectionPopup.refreshItem(itemIds[i]);
            }

        }
    }

    /**
     * Drives the planting popup opened by menu action 2. On confirm, an id absent from plantIds
     * counts as available, while a listed one needs a positive count. The request sends the
     * 1-based cell number, matching the number each FarmPlot2 was built with, and flags the cell
     * until placeItem arrives. Confirm needs plantIds to be non-null and keeps the popup open.
     */
    public final void handleCommand(int b) {
        if (this.selectionPopup != null) {
            switch (b) {
                case 2:
                case 4:
                case 6:
                case 8:
                case 12:
                case 13:
                case 14:
                case 15:
                    this.selectionPopup.handleKey(b);
                    break;
                case 18:
                    this.pendingItemId = this.selectionPopup.getItemId();
                    boolean found = true;

                    for (int i = 0; i < plantIds.length; ++i) {
                        if (plantIds[i] == this.pendingItemId) {
                            if (plantCounts[i] <= 0) {
                                found = false;
                            }
                            break;
                        }
                    }

                    if (found) {
                        PacketSender2.getInstance();
                        PacketSender2.sendIntPairPacket807(this.selectedCell + 1, this.pendingItemId);
                        this.cells[this.selectedCell].setFlagged(true);
                    } else {
                        this.message = StringTable.getString(109);
                    }

                    this.awaitingSelection = false;
                    break;
                // Cancel ends both waits and drops the popup.
                case 20:
                    this.awaitingSelection = false;
                    this.awaitingDrop = false;
                    this.selectionPopup.release();
                    this.selectionPopup = null;
            }

        }
    }

    /**
     * Drives the inventory popup from loadFromInventory. With no popup, the flag clears and the
     * player is moved 20 px down. After navigation, the current item's type decides the confirm
     * request: type 16 sends 818 with the id, and any other type sends 822 and keeps the id for
     * consumeSelectedItem.
     */
    public final void handlePopupKey(int b) {
        if (this.selectionPopup == null) {
            this.popupOpen = false;
            GameScreen2.player.setPosY(GameScreen2.player.getY() + 20);
        } else {
            switch (b) {
                case 2:
                case 4:
                case 6:
                case 8:
                case 12:
                case 13:
                case 14:
                case 15:
                    this.selectionPopup.handleKey(b);
                    break;
            }

            this.popupResult = this.selectionPopup.getItemType();
            if (this.popupResult == 16) {
                this.reachedLimit = true;
            } else {
                this.reachedLimit = false;
            }

            if (b == 18) {
                if (!this.reachedLimit) {
                    this.selectedItemId = this.selectionPopup.getItemId();
                    PacketSender2.getInstance();
                    PacketSender2.sendIdPacket822(this.selectedItemId);
                } else {
                    this.pendingItemId2 = this.selectionPopup.getItemId();
                    PacketSender2.getInstance();
                    PacketSender2.sendIdPacket818(this.pendingItemId2);
                }
            } else if (b == 20) {
                this.popupOpen = false;
                this.selectionPopup.release();
                this.selectionPopup = null;
            }

        }
    }

    /**
     * Unlike hasSelection, this also counts the free-slot cursor (-2).
     */
    public final boolean hasActiveCell() {
        return this.selectedCell != -1 || this.plotMode || this.actionMode;
    }

    public final void paintSelectedCell(Graphics g) {
        if (this.selectedCell >= 0) {
            this.cells[this.selectedCell].paintMessage(g, GameScreen2.instance.mapView.getCameraX(), GameScreen2.instance.mapView.getCameraY());
        }
    }

    /**
     * Runs each frame: it lays out the cells for the camera, then tests a point below the player's
     * origin (+11, +34) against the free-slot cursor first and then against each cell.
     */
    public final void updateCursor() {
        if (this.cells != null) {
            for (int i = 0; i < this.cellCount; ++i) {
                this.cells[i].updateLayout(GameScreen2.instance.mapView.getCameraX(), GameScreen2.instance.mapView.getCameraY());
            }
        }

        FarmPlot2[] hs = this.cells;
        int x = GameScreen2.getPlayer().getX() + 11;
        int y = GameScreen2.getPlayer().getY() + 34;
        int i;
        // -2: player stands beside the free-cell cursor; otherwise the index of the cell beside the player
        int hit = -1;

        if (hs != null) {
            // A hit needs the point in a half-cell band just left or just right of the target,
            // within its height, and not on the target itself. With 24 px cells at x 408, x must
            // be 397 to 407 or 433 to 443.
            if (x < this.cursorX && x > this.cursorX - (this.cellWidth >> 1) && y > this.cursorY && y < this.cursorY + this.cellHeight || x < this.cursorX + (3 * this.cellWidth >> 1) && x > this.cursorX + this.cellWidth && y > this.cursorY && y < this.cursorY + this.cellHeight) {
                hit = -2;
            } else {
                for (i = 0; i < this.cellCount; ++i) {
                    if (x < hs[i].getPosX() && x > hs[i].getPosX() - (this.cellWidth >> 1) && y > hs[i].getPosY() && y < hs[i].getPosY() + this.cellHeight || x < hs[i].getPosX() + (3 * this.cellWidth >> 1) && x > hs[i].getPosX() + this.cellWidth && y > hs[i].getPosY() && y < hs[i].getPosY() + this.cellHeight) {
                        hit = i;
                        break;
                    }
                }
            }
        }

        i = hit;
        // Leaving a cell lets it stop showing its message.
        if (this.selectedCell >= 0 && i != this.selectedCell) {
            this.cells[this.selectedCell].setKeepVisible(false);
        }

        // Outside plot and action mode, the menu closes whenever the selection changes or when
        // nothing or only the cursor is selected.
        if (!this.plotMode && !this.actionMode && (i != -1 && i != this.selectedCell || i == -1 || i == -2)) {
            this.menuOpen = false;
        }

        this.selectedCell = i;
        // In non-hidden mode, only a planted, ready-stage cell can be selected, and none can after
        // the one-time notice has fired.
        if (!FarmController.hidden && this.selectedCell >= 0) {
            if (this.cells[this.selectedCell].isPlanted()) {
                if (!this.cells[this.selectedCell].isStageReady() || this.slotsFilled) {
                    this.selectedCell = -1;
                }
            } else {
                this.selectedCell = -1;
            }
        }

        // animTick drives the blinking marker in paintFarm and wraps to 0 after 10005.
        if (this.selectedCell != -1 || this.plotMode) {
            ++this.animTick;
            if (this.animTick > 10005) {
                this.animTick = 0;
            }

            if (this.selectedCell >= 0) {
                this.cells[this.selectedCell].setKeepVisible(true);
            }
        }

        if (this.plots != null) {
            for (i = 0; i < this.plotCount; ++i) {
                if (this.plots[i] != null) {
                    this.plots[i].update(GameScreen2.instance.mapView);
                }
            }
        }

        // statusShown makes the score text get set only once each time the cursor becomes
        // selected.
        if (this.selectedCell == -2) {
            if (!this.statusShown) {
                this.statusShown = true;
                this.statusBar.setVisible(true);
                this.statusBar.setText(score + "    ");
            }
        } else {
            this.statusShown = false;
            this.statusBar.setVisible(false);
        }

        // Fires once: with hidden items in play and anything queued, it shows message 245, sets
        // slotsFilled and sends 821.
        if (!this.slotsFilled && this.hasHiddenItems && (this.pendingCountB > 0 || this.pendingCountA > 0)) {
            this.message = StringTable.getString(245);
            this.slotsFilled = true;
            PacketSender2.getInstance();
            PacketSender2.sendAction821();
        }

    }

    /**
     * Draws cells, then the free-slot marker (frame 0), then the blinking selection marker 10 px
     * above a cell or 30 px above the selected plot, alternating frames every 5 ticks. The status
     * bar and diamond follow, and last the four fixed images in their cropFrames frames.
     */
    public final void paintFarm(Graphics g) {
        int i;
        if (this.cells != null) {
            for (i = 0; i < this.cellCount; ++i) {
                if (this.cells[i] != null) {
                    this.cells[i].paint(g);
                }
            }
        }

        if (this.cursorSprite != null) {
            if (this.cursorX != -1 && this.cursorY != -1) {
                this.cursorSprite.setPosition(this.cursorX + GameScreen2.instance.mapView.getCameraX(), this.cursorY + GameScreen2.instance.mapView.getCameraY());
                this.cursorSprite.setFrame(0);
                this.cursorSprite.paint(g);
            }

            if (this.selectedCell != -1 || this.plotMode) {
                if (this.selectedCell == -2) {
                    this.cursorSprite.setPosition(this.cursorX + GameScreen2.instance.mapView.getCameraX(), this.cursorY + GameScreen2.instance.mapView.getCameraY() - 10);
                    if (this.statusShown) {
                        this.statusBar.paint(g, this.cursorX + GameScreen2.instance.mapView.getCameraX(), this.cursorY + GameScreen2.instance.mapView.getCameraY() - this.cellHeight);
                        // The diamond is centred on the status bar, 5 px left of its midpoint and
                        // two cell heights plus 4 px above the cursor.
                        g.drawImage(diamondImage, this.cursorX + GameScreen2.instance.mapView.getCameraX() + this.statusBar.width / 2 - 5, this.cursorY + GameScreen2.instance.mapView.getCameraY() - (this.cellHeight << 1) - 4, 0);
                    }
                } else if (this.plotMode) {
                    if (this.plots != null && this.plots[this.selectedPlot] != null) {
                        this.cursorSprite.setPosition(this.plots[this.selectedPlot].getX() + GameScreen2.instance.mapView.getCameraX() + (this.plots[this.selectedPlot].getWidth2() >> 1) - 10, this.plots[this.selectedPlot].getY() + GameScreen2.instance.mapView.getCameraY() - 30);
                    }
                } else {
                    this.cursorSprite.setPosition(this.cells[this.selectedCell].getPosX() + GameScreen2.instance.mapView.getCameraX(), this.cells[this.selectedCell].getPosY() + GameScreen2.instance.mapView.getCameraY() - 10);
                }

                if (this.animTick % 10 >= 5) {
                    this.cursorSprite.setFrame(1);
                } else if (this.animTick % 10 < 5) {
                    this.cursorSprite.setFrame(2);
                }

                this.cursorSprite.paint(g);
                if (this.selectedCell >= 0) {
                    this.cells[this.selectedCell].paintProgressBar(g, GameScreen2.instance.mapView.getCameraX(), GameScreen2.instance.mapView.getCameraY());
                }
            }

            if (!this.statusShown) {
                this.statusBar.paint(g, this.cursorX + GameScreen2.instance.mapView.getCameraX(), this.cursorY + GameScreen2.instance.mapView.getCameraY());
            }
        }

        // Images 0 and 2 use fixed map coordinates, and images 1 and 3 use MapLayout positions;
        // all are shifted by the camera.
        if (this.cropImages[0][this.cropFrames[0]] != null) {
            g.drawImage(this.cropImages[0][this.cropFrames[0]], 471 + GameScreen2.instance.mapView.getCameraX(), 150 + GameScreen2.instance.mapView.getCameraY(), 0);
        }

        if (this.cropImages[1][this.cropFrames[1]] != null) {
            g.drawImage(this.cropImages[1][this.cropFrames[1]], MapLayout.siloPos.x + GameScreen2.instance.mapView.getCameraX(), MapLayout.siloPos.y + GameScreen2.instance.mapView.getCameraY(), 0);
        }

        if (this.cropImages[2][this.cropFrames[2]] != null) {
            g.drawImage(this.cropImages[2][this.cropFrames[2]], 624 + GameScreen2.instance.mapView.getCameraX(), 96 + GameScreen2.instance.mapView.getCameraY(), 0);
        }

        if (this.cropImages[3][this.cropFrames[3]] != null) {
            g.drawImage(this.cropImages[3][this.cropFrames[3]], MapLayout.tankPos.x + GameScreen2.instance.mapView.getCameraX(), MapLayout.tankPos.y + GameScreen2.instance.mapView.getCameraY(), 0);
        }

    }

    public final boolean isInfoSelected() {
        return this.selectedCell == -2;
    }

    /**
     * Puts an empty cell at the cursor and moves the cursor on. Pixels go back to grid by
     * division, where the 5 px offset truncates away: y 245 / 24 = 10 and x 408 / 24 = 17, so the
     * next place is (10, 18).
     */
    public final void addCell() {
        if (this.cellCount < 60) {
            this.cells[this.cellCount] = new FarmPlot2(0, this.cellWidth, this.cellHeight, this.cellCount + 1, -1);
            this.cells[this.cellCount].setFrame(0);
            this.cells[this.cellCount++].setPosition(this.cursorX, this.cursorY);
            int[] ds;
            if ((ds = this.nextFreeSlot(this.cursorY / this.cellHeight, this.cursorX / this.cellWidth)) != null) {
                this.cursorX = 0 + ds[1] * this.cellWidth;
                this.cursorY = 0 + ds[0] * this.cellHeight + 5;
            } else {
                this.cursorX = -1;
                this.cursorY = -1;
            }

        }
    }

    /**
     * Joins plant, seed, tool and optional ids to ask for images (mode 6), then lists plants (type
     * 19), seeds and tools (type 18) with positive counts, and every optional id (type 16). names,
     * counts and types must be at least as long as optionalIds; the popup is then handled by
     * handlePopupKey.
     */
    public final void loadFromInventory(int[] optionalIds, String[] names, int[] counts, int[] types) {
        int len1 = optionalIds == null ? 0 : optionalIds.length;
        int len2 = plantIds == null ? 0 : plantIds.length;
        int len3 = seedIds == null ? 0 : seedIds.length;
        int len4 = toolIds == null ? 0 : toolIds.length;
        int total = len2 + len3 + len4 + len1;
        if (total == 0) {
            this.message = StringTable.getString(110);
        } else {
            int[] allIds = new int[total];
            if (len2 > 0) {
                System.arraycopy(plantIds, 0, allIds, 0, len2);
            }

            if (len3 > 0) {
                System.arraycopy(seedIds, 0, allIds, len2, len3);
            }

            if (len4 > 0) {
                System.arraycopy(toolIds, 0, allIds, len2 + len3, len4);
            }

            if (len1 > 0) {
                System.arraycopy(optionalIds, 0, allIds, len2 + len3 + len4, len1);
            }

            int[] missing;
            if ((missing = dataSource.filterMissing(allIds)) != null) {
                PacketSender2.mode = 6;
                PacketSender2.getInstance();
                PacketSender2.sendIntArrayPacket817(missing);
            }

            Item[] items = new Item[total];
            int n = 0;

            int i;
            for (i = 0; i < len2; ++i) {
                if (plantCounts[i] > 0) {
                    items[n++] = new Item(plantIds[i], plantNames[i], 19, -1, -1, -1, -1, -1, null, null, -1, -1, -1, -1, plantCounts[i], "Farm", false);
                }
            }

            for (i = 0; i < len3; ++i) {
                if (seedCounts[i] > 0) {
                    items[n++] = new Item(seedIds[i], seedNames[i], 18, -1, -1, -1, -1, -1, null, null, -1, -1, -1, -1, seedCounts[i], "Farm", false);
                }
            }

            for (i = 0; i < len4; ++i) {
                if (inventoryCounts[i] > 0) {
                    items[n++] = new Item(toolIds[i], toolNames[i], 18, -1, -1, -1, -1, -1, null, null, -1, -1, -1, -1, inventoryCounts[i], "Farm", false);
                }
            }

            // Optional entries skip the count check and carry their own type value.
            for (i = 0; i < len1; ++i) {
                items[n++] = new Item(optionalIds[i], names[i], 16, -1, -1, -1, -1, -1, null, null, -1, -1, types[i], -1, counts[i], "Farm", false);
            }

            if (n == 0) {
                this.message = StringTable.getString(110);
            } else {
                this.selectionPopup = new InventoryGrid(0, items, true);
                this.popupOpen = true;
            }

        }
    }

    public final void showHarvestMessage() {
        this.message = StringTable.getString(112);
    }

    public final int getPlotCount() {
        return this.plotCount;
    }

    /**
     * Valid only for indices 0 to 99; indices past plotCount may still hold references left behind
     * by a removal shift.
     */
    public final boolean hasPlot(int index) {
        return this.plots[index] != null;
    }

    public final FarmPlot getPlot(int index) {
        return this.plots[index];
    }

    /**
     * Clears kindA on the plot and reports it with 809 and code 1.
     */
    private static void markPlotUsed(FarmPlot plot) {
        plot.clearKind(FarmPlot.kindA);
        PacketSender2.getInstance();
        PacketSender2.sendTriplePacket809(plot.getKind(), plot.getIndex(), 1);
    }

    /**
     * The argument picks one of the four fixed images, 0 to 3; the result is true while its frame
     * 1 is chosen.
     */
    public final boolean isSlotUnlocked(byte frame) {
        return this.cropFrames[frame] == 1;
    }

    /**
     * Returns the count of the first matching inventory id, or -1 when the id is absent or the
     * inventory is null.
     */
    private static int findItemCount(int itemId) {
        int len = inventoryIds == null ? 0 : inventoryIds.length;

        for (int i = 0; i < len; ++i) {
            if (itemId == inventoryIds[i]) {
                return inventoryCounts[i];
            }
        }

        return -1;
    }

    public final String getMessage() {
        return this.message;
    }

    public final void setMessage(String msg) {
        this.message = msg;
    }

    /**
     * Sends queue B, then queue A, each with FarmController.score and its filled length; nothing
     * is sent while hasHiddenItems is set, and the counts are not reset here.
     */
    public final void sendPendingItems() {
        if (!this.hasHiddenItems) {
            if (this.pendingCountB > 0) {
                PacketSender2.getInstance();
                PacketSender2.sendIndexListPacket820(FarmController.score, this.pendingIdsB, this.pendingCountB);
            }

            if (this.pendingCountA > 0) {
                PacketSender2.getInstance();
                PacketSender2.sendIntArrayPacket819(FarmController.score, this.pendingIdsA, this.pendingCountA);
            }

        }
    }

    /**
     * Needs init to have run, since itemIdList and imageList are dereferenced. Plots up to
     * plotCount and all 60 cell slots release their resources, most static arrays are nulled, and
     * instance is cleared, so getInstance builds a new object.
     */
    public final void release() {
        if (instance != null) {
            if (this.plots != null) {
                for (int i = 0; i < this.plotCount; ++i) {
                    if (this.plots[i] != null) {
                        this.plots[i].release();
                    }
                }
            }

            this.plots = null;
            this.cropImages = null;
            this.cropFrames = null;
            if (this.cells != null) {
                for (int i = 0; i < 60; ++i) {
                    if (this.cells[i] != null) {
                        this.cells[i].releaseResources();
                    }
                }
            }

            this.cells = null;
            this.topImage = null;
            this.cursorSprite = null;
            this.menuActions = null;
            if (this.selectionPopup != null) {
                this.selectionPopup.release();
            }

            this.selectionPopup = null;
            this.itemIdList.removeAllElements();
            this.itemIdList = null;
            this.imageList.removeAllElements();
            this.imageList = null;
            this.message = null;
            this.statusBar = null;
            itemIds = null;
            itemTypes = null;
            itemKeys = null;
            itemStates = null;
            itemFlags = null;
            itemCounts = null;
            slotTypes = null;
            slotFlags = null;
            slotXs = null;
            slotYs = null;
            plantIds = null;
            plantNames = null;
            plantCounts = null;
            seedIds = null;
            seedNames = null;
            seedTypes = null;
            seedCounts = null;
            toolIds = null;
            toolNames = null;
            inventoryIds = null;
            inventoryCounts = null;
            instance = null;
        }
    }

    public final boolean isAwaitingSelection() {
        return this.awaitingSelection;
    }

    /**
     * Reports slotsFilled, which turns true once the one-time notice has fired in updateCursor.
     */
    public final boolean isStatusShown() {
        return this.slotsFilled;
    }

    public final boolean isAwaitingDrop() {
        return this.awaitingDrop;
    }

    public final boolean hasReachedLimit() {
        return this.reachedLimit;
    }

    /**
     * Start values used by the static initializer: score 200, no data arrays, and an image set for
     * the "Farm" prefix.
     */
    public static void initStatics() {
        instance = null;
        FarmManager.score = 200;
        FarmManager.itemIds = null;
        FarmManager.itemTypes = null;
        FarmManager.itemKeys = null;
        FarmManager.itemStates = null;
        FarmManager.itemFlags = null;
        FarmManager.itemXs = null;
        FarmManager.itemYs = null;
        FarmManager.itemCounts = null;
        FarmManager.slotTypes = null;
        FarmManager.slotFlags = null;
        FarmManager.slotXs = null;
        FarmManager.slotYs = null;
        FarmManager.plantIds = null;
        FarmManager.plantNames = null;
        FarmManager.plantCounts = null;
        FarmManager.seedIds = null;
        FarmManager.seedNames = null;
        FarmManager.seedTypes = null;
        FarmManager.seedCounts = null;
        FarmManager.toolIds = null;
        FarmManager.toolNames = null;
        FarmManager.inventoryIds = null;
        FarmManager.inventoryCounts = null;
        FarmManager.dataSource = ImageSet.forPrefix("Farm");
        FarmManager.diamondImage = null;
    }

    /**
     * Same resets, but score becomes 0 and dataSource null; syncItemIds, loadImages and the popups
     * cannot fetch images until initStatics runs again.
     */
    public static void clears() {
        instance = null;
        FarmManager.score = 0;
        FarmManager.itemIds = null;
        FarmManager.itemTypes = null;
        FarmManager.itemKeys = null;
        FarmManager.itemStates = null;
        FarmManager.itemFlags = null;
        FarmManager.itemXs = null;
        FarmManager.itemYs = null;
        FarmManager.itemCounts = null;
        FarmManager.slotTypes = null;
        FarmManager.slotFlags = null;
        FarmManager.slotXs = null;
        FarmManager.slotYs = null;
        FarmManager.plantIds = null;
        FarmManager.plantNames = null;
        FarmManager.plantCounts = null;
        FarmManager.seedIds = null;
        FarmManager.seedNames = null;
        FarmManager.seedTypes = null;
        FarmManager.seedCounts = null;
        FarmManager.toolIds = null;
        FarmManager.toolNames = null;
        FarmManager.inventoryIds = null;
        FarmManager.inventoryCounts = null;
        FarmManager.dataSource = null;
        FarmManager.diamondImage = null;
    }
}
