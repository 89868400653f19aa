/*
 * Canvas that owns the engine and runs the game loop on its own thread. Platform callbacks only
 * record key, pointer and resize events in pending flags and stored values. run consumes these
 * once per frame in a fixed order, then ticks the keys and the engine and asks for a repaint, so
 * all engine work happens on the loop thread. Frames are paced to about 40 ms, and the count of
 * frames in each second is copied into engine.fps.
 */
package Core;

import javax.microedition.lcdui.Graphics;

import lib.Canvas;

import unnamed.KeyMap;

final public class GameCanvas extends Canvas implements Runnable {
	
	/**
	 * Field initialisation runs before the constructor body, so the engine exists when
	 * initPlatform is called there.
	 */
	public GameEngine engine = new GameEngine();
	
	private Thread gameThread = null;
	private boolean running = false;
	private long frameTimeUsed;
	private int frameCount = 0;

	private long lastFpsTime = System.currentTimeMillis();
	
	/* key */
	private int pressKey = 0;
	private int releaseKey = 0;

	private byte pressPending = 0;
	private byte releasePending = 0;

	private byte dragPending = 0;
	private byte pointerPressPending = 0;
	private byte pointerReleasePending = 0;
	/**
	 * Rows hold the press, drag and release coordinates, in that order.
	 */
	private int pointerPoints[][] = { new int[2], new int[2], new int[2] };

	private byte resizePending = 0;
	private int[] screenSize = { 240, 320 };
	
	public GameCanvas() {
		System.out.println("(*) INIT APP");
		// Full-screen mode is set before getWidth and getHeight are read, so the engine's first
		// layout uses the full-screen size.
		this.setFullScreenMode(true);
		engine.initPlatform(getWidth(), getHeight(), hasPointerEvents(),
				System.getProperty("microedition.platform"),
				getKeyCode(8), GMain.gMidlet.getAppProperty("MIDlet-Version"), supportsKeyNames());
	}
	/**
	 * Asks for the names of key codes 65 to 90. Any exception means no support, and initPlatform
	 * stores the result as mauiMode.
	 */
	private boolean supportsKeyNames() {
		try {
			for (int i = 65; i < 91; i++)
				getKeyName(i);
		} catch (Exception ex) {
			return false;
		}
		return true;
	}
	protected final void sizeChanged(int w, int h) {
		System.out.println("(*) SIZE CHANGE");
		this.resizePending = 1;
		this.screenSize[0] = w;
		this.screenSize[1] = h;
	}
	protected final void PAINT(Graphics g) {
		engine.paint(g);
	}
	public final void leyPressed(int keyCode) {
		this.pressKey = KeyMap.mapKey(keyCode, (short) -2);
		this.pressPending = 1;
	}
	public final void leyReleased(int keyCode) {
		this.releaseKey = KeyMap.mapKey(keyCode, (short) -3);
		this.releasePending = 1;
	}
	protected final void pointerDragged(int x, int y) {
		this.dragPending = 1;
		this.pointerPoints[1][0] = x;
		this.pointerPoints[1][1] = y;
	}
	protected final void pointerPressed(int x, int y) {
		this.pointerPressPending = 1;
		this.pointerPoints[0][0] = x;
		this.pointerPoints[0][1] = y;
		
	}
	protected final void pointerReleased(int x, int y) {
		this.pointerReleasePending = 1;
		this.pointerPoints[2][0] = x;
		this.pointerPoints[2][1] = y;
	}
	protected final void hideNotify() {
	}
	protected final void showNotify() {
		System.out.println("(*) APP RESUME");
		// The loop thread is started only on the first showNotify; later calls just log.
		if (this.gameThread == null) {
			this.running = true;
			this.gameThread = new Thread(this);
			this.gameThread.start();
		}
	}
	public final void run() {
		while (this.running) {
			this.frameTimeUsed = System.currentTimeMillis();
			this.frameCount++;
			// The resize is applied before input, so touch positions are resolved against the new
			// layout. The pointer press is handled before the release, so a tap inside one frame
			// still pairs up.
			if (this.resizePending > 0) {
				engine.resize(this.screenSize[0], this.screenSize[1]);
				this.resizePending = 0;
			}
			if (this.pointerPressPending > 0) {
				engine.pointerPressed(this.pointerPoints[0][0], this.pointerPoints[0][1]);
				this.pointerPressPending = 0;
			}
			if (this.dragPending > 0) {
				this.dragPending = 0;
			}
			if (this.pointerReleasePending > 0) {
				engine.pointerReleased(this.pointerPoints[2][0],
						this.pointerPoints[2][1]);
				this.pointerReleasePending = 0;
			}
			if (this.pressPending > 0) {
				engine.keyPressed(this.pressKey);
				this.pressPending = 0;
			}
			if (this.releasePending > 0) {
				engine.keyReleased(this.releaseKey);
				this.releasePending = 0;
			}
			KeyMap.tickKeys();
			engine.tick();
			this.repaint();
			this.frameTimeUsed = System.currentTimeMillis() - this.frameTimeUsed;
			if (System.currentTimeMillis() - this.lastFpsTime >= 1000L) {
				this.lastFpsTime = System.currentTimeMillis();
				engine.fps = this.frameCount;
				this.frameCount = 0;
			}
			// Sleeps for the rest of a 40 ms frame: 15 ms of work sleeps 25 ms, and a frame of 40
			// ms or more sleeps only 1 ms.
			this.frameTimeUsed = (this.frameTimeUsed < 40L) ? 40L - this.frameTimeUsed
					: 1L;
			try {
				Thread.sleep(this.frameTimeUsed);
			} catch (Exception ex) {
				System.out.println("ERROR: ENGINE RUNNING ....!\n");
				System.out
						.println("ERROR DESCRIPTION:\n" + ex.toString());
			}
		}
	}
}
