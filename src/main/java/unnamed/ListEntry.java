/*
 * Holds one list row: an index, a title, a count and an active flag. The owner passed in is not
 * stored.
 */
package unnamed;

public final class ListEntry {
   public int index;
   public String title;
   public int count;
   public boolean active;

   public ListEntry(ListPanel owner, int id, String message, int timeout, boolean closable) {
      this.index = id;
      this.title = message;
      this.count = timeout;
      this.active = closable;
   }
}
