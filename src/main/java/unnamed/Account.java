/*
 * Decodes messages pushed by the game server and applies each one to the client's shared static
 * state and screens. onMessage takes the message type and stores the message index in the static
 * gameType, which later branches read to pick a game family: 33 and 39 go to CardTableScreen, 37
 * to CaroBoard and 333 to BacayTable. Each case reads fields through MessageUtil or the raw input
 * stream in exactly the order the server wrote them, then either writes static fields on
 * GameScreen2, GameScreen, WolfRaceScreen, PageManager and similar classes, or hands parallel
 * arrays to a display method. Longer payloads are parsed by private static handlers, which share
 * no state beyond those statics and gameType. One try/catch around the whole dispatch logs any
 * decoding failure, so a bad message is dropped part way through without rolling back what was
 * already applied.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Image;

/**
 * Lazily created singleton; its static fields outlive the instance, so dropping the instance in
 * initStatics does not reset gameType, pendingCode or handler, while clears resets all four.
 */
public final class Account extends MessageHandler {
   /**
    * Created on the first getInstance call and set back to null by initStatics and clears, so the
    * next getInstance after either builds a fresh object.
    */
   private static Account instance;
   /**
    * Written by setHandler and reset to null by clears.
    */
   private static PacketSender2 handler;
   /**
    * Overwritten from msg.getIndex() at the start of every onMessage call and again in case -121,
    * so it always reflects the last message handled. handleJoinTable copies it into
    * GameScreen.gameType, which removeRoomEntry reads instead of this field.
    */
   public static int gameType;
   /**
    * Holds the room code from the last accepted invitation (case -121, result 2). The invite text
    * takes characters 2 to 5 as a room number and 6 to 7 as a table number, so the code must be at
    * least 8 characters long.
    */
   public static String pendingCode;

   /**
    * Creates the instance on first use with a plain null check; there is no locking, so the lazy
    * creation is only single-instance when called from one thread.
    */
   public static Account getInstance() {
      if (instance == null) {
         instance = new Account();
      }
      return instance;
   }

   /**
    * Has no state of its own; the resume callback only asks PacketSender2 to show its offline
    * message.
    */
   public final void onResume() {
      PacketSender2.showOfflineMessage();
   }

   /**
    * Like onResume, keeps no state; the pause callback only forwards to
    * PacketSender2.showMaintenanceMessage.
    */
   public final void onPause() {
      PacketSender2.showMaintenanceMessage();
   }

   /**
    * Stores the sender in a static field, so the last caller wins and the value is shared by every
    * Account instance until clears runs.
    */
   public static void setHandler(PacketSender2 h) {
      Account.handler = h;
   }

