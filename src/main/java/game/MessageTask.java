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
        if (GameScreen.useAltMessage) {
            Dialog.message = StringTable.getString(172);
            this.owner.show();
        }
        else {
            Dialog.message = StringTable.getString(171);
            this.owner.show();
        }
    }
}
