/*
 * MIDlet entry point: the constructor stores the instance in a static field and builds the canvas,
 * startApp shows that canvas, and destroyApp shuts the engine down before reporting destruction.
 */
package game.Core;

import game.Static;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class GMain extends MIDlet {

	static {
		Static.regClass(1);
		initStatics();
	}

	public GMain() {
		// Must come before the canvas is built, because the canvas constructor reads the
		// MIDlet-Version property through this field.
		GMain.gMidlet = this;
		m_canvas = new GameCanvas();
	}

	@Override
	protected void startApp() {
		Display.getDisplay(this).setCurrent(m_canvas);
	}

	@Override
	protected void pauseApp() {
	}

	@Override
	public void destroyApp(boolean unconditional) {
		System.out.println("+ DESTROY APP!");
		try {
			m_canvas.engine.shutdown();

			notifyDestroyed();
		} catch (Exception e) {
		}
	}

	public GameCanvas m_canvas;
	
	public static void initStatics() {		GMain.gMidlet = null;
}

public static void clears() {		GMain.gMidlet = null;
}

	/************************* Constant Aplication MIDlet *************************/
	public static GMain gMidlet;
	/******************************************************************************/
}
