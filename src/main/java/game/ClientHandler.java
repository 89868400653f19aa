/*
 * Turns incoming server packets into client state changes and screen calls. handle reads the
 * packet kind, stores the packet id in gameType, and switches on the kind. Most cases read their
 * fields in order with PacketReader and write the results into static fields of GameScreen,
 * GameScreen2, LuckyCycleScreen, BacayTable, CaroBoard, BankScreen and Dialog, or pass arrays on
 * to PacketSender2. Longer payloads go to private helpers that parse a counted list into parallel
 * arrays and then hand them over in one call. An exception thrown anywhere inside the switch,
 * helpers included, is caught and logged at the end of handle, so a malformed packet stops only
 * its own processing.
 */
package game;

import game.Core.GameEngine;

import java.util.Vector;

import javax.microedition.lcdui.Image;

/**
 * Singleton PacketHandler. Every read sequence below must match the packet layout field for field.
 * Many reads discard their result only to step past a field, so removing or reordering any read
 * shifts every later field of that packet.
 */
public final class ClientHandler extends PacketHandler {
	/**
	 * Created lazily by getInstance and set back to null by initStatics and clears, so the next
	 * getInstance call builds a fresh handler.
	 */
	private static ClientHandler instance;
	/**
	 * Set through setGameHandler and nulled again by clears.
	 */
	private static PacketSender2 gameHandler;
	/**
	 * Overwritten with the packet id at the start of each handle call. The table-specific branches
	 * in handle and in the helpers test it against 33, 37, 39 and 333 to decide which field layout
	 * to read.
	 */
	public static int gameType;
	/**
	 * Table code from a -121 invitation. Its characters 2 to 5 are parsed as the table level and
	 * characters 6 to 7 as the table number.
	 */
	public static String pendingCode;

	static {
		// Runs once when the class loads, after the class registration call, and leaves the
		// singleton empty until getInstance is first called.
		Static.regClass(55);
		initStatics();
	}

	/**
	 * Builds the handler on the first call and then returns that same object until initStatics or
	 * clears resets the field.
	 */
	public static ClientHandler getInstance() {
		if (instance == null)
			instance = new ClientHandler();

		return instance;
	}

	/**
	 * Connection end is passed straight to PacketSender2.handleServerReset; no field of this
	 * handler changes.
	 */
	public final void end() {
		PacketSender2.handleServerReset();
	}

	/**
	 * Session start is passed straight to PacketSender2.handleLogout; no field of this handler
	 * changes.
	 */
	public final void begin() {
		PacketSender2.handleLogout();
	}

	/**
	 * Stores the sender reference in a static field, so it is shared by every handler instance and
	 * survives until clears runs.
	 */
	public static void setGameHandler(PacketSender2 handler) {
		gameHandler = handler;
	}

