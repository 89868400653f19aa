/*
 * MIDlet entry point: construction publishes this instance in gMidlet and builds the canvas,
 * startApp shows the canvas, and destroyApp tears down the engine before notifying the platform.
 */
package Core;

import lib.Display;
import lib.MIDlet;

import unnamed.Static;

public class GMain extends MIDlet {
	public GameCanvas m_canvas;
	public static GMain gMidlet;
	
	public GMain() {
		// This must come before the canvas is built, because the GameCanvas constructor reads
		// gMidlet to get the MIDlet-Version property.
		gMidlet = this;
		m_canvas = new GameCanvas();
	}
	
	protected void startApp() {
		Display.getDisplay(this).setCurrent(this.m_canvas);
	}

	protected void pauseApp() {
	}

	public void destroyApp(boolean condition) {
		System.out.println("+ DESTROY APP!");
		try {
			this.m_canvas.engine.destroy();
			notifyDestroyed();
		} catch (Exception ex) {
		}
	}
	static {
		Static.regClass(1);
		initStatics();
	}
	public static void initStatics() {
		gMidlet = null;
	}
	public static void clears() {
		gMidlet = null;
	}
}
