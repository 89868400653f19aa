package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Creates and manages all NPCs on the current map.
 * NPCs are stored by type ID, which maps to
 * NPC sprite files at /NPC/{id}.png
 */
public final class NpcManager {
    private NpcSprite[] npcs;
    private int npcCount;
    private int index;

    /**
     * Creates NPCs for the current map.
     *
     * @param npcData  array of {typeId, x, y} for each NPC
     * @param maxNpcs  size of the allocated NPC array
     */
    public NpcManager(int[][] npcData, int maxNpcs) {
        npcs = new NpcSprite[maxNpcs];
        npcCount = npcData.length;
        index = 0;
        while (index < npcCount) {
            npcs[index] = loadNpc(
                (byte) npcData[index][0],
                new int[][] {{npcData[index][1], npcData[index][2]}});
            index++;
        }
    }

    /**
     * Loads an NPC sprite from the given type ID; a missing image yields a sprite without one.
     */
    private static NpcSprite loadNpc(byte typeId, int[][] position) {
        try {
            javax.microedition.lcdui.Image img =
                Image.createImage("/NPC/" + typeId + ".png");
            return new NpcSprite(typeId, img, position);
        } catch (Exception ex) {
            return new NpcSprite(typeId, null, position);
        }
    }

    /**
     * Updates all NPCs. Each NPC's flag is cleared when its threshold
     * is at or above the avatar's Y position, and set otherwise.
     */
    public final void updateNpcs(Avatar avatar) {
        int index = 0; // its own counter: the paint thread walks the list with the field meanwhile
        while (index < npcCount) {
            if (npcs[index].getThreshold() <= avatar.getY()) {
                npcs[index].setVisible(false);
            } else {
                npcs[index].setVisible(true);
            }
            npcs[index].update(avatar);
            index++;
        }
    }

    /**
     * Draws the NPCs whose flag is set.
     */
    public final void drawVisible(Graphics g, int x, int y) {
        index = 0;
        while (index < npcCount) {
            if (npcs[index].isVisible()) {
                npcs[index].draw(g, x, y);
            }
            index++;
        }
    }

    /**
     * Draws the NPCs whose flag is cleared.
     */
    public final void drawHidden(Graphics g, int x, int y) {
        index = 0;
        while (index < npcCount) {
            if (!npcs[index].isVisible()) {
                npcs[index].draw(g, x, y);
            }
            index++;
        }
    }

    /**
     * Releases all NPC resources.
     */
    public final void dispose() {
        if (npcs != null) {
            npcs = null;
        }
    }
}
