/*
 * Draws a single text label in the bold font, placed relative to an offset given at draw time.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class TextItem extends Widget {

	private String text;

	public TextItem(String text, int x, int y, int width, int align) {
		super(x, y, 1, align);
		this.text = text;
	}

	/**
	 * A null text is refused with a NullPointerException, so draw() never receives null.
	 */
	public final void setText(String text) {
		if (text != null) {
			this.text = text;
		} else {
			throw new NullPointerException();
		}
	}

	public final void draw(Graphics gfx, int x, int y) {
		// The widget's own position is added to the x and y passed in by the caller.
		TextUtil.boldFont.drawText(gfx, this.text, super.x + x, this.y + y, 1);
	}

}
