/*
 * Stores a label, its position and a selected flag. The owner passed in is not stored.
 */
package unnamed;

public class MenuItem {
   int posX;
   int posY;
   String label;
   boolean selected;

   public MenuItem(RoomPanel owner, int x, int y, String label, boolean selected) {
      this.posX = x;
      this.posY = y;
      this.label = label;
      this.selected = selected;
   }
}
