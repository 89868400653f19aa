/*
 * Abstract base holding a widget's position, size, padding of 3 on each axis, a visibility flag
 * and the shared palette.
 */
package unnamed;

public abstract class Widget2
{
  private boolean visible = true;
  protected int[] palette = Constants.palette;
  protected int posX;
  protected int posY;
  protected int width;
  protected int height;
  protected int paddingX = 3;
  protected int paddingY = 3;

  public Widget2()
  {
  }

  public Widget2(int x, int y, int w, int h)
  {
    posX = x;
    posY = y;
    width = w;
    height = h;
  }
}
