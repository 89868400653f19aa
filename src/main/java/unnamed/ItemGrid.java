/*
 * Shows item icons in a grid five cells wide and tracks one selected cell. The cell's row and
 * column map to an index into Constants.itemNames as 5 * row + column. Key codes move the
 * selection, paint draws a framed panel with a highlight behind the selected cell, and
 * getSelectedName reads the name at that index.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ItemGrid
{
  private int[] colors;
  private int rowCount;
  private int rowIndex = 0;
  private int colIndex = 0;
  private Image icons;
  public boolean visible = false;

  public ItemGrid()
  {
    try
    {
      icons = Constants.iconSheet;
      colors = Constants.palette;
    }
    catch (Exception ex)
    {
      Debug.log(ex.toString());
    }
    // Ceiling of the item count over five: for 12 items, 12 / 5 = 2, plus one for the remainder,
    // gives 3 rows.
    rowCount = (Constants.itemNames.length / 5);
    if (Constants.itemNames.length % 5 > 0)
    {
      rowCount++;
    }
  }

  public final String getSelectedName()
  {
    return Constants.itemNames[(5 * rowIndex + colIndex)];
  }

  public final void release()
  {
    colors = null;
    icons = null;
  }

  public final void paint(Graphics gc)
  {
    if (!visible)
    {
      return;
    }
    gc.setColor(colors[3]);
    gc.fillRoundRect(0, Constants.gridY - 3, 116, 147, 20, 20);
    gc.setColor(colors[0]);
    gc.drawRoundRect(0, Constants.gridY - 3, 116, 147, 20, 20);
    gc.setColor(colors[2]);
    gc.fillRoundRect(Constants.gridX, Constants.gridY, 110, 141, 15, 15);
    gc.setColor(colors[0]);
    gc.drawRoundRect(Constants.gridX, Constants.gridY, 110, 141, 15, 15);
    // Clamped to 5 because paint lays out at most six rows, 0 to 5.
    if (rowIndex >= 5)
    {
      rowIndex = 5;
    }
    gc.setColor(colors[3]);
    gc.fillRoundRect(Constants.cellStartX + 22 * colIndex, Constants.cellStartY + rowIndex * 22, 18, 18, 0, 0);
    gc.setColor(colors[0]);
    for (int i = 0; i < 6; i++)
    {
      for (int j = 0; j < 5; j++)
      {
        if (j + i * 5 < Constants.itemNames.length)
        {
          // The sheet holds 18-pixel-wide icons side by side, so item k is taken from x = 18 * k,
          // and cells sit 22 pixels apart.
          gc.drawRegion(icons, 18 * (j + 5 * i), 0, 18, 18, 0, Constants.cellStartX + j * 22, Constants.cellStartY + i * 22, 0);
        }
      }
    }
  }

  public final void handleKey(int keyCode)
  {
    switch (keyCode)
    {
        case 12: // row up
            rowIndex--;
            if (rowIndex < 0)
            {
                rowIndex = 0;
            }
            break;
        case 13: // row down
            // Moving down from the last row wraps to row 0.
            rowIndex = (++rowIndex % rowCount);
            if (rowIndex > 5)
            {
                rowIndex -= 1;
            }
            break;
        case 14: // column left
            if (colIndex > 0)
            {
                colIndex -= 1;
            }
            break;
        case 15: // column right
            colIndex = (++colIndex % 5);
            break;
    }
    // Any move onto a cell past the last item resets to the first cell; with 12 items, row 2
    // column 3 gives index 13 and goes back to (0, 0).
    if (colIndex + 5 * rowIndex >= Constants.itemNames.length)
    {
        colIndex = 0;
        rowIndex = 0;
    }
  }
}
