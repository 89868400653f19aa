/*
 * Abstract base for drawable components that keeps a position, a size and a state byte. Subclasses
 * supply paint, which gets its drawing coordinates as arguments rather than reading the stored x
 * and y. Only height has a setter, and position changes go through setPosition.
 */
package game;

import javax.microedition.lcdui.Graphics;

// Abstract class for components

public abstract class BaseWidget {

    protected int x;
    protected int y;
    protected int width;
    protected int height;
    /**
     * Set to 0 by the constructor and not read by any method in this class.
     */
    protected byte state;

    // Constructor
    public BaseWidget(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.state = 0;
    }

    // Get width
    public final int getWidth2() {
        return width;
    }

    // Set Height
    public final void setHeight(int height) {
        this.height = height;
    }

    // Get Height
    public final int getHeight2() {
        return height;
    }

    // Draw component
    public abstract void paint(Graphics g, int x, int y);

    // Set position
    public void setPosition(int x, int y) {
        this.x = x;
        this.y = y;
    }

    // Get x-coordinate
    public int getX() {
        return x;
    }

    // Get y-coordinate
    public int getY() {
        return y;
    }
}
