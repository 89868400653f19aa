/*
 * Timer task that sets the shared Dialog hint to string 172 when GameScreen.selfReady is set, or
 * to string 171 otherwise, then shows its owning dialog.
 */
package game;

import java.util.TimerTask;

public final class MessageTask extends TimerTask
{
    private final Dialog owner;
    
    MessageTask(final Dialog owner) {
        super();
        this.owner = owner;
    }
    
    public final void run() {
        if (GameScreen.selfReady) {
            Dialog.hint = StringTable.getString(172);
            this.owner.show();
        }
        else {
            Dialog.hint = StringTable.getString(171);
            this.owner.show();
        }
    }
}
