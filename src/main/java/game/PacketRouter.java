package game;

public final class GameStateHandler extends MessageHandler {
 private static GameStateHandler instance;
 private static int lastValue;
 private static int selectedId;
 private static PacketSender2 listener;

 static {
  Static.regClass(56);
  cinitclone();
 }

 public static void setListener(PacketSender2 l) {
  listener = l;
 }

 @Override
 protected final void processMessage(MessageReader msg) {
  switch (msg.getType()) {
   case -13: {
    int reward = PacketReader.readInt(msg);
    if (reward > 0)
     GameScreen2.instance.showNotice(Strings.getString(73) + String.valueOf(Money.format(reward)) + " xu" + Strings.getString(74), 3000, false);
    else
     GameScreen2.instance.showNotice(Strings.getString(72), 2000, false);
    GameScreen2.instance.setMode(1);
    GameScreen2.instance.setAction(-1);
    break;
   }

   case -12:
    readItemUpdate(msg);
    break;

   case -11:
    GameScreen2.instance.messageBar.showMessage(Strings.getString(71), 40, false, false);
    break;

   case -10:
    if (PacketReader.readFlag(msg)) {
     switch (FarmManager.getInstance().getMode()) {
      case 203:
       GameScreen2.instance.showStatus(203, 4);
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
       GameScreen2.instance.showPrompt(Strings.getString(66), false);
       break;
     }
    }
    break;

   case -9:
    selectedId = PacketReader.readInt(msg);
    FarmManager.getInstance().setPlotStatus(selectedId, (byte) -1);
    break;

   case -8:
    readPetSync(msg);
    break;

   case -7:
    selectedId = PacketReader.readInt(msg);
    FarmManager.getInstance().clearPlot(selectedId);
    break;

   case -4: {
    selectedId = PacketReader.readInt(msg);
    byte status = msg.getBuffer().readByte();
    if (status == 1 && msg.hasRemaining()) {
     int time = PacketReader.readInt(msg);
     GameScreen2.countdownText = String.valueOf(time);
    }
    if (selectedId < 0 || selectedId >= FarmManager.getInstance().plots.length)
     break;
    FarmManager.getInstance().plots[selectedId].ready = true;
    if (status == 2)
     GameScreen2.instance.messageBar.showMessage(Strings.getString(71), 40, false, false);
    if (status == 0)
     FarmManager.getInstance().plots[selectedId].ready = false;
    FarmManager.getInstance().setPlotStatus(selectedId, (byte) 3, status);
    break;
   }

   case -3:
    selectedId = PacketReader.readInt(msg);
    if (selectedId < 0 || selectedId >= FarmManager.getInstance().plots.length)
     break;
    FarmManager.getInstance().plots[selectedId].marked = true;
    FarmManager.getInstance().setPlotStatus(selectedId, (byte) 2);
    break;

   case -2:
    selectedId = PacketReader.readInt(msg);
    FarmManager.getInstance().setPlotStatus(selectedId, (byte) 0);
    break;

   case -1:
    readGameState(msg);
    break;

   default:
    break;
  }
 }

 private static void readItemUpdate(MessageReader r) {
  int imageCount = 0;
  imageCount = PacketReader.readInt(r);
  for (int i = 0; i < imageCount; ++i) {
   int imageId = PacketReader.readInt(r);
   int imageSize = PacketReader.readInt(r);

   if (imageSize != 0) {
    byte[] imageData = PacketReader.readByteArray(r);
    ImageCache.forPrefix("Item").store(imageId, imageData);
   }
  }
  FarmManager.getInstance().refresh();
 }

