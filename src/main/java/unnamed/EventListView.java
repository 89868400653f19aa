/*
 * Keeps a grouped, scrollable list of event entries in three vectors that share one index.
 * super.items holds header titles, items4 holds Label headers (xPos read as id, yPos as type) and
 * groups holds a Group of NamedValue entries for each header. selectedIndex picks the group, and
 * pageStart plus cursorInPage picks the entry inside it. Labels are wrapped at 195 pixels with '|'
 * breaks and each row is 18 pixels tall. lineCount, linesBeforeCursor and updateVisibleCount turn
 * wrapped lines into the highlight offset (hei), the highlight height (item_hei) and the count of
 * entries that fit (maxItem). handleKey moves the cursor and refreshes these values, which
 * paintOverlay then draws from.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * The type Event list view.
 */
public final class EventListView extends OptionSelector {
/**
 * Kept index-aligned with super.items and groups. Headers of type 2 are merged together and
 * skipped by the bulk removals and by id collection.
 */
public Vector items4 = null;
public Vector groups = null;
/**
 * Wrapped line count of the highlighted entry; 0 makes paintOverlay recompute it.
 */
private int item_hei = 0;
/**
 * Wrapped lines above the cursor on the current page, used as the highlight's row offset.
 */
private int hei = 0;
/**
 * The Selected list id.
 */
private int[] selectede;
/**
 * Instantiates a new Event list view.
 */
public EventListView() {
      // A 220 by 184 panel at the shared panel origin.
      super(Constants.panelX, Constants.panelY, 220, 184);
      super.pageLines = 8;

      try {
         this.groups = new Vector();
         this.items4 = new Vector();
      } catch (Exception e) {


         Log.write(e.toString());

      }

   }


private void addToGroup(int groupIndex, String label, int id) {
      ((Group)this.groups.elementAt(groupIndex)).add(new NamedValue(this, id, label));
   }

/**
 * Absolute index of the highlighted entry within the selected group.
 */
private int aidx() {
        return super.pageStart + super.cursorInPage;
     }

     /**
      * Returns to the first group with the cursor at its top entry and the highlight at row 0.
      */
     private void resetSelection() {
        super.selectedIndex = 0;
        super.pageStart = 0;
        super.cursorInPage = 0;
        this.item_hei = this.lineCount(super.pageStart);
        this.hei = 0;
     }

 /**
  * Counts wrapped lines of entry index in the selected group: a label that wraps to "ab|cd|ef"
  * gives 3. It returns 0 when there are no groups or the group is empty.
  */
 private int lineCount(int index) 
{
     int count = 0;
     if (this.groups.isEmpty()) 
     {
        return 0;
     } 

     Group group = (Group)this.groups.elementAt(super.selectedIndex);
     if (group.items.isEmpty()) 
     {
        return 0;
     } 
     else 
     {
        String wrapped = TextUtil.wrapText(((NamedValue)group.items.elementAt(index)).label, "|", 195);

        for(int i = 0; i < wrapped.length(); ++i) 
        {
           if(wrapped.charAt(i) == 124) 
           {
              ++count;
           }
        }

        return count + 1;
     }
}

   /**
    * Sums wrapped lines from pageStart onward, trims them to fit the panel at 18 pixels each, then
    * counts how many whole entries fit. With textY 40 and a bottom at 204, at most 9 lines fit;
    * entries of 2, 3, 2 and 4 lines reach 2, 5 and 7, and the next would make 11, so maxItem is 3.
    */
   public void updateVisibleCount() {
      if(!this.groups.isEmpty()) 
      {
         int size;
         if((size = ((Group)this.groups.elementAt(super.selectedIndex)).items.size()) <= 0) 
         {
            return;
         } 

         int lines = 0;

         for(int index = super.pageStart; index < size; ++index) 
         {
            lines += this.lineCount(index);
         }

         // drop lines that would fall below the panel
         while(super.textY + lines * 18 > super.posY + super.height) 
         {
            --lines;
         }

         super.maxItem = 0;

         int used = 0;
         for(int index = super.pageStart; index < size; ++index) 
         {
            used += this.lineCount(index);
            if(used > lines) 
            {
               break;
            }

            ++super.maxItem;
         }

      } 
      
   }


/**
 * Same per-entry count as lineCount, summed over the entries from pageStart up to the cursor.
 */
private int linesBeforeCursor() {
      int lines = 0;
      Group group = (Group)this.groups.elementAt(super.selectedIndex);

      for(int index = super.pageStart; index < super.pageStart + super.cursorInPage; ++index) 
      {
         String wrapped = TextUtil.wrapText(((NamedValue)group.items.elementAt(index)).label, "|", 195);

         for(int i = 0; i < wrapped.length(); ++i) 
         {
            if(wrapped.charAt(i) == 124)
            {
               ++lines;
            }
         }

         ++lines;
      }

      return lines;
   }

