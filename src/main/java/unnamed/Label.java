/*
 * Holds an x/y position set at construction; the view and message arguments are not kept.
 */
package unnamed;

public final class Label {
	public int xPos = 0;
	public int yPos = 0;
	
	public Label(EventListView view, int xPos, String message, int yPos) {
		this.xPos = xPos;
		this.yPos = yPos;
	}
}
