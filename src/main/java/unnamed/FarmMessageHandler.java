/*
 * Receives farm packets as a singleton MessageHandler and dispatches on the packet type. Each case
 * reads its fields from the MessageReader through PacketReader2 in a fixed order and hands arrays
 * or single values to FarmManager, FarmMenu, GameScreen2 or PacketSender2. Because fields are read
 * one after another, each case must consume exactly what the server wrote, including values it
 * throws away. Any exception inside handlePacket is printed and swallowed, so a bad packet only
 * stops its own handling. refresh and reload show the maintenance and offline messages through
 * PacketSender2.
 */
package unnamed;

public final class FarmMessageHandler extends MessageHandler {
  private static FarmMessageHandler instance;

  private static PacketSender2 listener;

  public static FarmMessageHandler getInstance() {
    // The instance is created lazily on first use and reused afterwards.
    if (instance == null)
      instance = new FarmMessageHandler();
    return instance;
  }

  public final void refresh() {
    PacketSender2.showMaintenanceMessage();
  }

  public final void reload() {
    PacketSender2.showOfflineMessage();
  }

  public static void setListener(PacketSender2 sender) {
    listener = sender;
  }

  protected final void handlePacket(MessageReader reader) {
    // Types without a case are ignored and nothing more is read.
    int type = reader.getType();
    try {
      switch (type) {
      // Cases such as -823 and -822 read nothing and only trigger a manager call.
      case -823:
        FarmManager.getInstance().startGrowing();
        break;
      case -822:
        FarmManager.getInstance().zeroSelectedItemCount();
        break;
      case -818: {
        // A result of 1 carries one more int, which is read and dropped before the dialog closes;
        // any other result shows the help text and reads nothing more.
        int result = PacketReader2.readInt(reader);
        if (result == 1) {
          PacketReader2.readInt(reader);
          FarmManager.getInstance().closeDialog();
          break;
        }
        FarmManager.getInstance().showHelpText();
        break;
      }
      case -817:
        handleHarvestList(reader);
        break;
      case -816: {
        // 1 cancels input, 0 carries a value for the confirm dialog, and any other result carries
        // a limit that is shown inside a message for 1500.
        int result = PacketReader2.readInt(reader);
        if (result == 1) {
          FarmMenu.getInstance().cancelInput();
          break;
        }
        if (result == 0) {
          int value = PacketReader2.readInt(reader);
          FarmMenu.getInstance().showConfirm(value);
          break;
        }
        int limit = PacketReader2.readInt(reader);
        GameScreen2.instance.showMessage("B\u1ea1n kh\u00f4ng \u0111\u01b0\u1ee3c nu\u00f4i qu\u00e1|" + limit + " v\u1eadt nu\u00f4i", 1500, false);
        break;
      }
      case -815: {
        GameScreen2.instance.hideLoading();
        // The first int is read and dropped. Both offer groups go into one set of arrays: with
        // counts 3 and 2 there are 5 entries, the first 3 from the first group. firstOfferCount is
        // passed along so the receiver gets that split point.
        PacketReader2.readInt(reader);
        int ownedCount = PacketReader2.readInt(reader);
        int firstOfferCount = PacketReader2.readInt(reader);
        int secondOfferCount = PacketReader2.readInt(reader);
        int offerCount = firstOfferCount + secondOfferCount;
        int[] ownedIds = null;
        String[] ownedNames = null;
        int[] ownedKinds = null;
        int[] ownedStages = null;
        int[] ownedTimes = null;
        int[] ownedStates = null;
        int[] offerIds = null;
        String[] offerNames = null;
        int[] offerKinds = null;
        int[] offerPrices = null;
        int[] offerCosts = null;
        int[] offerLevels = null;
        int[] offerTimes = null;
        int[] offerYields = null;
        int[] offerRewards = null;
        int[] offerExtras = null;
        String[] offerNotes = null;
        // The arrays stay null when a count is zero or negative, and buildFarm then receives null.
        if (ownedCount > 0) {
          ownedIds = new int[ownedCount];
          ownedNames = new String[ownedCount];
          ownedKinds = new int[ownedCount];
          ownedStages = new int[ownedCount];
          ownedTimes = new int[ownedCount];
          ownedStates = new int[ownedCount];
          for (int i = 0; i < ownedCount; i++) {
            ownedIds[i] = PacketReader2.readInt(reader);
            ownedNames[i] = PacketReader2.readString(reader);
            ownedKinds[i] = PacketReader2.readInt(reader);
            ownedStages[i] = PacketReader2.readInt(reader);
            ownedTimes[i] = PacketReader2.readInt(reader);
            ownedStates[i] = PacketReader2.readInt(reader);
          }
        }
        if (offerCount > 0) {
          offerIds = new int[offerCount];
          offerNames = new String[offerCount];
          offerKinds = new int[offerCount];
          offerPrices = new int[offerCount];
          offerCosts = new int[offerCount];
          offerLevels = new int[offerCount];
          offerTimes = new int[offerCount];
          offerYields = new int[offerCount];
          offerRewards = new int[offerCount];
          offerExtras = new int[offerCount];
          offerNotes = new String[offerCount];
          for (int i = 0; i < offerCount; i++) {
            // Each offer entry holds nine ints and two strings, in this order.
            offerIds[i] = PacketReader2.readInt(reader);
            offerNames[i] = PacketReader2.readString(reader);
            offerKinds[i] = PacketReader2.readInt(reader);
            offerPrices[i] = PacketReader2.readInt(reader);
            offerCosts[i] = PacketReader2.readInt(reader);
            offerLevels[i] = PacketReader2.readInt(reader);
            offerTimes[i] = PacketReader2.readInt(reader);
            offerYields[i] = PacketReader2.readInt(reader);
            offerRewards[i] = PacketReader2.readInt(reader);
            offerExtras[i] = PacketReader2.readInt(reader);
            offerNotes[i] = PacketReader2.readString(reader);
          }
        }
        FarmMenu.getInstance().buildFarm(ownedIds, ownedNames, ownedKinds, ownedStages, ownedTimes, ownedStates, firstOfferCount, offerIds, offerNames, offerKinds, offerPrices, offerCosts, offerLevels, offerTimes, offerYields, offerRewards, offerExtras, offerNotes);
        break;
      }
      case -814: {
        int result = PacketReader2.readInt(reader);
        // On success the coin total is replaced before addCell runs.
        if (result == 1) {
          FarmManager.coins = PacketReader2.readInt(reader);
          FarmManager.getInstance().addCell();
          break;
        }
        FarmManager.getInstance().showStatusMessage();
        break;
      }
      case -812: {
        GameScreen2.instance.hideLoading();
        // Each entry is id, name, price and count; with a count of zero the dialog gets null
        // arrays.
        int count = PacketReader2.readInt(reader);
        int[] itemIds = null;
        String[] itemNames = null;
        int[] itemPrices = null;
        int[] itemCounts = null;
        if (count > 0) {
          itemIds = new int[count];
          itemNames = new String[count];
          itemPrices = new int[count];
          itemCounts = new int[count];
          for (int i = 0; i < count; i++) {
            itemIds[i] = PacketReader2.readInt(reader);
            itemNames[i] = PacketReader2.readString(reader);
            itemPrices[i] = PacketReader2.readInt(reader);
            itemCounts[i] = PacketReader2.readInt(reader);
          }
        }
        FarmManager.getInstance().openItemDialog(itemIds, itemNames, itemPrices, itemCounts);
        break;
      }
      case -811:
        GameScreen2.instance.showMessage(Strings.getString(127), 1500, false);
        break;
      case -810:
        GameScreen2.instance.showMessage(Strings.getString(126), 1500, false);
        break;
      // -809 needs no action and reads nothing.
      case -809:
        break;
      case -808:
        // A sub-code picks the action on the selected cell. Codes 5 and 6 carry one more int,
        // while 2 and unknown codes do nothing.
        switch (PacketReader2.readInt(reader)) {
        case 1:
          FarmManager.getInstance().resetSelectedCell();
          break;
        case 2:
          break;
        case 3:
          FarmManager.getInstance().advanceProgress();
          break;
        case 4:
          FarmManager.getInstance().stopCell();
          break;
        case 5:
          FarmManager.getInstance().setSelectedCellStage(PacketReader2.readInt(reader));
          break;
        case 6:
          FarmManager.getInstance().setSelectedCellLevel(PacketReader2.readInt(reader));
          break;
        }
        break;
      case -807:
        FarmManager.getInstance().plantItem(PacketReader2.readInt(reader));
        break;
      case -802: {
        GameScreen2.instance.hideLoading();
        int result = PacketReader2.readInt(reader);
        // Result 1 carries the whole farm; 0 and any other value only choose between two messages.
        if (result == 1) {
          FarmManager.coins = PacketReader2.readInt(reader);
          // The item total is cut to a short, so only its low 16 bits count: 65537 becomes 1.
          short itemTotal = (short) PacketReader2.readInt(reader);
          int slotTotal = PacketReader2.readInt(reader);
          int harvestCount = PacketReader2.readInt(reader);
          int seedCount = PacketReader2.readInt(reader);
          // The tool count is the sum of two ints, and both groups share the tool arrays.
          int toolCount = PacketReader2.readInt(reader) + PacketReader2.readInt(reader);
          // FarmManager arrays are replaced only when a count is positive, so a zero count leaves
          // the earlier data in place.
          if (itemTotal > 0) {
            int itemCount = itemTotal;
            // Kept items are capped at 100. For a total of 105, entries 100 to 104 still have
            // their nine ints read and dropped, so the later sections start at the right place.
            if (itemTotal >= 100)
              itemCount = 100;
            FarmManager.itemIds = new int[itemCount];
            FarmManager.itemTypes = new int[itemCount];
            FarmManager.itemSprites = new int[itemCount];
            FarmManager.itemFlags = new int[itemCount];
            FarmManager.itemStates = new int[itemCount];
            FarmManager.itemTimers = new int[itemCount];
            FarmManager.itemExtras = new int[itemCount];
            FarmManager.itemCounts = new int[itemCount];
            for (int i = 0; i < itemTotal; i++) {
              if (i >= itemCount) {
                // skip the nine values of an entry beyond the kept ones
                for (int skip = 0; skip < 9; skip++)
                  PacketReader2.readInt(reader);
                continue;
              }
              FarmManager.itemIds[i] = PacketReader2.readInt(reader);
              FarmManager.itemTypes[i] = PacketReader2.readInt(reader);
              FarmManager.itemSprites[i] = PacketReader2.readInt(reader);
              FarmManager.itemFlags[i] = PacketReader2.readInt(reader);
              // The fifth of the nine values is read and not kept.
              PacketReader2.readInt(reader);
              FarmManager.itemStates[i] = PacketReader2.readInt(reader);
              FarmManager.itemTimers[i] = PacketReader2.readInt(reader);
              FarmManager.itemExtras[i] = PacketReader2.readInt(reader);
              FarmManager.itemCounts[i] = PacketReader2.readInt(reader);
            }
          }
          if (slotTotal > 0) {
            int slotCount = slotTotal;
            // Slots are capped at 60 in the same way; each slot is five ints, with the first one
            // dropped.
            if (slotTotal >= 60)
              slotCount = 60;
            FarmManager.slotTypes = new int[slotCount];
            FarmManager.slotFlags = new int[slotCount];
            FarmManager.slotX = new int[slotCount];
            FarmManager.slotY = new int[slotCount];
            for (int i = 0; i < slotTotal; i++) {
              if (i >= slotCount) {
                for (int skip = 0; skip < 5; skip++)
                  PacketReader2.readInt(reader);
                continue;
              }
              PacketReader2.readInt(reader);
              FarmManager.slotTypes[i] = PacketReader2.readInt(reader);
              FarmManager.slotFlags[i] = PacketReader2.readInt(reader);
              FarmManager.slotX[i] = PacketReader2.readInt(reader);
              FarmManager.slotY[i] = PacketReader2.readInt(reader);
            }
          }
          // Harvest entries are id, name and count, and seeds add a kind before the count. Unlike
          // items and slots, these lists have no cap.
          if (harvestCount > 0) {
            FarmManager.harvestIds = new int[harvestCount];
            FarmManager.harvestNames = new String[harvestCount];
            FarmManager.harvestCounts = new int[harvestCount];
            for (int i = 0; i < harvestCount; i++) {
              FarmManager.harvestIds[i] = PacketReader2.readInt(reader);
              FarmManager.harvestNames[i] = PacketReader2.readString(reader);
              FarmManager.harvestCounts[i] = PacketReader2.readInt(reader);
            }
          }
          if (seedCount > 0) {
            FarmManager.seedIds = new int[seedCount];
            FarmManager.seedNames = new String[seedCount];
            FarmManager.seedKinds = new int[seedCount];
            FarmManager.seedCounts = new int[seedCount];
            for (int i = 0; i < seedCount; i++) {
              FarmManager.seedIds[i] = PacketReader2.readInt(reader);
              FarmManager.seedNames[i] = PacketReader2.readString(reader);
              FarmManager.seedKinds[i] = PacketReader2.readInt(reader);
              FarmManager.seedCounts[i] = PacketReader2.readInt(reader);
            }
          }
          if (toolCount > 0) {
            FarmManager.toolIds = new int[toolCount];
            FarmManager.toolNames = new String[toolCount];
            FarmManager.bonusIds = new int[toolCount];
            FarmManager.bonusCounts = new int[toolCount];
            for (int i = 0; i < toolCount; i++) {
              FarmManager.toolIds[i] = PacketReader2.readInt(reader);
              FarmManager.toolNames[i] = PacketReader2.readString(reader);
              FarmManager.bonusIds[i] = PacketReader2.readInt(reader);
              FarmManager.bonusCounts[i] = PacketReader2.readInt(reader);
            }
          }
          // The farm screen opens only after every section is stored.
          GameScreen2.instance.openFarm();
          break;
        }
        if (result == 0) {
          GameScreen2.instance.hideLoading();
          GameScreen2.instance.showMessage(Strings.getString(106), 1500, false);
          break;
        }
        GameScreen2.instance.hideLoading();
        GameScreen2.instance.showMessage(Strings.getString(107), 1500, false);
        break;
      }
      case -801: {
        GameScreen2.instance.hideLoading();
        // Entries are read as name, id and value. The first group's values are read to keep the
        // stream aligned, but only its ids and names reach buildList.
        int firstCount = PacketReader2.readInt(reader);
        int secondCount = PacketReader2.readInt(reader);
        int[] firstIds = null;
        String[] firstNames = null;
        if (firstCount > 0) {
          firstIds = new int[firstCount];
          int[] firstValues = new int[firstCount];
          firstNames = new String[firstCount];
          for (int i = 0; i < firstCount; i++) {
            firstNames[i] = PacketReader2.readString(reader);
            firstIds[i] = PacketReader2.readInt(reader);
            firstValues[i] = PacketReader2.readInt(reader);
          }
        }
        int[] secondIds = null;
        int[] secondValues = null;
        String[] secondNames = null;
        if (secondCount > 0) {
          secondIds = new int[secondCount];
          secondValues = new int[secondCount];
          secondNames = new String[secondCount];
          for (int i = 0; i < secondCount; i++) {
            secondNames[i] = PacketReader2.readString(reader);
            secondIds[i] = PacketReader2.readInt(reader);
            secondValues[i] = PacketReader2.readInt(reader);
          }
        }
        FarmMenu.getInstance().buildList(firstIds, firstNames, secondIds, secondNames, secondValues);
        break;
      }
      }
    } catch (Exception exception) {
      exception.printStackTrace();
    }
  }

  private static void handleHarvestList(MessageReader reader) {
    // Each entry is an id and a flag; a nonzero flag is followed by image bytes, stored in the
    // Farm image cache under that id. A negative count throws when the array is created and ends
    // in handlePacket's catch.
    int count = PacketReader2.readInt(reader);
    int[] ids = new int[count];
    for (int i = 0; i < count; i++) {
      ids[i] = PacketReader2.readInt(reader);
      int hasImage = PacketReader2.readInt(reader);
      if (hasImage != 0) {
        byte[] imageData = PacketReader2.readBytes(reader);
        ImageCache.forPrefix("Farm").store(ids[i], imageData);
      }
    }
    // All ids, with or without images, are then passed on to dispatchByMode.
    PacketSender2.getInstance();
    PacketSender2.dispatchByMode(ids);
  }

  public static void initStatics() {
    instance = null;
  }

  public static void clears() {
    // Unlike initStatics, this also drops the listener.
    instance = null;
    listener = null;
  }

  static {
    // Registers the class with Static under 51 and resets the instance when the class loads.
    Static.regClass(51);
    initStatics();
  }
}
