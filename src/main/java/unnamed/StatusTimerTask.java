package unnamed;

import java.util.TimerTask;

public final class StatusTimerTask extends TimerTask {
   private final PageManager owner;

   StatusTimerTask(PageManager owner) {
      this.owner = owner;
   }

   /**
    * Sets the shared status text to string 172 or 171, depending on GameScreen.isReady. It then
    * asks the owner to redraw its soft keys.
    */
   public final void run() {
      if(GameScreen.isReady) {
         PageManager.statusText = Strings.getString(172);
         this.owner.updateSoftKeys();
      } else {
         PageManager.statusText = Strings.getString(171);
         this.owner.updateSoftKeys();
      }

   }
}