   /**
    * Dispatches on msg.getType(). Inside the switch, break and return both reach the final return,
    * so the two are interchangeable. Fields must be read in wire order; a case that stops early
    * just leaves the rest of that message unread.
    */
   protected final void onMessage(MessageReader msg) {
      int header = msg.getType();
      // Stored before dispatch so every branch and helper below sees the game family of this
      // message rather than the previous one.
      gameType = msg.getIndex();
      // Any exception while reading or applying, such as a negative count in an array allocation,
      // a bad number parse, a short string in substring or a wrong screen cast, jumps to the catch
      // below and ends handling of this message only.
      try {
         switch (header) {
            // Transfer result byte: 0 and 1 each show a fixed message; 2 also reads an int amount
            // and a sender name and joins them into the message text with no separators added; any
            // other value ends handling silently.
            case -2000: {
               byte result = MessageUtil.readByte(msg);
               switch (result) {
                  case 0:
                     GameScreen2.instance.showMessage("B\u1ea1n kh\u00f4ng \u0111\u1ee7 ti\u1ec1n \u0111\u1ec3 th\u1ef1c hi\u1ec7n", false);
                     break;
                  case 1:
                     GameScreen2.instance.showMessage("Chuy\u1ec3n ti\u1ec1n th\u00e0nh c\u00f4ng", false);
                     break;
                  case 2: {
                     int amount = MessageUtil.readInt(msg);
                     String sender = MessageUtil.readString(msg);
                     GameScreen2.instance.showMessage(new StringBuffer().append("B\u1ea1n nh\u1eadn \u0111\u01b0\u1ee3c").append(amount).append("t\u1eeb").append(sender).toString(), false);
                     return;
                  }
                  default:
                     return;
               }
               break;
            }
            // A result of zero or below shows a fixed message for 3000 ms. A positive result reads
            // the map id, and owner id and pet state are read and applied only when that map is
            // the one the player joined and the local player exists.
            case -489: {
               byte result = MessageUtil.readByte(msg);
               if (result <= 0) {
                  GameScreen2.instance.showTimedMessage("\u1ea8n,hi\u1ec7n th\u00fa nu\u00f4i |kh\u00f4ng th\u00e0nh c\u00f4ng", 3000, false, false);
               }
               if (result > 0) {
                  int mapId = MessageUtil.readInt(msg);
                  if (GameScreen2.joinedMapId == mapId) {
                     int ownerId = MessageUtil.readInt(msg);
                     int petState = MessageUtil.readInt(msg);
                     if (GameScreen2.player != null) {
                        PetManager.getInstance().togglePet(ownerId, petState);
                     }
                  }
               }
               break;
            }
            // Only raises the flag; handleGifts lowers it again once a gift list has been shown.
            case -487: {
               GameScreen2.itemsPending = true;
               return;
            }
            case -486: {
               handleGifts(msg);
               return;
            }
            // Pairs the server-supplied duration with the local clock at receipt, so time measured
            // against startTime counts from when this message arrived.
            case -481: {
               long duration481 = MessageUtil.readLong(msg);
               GameScreen2.startTime = System.currentTimeMillis();
               GameScreen2.countdownMillis = duration481;
               return;
            }
            // The long countdown value goes straight to the race screen with no local timestamp
            // taken here.
            case -461: {
               WolfRaceScreen.getInstance().setCountdown(MessageUtil.readLong(msg));
               return;
            }
            case -459: {
               handleBetResults(msg);
               return;
            }
            case -458: {
               handleRaceRanking(msg);
               return;
            }
            // On failure, shows the server text under message 216 and queues race state 2; the
            // balance refresh below runs on success and failure alike.
            case -453: {
               boolean success453 = MessageUtil.readBoolean(msg);
               if (!success453) {
                  String message453 = MessageUtil.readString(msg);
                  WolfRaceScreen.getInstance().showTextMessage(216, message453, false);
                  WolfRaceScreen.getInstance();
                  WolfRaceScreen.setNextState(2);
               }
               // Replaces lastMoveTime with the current time minus its previous value and passes
               // the result to showBalance; with a previous value of 10000 and a clock of 10750 it
               // becomes 750. Cases -448, -447 and -446 and the helpers for -445 and -443 end with
               // the same three steps.
               WolfRaceScreen.lastMoveTime = System.currentTimeMillis() - WolfRaceScreen.lastMoveTime;
               WolfRaceScreen.getInstance();
               WolfRaceScreen.showBalance(WolfRaceScreen.lastMoveTime);
               return;
            }
            // Passes the player name to markEntryPaid with no other fields read.
            case -451: {
               String playerName451 = MessageUtil.readString(msg);
               WolfRaceScreen.getInstance().markEntryPaid(playerName451);
               return;
            }
            // The wire carries an int here; it is widened to long for showTimeout.
            case -449: {
               long delay449 = MessageUtil.readInt(msg);
               WolfRaceScreen.getInstance().showTimeout(delay449);
               return;
            }
            // On success, code 1 shows the timeout using WolfRaceScreen.pendingAmount, and code 2
            // names a player in a message and hides the dialog. On failure, a name and ready flag
            // follow; the announcement appears only when the flag is true, but setMemberReady
            // receives the flag either way.
            case -448: {
               boolean success448 = MessageUtil.readBoolean(msg);
               if (success448) {
                  int code448 = MessageUtil.readInt(msg);
                  if (code448 == 1) {
                     WolfRaceScreen.getInstance().showTimeout(WolfRaceScreen.pendingAmount);
                  }
                  if (code448 == 2) {
                     String nam448 = MessageUtil.readString(msg);
                     String message448 = new StringBuffer().append("Ng\u01b0\u1eddi ch\u01a1i ").append(nam448).append(" ch\u01b0a s\u1eb5ng s\u00e0ng|Ho\u1eb7c kh\u00f4ng \u0111\u1ee7 \u0111i\u1ec1u ki\u1ec7n ch\u01a1i").toString();
                     WolfRaceScreen.getInstance().showTextMessage(-1, message448, false);
                     WolfRaceScreen.getInstance();
                     WolfRaceScreen.hideDialog(true);
                  }
               } else {
                  String nam448b = MessageUtil.readString(msg);
                  boolean ready448 = MessageUtil.readBoolean(msg);
                  if (ready448) {
                     WolfRaceScreen.getInstance();
                     WolfRaceScreen.showMessageWithText(-1, new StringBuffer().append(nam448b).append(" \u0111\u00e3 s\u1eb5ng s\u00e0ng").toString(), false, true);
                  }
                  WolfRaceScreen.getInstance();
                  WolfRaceScreen.setMemberReady(nam448b, ready448);
               }
               WolfRaceScreen.lastMoveTime = System.currentTimeMillis() - WolfRaceScreen.lastMoveTime;
               WolfRaceScreen.getInstance();
               WolfRaceScreen.showBalance(WolfRaceScreen.lastMoveTime);
               return;
            }
            // On success, codes 1 and 3 show messages 212 and 346 and other codes show nothing. On
            // failure, a long coin count follows; it is shown as text with message 347 and stored
            // in playerCoins.
            case -447: {
               boolean success447 = MessageUtil.readBoolean(msg);
               if (success447) {
                  int code447 = MessageUtil.readInt(msg);
                  switch (code447) {
                     case 1:
                        WolfRaceScreen.getInstance().showMessage(212, false);
                        break;
                     case 3:
                        WolfRaceScreen.getInstance().showMessage(346, false);
                        break;
                     default:
                        break;
                  }
               } else {
                  long coins447 = MessageUtil.readLong(msg);
                  // Appending to an empty string only turns the long into text, e.g. 1500 becomes
                  // "1500".
                  WolfRaceScreen.getInstance().showTextMessage(347, new StringBuffer().append("").append(coins447).toString(), false);
                  WolfRaceScreen.playerCoins = coins447;
               }
               WolfRaceScreen.lastMoveTime = System.currentTimeMillis() - WolfRaceScreen.lastMoveTime;
               WolfRaceScreen.getInstance();
               WolfRaceScreen.showBalance(WolfRaceScreen.lastMoveTime);
               return;
            }
            // The background is redrawn before any field is read. On success, code 1 queues state
            // 2 and code 2 shows message 343. On failure, the named member is removed and their
            // leaving is announced.
            case -446: {
               WolfRaceScreen.getInstance();
               WolfRaceScreen.drawBackground();
               boolean success446 = MessageUtil.readBoolean(msg);
               if (success446) {
                  int code446 = MessageUtil.readInt(msg);
                  if (code446 == 1) {
                     WolfRaceScreen.getInstance();
                     WolfRaceScreen.setNextState(2);
                  }
                  if (code446 == 2) {
                     WolfRaceScreen.getInstance().showMessage(343, false);
                  }
               } else {
                  String nam446 = MessageUtil.readString(msg);
                  WolfRaceScreen.getInstance();
                  WolfRaceScreen.removeMember(nam446);
                  WolfRaceScreen.getInstance();
                  WolfRaceScreen.showMessageWithText(-1, new StringBuffer().append(nam446).append(" \u0111\u00e3 r\u1eddi kh\u1ecfi nh\u00f3m").toString(), false, true);
               }
               WolfRaceScreen.lastMoveTime = System.currentTimeMillis() - WolfRaceScreen.lastMoveTime;
               WolfRaceScreen.getInstance();
               WolfRaceScreen.showBalance(WolfRaceScreen.lastMoveTime);
               return;
            }
            case -445: {
               handleRaceGroup(msg);
               return;
            }
            case -444: {
               handleRaceEntryUpdate(msg);
               return;
            }
            case -443: {
               handleRaceFinishLine(msg);
               return;
            }
            case -442: {
               handleRaceFinish(msg);
               return;
            }
            case -441: {
               handleRaceEntries(msg);
               return;
            }
            // A value other than -1 is narrowed to a byte, keeping only its low 8 bits (e.g. 300
            // becomes 44), and queues state 8. -1 shows message 326 instead.
            case -440: {
               WolfRaceScreen.getInstance();
               WolfRaceScreen.drawBackground();
               int playerId440 = MessageUtil.readInt(msg);
               if (playerId440 != -1) {
                  WolfRaceScreen.playerType = (byte) playerId440;
                  WolfRaceScreen.getInstance();
                  WolfRaceScreen.setNextState(8);
                  break;
               }
               WolfRaceScreen.getInstance().showMessage(326, false);
               return;
            }
            // Both types are accepted and ignored without reading any field.
            case -439:
            case -8:
               return;
            case -438: {
               handleTimedItems(msg);
               return;
            }
            // Lucky-draw result byte: -1 sets the losing result and restarts the countdown; 0
            // shows a notice when SmsStore has no syntax at index 4 and a prompt with string 334
            // otherwise. Any other value reads a prize byte and an amount.
            case -437: {
               byte result = MessageUtil.readByte(msg);
               switch (result) {
                  case -1:
                     LuckyDrawScreen.instance.setResult(-1, "Ch\u00fac b\u1ea1n may m\u1eafn l\u1ea7n sau");
                     LuckyDrawScreen.instance.startCountdown();
                     break;
                  case 0: {
                     if (SmsStore.getSyntax(4) == null) {
                        LuckyDrawScreen.instance.showNotice("B\u1ea1n kh\u00f4ng \u0111\u1ee7 ng\u1ecdc \u0111\u1ec3 tham gia", false);
                        break;
                     }
                     LuckyDrawScreen.instance.showPrompt(Strings.getString(334), false);
                     break;
                  }
                  default: {
                     byte prize = MessageUtil.readByte(msg);
                     int amount = MessageUtil.readInt(msg);
                     // prizeNames is indexed at prize + 1, so prize 0 uses entry 1 and prize 2
                     // uses entry 3; the amount is formatted by PopupBubble.formatAmount.
                     LuckyDrawScreen.instance.setResult(prize, new StringBuffer().append("Ch\u00fac m\u1eebng b\u1ea1n tr\u00fang|Gi\u1ea3i ").append(LuckyDrawScreen.prizeNames[prize + 1]).append("|B\u1ea1n nh\u1eadn \u0111\u01b0\u1ee3c ").append(PopupBubble.formatAmount(amount)).append(" ng\u1ecdc").toString());
                     LuckyDrawScreen.instance.startCountdown();
                     return;
                  }
               }
               break;
            }
            // Level and experience (next case) arrive as separate single-int messages and are
            // passed on without comparing them to the stored values.
            case -436: {
               GameScreen2.instance.setLevel(MessageUtil.readInt(msg));
               return;
            }
            case -435: {
               GameScreen2.instance.setExp(MessageUtil.readInt(msg));
               return;
            }
            case -434: {
               handleBoard(msg);
               return;
            }
            // A nonzero byte shows notice 299 for 3000 ms; zero shows message 279.
            case -432: {
               byte result432 = MessageUtil.readByte(msg);
               if (result432 != 0) {
                  GameScreen2.instance.showTimedNotice(Strings.getString(299), 3000, false);
                  break;
               }
               GameScreen2.instance.showMessage(Strings.getString(279), false);
               return;
            }
            // Stat change: six ints follow, the sixth of them discarded. The new maximum health is
            // stored even when no player avatar exists, and pushed to the avatar only when it
            // does.
            case -431: {
               int statType = MessageUtil.readInt(msg);
               int statValue = MessageUtil.readInt(msg);
               int newLevel = MessageUtil.readInt(msg);
               int newXp = MessageUtil.readInt(msg);
               GameScreen2.maxHealth = MessageUtil.readInt(msg);
               MessageUtil.readInt(msg);
               if (GameScreen2.player != null) {
                  GameScreen2.player.setMaxHp(GameScreen2.maxHealth);
               }
               // Level and experience are replaced only when at least one of them went up, and the
               // level-up display only when the level did. With stored level 5 and xp 900, values
               // 5 and 950 update the stats silently, 6 and 0 also show level 6, and 4 and 100
               // change nothing.
               if ((newLevel > GameScreen2.xpLevel) || (newXp > GameScreen2.xp)) {
                  if (newLevel > GameScreen2.xpLevel) {
                     Log.log(new StringBuffer().append("level up to ").append(newLevel).toString());
                     GameScreen2.instance.showLevelUp(newLevel);
                  }
                  GameScreen2.xpLevel = newLevel;
                  GameScreen2.xp = newXp;
                  GameScreen2.instance.setStats(newLevel, newXp);
               }
               // statType picks which appearance field takes statValue; types 0, 2 and 3 are
               // narrowed to byte, and type 4 also applies the hair to the player avatar. Unknown
               // types store nothing.
               switch (statType) {
                  case 0:
                     GameScreen2.gender = (byte) statValue;
                     break;
                  case 1:
                     GameScreen2.poseId = statValue;
                     break;
                  case 2:
                     GameScreen2.bodyType = (byte) statValue;
                     return;
                  case 3:
                     GameScreen2.faceType = (byte) statValue;
                     break;
                  case 4:
                     GameScreen2.hairId = statValue;
                     GameScreen2.player.setHair(GameScreen2.hairId);
                     break;
                  default:
                     return;
               }
               break;
            }
            case -430: {
               handleRoomPlayers(msg);
               return;
            }
            // Equip or unequip result: 0 shows error message 279, 2 shows message 300, and other
            // values end silently. Result 1 carries the item id, its category and an equipped
            // flag.
            case -429: {
               int result429 = MessageUtil.readInt(msg);
               switch (result429) {
                  case 0:
                     GameScreen2.instance.showMessage(Strings.getString(279), false);
                     break;
                  case 1: {
                     int itemId = MessageUtil.readInt(msg);
                     int category = MessageUtil.readInt(msg);
                     int equipped = MessageUtil.readInt(msg);
                     int slot;
                     // -1 means no slot is selected, and the panel is left alone. On tab 4 the
                     // item at the slot is added to the panel; on tab 5 the item at the slot is
                     // removed from it.
                     if ((slot = GameScreen2.instance.getSelectedSlot()) != -1) {
                        int tab;
                        if ((tab = GameScreen2.instance.getPanel().getTab()) == 4) {
                           ShopItem item = GameScreen2.instance.getPanel().getItem(slot);
                           GameScreen2.instance.getPanel().add(item);
                        } else if (tab == 5) {
                           ShopItem item = GameScreen2.instance.getPanel().getItemAt(slot);
                           GameScreen2.instance.getPanel().remove(item);
                        }
                     }
                     // When equipped, the category picks the stored id and avatar setter to
                     // update, and toast 298 is shown; categories 7 and 20 share the face slot.
                     if (equipped == 1) {
                        switch (category) {
                           case 2:
                              GameScreen2.shirtId = itemId;
                              GameScreen2.player.setShirt(itemId);
                              break;
                           case 3:
                              GameScreen2.pantId = itemId;
                              GameScreen2.player.setPant(itemId);
                              break;
                           case 4:
                              GameScreen2.itemCategory4Id = itemId;
                              GameScreen2.player.setItemCategory4(itemId);
                              break;
                           case 7:
                           case 20:
                              GameScreen2.player.setItemFace(itemId);
                              GameScreen2.itemFaceId = itemId;
                              break;
                           case 12:
                              GameScreen2.flyingItemId = itemId;
                              GameScreen2.player.setFlyingItem(itemId);
                              break;
                           case 13:
                              GameScreen2.slideItemId = itemId;
                              GameScreen2.player.setSlideItem(itemId);
                              break;
                           case 21:
                              GameScreen2.player.setItemHead(itemId);
                              GameScreen2.itemHeadId = itemId;
                              break;
                           case 22:
                              GameScreen2.player.setSliding(itemId);
                              GameScreen2.slidingId = itemId;
                              break;
                           default:
                              break;
                        }
                        GameScreen2.instance.toast.show(Strings.getString(298), 50, false, false);
                        break;
                     }
                     // When unequipped, the avatar part is set to 0, but the stored ids differ by
                     // category: flying and slide ids become -1, face, head and sliding become 0.
                     // Categories outside this list leave their stored id unchanged, and toast 297
                     // is shown.
                     switch (category) {
                        case 7:
                        case 20:
                           GameScreen2.player.setItemFace(0);
                           GameScreen2.itemFaceId = 0;
                           break;
                        case 12:
                           GameScreen2.player.setFlyingItem(0);
                           GameScreen2.flyingItemId = -1;
                           break;
                        case 13:
                           GameScreen2.player.setSlideItem(0);
                           GameScreen2.slideItemId = -1;
                           break;
                        case 21:
                           GameScreen2.player.setItemHead(0);
                           GameScreen2.itemHeadId = 0;
                           break;
                        case 22:
                           GameScreen2.player.setSliding(0);
                           GameScreen2.slidingId = 0;
                           break;
                        default:
                           break;
                     }
                     GameScreen2.instance.toast.show(Strings.getString(297), 50, false, false);
                     break;
                  }
                  case 2:
                     GameScreen2.instance.showMessage(Strings.getString(300), false);
                     return;
                  default:
                     return;
               }
               break;
            }
            // Result 0 to 3 show messages 279, 281, a composed message and 286; result 2 skips an
            // int and appends the receiver's name after strings 282 and 283. Result 4 shows toast
            // 285, and unknown values show nothing.
            case -428: {
               int result428 = MessageUtil.readInt(msg);
               switch (result428) {
                  case 0:
                     GameScreen2.instance.showMessage(Strings.getString(279), false);
                     break;
                  case 1:
                     GameScreen2.instance.showMessage(Strings.getString(281), false);
                     break;
                  case 2: {
                     MessageUtil.readInt(msg);
                     String receiver = MessageUtil.readString(msg);
                     GameScreen2.instance.showMessage(new StringBuffer().append(Strings.getString(282)).append(Strings.getString(283)).append(receiver).toString(), false);
                     break;
                  }
                  case 3:
                     GameScreen2.instance.showMessage(Strings.getString(286), false);
                     break;
                  case 4:
                     GameScreen2.instance.toast.show(Strings.getString(285), 50, false, true);
                     return;
                  default:
                     return;
               }
               break;
            }
            // The whole room-info payload is parsed by handleRoomInfo.
            case -427: {
               handleRoomInfo(msg);
               return;
            }
            // Someone left the map: an unused int, then the name. If it is the local player,
            // joinedMapId becomes -1, so map-scoped cases, which compare against it, stop
            // matching; otherwise that avatar is removed and the chat input opened.
            case -420: {
               MessageUtil.readInt(msg);
               String nam420 = MessageUtil.readString(msg);
               Log.log(new StringBuffer().append(nam420).append(" leave map").toString());
               if (nam420.equals(GameScreen2.getPlayer().getName())) {
                  GameScreen2.joinedMapId = -1;
                  return;
               }
               PetManager.getInstance().removePet(nam420);
               GameScreen2.instance.openChatInput();
               return;
            }
            // Both the local join and another player joining are handled in handleMapJoin, chosen
            // by a leading result int.
            case -419: {
               handleMapJoin(msg);
               return;
            }
            // All three ints are read and the action logged before the map check; the action
            // reaches PetManager only for the joined map.
            case -418: {
               int mapId418 = MessageUtil.readInt(msg);
               int petId418 = MessageUtil.readInt(msg);
               int action418 = MessageUtil.readInt(msg);
               Log.log(new StringBuffer().append("action: ").append(action418).toString());
               if (GameScreen2.joinedMapId == mapId418) {
                  PetManager.getInstance().setAction(petId418, action418);
                  return;
               }
               break;
            }
            // Room announcement: six fields are read first. When TopRooms.messagesBlocked is false
            // the full entry is shown on GameScreen2; when it is true, only string 366 with the
            // room name and a period goes to the Notifier, after clearing it.
            case -417: {
               int roomId417 = MessageUtil.readInt(msg);
               String roomName417 = MessageUtil.readString(msg);
               int level417 = MessageUtil.readInt(msg);
               String creator417 = MessageUtil.readString(msg);
               int count = MessageUtil.readInt(msg);
               DateValue expiry417 = MessageUtil.readDate(msg);
               if (!TopRooms.messagesBlocked) {
                  GameScreen2.instance.showRoomEntry(roomId417, roomName417, level417, creator417, count, expiry417);
                  break;
               }
               String str = new StringBuffer().append(Strings.getString(366)).append(roomName417).append(".").toString();
               Notifier.getInstance().clear();
               Notifier.getInstance().show(str);
               return;
            }
            // Two message types share one reply: true shows notice 301 for 3000 ms, false shows
            // error message 279.
            case -416:
            case -404: {
               boolean success404 = MessageUtil.readBoolean(msg);
               if (success404) {
                  GameScreen2.instance.showTimedNotice(Strings.getString(301), 3000, false);
                  return;
               }
               GameScreen2.instance.showMessage(Strings.getString(279), false);
               return;
            }
            // The single int is handed to MapSelectScreen.onPasswordChanged.
            case -407: {
               int level407 = MessageUtil.readInt(msg);
               MapSelectScreen.onPasswordChanged(level407);
               return;
            }
            // Friend data is parsed in handleFriendList, where a count of -1 marks an error.
            case -406: {
               handleFriendList(msg);
               return;
            }
            // Player list: count records of id, name, level and online flag, read in that order
            // into parallel arrays that all have count entries.
            case -403: {
               int count403 = MessageUtil.readInt(msg);
               int[] playerIds = new int[count403];
               String[] playerNames = new String[count403];
               int[] playerLevels = new int[count403];
               boolean[] onlineFlags = new boolean[count403];
               for (int i = 0; i < count403; i++) {
                  playerIds[i] = MessageUtil.readInt(msg);
                  playerNames[i] = MessageUtil.readString(msg);
                  playerLevels[i] = MessageUtil.readInt(msg);
                  onlineFlags[i] = MessageUtil.readBoolean(msg);
               }
               PacketSender2.getInstance();
               PacketSender2.showPlayerList(playerIds, playerNames, playerLevels, onlineFlags);
               return;
            }
            // Item ids follow only when the leading int is 1; any other value ends handling with
            // nothing more read.
            case -402: {
               if (MessageUtil.readInt(msg) == 1) {
                  int count402 = MessageUtil.readInt(msg);
                  int[] itemIds = new int[count402];
                  for (int i = 0; i < count402; i++) {
                     itemIds[i] = MessageUtil.readInt(msg);
                  }
                  PacketSender2.getInstance();
                  PacketSender2.showItemIds(itemIds);
                  return;
               }
               break;
            }
            // Each result code picks one string: 275 plus a name for 0, then 274, 277 and 278, and
            // 279 for anything else. The message goes to GameScreen when screen 23 is current and
            // to GameScreen2 otherwise.
            case -401: {
               int result401 = MessageUtil.readInt(msg);
               switch (result401) {
                  case 0: {
                     String name401 = MessageUtil.readString(msg);
                     if (Core.instance.screenManager.getCurrentScreenId() == 23) {
                        GameScreen.instance.showMessage(new StringBuffer().append(Strings.getString(275)).append(name401).toString(), false);
                        break;
                     }
                     GameScreen2.instance.showMessage(new StringBuffer().append(Strings.getString(275)).append(name401).toString(), false);
                     break;
                  }
                  case 1:
                     if (Core.instance.screenManager.getCurrentScreenId() == 23) {
                        GameScreen.instance.showMessage(Strings.getString(274), false);
                        break;
                     }
                     GameScreen2.instance.showMessage(Strings.getString(274), false);
                     break;
                  case 2:
                     if (Core.instance.screenManager.getCurrentScreenId() == 23) {
                        GameScreen.instance.showMessage(Strings.getString(277), false);
                        break;
                     }
                     GameScreen2.instance.showMessage(Strings.getString(277), false);
                     break;
                  case 3:
                     if (Core.instance.screenManager.getCurrentScreenId() == 23) {
                        GameScreen.instance.showMessage(Strings.getString(278), false);
                        break;
                     }
                     GameScreen2.instance.showMessage(Strings.getString(278), false);
                     break;
                  default:
                     if (Core.instance.screenManager.getCurrentScreenId() == 23) {
                        GameScreen.instance.showMessage(Strings.getString(279), false);
                        break;
                     }
                     GameScreen2.instance.showMessage(Strings.getString(279), false);
                     return;
               }
               break;
            }
            // Room closed: acted on only when the name matches the current room. Pending timer and
            // popup are stopped, a 333 table is destroyed, connection, ready and loading flags are
            // cleared, and the player is sent to the lobby or the room screen before the combined
            // message 216|217 is shown.
            case -320: {
               String roomName320 = MessageUtil.readString(msg);
               if (roomName320.equals(GameScreen.roomName)) {
                  if (PageManager.timer != null) {
                     PageManager.timer.cancel();
                  }
                  if (PageManager.statusPopup != null) {
                     PageManager.statusPopup.dismiss();
                  }
                  if (gameType == 333) {
                     BacayTable.getInstance();
                     BacayTable.destroy();
                  }
                  GameScreen.isConnected = false;
                  GameScreen.isReady = false;
                  PageManager.loadingActive = false;
                  // Cleared after the comparison above and before any navigation, so a repeated
                  // close for the same room no longer matches.
                  GameScreen.roomName = null;
                  // The lobby is reopened when LobbyScreen.instance exists; otherwise the room
                  // screen is requested with a code built from GameScreen.roomLevel and gameType,
                  // which both still hold the closed room's values.
                  if (LobbyScreen.instance != null) {
                     GameScreen.instance.openLobby();
                  } else {
                     PacketSender2.getInstance();
                     PacketSender2.showScreen(RoomPanel.buildRoomCode(GameScreen.roomLevel, gameType), gameType);
                  }
                  GameScreen.instance.showMessage(new StringBuffer().append(Strings.getString(216)).append("|").append(Strings.getString(217)).toString(), false);
               }
               return;
            }
            // The room-code list goes to handleRoomCodes, which parses each numeric id from its
            // string code.
            case -318: {
               handleRoomCodes(msg);
               return;
            }
            case -186: {
               handleTopRooms(msg);
               return;
            }
            case -127: {
               handlePriceListWithMessage(msg);
               return;
            }
            // Three strings and a flag are read in order and passed unchanged to showInvitation.
            case -126: {
               String first126 = MessageUtil.readString(msg);
               String second126 = MessageUtil.readString(msg);
               String third126 = MessageUtil.readString(msg);
               boolean flag126 = MessageUtil.readBoolean(msg);
               GameScreen2.instance.showInvitation(first126, second126, third126, flag126);
               return;
            }
            case -124: {
               handlePriceList(msg);
               return;
            }
            case -123: {
               handleFarmRanking(msg);
               return;
            }
            // The text is shown in every case; a toggle byte of 1 also flips
            // GameScreen.isRejoining, and any other value leaves it unchanged.
            case -122: {
               byte toggle122 = MessageUtil.readByte(msg);
               String text122 = MessageUtil.readString(msg);
               GameScreen.instance.showNotice(text122, false, true);
               if (toggle122 == 1) {
                  GameScreen.isRejoining = !GameScreen.isRejoining;
                  return;
               }
               break;
            }
            // Invitation reply: 0 and 1 show messages 231 and 233. For 2, the room code and
            // inviter are read only when canAcceptInvite allows it, and the game name is chosen by
            // gameType: strings 236 and 237 for 33 and 37, fixed text for 333 and 39, empty
            // otherwise.
            case -121: {
               int result121 = MessageUtil.readInt(msg);
               gameType = msg.getIndex();
               if (result121 == 0) {
                  GameScreen.instance.showMessage(Strings.getString(231), false);
                  break;
               }
               if (result121 == 1) {
                  GameScreen.instance.showMessage(Strings.getString(233), false);
                  break;
               }
               if (result121 == 2 && GameScreen.canAcceptInvite()) {
                  Account.pendingCode = MessageUtil.readString(msg);
                  String inviter = MessageUtil.readString(msg);
                  String gameName = "";
                  if (gameType == 33) {
                     gameName = Strings.getString(236);
                  }
                  if (gameType == 37) {
                     gameName = Strings.getString(237);
                  }
                  if (gameType == 333) {
                     gameName = "Ba C\u00e2y ";
                  }
                  if (gameType == 39) {
                     gameName = "Ti\u1ebfn L\u00ean \u0110\u1ebfm L\u00e1 ";
                  }
                  GameScreen screen = GameScreen.instance;
                  StringBuffer buffer = new StringBuffer().append(inviter).append(Strings.getString(234)).append("|").append(gameName).append(Strings.getString(238));
                  String code = Account.pendingCode;
                  String prefix = "";
                  code.substring(0, 2).equals("TL");
                  // Room and table numbers come from fixed positions in the code. For "AB012307",
                  // characters 2 to 5 give 123 and the text "p123"; characters 6 to 7 give 7,
                  // shown as " b8" because the table is shown one higher.
                  int roomNumber = Integer.parseInt(code.substring(2, 6));
                  String roomText = new StringBuffer().append(prefix).append("p").append(roomNumber).toString();
                  int tableNumber = Integer.parseInt(code.substring(6, 8));
                  screen.showInviteDialog(buffer.append(new StringBuffer().append(roomText).append(" b").append(tableNumber + 1).toString()).append("|").append(Strings.getString(235)).toString(), false);
               }
               return;
            }
            case -120: {
               handleCardList(msg);
               return;
            }
            case -110: {
               handleFarmPrices(msg);
               return;
            }
            case -105: {
               handleItemImages(msg);
               return;
            }
            // Purchase report: six fields including a pet-type byte. For the local buyer, type 0
            // shows toast 284 or 285 depending on the result, type 1 equips by category, and type
            // 2 shows toast 288. For another buyer, only a type 1 category 11 purchase is applied.
            case -104: {
               int type104 = MessageUtil.readInt(msg);
               int result104 = MessageUtil.readInt(msg);
               int playerId104 = MessageUtil.readInt(msg);
               int itemId104 = MessageUtil.readInt(msg);
               int category104 = MessageUtil.readInt(msg);
               Log.log(new StringBuffer().append("___________________________ SHOP: CATELOGY = ").append(category104).toString());
               byte petType104 = MessageUtil.readByte(msg);
               if (playerId104 == GameScreen2.selfId) {
                  switch (type104) {
                     case 0:
                        if (result104 == 0) {
                           GameScreen2.instance.toast.show(Strings.getString(284), 50, false, true);
                           return;
                        }
                        GameScreen2.instance.toast.show(Strings.getString(285), 50, false, true);
                        return;
                     case 1:
                        switch (category104) {
                           case 2:
                              GameScreen2.shirtId = itemId104;
                              GameScreen2.player.setShirt(itemId104);
                              GameScreen2.instance.toast.show(Strings.getString(287), 50, false, false);
                              return;
                           case 3:
                              GameScreen2.pantId = itemId104;
                              GameScreen2.player.setPant(itemId104);
                              GameScreen2.instance.toast.show(Strings.getString(287), 50, false, false);
                              return;
                           case 4:
                              GameScreen2.itemCategory4Id = itemId104;
                              GameScreen2.player.setItemCategory4(itemId104);
                              GameScreen2.instance.toast.show(Strings.getString(289), 50, false, false);
                              return;
                           case 5:
                              GameScreen2.eyesId = itemId104;
                              GameScreen2.player.setEyes(itemId104);
                              GameScreen2.instance.toast.show(Strings.getString(290), 50, false, false);
                              return;
                           case 6:
                              GameScreen2.headId = itemId104;
                              GameScreen2.player.setHead(itemId104);
                              GameScreen2.instance.toast.show(Strings.getString(291), 50, false, false);
                              return;
                           case 7:
                           case 20:
                              GameScreen2.itemFaceId = itemId104;
                              GameScreen2.player.setItemFace(itemId104);
                              GameScreen2.instance.toast.show(Strings.getString(287), 50, false, false);
                              return;
                           case 11:
                              // Category 11 attaches a new pet to the avatar, storing petMode 1
                              // and the pet type as petLevel; the pet is made visible and placed
                              // 20 pixels below the avatar, the same offset handleMapJoin uses.
                              GameScreen2.petMode = 1;
                              GameScreen2.petLevel = petType104;
                              GameScreen2.player.setPet(Pet.forAvatar(GameScreen2.player, petType104));
                              GameScreen2.player.getPet().setVisible(true);
                              GameScreen2.player.getPet().setPosition(GameScreen2.player.getX(), GameScreen2.player.getY() + 20);
                              GameScreen2.instance.toast.show(Strings.getString(287), 50, false, false);
                              return;
                           case 12:
                              GameScreen2.flyingItemId = itemId104;
                              GameScreen2.player.setFlyingItem(itemId104);
                              Log.log(new StringBuffer().append("BUY ITEM: FLYING ITEMS .................. ID = ").append(itemId104).toString());
                              GameScreen2.instance.toast.show(Strings.getString(287), 50, false, false);
                              return;
                           case 13:
                              GameScreen2.slideItemId = itemId104;
                              GameScreen2.player.setSlideItem(itemId104);
                              Log.log(new StringBuffer().append("BUY ITEM: SLIDING ITEMS ................. ID = ").append(itemId104).toString());
                              GameScreen2.instance.toast.show(Strings.getString(287), 50, false, false);
                              return;
                           case 21:
                              GameScreen2.itemHeadId = itemId104;
                              GameScreen2.player.setItemHead(itemId104);
                              GameScreen2.instance.toast.show(Strings.getString(287), 50, false, false);
                              return;
                           case 22:
                              GameScreen2.slidingId = itemId104;
                              GameScreen2.player.setSliding(itemId104);
                              GameScreen2.instance.toast.show(Strings.getString(287), 50, false, false);
                              return;
                           default:
                              GameScreen2.instance.toast.show(Strings.getString(287), 50, false, false);
                              return;
                        }
                     case 2:
                        GameScreen2.instance.toast.show(Strings.getString(288), 50, false, false);
                        break;
                     default:
                        break;
                  }
                  break;
               }
               Avatar other104;
               // The other buyer's avatar is looked up by id; when it is not on the local map
               // nothing changes and no error is raised.
               if (type104 == 1 && category104 == 11 && (other104 = PetManager.getInstance().findPetById(playerId104)) != null) {
                  other104.setPet(Pet.forAvatar(other104, petType104));
                  other104.getPet().setVisible(true);
                  other104.getPet().setPosition(other104.getX(), other104.getY() + 20);
               }
               return;
            }
            case -102: {
               handlePlayerList(msg);
               return;
            }
            // The server text is shown for 3000 ms, with the last flag true, unlike the error
            // messages above.
            case -80: {
               String qua80 = MessageUtil.readString(msg);
               GameScreen2.instance.showTimedMessage(qua80, 3000, false, true);
               return;
            }
            case -14: {
               handleSmsSyntax(msg);
               return;
            }
            // The notice is shown only when screen 24 is not current. Clearing first leaves only
            // the newest notice; the int after the text is read and discarded.
            case -13: {
               String text13 = MessageUtil.readString(msg);
               MessageUtil.readInt(msg);
               if (Core.instance.screenManager.getCurrentScreenId() != 24) {
                  Notifier.getInstance().clear();
                  Notifier.getInstance().show(text13);
               }
               return;
            }
            case -12: {
               handleCharacterInfo(msg);
               return;
            }
            // Only a value of 1 switches to screen 21; any other value does nothing.
            case -7: {
               if (MessageUtil.readInt(msg) == 1) {
                  Core.instance.screenManager.switchTo((short) 21, false);
               }
               return;
            }
            // Full character profile: the fields are read in fixed wire order, with one int
            // skipped between petLevel and petMode and a trailing byte block kept in
            // MapSelectScreen.extraData. The warning depends on Core's timerEnabled flag, which
            // case -5 stores, and on an elapsed time of at least 3.
            case -6: {
               GameScreen2.xpLevel = MessageUtil.readInt(msg);
               GameScreen2.xp = MessageUtil.readInt(msg);
               GameScreen2.playerType = MessageUtil.readByte(msg);
               GameScreen2.roomType = MessageUtil.readByte(msg);
               GameScreen2.itemCategory4Id = MessageUtil.readInt(msg);
               GameScreen2.headId = MessageUtil.readInt(msg);
               GameScreen2.eyesId = MessageUtil.readInt(msg);
               GameScreen2.shirtId = MessageUtil.readInt(msg);
               GameScreen2.pantId = MessageUtil.readInt(msg);
               GameScreen2.slidingId = MessageUtil.readInt(msg);
               GameScreen2.itemFaceId = MessageUtil.readInt(msg);
               GameScreen2.itemHeadId = MessageUtil.readInt(msg);
               GameScreen2.gender = MessageUtil.readByte(msg);
               GameScreen2.faceType = MessageUtil.readByte(msg);
               GameScreen2.hairId = MessageUtil.readInt(msg);
               GameScreen2.maxHealth = MessageUtil.readInt(msg);
               GameScreen2.poseId = MessageUtil.readInt(msg);
               GameScreen2.bodyType = MessageUtil.readByte(msg);
               GameScreen2.petLevel = MessageUtil.readByte(msg);
               MessageUtil.readInt(msg);
               GameScreen2.petMode = MessageUtil.readInt(msg);
               MapSelectScreen.extraData = MessageUtil.readBytes(msg);
               if (Core.instance.timerEnabled && Core.instance.elapsedTime >= 3L) {
                  Log.log(new StringBuffer().append("time: ").append(Core.instance.elapsedTime).toString());
                  MapSelectScreen.timeLimitWarning = true;
               }
               // The screen switch comes after all fields are stored, so screen 21 opens with the
               // new profile; restoreTimer then gets the stored player name.
               Core.instance.screenManager.switchTo((short) 21, false);
               PacketSender2.getInstance();
               PacketSender2.restoreTimer(GameScreen2.playerName);
               return;
            }
            // Login result: own id, two skipped ints, the loaded flag, a skipped string and int, a
            // code and the timer flag. timerEnabled is set before applyCode runs. A final false
            // flag opens screen 18; true shows notice 47 on the login screen.
            case -5: {
               GameScreen2.selfId = MessageUtil.readInt(msg);
               MessageUtil.readInt(msg);
               MessageUtil.readInt(msg);
               GameScreen.loaded = MessageUtil.readBoolean(msg);
               MessageUtil.readString(msg);
               MessageUtil.readInt(msg);
               int code5 = MessageUtil.readInt(msg);
               Core.instance.timerEnabled = MessageUtil.readBoolean(msg);
               Core.instance.applyCode(code5);
               boolean isMaintenance5 = MessageUtil.readBoolean(msg);
               if (!isMaintenance5) {
                  Core.instance.screenManager.switchTo((short) 18, false);
                  return;
               }
               LoginScreen.getInstance().showNotice(Strings.getString(47), true);
               return;
            }
            case -4: {
               String title4 = MessageUtil.readString(msg);
               String text4 = MessageUtil.readString(msg);
               PacketSender2.getInstance();
               PacketSender2.showAlert(title4, text4);
               return;
            }
            // Registration errors by code; the current screen is cast to LoginScreen, so if
            // another screen is current the cast throws and the outer catch handles it. Codes
            // without a case, 1 among them, show nothing.
            case -3: {
               int result3 = MessageUtil.readInt(msg);
               switch (result3) {
                  case 0:
                     ((LoginScreen) Core.instance.screenManager.currentScreen).showNotice(Strings.getString(254), false);
                     break;
                  case 2:
                     ((LoginScreen) Core.instance.screenManager.currentScreen).showNotice("Ng\u00e0y sinh kh\u00f4ng h\u1ee3p l\u1ec7", false);
                     break;
                  case 3:
                     ((LoginScreen) Core.instance.screenManager.currentScreen).showNotice("Email kh\u00f4ng h\u1ee3p l\u1ec7", false);
                     break;
                  case 4:
                     ((LoginScreen) Core.instance.screenManager.currentScreen).showNotice("Email \u0111\u00e3 \u0111\u01b0\u1ee3c \u0111\u0103ng k\u00fd", false);
                     break;
                  case 5:
                     ((LoginScreen) Core.instance.screenManager.currentScreen).showNotice("CMND \u0111\u00e3 \u0111\u01b0\u1ee3c \u0111\u0103ng k\u00fd", false);
                     break;
                  case 6:
                     ((LoginScreen) Core.instance.screenManager.currentScreen).showNotice("Ng\u00e0y c\u1ea5p CMND kh\u00f4ng h\u1ee3p l\u1ec7", false);
                     return;
                  default:
                     return;
               }
               break;
            }
            // Both credentials are read as strings, then passed through StringCodec.decode before
            // use. The success notice lasts 2000 ms, and onRegistered runs on the current screen,
            // again cast to LoginScreen.
            case -2: {
               Credentials.username = MessageUtil.readString(msg);
               Credentials.password = MessageUtil.readString(msg);
               Credentials.username = StringCodec.decode(Credentials.username);
               Credentials.password = StringCodec.decode(Credentials.password);
               LoginScreen.notifier.showTimed(Strings.getString(253), 2000L, false, true);
               ((LoginScreen) Core.instance.screenManager.currentScreen).onRegistered();
               return;
            }
            // The error code is handed to PacketSender2.showError without any check here.
            case -1: {
               int code1 = MessageUtil.readInt(msg);
               PacketSender2.getInstance();
               PacketSender2.showError(code1);
               return;
            }
            // Side-bet offer: payCode is stored before the result byte. Result 0 shows the server
            // reason, 1 shows a fixed message, and 2 skips an int and string, then reads title,
            // amount and description; payCode 1 builds the dialog from the amount with "$", other
            // codes from the description.
            case 201: {
               GameScreen.payCode = MessageUtil.readByte(msg);
               byte result = MessageUtil.readByte(msg);
               if (result == 0) {
                  String reason = MessageUtil.readString(msg);
                  GameScreen.instance.showNotice(reason, false, true);
                  break;
               }
               if (result == 1) {
                  GameScreen.instance.showMessage("\u0110\u00e3 g\u1eedi l\u1eddi m\u1eddi", false);
                  break;
               }
               if (result == 2) {
                  MessageUtil.readInt(msg);
                  MessageUtil.readString(msg);
                  GameScreen.payTitle = MessageUtil.readString(msg);
                  GameScreen.payAmount = MessageUtil.readLong(msg);
                  GameScreen.payDescription = MessageUtil.readString(msg);
                  if (GameScreen.payCode == 1) {
                     GameScreen.instance.showPayDialog(new StringBuffer().append(GameScreen.payTitle).append(" mu\u1ed1n c\u01b0\u1ee3c ri\u00eang v\u1edbi b\u1ea1n ").append(GameScreen.payAmount).append("$").toString(), false, true);
                     break;
                  }
                  GameScreen.instance.showPayDialog(new StringBuffer().append(GameScreen.payTitle).append(" mu\u1ed1n k\u00e9 c\u1eeda v\u1edbi ").append(GameScreen.payDescription).toString(), false, true);
               }
               return;
            }
            // Bet reply: result 0 shows the reason. Result 1 skips an int and a string, then reads
            // bettor, amount and target. Bet type 1 records the bettor in BacayTable.borderBets;
            // otherwise the notice differs depending on whether the page manager's selected player
            // is the local player.
            case 203: {
               byte betType = MessageUtil.readByte(msg);
               byte result = MessageUtil.readByte(msg);
               if (result == 0) {
                  String reason = MessageUtil.readString(msg);
                  GameScreen.instance.showNotice(reason, false, true);
                  break;
               }
               if (result == 1) {
                  MessageUtil.readInt(msg);
                  MessageUtil.readString(msg);
                  String bettor = MessageUtil.readString(msg);
                  long betAmount = MessageUtil.readLong(msg);
                  String target = MessageUtil.readString(msg);
                  if (betType == 1) {
                     // Both lists are created on first use, so a null list only means nothing has
                     // been recorded yet.
                     if (BacayTable.borderBets == null) {
                        BacayTable.borderBets = new Vector<>();
                     }
                     BacayTable.borderBets.addElement(bettor);
                     GameScreen.instance.showNotice(new StringBuffer().append("b\u1ea1n \u0111\u00e3 \u0111\u00e1nh bi\u00ean gi\u1edbi v\u1edbi ").append(bettor).append(" s\u1ed1 ti\u1ec1n c\u01b0\u1ee3c ").append(betAmount).append("$").toString(), false, true);
                     break;
                  }
                  if (GameScreen2.playerName.equals(PageManager.instance.getSelectedPlayer())) {
                     GameScreen.instance.showNotice(new StringBuffer().append(bettor).append(" \u0111\u00e3 k\u00e9 c\u1eeda v\u1edbi ").append(target).toString(), false, true);
                     break;
                  }
                  // When the local player is not the selected player, the target name is queued in
                  // eventQueue, which is created on first use, before the notice.
                  if (BacayTable.eventQueue == null) {
                     BacayTable.eventQueue = new Vector<>();
                  }
                  BacayTable.eventQueue.addElement(target);
                  GameScreen.instance.showNotice(new StringBuffer().append(bettor).append(" \u0111\u00e3 cho b\u1ea1n k\u00e9 c\u1eeda v\u1edbi ").append(target).toString(), false, true);
               }
               return;
            }
            // The two names are read as player then target but passed to update as target then
            // player.
            case 207: {
               MessageUtil.readInt(msg);
               MessageUtil.readString(msg);
               String player207 = MessageUtil.readString(msg);
               String target207 = MessageUtil.readString(msg);
               PageManager.instance.update(target207, player207);
               return;
            }
            // Turn start: the limit is stored and the clock taken before beginTurn runs, so the
            // turn is timed from the moment the message arrived.
            case 213: {
               BacayTable.timeLimit = MessageUtil.readInt(msg);
               BacayTable.startTime = System.currentTimeMillis();
               BacayTable.getInstance().beginTurn();
               return;
            }
            case 301: {
               handleRanking(msg);
               return;
            }
            case 304: {
               MessageUtil.readInt(msg);
               MessageUtil.readString(msg);
               String k1 = MessageUtil.readString(msg);
               String l1 = MessageUtil.readString(msg);
               boolean flag = MessageUtil.readBoolean(msg);
               CardTableScreen.getInstance().restoreBanner(k1, l1, flag);
               return;
            }
            case 307: {
               handleReady(msg);
               return;
            }
            // Table chat. Lines starting "@@" carry control data: "@@FEE" text after character 6
            // becomes the fee text, going to CardTableScreen.bannerText for 33 and 39 and to
            // CaroBoard.feeText otherwise. Other "@@" lines never reach the chat display.
            case 308: {
               String roomName308 = MessageUtil.readString(msg);
               String senderName308 = MessageUtil.readString(msg);
               String chatMsg308 = MessageUtil.readString(msg);
               if (chatMsg308.startsWith("@@")) {
                  if (chatMsg308.startsWith("@@FEE")) {
                     Log.log(new StringBuffer().append("fee: ").append(chatMsg308).toString());
                     if (gameType != 33 && gameType != 39) {
                        CaroBoard.feeText = chatMsg308.substring(6);
                        return;
                     }
                     CardTableScreen.bannerText = chatMsg308.substring(6);
                     return;
                  }
                  // For 33 and 39 the digit at index 2 is the line type and the text starts at
                  // index 4; "@@1:hello" gives type 1 and "hello". Type 0 goes to pendingResults,
                  // 1 and 2 to chatLines, and other types are dropped.
                  if (gameType == 33 || gameType == 39) {
                     int chatType308 = Integer.parseInt(chatMsg308.substring(2, 3));
                     String cleanMsg308 = chatMsg308.substring(4);
                     switch (chatType308) {
                        case 0:
                           new StringBuffer().append(cleanMsg308).append(Strings.getString(187)).toString();
                           GameScreen.pendingResults.addElement(cleanMsg308);
                           break;
                        case 1:
                           new StringBuffer().append(cleanMsg308).append(Strings.getString(188)).toString();
                           GameScreen.chatLines.addElement(cleanMsg308);
                           break;
                        case 2:
                           new StringBuffer().append(cleanMsg308).append(Strings.getString(189)).toString();
                           GameScreen.chatLines.addElement(cleanMsg308);
                           break;
                        default:
                           break;
                     }
                  }
                  if (gameType == 333) {
                     int chatType333 = Integer.parseInt(chatMsg308.substring(2, 3));
                     String cleanMsg333 = chatMsg308.substring(4);
                     new StringBuffer().append(cleanMsg333).append(chatType333 == 1 ? "t\u1edbi nh\u1ea5t" : " t\u1edbi nh\u00ec").toString();
                  }
                  break;
               }
               // Lines starting "$$" are consumed here without being shown in any game type.
               if (chatMsg308.startsWith("$$")) {
                  if (gameType != 33 && gameType != 39) {
                     break;
                  }
                  chatMsg308.substring(2);
                  break;
               }
               System.currentTimeMillis();
               // Ordinary chat is shown only for the current room, and the sender becomes
               // GameScreen.selectedPlayerName before showChat runs.
               if (roomName308.equals(GameScreen.roomName)) {
                  GameScreen.selectedPlayerName = senderName308;
                  GameScreen.instance.showChat(chatMsg308);
               }
               return;
            }
            // Move data whose layout depends on gameType; each layout starts with a skipped int
            // and string. 33 and 39 start a card game, 37 places a board move and 333 adds a text
            // line.
            case 309: {
               if (gameType == 33 || gameType == 39) {
                  MessageUtil.readInt(msg);
                  MessageUtil.readString(msg);
                  String e2 = MessageUtil.readString(msg);
                  int f2 = MessageUtil.readInt(msg);
                  byte[] cardIds = MessageUtil.readBytes(msg);
                  String h2 = MessageUtil.readString(msg);
                  boolean i2 = MessageUtil.readBoolean(msg);
                  CardTableScreen.getInstance().startGame(e2, f2, cardIds, h2, i2);
               }
               if (gameType == 37) {
                  MessageUtil.readInt(msg);
                  MessageUtil.readString(msg);
                  String o2 = MessageUtil.readString(msg);
                  int p2 = MessageUtil.readInt(msg);
                  String q2 = MessageUtil.readString(msg);
                  CaroBoard.getInstance().setMove(o2, p2, q2);
               }
               if (gameType == 333) {
                  MessageUtil.readInt(msg);
                  MessageUtil.readString(msg);
                  String u2 = MessageUtil.readString(msg);
                  BacayTable.getInstance().addMessage(u2);
               }
               return;
            }
            case 310: {
               handleLeaveTable(msg);
               return;
            }
            case 311: {
               handleGameResult(msg);
               return;
            }
            // Stake change: after a skipped int and string, a success flag and a value. Success
            // stores the balance, empties messages and chat, and shows message 212 unless the
            // local player is first in PageManager.pageNames. Failure reads a skipped int and a
            // reason.
            case 312: {
               MessageUtil.readInt(msg);
               MessageUtil.readString(msg);
               boolean success312 = MessageUtil.readBoolean(msg);
               long value312 = MessageUtil.readLong(msg);
               if (success312) {
                  GameScreen.balance = value312;
                  GameScreen.messages.removeAllElements();
                  GameScreen.instance.clearChat();
                  if (!GameScreen2.playerName.equals(PageManager.pageNames[0])) {
                     GameScreen.instance.showMessage(Strings.getString(212), false);
                  }
               } else {
                  MessageUtil.readInt(msg);
                  String reason312 = MessageUtil.readString(msg);
                  GameScreen.instance.showNotice(reason312, false, true);
               }
               // The page view refresh depends only on isReady, not on whether the change
               // succeeded.
               if (GameScreen.isReady) {
                  PageManager.view.startRefresh();
               }
               return;
            }
            // Deal: three leading fields skipped, then the card bytes. For 33 and 39, the turn
            // player and a flag follow, and the deal is marked busy so the next result (case 311)
            // is applied. For 333, the table is reset and set up and a time limit is read after
            // the cards.
            case 313: {
               MessageUtil.readInt(msg);
               MessageUtil.readString(msg);
               MessageUtil.readString(msg);
               byte[] cards313 = MessageUtil.readBytes(msg);
               if (gameType == 33 || gameType == 39) {
                  String turnPlayer313 = MessageUtil.readString(msg);
                  boolean flag313 = MessageUtil.readBoolean(msg);
                  GameScreen.isBusy = true;
                  GameScreen.lastMessage = turnPlayer313;
                  GameScreen.chatLines.removeAllElements();
                  CardTableScreen.getInstance().dealCards(cards313, flag313, turnPlayer313);
                  GameScreen.instance.onGameStarted();
               }
               if (gameType == 333) {
                  GameScreen.instance.resetTable();
                  BacayTable.getInstance().setup(cards313);
                  GameScreen.isBusy = true;
                  // The limit is read after setup because it follows the cards on the wire, and
                  // startTime is taken from the local clock at receipt.
                  BacayTable.timeLimit = MessageUtil.readInt(msg);
                  BacayTable.startTime = System.currentTimeMillis();
                  GameScreen.chatLines.removeAllElements();
               }
               return;
            }
            case 315: {
               handleJoinTable(msg);
               return;
            }
            // Leave-room result: connection, ready and loading flags and the status popup are
            // cleared whatever the outcome. On success the room screen is requested again; when
            // the leaver is the local player, room, chat, result and page state is cleared first.
            // Failure shows message 174.
            case 316: {
               MessageUtil.readString(msg);
               String playerName316 = MessageUtil.readString(msg);
               boolean success316 = MessageUtil.readBoolean(msg);
               GameScreen.isConnected = false;
               GameScreen.isReady = false;
               PageManager.loadingActive = false;
               if (PageManager.statusPopup != null) {
                  PageManager.statusPopup.dismiss();
               }
               if (success316) {
                  if (GameScreen2.playerName.equals(playerName316)) {
                     GameScreen.roomName = null;
                     GameScreen.chatLines.removeAllElements();
                     GameScreen.pendingResults.removeAllElements();
                     // removeRoomEntry branches on GameScreen.gameType and shrinks
                     // GameScreen.playerCount, so it must run while the table data is still
                     // loaded.
                     removeRoomEntry(playerName316);
                     if (gameType == 333) {
                        BacayTable.getInstance();
                        BacayTable.destroy();
                     }
                     GameScreen.messages.removeElement(playerName316);
                     if (gameType == 33 || gameType == 39) {
                        CardTableScreen.getInstance().resetState();
                     }
                  }
                  GameScreen.isRejoining = false;
                  PacketSender2.getInstance();
                  PacketSender2.showScreen(RoomPanel.buildRoomCode(GameScreen.roomLevel, gameType), gameType);
               } else {
                  GameScreen.instance.showMessage(Strings.getString(174), false);
               }
               Runtime.getRuntime().gc();
               return;
            }
            case 319: {
               handleRestoreGame(msg);
               return;
            }
            // Map chat: applied only in the joined map. Text from another player goes to
            // PetManager.renamePet by id; the local player's own text is spoken by the avatar when
            // it exists.
            case 422: {
               int mapId422 = MessageUtil.readInt(msg);
               int playerId422 = MessageUtil.readInt(msg);
               String text422 = MessageUtil.readString(msg);
               if (GameScreen2.joinedMapId == mapId422) {
                  if (playerId422 != GameScreen2.selfId) {
                     PetManager.getInstance().renamePet(playerId422, text422);
                     return;
                  }
                  if (GameScreen2.player != null) {
                     GameScreen2.player.say(text422);
                     return;
                  }
               }
               break;
            }
            // Position update: applied only for the joined map and an avatar PetManager knows. The
            // new coordinates are stored as pending state rather than set directly.
            case 424: {
               int mapId424 = MessageUtil.readInt(msg);
               int petId424 = MessageUtil.readInt(msg);
               int x424 = MessageUtil.readInt(msg);
               int y424 = MessageUtil.readInt(msg);
               Avatar target424;
               if (GameScreen2.joinedMapId == mapId424 && (target424 = PetManager.getInstance().findPetById(petId424)) != null) {
                  // Only ids up to 3 are snapped and checked. With a tile width of 24, x = 50
                  // loses 50 % 24 = 2 and becomes 48; a snapped position that is not walkable
                  // drops the update.
                  if (petId424 <= 3) {
                     // snap the position to the tile grid
                     x424 -= x424 % GameScreen2.instance.tileMap.getTileWidth();
                     y424 -= y424 % GameScreen2.instance.tileMap.getTileHeight();
                     if (!GameScreen2.instance.tileMap.isWalkable(x424, y424)) {
                        return;
                     }
                  }
                  Log.log(new StringBuffer().append("New position for ").append(target424.name).append(": ").append(x424).append(", ").append(y424).toString());
                  PetManager.getInstance().storePendingState(target424, x424, y424);
               }
               return;
            }
            // Two ints are passed to markPetsFull only when the map id matches the joined map.
            case 425: {
               int mapId425 = MessageUtil.readInt(msg);
               int first425 = MessageUtil.readInt(msg);
               int second425 = MessageUtil.readInt(msg);
               if (GameScreen2.joinedMapId == mapId425) {
                  PetManager.getInstance().markPetsFull(first425, second425);
                  return;
               }
               break;
            }
            // Likewise, two ids are linked through PetManager only for the joined map.
            case 426: {
               int mapId426 = MessageUtil.readInt(msg);
               int first426 = MessageUtil.readInt(msg);
               int second426 = MessageUtil.readInt(msg);
               if (GameScreen2.joinedMapId == mapId426) {
                  PetManager.getInstance().linkPets(first426, second426);
                  return;
               }
               break;
            }
            case 433: {
               handlePlayerItemImages(msg);
               return;
            }
            default:
               break;
         }
         return;
      } catch (Exception e17) {
         // Whatever was read and stored before the failure stays applied; the stack trace and a
         // one-line summary are printed and the message is dropped.
         e17.printStackTrace();
         System.out.println(new StringBuffer().append("ClientHandler onMessage :").append(e17.toString()).toString());
         return;
      }
   }

