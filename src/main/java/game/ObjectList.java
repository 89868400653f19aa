/*
 * Accumulates ItemEntry objects in a public Vector, kept in insertion order.
 */
package game;

import java.util.Vector;

public final class ObjectList {
   public Vector items = new Vector();

   public ObjectList(InfoScreen screen) {
   }

   public final void add(ItemEntry entry) {
      this.items.addElement(entry);
   }
}
