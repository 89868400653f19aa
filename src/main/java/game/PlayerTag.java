/*
 * Draws one player's badge in a screen corner: a card image, the name in the tag colour, a
 * formatted number, and status icons that follow shared GameScreen state. setup fills the fields
 * and computes the bottom row from room and screen size. It then calls setSide, which turns sides
 * 0 to 3 into an anchor point and MIDP anchor flags. draw paints in a fixed order: the turn
 * countdown bar, the deny, pending and congratulation icons, the card, the text, and, when no game
 * is running, the ready and owner icons. show sets the static pending flag and slot, and
 * initStatics and clears reset them.
 */
package game;

import game.Core.GameEngine;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class PlayerTag {

    public String name;
    private String lastName;
    private long userId;
    /**
     * userId passed through Format.formatNumber; setup and setUserId keep it in step, and draw
     * shows it under the name.
     */
    private String wrappedText;
    /**
     * Colour for name and number; 16777215 is 0xFFFFFF, white, until setup replaces it.
     */
    private int color = 16777215;
    /**
     * 0 is bottom-left, 1 bottom-right, 2 top-right and 3 top-left; any other value leaves the
     * anchors unchanged and draws no side-specific icons or text.
     */
    private int side;
    Image cardImage;
    /**
     * Corner point set by setSide; anchor holds the MIDP anchor flags that every image and string
     * in draw uses with it.
     */
    int anchorX;
    int anchorY;
    private int anchor;
    /**
     * Row for the bottom sides; it stays 0 unless setup sees room 33, 39 or 37 on a screen wider
     * than 230.
     */
    private int topY;
    public static boolean pending = false;
    public static int pendingSlot = 0;
    /**
     * When set, draw shows the deny icon path instead of the countdown bar for this tag.
     */
    private boolean highlighted = false;

    static {
        Static.regClass(36);
        initStatics();
    }

    public PlayerTag() {
        // userId is still 0 here, so the text starts as the formatted 0.
        this.wrappedText = Format.formatNumber(this.userId);
    }

    public final void setup(String name, long id, int slot, int color, boolean flag, int side) {
        // A null name becomes empty, so draw, which skips a null name, still paints the tag.
        if (name == null) {
            this.name = "";
        } else {
            this.name = name;
        }
        this.userId = id;
        this.wrappedText = Format.formatNumber(this.userId);
        this.color = color;
        this.side = side;
        // topY must be set before setSide copies it into anchorY for sides 0 and 1; for example,
        // room 37 on a 240x320 screen gives topY 300.
        if ((GameScreen.roomId == 33 || GameScreen.roomId == 39) && GameEngine.screenWidth > 230) {
            this.topY = GameEngine.screenHeight - 20 - GameScreen.card0Image.getHeight();
        }
        if (GameScreen.roomId == 37 && GameEngine.screenWidth > 230) {
            this.topY = GameEngine.screenHeight - 20;
        }
        this.setSide(side);
        try {
            // Reloaded on every setup; if loading fails, the previous image stays (null on the
            // first call), and draw uses its width throughout.
            this.cardImage = Image.createImage("/card/1.png");
        } catch (Exception ignored) {
        }
    }

    public final void setHighlighted(boolean value) {
        this.highlighted = value;
    }

    public final void draw(Graphics g) {
        if (name != null) {
            g.setColor(16777215);
            g.setFont(Font.getFont(0, 0, Font.SIZE_SMALL));
            // The countdown shows only for the tag whose name matches GameScreen.lastSessionId
            // while a game runs and the tag is not highlighted.
            if (!this.highlighted && this.name.equals(GameScreen.lastSessionId) && GameScreen.gameRunning) {
                long now = System.currentTimeMillis();
                int a;
                // a is whole seconds left: a timeLimit of 20 with timerStart 7.5 s ago gives
                // elapsed 7 and a 13. Rooms other than 33, 39 and 37 get 0, which draws the
                // background with no fill.
                if (GameScreen.roomId == 33 || GameScreen.roomId == 39) {
                    int elapsed = (int) ((now - BankScreen.timerStart) / 1000L);
                    a = (int) (BankScreen.timeLimit - elapsed);
                } else {
                    a = 0;
                }
                if (GameScreen.roomId == 37) {
                    int elapsed = (int) ((now - CaroBoard.turnStartMillis) / 1000L);
                    a = (int) (CaroBoard.turnTime - elapsed);
                }
                // Side 0 draws no bar; the other sides differ in position and fill colour (cyan,
                // red, blue).
                switch (this.side) {
                    case 0: // Bottom left
                        break;
                    case 1: // Bottom right
                        // A negative a means the time is up, and no bar is drawn.
                        if (a >= 0) {
                            g.setColor(5652522);
                            // The bar sits left of the card, offset by seat 1's card width from
                            // Dialog.seats only on screens at least 320 tall, over a 42x6
                            // background.
                            int x = anchorX - (GameEngine.screenHeight < 320 ? 0 : Dialog.seats[1].cardImage.getWidth()) - 40 - 6;
                            int y = anchorY - 32 - 6;
                            g.fillRect(x, y, 42, 6);
                            g.setColor(65535);
                            x++;
                            y++;
                            // Two pixels per second, tiled from loadingBarImage: a 13-second
                            // remainder gives a = 26, which with an 8-pixel tile is three full
                            // tiles and a 2-pixel tail.
                            a = a << 1;
                            try {
                                while(a / GameScreen.loadingBarImage.getWidth() > 0) {
                                    g.drawRegion(GameScreen.loadingBarImage, 0, 0, GameScreen.loadingBarImage.getWidth(), 4, 0, x, y, 20);
                                    a -= GameScreen.loadingBarImage.getWidth();
                                    x += GameScreen.loadingBarImage.getWidth();
                                }
                                g.drawRegion(GameScreen.loadingBarImage, 0, 0, a, 4, 0, x, y, 20);
                            } catch (Exception e) {
                                // If drawing the image throws, a plain rectangle of the remaining
                                // width is filled at the current x.
                                g.fillRect(x, y, a, 4);
                            }
                            g.setColor(16777215);
                        }
                        break;
                    case 2: // Top right
                        if (a >= 0) {
                            g.setColor(5652522);
                            // The top-right bar sits left of the card, 35 pixels below the anchor.
                            int x = anchorX - this.cardImage.getWidth() - 40 - 6;
                            int y = anchorY + 32 + 3;
                            g.fillRect(x, y, 42, 6);
                            g.setColor(16711680);
                            x++;
                            y++;
                            a = a << 1;
                            try {
                                while(a / GameScreen.loadingBarImage.getWidth() > 0) {
                                    g.drawRegion(GameScreen.loadingBarImage, 0, 0, GameScreen.loadingBarImage.getWidth(), 4, 0, x, y, 20);
                                    a -= GameScreen.loadingBarImage.getWidth();
                                    x += GameScreen.loadingBarImage.getWidth();
                                }
                                g.drawRegion(GameScreen.loadingBarImage, 0, 0, a, 4, 0, x, y, 20);
                            } catch (Exception e) {
                                g.fillRect(x, y, a, 4);
                            }
                            g.setColor(16777215);
                        }
                        break;
                    case 3: // Top left
                        if (a >= 0) {
                            g.setColor(5652522);
                            // The top-left bar sits right of the card, at the same height as side
                            // 2.
                            int x = anchorX + this.cardImage.getWidth() + 3;
                            int y = anchorY + 32 + 3;
                            g.fillRect(x, y, 42, 6);
                            g.setColor(255);
                            x++;
                            y++;
                            a = a << 1;
                            try {
                                while(a / GameScreen.loadingBarImage.getWidth() > 0) {
                                    g.drawRegion(GameScreen.loadingBarImage, 0, 0, GameScreen.loadingBarImage.getWidth(), 4, 0, x, y, 20);
                                    a -= GameScreen.loadingBarImage.getWidth();
                                    x += GameScreen.loadingBarImage.getWidth();
                                }
                                g.drawRegion(GameScreen.loadingBarImage, 0, 0, a, 4, 0, x, y, 20);
                            } catch (Exception e) {
                                g.fillRect(x, y, a, 4);
                            }
                            g.setColor(16777215);
                        }
                }
            }
            // The deny icon shows for a highlighted tag whose name is neither in pendingMessages
            // nor the current session name; it is skipped on screens 120 wide or less.
            if (this.highlighted && GameScreen.pendingMessages != null && (!GameScreen.pendingMessages.contains(this.name)) && (!this.name.equals(GameScreen.lastSessionId))) {
                switch (side) {
                    case 0: // Bottom left
                        if (GameEngine.screenWidth > 120) {
                            // Bottom sides drop the card-width gap on screens under 200 wide.
                            // Icons sit 32 pixels above the anchor on bottom sides and 32 below it
                            // on top sides.
                            g.drawImage(GameScreen.denyImage, ((this.anchorX + ((GameEngine.screenWidth < 200) ? 0 : this.cardImage.getWidth())) + 3),
                                    (this.anchorY - 32), this.anchor);
                        }
                        break;
                    case 1: // Bottom right
                        if (GameEngine.screenWidth > 120) {
                            g.drawImage(GameScreen.denyImage, ((this.anchorX - ((GameEngine.screenWidth < 200) ? 0 : this.cardImage.getWidth())) - 3),
                                    (this.anchorY - 32), this.anchor);
                        }
                        break;
                    case 2: // Top right
                        if (GameEngine.screenWidth > 120) {
                            g.drawImage(GameScreen.denyImage, ((this.anchorX - this.cardImage.getWidth()) - 3),
                                    (this.anchorY + 32), this.anchor);
                        }
                        break;
                    case 3: // Top left
                        if (GameEngine.screenWidth > 120) {
                            g.drawImage(GameScreen.denyImage, ((this.anchorX + this.cardImage.getWidth()) + 3),
                                    (this.anchorY + 32), this.anchor);
                        }
                }
            }
            final byte pendingIndex;
            // A name at position 0 in pendingActions shows firstImage, and any later position
            // shows secondImage; the owner name in Dialog.names[0] gets a marker only in bet mode.
            if ((pendingIndex = (byte)GameScreen.pendingActions.indexOf(name)) >= 0 && (GameScreen.inBetMode || !name.equals(Dialog.names[0]))) {
                switch (side) {
                    case 0:
                        g.drawImage(pendingIndex == 0 ? GameScreen.firstImage: GameScreen.secondImage, this.anchorX + this.cardImage.getWidth() + 3, this.anchorY - 32, this.anchor);
                        break;
                    case 1:
                        g.drawImage(pendingIndex == 0 ? GameScreen.firstImage : GameScreen.secondImage, this.anchorX - cardImage.getWidth() - 3, this.anchorY - 32, this.anchor);
                        break;
                    case 2:
                        g.drawImage(pendingIndex == 0 ? GameScreen.firstImage : GameScreen.secondImage, this.anchorX - cardImage.getWidth() - 3, this.anchorY + 32, this.anchor);
                        break;
                    case 3:
                        g.drawImage(pendingIndex == 0 ? GameScreen.firstImage : GameScreen.secondImage, this.anchorX + this.cardImage.getWidth() + 3, this.anchorY + 32, this.anchor);
                        break;
                }
            }
            // Names in pendingMessages get the congratulation icon in the deny icon's spot; the
            // contains check on the deny path keeps the two from both drawing.
            if (GameScreen.pendingMessages != null && GameScreen.pendingMessages.contains(this.name)) {
                switch (side) {
                    case 0: // Bottom left
                        g.drawImage(GameScreen.congImage, (this.anchorX + this.cardImage.getWidth()) + 3, this.anchorY - 32, this.anchor);
                        break;
                    case 1: // Bottom right
                        g.drawImage(GameScreen.congImage, (this.anchorX - this.cardImage.getWidth()) - 3, this.anchorY - 32, this.anchor);
                        break;
                    case 2: // Top right
                        g.drawImage(GameScreen.congImage, (this.anchorX - this.cardImage.getWidth()) - 3, this.anchorY + 32, this.anchor);
                        break;
                    case 3: // Top left
                        g.drawImage(GameScreen.congImage, (this.anchorX + this.cardImage.getWidth()) + 3, this.anchorY + 32, this.anchor);
                }
            }
            // The card is drawn after the icons, so it covers them where they overlap.
            g.drawImage(this.cardImage, this.anchorX, this.anchorY, this.anchor);
            lastName = name;
            g.setColor(color);
            switch (side) {
                case 0: // Bottom left
                    // In room 37 on short table screens, the text moves above the card at x offset
                    // 3: the name 48 pixels up and the number six nameFont lines up.
                    if (GameScreen.roomId == 37 && GameEngine.screenHeight < 320 && GameScreen.isTableScreen()) {
                        // Face 64 is FACE_PROPORTIONAL and size 8 is SIZE_SMALL.
                        g.setFont(Font.getFont(64, Font.STYLE_BOLD, 8));
                        g.drawString(this.lastName, this.anchorX + 3, this.anchorY - 48, this.anchor);
                        TextUtils.nameFont.drawText(g, wrappedText, (this.anchorX + 3), this.anchorY - 6 * TextUtils.nameFont.getHeight(), 0);
                    } else {
                        g.setFont(Font.getFont(64, Font.STYLE_BOLD, 8));
                        // Otherwise the text sits beside the card. With the bottom anchor, the
                        // name ends 16 pixels above anchorY and the number two font lines above
                        // it.
                        g.drawString(this.lastName, this.anchorX + this.cardImage.getWidth() + 3, this.anchorY - 16, this.anchor);
                        TextUtils.nameFont.drawText(g, wrappedText, this.anchorX + this.cardImage.getWidth() + 3, this.anchorY - 2 * (TextUtils.nameFont.getHeight()), 0);
                    }
                    break;
                case 1: // Bottom right
                    if (GameScreen.roomId == 37 && GameEngine.screenHeight < 320 && GameScreen.isTableScreen()) {
                        g.setFont(Font.getFont(64, Font.STYLE_BOLD, 8));
                        g.drawString(this.lastName, this.anchorX - 3, this.anchorY - 48, this.anchor);
                        // Right sides pass 2 as the last drawText argument, and left sides pass 0.
                        TextUtils.nameFont.drawText(g, wrappedText, this.anchorX - 3, this.anchorY - 6 * TextUtils.nameFont.getHeight(), 2);
                    } else {
                        g.setFont(Font.getFont(64, Font.STYLE_BOLD, 8));
                        g.drawString(this.lastName, this.anchorX - this.cardImage.getWidth() - 3, this.anchorY - 16, this.anchor);
                        TextUtils.nameFont.drawText(g, wrappedText, (this.anchorX - this.cardImage.getWidth()) - 3, this.anchorY - 2 * TextUtils.nameFont.getHeight(), 2);
                    }
                    break;
                case 2: // Top right
                    g.setFont(Font.getFont(64, Font.STYLE_BOLD, 8));
                    // Top sides use the top anchor, so the name starts at anchorY and the number
                    // 16 pixels lower.
                    g.drawString(this.lastName, this.anchorX - this.cardImage.getWidth() - 3, this.anchorY, this.anchor);
                    TextUtils.nameFont.drawText(g, wrappedText, (this.anchorX - this.cardImage.getWidth()) - 3, this.anchorY + 16, 2);
                    break;
                case 3: // Top left
                    g.setFont(Font.getFont(64, Font.STYLE_BOLD, 8));
                    g.drawString(this.lastName, this.anchorX + this.cardImage.getWidth() + 3, this.anchorY, this.anchor);
                    TextUtils.nameFont.drawText(g, wrappedText, (this.anchorX + this.cardImage.getWidth()) + 3, this.anchorY + 16, 0);
                    break;
            }
            g.setColor(16777215);
            // Ready and owner icons appear only while no game is running.
            if (GameScreen.gameRunning) {
                return;
            }
            if (GameScreen.sessionList != null && (GameScreen.sessionList.contains(this.name))) {
                switch (this.side) {
                    case 0: // Bottom left
                        // The ready icon leaves room for the owner icon (card width + 6 + owner
                        // width), so both fit side by side. Under 200 wide it moves 9 down on
                        // bottom sides and 6 up on top sides.
                        g.drawImage(GameScreen.readyImage, this.anchorX + this.cardImage.getWidth() + 6 + GameScreen.ownerImage.getWidth(), this.anchorY - 32 + (GameEngine.screenWidth < 200 ? 9 : 0), this.anchor);
                        break;
                    case 1: // Bottom right
                        g.drawImage(GameScreen.readyImage, this.anchorX - this.cardImage.getWidth() - 6 - GameScreen.ownerImage.getWidth(), this.anchorY - 32 + (GameEngine.screenWidth < 200 ? 9 : 0), this.anchor);
                        break;
                    case 2: // Top right
                        g.drawImage(GameScreen.readyImage, this.anchorX - this.cardImage.getWidth() - 6 - GameScreen.ownerImage.getWidth(), this.anchorY + 32 + (GameEngine.screenWidth < 200 ? -6 : 0), this.anchor);
                        break;
                    case 3: // Top left
                        g.drawImage(GameScreen.readyImage, this.anchorX + this.cardImage.getWidth() + 6 + GameScreen.ownerImage.getWidth(), this.anchorY + 32 + (GameEngine.screenWidth < 200 ? -6 : 0), this.anchor);
                }
            }
            // Dialog.names[0] gets the owner icon in the slot next to the card.
            if (name.equals(Dialog.names[0])) {
                switch (this.side) {
                    case 0: // Bottom left
                        g.drawImage(GameScreen.ownerImage, this.anchorX + cardImage.getWidth() + 3, this.anchorY - 32, this.anchor);
                        break;
                    case 1: // Bottom right
                        g.drawImage(GameScreen.ownerImage, this.anchorX - cardImage.getWidth() - 3, this.anchorY - 32, this.anchor);
                        break;
                    case 2: // Top right
                        g.drawImage(GameScreen.ownerImage, this.anchorX -cardImage.getWidth() - 3, this.anchorY + 32, this.anchor);
                        break;
                    case 3: // Top left
                        g.drawImage(GameScreen.ownerImage, this.anchorX + cardImage.getWidth() + 3, this.anchorY + 32, this.anchor);
                        break;
                }
            }
        }
    }

    public static void show(int slot) {
        // Records the request in shared static fields; initStatics and clears reset both.
        pending = true;
        PlayerTag.pendingSlot = slot;
    }

    public final void setSide(int side) {
        this.side = side;
        // 36 is BOTTOM|LEFT at (0, topY), 40 is BOTTOM|RIGHT at (screen width, topY), and 24
        // TOP|RIGHT and 20 TOP|LEFT sit at y 39.
        switch (side) {
            case 0: // Bottom left
                anchorX = 0;
                anchorY = topY;
                anchor = 36;
                break;
            case 1: // Bottom right
                anchorX = GameEngine.screenWidth;
                anchorY = topY;
                anchor = 40;
                break;
            case 2: // Top right
                anchorX = GameEngine.screenWidth;
                anchorY = 39;
                anchor = 24;
                break;
            case 3: // Top left
                anchorX = 0;
                anchorY = 39;
                anchor = 20;
        }
    }

    public final void setUserId(long id) {
        userId = id;
        // Reformats the number so the next draw shows the new id.
        wrappedText = Format.formatNumber(id);
    }

    public final long getUserId() {
        return this.userId;
    }

    public static void initStatics() {
        new PlayerTag();
        pending = false;
        pendingSlot = 0;
    }

    public static void clears() {
        pending = false;
        pendingSlot = 0;
    }
}
