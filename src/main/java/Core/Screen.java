/*
 * Base class for game states. The engine calls its empty lifecycle, input and paint hooks.
 * updateLayout centres a design-size view inside the engine's screen size and keeps a bottom
 * margin free.
 */
package Core;

import javax.microedition.lcdui.Graphics;

import unnamed.ScreenConstants;

public class Screen {

	public short stateId = 0;
	private int designWidth = ScreenConstants.screenSize[0];
	private int designHeight = ScreenConstants.screenSize[1];
	
	private int offsetX = 0;
	private int offsetY = 0;
	
	public int viewWidth = 0;
	public int viewHeight = 0;
	
	public Screen overlay = null;
	public Screen underlay = null;
	private int bottomMargin = 0;
	protected static void switchState(short paramShort) {
		GameEngine.instance.setState(paramShort, false);
	}
	protected static void drawText(Graphics gReft,
	  String paramString, int L1, int L2, int L3,
	  int L4){
		GameEngine.instance.font.drawText(gReft, paramString, L1, L2, L3, L4);
	}
	/**
	 * Each axis either fits and is centred, or is clipped to the screen with a zero offset. For
	 * example, a screen 320 wide with W=240 gives viewWidth 240 and offsetX 40. A screen 240 high
	 * with margin 20 and H=320 gives viewHeight 220 and offsetY 0.
	 */
	public final void updateLayout(int W, int H, int margin) {
		bottomMargin = margin;
		designWidth = W;
		designHeight = H;
		if (GameEngine.screenWidth > W) {
			viewWidth = W;
			offsetX = (GameEngine.screenWidth - W) >> 1;
		} else {
			viewWidth = GameEngine.screenWidth;
			offsetX = 0;
		}
		if (GameEngine.screenHeight - margin > H) {
			viewHeight = H;
			offsetY = ((GameEngine.screenHeight - margin) - H) / 2;
		} else {
			viewHeight = GameEngine.screenHeight - margin;
			offsetY = 0;
		}
	}
	/**
	 * Recomputes the layout from the stored design size and margin against the current static
	 * screen size, then logs it. The engine calls this after a state switch or a resize.
	 */
	protected final void printLayout() {
		updateLayout(designWidth, designHeight, bottomMargin);
		System.out.println(new StringBuffer()
				.append("Game (").append(offsetX)
				.append(", ").append(offsetY).append(", ")
				.append(viewWidth).append(", ").append(viewHeight)
				.append(") - Full (")
				.append(GameEngine.screenWidth).append(", ")
				.append(GameEngine.screenHeight).append(")").toString());
	}
	public void onEnter() {}
	public void onExit() {}
	public void onResized() {}
	public void update() {}
	public void paint(Graphics g){}
	public void onKeyPressed(int paramInt) {}
	public void onKeyReleased() {}
}