	/**
	 * Entry point for each packet. Every case returns on its own, so no code runs after the
	 * switch. Kinds not listed reach the empty default and are dropped without reading their
	 * payload.
	 */
	protected final void handle(Packet msg) {
		int cmd = msg.getKind();
		// Assigned before dispatch so that helpers such as handleJoinGame and handleRoomDetails
		// branch on this packet's id and not on a stale one.
		gameType = msg.getId();

		// One try block covers every case and helper. A failed read or UI call stops the current
		// packet, but any fields already assigned before the failure keep their new values.
		try {
			switch (cmd) {
				// Result byte 0 and 1 show fixed messages. Result 2 also carries an amount and a
				// sender name, which are joined into the message. Any other result ends the case
				// without reading further.
				case -2000: {
					byte result = PacketReader.readByte(msg);
					switch (result) {
						case 0:
							GameScreen2.instance.showMessage("B\u1ea1n kh\u00f4ng \u0111\u1ee7 ti\u1ec1n \u0111\u1ec3 th\u1ef1c hi\u1ec7n", false);
							break;
						case 1:
							GameScreen2.instance.showMessage("Chuy\u1ec3n ti\u1ec1n th\u00e0nh c\u00f4ng", false);
							break;
						case 2:
							int amount = PacketReader.readInt(msg);
							String sender = PacketReader.readString(msg);
							// The int and the sender are concatenated directly with the
							// surrounding fixed text: an amount of 500 appears as the digits 500
							// between those fixed parts.
							GameScreen2.instance.showMessage("B\u1ea1n nh\u1eadn \u0111\u01b0\u1ee3c" + amount + "t\u1eeb" + sender, false);
							return;
						default:
							return;
					}
					return;
				}
				// A result of zero or below shows a failure message for 3000 ms. A positive result
				// carries a map id. The user id and pet state are read only when the map id
				// matches the current accountId, and they are applied only when the local player
				// exists.
				case -489: {
					byte result = PacketReader.readByte(msg);
					if (result <= 0) {
						GameScreen2.instance.showTimedMessageEx("\u1ea8n,hi\u1ec7n th\u00fa nu\u00f4i |kh\u00f4ng th\u00e0nh c\u00f4ng", 3000, false, false);
					}

					if (result > 0) {
						int mapId = PacketReader.readInt(msg);
						if (GameScreen2.accountId == mapId) {
							int userId = PacketReader.readInt(msg);
							int petState = PacketReader.readInt(msg);
							if (GameScreen2.player != null) {
								UserManager.getInstance().setPetState(userId, petState);
							}
						}
					}
					return;
				}
				case -487:
					// Stays true until handleReceivedItems receives a non-empty gift list and
					// clears it.
					GameScreen2.hopquaOpened = true;
					return;
				case -486:
					handleReceivedItems(msg);
					return;
				// Pairs the duration sent by the server with the local time at which it arrived,
				// so the two fields are always written together.
				case -481: {
					long millis = PacketReader.readLong(msg);
					GameScreen2.countdownStart = System.currentTimeMillis();
					GameScreen2.countdownMillis = millis;
					return;
				}
				case -461:
					// Passes the server's long value straight to the screen as its time limit.
					LuckyCycleScreen.getInstance().setTimeLimit(PacketReader.readLong(msg));
					return;
				case -459:
					handleRoomFlags(msg);
					return;
				case -458:
					handleOrderList(msg);
					return;
				// On failure the server adds a text. That text is shown and state 2 is queued. The
				// coin step below runs whether or not the result succeeded.
				case -453: {
					boolean ok = PacketReader.readBoolean(msg);
					if (!ok) {
						String text = PacketReader.readString(msg);
						LuckyCycleScreen.getInstance().showMessageText(216, text, false);
						// The instance returned here is discarded; queueState is called statically
						// on the class.
						LuckyCycleScreen.getInstance();
						LuckyCycleScreen.queueState(2);
					}

					// playerCoins becomes the current time minus its old value. With playerCoins
					// 1000 and a clock reading of 5000, showCoinsDialog receives 4000. Cases -448,
					// -447, -446 and the ranking and friend helpers end with the same step, so
					// each such packet applies it exactly once.
					LuckyCycleScreen.playerCoins = System.currentTimeMillis() - LuckyCycleScreen.playerCoins;
					LuckyCycleScreen.getInstance();
					LuckyCycleScreen.showCoinsDialog(LuckyCycleScreen.playerCoins);
					return;
				}
				case -451: {
					String entry = PacketReader.readString(msg);
					// Hands the raw entry string to the screen, which decides which entry to
					// select.
					LuckyCycleScreen.getInstance().selectEntry(entry);
					return;
				}
				case -449: {
					// Read as an int and widened to long for showWinningsDialog.
					long winnings = PacketReader.readInt(msg);
					LuckyCycleScreen.getInstance().showWinningsDialog(winnings);
					return;
				}
				// A true flag starts a result code. Code 1 shows the stored pendingReward, code 2
				// names a player who is not ready, and any other code shows nothing. A false flag
				// starts a readiness update for one player: the entry flag is updated in both
				// cases, but the toast appears only when the player is ready.
				case -448: {
					if (PacketReader.readBoolean(msg)) {
						int result = PacketReader.readInt(msg);
						if (result == 1) {
							LuckyCycleScreen.getInstance().showWinningsDialog(LuckyCycleScreen.pendingReward);
						}

						if (result == 2) {
							String playerName = PacketReader.readString(msg);
							String text = "Ng\u01b0\u1eddi ch\u01a1i " + playerName + " ch\u01b0a s\u1eb5ng s\u00e0ng|Ho\u1eb7c kh\u00f4ng \u0111\u1ee7 \u0111i\u1ec1u ki\u1ec7n ch\u01a1i";
							LuckyCycleScreen.getInstance().showMessageText(-1, text, false);
							LuckyCycleScreen.getInstance();
							LuckyCycleScreen.resetBettingFlag(true);
						}
					} else {
						String playerName = PacketReader.readString(msg);
						boolean ready = PacketReader.readBoolean(msg);
						if (ready) {
							LuckyCycleScreen.getInstance();
							LuckyCycleScreen.showToast(-1, playerName + " \u0111\u00e3 s\u1eb5ng s\u00e0ng", false, true);
						}

						LuckyCycleScreen.getInstance();
						LuckyCycleScreen.updateEntryFlag(playerName, ready);
					}

					LuckyCycleScreen.playerCoins = System.currentTimeMillis() - LuckyCycleScreen.playerCoins;
					LuckyCycleScreen.getInstance();
					LuckyCycleScreen.showCoinsDialog(LuckyCycleScreen.playerCoins);
					return;
				}
				// A true flag carries a code. Code 1 shows string 212, code 3 shows string 346,
				// and any other code shows nothing. A false flag carries a bet. The bet is shown
				// as decimal text and also stored in betAmount.
				case -447: {
					if (PacketReader.readBoolean(msg)) {
						switch (PacketReader.readInt(msg)) {
							case 1:
								LuckyCycleScreen.getInstance().showMessage(212, false);
								break;
							case 3:
								LuckyCycleScreen.getInstance().showMessage(346, false);
								break;
							default:
								break;
						}
					} else {
						long bet = PacketReader.readLong(msg);
						LuckyCycleScreen.getInstance().showMessageText(347, "" + bet, false);
						LuckyCycleScreen.betAmount = bet;
					}

					LuckyCycleScreen.playerCoins = System.currentTimeMillis() - LuckyCycleScreen.playerCoins;
					LuckyCycleScreen.getInstance();
					LuckyCycleScreen.showCoinsDialog(LuckyCycleScreen.playerCoins);
					return;
				}
				case -446: {
					// The dialog is closed before the payload is read, so it is already closed
					// even if a later read fails.
					LuckyCycleScreen.getInstance();
					LuckyCycleScreen.closeDialog();
					// A true flag carries a code: code 1 queues state 2 and code 2 shows string
					// 343. A false flag names a player, who is removed from the entries and
					// announced in a toast.
					if (PacketReader.readBoolean(msg)) {
						int result = PacketReader.readInt(msg);
						if (result == 1) {
							LuckyCycleScreen.getInstance();
							LuckyCycleScreen.queueState(2);
						}

						if (result == 2) {
							LuckyCycleScreen.getInstance().showMessage(343, false);
						}
					} else {
						String playerName = PacketReader.readString(msg);
						LuckyCycleScreen.getInstance();
						LuckyCycleScreen.removeEntry(playerName);
						LuckyCycleScreen.getInstance();
						LuckyCycleScreen.showToast(-1, playerName + " \u0111\u00e3 r\u1eddi kh\u1ecfi nh\u00f3m", false, true);
					}

					LuckyCycleScreen.playerCoins = System.currentTimeMillis() - LuckyCycleScreen.playerCoins;
					LuckyCycleScreen.getInstance();
					LuckyCycleScreen.showCoinsDialog(LuckyCycleScreen.playerCoins);
					return;
				}
				case -445:
					handleFriendList(msg);
					return;
				case -444:
					handleTableSeats(msg);
					return;
				case -443:
					handleRankingList(msg);
					return;
				case -442:
					handleRequestResult(msg);
					return;
				case -441:
					handleBidList(msg);
					return;
				// The dialog is closed first. A type of -1 shows string 326. Any other type is
				// narrowed to a byte before it is stored, so 300 becomes 44, and then state 8 is
				// queued.
				case -440: {
					LuckyCycleScreen.getInstance();
					LuckyCycleScreen.closeDialog();
					int type;
					if ((type = PacketReader.readInt(msg)) != -1) {
						LuckyCycleScreen.petType = (byte) type;
						LuckyCycleScreen.getInstance();
						LuckyCycleScreen.queueState(8);
					} else {
						LuckyCycleScreen.getInstance().showMessage(326, false);
					}
					return;
				}
				// Kinds -439 and -8 are accepted and ignored; their payload is not read.
				case -439:
				case -8:
					return;
				case -438:
					handleStatList(msg);
					return;
				// Result -1 sets a no-prize result and starts a new round. Result 0 shows one of
				// two notices depending on whether Config2 entry 4 is null. Any other result
				// carries a prize byte and a gem count.
				case -437: {
					byte result = PacketReader.readByte(msg);
					switch (result) {
						case -1:
							LuckyCycleScreen2.instance.setResult(-1, "Ch\u00fac b\u1ea1n may m\u1eafn l\u1ea7n sau");
							LuckyCycleScreen2.instance.startRound();
							break;
						case 0:
							String gemSetting;
							if ((gemSetting = Config2.getValue(4)) == null) {
								LuckyCycleScreen2.instance.showInfo("B\u1ea1n kh\u00f4ng \u0111\u1ee7 ng\u1ecdc \u0111\u1ec3 tham gia", false);
							} else {
								LuckyCycleScreen2.instance.showConfirm(StringTable.getString(334), false);
							}
							break;
						default:
							byte prize = PacketReader.readByte(msg);
							int gems = PacketReader.readInt(msg);
							// prizeNames is indexed at prize + 1, so prize 0 selects entry 1 and
							// prize 2 selects entry 3. The gem count is formatted with
							// Format.formatNumber before it is joined into the text.
							LuckyCycleScreen2.instance.setResult(prize, "Ch\u00fac m\u1eebng b\u1ea1n tr\u00fang|Gi\u1ea3i " + LuckyCycleScreen2.prizeNames[prize + 1] + "|B\u1ea1n nh\u1eadn \u0111\u01b0\u1ee3c " + Format.formatNumber(gems) + " ng\u1ecdc");
							LuckyCycleScreen2.instance.startRound();
							return;
					}
					return;
				}
				case -436:
					GameScreen2.instance.showScoreMessage(PacketReader.readInt(msg));
					return;
				case -435:
					GameScreen2.instance.showErrorMessage(PacketReader.readInt(msg));
					return;
				case -434:
					handleIdMessage(msg);
					return;
				// A nonzero result shows string 299 for 3000 ms. Zero shows string 279 as an
				// ordinary message.
				case -432: {
					byte result = PacketReader.readByte(msg);
					if (result != 0) {
						GameScreen2.instance.showTimedMessage(StringTable.getString(299), 3000, false);
					} else {
						GameScreen2.instance.showMessage(StringTable.getString(279), false);
					}
					return;
				}
				// Reads five fields and then discards a sixth int. The new maximum health is
				// applied to the player object only when one exists, but it is stored in the
				// static field in every case.
				case -431: {
					int kind = PacketReader.readInt(msg);
					int value = PacketReader.readInt(msg);
					int level = PacketReader.readInt(msg);
					int exp = PacketReader.readInt(msg);
					GameScreen2.maxHealth = PacketReader.readInt(msg);
					PacketReader.readInt(msg);
					if (GameScreen2.player != null) {
						GameScreen2.player.setMaxHp(GameScreen2.maxHealth);
					}

					// posX and posY hold the last level and experience seen here. With posX 5 and
					// posY 100, a packet with level 5 and exp 120 stores both values and calls
					// setFpsText(5, 120) without showing the level text. A packet with level 6
					// also logs the new level and calls showDamageText(6). If neither value grew,
					// nothing changes.
					if (level > GameScreen2.posX || exp > GameScreen2.posY) {
						if (level > GameScreen2.posX) {
							Log.write("level up to " + level);
							GameScreen2.instance.showDamageText(level);
						}

						GameScreen2.posX = level;
						GameScreen2.posY = exp;
						GameScreen2.instance.setFpsText(level, exp);
					}

					// kind selects which single player field receives value. Kind 4 also pushes
					// the new health to the player object. Kinds outside 0 to 4 change nothing.
					switch (kind) {
						case 0:
							GameScreen2.playerState = (byte) value;
							break;
						case 1:
							GameScreen2.playerPower = value;
							break;
						case 2:
							GameScreen2.playerDir = (byte) value;
							return;
						case 3:
							GameScreen2.playerAnim = (byte) value;
							break;
						case 4:
							GameScreen2.health = value;
							GameScreen2.player.setHp(GameScreen2.health);
							break;
						default:
							return;
					}
					return;
				}
				case -430:
					handleIdList(msg);
					return;
				// Result 0 shows string 279 and result 2 shows string 300. Result 1 confirms an
				// equip change: it first moves any pending inventory item, then updates the slot
				// named by category.
				case -429: {
					int result = PacketReader.readInt(msg);
					switch (result) {
						case 0:
							GameScreen2.instance.showMessage(StringTable.getString(279), false);
							break;
						case 1:
							int itemId = PacketReader.readInt(msg);
							int category = PacketReader.readInt(msg);
							int equipped = PacketReader.readInt(msg);
							// -1 means no item is waiting to be moved, so only the equipment
							// update below runs.
							int pending = GameScreen2.instance.getPendingItem();
							if (pending != -1) {
								int tab = GameScreen2.instance.getInventory().getSelectedAction();
								// The inventory's selected action decides the direction of the
								// move. Action 4 moves the pending item from the inventory into
								// the stash. Action 5 moves it from the stash back into the
								// inventory. Any other action moves nothing.
								if (tab == 4) {
									Item inventoryItem = GameScreen2.instance.getInventory().removeItem(pending);
									GameScreen2.instance.getInventory().addStashItem(inventoryItem);
								} else if (tab == 5) {
									Item inventoryItem = GameScreen2.instance.getInventory().removeStashItem(pending);
									GameScreen2.instance.getInventory().addItem(inventoryItem);
								}
							}

							// equipped == 1 stores itemId both in the matching GameScreen2 field
							// and on the player sprite. Categories 7 and 20 share the hand slot.
							// Categories not listed change nothing but still get the confirmation
							// text.
							if (equipped == 1) {
								switch (category) {
									case 2:
										GameScreen2.playerExp = itemId;
										GameScreen2.player.setShirt(itemId);
										break;
									case 3:
										GameScreen2.playerMoney = itemId;
										GameScreen2.player.setPants(itemId);
										break;
									case 4:
										GameScreen2.startX = itemId;
										GameScreen2.player.setHair(itemId);
										break;
									case 7:
									case 20:
										GameScreen2.player.setHandItem(itemId);
										GameScreen2.playerAttack = itemId;
										break;
									case 12:
										GameScreen2.extraHp = itemId;
										GameScreen2.player.setFlyingItem(itemId);
										break;
									case 13:
										GameScreen2.extraMp = itemId;
										GameScreen2.player.setSlidingItem(itemId);
										break;
									case 21:
										GameScreen2.player.setFaceItem(itemId);
										GameScreen2.playerDefense = itemId;
										break;
									case 22:
										GameScreen2.player.setHeadItem(itemId);
										GameScreen2.playerGold = itemId;
										break;
									default:
										break;
								}

								GameScreen2.instance.inputBox.showForTicks(StringTable.getString(298), 50, false, false);
							} else {
								// Only the hand, flying, sliding, face and head slots are cleared
								// on unequip. In every case the sprite slot is set to 0.
								switch (category) {
									case 7:
									case 20:
										GameScreen2.player.setHandItem(0);
										GameScreen2.playerAttack = 0;
										break;
									case 12:
										GameScreen2.player.setFlyingItem(0);
										// Flying and sliding fields are cleared to -1, whereas the
										// hand, face and head fields are cleared to 0.
										GameScreen2.extraHp = -1;
										break;
									case 13:
										GameScreen2.player.setSlidingItem(0);
										GameScreen2.extraMp = -1;
										break;
									case 21:
										GameScreen2.player.setFaceItem(0);
										GameScreen2.playerDefense = 0;
										break;
									case 22:
										GameScreen2.player.setHeadItem(0);
										GameScreen2.playerGold = 0;
										break;
									default:
										break;
								}

								GameScreen2.instance.inputBox.showForTicks(StringTable.getString(297), 50, false, false);
							}
							break;
						case 2:
							GameScreen2.instance.showMessage(StringTable.getString(300), false);
							return;
						default:
							return;
					}
					return;
				}
				// Results 0 to 3 show strings 279, 281, the 282/283 pair followed by a name, and
				// 286. Result 4 shows string 285 in the input box for 50 ticks. Any other result
				// shows nothing.
				case -428: {
					int result = PacketReader.readInt(msg);
					switch (result) {
						case 0:
							GameScreen2.instance.showMessage(StringTable.getString(279), false);
							break;
						case 1:
							GameScreen2.instance.showMessage(StringTable.getString(281), false);
							break;
						case 2:
							// An int is discarded before the name is read, so the name is the
							// second field of a result-2 packet.
							PacketReader.readInt(msg);
							String idName = PacketReader.readString(msg);
							GameScreen2.instance.showMessage(StringTable.getString(282) + StringTable.getString(283) + idName, false);
							break;
						case 3:
							GameScreen2.instance.showMessage(StringTable.getString(286), false);
							break;
						case 4:
							GameScreen2.instance.inputBox.showForTicks(StringTable.getString(285), 50, false, true);
							return;
						default:
							return;
					}
					return;
				}
				case -427:
					handleMatchData(msg);
					return;
				// When the leaving name is the local player's own name, only accountId is reset to
				// -1 and no other user is removed. Any other name is removed from UserManager, and
				// the nearest player is then recomputed.
				case -420: {
					PacketReader.readInt(msg);
					String usernameReceived = PacketReader.readString(msg);
					Log.write(usernameReceived + " leave map");
					if (usernameReceived.equals(GameScreen2.getPlayer().getName())) {
						GameScreen2.accountId = -1;
						return;
					}

					UserManager.getInstance().removeUser(usernameReceived);
					GameScreen2.instance.updateNearestPlayer();
					return;
				}
				case -419:
					handleZoneJoin(msg);
					return;
				// The action is logged in every case but is played only when the packet's map id
				// matches the current accountId.
				case -418: {
					int mapId = PacketReader.readInt(msg);
					int userId = PacketReader.readInt(msg);
					int action = PacketReader.readInt(msg);
					Log.write("action: " + action);
					if (GameScreen2.accountId == mapId) {
						UserManager.getInstance().playAction(userId, action);
					}
					return;
				}
				// All six fields are read before the branch. While FarmState.paused is set, the
				// entry name is shown through EffectManager instead of the shop view. reset runs
				// before show so that the new text replaces whatever effect was showing.
				case -417: {
					int entryId = PacketReader.readInt(msg);
					String entryName = PacketReader.readString(msg);
					int entryPrice = PacketReader.readInt(msg);
					String entryText = PacketReader.readString(msg);
					int entryCount = PacketReader.readInt(msg);
					DateValue entryDate = PacketReader.readDate(msg);
					if (!FarmState.paused) {
						GameScreen2.instance.showShopEntry(entryId, entryName, entryPrice, entryText, entryCount, entryDate);
					} else {
						String notice = StringTable.getString(366) + entryName + ".";
						EffectManager.getInstance().reset();
						EffectManager.getInstance().show(notice);
					}
					return;
				}
				// Kinds -416 and -404 share one layout: a single success flag.
				case -416:
				case -404: {
					boolean success = PacketReader.readBoolean(msg);
					if (GameEngine.instance.getStateId() == 21) { // a promo code typed on the world map
						SelectMapScreen.onPromoCode(success);
						return;
					}
					// Outside map state 21, success shows string 301 for 3000 ms and failure shows
					// string 279.
					if (success) {
						GameScreen2.instance.showTimedMessage(StringTable.getString(301), 3000, false);
					} else {
						GameScreen2.instance.showMessage(StringTable.getString(279), false);
					}
					return;
				}
				case -407: {
					int value = PacketReader.readInt(msg);
					// The int is passed unchanged to SelectMapScreen, which interprets it.
					SelectMapScreen.onPasswordChanged(value);
					return;
				}
				case -406:
					handleStoreList(msg);
					return;
				// Reads count entries of id, name, level and flag into four parallel arrays. A
				// count of 0 forwards empty arrays. A negative count throws
				// NegativeArraySizeException, which the outer catch absorbs.
				case -403: {
					int count = PacketReader.readInt(msg);
					int[] ids = new int[count];
					String[] names = new String[count];
					int[] levels = new int[count];
					boolean[] flags = new boolean[count];

					for (int i = 0; i < count; ++i) {
						ids[i] = PacketReader.readInt(msg);
						names[i] = PacketReader.readString(msg);
						levels[i] = PacketReader.readInt(msg);
						flags[i] = PacketReader.readBoolean(msg);
					}

					PacketSender2.getInstance();
					PacketSender2.forwardItemArrays(ids, names, levels, flags);
					return;
				}
				// Only subtype 1 carries an id list. Other subtypes end the case with the rest of
				// the payload unread.
				case -402: {
					int subType = PacketReader.readInt(msg);
					if (subType == 1) {
						int count = PacketReader.readInt(msg);
						int[] deletedIds = new int[count];

						for (int i = 0; i < count; ++i) {
							deletedIds[i] = PacketReader.readInt(msg);
						}

						PacketSender2.getInstance();
						PacketSender2.forwardIntArray(deletedIds);
					}
					return;
				}
				// Each result maps to one string id: 0 to 275 followed by a user name, 1 to 274, 2
				// to 277, 3 to 278, and anything else to 279. In state 23 the message goes to
				// GameScreen and in any other state to GameScreen2.
				case -401: {
					int result = PacketReader.readInt(msg);
					switch (result) {
						case 0:
							String userEnter = PacketReader.readString(msg);
							if (GameEngine.instance.getStateId() == 23) {
								GameScreen.instance.showMessage(StringTable.getString(275) + userEnter, false);
							} else {
								GameScreen2.instance.showMessage(StringTable.getString(275) + userEnter, false);
							}
							break;
						case 1:
							if (GameEngine.instance.getStateId() == 23) {
								GameScreen.instance.showMessage(StringTable.getString(274), false);
							} else {
								GameScreen2.instance.showMessage(StringTable.getString(274), false);
							}
							break;
						case 2:
							if (GameEngine.instance.getStateId() == 23) {
								GameScreen.instance.showMessage(StringTable.getString(277), false);
							} else {
								GameScreen2.instance.showMessage(StringTable.getString(277), false);
							}
							break;
						case 3:
							if (GameEngine.instance.getStateId() == 23) {
								GameScreen.instance.showMessage(StringTable.getString(278), false);
							} else {
								GameScreen2.instance.showMessage(StringTable.getString(278), false);
							}
							break;
						default:
							if (GameEngine.instance.getStateId() == 23) {
								GameScreen.instance.showMessage(StringTable.getString(279), false);
							} else {
								GameScreen2.instance.showMessage(StringTable.getString(279), false);
							}
					}
					return;
				}
				// Acts only when the named user equals GameScreen.currentUser. It stops the dialog
				// countdown and formatter, unloads BacayTable for game type 333, and clears the
				// running, ready and timer flags. It then either returns home or asks again for
				// the room list, and finally shows strings 216 and 217.
				case -320: {
					String user = PacketReader.readString(msg);
					if (user.equals(GameScreen.currentUser)) {
						if (Dialog.countdownTimer != null)
							Dialog.countdownTimer.cancel();

						if (Dialog.format != null)
							Dialog.format.stop();

						if (gameType == 333) {
							BacayTable.getInstance();
							BacayTable.unload();
						}

						GameScreen.gameRunning = false;
						GameScreen.selfReady = false;
						Dialog.timerShown = false;
						GameScreen.currentUser = null;
						// With a lobby item list present the screen returns home. Otherwise a
						// room-list request is sent, using the code that RoomPanel.formatCode
						// builds from userLevel and gameType.
						if (LobbyScreen.items != null) {
							GameScreen.instance.returnToHome();
						} else {
							PacketSender2.getInstance();
							PacketSender2.sendStringPacket300(RoomPanel.formatCode(GameScreen.userLevel, gameType), gameType);
						}

						GameScreen.instance.showMessage(StringTable.getString(216) + "|" + StringTable.getString(217), false);
					}
					return;
				}
				case -318:
					handleRoomList(msg);
					return;
				case -186:
					handleFarmRecords(msg);
					return;
				case -127:
					handleVectorMessage(msg);
					return;
				// Reads message, expiry, title and a public flag, in that order, and passes them
				// to openNotice.
				case -126: {
					String message = PacketReader.readString(msg);
					String expiry = PacketReader.readString(msg);
					String title = PacketReader.readString(msg);
					boolean isPublic = PacketReader.readBoolean(msg);
					GameScreen2.instance.openNotice(message, expiry, title, isPublic);
					return;
				}
				case -124:
					handleChatList(msg);
					return;
				case -123:
					handleSkipPacket(msg);
					return;
				// Shows the text in every case. Only a toggle byte of 1 flips specialModeOn, so
				// sending 1 twice restores the original state.
				case -122: {
					byte toggle = PacketReader.readByte(msg);
					String txt = PacketReader.readString(msg);
					GameScreen.instance.showMessageWithFlag(txt, false, true);
					if (toggle == 1) {
						GameScreen.specialModeOn = !GameScreen.specialModeOn;
					}
					return;
				}
				// Result 0 shows string 231 and result 1 shows string 233. Result 2 is read only
				// while the home screen is showing. It then stores the table code in pendingCode
				// and builds an invitation from the sender's name, the game's label and the table
				// text.
				case -121: {
					int res = PacketReader.readInt(msg);
					gameType = msg.getId();
					if (res == 0) {
						GameScreen.instance.showMessage(StringTable.getString(231), false);
					} else if (res == 1) {
						GameScreen.instance.showMessage(StringTable.getString(233), false);
					} else if (res == 2 && GameScreen.isHomeScreen()) {
						pendingCode = PacketReader.readString(msg);
						String username = PacketReader.readString(msg);
						// The label comes from the string table for types 33 and 37 and from
						// inline text for 333 and 39. Any other type leaves it empty.
						String gameName = "";
						if (gameType == 33) {
							gameName = StringTable.getString(236);
						}
						if (gameType == 37) {
							gameName = StringTable.getString(237);
						}
						if (gameType == 333) {
							gameName = "Ba C\u00e2y ";
						}
						if (gameType == 39) {
							gameName = "Ti\u1ebfn L\u00ean \u0110\u1ebfm L\u00e1 ";
						}
						GameScreen screen = GameScreen.instance;
						String header = username + StringTable.getString(234) + "|" + gameName + StringTable.getString(238);
						String code = pendingCode;
						String prefix = "";
						code.substring(0, 2).equals("TL");
						// Characters 2 to 5 give the level and characters 6 to 7 the zero-based
						// table number. A code whose middle reads 0100 and whose end reads 03
						// gives p100 b4. A code shorter than 8 characters, or one with non-digits
						// in those places, throws, and the outer catch absorbs it before
						// startTransfer runs.
						int tableLevel = Integer.parseInt(code.substring(2, 6));
						String levelText = prefix + "p" + tableLevel;
						int tableNumber = Integer.parseInt(code.substring(6, 8));
						String tableText = levelText + " b" + (tableNumber + 1);
						screen.startTransfer(header + tableText + "|" + StringTable.getString(235), false);
					}
					return;
				}
				case -120:
					handleServerList(msg);
					return;
				case -110:
					handleLeaderboard(msg);
					return;
				case -105:
					handleItemData(msg);
					return;
				// All six fields are read before any branch, so the layout is the same for every
				// recipient. A follower type is present even when the category is not 11.
				case -104: {
					int result = PacketReader.readInt(msg);
					int status = PacketReader.readInt(msg);
					int userId = PacketReader.readInt(msg);
					int itemId = PacketReader.readInt(msg);
					int category = PacketReader.readInt(msg);
					Log.write("___________________________ SHOP: CATELOGY = " + category);
					byte followerType = PacketReader.readByte(msg);
					// mapNumber is set from the first field of a -5 packet and is compared with
					// user ids here and in cases 422 and 433. A match means the purchase is the
					// local player's own. Result 0 shows string 284 when status is 0 and string
					// 285 otherwise. Result 2 shows string 288.
					if (userId == GameScreen2.mapNumber) {
						switch (result) {
							case 0:
								if (status == 0) {
									GameScreen2.instance.inputBox.showForTicks(StringTable.getString(284), 50, false, true);
									return;
								}
								GameScreen2.instance.inputBox.showForTicks(StringTable.getString(285), 50, false, true);
								return;
							case 1:
								// Each category writes itemId into its GameScreen2 field and onto
								// the player sprite, then shows a confirmation for 50 ticks.
								// Categories 4, 5 and 6 use strings 289, 290 and 291; the others
								// use string 287.
								switch (category) {
									case 2:
										GameScreen2.playerExp = itemId;
										GameScreen2.player.setShirt(itemId);
										GameScreen2.instance.inputBox.showForTicks(StringTable.getString(287), 50, false, false);
										return;
									case 3:
										GameScreen2.playerMoney = itemId;
										GameScreen2.player.setPants(itemId);
										GameScreen2.instance.inputBox.showForTicks(StringTable.getString(287), 50, false, false);
										return;
									case 4:
										GameScreen2.startX = itemId;
										GameScreen2.player.setHair(itemId);
										GameScreen2.instance.inputBox.showForTicks(StringTable.getString(289), 50, false, false);
										return;
									case 5:
										GameScreen2.playerLevel = itemId;
										GameScreen2.player.setEyes(itemId);
										GameScreen2.instance.inputBox.showForTicks(StringTable.getString(290), 50, false, false);
										return;
									case 6:
										GameScreen2.playerHair = itemId;
										GameScreen2.player.setHead(itemId);
										GameScreen2.instance.inputBox.showForTicks(StringTable.getString(291), 50, false, false);
										return;
									case 7:
									case 20:
										GameScreen2.playerAttack = itemId;
										GameScreen2.player.setHandItem(itemId);
										GameScreen2.instance.inputBox.showForTicks(StringTable.getString(287), 50, false, false);
										return;
									// Category 11 uses followerType rather than itemId. It sets
									// itemCount to 1, creates the follower for the player, makes
									// it visible and places it at the player's x with y plus 20.
									case 11:
										GameScreen2.itemCount = 1;
										GameScreen2.costumeId = followerType;
										GameScreen2.player.setFollower(Follower.create(GameScreen2.player, followerType));
										GameScreen2.player.getFollower().setVisible(true);
										GameScreen2.player.getFollower().setPosition(GameScreen2.player.getX(), GameScreen2.player.getY() + 20);
										GameScreen2.instance.inputBox.showForTicks(StringTable.getString(287), 50, false, false);
										return;
									case 12:
										GameScreen2.extraHp = itemId;
										GameScreen2.player.setFlyingItem(itemId);
										Log.write("BUY ITEM: FLYING ITEMS .................. ID = " + itemId);
										GameScreen2.instance.inputBox.showForTicks(StringTable.getString(287), 50, false, false);
										return;
									case 13:
										GameScreen2.extraMp = itemId;
										GameScreen2.player.setSlidingItem(itemId);
										Log.write("BUY ITEM: SLIDING ITEMS ................. ID = " + itemId);
										GameScreen2.instance.inputBox.showForTicks(StringTable.getString(287), 50, false, false);
										return;
									case 21:
										GameScreen2.playerDefense = itemId;
										GameScreen2.player.setFaceItem(itemId);
										GameScreen2.instance.inputBox.showForTicks(StringTable.getString(287), 50, false, false);
										return;
									case 22:
										GameScreen2.playerGold = itemId;
										GameScreen2.player.setHeadItem(itemId);
										GameScreen2.instance.inputBox.showForTicks(StringTable.getString(287), 50, false, false);
										return;
									default:
										GameScreen2.instance.inputBox.showForTicks(StringTable.getString(287), 50, false, false);
										return;
								}
							case 2:
								GameScreen2.instance.inputBox.showForTicks(StringTable.getString(288), 50, false, false);
								break;
							default:
								break;
						}
						return;
					}

					// For another user's purchase, only a successful category-11 follower is
					// mirrored, and only when UserManager knows that user. Every other purchase by
					// others is ignored.
					Avatar2 avatar;
					if (result == 1 && category == 11 && (avatar = UserManager.getInstance().findUser(userId)) != null) {
						avatar.setFollower(Follower.create(avatar, followerType));
						avatar.getFollower().setVisible(true);
						avatar.getFollower().setPosition(avatar.getX(), avatar.getY() + 20);
					}
					return;
				}
				case -102:
					handleShopItems(msg);
					return;
				case -80: {
					String localMessage = PacketReader.readString(msg);
					// Shown for 3000 ms. The last flag is true here, unlike the failure message in
					// case -489.
					GameScreen2.instance.showTimedMessageEx(localMessage, 3000, false, true);
					return;
				}
				case -14:
					handleSmsSyntax(msg);
					return;
				// The int after the text is discarded. The effect is shown in every state except
				// 24, and EffectManager is reset first so that the new text replaces the old one.
				case -13: {
					String effectText = PacketReader.readString(msg);
					PacketReader.readInt(msg);
					if (GameEngine.instance.getStateId() != 24) {
						EffectManager.getInstance().reset();
						EffectManager.getInstance().show(effectText);
					}
					return;
				}
				case -12:
					handlePlayerProfile(msg);
					return;
				case -7: {
					int result = PacketReader.readInt(msg);
					// Only result 1 switches to state 21; any other result leaves the current
					// state unchanged.
					if (result == 1) {
						GameEngine.instance.switchState((short) 21, false);
					}
					return;
				}
				// Loads the full local profile into GameScreen2, consuming one discarded int
				// before itemCount, and then loads the unlocked-area bytes. After that it switches
				// to state 21 and sends device info for myName, in that order.
				case -6:
					GameScreen2.posX = PacketReader.readInt(msg);
					GameScreen2.posY = PacketReader.readInt(msg);
					GameScreen2.playerGender = PacketReader.readByte(msg);
					GameScreen2.playerFace = PacketReader.readByte(msg);
					GameScreen2.startX = PacketReader.readInt(msg);
					GameScreen2.playerHair = PacketReader.readInt(msg);
					GameScreen2.playerLevel = PacketReader.readInt(msg);
					GameScreen2.playerExp = PacketReader.readInt(msg);
					GameScreen2.playerMoney = PacketReader.readInt(msg);
					GameScreen2.playerGold = PacketReader.readInt(msg);
					GameScreen2.playerAttack = PacketReader.readInt(msg);
					GameScreen2.playerDefense = PacketReader.readInt(msg);
					GameScreen2.playerState = PacketReader.readByte(msg);
					GameScreen2.playerAnim = PacketReader.readByte(msg);
					GameScreen2.health = PacketReader.readInt(msg);
					GameScreen2.maxHealth = PacketReader.readInt(msg);
					GameScreen2.playerPower = PacketReader.readInt(msg);
					GameScreen2.playerDir = PacketReader.readByte(msg);
					GameScreen2.costumeId = PacketReader.readByte(msg);
					PacketReader.readInt(msg);
					GameScreen2.itemCount = PacketReader.readInt(msg);
					SelectMapScreen.areaUnlocked = PacketReader.readBytes(msg);
					// With the clock shown and at least 3 minutes counted, sessionExpired is set.
					// It is set before the state switch, so map state 21 sees it on entry.
					if (GameEngine.showClock && GameEngine.minutes >= 3L) {
						Log.write("time: " + GameEngine.minutes);
						SelectMapScreen.sessionExpired = true;
					}

					GameEngine.instance.switchState((short) 21, false);
					PacketSender2.getInstance();
					PacketSender2.sendDeviceInfo(GameScreen2.myName);
					return;
				// Login response. mapNumber is taken from the first field. Three more fields are
				// discarded between the ones kept. The seconds value is applied only after
				// showClock has been stored. A false final flag switches to state 18, and a true
				// one shows string 47 on the login screen.
				case -5: {
					GameScreen2.mapNumber = PacketReader.readInt(msg);
					PacketReader.readInt(msg);
					PacketReader.readInt(msg);
					GameScreen.isActive = PacketReader.readBoolean(msg);
					PacketReader.readString(msg);
					PacketReader.readInt(msg);
					int seconds = PacketReader.readInt(msg);
					GameEngine.showClock = PacketReader.readBoolean(msg);
					GameEngine.setSeconds(seconds);
					boolean loggedIn = PacketReader.readBoolean(msg);
					if (!loggedIn) {
						GameEngine.instance.switchState((short) 18, false);
					} else {
						LoginScreen.getInstance().showMessage(StringTable.getString(47), true);
					}
					return;
				}
				// The two strings are handed to PacketSender2.handleRedirect in the order read.
				case -4: {
					String title = PacketReader.readString(msg);
					String content = PacketReader.readString(msg);
					PacketSender2.getInstance();
					PacketSender2.handleRedirect(title, content);
					return;
				}
				// Each failure code shows its own message on the current state, which is cast to
				// LoginScreen. If a different state is current, the cast throws and the outer
				// catch absorbs it. Code 1 and unknown codes show nothing.
				case -3: {
					int result = PacketReader.readInt(msg);
					switch (result) {
						case 0:
							((LoginScreen) GameEngine.instance.currentState).showMessage(StringTable.getString(254), false);
							return;
						case 2:
							((LoginScreen) GameEngine.instance.currentState).showMessage("Ng\u00e0y sinh kh\u00f4ng h\u1ee3p l\u1ec7", false);
							return;
						case 3:
							((LoginScreen) GameEngine.instance.currentState).showMessage("Email kh\u00f4ng h\u1ee3p l\u1ec7", false);
							return;
						case 4:
							((LoginScreen) GameEngine.instance.currentState).showMessage("Email \u0111\u00e3 \u0111\u01b0\u1ee3c \u0111\u0103ng k\u00fd", false);
							return;
						case 5:
							((LoginScreen) GameEngine.instance.currentState).showMessage("CMND \u0111\u00e3 \u0111\u01b0\u1ee3c \u0111\u0103ng k\u00fd", false);
							return;
						case 6:
							((LoginScreen) GameEngine.instance.currentState).showMessage("Ng\u00e0y c\u1ea5p CMND kh\u00f4ng h\u1ee3p l\u1ec7", false);
							return;
						default:
							return;
					}
				}
				// Both strings are read first and only then passed through Hasher.decode, because
				// the second string follows the first in the stream. After that string 253 is
				// shown for 2000 ms and the login screen is reset.
				case -2:
					SessionState.pendingText = PacketReader.readString(msg);
					SessionState.pendingHint = PacketReader.readString(msg);
					SessionState.pendingText = Hasher.decode(SessionState.pendingText);
					SessionState.pendingHint = Hasher.decode(SessionState.pendingHint);
					LoginScreen.messageBox.showForMillis(StringTable.getString(253), 2000L, false, true);
					((LoginScreen) GameEngine.instance.currentState).resetScreen();
					return;
				// Every server error code goes to PacketSender2.dispatchServerMessage, which picks
				// the reaction.
				case -1: {
					int errorCode = PacketReader.readInt(msg);
					PacketSender2.getInstance();
					PacketSender2.dispatchServerMessage(errorCode);
					return;
				}
				// lastStatus is stored before the result byte is read. Result 0 shows server text
				// and result 1 shows a fixed notice. Result 2 stores the invitation fields, and
				// lastStatus 1 selects the invitation text that includes the amount, while any
				// other status uses the text that includes lastMessage.
				case 201: {
					GameScreen.lastStatus = PacketReader.readByte(msg);
					byte result = PacketReader.readByte(msg);
					if (result == 0) {
						String text = PacketReader.readString(msg);
						GameScreen.instance.showMessageWithFlag(text, false, true);
					} else if (result == 1) {
						GameScreen.instance.showMessage("\u0110\u00e3 g\u1eedi l\u1eddi m\u1eddi", false);
					} else if (result == 2) {
						PacketReader.readInt(msg);
						PacketReader.readString(msg);
						GameScreen.lastTitle = PacketReader.readString(msg);
						GameScreen.lastAmount = PacketReader.readLong(msg);
						GameScreen.lastMessage = PacketReader.readString(msg);
						if (GameScreen.lastStatus == 1) {
							GameScreen.instance.showInvite(GameScreen.lastTitle + " mu\u1ed1n c\u01b0\u1ee3c ri\u00eang v\u1edbi b\u1ea1n " + GameScreen.lastAmount + "$", false, true);
						} else {
							GameScreen.instance.showInvite(GameScreen.lastTitle + " mu\u1ed1n k\u00e9 c\u1eeda v\u1edbi " + GameScreen.lastMessage, false, true);
						}
					}
					return;
				}
				// Only result 1 changes table state. Bet type 1 adds the player to
				// BacayTable.cardList, creating the Vector on first use. For other bet types, the
				// local player being the dialog's own seat shows a note only. Otherwise targetName
				// is added to seatList, which is also created on first use.
				case 203: {
					byte betType = PacketReader.readByte(msg);
					byte result = PacketReader.readByte(msg);
					if (result == 0) {
						String text = PacketReader.readString(msg);
						GameScreen.instance.showMessageWithFlag(text, false, true);
					} else if (result == 1) {
						PacketReader.readInt(msg);
						PacketReader.readString(msg);
						String playerName = PacketReader.readString(msg);
						long betAmount = PacketReader.readLong(msg);
						String targetName = PacketReader.readString(msg);
						if (betType == 1) {
							if (BacayTable.cardList == null) {
								BacayTable.cardList = new Vector();
							}

							BacayTable.cardList.addElement(playerName);
							GameScreen.instance.showMessageWithFlag("b\u1ea1n \u0111\u00e3 \u0111\u00e1nh bi\u00ean gi\u1edbi v\u1edbi " + playerName + " s\u1ed1 ti\u1ec1n c\u01b0\u1ee3c " + betAmount + "$", false, true);
						} else if (GameScreen2.myName.equals(Dialog.current.getSelfName())) {
							GameScreen.instance.showMessageWithFlag(playerName + " \u0111\u00e3 k\u00e9 c\u1eeda v\u1edbi " + targetName, false, true);
						} else {
							if (BacayTable.seatList == null) {
								BacayTable.seatList = new Vector();
							}

							BacayTable.seatList.addElement(targetName);
							GameScreen.instance.showMessageWithFlag(playerName + " \u0111\u00e3 cho b\u1ea1n k\u00e9 c\u1eeda v\u1edbi " + targetName, false, true);
						}
					}
					return;
				}
				case 207: {
					PacketReader.readInt(msg);
					PacketReader.readString(msg);
					String hostName = PacketReader.readString(msg);
					String partnerName = PacketReader.readString(msg);
					// The partner name is passed first and the host name second, the reverse of
					// the order in which they are read.
					Dialog.current.updateHost(partnerName, hostName);
					return;
				}
				// Stores the phase length and stamps the local start time, then starts the table
				// timer. Case 313 for type 333 sets the same two fields.
				case 213:
					BacayTable.timeLimit = PacketReader.readInt(msg);
					BacayTable.phaseStart = System.currentTimeMillis();
					BacayTable.getInstance().startTimer();
					return;
				case 301:
					handleRankList(msg);
					return;
				// Two leading fields are discarded before the room name, owner name and flag are
				// passed to BankScreen.joinRoom.
				case 304: {
					PacketReader.readInt(msg);
					PacketReader.readString(msg);
					String roomName = PacketReader.readString(msg);
					String ownerName = PacketReader.readString(msg);
					boolean flag = PacketReader.readBoolean(msg);
					BankScreen.getInstance().joinRoom(roomName, ownerName, flag);
					return;
				}
				case 307:
					handleRoomState(msg);
					return;
				// Routes table text by prefix. A text starting with @@FEE is logged, and its
				// remainder from index 6 goes to BankScreen.bannerText for types 33 and 39, or to
				// CaroBoard.message for any other type. Other @@ texts are parsed for types 33 and
				// 39. Plain text is placed as a seat label only when the room code matches
				// currentUser.
				case 308: {
					String roomCode = PacketReader.readString(msg);
					String seatName = PacketReader.readString(msg);
					String text = PacketReader.readString(msg);
					if (text.startsWith("@@")) {
						if (text.startsWith("@@FEE")) {
							Log.write("fee: " + text);
							if (gameType != 33 && gameType != 39) {
								CaroBoard.message = text.substring(6);
								return;
							}

							BankScreen.bannerText = text.substring(6);
							return;
						}

						if (gameType == 33 || gameType == 39) {
							// The digit at index 2 is the kind and the name starts at index 4;
							// index 3 is skipped. For example, @@2xName gives kind 2 and name
							// Name. Kind 0 queues the name in pendingMessages, kinds 1 and 2 queue
							// it in pendingActions, and a non-digit throws.
							int kind = Integer.parseInt(text.substring(2, 3));
							String playerName = text.substring(4);
							switch (kind) {
								case 0: {
									String notice = playerName + StringTable.getString(187);
									GameScreen.pendingMessages.addElement(playerName);
									break;
								}
								case 1: {
									String notice = playerName + StringTable.getString(188);
									GameScreen.pendingActions.addElement(playerName);
									break;
								}
								case 2: {
									String notice = playerName + StringTable.getString(189);
									GameScreen.pendingActions.addElement(playerName);
									break;
								}
								default:
									break;
							}
						}

						if (gameType == 333) {
							int rank = Integer.parseInt(text.substring(2, 3));
							String playerName = text.substring(4);
							String notice = playerName + (rank == 1 ? "t\u1edbi nh\u1ea5t" : " t\u1edbi nh\u00ec");
						}
						return;
					}

					// Text starting with $$ ends the case whatever the game type, so it never
					// reaches the seat-label path.
					if (text.startsWith("$$")) {
						if (gameType != 33 && gameType != 39) {
							return;
						}

						text.substring(2);
						return;
					}

					// Records which seat sent the text before placing the label.
					if (roomCode.equals(GameScreen.currentUser)) {
						GameScreen.chatSender = seatName;
						GameScreen.instance.placeSeatLabel(text);
					}
					return;
				}
				// Each game type has its own layout; a type that matches none of the branches
				// reads nothing. Types 33 and 39 open a BankScreen room with a command and data
				// bytes. Type 37 applies a move to CaroBoard. Type 333 appends text to BacayTable.
				case 309: {
					if (gameType == 33 || gameType == 39) {
						PacketReader.readInt(msg);
						PacketReader.readString(msg);
						String gameMessage = PacketReader.readString(msg);
						int gameCommand = PacketReader.readInt(msg);
						byte[] gameData = PacketReader.readBytes(msg);
						String gameSender = PacketReader.readString(msg);
						boolean gameFlag = PacketReader.readBoolean(msg);
						BankScreen.getInstance().openRoom(gameMessage, gameCommand, gameData, gameSender, gameFlag);
					}

					if (gameType == 37) {
						PacketReader.readInt(msg);
						PacketReader.readString(msg);
						String mover = PacketReader.readString(msg);
						int move = PacketReader.readInt(msg);
						String moveText = PacketReader.readString(msg);
						CaroBoard.getInstance().applyMove(mover, move, moveText);
					}

					if (gameType == 333) {
						PacketReader.readInt(msg);
						PacketReader.readString(msg);
						String chatText = PacketReader.readString(msg);
						BacayTable.getInstance().addMessage(chatText);
					}
					return;
				}
				case 310:
					handleChatMessage(msg);
					return;
				case 311:
					handleRoomDetails(msg);
					return;
				// Two leading fields are discarded. On success the new balance is stored, the
				// ready list is emptied and the seats are redrawn, and string 212 is shown unless
				// the local player occupies Dialog.names[0]. On failure a discarded int precedes
				// the server's text.
				case 312: {
					PacketReader.readInt(msg);
					PacketReader.readString(msg);
					boolean success = PacketReader.readBoolean(msg);
					long newBalance = PacketReader.readLong(msg);
					if (success) {
						GameScreen.balance = newBalance;
						GameScreen.sessionList.removeAllElements();
						GameScreen.instance.refreshSeats();
						if (!GameScreen2.myName.equals(Dialog.names[0])) {
							GameScreen.instance.showMessage(StringTable.getString(212), false);
						}
					} else {
						PacketReader.readInt(msg);
						String text = PacketReader.readString(msg);
						GameScreen.instance.showMessageWithFlag(text, false, true);
					}

					// Runs after both branches, so a ready player's dialog is refreshed whether
					// the request succeeded or failed.
					if (GameScreen.selfReady) {
						Dialog.instance.refresh();
					}
					return;
				}
				// Three fields are discarded, then the card bytes are read. Types 33 and 39 go on
				// to read the turn name and a flag and hand the cards to BankScreen. Type 333
				// deals the cards first and only then reads its time limit, because that int
				// follows the cards.
				case 313: {
					PacketReader.readInt(msg);
					PacketReader.readString(msg);
					PacketReader.readString(msg);
					byte[] cards = PacketReader.readBytes(msg);
					if (gameType == 33 || gameType == 39) {
						String turnName = PacketReader.readString(msg);
						boolean flag = PacketReader.readBoolean(msg);
						GameScreen.inBetMode = true;
						GameScreen.lastSessionId = turnName;
						GameScreen.pendingActions.removeAllElements();
						BankScreen.getInstance().setRoundCards(cards, flag, turnName);
						GameScreen.instance.startChat();
					}

					if (gameType == 333) {
						GameScreen.instance.startRoomList();
						BacayTable.getInstance().dealCards(cards);
						GameScreen.inBetMode = true;
						BacayTable.timeLimit = PacketReader.readInt(msg);
						BacayTable.phaseStart = System.currentTimeMillis();
						GameScreen.pendingActions.removeAllElements();
					}
					return;
				}
				case 315:
					handleJoinGame(msg);
					return;
				// Clears the running, ready and timer flags for any leave result. A successful
				// leave by the local player also empties the queues, drops the seat, unloads
				// BacayTable for 333, removes the name from the ready list and resets BankScreen
				// for 33 and 39. Any successful leave turns special mode off and asks again for
				// the room list.
				case 316: {
					PacketReader.readString(msg);
					String leavingName = PacketReader.readString(msg);
					boolean success = PacketReader.readBoolean(msg);
					GameScreen.gameRunning = false;
					GameScreen.selfReady = false;
					Dialog.timerShown = false;
					if (Dialog.format != null) {
						Dialog.format.stop();
					}

					if (success) {
						if (GameScreen2.myName.equals(leavingName)) {
							GameScreen.currentUser = null;
							GameScreen.pendingActions.removeAllElements();
							GameScreen.pendingMessages.removeAllElements();
							// Runs while GameScreen.playerCount still counts the leaving player;
							// removeSeatedPlayer lowers it.
							removeSeatedPlayer(leavingName);
							if (gameType == 333) {
								BacayTable.getInstance();
								BacayTable.unload();
							}

							GameScreen.sessionList.removeElement(leavingName);
							if (gameType == 33 || gameType == 39) {
								BankScreen.getInstance().reset();
							}
						}

						GameScreen.specialModeOn = false;
						PacketSender2.getInstance();
						PacketSender2.sendStringPacket300(RoomPanel.formatCode(GameScreen.userLevel, gameType), gameType);
					} else {
						GameScreen.instance.showMessage(StringTable.getString(174), false);
					}

					// Requests a garbage collection pass after the table objects have been
					// released.
					Runtime.getRuntime().gc();
					return;
				}
				case 319:
					handleGameUpdate(msg);
					return;
				// Chat is shown only for the current map. The local player's own line goes to the
				// player sprite, if one exists; any other user's line goes through UserManager.
				case 422: {
					int mapId = PacketReader.readInt(msg);
					int userId = PacketReader.readInt(msg);
					String chatText = PacketReader.readString(msg);
					if (GameScreen2.accountId == mapId) {
						if (userId != GameScreen2.mapNumber) {
							UserManager.getInstance().showChat(userId, chatText);
						} else if (GameScreen2.player != null) {
							GameScreen2.player.say(chatText);
						}
					}
					return;
				}
				// Moves a known user on the current map. For user ids up to 3, the target is first
				// snapped down to the tile grid, and the move is dropped if the snapped tile is
				// blocked.
				case 424: {
					int mapId = PacketReader.readInt(msg);
					int userId = PacketReader.readInt(msg);
					int x = PacketReader.readInt(msg);
					int y = PacketReader.readInt(msg);
					Avatar2 avatar;
					if (GameScreen2.accountId == mapId && (avatar = UserManager.getInstance().findUser(userId)) != null) {
						if (userId <= 3) {
							// Subtracts the remainder: with tile width 16, x 37 becomes 37 - 5 =
							// 32. Java's % keeps the sign, so x -5 becomes -5 - (-5) = 0.
							x -= x % GameScreen2.instance.mapView.getTileWidth();
							y -= y % GameScreen2.instance.mapView.getTileHeight();
							if (GameScreen2.instance.mapView.isBlocked(x, y)) {
								return;
							}
						}

						Log.write("New position for " + avatar.name + ": " + x + ", " + y);
						UserManager.getInstance().moveUser(avatar, x, y);
					}
					return;
				}
				// Applies the status value only when the map id matches the current accountId.
				case 425: {
					int mapId = PacketReader.readInt(msg);
					int userId = PacketReader.readInt(msg);
					int value = PacketReader.readInt(msg);
					if (GameScreen2.accountId == mapId) {
						UserManager.getInstance().setUserStatus(userId, value);
					}
					return;
				}
				// Same layout as case 425, but the value is applied as the user's mode.
				case 426: {
					int mapId = PacketReader.readInt(msg);
					int userId = PacketReader.readInt(msg);
					int value = PacketReader.readInt(msg);
					if (GameScreen2.accountId == mapId) {
						UserManager.getInstance().setUserMode(userId, value);
					}
					return;
				}
				case 433:
					handleItemImage(msg);
					return;
				default:
					break;
			}
		} catch (Exception e) {
			Exception error = e;
			e.printStackTrace();
			System.out.println("ClientHandler onMessage :" + error.toString());
		}
	}