   /**
    * The same index is removed from all three vectors so that they stay aligned.
    */
   public void removeCurrent() 
   {
      if(!this.items4.isEmpty()) 
      {
         this.items4.removeElementAt(super.selectedIndex);
         super.items.removeElementAt(super.selectedIndex);
         this.groups.removeElementAt(super.selectedIndex);
         if(this.items4.isEmpty()) 
         {
            super.selectedIndex = -1;
         } 
         else
         {
            super.selectedIndex = super.items.size() - 1;
         }

         this.resetSelection();
      }
   }


/**
 * Drops every entry with the given id from groups whose header type is not 2.
 */
public void removeEntryById(int id) {
   for(int groupIndex = 0; groupIndex < this.groups.size(); ++groupIndex) {
      Group group = (Group)this.groups.elementAt(groupIndex);
      if(((Label)this.items4.elementAt(groupIndex)).yPos != 2) {
         for(int i = 0; i < group.items.size(); ++i) {
            int entryId = ((NamedValue)group.items.elementAt(i)).id;
            if(entryId == id) {
               ((Group)this.groups.elementAt(groupIndex)).items.removeElementAt(i);
            }
         }
      }
   }

   this.resetSelection();
}

/**
 * Remove all unlocked event.
 */
public void removeAllUnlocked() {
   // After a removal, i is stepped back so the header that shifted into slot i is checked too.
   for(int i = 0; i < this.groups.size(); ++i) {
      if(((Label)this.items4.elementAt(i)).yPos != 2) {
         this.items4.removeElementAt(i);
         super.items.removeElementAt(i);
         this.groups.removeElementAt(i);
         if(this.items4.isEmpty()) {
            super.selectedIndex = -1;
         } else {
            super.selectedIndex = super.items.size() - 1;
         }

         this.resetSelection();
         --i;
      }
   }

}

   /**
    * Returns the selected header's xPos, or 0 when there are no headers.
    */
   public int currentId() 
   {
      int id = 0;
      if(!this.items4.isEmpty()) 
      {
         id = ((Label)this.items4.elementAt(super.selectedIndex)).xPos;
      }

      return id;
   }

   /**
    * Returns the selected header's yPos, or 0 when there are no headers.
    */
   public int currentType() 
   {
      int type = 0;
      if(!this.items4.isEmpty()) 
      {
         type = ((Label)this.items4.elementAt(super.selectedIndex)).yPos;
      }

      return type;
   }