   /**
    * Result 0 does nothing. Result 1 is the local player entering a map, followed by every avatar
    * already there. Result 2 is one other player entering a map, added only when it is the joined
    * map.
    */
   private static void handleMapJoin(MessageReader msg) {
      int result = MessageUtil.readInt(msg);
      switch (result) {
         case 0:
            return;
         case 1: {
            GameScreen2.joinedMapId = MessageUtil.readInt(msg);
            // Screen ids 202, 203 and 204 are checked before the zone is computed; from any of
            // them the card room is shown on joining.
            if ((GameScreen2.instance.screenId == 203) || (GameScreen2.instance.screenId == 202) || (GameScreen2.instance.screenId == 204)) {
               PacketSender2.getInstance();
               PacketSender2.showCardRoom();
            }
            // The zone is the last two digits of the map id plus one; map 1305 gives zone 6 and
            // map 1299 gives zone 100.
            GameScreen2.zoneId = GameScreen2.joinedMapId % 100 + 1;
            Log.log(new StringBuffer().append("[ RESPONSE ]   ZONE = ").append(GameScreen2.zoneId).toString());
            GameScreen2.resetCharacter();
            Log.log(new StringBuffer().append("[ RESPONSE ]   JOIN map: ").append(GameScreen2.joinedMapId).toString());
            PetManager.getInstance().updatePets();
            // Each avatar record holds a name, id and position, two raw bytes, nine ints and a
            // pet-type byte plus pet-status int. All of it is read even when addPet returns null,
            // which keeps the next record aligned.
            int n = MessageUtil.readInt(msg);
            Log.log(new StringBuffer().append(" case 1 Number user:").append(n).toString());
            for (int i = 0; i < n; i++) {
               String name = MessageUtil.readString(msg);
               int userId = MessageUtil.readInt(msg);
               int x = MessageUtil.readInt(msg);
               int y = MessageUtil.readInt(msg);
               byte firstByte = msg.getInput().readByte();
               byte secondByte = msg.getInput().readByte();
               int itemSlot = MessageUtil.readInt(msg);
               int itemHand = MessageUtil.readInt(msg);
               int itemFace = MessageUtil.readInt(msg);
               int itemHead = MessageUtil.readInt(msg);
               int item5 = MessageUtil.readInt(msg);
               int item6 = MessageUtil.readInt(msg);
               int item7 = MessageUtil.readInt(msg);
               int item8 = MessageUtil.readInt(msg);
               int hair = MessageUtil.readInt(msg);
               byte petType = msg.getInput().readByte();
               int petStatus = MessageUtil.readInt(msg);
               Log.log(new StringBuffer().append("case 1 Pet status:").append(petStatus).toString());
               // addPet takes the values in a different order from the wire: firstByte, item5,
               // itemHead, itemHand, itemSlot, itemFace, secondByte, then items 6 to 8. A change
               // to either order needs the other checked too.
               Avatar player = PetManager.getInstance().addPet(name, userId, x, y, firstByte, item5, itemHead, itemHand, itemSlot, itemFace, secondByte, item6, item7, item8);
               if (player != null) {
                  player.setHair(hair);
                  // A pet type of 0 means no pet; otherwise the pet is created, its status set and
                  // placed 20 pixels below the avatar.
                  if (petType != 0) {
                     player.setPet(Pet.forAvatar(player, petType));
                     player.setPetStatus(petStatus);
                     player.getPet().setVisible(true);
                     player.getPet().setPosition(player.getX(), player.getY() + 20);
                  }
                  // missingIds gives the equipped item ids with no cached image, or null when none
                  // are missing; only a non-null result triggers a request for those images.
                  int[] missing = ImageCache.forPrefix("Item").missingIds(player.getEquipped());
                  if (missing != null) {
                     PacketSender2.getInstance();
                     PacketSender2.loadItemList(userId, missing);
                  }
                  Log.log(new StringBuffer().append("old user: ").append(name).toString());
               }
            }
            return;
         }
         case 2: {
            // The whole record is read before the map check, in the same layout as each record of
            // result 1.
            int mapId = MessageUtil.readInt(msg);
            String name = MessageUtil.readString(msg);
            int userId = MessageUtil.readInt(msg);
            int x = MessageUtil.readInt(msg);
            int y = MessageUtil.readInt(msg);
            byte firstByte = msg.getInput().readByte();
            byte secondByte = msg.getInput().readByte();
            int itemSlot = MessageUtil.readInt(msg);
            int itemHand = MessageUtil.readInt(msg);
            int itemFace = MessageUtil.readInt(msg);
            int itemHead = MessageUtil.readInt(msg);
            int item5 = MessageUtil.readInt(msg);
            int item6 = MessageUtil.readInt(msg);
            int item7 = MessageUtil.readInt(msg);
            int item8 = MessageUtil.readInt(msg);
            int hair = MessageUtil.readInt(msg);
            byte petType = msg.getInput().readByte();
            int petStatus = MessageUtil.readInt(msg);
            Log.log(new StringBuffer().append("case 2 Pet status:").append(petStatus).toString());
            if (GameScreen2.joinedMapId == mapId) {
               Log.log(new StringBuffer().append("new user: ").append(name).toString());
               Avatar player = PetManager.getInstance().addPet(name, userId, x, y, firstByte, item5, itemHead, itemHand, itemSlot, itemFace, secondByte, item6, item7, item8);
               player.setHair(hair);
               int[] missing = ImageCache.forPrefix("Item").missingIds(player.getEquipped());
               if (missing != null) {
                  PacketSender2.getInstance();
                  PacketSender2.loadItemList(userId, missing);
               }
               if (petType != 0) {
                  player.setPet(Pet.forAvatar(player, petType));
                  player.setPetStatus(petStatus);
                  player.getPet().setVisible(true);
                  player.getPet().setPosition(player.getX(), player.getY() + 20);
               }
            }
            break;
         }
         default:
            break;
      }
   }