	/**
	 * Result 1 is the local player's own zone join: it rebuilds the user list from a counted block
	 * of user records. Result 2 adds a single user who has just arrived. Result 0 and other
	 * results read nothing more.
	 */
	private static void handleZoneJoin(Packet packet) {
		int result = PacketReader.readInt(packet);
		switch (result) {
			case 0:
				return;
			case 1: {
				GameScreen2.accountId = PacketReader.readInt(packet);
				// Maps 202, 203 and 204 send an extra request right after the new zone id is
				// stored.
				if (GameScreen2.instance.currentMap == 203 || GameScreen2.instance.currentMap == 202 || GameScreen2.instance.currentMap == 204) {
					PacketSender2.getInstance();
					PacketSender2.sendAction8();
				}

				// score is the last two digits of the zone id plus one: an accountId of 1507 gives
				// 7 + 1 = 8.
				GameScreen2.score = GameScreen2.accountId % 100 + 1;
				Log.write("[ RESPONSE ]   ZONE = " + GameScreen2.score);
				GameScreen2.refreshMapTVMain();
				Log.write("[ RESPONSE ]   JOIN map: " + GameScreen2.accountId);
				// The old users are cleared before the new count is read, so an empty list still
				// leaves no stale avatars.
				UserManager.getInstance().clearUsers();
				int userCount = PacketReader.readInt(packet);
				Log.write(" case 1 Number user:" + userCount);

				for (int i = 0; i < userCount; ++i) {
					String name = PacketReader.readString(packet);
					int userId = PacketReader.readInt(packet);
					int x = PacketReader.readInt(packet);
					int y = PacketReader.readInt(packet);
					// Level, gender and follower type are single bytes read from the packet's
					// stream directly, while the other fields go through PacketReader. Both kinds
					// of read together define the record layout.
					byte level = packet.getStream().readByte();
					byte gender = packet.getStream().readByte();
					int outfitTop = PacketReader.readInt(packet);
					int outfitPants = PacketReader.readInt(packet);
					int outfitHair = PacketReader.readInt(packet);
					int outfitFace = PacketReader.readInt(packet);
					int outfitAcc1 = PacketReader.readInt(packet);
					int outfitAcc2 = PacketReader.readInt(packet);
					int outfitAcc3 = PacketReader.readInt(packet);
					int outfitPet = PacketReader.readInt(packet);
					int hp = PacketReader.readInt(packet);
					byte followerType = packet.getStream().readByte();
					int petStatus = PacketReader.readInt(packet);
					Log.write("case 1 Pet status:" + petStatus);
					// addUser takes the outfit values in a different order from the one in which
					// they are read: acc1, face, pants, top, hair, gender, then acc2, acc3 and
					// pet. Match this order when changing either side.
					Avatar2 avatar = UserManager.getInstance()
						.addUser(name, userId, x, y, level, outfitAcc1, outfitFace, outfitPants, outfitTop, outfitHair, gender, outfitAcc2, outfitAcc3, outfitPet);
					// A null avatar skips the setup, but its fields have already been consumed, so
					// the next record still starts in the right place.
					if (avatar != null) {
						avatar.setHp(hp);
						if (followerType != 0) {
							avatar.setFollower(Follower.create(avatar, followerType));
							avatar.setPetVisible(petStatus);
							avatar.getFollower().setVisible(true);
							avatar.getFollower().setPosition(avatar.getX(), avatar.getY() + 20);
						}

						int[] images;
						// Item ids with no cached image are requested with a 433 packet for this
						// user; handleItemImage stores the images that come back and applies them
						// to the avatar.
						if ((images = ImageSet.forPrefix("Item").filterMissing(avatar.getEquipIds())) != null) {
							PacketSender2.getInstance();
							PacketSender2.sendIndexedArrayPacket433(userId, images);
						}

						Log.write("old user: " + name);
					}
				}
				return;
			}
			case 2: {
				int mapId = PacketReader.readInt(packet);
				String name = PacketReader.readString(packet);
				int userId = PacketReader.readInt(packet);
				int x = PacketReader.readInt(packet);
				int y = PacketReader.readInt(packet);
				byte level = packet.getStream().readByte();
				byte gender = packet.getStream().readByte();
				int outfitTop = PacketReader.readInt(packet);
				int outfitPants = PacketReader.readInt(packet);
				int outfitHair = PacketReader.readInt(packet);
				int outfitFace = PacketReader.readInt(packet);
				int outfitAcc1 = PacketReader.readInt(packet);
				int outfitAcc2 = PacketReader.readInt(packet);
				int outfitAcc3 = PacketReader.readInt(packet);
				int outfitPet = PacketReader.readInt(packet);
				int hp = PacketReader.readInt(packet);
				byte followerType = packet.getStream().readByte();
				int petStatus = PacketReader.readInt(packet);
				Log.write("case 2 Pet status:" + petStatus);
				// Every field is read before this check, so a user on another map is skipped
				// without leaving unread data behind.
				if (GameScreen2.accountId == mapId) {
					Log.write("new user: " + name);
					Avatar2 avatar = UserManager.getInstance()
							.addUser(name, userId, x, y, level, outfitAcc1, outfitFace, outfitPants, outfitTop, outfitHair, gender, outfitAcc2, outfitAcc3, outfitPet);
					if (avatar == null) {
						return;
					}
					avatar.setHp(hp);
					int[] images;
					if ((images = ImageSet.forPrefix("Item").filterMissing(avatar.getEquipIds())) != null) {
						PacketSender2.getInstance();
						PacketSender2.sendIndexedArrayPacket433(userId, images);
					}

					if (followerType != 0) {
						avatar.setFollower(Follower.create(avatar, followerType));
						avatar.setPetVisible(petStatus);
						avatar.getFollower().setVisible(true);
						avatar.getFollower().setPosition(avatar.getX(), avatar.getY() + 20);
					}
				}
				return;
			}
			default:
		}
	}

