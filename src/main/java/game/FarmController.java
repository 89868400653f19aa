/*
 * Keeps one shared session that drives three screens: an option list filled by setOptions or
 * setList and steered by onAction, an item board built by setBoard and steered by handleAction,
 * and an amount panel whose text field is read by handleInput. The board and panel paths both end
 * in checkAndSubmit. It either hands off to CurrentUser.instance.everyNFrames or calls submit to
 * send the current item id, the amount and a flag. Results and errors go into message for callers
 * to poll with getMessage. The statics hidden, label, score and labelShown carry list choices out
 * to other code.
 */
package game;

import javax.microedition.lcdui.Graphics;
import game.Core.GameEngine;

public final class FarmController
{
	/**
	 * Built lazily by getInstance and cleared by release, initStatics and clears, so the next
	 * getInstance after any of these builds a new session.
	 */
	private static FarmController instance;
	
	private OptionList list = null;
	private boolean listShown;
	private InventoryGrid board;
	/**
	 * Id of the board item under the cursor, read on every handleAction call and sent first by
	 * submit.
	 */
	private int cursor;
	private static int pendingCount;

	private boolean boardReady;
	/**
	 * Set when a one-unit submission starts on item 15; reset then removes the board's current
	 * item once and clears it.
	 */
	private boolean dirty;
	private String message = null;

	/**
	 * True while the list selection state is 1 or the board item type is 15 or 16; in onAction it
	 * chooses packet 404 over packet 802.
	 */
	private boolean confirming;

	private TextInput amountInput;
	private int amount;
	/**
	 * True while the amount panel is open: set by Select on any board item other than 15, cleared
	 * by a valid amount or key 19.
	 */
	private boolean invalid;
	/**
	 * Blocks a second submission: set by submit and cleared after the next board Select.
	 */
	private boolean sent;
	/**
	 * Top of the amount panel, shared by the constructor and paintPanel, so it must be set before
	 * the first getInstance.
	 */
	private static int panelTop;
	private ImageSet tag = ImageSet.forPrefix("Farm");
	
	public static boolean hidden;
	public static String label;
	public static int score;
	public static boolean labelShown;

	public synchronized static FarmController getInstance()
	{
		if (FarmController.instance == null)
		{
			FarmController.instance = new FarmController();
		}
		return FarmController.instance;
	}

	private FarmController()
	{
		this.sent = false;
		this.listShown = false;
		this.confirming = false;
		this.dirty = false;
		this.boardReady = false;
		this.amountInput = new TextInput("", 20, 1);
		// The field sits 10 pixels inside the panel's left edge and 30 below its top; on a
		// 240-wide screen the panel starts at x 30 and the field at x 40.
		this.amountInput.setBounds((GameEngine.screenWidth - 180 >> 1) + 10, FarmController.panelTop + 30, 125, 25, 11154176, GameEngine.screenWidth, GameEngine.screenHeight);
		this.amount = 0;
	}

	public final void tick()
	{
		this.amountInput.tickTimers();
	}

	/**
	 * Entries from ids show their appNames text, and entries from names show appPrices plus the
	 * price in brackets, so "X" with price 5 reads "X (5)". Each parallel array must be at least
	 * as long as its id array.
	 */
	public final void setOptions(final int[] ids, final String[] appNames, final int[] names, final String[] appPrices, final int[] prices)
	{
		if (this.list != null)
		{
			this.list.release();
		}

		// With neither array, the list stays hidden and only message 111 is set.
		if (ids == null && names == null)
		{
			this.message = StringTable.getString(111);
			this.listShown = false;
			return;
		}

		hidden = false;
		this.confirming = false;
		this.listShown = true;
		this.list = new OptionList();
		if (ids != null)
		{
			for (int i = 0; i < ids.length; ++i)
			{
				this.list.addOption(0, StringTable.getString(95), appNames[i], ids[i]);
			}
		}
		if (names != null)
		{
			for (int i = 0; i < names.length; ++i)
			{
				this.list.addOption(0, StringTable.getString(95), new StringBuffer().append(appPrices[i]).append(" (").append(prices[i]).append(")").toString(), names[i]);
			}
		}
	}

