/*
 * Models one farm plot. It paints the land sprite with crop and overlay frames, a time bar and
 * floating status text, and turns player actions into PacketSender2 requests that carry an action
 * code and the plot id. A nonzero state means planted. The stage picks the crop frame and is
 * derived from the total and remaining time in updateStage. The show flags set by the send methods
 * are drawn by paintStatus, where textTimer moves the text, and are cleared again by
 * updatePosition. The land image and frame size are static, so all plots share them and the most
 * recently constructed plot decides the frame size.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class FarmLand {
	private int state;
	private int stage;
	private int cellType;
	private int posX;
	private int posY;
	private int screenX;
	private int screenY;
	private int totalTime;
	private int timeLeft;
	private boolean marked;
	private boolean watering;
	private boolean highlighted;
	private int cellId;
	private int spriteWidth, spriteHeight;
	private int progressTicks;
	private static Image landImage;
	private Sprite cropSprite = null;
	private Sprite sprite = null;
	private static int frameWidth, frameHeight;
	private int ticks;
	private int stepsLeft;
	private String message = "+ ";
	private boolean showingSow, showingGrow, showingClean, showingWater, showingHarvest, showingMessage, holdStatus, ready, flagged;
	private int textTimer;
	private int frameIndex;

	public FarmLand(int state, int width, int height, int cellId, int cellType) {
		this.state = 0;
		this.stage = -1;
		this.marked = false;
		this.watering = false;
		this.highlighted = false;
		this.cropSprite = null;
		this.sprite = null;
		this.message = "+ ";
		// These are static fields, so each new plot overwrites the frame size used for every land
		// sprite created after it.
		FarmLand.frameWidth = width;
		FarmLand.frameHeight = height;
		this.cellId = cellId;
		this.cellType = cellType;
		// The image is loaded once for all plots; on an IOException the trace is printed and
		// construction carries on.
		if (FarmLand.landImage == null) {
			try {
				FarmLand.landImage = Image.createImage("/farming/farm_lands.png");
			} catch (final IOException ex) {
				ex.printStackTrace();
			}
		}
		this.sprite = new Sprite(FarmLand.landImage, FarmLand.frameWidth, FarmLand.frameHeight);
		// frameIndex still holds its default 0 at this point, so the first frame is shown.
		this.sprite.setFrame(this.frameIndex);
		this.frameIndex = 0;
		this.ticks = 1;
		this.stepsLeft = 1;
		this.showingMessage = false;
		this.ready = false;
		this.holdStatus = false;
		this.showingHarvest = false;
		this.showingWater = false;
		this.showingClean = false;
		this.flagged = false;
		this.showingGrow = false;
		this.showingSow = false;
		this.textTimer = 15;
		this.state = state;
		// A planted plot starts at stage 1; an empty one keeps stage -1.
		if (this.state != 0) {
			this.stage = 1;
		}
		this.progressTicks = 0;
		this.totalTime = 0;
		this.timeLeft = 0;
		// Crop frames are 24 by 24. setPosition and setCropImage read these sizes, so they must be
		// set before either is called.
		this.spriteHeight = 24;
		this.spriteWidth = 24;
		this.highlighted = false;
		this.watering = false;
		this.marked = false;
	}

	// Stages 1-3 follow the elapsed share of the total time; 0 and -1 map to 4, -2 to 5, -3 to 6.
	public final void updateStage(final int totalTime, final int timeLeft) {
		this.totalTime = totalTime;
		this.timeLeft = timeLeft;
		if (timeLeft > 0) {
			// Example: totalTime 300 and timeLeft 200 give 100 seconds elapsed over a 100-second
			// third, so stage 2. timeLeft 1 gives 299/100, truncated to 2, so stage 3. A full
			// timeLeft gives stage 1. Any value below -3 falls through to stage 1 at the end.
			this.stage = (int) ((totalTime - timeLeft) / (totalTime / 3.0f)) + 1;
			return;
		}
		if (timeLeft == 0) {
			this.stage = 4;
			return;
		}
		if (timeLeft == -1) {
			this.stage = 4;
			return;
		}
		if (timeLeft == -2) {
			this.stage = 5;
			return;
		}
		if (timeLeft == -3) {
			this.stage = 6;
			return;
		}
		this.stage = 1;
	}

	/**
	 * Only the first image creates the crop sprite; later calls are ignored.
	 */
	public final void setCropImage(final Image image) {
		if (this.cropSprite == null) {
			this.cropSprite = new Sprite(image, this.spriteWidth, this.spriteHeight);
		}
	}

	public final boolean isPlanted() {
		return this.state != 0;
	}

	public final void setPosition(final int screenX, final int screenY) {
		this.posX = screenX;
		this.posY = screenY;
		// posX/posY keep the sprite anchor. screenX/screenY is the top-left of the time bar, half
		// a width left and two heights up: for (100, 200) it becomes (88, 152).
		this.screenX = screenX - (this.spriteWidth >> 1);
		this.screenY = screenY - (this.spriteHeight << 1);
	}

	/**
	 * The action codes sent with the plot id are 1 from sendSow, 2 from advance, 3 from sendClean,
	 * 4 from sendWater and 5 here.
	 */
	public final void sendHarvest() {
		this.showingHarvest = true;
		PacketSender2.getInstance();
		PacketSender2.sendPair808(this.cellId, 5);
	}

	public final void setTotalTime(final int totalTime) {
		// Setting a new total time also clears the watering flag, which removes the frame 4
		// overlay.
		this.watering = false;
		this.totalTime = totalTime;
	}

	public final void sendWater() {
		this.showingWater = true;
		PacketSender2.getInstance();
		PacketSender2.sendPair808(this.cellId, 4);
	}

	public final void clearMarked() {
		this.marked = false;
	}

	public final void sendRemove() {
		// No remove request is sent while a message is floating above the plot.
		if (this.showingMessage) {
			return;
		}
		final PacketSender2 instance = PacketSender2.getInstance();
		final int cellId = this.cellId;
		instance.sendValue808(cellId);
	}

	public final void showMessage(final int n) {
		this.showingMessage = true;
		// Any n other than -1 is appended to the current text with a 75-tick timer: the first call
		// with 5 turns "+ " into "+ 5". -1 empties the text and zeroes the timer. Clearing the
		// three flags drops the overlays and the progress penalties.
		if (n != -1) {
			this.message = String.valueOf(this.message) + n;
			this.textTimer = 75;
		} else {
			this.message = "";
			this.textTimer = 0;
		}
		this.watering = false;
		this.highlighted = false;
		this.marked = false;
	}

	public final void sendSow() {
		// The counter wraps back to -1 once it passes -10000, so repeated sowing never overflows
		// it.
		--this.ticks;
		if (this.ticks < -10000) {
			this.ticks = -1;
		}
		this.showingSow = true;
		PacketSender2.getInstance();
		PacketSender2.sendPair808(this.cellId, 1);
	}

	public final void sendClean() {
		PacketSender2.getInstance();
		PacketSender2.sendPair808(this.cellId, 3);
		this.showingClean = true;
	}

	public final boolean isReady() {
		return this.ready;
	}

	public final void setReady(final boolean ready) {
		this.ready = ready;
	}

	/**
	 * stepsLeft starts at 1. The first call therefore shows the grow text, reaches zero and sends
	 * code 2, switches the land to frame 1 and marks the plot unplanted. Later calls return at
	 * once, and a negative count changes nothing.
	 */
	public final void advance() {
		if (this.stepsLeft == 0) {
			return;
		}
		if (this.stepsLeft > 0) {
			--this.stepsLeft;
			this.showingGrow = true;
		}
		if (this.stepsLeft == 0) {
			PacketSender2.getInstance();
			PacketSender2.sendPair808(this.cellId, 2);
			this.frameIndex = 1;
			this.state = 0;
		}
	}

	public final void paint(final Graphics graphics) {
		if (this.sprite != null) {
			this.sprite.setFrame(this.frameIndex);
			this.sprite.paint(graphics);
		}
		// The crop and overlays are drawn only for a planted plot that has a crop sprite. The
		// stage is used directly as the crop frame, and land frames 3 and 4 are painted over it
		// for the marked and watering flags.
		if (this.state != 0 && this.cropSprite != null) {
			this.cropSprite.setFrame(this.stage);
			this.cropSprite.paint(graphics);
			if (this.marked) {
				this.sprite.setFrame(3);
				this.sprite.paint(graphics);
			}
			if (this.watering) {
				this.sprite.setFrame(4);
				this.sprite.paint(graphics);
			}
		}
	}

	public final void paintProgress(final Graphics graphics, final int n, final int n2) {
		// No bar or timer is drawn for an empty plot or once the stage reaches 5; n and n2 offset
		// the bar from screenX/screenY.
		if (this.state == 0 || this.stage >= 5) {
			return;
		}
		final int n3 = this.screenX + n;
		final int n4 = this.screenY + n2;
		// progressTicks counts how many of highlighted, marked and watering are set. It is reset
		// after drawing, so each call starts from zero.
		if (this.highlighted) {
			++this.progressTicks;
		}
		if (this.marked) {
			++this.progressTicks;
		}
		if (this.watering) {
			++this.progressTicks;
		}
		graphics.setColor(0);
		graphics.fillRect(n3, n4 + 6, 48, 4);
		graphics.setColor(65280);
		// The inner bar width is (3 - count) * 46 / 3: 46 pixels with no flags set, 30 with one,
		// 15 with two and 0 with all three.
		graphics.fillRect(n3 + 1, n4 + 1 + 6, (3 - this.progressTicks) * 46 / 3, 2);
		this.progressTicks = 0;
		graphics.setColor(13500167);
		final TextFont boldFont = TextUtil.boldFont;
		String string;
		final int timeLeft;
		// Negative time prints nothing. Otherwise timeLeft is in seconds: 86400 or more prints
		// whole days with a suffix, and anything less prints minutes and zero-padded seconds.
		// Minutes do not wrap at an hour, so 3725 prints 62:05.
		if ((timeLeft = this.timeLeft) < 0) {
			string = "";
		} else {
			final int n5 = timeLeft % 60;
			int n6;
			int n7;
			if ((n6 = (n7 = timeLeft / 60) / 60 / 24) > 0) {
				string = String.valueOf(n6) + "ng\u00e0y";
			} else if (n5 < 10) {
				string = String.valueOf(n7) + ":0" + n5;
			} else {
				string = String.valueOf(n7) + ":" + n5;
			}
		}
		// x is the bar's left edge plus 24, which is half of its 48-pixel width.
		boldFont.drawString(graphics, string, n3 + 24, n4 - 4, 1);
	}

	public final void paintStatus(final Graphics graphics, final int n, final int n2) {
		// Only one text is drawn, chosen in the order grow, sow, message, clean, water, harvest.
		// Each call decrements textTimer, so the text moves one pixel per frame; the message moves
		// one pixel every five frames across its 75-tick timer.
		if (this.showingGrow) {
			TextUtil.measureFont.drawString(graphics, Strings.getString(133), this.posX + n, this.posY + n2 + this.textTimer--, 0);
			return;
		}
		if (this.showingSow) {
			TextUtil.measureFont.drawString(graphics, Strings.getString(132), this.posX + n, this.posY + n2 + this.textTimer--, 0);
			return;
		}
		if (this.showingMessage) {
			TextUtil.measureFont.drawString(graphics, this.message, this.posX + n, this.posY + n2 + this.textTimer-- / 5, 0);
			return;
		}
		if (this.showingClean) {
			TextUtil.measureFont.drawString(graphics, Strings.getString(134), this.posX + n, this.posY + n2 + this.textTimer--, 0);
			return;
		}
		if (this.showingWater) {
			TextUtil.measureFont.drawString(graphics, Strings.getString(135), this.posX + n, this.posY + n2 + this.textTimer--, 0);
			return;
		}
		if (this.showingHarvest) {
			TextUtil.measureFont.drawString(graphics, Strings.getString(136), this.posX + n, this.posY + n2 + this.textTimer--, 0);
		}
	}

	public final void updatePosition(final int n, final int n2) {
		this.sprite.setPosition(this.posX + n, this.posY + n2);
		if (this.cropSprite != null) {
			this.cropSprite.setPosition(this.posX + n, this.posY + n2);
		}
		// While the status is held and the timer has not run out, the status text is kept.
		// Otherwise every show flag is cleared and the timer is reset to 15, and a plot that was
		// showing a message is moved to stage 6, which isWithered reports.
		if (this.textTimer >= 0 && this.holdStatus) {
			return;
		}
		if (this.showingMessage) {
			this.stage = 6;
		}
		this.showingHarvest = false;
		this.showingWater = false;
		this.showingClean = false;
		this.showingMessage = false;
		this.showingSow = false;
		this.showingGrow = false;
		this.textTimer = 15;
	}

	public final boolean isHarvestable() {
		return this.stage == 4;
	}

	public final boolean isWithered() {
		return this.stage == 6;
	}

	public final boolean isStageFive() {
		return this.stage == 5;
	}

	public final boolean isMarked() {
		return this.marked;
	}

	public final void setMarked(final boolean marked) {
		this.marked = marked;
	}

	/**
	 * isHighlighted and setHighlighted work on the watering field, the one behind the frame 4
	 * overlay; the highlighted field is only set through setHighlightedFlag.
	 */
	public final boolean isHighlighted() {
		return this.watering;
	}

	public final void setHighlighted(final boolean watering) {
		this.watering = watering;
	}

	public final boolean isFlagged() {
		return this.flagged;
	}

	/**
	 * A nonzero state also sets ready; zero leaves ready as it was.
	 */
	public final void setPlanted(final int state) {
		this.state = state;
		if (state != 0) {
			this.ready = true;
		}
	}

	public final boolean isShowingMessage() {
		return this.showingMessage;
	}

	public final void setFlagged(final boolean flagged) {
		this.flagged = flagged;
	}

	public final int getX() {
		return this.posX;
	}

	public final int getY() {
		return this.posY;
	}

	public final int getFrame() {
		return this.frameIndex;
	}

	public final void setFrame(final int frameIndex) {
		this.frameIndex = frameIndex;
	}

	public final int getPlotId() {
		return this.cellId;
	}

	public final void setHoldStatus(final boolean holdStatus) {
		this.holdStatus = holdStatus;
	}

	public final void setHighlightedFlag(final boolean highlighted) {
		// This is ignored on an empty plot; turning the flag on also puts the land back on frame
		// 0.
		if (this.state != 0) {
			this.highlighted = highlighted;
			if (highlighted) {
				this.frameIndex = 0;
			}
		}
	}

	public final void release() {
		if (this.state != 0) {
			this.sprite = null;
		}
		// This drops the land sprite and the message text; the crop sprite is kept.
		this.sprite = null;
		this.message = null;
	}

	public final void tick() {
		// Each call removes a fifth of the total time without recomputing the stage: 300 total and
		// 200 left gives 140.
		this.timeLeft = (int) (this.timeLeft - this.totalTime / 5.0f);
	}

	public final int getPlotIndex() {
		return this.cellType;
	}

	public static void initStatics() {
		landImage = null;
	}

	public static void clears() {
		// Unlike initStatics, this also zeroes the shared frame size.
		landImage = null;
		frameWidth = 0;
		frameHeight = 0;
	}

	static {
		// Registers the class with Static under 50 and clears the shared image when the class
		// loads.
		Static.regClass(50);
		initStatics();
	}
}