	/**
	 * Result 0 shows string 279. Any other result is a full map profile: fixed fields, two counts,
	 * and nRemotes entries of nine fields each. nMarkers is only passed on, since no per-marker
	 * data follows it.
	 */
	private static void handleMatchData(Packet packet) {
		int result = PacketReader.readInt(packet);
		if (result == 0) {
			GameScreen2.instance.showMessage(StringTable.getString(279), false);
		} else {
			String title = PacketReader.readString(packet);
			int season = PacketReader.readInt(packet);
			int rank = PacketReader.readInt(packet);
			int wins = PacketReader.readInt(packet);
			int losses = PacketReader.readInt(packet);
			byte level = packet.getStream().readByte();
			byte gender = packet.getStream().readByte();
			int outfitTop = PacketReader.readInt(packet);
			int outfitPants = PacketReader.readInt(packet);
			int outfitHair = PacketReader.readInt(packet);
			int outfitFace = PacketReader.readInt(packet);
			int outfitAcc1 = PacketReader.readInt(packet);
			int outfitAcc2 = PacketReader.readInt(packet);
			int outfitAcc3 = PacketReader.readInt(packet);
			int outfitPet = PacketReader.readInt(packet);
			byte mountId = packet.getStream().readByte();
			byte actionState = packet.getStream().readByte();
			byte actionDir = packet.getStream().readByte();
			byte typeId = packet.getStream().readByte();
			int rate = PacketReader.readInt(packet);
			int petStatus = PacketReader.readInt(packet);
			byte multiStatus = packet.getStream().readByte();
			int nMarkers = PacketReader.readInt(packet);
			int nRemotes = PacketReader.readInt(packet);
			int[] remoteXs = new int[nRemotes];
			int[] remoteYs = new int[nRemotes];
			String[] remoteTitles = new String[nRemotes];
			int[] remoteTypes = new int[nRemotes];
			int[] remoteIds = new int[nRemotes];
			DateValue[] remoteExtras = new DateValue[nRemotes];
			DateValue[] remoteItems = new DateValue[nRemotes];
			int[] remoteMisc1 = new int[nRemotes];
			int[] remoteMisc2 = new int[nRemotes];

			// Each remote entry is read as x, y, title, type, id, two dates and two ints, in that
			// order.
			for (int i = 0; i < nRemotes; ++i) {
				remoteXs[i] = PacketReader.readInt(packet);
				remoteYs[i] = PacketReader.readInt(packet);
				remoteTitles[i] = PacketReader.readString(packet);
				remoteTypes[i] = PacketReader.readInt(packet);
				remoteIds[i] = PacketReader.readInt(packet);
				remoteExtras[i] = PacketReader.readDate(packet);
				remoteItems[i] = PacketReader.readDate(packet);
				remoteMisc1[i] = PacketReader.readInt(packet);
				remoteMisc2[i] = PacketReader.readInt(packet);
			}

			GameScreen2.instance.enterMapFull(title, season, rank, wins, losses, level, gender, outfitTop, outfitPants, outfitHair, outfitFace, outfitAcc1, outfitAcc2, outfitAcc3, outfitPet, mountId, actionState, actionDir, petStatus, multiStatus, typeId, rate, nMarkers, nRemotes, remoteXs, remoteYs, remoteTitles, remoteTypes, remoteIds, remoteItems, remoteMisc1, remoteMisc2);
		}
	}

