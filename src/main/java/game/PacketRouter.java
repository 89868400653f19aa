/*
 * Turns each incoming packet into game updates, choosing the work by its negative kind code and
 * calling GameScreen2, FarmState and UserManager. Kinds -12, -8 and -1 pass the packet to helpers,
 * and -1 carries its own sub-choice. selectedId and lastValue are static, so they keep the last
 * slot index and user id read from one call to the next.
 */
package game;

public final class PacketRouter extends PacketHandler {
 private static PacketRouter instance;
 private static int lastValue;
 private static int selectedId;
 private static PacketSender2 listener;

 static {
  Static.regClass(56);
  initStatics();
 }

 public static void setScreen(PacketSender2 l) {
  listener = l;
 }

 @Override
 protected final void handle(Packet msg) {
  // Each case reads its fields in the order the payload carries them, so adding or skipping a read
  // shifts every field after it.
  switch (msg.getKind()) {
   case -13: {
    int reward = PacketReader.readInt(msg);
    // A positive reward shows the amount between two table strings for 3000 ms, and any other
    // value shows a plain string for 2000 ms. Both then return to UI state 1 and mode -1.
    if (reward > 0)
     GameScreen2.instance.showTimedMessage(StringTable.getString(73) + String.valueOf(Format.formatNumber(reward)) + " xu" + StringTable.getString(74), 3000, false);
    else
     GameScreen2.instance.showTimedMessage(StringTable.getString(72), 2000, false);
    GameScreen2.instance.setUiState(1);
    GameScreen2.instance.setMode(-1);
    break;
   }

   case -12:
    readItemUpdate(msg);
    break;

   case -11:
    GameScreen2.instance.inputBox.showForTicks(StringTable.getString(71), 40, false, false);
    break;

   case -10:
    // On true, only stage 203 opens the shop placeholder. On false, a short status of 202 to 204
    // shows string 66, and any other status does nothing.
    if (PacketReader.readBoolean(msg)) {
     switch (FarmState.getStage()) {
      case 203:
       GameScreen2.instance.enterShopPlaceholder(203, 4);
       break;
      default:
       break;
     }
    } else {
     short status = PacketReader.readShort(msg);
     switch (status) {
      case 202:
      case 203:
      case 204:
       GameScreen2.instance.showMessage(StringTable.getString(66), false);
       break;
     }
    }
    break;

   case -9:
    selectedId = PacketReader.readInt(msg);
    FarmState.getInstance().setHookLine(selectedId, (byte) -1);
    break;

   case -8:
    readPetSync(msg);
    break;

   case -7:
    selectedId = PacketReader.readInt(msg);
    FarmState.getInstance().deactivateHook(selectedId);
    break;

   case -4: {
    selectedId = PacketReader.readInt(msg);
    byte status = msg.getStream().readByte();
    // The time int is read only for status 1 and only when bytes remain, so a packet that ends
    // after the status byte is still accepted.
    if (status == 1 && msg.hasMore()) {
     int time = PacketReader.readInt(msg);
     GameScreen2.floatingText = String.valueOf(time);
    }
    // An id outside hooks stops here, after the status and any time have been read.
    if (selectedId < 0 || selectedId >= FarmState.getInstance().hooks.length)
     break;
    FarmState.getInstance().hooks[selectedId].needsSpark = true;
    if (status == 2)
     GameScreen2.instance.inputBox.showForTicks(StringTable.getString(71), 40, false, false);
    if (status == 0)
     FarmState.getInstance().hooks[selectedId].needsSpark = false;
    FarmState.getInstance().setHookLineAndMode(selectedId, (byte) 3, status);
    break;
   }

   case -3:
    selectedId = PacketReader.readInt(msg);
    if (selectedId < 0 || selectedId >= FarmState.getInstance().hooks.length)
     break;
    FarmState.getInstance().hooks[selectedId].showHint = true;
    FarmState.getInstance().setHookLine(selectedId, (byte) 2);
    break;

   case -2:
    selectedId = PacketReader.readInt(msg);
    FarmState.getInstance().setHookLine(selectedId, (byte) 0);
    break;

   case -1:
    readGameState(msg);
    break;

   default:
    break;
  }
 }

 private static void readItemUpdate(Packet r) {
  int imageCount = 0;
  imageCount = PacketReader.readInt(r);
  for (int i = 0; i < imageCount; ++i) {
   int imageId = PacketReader.readInt(r);
   int imageSize = PacketReader.readInt(r);

   // Image bytes are read only when the size is nonzero, so an entry of size 0 carries only its id
   // and size.
   if (imageSize != 0) {
    byte[] imageData = PacketReader.readBytes(r);
    ImageSet.forPrefix("Item").store(imageId, imageData);
   }
  }
  FarmState.loadItemImages();
 }

