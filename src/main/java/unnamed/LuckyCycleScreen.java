/*
 * Runs a lucky wheel screen: twelve balls on a circle, each labelled with a prize, and a highlight
 * that races round them and slows down. A bottom bar of three labels shows the key hints.
 * screenState selects how onKey reads keys (2 idle, 1 notice, 3 stake confirmation, 4 SMS prompt),
 * and setScreenState rewrites the labels to match. A spin starts with startCountdown. A key press,
 * or the end of the 30 second countdown, begins the slowdown. update then stops the wheel on the
 * prize given to setResult and shows its message one second later. The spin timers and the ball
 * images are static, and instance refers to the last screen built.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class LuckyCycleScreen extends Core.Screen {
    private static Image ballOn;
    private static Image ballOff;
    private static Image ballSelected;
    private Image background;
    private Image topBar;
    private Image bottomBar;
    public static LuckyCycleScreen instance;
    /**
     * Drawn under the centre ball unless it is -1.
     */
    private static int displayNumber;
    private static int ballCount;
    /**
     * Set in initStatics from the screen shape: 60 or 90 in portrait, depending on whether the
     * width is under 200, and 75 in landscape.
     */
    private static int wheelRadius;
    /**
     * Lit ball, -1 for none; update steps it modulo ballCount, so the first step from -1 gives 0.
     */
    private static int highlightIndex;
    /**
     * Milliseconds between highlight steps, -1 while the wheel is stopped; it grows toward spinMax
     * as the wheel slows.
     */
    private static int spinRemaining;
    /**
     * Added to spinRemaining on each update. At 0 the speed stays constant, and it grows by 6
     * every accelInterval ms.
     */
    private static int spinAccel;
    private static int spinMax;
    private static int accelInterval;
    private static long lastHighlightTime;
    private static long lastSpinTime;
    private static long lastAccelTime;
    private static boolean resultPending;
    private String title;
    private String[] messages;
    private BusyPopup dialog;
    /**
     * 0 blanks the bar, 1 is a notice, 2 idle, 3 stake confirmation and 4 the SMS prompt.
     */
    private static byte screenState;
    private int stake;
    /**
     * Only the first spin request of this instance asks for stake confirmation.
     */
    private boolean firstStake = true;

    private int drawCol;
    private int drawRow;
    private long spinStartTime;
    /**
     * Prize code the wheel must stop on, compared with prizeLayout entries; -1 lets it stop on any
     * ball.
     */
    private int resultIndex = -1;
    private String pendingMessage = "";
    public static String[] prizeNames;
    /**
     * Prize code for each ball, used as an index into prizeNames.
     */
    private static int[] prizeLayout;
    /**
     * Six amounts listed in the prize notice, read in index order 0 to 5; they must be set before
     * key 19 is pressed while idle.
     */
    private static int[] prizeAmounts;

    static {
        Static.regClass(28);
        initStatics();
    }

    public static void setPrizeAmounts(int[] amounts) {
        prizeAmounts = amounts;
    }

    /**
     * Starts the highlight with 3 ms steps and no slowdown, and puts the countdown label in the
     * centre slot. paint and onKey check that label to know the countdown is running.
     */
    public final void startCountdown() {
        spinRemaining = 3;
        messages[1] = Lang.getString(316);
        messages[0] = "";
        messages[2] = "";
        instance.spinStartTime = System.currentTimeMillis();
    }

    public LuckyCycleScreen() {
        instance = this;
    }

    /**
     * Loads only the images that are still null and resets the spin state; a failed load prints
     * the error and leaves that image null.
     */
    public final void init() {
        try {
            if (ballOn == null) {
                ballOn = Image.createImage("/luckyCycle/bi_1.png");
            }

            if (ballOff == null) {
                ballOff = Image.createImage("/luckyCycle/bi_2.png");
            }

            if (ballSelected == null) {
                // The selected ball reuses the lit ball image.
                ballSelected = ballOn;
            }

            if (background == null) {
                background = Image.createImage("/luckyCycle/bg.png");
            }

            if (topBar == null) {
                topBar = Image.createImage("/luckyCycle/top.png");
            }

            if (bottomBar == null) {
                bottomBar = Image.createImage("/luckyCycle/bottom.png");
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        title = Lang.getString(315);
        messages = new String[3];
        dialog = new BusyPopup(Core.display.width, Core.display.height);
        highlightIndex = -1;
        spinRemaining = -1;
        spinAccel = 0;
        resultPending = false;
        screenState = 2;
        setScreenState(screenState);
    }

    /**
     * Static images are dropped too, so the next init loads them again; ballSelected is the same
     * object as ballOn.
     */
    public final void unload() {
        if (ballOn != null) {
            ballOn = null;
        }

        if (ballOff != null) {
            ballOff = null;
        }

        if (ballSelected != null) {
            ballSelected = null;
        }

        if (background != null) {
            background = null;
        }

        if (topBar != null) {
            topBar = null;
        }

        if (bottomBar != null) {
            bottomBar = null;
        }

        if (dialog != null) {
            dialog.releaseImage();
        }

    }

    /**
     * Handles action codes 18, 19 and 20 according to screenState. The notice, confirmation and
     * prompt branches end in setScreenState so the labels match the new state.
     */
    public final void onKey(int action) {
        if (screenState == 4) {
            if (action == 19) {
                if (dialog.isVisible()) {
                    dialog.hide();
                }

                // Stored SMS entries 3 and 4 give the destination and the message prefix; if the
                // destination is missing, both fall back to built-in values.
                String smsCode = SmsStore.loadSms(3);
                String sPort = SmsStore.loadSms(4);
                if (smsCode == null) {
                    smsCode = "9000";
                    sPort = "PI NAP";
                }

                // Message is the prefix, the player name and the server number counted from 1,
                // separated by spaces.
                GameScreen2.sendSms(sPort + " " + GameScreen2.playerName + " " + (LoginScreen.selectedServer + 1),
                        "sms://" + smsCode);
                screenState = 2;
            }

            if (action == 20) {
                if (dialog.isVisible()) {
                    dialog.hide();
                }

                screenState = 2;
            }

            setScreenState(screenState);
        } else {
            if (screenState == 1) {
                // Only action 18 closes the notice, and only while the dialog is visible.
                if (action == 18 && dialog.isVisible()) {
                    dialog.hide();
                    screenState = 2;
                }

                setScreenState(screenState);
            } else {
                if (screenState == 3) {
                    if (action == 19) {
                        if (dialog.isVisible()) {
                            dialog.hide();
                        }

                        Navigator.prepareRequest();
                        Navigator.requestLuckySpin();
                        screenState = 2;
                    }

                    if (action == 20) {
                        if (dialog.isVisible()) {
                            dialog.hide();
                        }

                        screenState = 2;
                    }

                    setScreenState(screenState);
                    return;
                }

                if (screenState == 2) {
                    if (action == 19) {
                        // startCountdown blanks the left label, so the prize table cannot be
                        // opened during a spin; its lines are joined with '|'.
                        if (!messages[0].equals("")) {
                            showNotice("Giải đặc biệt " + TextUtil.formatNumber(prizeAmounts[0]) + " ngọc" + "|" + "Giải nhất " + TextUtil.formatNumber(prizeAmounts[1]) + " ngọc" + "|" + "Giải nhì " + TextUtil.formatNumber(prizeAmounts[2]) + " ngọc" + "|" + "Giải ba " + TextUtil.formatNumber(prizeAmounts[3]) + " ngọc" + "|" + "Giải tư " + TextUtil.formatNumber(prizeAmounts[4]) + " ngọc" + "|" + "Khuyến khích " + TextUtil.formatNumber(prizeAmounts[5]) + " ngọc", false);
                        }

                        return;
                    }

                    if (action == 18) {
                        // The centre label separates idle from countdown: the idle label asks for
                        // a spin, and the countdown label starts the slowdown.
                        if (messages[1].equals(Lang.getString(317))) {
                            // The first request shows the stake and enters state 3, where action
                            // 19 sends the request.
                            if (firstStake) {
                                firstStake = false;
                                dialog.showSimpleMessage("Tham gia quay số bạn sẽ |bị trừ " + TextUtil.formatNumber(stake) + " ngọc", false);
                                screenState = 3;
                                setScreenState(screenState);
                                return;
                            }

                            Navigator.prepareRequest();
                            Navigator.requestLuckySpin();
                            return;
                        }

                        if (messages[1].equals(Lang.getString(316))) {
                            spinAccel = 3;
                            // Clearing the label hides the countdown and keeps another press from
                            // setting spinAccel back to 3.
                            messages[1] = "";
                        }
                    } else if (action == 20) {
                        // Leaving needs a stopped wheel and a right label. It then changes map and
                        // sends action 22 back into this method.
                        if (spinRemaining == -1 && !messages[2].equals("")) {
                            GameScreen2.instance.changeMap(0, 27);
                            GameScreen2.setMapChange();
                            onKey((short) 22);
                        }

                    }
                }
            }
        }
    }

    /**
     * index counts from 0 and is stored plus one to match the prizeLayout codes: index 2 gives
     * code 3, so the wheel stops on ball 4. The message waits until the wheel has stopped.
     */
    public final void setResult(int index, String message) {
        instance.resultIndex = index + 1;
        this.pendingMessage = message;
    }

    public final void paint(Graphics g) {
        drawRow = 0;
        drawCol = 0;

        // tile the background image over the whole screen
        while (drawRow < Core.display.height) {
            g.drawImage(background, drawCol, drawRow, 20);
            drawCol += background.getWidth();
            // The column resets only once it has passed the width, so the last tile in a row can
            // reach past the edge.
            if (drawCol > Core.display.width) {
                drawCol = 0;
                drawRow += background.getHeight();
            }
        }

        // Centres the title vertically in the 18 px top band.
        BitmapFont.alt.drawString(g, title, Core.display.width / 2, (18 - BitmapFont.alt.getHeight()) / 2, 1);
        if (ballSelected != null) {
            // Shift binds more loosely than minus, so this is (height - 18) / 2, the same centre
            // that paintWheel uses.
            g.drawImage(ballSelected, Core.display.width >> 1, Core.display.height - 18 >> 1, 3);
            if (displayNumber != -1) {
                BitmapFont.main.drawString(g, displayNumber + "", Core.display.width >> 1, (Core.display.height >> 1) + (ballSelected.getHeight() >> 1), 17);
            }
        }

        paintWheel(g);
        if (spinRemaining != -1 && messages[1].equals(Lang.getString(316))) {
            // The cast comes before the division, which truncates toward zero. At 20.5 s elapsed
            // the label reads 09, and it reads 00 from just after 29 s until 31 s, when the
            // slowdown starts by itself.
            int secondsLeft = (int) (30000L - (System.currentTimeMillis() - spinStartTime)) / 1000;
            if (secondsLeft >= 0) {
                String countdown;
                if (secondsLeft < 10) {
                    countdown = "0" + secondsLeft;
                } else {
                    countdown = secondsLeft + "";
                }

                BitmapFont.main.drawString(g, countdown, Core.display.width >> 1, (Core.display.height - 18 >> 1) - ballSelected.getHeight() - 8, 17);
            } else {
                spinAccel = 3;
                messages[1] = "";
            }
        }

        // The dialog and bottom bar are drawn last, over the wheel.
        dialog.paint(g);
        paintBottomBar(g);
    }

    /**
     * Tiles the bar along the bottom 20 px and draws the labels at left, centre and right, passing
     * 0, 1 and 2 for those positions.
     */
    private void paintBottomBar(Graphics g) {
        int x;
        for (x = 0; x < Core.display.width; x += bottomBar.getWidth()) {
            g.drawImage(bottomBar, x, Core.display.height - 20, 0);
        }

        BitmapFont.main.drawString(g, messages[0], 5, Core.display.height - 20, 0);
        BitmapFont.main.drawString(g, messages[1], Core.display.width >> 1, Core.display.height - 20, 1);
        BitmapFont.main.drawString(g, messages[2], Core.display.width - 5, Core.display.height - 20, 2);
    }

    public final void update() {
        if (spinRemaining != -1) {
            if (System.currentTimeMillis() - lastHighlightTime >= spinRemaining) {
                highlightIndex = ++highlightIndex % ballCount;
                lastHighlightTime = System.currentTimeMillis();
            }

            // lastSpinTime is refreshed on every call, so this compares the time since the
            // previous call with spinAccel; at 0 it always passes and adds nothing.
            if (System.currentTimeMillis() - lastSpinTime >= spinAccel) {
                spinRemaining += spinAccel;
                if (spinRemaining > spinMax) {
                    spinRemaining = spinMax;
                }
            }

            // lastAccelTime is usually old when slowing starts, so the first raise tends to come
            // at once, taking 3 to 9.
            if (spinAccel != 0 && System.currentTimeMillis() - lastAccelTime > accelInterval) {
                spinAccel += 6;
                lastAccelTime = System.currentTimeMillis();
            }

            lastSpinTime = System.currentTimeMillis();
            // stop once slow enough and the highlighted ball matches the result, if one is known
            if (spinRemaining >= spinMax
                    && (resultIndex == -1 || prizeLayout[highlightIndex] == resultIndex)) {
                spinRemaining = -1;
                spinAccel = 0;
                resultPending = true;
                lastHighlightTime = System.currentTimeMillis();
            }
        }

        // Fires one second after the stop; showNotice then moves to state 1.
        if (resultPending && System.currentTimeMillis() - lastHighlightTime > 1000L) {
            showNotice(pendingMessage, false);
            resultPending = false;
        }

    }

    /**
     * Ball idx sits at angle a = 30 degrees times idx. x uses cos(pi/2 + a) = -sin a and y uses
     * sin(pi/2 - a) = cos a, so ball 0 is below the centre and ball 3 is to its left. The two
     * angle steps agree only while ballCount is even.
     */
    private static void paintWheel(Graphics g) {
        if (ballOn != null && ballOff != null) {
            int centerY = Core.display.height - 18 >> 1;
            int centerX = Core.display.width >> 1;
            for (int idx = 0; idx < ballCount; ++idx) {
                double angle = Math.PI / 2D + (2D * Math.PI / ballCount) * idx;
                int x = centerX + (int) (wheelRadius * Math.cos(angle));
                int y = centerY + (int) (wheelRadius * Math.sin(Math.PI / 2D - (Math.PI / (ballCount >> 1)) * idx));
                g.drawImage(highlightIndex == idx ? ballOn : ballOff, x, y, 3);

                // Code 0 uses the alternate font and other codes the main font; the text sits 10
                // px below the ball centre.
                if (prizeLayout[idx] != 0) {
                    BitmapFont.main.drawString(g, prizeNames[prizeLayout[idx]], x, y + 10, 17);
                } else {
                    BitmapFont.alt.drawString(g, prizeNames[prizeLayout[idx]], x, y + 10, 17);
                }
            }
        }
    }

    /**
     * Shows the text in the dialog and enters state 1, where action 18 closes it.
     */
    public final void showNotice(String text, boolean p2) {
        dialog.showSimpleMessage(text, false);
        screenState = 1;
        setScreenState(screenState);
    }

    /**
     * Sets the left, centre and right labels; onKey compares the idle centre label to start a
     * spin. Unknown states leave the labels as they are.
     */
    private void setScreenState(byte state) {
        switch (state) {
            case 0:
                messages[0] = "";
                messages[1] = "";
                messages[2] = "";
                return;
            case 1:
                messages[0] = "";
                messages[1] = Lang.getString(14);
                messages[2] = "";
                return;
            case 2:
                messages[1] = Lang.getString(317);
                messages[2] = Lang.getString(9);
                messages[0] = Lang.getString(318);
                break;
            case 3:
            case 4:
                messages[0] = Lang.getString(221);
                messages[1] = "";
                messages[2] = Lang.getString(222);
                return;
            default:
                break;
        }

    }

    public final void setStake(int stake) {
        this.stake = stake;
    }

    /**
     * Enters state 4, where action 19 sends the SMS and action 20 cancels.
     */
    public final void showPrompt(String prompt, boolean p2) {
        dialog.showSimpleMessage(prompt, false);
        screenState = 4;
        setScreenState(screenState);
    }

    /**
     * Core.display must already have its size, because the radius depends on it. Even positions of
     * prizeLayout hold codes 1 to 6 once each, and odd positions hold code 0.
     */
    public static void initStatics() {
        displayNumber = -1;
        ballCount = 12;
        wheelRadius = Core.display.width < Core.display.height ? (Core.display.width < 200 ? 60 : 90) : 75;
        highlightIndex = -1;
        spinRemaining = -1;
        spinAccel = 0;
        spinMax = 1024;
        accelInterval = 2000;
        lastHighlightTime = 0L;
        lastSpinTime = 0L;
        lastAccelTime = 0L;
        resultPending = false;
        prizeNames = new String[]{"Trượt", "Đặc biệt", "Nhất", "Nhì", "Ba", "Tư", "Khuyến khích"};
        prizeLayout = new int[]{6, 0, 5, 0, 3, 0, 1, 0, 4, 0, 2, 0};
        prizeAmounts = null;
        int[] values = new int[]{1200, 403, 805, 2201};
    }

    /**
     * Sets values to zero rather than to their defaults, so initStatics must run before the wheel
     * is used again.
     */
    public static void clears() {
        ballOn = null;
        ballOff = null;
        ballSelected = null;
        instance = null;
        displayNumber = 0;
        ballCount = 0;
        wheelRadius = 0;
        highlightIndex = 0;
        spinRemaining = 0;
        spinAccel = 0;
        spinMax = 0;
        accelInterval = 0;
        lastHighlightTime = 0L;
        lastSpinTime = 0L;
        lastAccelTime = 0L;
        resultPending = false;
        screenState = 0;
        prizeNames = null;
        prizeLayout = null;
        prizeAmounts = null;
    }
}
