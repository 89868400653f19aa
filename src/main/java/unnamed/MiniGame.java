/*
 * Runs a key-timing minigame over six animated slots (FishingRodAnimation), with a ranking list
 * overlay and an item picker, all through one shared instance. A caller claims slots with
 * selectCell, openCell or updateCell. Each frame it calls update and paintGame: update advances a
 * state machine (-1 before the first round, 0 idle, 5 picking, 1 to 4 one round) and paintGame
 * draws from the same fields. handleInput turns keys into picks, casts and meter hits, and
 * setState copies each change onto the selected slot's animation and sends a matching packet. The
 * item lists are static and shared with other code, and prepareItems must run before layout or the
 * picker is drawn.
 */
package unnamed;

import java.io.IOException;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MiniGame
{
    /**
     * Partial fill of the current meter row; update adds or subtracts a stage-dependent amount
     * each meter tick and carries it over in steps of 10 into meterIndex.
     */
    private int meterFill = 5;
    /**
     * Which of the four prompt keys is wanted; it indexes keys, buttonClip and upClip alike and is
     * re-rolled after each scored press.
     */
    private int keyIndex;
    private static Random random = null;
    private byte state;
    /**
     * Parallel with cellBusy, six slots made by init; a slot is in use exactly when its flag is
     * set, openCell and selectCell fill it and closeCell and releaseSelected null it.
     */
    public FishingRodAnimation[] cells;
    private boolean[] cellBusy;
    /**
     * -1 means no slot is selected; setState and the round states in update index cells with it,
     * so a slot must be selected first.
     */
    private int currentCell;
    private int pressTimer;
    /**
     * Ticks state 2 waits before setting holding on the slot and entering state 3; recomputed when
     * state 1 ends.
     */
    private int statusDelay = 130;
    private int meterTimer;
    /**
     * Row of meterState on show: it starts at 2, reaching the last row (4) ends a round with
     * playResult 1 and dropping below 1 ends it with playResult 0.
     */
    private int meterIndex = 2;
    private int actionTimer = 0;
    /**
     * -1 while no result exists; sent with the item id when state 4 begins, then reset.
     */
    private byte playResult = -1;
    private int itemId = 0;
    public boolean finished;
    /**
     * Passed as the last argument when the selected slot is painted; only setState(0, newCost)
     * replaces it.
     */
    private int cost = 0;
    private int itemSpacing = 19;
    private int elapsed = 0;
    private static Image gameImage = null;
    private static Image[] thumbnails = null;
    private static int[][] meter;
    /**
     * Each row is three source regions (x, y, width, height) in gameImage, drawn 10 pixels apart,
     * and meterIndex picks the row; the meterFill entries are read once, at construction, when it
     * is 5.
     */
    private final int[][] meterState = {
        { 
            0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 }, 
        { 
            1, 44, meterFill, 10, 0, 0, 0, 0, 0, 0, 0, 0 }, 
        { 
            1, 44, 10, 10, 12, 44, meterFill, 10, 0, 0, 0, 0 }, 
        { 
            1, 44, 10, 10, 12, 44, 10, 10, 23, 44, meterFill, 10 }, 
        { 
            1, 44, 10, 10, 12, 44, 10, 10, 23, 44, 10, 10 }
    };
    /**
     * Indexed by keyIndex in the same order as keys; paintGame takes the key prompt's source
     * region from the first four entries.
     */
    private final int[][] buttonClip = {
        { 
            52, 54, 18, 11, 75, 34, 18, 11 }, 
        { 
            33, 53, 18, 11, 56, 34, 18, 11 }, 
        { 
            83, 47, 11, 18, 45, 34, 11, 18 }, 
        { 
            71, 47, 11, 18, 33, 34, 11, 18 }
    };
    /**
     * Region drawn over the prompt while a correct press shows; paintGame raises it by actionTimer
     * pixels.
     */
    private final int[][] upClip = {
        { 
            52, 21, 18, 11 }, 
        { 
            32, 20, 18, 11 }, 
        { 
            83, 14, 11, 18 }, 
        { 
            71, 14, 11, 18 }
    };
    /**
     * Key codes the prompt can ask for; handleInput compares the incoming key with keys[keyIndex].
     */
    private final int[] keys;
    /**
     * Selects the fill and drain amounts in update and, at 203, whether paintGame draws the slots.
     */
    private static short stage;
    /**
     * Per-slot x, y and a value passed to paint for slots owned by others; slots 0-2 use 2 and
     * slots 3-5 use 0.
     */
    public static int[][] cellCoords;
    public static int[][] cellPoints;
    private static int[] buttonPoint = null;
    /**
     * Number of live rows in lsDuration and lsItemName; handleInput lowers it when a row runs out.
     */
    public static int count = 0;
    public static boolean loaded = false;
    public static int[] lsItemId = null;
    /**
     * Rows of at least three ints: [0] the item id sent on a cast, [1] uses left, decremented per
     * cast, [2] the base wait in units of 15 ticks.
     */
    public static int[][] lsDuration = null;
    public static String[] lsItemName = null;
    /**
     * Shared by handleInput, update and paintGame: set by a correct key in state 3, cleared at the
     * next meter tick or after the highlight has shown for 31 ticks.
     */
    private static boolean pressed = false;
    /**
     * layX is the picker box width, layY its left edge and offsetY its top edge, all set by
     * layout; backY is its height.
     */
    private int layX = 0;
    private int layY;
    private int offsetY;
    private int backY = 28;
    private static MiniGame instance = null;
    private int barOffset = 0;

    /**
     * Registers the class with Static, then fills the static tables; clears undoes this.
     */
    static
    {
        Static.regClass(23);

        initStatics();
    }

    private MiniGame()
    {
        this.keys = new int[] { 13, 12, 14, 15 };

        this.currentCell = -1;
        this.state = -1;
    }

    /**
     * Builds the one shared instance on first use; synchronized so two threads cannot each create
     * one.
     */
    public static synchronized MiniGame getInstance()
    {
        if (instance == null) {
            instance = new MiniGame();
        }
        return instance;
    }

    /**
     * Loads the bar sheet once (a failed load leaves gameImage null) and gives the instance six
     * empty slots and a new prompt key; it must run before update, paintGame or any slot method,
     * and a second call drops every slot in use.
     */
    public final void init(int mode)
    {
        if (gameImage == null) {
            try
            {
                gameImage = Image.createImage("/res_cauca/bar.png");
            }
            catch (IOException e) {
            }
        }
        random = new Random();
        this.cells = new FishingRodAnimation[6];
        this.cellBusy = new boolean[6];
        this.keyIndex = random.nextInt(4);
        this.currentCell = -1;
    }

    public final int getPanelCount()
    {
        return this.panel.getCount();
    }

    public final String getPanelTitle() {
        return this.panel.getTitle();
    }

    /**
     * Sizes and centres the picker from the number of distinct items, so buttonPoint must come
     * from prepareItems first, and selects the first item. With 3 items on a 240-pixel-wide
     * screen: layX = 3*19+9 = 66 and layY = 120-33 = 87.
     */
    public final void layout()
    {
        this.layX = (buttonPoint.length * 19 + 9);
        this.layY = ((Core.engine.screenWidth >> 1) - (this.layX >> 1));
        this.offsetY = (Core.engine.screenHeight - 50);
        this.vpos = 0;
    }

    /**
     * Builds a new ranking list and makes it the visible overlay; with no names it only posts a
     * two-second message and keeps the old panel.
     */
    public final void showRanking(int[] playerIds, String[] playerNames, int[] fishCounts, int[] positions)
    {
        if ((playerNames == null) || (playerNames.length == 0))
        {
            if (GameScreen2.instance != null) {
                GameScreen2.instance.showMessage("Chưa có cao thủ câu cá", 2000, false, true);
            }
            return;
        }
        // Landscape screens place the list 5 pixels from the top, portrait ones 50, each with a
        // matching shorter height.
        if (Core.engine.screenWidth > Core.engine.screenHeight)
            this.panel = new ListMenu(Constants.halfWidth - 90, 5, 180, Core.engine.screenHeight - 25);
        else {
            this.panel = new ListMenu(Constants.halfWidth - 90, 50, 180, Core.engine.screenHeight - 110);
        }

        this.panel.setFooters(new String[] { Strings.getString(20), "Số cá câu được" });
        // Loops over positions but reads names, counts and ids at the same index, so those arrays
        // must be at least as long as positions.
        for (int i = 0; i < positions.length; i++)
        {
            String name = playerNames[i];

            String fishText = PopupBubble.formatNumber(fishCounts[i]) + "";

            this.panel.addItemWithDetail(0, "Top câu cá", name, fishText, playerIds[i]);
        }

        this.panelVisible = true;
        this.panel.showDetails = true;
        if (GameScreen2.instance != null)
            GameScreen2.instance.refresh();
    }

    public final void paint(Graphics g)
    {
        if (this.panelVisible)
            this.panel.paintOverlay(g);
    }

    private ListMenu panel;
    public boolean panelVisible = false;

    /**
     * Keeps the first index of each distinct id so the picker shows one entry per item: lsItemId
     * {7, 7, 9} gives buttonPoint {0, 2}.
     */
    public final void prepareItems()
    {
        Vector seenIds = new Vector();
        Vector firstIndexes = new Vector();

        for (int i = 0; i < lsItemId.length; i++)
        {
            Integer id = new Integer(lsItemId[i]);

            if (seenIds.indexOf(id) == -1)
            {
                seenIds.addElement(id);

                firstIndexes.addElement(new Integer(i));
            }
        }

        buttonPoint = new int[firstIndexes.size()];
        for (int i = 0; i < firstIndexes.size(); i++)
            buttonPoint[i] = ((Integer)firstIndexes.elementAt(i)).intValue();
        // Thumbnails load here only if the cache holds every id; otherwise the missing ids are
        // requested and thumbnails is left as it was.
        int[] missing;
        if ((missing = ImageCache.forPrefix("Item").missingIds(lsItemId)) != null) {
            PacketSender2.getInstance();PacketSender2.sendIntList12(missing);
        }
        else {
            loadItemImages();
        }
    }

    /**
     * One thumbnail per lsItemId position, so paintGame reaches them through buttonPoint.
     */
    public static void loadItemImages()
    {
        thumbnails = new Image[lsItemId.length];
        for (int i = 0; i < lsItemId.length; i++)
            thumbnails[i] = ImageCache.forPrefix("Item").getImage(lsItemId[i]);
    }

    public final void update()
    {
        // An idle game with more than one item and no cast started opens the picker.
        if ((this.state == 0) && (!this.finished) && (count > 1) && (!this.finished)) {
            setState((byte)5);
        }
        if (((this.state != 0) && (this.state != 5)) && (this.currentCell != -1)) {
            this.cells[this.currentCell].update();
        }

        // Slots owned by others move on by themselves: a finished animation in state 0 goes to 1,
        // one in state 3 goes to -1.
        for (this.index = 0; this.index < this.cells.length; this.index += 1) {
            if ((this.cellBusy[this.index]) && (this.index != this.currentCell) && (this.cells[this.index] != null))
            {
                if (this.cells[this.index].isFinished()) {
                    if (this.cells[this.index].isState((byte)0))
                        this.cells[this.index].setState((byte)1);
                    else if (this.cells[this.index].isState((byte)3)) {
                        this.cells[this.index].setState((byte)-1);
                    }
                }

                this.cells[this.index].update();
            }
        }

        switch (this.state) {
        case 1:
            // Once the cast animation ends, the wait is lsDuration[vpos][2] * 15 plus 0 to 75
            // random ticks; a value of 4 gives 60 to 135.
            if (this.cells[this.currentCell].isFinished())
            {
                setState((byte)2);
                this.pressTimer = (lsDuration[this.vpos][2] * 15);
                this.statusDelay = (this.pressTimer + random.nextInt(6) * 15);
            }
            break;
        case 2:
            boolean expired;
            this.elapsed += 1; if (this.elapsed > this.statusDelay) {
                this.elapsed = 0;
                expired = true;
            } else {
                expired = false;
            }
            if (expired)
            {
                this.cells[this.currentCell].holding = true;
                setState((byte)3);
            }
            break;
        case 3:
            // The meter only runs while the slot's phase is -1, and scores the last press once
            // every 31 ticks.
            if (this.cells[this.currentCell].getPhase() == -1) {
                this.meterTimer += 1; if (this.meterTimer > 30) {
                    this.meterTimer = 0;

                    // the meter fills when the shown key was hit in time and drains otherwise
                    if (pressed)
                    {
                        this.keyIndex = random.nextInt(this.keys.length);
                        switch (stage)
                        {
                        case 202:
                            this.meterFill += 9; break;
                        case 203:
                            this.meterFill += 11; break;
                        case 204:
                            this.meterFill += 9; break;
                        }

                    }
                    else
                    {
                        switch (stage)
                        {
                        case 202:
                            this.meterFill -= 7; break;
                        case 203:
                            this.meterFill -= 8; break;
                        case 204:
                            this.meterFill -= 5; break;
                        }

                        pressed = false;
                    }

                    // Carry-over example at stage 203, row 2, fill 5: a hit gives 16, so row 3
                    // with fill 6; another gives 17, so row 4, which ends the round. A miss from
                    // row 2, fill 5 gives -3, so row 1 with fill 7; a second miss gives -1 and row
                    // -1.
                    if (pressed) {
                        if (this.meterFill > 10) {
                            this.meterIndex += 1;
                            if (this.meterIndex < 4) {
                                this.meterFill -= 10;
                            }
                            else {
                                this.meterIndex = (this.meterState.length - 1);
                            }
                        }
                        pressed = false;
                    }
                    else if (this.meterFill < 0) {
                        if (this.meterIndex > 1) {
                            this.meterFill = (10 - Math.abs(this.meterFill));
                            this.meterIndex -= 1;
                        } else {
                            this.meterIndex = -1;
                        }
                    }
                    // Either end sets a phase on the slot, which stops the meter; a loss also puts
                    // the row back to 2 at once.
                    if ((this.meterIndex < 0) || ((this.meterIndex == 0) && (this.meterFill < 0)))
                    {
                        this.cells[this.currentCell].setPhase((byte)0);
                        this.playResult = 0;
                        this.meterIndex = 2;
                    } else if (this.meterIndex >= this.meterState.length - 1)
                    {
                        this.cells[this.currentCell].setPhase((byte)3);
                        this.playResult = 1;
                    }
                }
            }
            else
            {
                // After the meter has set a phase, the slot holds 21 more ticks before state 4.
                this.cells[this.currentCell].holdTicks += 1; if (this.cells[this.currentCell].holdTicks > 20) {
                    this.cells[this.currentCell].holdTicks = 0;
                    setState((byte)4);
                }
            }
            // Clearing pressed after 31 ticks means a hit not yet scored is dropped, and the next
            // meter tick drains instead.
            if (pressed) {
                this.actionTimer += 1;
                if (this.actionTimer > 30) {
                    this.actionTimer = 0;
                    pressed = false;
                    return;
                }
            }
            break;
        case 4:
            // The round ends when the slot's final animation finishes.
            if (this.cells[this.currentCell].isFinished()) {
                setState((byte)0);
            }
            break;
        default:
            break;
        }
    }

    private int vpos = 0;

    /**
     * Key 20 hides the ranking overlay; other keys go to the panel if one was built.
     */
    public final void handleKey(int key)
    {
        if (key == 20) {
            this.panelVisible = false;
            return;
        }
        
        if (this.panel != null)
            this.panel.handleKey(key);
    }

    public final boolean handleInput(int key)
    {
        // Casting needs level 10 or more; below it the key is refused with false.
        if (((this.state == 0) || (this.state == 5)) && (key == 18)) {
            if (GameScreen2.player.getLevel() < 10) return false;
            if (count == 0) return false;

            // Each cast spends one use; when uses drop below zero the row is removed instead of
            // casting, later rows shift down by copying into the existing row arrays, and the
            // picker narrows by 16 pixels.
            if (--lsDuration[this.vpos][1] < 0) {
                if (count == 1) {
                    lsDuration = new int[0][];
                    lsItemName = new String[0];
                    count = 0;
                }
                else {
                    if (this.vpos < count - 1) {
                        for (this.index = this.vpos; this.index < count - 1; this.index += 1) {
                            System.arraycopy(lsDuration[(this.index + 1)], 0, lsDuration[this.index], 0, 3);
                            lsItemName[this.index] = lsItemName[(this.index + 1)];
                        }
                        lsDuration[(count - 1)] = null;
                        lsItemName[(count - 1)] = null;
                    }
                    this.layX -= 16;
                    count -= 1;
                }
                this.vpos = 0;
                return false;
            }

            // Setting finished stops update from reopening the picker.
            this.itemId = lsDuration[this.vpos][0];
            setState((byte)1);
            this.finished = true;
        }
        // Keys 15 and 14 move through the distinct items with wrap-around: with 3 items, 2 + 1
        // goes to 0 and 0 - 1 goes to 2.
        if (this.state == 5) {
            if (key == 15) {
                this.vpos += 1; if (this.vpos >= Math.min(buttonPoint.length, count)) {
                    this.vpos = 0;
                }
            }
            else if ((key == 14) && 
                (--this.vpos < 0))
                this.vpos = Math.max(Math.min(buttonPoint.length, count) - 1, 0);
        }
        else if (this.state == 3)
        {
            // Any other key clears a pending hit, so only the last key before the meter tick
            // counts.
            if (key == this.keys[this.keyIndex]) {
                pressed = true;
                this.actionTimer = 0;
            }
            else {
                pressed = false;
            }
        }

        return true;
    }

    private int index;
    /**
     * Draws other players' slots, then the selected slot and, in state 3, the meter; state 5 adds
     * the picker. Anchor 20 is TOP|LEFT.
     */
    public final void paintGame(Graphics g, int dx, int dy)
    {
        for (this.index = 0; this.index < this.cells.length; this.index += 1) {
            if ((this.cellBusy[this.index]) && (this.index != this.currentCell) && (this.cells[this.index] != null))
            {
                switch (getInstance().stage) {
                case 203:
                    this.cells[this.index].paint(g, cellCoords[this.index][0] + dx, cellCoords[this.index][1] + dy, cellCoords[this.index][2]);

                    break;
                default:
                    break;
                }
            }

        }

        if ((this.state != 0) && (this.currentCell != -1)) {
            switch (getInstance().stage) {
            case 203:
                this.cells[this.currentCell].paint(g, cellCoords[this.currentCell][0] + dx, cellCoords[this.currentCell][1] + dy, this.cost);

                break;
            default:
                break;
            }

            // Meter backgrounds sit at screen centre +0, +10 and +20, 30 pixels above the bottom,
            // with the key prompt 20 pixels higher.
            if ((this.state == 3) && (this.cells[this.currentCell].getPhase() == -1)) {
                this.barOffset = 0;
                for (this.index = 0; this.index < meter.length; this.index += 1) {
                    g.drawRegion(gameImage, meter[this.index][0], meter[this.index][1], meter[this.index][2], meter[this.index][3], 0, (Core.engine.screenWidth >> 1) + this.barOffset, Core.engine.screenHeight - 30, 20);

                    this.barOffset += 10;
                }

                g.drawRegion(gameImage, this.buttonClip[this.keyIndex][0], this.buttonClip[this.keyIndex][1], this.buttonClip[this.keyIndex][2], this.buttonClip[this.keyIndex][3], 0, (Core.engine.screenWidth >> 1) + 7, Core.engine.screenHeight - 50, 20);

                if (pressed) {
                    g.drawRegion(gameImage, this.upClip[this.keyIndex][0], this.upClip[this.keyIndex][1], this.upClip[this.keyIndex][2], this.upClip[this.keyIndex][3], 0, (Core.engine.screenWidth >> 1) + 7, Core.engine.screenHeight - 50 - this.actionTimer, 20);
                }
                if (this.meterIndex >= 0) {
                    g.drawRegion(gameImage, this.meterState[this.meterIndex][0], this.meterState[this.meterIndex][1], this.meterState[this.meterIndex][2], this.meterState[this.meterIndex][3], 0, Core.engine.screenWidth >> 1, Core.engine.screenHeight - 30, 20);

                    g.drawRegion(gameImage, this.meterState[this.meterIndex][4], this.meterState[this.meterIndex][5], this.meterState[this.meterIndex][6], this.meterState[this.meterIndex][7], 0, (Core.engine.screenWidth >> 1) + 10, Core.engine.screenHeight - 30, 20);

                    g.drawRegion(gameImage, this.meterState[this.meterIndex][8], this.meterState[this.meterIndex][9], this.meterState[this.meterIndex][10], this.meterState[this.meterIndex][11], 0, (Core.engine.screenWidth >> 1) + 20, Core.engine.screenHeight - 30, 20);
                }
            }
        }

        // Picker: layered rounded rectangles, each distinct item's thumbnail 19 pixels apart, the
        // selected item's name above, and a ring around the selected thumbnail.
        if (this.state == 5) {
            g.setColor(10703104);
            g.fillRoundRect(this.layY, this.offsetY, this.layX, this.backY, 15, 15);
            g.setColor(16750865);
            g.fillRoundRect(this.layY + 1, this.offsetY + 1, this.layX - 2, this.backY - 2, 15, 15);

            g.setColor(16777215);
            g.fillRoundRect(this.layY + 2, this.offsetY + 2, this.layX - 5, this.backY - 5, 15, 15);

            g.setColor(10703104);
            g.drawRoundRect(this.layY + 2, this.offsetY + 2, this.layX - 5, this.backY - 5, 15, 15);

            g.setColor(0, 0, 0);
            for (this.index = 0; this.index < buttonPoint.length; this.index += 1) {
                if ((thumbnails != null) && (thumbnails[buttonPoint[this.index]] != null)) {
                    g.drawImage(thumbnails[buttonPoint[this.index]], this.layY + 6 + this.itemSpacing * this.index, this.offsetY + 5, 20);

                }
            }

            TextRenderer.font.drawString(g, lsItemName[buttonPoint[this.vpos]], Core.engine.screenWidth >> 1, this.offsetY - 15, 1);

            g.setColor(11162880);
            g.drawRoundRect(this.layY + 4 + this.itemSpacing * this.vpos, this.offsetY + 4, 19, 19, 17, 17);
        }
    }

    private void setState(byte newState) {
        setState(newState, this.cost);
    }

    /**
     * Records the state, then mirrors it onto the selected slot's animation and the server, so
     * states 0 to 4 need a selected slot. State 4 sends the result and item id, then resets
     * meterIndex to 2 and playResult to -1 for the next round.
     */
    public final void setState(byte newState, int newCost)
    {
        this.state = newState;
        switch (this.state)
        {
        case 0:
            this.cost = newCost;
            this.cells[this.currentCell].setPhase((byte)-1);
            this.cells[this.currentCell].setState((byte)-1);
            PacketSender2.getInstance();PacketSender2.sendAction9();

            break;
        case 1:
            this.cells[this.currentCell].setState((byte)0);
            PacketSender2.getInstance();PacketSender2.sendValue2(this.itemId);

            break;
        case 2:
            this.cells[this.currentCell].setState((byte)1);

            break;
        case 3:
            this.cells[this.currentCell].setState((byte)2);
            PacketSender2.getInstance();PacketSender2.sendAction3();

            break;
        case 4:
            this.cells[this.currentCell].setState((byte)3);
            PacketSender2.getInstance();PacketSender2.sendByteValue4(this.playResult, this.itemId);

            this.meterIndex = 2;
            this.meterFill = 5;
            this.playResult = -1;
            break;
        default:
            break;
        }
    }

    public final boolean isState(byte value) {
        return this.state == value;
    }

    /**
     * Claims a free slot for another player's animation without selecting it; returns false if the
     * index is too high or the slot is taken. Only the upper bound is checked, so a negative cell
     * throws.
     */
    public final boolean openCell(int cell)
    {
        if (cell >= this.cellBusy.length) return false;
        if (this.cellBusy[cell]) return false;

        this.cellBusy[cell] = true;
        this.cells[cell] = new FishingRodAnimation();

        return true;
    }

    public final void closeCell(int cell)
    {
        if (cell >= this.cellBusy.length) return;

        this.cellBusy[cell] = false;
        this.cells[cell] = null;
    }

    public final boolean updateCell(int cell, byte cellState)
    {
        return updateCell(cell, cellState, (byte)-2);
    }

    /**
     * A phase of -2 leaves the slot's phase unchanged; free slots are refused.
     */
    public final boolean updateCell(int cell, byte cellState, byte cellPhase)
    {
        if (cell >= this.cellBusy.length) return false;
        if (!this.cellBusy[cell]) return false;

        this.cells[cell].setState(cellState);
        if (cellPhase != -2)
            this.cells[cell].setPhase(cellPhase);
        return true;
    }

    /**
     * Claims a free slot as the player's own and starts its phase at -1 so the meter can run.
     */
    public final boolean selectCell(int cell)
    {
        if (cell >= this.cellBusy.length) return false;
        if (this.cellBusy[cell]) return false;

        this.currentCell = cell;
        this.cellBusy[cell] = true;
        this.cells[cell] = new FishingRodAnimation();
        this.cells[this.currentCell].setPhase((byte)-1);

        return true;
    }

    public final int getSelectedCell()
    {
        return this.currentCell;
    }

    public final void releaseSelected()
    {
        if (this.currentCell >= 0) {
            this.cellBusy[this.currentCell] = false;
            this.cells[this.currentCell] = null;
            this.currentCell = -1;
        }
    }

    /**
     * Drops images, item lists, the random source and all slots; init must run again, and lsItemId
     * refilled, before another round.
     */
    public final void release()
    {
        if (gameImage != null) {
            gameImage = null;
        }
        if (thumbnails != null) {
            thumbnails = null;
        }
        if (lsDuration != null) {
            lsDuration = null;
        }
        if (lsItemName != null) {
            lsItemName = null;
        }
        if (lsItemId != null) {
            lsItemId = null;
        }
        if (random != null) {
            random = null;
        }
        if (this.cells != null) {
            for (this.index = 0; this.index < this.cells.length; this.index += 1) {
                if (this.cells[this.index] != null) {
                    this.cells[this.index] = null;
                }
            }
            this.cells = null;
            FishingRodAnimation.releaseImages();
        }
        if (this.cellBusy != null)
            this.cellBusy = null;
    }

    public final void resetCounter()
    {
        this.elapsed = 0;
    }

    public static void setStage(short value)
    {
        stage = value;
    }

    public static short getStage() {
        return stage;
    }

    /**
     * Fills per-slot screen positions and meter regions, and empties the item lists.
     */
    public static void initStatics() {
        cellCoords = new int[][] { 
            { 
                137, 170, 2 }, 
            { 
                137, 218, 2 }, 
            { 
                137, 266, 2 }, 
            { 
                507, 170, 0 }, 
            { 
                507, 218, 0 }, 
            { 
                507, 266, 0 } };

        int[][] altLeftCoords = { 
            new int[0], 
            new int[0], 
            { 
                258, 173, 2 }, 
            { 
                258, 222, 2 }, 
            { 
                258, 268, 2 } };

        int[][] altRightCoords = { 
            new int[0], 
            { 
                390, 170, 0 }, 
            { 
                390, 218, 0 }, 
            { 
                390, 264, 0 } };

        cellPoints = new int[][] { 
            { 
                145, 157 }, 
            { 
                145, 205 }, 
            { 
                145, 253 }, 
            { 
                478, 157 }, 
            { 
                478, 205 }, 
            { 
                478, 253 } };

        int[][] altRightPoints = { 
            new int[0], 
            { 
                362, 160 }, 
            { 
                362, 208 }, 
            { 
                362, 255 } };

        int[][] altLeftPoints = { 
            new int[0], 
            new int[0], 
            { 
                266, 160 }, 
            { 
                266, 209 }, 
            { 
                266, 256 } };

        // Source regions in gameImage for the three empty meter slots, 10 by 10 each.
        meter = new int[][] {
            { 
                1, 55, 10, 10 }, 
            { 
                12, 55, 10, 10 }, 
            { 
                23, 55, 10, 10 } };

        pressed = false;

        buttonPoint = null;
        lsItemId = null;
        lsDuration = null;
        lsItemName = null;
    }

    /**
     * Returns every static to its unloaded value and drops the instance, so the next getInstance
     * builds a fresh one.
     */
    public static void clears() {
        cellCoords = null;
        cellPoints = null;
        meter = null;
        stage = 0;
        random = null;
        gameImage = null;
        thumbnails = null;
        pressed = false;
        count = 0;
        loaded = false;
        buttonPoint = null;
        lsItemId = null;
        lsDuration = null;
        lsItemName = null;
        instance = null;
    }
}
