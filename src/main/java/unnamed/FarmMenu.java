/*
 * Singleton controller for a farm screen with three views: a selectable list built from server
 * arrays, a grid of item cards for shop and planted items, and a quantity entry panel. Logical
 * keys from KeyMap drive each view: 12 to 15 move, 18 confirms and 20 closes, and confirm actions
 * send requests through Navigator. An order runs handleFarmKey, which records the current item id
 * and opens the field, then handleInput, which checks 1 to 1000, then checkAndConfirm, which opens
 * a dialog or calls sendOrder. The requested flag blocks a second order until a later confirm in
 * handleFarmKey clears it.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class FarmMenu {

	/**
	 * Shared by the selection list and the price list; null until one of them is built.
	 */
	private ListMenu list = null;

	private boolean listOpen;
	/**
	 * Set by sendOrder; while true, handleInput does not start another order.
	 */
	private boolean requested;
	/**
	 * Set when list index 1 is selected or the grid item kind is 15 or 16; decides what the
	 * confirm key sends in handleKey.
	 */
	private boolean confirmMode;
	/**
	 * Marks that cancelInput should remove the current card from the grid.
	 */
	private boolean pendingReset;
	/**
	 * Id of the grid item under the cursor, captured on each handleFarmKey call and sent as the
	 * first value of sendQuantity.
	 */
	private int plotState;
	private ItemGridPanel plotGrid;

	/**
	 * buildFarm asks this cache which item ids still have to be fetched.
	 */
	private ImageCache farmLabel = ImageCache.forPrefix("Farm");
	private InputField textInput;
	private String message = null;
	/**
	 * Amount to order, 0 when cleared; forced to 1 for item id 15.
	 */
	private int quantity;

	/**
	 * Price of the current card when checkAndConfirm last ran; static, so it survives dispose.
	 */
	private static int harvestable;
	private boolean farmLoaded = false;
	/**
	 * Set to true when handleFarmKey opens the quantity field, and back to false after a valid
	 * entry or key 19.
	 */
	private boolean invalidInput;

	private static FarmMenu instance;
	/**
	 * Top of the input panel, 20 pixels above the vertical center as set in initStatics.
	 */
	private static int panelY;
	/**
	 * While true, the confirm key in handleKey sends nothing.
	 */
	public static boolean farmDone;
	public static String truncatedName;
	public static int farmValue;
	public static boolean farmShown;

	static {
		// Passes id 46 to Static.regClass and sets the static defaults when the class loads.
		Static.regClass(46);
		FarmMenu.initStatics();
	}

	/**
	 * Builds the one instance on first use; dispose clears it, so the next call builds a fresh
	 * one.
	 */
	public static synchronized FarmMenu getInstance() {
		if (instance == null)
			instance = new FarmMenu();
		return instance;
	}

	private FarmMenu() {
		requested = false;
		listOpen = false;
		confirmMode = false;
		pendingReset = false;
		farmLoaded = false;
		textInput = new InputField("", 20, 1);
		// The panel is 180 wide and centered; the field sits 10 pixels in from its left and 30
		// below its top.
		textInput.setBounds((Core.display.width - 180 >> 1) + 10,
				FarmMenu.panelY + 30, 125, 25, 11154176,
				Core.display.width, Core.display.height);
		quantity = 0;
	}

	public final void resetInput() {
		textInput.clear();
	}

	/**
	 * Parallel arrays: v with names v1, and v2 with names v3 and counts v4, so name A with count 5
	 * shows as A (5); v and v2 supply the values returned by getSelectedValue. With both value
	 * arrays null only a message is set and the list stays closed.
	 */
	public final void buildList(int[] v, String v1[], int[] v2, String v3[], int[] v4) {
		if (list != null) {
			list.release();
		}
		if (v == null && v2 == null) {
			message = Strings.getString(111);
			listOpen = false;
		} else {
			FarmMenu.farmDone = false;
			confirmMode = false;
			listOpen = true;
			list = new ListMenu();
			if (v != null) {
				for (int i = 0; i < v.length; i++) {
					list.addItem(0, Strings.getString(95), v1[i], v[i]);
				}
			}
			if (v2 != null) {
				for (int i = 0; i < v2.length; i++)
					list.addItem(0, Strings.getString(95), v3[i] + " (" + v4[i] + ")", v2[i]);
			}
		}
	}

	/**
	 * Key 18 sends nothing once farmDone is set; in confirm mode it sends the selected text plus a
	 * fixed suffix and its value and sets farmDone, otherwise it stores the name and value and
	 * sends the id.
	 */
	public final void handleKey(int key) {
		if (key == 18) {
			if (!FarmMenu.farmDone) {
				if (confirmMode) {
					Navigator.reset();
					Navigator.sendSelection(list.getSelectedText() + Strings.getString(97), list.getSelectedValue());
					FarmMenu.farmDone = true;
				} else {
					FarmMenu.truncatedName = list.getSelectedText();
					// A 10-character name keeps its first 7 characters followed by three dots.
					if (FarmMenu.truncatedName.length() > 7) {
						FarmMenu.truncatedName = FarmMenu.truncatedName.substring(0, 7) + "...";
					}
					FarmMenu.farmValue = list.getSelectedValue();
					Navigator.reset();
					Navigator.sendId(FarmMenu.farmValue);
				}
				FarmMenu.farmShown = true;
			}
		} else if (key == 20) {
			listOpen = false;
			FarmMenu.farmDone = true;
		} else {
			list.handleKey(key);
			// Selection index 1 turns confirm mode on; any other index turns it off.
			if (list.getSelectedIndex() == 1) {
				confirmMode = true;
			} else {
				confirmMode = false;
			}
		}
	}

	public final void paintList(Graphics g) {
		try {
			if (list != null) {
				list.paint(g);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public final String getSelectedName() {
		return list.getSelectedText();
	}

	public final int getSelectedValue() {
		return list.getSelectedValue();
	}

	/**
	 * Does nothing until buildFarm has created the grid.
	 */
	public final void updatePlots(int[] itemIds) {
		if (plotGrid != null) {
			for (int i = 0; i < itemIds.length; i++) {
				plotGrid.updateItemState(itemIds[i]);
			}
		}
	}

	public final void buildFarm(int[] id, String[] name, int[] level, int[] price, int[] goldPrice, int[] vipPrice, int unlocked,
			int[] plantedId, String[] plantedName, int[] useDays, int[] useHours, int[] timeSecond, int[] plantedLevel, int[] plantedPrice,
			int[] plantedGoldPrice, int[] plantedVipPrice, int[] plantedState, String[] description) {

		ShopItem[] cards;

		if (id == null && plantedId == null) {
			message = Strings.getString(110);
			return;
		}

		// Either list may be null here, since the case where both are null returned above.
		int len1 = id == null ? 0 : id.length;
		int len2 = plantedId == null ? 0 : plantedId.length;
		// Combined ids, for example 2 shop ids and 3 planted ids give 5 entries, with the planted
		// ones at positions 2 to 4.
		int[] itemIds = new int[len1 + len2];
		if (id != null)
			System.arraycopy(id, 0, itemIds, 0, len1);
		if (plantedId != null)
			System.arraycopy(plantedId, 0, itemIds, len1, len2);

		// request the ids that are not cached yet
		int[] missing;
		// Only ids that are not cached are requested; the cards are built at once either way.
		if ((missing = farmLabel.missingIds(itemIds)) != null) {
			Navigator.requestType = 3;
			Navigator.reset();
			Navigator.requestItems(missing);
		}

		cards = new ShopItem[len1 + len2];
		int idx = 0;
		final boolean encanted = true;

		for (int i = 0; i < len1; i++, idx++) {
			cards[idx] = new ShopItem(id[i], name[i], 18, level[i], goldPrice[i], price[i], vipPrice[i], -1, null, null, -1, -1, -1, -1, -1, "Farm", encanted);
		}

		for (int i = 0; i < len2; i++, idx++) {
			// Only the first unlocked planted entries pass 19, the rest pass 17; with unlocked 2,
			// entries 0 and 1 get 19 and entry 2 gets 17.
			cards[idx] = new ShopItem(plantedId[i], plantedName[i], i < unlocked ? 19 : 17, plantedLevel[i], plantedGoldPrice[i], plantedPrice[i], plantedVipPrice[i], -1, null,
					description[i], -1, -1, plantedState[i], -1, timeSecond[i], useDays[i], useHours[i], "Farm");
		}

		plotGrid = new ItemGridPanel(0, cards, true);
		confirmMode = false;
		farmLoaded = true;
	}

	/**
	 * Clears the amount and, when the confirm key on item id 15 had set pendingReset, removes that
	 * card from the grid.
	 */
	public final void cancelInput() {
		quantity = 0;
		message = Strings.getString(124);
		if (pendingReset) {
			plotGrid.removeCurrent();
			pendingReset = false;
		}
	}

	/**
	 * Builds a two-line message joined by | and ends it with one of two strings, chosen by whether
	 * val is 0.
	 */
	public final void showConfirm(int val) {
		quantity = 0;
		message = Strings.getString(130);
		message += "|" + Strings.getString(131);
		message += (val == 0) ? " " + Strings.getString(374) : " " + Strings.getString(373);
	}

	public final void paintFarm(Graphics g) {
		try {
			if (plotGrid != null) {
				plotGrid.paint(g);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public final void paintPanel(Graphics g) {
		int left;
		left = Core.display.width - 180 >> 1;
		// The border is 4 pixels larger than the 180 by 80 panel and starts 2 pixels up and left,
		// so the clip covers both shapes.
		g.setClip(left - 2, FarmMenu.panelY - 2, 184, 84);
		g.setColor(11162880);
		g.fillRoundRect(left - 2, FarmMenu.panelY - 2, 184, 84, 15, 15);
		g.setColor(9631231);
		g.fillRoundRect(left, FarmMenu.panelY, 180, 80, 15, 15);
		Fonts.TextRenderer.drawString(g, Strings.getString(105),
				(Core.display.width - 180 >> 1) + 10, FarmMenu.panelY + 5, 0);
		textInput.paint(g);
	}

	public final String getMessage() {
		return message;
	}

	public final void clearMessage(String msg) {
		message = null;
	}

	public final boolean getInvalidInput() {
		return invalidInput;
	}

	public final boolean isFarmLoaded() {
		return farmLoaded;
	}

	public final boolean isListOpen() {
		return listOpen;
	}

	public final void closeList(boolean listOpen) {
		this.listOpen = false;
	}

	public final boolean isConfirmMode() {
		return confirmMode;
	}

	/**
	 * Releases both views and clears the singleton so getInstance builds a new one.
	 */
	public final void dispose() {
		if (instance == null)
			return;
		if (list != null) {
			list.release();
		}
		list = null;
		if (plotGrid != null) {
			plotGrid.release();
		}
		plotGrid = null;
		message = null;
		textInput = null;
		instance = null;
	}

	/**
	 * Opens dialog val only when the current card has both a positive price and a positive count;
	 * otherwise it sends at once, with mode 1 for a positive price and mode 0 if not, so price 5
	 * with count 0 sends mode 1.
	 */
	private void checkAndConfirm(int val) {
		FarmMenu.harvestable = plotGrid.getCurrentPrice();
		int count = plotGrid.getCurrentCount();
		if (FarmMenu.harvestable > 0 && count > 0) {
			GameScreen2.instance.openDialog(val);
		} else {
			sendOrder(FarmMenu.harvestable > 0 ? 1 : 0);
		}
	}

	public final void sendOrder(int mode) {
		Navigator.reset();
		Navigator.sendQuantity(plotState, quantity, mode);
		requested = true;
	}

	/**
	 * name, price and amount are parallel; each row shows the name with the formatted amount as
	 * detail and uses the price as its value. An empty name array only shows a 2000 ms message
	 * when a game screen exists.
	 */
	public final void buildPriceList(int[] price, String[] name, long[] amount) {
		int len = name.length;
		if (len == 0) {
			if (GameScreen2.instance != null) {
				GameScreen2.instance.showMessage("Ch\u01b0a c\u00f3 \u0111\u1ea1i gia", 2000, false, true);
			}
			return;
		}
		// Landscape screens get a list starting 3 pixels down and 18 shorter than the display;
		// portrait ones start 50 down and are 90 shorter.
		if (Core.display.width >= Core.display.height) {
			list = new ListMenu(Layout.centerX - 90, 3, 180, Core.display.height - 18);
		} else {
			list = new ListMenu(Layout.centerX - 90, 50, 180, Core.display.height - 90);
		}
		list.setFooters(new String[]{Strings.getString(139), Strings.getString(140)});
		for (int i = 0; i < name.length; i++) {
			String itemName = name[i];
			String value = Money.format(amount[i]);
			list.addItemWithDetail(0, Strings.getString(137), itemName, value, price[i]);
		}
		list.setDetailsVisible(true);
		listOpen = true;
	}

	public final void setInputText(String text) {
		if (textInput != null) {
			textInput.setText(text);
		}
	}

	/**
	 * On key 18, empty text, non-numbers, values below 1 and values above 1000 each set a message
	 * and stop, so 0 gives the minimum message and 1500 the maximum one; only a non-number also
	 * clears the field.
	 */
	public final void handleInput(int key) {
		if (key == 18) {
			if ("".equals(textInput.getText())) {
				message = Strings.getString(120);
				return;
			}
			try {
				quantity = Integer.parseInt(textInput.getText());
			} catch (NumberFormatException ex) {
				message = Strings.getString(122) + 1000 + "|v\u00e0 l\u1edbn h\u01a1n 0";
				textInput.setText("");
				quantity = 0;
				return;
			}
			if (quantity <= 0) {
				message = Strings.getString(121) + 0;
				return;
			}
			if (quantity > 1000) {
				message = Strings.getString(122) + 1000;
				return;
			}
			invalidInput = false;
			if (quantity > 0 && quantity <= 1000 && !requested) {
				checkAndConfirm(27);
			}
		} else if (key == 19) {
			invalidInput = false;
		} else {
			// Other keys edit the field, passing the last printable character stored by
			// KeyMap.mapKey.
			textInput.handleKey(key, KeyMap.lastChar);
		}
	}

	public final void handleFarmKey(int key) {
		if (plotGrid == null) {
			farmLoaded = false;
			return;
		}
		plotState = plotGrid.getCurrentItemId();
		// Item kinds 15 and 16 turn confirm mode on.
		if (plotGrid.getCurrentItemKind() == 16 || plotGrid.getCurrentItemKind() == 15) {
			confirmMode = true;
		} else {
			confirmMode = false;
		}
		if (key == 14 || key == 15 || key == 12 || key == 13) {
			plotGrid.handleKey(key);
		} else if (key == 18) {
			// Item id 15 skips the input panel: the amount is fixed at 1 and goes straight to
			// checkAndConfirm with dialog 26.
			if (plotState == 15) {
				quantity = 1;
				pendingReset = true;
				if (!requested) {
					checkAndConfirm(26);
					return;
				}
			} else {
				// Any other item opens the empty quantity field; handleInput continues from there
				// and confirms with dialog 27.
				invalidInput = true;
				textInput.setText("");
				textInput.activate();
			}
			// Reached when the field was opened or an order was already pending, so the next order
			// can be sent.
			requested = false;
		} else if (key == 20) {
			// After the grid is released, later calls find it null and keep farmLoaded false.
			farmLoaded = false;
			plotGrid.release();
			plotGrid = null;
		}
	}

	/**
	 * farmDone starts true, so the list ignores confirm until buildList clears it; farmValue -1
	 * marks no selection.
	 */
	public static void initStatics() {
		instance = null;
		FarmMenu.panelY = (Core.display.height >> 1) - 20;
		FarmMenu.farmDone = true;
		FarmMenu.truncatedName = null;
		FarmMenu.farmValue = -1;
		FarmMenu.farmShown = false;
	}

	/**
	 * Sets panelY to 0, so initStatics has to run again to restore the centered panel position.
	 */
	public static void clears() {
		instance = null;
		FarmMenu.harvestable = 0;
		FarmMenu.panelY = 0;
		FarmMenu.farmDone = false;
		FarmMenu.truncatedName = null;
		FarmMenu.farmValue = 0;
		FarmMenu.farmShown = false;
	}
}
