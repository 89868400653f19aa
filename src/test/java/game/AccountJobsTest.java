package game;

import static game.Emulator.*;
import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;

/** Jobs 3, 2, 6 and 7: register, log in, create the avatar, choose an area on the world map. */
public class AccountJobsTest {

	@BeforeClass
	public static void startProgram() throws Exception {
		start();
	}

	@Test
	public void registerLoginAndCreateAvatar() {
		registerAndLogin("tester1", "abc123");
		assertTrue("avatar creation opens for a new account", waitFor(() -> state() == 18, 8000));
		key(FIRE);
		assertTrue("world map after the avatar", waitFor(() -> state() == 21, 8000));
		assertEquals(1, server.world.accountCount());
	}
}
