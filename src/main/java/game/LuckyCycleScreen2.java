/*
 * Runs a prize wheel screen: balls sit in a circle around a centre image, and a highlight steps
 * round them, slows down and stops on the slot passed to setResult. startRound starts a fast spin
 * and a 30 second countdown. A key press or the countdown running out sets spinAccel; onUpdate
 * then keeps lengthening the step delay until it reaches spinTarget and the highlighted slot
 * matches targetResult, and shows the pending message a second later. screenState decides how keys
 * are handled, and setScreen fills the three bottom labels, which are drawn left, centre and right
 * and which keys 19, 18 and 20 act on. The shared images and spin state are static, so onEnter,
 * onExit, initStatics and clears decide when they are loaded and reset.
 */
package game;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import game.Core.GameEngine;
import game.Core.GameState;

public final class LuckyCycleScreen2 extends GameState {

    private static Image ballImage;
    private static Image ballHighlightImage;
    private static Image selectedBall;
    private Image background;
    private Image topBar;
    private Image bottomBar;
    public static LuckyCycleScreen2 instance;
    /**
     * Number drawn under the centre image; -1 hides it.
     */
    private static int lastResult;
    private static int ballCount;
    private static int ballRadius;
    /**
     * Slot the highlight is on, from 0 to ballCount-1; -1 means no ball gets the selected image.
     */
    private static int selectedIndex;
    /**
     * Milliseconds between highlight steps. -1 means the wheel is idle, which also hides the
     * countdown and lets the right key leave the screen.
     */
    private static int spinSpeed;
    /**
     * Milliseconds added to spinSpeed on each update while slowing down; 0 keeps the speed
     * unchanged.
     */
    private static int spinAccel;
    /**
     * Step delay at which the wheel is allowed to stop.
     */
    private static int spinTarget;
    /**
     * Milliseconds between raises of spinAccel by 6.
     */
    private static int accelDelay;
    private static long lastStepTime;
    private static long lastAccelTime;
    private static long lastBoostTime;
    /**
     * Set when the wheel stops; onUpdate shows pendingMessage once a further 1000 ms have passed.
     */
    private static boolean resultPending;
    private String title;
    private String[] labels;
    private BusyAnimation messageBox;
    /**
     * 1 is a message box, 2 the wheel screen, 3 asks to confirm the bet set by setBetAmount, and 4
     * is the prompt opened by showConfirm.
     */
    private static byte screenState;
    private int betAmount;
    /**
     * Only the first centre press shows the bet notice; later presses send the request at once.
     */
    private boolean firstSpin = true;
    private int drawX;
    private int drawY;
    private long startTime;
    /**
     * prizeNames index the wheel must stop on, set by setResult; -1 lets it stop on any slot.
     */
    private int targetResult = -1;
    private String pendingMessage = "";
    public static String[] prizeNames;
    /**
     * prizeNames index for each slot, in slot order.
     */
    private static int[] wheelPrizes;
    /**
     * Read at indices 0 to 5 by the info key, so setPrizeAmounts must supply at least six values
     * before that key is used.
     */
    private static int[] prizeAmounts;

    public static void setPrizeAmounts(int[] values) {
        prizeAmounts = values;
    }

    /**
     * Starts the highlight at a 3 ms step delay and shows the stop prompt (string 316) in the
     * centre. spinAccel is not touched, so the wheel keeps full speed until the stop key or the
     * countdown sets it.
     */
    public final void startRound() {
        spinSpeed = 3;
        labels[1] = StringTable.getString(316);
        labels[0] = "";
        labels[2] = "";
        instance.startTime = System.currentTimeMillis();
    }

    public LuckyCycleScreen2() {
        instance = this;
    }