   /**
    * Result 0 shows error 279 and reads nothing more. Otherwise a fixed block of room and owner
    * fields is followed by a list of rooms, each with nine fields including two dates.
    */
   private static void handleRoomInfo(MessageReader msg) {
      int result = MessageUtil.readInt(msg);
      if (result == 0) {
         GameScreen2.instance.showMessage(Strings.getString(279), false);
         return;
      }
      String roomName = MessageUtil.readString(msg);
      int roomId = MessageUtil.readInt(msg);
      int roomLevel = MessageUtil.readInt(msg);
      int playerCount = MessageUtil.readInt(msg);
      int maxPlayers = MessageUtil.readInt(msg);
      byte playerLevel = msg.getInput().readByte();
      byte creatorLevel = msg.getInput().readByte();
      int water = MessageUtil.readInt(msg);
      int gold = MessageUtil.readInt(msg);
      int tickets = MessageUtil.readInt(msg);
      int shirt = MessageUtil.readInt(msg);
      int pet = MessageUtil.readInt(msg);
      int restore = MessageUtil.readInt(msg);
      int head = MessageUtil.readInt(msg);
      int feet = MessageUtil.readInt(msg);
      byte cloak = msg.getInput().readByte();
      byte bag = msg.getInput().readByte();
      byte mask = msg.getInput().readByte();
      byte badge = msg.getInput().readByte();
      int barExp = MessageUtil.readInt(msg);
      int favoriteCount = MessageUtil.readInt(msg);
      byte petAdded = msg.getInput().readByte();
      int serverId = MessageUtil.readInt(msg);
      // Every field of each room record, both dates included, must be read so the next record
      // starts at the right byte.
      int roomsLength = MessageUtil.readInt(msg);
      int[] roomIds = new int[roomsLength];
      int[] roomLevels = new int[roomsLength];
      String[] roomNames = new String[roomsLength];
      int[] roomStates = new int[roomsLength];
      int[] roomCounts = new int[roomsLength];
      DateValue[] roomTimes1 = new DateValue[roomsLength];
      DateValue[] roomTimes2 = new DateValue[roomsLength];
      int[] roomFlags1 = new int[roomsLength];
      int[] roomFlags2 = new int[roomsLength];
      for (int i = 0; i < roomsLength; i++) {
         roomIds[i] = MessageUtil.readInt(msg);
         roomLevels[i] = MessageUtil.readInt(msg);
         roomNames[i] = MessageUtil.readString(msg);
         roomStates[i] = MessageUtil.readInt(msg);
         roomCounts[i] = MessageUtil.readInt(msg);
         roomTimes1[i] = MessageUtil.readDate(msg);
         roomTimes2[i] = MessageUtil.readDate(msg);
         roomFlags1[i] = MessageUtil.readInt(msg);
         roomFlags2[i] = MessageUtil.readInt(msg);
      }
      // The argument order differs from the read order (badge and barExp come after petAdded), so
      // the call must be checked whenever the wire layout changes.
      GameScreen2.instance.showRoomList(roomName, roomId, roomLevel, playerCount, maxPlayers, playerLevel, creatorLevel, water, gold, tickets, shirt, pet, restore, head, feet, cloak, bag, mask, favoriteCount, petAdded, badge, barExp, serverId, roomsLength, roomIds, roomLevels, roomNames, roomStates, roomCounts, roomTimes2, roomFlags1, roomFlags2);
   }

