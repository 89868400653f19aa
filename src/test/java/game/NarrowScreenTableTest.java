package game;

import static game.Emulator.*;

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
		new CardHallJobsTest().tienLenDemLaDealtAndPlayedInTurn();
	}
}
