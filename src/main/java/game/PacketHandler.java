/*
 * Serves as the base for response handlers: subclasses supply begin, handle and end, while callers
 * go through dispatch, which discards any exception thrown by handle.
 */
package game;

public abstract class PacketHandler {
	public abstract void begin();
	/**
	 * Process response data.
	 */
	protected abstract void handle(Packet p);
	public abstract void end();
	/**
	 * Passes a packet to handle, ignoring any exception.
	 */
	public final void dispatch(Packet p) {
		try {
			handle(p);
		} catch (Exception e) {
		}
	}
}
