/*
 * Draws one region of a LayerManager's images as a Widget, picking the image by kind. Kind 0 draws
 * normalRegion from tileImage. Kind 1 draws the same and, when layer2Image and iconRegion exist, overlays
 * iconRegion 8 pixels right and 15 pixels down. Kind 2 draws normalRegion from layer3Image when it
 * exists, and other kinds draw nothing.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class SpriteItem extends Widget
{
    private final LayerManager sheet;
    private Rect normalRegion;
    private Rect iconRegion;
    private byte kind;

    public SpriteItem(final LayerManager sheet, final Rect normalRegion, final int n, final int n2, final int n3) {
        super(n, n2, normalRegion.width, normalRegion.height);
        this.sheet = sheet;
        this.normalRegion = normalRegion;
        this.kind = (byte)n3;
    }

    /**
     * n and n2 offset the widget's own x and y, and anchor 20 places each region by its top-left
     * corner.
     */
    public final void draw(final Graphics graphics, final int n, final int n2) {
        if (this.kind == 0 && this.normalRegion != null) {
            graphics.drawRegion(this.sheet.tileImage, this.normalRegion.left, this.normalRegion.top, this.normalRegion.width, this.normalRegion.height, 0, super.x + n, super.y + n2, 20);
        }
        else if (this.kind == 1 && this.normalRegion != null) {
            graphics.drawRegion(this.sheet.tileImage, this.normalRegion.left, this.normalRegion.top, this.normalRegion.width, this.normalRegion.height, 0, super.x + n, super.y + n2, 20);
            if (this.sheet.layer2Image != null && this.iconRegion != null) {
                graphics.drawRegion(this.sheet.layer2Image, this.iconRegion.left, this.iconRegion.top, this.iconRegion.width, this.iconRegion.height, 0, super.x + n + 8, super.y + n2 + 15, 20);
            }
        }
        else if (this.kind == 2 && this.sheet.layer3Image != null) {
            graphics.drawRegion(this.sheet.layer3Image, this.normalRegion.left, this.normalRegion.top, this.normalRegion.width, this.normalRegion.height, 0, super.x + n, super.y + n2, 20);
        }
    }
}
