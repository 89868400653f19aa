/*
 * Mutable pair of integer coordinates that defaults to (0, 0).
 */
package unnamed;

public final class Point
{
  public int posX;
  public int posY;

  public Point()
  {
    posY = 0;
    posX = 0;
  }

  public Point(int x, int y)
  {
    posX = x;
    posY = y;
  }
}
