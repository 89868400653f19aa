/*
 * Accumulates ItemEntry objects in a public Vector, kept in insertion order.
 */
package game;

import java.util.Vector;

public final class Group {
   public Vector labels = new Vector();

   public Group(EventListScreen screen) {
   }

   public final void add(IntLabel entry) {
      this.labels.addElement(entry);
   }
}
