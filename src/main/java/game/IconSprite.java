/*
 * One widget sprite drawn from the image layers of a PlotRegistry, at its widget position plus a
 * caller offset. Its size is taken from the source rectangle. Type 0 draws the frame from
 * layerOne. Type 1 draws the same frame and, when layerTwo and the icon region exist, overlays
 * that region at an inset of (8, 15). Type 2 draws from layerThree only when that layer exists.
 * Any other type draws nothing.
 */
package game;

import javax.microedition.lcdui.Graphics;

public final class IconSprite extends BaseWidget {
   private Rect frame;
   private Rect icon;
   private byte type;
   private final PlotRegistry owner;

   /**
    * Creates a single frame sprite of the given type (0, 1 or 2).
    *
    * @param registry Spritesheet registry
    * @param source Source region
    * @param dstX Destination X
    * @param dstY Destination Y
    * @param type Sprite type: 0 and 1 draw from layer one, 2 from layer three
    */
   public IconSprite(PlotRegistry registry, Rect source, int dstX, int dstY, int type) {
      super(dstX, dstY, source.width, source.height);
      this.owner = registry;
      this.frame = source;
      this.type = (byte) type;
   }

   /**
    * Renders the sprite at the given screen offset; type 1 also overlays a region of layer two at an inset position.
    *
    * @param g Graphics context
    * @param xOff Horizontal offset
    * @param yOff Vertical offset
    */
   public final void paint(Graphics g, int xOff, int yOff) {
      // Anchor 20 is TOP|LEFT, so the offset-shifted widget position is the sprite's top-left
      // corner.
      if (this.type == 0 && this.frame != null) {
         g.drawRegion(this.owner.layerOne, this.frame.x, this.frame.y, this.frame.width, this.frame.height, 0, super.x + xOff, super.y + yOff, 20);
      } else if (this.type == 1 && this.frame != null) {
         g.drawRegion(this.owner.layerOne, this.frame.x, this.frame.y, this.frame.width, this.frame.height, 0, super.x + xOff, super.y + yOff, 20);
         if (this.owner.layerTwo != null && this.icon != null) {
            // The overlay reads the icon rectangle and is placed 8 pixels right and 15 pixels down
            // from the frame's corner.
            g.drawRegion(this.owner.layerTwo, this.icon.x, this.icon.y, this.icon.width, this.icon.height, 0, super.x + xOff + 8, super.y + yOff + 15, 20);
         }
      } else if (this.type == 2 && this.owner.layerThree != null) {
         g.drawRegion(this.owner.layerThree, this.frame.x, this.frame.y, this.frame.width, this.frame.height, 0, super.x + xOff, super.y + yOff, 20);
      }

   }
}
