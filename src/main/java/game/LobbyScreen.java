/*
 * Draws the static items array as a grid of card images, moves a highlight cursor over it with
 * direction actions and sends a request for the chosen item. Grid size comes from the screen:
 * initStatics sets the column and row counts, and the instance fields derive spacing from them
 * when the object is built. init must run after items is set, so that rowsTotal and the scroll
 * limits are known. The cursor is stored as pixel coordinates and the item index is always derived
 * from them. Mode 0 is grid navigation and mode 1 a banner menu. update eases scrollOffset toward
 * scrollTarget, and paint shifts the grid by it.
 */
package game;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import game.Core.GameEngine;

public final class LobbyScreen {

   static {
      Static.regClass(53);
      initStatics();
   }

   private int[] itemValues;

   private static int columnCount;

   private static int rowCount;

   /**
    * Spare width shared by columnCount+1 gaps around 50 px cards: width 240 gives columnCount 4,
    * baseX 8, firstColumnX 33 and columnWidth 58. columnCount is already set here because the
    * static block runs initStatics before any instance exists.
    */
   private int baseX = (GameEngine.screenWidth - columnCount * 50) / (columnCount + 1);

   private int firstColumnX = baseX + 25;

   private int columnWidth = baseX + 50;

   /**
    * Height 320 gives rowCount 5, rowGap (320-40-250)/5 = 6 and rowHeight 62.
    */
   private int rowGap = (GameEngine.screenHeight - 40 - rowCount * 50) / rowCount;

   private int gridTop = 51;

   private int rowHeight = rowGap + 56;

   /**
    * The cursor holds the pixel centre of a card, not an index; every index is derived back from
    * it.
    */
   private int cursorX = firstColumnX;

   private int cursorY = gridTop;

   private int cursorIndex = 0;

   public static Notice[] items;

   private int rowsTotal;

   private int selectedIndex = 0;

   private String countText = "0";

   private int scrollDelta;

   private int scrollVelocity;

   private int scrollOffset;

   private int scrollTarget;

   private static int scrollBase;

   private static int maxScroll;

   private boolean horizontalMove = true;

   private byte mode;

   public final void init() {
      this.mode = 0;
      this.itemValues = new int[items.length];
      for (int i = 0; i < items.length; i++) {
         this.itemValues[i] = items[i].code;
      }
      // Ceiling division: 10 items in 4 columns give 3 rows.
      if (items.length % columnCount == 0) {
         this.rowsTotal = items.length / columnCount;
      } else {
         this.rowsTotal = items.length / columnCount + 1;
      }
      // These limits let moveCursorTo keep the cursor between scrollBase and maxScroll below the
      // top of the view.
      scrollBase = this.gridTop;
      maxScroll = GameEngine.screenHeight - scrollBase - 20;
   }

