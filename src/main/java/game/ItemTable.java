/*
 * Holds toggleable group headers and labelled items for a RoomPanel and flattens them into
 * visible, the list of rows actually shown: each header, followed by its items when that header is
 * checked. An item belongs to a group when its x field equals the header's x field. addGroup and
 * addLink only append, so refreshVisible must run before visible reflects them. countLinks and
 * toggleGroup take an index into visible. scaleImage is a separate nearest-neighbour resize.
 */
package game;

import javax.microedition.lcdui.Image;

public class ItemTable {

 private RoomPanel owner;

 private ToggleItem[] entries;
 private LabelItem[] cells;
 MenuOption[] visible;

 public ItemTable(RoomPanel owner) {
  this.owner = owner;
  this.entries = new ToggleItem[0];
  this.cells = new LabelItem[0];
  this.visible = new MenuOption[0];

 }

 public final void addGroup(int id, String label) {
  ToggleItem entry = new ToggleItem(this.owner, id, id, label, true, false);
  // Grows the array by one on each call by copying into a same-size buffer and then into a new,
  // longer array, so insertion order is kept.
  ToggleItem[] buffer = new ToggleItem[this.entries.length];
  System.arraycopy(this.entries, 0, buffer, 0, buffer.length);
  this.entries = new ToggleItem[this.entries.length + 1];
  System.arraycopy(buffer, 0, this.entries, 0, buffer.length);
  this.entries[this.entries.length - 1] = entry;
 }

 public final void addLink(int groupId, int index, String label, int posX, int posY, int w, int h, int itemType) {
  LabelItem item = new LabelItem(this.owner, groupId, index, label, false, posX, posY, w, h, itemType);
  LabelItem[] buffer = new LabelItem[this.cells.length];
  System.arraycopy(this.cells, 0, buffer, 0, buffer.length);
  this.cells = new LabelItem[this.cells.length + 1];
  System.arraycopy(buffer, 0, this.cells, 0, buffer.length);
  this.cells[this.cells.length - 1] = item;
 }

 private void addVisible(MenuOption item) {
  MenuOption[] buffer = new MenuOption[this.visible.length];
  System.arraycopy(this.visible, 0, buffer, 0, buffer.length);
  this.visible = new MenuOption[this.visible.length + 1];
  System.arraycopy(buffer, 0, this.visible, 0, buffer.length);
  this.visible[this.visible.length - 1] = item;
 }

 public final void refreshVisible() {
  // Example: header A (checked) with items a1 and a2, and header B (unchecked) with item b1, give
  // visible = A, a1, a2, B.
  this.visible = new MenuOption[0];
  for (int i = 0; i < this.entries.length; ++i) {
   addVisible(this.entries[i]);
   if (!this.entries[i].checked) {
    continue;
   }
   for (int j = 0; j < this.cells.length; ++j) {
    if (this.cells[j].x == this.entries[i].x) {
     addVisible(this.cells[j]);
    }
   }
  }
 }

 public final int countLinks(int index) {
  int count = 0;
  for (int i = 0; i < this.cells.length; ++i) {
   LabelItem item = this.cells[i];
   // Counts every item that shares the x of the visible row, whether or not its group is open.
   if (item.x == this.visible[index].x) {
    ++count;
   }
  }
  return count;
 }

 public final boolean toggleGroup(int index) {
  // If no header matches, groupOffset stays 0 and the first group is toggled.
  int groupOffset = 0;
  for (int i = 0; i < this.entries.length; ++i) {
   ToggleItem d = this.entries[i];
   if (d.x == this.visible[index].x) {
    groupOffset = i;
    break;
   }
  }
  this.entries[groupOffset].checked = !this.entries[groupOffset].checked;
  this.refreshVisible();
  return this.entries[groupOffset].checked;
 }

 public ItemTable() {
 }

 public static Image scaleImage(Image img, int targetW, int targetH) {
  int srcW = img.getWidth();
  int srcH = img.getHeight();
  int[] srcData = new int[srcW * srcH];
  img.getRGB(srcData, 0, srcW, 0, 0, srcW, srcH);
  int[] dstData = new int[targetW * targetH];
  for (int y = 0; y < targetH; ++y) {
   for (int x = 0; x < targetW; ++x) {
    // Nearest neighbour: with srcW 100 and targetW 50, x 10 reads source column 20.
    int srcX = x * srcW / targetW;
    int srcY = y * srcH / targetH;
    dstData[y * targetW + x] = srcData[srcY * srcW + srcX];
   }
  }
  Image scaled = Image.createRGBImage(dstData, targetW, targetH, true);
  return scaled;
 }
}