   /**
    * An entry joins each existing header with the same id and type, or, for type 2, each type-2
    * header. Otherwise a new header and group are created: id 0 goes first, a non-type-2 header
    * goes before the last slot when a type-2 header exists, and anything else is appended.
    */
   public void addItem(int id, String title, String label, int entryId, int type) {
      Label header = new Label(this, id, title, type);
      boolean found = false;
      boolean hasLocked = false;

      int i;
      Label existing;
      for(i = 0; i < this.items4.size(); ++i) {
         existing = (Label)this.items4.elementAt(i);
         if(header.xPos == existing.xPos && header.yPos == existing.yPos && header.yPos != 2) {
            this.addToGroup(i, label, entryId);
            found = true;
         }

         if(header.yPos == existing.yPos && header.yPos == 2)
         {
            this.addToGroup(i, label, entryId);
            found = true;
         }

         if(existing.yPos == 2) {
            hasLocked = true;
         }
      }

      if(!found) {
         if(id == 0) 
         {
             super.items.insertElementAt(title, 0);
             this.items4.insertElementAt(header, 0);
             NamedValue entry = new NamedValue(this, entryId, label);
             Group group = new Group(this);
             group.add(entry);
             this.groups.insertElementAt(group, 0);
         } 
         else if(type != 2 && hasLocked && id != 0) 
         {
            // size() - 1 places the new header just before the last one in all three vectors.
            super.items.insertElementAt(title, super.items.size() - 1);
            this.items4.insertElementAt(header, this.items4.size() - 1);
            NamedValue entry = new NamedValue(this, entryId, label);
            Group group = new Group(this);
            group.add(entry);
            this.groups.insertElementAt(group, this.groups.size() - 1);
         } 
         else 
         {
            super.items.addElement(title);
            this.items4.addElement(header);
            NamedValue entry = new NamedValue(this, entryId, label);
            Group group = new Group(this);
            group.add(entry);
            this.groups.addElement(group);
         }
      }

      this.updateVisibleCount();
   }

   /**
    * Gathers the entry ids of every non-type-2 group in header order. The array grows by one slot
    * for each id, so the copying cost rises with the square of the count.
    */
   public int[] collectAllIds() 
   {
      this.selectede = new int[0];

      for(int groupIndex = 0; groupIndex < this.groups.size(); ++groupIndex) 
      {
         Group group = (Group)this.groups.elementAt(groupIndex);
         if(((Label)this.items4.elementAt(groupIndex)).yPos != 2) 
         {
            for(int i = 0; i < group.items.size(); ++i) 
            {
               int id = ((NamedValue)group.items.elementAt(i)).id;
               int[] previous = new int[this.selectede.length];
               System.arraycopy(this.selectede, 0, previous, 0, previous.length);
               this.selectede = new int[this.selectede.length + 1];
               System.arraycopy(previous, 0, this.selectede, 0, previous.length);
               this.selectede[this.selectede.length - 1] = id;
            }
         }
      }

      return this.selectede;
   }

