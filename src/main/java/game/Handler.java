/*
 * Callback interface whose handle method receives a single int.
 */
package game;

public interface Handler {
	public abstract void handle(int i);
}