	/**
	 * Reads the local profile in the same layout as handleMatchData but without the title or
	 * result. The byte after mountId and the int before the entry count are discarded. A details
	 * block follows the entry list.
	 */
	private static void handlePlayerProfile(Packet packet) {
		int season = PacketReader.readInt(packet);
		int rank = PacketReader.readInt(packet);
		int wins = PacketReader.readInt(packet);
		int losses = PacketReader.readInt(packet);
		byte level = packet.getStream().readByte();
		byte gender = packet.getStream().readByte();
		int outfitTop = PacketReader.readInt(packet);
		int outfitPants = PacketReader.readInt(packet);
		int outfitHair = PacketReader.readInt(packet);
		int outfitFace = PacketReader.readInt(packet);
		int outfitAcc1 = PacketReader.readInt(packet);
		int outfitAcc2 = PacketReader.readInt(packet);
		int outfitAcc3 = PacketReader.readInt(packet);
		int outfitPet = PacketReader.readInt(packet);
		byte mountId = packet.getStream().readByte();
		packet.getStream().readByte();
		byte actionDir = packet.getStream().readByte();
		byte typeId = packet.getStream().readByte();
		int rate = PacketReader.readInt(packet);
		int petStatus = PacketReader.readInt(packet);
		byte multiStatus = packet.getStream().readByte();
		PacketReader.readInt(packet);
		int count;
		int[] xs = new int[count = PacketReader.readInt(packet)];
		int[] ys = new int[count];
		String[] titles = new String[count];
		int[] types = new int[count];
		int[] ids = new int[count];
		DateValue[] extras = new DateValue[count];
		DateValue[] items = new DateValue[count];
		int[] misc1 = new int[count];
		int[] misc2 = new int[count];

		for (int i = 0; i < count; ++i) {
			xs[i] = PacketReader.readInt(packet);
			ys[i] = PacketReader.readInt(packet);
			titles[i] = PacketReader.readString(packet);
			types[i] = PacketReader.readInt(packet);
			ids[i] = PacketReader.readInt(packet);
			extras[i] = PacketReader.readDate(packet);
			items[i] = PacketReader.readDate(packet);
			misc1[i] = PacketReader.readInt(packet);
			misc2[i] = PacketReader.readInt(packet);
		}

		int detailCount;
		String[][] details;
		int[] detailValues;
		// A positive detailCount means a block is present: one string into details[0], one into
		// details[1], then valueCount string and int pairs. The count's value beyond being
		// positive is not used. Zero or below gives empty arrays, so the receiver never gets null.
		if ((detailCount = PacketReader.readInt(packet)) > 0) {
			(details = new String[3][])[0] = new String[1];
			details[0][0] = PacketReader.readString(packet);
			details[1] = new String[1];
			details[1][0] = PacketReader.readString(packet);
			int valueCount = PacketReader.readInt(packet);
			details[2] = new String[valueCount];
			detailValues = new int[valueCount];

			for (int i = 0; i < valueCount; ++i) {
				details[2][i] = PacketReader.readString(packet);
				detailValues[i] = PacketReader.readInt(packet);
			}
		} else {
			details = new String[0][0];
			detailValues = new int[0];
		}
		GameScreen2.instance.enterMapCompact(GameScreen2.myName, season, rank, wins, losses, level, gender, outfitTop, outfitPants, outfitHair, outfitFace, outfitAcc1, outfitAcc2, outfitAcc3, outfitPet, mountId, actionDir, petStatus, multiStatus, typeId, rate, xs, ys, titles, types, ids, items, misc1, misc2, details, detailValues);
	}

