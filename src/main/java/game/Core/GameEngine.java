/*
 * Holds the active game state and routes the canvas's input, update and paint calls to it.
 * switchState exits the old state, gets the new one from OwnerKeyHandler.create, resets key and
 * touch input, lays the state out and enters it; while the transitioning flag is set, input,
 * update and paint return early. initPlatform must run first, because it records the screen size
 * and creates the first state that the other handlers use. Static fields share the platform id,
 * the screen size and an on-screen minutes:seconds clock.
 */
package game.Core;

import game.BitmapFont;
import game.EffectManager;
import game.KeyCodes;
import game.OwnerKeyHandler;
import game.Static;
import game.TouchInput;

import javax.microedition.lcdui.Graphics;

public final class GameEngine {
	public static int platformId = 0;
	public static int screenWidth = 0;
	public static int screenHeight = 0;
	public int fps = 0;
	public static boolean showFps = false;
	public static boolean showClock = true;
	public static boolean showMemory = false;
	public static boolean mauiDevice = false;
	public static GameEngine instance = null;
	public boolean layoutDirty = false;
	public GameState currentState = null;
	private GameState previousState = null;
	public BitmapFont bigFont = new BitmapFont("/font/big.pak");
	/**
	 * Starts at -3, so a release that arrives before any press is dropped unless the current state
	 * id is -3.
	 */
	private short lastStateId = -3;
	private boolean transitioning = false;
	private long pressTime = 0L;
	private static long startTime = System.currentTimeMillis();
	public static long minutes = 0L;
	private static long seconds = -1L;
	private static long elapsedSeconds = 0L;
	private String timerText = "00:00:00";
	/**
	 * Clock colours: the first for 1-2 minutes, the second for 3-4 and the third from 5 minutes
	 * on; at 0 minutes the colour is left as it was.
	 */
	private int[] timerColors = { 6208768, 14976512, 14942208 };
	private int timerColor = timerColors[0];

	static {
		Static.regClass(0);
		initStatics();
	}

	public GameEngine() {
		GameEngine.instance = this;
		this.bigFont.useShadow = true;
	}

	protected final void shutdown() {
		// Left set, so later input, update or paint calls return at once.
		this.transitioning = true;
		TouchInput.resetEntries();
		exitCurrentState();
		this.bigFont = null;
	}

	private void exitCurrentState() {
		if (this.currentState != null) {
			if (this.currentState.underlay != null) {
				this.currentState.underlay.onExit();
			}
			this.currentState.onExit();
		}
	}

	public final void switchState(short stateId, boolean collect) {
		this.transitioning = true;
		this.previousState = this.currentState;
		exitCurrentState();
		this.currentState = OwnerKeyHandler
				.create(stateId);
		// On a null state the method returns with transitioning still set, so input, update and
		// paint keep returning early.
		if (this.currentState == null) {
			System.out.println("INVALID STATE!");
			return;
		}
		// The state is created from the requested id, but ids 5 and 6 are stored as 4, so
		// getStateId reports 4 for them.
		if ((stateId == 6) || (stateId == 5)) {
			stateId = 4;
		}
		this.currentState.stateId = stateId;
		KeyCodes.reset();
		TouchInput.releaseAll();
		this.currentState.updateLayout();
		this.layoutDirty = false;
		this.currentState.onEnter();
		this.transitioning = false;
	}

	public final int getStateId() {
		return currentState.stateId;
	}

	protected final void initPlatform(int width, int height,
			boolean hasPointer, String platform, int keyCode,
			String version, boolean supportsKeyNames) {
		GameEngine.mauiDevice = supportsKeyNames;
		String s2 = platform;
		// A FIRE key code of -20 selects id 5; a recognised platform string, or a null or empty
		// one (which gives 0), then overrides it.
		if (keyCode == -20) {
			GameEngine.platformId = 5;
		}
		if ((s2 != null) && (s2.length() != 0)) {
			// Names are checked in this order and the first match wins; a string with none of them
			// keeps the earlier id.
			if (s2.indexOf("Nokia") != -1) {
				GameEngine.platformId = 1;
			} else if (s2.indexOf("Samsung") != -1) {
				GameEngine.platformId = 7;
			} else if (s2.indexOf("Sony") != -1) {
				GameEngine.platformId = 2;
			} else if (s2.indexOf("RIM") != -1) {
				GameEngine.platformId = 3;
			} else if (s2.indexOf("SIE-EL71") != -1) {
				GameEngine.platformId = 6;
			} else if (s2.indexOf("MAUI") != -1) {
				GameEngine.platformId = 4;
				GameEngine.mauiDevice = true;
			}
		} else {
			GameEngine.platformId = 0;
		}
		GameEngine.screenWidth = width;
		GameEngine.screenHeight = height;
		switchState((short) 0, false);
	}

	public final void markLayoutClean() {
		this.layoutDirty = false;
	}

	public final void keyPressed(int key) {
		if (this.transitioning) {
			return;
		}
		// Remembers which state saw the press, so keyReleased can drop a release that arrives
		// after a state switch.
		this.lastStateId = this.currentState.stateId;
		this.currentState.onKeyPressed(key);
	}

	protected final void keyReleased(int key) {
		if (this.transitioning) {
			return;
		}
		if (this.lastStateId != this.currentState.stateId) {
			return;
		}
		this.currentState.onKeyReleased();
	}

