/*
 * Presents shop items one group at a time, grouped by tier, in a three-slot strip. The center item
 * is previewed on an Avatar and its neighbours are drawn at the sides. selection holds the left,
 * center and right indexes into the current group. Key codes 14 and 15 start a slide that
 * animateScroll advances frame by frame before shifting the window, while 12 and 13 switch groups
 * and reset the window. showSelected puts the center item's icon onto the avatar, and paintOverlay
 * draws the strip, name, level and price lines.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class ShopScreen extends OptionSelector
{
  /**
   * One array per tier group, in the order the tiers first appear; groups past typeCount stay
   * empty.
   */
  private ShopItem[][] itemGroups;
  /**
   * types[j] is the tier of itemGroups[j]; both arrays are sized for 10 distinct tiers.
   */
  private int[] types;
  private int typeCount;
  private int groupIndex = 0;
  private Image cursorImage = null;
  private Image symbolImage = null;
  /**
   * Pixel distance the side icons have moved in the current slide, stepped by 10 per frame.
   */
  private int scrollOffset = 0;
  private boolean scrolling = false;
  /**
   * 1 moves the window toward higher indexes and -1 toward lower; it also sets the direction the
   * side icons slide while drawing.
   */
  private int scrollDir = 1;
  /**
   * A new Avatar built from the given one, with name and hp hidden, used as the preview of the
   * center item.
   */
  private Avatar selector = null;
  /**
   * Left, center and right indexes; -1 on the left means there is no item there.
   */
  private int[] selection;
  /**
   * When set, side icons are drawn as their top-left 16x16 region only.
   */
  public boolean compactView = false;

  public ShopScreen(ShopItem[] items, Avatar avatar)
  {
    super(Constants.originX, Constants.originY, 195, 210);
    setItems(new String[] { "Cửa hàng" });
    expandItems = false;
    selector = new Avatar(avatar);
    selector.nameVisible = 0;
    selector.hpVisible = 0;
    selector.setPosition(Constants.contentX + 94 - 10, Constants.contentY + 23);
    typeCount = 0;
    types = new int[10];
    itemGroups = new ShopItem[10][0];
    for (int i = 0; i < items.length; i++)
    {
      boolean exists = false;
      int j = 0;
      // Linear search for the item's tier among the groups found so far.
      while (j < typeCount)
      {
        if (types[j] == items[i].tier)
        {
          exists = true;
          break;
        }
        j++;
      }
      if (exists == false)
      {
        types[(typeCount++)] = items[i].tier;
      }
      ShopItem item = items[i];
      // If the tier was new, the search ran up to the old typeCount, which is exactly the slot
      // just claimed, so j names the right group either way.
      int index = j;
      // append the item to the group of its type
      ShopItem item1 = item;
      int n = index;
      ShopScreen self = this;
      // Each append allocates an array one longer and copies the old one, keeping items in input
      // order within a group.
      ShopItem grown[] = new ShopItem[self.itemGroups[n].length + 1];
      System.arraycopy(self.itemGroups[n], 0, grown, 0, self.itemGroups[n].length);
      grown[grown.length - 1] = item1;
      self.itemGroups[n] = grown;
    }
    // Starts on the first non-empty group; skipped when no items were given.
    while (typeCount > 0 && itemGroups[groupIndex].length == 0)
    {
      groupIndex = (++groupIndex % itemGroups.length);
    }
    try
    {
      if (symbolImage == null)
      {
        symbolImage = Image.createImage("/symbol.png");
      }
    }
    catch (Exception ex)
    {
      ex.printStackTrace();
    }
    // The window starts with nothing on the left, the first item centered and the second item on
    // the right.
    selection = new int[] { -1, 0, 1 };
    showSelected();
  }

  public final void release()
  {
    if (types != null)
    {
      types = null;
    }
    if (itemGroups != null)
    {
      itemGroups = null;
    }
    if (selection != null)
    {
      selection = null;
    }
  }

  public final int getSelectedType()
  {
    int type = -1;
    if ((itemGroups[groupIndex].length > 0) && (itemGroups[groupIndex][selection[1]] != null))
    {
      type = itemGroups[groupIndex][selection[1]].tier;
    }
    return type;
  }

  public final int getSelectedId()
  {
    int id = -1;
    if ((itemGroups[groupIndex].length > 0) && (itemGroups[groupIndex][selection[1]] != null))
    {
      id = itemGroups[groupIndex][selection[1]].itemId;
    }
    return id;
  }

  public final int getSelectedPrice()
  {
    return itemGroups[groupIndex][selection[1]].getDiscountPrice();
  }

  /**
   * Returns the center item's getPrice() value.
   */
  public final int getSelectedCount()
  {
    return itemGroups[groupIndex][selection[1]].getPrice();
  }

  public final void animateScroll()
  {
    if (scrolling)
    {
      // Each call adds 10 until the offset passes 55, so starting from 0 the seventh call ends the
      // slide and shifts the window; until then it returns without touching the preview.
      if (scrollOffset > 55)
      {
        scrolling = false;
        scrollOffset = 0;
        if (scrollDir == 1)
        {
          int left = selection[1];
          int center = selection[2];
          // A forward shift is allowed while the new right index is at most the group length, so
          // the center can reach the last item while the right slot lies past the end; with 3
          // items, {0,1,2} becomes {1,2,3} and then stops.
          int right = selection[2] + 1;
          if (right <= itemGroups[groupIndex].length)
          {
            selection[0] = left;
            selection[1] = center;
            selection[2] = right;
          }
        }
        else
        {
          int left2 = selection[0] - 1;
          int center2 = selection[0];
          int right2 = selection[1];
          // A backward shift stops once the left index would drop below -1, keeping the first item
          // as the lowest center.
          if (left2 >= -1)
          {
            selection[0] = left2;
            selection[1] = center2;
            selection[2] = right2;
          }
        }
      }
      else
      {
        scrollOffset += 10;
        return;
      }
      showSelected();
    }
  }

  /**
   * Chooses the avatar part from the center item's tier; tiers not listed leave the preview
   * unchanged.
   */
  private void showSelected()
  {
    if ((selection[1] < itemGroups[groupIndex].length) && (itemGroups[groupIndex][selection[1]] != null))
    {
      switch (itemGroups[groupIndex][selection[1]].tier)
      {
        case 2:
          // For tiers 2 to 6, a 16x16 icon is not applied to the avatar.
          if ((itemGroups[groupIndex][selection[1]].icon.getWidth() == 16) && (itemGroups[groupIndex][selection[1]].icon.getHeight() == 16))
          {
            return;
          }
          selector.setPartImage((byte)1, itemGroups[groupIndex][selection[1]].icon);
          return;
        case 3:
          if ((itemGroups[groupIndex][selection[1]].icon.getWidth() == 16) && (itemGroups[groupIndex][selection[1]].icon.getHeight() == 16))
          {
            return;
          }
          selector.setPartImage((byte)0, itemGroups[groupIndex][selection[1]].icon);
          return;
        case 4:
          if ((itemGroups[groupIndex][selection[1]].icon.getWidth() == 16) && (itemGroups[groupIndex][selection[1]].icon.getHeight() == 16))
          {
            return;
          }
          selector.setPartImage((byte)5, itemGroups[groupIndex][selection[1]].icon);
          return;
        case 5:
          if ((itemGroups[groupIndex][selection[1]].icon.getWidth() == 16) && (itemGroups[groupIndex][selection[1]].icon.getHeight() == 16))
          {
            return;
          }
          selector.setPartImage((byte)3, itemGroups[groupIndex][selection[1]].icon);
          return;
        case 6:
          if ((itemGroups[groupIndex][selection[1]].icon.getWidth() == 16) && (itemGroups[groupIndex][selection[1]].icon.getHeight() == 16))
          {
            return;
          }
          selector.setPartImage((byte)2, itemGroups[groupIndex][selection[1]].icon);
          return;
        // Tiers 12 and 13 share one avatar part.
        case 12:
        case 13:
          selector.setPartImage((byte)9, itemGroups[groupIndex][selection[1]].icon);
          break;
        case 20:
          selector.setPartImage((byte)8, itemGroups[groupIndex][selection[1]].icon);
          return;
        case 21:
          selector.setPartImage((byte)6, itemGroups[groupIndex][selection[1]].icon);
          return;
        case 22:
          selector.setPartImage((byte)7, itemGroups[groupIndex][selection[1]].icon);
          return;
      }
    }
  }

  protected final void paintOverlay(Graphics g)
  {
    g.setColor(Constants.palette[3]);
    g.fillRoundRect(textX, Constants.contentY + 20, width - 2 * paddingX - 2 * paddingY + 2, 40, 5, 5);
    selector.draw(g, 0, 0);
    // The same 16x16 region of symbol.png is drawn four times with different rotations: above,
    // below, left and right of the strip.
    g.drawRegion(symbolImage, 80, 0, 16, 16, Sprite.TRANS_ROT180, Constants.contentX + 94 - 10, Constants.contentY, 0);
    g.drawRegion(symbolImage, 80, 0, 16, 16, Sprite.TRANS_NONE, Constants.contentX + 94 - 10, Constants.contentY + 65, 0);
    g.drawRegion(symbolImage, 80, 0, 16, 16, Sprite.TRANS_ROT90, Constants.contentX, Constants.contentY + 30, 0);
    g.drawRegion(symbolImage, 80, 0, 16, 16, Sprite.TRANS_ROT270, Constants.contentX + 189 - 15, Constants.contentY + 30, 0);
    ShopItem item;
    g.setColor(Constants.palette[0]);
    if ((selection[1] < itemGroups[groupIndex].length) && (itemGroups[groupIndex][selection[1]] != null))
    {
      item = itemGroups[groupIndex][selection[1]];
      TextUtil.measureFont.drawString(g, item.itemName, Constants.labelFont, Constants.textY + 80, 1);
      if (item.level > 1)
      {
        TextUtil.measureFont.drawString(g, "Cấp độ: " + item.level, posX + 15, Constants.textY + 100, 0);
      }
      // In a price line, '$' marks where the diamond image goes and '@' where the gold image goes;
      // the text before each marker is measured to place the image just after it.
      int diaIndex = item.lines[1].indexOf('$');
      int golIndex = item.lines[1].indexOf('@');
      StringBuffer text = new StringBuffer();
      if (diaIndex != -1)
      {
        text.append(item.lines[1].substring(0, diaIndex));
        g.drawImage(ShopItem.diamondImage, posX + 15 + TextUtil.measureFont.stringWidth(text.toString()), Constants.textY + 123, 0);
      }
      if (golIndex != -1)
      {
        if (diaIndex != -1)
        {
          // For a line "100$ 50@", the diamond follows the width of "100"; then spaces and " 50"
          // are appended and the gold image follows that width, so the spaces leave room for the
          // diamond when the text is drawn.
          text.append("      ").append(item.lines[1].substring(diaIndex + 1, golIndex));
        }
        else
        {
          text.append(item.lines[1].substring(0, golIndex));
        }
        g.drawImage(ShopItem.goldImage, posX + 15 + TextUtil.measureFont.stringWidth(text.toString()), Constants.textY + 123, 0);
      }
      // The text is drawn once, after both images are placed; a line with neither marker leaves
      // the text empty and draws nothing.
      if (!text.toString().equals("")) {
        TextUtil.measureFont.drawString(g, text.toString(), posX + 15, Constants.textY + 120, 0);
      }
      text.delete(0, text.length());

      // Same layout as the line above, 20 pixels lower and with one more space between the
      // amounts.
      diaIndex = item.lines[2].indexOf('$');
      golIndex = item.lines[2].indexOf('@');
      if (diaIndex != -1)
      {
        text.append(item.lines[2].substring(0, diaIndex));
        g.drawImage(ShopItem.diamondImage, posX + 15 + TextUtil.measureFont.stringWidth(text.toString()), Constants.textY + 143, 0);
      }
      if (golIndex != -1)
      {
        if (diaIndex != -1)
        {
          text.append("       ").append(item.lines[2].substring(diaIndex + 1, golIndex));
        }
        else
        {
          text.append(item.lines[2].substring(0, golIndex));
        }
        g.drawImage(ShopItem.goldImage, posX + 15 + TextUtil.measureFont.stringWidth(text.toString()), Constants.textY + 143, 0);
      }
      if (!text.toString().equals("")) {
        TextUtil.measureFont.drawString(g, text.toString(), posX + 15, Constants.textY + 140, 0);
      }
    }

    // Clips to the strip so sliding side icons are cut at its edges.
    g.setClip(Constants.contentX + 10, Constants.contentY + 20, 169, 40);
    // Side icons shift by scrollOffset * scrollDir while sliding; the left one sits at slotX + 20
    // and the right one 110 pixels further.
    if ((selection[0] >= 0) && (itemGroups[groupIndex][selection[0]] != null))
    {
      if (compactView)
      {
        g.drawRegion(itemGroups[groupIndex][selection[0]].icon, 0, 0, 16, 16, Sprite.TRANS_NONE, Constants.slotX + 20 - scrollOffset * scrollDir, Constants.contentY + 30, 0);
      }
      else if (itemGroups[groupIndex][selection[0]].tier != 4)
      {
        g.drawImage(itemGroups[groupIndex][selection[0]].icon, Constants.slotX + 20 - scrollOffset * scrollDir, Constants.contentY + 30, 0);
      }
      else
      {
        if ((itemGroups[groupIndex][selection[0]].icon.getHeight() == 16) &&
          (itemGroups[groupIndex][selection[0]].icon.getWidth() == 16))
        {
          g.drawImage(itemGroups[groupIndex][selection[0]].icon, Constants.slotX + 20 - scrollOffset * scrollDir, Constants.contentY + 30, 0);
        }
        else
        {
          // A tier 4 icon of any size other than 16x16 is drawn from x = 16 onward, leaving out
          // its first 16 pixel columns.
          g.drawRegion(itemGroups[groupIndex][selection[0]].icon, 16, 0, itemGroups[groupIndex][selection[0]].icon.getWidth() - 16, itemGroups[groupIndex][selection[0]].icon.getHeight(), Sprite.TRANS_NONE, Constants.slotX + 20 - scrollOffset * scrollDir, Constants.contentY + 30, 0);
        }
      }
    }
    // The right slot is drawn only while its index is inside the group.
    if ((selection[2] < itemGroups[groupIndex].length) && (itemGroups[groupIndex][selection[2]] != null))
    {
      if (compactView)
      {
        g.drawRegion(itemGroups[groupIndex][selection[2]].icon, 0, 0, 16, 16, Sprite.TRANS_NONE, Constants.slotX + 20 + 110 - scrollOffset * scrollDir, Constants.contentY + 30, 0);
        return;
      }
      if (itemGroups[groupIndex][selection[2]].tier != 4)
      {
        g.drawImage(itemGroups[groupIndex][selection[2]].icon, Constants.slotX + 20 + 110 - scrollOffset * scrollDir, Constants.contentY + 30, 0);
        return;
      }
      if ((itemGroups[groupIndex][selection[2]].icon.getHeight() == 16) && (itemGroups[groupIndex][selection[2]].icon.getWidth() == 16))
      {
        g.drawImage(itemGroups[groupIndex][selection[2]].icon, Constants.slotX + 20 + 110 - scrollOffset * scrollDir, Constants.contentY + 30, 0);
        return;
      }
      g.drawRegion(itemGroups[groupIndex][selection[2]].icon, 16, 0, itemGroups[groupIndex][selection[2]].icon.getWidth() - 16, itemGroups[groupIndex][selection[2]].icon.getHeight(), Sprite.TRANS_NONE, Constants.slotX + 20 + 110 - scrollOffset * scrollDir, Constants.contentY + 30, 0);
    }
  }

  /**
   * Keys 12 and 13 change the group and reset the window to its start; 14 and 15 only start a
   * slide, which animateScroll carries out.
   */
  public final void handleKey(int keyCode)
  {
    switch (keyCode)
    {
        case 12: // previous group
            groupIndex--;
            // Wraps from the first group to the last filled one.
            if (groupIndex < 0) groupIndex = typeCount - 1;
            selection = new int[] { -1, 0, 1 };
            showSelected();
            break;
        case 13: // next non-empty group
            groupIndex = (++groupIndex % itemGroups.length);
            // Skips empty groups; since groups fill from index 0, this wraps from the last filled
            // group back to group 0.
            while (itemGroups[groupIndex].length == 0)
            {
                groupIndex = (++groupIndex % itemGroups.length);
            }
            selection = new int[] { -1, 0, 1 };
            showSelected();
            break;
        case 14:
            scrolling = true;
            scrollDir = 1;
            break;
        case 15:
            scrolling = true;
            scrollDir = -1;
        break;
    }
  }

  /**
   * Reloads the icon of every item carrying this id in any group, then refreshes the preview.
   */
  public final void updateItem(int itemId)
  {
    if (itemGroups[0] == null)
    {
      return;
    }
    for (int i = 0; i < itemGroups.length; i++)
    {
      for (int j = 0; j < itemGroups[i].length; j++)
      {
        if (itemGroups[i][j].itemId == itemId)
        {
          itemGroups[i][j].reloadIcon();
        }
      }
    }
    showSelected();
  }
}
