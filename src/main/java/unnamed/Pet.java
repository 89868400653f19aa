/*
 * Implements a companion animal that trails its owner Avatar. While active, update samples the
 * owner's position into a trail of x/y pairs; once the trail is long enough the pet walks to the
 * oldest point, drops it and moves on, so it retraces the owner's route with a lag. After 3 s idle
 * it paces between its spot and a point 20 or 35 pixels to its right, and any owner action ends
 * that. The sprite row is chosen by action (0 idle, 1 moving, 2 pause), and nextFrame steps
 * through it every frameDelay calls. Instances come only from create (types 1–4), and initStatics
 * must have run first.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Pet
{
    private static String[] names;
    /**
     * Indexed [type][action] to give sprite-sheet frame indices. Entry 0 is empty because types
     * start at 1.
     */
    private static byte[][][] animations;
    /**
     * The number of update calls a type 2 pet stays in action 2 before returning to action 0.
     */
    private static byte pauseLimit;
    /**
     * Following starts when historyCount reaches this value. Because historyCount is the index of
     * the newest pair, 20 means 11 points are stored.
     */
    private static byte historyLimit;
    private Image shadowImage;
    private Rect bounds;
    /**
     * Owner trail as x/y pairs: 60 ints hold up to 30 points. Zeros in slots 0 and 1 mean the
     * trail is empty.
     */
    private int[] history;
    /**
     * Index of the newest pair, stepping by 2.
     */
    private byte historyCount;
    private int targetY;
    /**
     * Added to the recorded owner y when following: -30 for type 3 and 20 otherwise.
     */
    private byte yOffset;
    /**
     * Modes: 0 idle, 1 following the trail, 3 wandering between two points.
     */
    private byte mode;
    private int frame;
    private byte[][] frameSequence;
    private int sequenceIndex;
    /**
     * Selects which of the two wander points is the target: 0 or 2.
     */
    private byte pathStep;
    /**
     * A shared loop counter used by resetHistory and by the trail shift in update.
     */
    private int loopIndex;
    private long lastThinkTime;
    private boolean active;
    private String name;
    private byte facing;
    private int energy;
    private byte action;
    private int targetX;
    private Avatar owner;
    private boolean retreating;
    private byte type;
    private Image image;
    private byte frameDelay;
    private byte frameCounter;
    /**
     * Pixels moved per move call. It defaults to 3 and can be changed by setFollowDistance.
     */
    private int followDistance;
    private byte waitCounter;
    private long lastMoveTime;
    private boolean cancelled;

    static
    {
        Static.regClass(20);
        initStatics();
    }

    /**
     * n2 is the number of frames across the sheet, so bounds width is image width / n2. Any
     * exception is logged and the constructor returns normally, leaving the fields after the
     * failing step at their defaults.
     */
    private Pet(final Avatar owner, final byte type, final int n, final int n2, final boolean b) {
        this.bounds = null;
        this.mode = 0;
        this.frame = 0;
        this.facing = 0;
        this.historyCount = 0;
        this.frameDelay = 6;
        this.history = new int[60];
        this.sequenceIndex = 0;
        this.retreating = false;
        this.owner = null;
        this.frameCounter = 0;
        this.waitCounter = 0;
        try {
            switch (type) {
                case 1: {
                    this.image = Image.createImage("/obj/pet_rabbit.png");
                    break;
                }
                case 2: {
                    this.image = Image.createImage("/obj/pet_dog.png");
                    break;
                }
                case 3: {
                    this.image = Image.createImage("/obj/pet_butterfly.png");
                    break;
                }
                case 4: {
                    this.image = Image.createImage("/obj/pet_panda.png");
                    break;
                }
            }
            this.shadowImage = loadShadow(type);
            this.bounds = new Rect(0, 0, this.image.getWidth() / n2, this.image.getHeight());
            this.type = type;
            this.frameSequence = Pet.animations[type];
            this.followDistance = 3;
            this.active = false;
            this.name = ((type < Pet.names.length) ? Pet.names[type] : "");
            this.energy = 100;
            this.owner = owner;
            this.cancelled = false;
            // Type 3 sits 30 pixels above the recorded point and animates every 3 calls. Type 2
            // also animates every 3 calls, and the other types keep 6.
            if (type == 3) {
                this.yOffset = -30;
                this.frameDelay = 3;
            }
            else {
                if (type == 2) {
                    this.frameDelay = 3;
                }
                this.yOffset = 20;
            }
            this.lastMoveTime = System.currentTimeMillis();
        }
        catch (Exception e) {
            Log.log(" CAN NOT CREATE NEW PET ----> NOT EXIST - " + e.toString());
        }
    }

    /**
     * Types 1, 2 and 4 get a shadow image. Type 3, or a failed load, yields null, and render then
     * skips the shadow.
     */
    private static Image loadShadow(final byte b) {
        try {
            switch (b) {
                case 4: {
                    return Image.createImage("/obj/shadow.png");
                }
                case 1:
                case 2: {
                    return Image.createImage("/obj/shadow_dog.png");
                }
                default: {
                    return null;
                }
            }
        }
        catch (Exception ex) {
            return null;
        }
    }

    /**
     * Passes each type's frame count to the constructor. Any type outside 1–4 throws
     * NullPointerException.
     */
    public static Pet create(final Avatar avatar, final byte b) {
        switch (b) {
            case 1: {
                return new Pet(avatar, b, 3, 8, false);
            }
            case 2: {
                return new Pet(avatar, b, 3, 8, false);
            }
            case 3: {
                return new Pet(avatar, b, 3, 2, false);
            }
            case 4: {
                return new Pet(avatar, b, 3, 5, false);
            }
            default: {
                throw new NullPointerException("CAN NOT CREATE PET!");
            }
        }
    }

    public final void setPosition(final int left, final int top) {
        this.bounds.left = left;
        this.bounds.top = top;
    }

    /**
     * Activating clears the trail so the pet does not walk a stale route.
     */
    public final void setActive(final boolean active) {
        this.active = active;
        if (this.active) {
            this.resetHistory();
        }
    }

    public final void setImage(final Image image) {
        this.image = image;
    }

    public final Image getImage() {
        return this.image;
    }

    public final int getX() {
        return this.bounds.left;
    }

    public final int getY() {
        return this.bounds.top;
    }

    public final int getWidth() {
        return this.bounds.width;
    }

    public final int getHeight() {
        return this.bounds.height;
    }

    public final byte getType() {
        return this.type;
    }

    public final int getEnergy() {
        return this.energy;
    }

    public final String getName() {
        return this.name;
    }

    public final void cancel() {
        this.cancelled = true;
    }

    public final void setFollowDistance(final int followDistance) {
        this.followDistance = followDistance;
    }

    private void resetHistory() {
        this.historyCount = 0;
        this.loopIndex = 0;
        while (this.loopIndex < this.history.length) {
            this.history[this.loopIndex] = 0;
            ++this.loopIndex;
        }
    }

    /**
     * Horizontal moves set facing (0 normal, 2 mirrored); the vertical moves leave it unchanged.
     */
    public final void moveLeft() {
        this.facing = 0;
        this.action = 1;
        final int left = this.bounds.left;
        this.bounds.left = left - this.followDistance;
    }

    private void moveUp() {
        this.action = 1;
        final int top = this.bounds.top;
        this.bounds.top = top - this.followDistance;
    }

    public final void moveRight() {
        this.facing = 2;
        this.action = 1;
        final int left = this.bounds.left;
        this.bounds.left = left + this.followDistance;
    }

    private void moveDown() {
        this.action = 1;
        final int top = this.bounds.top;
        this.bounds.top = top + this.followDistance;
    }

    public final void stop() {
        this.action = 0;
        this.mode = 0;
    }

    /**
     * Wraps the index first because action may have switched to a shorter row. With frameDelay 6
     * and row {2,3}, the first five calls return 2 and the sixth advances the index and returns 3.
     */
    private int nextFrame() {
        if (this.sequenceIndex >= this.frameSequence[this.action].length) {
            this.sequenceIndex = 0;
        }
        final byte frameDelay = this.frameDelay;
        Pet pet = this;
        final byte frameCounter = pet.frameCounter;
        pet.frameCounter = (byte)(frameCounter + 1);
        boolean b = false;
        if (pet.frameCounter >= frameDelay) {
            pet.frameCounter = 0;
            b = true;
        }
        if (b) {
            this.sequenceIndex = (this.sequenceIndex + 1) % this.frameSequence[this.action].length;
        }
        return this.frameSequence[this.action][this.sequenceIndex];
    }

    public final void update() {
        // A cancelled pet keeps animating in place but never moves.
        if (this.cancelled) {
            this.frame = this.nextFrame();
            return;
        }
        if (this.owner == null) {
            return;
        }
        if (!this.active) {
            return;
        }
        final Avatar owner = this.owner;
        Pet pet = this;
        pet.targetX = owner.getX();
        pet.targetY = owner.getY();
        // While wandering, any owner action returns to idle and clears the trail.
        if (pet.mode != 0 && pet.mode != 1) {
            // stop wandering as soon as the owner acts
            if (owner.action != 0) {
                pet.mode = 0;
                pet.resetHistory();
            }
        }
        else if (pet.history[0] == 0 && pet.history[1] == 0) {
            pet.history[pet.historyCount] = pet.targetX;
            pet.history[pet.historyCount + 1] = pet.targetY;
        }
        else if (((pet.history[pet.historyCount] != pet.targetX && pet.targetX % 2 == 0) || (pet.history[pet.historyCount + 1] != pet.targetY && pet.targetY % 2 == 0)) && pet.historyCount < 60 && pet.historyCount + 2 < pet.history.length) {
            // record the owner's trail as x/y pairs
            pet.historyCount += 2;
            pet.history[pet.historyCount] = pet.targetX;
            pet.history[pet.historyCount + 1] = pet.targetY;
        }
        if (pet.mode == 0 || pet.mode == 1) {
            // The pet stays retreating until the trail is consumed back to historyCount 0, even if
            // points are dropped below the limit.
            if (pet.historyCount >= Pet.historyLimit) {
                pet.retreating = true;
                pet.mode = 1;
            }
            else if (pet.historyCount == 0) {
                pet.retreating = false;
            }
            if (pet.retreating) {
                // Moves one axis per call, x before y, with a 2-pixel dead zone.
                if (pet.history[0] < pet.bounds.left - 2) {
                    pet.moveLeft();
                }
                else if (pet.history[0] > pet.bounds.left + 2) {
                    pet.moveRight();
                }
                else if (pet.history[1] + pet.yOffset < pet.bounds.top - 2) {
                    pet.moveUp();
                }
                else if (pet.history[1] + pet.yOffset > pet.bounds.top + 2) {
                    pet.moveDown();
                }
                // trail point reached: drop it and shift the rest forward
                if (Math.abs(pet.bounds.left - pet.history[0]) <= 4 && Math.abs(pet.bounds.top - (pet.history[1] + pet.yOffset)) <= 4) {
                    pet.loopIndex = 0;
                    while (pet.loopIndex < 58) {
                        pet.history[pet.loopIndex] = pet.history[pet.loopIndex + 2];
                        ++pet.loopIndex;
                    }
                    pet.historyCount -= 2;
                }
            }
            else if (pet.mode == 0) {
                // idle long enough: start wandering between two nearby points
                if (System.currentTimeMillis() - pet.lastMoveTime > 3000L) {
                    pet.mode = 3;
                    final int left = pet.bounds.left;
                    final int top = pet.bounds.top;
                    final int n = (pet.type == 3) ? 35 : 20;
                    pet.historyCount = 0;
                    pet.history[pet.historyCount] = left;
                    pet.history[pet.historyCount + 1] = top;
                    pet.historyCount += 2;
                    pet.history[pet.historyCount] = left + n;
                    pet.history[pet.historyCount + 1] = top;
                    pet.lastMoveTime = System.currentTimeMillis();
                    pet.lastThinkTime = System.currentTimeMillis();
                }
            }
            else {
                // Mode 1 after the trail has emptied: the pet stops, returns to mode 0 and
                // restarts the 3 s idle timer.
                pet.stop();
                pet.lastMoveTime = System.currentTimeMillis();
            }
        }
        else if (pet.mode == 3) {
            if (pet.type == 2) {
                // A wandering type 2 pet that has been standing for 5 s plays its action 2 row for
                // pauseLimit calls. These calls return early, so it does not move during the
                // pause.
                if (pet.action == 0 && System.currentTimeMillis() - pet.lastThinkTime > 5000L) {
                    pet.action = 2;
                    pet.lastThinkTime = System.currentTimeMillis();
                    pet.frame = pet.nextFrame();
                    return;
                }
                if (pet.action == 2) {
                    final byte pauseLimit = Pet.pauseLimit;
                    Pet pet2 = pet;
                    final byte waitCounter = pet2.waitCounter;
                    pet2.waitCounter = (byte)(waitCounter + 1);
                    boolean b = false;
                    if (pet2.waitCounter >= pauseLimit) {
                        pet2.waitCounter = 0;
                        b = true;
                    }
                    if (b) {
                        pet.action = 0;
                    }
                    pet.frame = pet.nextFrame();
                    return;
                }
            }
            // Walks toward history[pathStep]. Once there, it waits 3 s and then toggles pathStep
            // between 0 and 2.
            if (pet.history[pet.pathStep] < pet.bounds.left - 2) {
                pet.moveLeft();
            }
            else if (pet.history[pet.pathStep] > pet.bounds.left + 2) {
                pet.moveRight();
            }
            else if (pet.history[pet.pathStep + 1] < pet.bounds.top - 2) {
                pet.moveUp();
            }
            else if (pet.history[pet.pathStep + 1] > pet.bounds.top + 2) {
                pet.moveDown();
            }
            else {
                pet.action = 0;
                if (System.currentTimeMillis() - pet.lastMoveTime > 3000L) {
                    pet.pathStep += 2;
                    if (pet.pathStep >= 4) {
                        pet.pathStep = 0;
                    }
                    pet.lastMoveTime = System.currentTimeMillis();
                }
            }
        }
        pet.frame = pet.nextFrame();
    }

    public final void render(final Graphics graphics, final int n, final int n2) {
        if (!this.active) {
            return;
        }
        try {
            if (this.shadowImage != null) {
                // Anchor 3 is HCENTER|VCENTER, which centres the shadow under the sprite, 3 pixels
                // above its bottom edge.
                graphics.drawImage(this.shadowImage, (this.bounds.width >> 1) + this.bounds.left + n, this.bounds.top + this.bounds.height + n2 - 3, 3);
            }
            graphics.drawRegion(this.image, this.frame * this.bounds.width, 0, this.bounds.width, this.bounds.height, this.facing, n + this.bounds.left, n2 + this.bounds.top, 20);
        }
        catch (NullPointerException ex) {
            ex.printStackTrace();
        }
    }

    public static void initStatics() {
        Pet.names = new String[] { "", "Th\u1ecf", "Ch\u00f3", "B\u01b0\u1edbm", "Panda" };
        Pet.animations = new byte[][][] { new byte[0][], { { 0, 0, 1, 1, 1, 1, 1, 1, 1, 1 }, { 2, 3 }, { 1, 1 } }, { { 1, 2, 3 }, { 5, 6, 7 }, { 4 } }, { { 0, 1 }, { 0, 1 }, { 0, 1 } }, { { 3, 3, 4, 4, 4, 4, 4, 4, 4, 4 }, { 0, 1, 0, 2 }, { 1, 1 } } };
        Pet.pauseLimit = 3;
        Pet.historyLimit = 20;
    }

    public static void clearStatics() {
        Pet.names = null;
        Pet.animations = null;
        Pet.pauseLimit = 0;
        Pet.historyLimit = 0;
    }
}