 private static void readGameState(MessageReader r) {
  int choice = 0;
  choice = PacketReader.readInt(r);
  switch (choice) {
   case 0:
    selectedId = PacketReader.readInt(r);
    lastValue = PacketReader.readInt(r);
    Avatar2 pet = null;
    pet = PetManager.getInstance().findPetById(lastValue);
    switch (FarmManager.getInstance().getMode()) {
     case 203:
      if (selectedId < 0 || selectedId >= FarmManager.positions.length || selectedId >= FarmManager.mirror.length)
       break;
      PetManager.getInstance().storePendingState(pet, FarmManager.positions[selectedId][0], FarmManager.positions[selectedId][1]);
      PetManager.getInstance().feedPet(lastValue);
      PetManager.getInstance().setMirror(lastValue, FarmManager.mirror[selectedId][2]);
      break;
     default:
      break;
    }
    FarmManager.getInstance().resetPlot(selectedId);
    break;

   case 1:
    FarmManager.loaded = true;
    FarmManager.count = PacketReader.readInt(r);
    if (FarmManager.count != 0) {
     FarmManager.ids = new int[FarmManager.count];
     FarmManager.details = new int[FarmManager.count][3];
     FarmManager.names = new String[FarmManager.count];
     for (int index = 0; index < FarmManager.count; ++index) {
      int cropId = PacketReader.readInt(r);
      FarmManager.ids[index] = cropId;
      FarmManager.details[index][0] = cropId;
      FarmManager.names[index] = PacketReader.readString(r);
      FarmManager.details[index][1] = PacketReader.readInt(r);
      FarmManager.details[index][2] = PacketReader.readInt(r);
     }
     FarmManager.getInstance().reload();
    } else {
     FarmManager.ids = new int[0];
     FarmManager.details = new int[0][];
     FarmManager.names = new String[0];
    }
    switch (FarmManager.getInstance().getMode()) {
     case 203:
      if (FarmManager.getInstance().getSelected() >= 0) {
       GameScreen2.player.setPosition(FarmManager.positions[FarmManager.getInstance().getSelected()][0], FarmManager.positions[FarmManager.getInstance().getSelected()][1]);
       GameScreen2.player.setMirror(FarmManager.mirror[FarmManager.getInstance().getSelected()][2]);
      }
      break;
    }
    GameScreen2.player.updateAnchor();
    GameScreen2.instance.setActionTo27();
    GameScreen2.instance.refreshView();
    FarmManager.getInstance().clearAll();
    FarmManager.getInstance().setState((byte) 0, GameScreen2.player.getMirror());
    GameScreen2.busy = false;
    break;

   case 2:
    switch (FarmManager.getInstance().getMode()) {
     case 203:
      GameScreen2.instance.messageBar.showMessage(Strings.getString(70), 40, false, false);
      break;
    }
    resetUi();
    break;

   case 3:
    GameScreen2.instance.messageBar.showMessage(Strings.getString(67), 40, false, false);
    resetUi();
    break;

   case 4:
    GameScreen2.instance.messageBar.showMessage(Strings.getString(65), 40, false, false);
    resetUi();
    break;

   case 5:
    switch (FarmManager.getInstance().getMode()) {
     case 203:
      GameScreen2.instance.showNotice(Strings.getString(68), 1200, false);
      break;
    }
    resetUi();
    break;
  }
 }
 // reset Ui in GameScreen2
 private static void resetUi() {
  GameScreen2.player.resetPose();
  GameScreen2.busy = false;
  GameScreen2.endWaiting();
  GameScreen2.instance.setMode(1);
  GameScreen2.instance.setAction(-1);
 }

 private static void readPetSync(MessageReader r) {
  int count = PacketReader.readInt(r);
  for (int i = 0; i < count; ++i) {
   lastValue = PacketReader.readInt(r);
   if (lastValue != 0) {
    FarmManager.getInstance().resetPlot(i);
    if (i < FarmManager.mirror.length)
     PetManager.getInstance().setMirror(lastValue, FarmManager.mirror[i][2]);
   } else
    FarmManager.getInstance().clearPlot(i);
  }
 }

 public static GameStateHandler getInstance() {
  if (instance == null)
   instance = new GameStateHandler();
  return instance;
 }

 @Override
 public final void onSuspend() {
  PacketSender2.showOfflineMessage();
 }

 @Override
 public final void onResume() {
  PacketSender2.showMaintenanceMessage();
 }

 public static void cinitclone() {
  instance = null;
 }
 public static void clears() {
  cinitclone();
  lastValue = 0;
  selectedId = 0;
  listener = null;
 }
}
