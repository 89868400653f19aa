/*
 * Checked exception type with no members of its own.
 */
package game;

public final class GameException extends Exception {
}