 private static void readGameState(Packet r) {
  int choice = 0;
  // Choice 0 seats a user in a slot, 1 loads catch results, and 2 to 5 show a message and then
  // reset the UI.
  choice = PacketReader.readInt(r);
  switch (choice) {
   case 0:
    selectedId = PacketReader.readInt(r);
    lastValue = PacketReader.readInt(r);
    Avatar2 pet = null;
    pet = UserManager.getInstance().findUser(lastValue);
    switch (FarmState.getStage()) {
     case 203:
      if (selectedId < 0 || selectedId >= FarmState.slotPos.length || selectedId >= FarmState.slotPos.length)
       break;
      // Each slotPos row holds x, y and a facing value at index 2.
      UserManager.getInstance().moveUser(pet, FarmState.slotPos[selectedId][0], FarmState.slotPos[selectedId][1]);
      UserManager.getInstance().feedPet(lastValue);
      UserManager.getInstance().setMirror(lastValue, FarmState.slotPos[selectedId][2]);
      break;
     default:
      break;
    }
    // This runs at any stage, even where no user was moved.
    FarmState.getInstance().activateHook(selectedId);
    break;

   case 1:
    FarmState.paused = true;
    // The count is followed by that many records of id, name and two ints. A catchRecords row
    // keeps the id and the two ints, and the name goes to catchNames. A count of 0 gives empty
    // arrays and skips buildItemList.
    FarmState.catchCount = PacketReader.readInt(r);
    if (FarmState.catchCount != 0) {
     FarmState.itemIds = new int[FarmState.catchCount];
     FarmState.catchRecords = new int[FarmState.catchCount][3];
     FarmState.catchNames = new String[FarmState.catchCount];
     for (int index = 0; index < FarmState.catchCount; ++index) {
      int cropId = PacketReader.readInt(r);
      FarmState.itemIds[index] = cropId;
      FarmState.catchRecords[index][0] = cropId;
      FarmState.catchNames[index] = PacketReader.readString(r);
      FarmState.catchRecords[index][1] = PacketReader.readInt(r);
      FarmState.catchRecords[index][2] = PacketReader.readInt(r);
     }
     FarmState.getInstance().buildItemList();
    } else {
     FarmState.itemIds = new int[0];
     FarmState.catchRecords = new int[0][];
     FarmState.catchNames = new String[0];
    }
    switch (FarmState.getStage()) {
     case 203:
      // A negative active slot leaves the player where it stands.
      if (FarmState.getInstance().getActiveSlot() >= 0) {
       GameScreen2.player.setPosition(FarmState.slotPos[FarmState.getInstance().getActiveSlot()][0], FarmState.slotPos[FarmState.getInstance().getActiveSlot()][1]);
       GameScreen2.player.setFacing(FarmState.slotPos[FarmState.getInstance().getActiveSlot()][2]);
      }
      break;
    }
    GameScreen2.player.updateShadow();
    GameScreen2.instance.setSpecialState();
    GameScreen2.instance.setInteractState();
    FarmState.getInstance().layoutPanel();
    FarmState.getInstance().apply((byte) 0, GameScreen2.player.getFacing());
    GameScreen2.sittingOnChair = false;
    break;

   case 2:
    switch (FarmState.getStage()) {
     case 203:
      GameScreen2.instance.inputBox.showForTicks(StringTable.getString(70), 40, false, false);
      break;
    }
    resetUi();
    break;

   case 3:
    GameScreen2.instance.inputBox.showForTicks(StringTable.getString(67), 40, false, false);
    resetUi();
    break;

   case 4:
    GameScreen2.instance.inputBox.showForTicks(StringTable.getString(65), 40, false, false);
    resetUi();
    break;

   case 5:
    switch (FarmState.getStage()) {
     case 203:
      GameScreen2.instance.showTimedMessage(StringTable.getString(68), 1200, false);
      break;
    }
    resetUi();
    break;
  }
 }
 // reset Ui in GameScreen2
 private static void resetUi() {
  // Ends in the same UI state 1 and mode -1 as kind -13.
  GameScreen2.player.stand();
  GameScreen2.sittingOnChair = false;
  GameScreen2.restorePlayer();
  GameScreen2.instance.setUiState(1);
  GameScreen2.instance.setMode(-1);
 }

 private static void readPetSync(Packet r) {
  // One user id is read per slot i. With ids 5, 0, 9, hooks 0 and 2 become active and hook 1
  // inactive. A slot is mirrored only when slotPos has a row for it.
  int count = PacketReader.readInt(r);
  for (int i = 0; i < count; ++i) {
   lastValue = PacketReader.readInt(r);
   if (lastValue != 0) {
    FarmState.getInstance().activateHook(i);
    if (i < FarmState.slotPos.length)
     UserManager.getInstance().setMirror(lastValue, FarmState.slotPos[i][2]);
   } else
    FarmState.getInstance().deactivateHook(i);
  }
 }

 public static PacketRouter getInstance() {
  // Created on first use. initStatics sets it back to null, so the next call builds a new router.
  if (instance == null)
   instance = new PacketRouter();
  return instance;
 }

 @Override
 public final void begin() {
  PacketSender2.handleLogout();
 }

 @Override
 public final void end() {
  PacketSender2.handleServerReset();
 }

 public static void initStatics() {
  instance = null;
 }
 /**
  * Besides dropping the instance, this zeroes the shared ids and drops the listener set by
  * setScreen.
  */
 public static void clears() {
  initStatics();
  lastValue = 0;
  selectedId = 0;
  listener = null;
 }
}