	/**
	 * Reads count shop entries. Each entry holds fifteen ints, strings and a date, followed by a
	 * trailing byte, so every field must be read even when it is not forwarded.
	 */
	private static void handleShopItems(Packet packet) {
		int type = PacketReader.readInt(packet);
		int count = PacketReader.readInt(packet);

		int[] ids = new int[count];
		String[] names = new String[count];
		int[] price1 = new int[count];
		int[] price2 = new int[count];
		int[] res3 = new int[count];
		int[] res4 = new int[count];
		int[] res5 = new int[count];
		int[] res6 = new int[count];
		String[] expiryDates = new String[count];
		String[] descs = new String[count];
		int[] imgIds = new int[count];
		int[] val1 = new int[count];
		int[] col = new int[count];
		int[] type2 = new int[count];
		int[] finalData = new int[count];
		byte[] extras = new byte[count];

		for (int i = 0; i < count; i++) {
			ids[i] = PacketReader.readInt(packet);
			names[i] = PacketReader.readString(packet);
			price1[i] = PacketReader.readInt(packet);
			price2[i] = PacketReader.readInt(packet);
			res3[i] = PacketReader.readInt(packet);
			res4[i] = PacketReader.readInt(packet);
			res5[i] = PacketReader.readInt(packet);
			res6[i] = PacketReader.readInt(packet);

			DateValue info = PacketReader.readDate(packet);
			StringBuffer dateBuffer = new StringBuffer();
			// A positive day is formatted as day/month/year with no zero padding. Otherwise the
			// expiry is null, so the receiver can tell dated items from undated ones.
			if (info.getDay() > 0) {
				dateBuffer.append(info.getDay()).append("/").append(info.getMonth()).append("/").append(info.getYear());
				expiryDates[i] = dateBuffer.toString();
			} else {
				expiryDates[i] = null;
			}

			descs[i] = PacketReader.readString(packet);
			imgIds[i] = PacketReader.readInt(packet);
			val1[i] = PacketReader.readInt(packet);
			col[i] = PacketReader.readInt(packet);
			type2[i] = PacketReader.readInt(packet);
			finalData[i] = PacketReader.readInt(packet);
			extras[i] = packet.getStream().readByte();
		}

		PacketSender2.getInstance().sendItemBatch(type, ids, names, price1, price2, res3, res4, res5, res6, expiryDates, descs, imgIds, val1, col, finalData);
	}

	/**
	 * For each id a nonzero flag is followed by image bytes, which are stored in the Item image
	 * set. A zero flag has no bytes. Every id, including those without an image, is passed to
	 * PacketSender2.flushByMode.
	 */
	private static void handleItemData(Packet packet) {
		int count = PacketReader.readInt(packet);
		int[] itemIds = new int[count];
		byte[] itemData;
		int success;

		for (int i = 0; i < count; ++i) {
			itemIds[i] = PacketReader.readInt(packet);
			success = PacketReader.readInt(packet);
			if (success != 0) {
				itemData = PacketReader.readBytes(packet);
				ImageSet.forPrefix("Item").store(itemIds[i], itemData);
			}
		}

		PacketSender2.getInstance();
		PacketSender2.flushByMode(itemIds);
	}

	/**
	 * The target is the local player when the user id matches mapNumber, and otherwise is looked
	 * up in UserManager. An unknown user ends the method before any entry is read.
	 */
	private static void handleItemImage(Packet packet) {
		int userId = PacketReader.readInt(packet);
		int count = PacketReader.readInt(packet);
		Avatar2 avatar = GameScreen2.player;
		if (userId != GameScreen2.mapNumber) {
			avatar = UserManager.getInstance().findUser(userId);
		}

		if (avatar == null) {
			return;
		}

		int[] itemIds = new int[count];
		for (int i = 0; i < count; ++i) {
			itemIds[i] = PacketReader.readInt(packet);
			int hasImage;
			if ((hasImage = PacketReader.readInt(packet)) != 0) {
				byte[] imageData = PacketReader.readBytes(packet);
				ImageSet.forPrefix("Item").store(itemIds[i], imageData);
				// The same bytes are cached and decoded into an image that is set on the avatar
				// slot holding that item. Data that cannot be decoded throws, and the outer catch
				// absorbs it. Images applied earlier in the same loop remain in place.
				Image image = Image.createImage(imageData, 0, imageData.length);
				avatar.setLayer(avatar.findSlot(itemIds[i]), image);
			}
		}
	}

	/**
	 * giftRequestPending is cleared first, even when no gifts arrive. Each gift adds its name, two
	 * spaces, its count and a bar: gifts A with 3 and B with 1 give A  3|B  1|. hopquaOpened is
	 * cleared and the gift list refreshed only when at least one gift was received.
	 */
	private static void handleReceivedItems(Packet packet) {
		GameScreen2.giftRequestPending = false;
		int count = PacketReader.readInt(packet);
		if (count <= 0) {
			GameScreen2.instance.showMessageLocked("B\u1ea1n kh\u00f4ng c\u00f3 qu\u00e0", false, false);
		} else {
			StringBuffer items = new StringBuffer();

			for (int i = 0; i < count; ++i) {
				items.append(PacketReader.readString(packet)).append("  ");
				items.append(PacketReader.readInt(packet)).append("|");
			}

			String message = "B\u1ea1n nh\u1eadn \u0111\u01b0\u1ee3c|" + items.toString();
			GameScreen2.instance.showMessageLocked(message, false, false);
			GameScreen2.hopquaOpened = false;
			PacketSender2.getInstance();
			PacketSender2.refreshGifts();
		}
	}

	private static void handleStoreList(Packet packet) {
		int count = PacketReader.readInt(packet);
		// -1 reports failure with string 279. Any other count is read as entries of id, name,
		// price, description, two ints and an expiry date, in that order.
		if (count == -1) {
			GameScreen2.instance.showMessage(StringTable.getString(279), false);
		} else {
			int[] itemIds = new int[count];
			String[] itemNames = new String[count];
			int[] itemPrices = new int[count];
			String[] itemDescriptions = new String[count];
			DateValue[] itemExpiryDates = new DateValue[count];
			int[] itemProperties = new int[count];
			int[] itemFlags = new int[count];
			for (int j = 0; j < count; ++j) {
				itemIds[j] = PacketReader.readInt(packet);
				itemNames[j] = PacketReader.readString(packet);
				itemPrices[j] = PacketReader.readInt(packet);
				itemDescriptions[j] = PacketReader.readString(packet);
				itemProperties[j] = PacketReader.readInt(packet);
				itemFlags[j] = PacketReader.readInt(packet);
				itemExpiryDates[j] = PacketReader.readDate(packet);
			}
			GameScreen2.instance.showShopList(itemIds, itemNames, itemPrices, itemDescriptions, itemFlags, itemExpiryDates);
		}
	}

	/**
	 * Two values precede the id list and are passed after it, as the last two arguments of
	 * showItemList.
	 */
	private static void handleIdList(Packet packet) {
		int val1 = PacketReader.readInt(packet);
		int val2 = PacketReader.readInt(packet);
		int count = PacketReader.readInt(packet);
		int[] ids = new int[count];
		for (int i = 0; i < count; ++i) {
			ids[i] = PacketReader.readInt(packet);
		}
		GameScreen2.instance.showItemList(ids, val1, val2);
	}

	/**
	 * Each room code loses its first two characters, and the rest is parsed as base 10, so a code
	 * ending in 0105 gives 105. A non-numeric remainder throws and the whole list is dropped.
	 */
	private static void handleRoomList(Packet packet) {
		int count = PacketReader.readInt(packet);
		int[] roomCodes = new int[count];
		int[] roomTypes = new int[count];
		int[] players = new int[count];
		int[] levels = new int[count];
		for (int i = 0; i < count; ++i) {
			String roomCode = PacketReader.readString(packet);
			roomCodes[i] = Integer.parseInt(roomCode.substring(2), 10);
			roomTypes[i] = PacketReader.readInt(packet);
			players[i] = PacketReader.readInt(packet);
			levels[i] = PacketReader.readInt(packet);
			Log.write("roomCode: " + roomCode);
			Log.write("roomType: " + roomTypes[i]);
		}
		PacketSender2.getInstance();
		PacketSender2.forwardFourArrays(roomCodes, roomTypes, players, levels);
	}

	/**
	 * Each entry is name, level, a long gold value and wins, passed on as four parallel arrays.
	 */
	private static void handleRankList(Packet packet) {
		int count = PacketReader.readInt(packet);
		String[] usernames = new String[count];
		int[] levels = new int[count];
		long[] gold = new long[count];
		int[] wins = new int[count];
		for (int i = 0; i < count; ++i) {
			usernames[i] = PacketReader.readString(packet);
			levels[i] = PacketReader.readInt(packet);
			gold[i] = PacketReader.readLong(packet);
			wins[i] = PacketReader.readInt(packet);
		}
		PacketSender2.getInstance().applyServerList(usernames, levels, gold, wins);
	}

	/**
	 * Records gameType as the room, loads avatar images, and switches to table state 23 unless the
	 * switch is suppressed or that state is already active. Type 37 also resets its board and
	 * queues on that first entry.
	 */
	private static void handleJoinGame(Packet packet) {
		GameScreen.roomId = gameType;
		Avatar.loadImages();
		if (!GameScreen.skipStateSwitch && GameEngine.instance.getStateId() != 23) {
			GameEngine.instance.switchState((short) 23, false);
			if (gameType == 37) {
				CaroBoard.restored = true;
				GameScreen.selfReady = false;
				GameScreen.sessionList.removeAllElements();
				GameScreen.inBetMode = true;
				GameScreen.pendingActions.removeAllElements();
				GameScreen.instance.startChatRoom();
			}
		}

		// Header fields are read and stored for every table mode. The player records are read only
		// for mode 1; for other modes the arrays stay empty and the rest of the packet is not
		// read.
		byte tableMode = packet.getStream().readByte();
		String gameCode = PacketReader.readString(packet);
		long entryFee = PacketReader.readLong(packet);
		int playerCount = PacketReader.readInt(packet);
		String[] playerNames = new String[playerCount];
		long[] playerBalances = new long[playerCount];
		int[] playerScores = new int[playerCount];
		int[] playerStatuses = new int[playerCount];
		int[] playerFlags = new int[playerCount];
		boolean[] playerTurns = new boolean[playerCount];
		GameScreen.gameRunning = PacketReader.readBoolean(packet);
		GameScreen.currentUser = gameCode;
		GameScreen.playerCount = playerCount;
		GameScreen.balance = entryFee;
		if (tableMode == 1) {
			try {
				// The number after index 6 is parsed only as a check. If it is not numeric, the
				// exception skips the next line, so userLevel keeps its previous value.
				Integer.parseInt(gameCode.substring(6), 10);
				GameScreen.userLevel = Integer.parseInt(gameCode.substring(2, 6), 10);
			} catch (Exception e) {
			}

			for (int i = 0; i < playerCount; ++i) {
				playerNames[i] = PacketReader.readString(packet);
				// If the last player in the list is the one at the head of pendingActions, that
				// queue is emptied because the player has now been seated.
				if (i == playerCount - 1 && !GameScreen.pendingActions.isEmpty() && playerNames[i].equals(GameScreen.pendingActions.firstElement())) {
					GameScreen.pendingActions.removeAllElements();
				}

				playerBalances[i] = PacketReader.readLong(packet);
				playerScores[i] = PacketReader.readInt(packet);
				playerStatuses[i] = PacketReader.readInt(packet);
				playerFlags[i] = PacketReader.readInt(packet);
				playerTurns[i] = PacketReader.readBoolean(packet);
			}

			// The parsed arrays replace Dialog's seat data in one step: balances go to userIds,
			// scores to levels, statuses to positions and flags to statuses.
			Dialog.names = playerNames;
			Dialog.userIds = playerBalances;
			Dialog.levels = playerScores;
			Dialog.positions = playerStatuses;
			Dialog.statuses = playerFlags;
			Dialog.pendingFlags = playerTurns;
			GameScreen.connectionState = PacketReader.readInt(packet);
			if (gameType == 333) {
				GameScreen.lastRoomName = PacketReader.readString(packet);
				Dialog.setupPlayers();
			}

			// When more data follows, each player has a byte-length list of ints, which is read so
			// the stream is fully consumed.
			if (packet.hasMore()) {
				int[][] sequences = new int[playerCount][];

				for (int i = 0; i < playerCount; ++i) {
					byte length = packet.getStream().readByte();
					sequences[i] = new int[length];

					for (int j = 0; j < length; ++j) {
						sequences[i][j] = PacketReader.readInt(packet);
					}
				}
			}
		}
		PacketSender2.getInstance();
		// Called for every table mode, after all parsing.
		PacketSender2.handleJoinResult(tableMode, gameType);
	}

	/**
	 * Removes a seat by name. For rooms 33, 37 and 39 it shifts the later seats left and renumbers
	 * their sides. For room 333 it removes the first seat whose title matches. Other rooms and a
	 * null name change nothing.
	 */
	private static void removeSeatedPlayer(String username) {
		if (username == null)
			return;

		int index;
		if (GameScreen.roomId == 33 || GameScreen.roomId == 37 || GameScreen.roomId == 39) {
			for (index = 0; index < GameScreen.playerCount; ++index) {
				if (username.equals(Dialog.seats[index].name)) {
					break;
				}
			}

			// The name was not found among the seated players, so nothing is shifted.
			if (index == GameScreen.playerCount)
				return;

			// With 4 players and a match at index 1, seats 2 and 3 move to 1 and 2 with setSide(1)
			// and setSide(2), seat 3 becomes null and playerCount becomes 3.
			for (int i = index; i < GameScreen.playerCount - 1; ++i) {
				Dialog.seats[i] = Dialog.seats[i + 1];
				Dialog.seats[i].setSide(i);
			}

			Dialog.seats[GameScreen.playerCount - 1] = null;
			Dialog.removePlayer(username);
			--GameScreen.playerCount;
		} else if (GameScreen.roomId == 333) {
			for (index = 0; index < Dialog.current.size(); ++index) {
				if (Dialog.current.get(index).title.equals(username)) {
					Dialog.current.removeSeat(index);
					break;
				}
			}
		}
	}

