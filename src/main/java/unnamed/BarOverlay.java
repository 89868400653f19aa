/*
 * Draws two black bars that grow inward from the top and bottom edges, 10 pixels per advance call;
 * setup must run first so the bars match the display size.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class BarOverlay extends Core.Screen {
	private int barSize;
	private int barWidth;
	private int halfHeight;

	public final void setup() {
		barSize = 0;
		barWidth = Core.display.width;
		halfHeight = Core.display.height >> 1;
	}

	public final void advance() {
        barSize += 10;
        // Strictly greater, so with height 320 the half is 160 and state 4 is set at barSize 170,
        // not at 160.
        if (barSize > halfHeight)
            setState((short) 4);
    }

    public final void paintBars(Graphics g) {
    	// draw top part
        g.setColor(0);
        g.fillRect(0, 0, barWidth, barSize);
        // draw bottom part
        g.fillRect(0, Core.display.height - barSize, barWidth, barSize);
       
    }

    public final void reset() {
        barSize = 0;
    }
}