	/**
	 * Key 18 acts on the selection and key 20 closes the list. Any other key moves the list and
	 * sets confirming from its selection state; list must already exist.
	 */
	public final void handleKey(final int key)
	{
		if (key == 18)
		{
			// Once hidden is set, Select does nothing until setOptions clears it.
			if (FarmController.hidden == false)
			{
				// The confirmed choice is sent with string 97 appended, and hidden is set so a
				// repeated Select sends nothing more.
				if (this.confirming)
				{
					PacketSender2.getInstance();
					PacketSender2.sendStringIntPacket(new StringBuffer().append(this.list.getSelectedText()).append(StringTable.getString(97)).toString(), this.list.getSelectedValue());
					FarmController.hidden = true;
				}
				else
				{
					FarmController.label = this.list.getSelectedText();
					// A nine-character name keeps its first seven characters followed by three
					// dots.
					if (FarmController.label.length() > 7)
					{
						FarmController.label = new StringBuffer().append(FarmController.label.substring(0, 7)).append("...").toString();
					}
					FarmController.score = this.list.getSelectedValue();
					PacketSender2.getInstance();
					PacketSender2.sendIdPacket802(FarmController.score);
				}
				FarmController.labelShown = true;
				return;
			}
		}
		else
		{
			if (key == 20)
			{
				this.listShown = false;
				FarmController.hidden = true;
				return;
			}
			this.list.handleKey(key);
			if (this.list.getSelectedIndex() == 1)
			{
				this.confirming = true;
				return;
			}
			this.confirming = false;
		}
	}