	/**
	 * For type 333 only, a leading flag comes first; when it is false the server's text is shown
	 * and nothing else is read. The running flag is assigned inside the condition, so
	 * GameScreen.gameRunning takes the packet's value on every path past the 333 check.
	 */
	private static void handleRoomState(Packet packet) {
		boolean flag;
		if (gameType == 333 && !(flag = PacketReader.readBoolean(packet))) {
			String text = PacketReader.readString(packet);
			GameScreen.instance.showMessageWithFlag(text, false, true);
			return;
		}

		PacketReader.readInt(packet);
		PacketReader.readString(packet);
		if (GameScreen.gameRunning = PacketReader.readBoolean(packet)) {
			if (gameType == 33 || gameType == 39) {
				PacketReader.readString(packet);
				PacketReader.readInt(packet);
				// The start time is set 210000 ms before now, so any elapsed-time check against it
				// begins at 210 seconds.
				BankScreen.timerStart = System.currentTimeMillis() - 210000L;
				GameScreen.selfReady = false;
				GameScreen.sessionList.removeAllElements();
				if (Dialog.countdownTimer != null) {
					Dialog.countdownTimer.cancel();
				}

				if (Dialog.format != null) {
					Dialog.format.running = false;
				}
			}

			if (gameType == 37) {
				String turnName = PacketReader.readString(packet);
				PacketReader.readInt(packet);
				CaroBoard.restored = false;
				CaroBoard.turnStartMillis = System.currentTimeMillis() - 210000L;
				GameScreen.selfReady = false;
				GameScreen.sessionList.removeAllElements();
				GameScreen.inBetMode = true;
				GameScreen.lastSessionId = turnName;
				GameScreen.pendingActions.removeAllElements();
				if (Dialog.countdownTimer != null) {
					Dialog.countdownTimer.cancel();
				}

				if (Dialog.format != null) {
					Dialog.format.running = false;
				}

				GameScreen.instance.startChatRoom();
			}

			if (gameType == 333) {
				if (Dialog.countdownTimer != null) {
					Dialog.countdownTimer.cancel();
				}

				GameScreen.selfReady = false;
				GameScreen.sessionList.removeAllElements();
			}
		} else if (GameScreen.playerCount > 1) {
			int readyCount = PacketReader.readInt(packet);
			GameScreen.sessionList.removeAllElements();

			for (int i = 0; i < readyCount; ++i) {
				String readyName = PacketReader.readString(packet);
				GameScreen.sessionList.addElement(readyName);
			}

			// A mismatch between the ready list and selfReady flips the flag and refreshes the
			// dialog: if myName is listed while selfReady is false, it becomes true. Only when no
			// flip occurs and the player is still not ready can a countdown message follow.
			if (GameScreen.sessionList.contains(GameScreen2.myName) != GameScreen.selfReady) {
				GameScreen.selfReady = !GameScreen.selfReady;
				Dialog.instance.refresh();
			} else if (!GameScreen.selfReady && packet.hasMore()) {
				PacketReader.readInt(packet);
				String text = PacketReader.readString(packet);
				GameScreen.instance.showMessage(text, false);
				Dialog.timerShown = true;
				Dialog.format.start(Dialog.timeout);
			}
		}
	}

	/**
	 * Removes a player from the table. The first string is discarded. The ready list is emptied in
	 * every case, and type 333 also updates its host. A false flag means no turn data follows. A
	 * true flag means turn data follows for types 33, 37 and 39, and it is read before the seat is
	 * removed.
	 */
	private void handleChatMessage(Packet packet) {
		PacketReader.readString(packet);
		String playerName = PacketReader.readString(packet);
		boolean turnChanged = PacketReader.readBoolean(packet);
		GameScreen.sessionList.removeAllElements();
		if (gameType == 333) {
			GameScreen.lastRoomName = PacketReader.readString(packet);
			Dialog.current.updateHost(null, GameScreen.lastRoomName);
		}

		if (!turnChanged) {
			// The queued player at the head of pendingActions is dropped if it is the one leaving.
			if (!GameScreen.pendingActions.isEmpty() && playerName.equals(GameScreen.pendingActions.firstElement())) {
				GameScreen.pendingActions.removeAllElements();
			}

			removeSeatedPlayer(playerName);
			if (!GameScreen.gameRunning) {
				GameScreen.instance.refreshSeats();
			}
		} else {
			if (gameType == 33 || gameType == 37 || gameType == 39) {
				String nextTurn = PacketReader.readString(packet);
				boolean newRound = PacketReader.readBoolean(packet);
				if (gameType == 33 || gameType == 39) {
					// If the leaving player held the turn, BankScreen's timer restarts at 20 for
					// the next player. That happens before currentTurn is overwritten, because the
					// comparison needs the old value.
					if (playerName.equals(BankScreen.currentTurn)) {
						BankScreen.getInstance().startTimer(20L, nextTurn);
					}

					BankScreen.currentTurn = nextTurn;
					BankScreen.isReplay = newRound;
					GameScreen.lastSessionId = nextTurn;
					// A new round clears every seat highlight up to playerCount.
					if (BankScreen.isReplay) {
						BankScreen.needRefresh = false;

						for (int i = 0; i < GameScreen.playerCount; ++i) {
							Dialog.seats[i].setHighlighted(false);
						}
					}

					if (GameScreen2.myName.equals(nextTurn)) {
						BankScreen.getInstance().setMessage(StringTable.getString(184));
					}
				}
			}

			removeSeatedPlayer(playerName);
		}

		Runtime.getRuntime().gc();
	}

	/**
	 * Reads round results into arrays of fixed size 4, so a count above 4 throws out of bounds and
	 * the outer catch absorbs it. Each game type reads its own layout. A trailing optional block
	 * of a flag and three fields is consumed at the end.
	 */
	private static void handleRoomDetails(Packet packet) {
		String[] names = new String[4];
		long[] balances = new long[4];
		long[] winnings = new long[4];
		String[] notes = new String[4];
		PacketReader.readInt(packet);
		PacketReader.readString(packet);
		if (gameType == 33 || gameType == 39) {
			int round = PacketReader.readInt(packet);
			int count = PacketReader.readInt(packet);
			int[] scores = new int[count];
			byte[][] hands = new byte[count][];
			byte[][] cards = new byte[count][6];

			for (int i = 0; i < count; ++i) {
				names[i] = PacketReader.readString(packet);
				balances[i] = PacketReader.readLong(packet);
				winnings[i] = PacketReader.readLong(packet);
				cards[i] = PacketReader.readBytes(packet);
				scores[i] = PacketReader.readInt(packet);
				hands[i] = PacketReader.readBytes(packet);
			}

			int noteCount = PacketReader.readInt(packet);
			for (int i = 0; i < noteCount; ++i) {
				notes[i] = PacketReader.readString(packet);
			}

			// Results are applied only while inBetMode is set. The flag is cleared first, so a
			// repeated result packet is not applied twice.
			if (GameScreen.inBetMode) {
				GameScreen.inBetMode = false;
				GameScreen.applyRoundResult(round, count, names, balances, winnings, cards, scores, hands, noteCount, notes);
			}

			// When exactly two actions are queued, the second one is dropped.
			if (GameScreen.pendingActions.size() == 2) {
				GameScreen.pendingActions.removeElementAt(1);
			}

			GameScreen.gameRunning = false;
			GameScreen.selfReady = false;
			GameScreen.pendingMessages.removeAllElements();
		}

		if (gameType == 37) {
			int count = PacketReader.readInt(packet);
			for (int i = 0; i < count; ++i) {
				names[i] = PacketReader.readString(packet);
				balances[i] = PacketReader.readLong(packet);
				winnings[i] = PacketReader.readLong(packet);
			}

			int noteCount = PacketReader.readInt(packet);
			for (int i = 0; i < noteCount; ++i) {
				notes[i] = PacketReader.readString(packet);
			}

			if (GameScreen.inBetMode) {
				GameScreen.inBetMode = false;
				CaroBoard.getInstance().applyResult(count, names, balances, winnings, noteCount, notes);
			}

			if (GameScreen.pendingActions.size() == 2) {
				GameScreen.pendingActions.removeElementAt(1);
			}

			GameScreen.gameRunning = false;
			GameScreen.selfReady = false;
		}

		// Type 333 sizes its own arrays from count, so it has no limit of 4. Its result text is
		// set on the dialog before BacayTable receives the server state.
		if (gameType == 333) {
			GameScreen.gameRunning = false;
			GameScreen.selfReady = false;
			int count = PacketReader.readInt(packet);
			String[] resultNames = new String[count];
			long[] resultBets = new long[count];
			long[] resultWins = new long[count];
			long[] resultSideBets = new long[count];
			long[] resultDoubleBets = new long[count];
			long[] resultTotals = new long[count];
			byte[][] resultHands = new byte[count][];
			long[] resultBalances = new long[count];

			for (int i = 0; i < count; ++i) {
				resultNames[i] = PacketReader.readString(packet);
				resultBets[i] = PacketReader.readLong(packet);
				resultWins[i] = PacketReader.readLong(packet);
				resultHands[i] = PacketReader.readBytes(packet);
				resultBalances[i] = PacketReader.readLong(packet);
				resultSideBets[i] = PacketReader.readLong(packet);
				resultDoubleBets[i] = PacketReader.readLong(packet);
				resultTotals[i] = PacketReader.readLong(packet);
			}

			int noteCount = PacketReader.readInt(packet);
			String[] resultNotes = new String[noteCount];
			for (int i = 0; i < noteCount; ++i) {
				resultNotes[i] = PacketReader.readString(packet);
			}

			String resultText = PacketReader.readString(packet);
			Dialog.current.setResultText(resultText);
			BacayTable.getInstance().onServerState(count, resultNames, resultBets, resultWins, resultHands, resultBalances, resultSideBets, resultDoubleBets, resultTotals, noteCount, resultNotes);
		}

		boolean hasExtra;
		if (packet.hasMore() && (hasExtra = PacketReader.readBoolean(packet))) {
			PacketReader.readString(packet);
			PacketReader.readInt(packet);
			PacketReader.readString(packet);
		}
	}

	/**
	 * Applies a turn update. For types 33 and 39, the room code and player name are read inside
	 * the condition with short-circuit evaluation, so if the room code does not match currentUser,
	 * the name and the rest are never read. Type 333 reads three cards, timing and host. Type 37
	 * overwrites every board cell.
	 */
	private static void handleGameUpdate(Packet packet) {
		String roomCode;
		String playerName;
		if ((gameType == 33 || gameType == 39) && (roomCode = PacketReader.readString(packet)).equals(GameScreen.currentUser) && (playerName = PacketReader.readString(packet)).equals(GameScreen2.myName)) {
			boolean firstFlag = PacketReader.readBoolean(packet);
			byte cardCount;
			byte[] cards = new byte[cardCount = packet.getStream().readByte()];

			for (int i = 0; i < cardCount; ++i) {
				cards[i] = packet.getStream().readByte();
			}

			boolean secondFlag = PacketReader.readBoolean(packet);
			int value = PacketReader.readInt(packet);
			String turnName = PacketReader.readString(packet);
			// One turn flag is read per seated player, so playerCount must match the player count
			// the server used.
			boolean[] turnFlags = new boolean[GameScreen.playerCount];

			for (int i = 0; i < GameScreen.playerCount; ++i) {
				turnFlags[i] = PacketReader.readBoolean(packet);
			}

			Dialog.setTurnFlags(turnFlags);
			BankScreen.getInstance().updateTurn(firstFlag, secondFlag, turnName, value, cardCount, cards);
		}

		if (gameType == 333) {
			PacketReader.readInt(packet);
			PacketReader.readString(packet);
			byte[] cards = new byte[3];

			for (int i = 0; i < 3; ++i) {
				cards[i] = packet.getStream().readByte();
			}

			int elapsed = PacketReader.readInt(packet);
			int total;
			BacayTable.timeLimit = total = PacketReader.readInt(packet);
			// phaseStart is moved back by total minus elapsed seconds: with total 30 and elapsed
			// 20 it lands 10000 ms before now.
			BacayTable.phaseStart = System.currentTimeMillis() - (total - elapsed) * 1000;
			String hostName = PacketReader.readString(packet);
			boolean betting = PacketReader.readBoolean(packet);
			GameScreen.sessionList.removeAllElements();
			// A ready list follows only when betting is false, and its count is a single byte.
			if (!betting) {
				byte count = packet.getStream().readByte();

				for (int i = 0; i < count; ++i) {
					String readyName = PacketReader.readString(packet);
					GameScreen.sessionList.addElement(readyName);
				}
			}

			GameScreen.instance.showMessage(StringTable.getString(225), false);
			BacayTable.getInstance().dealCards(cards);
			BacayTable.getInstance().startBetting(betting);
			Dialog.current.updateHost(null, hostName);
		}

		if (gameType == 37) {
			// The number of cell bytes read equals the length of the existing cells array, so the
			// board size must match the packet.
			for (int i = 0; i < CaroBoard.instance.cells.length; ++i) {
				byte[] cells = CaroBoard.instance.cells;
				cells[i] = packet.getStream().readByte();
			}

			CaroBoard.turnTime = PacketReader.readInt(packet);
			CaroBoard.turnStartMillis = System.currentTimeMillis();
			GameScreen.lastSessionId = PacketReader.readString(packet);
		}
	}

	/**
	 * -1 shows string 231. 0 clears the card list and opens the result view. A positive count
	 * reads entries of id, name, maximum, status, player count, address and port, then the
	 * selected index that follows the list.
	 */
	private static void handleServerList(Packet packet) {
		int serverCount = PacketReader.readInt(packet);
		if (serverCount == -1) {
			GameScreen.instance.showMessage(StringTable.getString(231), false);
		} else if (serverCount == 0) {
			CardList.cardCount = 0;
			CardList.selectedIndex = 0;
			GameScreen.instance.startResult();
		} else {
			String[] serverNames = new String[serverCount];
			int[] ids = new int[serverCount];
			int[] serverStatuses = new int[serverCount];
			int[] serverPlayerCounts = new int[serverCount];
			int[] serverMaxPlayers = new int[serverCount];
			int[] ports = new int[serverCount];
			String[] arrayIPs = new String[serverCount];
			for (int i = 0; i < serverCount; ++i) {
				ids[i] = PacketReader.readInt(packet);
				serverNames[i] = PacketReader.readString(packet);
				serverMaxPlayers[i] = PacketReader.readInt(packet);
				serverStatuses[i] = PacketReader.readInt(packet);
				serverPlayerCounts[i] = PacketReader.readInt(packet);
				arrayIPs[i] = PacketReader.readString(packet);
				ports[i] = PacketReader.readInt(packet);
			}
			CardList.selectedIndex = PacketReader.readInt(packet);
			PacketSender2.getInstance();
			PacketSender2.applyCardList(serverCount, ids, serverNames, serverMaxPlayers, serverStatuses, serverPlayerCounts, arrayIPs);
		}
	}