   /**
    * Returns the entry ids of the selected group in order, or an empty array when there are no
    * groups or no entries.
    */
   public int[] currentGroupIds() 
   {
      if(this.groups.isEmpty())
         return new int[0];
      
      if(this.groups.isEmpty() && this.groups.elementAt(super.selectedIndex) == null)
         return new int[0];
      

      int[] ids;
      if(((Group)this.groups.elementAt(super.selectedIndex)).items.isEmpty()) 
      {
         ids = new int[0];
      } 
      else 
      {
         ids = new int[((Group)this.groups.elementAt(super.selectedIndex)).items.size()];
         Vector entries = ((Group)this.groups.elementAt(super.selectedIndex)).items;

         for(int i = 0; i < entries.size(); ++i) 
         {
            ids[i] = ((NamedValue)entries.elementAt(i)).id;
         }
      }

      return ids;
   }


/**
 * Returns -1 when there are no groups or the selected group is empty.
 */
public int currentEntryId() {
   int id = -1;
   if(this.groups.isEmpty()) 
   {
      id = -1;
   } 
   else 
   {
      if(!this.groups.isEmpty() && this.groups.elementAt(super.selectedIndex) != null) 
      {
         Group group = (Group)this.groups.elementAt(super.selectedIndex);
         if(!group.items.isEmpty() && group.items.elementAt(this.aidx()) != null) 
         {
            id = ((NamedValue)group.items.elementAt(this.aidx())).id;
         }
      }

   }
   return id;
}

/**
 * Fills the highlight at hei rows below textY, item_hei rows tall. Each visible entry is then
 * drawn at its row plus the wrapped lines of the entries above it.
 */
protected void paintOverlay(Graphics g) {
      if(!this.items4.isEmpty()) {
         g.setColor(palette[4]);
         if(this.item_hei == 0) {
            this.item_hei = this.lineCount(this.aidx());
         }

         g.fillRoundRect(super.textX, super.textY + this.hei * 18,  super.posX+ super.width - super.textX - super.paddingX - super.paddingY, 18 * this.item_hei, 7, 7);
      }

      if(!this.groups.isEmpty()) {
         int extraLines = 0;

         for(int row = 0; row < super.maxItem; ++row) {
            // The row must be below the group size before the entry at pageStart + row is read.
            if(row < ((Group)this.groups.elementAt(super.selectedIndex)).items.size() && ((Group)this.groups.elementAt(super.selectedIndex)).items.elementAt(super.pageStart + row) != null) {
               String wrapped = TextUtil.wrapText(((NamedValue)((Group)this.groups.elementAt(super.selectedIndex)).items.elementAt(row + super.pageStart)).label, "|", 195);
               TextUtil.measureFont.drawText(g, wrapped, super.textX + super.paddingY, super.textY + (row + extraLines) * 18, 0);

               // Every '|' in this entry pushes the later entries down one row.
               for(int i = 0; i < wrapped.length(); ++i) {
                  if(wrapped.charAt(i) == 124) {
                     ++extraLines;
                  }
               }
            }
         }
      } else {
         // Without groups a fixed placeholder text is drawn instead of entries.
         TextUtil.measureFont.drawText(g, "           Kh\u00f4ng c\u00f3 s\u1ef1 ki\u1ec7n !", Constants.panelX + 15, Constants.listBottomY - super.pageStart - 15 + 72, 0);
      }

      // Resets the clip to the shared full-panel size for whatever is drawn next.
      g.setClip(0, 0, Constants.clipWidth, Constants.clipHeight);
   }



/**
 * Keys 12 and 13 move the cursor within the selected group, after which clampPage bounds it and
 * hei, item_hei and maxItem are recomputed. Keys 14 and 15 change group within 0 to size - 1 and
 * reset cursor, page and highlight.
 */
public void handleKey(int key) {
      switch(key) {
      case 12:
         if(this.groups.isEmpty()) {
            return;
         }

         if(((Group)this.groups.elementAt(super.selectedIndex)).items.isEmpty()) {
            return;
         }

         --super.cursorInPage;
         super.clampPage(((Group)this.groups.elementAt(super.selectedIndex)).items.size());
         this.hei = this.linesBeforeCursor();
         this.item_hei = this.lineCount(this.aidx());
         this.updateVisibleCount();
         break;
      case 13:
         if(this.groups.isEmpty()) {
            return;
         }

         if(((Group)this.groups.elementAt(super.selectedIndex)).items.isEmpty()) {
            return;
         }

         ++super.cursorInPage;
         super.clampPage(((Group)this.groups.elementAt(super.selectedIndex)).items.size());
         this.hei = this.linesBeforeCursor();
         this.item_hei = this.lineCount(this.aidx());
         // When the new entry wraps to two or more lines away from the first page, the page
         // scrolls one entry further. hei drops by the extra lines of the entry that scrolled off.
         if(this.item_hei >= 2 && super.pageStart != 0) {
            if(this.lineCount(super.pageStart) >= 2) {
               this.hei -= this.lineCount(super.pageStart) - 1;
            }

            ++super.pageStart;
         }

         this.updateVisibleCount();
         return;
      case 14:
         --super.selectedIndex;
         if(super.selectedIndex < 0) {
            super.selectedIndex = 0;
         }

         super.cursorInPage = 0;
         super.pageStart = 0;
         this.hei = 0;
         this.item_hei = 0;
         this.updateVisibleCount();
         return;
      case 15:
         if(this.items.isEmpty()) {
            return;
         }

         ++super.selectedIndex;
         if(super.selectedIndex == this.items.size()) {
            super.selectedIndex = this.items.size() - 1;
         }

         super.cursorInPage = 0;
         super.pageStart = 0;
         this.hei = 0;
         this.item_hei = 0;
         this.updateVisibleCount();
         return;
      }

   }


}