   public final void paint(Graphics g) {
      // The grid scrolls only when it has more rows than fit; the matching translate at the end
      // restores the origin for later drawing.
      if (this.rowsTotal > rowCount) {
         g.translate(0, -this.scrollOffset);
      }
      // Example with columnWidth 58 and rowHeight 62: the cursor at (91, 113) is row 1, column 1,
      // so the index is 4*1+1 = 5.
      this.selectedIndex = this.cursorIndex = columnCount * (this.cursorY - this.gridTop) / this.rowHeight + (this.cursorX - this.firstColumnX) / this.columnWidth;
      Image image;
      if (this.selectedIndex < items.length) {
         g.setColor(16039977);
         g.fillRoundRect(this.cursorX - GameScreen.cardBackImage.getWidth() / 2 + 1, this.cursorY - GameScreen.cardBackImage.getHeight() / 2 + 1, GameScreen.cardBackImage.getWidth() - 2, GameScreen.cardBackImage.getHeight() - 2, 5, 5);
         g.setColor(16777215);
         g.drawRoundRect(this.cursorX - GameScreen.cardBackImage.getWidth() / 2 + 1, this.cursorY - GameScreen.cardBackImage.getHeight() / 2 + 1, GameScreen.cardBackImage.getWidth() - 2, GameScreen.cardBackImage.getHeight() - 2, 5, 5);
      }
      for (int i = 0; i < items.length; i++) {
         int row = i / columnCount;
         int col = i % columnCount;
         image = null;
         // Rooms 33, 37 and 39 pick an image by count 1 to 4 and fall back to the card back. Room
         // 333 indexes bacayImages by count. Any other room draws no image.
         if (GameScreen.roomId != 33 && GameScreen.roomId != 37 && GameScreen.roomId != 39) {
            if (GameScreen.roomId == 333) {
               image = GameScreen.bacayImages[items[i].count];
            }
         } else {
            switch (items[i].count) {
               case 1:
                  image = GameScreen.cardTypeImage1;
                  break;
               case 2:
                  image = GameScreen.cardTypeImage2;
                  break;
               case 3:
                  image = GameScreen.cardTypeImage3;
                  break;
               case 4:
                  image = GameScreen.cardTypeImage4;
                  break;
               default:
                  image = GameScreen.cardBackImage;
            }
         }
         if (image != null) {
            g.drawImage(image, this.firstColumnX + col * this.columnWidth, this.gridTop + row * this.rowHeight, 3);
         }
         if (items[i].code == 6 && GameScreen.roomId == 33 || items[i].code == 10 && GameScreen.roomId == 333 || items[i].code == 6 && GameScreen.roomId == 39) {
            g.drawImage(GameScreen.lockImage, this.firstColumnX + col * this.columnWidth, this.gridTop + row * this.rowHeight, 3);
         }
         // A non-zero timestamp is drawn as a separated number with a trailing dollar sign, near
         // the card's lower right corner.
         if (items[i].timestamp != 0L) {
            this.countText = Format.addSeparators(new StringBuffer().append("").append(items[i].timestamp).toString()) + "$";
            TextUtils.nameFont.drawText(g, this.countText, this.firstColumnX + col * this.columnWidth + GameScreen.cardBackImage.getWidth() / 2 - 2, this.gridTop + row * this.rowHeight + GameScreen.cardBackImage.getHeight() / 2 - 2 - TextUtils.nameFont.getHeight(), 2);
         }
      }
      if (this.rowsTotal > rowCount) {
         g.translate(0, this.scrollOffset);
      }
   }

   public final void handleKey(int key) {
      // Mode 1 sends keys to the banner. Actions 18 and 19 close it and send the request that
      // matches the chosen text; action 20 closes it without sending.
      if (this.mode == 1) {
         GameScreen.instance.banner.handleKey(key);
         if (key == 19 || key == 18) {
            GameScreen.instance.banner.setVisible(false);
            this.mode = 0;
            if (GameScreen.instance.banner.getSelectedText().equals(StringTable.getString(162))) {
               PacketSender2.getInstance();
               PacketSender2.sendIdPacket303(GameScreen.roomId);
            }
            if (GameScreen.instance.banner.getSelectedText().equals(StringTable.getString(170))) {
               PacketSender2.getInstance();
               PacketSender2.sendStringPacket300(RoomPanel.formatCode(GameScreen.userLevel, GameScreen.roomId), GameScreen.roomId);
            }
         }
         if (key == 20) {
            GameScreen.instance.banner.setVisible(false);
            this.mode = 0;
         }
      } else if (this.mode == 0) {
         int x = this.cursorX;
         int y = this.cursorY;
         switch (key) {
            case 12:
               y -= this.rowHeight;
               // Moving up from the top row wraps to the last row, and moving down past the last
               // row wraps to the top.
               if (y < this.gridTop) {
                  y = this.gridTop + (this.rowsTotal - 1) * this.rowHeight;
               }
               this.horizontalMove = false;
               this.moveCursorTo(x, y);
               break;
            case 13:
               y += this.rowHeight;
               if (y > this.gridTop + (this.rowsTotal - 1) * this.rowHeight) {
                  y = this.gridTop;
               }
               this.horizontalMove = false;
               this.moveCursorTo(x, y);
               break;
            case 14:
               x -= this.columnWidth;
               if (x < this.firstColumnX) {
                  x = this.firstColumnX + (columnCount - 1) * this.columnWidth;
               }
               this.horizontalMove = true;
               this.moveCursorTo(x, y);
               break;
            case 15:
               x += this.columnWidth;
               // Moving right wraps once x passes the screen edge: at width 240 the last column
               // sits at 207, and 207+58 = 265 wraps to 33.
               if (x > GameEngine.screenWidth) {
                  x = this.firstColumnX;
               }
               this.horizontalMove = true;
               this.moveCursorTo(x, y);
               break;
            case 18:
               // Stores the chosen level as the current bet before sending it with the item text.
               GameScreen.instance.showMessage(StringTable.getString(1), true);
               GameScreen.currentBet = this.getCursorItem().level;
               PacketSender2.getInstance();
               PacketSender2.sendStringPairPacket302(this.getCursorItem().level, this.getCursorItem().text, null, GameScreen.roomId);
               break;
            case 19:
               GameScreen.instance.banner.setItems(new String[]{StringTable.getString(162), StringTable.getString(170)});
               GameScreen.instance.banner.setVisible(true);
               this.mode = 1;
               break;
            case 20:
               GameScreen.instance.showExitPrompt();
         }
      }
   }