    /**
     * Loads only the images that are still null, resets the spin to idle and opens on the wheel
     * screen.
     */
    public final void onEnter() {
        try {
            if (ballImage == null) {
                ballImage = Image.createImage("/luckyCycle/bi_1.png");
            }
            if (ballHighlightImage == null) {
                ballHighlightImage = Image.createImage("/luckyCycle/bi_2.png");
            }
            if (selectedBall == null) {
                // The centre image shares the selected-ball picture instead of loading its own.
                selectedBall = ballImage;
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

        } catch (IOException ex) {
            ex.printStackTrace();
        }
        title = StringTable.getString(315);
        labels = new String[3];
        messageBox = new BusyAnimation(GameEngine.screenWidth, GameEngine.screenHeight);
        selectedIndex = -1;
        spinSpeed = -1;
        spinAccel = 0;
        resultPending = false;
        screenState = 2;
        setScreen(screenState);
    }

    /**
     * Drops the image references so that the next onEnter reloads them.
     */
    public final void onExit() {
        if (ballImage != null) {
            ballImage = null;
        }
        if (ballHighlightImage != null) {
            ballHighlightImage = null;
        }
        if (selectedBall != null) {
            selectedBall = null;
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
        if (messageBox != null) {
            messageBox.release();
        }
    }

    /**
     * Keys 19, 18 and 20 act on the left, centre and right labels drawn by paintBottomBar. Outside
     * state 2, setScreen runs after any key and refreshes the labels for the resulting state.
     */
    public final void onKeyPressed(int key) {
        if (screenState == 4) {
            if (key == 19) {
                if (messageBox.isActive()) {
                    messageBox.reset();
                }

                String destNumber = Config2.getValue(3);
                String topicName = Config2.getValue(4);
                // fall back to the built-in top-up number and keyword
                if (destNumber == null) {
                    destNumber = "8779";
                    topicName = "PI NAP";
                }

                // The message text is the keyword, the player name and the 1-based server number
                // joined by spaces, e.g. serverIndex 0 sends 1.
                GameScreen2.openSmsThread(topicName + " " + GameScreen2.myName + " " + (LoginScreen.serverIndex + 1), "sms://" + destNumber);

                screenState = 2;
            }
            if (key == 20) {
                if (messageBox.isActive()) {
                    messageBox.reset();
                }
                screenState = 2;
            }
            setScreen(screenState);
            return;
        }
        if (screenState == 1) {
            // Only dismisses when the box is showing; otherwise the screen stays in state 1.
            if (key == 18 && messageBox.isActive()) {
                messageBox.reset();
                screenState = 2;
            }
            setScreen(screenState);
            return;
        }
        if (screenState == 3) {
            // Confirming sends the request through PacketSender2 and returns to the wheel screen;
            // key 20 cancels without sending.
            if (key == 19) {
                if (messageBox.isActive()) {
                    messageBox.reset();
                }
                PacketSender2.getInstance();
                PacketSender2.toLobby();
                screenState = 2;
            }
            if (key == 20) {
                if (messageBox.isActive()) {
                    messageBox.reset();
                }
                screenState = 2;
            }
            setScreen(screenState);
        } else {
            if (screenState == 2) {
                if (key == 19) {
                    // Info is offered only while the left label is non-empty, as setScreen(2)
                    // leaves it.
                    if (!labels[0].equals("")) {
                        this.showInfo("Giải đặc biệt " + Format.formatNumber(prizeAmounts[0]) + " ngọc"
                                + "|" + "Giải nhất " + Format.formatNumber(prizeAmounts[1]) + " ngọc"
                                + "|" + "Giải nhì " + Format.formatNumber(prizeAmounts[2]) + " ngọc"
                                + "|" + "Giải ba " + Format.formatNumber(prizeAmounts[3]) + " ngọc"
                                + "|" + "Giải tư " + Format.formatNumber(prizeAmounts[4]) + " ngọc"
                                + "|" + "Khuyến khích " + Format.formatNumber(prizeAmounts[5]) + " ngọc", false);
                    }
                    return;
                }
                if (key == 18) {
                    // String 317 is the centre label while idle; 316 is the stop prompt set by
                    // startRound.
                    if (labels[1].equals(StringTable.getString(317))) {
                        if (firstSpin) {
                            firstSpin = false;
                            messageBox.showText("Tham gia quay số bạn sẽ |bị trừ " + Format.formatNumber(betAmount) + " ngọc", false);
                            screenState = 3;
                            setScreen(screenState);
                            return;
                        }
                        PacketSender2.getInstance();
                        PacketSender2.toLobby();
                        return;
                    }
                    if (labels[1].equals(StringTable.getString(316))) {
                        // This only starts the slow-down; the wheel halts later in onUpdate.
                        spinAccel = 3;
                        labels[1] = "";
                        return;
                    }
                } else if (key == 20) {
                    // Leaving is refused while the wheel spins or while the right label is empty.
                    if (spinSpeed != -1 || labels[2].equals("")) {
                        return;
                    }
                    GameScreen2.instance.enterMap(0, 27);
                    GameScreen2.setTransition();
                    changeState((short) 22);
                }
            }
        }
    }

    /**
     * index is shifted by one to match prizeNames and wheelPrizes. For example, index 0 gives 1,
     * which stops on slot 6, the only slot holding 1, while index -1 gives 0 and stops on any odd
     * slot.
     */
    public final void setResult(int index, String message) {
        instance.targetResult = index + 1;
        pendingMessage = message;
    }

    /**
     * Draws in layer order: background, title, centre image, wheel, countdown, message box and
     * bottom bar, so later items cover earlier ones.
     */
    public final void onPaint(Graphics g) {
        Graphics g2 = g;
        LuckyCycleScreen2 luckyWheel = this;
        luckyWheel.drawY = 0;
        luckyWheel.drawX = 0;
        // Tiles the background row by row; drawX wraps to 0 past the right edge and drawY moves
        // down one tile. The background must be loaded and have a non-zero height for this loop to
        // end.
        while (luckyWheel.drawY < GameEngine.screenHeight) {
            g2.drawImage(luckyWheel.background, luckyWheel.drawX, luckyWheel.drawY, 20);
            luckyWheel.drawX += luckyWheel.background.getWidth();
            if (luckyWheel.drawX > GameEngine.screenWidth) {
                luckyWheel.drawX = 0;
                luckyWheel.drawY += luckyWheel.background.getHeight();
            }
        }


        // Centres the title vertically in the 18 px top strip, e.g. a 14 px font gives y = 2.
        TextUtils.metrics.drawText(g, title, GameEngine.screenWidth / 2, (18 - TextUtils.metrics.getHeight()) / 2, 1);
        Graphics g3 = g;

        if (selectedBall != null) {
            // Shift binds looser than minus, so y is (screenHeight - 18) / 2, the same centre
            // paintWheel uses; e.g. height 320 gives 151.
            g3.drawImage(selectedBall, GameEngine.screenWidth >> 1, (GameEngine.screenHeight - 18 >> 1), Graphics.VCENTER | Graphics.HCENTER);

            if (lastResult != -1) {
                TextUtils.textFont.drawText(g3, lastResult + "", GameEngine.screenWidth >> 1, (GameEngine.screenHeight >> 1) + (selectedBall.getHeight() >> 1), Graphics.TOP | Graphics.HCENTER);
            }
        }

        paintWheel(g);

        Graphics g4 = g;

        LuckyCycleScreen2 luckyWheel2 = this;
        if (spinSpeed != -1) {
            if (luckyWheel2.labels[1].equals(StringTable.getString(316))) {
                // 30 second countdown before the spin starts on its own
                int elapsedTime = 30000 - (int) (System.currentTimeMillis() - luckyWheel2.startTime);
                // Integer division truncates toward zero, so -999 ms still gives 0 and the display
                // reads 00 until 31 s after startRound; e.g. 8500 ms left shows 08.
                int seconds = elapsedTime / 1000;
                String timerText;
                if (seconds >= 0) {
                    if (seconds < 10) {
                        timerText = "0" + seconds;
                    } else {
                        timerText = String.valueOf(seconds);
                    }
                    TextUtils.textFont.drawText(g4, timerText, GameEngine.screenWidth >> 1, ((GameEngine.screenHeight - 18) >> 1) - selectedBall.getHeight() - 8, Graphics.TOP | Graphics.HCENTER);
                } else {

                    // Expiry does what the centre key does on the stop prompt: slowing starts, and
                    // the label is cleared so this branch stops running.
                    spinAccel = 3;
                    luckyWheel2.labels[1] = "";


                }
            }
        }

        messageBox.paint(g);
        paintBottomBar(g);
    }

    /**
     * Tiles the bar across the bottom 20 px and places the labels at x 5, the centre and 5 px from
     * the right edge.
     */
    private void paintBottomBar(Graphics g) {
        for (int i = 0; i < GameEngine.screenWidth; i += bottomBar.getWidth()) {
            g.drawImage(bottomBar, i, GameEngine.screenHeight - 20, 0);
        }
        TextUtils.textFont.drawText(g, labels[0], 5, (GameEngine.screenHeight - 20), 0);
        TextUtils.textFont.drawText(g, labels[1], GameEngine.screenWidth >> 1, (GameEngine.screenHeight - 20), 1);
        TextUtils.textFont.drawText(g, labels[2], GameEngine.screenWidth - 5, (GameEngine.screenHeight - 20), 2);
    
    }

    public final void onUpdate() {
        if (spinSpeed != -1) {
            // Steps one slot per spinSpeed ms and wraps, e.g. from slot 11 to 0. The modulo needs
            // a non-zero ballCount, so initStatics must have run since clears.
            if (System.currentTimeMillis() - lastStepTime >= spinSpeed) {
                selectedIndex = (selectedIndex + 1) % ballCount;
                lastStepTime = System.currentTimeMillis();
            }
            // lastAccelTime is reset on every update below, so this compares the time since the
            // previous update with spinAccel. For example, spinSpeed 3 with spinAccel 9 becomes
            // 12, then 21, capped at 1024.
            if (System.currentTimeMillis() - lastAccelTime >= spinAccel) {
                spinSpeed += spinAccel;
                if (spinSpeed > spinTarget) {
                    spinSpeed = spinTarget;
                }
            }
            // lastBoostTime only moves while accelerating, so the first check after a stop press
            // usually passes at once and turns 3 into 9; after that, spinAccel rises by 6 every
            // 2000 ms.
            if (spinAccel != 0 && System.currentTimeMillis() - lastBoostTime > accelDelay) {
                spinAccel += 6;
                lastBoostTime = System.currentTimeMillis();
            }
            lastAccelTime = System.currentTimeMillis();
            // stop once fully slowed down on the prize chosen by the server
            if (spinSpeed >= spinTarget && (targetResult == -1 || wheelPrizes[selectedIndex] == targetResult)) {
                // Until the highlight reaches a matching slot, the wheel keeps stepping at the
                // capped delay. Resetting lastStepTime here starts the 1 s wait before the
                // message.
                spinSpeed = -1;
                spinAccel = 0;
                resultPending = true;
                lastStepTime = System.currentTimeMillis();
            }
        }
        // Checked even while idle, so the result appears 1000 ms after the stop.
        if (resultPending && System.currentTimeMillis() - lastStepTime > 1000) {
            showInfo(pendingMessage, false);
            resultPending = false;
        }
    }

    /**
     * Slot i sits at angle pi/2 + i * 2pi/ballCount, giving x = centre - r sin and y = centre + r
     * cos, so slot 0 is at the bottom and the slots run clockwise on screen. With radius 90, slot
     * 3 sits 90 px left of centre. The y term uses pi/(ballCount/2), which matches only for an
     * even ballCount.
     */
    private static void paintWheel(Graphics g) {
        if (ballImage == null || ballHighlightImage == null) {
            return;
        }
        int ballY = (GameEngine.screenHeight - 18 >> 1);
        int ballX = GameEngine.screenWidth >> 1;
        for (int i = 0; i < ballCount; i++) {
            double angle = 1.5707963267948966 + 6.283185307179586 / ballCount * i;
            int x = ballX + (int) (ballRadius * Math.cos(angle));
            int y = ballY + (int) (ballRadius * Math.sin(1.5707963267948966 - 3.141592653589793 / (ballCount >> 1) * i));

            // The highlighted slot uses ballImage, and every other slot uses ballHighlightImage.
            g.drawImage(selectedIndex == i ? ballImage : ballHighlightImage, x, y, Graphics.VCENTER | Graphics.HCENTER);
            // Slots holding 0 are labelled with the metrics font, and prize slots with textFont.
            if (wheelPrizes[i] != 0) {
                TextUtils.textFont.drawText(g, prizeNames[wheelPrizes[i]], x, y + 10, Graphics.TOP | Graphics.HCENTER);
            } else {
                TextUtils.metrics.drawText(g, prizeNames[wheelPrizes[i]], x, y + 10, Graphics.TOP | Graphics.HCENTER);
            }

        }
    }

    /**
     * In state 1 the centre key dismisses the box.
     */
    public final void showInfo(String text, boolean custom) {
        messageBox.showText(text, false);
        screenState = 1;
        setScreen(screenState);
    }

    /**
     * Case 2 falls into default, which returns, so the wheel labels are not overwritten; cases 3
     * and 4 share one left/right pair with an empty centre.
     */
    private void setScreen(byte state) {
        switch (state) {
            case 0: {
                labels[0] = "";
                labels[1] = "";
                labels[2] = "";
                return;
            }
            case 1: {
                labels[0] = "";
                labels[1] = StringTable.getString(14);
                labels[2] = "";
                return;
            }
            case 2: {
                labels[1] = StringTable.getString(317);
                labels[2] = StringTable.getString(9);
                labels[0] = StringTable.getString(318);
            }
            default: {
                return;
            }
            case 3:
            case 4: {
                labels[0] = StringTable.getString(221);
                labels[1] = "";
                labels[2] = StringTable.getString(222);
            }
        }
    }

    public final void setBetAmount(int amount) {
        betAmount = amount;
    }

    /**
     * In state 4, key 19 sends the SMS and key 20 cancels.
     */
    public final void showConfirm(String text, boolean isSmall) {
        messageBox.showText(text, false);
        screenState = 4;
        setScreen(screenState);
    }

    static {
    // Registers the class with Static under id 28 before the next static block runs initStatics.
    Static.regClass(28);
}public static void initStatics(){
        // Defaults give an idle wheel, a 1024 ms stop delay and a 2000 ms boost interval.
        lastResult = -1;
        ballCount = 12;
        // Portrait screens narrower than 200 px get radius 60, other portrait screens get 90, and
        // landscape screens get 75; e.g. 176x208 gives 60.
        if (GameEngine.screenWidth < GameEngine.screenHeight) {
            ballRadius = GameEngine.screenWidth < 200 ? 60 : 90;
        } else {
            ballRadius = 75;
        }
        selectedIndex = -1;
        spinSpeed = -1;
        spinAccel = 0;
        spinTarget = 1024;
        accelDelay = 2000;
        lastStepTime = 0;
        lastAccelTime = 0;
        lastBoostTime = 0;
        resultPending = false;

        prizeNames = new String[]{"Trượt", "Đặc biệt", "Nhất", "Nhì", "Ba", "Tư", "Khuyến khích"};
        // Prizes 1 to 6 each sit once on an even slot, and 0 fills every odd slot, e.g. slot 0
        // holds 6 and slot 6 holds 1.
        wheelPrizes = new int[]{6, 0, 5, 0, 3, 0, 1, 0, 4, 0, 2, 0};
        prizeAmounts = null;
        int[] arr2 = {1200, 403, 805, 2201};
}static { initStatics(); } public static void clears(){
        // After this, spinSpeed is 0 rather than -1 and ballCount is 0, so onUpdate would divide
        // by zero; initStatics must run again before the screen is used.
        ballImage = null;
        ballHighlightImage = null;
        selectedBall = null;
        instance = null;
        lastResult = 0;
        ballCount = 0;
        ballRadius = 0;
        selectedIndex = 0;
        spinSpeed = 0;
        spinAccel = 0;
        spinTarget = 0;
        accelDelay = 0;
        lastStepTime = 0;
        lastAccelTime = 0;
        lastBoostTime = 0;
        resultPending = false;
        screenState = 0;
        prizeNames = null;
        wheelPrizes = null;
        prizeAmounts = null;
}
}
