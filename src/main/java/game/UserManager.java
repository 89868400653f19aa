package game;

import java.util.Hashtable;
import java.util.Vector;

public final class PetManager {

    private static PetManager instance;

    public Vector pets;
    private Hashtable pendingStates;

    private int count;

    static {
        Static.regClass(57);
        cinitclone();
    }

    private PetManager() {

        this.pets = new Vector();
        this.pendingStates = new Hashtable();
        count = 0;
    }

    public synchronized static PetManager getInstance() {
        if (instance == null) {
            instance = new PetManager();
        }

        return instance;
    }

    public final Avatar2 addPet(String name, int id, int x, int y,
                               byte eyes, int material, int head, int account, int hp, int
                               itemPet, byte uid, int level, int stat, int dopesc) {

        Avatar2 pet = new Avatar2(name, id, eyes, material, head, account, hp, itemPet, uid,
                                level, stat, dopesc);

        pet.setPosition(x, y);

        this.pets.addElement(pet);
        this.count = this.pets.size();

        LayerManager.getInstance().addLayer(pet);
        if (GameScreen2.collision.indexAt(pet.getX(),pet.getY(), 22,34) != -1) {
   pet.setPose((byte) 7);
  }
        return pet;
    }

    public final int getPetCount() {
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

    public final void removePet(String name) {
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

        LayerManager.getInstance().removeLayer((Widget) this.pets.
                                               elementAt(index));
        this.pets.removeElementAt(index);
        this.count = this.pets.size();
    }

    public final void removeAllPets() {
        if (this.pets != null) {
            for (int i = 0; i < this.pets.size(); i++) {
                LayerManager.getInstance().removeLayer((Widget) this.pets.
                        elementAt(i));
            }
            this.pets.removeAllElements();
            this.count = 0;
        }
    }

    public final Avatar2 getPet(int index) {
        if (this.pets != null && index >= 0 && index < this.pets.size()) {
            return (Avatar2) this.pets.elementAt(index);
        } else {
            return null;

        }
    }

    public final Avatar2 findPetById(int id) {
        if (this.pets != null) {
            for (int i = 0; i < this.pets.size(); i++) {
                Avatar2 pet = (Avatar2) this.pets.elementAt(i);
                if (pet != null && id == pet.level2) {
                    return pet;
                }
            }
        }

        return null;
    }

    public final void updatePets() {
    	
        synchronized (this.pendingStates) {
            for (int i = 0; i < this.count; i++) {
                Avatar2 pet = (Avatar2) this.pets.elementAt(i);
                if (pet != null) {
                    Point target = (Point) this.pendingStates.get(pet);
                    if (target != null) {
                        if (pet.getX() == target.posX && pet.
                            getY() == target.posY) {
                            this.pendingStates.remove(pet);
                            pet.stand();
                            continue;
                        } else {
                            int x = pet.getX();
                            int y = pet.getY();
                            if (x < target.posX) {
                                pet.walkRight();
                            } else if (x > target.posX) {
                                pet.walkLeft();
                            } else if (y < target.posY) {
                                pet.walkDown();
                            } else if (y > target.posY) {
                                pet.walkUp();
                            }

                            if (Math.abs(pet.getX() - target.posX) < 3)
                                pet.setPosX(target.posX);
                            if (Math.abs(pet.getY() - target.posY) < 3)
                                pet.setPosY(target.posY);
                           GameScreen2.player.listener.notifyChange(GameScreen2.player);
                        }
                    }

                    if (GameScreen2.collision.indexAt(pet.getX(),pet.getY(), 22,34) != -1) {
                          pet.setPose((byte) 7);
                     }
                    pet.update();
                }
            }

        }
    }

    public final void renamePet(int level2, String petName) {
        for (int i = 0; i < this.pets.size(); i++) {
            Avatar2 pet = this.getPet(i);
            if (pet == null || pet.level2 != level2) {
                continue;
            }
            pet.say(petName);
            if (GameScreen2.instance != null) {
                GameScreen2.instance.setPetName(pet.name, petName);
                break;
            }
        }
    }

    public final void setPetValue(int level2, int value) {
        for (int i = 0; i < this.pets.size(); i++) {
            Avatar2 pet = this.getPet(i);
            if (pet != null && pet.level2 == level2) {
                pet.onMessage(value);
                break;
            }
        }

    }

    public final void feedPet(int level2) {
        for (int i = 0; i < this.pets.size(); i++) {
            Avatar2 pet = this.getPet(i);
            if (pet != null && pet.level2 == level2) {
                pet.setPose((byte) 7);
                pet.setFeed(pet.getFeed() + 5);
                break;
            }
        }
    }

    public final void setMirror(int level2, int mirror) {
        for (int i = 0; i < this.pets.size(); i++) {
            if (((Avatar2) this.pets.elementAt(i)).level2 == level2) {
                ((Avatar2) this.pets.elementAt(i)).setMirror(mirror);
                Log.write("User = " + level2 + " name=" +
                        ((Avatar2) this.pets.elementAt(i)).name + " Mirror=" +
                        mirror);
                break;
            }
        }
    }

    public final void storePendingState(Avatar2 pet, int x, int y) {

        Point point = new Point(x, y);
        pendingStates.put(pet, point);
    }

    public final void applyGrowth(int level2, int value) {
        if (GameScreen2.player != null && GameScreen2.player.level2 == level2) {
            GameScreen2.player.setFacing(value);

            GameScreen2.rewardValue = value;
            GameScreen2.instance.getPanel().setValue(value);
            if (value <= 0) {
                GameScreen2.instance.showNotice("Ẩn vật nuôi thành công.",
                        2000, false);
            } else {
                GameScreen2.instance.showNotice("Hiện vật nuôi thành công.",
                        2000, false);
            }
            return;
        }

        for (int i = 0; i < this.pets.size(); i++) {
            Avatar2 pet = this.getPet(i);
            if (pet.level2 == level2) {
                pet.setFacing(value);
                break;
            }
        }
    }

    public final void linkPets(int fromLevel2, int toLevel2) {
        if (GameScreen2.player != null &&
            GameScreen2.player.level2 == toLevel2) {
            for (int i = 0; i < this.pets.size(); i++) {
                Avatar2 pet = this.getPet(i);
                if (pet != null && pet.level2 == fromLevel2) {
                    GameScreen2.player.pendingAction = i;
                    break;
                }
            }

            GameScreen2.showSelection(true,
                                      GameScreen2.player.pendingAction);

            return;
        }

        int indexFrom = -1;
        int indexTo = -1;
        for (int i = 0; i < this.pets.size(); i++) {
            Avatar2 pet = this.getPet(i);
            if (pet == null)
                continue;

            if (pet.level2 == fromLevel2)
                indexFrom = i;
            else if (pet.level2 == toLevel2)
                indexTo = i;
        }

        if (indexFrom == -1 || indexTo == -1)
            return;

        this.getPet(indexFrom).hidden = true;
        this.getPet(indexFrom).pendingAction = indexTo;

        GameScreen2.showLink(true, indexFrom, indexTo);
    }

    public final void markPetsFull(int fromLevel2, int toLevel2) {
        if (GameScreen2.player != null &&
            GameScreen2.player.level2 == toLevel2) {
            for (int i = 0; i < this.pets.size(); i++) {
                Avatar2 pet = this.getPet(i);
                if (pet != null && pet.level2 == fromLevel2) {
                    GameScreen2.player.onMessage(14);
                    pet.onMessage(14);
                    break;
                }
            }
            return;
        } else {
            for (int i = 0; i < this.pets.size(); i++) {
                Avatar2 pet = this.getPet(i);
                if (pet != null && pet.level2 == fromLevel2) {
                    pet.onMessage(14);
                } else if (pet != null && pet.level2 == toLevel2) {
                    pet.onMessage(14);
                }
            }
        }
    }

    public final void clearAll() {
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

    public static void cinitclone() {
        instance = null;
    }

    public static void clears() {
        cinitclone();
    }

}