	/**
	 * Painting errors are printed and not passed on.
	 */
	public final void paint(final Graphics g)
	{
		try
		{
			if (this.list != null)
			{
				this.list.paint(g);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public final String getSelectedName()
	{
		return this.list.getSelectedText();
	}

	public final int getChoice()
	{
		return this.list.getSelectedValue();
	}

	public final void applyItems(final int[] ids)
	{
		if (this.board != null)
		{
			for (int i = 0; i < ids.length; ++i)
			{
				this.board.refreshItem(ids[i]);
			}
		}
	}

	/**
	 * Plain items come first as type 18, then animals. Animals below index ageCut get type 19 and
	 * the rest 17, so ageCut 2 with three animals gives 19, 19, 17.
	 */
	public final void applyAnimalList(final int[] Id, final String[] names, final int[] icon, final int[] images, final int[] price, final int[] currentMoney, final int ageCut, final int[] animalIds, final String[] animalNames, final int[] animalCooldowns, final int[] animalSpecialties, final int[] animalCapacities, final int[] animalBasePrices, final int[] animalStatuses, final int[] animalProducts, final int[] animalQualities, final int[] animalAges, final String[] animalTips)
	{
		if (Id == null && animalIds == null)
		{
			this.message = StringTable.getString(110);
		}
		else
		{
			// Either array may be null and then counts as zero.
			final int idCount = (Id == null) ? 0 : Id.length;
			final int animalCount = (animalIds == null) ? 0 : animalIds.length;
			final int[] allIds = new int[idCount + animalCount];
			if (Id != null)
			{
				System.arraycopy(Id, 0, allIds, 0, idCount);
			}
			if (animalIds != null)
			{
				System.arraycopy(animalIds, 0, allIds, idCount, animalCount);
			}
			// Ids the Farm bank has no images for are requested together in packet 817 after
			// PacketSender2.mode is set to 3; a null result sends nothing.
			final int[] missingIds = this.tag.filterMissing(allIds);
			if (missingIds != null)
			{
				PacketSender2.mode = 3;
				PacketSender2.getInstance();
				PacketSender2.sendIntArrayPacket817(missingIds);
			}
			final Item[] items = new Item[idCount + animalCount];
			int idx = 0;
			for (int i = 0; i < idCount; ++i)
			{
				items[idx++] = new Item(Id[i], names[i], 18, icon[i], price[i], images[i], currentMoney[i], -1, null, null, -1, -1, -1, -1, -1, "Farm", true);
			}
			for (int i = 0; i < animalCount; ++i)
			{
				items[idx++] = new Item(animalIds[i], animalNames[i], (i < ageCut) ? 19 : 17, animalBasePrices[i], animalProducts[i], animalStatuses[i], animalQualities[i], -1, null, animalTips[i], -1, -1, animalAges[i], -1, animalCapacities[i], animalCooldowns[i], animalSpecialties[i], "Farm");
			}
			this.board = new InventoryGrid(0, items, true);
			this.confirming = false;
			this.boardReady = true;
		}
	}

	/**
	 * Zeroes the amount and sets message 124, removing the pending item-15 entry from the board
	 * first.
	 */
	public final void clearAnimals()
	{
		this.amount = 0;
		this.message = StringTable.getString(124);
		if (this.dirty)
		{
			this.board.removeCurrent();
			this.dirty = false;
		}
	}

	/**
	 * Builds a two-part message joined by "|". String 374 is appended for status 0 and string 373
	 * for any other status.
	 */
	public final void removeAnimal(final int status)
	{
		this.amount = 0;
		this.message = StringTable.getString(130);
		this.message = new StringBuffer().append(this.message).append("|").append(StringTable.getString(131)).toString();
		this.message = new StringBuffer().append(this.message).append((status == 0) ? new StringBuffer().append(" ").append(StringTable.getString(374)).toString() : new StringBuffer().append(" ").append(StringTable.getString(373)).toString()).toString();
	}

	public final void paintPanel(final Graphics g)
	{
		try
		{
			if (this.board != null)
			{
				this.board.paint(g);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * The item id and type are read before the key is applied, so they describe the item that was
	 * under the cursor when the key arrived.
	 */
	public final void handleChoice(final int key)
	{
		if (this.board == null)
		{
			this.boardReady = false;
		}
		else
		{
			this.cursor = this.board.getItemId();
			if (this.board.getItemType() == 16 || this.board.getItemType() == 15)
			{
				this.confirming = true;
			}
			else
			{
				this.confirming = false;
			}
			// Keys 12 to 15 are the four direction actions from Keys.mapKey and are the only keys
			// that move the board.
			if (key == 14 || key == 15 || key == 12 || key == 13)
			{
				this.board.handleKey(key);
			}
			else if (key == 18)
			{
				// Item 15 is submitted at once with amount 1; any other item opens the amount
				// panel with an empty field.
				if (this.cursor == 15)
				{
					this.amount = 1;
					this.dirty = true;
					// When something was already sent, sent is cleared instead, so the next Select
					// can submit.
					if (!this.sent)
					{
						this.checkAndSubmit(26);
						return;
					}
				}
				else
				{
					this.invalid = true;
					this.amountInput.setText("");
					this.amountInput.activate();
				}
				this.sent = false;
			}
			else if (key == 20)
			{
				// After this, handleAction only clears boardReady until setBoard runs again.
				this.boardReady = false;
				this.board.release();
				this.board = null;
			}
		}
	}

	/**
	 * ctrl is 26 from the board and 27 from the panel. A positive weight and value hand ctrl to
	 * everyNFrames. Otherwise submission is direct with flag 1 for positive weight, so weight 3
	 * and value 0 submits with 1.
	 */
	private void checkAndSubmit(final int ctrl)
	{
		pendingCount = this.board.getItemWeight();
		final int price = this.board.getItemValue();
		if (pendingCount > 0 && price > 0)
		{
			GameScreen2.instance.openConfirmMenu(ctrl);
		}
		else
		{
			this.selectChoice((pendingCount > 0) ? 1 : 0);
		}
	}

	/**
	 * Sends item id, amount and y in packet 816.
	 */
	public final void selectChoice(final int y)
	{
		PacketSender2.getInstance();
		PacketSender2.sendTriplePacket816(this.cursor, this.amount, y);
		this.sent = true;
	}

	/**
	 * Each row shows a name and its formatted sellerLevel, with the Id as its value; the three
	 * arrays must match in length.
	 */
	public final void setEntries(final int[] Id, final String[] sellerName, final long[] sellerLevel)
	{
		final int amount = sellerName.length;
		// With no names, a two-second message is shown and the current list is kept.
		if (amount == 0)
		{
			if (GameScreen2.instance != null)
			{
				GameScreen2.instance.showTimedMessageEx("Ch\u01b0a c\u00f3 \u0111\u1ea1i gia", 2000, false, true);
			}
		}
		else
		{
			// Both layouts are 180 wide and centred on Layout.halfWidth. Portrait starts 50 pixels
			// down and leaves 90 of height unused; landscape uses nearly the full height.
			if (GameEngine.screenWidth < GameEngine.screenHeight)
			{
				this.list = new OptionList(Layout.halfWidth - 90, 50, 180, GameEngine.screenHeight - 90);
			}
			else
			{
				this.list = new OptionList(Layout.halfWidth - 90, 3, 180, GameEngine.screenHeight - 18);
			}
			this.list.setFooters(new String[] { StringTable.getString(139), StringTable.getString(140) });
			for (int i = 0; i < sellerName.length; ++i)
			{
				final String name = sellerName[i];
				final String price = Format.formatNumber(sellerLevel[i]);
				this.list.addItemWithDetail(0, StringTable.getString(137), name, price, Id[i]);
			}
			this.list.showIcon(true);
			this.listShown = true;
			// Select on a row opens a message to that user, even after a visit list's Select
			FarmController.labelShown = false;
		}
	}

	public final void setMessage(final String text)
	{
		if (this.amountInput != null)
		{
			this.amountInput.setText(text);
		}
	}

	public final void handleInput(final int key)
	{
		if (key == 18)
		{
			final String money = this.amountInput.getText();
			if ("".equals(money))
			{
				this.message = StringTable.getString(120);
				return;
			}
			try
			{
				// Any text that is not an integer lands in the catch, which clears the field and
				// amount and names the 1000 limit.
				this.amount = Integer.parseInt(this.amountInput.getText());
			}
			catch (NumberFormatException e)
			{
				this.message = new StringBuffer().append(StringTable.getString(122)).append(1000).append("|v\u00e0 l\u1edbn h\u01a1n 0").toString();
				this.amountInput.setText("");
				this.amount = 0;
				return;
			}
			// Only 1 to 1000 pass; for example 1500 sets message 122 with 1000 and keeps the panel
			// open.
			if (this.amount <= 0)
			{
				this.message = new StringBuffer().append(StringTable.getString(121)).append(0).toString();
				return;
			}
			if (this.amount > 1000)
			{
				this.message = new StringBuffer().append(StringTable.getString(122)).append(1000).toString();
				return;
			}
			this.invalid = false;
			if (this.amount > 0 && this.amount <= 1000 && !this.sent)
			{
				this.checkAndSubmit(27);
			}
		}
		else if (key == 19)
		{
			this.invalid = false;
		}
		else
		{
			this.amountInput.onKeyPress(key, KeyCodes.lastChar);
		}
	}

	/**
	 * The 180 by 80 panel gets a 2-pixel border drawn as a larger rounded rectangle behind it; the
	 * clip is left on the panel.
	 */
	public final void paintChoices(final Graphics g)
	{
		final int y = GameEngine.screenWidth - 180 >> 1;
		g.setClip(y - 2, FarmController.panelTop - 2, 184, 84);
		g.setColor(11162880);
		g.fillRoundRect(y - 2, FarmController.panelTop - 2, 184, 84, 15, 15);
		g.setColor(9631231);
		g.fillRoundRect(y, FarmController.panelTop, 180, 80, 15, 15);
		TextUtils.metrics.drawText(g, StringTable.getString(105), (GameEngine.screenWidth - 180 >> 1) + 10, FarmController.panelTop + 5, 0);
		this.amountInput.paint(g);
	}

	public final String getMessage()
	{
		return this.message;
	}

	public final void setPrompt(final String text)
	{
		this.message = null;
	}

	public final boolean hasChoices()
	{
		return this.invalid;
	}

	public final boolean isOpen()
	{
		return this.boardReady;
	}

	public final boolean isActive()
	{
		return this.listShown;
	}

	public final void setOpen(final boolean hide)
	{
		this.listShown = false;
	}

	public final boolean isSelected()
	{
		return this.confirming;
	}

	/**
	 * Static choice fields keep their values after release.
	 */
	public final void release()
	{
		if (FarmController.instance == null)
		{
			return;
		}
		if (this.list != null)
		{
			this.list.release();
		}
		this.list = null;
		if (this.board != null)
		{
			this.board.release();
		}
		this.board = null;
		this.message = null;
		this.amountInput = null;
		FarmController.instance = null;
	}
	
	static
	{
		Static.regClass(46);
		initStatics();
	}

	public static void initStatics()
	{
		FarmController.instance = null;
		// Puts the panel top 20 pixels above the screen middle; screenHeight must be known when
		// the class loads.
		FarmController.panelTop = (GameEngine.screenHeight >> 1) - 20;
		FarmController.hidden = true;
		FarmController.label = null;
		FarmController.score = -1;
		FarmController.labelShown = false;
	}

	/**
	 * Unlike initStatics it sets hidden to false and panelTop to 0.
	 */
	public static void clears()
	{
		FarmController.instance = null;
		FarmController.pendingCount = 0;
		FarmController.panelTop = 0;
		FarmController.hidden = false;
		FarmController.label = null;
		FarmController.score = 0;
		FarmController.labelShown = false;
	}
}
