/*
 * Mutable rectangle with a point test and an overlap test against a box at a given position.
 */
package game;

public final class Rect
{
    public int x;
    public int y;
    public int width;
    public int height;

    public Rect()
    {
        this.height = 0;
        this.width = 0;
        this.y = 0;
        this.x = 0;
    }

    public Rect(int xVal, int yVal, int wVal, int hVal)
    {
        this.x = xVal;
        this.y = yVal;
        this.width = wVal;
        this.height = hVal;
    }

    public final boolean contains(int px, int py)
    {
        // Edges are inclusive: a 10-wide box at x 0 contains both x 0 and x 10.
        return px >= this.x && px <= this.x + this.width && py >= this.y && py <= this.y + this.height;
    }

    // the other box is always treated as 22x34, the last two arguments are ignored
    public final boolean overlaps(int curX, int curY, int w, int h)
    {
        return this.x + this.width > curX && this.y + this.height > curY && this.x < curX + 22 && this.y < curY + 34;
    }
}
