/*
 * Decodes farm-related server packets, selected by their negative kind code, and applies them to
 * the farm model and screen. handle reads each packet's fields in a fixed wire order through
 * PacketReader, builds parallel arrays indexed by entry, and passes them to FarmManager,
 * FarmController or GameScreen2, or writes them straight into FarmManager's static arrays. Most
 * list packets close the open menu first. One lazily created instance is held in a static field;
 * the static initializer registers the class with Static and clears that field, and clears also
 * drops the stored listener.
 */
package game;

public final class FarmHandler extends PacketHandler {

    /**
     * Shared instance built on the first getInstance call; initStatics and clears set it back to
     * null so the next call creates a fresh one.
     */
    private static FarmHandler instance;
    /**
     * Set through setListener and reset to null by clears.
     */
    private static PacketSender2 listener;

    public static FarmHandler getInstance() {
        if(instance == null) {
            instance = new FarmHandler();
        }
        return instance;
    }

    public final void end() {
        PacketSender2.handleServerReset();
    }

    public final void begin() {
        PacketSender2.handleLogout();
    }

    public static void setListener(PacketSender2 listener) {
        FarmHandler.listener = listener;
    }

    /**
     * Dispatches on packet.getKind(); kinds not listed are ignored. Every case reads fields in the
     * exact order the server wrote them, so adding, dropping or reordering one read shifts every
     * later field. Any exception while reading or applying, such as a negative count reaching an
     * array allocation, is printed and swallowed, so whatever that packet already changed stays
     * changed.
     */
    protected final void handle(Packet packet) {
        int kind = packet.getKind();
        try {
            switch(kind) {
            case -817:
                // Image payloads have their own parser below; the return skips the outer break.
                handleFarmImages(packet);
                return;

            case -812: {
                // Inventory list: a count, then per entry an id, label, flag and count. With a
                // count of zero or less all four arrays stay null and loadFromInventory receives
                // nulls.
                GameScreen2.instance.closeMenu();
                // body is the same packet object, so reads through either name advance the same
                // read position.
                Packet body = packet;
                int count = PacketReader.readInt(packet);
                int[] ids = null;
                String[] labels = null;
                int[] flags = null;
                int[] counts = null;
                if(count > 0) {
                    ids = new int[count];
                    labels = new String[count];
                    flags = new int[count];
                    counts = new int[count];
                    for(int i = 0; i < count; i++) {
                        ids[i] = PacketReader.readInt(body);
                        labels[i] = PacketReader.readString(body);
                        flags[i] = PacketReader.readInt(body);
                        counts[i] = PacketReader.readInt(body);
                    }
                }
                FarmManager.getInstance().loadFromInventory(ids, labels, flags, counts);
                break;
            }

            case -823:
                // Kinds -823 and -822 carry no fields; -807 carries one int passed to placeItem.
                FarmManager.getInstance().beginGrowing();
                break;

            case -822:
                FarmManager.getInstance().consumeSelectedItem();
                break;

            case -810:
                // Kinds -810 and -811 carry no fields and only show string-table messages 126 and
                // 127 for 1500 ms.
                GameScreen2.instance.showTimedMessage(StringTable.getString(126), 1500, false);
                break;

            case -811:
                GameScreen2.instance.showTimedMessage(StringTable.getString(127), 1500, false);
                break;

            case -816:
                // Action 1 clears all animals, 0 reads an id and removes that animal, and any
                // other value reads a limit and shows it inside a message.
                int animalAction = PacketReader.readInt(packet);
                if(animalAction == 1) {
                    FarmController.getInstance().clearAnimals();
                    break;
                }
                if(animalAction == 0) {
                    FarmController.getInstance().removeAnimal(PacketReader.readInt(packet));
                    break;
                } else {
                    int maxAnimals = PacketReader.readInt(packet);
                    // The limit read above is placed between two fixed text pieces, so a limit of
                    // 5 shows the first piece, then 5, then the second piece.
                    GameScreen2.instance.showTimedMessage((new StringBuffer()).append("Bạn không được nuôi quá|").append(maxAnimals).append(" vật nuôi").toString(), 1500, false);
                    break;
                }

            case -807:
                FarmManager.getInstance().placeItem(PacketReader.readInt(packet));
                break;

            case -808:
                // The sub-op selects a growth step: 1 finish, 3 update, 4 harvest, 5 and 6 read
                // one more int as progress or cell type, and 2 or any other value does nothing.
                // The returns and breaks differ only in form; each leaves handle with no further
                // reads.
                switch(PacketReader.readInt(packet)) {
                case 1:
                    FarmManager.getInstance().finishGrowth();
                    return;

                case 3:
                    FarmManager.getInstance().updateGrowing();
                    return;

                case 4:
                    FarmManager.getInstance().harvestCell();
                    return;

                case 5:
                    FarmManager.getInstance().setCellProgress(PacketReader.readInt(packet));
                    break;

                case 6:
                    FarmManager.getInstance().setCellType(PacketReader.readInt(packet));
                    break;

                case 2:
                    return;
                }
                break;

            case -814:
                // Op 1 carries a new score, stored into FarmManager.score before addCell runs so
                // addCell sees it; any other op reads nothing more and shows the harvest message.
                int harvestOp = PacketReader.readInt(packet);
                if(harvestOp == 1) {
                    FarmManager.score = PacketReader.readInt(packet);
                    FarmManager.getInstance().addCell();
                } else {
                    FarmManager.getInstance().showHarvestMessage();
                }
                break;

            case -815: {
                // Animal list: a leading int is read and dropped, then animalCount, ownedCount and
                // slotCount. The first list has animalCount entries of six fields; the second has
                // slotCount + ownedCount entries of eleven fields, so ownedCount 2 and slotCount 3
                // reads 5 entries.
                GameScreen2.instance.closeMenu();
                Packet body = packet;
                PacketReader.readInt(packet);
                int animalCount = PacketReader.readInt(body);
                int ownedCount = PacketReader.readInt(body);
                int slotCount = PacketReader.readInt(body);
                int totalWithSlots = slotCount + ownedCount;
                int[] ownedTypes = null;
                String[] ownedNames = null;
                int[] ownedLevels = null;
                int[] ownedExpp = null;
                int[] ownedFoodTypes = null;
                int[] ownedFoodCounts = null;
                // A count of zero or less leaves that list's arrays null for applyAnimalList.
                if(animalCount > 0) {
                    ownedTypes = new int[animalCount];
                    ownedNames = new String[animalCount];
                    ownedLevels = new int[animalCount];
                    ownedExpp = new int[animalCount];
                    ownedFoodTypes = new int[animalCount];
                    ownedFoodCounts = new int[animalCount];
                    for(int i = 0; i < animalCount; i++) {
                        ownedTypes[i] = PacketReader.readInt(body);
                        ownedNames[i] = PacketReader.readString(body);
                        ownedLevels[i] = PacketReader.readInt(body);
                        ownedExpp[i] = PacketReader.readInt(body);
                        ownedFoodTypes[i] = PacketReader.readInt(body);
                        ownedFoodCounts[i] = PacketReader.readInt(body);
                    }
                }
                int[] slotTypes = null;
                String[] slotNames = null;
                int[] slotLevels = null;
                int[] slotExpp = null;
                int[] slotFoodTypes = null;
                int[] slotFoodCounts = null;
                int[] slotWeights = null;
                int[] slotProductTypes = null;
                int[] slotProductCounts = null;
                int[] slotProductNeeded = null;
                String[] slotFoodNames = null;
                if(totalWithSlots > 0) {
                    slotTypes = new int[totalWithSlots];
                    slotNames = new String[totalWithSlots];
                    slotLevels = new int[totalWithSlots];
                    slotExpp = new int[totalWithSlots];
                    slotFoodTypes = new int[totalWithSlots];
                    slotFoodCounts = new int[totalWithSlots];
                    slotWeights = new int[totalWithSlots];
                    slotProductTypes = new int[totalWithSlots];
                    slotProductCounts = new int[totalWithSlots];
                    slotProductNeeded = new int[totalWithSlots];
                    slotFoodNames = new String[totalWithSlots];
                    for(int i = 0; i < totalWithSlots; i++) {
                        slotTypes[i] = PacketReader.readInt(body);
                        slotNames[i] = PacketReader.readString(body);
                        slotLevels[i] = PacketReader.readInt(body);
                        slotExpp[i] = PacketReader.readInt(body);
                        slotFoodTypes[i] = PacketReader.readInt(body);
                        slotFoodCounts[i] = PacketReader.readInt(body);
                        slotWeights[i] = PacketReader.readInt(body);
                        slotProductTypes[i] = PacketReader.readInt(body);
                        slotProductCounts[i] = PacketReader.readInt(body);
                        slotProductNeeded[i] = PacketReader.readInt(body);
                        slotFoodNames[i] = PacketReader.readString(body);
                    }
                }
                // ownedCount is passed alongside both lists; the second list's length already
                // includes it.
                FarmController.getInstance().applyAnimalList(ownedTypes, ownedNames, ownedLevels, ownedExpp, ownedFoodTypes, ownedFoodCounts, ownedCount, slotTypes, slotNames, slotLevels, slotExpp, slotFoodTypes, slotFoodCounts, slotWeights, slotProductTypes, slotProductCounts, slotProductNeeded, slotFoodNames);
                break;
            }

            case -802:
                GameScreen2.instance.closeMenu();
                // Farm snapshot: op 1 carries the full farm state, op 0 shows message 106 and any
                // other op shows message 107.
                int listOp = PacketReader.readInt(packet);
                if(listOp == 1) {
                    Packet body = packet;
                    // Header order: score, item count, slot count, land count, tool count, then
                    // two ints summed into the size of the last list.
                    FarmManager.score = PacketReader.readInt(packet);
                    // The item count is narrowed to short, so only its low 16 bits decide the
                    // count used below.
                    short itemLimit = (short)PacketReader.readInt(body);
                    int slotLimit = PacketReader.readInt(body);
                    int landCount = PacketReader.readInt(body);
                    int toolCount = PacketReader.readInt(body);
                    int totalToolSlots = PacketReader.readInt(body) + PacketReader.readInt(body);
                    // A count of zero or less keeps the previous FarmManager item arrays
                    // untouched.
                    if(itemLimit > 0) {
                        // At most 100 items are kept: with 150 items, 100 entries are allocated
                        // and stored and the other 50 are read as 9 ints each and dropped. Each
                        // stored entry is also 9 ints, the fifth dropped, so kept and skipped
                        // entries consume the same bytes.
                        short maxItems = itemLimit >= 100 ? 100 : itemLimit;
                        FarmManager.itemIds = new int[maxItems];
                        FarmManager.itemTypes = new int[maxItems];
                        FarmManager.itemKeys = new int[maxItems];
                        FarmManager.itemStates = new int[maxItems];
                        FarmManager.itemFlags = new int[maxItems];
                        FarmManager.itemXs = new int[maxItems];
                        FarmManager.itemYs = new int[maxItems];
                        FarmManager.itemCounts = new int[maxItems];
                        // The loop runs to the full count, not maxItems, so every entry is
                        // consumed and the later lists start at the right place.
                        for(int i = 0; i < itemLimit; i++) {
                            if(i >= maxItems) {
                                // entries past the limit are read and discarded
                                for(int k = 0; k < 9; k++) {
                                    PacketReader.readInt(body);
                                }
                                continue;
                            }
                            FarmManager.itemIds[i] = PacketReader.readInt(body);
                            FarmManager.itemTypes[i] = PacketReader.readInt(body);
                            FarmManager.itemKeys[i] = PacketReader.readInt(body);
                            FarmManager.itemStates[i] = PacketReader.readInt(body);
                            PacketReader.readInt(body);
                            FarmManager.itemFlags[i] = PacketReader.readInt(body);
                            FarmManager.itemXs[i] = PacketReader.readInt(body);
                            FarmManager.itemYs[i] = PacketReader.readInt(body);
                            FarmManager.itemCounts[i] = PacketReader.readInt(body);
                        }
                    }
                    if(slotLimit > 0) {
                        // Slots cap at 60 entries; each entry is five ints with the first dropped,
                        // matching the five ints skipped per extra entry.
                        int maxSlots = slotLimit >= 60 ? 60 : slotLimit;
                        FarmManager.slotTypes = new int[maxSlots];
                        FarmManager.slotFlags = new int[maxSlots];
                        FarmManager.slotXs = new int[maxSlots];
                        FarmManager.slotYs = new int[maxSlots];
                        for(int i = 0; i < slotLimit; i++) {
                            if(i >= maxSlots) {
                                for(int k = 0; k < 5; k++) {
                                    PacketReader.readInt(body);
                                }
                                continue;
                            }
                            PacketReader.readInt(body);
                            FarmManager.slotTypes[i] = PacketReader.readInt(body);
                            FarmManager.slotFlags[i] = PacketReader.readInt(body);
                            FarmManager.slotXs[i] = PacketReader.readInt(body);
                            FarmManager.slotYs[i] = PacketReader.readInt(body);
                        }
                    }
                    // Lands, seeds and tools are not capped; each array is sized exactly by its
                    // count and left as before when the count is zero or less.
                    if(landCount > 0) {
                        FarmManager.plantIds = new int[landCount];
                        FarmManager.plantNames = new String[landCount];
                        FarmManager.plantCounts = new int[landCount];
                        for(int i = 0; i < landCount; i++) {
                            FarmManager.plantIds[i] = PacketReader.readInt(body);
                            FarmManager.plantNames[i] = PacketReader.readString(body);
                            FarmManager.plantCounts[i] = PacketReader.readInt(body);
                        }
                    }
                    if(toolCount > 0) {
                        FarmManager.seedIds = new int[toolCount];
                        FarmManager.seedNames = new String[toolCount];
                        FarmManager.seedTypes = new int[toolCount];
                        FarmManager.seedCounts = new int[toolCount];
                        for(int i = 0; i < toolCount; i++) {
                            FarmManager.seedIds[i] = PacketReader.readInt(body);
                            FarmManager.seedNames[i] = PacketReader.readString(body);
                            FarmManager.seedTypes[i] = PacketReader.readInt(body);
                            FarmManager.seedCounts[i] = PacketReader.readInt(body);
                        }
                    }
                    if(totalToolSlots > 0) {
                        FarmManager.toolIds = new int[totalToolSlots];
                        FarmManager.toolNames = new String[totalToolSlots];
                        FarmManager.inventoryIds = new int[totalToolSlots];
                        FarmManager.inventoryCounts = new int[totalToolSlots];
                        for(int i = 0; i < totalToolSlots; i++) {
                            FarmManager.toolIds[i] = PacketReader.readInt(body);
                            FarmManager.toolNames[i] = PacketReader.readString(body);
                            FarmManager.inventoryIds[i] = PacketReader.readInt(body);
                            FarmManager.inventoryCounts[i] = PacketReader.readInt(body);
                        }
                    }
                    // Runs only after every list is read, so the special map opens with all the
                    // new data in place.
                    GameScreen2.instance.enterSpecialMap();
                    break;
                }
                if(listOp == 0) {
                    GameScreen2.instance.closeMenu();
                    GameScreen2.instance.showTimedMessage(StringTable.getString(106), 1500, false);
                    break;
                } else {
                    GameScreen2.instance.closeMenu();
                    GameScreen2.instance.showTimedMessage(StringTable.getString(107), 1500, false);
                    break;
                }

            case -818:
                // Op 1 has one trailing int that is read and dropped before closePopup; any other
                // op shows a status message.
                int growOp = PacketReader.readInt(packet);
                if(growOp == 1) {
                    PacketReader.readInt(packet);
                    FarmManager.getInstance().closePopup();
                    break;
                } else {
                    FarmManager.getInstance().showStatusMessage();
                    break;
                }

            case -801: {
                // Options list: animals as name, type, level and courses as name, id, coins, with
                // the string first in both, unlike the other cases.
                GameScreen2.instance.closeMenu();
                Packet body = packet;
                int animalCount = PacketReader.readInt(packet);
                int courseCount = PacketReader.readInt(body);
                int[] animalTypes = null;
                String[] animalNames = null;
                if(animalCount > 0) {
                    animalTypes = new int[animalCount];
                    int[] animalLevels = new int[animalCount];
                    animalNames = new String[animalCount];
                    for(int i = 0; i < animalCount; i++) {
                        animalNames[i] = PacketReader.readString(body);
                        animalTypes[i] = PacketReader.readInt(body);
                        animalLevels[i] = PacketReader.readInt(body);
                    }
                }
                int[] courseIds = null;
                int[] courseCoins = null;
                String[] courseNames = null;
                if(courseCount > 0) {
                    courseIds = new int[courseCount];
                    courseCoins = new int[courseCount];
                    courseNames = new String[courseCount];
                    for(int i = 0; i < courseCount; i++) {
                        courseNames[i] = PacketReader.readString(body);
                        courseIds[i] = PacketReader.readInt(body);
                        courseCoins[i] = PacketReader.readInt(body);
                    }
                }
                // Any list whose count was not positive reaches setOptions as null arrays.
                FarmController.getInstance().setOptions(animalTypes, animalNames, courseIds, courseNames, courseCoins);
                break;
            }
            }
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads a count, then per item an id and a flag; only when the flag is non-zero does a byte
     * array follow, stored under that id in the Farm image set. All ids, with or without image
     * data, are then handed to PacketSender2.flushByMode. A negative count throws at the
     * allocation, which handle catches.
     */
    private static void handleFarmImages(Packet packet) {
        int count = PacketReader.readInt(packet);
        int[] itemIds = new int[count];
        for(int i = 0; i < count; i++) {
            itemIds[i] = PacketReader.readInt(packet);
            int flag = PacketReader.readInt(packet);
            if(flag != 0) {
                byte[] imgData = PacketReader.readBytes(packet);
                ImageSet.forPrefix("Farm").store(itemIds[i], imgData);
            }
        }
        PacketSender2.getInstance();
        PacketSender2.flushByMode(itemIds);
    }

    /**
     * Resets only the instance; the listener is kept.
     */
    public static void initStatics() {
        instance = null;
    }

    /**
     * Drops both static references, so the next getInstance builds a new handler and no listener
     * remains set.
     */
    public static void clears() {
        instance = null;
        listener = null;
    }

    static {
        // Registers the class under 51 with Static before clearing the shared instance.
        Static.regClass(51);
        initStatics();
    }
}
