/*
 * Base for drawable items holding a position, an id, a level and a flags byte that starts at zero;
 * subclasses implement draw, which receives x and y as arguments apart from the stored position.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public abstract class Widget {
	protected int x, y;
	protected int id, level;
	protected byte flags;

	public Widget(int positionX, int positionY, int id, int level) {
		this.x = positionX;
		this.y = positionY;
		this.id = id;
		this.level = level;
		this.flags = 0;
	}

	public final int getId() {
		return this.id;
	}

	public final void setLevel(int level) {
		this.level = level;
	}

	public final int getLevel() {
		return this.level;
	}

	public void setPosition(int x, int y) {
		this.x = x;
		this.y = y;
	}

	public int getX() {
		return this.x;
	}

	public int getY() {
		return this.y;
	}

	public abstract void draw(Graphics g, int x, int y);
}
