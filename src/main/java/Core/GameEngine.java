/*
 * Central game controller, reached through the static instance field. It owns the current Screen
 * and builds new ones through CommandHandler. It forwards input, paint and tick calls from the
 * canvas thread to that screen. It also draws a two-field play clock, the message banner and
 * optional debug panels. The transitioning flag blocks input, paint and tick while a state is
 * being swapped or torn down. initPlatform fills the static screen size and platform fields before
 * the first state is entered; initStatics and clears reset the statics.
 */
package Core;

import javax.microedition.lcdui.Graphics;

import unnamed.BitmapFont;
import unnamed.CommandHandler;
import unnamed.KeyMap;
import unnamed.MessageBanner;
import unnamed.Session2;
import unnamed.Static;

public final class GameEngine {
	
	public static int platformId = 0;
	
	public static int screenWidth = 0;
	public static int screenHeight = 0;
	
	public int fps = 0;
	public static boolean showFps = false;
	public static boolean timerEnabled = true;
	public static boolean showMemory = false;
	public static boolean mauiMode = false;
	
	public static GameEngine instance = null;
	
	public boolean dirty = false;
	
	public Screen currentState = null;
	private Screen previousState = null;
	public BitmapFont font = new BitmapFont("/font/big.pak");
	
	/**
	 * State id recorded on press. A release is delivered only if the state is unchanged since
	 * then, so a press that switched states does not pass its release to the new state.
	 */
	private short lastStateId = -3;
	
	private boolean transitioning = false;
	private long pressTime = 0;
	
	
	
	//******Timer**********//
	private static long timerBase = System.currentTimeMillis();
	/**
	 * Clock fields. seconds stays at -1 until setSeconds is called, which keeps the clock both
	 * hidden and frozen. timerBase marks the start of the current counting interval.
	 */
	public static long minutes = 0;
	private static long seconds = -1;
	private static long elapsedSeconds = 0;
	private String timeText = "00:00:00";
	/**
	 * Colour is picked by minutes: index 0 for 1 to 2 (and as the starting value), 1 for 3 to 4,
	 * and 2 from 5 on.
	 */
	private int timeColors[] = { 0x5EBD00, 0xE48600, 0xE40000 };
	private int timeColor = this.timeColors[0];

	public GameEngine() {
		GameEngine.instance = this;
		this.font.shadow = true;
	}
	/**
	 * transitioning is left set, so no input, paint or tick reaches any state after teardown.
	 */
	protected final void destroy() {
		this.transitioning = true;
		Session2.reset();
		exitCurrentState();
		font = null;
	}
	/**
	 * The underlay is exited before the state itself; the overlay is not exited here.
	 */
	private void exitCurrentState() {
		if (currentState != null) {
			if (currentState.underlay != null) {
				currentState.underlay.onExit();
			}
			currentState.onExit();
		}
	}

	/**
	 * Exits the old state and builds the new one from its id. If the id is unknown, this returns
	 * with currentState null and transitioning still true, so every later engine callback is
	 * ignored.
	 */
	public final void setState(short paramShort, boolean paramBoolean) {
		this.transitioning = true;
		this.previousState = this.currentState;
		
		/////////clear
		exitCurrentState();
		
		this.currentState = CommandHandler.create(paramShort);
		if (this.currentState == null) {
			System.out.println("INVALID STATE!");
			return;
		}
		// Ids 6 and 5 are built as their own screens but recorded as 4, so any code comparing
		// stateId treats them as state 4.
		if ((paramShort == 6) || (paramShort == 5)) {
			paramShort = 4;
		}
		this.currentState.stateId = paramShort;
		
				
		/////////init
		KeyMap.clearKeys();
		// Keys and touch entries from the old state are cleared and the layout is recomputed
		// before onEnter. The new state therefore starts with fresh input and valid view sizes.
		Session2.releaseEntries();
		this.currentState.printLayout();
		this.dirty = false;
		
		currentState.onEnter();
		this.transitioning = false;
	}

	public final int getStateId() {
		return this.currentState.stateId;
	}

	/**
	 * platformId is chosen by checking substrings of the platform property in order, and the first
	 * match wins. A null or empty string resets it to 0 even if soft-key code -20 set it to 5; a
	 * string that matches nothing keeps the 5. The last substring test also forces mauiMode on.
	 * The screen size is stored before setState because the first state's layout reads it.
	 */
	protected final void initPlatform(int screenwidth, int screenheight,
			boolean hasPointerEvents, String microedition_platform_str,
			int keyCodeLeftSoft, String apMIDletVersion,
			boolean supportedKeyNames) {
		GameEngine.mauiMode = supportedKeyNames;
		String str = microedition_platform_str;
		if (keyCodeLeftSoft == -20) {
			platformId = 5;
		}
		if ((str == null) || (str.length() == 0)) {
			platformId = 0;
		} else if (str.indexOf("Nokia") != -1) {
			platformId = 1;
		} else if (str.indexOf("Samsung") != -1) {
			platformId = 7;
		} else if (str.indexOf("Sony") != -1) {
			platformId = 2;
		} else if (str.indexOf("RIM") != -1) {
			platformId = 3;
		} else if (str.indexOf("SIE-EL71") != -1) {
			platformId = 6;
		} else if (str.indexOf("MAUI") != -1) {
			platformId = 4;
			GameEngine.mauiMode = true;
		}
		GameEngine.screenWidth = screenwidth;
		GameEngine.screenHeight = screenheight;
		setState((short) 0, false);
	}

	public final void clearDirty() {
		this.dirty = false;
	}

	public final void keyPressed(int keyCode) {
		if (this.transitioning) {
			return;
		}
		this.lastStateId = this.currentState.stateId;
		currentState.onKeyPressed(keyCode);
	}