   /**
    * Character info: the same layout as handleRoomInfo but without the name and counts up front,
    * with one byte and one int skipped, and followed by an optional extra block. The local player
    * name is passed as the owner.
    */
   private static void handleCharacterInfo(MessageReader msg) {
      int id = MessageUtil.readInt(msg);
      int level = MessageUtil.readInt(msg);
      int examples = MessageUtil.readInt(msg);
      int exps = MessageUtil.readInt(msg);
      byte arrows = msg.getInput().readByte();
      byte bank = msg.getInput().readByte();
      int bar_capacity = MessageUtil.readInt(msg);
      int bar_level = MessageUtil.readInt(msg);
      int bar_exp = MessageUtil.readInt(msg);
      int bar_money = MessageUtil.readInt(msg);
      int shirt = MessageUtil.readInt(msg);
      int pet = MessageUtil.readInt(msg);
      int restore = MessageUtil.readInt(msg);
      int head = MessageUtil.readInt(msg);
      byte cloak = msg.getInput().readByte();
      msg.getInput().readByte();
      byte mask = msg.getInput().readByte();
      byte badge = msg.getInput().readByte();
      int barExp = MessageUtil.readInt(msg);
      int favoriteCount = MessageUtil.readInt(msg);
      byte petAdded = msg.getInput().readByte();
      MessageUtil.readInt(msg);
      int roomsLength = MessageUtil.readInt(msg);
      int[] roomIds = new int[roomsLength];
      int[] roomLevels = new int[roomsLength];
      String[] roomNames = new String[roomsLength];
      int[] roomStates = new int[roomsLength];
      int[] roomCounts = new int[roomsLength];
      DateValue[] roomTimes1 = new DateValue[roomsLength];
      DateValue[] roomTimes2 = new DateValue[roomsLength];
      int[] roomFlags1 = new int[roomsLength];
      int[] roomFlags2 = new int[roomsLength];
      for (int i = 0; i < roomsLength; i++) {
         roomIds[i] = MessageUtil.readInt(msg);
         roomLevels[i] = MessageUtil.readInt(msg);
         roomNames[i] = MessageUtil.readString(msg);
         roomStates[i] = MessageUtil.readInt(msg);
         roomCounts[i] = MessageUtil.readInt(msg);
         roomTimes1[i] = MessageUtil.readDate(msg);
         roomTimes2[i] = MessageUtil.readDate(msg);
         roomFlags1[i] = MessageUtil.readInt(msg);
         roomFlags2[i] = MessageUtil.readInt(msg);
      }
      int extraCount = MessageUtil.readInt(msg);
      String[][] array;
      int[] array2;
      // A positive extraCount means two single strings follow, then a count of name and int pairs.
      // For strings "A" and "B" and two pairs, array is {{"A"},{"B"},{n1,n2}} and array2 holds the
      // two ints. Otherwise both arrays are empty.
      if (extraCount > 0) {
         array = new String[3][];
         array[0] = new String[1];
         array[0][0] = MessageUtil.readString(msg);
         array[1] = new String[1];
         array[1][0] = MessageUtil.readString(msg);
         int len = MessageUtil.readInt(msg);
         array[2] = new String[len];
         array2 = new int[len];
         for (int i = 0; i < len; i++) {
            array[2][i] = MessageUtil.readString(msg);
            array2[i] = MessageUtil.readInt(msg);
         }
      } else {
         array = new String[0][0];
         array2 = new int[0];
      }
      GameScreen2.instance.showRoomState(GameScreen2.playerName, id, level, examples, exps, arrows, bank, bar_capacity, bar_level, bar_exp, bar_money, shirt, pet, restore, head, cloak, mask, favoriteCount, petAdded, badge, barExp, roomIds, roomLevels, roomNames, roomStates, roomCounts, roomTimes2, roomFlags1, roomFlags2, array, array2);
   }

