/*
 * Drives a singleton hook-casting mini-game with six hook slots, each holding a Cell. activeSlot
 * marks the local player's hook, and the public activateHook, setHookLine and deactivateHook
 * methods switch the other slots on and off. update() runs every tick and moves the local hook
 * through phases 0 (idle) or 5 (choosing an item), then 1, 2, 3 and 4; setPhaseWith sets the
 * matching hook state and sends a packet in phases 0, 1, 3 and 4. handleKey starts casts and feeds
 * the phase 3 key-matching round, whose bar and meter paintHooks draws. The static tables (slot
 * positions, item ids, catch records and names) are rebuilt by initStatics and wiped by clears, and
 * init must run before update or paint because it allocates the hook arrays.
 */
package game;

import java.io.IOException;
import java.util.Random;
import java.util.Vector;

import game.Core.GameEngine;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class FarmState {
    /**
     * Fill of the partly filled meter cell. update() keeps it near 0..10: going over 10 carries
     * into the next cell, and going below 0 borrows from the previous one.
     */
    private int barPos = 5;
    /**
     * Per-slot {x, y, third draw argument} for each of the six hooks; paintHooks adds its ox/oy
     * offsets to x and y.
     */
    public static int[][] slotPos;
    public static int[][] itemPos;
    /**
     * Three {x, y, w, h} source rectangles in barImage, drawn 10 px apart as the empty meter
     * background.
     */
    private static int[][] hudRegions;
    /**
     * Row k is the meter drawn when meterIndex is k: up to three {x, y, w, h} rectangles made of
     * full 10-wide cells and then one partial cell. The partial width copies barPos once at
     * construction (5) and does not follow later changes; row 0 draws nothing and row 4 draws
     * three full cells.
     */
    private final int[][] meterRegions = {{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0}, {1, 44, this.barPos, 10, 0, 0, 0, 0, 0, 0, 0, 0}, {1, 44, 10, 10, 12, 44, this.barPos, 10, 0, 0, 0, 0}, {1, 44, 10, 10, 12, 44, 10, 10, 23, 44, this.barPos, 10}, {1, 44, 10, 10, 12, 44, 10, 10, 23, 44, 10, 10}};
    /**
     * Arrow source rectangle per barIndex, drawn above the meter during phase 3.
     */
    private final int[][] arrowRegions = {new int[]{52, 54, 18, 11, 75, 34, 18, 11}, new int[]{33, 53, 18, 11, 56, 34, 18, 11}, new int[]{83, 47, 11, 18, 45, 34, 11, 18}, new int[]{71, 47, 11, 18, 33, 34, 11, 18}};
    /**
     * Marker rectangle per barIndex, drawn while pulling and raised by pullOffset pixels.
     */
    private final int[][] markerRegions = {new int[]{52, 21, 18, 11}, new int[]{32, 20, 18, 11}, new int[]{83, 14, 11, 18}, new int[]{71, 14, 11, 18}};
    /**
     * Key code required for each barIndex; handleKey compares the pressed key with
     * fishFrames[barIndex].
     */
    private final int[] fishFrames = {13, 12, 14, 15};
    private static short stage;
    private static Random rng;
    private static Image barImage;
    private static Image[] itemImages;
    /**
     * -1 before any phase is set, 0 idle, 1 casting, 2 waiting, 3 meter round, 4 finishing, 5
     * choosing an item.
     */
    private byte phase;
    /**
     * One Cell per slot, non-null while the slot is switched on; the entry at activeSlot is the
     * local hook.
     */
    public RodAnimation[] hooks;
    private boolean[] hookActive;
    /**
     * -1 means no local hook. castHook sets it and releaseHook clears it, and setPhaseWith and
     * update phases 1 to 4 index hooks with it, so it must be valid there.
     */
    private int activeSlot = -1;
    /**
     * Set by a correct key in phase 3; cleared after each bar evaluation or after 31 ticks of
     * marker movement.
     */
    private static boolean pulling;
    /**
     * Base wait in ticks: catchRecords[selectedIndex][2] * 15.
     */
    private int targetAngle;
    private int tickCounter;
    private int pullOffset = 0;
    /**
     * Row of meterRegions shown, starting at 2. Reaching the last row ends the round with
     * pendingResult 1, and dropping below row 1 ends it with 0; it goes back to 2 after each
     * round.
     */
    private int meterIndex = 2;
    /**
     * Third draw argument for the active hook; only setPhaseWith with phase 0 changes it.
     */
    private int hookDepth = 0;
    private int panelX;
    private int panelY;
    private int itemSpacing = 19;
    private int panelWidth = 0;
    private int panelHeight = 28;
    private int selectedIndex = 0;
    /**
     * Number of ticks phase 2 waits before switching to phase 3.
     */
    private int pullLimit = 130;
    /**
     * Which key, arrow and marker are currently requested, 0..3.
     */
    private int barIndex;
    private int pullTimer = 0;
    /**
     * -1 while undecided, then 0 or 1 when the meter round ends; phase 4 sends it and resets it to
     * -1.
     */
    private byte pendingResult = -1;
    /**
     * Set when a cast starts; while true it blocks update()'s switch from phase 0 to phase 5.
     */
    public boolean casting;
    private int selectedItem = 0;
    private int loopIndex;
    public static int catchCount;
    public static boolean paused;
    /**
     * First index in itemIds of each distinct id, in order of first appearance; the selection
     * panel shows one icon per entry.
     */
    private static int[] itemIndices;
    public static int[] itemIds;
    /**
     * Three ints per choice: [0] the value sent when casting, [1] remaining uses, decremented per
     * cast, [2] wait multiplier. catchNames runs parallel and catchCount is their live length.
     */
    public static int[][] catchRecords;
    public static String[] catchNames;
    private OptionList topPanel;
    public boolean menuOpen = false;
    private static FarmState instance;
    private int drawOffset = 0;

    private FarmState() {
        this.phase = (byte) -1;
    }

    /**
     * Lazily creates the single instance, with synchronized making concurrent first calls share
     * it. clears() drops it, so the next call builds a fresh one with phase -1.
     */
    public static synchronized FarmState getInstance() {
        if (instance == null) {
            instance = new FarmState();
        }
        return instance;
    }

    /**
     * Loads the bar sprite sheet only once across calls; a failed load leaves it null. It then
     * allocates six fresh hook slots, dropping any earlier Cells, and picks a random barIndex as
     * the first requested key.
     */
    public final void open(int value) {
        if (barImage == null) {
            try {
                barImage = Image.createImage("/res_cauca/bar.png");
            } catch (IOException iOException) {
            }
        }
        rng = new Random();
        this.hooks = new RodAnimation[6];
        this.hookActive = new boolean[6];
        this.barIndex = rng.nextInt(4);
        this.activeSlot = -1;
    }

    /**
     * Both getters read the panel built by showTopList, so they need a prior non-empty showTopList
     * call.
     */
    public final int getSelectedCode() {
        return this.topPanel.getSelectedValue();
    }

    public final String getPendingText() {
        return this.topPanel.getSelectedText();
    }

    /**
     * Gives the selection panel 19 px per distinct item plus 9 px of border and centres it
     * horizontally 50 px above the bottom. For example, 3 items give width 66, so panelX is half
     * the screen width minus 33; itemIndices must already be filled by buildItemList.
     */
    public final void layoutPanel() {
        this.panelWidth = itemIndices.length * 19 + 9;
        this.panelX = (GameEngine.screenWidth >> 1) - (this.panelWidth >> 1);
        this.panelY = GameEngine.screenHeight - 50;
        this.selectedIndex = 0;
    }

    /**
     * With no names it only shows a timed message and leaves topVisible unchanged. Rows are read
     * index by index up to order.length, so ids, names and counts must be at least that long; the
     * values in order are not read.
     */
    public final void showTopList(int[] ids, String[] names, int[] counts, int[] order) {
        if (names == null || names.length == 0) {
            if (GameScreen2.instance != null) {
                GameScreen2.instance.showTimedMessageEx("Chưa có cao thủ câu cá", 2000, false, true);
            }
            return;
        }
        // Landscape gets a taller panel 5 px from the top; portrait leaves 50 px above and 60 px
        // below.
        if (GameEngine.screenWidth > GameEngine.screenHeight) {
            this.topPanel = new OptionList(Layout.halfWidth - 90, 5, 180, GameEngine.screenHeight - 25);
        } else {
            this.topPanel = new OptionList(Layout.halfWidth - 90, 50, 180, GameEngine.screenHeight - 110);
        }
        this.topPanel.setFooters(new String[]{StringTable.getString(20), "Số cá câu được"});
        for (int i = 0; i < order.length; i++) {
            String temp = names[i];
            String temp2 = Format.formatNumber(counts[i]) + "";
            this.topPanel.addItemWithDetail(0, "Top câu cá", temp, temp2, ids[i]);
        }
        this.menuOpen = true;
        this.topPanel.showValues = true;
        if (GameScreen2.instance != null) {
            GameScreen2.instance.showPlaceholderJump();
        }
    }

    public final void paint(Graphics g) {
        if (this.menuOpen) {
            this.topPanel.paint(g);
        }
    }

    /**
     * Dedupes itemIds by value and keeps the first index of each, so ids {7, 3, 7} give
     * itemIndices {0, 1}; Integer wrappers are used because Vector.indexOf compares with equals.
     * If the image bank reports ids without images, those ids are sent in a request and no icons
     * load here; otherwise loadItemImages runs at once.
     */
    public final void buildItemList() {
        Vector vec = new Vector();
        Vector indices = new Vector();
        for (int i = 0; i < itemIds.length; i++) {
            Integer id = new Integer(itemIds[i]);
            if (vec.indexOf(id) != -1) continue;
            vec.addElement(id);
            indices.addElement(new Integer(i));
        }
        itemIndices = new int[indices.size()];
        for (int i = 0; i < indices.size(); i++) {
            FarmState.itemIndices[i] = ((Integer)indices.elementAt(i)).intValue();
        }
        ImageSet temp = ImageSet.forPrefix("Item");
        int[] missing = temp.filterMissing(itemIds);
        if (missing != null) {
            PacketSender2.getInstance();
            PacketSender2.sendIntArrayPacket12(missing);
        } else {
            FarmState.loadItemImages();
        }
    }

    /**
     * Builds one icon per itemIds entry, duplicates included, so paintHooks can reach it through
     * itemIndices.
     */
    public static void loadItemImages() {
        itemImages = new Image[itemIds.length];
        for (int i = 0; i < itemIds.length; i++) {
            FarmState.itemImages[i] = ImageSet.forPrefix("Item").getImage(itemIds[i]);
        }
    }

    public final void update() {
        // When more than one catch choice exists, an idle player moves to phase 5 to pick one;
        // changePhase has no further effect for phase 5.
        if (this.phase == 0 && !this.casting && catchCount > 1 && !this.casting) {
            this.changePhase((byte) 5);
        }
        if ((this.phase != 0 && this.phase != 5) && this.activeSlot != -1) {
            this.hooks[this.activeSlot].update();
        }
        // Other hooks advance themselves: a finished state 0 animation moves on to state 1, and a
        // finished state 3 one goes back to -1.
        this.loopIndex = 0;
        while (this.loopIndex < this.hooks.length) {
            if (this.hookActive[this.loopIndex] && this.loopIndex != this.activeSlot && this.hooks[this.loopIndex] != null) {
                if (this.hooks[this.loopIndex].isFinished()) {
                    if (this.hooks[this.loopIndex].isState((byte)0)) {
                        this.hooks[this.loopIndex].setState((byte)1);
                    } else if (this.hooks[this.loopIndex].isState((byte)3)) {
                        this.hooks[this.loopIndex].setState((byte)-1);
                    }
                }
                this.hooks[this.loopIndex].update();
            }
            ++this.loopIndex;
        }
        switch (this.phase) {
            case 1: {
                if (!this.hooks[this.activeSlot].isFinished()) break;
                this.changePhase((byte) 2);
                // Wait is 15 ticks per unit of the chosen record plus 0 to 5 extra steps of 15.
                // For example, a record value of 4 gives targetAngle 60 and a pullLimit between 60
                // and 135.
                this.targetAngle = catchRecords[this.selectedIndex][2] * 15;
                this.pullLimit = rng.nextInt(6) * 15 + this.targetAngle;
                break;
            }
            case 2: {
                int limit = this.pullLimit;
                FarmState self = this;
                // pullTimer is incremented before the compare, so phase 3 starts after limit + 1
                // ticks.
                boolean temp = ++self.pullTimer > limit;
                if (temp) {
                    this.pullTimer = 0;
                }
                if (!temp) break;
                this.hooks[this.activeSlot].showHint = true;
                this.changePhase((byte) 3);
                break;
            }
            case 3: {
                // Mode -1 means the meter round is still running. Any other mode means it has
                // ended, and the hook's hintTimer then delays phase 4 by 21 ticks.
                if (this.hooks[this.activeSlot].getMode() == -1) {
                    int interval = 30;
                    FarmState self = this;
                    // The bar is checked once every 31 ticks. A press since the last check raises
                    // barPos (stage 202 +9, 203 +11, 204 +9) and picks a new random key; no press
                    // lowers it (202 -7, 203 -8, 204 -5), and other stages leave it unchanged.
                    if (++self.tickCounter > 30) {
                        self.tickCounter = 0;
                        if (FarmState.pulling) {
                            self.barIndex = rng.nextInt(self.fishFrames.length);
                            switch (FarmState.getStage()) {
                                case 202: {
                                    self.barPos += 9;
                                    break;
                                }
                                case 203: {
                                    self.barPos += 11;
                                    break;
                                }
                                case 204: {
                                    self.barPos += 9;
                                }
                            }
                        } else {
                            switch (FarmState.getStage()) {
                                case 202: {
                                    self.barPos -= 7;
                                    break;
                                }
                                case 203: {
                                    self.barPos -= 8;
                                    break;
                                }
                                case 204: {
                                    self.barPos -= 5;
                                }
                            }
                            FarmState.pulling = false;
                        }
                        // Example at stage 203 from meterIndex 2 and barPos 5: a press gives 16,
                        // so meterIndex becomes 3 and barPos 6, and another press gives 17 and
                        // meterIndex 4, a win. With no presses, 5 drops to -3 and wraps to 7 in
                        // row 1, then -1 at row 1 sets meterIndex -1, a loss.
                        int pos = self.barPos;
                        boolean wasPulling = FarmState.pulling;
                        if (wasPulling) {
                            if (pos > 10) {
                                ++self.meterIndex;
                                if (self.meterIndex < 4) {
                                    self.barPos -= 10;
                                } else {
                                    self.meterIndex = this.meterRegions.length - 1;
                                }
                            }
                            FarmState.pulling = false;
                        } else if (self.barPos < 0) {
                            if (self.meterIndex > 1) {
                                self.barPos = 10 - Math.abs(self.barPos);
                                --self.meterIndex;
                            } else {
                                self.meterIndex = -1;
                            }
                        }
                        // A loss sets hook mode 0 and puts meterIndex back to 2 at once. A win
                        // sets mode 3 and leaves meterIndex on the last row until phase 4 resets
                        // it.
                        if (self.meterIndex < 0 || self.meterIndex == 0 && self.barPos < 0) {
                            self.hooks[self.activeSlot].setMode((byte) 0);
                            self.pendingResult = (byte) 0;
                            self.meterIndex = 2;
                        } else if (self.meterIndex >= this.meterRegions.length - 1) {
                            self.hooks[self.activeSlot].setMode((byte) 3);
                            self.pendingResult = (byte) 1;
                        }
                    }
                } else if (++this.hooks[this.activeSlot].hintTimer > 20) {
                    this.hooks[this.activeSlot].hintTimer = 0;
                    this.changePhase((byte) 4);
                }
                // While pulling, pullOffset lifts the marker one pixel per tick, and pulling stops
                // after 31 ticks even without a bar check.
                if (!FarmState.pulling) break;
                ++this.pullOffset;
                if (this.pullOffset <= 30) break;
                this.pullOffset = 0;
                FarmState.pulling = false;
                break;
            }
            case 4: {
                // Goes back to idle once the local hook's final animation completes; entering
                // phase 0 also sends a packet through setPhaseWith.
                if (!this.hooks[this.activeSlot].isFinished()) break;
                this.changePhase((byte) 0);
                break;
            }
        }
    }

    /**
     * Keys for the ranking list: key 20 hides it, and any other key goes to the panel if one
     * exists.
     */
    public final void handleKey(int key) {
        if (key == 20) {
            this.menuOpen = false;
            return;
        }
        if (this.topPanel != null) {
            this.topPanel.handleKey(key);
        }
    }

    /**
     * Returns false when a cast is refused or a record is used up; otherwise returns true,
     * including for keys that change nothing.
     */
    public final boolean canUse(int key) {
        if ((this.phase == 0 || this.phase == 5) && key == 18) {
            // A balance under 10 refuses the cast and uses up nothing.
            if (GameScreen2.player.getHp() < 10) {
                return false;
            }
            if (this.selectedIndex >= catchCount) {
                return false;
            }
            // Each cast uses one unit of the selected record. When the count goes below zero, the
            // record is removed instead of casting and the selection resets to 0.
            if (--catchRecords[this.selectedIndex][1] < 0) {
                int target = this.selectedIndex;
                FarmState self = this;
                if (catchCount == 1) {
                    FarmState.catchRecords = new int[0][];
                    FarmState.catchNames = new String[0];
                    catchCount = 0;
                } else {
                    // Shifts the later rows and names down one place by copying three ints into
                    // the existing row arrays, then nulls the last slot; the panel narrows by 16
                    // px.
                    if (target < catchCount - 1) {
                        self.loopIndex = target;
                        while (self.loopIndex < catchCount - 1) {
                            System.arraycopy(catchRecords[self.loopIndex + 1], 0, catchRecords[self.loopIndex], 0, 3);
                            catchNames[self.loopIndex] = FarmState.catchNames[self.loopIndex + 1];
                            self.loopIndex = self.loopIndex + 1;
                        }
                        catchRecords[catchCount - 1] = null;
                        catchNames[catchCount - 1] = null;
                    }
                    self.panelWidth -= 16;
                    --catchCount;
                }
                this.selectedIndex = 0;
                return false;
            }
            this.selectedItem = catchRecords[this.selectedIndex][0];
            this.changePhase((byte) 1);
            this.casting = true;
        }
        // In phase 5, keys 15 and 14 move the selection forward and back, wrapping at both ends of
        // the distinct item list.
        if (this.phase == 5) {
            if (key == 15) {
                ++this.selectedIndex;
                if (this.selectedIndex >= this.choiceCount()) {
                    this.selectedIndex = 0;
                }
            } else if (key == 14) {
                this.selectedIndex--;
                if (this.selectedIndex < 0) {
                    this.selectedIndex = Math.max(this.choiceCount() - 1, 0);
                }
            }
        } else if (this.phase == 3) {
            if (key == this.fishFrames[this.barIndex]) {
                FarmState.pulling = true;
                this.pullOffset = 0;
            } else {
                FarmState.pulling = false;
            }
        }
        return true;
    }

    /**
     * Hooks are drawn at slotPos shifted by ox/oy, and only when the stage is 203; the active hook
     * uses hookDepth instead of its slot's third value. In phase 3 with the round running, the
     * meter HUD is drawn on top, and in phase 5 the item-selection panel.
     */
    public final void paint(Graphics g, int ox, int oy) {
        this.loopIndex = 0;
        while (this.loopIndex < this.hooks.length) {
            if (this.hookActive[this.loopIndex] && this.loopIndex != this.activeSlot && this.hooks[this.loopIndex] != null) {
                FarmState.getInstance();
                switch (FarmState.getStage()) {
                    case 203: {
                        this.hooks[this.loopIndex].draw(g, FarmState.slotPos[this.loopIndex][0] + ox, FarmState.slotPos[this.loopIndex][1] + oy, FarmState.slotPos[this.loopIndex][2]);
                    }
                }
            }
            ++this.loopIndex;
        }
        if (this.phase != 0 && this.activeSlot != -1) {
            FarmState.getInstance();
            switch (FarmState.getStage()) {
                case 203: {
                    this.hooks[this.activeSlot].draw(g, FarmState.slotPos[this.activeSlot][0] + ox, FarmState.slotPos[this.activeSlot][1] + oy, this.hookDepth);
                }
            }
            // The HUD is anchored at the screen centre, 30 px above the bottom, with 20 being
            // Graphics.TOP | Graphics.LEFT. Background cells sit at +0, +10 and +20, and the
            // current meter row's three rectangles are drawn over them at the same offsets.
            if (this.phase == 3 && this.hooks[this.activeSlot].getMode() == -1) {
                this.drawOffset = 0;
                this.loopIndex = 0;
                while (this.loopIndex < hudRegions.length) {
                    g.drawRegion(barImage, hudRegions[this.loopIndex][0], hudRegions[this.loopIndex][1], hudRegions[this.loopIndex][2], hudRegions[this.loopIndex][3], 0, (GameEngine.screenWidth >> 1) + this.drawOffset, GameEngine.screenHeight - 30, 20);
                    this.drawOffset += 10;
                    ++this.loopIndex;
                }
                g.drawRegion(barImage, this.arrowRegions[this.barIndex][0], this.arrowRegions[this.barIndex][1], this.arrowRegions[this.barIndex][2], this.arrowRegions[this.barIndex][3], 0, (GameEngine.screenWidth >> 1) + 7, GameEngine.screenHeight - 50, 20);
                if (FarmState.pulling) {
                    g.drawRegion(barImage, this.markerRegions[this.barIndex][0], this.markerRegions[this.barIndex][1], this.markerRegions[this.barIndex][2], this.markerRegions[this.barIndex][3], 0, (GameEngine.screenWidth >> 1) + 7, GameEngine.screenHeight - 50 - this.pullOffset, 20);
                }
                if (this.meterIndex >= 0) {
                    g.drawRegion(barImage, this.meterRegions[this.meterIndex][0], this.meterRegions[this.meterIndex][1], this.meterRegions[this.meterIndex][2], this.meterRegions[this.meterIndex][3], 0, GameEngine.screenWidth >> 1, GameEngine.screenHeight - 30, 20);
                    g.drawRegion(barImage, this.meterRegions[this.meterIndex][4], this.meterRegions[this.meterIndex][5], this.meterRegions[this.meterIndex][6], this.meterRegions[this.meterIndex][7], 0, (GameEngine.screenWidth >> 1) + 10, GameEngine.screenHeight - 30, 20);
                    g.drawRegion(barImage, this.meterRegions[this.meterIndex][8], this.meterRegions[this.meterIndex][9], this.meterRegions[this.meterIndex][10], this.meterRegions[this.meterIndex][11], 0, (GameEngine.screenWidth >> 1) + 20, GameEngine.screenHeight - 30, 20);
                }
            }
        }
        // The panel frame is three nested rounded rectangles plus an outline. Icons sit 19 px
        // apart starting 6 px in, and the ring for the selected icon starts 2 px outside it.
        if (this.phase == 5) {
            g.setColor(10703104);
            g.fillRoundRect(this.panelX, this.panelY, this.panelWidth, this.panelHeight, 15, 15);
            g.setColor(16750865);
            g.fillRoundRect(this.panelX + 1, this.panelY + 1, this.panelWidth - 2, this.panelHeight - 2, 15, 15);
            g.setColor(16777215);
            g.fillRoundRect(this.panelX + 2, this.panelY + 2, this.panelWidth - 5, this.panelHeight - 5, 15, 15);
            g.setColor(10703104);
            g.drawRoundRect(this.panelX + 2, this.panelY + 2, this.panelWidth - 5, this.panelHeight - 5, 15, 15);
            g.setColor(0, 0, 0);
            this.loopIndex = 0;
            while (this.loopIndex < itemIndices.length) {
                if (itemImages != null && FarmState.itemImages[itemIndices[this.loopIndex]] != null) {
                    g.drawImage(itemImages[itemIndices[this.loopIndex]], this.panelX + 6 + this.itemSpacing * this.loopIndex, this.panelY + 5, 20);
                }
                ++this.loopIndex;
            }
            // The caption reads catchNames at the item's first index in itemIds, so names must be
            // parallel to itemIds.
            TextUtils.metrics.drawText(g, catchNames[itemIndices[this.selectedIndex]], GameEngine.screenWidth >> 1, this.panelY - 15, 1);
            g.setColor(11162880);
            g.drawRoundRect(this.panelX + 4 + this.itemSpacing * this.selectedIndex, this.panelY + 4, 19, 19, 17, 17);
        }
    }

    /**
     * Passes the current hookDepth through, so only direct setPhaseWith calls change it.
     */
    private void changePhase(byte newPhase) {
        this.apply(newPhase, this.hookDepth);
    }

    /**
     * Applies each phase's side effects to the hook at activeSlot, which must be valid for phases
     * 0 to 4. Phases set hook states 0:-1, 1:0, 2:1, 3:2 and 4:3, and phases 0, 1, 3 and 4 send a
     * packet. Phase 0 also sets mode -1 and hookDepth; phase 4 reports pendingResult with the
     * chosen item and then resets the meter row and result.
     */
    public final void apply(byte newPhase, int depth) {
        this.phase = newPhase;
        switch (this.phase) {
            case 0: {
                this.hooks[this.activeSlot].setMode((byte) -1);
                this.hookDepth = depth;
                this.hooks[this.activeSlot].setState((byte) -1);
                PacketSender2.getInstance();
                PacketSender2.sendAction9();
                break;
            }
            case 1: {
                this.hooks[this.activeSlot].setState((byte) 0);
                PacketSender2.getInstance();
                PacketSender2.sendIdPacket2(this.selectedItem);
                break;
            }
            case 2: {
                this.hooks[this.activeSlot].setState((byte) 1);
                break;
            }
            case 3: {
                this.hooks[this.activeSlot].setState((byte) 2);
                PacketSender2.getInstance();
                PacketSender2.sendAction3();
                break;
            }
            case 4: {
                this.hooks[this.activeSlot].setState((byte) 3);
                PacketSender2.getInstance();
                PacketSender2.sendBytePacket4(this.pendingResult, this.selectedItem);
                this.meterIndex = 2;
                this.barPos = 5;
                this.pendingResult = (byte) -1;
            }
        }
    }

    private int choiceCount() {
        return Math.min(itemIndices.length, catchCount);
    }

    public final boolean isActive(byte value) {
        if (this.phase == value) {
            return true;
        }
        return false;
    }

    /**
     * Turns on a slot with a new Cell and returns false if idx is past the end or the slot is
     * already on. A negative idx throws ArrayIndexOutOfBoundsException.
     */
    public final boolean activateHook(int idx) {
        if (idx >= this.hookActive.length) {
            return false;
        }
        if (this.hookActive[idx]) {
            return false;
        }
        this.hookActive[idx] = true;
        this.hooks[idx] = new RodAnimation();
        return true;
    }

    /**
     * Frees the slot without touching activeSlot; releaseHook is the counterpart for the local
     * hook.
     */
    public final void deactivateHook(int idx) {
        if (idx >= this.hookActive.length) {
            return;
        }
        this.hookActive[idx] = false;
        this.hooks[idx] = null;
    }

    public final boolean setHookLine(int idx, byte state) {
        return this.setHookLineAndMode(idx, state, (byte) -2);
    }

    /**
     * -2 is the marker setHookLine uses for leaving the mode unchanged; returns false when the
     * slot is out of range or switched off.
     */
    public final boolean setHookLineAndMode(int idx, byte state, byte mode) {
        if (idx >= this.hookActive.length) {
            return false;
        }
        if (!this.hookActive[idx]) {
            return false;
        }
        this.hooks[idx].setState(state);
        if (mode != -2) {
            this.hooks[idx].setMode(mode);
        }
        return true;
    }

    /**
     * Works like activateHook but also makes the slot the local hook and sets mode -1, which
     * update and paintHooks treat as a running meter round.
     */
    public final boolean sit(int slot) {
        if (slot >= this.hookActive.length) {
            return false;
        }
        if (this.hookActive[slot]) {
            return false;
        }
        this.activeSlot = slot;
        this.hookActive[slot] = true;
        this.hooks[slot] = new RodAnimation();
        this.hooks[this.activeSlot].setMode((byte) -1);
        return true;
    }

    public final int getActiveSlot() {
        return this.activeSlot;
    }

    /**
     * Does nothing when there is no local hook.
     */
    public final void clear() {
        if (this.activeSlot >= 0) {
            this.hookActive[this.activeSlot] = false;
            this.hooks[this.activeSlot] = null;
            this.activeSlot = -1;
        }
    }

    /**
     * Drops images, records, item ids, the random source and every hook, then clears the Cell
     * cache. hooks and rng are null afterwards, so init must run again before the next update.
     */
    public final void release() {
        if (barImage != null) {
            barImage = null;
        }
        if (itemImages != null) {
            itemImages = null;
        }
        if (catchRecords != null) {
            catchRecords = null;
        }
        if (catchNames != null) {
            catchNames = null;
        }
        if (itemIds != null) {
            itemIds = null;
        }
        if (rng != null) {
            rng = null;
        }
        if (this.hooks != null) {
            this.loopIndex = 0;
            while (this.loopIndex < this.hooks.length) {
                if (this.hooks[this.loopIndex] != null) {
                    this.hooks[this.loopIndex] = null;
                }
                ++this.loopIndex;
            }
            this.hooks = null;
            RodAnimation.clearCache();
        }
        if (this.hookActive != null) {
            this.hookActive = null;
        }
    }

    /**
     * Restarts the phase 2 wait count.
     */
    public final void reset() {
        this.pullTimer = 0;
    }

    public static void setStage(short value) {
        stage = value;
    }

    public static short getStage() {
        return stage;
    }

    /**
     * Rebuilds the static layout tables and empties the item and catch data. The six slotPos
     * entries, three at x 137 and three at x 507 spaced 48 px apart in y, match the six hook slots
     * from init.
     */
    public static void initStatics() {
        FarmState.slotPos = new int[][]{{137, 170, 2}, {137, 218, 2}, {137, 266, 2}, {507, 170, 0}, {507, 218, 0}, {507, 266, 0}};
        int[][] altSlotPos = {new int[0], new int[0], {258, 173, 2}, {258, 222, 2}, {258, 268, 2}};
        int[][] rightSlotPos = {new int[0], {390, 170, 0}, {390, 218, 0}, {390, 264, 0}};
        FarmState.itemPos = new int[][]{{145, 157}, {145, 205}, {145, 253}, {478, 157}, {478, 205}, {478, 253}};
        int[][] rightItemPos = {new int[0], {362, 160}, {362, 208}, {362, 255}};
        int[][] altItemPos = {new int[0], new int[0], {266, 160}, {266, 209}, {266, 256}};
        FarmState.hudRegions = new int[][]{{1, 55, 10, 10}, {12, 55, 10, 10}, {23, 55, 10, 10}};
        pulling = false;
        FarmState.itemIndices = null;
        FarmState.itemIds = null;
        FarmState.catchRecords = null;
        FarmState.catchNames = null;
    }

    /**
     * Resets every static field, the singleton included, so the next getInstance starts fresh; the
     * layout tables stay null until initStatics runs again.
     */
    public static void clears() {
        FarmState.slotPos = null;
        FarmState.itemPos = null;
        FarmState.hudRegions = null;
        stage = (short)0;
        rng = null;
        barImage = null;
        itemImages = null;
        pulling = false;
        catchCount = 0;
        paused = false;
        FarmState.itemIndices = null;
        FarmState.itemIds = null;
        FarmState.catchRecords = null;
        FarmState.catchNames = null;
        instance = null;
    }

    static {
        // Registers the class under id 23 before the static tables are filled.
        Static.regClass(23);
        FarmState.initStatics();
    }
}
