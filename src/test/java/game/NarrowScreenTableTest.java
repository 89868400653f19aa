package game;

import static game.CardHallJobsTest.*;
import static game.Emulator.*;
import static org.junit.Assert.*;

import java.io.IOException;
import org.junit.*;

/** A Tiến Lên table on a screen narrower than 230: the cards' images are there, the round is dealt and played. */
public class NarrowScreenTableTest {
	@BeforeClass
	public static void startProgram() throws Exception {
		start(200, 320);
		CardHallJobsTest.startProgram(); // the rest as on a wide screen, up to map 301
	}

	@Test
	public void tienLenDealtAndPlayedOnANarrowScreen() throws IOException {
		TablePeer peer = sit(360, 39, "tlen2", 0);
		ready(peer, 39);
		assertTrue("dealt", waitFor(() -> num("GameScreen.screenState") == 3 && num("BankScreen.cardCount") == 13
				&& !(Boolean) get("BankScreen.isDealing") && num("BankScreen.instance.state") == 0, 10000));
		keys(UP, FIRE); // the lowest card leads
		assertTrue("played", waitFor(() -> num("BankScreen.cardCount") == 12 && "tlen2".equals(get("BankScreen.currentPlayer")), 5000));
	}
}
