package game;

import static game.Emulator.*;
import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;

/** The text input, the option list and the string table, as the login screen uses them. */
public class WidgetsTest {

	@BeforeClass
	public static void startProgram() throws Exception {
		start();
		sleep(3000); // the login screen's opening animation
	}

	@Test
	public void textInputTakesTypedKeysAndTheOptionListSelects() {
		type("abc");
		assertTrue(waitFor(() -> "abc".equals(call(get("LoginScreen.instance.nameField"), "getText")), 3000));
		key(DOWN);
		type("xyz");
		key(FIRE);
		assertTrue("the server list opens", waitFor(() -> get("LoginScreen.instance.serverList") != null, 5000));
		Object list = get("LoginScreen.instance.serverList");
		assertTrue(waitFor(() -> "Local".equals(call(list, "getSelectedText")), 5000));
		assertEquals(0, call(list, "getSelectedIndex"));
	}

	@Test
	public void stringTableLooksUpEachEntryByIndex() {
		assertEquals("#12", call("StringTable", "getString", 12));
		assertEquals("#379", call("StringTable", "getString", 379));
	}
}
