/*
 * Keeps the single list of Avatar2 users on the screen and drives them each frame. addUser builds
 * and places an avatar, appends it to pets and registers it with PlotRegistry, and removeUser and
 * clearUsers unregister before removing. moveUser only queues a target Point in pendingStates;
 * update walks each queued avatar toward its point and then runs the avatar's own update. Handlers
 * taking an id find the avatar by avatarId and forward to it or to GameScreen2.
 */
package game;

import java.util.Hashtable;
import java.util.Vector;

public final class UserManager {

    /**
     * Created lazily by getInstance; releaseAll and initStatics set it back to null, so the next
     * getInstance builds a fresh manager.
     */
    private static UserManager instance;

    public Vector pets;
    /**
     * Maps an avatar to the Point it walks to; update removes the entry once the avatar stands on
     * it.
     */
    private Hashtable pendingStates;

    /**
     * Set to pets.size() after every add, remove and clear; update and removeUser loop only up to
     * it.
     */
    private int count;

    static {
        Static.regClass(57);
        initStatics();
    }

    private UserManager() {

        this.pets = new Vector();
        this.pendingStates = new Hashtable();
        count = 0;
    }

    public synchronized static UserManager getInstance() {
        if (instance == null) {
            instance = new UserManager();
        }

        return instance;
    }

    public final Avatar2 addUser(String name, int id, int x, int y,
                               byte eyes, int material, int head, int account, int hp, int
                               itemPet, byte uid, int level, int stat, int dopesc) {

        Avatar2 pet = new Avatar2(name, id, eyes, material, head, account, hp, itemPet, uid,
                                level, stat, dopesc);

        pet.setPosition(x, y);

        this.pets.addElement(pet);
        this.count = this.pets.size();

        PlotRegistry.getInstance().add(pet);
        // If showWay reports a hit box here (any result but -1), the avatar starts in state 7;
        // update repeats this check each frame.
        if (GameScreen2.showWay.findHitBox(pet.getX(),pet.getY(), 22,34) != -1) {
   pet.setState((byte) 7);
  }
        return pet;
    }

    public final int getUserCount() {
        if (this.pets != null) {
            return this.pets.size();
        } else {
            return 0;
        }
    }