   /**
    * Player list for a room: count records of sixteen fields, each read into its own parallel
    * array in wire order.
    */
   private static void handlePlayerList(MessageReader msg) {
      int roomId = MessageUtil.readInt(msg);
      int count = MessageUtil.readInt(msg);
      int[] ids = new int[count];
      String[] names = new String[count];
      int[] levels = new int[count];
      int[] favs = new int[count];
      int[] clan = new int[count];
      int[] scores = new int[count];
      int[] secondaryIds = new int[count];
      int[] points = new int[count];
      String[] birthDates = new String[count];
      String[] statuses = new String[count];
      int[] ranks = new int[count];
      int[] skins = new int[count];
      int[] cards = new int[count];
      int[] items = new int[count];
      int[] active = new int[count];
      byte[] rooms = new byte[count];
      for (int i = 0; i < count; i++) {
         ids[i] = MessageUtil.readInt(msg);
         names[i] = MessageUtil.readString(msg);
         levels[i] = MessageUtil.readInt(msg);
         favs[i] = MessageUtil.readInt(msg);
         clan[i] = MessageUtil.readInt(msg);
         scores[i] = MessageUtil.readInt(msg);
         secondaryIds[i] = MessageUtil.readInt(msg);
         points[i] = MessageUtil.readInt(msg);
         DateValue date = MessageUtil.readDate(msg);
         // A year of zero or below means no birth date and stores null; otherwise the parts are
         // joined without padding, so 2001, 5, 9 becomes "2001/5/9".
         if (date.getYear() > 0) {
            birthDates[i] = new StringBuffer().append(date.getYear()).append("/").append(date.getMonth()).append("/").append(date.getDay()).toString();
         } else {
            birthDates[i] = null;
         }
         statuses[i] = MessageUtil.readString(msg);
         ranks[i] = MessageUtil.readInt(msg);
         skins[i] = MessageUtil.readInt(msg);
         cards[i] = MessageUtil.readInt(msg);
         items[i] = MessageUtil.readInt(msg);
         active[i] = MessageUtil.readInt(msg);
         rooms[i] = msg.getInput().readByte();
      }
      PacketSender2.getInstance().forwardArrays(roomId, ids, names, levels, favs, clan, scores, secondaryIds, points, birthDates, statuses, ranks, skins, cards, active);
   }

   /**
    * Each entry is an id and a flag int; a nonzero flag means image bytes follow, which are cached
    * under the "Item" prefix. A zero flag means no bytes follow. All ids are forwarded, whether or
    * not an image came with them.
    */
   private static void handleItemImages(MessageReader msg) {
      int count = MessageUtil.readInt(msg);
      int[] ids = new int[count];
      for (int i = 0; i < count; i++) {
         ids[i] = MessageUtil.readInt(msg);
         if (MessageUtil.readInt(msg) != 0) {
            byte[] data = MessageUtil.readBytes(msg);
            ImageCache.forPrefix("Item").store(ids[i], data);
         }
      }
      PacketSender2.getInstance();
      PacketSender2.forwardIntArray(ids);
   }

   /**
    * Images for one avatar: the local player when the id matches selfId, otherwise the avatar
    * PetManager finds. When no avatar is found the method returns before reading any image.
    */
   private static void handlePlayerItemImages(MessageReader msg) {
      int playerId = MessageUtil.readInt(msg);
      int count = MessageUtil.readInt(msg);
      Avatar player = GameScreen2.player;
      if (playerId != GameScreen2.selfId) {
         player = PetManager.getInstance().findPetById(playerId);
      }
      if (player == null) {
         return;
      }
      int[] ids = new int[count];
      for (int i = 0; i < count; i++) {
         ids[i] = MessageUtil.readInt(msg);
         if (MessageUtil.readInt(msg) != 0) {
            byte[] data = MessageUtil.readBytes(msg);
            ImageCache.forPrefix("Item").store(ids[i], data);
            // Each image is both cached and decoded right away; findSlot turns the item id into
            // the avatar part that receives the bitmap.
            Image bitmap = Image.createImage(data, 0, data.length);
            player.setPartImage(player.findSlot(ids[i]), bitmap);
         }
      }
   }

   /**
    * Gift list: itemRequestActive is cleared first. A count of zero or below shows a fixed popup
    * and returns, leaving itemsPending unchanged.
    */
   private static void handleGifts(MessageReader msg) {
      GameScreen2.itemRequestActive = false;
      int n = MessageUtil.readInt(msg);
      if (n <= 0) {
         GameScreen2.instance.showPopup("B\u1ea1n kh\u00f4ng c\u00f3 qu\u00e0", false, false);
         return;
      }
      StringBuffer stringBuffer = new StringBuffer();
      // Each gift adds a name, two spaces, its count and "|"; gifts ("Rose", 3) and ("Cake", 1)
      // give "Rose  3|Cake  1|".
      for (int i = 0; i < n; i++) {
         stringBuffer.append(MessageUtil.readString(msg)).append("  ");
         stringBuffer.append(MessageUtil.readInt(msg)).append("|");
      }
      String message = new StringBuffer().append("B\u1ea1n nh\u1eadn \u0111\u01b0\u1ee3c|").append(stringBuffer.toString()).toString();
      GameScreen2.instance.showPopup(message, false, false);
      GameScreen2.itemsPending = false;
      PacketSender2.getInstance();
      PacketSender2.onGiftsReceived();
   }

   /**
    * A count of -1 means error 279; otherwise each record holds id, name, type, label, level,
    * online flag and date, in that wire order.
    */
   private static void handleFriendList(MessageReader msg) {
      int count = MessageUtil.readInt(msg);
      if (count == -1) {
         GameScreen2.instance.showMessage(Strings.getString(279), false);
         return;
      }
      int[] playerIds = new int[count];
      String[] playerNames = new String[count];
      int[] playerTypes = new int[count];
      String[] playerLabels = new String[count];
      DateValue[] statusDates = new DateValue[count];
      int[] levels = new int[count];
      int[] onlineFlags = new int[count];
      for (int i = 0; i < count; i++) {
         playerIds[i] = MessageUtil.readInt(msg);
         playerNames[i] = MessageUtil.readString(msg);
         playerTypes[i] = MessageUtil.readInt(msg);
         playerLabels[i] = MessageUtil.readString(msg);
         levels[i] = MessageUtil.readInt(msg);
         onlineFlags[i] = MessageUtil.readInt(msg);
         statusDates[i] = MessageUtil.readDate(msg);
      }
      GameScreen2.instance.showFriendList(playerIds, playerNames, playerTypes, playerLabels, onlineFlags, statusDates);
   }

   /**
    * Room id and status come before the count, and the ids follow; all are handed to
    * showRoomPlayers.
    */
   private static void handleRoomPlayers(MessageReader msg) {
      int roomId = MessageUtil.readInt(msg);
      int status = MessageUtil.readInt(msg);
      int count = MessageUtil.readInt(msg);
      int[] playerIds = new int[count];
      for (int i = 0; i < count; i++) {
         playerIds[i] = MessageUtil.readInt(msg);
      }
      GameScreen2.instance.showRoomPlayers(playerIds, roomId, status);
   }

   /**
    * Each record is a string code with its numeric id from character 2 onward, plus type, level
    * and player count; "RM0152" yields 152. A code that is not numeric after its first two
    * characters throws and ends the message in onMessage's catch.
    */
   private static void handleRoomCodes(MessageReader msg) {
      int count = MessageUtil.readInt(msg);
      int[] serverIds = new int[count];
      int[] serverTypes = new int[count];
      int[] serverLevels = new int[count];
      int[] serverPlayers = new int[count];
      for (int i = 0; i < count; i++) {
         String code = MessageUtil.readString(msg);
         serverIds[i] = Integer.parseInt(code.substring(2), 10);
         serverTypes[i] = MessageUtil.readInt(msg);
         serverLevels[i] = MessageUtil.readInt(msg);
         serverPlayers[i] = MessageUtil.readInt(msg);
         Log.log(new StringBuffer().append("roomCode: ").append(code).toString());
         Log.log(new StringBuffer().append("roomType: ").append(serverTypes[i]).toString());
      }
      PacketSender2.getInstance();
      PacketSender2.updateServerList(serverIds, serverTypes, serverLevels, serverPlayers);
   }

   /**
    * Each ranking record holds a name, an int, a long and an int, stored in parallel arrays and
    * passed on in that order.
    */
   private static void handleRanking(MessageReader msg) {
      int count = MessageUtil.readInt(msg);
      String[] names = new String[count];
      int[] types = new int[count];
      long[] values = new long[count];
      int[] counts = new int[count];
      for (int i = 0; i < count; i++) {
         names[i] = MessageUtil.readString(msg);
         types[i] = MessageUtil.readInt(msg);
         values[i] = MessageUtil.readLong(msg);
         counts[i] = MessageUtil.readInt(msg);
      }
      PacketSender2.getInstance().showRanking(names, types, values, counts);
   }

   /**
    * Table join: gameType is copied into GameScreen first, because removeRoomEntry and other code
    * read that copy. Screen 23 is opened when it is not current and isMyTurn is false, and for
    * game 37 the board is prepared.
    */
   private static void handleJoinTable(MessageReader msg) {
      GameScreen.gameType = gameType;
      CardImages.load();
      if (!GameScreen.isMyTurn && Core.instance.screenManager.getCurrentScreenId() != 23) {
         Core.instance.screenManager.switchTo((short) 23, false);
         if (gameType == 37) {
            CaroBoard.restoring = true;
            GameScreen.isReady = false;
            GameScreen.messages.removeAllElements();
            GameScreen.isBusy = true;
            GameScreen.chatLines.removeAllElements();
            GameScreen.instance.openCardBoard();
         }
      }
      // mode selects whether the player list follows; only mode 1 carries it, and any other mode
      // skips straight to showTable.
      byte mode = msg.getInput().readByte();
      String roomName = MessageUtil.readString(msg);
      long balance = MessageUtil.readLong(msg);
      int playerCount = MessageUtil.readInt(msg);
      String[] playerNames = new String[playerCount];
      long[] playerNets = new long[playerCount];
      int[] playerTypes = new int[playerCount];
      int[] playerCounts = new int[playerCount];
      int[] playerLevels = new int[playerCount];
      boolean[] playerFlags = new boolean[playerCount];
      GameScreen.isConnected = MessageUtil.readBoolean(msg);
      GameScreen.roomName = roomName;
      GameScreen.playerCount = playerCount;
      GameScreen.balance = balance;
      if (mode == 1) {
         try {
            // The room name has the level in characters 2 to 5; "AB0012x" gives roomLevel 12. A
            // parse failure is ignored, so roomLevel keeps its previous value.
            Integer.parseInt(roomName.substring(6), 10);
            GameScreen.roomLevel = Integer.parseInt(roomName.substring(2, 6), 10);
         } catch (Exception ex) {
            // Ignore parse error
         }
         for (int i = 0; i < playerCount; i++) {
            playerNames[i] = MessageUtil.readString(msg);
            // While reading the last player's name, chatLines is emptied when its first entry
            // equals that name.
            if (i == playerCount - 1 && !GameScreen.chatLines.isEmpty() && playerNames[i].equals(GameScreen.chatLines.firstElement())) {
               GameScreen.chatLines.removeAllElements();
            }
            playerNets[i] = MessageUtil.readLong(msg);
            playerTypes[i] = MessageUtil.readInt(msg);
            playerCounts[i] = MessageUtil.readInt(msg);
            playerLevels[i] = MessageUtil.readInt(msg);
            playerFlags[i] = MessageUtil.readBoolean(msg);
         }
         // The parsed player arrays replace PageManager's static page arrays as a whole; they are
         // not merged with what was there.
         PageManager.pageNames = playerNames;
         PageManager.pageIds = playerNets;
         PageManager.pageTypes = playerTypes;
         PageManager.pageCounts = playerCounts;
         PageManager.pageLevels = playerLevels;
         PageManager.pageLocked = playerFlags;
         GameScreen.tableStyle = MessageUtil.readInt(msg);
         if (gameType == 333) {
            GameScreen.lastCommand = MessageUtil.readString(msg);
            PageManager.buildPageList();
         }
         // Per-player slot lists are a trailing optional block, parsed only when bytes remain.
         // Each list is a count byte followed by that many ints.
         if (msg.hasRemaining()) {
            int[][] slotData = new int[playerCount][];
            for (int i = 0; i < playerCount; i++) {
               byte slotCount = msg.getInput().readByte();
               slotData[i] = new int[slotCount];
               for (int j = 0; j < slotCount; j++) {
                  slotData[i][j] = MessageUtil.readInt(msg);
               }
            }
         }
      }
      PacketSender2.getInstance();
      PacketSender2.showTable(mode, gameType);
   }

