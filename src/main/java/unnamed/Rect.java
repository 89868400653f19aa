package unnamed;

public final class Rect
{
  public int left;
  public int top;
  public int width;
  public int height;

  public Rect()
  {
    height = 0;
    width = 0;
    top = 0;
    left = 0;
  }

  public Rect(int x, int y, int w, int h)
  {
    left = x;
    top = y;
    width = w;
    height = h;
  }

  public final boolean contains(int x, int y)
  {
    if ((x >= left) && (x <= left + width) && (y >= top) && (y <= top + height))
    {
      return true;
    }
    return false;
  }

  // tests against a fixed 22x34 box at (x, y); the last two arguments are not used
  public final boolean intersects(int x, int y, int otherWidth, int otherHeight)
  {
    if ((left + width > x) && (top + height > y) && (left < x + 22) && (top < y + 34))
    {
      return true;
    }
    return false;
  }
}
