/*
 * Models one farm plot for drawing and local state: a land sprite, an optional crop sprite whose
 * frame follows a growth stage, a countdown with progress bar, and short floating messages. Hint
 * methods send a PacketSender2 packet carrying the plot id and a code, and set a flag that
 * paintMessage draws until updateLayout clears it. A caller positions the plot with setPosition;
 * each frame updateLayout places the sprites and paint, paintProgressBar and paintMessage draw
 * them. The land image and frame size are static and shared by every plot.
 */
package game;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class FarmPlot2 {

    /**
     * Non-zero means planted; the crop sprite, its overlays and the progress bar draw only then.
     */
    private int status;
    /**
     * Crop sprite frame: 1 to 3 while growing, 4 ready, 5 damaged, 6 withered; stays -1 for a plot
     * built unplanted.
     */
    private int stage;
    private int slot;
    private Sprite cropSprite;
    private int cropWidth;
    private int cropHeight;
    private int remainingTime;
    private int totalTime;
    private boolean needsWater;
    private boolean needsCare;
    private boolean tended;
    private int drawX;
    private int drawY;
    /**
     * Count of set tended, water and care flags, rebuilt and zeroed on every progress-bar draw.
     */
    private int progressTicks;
    private int plotId;
    private int frame;
    private int posX;
    private int posY;
    private Sprite landSprite;
    /**
     * Loaded once and shared by all plots; landWidth and landHeight are static too, so the last
     * constructed plot sets the frame size for all.
     */
    private static Image landImage;
    private int bounceCounter;
    /**
     * Starts at 1 and is only ever decremented, so advanceStep acts at most once per plot.
     */
    private int stepsLeft;
    private static int landWidth;
    private static int landHeight;
    private String floatText;
    /**
     * Frames left for a floating message: 15 for hints, 75 for value text.
     */
    private int textTimer;
    private boolean showingBounce;
    private boolean showingWater;
    private boolean showingFlag;
    private boolean showingTool;
    private boolean showingAction;
    private boolean showingText;
    /**
     * When false, updateLayout clears messages on every call whatever the timer says.
     */
    private boolean keepVisible;
    private boolean readyToHarvest;
    private boolean flagged;

    /**
     * A non-zero status makes the plot planted and starts it at stage 1. The land image is loaded
     * only if no earlier plot loaded it.
     */
    public FarmPlot2(int status, int width, int height, int plotId, int slot) {
        this.status = 0;
        this.stage = -1;
        this.cropSprite = null;
        this.needsWater = false;
        this.needsCare = false;
        this.tended = false;
        this.landSprite = null;
        this.floatText = "+ ";
        landWidth = width;
        landHeight = height;
        this.plotId = plotId;
        this.slot = slot;
        if(landImage == null) {
            try {
                landImage = Image.createImage("/farming/farm_lands.png");
            } catch(IOException e) {
                e.printStackTrace();
            }
        }
        landSprite = new Sprite(landImage, landWidth, landHeight);
        landSprite.setFrame(frame);
        frame = 0;
        bounceCounter = 1;
        stepsLeft = 1;
        showingText = false;
        readyToHarvest = false;
        keepVisible = false;
        showingAction = false;
        showingTool = false;
        showingFlag = false;
        flagged = false;
        showingWater = false;
        showingBounce = false;
        textTimer = 15;
        this.status = status;
        if(this.status != 0)
            stage = 1;
        remainingTime = totalTime = progressTicks = 0;
        // Crop frames are fixed at 24 by 24 pixels; setCropImage and setPosition both rely on
        // these sizes.
        cropWidth = cropHeight = 24;
        needsCare = needsWater = tended = false;
    }

    /**
     * Positive remaining time maps each third of the total to one stage: with total 300, remaining
     * 300 gives stage 1, 200 gives 2, and 1 gives 3 because 299/100 truncates to 2. Remaining 0 or
     * -1 means ready (4), -2 damaged (5), -3 withered (6), and any other negative resets to 1.
     */
    public final void updateGrowth(int totalTime, int remainingTime) {
        this.totalTime = totalTime;
        this.remainingTime = remainingTime;
        if(remainingTime > 0)
            stage = (int)((float)(totalTime - remainingTime) / ((float)totalTime / 3F)) + 1;
        else
        if(remainingTime == 0)
            stage = 4;
        else
        if(remainingTime == -1)
            stage = 4;
        else
        if(remainingTime == -2)
            stage = 5;
        else
        if(remainingTime == -3)
            stage = 6;
        else
            stage = 1;
    }

    /**
     * Only the first image is used; later calls are ignored while a crop sprite exists.
     */
    public final void setCropImage(Image cropImage) {
        if(cropSprite == null)
            cropSprite = new Sprite(cropImage, cropWidth, cropHeight);
    }

    public final boolean isPlanted() {
        if(status != 0)
            return true;
        else
            return false;
    }

    public final void setPosition(int posX, int posY) {
        this.posX = posX;
        this.posY = posY;
        // drawX centres the 24-pixel crop on posX (posX - 12) and drawY sits 48 pixels above posY;
        // the progress bar draws from this corner.
        drawX = posX - (cropWidth >> 1);
        drawY = posY - (cropHeight << 1);
    }

    /**
     * Sends code 5; the message shows only if no higher-priority message is active in
     * paintMessage.
     */
    public final void showActionHint() {
        showingAction = true;
        PacketSender2.getInstance();
        PacketSender2.sendIntPairPacket808(plotId, 5);
    }

    public final void setDuration(int totalTime) {
        needsCare = false;
        this.totalTime = totalTime;
    }

    public final void showToolHint() {
        showingTool = true;
        PacketSender2.getInstance();
        PacketSender2.sendIntPairPacket808(plotId, 4);
    }

    public final void clearNeedsWater() {
        needsWater = false;
    }

    /**
     * Nothing is sent while value text is floating.
     */
    public final void sendDismiss() {
        if(showingText) {
            return;
        } else {
            PacketSender2.getInstance();
            PacketSender2.sendIdPacket808(plotId);
            return;
        }
    }

    /**
     * A value other than -1 shows "+ value" for 75 frames; -1 shows empty text with the timer at
     * 0. All three care flags are cleared either way.
     */
    public final void showText(int value) {
        showingText = true;
        if(value != -1) {
            floatText = (new StringBuffer()).append("+ ").append(value).toString();
            textTimer = 75;
        } else {
            floatText = "";
            textTimer = 0;
        }
        tended = needsWater = needsCare = false;
    }

    public final void showBounce() {
        // Wraps the counter to -1 once it drops below -10000.
        if(--bounceCounter < -10000)
            bounceCounter = -1;
        showingBounce = true;
        PacketSender2.getInstance();
        PacketSender2.sendIntPairPacket808(plotId, 1);
    }

    public final void showFlag() {
        PacketSender2.getInstance();
        PacketSender2.sendIntPairPacket808(plotId, 3);
        showingFlag = true;
    }

    public final boolean isReadyToHarvest() {
        return readyToHarvest;
    }

    public final void setReadyToHarvest(boolean readyToHarvest) {
        this.readyToHarvest = readyToHarvest;
    }

    /**
     * The first call drops stepsLeft from 1 to 0, shows the water message, sends code 2 and turns
     * the plot into unplanted land on land frame 1; later calls return at once.
     */
    public final void advanceStep() {
        if(stepsLeft == 0)
            return;
        if(stepsLeft > 0) {
            stepsLeft--;
            showingWater = true;
        }
        if(stepsLeft == 0) {
            PacketSender2.getInstance();
            PacketSender2.sendIntPairPacket808(plotId, 2);
            frame = 1;
            status = 0;
        }
    }

    public final void paint(Graphics graphics) {
        if(landSprite != null) {
            landSprite.setFrame(frame);
            landSprite.paint(graphics);
        }
        if(status != 0 && cropSprite != null) {
            cropSprite.setFrame(stage);
            cropSprite.paint(graphics);
            // Overlays reuse the land sprite at its current position with frames 3 and 4; the next
            // paint sets the land frame again before drawing.
            if(needsWater) {
                landSprite.setFrame(3);
                landSprite.paint(graphics);
            }
            if(needsCare) {
                landSprite.setFrame(4);
                landSprite.paint(graphics);
            }
        }
    }

    public final void paintProgressBar(Graphics graphics, int offsetX, int offsetY) {
        // Skipped for unplanted plots and for stages 5 and 6.
        if(status != 0 && stage < 5) {
            int x = drawX + offsetX;
            int y = drawY + offsetY;
            if(tended)
                progressTicks++;
            if(needsWater)
                progressTicks++;
            if(needsCare)
                progressTicks++;
            graphics.setColor(0);
            graphics.fillRect(x, y + 6, 48, 4);
            graphics.setColor(0xff00);
            // The bar loses a third per set flag: 0 flags gives 46 pixels, 1 gives 30, 2 gives 15
            // and 3 gives 0.
            graphics.fillRect(x + 1, y + 1 + 6, ((3 - progressTicks) * 46) / 3, 2);
            progressTicks = 0;
            graphics.setColor(0xcdff07);
            TextUtils.nameFont.drawText(graphics, formatCountdown(), x + 24, y - 4, 1);
        }
    }

    /**
     * Negative time prints nothing. Below a day it shows total minutes and two-digit seconds, so
     * 125 s gives 2:05 and 3600 s gives 60:00. From 86400 s on, minutes are divided by 60 and then
     * 24 and the result is shown with a suffix, so 90000 s gives 1.
     */
    private String formatCountdown() {
        int remaining = remainingTime;
        if(remaining < 0)
            return "";
        int seconds = remaining % 60;
        int minutes = remaining / 60;
        int hours = minutes / 60 / 24;
        if(hours > 0)
            return (new StringBuffer()).append(hours).append("ngày").toString();
        if(seconds < 10)
            return (new StringBuffer()).append(minutes).append(":0").append(seconds).toString();
        else
            return (new StringBuffer()).append(minutes).append(":").append(seconds).toString();
    }

    /**
     * Only one message draws, in the order water, bounce, value text, flag, tool, action. Each
     * draw lowers the timer, so the text rises one pixel per frame; value text divides the timer
     * by 5, so its 75 frames give 15 pixels of rise.
     */
    public final void paintMessage(Graphics graphics, int offsetX, int offsetY) {
        if(showingWater) {
            TextUtils.metrics.drawText(graphics, StringTable.getString(133), posX + offsetX, (posY + offsetY) + textTimer--, 0);
            return;
        }
        if(showingBounce) {
            TextUtils.metrics.drawText(graphics, StringTable.getString(132), posX + offsetX, (posY + offsetY) + textTimer--, 0);
            return;
        }
        if(showingText) {
            TextUtils.metrics.drawText(graphics, floatText, posX + offsetX, (posY + offsetY) + textTimer-- / 5, 0);
            return;
        }
        if(showingFlag) {
            TextUtils.metrics.drawText(graphics, StringTable.getString(134), posX + offsetX, (posY + offsetY) + textTimer--, 0);
            return;
        }
        if(showingTool) {
            TextUtils.metrics.drawText(graphics, StringTable.getString(135), posX + offsetX, (posY + offsetY) + textTimer--, 0);
            return;
        }
        if(showingAction) {
            TextUtils.metrics.drawText(graphics, StringTable.getString(136), posX + offsetX, (posY + offsetY) + textTimer--, 0);
            return;
        } else {
            return;
        }
    }

    public final void updateLayout(int offsetX, int offsetY) {
        landSprite.setPosition(posX + offsetX, posY + offsetY);
        if(cropSprite != null)
            cropSprite.setPosition(posX + offsetX, posY + offsetY);
        // Unless keepVisible is set this runs on every call, so messages last only while
        // keepVisible holds and the timer has not gone below zero. Ending value text moves the
        // plot to stage 6.
        if(textTimer < 0 || !keepVisible) {
            if(showingText)
                stage = 6;
            showingAction = false;
            showingTool = false;
            showingFlag = false;
            showingText = false;
            showingBounce = false;
            showingWater = false;
            textTimer = 15;
        }
    }

    public final boolean isStageReady() {
        if(stage == 4)
            return true;
        else
            return false;
    }

    public final boolean isStageWithered() {
        if(stage == 6)
            return true;
        else
            return false;
    }

    public final boolean isStageDamaged() {
        if(stage == 5)
            return true;
        else
            return false;
    }

    public final boolean isNeedsWater() {
        return needsWater;
    }

    public final void setNeedsWater(boolean needsWater) {
        this.needsWater = needsWater;
    }

    public final boolean isNeedsCare() {
        return needsCare;
    }

    public final void setNeedsCare(boolean needsCare) {
        this.needsCare = needsCare;
    }

    public final boolean isFlagged() {
        return flagged;
    }

    public final void setStatus(int status) {
        this.status = status;
        // A zero status leaves readyToHarvest as it was.
        if(status != 0)
            readyToHarvest = true;
    }

    public final boolean isShowingText() {
        return showingText;
    }

    public final void setFlagged(boolean flagged) {
        this.flagged = flagged;
    }

    public final int getPosX() {
        return posX;
    }

    public final int getPosY() {
        return posY;
    }

    public final int getFrame() {
        return frame;
    }

    public final void setFrame(int frame) {
        this.frame = frame;
    }

    public final int getPlotId() {
        return plotId;
    }

    public final void setKeepVisible(boolean keepVisible) {
        this.keepVisible = keepVisible;
    }

    public final void setTended(boolean tended) {
        // Ignored for an unplanted plot; tending also resets the land to frame 0.
        if(status != 0) {
            this.tended = tended;
            if(tended)
                frame = 0;
        }
    }

    public final void releaseResources() {
        if(status != 0)
            landSprite = null;
        landSprite = null;
        floatText = null;
    }

    public final void decayTime() {
        // The float result is truncated back to int: total 300 takes 60 off, while total 7 takes
        // 1.4, so 10 becomes 8.
        remainingTime -= (float)totalTime / 5F;
    }

    public final int getSlot() {
        return slot;
    }

    public static void initStatics() {
        landImage = null;
    }

    /**
     * Resets the shared image and frame size so the next plot reloads them.
     */
    public static void clears() {
        landImage = null;
        landHeight = landWidth = 0;
    }

    static {
        // Registers the class under 50 with Static, then drops the cached image.
        Static.regClass(50);
        initStatics();
    }
}
