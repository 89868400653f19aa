/*
 * Stand-in game server (see GameServer): farm, fishing, wolf race and card/caro tables.
 */
package standin;

final class Games {
	private Games() {
	}

	static void farm(World w, GameServer.Client c, Frame f) {
	}

	static void fishing(World w, GameServer.Client c, Frame f) {
	}

	static void race(World w, GameServer.Client c, Frame f) {
	}

	static void table(World w, GameServer.Client c, Frame f) {
	}

	static void leaveAll(World w, GameServer.Client c) {
	}
}
