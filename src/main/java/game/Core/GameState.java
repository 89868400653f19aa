/*
 * Base class for screens driven by GameEngine: subclasses override the empty hooks, and layout
 * fits a design-sized view into the screen less a reserved height, centring it when there is room.
 */
package game.Core;

import game.LayoutConstants;

import javax.microedition.lcdui.Graphics;

public class GameState {
	public short stateId = 0;
	private int designWidth = LayoutConstants.defaultSize[0];
	private int designHeight = LayoutConstants.defaultSize[1];
	private int offsetX = 0;
	private int offsetY = 0;
	public int viewWidth = 0;
	public int viewHeight = 0;
	public GameState overlay = null;
	public GameState underlay = null;
	private int reservedHeight = 0;

	protected static void changeState(short stateId) {
		GameEngine.instance.switchState(stateId, false);
	}

	protected static void drawText(Graphics graphics, String text,
			int x, int y, int anchor, int color) {
		GameEngine.instance.bigFont
				.drawString(graphics, text, x, y, anchor, color);
	}

	/**
	 * Example: a 360x640 screen, a 240x320 design and 40 reserved give a 240x320 view at offset
	 * (60, 140); a 200-wide screen clips the width to 200 with offset 0.
	 */
	public final void layout(int width, int height, int reservedHeight) {
		this.reservedHeight = reservedHeight;
		this.designWidth = width;
		this.designHeight = height;
		if (GameEngine.screenWidth > width) {
			this.viewWidth = width;
			// The shift binds looser than the minus, so this halves the whole difference.
			this.offsetX = GameEngine.screenWidth - width >> 1;
		} else {
			this.viewWidth = GameEngine.screenWidth;
			this.offsetX = 0;
		}
		if (GameEngine.screenHeight - reservedHeight > height) {
			this.viewHeight = height;
			this.offsetY = ((GameEngine.screenHeight - reservedHeight - height) / 2);
		} else {
			this.viewHeight = (GameEngine.screenHeight - reservedHeight);
			this.offsetY = 0;
		}
	}

	protected final void updateLayout() {
		// Reapplies the last design size and reserved height against the current screen size, as
		// resize and switchState need.
		layout(this.designWidth, this.designHeight, this.reservedHeight);
		System.out.println("Game (" + this.offsetX + ", " + this.offsetY + ", "
				+ this.viewWidth + ", " + this.viewHeight + ") - Full ("
				+ GameEngine.screenWidth + ", " + GameEngine.screenHeight
				+ ")");
	}

	public void onEnter() {
	}

	public void onExit() {
	}

	public void onResized() {
	}

	public void onUpdate() {
	}

	public void onPaint(Graphics graphics) {
	}

	public void onKeyPressed(int key) {
	}

	public void onKeyReleased() {
	}
}
