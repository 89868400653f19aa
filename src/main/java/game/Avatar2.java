/*
 * Models and paints a layered avatar. Ten slots hold item ids, loadLayer turns each id into a slot
 * image, and paint stacks the images in a fixed order using per-frame rectangles and offsets from
 * static tables built by initStatics. A state selects a list of frames; update, called each tick,
 * advances them, runs the hop of state 6, the drifting heart of state 2 and timed emotion texts,
 * then updates any follower. Walk methods move by a step, update the shadow and notify the
 * listener, and handleMessage maps codes to states or emotions. After clears, initStatics must run
 * again.
 */
package game;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Avatar2 extends BaseWidget {

    /**
     * Frame numbers per state, indexed by state2. Example: state 0 alternates frames 0 and 1,
     * state 1 frames 0 and 2, and state 6 frames 0 and 6.
     */
    private static byte[][] layerSets;
    /**
     * Indexed [frame][slot 0 to 8], and each entry is {sub-index, x offset, y offset}. A sub-index
     * of -1 hides that slot in the frame.
     */
    private static short[][][] layerOffsets;

    /**
     * Source rectangles {x, y, width, height} for pants (row 0) and shirt (row 1), chosen by a
     * frame's sub-index. The sub-indices in layerOffsets reach at most 4 for pants and 3 for
     * shirt, within these rows.
     */
    private final int[][][] sourceRects = {
        {{16, 0, 12, 8}, {28, 0, 16, 8}, {44, 0, 13, 8}, {57, 0, 11, 8}, {68, 0, 11, 8}},
        {{16, 0, 15, 10}, {31, 0, 19, 10}, {50, 0, 11, 10}, {61, 0, 26, 10}}
    };
    /**
     * Values above 0 show the follower, the name and the health bar respectively.
     */
    public int petVisible = 1;
    public int nameVisible = 1;
    public int barVisible = 1;
    /**
     * Filled width of the 22-pixel health bar, recomputed by setHp and setMaxHp.
     */
    private int barWidth = 0;
    public boolean active = true;
    public byte frameTimer = 15;
    public String name;
    public int avatarId;
    private Tooltip speechBubble = null;
    public boolean hidden = false;
    public int lastAction = -1;
    public AvatarListener listener = null;
    private Follower follower = null;
    private int shadowX = 0;
    private int shadowY = 0;
    /**
     * Current animation state, 0 to 7, used as the row of layerSets.
     */
    public byte state2 = 0;
    /**
     * Emotion value last set; 5 and 6 start timed texts in update.
     */
    private byte emoteState = 0;
    private byte gender;
    // Item ids per layer slot: 0 pants, 1 shirt, 2 head, 3 eyes, 4 emotion, 5 hair, 6 face, 7 head item, 8 hand item, 9 aux
    private int[] equipIds;
    private int hp;
    private int maxHp = 100;
    /**
     * One image per slot, stacked by paint; null leaves that slot undrawn.
     */
    private Image[] layerImages = {null, null, null, null, null, null, null, null, null, null};
    /**
     * Kept equal to the inherited x and y by the position setters.
     */
    private int posX;
    private int posY;
    private int facing = 0;
    /**
     * Frame numbers of the current state; frameIndex points into this array.
     */
    private byte[] animFrames;
    private int frameIndex;
    /**
     * Passed to drawRegion as the anchor, not used as a size. 20 is TOP|LEFT and 36 is
     * BOTTOM|LEFT; while facing 2 they become 24 (TOP|RIGHT) and 40 (BOTTOM|RIGHT), so mirrored
     * layers line up from the right edge.
     */
    private int hitWidth = 20;
    private int hitHeight = 36;
    private static Image shadowImage;
    private static Image heartImage;
    private static Image bamImage;
    /**
     * Font height shared by all instances and set by each constructor; it lifts the name above the
     * body.
     */
    private static int nameOffset;
    /**
     * Appended to pants, shirt and hair file names: empty for gender 0 and "f" otherwise.
     */
    private String genderSuffix = "";
    /**
     * Last movement: 0 stand, 1 left, 2 right, 3 up, 4 down.
     */
    public int actionType = 0;
    private int animCounter = 0;
    /**
     * Rows of {message code, value}. Codes 10 to 15 set a state, 70 to 75 set an emotion, and 50
     * and 51 are accepted without effect.
     */
    private int[][] messageTable = {
        {10, 5}, {11, 6}, {12, 3}, {13, 6}, {14, 2}, {15, 4},
        {75, 2}, {71, 1}, {72, 6}, {74, 3}, {73, 4}, {70, 5}, {50, 1}, {51, 1}
    };
    /**
     * Ticks elapsed of the current timed emotion text.
     */
    private short emoteTimer = 0;
    /**
     * Maps the hop phase to a frame index: phase 0 pauses and phase 1 moves.
     */
    private static int[] blinkFrames;
    private int blinkPhase = 0;
    private int blinkCount = 0;
    private boolean blinkUp;
    /**
     * Vertical offset of the hop from blinkBase; it halves while rising and doubles while falling.
     */
    private int blinkAmplitude = 32;
    /**
     * Top reference of the hop (start y minus 32), or -1 when no hop is running.
     */
    private int blinkBase = -1;
    private int heartX;
    private int heartY;
    /**
     * Horizontal bounds of the heart's drift, relative to posX.
     */
    private byte wanderLow;
    private byte wanderHigh;
    private boolean wanderRight = true;
    private short layerSubIndex;
    private boolean bubbleDrawn;
    /**
     * Origin that layer x offsets are measured from: posX, or posX + 22 when facing 2.
     */
    private int bodyOriginX;
    private static int spare;
    public static int modeFirst;
    private static int modeSecond;
    /**
     * 0 walks on foot. modeFirst or modeSecond, set together with an item in slot 9, moves by
     * moveStep in the standing state.
     */
    public int mode = 0;
    private int moveStep = 3;

    static {
        // The static tables are built when the class loads, before any constructor indexes them.
        Static.regClass(43);
        initStatics();
    }

    /**
     * Shared images load once and stay until initStatics or clears null them. Each slot except 9
     * then reloads from equipIds, so a gender change picks up the new file names.
     */
    private void loadImages() {
        try {
            if (shadowImage == null) {
                shadowImage = Image.createImage("/obj/shadow.png");
            }
            if (heartImage == null) {
                heartImage = Image.createImage("/obj/heart.png");
            }
            if (bamImage == null) {
                bamImage = Image.createImage("/obj/Eyes/bam.png");
            }

        } catch (Exception e) {
        }
        this.loadLayer((byte) 0, this.equipIds[0]);
        this.loadLayer((byte) 1, this.equipIds[1]);
        this.loadLayer((byte) 2, this.equipIds[2]);
        this.loadLayer((byte) 5, this.equipIds[5]);
        this.loadLayer((byte) 3, this.equipIds[3]);
        this.loadLayer((byte) 4, this.equipIds[4]);
        this.loadLayer((byte) 7, this.equipIds[7]);
        this.loadLayer((byte) 8, this.equipIds[8]);
        this.loadLayer((byte) 6, this.equipIds[6]);
    }

    /**
     * Ids above 3 come from the Item image set, except in slot 4, and a slot with no image there
     * falls back to id 0. Ids 0 to 3, and every emotion, load from a per-slot file path under
     * /obj.
     */
    private void loadLayer(byte slot, int itemId) {
        Image image = null;
        if (itemId > 3 && slot != 4) {
            Image itemImage;
            if ((itemImage = ImageSet.forPrefix("Item").getImage(itemId)) != null) {
                this.setLayer(slot, itemImage);
                return;
            }
             // Id 0 is never above 3, so this call takes the file branch.
             this.loadLayer(slot, 0);
        } else {
            try {
                switch (slot) {
                    case 0:
                        image = Image.createImage("/obj/Pant/" + itemId + this.genderSuffix + ".png");
                        break;
                    case 1:
                        image = Image.createImage("/obj/Shirt/" + itemId + this.genderSuffix + ".png");
                        break;
                    case 2:
                        image = Image.createImage("/obj/Head/" + itemId + ".png");
                        break;
                    case 3:
                        image = Image.createImage("/obj/Eyes/" + itemId + ".png");
                        break;
                    case 4:
                        image = Image.createImage("/obj/Emotion/" + itemId + ".png");
                        break;
                    case 5:
                        image = Image.createImage("/obj/Hair/" + itemId + this.genderSuffix + ".png");
                        break;
                    case 6:
                        // Id 0 in slots 6 to 8 stores null and clears the item. Slot 9 has no
                        // case, so low ids there clear it too.
                        if (itemId != 0) {
                            image = Image.createImage("/obj/Item_Face/" + itemId + ".png");
                        }
                        break;
                    case 7:
                        if (itemId != 0) {
                            image = Image.createImage("/obj/Item_Head/" + itemId + ".png");
                        }
                        break;
                    case 8:
                        if (itemId != 0) {
                            image = Image.createImage("/obj/Item_Hand/" + itemId + ".png");
                        }
                }

                this.layerImages[slot] = image;
            } catch (Exception e) {
                // A failed load only logs; the assignment above is skipped, so the slot keeps its
                // previous image.
                Log.write("ERROR : Co loi xay ra khi load Resource cho character \n " + e.toString());
                Log.write("ERROR : ID = " + slot + " ITEMS ID = " + itemId);
            }
        }
    }

    /**
     * Ignores null so that a missing image does not clear a slot.
     */
    public final void setLayer(byte slot, Image image) {
        if (image != null) {
            this.layerImages[slot] = image;
        }
    }

    /**
     * Copies the name, id, gender and nine worn slots. The emotion restarts at 0, and slot 9,
     * position and hp take their defaults.
     */
    public Avatar2(Avatar2 other) {
        this(other.name, other.avatarId, other.gender, other.equipIds[0], other.equipIds[1], other.equipIds[2], other.equipIds[5], other.equipIds[3], (byte) 0, other.equipIds[7], other.equipIds[8], other.equipIds[6]);
    }

    public Avatar2(String name, int avatarId, byte gender) {
        this(name, avatarId, gender, 0, 0, 0, 0, 0, (byte) 0, 0, 0, 0);
     }

    /**
     * The 22 x 34 box given to the base class is the body: paint centres the name at posX + 11,
     * and the shadow sits at posY + 29.
     */
    public Avatar2(String name, int avatarId, byte gender, int pants, int shirt, int head, int hair, int eyes, byte emotion, int headItem, int handItem, int faceItem) {
        super(0, 0, 22, 34);
        this.equipIds = new int[10];
        this.name = name;
        this.avatarId = avatarId;
        this.gender = gender;
        if (this.gender == 0) {
            this.genderSuffix = "";
        } else {
            this.genderSuffix = "f";
        }
        this.equipIds[0] = pants;
        this.equipIds[1] = shirt;
        this.equipIds[2] = head;
        this.equipIds[5] = hair;
        this.equipIds[3] = eyes;
        this.equipIds[4] = emotion;
        this.equipIds[7] = headItem;
        this.equipIds[8] = handItem;
        this.equipIds[6] = faceItem;
        this.speechBubble = new Tooltip();
        this.loadImages();
        // Reads layerSets, so the static tables must exist before any construction.
        this.setAnimFrames(layerSets[0]);
        nameOffset = TextUtils.metrics.getHeight();
    }

    public final String getName() {
        return this.name;
    }

    public final void setGender(byte gender) {
        this.gender = gender;
        if (this.gender == 0) {
            this.genderSuffix = "";
        } else {
            this.genderSuffix = "f";
        }
        this.loadImages();
    }

    public final byte getGender() {
        return this.gender;
    }

    /**
     * Ids 3 and below always give -1. Otherwise it returns the first slot holding the id, or -1 if
     * none does.
     */
    public final byte findSlot(int itemId) {
        byte slot;
        if (itemId > 3) {
            for (slot = 0; slot < 10; ++slot) {
                if (this.equipIds[slot] == itemId) {
                    return slot;
                }
            }
        }
        return -1;
    }

    public final void setHair(int itemId) {
        this.equipIds[5] = itemId;
        this.loadLayer((byte) 5, itemId);
    }

    public final int getHair() {
        return this.equipIds[5];
    }

    public final void setHead(int itemId) {
        this.equipIds[2] = itemId;
        this.loadLayer((byte) 2, itemId);
    }

    public final void setShirt(int itemId) {
        this.equipIds[1] = itemId;
        this.loadLayer((byte) 1, itemId);
    }

    public final int getShirt() {
        return this.equipIds[1];
    }

    public final void setPants(int itemId) {
        this.equipIds[0] = itemId;
        this.loadLayer((byte) 0, itemId);
    }

    public final int getPants() {
        return this.equipIds[0];
    }

    public final void setEyes(int itemId) {
        this.equipIds[3] = itemId;
        this.loadLayer((byte) 3, itemId);
    }

    public final int getEyes() {
        return this.equipIds[3];
    }

    /**
     * The timer reset lets a new timed text run its full length.
     */
    public final void setEmotion(byte emotion) {
        this.emoteState = emotion;
        this.equipIds[4] = this.emoteState;
        this.emoteTimer = 0;
        this.loadLayer((byte) 4, this.emoteState);
    }

    public final void setHeadItem(int itemId) {
        this.equipIds[7] = itemId;
        this.loadLayer((byte) 7, itemId);
    }

    public final void setHandItem(int itemId) {
        this.equipIds[8] = itemId;
        this.loadLayer((byte) 8, itemId);
    }

    public final void setFaceItem(int itemId) {
        this.equipIds[6] = itemId;
        this.loadLayer((byte) 6, itemId);
    }

    /**
     * Setting the same state does nothing, so a running animation is not restarted. A new state
     * starts its frame list from index 0.
     */
    public final void setState(byte state) {
        if (this.state2 == state) {
            return;
        }
        this.state2 = state;
        this.frameTimer = 15;
        this.setAnimFrames(layerSets[this.state2]);
    }

    public final void setPetVisible(int visible) {
        this.petVisible = visible;
    }

    private void setAnimFrames(byte[] frames) {
        this.animFrames = frames;
        this.frameIndex = 0;
    }

    public final boolean hasFollower() {
        if (this.follower != null) {
            return true;
        }
        return false;
    }

    /**
     * The inherited state becomes 1 when y decreases and 2 when y grows, and stays the same when y
     * is unchanged.
     */
    public final void setPosition(int x, int y) {
        super.x = x;
        this.posX = x;
        this.posY = y;
        this.updateShadow();
        if (super.y > y) {
            super.state = 1;
        } else if (super.y < y) {
            super.state = 2;
        }
        super.y = y;
    }

    public final void setPosX(int x) {
        this.posX = x;
        super.x = x;
    }

    public final void setPosY(int y) {
        this.posY = y;
        // In state 6 the hop moves y every tick, so the direction state is left alone.
        if (this.state2 != 6) {
            if (super.y > y) {
                super.state = 1;
            } else if (super.y < y) {
                super.state = 2;
            }
        }
        super.y = y;
    }

    public final int getX() {
        return this.posX;
    }

    public final int getY() {
        return this.posY;
    }

    public final void setFacing(int facing) {
        // Only facings 0 and 2 are accepted. Facing is also passed to drawRegion as the transform,
        // where 2 mirrors the image.
        if (this.facing != facing && (facing == 0 || facing == 2)) {
            this.facing = facing;
            int current = this.facing;
            Avatar2 self = this;
            if (current == 2) {
                self.hitWidth = 24;
                self.hitHeight = 40;
                return;
            }
            self.hitWidth = 20;
            self.hitHeight = 36;
        }
    }

    public final int getFacing() {
        return this.facing;
    }

    public final void setEyesToBam() {
        this.layerImages[3] = bamImage;
    }

    /**
     * Slots are scanned in index order and ids of 3 or below are dropped. Example: pants 2, shirt
     * 15, hand item 40 and the rest 0 give {15, 40}.
     */
    public final int[] getEquipIds() {
        int[] ids = new int[10];
        int count = 0;

        byte slot;
        for (slot = 0; slot < 10; ++slot) {
            if (this.equipIds[slot] > 3) {
                ids[count++] = this.equipIds[slot];
            }
        }

        if (count > 0) {
            int[] result = new int[count];
            System.arraycopy(ids, 0, result, 0, count);
            return result;
        } else {
             return new int[0];
        }
    }

    public final void setListener(AvatarListener listener) {
        this.listener = listener;
    }

    public final void walkLeft() {
        this.setFacing(2);
        this.actionType = 1;
        // On foot it uses walking state 1 and a fixed 3-pixel step; in a ride mode it stays in
        // state 0 and uses moveStep. The shadow is updated before the listener hears of the move.
        if (this.mode == 0) {
            this.setState((byte) 1);
            this.setPosX(this.posX - 3);
        } else {
            this.setState((byte) 0);
             this.setPosX(this.posX - this.moveStep);
        }
                this.updateShadow();
        if (this.listener != null) {
            this.listener.onMove(this);
        }
    }

    public final void walkRight() {
        this.setFacing(0);
        this.actionType = 2;
        if (this.mode == 0) {
            this.setState((byte) 1);
            this.setPosX(this.posX + 3);
        } else {
            this.setState((byte) 0);
             this.setPosX(this.posX + this.moveStep);
        }
                this.updateShadow();
        if (this.listener != null) {
            this.listener.onMove(this);
        }
    }

    /**
     * Up and down keep the current facing.
     */
    public final void walkUp() {
        this.actionType = 3;
        if (this.mode == 0) {
            this.setState((byte) 1);
            this.setPosY(this.posY - 3);
        } else {
            this.setState((byte) 0);
              this.setPosY(this.posY - this.moveStep);
        }
                this.updateShadow();
        if (this.listener != null) {
            this.listener.onMove(this);
        }
    }

    public final void walkDown() {
        this.actionType = 4;
        if (this.mode == 0) {
            this.setState((byte) 1);
            this.setPosY(this.posY + 3);
        } else {
            this.setState((byte) 0);
             this.setPosY(this.posY + this.moveStep);
        }
                this.updateShadow();
        if (this.listener != null) {
            this.listener.onMove(this);
        }
    }

    public final void stand() {
        this.actionType = 0;
        this.setState((byte) 0);
        this.frameTimer = 15;
    }

    /**
     * Called once per tick. Only one state branch runs, then the emotion text and the follower
     * advance.
     */
    public final void update() {
        if (!this.active) {
            return;
        }
        speechBubble.checkTimeout();
        Avatar2 self = this;
        if (this.state2 == 6) {
            // Starting a hop: the base is 32 above the current y, so blinkBase + blinkAmplitude
            // equals the start y.
            if (self.blinkBase == -1) {
                self.blinkPhase = 1;
                self.blinkBase = self.posY - self.blinkAmplitude;
                self.blinkUp = true;
            }

            // Example of one hop from y = 100: base 68; amplitudes 16, 8, 4, 2, 1 lift y to 84,
            // 76, 72, 70, 69. Then 2, 4, 8, 16, 32 bring it back to 100 and start a pause.
            if (blinkFrames[self.blinkPhase] == 1) {
                if (self.blinkUp) {
                    self.blinkAmplitude >>= 1;
                    if (self.blinkAmplitude < 2) {
                        self.blinkUp = false;
                    }
                } else {
                    self.blinkAmplitude <<= 1;
                    if (self.blinkAmplitude > 16) {
                        self.blinkUp = true;
                        self.blinkPhase = 0;
                    }
                }
                self.setPosY(self.blinkBase + self.blinkAmplitude);
            } else if (self.elapsed(10)) {
                self.blinkPhase = 1;
                ++self.blinkCount;
                if (self.blinkCount > 5) {
                    self.resetBlink();
                }
            }

            // Phase 0 shows frame 0 and phase 1 shows frame 6 of layerSets[6].
            self.frameIndex = blinkFrames[self.blinkPhase];
        } else if (self.state2 == 2) {
            // The heart moves 2 pixels per tick between posX + wanderLow and posX + wanderHigh and
            // rises 1 pixel per tick. After 50 ticks the state and emotion return to 0.
            if (self.wanderRight) {
                self.heartX -= 2;
                if (self.heartX < self.posX + self.wanderLow) {
                    self.wanderRight = false;
                }
            } else {
                self.heartX += 2;
                if (self.heartX > self.posX + self.wanderHigh) {
                    self.wanderRight = true;
                }
            }

            self.heartY--;
            if (self.elapsed(50)) {
                self.blinkPhase = 0;
                self.setState((byte) 0);
                self.setEmotion((byte) 0);
                // Set after setEmotion, which had stored 0.
                self.emoteState = 4;
                self.blinkCount = 0;
            }
        } else if (self.elapsed(6)) {
            // Other states advance one frame every 6 ticks and wrap at the end of the list.
            self.frameIndex = (self.frameIndex + 1) % self.animFrames.length;
        }
                Avatar2 emoter = this;
        // Emotion 5 repeats its text for 50 ticks and emotion 6 for 40. Both then return to
        // emotion 0 and hide the bubble.
        if (this.emoteState == 5) {
            if (emoter.emoteTimer < 50) {
                emoter.emoteTimer++;
                emoter.say("Hu huhu....");
            } else {
                emoter.setEmotion((byte) 0);
                emoter.emoteTimer = 0;
                emoter.hideBubble();
            }
        } else if (emoter.emoteState == 6) {
            if (emoter.emoteTimer < 40) {
                emoter.emoteTimer++;
                emoter.say("Ha hahahah....");
            } else {
                emoter.setEmotion((byte) 0);
                emoter.emoteTimer = 0;
                emoter.hideBubble();
            }
        }

        if (this.hasFollower()) {
            this.follower.update();
        }
    }

    /**
     * Returns true on the ticks-th call and restarts the count; example: elapsed(6) is true on
     * every sixth call. The counter is shared by every wait in update.
     */
    private boolean elapsed(int ticks) {
        ++this.animCounter;
        if (this.animCounter >= ticks) {
            this.animCounter = 0;
            return true;
        } else {
             return false;
        }
    }

    /**
     * Blank text is ignored, so an empty bubble is not shown.
     */
    public final void say(String text) {
        if (text.trim().length() <= 0) {
            return;
        }
        this.speechBubble.setText(text);
                this.speechBubble.setVisible(true);
    }

    private void hideBubble() {
        this.speechBubble.setVisible(false);
    }

    public final void setMaxHp(int maxHp) {
        // Maxima of 0 or below are ignored, so the division here and in setHp always has a
        // positive divisor.
        if (maxHp <= 0) {
            return;
        }
        this.maxHp = maxHp;
        this.barWidth = 22 * this.hp / this.maxHp;
    }

    public final void setHp(int hp) {
        this.hp = hp;
        // Example: hp 50 of 100 fills 22 * 50 / 100 = 11 pixels.
        this.barWidth = 22 * this.hp / this.maxHp;
    }

    public final int getHp() {
        return this.hp;
    }

    public final Follower getFollower() {
        synchronized (this) {
            return this.follower;
        }
    }

    public final void setFollower(Follower follower) {
        synchronized (this) {
            this.follower = follower;
        }
    }

    /**
     * Negative codes are dropped without logging; any other code missing from messageTable is
     * logged.
     */
    public final void handleMessage(int message) {
        boolean matched = false;
        if (message < 0) {
            return;
        }

        int row;
        for (row = 0; row < this.messageTable.length; ++row) {
            if (message == this.messageTable[row][0]) {
                // Example: 13 sets state 6, the hop, and 72 sets emotion 6, a timed text.
                if (message >= 10 && message < 20) {
                    this.setState((byte) this.messageTable[row][1]);
                }
                if (message >= 70 && message < 80) {
                    this.setEmotion((byte) this.messageTable[row][1]);
                }
                matched = true;
            }
        }

        if (matched != true) {
            Log.write("ERROR : DECODE MES =" + message);
        }
        // Runs whenever the state is 2 after the message and sets emotion 7. For facing 2 the
        // heart starts at posX and drifts between posX - 20 and posX - 10; otherwise it starts at
        // posX + 20 and drifts between posX + 10 and posX + 20. In both cases it starts 5 above
        // posY.
        if (this.state2 == 2) {
            this.setEmotion((byte) 7);
            if (this.facing == 2) {
                this.wanderRight = true;
                this.wanderLow = -20;
                this.wanderHigh = -10;
                this.heartX = this.posX;
            } else {
                this.wanderRight = false;
                this.wanderLow = 10;
                this.wanderHigh = 20;
                this.heartX = this.posX + 20;
            }
            this.heartY = this.posY - 5;
        }
    }

    /**
     * State 7 keeps the shadow where it was, and -1 in a coordinate leaves that shadow coordinate
     * unchanged. Shadow y is posY + 29, 5 pixels above the bottom of the 34-pixel body.
     */
    public final void updateShadow() {
        if (this.state2 == 7) {
            return;
        }
        if (this.posX != -1) {
            this.shadowX = this.posX;
        }
        if (this.posY != -1) {
            this.shadowY = this.posY + 34 - 5;
        }
    }

    /**
     * The shadow's y, which sitting lowers by 5 and standing up raises again.
     */
    public final int getBaseY() {
        return this.shadowY;
    }

    public final void setBaseY(int y) {
        this.shadowY = y;
    }

    /**
     * Ends the hop at the start y (base + 32) and clears blinkBase, so the next state 6 begins a
     * new hop.
     */
    public final void resetBlink() {
        this.blinkPhase = 0;
        this.setState((byte) 0);
        this.blinkAmplitude = 32;
        this.blinkCount = 0;
        this.setPosY(this.blinkBase + this.blinkAmplitude);
        this.blinkBase = -1;
    }

    /**
     * Offsets are measured from bodyOriginX, which is the right edge when facing 2, so x offsets
     * point left. Example: shirt offset 3 draws at posX + 3 for facing 0 and at posX + 19 for
     * facing 2.
     */
    private short mirrorX(short offset) {
        if (this.facing == 2) {
            offset = (short) (-offset);
        }
        return offset;
    }

    public final void paint(Graphics graphics, int offsetX, int offsetY) {
        if (!this.active) {
            return;
        }
        if (this.hidden) {
            return;
        }
        // A follower not in state 3 whose bottom is above the avatar's feet is drawn first, behind
        // the body. bubbleDrawn then stops the second paint below and is cleared at the end of
        // paint.
        if (this.hasFollower() && this.petVisible > 0 && this.follower.getPosY() + this.follower.getHeight() < this.posY + 34 && this.follower.getState() != 3) {
            this.follower.paint(graphics, offsetX, offsetY);
            this.bubbleDrawn = true;
        }
        if (this.nameVisible > 0) {
            if (this.barVisible > 0) {
                // With the bar shown, the name sits 6 pixels higher to clear it.
                TextUtils.nameFont.drawText(graphics, this.name, this.posX + 11 + offsetX, this.posY - 3 - nameOffset + offsetY, 1);
            } else {
                TextUtils.nameFont.drawText(graphics, this.name, this.posX + 11 + offsetX, this.posY + 3 - nameOffset + offsetY, 1);
            }
        }
        // The background spans the base width, the fill spans barWidth, and the outline starts one
        // pixel higher.
        if (this.barVisible > 0) {
             graphics.setColor(14384252);
              graphics.fillRect(this.posX + offsetX, this.posY - 9 + offsetY, super.width, 3);
               graphics.setColor(13500167);
                 graphics.fillRect(this.posX + offsetX, this.posY - 9 + offsetY, this.barWidth, 3);
              graphics.setColor(0);
               graphics.drawRect(this.posX + offsetX, this.posY - 10 + offsetY, super.width, 3);
        }
        // Anchor 20 is TOP|LEFT.
        graphics.drawImage(shadowImage, this.shadowX + offsetX, this.shadowY + offsetY, 20);
        if (this.facing == 2) {
            this.bodyOriginX = this.posX + 22;
        } else {
            this.bodyOriginX = this.posX;
        }
        // Layers go back to front: slot 9, pants, shirt, hand item, head, eyes, emotion, face
        // item, hair, head item, then the heart and the bubble.
        this.paintLayer(graphics, (byte) 9, offsetX, offsetY);
        this.paintLayer(graphics, (byte) 0, offsetX, offsetY);
        this.paintLayer(graphics, (byte) 1, offsetX, offsetY);
        // The hand item is drawn here rather than by paintLayer so that it uses the bottom anchor
        // in hitHeight. Frame 3 marks slot 8 with -1 and omits it.
        if (this.layerImages[8] != null && layerOffsets[this.animFrames[this.frameIndex]][8][0] != -1) {
             graphics.drawRegion(this.layerImages[8], 16, 0, this.layerImages[8].getWidth() - 16, this.layerImages[8].getHeight(), this.facing, this.bodyOriginX + offsetX + this.mirrorX(layerOffsets[this.animFrames[this.frameIndex]][8][1]), this.posY + offsetY + layerOffsets[this.animFrames[this.frameIndex]][8][2], this.hitHeight);
        }
        this.paintLayer(graphics, (byte) 2, offsetX, offsetY);
        this.paintLayer(graphics, (byte) 3, offsetX, offsetY);
        this.paintLayer(graphics, (byte) 4, offsetX, offsetY);
        this.paintLayer(graphics, (byte) 6, offsetX, offsetY);
        this.paintLayer(graphics, (byte) 5, offsetX, offsetY);
        this.paintLayer(graphics, (byte) 7, offsetX, offsetY);
        if (!this.bubbleDrawn && this.hasFollower() && this.petVisible > 0) {
              this.follower.paint(graphics, offsetX, offsetY);
        }
        if (this.state2 == 2) {
            // The heart uses column 16 for its first 10 ticks of rise from posY - 5, then column
            // 0.
            if (this.heartY > this.posY - 15) {
                 graphics.drawRegion(heartImage, 16, 0, 16, 16, 0, this.heartX + offsetX, this.heartY + offsetY, 3);
            } else {
                 graphics.drawRegion(heartImage, 0, 0, 16, 16, 0, this.heartX + offsetX, this.heartY + offsetY, 3);
            }
        }
          this.speechBubble.paint(graphics, this.posX + offsetX, this.posY + offsetY);
            this.bubbleDrawn = false;
    }

    private void paintLayer(Graphics graphics, byte slot, int offsetX, int offsetY) {
        if (this.layerImages[slot] == null) {
            return;
        }
        // Slot 9 is drawn centred (anchor 3) on the feet at posX + 11, posY + 34, without
        // layerOffsets, which have no slot 9 entry.
        if (slot == 9) {
            graphics.drawRegion(this.layerImages[9], 16, 0, this.layerImages[slot].getWidth() - 16, this.layerImages[9].getHeight(), this.facing, offsetX + this.posX + 11, offsetY + this.posY + 34, 3);
            return;
        }
        // Sub-index -1 hides the slot in this frame; frame 3 hides the pants this way.
        this.layerSubIndex = layerOffsets[this.animFrames[this.frameIndex]][slot][0];
        if (this.layerSubIndex != -1) {
            // Head, eyes and emotion images are drawn whole.
            if (slot == 3 || slot == 4 || slot == 2) {
                graphics.drawRegion(this.layerImages[slot], 0, 0, this.layerImages[slot].getWidth(), this.layerImages[slot].getHeight(), this.facing, this.bodyOriginX + offsetX + this.mirrorX(layerOffsets[this.animFrames[this.frameIndex]][slot][1]), this.posY + offsetY + layerOffsets[this.animFrames[this.frameIndex]][slot][2], this.hitWidth);
                return;
            }
            // Pants and shirt cut a per-frame rectangle. Example: frame 2 uses pants rectangle 1
            // {28, 0, 16, 8} and shirt rectangle 2 {50, 0, 11, 10}.
            if (slot == 0 || slot == 1) {
                graphics.drawRegion(this.layerImages[slot], this.sourceRects[slot][this.layerSubIndex][0], this.sourceRects[slot][this.layerSubIndex][1], this.sourceRects[slot][this.layerSubIndex][2], this.sourceRects[slot][this.layerSubIndex][3], this.facing, this.bodyOriginX + offsetX + this.mirrorX(layerOffsets[this.animFrames[this.frameIndex]][slot][1]), this.posY + offsetY + layerOffsets[this.animFrames[this.frameIndex]][slot][2], this.hitWidth);
                return;
            }
             // The remaining slots skip the first 16 pixel columns of their image.
             graphics.drawRegion(this.layerImages[slot], 16, 0, this.layerImages[slot].getWidth() - 16, this.layerImages[slot].getHeight(), this.facing, this.bodyOriginX + offsetX + this.mirrorX(layerOffsets[this.animFrames[this.frameIndex]][slot][1]), this.posY + offsetY + layerOffsets[this.animFrames[this.frameIndex]][slot][2], this.hitWidth);
        }
    }

    /**
     * Sets the ride mode, puts the item in slot 9 and loads it. Walking then uses state 0 and
     * moveStep.
     */
    public final void setFlyingItem(int itemId) {
        this.mode = modeFirst;
        this.moveStep = 3;
        this.equipIds[9] = itemId;
        this.loadLayer((byte) 9, itemId);
    }

    public final void setSlidingItem(int itemId) {
        this.mode = modeSecond;
        this.moveStep = 3;
        this.equipIds[9] = itemId;
        this.loadLayer((byte) 9, itemId);
    }

    public static void initStatics() {
        layerSets = new byte[][] {{0, 1}, {0, 2}, {0}, {3}, {5}, {4}, {0, 6}, {7}};
        layerOffsets = new short[][][] {
            {{0, 6, 26}, {0, 3, 19}, {0, 0, 0}, {0, 7, 10}, {0, 4, 9}, {0, -6, -6}, {0, 0, 0}, {0, -6, -6}, {0, 16, 27}},
            {{0, 6, 26}, {0, 3, 20}, {0, 0, 1}, {0, 7, 11}, {0, 4, 10}, {0, -6, -5}, {0, 0, 1}, {0, -6, -5}, {0, 16, 28}},
            {{1, 3, 24}, {2, 5, 18}, {0, 0, -1}, {0, 7, 9}, {0, 4, 8}, {0, -6, -7}, {0, 0, -1}, {0, -6, -7}, {0, 14, 21}},
            {{-1, 0, 0}, {3, -6, 26}, {0, 0, 12}, {0, 7, 22}, {0, 4, 21}, {0, -6, 6}, {0, 0, 12}, {0, -6, 6}, {-1, 0, 0}},
            {{3, 4, 28}, {0, 3, 21}, {0, 0, 2}, {0, 7, 12}, {0, 4, 11}, {0, -6, -4}, {0, 0, 2}, {0, -6, -4}, {0, 16, 29}},
            {{4, 6, 29}, {0, 3, 22}, {0, 0, 3}, {0, 7, 13}, {0, 4, 12}, {0, -6, -3}, {0, 0, 3}, {0, -6, -3}, {0, 16, 30}},
            {{3, 4, 24}, {1, 0, 16}, {0, 0, 0}, {0, 7, 10}, {0, 4, 9}, {0, -6, -6}, {0, 0, 0}, {0, -6, -6}, {0, 17, 19}},
            {{2, 7, 26}, {0, 3, 19}, {0, 0, 0}, {0, 7, 9}, {0, 4, 9}, {0, -6, -6}, {0, 0, 0}, {0, -6, -6}, {0, 16, 26}}
        };
        // Nulling the shared images makes the next loadImages reload them.
        shadowImage = null;
        heartImage = null;
        bamImage = null;
        blinkFrames = new int[] {0, 1};
        spare = 0;
         modeFirst = 1;
         modeSecond = 2;
    }

    /**
     * After this, constructing an avatar, setting a state or painting indexes null tables until
     * initStatics runs again.
     */
    public static void clears() {
        layerSets = null;
        layerOffsets = null;
        shadowImage = null;
        heartImage = null;
        bamImage = null;
        nameOffset = 0;
        blinkFrames = null;
        spare = 0;
           modeFirst = 0;
         modeSecond = 0;
    }
}
