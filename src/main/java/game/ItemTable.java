package game;

import javax.microedition.lcdui.Image;

public class ItemList {

 private RoomPanel owner;

 private FlagButton[] entries;
 private IndexedButton[] cells;
 MenuItem[] visibleEntries;

 public ItemList(RoomPanel owner) {
  this.owner = owner;
  this.entries = new FlagButton[0];
  this.cells = new IndexedButton[0];
  this.visibleEntries = new MenuItem[0];

 }

 public final void addEntry(int id, String label) {
  FlagButton entry = new FlagButton(this.owner, id, id, label, true, false);
  FlagButton[] buffer = new FlagButton[this.entries.length];
  System.arraycopy(this.entries, 0, buffer, 0, buffer.length);
  this.entries = new FlagButton[this.entries.length + 1];
  System.arraycopy(buffer, 0, this.entries, 0, buffer.length);
  this.entries[this.entries.length - 1] = entry;
 }

 public final void addCell(int groupId, int index, String label, int posX, int posY, int w, int h, int itemType) {
  IndexedButton item = new IndexedButton(this.owner, groupId, index, label, false, posX, posY, w, h, itemType);
  IndexedButton[] buffer = new IndexedButton[this.cells.length];
  System.arraycopy(this.cells, 0, buffer, 0, buffer.length);
  this.cells = new IndexedButton[this.cells.length + 1];
  System.arraycopy(buffer, 0, this.cells, 0, buffer.length);
  this.cells[this.cells.length - 1] = item;
 }

 private void addVisible(MenuItem item) {
  MenuItem[] buffer = new MenuItem[this.visibleEntries.length];
  System.arraycopy(this.visibleEntries, 0, buffer, 0, buffer.length);
  this.visibleEntries = new MenuItem[this.visibleEntries.length + 1];
  System.arraycopy(buffer, 0, this.visibleEntries, 0, buffer.length);
  this.visibleEntries[this.visibleEntries.length - 1] = item;
 }

 public final void refresh() {
  this.visibleEntries = new MenuItem[0];
  for (int i = 0; i < this.entries.length; ++i) {
   addVisible(this.entries[i]);
   if (!this.entries[i].selected2) {
    continue;
   }
   for (int j = 0; j < this.cells.length; ++j) {
    if (this.cells[j].groupId == this.entries[i].key) {
     addVisible(this.cells[j]);
    }
   }
  }
 }

 public final int countMatching(int index) {
  int count = 0;
  for (int i = 0; i < this.cells.length; ++i) {
   IndexedButton item = this.cells[i];
   if (item.groupId == this.visibleEntries[index].posX) {
    ++count;
   }
  }
  return count;
 }

 public final boolean toggleEntry(int index) {
  int groupOffset = 0;
  for (int i = 0; i < this.entries.length; ++i) {
   FlagButton d = this.entries[i];
   if (d.key == this.visibleEntries[index].posX) {
    groupOffset = i;
    break;
   }
  }
  this.entries[groupOffset].selected2 = !this.entries[groupOffset].selected2;
  this.refresh();
  return this.entries[groupOffset].selected2;
 }

 public ItemList() {
 }

 public static Image scaleImage(Image img, int targetW, int targetH) {
  int srcW = img.getWidth();
  int srcH = img.getHeight();
  int[] srcData = new int[srcW * srcH];
  img.getRGB(srcData, 0, srcW, 0, 0, srcW, srcH);
  int[] dstData = new int[targetW * targetH];
  for (int y = 0; y < targetH; ++y) {
   for (int x = 0; x < targetW; ++x) {
    int srcX = x * srcW / targetW;
    int srcY = y * srcH / targetH;
    dstData[y * targetW + x] = srcData[srcY * srcW + srcX];
   }
  }
  Image scaled = Image.createRGBImage(dstData, targetW, targetH, true);
  return scaled;
 }
}