   /**
    * Removes a named player from the table. Null is ignored. For 333 the first PageManager entry
    * with that name is removed; for 33, 37 and 39 the page slot is removed and the rest shifted
    * down; other game types do nothing.
    */
   private static void removeRoomEntry(String p8) {
      if (p8 == null) {
         return;
      }
      if (GameScreen.gameType != 33 && GameScreen.gameType != 37 && GameScreen.gameType != 39) {
         if (GameScreen.gameType == 333) {
            for (int i3 = 0; i3 < PageManager.instance.size(); i3++) {
               if (PageManager.instance.get(i3).name.equals(p8)) {
                  PageManager.instance.removeAt(i3);
                  return;
               }
            }
         }
         return;
      }
      int i;
      // Linear search over the first playerCount slots; stopping at playerCount means the name is
      // absent and nothing changes.
      for (i = 0; i < GameScreen.playerCount && !p8.equals(PageManager.pageSlots[i].name); i++) {
      }
      if (i == GameScreen.playerCount) {
         return;
      }
      // Later slots move down one place and get their new index. With A, B, C, D and B removed,
      // the slots become A, C, D and null, with indices 0 to 2 and a playerCount of 3.
      for (int i2 = i; i2 < GameScreen.playerCount - 1; i2++) {
         PageManager.pageSlots[i2] = PageManager.pageSlots[i2 + 1];
         PageManager.pageSlots[i2].setIndex(i2);
      }
      PageManager.pageSlots[GameScreen.playerCount - 1] = null;
      PageManager.removePage(p8);
      GameScreen.playerCount--;
   }

   /**
    * Ready and start update. Only 333 messages begin with a status flag, and a false flag carries
    * a notice and ends here. Then come a skipped int and string and a started flag, stored in
    * GameScreen.isConnected.
    */
   private static void handleReady(MessageReader rio) {
      if (gameType == 333 && !MessageUtil.readBoolean(rio)) {
         String str = MessageUtil.readString(rio);
         GameScreen.instance.showNotice(str, false, true);
         return;
      }
      MessageUtil.readInt(rio);
      MessageUtil.readString(rio);
      // The assignment inside the condition both stores the started flag and branches on it.
      if (GameScreen.isConnected = MessageUtil.readBoolean(rio)) {
         if (gameType == 33 || gameType == 39) {
            MessageUtil.readString(rio);
            MessageUtil.readInt(rio);
            // Backdating the turn start by 210000 ms means time measured from it already reads 210
            // seconds; with a clock of 1000000 it becomes 790000. Game 37 backdates
            // CaroBoard.turnStartMillis the same way.
            CardTableScreen.startTime = System.currentTimeMillis() - 210000L;
            GameScreen.isReady = false;
            GameScreen.messages.removeAllElements();
            if (PageManager.timer != null) {
               PageManager.timer.cancel();
            }
            if (PageManager.statusPopup != null) {
               PopupBubble popup = PageManager.statusPopup;
               popup.showing = false;
            }
         }
         if (gameType == 37) {
            String owner = MessageUtil.readString(rio);
            MessageUtil.readInt(rio);
            CaroBoard.restoring = false;
            CaroBoard.turnStartMillis = System.currentTimeMillis() - 210000L;
            GameScreen.isReady = false;
            GameScreen.messages.removeAllElements();
            GameScreen.isBusy = true;
            GameScreen.lastMessage = owner;
            GameScreen.chatLines.removeAllElements();
            if (PageManager.timer != null) {
               PageManager.timer.cancel();
            }
            if (PageManager.statusPopup != null) {
               PopupBubble popup = PageManager.statusPopup;
               popup.showing = false;
            }
            GameScreen.instance.openCardBoard();
         }
         if (gameType == 333) {
            if (PageManager.timer != null) {
               PageManager.timer.cancel();
            }
            GameScreen.isReady = false;
            GameScreen.messages.removeAllElements();
            return;
         }
      } else if (GameScreen.playerCount > 1) {
         int p2 = MessageUtil.readInt(rio);
         GameScreen.messages.removeAllElements();
         for (int i = 0; i < p2; i++) {
            String n4 = MessageUtil.readString(rio);
            GameScreen.messages.addElement(n4);
         }
         // isReady follows whether the local name is in the list. A mismatch flips it and
         // refreshes the view, e.g. listed but not yet ready makes it true, and nothing else is
         // read.
         if (GameScreen.messages.contains(GameScreen2.playerName) != GameScreen.isReady) {
            GameScreen.isReady = !GameScreen.isReady;
            PageManager.view.startRefresh();
            return;
         }
         // A trailing int and message are read only when the local player is not ready and bytes
         // remain; the status popup is then shown from PageManager.startTime.
         if (!GameScreen.isReady && rio.hasRemaining()) {
            MessageUtil.readInt(rio);
            String msg = MessageUtil.readString(rio);
            GameScreen.instance.showMessage(msg, false);
            PageManager.loadingActive = true;
            PageManager.statusPopup.show(PageManager.startTime);
         }
      }
   }

   /**
    * A player leaves the table: the second string, held in roomName, is the name of the player
    * leaving. exitResult false removes them with no turn handling. True, for 33, 37 and 39, first
    * reads the next turn player and a flag.
    */
   private void handleLeaveTable(MessageReader rio) {
      MessageUtil.readString(rio);
      String roomName = MessageUtil.readString(rio);
      boolean exitResult = MessageUtil.readBoolean(rio);
      GameScreen.messages.removeAllElements();
      if (gameType == 333) {
         GameScreen.lastCommand = MessageUtil.readString(rio);
         PageManager.instance.update(null, GameScreen.lastCommand);
      }
      if (!exitResult) {
         if (!GameScreen.chatLines.isEmpty() && roomName.equals(GameScreen.chatLines.firstElement())) {
            GameScreen.chatLines.removeAllElements();
         }
         removeRoomEntry(roomName);
         if (!GameScreen.isConnected) {
            GameScreen.instance.clearChat();
         }
      } else {
         if (gameType == 33 || gameType == 37 || gameType == 39) {
            String newTurnPlayer = MessageUtil.readString(rio);
            boolean removedByTimeout = MessageUtil.readBoolean(rio);
            if (gameType == 33 || gameType == 39) {
               // The old turn holder must be compared before playerName is overwritten below; if
               // the leaver held the turn, a 20-unit timer starts for the new turn player.
               if (roomName.equals(CardTableScreen.playerName)) {
                  CardTableScreen.getInstance().startTimer(20L, newTurnPlayer);
               }
               CardTableScreen.playerName = newTurnPlayer;
               CardTableScreen.localTurn = removedByTimeout;
               GameScreen.lastMessage = newTurnPlayer;
               // When the flag is set, every active slot is switched off while playerCount still
               // includes the leaver, before removeRoomEntry shrinks it.
               if (CardTableScreen.localTurn) {
                  CardTableScreen.pendingNotice = false;
                  for (int i = 0; i < GameScreen.playerCount; i++) {
                     PageManager.pageSlots[i].setActive(false);
                  }
               }
               if (GameScreen2.playerName.equals(newTurnPlayer)) {
                  CardTableScreen.getInstance().setStatusText(Strings.getString(184));
               }
            }
         }
         removeRoomEntry(roomName);
      }
      Runtime.getRuntime().gc();
   }

   /**
    * Round result. The name, net, return and extra-name arrays have four entries each, filled from
    * the per-game layout. For 33 and 39, each player carries a name, two longs, a card block, an
    * int and a second byte block.
    */
   private static void handleGameResult(MessageReader rio) {
      String[] playerNames = new String[4];
      long[] playerNets = new long[4];
      long[] playerRets = new long[4];
      String[] npcNames = new String[4];
      MessageUtil.readInt(rio);
      MessageUtil.readString(rio);
      if (gameType == 33 || gameType == 39) {
         int gameResult = MessageUtil.readInt(rio);
         int playerCount = MessageUtil.readInt(rio);
         int[] playerValues = new int[playerCount];
         byte[][] cardIds = new byte[playerCount][];
         byte[][] cardData = new byte[playerCount][6];
         for (int i = 0; i < playerCount; i++) {
            playerNames[i] = MessageUtil.readString(rio);
            playerNets[i] = MessageUtil.readLong(rio);
            playerRets[i] = MessageUtil.readLong(rio);
            cardData[i] = MessageUtil.readBytes(rio);
            playerValues[i] = MessageUtil.readInt(rio);
            cardIds[i] = MessageUtil.readBytes(rio);
         }
         int npcCount = MessageUtil.readInt(rio);
         for (int i = 0; i < npcCount; i++) {
            npcNames[i] = MessageUtil.readString(rio);
         }
         // isBusy is set when cards are dealt (case 313) and cleared here, so a round result is
         // applied once; a repeat arriving after that is read but not applied.
         if (GameScreen.isBusy) {
            GameScreen.isBusy = false;
            GameScreen.applyRoundResult(gameResult, playerCount, playerNames, playerNets, playerRets, cardData, playerValues, cardIds, npcCount, npcNames);
         }
         // A chatLines list of exactly two is cut back to its first entry.
         if (GameScreen.chatLines.size() == 2) {
            GameScreen.chatLines.removeElementAt(1);
         }
         GameScreen.isConnected = false;
         GameScreen.isReady = false;
         GameScreen.pendingResults.removeAllElements();
      }
      if (gameType == 37) {
         int p6 = MessageUtil.readInt(rio);
         for (int i = 0; i < p6; i++) {
            playerNames[i] = MessageUtil.readString(rio);
            playerNets[i] = MessageUtil.readLong(rio);
            playerRets[i] = MessageUtil.readLong(rio);
         }
         int fa = MessageUtil.readInt(rio);
         for (int i = 0; i < fa; i++) {
            npcNames[i] = MessageUtil.readString(rio);
         }
         if (GameScreen.isBusy) {
            GameScreen.isBusy = false;
            CaroBoard.getInstance().onGameResult(p6, playerNames, playerNets, playerRets, fa, npcNames);
         }
         if (GameScreen.chatLines.size() == 2) {
            GameScreen.chatLines.removeElementAt(1);
         }
         GameScreen.isConnected = false;
         GameScreen.isReady = false;
      }
      // Game 333 results carry eight fields per player, then a list of names and one name that
      // becomes the selected player before showResults runs.
      if (gameType == 333) {
         GameScreen.isConnected = false;
         GameScreen.isReady = false;
         int pe = MessageUtil.readInt(rio);
         String[] lobbyNames = new String[pe];
         long[] alphaValues = new long[pe];
         long[] betaValues = new long[pe];
         long[] creditsValues = new long[pe];
         long[] playValues = new long[pe];
         long[] winValues = new long[pe];
         byte[][] iDices = new byte[pe][];
         long[] rDice = new long[pe];
         for (int i = 0; i < pe; i++) {
            lobbyNames[i] = MessageUtil.readString(rio);
            alphaValues[i] = MessageUtil.readLong(rio);
            betaValues[i] = MessageUtil.readLong(rio);
            iDices[i] = MessageUtil.readBytes(rio);
            rDice[i] = MessageUtil.readLong(rio);
            creditsValues[i] = MessageUtil.readLong(rio);
            playValues[i] = MessageUtil.readLong(rio);
            winValues[i] = MessageUtil.readLong(rio);
         }
         int count = MessageUtil.readInt(rio);
         String[] jtrNames = new String[count];
         for (int j = 0; j < count; j++) {
            jtrNames[j] = MessageUtil.readString(rio);
         }
         String gameNpc = MessageUtil.readString(rio);
         PageManager.instance.selectPlayer(gameNpc);
         BacayTable.getInstance().showResults(pe, lobbyNames, alphaValues, betaValues, iDices, rDice, creditsValues, playValues, winValues, count, jtrNames);
      }
      // An optional trailing block is consumed when bytes remain and its leading flag is true.
      if (rio.hasRemaining() && MessageUtil.readBoolean(rio)) {
         MessageUtil.readString(rio);
         MessageUtil.readInt(rio);
         MessageUtil.readString(rio);
      }
   }

   /**
    * Restore after reconnecting. For 33 and 39, data is applied only when the next two strings
    * match the current room and the local player; the second string is read only when the first
    * matches.
    */
   private static void handleRestoreGame(MessageReader rio) {
      if ((gameType == 33 || gameType == 39) && MessageUtil.readString(rio).equals(GameScreen.roomName) && MessageUtil.readString(rio).equals(GameScreen2.playerName)) {
         boolean foundInCards = MessageUtil.readBoolean(rio);
         byte cardCount = rio.getInput().readByte();
         byte[] cardData = new byte[cardCount];
         for (int i = 0; i < cardCount; i++) {
            cardData[i] = rio.getInput().readByte();
         }
         boolean localTurn = MessageUtil.readBoolean(rio);
         int timeLeft = MessageUtil.readInt(rio);
         String notice = MessageUtil.readString(rio);
         // One readiness flag is read per seated player, so GameScreen.playerCount must match the
         // server's count or later reads shift.
         boolean[] playerStates = new boolean[GameScreen.playerCount];
         for (int i = 0; i < GameScreen.playerCount; i++) {
            playerStates[i] = MessageUtil.readBoolean(rio);
         }
         PageManager.setReadyStates(playerStates);
         CardTableScreen.getInstance().restoreState(foundInCards, localTurn, notice, timeLeft, cardCount, cardData);
      }
      if (gameType == 333) {
         MessageUtil.readInt(rio);
         MessageUtil.readString(rio);
         byte[] cards = new byte[3];
         for (int i = 0; i < 3; i++) {
            cards[i] = rio.getInput().readByte();
         }
         int value = MessageUtil.readInt(rio);
         int count = MessageUtil.readInt(rio);
         BacayTable.timeLimit = count;
         // The start is backdated by count minus value seconds: with count 30 and value 12 it goes
         // back 18000 ms, so elapsed time starts at 18 seconds.
         BacayTable.startTime = System.currentTimeMillis() - (count - value) * 1000;
         String turnPlayer = MessageUtil.readString(rio);
         boolean localTurn = MessageUtil.readBoolean(rio);
         GameScreen.messages.removeAllElements();
         // Only when localTurn is false does a byte count of message strings follow, refilling
         // GameScreen.messages.
         if (!localTurn) {
            byte messageCount = rio.getInput().readByte();
            for (int i = 0; i < messageCount; i++) {
               String message = MessageUtil.readString(rio);
               GameScreen.messages.addElement(message);
            }
         }
         GameScreen.instance.showMessage(Strings.getString(225), false);
         BacayTable.getInstance().setup(cards);
         BacayTable.getInstance().startRound(localTurn);
         PageManager.instance.update(null, turnPlayer);
      }
      if (gameType == 37) {
         // Board cells are read one byte per existing cell, so the board's length sets how many
         // bytes are taken, not a count on the wire.
         for (int i = 0; i < CaroBoard.instance.cells.length; i++) {
            byte[] cells = CaroBoard.instance.cells;
            cells[i] = rio.getInput().readByte();
         }
         CaroBoard.turnSeconds = MessageUtil.readInt(rio);
         CaroBoard.turnStartMillis = System.currentTimeMillis();
         GameScreen.lastMessage = MessageUtil.readString(rio);
      }
   }

