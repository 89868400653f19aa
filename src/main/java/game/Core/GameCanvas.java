/*
 * Runs the game loop on its own thread and passes platform callbacks into the engine on that
 * thread. Key callbacks queue press and release records in a vector. Pointer and resize callbacks
 * keep only the latest values of each kind, plus a pending flag. Each loop pass handles those
 * flags and drains the queue, ticks key states, updates the engine, requests a repaint, refreshes
 * the fps count and sleeps out the rest of the frame.
 */
package game.Core;

import game.KeyCodes;

import javax.microedition.lcdui.Graphics;

import javax.microedition.lcdui.Canvas;

import java.util.Vector;

public final class GameCanvas extends Canvas implements Runnable {
	public GameEngine engine = new GameEngine();
	private Thread gameThread = null;
	private boolean running = false;
	private long frameStart;
	private int frameCount = 0;
	private long lastFpsTime = System.currentTimeMillis();

	public GameCanvas() {
		System.out.println("(*) INIT APP");
		setFullScreenMode(true);
		// The key code bound to the FIRE game action (8) goes to the engine, which checks it for
		// one platform-specific value.
		this.engine.initPlatform(getWidth(), getHeight(), hasPointerEvents(),
				System.getProperty("microedition.platform"), getKeyCode(8),
				GMain.gMidlet.getAppProperty("MIDlet-Version"),
				supportsKeyNames());
	}

	private boolean supportsKeyNames() {
		try {
			// Probes codes 65 to 90; any exception from getKeyName makes the result false.
			for (int i = 65; i < 91; i++) {
				getKeyName(i);
			}
			return true;
		} catch (Exception e) {
		}
		return false;
	}

	protected final void sizeChanged(int width, int height) {
		System.out.println("(*) SIZE CHANGE");
		this.resizePending = 1;
		this.screenSize[0] = width;
		this.screenSize[1] = height;
	}

	protected final void paint(Graphics graphics) {
		this.engine.paint(graphics);
	}

	private int lastKeyPressed = 0;

	public final void keyPressed(int keyCode) {
		this.lastKeyPressed = KeyCodes.mapKey(keyCode, (short) -2);
		// Each record is {1 for press or 0 for release, mapped key, current lastChar}, so the
		// character captured now is restored before dispatch on the game thread.
		this.keyEvents.addElement(new int[] { 1, this.lastKeyPressed, KeyCodes.lastChar });
	}

	private int lastKeyReleased = 0;

	public final void keyReleased(int keyCode) {
		this.lastKeyReleased = KeyCodes.mapKey(keyCode, (short) -3);
		this.keyEvents.addElement(new int[] { 0, this.lastKeyReleased, KeyCodes.lastChar });
	}

	private final Vector keyEvents = new Vector();

	protected final void pointerDragged(int x, int y) {
		this.dragPending = 1;
		this.pointerPositions[1][0] = x;
		this.pointerPositions[1][1] = y;
	}

	private byte dragPending = 0;
	private byte pressPending = 0;
	private byte releasePending = 0;
	/**
	 * Rows hold the press, drag and release positions, each overwritten by the latest event of
	 * that kind.
	 */
	private int[][] pointerPositions = { { 0, 0 }, { 0, 0 }, { 0, 0 } };

	protected final void pointerPressed(int x, int y) {
		this.pressPending = 1;
		this.pointerPositions[0][0] = x;
		this.pointerPositions[0][1] = y;
	}

	protected final void pointerReleased(int x, int y) {
		this.releasePending = 1;
		this.pointerPositions[2][0] = x;
		this.pointerPositions[2][1] = y;
	}

	protected final void hideNotify() {
	}

	protected final void showNotify() {
		System.out.println("(*) APP RESUME");
		// gameThread is never cleared, so only the first showNotify starts the loop.
		if (this.gameThread == null) {
			this.running = true;
			this.gameThread = new Thread(this);
			this.gameThread.start();
		}
	}

	private byte resizePending = 0;
	private int[] screenSize = { 240, 320 };

	public final void run() {
		while (this.running) {
			this.frameStart = System.currentTimeMillis();
			this.frameCount += 1;
			if (this.resizePending > 0) {
				this.engine.resize(this.screenSize[0], this.screenSize[1]);
				this.resizePending = 0;
			}
			if (this.pressPending > 0) {
				this.engine.pointerPressed(this.pointerPositions[0][0],
						this.pointerPositions[0][1]);
				this.pressPending = 0;
			}
			if (this.dragPending > 0) {
				// Drags are acknowledged but not forwarded to the engine.
				this.dragPending = 0;
			}
			if (this.releasePending > 0) {
				this.engine.pointerReleased(this.pointerPositions[2][0],
						this.pointerPositions[2][1]);
				this.releasePending = 0;
			}
			// Drains queued key events oldest first, so a press always reaches the engine before
			// the release that followed it.
			while (!this.keyEvents.isEmpty()) {
				int[] keyEvent = (int[]) this.keyEvents.elementAt(0);
				this.keyEvents.removeElementAt(0);
				KeyCodes.lastChar = (char) keyEvent[2];
				if (keyEvent[0] == 1) {
					this.engine.keyPressed(keyEvent[1]);
				} else {
					this.engine.keyReleased(keyEvent[1]);
				}
			}
			KeyCodes.tickStates();
			this.engine.update();
			repaint();
			this.frameStart = (System.currentTimeMillis() - this.frameStart);
			// frameCount holds the passes since the last report; once at least 1000 ms have passed
			// it becomes the engine fps, e.g. 25 passes in that window give fps 25.
			if (System.currentTimeMillis() - this.lastFpsTime >= 1000L) {
				this.lastFpsTime = System.currentTimeMillis();
				this.engine.fps = this.frameCount;
				this.frameCount = 0;
			}
			// sleep whatever remains of a 40 ms frame, at least 1 ms
			this.frameStart = (this.frameStart < 40L ? 40L - this.frameStart
					: 1L);
			try {
				Thread.sleep(this.frameStart);
			} catch (Exception e) {
				System.out.println("ERROR: ENGINE RUNNING ....!\n");
				System.out
						.println("ERROR DESCRIPTION:\n" + e.toString());
			}
		}
	}
}
