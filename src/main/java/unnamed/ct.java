/*
 * Draws one playing card from shared static frame, corner and pip images, with the image set and
 * pip layout chosen by game type and screen width. loadImages must run after the GameScreen card
 * images exist and before any paint or size query, because those read the static frames. paint
 * shifts the card for its dimmed or highlighted state and stamps the corner marks, rotating a
 * second copy when the card is selected. It then fills the face either with pips placed from
 * regionCoords or with one centred suit image. clears drops the statics, and the static
 * initializer registers the class and rebuilds the pip table.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ct
{
	/**
	 * Any value except -1 paints a face-up card; -1 sends paint to paintPlain, which draws only
	 * the selected frame image.
	 */
	public int cardStage;
	/**
	 * Card value: the corner art index is value - 3, so values 3 to 13 map to 0 to 10, and 14 and
	 * 15 (types 33/39) or 1 and 2 (type 333) are remapped to 11 and 12.
	 */
	public int cardType;
	/**
	 * Chooses the F corner art for 0 and 1 and the G art otherwise, the label cardImages[itemIndex
	 * + 4] and the pip image cardImages[itemIndex].
	 */
	public int itemIndex;
	public boolean selected = false;
	/**
	 * Dimmed lifts the card 10 px and highlighted drops it 10 px; with both set they cancel, and
	 * game types 33/39 ignore both.
	 */
	public boolean dimmed = false;
	public boolean highlighted = false;
	public boolean flagUnused = false;
	public int posX;
	public int posY;
	private static Image frameImage;
	/**
	 * Centre offsets of the corner mark and label from the card's top-left; a selected card's
	 * rotated copy sits the same distance from the bottom-right. They are set outside this class
	 * and zeroed by clears.
	 */
	public static int iconOffsetX;
	public static int iconOffsetY;
	public static int labelOffsetX;
	public static int labelOffsetY;
	private static Image normalFrameImage;
	private static Image selectedFrameImage;
	private static boolean useLargeLayout;
	/**
	 * Pip layouts, one row per zone index, each row a flat list of x, y pairs relative to the
	 * card's top-left.
	 */
	private static int[][] regionCoords;

	public final void setPosition(int p1, int p2)
	{
		this.posX = p1;
		this.posY = p2;
	}

	public static void loadImages()
	{
		try
		{
			// Game types other than 33, 39 and 333 leave useLargeLayout at its previous value.
			if (GameScreen.gameType == 33 || GameScreen.gameType == 39)
				useLargeLayout = Core.screen.width >= 230;
			else if (GameScreen.gameType == 333)
				useLargeLayout = false;
			if (useLargeLayout)
			{
				normalFrameImage = GameScreen.card0Image;
				selectedFrameImage = GameScreen.card1Image;
				frameImage = GameScreen.cardBackImage;
			}
			else
			{
				normalFrameImage = GameScreen.card4Image;
				selectedFrameImage = GameScreen.card5Image;
				frameImage = GameScreen.card7Image;
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public final void paint(Graphics g)
	{
		try
		{
			if (cardStage != -1)
			{
				int dy = this.dimmed ? -10 : 0;
				int dy2 = this.highlighted ? 10 : 0;
				dy += dy2;
				if (GameScreen.gameType == 33 || GameScreen.gameType == 39)
					dy = 0;
				// Anchor 20 is TOP|LEFT, so posX/posY is the frame's top-left corner.
				g.drawImage(frameImage, this.posX, this.posY + dy, 20);
				int cardValue = this.cardType;
				int cardSuit = this.itemIndex;
				Image[] suitImages = GameScreen.suitGImages;
				int suitIndex = cardValue - 3;
				if (cardSuit <= 1)
					suitImages = GameScreen.suitFImages;
				if (GameScreen.gameType == 33 || GameScreen.gameType == 39)
				{
					if (cardValue == 14)
						suitIndex = 11;
					else if (cardValue == 15)
						suitIndex = 12;
				}
				if (GameScreen.gameType == 333)
				{
					if (cardValue == 1)
						suitIndex = 11;
					else if (cardValue == 2)
						suitIndex = 12;
				}
				// Anchor 3 is HCENTER|VCENTER, so the offsets locate the centre of the mark.
				g.drawImage(suitImages[suitIndex], this.posX + iconOffsetX, this.posY + dy + iconOffsetY, 3);
				if (this.selected)
				{
					// Transform 3 is Sprite.TRANS_ROT180, which gives the upside-down mark at the
					// opposite corner.
					g.drawRegion(suitImages[suitIndex], 0, 0, suitImages[suitIndex].getWidth(), suitImages[suitIndex].getHeight(), 3, this.posX + frameImage.getWidth() - iconOffsetX, this.posY + dy + frameImage.getHeight() - iconOffsetY, 3);
				}
				// cardValue is reused here as the label image index and restored below before the
				// pips are chosen.
				cardValue = this.itemIndex + 4;
				g.drawImage(GameScreen.cardImages[cardValue], this.posX + labelOffsetX, this.posY + dy + labelOffsetY, 3);
				if (this.selected)
				{
					g.drawRegion(GameScreen.cardImages[cardValue], 0, 0, GameScreen.cardImages[cardValue].getWidth(), GameScreen.cardImages[cardValue].getHeight(), 3, this.posX + frameImage.getWidth() - labelOffsetX, this.posY + dy + frameImage.getHeight() - labelOffsetY, 3);
				}
				cardValue = this.cardType;
				cardSuit = this.itemIndex;
				// The face is filled only for a selected card or while the table is dealing.
				if (this.selected || CardTableScreen.dealing)
				{
					if (Core.screen.width >= 230 && useLargeLayout)
					{
						int zoneIndex = 0;
						// Example: value 5 in type 33 gives zone 4, the row {17,13, 37,13, 27,36},
						// so three pips are drawn. In type 333 every value except 1 and 2 stays at
						// zone 0, which holds one pip.
						if (GameScreen.gameType == 33 || GameScreen.gameType == 39)
						{
							if (cardValue == 14)
								zoneIndex = 0;
							else if (cardValue == 15)
								zoneIndex = 1;
							else
								zoneIndex = cardValue - 1;
						}
						else if (GameScreen.gameType == 333)
						{
							if (cardValue == 1)
								zoneIndex = 11;
							else if (cardValue == 2)
								zoneIndex = 12;
						}
						// rk advances by two on each pass, reading one x, y pair.
						int rk = 0;
						while (rk < regionCoords[zoneIndex].length)
						{
							int rx = regionCoords[zoneIndex][rk++];
							int ry = regionCoords[zoneIndex][rk++];
							// Value 14 of suit 0 uses cardImages[11], and values 11 to 13 use
							// cardImages[8] to [10], once per coordinate pair.
							if (cardValue == 14 && cardSuit == 0)
							{
								g.drawImage(GameScreen.cardImages[11], rx + this.posX, ry + this.posY + dy, 3);
							}
							else if (cardValue >= 11 && cardValue <= 13)
							{
								g.drawImage(GameScreen.cardImages[cardValue - 3], rx + this.posX, ry + this.posY + dy, 3);
							}
							else if (cardValue <= 10 || cardValue == 14 || cardValue == 15)
							{
								g.drawImage(GameScreen.cardImages[cardSuit], rx + this.posX, ry + this.posY + dy, 3);
								// Pips in the upper area (ry < 30) get a rotated copy mirrored to
								// frame height - ry. For value 7 the fifth pair (27,26) leaves rk
								// at 10 and is excluded, so that centre pip is not doubled.
								if (ry < 30 && (cardValue != 7 || rk != 10))
									g.drawRegion(GameScreen.cardImages[cardSuit], 0, 0, GameScreen.cardImages[cardSuit].getWidth(), GameScreen.cardImages[cardSuit].getHeight(), 3, rx + this.posX, frameImage.getHeight() - ry + this.posY + dy, 3);
							}
						}
					}
					else
					{
						// Small layout: one pip at the centre of the frame.
						g.drawImage(GameScreen.cardImages[cardSuit], this.posX + frameImage.getWidth() / 2, this.posY + dy + frameImage.getHeight() / 2, 3);
					}
				}
			}
			else
			{
				this.paintPlain(g);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public final void paintFrame(Graphics g, boolean selected)
	{
		if (selected)
			g.drawImage(selectedFrameImage, this.posX, this.posY, 20);
		else
			g.drawImage(normalFrameImage, this.posX, this.posY, 20);
	}

	public final void paintPlain(Graphics g)
	{
		// MIDP treats anchor 0 as TOP|LEFT.
		g.drawImage(selectedFrameImage, this.posX, this.posY, 0);
	}

	/**
	 * Both size getters read selectedFrameImage, so loadImages must have run first.
	 */
	public static int getImageWidth()
	{
		return selectedFrameImage.getWidth();
	}

	public static int getImageHeight()
	{
		return selectedFrameImage.getHeight();
	}

	public static void initStatics()
	{
		useLargeLayout = false;
		// Rows 0 to 9 hold one to five pairs; rows 10 to 12 each hold the single pair (27,36).
		regionCoords = new int[][] {
				{ 27, 36 },
				{ 27, 14 },
				{ 27, 14, 27, 36 },
				{ 17, 13, 37, 13 },
				{ 17, 13, 37, 13, 27, 36 },
				{ 17, 13, 37, 13, 17, 36, 37, 36 },
				{ 17, 13, 37, 13, 17, 36, 37, 36, 27, 26 },
				{ 17, 13, 37, 13, 17, 28, 37, 28 },
				{ 17, 13, 37, 13, 17, 28, 37, 28, 27, 35 },
				{ 17, 13, 37, 13, 17, 28, 37, 28, 27, 20 },
				{ 27, 36 },
				{ 27, 36 },
				{ 27, 36 }
		};
	}

	/**
	 * Drops the image references and resets layout state, so loadImages and initStatics must run
	 * again before the next paint.
	 */
	public static void clears()
	{
		frameImage = null;
		iconOffsetX = 0;
		iconOffsetY = 0;
		labelOffsetX = 0;
		labelOffsetY = 0;
		normalFrameImage = null;
		selectedFrameImage = null;
		useLargeLayout = false;
		regionCoords = null;
	}

	static
	{
		// Registers the class and builds regionCoords when the class is first loaded.
		Static.regClass(35);
		ct.initStatics();
	}
}
