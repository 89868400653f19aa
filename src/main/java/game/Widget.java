/*
 * Base holding position, size, Layout's shared palette and a padding of 3 on each axis. Both
 * constructors start visible; the no-argument one leaves position and size at 0.
 */
package game;

public abstract class Widget
{
    protected int x;
    protected int y;
    protected int width;
    protected int height;
    protected int[] palette;
    protected int paddingX;
    protected int paddingY;
    private boolean visible;

    public Widget()
    {
           palette = Layout.palette;
           paddingX = 3;
           paddingY = 3;
           visible = true;
    }

    public Widget(int xP1, int yP1, int wP1, int tP1)
    {
        this.x = xP1;
          this.y = yP1;
          this.width = wP1;
          this.height = tP1;
          this.palette = Layout.palette;
          this.paddingX = 3;
          this.paddingY = 3;
          this.visible = true;
    }
}