    public final boolean isEmpty() {
        if (this.pets == null || this.pets.isEmpty()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Only the first avatar with an equal name is removed; with no match a log line is written and
     * nothing changes.
     */
    public final void removeUser(String name) {
        int index = -1;
        int i = 0;
        do {
            if (i >= this.count) {
                break;
            }
            if (((Avatar2) this.pets.elementAt(i)).name.equals(name)) {
                index = i;
                break;
            }
            i++;
        } while (true);
        if (index < 0) {
            Log.write("Khong ton tai user nay");
            return;
        }

        // Unregistering comes before removeElementAt, while the index still points at this avatar.
        PlotRegistry.getInstance().unregister((BaseWidget) this.pets.
                                               elementAt(index));
        this.pets.removeElementAt(index);
        this.count = this.pets.size();
    }

    public final void clearUsers() {
        if (this.pets != null) {
            for (int i = 0; i < this.pets.size(); i++) {
                PlotRegistry.getInstance().unregister((BaseWidget) this.pets.
                        elementAt(i));
            }
            this.pets.removeAllElements();
            this.count = 0;
        }
    }

    /**
     * Returns null for an index outside 0..size-1 or once releaseAll has dropped the list.
     */
    public final Avatar2 getUser(int index) {
        if (this.pets != null && index >= 0 && index < this.pets.size()) {
            return (Avatar2) this.pets.elementAt(index);
        } else {
            return null;

        }
    }

    public final Avatar2 findUser(int id) {
        if (this.pets != null) {
            for (int i = 0; i < this.pets.size(); i++) {
                Avatar2 pet = (Avatar2) this.pets.elementAt(i);
                if (pet != null && id == pet.avatarId) {
                    return pet;
                }
            }
        }

        return null;
    }

    public final void update() {
    	
        synchronized (this.pendingStates) {
            for (int i = 0; i < this.count; i++) {
                Avatar2 pet = (Avatar2) this.pets.elementAt(i);
                if (pet != null) {
                    Point target = (Point) this.pendingStates.get(pet);
                    // x is closed before y: from (10,20) toward (12,40) the avatar walks right
                    // until x is within 3 of 12 and is set to 12, then walks down on later frames.
                    if (target != null) {
                        if (pet.getX() == target.x && pet.
                            getY() == target.y) {
                            // On arrival the entry is dropped and the avatar stands; continue
                            // skips the hit-box check and pet.update for this frame.
                            this.pendingStates.remove(pet);
                            pet.stand();
                            continue;
                        } else {
                            int x = pet.getX();
                            int y = pet.getY();
                            if (x < target.x) {
                                pet.walkRight();
                            } else if (x > target.x) {
                                pet.walkLeft();
                            } else if (y < target.y) {
                                pet.walkDown();
                            } else if (y > target.y) {
                                pet.walkUp();
                            }

                            // A gap under 3 is closed at once by setting the coordinate, instead
                            // of by further walk steps.
                            if (Math.abs(pet.getX() - target.x) < 3)
                                pet.setPosX(target.x);
                            if (Math.abs(pet.getY() - target.y) < 3)
                                pet.setPosY(target.y);
                           // After each step the local player's listener, not the moved avatar's,
                           // gets onMove with the player.
                           GameScreen2.player.listener.onMove(GameScreen2.player);
                        }
                    }

                    if (GameScreen2.showWay.findHitBox(pet.getX(),pet.getY(), 22,34) != -1) {
                          pet.setState((byte) 7);
                     }
                    pet.update();
                }
            }

        }
    }

    /**
     * The loop stops after the first avatar with that id only when GameScreen2.instance exists;
     * without it every matching avatar says the text and nothing is logged.
     */
    public final void showChat(int level2, String petName) {
        for (int i = 0; i < this.pets.size(); i++) {
            Avatar2 pet = this.getUser(i);
            if (pet == null || pet.avatarId != level2) {
                continue;
            }
            pet.say(petName);
            if (GameScreen2.instance != null) {
                GameScreen2.instance.addChatEntry(pet.name, petName);
                break;
            }
        }
    }

    public final void playAction(int level2, int value) {
        for (int i = 0; i < this.pets.size(); i++) {
            Avatar2 pet = this.getUser(i);
            if (pet != null && pet.avatarId == level2) {
                pet.handleMessage(value);
                break;
            }
        }

    }

    /**
     * Affects the first matching avatar only; its base y grows by 5, e.g. from 100 to 105.
     */
    public final void feedPet(int level2) {
        for (int i = 0; i < this.pets.size(); i++) {
            Avatar2 pet = this.getUser(i);
            if (pet != null && pet.avatarId == level2) {
                pet.setState((byte) 7);
                pet.setBaseY(pet.getBaseY() + 5);
                break;
            }
        }
    }

    public final void setMirror(int level2, int mirror) {
        for (int i = 0; i < this.pets.size(); i++) {
            if (((Avatar2) this.pets.elementAt(i)).avatarId == level2) {
                ((Avatar2) this.pets.elementAt(i)).setFacing(mirror);
                Log.write("User = " + level2 + " name=" +
                        ((Avatar2) this.pets.elementAt(i)).name + " Mirror=" +
                        mirror);
                break;
            }
        }
    }

    /**
     * Replaces any earlier target of the same avatar; the walking happens in update.
     */
    public final void moveUser(Avatar2 pet, int x, int y) {

        Point point = new Point(x, y);
        pendingStates.put(pet, point);
    }

    /**
     * For the local player's id, the player, GameScreen2.itemCount and the inventory take value,
     * and the message is chosen by value at most 0 or above 0; otherwise only the first matching
     * avatar in pets changes.
     */
    public final void setPetState(int level2, int value) {
        if (GameScreen2.player != null && GameScreen2.player.avatarId == level2) {
            GameScreen2.player.setPetVisible(value);

            GameScreen2.itemCount = value;
            GameScreen2.instance.getInventory().setValue(value);
            if (value <= 0) {
                GameScreen2.instance.showTimedMessage("Ẩn vật nuôi thành công.",
                        2000, false);
            } else {
                GameScreen2.instance.showTimedMessage("Hiện vật nuôi thành công.",
                        2000, false);
            }
            return;
        }

        for (int i = 0; i < this.pets.size(); i++) {
            Avatar2 pet = this.getUser(i);
            if (pet.avatarId == level2) {
                pet.setPetVisible(value);
                break;
            }
        }
    }

    /**
     * If the local player is the target, player.lastAction gets the index of the first avatar with
     * fromLevel2, keeping its earlier value when none matches, and chat opens with it. Otherwise
     * both ids are searched, a later duplicate overwriting an earlier index.
     */
    public final void setUserMode(int fromLevel2, int toLevel2) {
        if (GameScreen2.player != null &&
            GameScreen2.player.avatarId == toLevel2) {
            for (int i = 0; i < this.pets.size(); i++) {
                Avatar2 pet = this.getUser(i);
                if (pet != null && pet.avatarId == fromLevel2) {
                    GameScreen2.player.lastAction = i;
                    break;
                }
            }

            GameScreen2.setChatState(true,
                                      GameScreen2.player.lastAction);

            return;
        }

        int indexFrom = -1;
        int indexTo = -1;
        for (int i = 0; i < this.pets.size(); i++) {
            Avatar2 pet = this.getUser(i);
            if (pet == null)
                continue;

            if (pet.avatarId == fromLevel2)
                indexFrom = i;
            else if (pet.avatarId == toLevel2)
                indexTo = i;
        }

        // Without both avatars nothing changes; with both, the source is hidden, stores the
        // target's index and both indexes go to setPairState.
        if (indexFrom == -1 || indexTo == -1)
            return;

        this.getUser(indexFrom).hidden = true;
        this.getUser(indexFrom).lastAction = indexTo;

        GameScreen2.setPairState(true, indexFrom, indexTo);
    }

    /**
     * Message 14 goes to both sides: in the local-player branch only when an avatar with
     * fromLevel2 exists, otherwise to every avatar carrying either id.
     */
    public final void setUserStatus(int fromLevel2, int toLevel2) {
        if (GameScreen2.player != null &&
            GameScreen2.player.avatarId == toLevel2) {
            for (int i = 0; i < this.pets.size(); i++) {
                Avatar2 pet = this.getUser(i);
                if (pet != null && pet.avatarId == fromLevel2) {
                    GameScreen2.player.handleMessage(14);
                    pet.handleMessage(14);
                    break;
                }
            }
            return;
        } else {
            for (int i = 0; i < this.pets.size(); i++) {
                Avatar2 pet = this.getUser(i);
                if (pet != null && pet.avatarId == fromLevel2) {
                    pet.handleMessage(14);
                } else if (pet != null && pet.avatarId == toLevel2) {
                    pet.handleMessage(14);
                }
            }
        }
    }

    /**
     * Drops pendingStates and pets and clears the singleton; getUserCount and isEmpty then report
     * 0 and true on this object.
     */
    public final void releaseAll() {
        if (this.pendingStates != null) {
            this.pendingStates = null;
        }
        {
            if (this.pets != null) {
                this.pets.removeAllElements();
                this.pets = null;
            }

            if (instance != null)
                instance = null;

            System.gc();
        }
    }

    public static void initStatics() {
        instance = null;
    }

    public static void clears() {
        initStatics();
    }

}
