/*
 * Mutable pair of integer coordinates, zero unless given.
 */
package game;

public final class Point
{
    public int x;
    public int y;

    public Point()
    {
        this.y = 0;
        this.x = 0;
    }

    public Point(int xVal, int yVal)
    {
        this.x = xVal;
        this.y = yVal;
    }
}
