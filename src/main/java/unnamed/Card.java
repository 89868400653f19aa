/*
 * Draws a labelled corner badge made of an icon, a title and a subtitle formatted from a
 * timestamp, plus optional ready and owner icons and a row of TileView parts. setAlignment turns
 * one of four alignment codes into x, y and a MIDP anchor taken from Core.screen. paint uses that
 * position both for the text and for the status icons that follow it.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Card {
 /**
  * Shared by every card; initStatics and clears both reset it to false.
  */
 public static boolean showOwnerIcon;
 
 public String title;
 protected String subtitle;
 public Image icon;
 public int color;
 protected int x;
 protected int y;
 protected int anchorFlags;
 protected int alignment;

public TileView[] parts;

static {
   Static.regClass(12);
   initStatics();
}

public Card() {
   // 0xFFFFFF, white, is the default text colour.
   this.color = 16777215;
   this.parts = null;
}

public final void setTimestamp(long time) {
   this.subtitle = PopupBubble.formatTimestamp(time);
}

public Card(String title, long time, int index, int color, boolean enabled, int value, int alignment) {
   this.color = 16777215;
   this.parts = null;
   // A null title is stored as "" so that paint, which skips only a null title, still draws the
   // card.
   if(title == null) {
      this.title = "";
   } else {
      this.title = title;
   }

   this.setTimestamp(time);
   this.color = color;
   this.alignment = alignment;
   // Fills x, y and anchorFlags for the chosen corner.
   this.setAlignment(alignment);

   // A failed image load is swallowed and icon stays null.
   try {
      this.icon = Image.createImage("/card/1.png");
   } catch (Exception e) {
      ;
   }

}

/**
 * iconX and iconY start one icon height below y and 3 pixels in from the screen edge. Each status
 * icon drawn then moves iconX further from that edge, so the owner icon lands after the ready
 * icon.
 */
public void paint(Graphics g) 
{
   if(this.title == null)
       return;
   
   int iconX = 0;
   int iconY = 0;
   switch(this.alignment) 
   {
   case 0:
   case 3:
      iconX = this.x + 3;
      iconY = this.y + this.icon.getHeight();
      break;
   case 1:
   case 2:
      iconX = this.x - 3;
      iconY = this.y + this.icon.getHeight();
   }

   // The badge image is drawn only on screens wider than 200 pixels, but the text offsets below
   // still leave room for its width.
   if(Core.screen.width > 200) {
      g.drawImage(this.icon, this.x, this.y, this.anchorFlags);
   }

   g.setColor(this.color);
   switch(this.alignment) {
   case 0:
   case 3:
      // MIDP constants: face 64 is proportional, style 1 is bold, size 8 is small.
      g.setFont(Font.getFont(64, 1, 8));
      g.drawString(this.title, this.x + this.icon.getWidth() + 3, this.y, this.anchorFlags);
      TextUtil.boldFont.drawText(g, this.subtitle, this.x + this.icon.getWidth() + 3, this.y + 16, 3);
      break;
   case 1:
   case 2:
      g.setFont(Font.getFont(64, 1, 8));
      g.drawString(this.title, this.x - this.icon.getWidth() - 3, this.y, this.anchorFlags);
      TextUtil.boldFont.drawText(g, this.subtitle, this.x - this.icon.getWidth() - 3, this.y + 16, 2);
   }

   g.setColor(16777215);
   // The ready image is shown when GameScreen.messages contains this card's title.
   if(GameScreen.messages != null && GameScreen.messages.contains(this.title)) {
      switch(this.alignment) {
      case 0:
      case 3:
         g.drawImage(GameScreen.readyImage, iconX, iconY, this.anchorFlags);
         iconX += GameScreen.readyImage.getWidth() + 3;
         break;
      case 1:
      case 2:
         g.drawImage(GameScreen.readyImage, iconX, iconY, this.anchorFlags);
         iconX -= GameScreen.readyImage.getWidth() + 3;
      }
   }

   if(showOwnerIcon && this.alignment == 0) {
      switch(this.alignment) {
      case 0:
      case 3:
         g.drawImage(GameScreen.ownerImage, iconX, iconY, this.anchorFlags);
         iconX += GameScreen.ownerImage.getWidth();
         break;
      case 1:
      case 2:
         g.drawImage(GameScreen.ownerImage, iconX, iconY, this.anchorFlags);
         iconX -= GameScreen.ownerImage.getWidth();
      }
   }

}

public final int getAlignment() {
   return this.alignment;
}

/**
 * Anchor 20 is TOP | LEFT and 24 is TOP | RIGHT. Codes 0 and 1 sit at the bottom-left and
 * bottom-right, codes 2 and 3 at the top-right and top-left. On a 240 by 320 portrait screen the
 * margin is 32, so bottomY = 320 - 20 - 32 - 75 = 193.
 */
public void setAlignment(int alignment) {
   this.alignment = alignment;
   int margin = Core.screen.width < Core.screen.height?32:3;
   int bottomY = Core.screen.height - 20 - margin - 75;
   switch(this.alignment) {
   case 0:
      this.x = 0;
      this.y = bottomY;
      this.anchorFlags = 20;
      break;
   case 1:
      this.x = Core.screen.width;
      this.y = bottomY;
      this.anchorFlags = 24;
      break;
   case 2:
      this.x = Core.screen.width;
      // On screens narrower than 200 pixels the top cards move up 15 pixels, to y = -9.
      this.y = 6 - (Core.screen.width < 200?15:0);
      this.anchorFlags = 24;
      break;
   case 3:
      this.x = 0;
      this.y = 6 - (Core.screen.width < 200?15:0);
      this.anchorFlags = 20;
   }

}

public final void relayout() {
   this.setAlignment(this.alignment);
}


/**
 * Each byte splits into a type and a stage, so 13 gives cardType 3 and cardStage 1. Only the last
 * part is marked selected.
 */
public void setParts(byte[] values) {
   this.parts = new TileView[values.length];

   for(int i = 0; i < values.length; ++i) {
      this.parts[i] = new TileView();
      this.parts[i].itemIndex = values[i];
      this.parts[i].cardType = values[i] / 4;
      this.parts[i].cardStage = values[i] % 4;
      if(i == values.length - 1) {
         this.parts[i].selected = true;
      }
   }

}

public void paintParts(Graphics g) {
   if(this.parts == null) {
      return;
   }

   // For the top alignments (2 and 3), parts are clipped to a band 70 pixels tall, or 90 on
   // portrait screens wider than 200, starting at the first part's posY. The clip is reset to the
   // full screen afterwards.
   if(this.alignment > 1) {
      byte clipHeight = 70;
      if(Core.screen.height > Core.screen.width && Core.screen.width > 200) {
         clipHeight = 90;
      }

      g.setClip(0, this.parts[0].posY, Core.screen.width, clipHeight);
   }

   for(int i = 0; i < this.parts.length; ++i) {
      this.parts[i].paint(g);
   }

   if(this.alignment > 1) {
      g.setClip(0, 0, Core.screen.width, Core.screen.height);
   }

}

public static void initStatics() {
   showOwnerIcon = false;
}

public static void clears() {
   showOwnerIcon = false;
}

}
