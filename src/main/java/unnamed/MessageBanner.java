/*
 * Shared banner that scrolls one message from right to left across a 20-pixel strip at the top of
 * the screen, one pixel per draw call, and hides itself after a single pass.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class MessageBanner {

    private String message;
    private int countdown;
    private byte visible;
    private int step;
    private int messageWidth;

    private static MessageBanner instance;

    static {
        Static.regClass(4);
        MessageBanner.initStatics();
    }
    public MessageBanner() {
        countdown = 0;
        visible = 0;
        step = 0;
        messageWidth = 0;
        message = "";
    }

    public static MessageBanner getInstance() {
        if (instance == null) {
            instance = new MessageBanner();
        }
        return instance;
    }

    public final void reset() {
        visible = 0;
        countdown = 0;
        step = 0;
        message = "";
    }
    /**
     * Text starts at the right edge; its width is measured once here for the end test in draw.
     */
    public final void show(String message) {
        countdown = Core.GameEngine.screenWidth;
        visible = 1;
        step = 0;
        this.message = message;
        messageWidth = TextUtil.plainFont.stringWidth(message);
    }
    public final void draw(Graphics graphics) {
        if (visible == 1) {
            --countdown;
            // A pass ends when the text's right end reaches x 10: with a 240-pixel screen and a
            // 100-pixel message it ends when countdown drops to -90. The first completed pass
            // hides the banner.
            if (countdown + messageWidth <= 10) {
                countdown = Core.GameEngine.screenWidth;
                if (++step == 1) {
                    visible = 0;
                }
            }
        }
        if (visible == 1) {
            graphics.setColor(11066351);
            graphics.fillRect(0, 0, Core.GameEngine.screenWidth, 20);
            graphics.setColor(13037309);
            graphics.drawLine(0, 19, Core.GameEngine.screenWidth, 19);
            graphics.setColor(2985405);
            graphics.drawLine(0, 20, Core.GameEngine.screenWidth, 20);
            TextUtil.measureFont.drawString(graphics, message, countdown, 2, 0);
        }
    }

    public static void initStatics() {
        instance = null;
    }

    public static void clearStatics() {
        instance = null;
    }
}