   private void moveCursorTo(int x, int y) {
      int index = columnCount * (y - this.gridTop) / this.rowHeight + (x - this.firstColumnX) / this.columnWidth;
      // A move into the empty part of a partial last row snaps to the last item. With 10 items in
      // 4 columns, moving down from index 7 gives index 11, so the cursor lands on item 9 at
      // column 1, row 2.
      if (index >= items.length) {
         // clamp the cursor to the last item
         int last = items.length - 1;
         this.cursorX = this.firstColumnX + last % columnCount * this.columnWidth;
         this.cursorY = this.gridTop + last / columnCount * this.rowHeight;
      } else {
         this.cursorX = x;
         this.cursorY = y;
      }
      // Only vertical moves change scrollTarget, which keeps the cursor between scrollBase and
      // maxScroll below the top of the view.
      if (!this.horizontalMove) {
         if (this.scrollTarget > this.cursorY - scrollBase) {
            this.scrollTarget = this.cursorY - scrollBase;
         }
         if (this.scrollTarget < this.cursorY - maxScroll) {
            this.scrollTarget = this.cursorY - maxScroll;
         }
      }
   }

   private Notice getCursorItem() {
      this.cursorIndex = columnCount * (this.cursorY - this.gridTop) / this.rowHeight + (this.cursorX - this.firstColumnX) / this.columnWidth;
      return items[this.cursorIndex];
   }

   public final void update() {
      LobbyScreen grid = this;
      if (grid.scrollOffset != grid.scrollTarget) {
         // Eases scrollOffset toward scrollTarget: velocity gains four times the gap, the offset
         // moves by velocity/8, and only the low four bits of velocity carry over. From offset 0
         // to target 60, the first tick moves 30 and keeps 0; the next, with a gap of 30, moves 15
         // and keeps 8.
         grid.scrollDelta = grid.scrollTarget - grid.scrollOffset << 2;
         grid.scrollVelocity += grid.scrollDelta;
         grid.scrollOffset += grid.scrollVelocity >> 3;
         grid.scrollVelocity &= 15;
         // Caps the target so the view stops 10 px past the bottom of the last row.
         if (grid.scrollTarget > grid.gridTop + grid.rowsTotal * grid.rowHeight - GameEngine.screenHeight + 10) {
            grid.scrollTarget = grid.gridTop + grid.rowsTotal * grid.rowHeight - GameEngine.screenHeight + 10;
         }
         // The offset never goes below 0, so the grid never scrolls above its top.
         if (grid.scrollOffset < 0) {
            grid.scrollOffset = 0;
         }
      }
   }

   public static void release() {
      if (items != null) {
         items = null;
      }
   }

   final void refreshSoftKeys() {
      // Soft-key labels follow the mode: grid actions in mode 0, and confirm and cancel labels
      // while the banner is open.
      switch (this.mode) {
         case 0:
            GameScreen.instance.bottomTexts[0] = StringTable.getString(10);
            GameScreen.instance.bottomTexts[1] = StringTable.getString(15);
            GameScreen.instance.bottomTexts[2] = StringTable.getString(9);
            break;
         case 1:
            GameScreen.instance.bottomTexts[0] = StringTable.getString(15);
            GameScreen.instance.bottomTexts[1] = "";
            GameScreen.instance.bottomTexts[2] = StringTable.getString(14);
      }
   }

   public static void initStatics() {
      // One column and one row per 60 px of screen, so 240 by 320 gives 4 by 5. Each side needs at
      // least 60 px, because both counts are later used as divisors.
      columnCount = GameEngine.screenWidth / 60;
      rowCount = GameEngine.screenHeight / 60;
   }

   public static void clears() {
      // Zeroes the statics; initStatics must run again before another grid is built.
      columnCount = 0;
      rowCount = 0;
      items = null;
      scrollBase = 0;
      maxScroll = 0;
   }
}
