package lib;

import java.util.Vector;

/**
 * Base of game.Static: holds the indexes that each class registers from its static block
 * (Static.regClass) and runs the per-index hooks that Static overrides.
 */
public abstract class Stack {

	protected final Vector registered;

	protected Stack(Vector registered) {
		this.registered = registered;
	}

	/** Runs the class-init hook of class index i. */
	public abstract void initStatics(int i);

	/** Runs the clear hook of class index i. */
	public abstract void clears(int i);
}
