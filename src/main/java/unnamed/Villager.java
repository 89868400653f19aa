/*
 * Runs one non-player character. Each update steps a two-frame animation, walks the character
 * along its waypoint list and runs a small talk state machine against the avatar's box, and render
 * draws the current frame and the speech bubble at a camera offset. Text comes from the shared
 * dialogues table, which holds two entries per type: idle text at 2*type and the talk line at
 * 2*type+1. initStatics must have run before any constructor, and after clearStatics, construction
 * and update fail until it runs again.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Villager
{
    /**
     * Shared by all villagers and rewritten on every contact from the avatar's gender, so the most
     * recent contact decides the prefix that every talk line uses.
     */
    private static String salutation;
    private static String[] dialogues;
    private static byte[] idleFrames;
    private static byte[] talkFrames;
    /**
     * The first contact shows a greeting for a short hold before the talk line; later contacts go
     * straight to the talk line.
     */
    private boolean firstTalk;
    private boolean busy;
    private boolean hasText;
    /**
     * Holds left/top as the position. Width is half the sprite width, so the sheet holds two
     * frames side by side.
     */
    private Rect bounds;
    private Image sprite;
    private byte frame;
    private int frameIndex;
    private String idleText;
    private String[] lines;
    private byte lineIndex;
    private byte type;
    /**
     * Waypoints as [x, y] pairs. Entry 0 is the spawn point, and more than one entry makes the
     * villager walk.
     */
    private int[][] path;
    private int pathIndex;
    private boolean reached;
    private boolean hasPath;
    private SpeechBubble bubble;
    /**
     * Talk states: 0 shows the idle text, 1 holds the greeting, 2 shows the talk line while the
     * avatar stays in contact.
     */
    private byte talkState;
    private byte flip = 0;
    /**
     * Counts update calls within the current talk state and is reset on every transition.
     */
    private short stateTimer;
    private long lastLineTime;
    private byte frameTick = 0;
    private byte pathWait = 0;

    static
    {
        Static.regClass(19);
        initStatics();
    }

    /**
     * type indexes the dialogue table. For example, type 3 reads idle text from index 6 and its
     * talk line from index 7. array must hold at least one pair, or reading array[0] throws.
     */
    public Villager(final byte type, final Image sprite, final int[][] array) {
        this.firstTalk = true;
        this.hasText = true;
        this.flip = 0;
        this.frameTick = 0;
        this.pathWait = 0;
        this.type = type;
        this.sprite = sprite;
        this.busy = false;
        this.talkState = 0;
        this.idleText = Villager.dialogues[this.type << 1];
        this.lines = new String[] { Villager.dialogues[(this.type << 1) + 1] };
        this.bubble = new SpeechBubble();
        this.bubble.setText(this.idleText);
        // An empty idle text stops render from ever drawing this villager's bubble, because
        // hasText is only cleared here.
        if (this.idleText.equals("")) {
            this.hasText = false;
        }
        this.bounds = new Rect(array[0][0], array[0][1], sprite.getWidth() / 2, sprite.getHeight());
        this.bounds.left = array[0][0];
        this.bounds.top = array[0][1];
        this.path = array;
        // Starts as "has a route". update later sets it while moving and clears it while waiting
        // at a waypoint, which picks talkFrames or idleFrames.
        this.hasPath = (array.length > 1);
    }

    public final void update(final Avatar avatar) {
        boolean b = false;
        // The animation frame advances once every 10 update calls.
        if (++this.frameTick == 10) {
            this.frameTick = 0;
            b = true;
        }
        if (b) {
            if (this.hasPath) {
                this.frameIndex = (this.frameIndex + 1) % Villager.talkFrames.length;
                this.frame = Villager.talkFrames[this.frameIndex];
            }
            else {
                this.frameIndex = (this.frameIndex + 1) % Villager.idleFrames.length;
                this.frame = Villager.idleFrames[this.frameIndex];
            }
        }
        this.bubble.expire();
        Villager villager;
        // walk towards the current waypoint, then wait before moving on to the next one
        if (this.path.length >= 2) {
            villager = this;
            villager.reached = true;
            // Each axis moves 2 pixels per call and stops within 2 pixels of the target so it
            // never oscillates. For example, left 10 with a target of 15 goes 12, then 14, then
            // stops because |14-15| is 1.
            if (Math.abs(this.bounds.left - this.path[villager.pathIndex][0]) > 2) {
                if (this.path[villager.pathIndex][0] - villager.bounds.left > 0) {
                    final Rect bounds = villager.bounds;
                    bounds.left += 2;
                    // flip is the drawRegion transform: 0 draws as-is and 2 mirrors horizontally,
                    // so walking left draws mirrored.
                    villager.flip = 0;
                }
                else {
                    final Rect bounds2 = villager.bounds;
                    bounds2.left -= 2;
                    villager.flip = 2;
                }
                villager.hasPath = true;
                villager.reached = false;
            }
            if (Math.abs(this.bounds.top - this.path[villager.pathIndex][1]) > 2) {
                villager.bounds.top += ((this.path[villager.pathIndex][1] - villager.bounds.top > 0) ? 2 : -2);
                villager.hasPath = true;
                villager.reached = false;
            }
            // reached survives only if neither axis moved this call. The villager then waits 100
            // calls before advancing to the next waypoint, wrapping back to 0 after the last one.
            if (villager.reached) {
                boolean b2 = false;
                if (++villager.pathWait == 100) {
                    villager.pathWait = 0;
                    b2 = true;
                }
                if (b2) {
                    villager.pathIndex = (villager.pathIndex + 1) % villager.path.length;
                    villager.hasPath = false;
                }
            }
        }
        villager = this;
        // type 99 cycles through its lines on a timer instead of reacting to the player
        if (villager.type == 99) {
            // Every 5000 ms this shows the next line modulo lines.length. lines has one entry, so
            // the same line is reshown.
            if (System.currentTimeMillis() - villager.lastLineTime > 5000L) {
                villager.bubble.setVisible(true);
                villager.lineIndex = (byte)((villager.lineIndex + 1) % villager.lines.length);
                villager.bubble.setText(villager.lines[villager.lineIndex]);
                villager.lastLineTime = System.currentTimeMillis();
            }
            return;
        }
        if (villager.talkState == 0) {
            // Contact means the villager's bounds intersect a 22x34 box at the avatar's position.
            if (villager.bounds.intersects(avatar.getX(), avatar.getY(), 22, 34)) {
                // Gender 0 picks the first salutation and any other value picks the second.
                if (avatar.getGender() == 0) {
                    Villager.salutation = "Anh";
                }
                else {
                    Villager.salutation = "Ch\u1ecb";
                }
                if (villager.firstTalk) {
                    villager.bubble.setVisible(true);
                    villager.bubble.setText("Ch\u00e0o " + Villager.salutation);
                    villager.talkState = 1;
                    villager.stateTimer = 0;
                    return;
                }
                villager.bubble.setVisible(true);
                villager.bubble.setText(Villager.salutation + " " + villager.lines[0]);
                villager.talkState = 2;
                villager.stateTimer = 0;
            }
            else if (++villager.stateTimer > 100) {
                villager.bubble.setVisible(true);
                villager.stateTimer = 0;
            }
        }
        else if (villager.talkState == 1) {
            // The greeting is held for 20 calls. firstTalk is cleared only here, so leaving during
            // the greeting means the greeting plays again on the next contact.
            if (++villager.stateTimer > 20) {
                villager.bubble.setVisible(true);
                villager.bubble.setText(Villager.salutation + " " + villager.lines[0]);
                villager.talkState = 2;
                villager.stateTimer = 0;
                villager.firstTalk = false;
            }
        }
        else if (villager.talkState == 2) {
            // Leaving contact restores the idle text and returns to state 0.
            if (!villager.bounds.intersects(avatar.getX(), avatar.getY(), 22, 34)) {
                villager.bubble.setText(villager.idleText);
                villager.talkState = 0;
                villager.stateTimer = 0;
            }
            else if (++villager.stateTimer > 150) {
                villager.bubble.setVisible(true);
                villager.stateTimer = 0;
            }
        }
    }

    public final void render(final Graphics graphics, final int n, final int n2) {
        if (this.sprite == null) {
            return;
        }
        // The source x is frame times the frame width. Anchor 20 is TOP|LEFT, so the position is
        // the sprite's top-left corner.
        graphics.drawRegion(this.sprite, this.frame * this.bounds.width, 0, this.bounds.width, this.bounds.height, this.flip, n + this.bounds.left, n2 + this.bounds.top, 20);
        if (this.hasText) {
            this.bubble.paint(graphics, n + this.bounds.left, n2 + this.bounds.top);
        }
    }

    public final int getY() {
        return this.bounds.top;
    }

    public final boolean isBusy() {
        return this.busy;
    }

    public final void setBusy(final boolean busy) {
        this.busy = busy;
    }

    /**
     * The dialogue table is indexed in pairs by type, and both frame sequences alternate frames 0
     * and 1.
     */
    public static void initStatics() {
        Villager.salutation = "";
        Villager.dialogues = new String[] { "", "", "Z\u00e9 s\u1ed1 \u0111\u00e2y!|Z\u00e9 s\u1ed1 chi\u1ec1u s\u1ed5 \u0111\u00e2y !!", "\u01a1i! Mua gi\u00f9m em z\u00e9 s\u1ed1..!", "\u0110\u00f3i b\u1ee5ng qu\u00e1 @_@ !!!", "\u01a1i! Cho xin z\u00e0i \u0111\u1ed3ng....", "Th\u00fa nu\u00f4i \u0111\u00e2y|S\u1edf h\u1eefu th\u00fa c\u01b0ng|d\u1ec5 th\u01b0\u01a1ng", " n\u00e8!", "Mua d\u1ee5ng c\u1ee5 c\u00e2u c\u00e1 \u0111i|C\u1ea7n c\u00e2u ,m\u1ed3i, v\u00e9 vv.. ", "\u01a1i!|mua c\u1ea7n c\u00e2u kh\u00f4ng?", "Chuy\u1ec3n ti\u1ec1n, r\u00fat ti\u1ec1n|t\u1ea1i \u0111\u00e2y", "", "", "", "", "", "", "", "", "", "V\u00f2ng xoay may m\u1eafn", "", "\u0110\u1eb7t c\u01b0\u1ee3c \u0111\u00ea !!!", "", "Xem v\u00f2ng \u0111ua", "", "Thu mua c\u00e1 \u0111\u00e2y|Ai c\u00f3 c\u00e1 l\u1ea1i \u0111\u00e2y b\u00e1n", "\u01a1i|c\u00f3 c\u00e1 b\u00e1n kh\u00f4ng?" };
        Villager.idleFrames = new byte[] { 0, 1 };
        Villager.talkFrames = new byte[] { 0, 1 };
    }

    /**
     * Nulls all shared tables, so construction and update throw until initStatics runs again.
     */
    public static void clearStatics() {
        Villager.salutation = null;
        Villager.dialogues = null;
        Villager.idleFrames = null;
        Villager.talkFrames = null;
    }
}