	protected final void pointerPressed(int x, int y) {
		if (this.transitioning) {
			return;
		}
		this.lastStateId = this.currentState.stateId;
		this.pressTime = System.currentTimeMillis();
		TouchInput.count = x;
		TouchInput.lastValue = y;
		TouchInput.selectedIndex = TouchInput.findEntry(x, y);
	}

	protected final void pointerReleased(int x, int y) {
		if (this.transitioning) {
			return;
		}
		if (this.lastStateId != this.currentState.stateId) {
			return;
		}
		TouchInput.lastResult = TouchInput.findEntry(x, y);
		int i = Math.abs(x - TouchInput.count);
		int j = Math.abs(y - TouchInput.lastValue);
		// Stores the press duration in milliseconds; for example, a press at 1000 and a release at
		// 1180 give 180.
		TouchInput.targetIndex = ((int) (System.currentTimeMillis() - this.pressTime));
	}

	protected final void resize(int width, int height) {
		System.out.println("---RESIZE");
		screenWidth = width;
		screenHeight = height;
		if (currentState != null) {
			// The overlay is laid out before the current state, and touch entries are released
			// both before and after the state's own relayout.
			if (currentState.overlay != null) {
				currentState.overlay.updateLayout();
				currentState.overlay.onResized();
			}
			TouchInput.releaseAll();
			currentState.updateLayout();
			currentState.onResized();
			TouchInput.releaseAll();
		}
	}

	protected final void paint(Graphics graphics) {
		if (transitioning) {
			return;
		}
		// The overlay paints first, so the current state draws on top of it.
		if (currentState.overlay != null) {
			currentState.overlay.onPaint(graphics);
		}
		currentState.onPaint(graphics);
		// seconds starts at -1, so the clock stays hidden until setSeconds gives it a value of
		// zero or more.
		if ((showClock) && (seconds >= 0L)) {
			bigFont.drawString(graphics, timerText, 5, 0, 0, this.timerColor);
		}
		EffectManager.getInstance().paint(graphics);
		if (showFps) {
			graphics.setColor(255);
			graphics.fillRect(100, 0, 70, 15);
			graphics.setColor(16711935);
			graphics.drawString("FPS: " + fps, 105, 0, 0);
		}

		/* DEBUG MEM */
		if (showMemory) {
			int color = 0xaa000a;
			int i = 0;
			Graphics g = graphics;
			g.setColor(color);
			g.fillRect(0, i, screenWidth, 50);
			g.setColor(16421120);
			g.drawString("* Total Mem : " + Runtime.getRuntime().totalMemory()
					/ 1000L + " KB(s)", 0, i + 2, 0);
			g.drawString("* Free Mem : " + Runtime.getRuntime().freeMemory()
					/ 1000L + " KB(s)", 0, i + 20, 0);
		}
	}

	protected final void update() {
		if (transitioning) {
			return;
		}
		currentState.onUpdate();

		if (showClock && seconds >= 0L) {
			// seconds goes up by one for each 60 s of wall time since startTime, which then
			// restarts; a seconds value over 59 rolls into minutes.
			elapsedSeconds = (System.currentTimeMillis() - startTime) / 1000L;
			if (elapsedSeconds > 59L) {
				seconds += 1L;
				elapsedSeconds = 0L;
				startTime = System.currentTimeMillis();
			}
			if (seconds > 59L) {
				minutes += 1L;
				seconds = 0L;
			}
			if ((minutes > 0L) && (minutes < 3L)) {
				this.timerColor = this.timerColors[0];
			}
			if ((minutes >= 3L) && (minutes < 5L)) {
				this.timerColor = this.timerColors[1];
			}
			if (minutes >= 5L) {
				this.timerColor = this.timerColors[2];
			}
			if (minutes < 10L) {
				this.timerText = ("0" + minutes + ":");
			} else {
				this.timerText = (minutes + ":");
			}
			if (seconds < 10L) {
				this.timerText = (this.timerText + "0" + seconds);
			} else {
				this.timerText = (this.timerText + seconds);
			}
		}
	}

	public static void setSeconds(int second) {
		// Values above 60 are split; for example, 125 gives minutes 2 and seconds 5. A value of 60
		// stays in seconds, and update rolls it over to one minute.
		seconds = second;
		if (seconds > 60L) {
			minutes = seconds / 60L;
			seconds %= 60L;
		}
	}
	
	/**
	 * Restores the defaults from the field declarations, with the clock restarting from now and
	 * hidden at seconds -1.
	 */
	public static void initStatics() {
		GameEngine.platformId = 0;
		GameEngine.showFps = false;
		GameEngine.showClock = true;
		GameEngine.showMemory = false;
		GameEngine.mauiDevice = false;
		GameEngine.instance = null;
		GameEngine.startTime = System.currentTimeMillis();
		GameEngine.minutes = 0L;
		GameEngine.seconds = -1L;
		GameEngine.elapsedSeconds = 0L;
	}

	public static void clears() {
		// Unlike initStatics, leaves the clock disabled with seconds 0 and startTime 0, and also
		// zeroes the screen size.
		GameEngine.platformId = 0;
   		GameEngine.screenWidth = 0;
   		GameEngine.screenHeight = 0;
   		GameEngine.showFps = false;
   		GameEngine.showClock = false;
   		GameEngine.showMemory = false;
   		GameEngine.mauiDevice = false;
   		GameEngine.instance = null;
   		GameEngine.startTime = 0;
   		GameEngine.minutes = 0;
   		GameEngine.seconds = 0;
   		GameEngine.elapsedSeconds = 0;
}

}
