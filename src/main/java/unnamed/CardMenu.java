/*
 * Shows the player's cards as a vertical list of tiled bars, each with a bordered square for the
 * card image, the name, a formatted price and a shortened description. The card data lives in the
 * static arrays, which are all indexed by card position; load() must run after they are filled and
 * before paint() or the arrow keys are used. handleKey() either moves the selection and sends the
 * chosen card's id, or, while an option overlay is open, sends the picked option. release() drops
 * the images and cells, and clearStatics() wipes the shared data.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class CardMenu {
   public static String[] cardNames;
   public static int[] cardIds;
   public static int[] cardPrices;
   public static int[] cardCopies;
   public static int[] cardColors;
   private static Image[] cardImages;
   public static String[] cardDescriptions;
   public static int cardCount;
   /**
    * Shared position of the highlighted cell; it is reset to 0 by load() and clearStatics().
    */
   public static int selectedIndex;
   private PacketReader2[] cells;
   private Image unfocusedBar;
   private Image focusedBar;
   /**
    * Width reserved left of each bar; the card image is centred within it.
    */
   private byte cellHeight = 37;
   /**
    * 0 while browsing the list, 1 while the option overlay has the keys.
    */
   byte state;


   public final void load() {
      // With no cards, cells stays null; paint() then shows the empty-list text and the two
      // navigation keys do nothing.
      if(cardCount > 0) {
         this.cells = new PacketReader2[cardCount];

         try {
            this.unfocusedBar = Image.createImage("/card/big_bar_unfocus.png");
            this.focusedBar = Image.createImage("/card/big_bar_focus.png");
         } catch (IOException e) {
            e.printStackTrace();
         }

         // Sized by cardCopies rather than cardCount; every slot is loaded from the same resource
         // path.
         cardImages = new Image[cardCopies.length];

         for(int i = 0; i < cardCopies.length; ++i) {
            try {

                 cardImages[i] = Image.createImage("/card/1.png");

            } catch (IOException e) {
               e.printStackTrace();
            }
         }

         int yPos = 23;

         for(int cardIndex = 0; cardIndex < cardCount; ++cardIndex) {
            String cardName = cardNames[cardIndex];
            this.cells[cardIndex] = new PacketReader2(cardName);
            this.cells[cardIndex].bordered = true;
            PacketReader2 cell = this.cells[cardIndex];
            cell.x = this.cellHeight;
            cell.y = yPos;
            // The bar fills the screen width minus the reserved left area and a 5-pixel right
            // margin.
            cell.width = Core.screen.width - this.cellHeight - 5;

             cell.normalImage = this.unfocusedBar;
             cell.selectedImage = this.focusedBar;
             cell.leftCapWidth = 2;
             cell.tileWidth = 16;
             // The image is read as three slices: a 2-pixel left cap, one 16-pixel tile to repeat,
             // and whatever width remains as the right cap.
             cell.rightCapWidth = cell.normalImage.getWidth() - cell.leftCapWidth - cell.tileWidth;
             cell.height = cell.normalImage.getHeight();

            // shrink the bar to a whole number of tiles and center it
            int stretchedWidth = cell.leftCapWidth + cell.rightCapWidth + cell.tileWidth * ((cell.width - cell.leftCapWidth - cell.rightCapWidth) / cell.tileWidth);
            // For example, with a 32-pixel image the right cap is 14; a width of 100 gives (100 -
            // 16) / 16 = 5 tiles, so the bar becomes 96 wide and moves right by 2.
            cell.x += (cell.width - stretchedWidth) / 2;
            cell.width = stretchedWidth;

            // Rows are spaced by two text lines plus 10 pixels, matching the two lines paint()
            // draws in each bar.
            yPos += 10 + (TextUtil.measureFont.lineHeight() << 1);
         }

         selectedIndex = 0;
         // Only the flag on the cell marks the selection that key 18 later looks up.
         this.cells[selectedIndex].selected = true;
      }

   }

   public final void handleKey(int keyCode) {
      if(this.state == 1) {
         GameScreen.instance.overlay.handleKey(keyCode);
         // Keys 19 and 18 confirm the overlay: option 0 sends 1, option 1 sends 2 and option 2
         // sends 0 as the first value. Key 20 closes it without sending.
         if(keyCode == 19 || keyCode == 18) {
            GameScreen.instance.overlay.setVisible(false);
            if(GameScreen.instance.overlay.getSelectedIndex() == 0) {
               PacketSender2.getInstance();
               PacketSender2.sendTriple120(1, 0, GameScreen.gameType);
            }

            if(GameScreen.instance.overlay.getSelectedIndex() == 1) {
               PacketSender2.getInstance();
               PacketSender2.sendTriple120(2, 0, GameScreen.gameType);
            }

            if(GameScreen.instance.overlay.getSelectedIndex() == 2) {
               PacketSender2.getInstance();
               PacketSender2.sendTriple120(0, 0, GameScreen.gameType);
            }

            this.state = 0;
         }

         if(keyCode == 20) {
            GameScreen.instance.overlay.setVisible(false);
            this.state = 0;
         }
      } else if(this.state == 0) {
         switch(keyCode) {
         case 12:
            if(this.cells != null) {
               this.cells[selectedIndex].selected = false;
               if(selectedIndex == 0) {
                  // Wrapping backwards: with 3 cells, index 0 becomes 3, and (3 - 1) % 3 gives 2.
                  selectedIndex = this.cells.length;
               }

               selectedIndex = (selectedIndex - 1) % this.cells.length;
               this.cells[selectedIndex].selected = true;
            }
            break;
         case 13:
            if(this.cells != null) {
               this.cells[selectedIndex].selected = false;
               selectedIndex = (selectedIndex + 1) % this.cells.length;
               this.cells[selectedIndex].selected = true;
            }
            break;
         case 18:
           // The card is only sent when the second footer label shows string 198.
           if(GameScreen.instance.footerTexts[1].equals( Strings.getString(198))) {
              PacketSender2.getInstance();
              // Falls back to the first card's id if no cell has its selected flag set.
              int cardId = cardIds[0];
              for( int i = 0; i < this.cells.length; ++i )
                 if( this.cells[i].selected ) {
                    cardId = cardIds[i];
                    break;
                 }
              PacketSender2.sendStringPair121(cardId, GameScreen.roomName, GameScreen.gameType);
           }
            break;
         case 19:
            // Opens a three-option overlay and hands later keys to it through state 1.
            GameScreen.instance.overlay.setOptions(new String[]{ Strings.getString(239), Strings.getString(240), Strings.getString(241)});
            GameScreen.instance.overlay.setVisible(true);
            this.state = 1;
            break;
         case 20:
            GameScreen.subState = 1;
            GameScreen.screenState = 2;
         }
      }

   }

   public final void paint(Graphics gfx) {
      if(cardCount == 0) {
         String emptyText = Strings.getString(232);
         // The empty-list text is centred horizontally using its measured width.
         int offsetX = TextUtil.measureFont.measureWidth(emptyText);
         TextUtil.measureFont.drawText(gfx, emptyText, (Core.screen.width - offsetX) / 2, Core.screen.height / 2, 0);
      } else {

         for(int n = 0; n < this.cells.length; ++n) {
            PacketReader2 cell = this.cells[n];
            Image barImage = cell.normalImage;
            // Draws a square of side cell.height just left of the bar: an outline colour, then an
            // inner fill one pixel inside it.
            if(cell.bordered) {
               gfx.setColor(2699528);
               gfx.fillRect(cell.x - cell.height, cell.y, cell.height, cell.height);
               gfx.setColor(6304799);
               gfx.fillRect(cell.x - cell.height + 1, cell.y + 1, cell.height - 1, cell.height - 2);
            }

            // A selected cell redraws the square with a different fill and swaps in the focused
            // bar image.
            if(cell.selected) {
               if(cell.bordered) {
                  gfx.setColor(2699528);
                  gfx.fillRect(cell.x - cell.height, cell.y, cell.height, cell.height);
                  gfx.setColor(14741111);
                  gfx.fillRect(cell.x - cell.height + 1, cell.y + 1, cell.height - 1, cell.height - 2);
               }

               barImage = cell.selectedImage;
            }

            // Anchor 20 places each slice by its top-left corner.
            gfx.drawRegion(barImage, 0, 0, cell.leftCapWidth, cell.height, 0, cell.x, cell.y, 20);
            int tileX = cell.x + cell.leftCapWidth;
            int h = (cell.width - cell.leftCapWidth - cell.rightCapWidth) / cell.tileWidth;

            for(int t = 0; t < h; ++t) {
               gfx.drawRegion(barImage, cell.leftCapWidth, 0, cell.tileWidth, cell.height, 0, tileX, cell.y, 20);
               tileX += cell.tileWidth;
            }

            int rightX = cell.x + cell.width - cell.rightCapWidth;
            // Anchor 24 right-aligns this tile at the start of the right cap, so the span before
            // the cap stays covered even if the width is not a whole number of tiles.
            gfx.drawRegion(barImage, cell.leftCapWidth, 0, cell.tileWidth, cell.height, 0, rightX, cell.y, 24);
            gfx.drawRegion(barImage, cell.leftCapWidth + cell.tileWidth, 0, cell.rightCapWidth, cell.height, 0, rightX, cell.y, 20);

            Image cardImage;
            if((cardImage = cardImages[n]) != null) {
               // Anchor 3 centres the card image inside the reserved square.
               gfx.drawImage(cardImage, this.cells[n].x - this.cellHeight / 2, this.cells[n].y + this.cellHeight / 2, 3);
            }

            // This is the left x of the text inside the bar, 5 pixels past its left edge.
            int price = this.cells[n].x + 5;
            gfx.setColor(cardColors[n]);
            gfx.drawString(this.cells[n].name + " - ", price, this.cells[n].y + 2, 20);
            String priceText = Money.formatAmount("" + cardPrices[n]);
            // The price starts where the name and dash end, measured with the same font the name
            // was drawn in.
            TextUtil.boldFont.drawText(gfx, priceText, price + gfx.getFont().stringWidth(this.cells[n].name + " - "), this.cells[n].y + 6, 0);
            String descText;

            // the description may take up four fifths of the cell width
            for(descText = cardDescriptions[n]; TextUtil.measureFont.measureWidth(descText) > (this.cells[n].width << 2) / 5; descText = descText.substring(0, descText.length() - 1)) {
            }

            // The ellipsis is added after trimming, so a trimmed line can end up slightly wider
            // than the limit. For example, a 200-pixel cell allows 160 pixels before the dots.
            if(descText.length() < cardDescriptions[n].length()) {
               descText = descText + "...";
            }

            TextUtil.measureFont.drawText(gfx, descText, price, this.cells[n].y + 2 + TextUtil.measureFont.lineHeight(), 0);
         }

      }
   }

   public final void release() {
      // The static text and price arrays survive a release; only clearStatics() empties them.
      cardImages = null;
      this.cells = null;
      this.unfocusedBar = null;
      this.focusedBar = null;
   }

    public static void initStatics() {

    }
    static {
        // Registers the class with Static under the number 38 when the class is first loaded.
        Static.regClass(38);
        initStatics();
    }
   public static void clearStatics() {
      cardNames = null;
      cardIds = null;
      cardPrices = null;
      cardCopies = null;
      cardColors = null;
      cardImages = null;
      cardDescriptions = null;
      cardCount = 0;
      selectedIndex = 0;
   }
}