	/**
	 * A count of zero or below passes null for the id array rather than an empty one.
	 */
	private static void handleIdMessage(Packet packet) {
		int value = PacketReader.readInt(packet);
		int count = PacketReader.readInt(packet);
		int[] ids = null;
		if (count > 0) {
			ids = new int[count];
			for (int i = 0; i < count; ++i) {
				ids[i] = PacketReader.readInt(packet);
			}
		}
		GameScreen2.instance.showIdList(ids, value);
	}

	/**
	 * Exactly six stat ints follow the type; there is no count field.
	 */
	private static void handleStatList(Packet packet) {
		int statType = PacketReader.readInt(packet);
		int[] stats = new int[6];
		for (int i = 0; i < stats.length; ++i) {
			stats[i] = PacketReader.readInt(packet);
		}
		PacketSender2.getInstance().openListScreen(statType, stats);
	}

	/**
	 * The dialog is closed first. Counts -1 and -2 show strings 327 and 326 and queue state 0. Any
	 * other count is read as a list of ids that becomes winList, followed by sub-state 1. Other
	 * negative counts throw.
	 */
	private static void handleBidList(Packet packet) {
		LuckyCycleScreen.getInstance();
		LuckyCycleScreen.closeDialog();
		int count = PacketReader.readInt(packet);
		if (count == -1) {
			LuckyCycleScreen.getInstance().showMessage(327, false);
			LuckyCycleScreen.getInstance();
			LuckyCycleScreen.queueState(0);
			return;
		}

		if (count == -2) {
			LuckyCycleScreen.getInstance().showMessage(326, false);
			LuckyCycleScreen.getInstance();
			LuckyCycleScreen.queueState(0);
			return;
		}

		int[] ids = new int[count];
		for (int i = 0; i < count; ++i) {
			ids[i] = PacketReader.readInt(packet);
		}
		LuckyCycleScreen.winList = ids;
		LuckyCycleScreen.getInstance();
		LuckyCycleScreen.queueSubState(1);
	}

	/**
	 * Replaces winList with the received ids without queueing a state.
	 */
	private static void handleTableSeats(Packet packet) {
		LuckyCycleScreen.getInstance();
		LuckyCycleScreen.closeDialog();
		int count = PacketReader.readInt(packet);
		int[] ids = new int[count];
		for (int i = 0; i < count; ++i) {
			ids[i] = PacketReader.readInt(packet);
		}
		LuckyCycleScreen.winList = ids;
	}

	/**
	 * The type is read before the flag in both outcomes. On success the id list becomes
	 * selectedOrder, the type is narrowed to a byte and state 7 is queued. On failure string 332
	 * is shown.
	 */
	private static void handleRequestResult(Packet packet) {
		LuckyCycleScreen.getInstance();
		LuckyCycleScreen.closeDialog();
		int type = PacketReader.readInt(packet);
		if (PacketReader.readBoolean(packet)) {
			int count = PacketReader.readInt(packet);
			int[] ids = new int[count];
			for (int i = 0; i < count; ++i) {
				ids[i] = PacketReader.readInt(packet);
			}
			LuckyCycleScreen.petType = (byte) type;
			LuckyCycleScreen.selectedOrder = ids;
			LuckyCycleScreen.getInstance();
			LuckyCycleScreen.queueState(7);
			return;
		}

		LuckyCycleScreen.getInstance().showMessage(332, false);
	}

	private static void handleRankingList(Packet packet) {
		LuckyCycleScreen.getInstance();
		LuckyCycleScreen.closeDialog();
		int count = PacketReader.readInt(packet);
		// An empty ranking returns early, so playerEntries and playerCoins are left unchanged.
		if (count == 0) {
			return;
		}

		Vector<Object[]> rankings = new Vector<Object[]>();
		for (int i = 0; i < count; ++i) {
			// Each entry holds a String, Integer, Long and Integer, in that order.
			Object[] entry = new Object[4];

			entry[0] = PacketReader.readString(packet);
			entry[1] = new Integer(PacketReader.readInt(packet));
			entry[2] = new Long(PacketReader.readLong(packet));
			entry[3] = new Integer(PacketReader.readInt(packet));

			rankings.addElement(entry);
		}
		LuckyCycleScreen.playerEntries = rankings;
		LuckyCycleScreen.playerCoins = System.currentTimeMillis() - LuckyCycleScreen.playerCoins;
		LuckyCycleScreen.getInstance();
		LuckyCycleScreen.showCoinsDialog(LuckyCycleScreen.playerCoins);
	}

	private static void handleFriendList(Packet packet) {
		LuckyCycleScreen.getInstance();
		LuckyCycleScreen.closeDialog();
		// A true flag carries a code. Code 1 builds the full friend list and queues state 3, and
		// codes 2 to 6 show strings 337 to 341. A false flag appends a single friend, with both
		// booleans false, to the existing betEntries. If no list was built before, that append
		// throws.
		if (PacketReader.readBoolean(packet)) {
			switch (PacketReader.readInt(packet)) {
				case 1: {
					Vector<Object[]> friends = new Vector<Object[]>();
					// The int before the host flag is discarded; the host flag decides whether
					// betting is allowed.
					PacketReader.readInt(packet);
					boolean hostFlag = PacketReader.readBoolean(packet);
					int count = PacketReader.readInt(packet);
					for (int i = 0; i < count; ++i) {
						Object[] entry = new Object[4];

						entry[0] = PacketReader.readString(packet);
						entry[1] = new Integer(PacketReader.readInt(packet));
						entry[2] = PacketReader.readBoolean(packet) ? Boolean.TRUE : Boolean.FALSE;
						entry[3] = PacketReader.readBoolean(packet) ? Boolean.TRUE : Boolean.FALSE;

						friends.addElement(entry);
					}
					LuckyCycleScreen.betEntries = friends;
					LuckyCycleScreen.getInstance();
					LuckyCycleScreen.queueState(3);
					LuckyCycleScreen.getInstance().setCanBet(hostFlag);
					break;
				}
				case 2:
					LuckyCycleScreen.getInstance().showMessage(337, false);
					break;
				case 3:
					LuckyCycleScreen.getInstance().showMessage(338, false);
					break;
				case 4:
					LuckyCycleScreen.getInstance().showMessage(339, false);
					break;
				case 5:
					LuckyCycleScreen.getInstance().showMessage(340, false);
					break;
				case 6:
					LuckyCycleScreen.getInstance().showMessage(341, false);
					break;
				default:
					break;
			}
		} else {
			String friendName = PacketReader.readString(packet);
			int friendLevel = PacketReader.readInt(packet);
			Object[] entry = new Object[4];
			entry[0] = friendName;
			entry[1] = new Integer(friendLevel);
			entry[2] = Boolean.FALSE;
			entry[3] = Boolean.FALSE;
			LuckyCycleScreen.betEntries.addElement(entry);
		}

		LuckyCycleScreen.playerCoins = System.currentTimeMillis() - LuckyCycleScreen.playerCoins;
		LuckyCycleScreen.getInstance();
		LuckyCycleScreen.showCoinsDialog(LuckyCycleScreen.playerCoins);
	}

	/**
	 * Each entry is id, then name, then a long amount, so the read order differs from the argument
	 * order of showRanking.
	 */
	private static void handleOrderList(Packet packet) {
		LuckyCycleScreen.getInstance();
		LuckyCycleScreen.closeDialog();
		int count = PacketReader.readInt(packet);
		String[] names = new String[count];
		int[] ids = new int[count];
		long[] amounts = new long[count];
		for (int i = 0; i < count; ++i) {
			ids[i] = PacketReader.readInt(packet);
			names[i] = PacketReader.readString(packet);
			amounts[i] = PacketReader.readLong(packet);
		}
		LuckyCycleScreen.getInstance().showRanking(ids, names, amounts);
	}

	/**
	 * On failure both arrays stay null and are passed that way. On success the id and amount
	 * arrays have the same length.
	 */
	private static void handleRoomFlags(Packet packet) {
		LuckyCycleScreen.getInstance();
		LuckyCycleScreen.closeDialog();
		boolean success = PacketReader.readBoolean(packet);
		long[] winningAmounts = null;
		int[] participantIds = null;
		if (success) {
			participantIds = new int[PacketReader.readInt(packet)];
			winningAmounts = new long[participantIds.length];
			for (int i = 0; i < participantIds.length; ++i) {
				participantIds[i] = PacketReader.readInt(packet);
				winningAmounts[i] = PacketReader.readLong(packet);
			}
		}
		LuckyCycleScreen.getInstance().showResultMessage(success, participantIds, winningAmounts);
	}

	/**
	 * Status 1 is followed by exactly fourteen syntax strings and sets the basic menu. Any other
	 * status clears it. Both paths read the extra and gift menu flags.
	 */
	private static void handleSmsSyntax(Packet packet) {
		byte status = packet.getStream().readByte();
		String[] smsSyntax = null;
		if (status == 1) {
			smsSyntax = new String[14];
			for (int i = 0; i < smsSyntax.length; ++i) {
				smsSyntax[i] = PacketReader.readString(packet);
			}
			GameScreen2.hasBasicMenu = true;
			GameScreen2.hasExtraMenu = PacketReader.readBoolean(packet);
			GameScreen2.hasGiftMenu = PacketReader.readBoolean(packet);
		} else {
			GameScreen2.hasBasicMenu = false;
			GameScreen2.hasExtraMenu = PacketReader.readBoolean(packet);
			GameScreen2.hasGiftMenu = PacketReader.readBoolean(packet);
		}

		// The stored record is cleared in every case and is rewritten only when new syntax
		// arrived.
		if (smsSyntax == null) {
			Config2.clearRecord("vvSMSSyntax");
		} else {
			Config2.clearRecord("vvSMSSyntax");
			Config2.saveSmsSyntax(smsSyntax);
		}
	}

	/**
	 * Each entry is level, name, gold, wins and id. Wins and id are read to keep the stream
	 * aligned, and only level, name and gold are passed on.
	 */
	private static void handleLeaderboard(Packet packet) {
		int count = PacketReader.readInt(packet);
		String[] usernames = new String[count];
		int[] levels = new int[count];
		long[] gold = new long[count];
		int[] wins = new int[count];
		int[] id = new int[count];
		for (int i = 0; i < count; ++i) {
			levels[i] = PacketReader.readInt(packet);
			usernames[i] = PacketReader.readString(packet);
			gold[i] = PacketReader.readLong(packet);
			wins[i] = PacketReader.readInt(packet);
			id[i] = PacketReader.readInt(packet);
		}
		FarmController.getInstance().setEntries(levels, usernames, gold);
	}

	/**
	 * Each entry is id, name, level and gold, in that order.
	 */
	private static void handleFarmRecords(Packet packet) {
		int count = PacketReader.readInt(packet);
		int[] ids = new int[count];
		String[] names = new String[count];
		int[] levels = new int[count];
		int[] gold = new int[count];
		for (int i = 0; i < count; ++i) {
			ids[i] = PacketReader.readInt(packet);
			names[i] = PacketReader.readString(packet);
			levels[i] = PacketReader.readInt(packet);
			gold[i] = PacketReader.readInt(packet);
		}
		FarmState.getInstance().showTopList(ids, names, levels, gold);
	}

	/**
	 * Consumes a leading byte and a counted list of name, level, gold and gem entries.
	 */
	private static void handleSkipPacket(Packet packet) {
		packet.getStream().readByte();
		int count = PacketReader.readInt(packet);
		String[] names = new String[count];
		int[] levels = new int[count];
		int[] gold = new int[count];
		int[] gems = new int[count];
		for (int i = 0; i < count; ++i) {
			names[i] = PacketReader.readString(packet);
			levels[i] = PacketReader.readInt(packet);
			gold[i] = PacketReader.readInt(packet);
			gems[i] = PacketReader.readInt(packet);
		}
		FarmController.getInstance();
	}

	/**
	 * A false flag ends the method without opening anything. Otherwise each entry is a String
	 * followed by an Integer.
	 */
	private static void handleChatList(Packet packet) {
		boolean success;
		if ((success = PacketReader.readBoolean(packet))) {
			int count = PacketReader.readInt(packet);
			Vector<Object[]> messages = new Vector<Object[]>(count);
			for (int i = 0; i < count; ++i) {
				Object[] entry = new Object[2];

				entry[0] = PacketReader.readString(packet);
				entry[1] = new Integer(PacketReader.readInt(packet));

				messages.addElement(entry);
			}
			GameScreen2.instance.openNoticeList(messages);
		}
	}

	/**
	 * The title comes after the list, so all entries must be read before it.
	 */
	private static void handleVectorMessage(Packet packet) {
		int count = PacketReader.readInt(packet);
		Vector<Object[]> noticeList = new Vector<Object[]>(count);
		for (int i = 0; i < count; ++i) {
			Object[] entry = new Object[2];

			entry[0] = PacketReader.readString(packet);
			entry[1] = new Integer(PacketReader.readInt(packet));

			noticeList.addElement(entry);
		}

		String title = PacketReader.readString(packet);
		GameScreen2.instance.openNoticeListWithTitle(noticeList, title);
	}

	/**
	 * Called from the static initializer; it resets only the singleton.
	 */
	public static void initStatics() {
		instance = null;
	}

	/**
	 * Resets every static field, so the next getInstance builds a new handler and gameType reads 0
	 * until the next packet.
	 */
	public static void clears() {
		instance = null;
		gameHandler = null;
		gameType = 0;
		pendingCode = null;
	}
}