   /**
    * -1 shows message 231. 0 empties the card menu and refreshes the buttons. Any other count
    * carries records of type, title, countdown, level, remaining, date and expiry, followed by the
    * selected index.
    */
   private static void handleCardList(MessageReader rio) {
      int count = MessageUtil.readInt(rio);
      if (count == -1) {
         GameScreen.instance.showMessage(Strings.getString(231), false);
         return;
      }
      if (count == 0) {
         CardMenu.cardCount = 0;
         CardMenu.selectedIndex = 0;
         GameScreen.instance.refreshButtons();
         return;
      }
      String[] titles = new String[count];
      int[] types = new int[count];
      int[] levels = new int[count];
      int[] remaining = new int[count];
      int[] countdown = new int[count];
      int[] expiry = new int[count];
      String[] dates = new String[count];
      for (int i = 0; i < count; i++) {
         types[i] = MessageUtil.readInt(rio);
         titles[i] = MessageUtil.readString(rio);
         countdown[i] = MessageUtil.readInt(rio);
         levels[i] = MessageUtil.readInt(rio);
         remaining[i] = MessageUtil.readInt(rio);
         dates[i] = MessageUtil.readString(rio);
         expiry[i] = MessageUtil.readInt(rio);
      }
      CardMenu.selectedIndex = MessageUtil.readInt(rio);
      PacketSender2.getInstance();
      PacketSender2.showCardList(count, types, titles, countdown, levels, remaining, dates);
   }

   /**
    * A length of zero or below passes null instead of an empty array, so showBoard receives null
    * when there are no ids.
    */
   private static void handleBoard(MessageReader msg) {
      int result = MessageUtil.readInt(msg);
      int[] ids;
      int len = MessageUtil.readInt(msg);
      if (len > 0) {
         ids = new int[len];
         for (int i = 0; i < len; i++) {
            ids[i] = MessageUtil.readInt(msg);
         }
      } else {
         ids = null;
      }
      GameScreen2.instance.showBoard(ids, result);
   }

   /**
    * The item id is followed by exactly six ints, and no count is sent on the wire.
    */
   private static void handleTimedItems(MessageReader msg) {
      int itemId = MessageUtil.readInt(msg);
      int[] values = new int[6];
      for (int i = 0; i < values.length; i++) {
         values[i] = MessageUtil.readInt(msg);
      }
      PacketSender2.getInstance().sendTimed(itemId, values);
   }

   /**
    * -1 and -2 show messages 327 and 326 and return to state 0. Otherwise the ids replace
    * playerEntries and the state is set straight to 1 with setState rather than setNextState.
    */
   private static void handleRaceEntries(MessageReader msg) {
      WolfRaceScreen.getInstance();
      WolfRaceScreen.drawBackground();
      int count = MessageUtil.readInt(msg);
      if (count == -1) {
         WolfRaceScreen.getInstance().showMessage(327, false);
         WolfRaceScreen.getInstance();
         WolfRaceScreen.setNextState(0);
         return;
      }
      if (count == -2) {
         WolfRaceScreen.getInstance().showMessage(326, false);
         WolfRaceScreen.getInstance();
         WolfRaceScreen.setNextState(0);
         return;
      }
      int[] ids = new int[count];
      for (int i = 0; i < count; i++) {
         ids[i] = MessageUtil.readInt(msg);
      }
      WolfRaceScreen.playerEntries = ids;
      WolfRaceScreen.getInstance();
      WolfRaceScreen.setState(1);
   }

   /**
    * Replaces playerEntries without any state change or message.
    */
   private static void handleRaceEntryUpdate(MessageReader msg) {
      WolfRaceScreen.getInstance();
      WolfRaceScreen.drawBackground();
      int count = MessageUtil.readInt(msg);
      int[] ids = new int[count];
      for (int i = 0; i < count; i++) {
         ids[i] = MessageUtil.readInt(msg);
      }
      WolfRaceScreen.playerEntries = ids;
   }

   /**
    * On success, the racer type is stored as a byte, the ids become finishOrder and state 7 is
    * queued. On failure, message 332 is shown and the stored order is left as it was.
    */
   private static void handleRaceFinish(MessageReader msg) {
      WolfRaceScreen.getInstance();
      WolfRaceScreen.drawBackground();
      int racerType = MessageUtil.readInt(msg);
      boolean ok = MessageUtil.readBoolean(msg);
      if (ok) {
         int count = MessageUtil.readInt(msg);
         int[] ids = new int[count];
         for (int i = 0; i < count; i++) {
            ids[i] = MessageUtil.readInt(msg);
         }
         WolfRaceScreen.playerType = (byte) racerType;
         WolfRaceScreen.finishOrder = ids;
         WolfRaceScreen.getInstance();
         WolfRaceScreen.setNextState(7);
         return;
      }
      WolfRaceScreen.getInstance().showMessage(332, false);
   }

   /**
    * A count of 0 returns early, leaving finishLine and lastMoveTime untouched.
    */
   private static void handleRaceFinishLine(MessageReader msg) {
      WolfRaceScreen.getInstance();
      WolfRaceScreen.drawBackground();
      int count = MessageUtil.readInt(msg);
      if (count == 0) {
         return;
      }
      Vector vec = new Vector<>();
      for (int i = 0; i < count; i++) {
         // Each row is a String, Integer, Long and Integer, read in that order because Java
         // evaluates array initializers left to right.
         Object[] row = {MessageUtil.readString(msg),
                 new Integer(MessageUtil.readInt(msg)),
                 new Long(MessageUtil.readLong(msg)),
                 new Integer(MessageUtil.readInt(msg))};
         vec.addElement(row);
      }
      WolfRaceScreen.finishLine = vec;
      WolfRaceScreen.lastMoveTime = System.currentTimeMillis() - WolfRaceScreen.lastMoveTime;
      WolfRaceScreen.getInstance();
      WolfRaceScreen.showBalance(WolfRaceScreen.lastMoveTime);
   }

   /**
    * On success, code 1 replaces racerLabels with rows of name, int and two flags and queues state
    * 3, and codes 2 to 6 show messages 337 to 341. On failure, one row with both flags false is
    * appended to the existing racerLabels, which must already exist from an earlier code 1.
    */
   private static void handleRaceGroup(MessageReader msg) {
      WolfRaceScreen.getInstance();
      WolfRaceScreen.drawBackground();
      boolean ok = MessageUtil.readBoolean(msg);
      if (ok) {
         int code = MessageUtil.readInt(msg);
         switch (code) {
            case 1: {
               Vector vec = new Vector<>();
               MessageUtil.readInt(msg);
               boolean hasTicket = MessageUtil.readBoolean(msg);
               int count = MessageUtil.readInt(msg);
               for (int i = 0; i < count; i++) {
                  Object[] row = {
                          MessageUtil.readString(msg),
                          new Integer(MessageUtil.readInt(msg)),
                          MessageUtil.readBoolean(msg) ? Boolean.TRUE : Boolean.FALSE,
                          MessageUtil.readBoolean(msg) ? Boolean.TRUE : Boolean.FALSE
                  };
                  vec.addElement(row);
               }
               WolfRaceScreen.racerLabels = vec;
               WolfRaceScreen.getInstance();
               WolfRaceScreen.setNextState(3);
               WolfRaceScreen.getInstance().setHasTicket(hasTicket);
               break;
            }
            case 2:
               WolfRaceScreen.getInstance().showMessage(337, false);
               break;
            case 3:
               WolfRaceScreen.getInstance().showMessage(338, false);
               break;
            case 4:
               WolfRaceScreen.getInstance().showMessage(339, false);
               break;
            case 5:
               WolfRaceScreen.getInstance().showMessage(340, false);
               break;
            case 6:
               WolfRaceScreen.getInstance().showMessage(341, false);
               break;
            default:
               break;
         }
      } else {
         String name = MessageUtil.readString(msg);
         int position = MessageUtil.readInt(msg);
         WolfRaceScreen.racerLabels.addElement(new Object[]{
                 name, new Integer(position), Boolean.FALSE, Boolean.FALSE
         });
      }
      WolfRaceScreen.lastMoveTime = System.currentTimeMillis() - WolfRaceScreen.lastMoveTime;
      WolfRaceScreen.getInstance();
      WolfRaceScreen.showBalance(WolfRaceScreen.lastMoveTime);
   }

   /**
    * Each record is read as index, name and value, in that order.
    */
   private static void handleRaceRanking(MessageReader msg) {
      WolfRaceScreen.getInstance();
      WolfRaceScreen.drawBackground();
      int count = MessageUtil.readInt(msg);
      String[] names = new String[count];
      int[] indices = new int[count];
      long[] values = new long[count];
      for (int i = 0; i < count; i++) {
         indices[i] = MessageUtil.readInt(msg);
         names[i] = MessageUtil.readString(msg);
         values[i] = MessageUtil.readLong(msg);
      }
      WolfRaceScreen.getInstance().showRanking(indices, names, values);
   }

   /**
    * When the flag is false, null arrays are passed to showBetResults along with false.
    */
   private static void handleBetResults(MessageReader msg) {
      WolfRaceScreen.getInstance();
      WolfRaceScreen.drawBackground();
      boolean ok = MessageUtil.readBoolean(msg);
      long[] scores = null;
      int[] positions = null;
      if (ok) {
         int count = MessageUtil.readInt(msg);
         positions = new int[count];
         scores = new long[count];
         for (int i = 0; i < count; i++) {
            positions[i] = MessageUtil.readInt(msg);
            scores[i] = MessageUtil.readLong(msg);
         }
      }
      WolfRaceScreen.getInstance().showBetResults(ok, positions, scores);
   }

   /**
    * A first byte of 1 means exactly fourteen command strings follow and SMS is enabled. Two flags
    * follow either way.
    */
   private static void handleSmsSyntax(MessageReader msg) {
      byte extended = msg.getInput().readByte();
      String[] commands = null;
      if (extended == 1) {
         commands = new String[14];
         for (int i = 0; i < commands.length; i++) {
            commands[i] = MessageUtil.readString(msg);
         }
         GameScreen2.smsEnabled = true;
         GameScreen2.smsFlag = MessageUtil.readBoolean(msg);
         GameScreen2.smsFlag2 = MessageUtil.readBoolean(msg);
      } else {
         GameScreen2.smsEnabled = false;
         GameScreen2.smsFlag = MessageUtil.readBoolean(msg);
         GameScreen2.smsFlag2 = MessageUtil.readBoolean(msg);
      }
      // The store is loaded in both cases; saveDefaults runs only when commands arrived, after the
      // load.
      if (commands == null) {
         SmsStore.load("vvSMSSyntax");
         return;
      }
      SmsStore.load("vvSMSSyntax");
      SmsStore.saveDefaults(commands);
   }

   /**
    * Each record holds id, name, a long price, a level and a kind in wire order; buildPriceList
    * gets the ids, names and prices.
    */
   private static void handleFarmPrices(MessageReader msg) {
      int count = MessageUtil.readInt(msg);
      String[] names = new String[count];
      int[] petIds = new int[count];
      long[] coins = new long[count];
      int[] reqLevels = new int[count];
      int[] kinds = new int[count];
      for (int i = 0; i < count; i++) {
         petIds[i] = MessageUtil.readInt(msg);
         names[i] = MessageUtil.readString(msg);
         coins[i] = MessageUtil.readLong(msg);
         reqLevels[i] = MessageUtil.readInt(msg);
         kinds[i] = MessageUtil.readInt(msg);
      }
      FarmMenu.getInstance().buildPriceList(petIds, names, coins);
   }

   /**
    * Records arrive as level, name, coins and count, in a different order from the records of
    * handleFarmPrices.
    */
   private static void handleTopRooms(MessageReader msg) {
      int count = MessageUtil.readInt(msg);
      String[] names = new String[count];
      int[] levels = new int[count];
      int[] coins = new int[count];
      int[] counts = new int[count];
      for (int i = 0; i < count; i++) {
         levels[i] = MessageUtil.readInt(msg);
         names[i] = MessageUtil.readString(msg);
         coins[i] = MessageUtil.readInt(msg);
         counts[i] = MessageUtil.readInt(msg);
      }
      TopRooms.getInstance().buildList(levels, names, coins, counts);
   }

   /**
    * A leading byte is skipped, then records of a name and three ints are read in wire order.
    */
   private static void handleFarmRanking(MessageReader msg) {
      msg.getInput().readByte();
      int count = MessageUtil.readInt(msg);
      String[] names6 = new String[count];
      int[] types6 = new int[count];
      int[] scores6 = new int[count];
      int[] countsA = new int[count];
      for (int i = 0; i < count; i++) {
         names6[i] = MessageUtil.readString(msg);
         types6[i] = MessageUtil.readInt(msg);
         scores6[i] = MessageUtil.readInt(msg);
         countsA[i] = MessageUtil.readInt(msg);
      }
      FarmMenu.getInstance();
   }

   /**
    * When the flag is false nothing follows and nothing is shown. Otherwise rows of name and
    * Integer are collected in a Vector sized to the count.
    */
   private static void handlePriceList(MessageReader msg) {
      boolean ok = MessageUtil.readBoolean(msg);
      if (ok) {
         int count = MessageUtil.readInt(msg);
         Vector pricelist = new Vector(count);
         for (int i = 0; i < count; i++) {
            Object[] row = {MessageUtil.readString(msg), new Integer(MessageUtil.readInt(msg))};
            pricelist.addElement(row);
         }
         GameScreen2.instance.showList(pricelist);
      }
   }

   /**
    * Same rows as handlePriceList but with no leading flag, and followed by a message string shown
    * with the list.
    */
   private static void handlePriceListWithMessage(MessageReader msg) {
      int count = MessageUtil.readInt(msg);
      Vector pricelist = new Vector(count);
      for (int i = 0; i < count; i++) {
         Object[] row = {MessageUtil.readString(msg), new Integer(MessageUtil.readInt(msg))};
         pricelist.addElement(row);
      }
      String message = MessageUtil.readString(msg);
      GameScreen2.instance.showListWithMessage(pricelist, message);
   }

   /**
    * Only the singleton reference is dropped; the other statics keep their values.
    */
   public static void initStatics() {
      instance = null;
   }

   /**
    * Resets every static this class holds, so the next message handled starts from gameType 0 with
    * no pending code or handler.
    */
   public static void clears() {
      instance = null;
      handler = null;
      gameType = 0;
      pendingCode = null;
   }

   static {
      // Registers this class with Static under the number 55 at class load, then runs initStatics
      // so the singleton starts unset.
      Static.regClass(55);
      initStatics();
   }
}