	protected final void keyReleased(int keyCode) {
		if (this.transitioning) {
			return;
		}
		if (this.lastStateId != this.currentState.stateId) {
			return;
		}
		currentState.onKeyReleased();
	}

	/**
	 * The press position is stored in Session2.turns and total, and the touched entry index in
	 * focusIndex, so pointerReleased can compare against them.
	 */
	protected final void pointerPressed(int x, int y) {
		if (this.transitioning) {
			return;
		}
		this.lastStateId = this.currentState.stateId;
		this.pressTime = System.currentTimeMillis();
		Session2.turns = x;
		Session2.total = y;
		Session2.focusIndex = Session2.findEntry(x, y);
	}

	protected final void pointerReleased(int x, int y) {
		if (this.transitioning) {
			return;
		}
		if (this.lastStateId != this.currentState.stateId) {
			return;
		}
		// selectedIndex gets the entry under the release point, and phase gets the press duration
		// in milliseconds.
		Session2.selectedIndex = Session2.findEntry(x, y);
		int k = Math.abs(x - Session2.turns);
		int m = Math.abs(y - Session2.total);
		Session2.phase = (int) (System.currentTimeMillis() - this.pressTime);
	}

	protected final void resize(int screenwidth, int screenheight) {
		System.out.println("---RESIZE");
		GameEngine.screenWidth = screenwidth;
		GameEngine.screenHeight = screenheight;
		// The overlay is laid out and resized first, then the state itself. Touch entries are
		// released both before and after the state's onResized.
		if (this.currentState != null) {
			if (this.currentState.overlay != null) {
				this.currentState.overlay.printLayout();
				this.currentState.overlay.onResized();
			}
			Session2.releaseEntries();
			this.currentState.printLayout();
			this.currentState.onResized();
			Session2.releaseEntries();
		}
	}

	protected final void paint(Graphics g) {
		if (this.transitioning) {
			return;
		}
		// The overlay is painted before the state, so the state draws over it. The clock, banner
		// and debug panels are drawn last and sit on top.
		if(this.currentState.overlay != null){
			this.currentState.overlay.paint(g);
		}
		currentState.paint(g);
		if(GameEngine.timerEnabled) {
			if(GameEngine.seconds >= 0) {
				font.drawText(g, this.timeText, 5, 0, 0, this.timeColor);
			}
		}
		
		MessageBanner.getInstance().draw(g);
		
		/* draw fps */
		if (showFps) {
			g.setColor(0x0000ff);
			g.fillRect(100, 0, 70, 15);
			g.setColor(0xff00ff);
			g.drawString("FPS: "+this.fps, 105, 0, 0);
		}
		
		/* draw Memory */
		if (this.showMemory) {
			g.setColor(0xAA000A);
			g.fillRect(0, 0, screenWidth, 50);
			g.setColor(0xFA9100);
			g.drawString("* Total Mem : "
					+ (Runtime.getRuntime().totalMemory() / 1000) + " KB(s)",
					0, 2, 0);
			g
					.drawString("* Free Mem : "
							+ (Runtime.getRuntime().freeMemory() / 1000)
							+ " KB(s)", 0, 20, 0);
		}
	}

	protected final void tick() {
		if(this.transitioning){
			return;
		}
		this.currentState.update();
		if(!timerEnabled) {
			return;
		}
		if(seconds < 0) {
			return;
		}
		// The seconds field advances by one only after 60 real seconds since timerBase, and
		// minutes advances after 60 such steps. For example, minutes 3 and seconds 7 give the text
		// 03:07 in colour index 1.
		elapsedSeconds = (System.currentTimeMillis() - timerBase)/1000;
		if(elapsedSeconds > 59) {
			seconds++;
			elapsedSeconds = 0;
			timerBase = System.currentTimeMillis();
		}
		if(seconds > 59) {
			minutes++;
			seconds = 0;
		}
		if((minutes > 0) && (minutes < 3)) {
			timeColor = timeColors[0];
		}
		if((minutes >= 3) && (minutes < 5)) {
			timeColor = timeColors[1];
		}
		if(minutes >= 5) {
			timeColor = timeColors[2];
		}
		if(minutes < 10) {
			timeText = "0"+minutes+":";
		} else {
			timeText = minutes+":";
		}
		if(seconds < 10) {
			timeText += "0"+seconds;
		} else {
			timeText += seconds;
		}
	}
	/**
	 * Any value of 0 or more starts the clock. Values above 60 are split, so 125 gives minutes 2
	 * and seconds 5. Exactly 60 stays as seconds 60 until tick rolls it over to the next minute.
	 */
	public static void setSeconds(int sec) {
		seconds = sec;
		if(seconds > 60) {
			minutes = seconds/60;
			seconds %= 60;
		}
	}

	static {
		Static.regClass(0);
		initStatics();
	}
	public static void initStatics() {
		GameEngine.platformId = 0;
		GameEngine.showFps = false;
		GameEngine.timerEnabled = true;
		GameEngine.showMemory = false;
		GameEngine.mauiMode = false;
		GameEngine.instance = null;
		timerBase = System.currentTimeMillis();
		minutes = 0;
		seconds = -1;
		elapsedSeconds = 0;
	}
	/**
	 * Unlike initStatics, this also zeroes the screen size, disables the timer, and leaves seconds
	 * at 0 instead of -1.
	 */
	public static void clears() {
		GameEngine.platformId = 0;
		GameEngine.screenWidth = 0;
		GameEngine.screenHeight = 0;
		GameEngine.showFps = false;
		GameEngine.timerEnabled = false;
		GameEngine.showMemory = false;
		GameEngine.mauiMode = false;
		GameEngine.instance = null;
		timerBase = 0;
		minutes = 0;
		seconds = 0;
		elapsedSeconds = 0;
	}
}
