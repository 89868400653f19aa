/*
 * Draws a positioned panel made of an icon, a title and subtitle, a row of status badges, a row of
 * tile views, and a result strip and number sprite. setAlignment places the panel at one of six
 * screen positions and refreshes layout values kept in statics shared by all instances;
 * layoutItems then spreads the tiles from that point. setParts decodes byte ids into tiles and a
 * total from 1 to 10, which selectItem maps to a sprite row that drawSelector paints. Layout
 * branches on portrait versus landscape and on screens narrower or wider than 200 pixels.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class ContextMenu extends Card
{
	/**
	 * When true, both paintParts and paintItemsUpTo use paintPlain instead of paint.
	 */
	public boolean	compactMode		= true;
	/**
	 * Shared by every instance: initStatics sets 16, then each constructor overwrites it with 15
	 * or 12, so the most recently constructed panel decides it for all.
	 */
	private static int	iconSize;
	/**
	 * baseY, altY and lowerY are recomputed by every setAlignment call and shared by all panels;
	 * lowerY is refreshed only in portrait.
	 */
	private static int	baseY;
	private static int	altY;
	private static int	lowerY;
	/**
	 * Total of tile types folded into 1..10 by setParts; while it is 0, drawSelector shows no
	 * number sprite.
	 */
	private int		itemCount;
	/**
	 * 0, 1 or 2, and nonzero only when itemCount is 10; it offsets the row looked up in
	 * SelectionIndexTable.alt.
	 */
	private int		specialKind;
	/**
	 * Row of the result strip to draw, or -1 for none.
	 */
	private int		selectedIndex;
	private boolean	useAltSprite;

	/**
	 * Clears the total and the selection so drawSelector draws nothing until setParts and
	 * selectItem run again; the tiles themselves are kept.
	 */
	final void reset()
	{
		this.itemCount = 0;
		this.specialKind = 0;
		this.selectedIndex = -1;
		this.useAltSprite = false;
	}

	final void drawSelector(Graphics g)
	{
		// The result strip shows only for alignment 0; anchor 17 is TOP|HCENTER, so it is centered
		// at y 42 in portrait, or 15 above mid-height otherwise.
		if (this.selectedIndex != -1 && this.alignment == 0)
		{
			if (this.useAltSprite)
			{
				g.drawRegion(BacayTable.winImage, 0, this.selectedIndex * 18, 102, 18, 0, Core.screen.width >> 1, Core.screen.width < Core.screen.height ? 42 : (Core.screen.height >> 1) - 15, 17);
			}
			else
			{
				g.drawRegion(BacayTable.loseImage, 0, this.selectedIndex * 18, 51, 18, 0, Core.screen.width >> 1, Core.screen.width < Core.screen.height ? 42 : (Core.screen.height >> 1) - 15, 17);
			}
		}
		// The x offset of tile width plus 43 is added for a panel at x 0, subtracted for one at
		// the right edge and dropped for centered panels; e.g. tile width 30 at x 0 gives x 73.
		// The y offset is half a tile height, then -10 under 200 wide, else +10 in landscape.
		if (this.itemCount > 0)
		{
			g.drawRegion(BacayTable.numberImage, 0, (this.itemCount - 1) * 18, 16, 18, 0, this.x + (TileView.getImageWidth() + 40 + 3) * (this.x == 0 ? 1 : this.x == Core.screen.width ? -1 : 0), this.y + (TileView.getImageHeight() >> 1) + (Core.screen.width < 200 ? -10 : Core.screen.width > Core.screen.height ? 10 : 0), this.anchorFlags);
		}
	}

	/**
	 * Maps the total to a strip row: the alt table at itemCount-1+specialKind (0..11 after
	 * setParts) when winLoss, else the plain table at itemCount-1. itemCount must be at least 1,
	 * so setParts has to run first.
	 */
	final void selectItem(boolean winLoss)
	{
		if (winLoss)
		{
			this.selectedIndex = SelectionIndexTable.alt[this.itemCount - 1 + this.specialKind];
			this.useAltSprite = true;
		}
		else
		{
			this.selectedIndex = SelectionIndexTable.plain[this.itemCount - 1];
			this.useAltSprite = false;
		}
		BacayTable.startTime = System.currentTimeMillis();
	}

	public ContextMenu()
	{
		this.itemCount = 0;
		this.specialKind = 0;
		this.selectedIndex = -1;
		this.useAltSprite = false;
	}

	public ContextMenu(String name, long id, int x, int y, boolean group, int anchorFlags, int alignment)
	{
		super(name, id, x, y, group, anchorFlags, alignment);
		this.itemCount = 0;
		this.specialKind = 0;
		this.selectedIndex = -1;
		this.useAltSprite = false;

		// Static, so this changes the size for every panel: 15 on portrait screens at least 200
		// wide, 12 otherwise.
		ContextMenu.iconSize = Core.screen.width <= Core.screen.height && Core.screen.width >= 200 ? 15 : 12;
		
		super.relayout();
	}

	/**
	 * Draws nothing without a title. The icon shows only on screens wider than 200; the title and
	 * subtitle sit beside it on the side given by alignment, and the badges that apply are packed
	 * into a row from a start point chosen per alignment.
	 */
	public final void paint(Graphics g)
	{
		if (this.title != null)
		{
			g.setColor(16777215);
			g.setFont(Font.getFont(0, 0, 8));
			int x = 0;
			int y = 0;
			
			if (Core.screen.width > 200)
			{
				g.drawImage(this.icon, this.x, this.y, this.anchorFlags);
			}
			g.setColor(this.color);

			// Both text lines sit iconSize above the anchor y, the subtitle one pixel lower.
			int nameY = -1 * iconSize;
			int subY = -1 * iconSize+1;

			// x and y here are the start of the badge row, not the text position. For 0 and 1, y
			// rises by the icon height (width over 200) or iconSize+5, plus 5; e.g. iconSize 12 on
			// a 176-wide screen gives this.y - 22. Cases 2 and 3 use 2*iconSize plus 2, giving
			// this.y - 26.
			switch (this.alignment)
			{
				case 0:
					x = this.x + 3;
					y = this.y - (Core.screen.width > 200 ? this.icon.getHeight() : iconSize + 3 + 2) - 5;

					g.setFont(Font.getFont(64, 1, 8));
					g.drawString(this.title, this.x + this.icon.getWidth() + 3, this.y + nameY, this.anchorFlags);
					TextUtil.boldFont.drawText(g, this.subtitle, this.x + this.icon.getWidth() + 3, this.y + subY, 0);
					break;
				case 1:
					x = this.x - 3;
					y = this.y - (Core.screen.width > 200 ? this.icon.getHeight() : iconSize + 3 + 2) - 5;

					g.setFont(Font.getFont(64, 1, 8));
					g.drawString(this.title, this.x - this.icon.getWidth() - 3, this.y + nameY, this.anchorFlags);
					TextUtil.boldFont.drawText(g, this.subtitle, this.x - this.icon.getWidth() - 3, this.y + subY, 2);
					break;
				case 2:
					x = this.x - 3;
					y = this.y - (Core.screen.width > 200 ? this.icon.getHeight() : iconSize << 1) - 2;

					g.setFont(Font.getFont(64, 1, 8));
					g.drawString(this.title, this.x - this.icon.getWidth() - 3, this.y + nameY, this.anchorFlags);
					TextUtil.boldFont.drawText(g, this.subtitle, this.x - this.icon.getWidth() - 3, this.y + subY, 2);
					break;
				case 3:
					x = this.x + 3;
					y = this.y - (Core.screen.width > 200 ? this.icon.getHeight() : iconSize << 1) - 2;

					g.setFont(Font.getFont(64, 1, 8));
					g.drawString(this.title, this.x + this.icon.getWidth() + 3, this.y + nameY, this.anchorFlags);
					TextUtil.boldFont.drawText(g, this.subtitle, this.x + this.icon.getWidth() + 3, this.y + subY, 0);
					break;
				case 4:
					// Portrait mirrors case 1; landscape starts the badges 25 left of the anchor
					// x, measureFont height plus boldFont height plus 3 below the anchor y.
					if (Core.screen.width < Core.screen.height)
					{
						y = this.y - 3 - (Core.screen.width > 200 ? this.icon.getHeight() : iconSize + 3) - 2;

						x = this.x - 3;
					}
					else
					{
						y = this.y + TextUtil.measureFont.getHeight() + TextUtil.boldFont.getHeight() + 3;
						x = this.x - 25;
					}

					g.setFont(Font.getFont(64, 1, 8));
					if (Core.screen.width < Core.screen.height)
					{
						g.drawString(this.title, this.x - this.icon.getWidth() - 3, this.y + nameY, this.anchorFlags);
					}
					else
					{
						g.drawString(this.title, this.x, this.y - this.icon.getHeight(), this.anchorFlags);
					}
					if (Core.screen.width < Core.screen.height)
					{
						TextUtil.boldFont.drawText(g, this.subtitle, this.x - this.icon.getWidth() - 3, this.y + subY, 2);
					}
					else
					{
						TextUtil.boldFont.drawText(g, this.subtitle, this.x, this.y + TextUtil.boldFont.getHeight() - 3, 1);
					}
					break;
				case 5:
					if (Core.screen.width < Core.screen.height)
					{
						y = this.y - 3 - (Core.screen.width > 200 ? this.icon.getHeight() : iconSize + 3) - 2;

						x = this.x + 3;
					}
					else
					{
						y = this.y + TextUtil.measureFont.getHeight() + TextUtil.boldFont.getHeight() + 3;
						x = this.x - 25;
					}

					g.setFont(Font.getFont(64, 1, 8));
					if (Core.screen.width < Core.screen.height)
					{
						g.drawString(this.title, this.x + this.icon.getWidth() + 3, this.y + nameY, this.anchorFlags);
					}
					else
					{
						g.drawString(this.title, this.x, this.y - this.icon.getHeight(), this.anchorFlags);
					}
					if (Core.screen.width < Core.screen.height)
					{
						TextUtil.boldFont.drawText(g, this.subtitle, this.x + this.icon.getWidth() + 3, this.y + subY, 0);
					}
					else
					{
						TextUtil.boldFont.drawText(g, this.subtitle, this.x, this.y + TextUtil.boldFont.getHeight() - 3, 1);
					}
			}
			// Each check draws its image at the running x,y and steps x by the image width plus 3,
			// so the badges pack into one row in the order ready, bell, bet, ke.
			if (GameScreen.messages.contains(this.title))
			{
				switch (this.alignment)
				{
					case 0:
						g.drawImage(GameScreen.readyImage, x, y, this.anchorFlags);
						x += GameScreen.readyImage.getWidth() + 3;
						break;
					case 1:
						g.drawImage(GameScreen.readyImage, x, y, this.anchorFlags);
						x -= GameScreen.readyImage.getWidth() + 3;
						break;
					case 2:
						g.drawImage(GameScreen.readyImage, x, y, this.anchorFlags);
						x -= GameScreen.readyImage.getWidth() + 3;
						break;
					case 3:
						g.drawImage(GameScreen.readyImage, x, y, this.anchorFlags);
						x += GameScreen.readyImage.getWidth() + 3;
						break;
					case 4:
						if (Core.screen.width < Core.screen.height)
						{
							g.drawImage(GameScreen.readyImage, x, y, this.anchorFlags);
							x -= GameScreen.readyImage.getWidth() + 3;
						}
						else
						{
							// Anchor 36 is BOTTOM|LEFT, so centered landscape panels grow their
							// badge row rightward.
							g.drawImage(GameScreen.readyImage, x, y, 36);
							x += GameScreen.readyImage.getWidth() + 3;
						}
						break;
					case 5:
						if (Core.screen.width < Core.screen.height)
						{
							g.drawImage(GameScreen.readyImage, x, y, this.anchorFlags);
							x += GameScreen.readyImage.getWidth() + 3;
						}
						else
						{
							g.drawImage(GameScreen.readyImage, x, y, 36);
							x += GameScreen.readyImage.getWidth() + 3;
						}
				}
			}
			if (this.title.equals(PageManager.pageList.getSelectedName()))
			{
				switch (this.alignment)
				{
					case 0:
						g.drawImage(GameScreen.bellImage, x, y, this.anchorFlags);
						x += GameScreen.bellImage.getWidth() + 3;
						break;
					case 1:
						g.drawImage(GameScreen.bellImage, x, y, this.anchorFlags);
						x -= GameScreen.bellImage.getWidth() + 3;
						break;
					case 2:
						g.drawImage(GameScreen.bellImage, x, y, this.anchorFlags);
						x -= GameScreen.bellImage.getWidth() + 3;
						break;
					case 3:
						g.drawImage(GameScreen.bellImage, x, y, this.anchorFlags);
						x += GameScreen.bellImage.getWidth() + 3;
						break;
					case 4:
						if (Core.screen.width < Core.screen.height)
						{
							g.drawImage(GameScreen.bellImage, x, y, this.anchorFlags);
							x -= GameScreen.bellImage.getWidth() + 3;
						}
						else
						{
							g.drawImage(GameScreen.bellImage, x, y, 36);
							x += GameScreen.bellImage.getWidth() + 3;
						}
						break;
					case 5:
						if (Core.screen.width < Core.screen.height)
						{
							g.drawImage(GameScreen.bellImage, x, y, this.anchorFlags);
							x += GameScreen.bellImage.getWidth() + 3;
						}
						else
						{
							g.drawImage(GameScreen.bellImage, x, y, 36);
							x += GameScreen.bellImage.getWidth() + 3;
						}
				}
			}
			// Either queue may be null, and then its badge is skipped.
			if (BacayTable.messageQueue != null && BacayTable.messageQueue.contains(this.title))
			{
				switch (this.alignment)
				{
					case 0:
						g.drawImage(GameScreen.betBadImage, x, y, this.anchorFlags);
						x += GameScreen.betBadImage.getWidth() + 3;
						break;
					case 1:
						g.drawImage(GameScreen.betBadImage, x, y, this.anchorFlags);
						x -= GameScreen.betBadImage.getWidth() + 3;
						break;
					case 2:
						g.drawImage(GameScreen.betBadImage, x, y, this.anchorFlags);
						x -= GameScreen.betBadImage.getWidth() + 3;
						break;
					case 3:
						g.drawImage(GameScreen.betBadImage, x, y, this.anchorFlags);
						x += GameScreen.betBadImage.getWidth() + 3;
						break;
					case 4:
						if (Core.screen.width < Core.screen.height)
						{
							g.drawImage(GameScreen.betBadImage, x, y, this.anchorFlags);
							x -= GameScreen.betBadImage.getWidth() + 3;
						}
						else
						{
							g.drawImage(GameScreen.betBadImage, x, y, 36);
							x += GameScreen.betBadImage.getWidth() + 3;
						}
						break;
					case 5:
						if (Core.screen.width < Core.screen.height)
						{
							g.drawImage(GameScreen.betBadImage, x, y, this.anchorFlags);
							x += GameScreen.betBadImage.getWidth() + 3;
						}
						else
						{
							g.drawImage(GameScreen.betBadImage, x, y, 36);
							x += GameScreen.betBadImage.getWidth() + 3;
						}
				}
			}
			if (BacayTable.eventQueue != null && BacayTable.eventQueue.contains(this.title))
			{
				switch (this.alignment)
				{
					case 0:
						g.drawImage(GameScreen.keImage, x, y, this.anchorFlags);
						x += GameScreen.keImage.getWidth() + 3;
						break;
					case 1:
						g.drawImage(GameScreen.keImage, x, y, this.anchorFlags);
						x -= GameScreen.keImage.getWidth() + 3;
						break;
					case 2:
						g.drawImage(GameScreen.keImage, x, y, this.anchorFlags);
						x -= GameScreen.keImage.getWidth() + 3;
						break;
					case 3:
						g.drawImage(GameScreen.keImage, x, y, this.anchorFlags);
						x += GameScreen.keImage.getWidth() + 3;
						break;
					case 4:
						if (Core.screen.width < Core.screen.height)
						{
							g.drawImage(GameScreen.keImage, x, y, this.anchorFlags);
							x -= GameScreen.keImage.getWidth() + 3;
						}
						else
						{
							g.drawImage(GameScreen.keImage, x, y, 36);
							x += GameScreen.keImage.getWidth() + 3;
						}
						break;
					case 5:
						if (Core.screen.width < Core.screen.height)
						{
							g.drawImage(GameScreen.keImage, x, y, this.anchorFlags);
							x += GameScreen.keImage.getWidth() + 3;
						}
						else
						{
							g.drawImage(GameScreen.keImage, x, y, 36);
							x += GameScreen.keImage.getWidth() + 3;
						}
						break;
				}
			}
		}
	}

	/**
	 * For each positive id, type is id/4 and stage is id%4 with stages 2 and 3 swapped; the types
	 * sum into itemCount. An id of zero or below leaves a bare TileView that adds nothing.
	 */
	public final void setParts(byte[] partIds)
	{
		this.parts = new TileView[partIds.length];
		this.itemCount = 0;
		this.selectedIndex = -1;
		this.specialKind = 0;

		for (int i = 0; i < partIds.length; i++)
		{
			this.parts[i] = new TileView();
			this.parts[i].itemIndex = partIds[i];
			if (this.parts[i].itemIndex > 0)
			{
				this.parts[i].cardType = partIds[i] / 4;
				this.parts[i].cardStage = partIds[i] % 4;
				this.itemCount += this.parts[i].cardType;
				// Id 7 always wins: it sets 1 even after 39 has set 2, while 39 sets 2 only when
				// nothing is set yet.
				if (this.parts[i].itemIndex == 7)
				{
					this.specialKind = 1;
				}
				else if (this.specialKind == 0 && this.parts[i].itemIndex == 39)
				{
					this.specialKind = 2;
				}
				switch (this.parts[i].cardStage)
				{
					case 0:
						this.parts[i].cardStage = 0;
						break;
					case 1:
						this.parts[i].cardStage = 1;
						break;
					case 2:
						this.parts[i].cardStage = 3;
						break;
					case 3:
						this.parts[i].cardStage = 2;
				}
			}

			// Every tile starts at one point: x is (width - tile width)/2 in portrait, because
			// subtraction binds tighter than the shift, or two thirds of the width minus half a
			// tile in landscape; y is BacayTable.centerX, 15 less in landscape and 20 more under
			// 200 wide.
			this.parts[i].setPosition(Core.screen.width < Core.screen.height ? Core.screen.width - TileView.getImageWidth() >> 1 : (Core.screen.width << 1) / 3 - (TileView.getImageWidth() >> 1), BacayTable.centerX + (Core.screen.width < Core.screen.height ? 0 : -15) + (Core.screen.width < 200 ? 20 : 0));

			this.parts[i].selected = true;
		}

		// Multiples of ten map to 10, including 0 from an empty or all-nonpositive array. E.g. ids
		// 5, 9, 26 have types 1, 2, 6 and a total of 9; types summing to 20 give 10. specialKind
		// survives only at 10.
		this.itemCount = this.itemCount % 10 == 0 ? 10 : this.itemCount % 10;
		if (this.itemCount != 10)
		{
			this.specialKind = 0;
		}
	}

	/**
	 * Lays the tiles left to right, 20 pixels apart; does nothing before setParts. The row spans
	 * (n-1)*20 plus one tile width, and leftward panels shift the start by that span so the row
	 * ends 3 pixels inside the anchor; e.g. three 30-wide tiles at x 240, alignment 1: start
	 * 237-70 = 167, tiles at 167, 187, 207.
	 */
	final void layoutItems()
	{
		if (this.parts == null)
		{
			return;
		}

		// Portrait: alignments 0, 3 and 5 grow right; 1, 2 and 4 grow left.
		if (Core.screen.width < Core.screen.height)
		{
			int totalWidth = (this.parts.length - 1) * 20 + TileView.getImageWidth();
			int startX = this.x + (this.alignment == 0 || this.alignment == 3 || this.alignment == 5 ? 1 : -1) * 3;
			int startY = this.y + (Core.screen.width > 200 ? 3 : -3);
			startX -= this.alignment == 1 || this.alignment == 2 || this.alignment == 4 ? totalWidth : 0;

			for (int j = 0; j < this.parts.length; j++)
			{
				this.parts[j].posX = startX + j * 20;
				this.parts[j].posY = startY;
				this.parts[j].selected = true;
			}
		}
		else
		{
			int totalWidth = (this.parts.length - 1) * 20 + TileView.getImageWidth();
			// Landscape: the centered 4 and 5 drop the 3-pixel inset and shift left by half the
			// span.
			int startX = this.x + (this.alignment == 0 || this.alignment == 3 ? 1 : this.alignment == 1 || this.alignment == 2 ? -1 : 0) * 3;
			int startY = this.y + (Core.screen.width > 200 ? 3 : -3);
			startX -= this.alignment == 1 || this.alignment == 2 ? totalWidth : this.alignment == 4 || this.alignment == 5 ? totalWidth >> 1 : 0;

			for (int k = 0; k < this.parts.length; k++)
			{
				this.parts[k].posX = startX + k * 20;
				this.parts[k].posY = startY;
				this.parts[k].selected = true;
			}
		}
	}

	/**
	 * Array order means later tiles cover earlier ones. Under 200 wide the clip ends half a tile
	 * below the panel y, hiding the lower halves, and is reset to the full screen afterwards.
	 */
	public final void paintParts(Graphics g)
	{
		if (this.parts == null)
		{
			return;
		}
		if (Core.screen.width < 200)
		{
			g.setClip(0, 0, Core.screen.width, this.y + (TileView.getImageHeight() >> 1));
		}
		for (int i = 0; i < this.parts.length; i++)
		{
			if (this.compactMode)
			{
				this.parts[i].paintPlain(g);
			}
			else
			{
				this.parts[i].paint(g);
			}
		}
		if (Core.screen.width < 200)
		{
			g.setClip(0, 0, Core.screen.width, Core.screen.height);
		}
	}

	/**
	 * Paints the first count tiles from last to first, so lower indexes end on top. A count above
	 * the tile count draws nothing; a count of 0 or less draws no tiles but still sets and resets
	 * the clip.
	 */
	public final void paintItemsUpTo(Graphics g, int count)
	{
		if (this.parts == null || count > this.parts.length)
		{
			return;
		}
		if (Core.screen.width < 200)
		{
			g.setClip(0, 0, Core.screen.width, this.y + (TileView.getImageHeight() >> 1));
		}
		for (int i = count - 1; i >= 0; i--)
		{
			if (this.compactMode)
			{
				this.parts[i].paintPlain(g);
			}
			else
			{
				this.parts[i].paint(g);
			}
		}
		if (Core.screen.width < 200)
		{
			g.setClip(0, 0, Core.screen.width, Core.screen.height);
		}
	}

	/**
	 * Anchor flags 36, 40 and 33 are BOTTOM|LEFT, BOTTOM|RIGHT and BOTTOM|HCENTER. An alignment
	 * outside 0..5 still refreshes the shared values but leaves x, y and flags unchanged.
	 */
	public final void setAlignment(int align)
	{
		this.alignment = align;
		if (Core.screen.width < Core.screen.height)
		{
			// A cardGap of -13 on screens up to 200 wide adds 13 to baseY. E.g. 240x320 with
			// 40-high tiles and iconSize 15: baseY = 320-24-40 = 256, altY = 256-30-40 = 186,
			// lowerY = 68.
			int cardGap = Core.screen.width > 200 ? 0 : -13;
			if (Core.screen.width > 200)
			{
				baseY = Core.screen.height - 18 - 6 - TileView.getImageHeight() - cardGap;
			}
			else
			{
				baseY = Core.screen.height - 18 - 6 - (TileView.getImageHeight() >> 1) - cardGap;
			}
			altY = Core.screen.width > 200 ? baseY + cardGap - 2 * iconSize - TileView.getImageHeight() : baseY - iconSize - (TileView.getImageHeight() >> 1);

			ContextMenu.lowerY = (Core.screen.width > 200 ? 50 : 32) + 18;
			switch (this.alignment)
			{
				case 0:
					this.x = 0;
					this.y = baseY;
					this.anchorFlags = 36;
					break;
				case 1:
					this.x = Core.screen.width;
					this.y = baseY;
					this.anchorFlags = 40;
					break;
				case 2:
					this.x = Core.screen.width;
					this.y = ContextMenu.lowerY;
					this.anchorFlags = 40;
					break;
				case 3:
					this.x = 0;
					this.y = ContextMenu.lowerY;
					this.anchorFlags = 36;
					break;
				case 4:
					this.x = Core.screen.width;
					this.y = altY;
					this.anchorFlags = 40;
					break;
				case 5:
					this.x = 0;
					this.y = altY;
					this.anchorFlags = 36;
					break;
			}
		}
		else
		{
			int cardGap = Core.screen.width > 200 ? 0 : -13;
			if (Core.screen.width > 200)
			{
				baseY = Core.screen.height - 18 - 6 - TileView.getImageHeight() - cardGap;
			}
			else
			{
				baseY = Core.screen.height - 18 - 6 - (TileView.getImageHeight() >> 1) - cardGap;
			}
			// Landscape altY sits two rows of iconSize+3 plus one tile height above baseY.
			altY = baseY - 2 * (3 + iconSize) - TileView.getImageHeight();

			switch (this.alignment)
			{
				case 0:
					this.x = 0;
					this.y = baseY;
					this.anchorFlags = 36;
					break;
				case 1:
					this.x = Core.screen.width;
					this.y = baseY;
					this.anchorFlags = 40;
					break;
				case 2:
					this.x = Core.screen.width;
					this.y = altY;
					this.anchorFlags = 40;
					break;
				case 3:
					this.x = 0;
					this.y = altY;
					this.anchorFlags = 36;
					break;
				case 4:
					this.x = Core.screen.width >> 1;
					this.y = altY;
					this.anchorFlags = 33;
					break;
				case 5:
					this.x = Core.screen.width >> 1;
					// One measureFont line below baseY, centered.
					this.y = baseY + TextUtil.measureFont.getHeight();
					this.anchorFlags = 33;
			}
		}
	}

	public static void initStatics()
	{
		iconSize = 16;
	}

	/**
	 * Zeroes the shared layout values; the constructor and setAlignment recompute them.
	 */
	public static void resetStatics()
	{
		iconSize = 0;
		baseY = 0;
		altY = 0;
		lowerY = 0;
	}

	/**
	 * Registers under 33 with Static, then applies the default iconSize.
	 */
	static
	{
		Static.regClass(33);
		ContextMenu.initStatics();
	}
}
