package game;

public final class FarmHandler extends PacketHandler {

    private static FarmHandler instance;
    private static PacketSender2 listener;

    public static FarmHandler getInstance() {
        if(instance == null) {
            instance = new FarmHandler();
        }
        return instance;
    }

    public final void requestRefresh() {
        PacketSender2.handleServerReset();
    }

    public final void requestSync() {
        PacketSender2.handleLogout();
    }

    public static void setListener(PacketSender2 listener) {
        FarmHandler.listener = listener;
    }

    protected final void handlePacket(Packet packet) {
        int kind = packet.getKind();
        try {
            switch(kind) {
            case -817:
                handleFarmImages(packet);
                return;

            case -812: {
                GameScreen2.instance.closeMenu();
                Packet body = packet;
                int count = PacketReader2.readInt(packet);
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
                        ids[i] = PacketReader2.readInt(body);
                        labels[i] = PacketReader2.readString(body);
                        flags[i] = PacketReader2.readInt(body);
                        counts[i] = PacketReader2.readInt(body);
                    }
                }
                FarmManager.getInstance().applyItemList(ids, labels, flags, counts);
                break;
            }

            case -823:
                FarmManager.getInstance().beginGrowing();
                break;

            case -822:
                FarmManager.getInstance().consumeSelectedItem();
                break;

            case -810:
                GameScreen2.instance.showTimedMessage(StringTable.getString(126), 1500, false);
                break;

            case -811:
                GameScreen2.instance.showTimedMessage(StringTable.getString(127), 1500, false);
                break;

            case -816:
                int animalAction = PacketReader2.readInt(packet);
                if(animalAction == 1) {
                    FarmController.getInstance().clearAnimals();
                    break;
                }
                if(animalAction == 0) {
                    FarmController.getInstance().removeAnimal(PacketReader2.readInt(packet));
                    break;
                } else {
                    int maxAnimals = PacketReader2.readInt(packet);
                    GameScreen2.instance.showTimedMessage((new StringBuffer()).append("Bạn không được nuôi quá|").append(maxAnimals).append(" vật nuôi").toString(), 1500, false);
                    break;
                }

            case -807:
                FarmManager.getInstance().placeItem(PacketReader2.readInt(packet));
                break;

            case -808:
                switch(PacketReader2.readInt(packet)) {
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
                    FarmManager.getInstance().setCellProgress(PacketReader2.readInt(packet));
                    break;

                case 6:
                    FarmManager.getInstance().setCellType(PacketReader2.readInt(packet));
                    break;

                case 2:
                    return;
                }
                break;

            case -814:
                int harvestOp = PacketReader2.readInt(packet);
                if(harvestOp == 1) {
                    FarmManager.score = PacketReader2.readInt(packet);
                    FarmManager.getInstance().addCell();
                } else {
                    FarmManager.getInstance().showHarvestMessage();
                }
                break;

            case -815: {
                GameScreen2.instance.closeMenu();
                Packet body = packet;
                PacketReader2.readInt(packet);
                int animalCount = PacketReader2.readInt(body);
                int ownedCount = PacketReader2.readInt(body);
                int slotCount = PacketReader2.readInt(body);
                int totalWithSlots = slotCount + ownedCount;
                int[] ownedTypes = null;
                String[] ownedNames = null;
                int[] ownedLevels = null;
                int[] ownedExpp = null;
                int[] ownedFoodTypes = null;
                int[] ownedFoodCounts = null;
                if(animalCount > 0) {
                    ownedTypes = new int[animalCount];
                    ownedNames = new String[animalCount];
                    ownedLevels = new int[animalCount];
                    ownedExpp = new int[animalCount];
                    ownedFoodTypes = new int[animalCount];
                    ownedFoodCounts = new int[animalCount];
                    for(int i = 0; i < animalCount; i++) {
                        ownedTypes[i] = PacketReader2.readInt(body);
                        ownedNames[i] = PacketReader2.readString(body);
                        ownedLevels[i] = PacketReader2.readInt(body);
                        ownedExpp[i] = PacketReader2.readInt(body);
                        ownedFoodTypes[i] = PacketReader2.readInt(body);
                        ownedFoodCounts[i] = PacketReader2.readInt(body);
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
                        slotTypes[i] = PacketReader2.readInt(body);
                        slotNames[i] = PacketReader2.readString(body);
                        slotLevels[i] = PacketReader2.readInt(body);
                        slotExpp[i] = PacketReader2.readInt(body);
                        slotFoodTypes[i] = PacketReader2.readInt(body);
                        slotFoodCounts[i] = PacketReader2.readInt(body);
                        slotWeights[i] = PacketReader2.readInt(body);
                        slotProductTypes[i] = PacketReader2.readInt(body);
                        slotProductCounts[i] = PacketReader2.readInt(body);
                        slotProductNeeded[i] = PacketReader2.readInt(body);
                        slotFoodNames[i] = PacketReader2.readString(body);
                    }
                }
                FarmController.getInstance().applyAnimalList(ownedTypes, ownedNames, ownedLevels, ownedExpp, ownedFoodTypes, ownedFoodCounts, ownedCount, slotTypes, slotNames, slotLevels, slotExpp, slotFoodTypes, slotFoodCounts, slotWeights, slotProductTypes, slotProductCounts, slotProductNeeded, slotFoodNames);
                break;
            }

            case -802:
                GameScreen2.instance.closeMenu();
                int listOp = PacketReader2.readInt(packet);
                if(listOp == 1) {
                    Packet body = packet;
                    FarmManager.score = PacketReader2.readInt(packet);
                    short itemLimit = (short)PacketReader2.readInt(body);
                    int slotLimit = PacketReader2.readInt(body);
                    int landCount = PacketReader2.readInt(body);
                    int toolCount = PacketReader2.readInt(body);
                    int totalToolSlots = PacketReader2.readInt(body) + PacketReader2.readInt(body);
                    if(itemLimit > 0) {
                        short maxItems = itemLimit >= 100 ? 100 : itemLimit;
                        FarmManager.itemIds = new int[maxItems];
                        FarmManager.itemTypes = new int[maxItems];
                        FarmManager.itemKeys = new int[maxItems];
                        FarmManager.itemStates = new int[maxItems];
                        FarmManager.itemFlags = new int[maxItems];
                        FarmManager.itemXs = new int[maxItems];
                        FarmManager.itemYs = new int[maxItems];
                        FarmManager.itemCounts = new int[maxItems];
                        for(int i = 0; i < itemLimit; i++) {
                            if(i >= maxItems) {
                                // entries past the limit are read and discarded
                                for(int k = 0; k < 9; k++) {
                                    PacketReader2.readInt(body);
                                }
                                continue;
                            }
                            FarmManager.itemIds[i] = PacketReader2.readInt(body);
                            FarmManager.itemTypes[i] = PacketReader2.readInt(body);
                            FarmManager.itemKeys[i] = PacketReader2.readInt(body);
                            FarmManager.itemStates[i] = PacketReader2.readInt(body);
                            PacketReader2.readInt(body);
                            FarmManager.itemFlags[i] = PacketReader2.readInt(body);
                            FarmManager.itemXs[i] = PacketReader2.readInt(body);
                            FarmManager.itemYs[i] = PacketReader2.readInt(body);
                            FarmManager.itemCounts[i] = PacketReader2.readInt(body);
                        }
                    }
                    if(slotLimit > 0) {
                        int maxSlots = slotLimit >= 60 ? 60 : slotLimit;
                        FarmManager.slotTypes = new int[maxSlots];
                        FarmManager.slotFlags = new int[maxSlots];
                        FarmManager.slotXs = new int[maxSlots];
                        FarmManager.slotYs = new int[maxSlots];
                        for(int i = 0; i < slotLimit; i++) {
                            if(i >= maxSlots) {
                                for(int k = 0; k < 5; k++) {
                                    PacketReader2.readInt(body);
                                }
                                continue;
                            }
                            PacketReader2.readInt(body);
                            FarmManager.slotTypes[i] = PacketReader2.readInt(body);
                            FarmManager.slotFlags[i] = PacketReader2.readInt(body);
                            FarmManager.slotXs[i] = PacketReader2.readInt(body);
                            FarmManager.slotYs[i] = PacketReader2.readInt(body);
                        }
                    }
                    if(landCount > 0) {
                        FarmManager.plantIds = new int[landCount];
                        FarmManager.plantNames = new String[landCount];
                        FarmManager.plantCounts = new int[landCount];
                        for(int i = 0; i < landCount; i++) {
                            FarmManager.plantIds[i] = PacketReader2.readInt(body);
                            FarmManager.plantNames[i] = PacketReader2.readString(body);
                            FarmManager.plantCounts[i] = PacketReader2.readInt(body);
                        }
                    }
                    if(toolCount > 0) {
                        FarmManager.seedIds = new int[toolCount];
                        FarmManager.seedNames = new String[toolCount];
                        FarmManager.seedTypes = new int[toolCount];
                        FarmManager.seedCounts = new int[toolCount];
                        for(int i = 0; i < toolCount; i++) {
                            FarmManager.seedIds[i] = PacketReader2.readInt(body);
                            FarmManager.seedNames[i] = PacketReader2.readString(body);
                            FarmManager.seedTypes[i] = PacketReader2.readInt(body);
                            FarmManager.seedCounts[i] = PacketReader2.readInt(body);
                        }
                    }
                    if(totalToolSlots > 0) {
                        FarmManager.toolIds = new int[totalToolSlots];
                        FarmManager.toolNames = new String[totalToolSlots];
                        FarmManager.inventoryIds = new int[totalToolSlots];
                        FarmManager.inventoryCounts = new int[totalToolSlots];
                        for(int i = 0; i < totalToolSlots; i++) {
                            FarmManager.toolIds[i] = PacketReader2.readInt(body);
                            FarmManager.toolNames[i] = PacketReader2.readString(body);
                            FarmManager.inventoryIds[i] = PacketReader2.readInt(body);
                            FarmManager.inventoryCounts[i] = PacketReader2.readInt(body);
                        }
                    }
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
                int growOp = PacketReader2.readInt(packet);
                if(growOp == 1) {
                    PacketReader2.readInt(packet);
                    FarmManager.getInstance().closePopup();
                    break;
                } else {
                    FarmManager.getInstance().showStatusMessage();
                    break;
                }

            case -801: {
                GameScreen2.instance.closeMenu();
                Packet body = packet;
                int animalCount = PacketReader2.readInt(packet);
                int courseCount = PacketReader2.readInt(body);
                int[] animalTypes = null;
                String[] animalNames = null;
                if(animalCount > 0) {
                    animalTypes = new int[animalCount];
                    int[] animalLevels = new int[animalCount];
                    animalNames = new String[animalCount];
                    for(int i = 0; i < animalCount; i++) {
                        animalNames[i] = PacketReader2.readString(body);
                        animalTypes[i] = PacketReader2.readInt(body);
                        animalLevels[i] = PacketReader2.readInt(body);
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
                        courseNames[i] = PacketReader2.readString(body);
                        courseIds[i] = PacketReader2.readInt(body);
                        courseCoins[i] = PacketReader2.readInt(body);
                    }
                }
                FarmController.getInstance().applyAnimalList(animalTypes, animalNames, courseIds, courseNames, courseCoins);
                break;
            }
            }
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }

    private static void handleFarmImages(Packet packet) {
        int count = PacketReader2.readInt(packet);
        int[] itemIds = new int[count];
        for(int i = 0; i < count; i++) {
            itemIds[i] = PacketReader2.readInt(packet);
            int flag = PacketReader2.readInt(packet);
            if(flag != 0) {
                byte[] imgData = PacketReader2.readBytes(packet);
                ImageSet.forPrefix("Farm").store(itemIds[i], imgData);
            }
        }
        PacketSender2.getInstance();
        PacketSender2.flushByMode(itemIds);
    }

    public static void cinitclone() {
        instance = null;
    }

    public static void clears() {
        instance = null;
        listener = null;
    }

    static {
        Static.regClass(51);
        cinitclone();
    }
}
