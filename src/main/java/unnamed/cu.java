/*
 * Keeps one seated player's name, balance and screen corner, and paints that player's panel: an
 * avatar card image with the name and formatted balance beside it, plus status badges. init and
 * then setDirection fix the anchor point and anchor flags from the corner index 0 to 3. Every
 * paint offset is measured from that anchor and mirrored left or right to suit the corner. paint
 * reads shared GameScreen lists and flags on each frame to choose which extras show: a countdown
 * bar, and deny, placement, congratulation, ready and owner icons. setId keeps the balance text in
 * step with the value, and requestRefresh only raises static flags that this class never reads.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class cu
{
	public String name;
	/**
	 * Balance passed to init; init and setId keep displayText in step with it.
	 */
	private long id;
	private String displayText;
	/**
	 * Reference point for every element of the panel, set by setDirection; anchorFlags holds the
	 * Graphics anchor bits that match that corner.
	 */
	int anchorX;
	int anchorY;
	private int anchorFlags;
	Image cardImage;
	private boolean highlighted = false;
	private String currentName;

	/**
	 * Corner index 0 to 3. Other values leave the anchor fields unchanged, and paint then draws
	 * only the card image, with no name, text or badges.
	 */
	private int direction;
	/**
	 * Bottom edge used for corners 0 and 1. Only init sets it, so other game types and narrow
	 * screens keep the previous value, which is 0 for a new object.
	 */
	private int offsetY;
	/**
	 * Set by requestRefresh and cleared by initStatics and clears.
	 */
	public static boolean refreshPending;
	public static int pendingValue;
	/**
	 * Colour of the name and balance text; paint switches back to white after drawing them.
	 */
	private int textColor = 0xFFFFFF;

	public cu()
	{
		// id is still 0 here, so displayText starts as the formatted zero balance.
		this.displayText = Money.format(this.id);
	}

	public final void init(String playerName, long balance, int cardType, int color, boolean isActive, int direction)
	{
		// A null name becomes the empty string, so paint, which skips null names, will draw the
		// panel.
		if (playerName == null)
			this.name = "";
		else
			this.name = playerName;
		this.id = balance;
		this.displayText = Money.format(this.id);
		this.textColor = color;
		this.direction = direction;
		// On wide screens, types 33/39 place the bottom edge at screen height - 20 - card0Image
		// height, and type 37 at screen height - 20.
		if ((GameScreen.gameType == 33 || GameScreen.gameType == 39) && Core.screen.width > 230)
		{
			this.offsetY = Core.screen.height - 20 - GameScreen.card0Image.getHeight();
		}
		if (GameScreen.gameType == 37 && Core.screen.width > 230)
			this.offsetY = Core.screen.height - 20;
		// This must follow the offsetY assignments, because corners 0 and 1 copy offsetY into
		// anchorY.
		this.setDirection(this.direction);
		try
		{
			// A load failure is swallowed and leaves cardImage as it was.
			this.cardImage = Image.createImage("/card/1.png");
		}
		catch (Exception e)
		{}
	}

	public final void setHighlighted(boolean isHighlighted)
	{
		this.highlighted = isHighlighted;
	}

	public final void paint(Graphics g)
	{
		if (this.name != null)
		{
			g.setColor(0xFFFFFF);
			g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, 8));
			// The countdown bar shows only for an unhighlighted player whose name equals
			// GameScreen.lastMessage while connected.
			if (!this.highlighted && this.name.equals(GameScreen.lastMessage) && GameScreen.isConnected)
			{
				long t = System.currentTimeMillis();
				int l = 0;
				// Remaining seconds = allotted seconds - whole seconds since the timer started;
				// for example, 20 allotted with 7500 ms elapsed gives 13. Type 37 reads the
				// board's turn timer, and other types leave 0.
				if (GameScreen.gameType == 33 || GameScreen.gameType == 39)
					l = (int) (CardTableScreen.timerSeconds - (int) ((t - CardTableScreen.timerStart) / 1000L));
				if (GameScreen.gameType == 37)
					l = (int) (CaroBoard.turnSeconds - (int) ((t - CaroBoard.turnStartMillis) / 1000L));
				// A negative remainder hides the bar, and corner 0 never shows one.
				if (l >= 0)
					switch (this.direction)
					{
					case 0:
						break;
					case 1:
					{
						g.setColor(0x56402A);
						int x0, y0;
						// On screens under 320 px tall the bar starts 46 px left of the anchor;
						// taller screens also step past the width of pageSlots[1]'s card image.
						if (Core.screen.height < 320)
						{
							x0 = this.anchorX - 40 - 6;
							y0 = this.anchorY - 32 - 6;
						}
						else
						{
							x0 = this.anchorX - PageManager.pageSlots[1].cardImage.getWidth() - 40 - 6;
							y0 = this.anchorY - 32 - 6;
						}
						// The background is 42x6 and the bar is drawn 1 px inside it, so 20
						// seconds fills the 40 px interior.
						g.fillRect(x0, y0, 42, 6);
						g.setColor(0xFFFF);
						x0++;
						y0++;
						int len = l << 1; // 2 pixels per second
						try
						{
							// Tiles whole copies of loadingBarImage, then draws a slice for the
							// remainder: len 30 with an 8 px tile gives three tiles and a 6 px
							// slice.
							while (len / GameScreen.loadingBarImage.getWidth() > 0)
							{
								g.drawRegion(GameScreen.loadingBarImage, 0, 0, GameScreen.loadingBarImage.getWidth(), 4, 0, x0, y0, 20);
								len -= GameScreen.loadingBarImage.getWidth();
								x0 += GameScreen.loadingBarImage.getWidth();
							}
							g.drawRegion(GameScreen.loadingBarImage, 0, 0, len, 4, 0, x0, y0, 20);
						}
						catch (Exception e)
						{
							// On any drawing exception the remaining length is filled with the
							// current colour; if loadingBarImage is missing, this covers the whole
							// bar from its start.
							g.fillRect(x0, y0, len, 4);
						}
						g.setColor(0xFFFFFF);
					}
						break;
					case 2:
					{
						g.setColor(0x56402A);
						// Corner 2 puts the bar below the anchor, left of the card; corner 3
						// mirrors it to the right of the card.
						int x0 = this.anchorX - this.cardImage.getWidth() - 40 - 6;
						int y0 = this.anchorY + 32 + 3;
						g.fillRect(x0, y0, 42, 6);
						// Bar colours differ by corner: cyan for 1, red for 2 and blue for 3.
						g.setColor(0xFF0000);
						x0++;
						y0++;
						int len = l << 1; // 2 pixels per second
						try
						{
							while (len / GameScreen.loadingBarImage.getWidth() > 0)
							{
								g.drawRegion(GameScreen.loadingBarImage, 0, 0, GameScreen.loadingBarImage.getWidth(), 4, 0, x0, y0, 20);
								len -= GameScreen.loadingBarImage.getWidth();
								x0 += GameScreen.loadingBarImage.getWidth();
							}
							g.drawRegion(GameScreen.loadingBarImage, 0, 0, len, 4, 0, x0, y0, 20);
						}
						catch (Exception e)
						{
							g.fillRect(x0, y0, len, 4);
						}
						g.setColor(0xFFFFFF);
					}
						break;
					case 3:
					{
						g.setColor(0x56402A);
						int x0 = this.anchorX + this.cardImage.getWidth() + 3;
						int y0 = this.anchorY + 32 + 3;
						g.fillRect(x0, y0, 42, 6);
						g.setColor(0xFF);
						x0++;
						y0++;
						int len = l << 1; // 2 pixels per second
						try
						{
							while (len / GameScreen.loadingBarImage.getWidth() > 0)
							{
								g.drawRegion(GameScreen.loadingBarImage, 0, 0, GameScreen.loadingBarImage.getWidth(), 4, 0, x0, y0, 20);
								len -= GameScreen.loadingBarImage.getWidth();
								x0 += GameScreen.loadingBarImage.getWidth();
							}
							g.drawRegion(GameScreen.loadingBarImage, 0, 0, len, 4, 0, x0, y0, 20);
						}
						catch (Exception e)
						{
							g.fillRect(x0, y0, len, 4);
						}
						g.setColor(0xFFFFFF);
					}
						break;
					}
			}
			// Deny icon for a highlighted player when a result list exists that lacks the name and
			// the name is not lastMessage. It is skipped on screens 120 px wide or less, and under
			// 200 px the bottom-corner icon hugs the anchor instead of clearing the card.
			if (this.highlighted)
				if (GameScreen.pendingResults != null && !GameScreen.pendingResults.contains(this.name) && !this.name.equals(GameScreen.lastMessage))
					switch (this.direction)
					{
					case 0:
						if (Core.screen.width > 120)
							g.drawImage(GameScreen.denyImage, this.anchorX + (Core.screen.width < 200 ? 0 : this.cardImage.getWidth()) + 3, this.anchorY - 32, this.anchorFlags);
						break;
					case 1:
						if (Core.screen.width > 120)
							g.drawImage(GameScreen.denyImage, this.anchorX - (Core.screen.width < 200 ? 0 : this.cardImage.getWidth()) - 3, this.anchorY - 32, this.anchorFlags);
						break;
					case 2:
						if (Core.screen.width > 120)
							g.drawImage(GameScreen.denyImage, this.anchorX - this.cardImage.getWidth() - 3, this.anchorY + 32, this.anchorFlags);
						break;
					case 3:
						if (Core.screen.width > 120)
							g.drawImage(GameScreen.denyImage, this.anchorX + this.cardImage.getWidth() + 3, this.anchorY + 32, this.anchorFlags);
						break;
					}
			byte placement;
			// indexOf gives -1 for names not in chatLines, so only listed names get a badge: index
			// 0 gets the first-place image and every other index the second-place one. While
			// GameScreen.isBusy is false, the player named in PageManager.pageNames[0] gets none.
			if ((placement = (byte) GameScreen.chatLines.indexOf(this.name)) >= 0 && (GameScreen.isBusy || !GameScreen.isBusy && !this.name.equals(PageManager.pageNames[0])))
				switch (this.direction)
				{
				case 0:
					g.drawImage(placement == 0 ? GameScreen.firstPlaceImage : GameScreen.secondPlaceImage, this.anchorX + this.cardImage.getWidth() + 3, this.anchorY - 32, this.anchorFlags);
					break;
				case 1:
					g.drawImage(placement == 0 ? GameScreen.firstPlaceImage : GameScreen.secondPlaceImage, this.anchorX - this.cardImage.getWidth() - 3, this.anchorY - 32, this.anchorFlags);
					break;
				case 2:
					g.drawImage(placement == 0 ? GameScreen.firstPlaceImage : GameScreen.secondPlaceImage, this.anchorX - this.cardImage.getWidth() - 3, this.anchorY + 32, this.anchorFlags);
					break;
				case 3:
					g.drawImage(placement == 0 ? GameScreen.firstPlaceImage : GameScreen.secondPlaceImage, this.anchorX + this.cardImage.getWidth() + 3, this.anchorY + 32, this.anchorFlags);
					break;
				}
			// Drawn after the placement badge at the same position, so the congratulation image
			// covers it.
			if (GameScreen.pendingResults != null && GameScreen.pendingResults.contains(this.name))
				switch (this.direction)
				{
				case 0:
					g.drawImage(GameScreen.congratsImage, this.anchorX + this.cardImage.getWidth() + 3, this.anchorY - 32, this.anchorFlags);
					break;
				case 1:
					g.drawImage(GameScreen.congratsImage, this.anchorX - this.cardImage.getWidth() - 3, this.anchorY - 32, this.anchorFlags);
					break;
				case 2:
					g.drawImage(GameScreen.congratsImage, this.anchorX - this.cardImage.getWidth() - 3, this.anchorY + 32, this.anchorFlags);
					break;
				case 3:
					g.drawImage(GameScreen.congratsImage, this.anchorX + this.cardImage.getWidth() + 3, this.anchorY + 32, this.anchorFlags);
					break;
				}
			// The card image is drawn after the badges, at the anchor itself.
			g.drawImage(this.cardImage, this.anchorX, this.anchorY, this.anchorFlags);
			this.currentName = this.name;
			g.setColor(this.textColor);
			switch (this.direction)
			{
			case 0:
				// Compact layout for type 37 on short card screens: the name sits 48 px above the
				// anchor and the balance six font heights above it, both at the anchor's edge
				// instead of beside the card.
				if (GameScreen.gameType == 37 && Core.screen.height < 320 && GameScreen.isCardScreen())
				{
					g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, 8));
					g.drawString(this.currentName, this.anchorX + 3, this.anchorY - 48, this.anchorFlags);
					TextUtil.boldFont.drawString(g, this.displayText, this.anchorX + 3, this.anchorY - 6 * TextUtil.boldFont.getHeight(), 0);
				}
				else
				{
					g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, 8));
					g.drawString(this.currentName, this.anchorX + this.cardImage.getWidth() + 3, this.anchorY - 16, this.anchorFlags);
					TextUtil.boldFont.drawString(g, this.displayText, this.anchorX + this.cardImage.getWidth() + 3, this.anchorY - 2 * TextUtil.boldFont.getHeight(), 0);
				}
				break;
			case 1:
				if (GameScreen.gameType == 37 && Core.screen.height < 320 && GameScreen.isCardScreen())
				{
					g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, 8));
					g.drawString(this.currentName, this.anchorX - 3, this.anchorY - 48, this.anchorFlags);
					TextUtil.boldFont.drawString(g, this.displayText, this.anchorX - 3, this.anchorY - 6 * TextUtil.boldFont.getHeight(), 2);
				}
				else
				{
					g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, 8));
					g.drawString(this.currentName, this.anchorX - this.cardImage.getWidth() - 3, this.anchorY - 16, this.anchorFlags);
					TextUtil.boldFont.drawString(g, this.displayText, this.anchorX - this.cardImage.getWidth() - 3, this.anchorY - 2 * TextUtil.boldFont.getHeight(), 2);
				}
				break;
			case 2:
				// Top corners put the name level with the anchor and the balance 16 px below it.
				g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, 8));
				g.drawString(this.currentName, this.anchorX - this.cardImage.getWidth() - 3, this.anchorY, this.anchorFlags);
				TextUtil.boldFont.drawString(g, this.displayText, this.anchorX - this.cardImage.getWidth() - 3, this.anchorY + 16, 2);
				break;
			case 3:
				g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, 8));
				g.drawString(this.currentName, this.anchorX + this.cardImage.getWidth() + 3, this.anchorY, this.anchorFlags);
				TextUtil.boldFont.drawString(g, this.displayText, this.anchorX + this.cardImage.getWidth() + 3, this.anchorY + 16, 0);
				break;
			}
			g.setColor(0xFFFFFF);
			// Ready and owner badges appear only while GameScreen.isConnected is false.
			if (!GameScreen.isConnected)
			{
				// The ready badge sits past the owner badge's width. On screens under 200 px wide
				// it moves 9 px down at the bottom corners and 6 px up at the top corners.
				if (GameScreen.messages != null && GameScreen.messages.contains(this.name))
					switch (this.direction)
					{
					case 0:
						g.drawImage(GameScreen.readyImage, this.anchorX + this.cardImage.getWidth() + 6 + GameScreen.ownerImage.getWidth(), this.anchorY - 32 + (Core.screen.width < 200 ? 9 : 0), this.anchorFlags);
						break;
					case 1:
						g.drawImage(GameScreen.readyImage, this.anchorX - this.cardImage.getWidth() - 6 - GameScreen.ownerImage.getWidth(), this.anchorY - 32 + (Core.screen.width < 200 ? 9 : 0), this.anchorFlags);
						break;
					case 2:
						g.drawImage(GameScreen.readyImage, this.anchorX - this.cardImage.getWidth() - 6 - GameScreen.ownerImage.getWidth(), this.anchorY + 32 + (Core.screen.width < 200 ? -6 : 0), this.anchorFlags);
						break;
					case 3:
						g.drawImage(GameScreen.readyImage, this.anchorX + this.cardImage.getWidth() + 6 + GameScreen.ownerImage.getWidth(), this.anchorY + 32 + (Core.screen.width < 200 ? -6 : 0), this.anchorFlags);
						break;
					}
				// The player named in pageNames[0] gets the owner badge.
				if (this.name.equals(PageManager.pageNames[0]))
					switch (this.direction)
					{
					case 0:
						g.drawImage(GameScreen.ownerImage, this.anchorX + this.cardImage.getWidth() + 3, this.anchorY - 32, this.anchorFlags);
						break;
					case 1:
						g.drawImage(GameScreen.ownerImage, this.anchorX - this.cardImage.getWidth() - 3, this.anchorY - 32, this.anchorFlags);
						break;
					case 2:
						g.drawImage(GameScreen.ownerImage, this.anchorX - this.cardImage.getWidth() - 3, this.anchorY + 32, this.anchorFlags);
						break;
					case 3:
						g.drawImage(GameScreen.ownerImage, this.anchorX + this.cardImage.getWidth() + 3, this.anchorY + 32, this.anchorFlags);
						break;
					}
			}
		}
	}

	public static void requestRefresh(int value)
	{
		// Only records the request and value.
		cu.refreshPending = true;
		cu.pendingValue = value;
	}

	public final void setDirection(int d)
	{
		this.direction = d;
		// Corner 0 is bottom-left (LEFT|BOTTOM) and corner 1 bottom-right (RIGHT|BOTTOM), both at
		// offsetY; corner 2 is top-right (RIGHT|TOP) and corner 3 top-left (LEFT|TOP), both at y
		// 39.
		switch (this.direction)
		{
		case 0:
			this.anchorX = 0;
			this.anchorY = this.offsetY;
			this.anchorFlags = 36; // 4 | 32
			break;
		case 1:
			this.anchorX = Core.screen.width;
			this.anchorY = this.offsetY;
			this.anchorFlags = 40; // 8 | 32
			break;
		case 2:
			this.anchorX = Core.screen.width;
			this.anchorY = 39;
			this.anchorFlags = 24; // 8 | 16
			break;
		case 3:
			this.anchorX = 0;
			this.anchorY = 39;
			this.anchorFlags = 20; // 4 | 16
			break;
		}
	}

	/**
	 * Assign the balance through this method, not the field, so displayText stays in step.
	 */
	public final void setId(long value)
	{
		this.id = value;
		this.displayText = Money.format(this.id);
	}

	public final long getId()
	{
		return this.id;
	}

	public static void initStatics()
	{
		// Builds and discards one instance, which runs the constructor's Money.format call, then
		// resets the refresh flags.
		new cu();
		cu.refreshPending = false;
		cu.pendingValue = 0;
	}

	public static void clears()
	{
		cu.refreshPending = false;
		cu.pendingValue = 0;
	}

	static
	{
		// Registers the class and resets its statics when it is first loaded.
		Static.regClass(36);
		cu.initStatics();
	}
}
