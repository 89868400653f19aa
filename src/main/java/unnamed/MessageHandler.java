/*
 * Base for packet handlers: run calls doRun and drops any exception it throws.
 */
package unnamed;

public abstract class MessageHandler {

    protected abstract void doRun(Packet packet);

    public final void run(Packet packet) {
        try {
            doRun(packet);
        }
        catch (Exception e) {
        }
    }

    public abstract void stop();

    public abstract void reset();
}
