package game;

import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.function.BooleanSupplier;

import org.microemu.MIDletBridge;

import standin.GameServer;

/**
 * Starts the program as a user does (the MIDlet game.Core.GMain in MicroEmulator, headless),
 * pointed by the Server-Host property at a stand-in server on a loopback address, and drives it
 * with the device's key codes. The game classes are loaded by the emulator's MIDlet class loader,
 * so they are reached by name.
 */
public final class Emulator {
	public static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, MENU = -6, BACK = -7;

	public static GameServer server;
	public static String host;
	private static ClassLoader loader;

	private Emulator() {
	}

	/** Stand-in server and the program, up to the login screen (state 20). */
	public static synchronized void start() throws Exception {
		start(240, 320);
	}

	/** The same on a screen of the given size. */
	public static synchronized void start(int width, int height) throws Exception {
		if (loader != null) return;
		host = "127.0." + (1 + (int) (Math.random() * 200)) + "." + (2 + (int) (Math.random() * 200));
		GameServer.HOST = host;
		server = new GameServer(16800);
		server.startHttp(80);
		server.start();
		File jad = new File("target/test-" + host + ".jad");
		FileWriter w = new FileWriter(jad);
		w.write("MIDlet-1: Game, , game.Core.GMain\nMIDlet-Name: Game\nMIDlet-Vendor: test\n"
				+ "MIDlet-Version: 1.0.0\nServer-Host: " + host + "\n");
		w.close();
		System.setProperty("java.awt.headless", "true");
		org.microemu.app.Headless.main(new String[] { "--rms", "memory", "--resizableDevice", "" + width, "" + height, "--appclasspath", "target/classes",
				"game.Core.GMain", "--propertiesjad", jad.getPath() });
		waitFor(() -> MIDletBridge.getCurrentMIDlet() != null, 20000);
		loader = MIDletBridge.getCurrentMIDlet().getClass().getClassLoader();
		waitFor(() -> state() == 20, 20000);
	}

	public static Class<?> cls(String name) {
		try {
			return Class.forName("game." + name, true, loader);
		} catch (ClassNotFoundException e) {
			throw new IllegalArgumentException(name);
		}
	}

	/** A static field and the fields after it: get("GameScreen2.instance.uiState"). */
	public static Object get(String path) {
		String[] parts = path.split("\\.");
		int i = parts[0].equals("Core") ? 2 : 1;
		Class<?> c = cls(i == 2 ? "Core." + parts[1] : parts[0]);
		Object value = null;
		for (; i < parts.length; i++) {
			Field f = field(value == null ? c : value.getClass(), parts[i]);
			try {
				value = f.get(value);
			} catch (IllegalAccessException e) {
				throw new IllegalStateException(e);
			}
			if (value == null && i < parts.length - 1) return null;
		}
		return value;
	}

	private static Field field(Class<?> c, String name) {
		for (Class<?> k = c; k != null; k = k.getSuperclass()) {
			try {
				Field f = k.getDeclaredField(name);
				f.setAccessible(true);
				return f;
			} catch (NoSuchFieldException e) {
				// look in the superclass
			}
		}
		throw new IllegalArgumentException(c.getName() + "." + name);
	}

	/** Calls a method by name on an object, or on a class when target is a class name. */
	public static Object call(Object target, String method, Object... args) {
		Class<?> c = target instanceof String ? cls((String) target) : target.getClass();
		Object self = target instanceof String ? null : target;
		for (Class<?> k = c; k != null; k = k.getSuperclass()) {
			for (Method m : k.getDeclaredMethods()) {
				if (m.getName().equals(method) && m.getParameterTypes().length == args.length) {
					try {
						m.setAccessible(true);
						return m.invoke(self, args);
					} catch (Exception e) {
						throw new IllegalStateException(method, e);
					}
				}
			}
		}
		throw new IllegalArgumentException(c.getName() + "." + method);
	}

	public static int state() {
		Object engine = get("Core.GameEngine.instance");
		if (engine == null || get("Core.GameEngine.instance.currentState") == null) return -1;
		return ((Number) call(engine, "getStateId")).intValue();
	}

	/** One key press and release on the game canvas, then a few frames. */
	public static void key(int code) {
		Object canvas = get("Core.GMain.gMidlet.m_canvas");
		call(canvas, "keyPressed", code);
		sleep(120);
		call(canvas, "keyReleased", code);
		sleep(200);
	}

	public static void keys(int... codes) {
		for (int c : codes) key(c);
	}

	public static void type(String text) {
		for (char ch : text.toCharArray()) key(ch);
	}

	public static boolean waitFor(BooleanSupplier condition, long millis) {
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			try {
				if (condition.getAsBoolean()) return true;
			} catch (RuntimeException e) {
				// not there yet
			}
			sleep(100);
		}
		return false;
	}

	public static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	/** On the world map: waits for it to settle (state 0), picks an area with the arrows and enters it with OK. */
	public static void chooseArea(int... moves) {
		if (!waitFor(() -> ((Number) get("Core.GameEngine.instance.currentState.state")).intValue() == 0, 20000))
			throw new AssertionError("the world map did not settle");
		keys(moves);
		key(FIRE);
	}

	/** Registers an account from the login screen and logs it in, up to the avatar screen or the world map. */
	public static void registerAndLogin(String nick, String password) {
		keys(MENU, FIRE);
		type(nick);
		key(DOWN);
		type(password);
		key(DOWN);
		type(password);
		key(DOWN);
		type("0912345678");
		key(FIRE);
		waitFor(() -> server.world.accountCount() > 0, 5000);
		sleep(1500);
		keys(FIRE);
		sleep(1000);
		keys(FIRE);
	}
}
