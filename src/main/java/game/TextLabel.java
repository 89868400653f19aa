/*
 * Widget that draws one string with the name font at its position shifted by the caller's offset;
 * setText replaces the string and throws NullPointerException on null, leaving the old text in
 * place.
 */
package game;

import javax.microedition.lcdui.Graphics;

public final class TextLabel extends BaseWidget
{
    private String text;
    
    public TextLabel(final String text, final int x, final int y, final int width, final int height) {
        super(x, y, width, height);
        this.text = text;
    }
    
    public final void setText(final String text) {
        if (text != null) {
            this.text = text;
            return;
        }
        throw new NullPointerException();
    }
    
    public final void paint(final Graphics graphics, final int offsetX, final int offsetY) {
        TextUtils.nameFont.drawText(graphics, this.text, super.x + offsetX, super.y + offsetY, 1);
    }
}
