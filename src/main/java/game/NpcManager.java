/*
 * Owns the map's NPC sprites: each group row {type, x, y} becomes one sprite at that position,
 * with /NPC/<type>.png as its image. updateNpcs marks each sprite active when its depth is greater
 * than the player's Y and then updates it against the player. drawInactive and drawActive paint
 * the two sets in separate passes.
 */
package game;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class NpcManager {

	private NpcSprite[] npcs;
	private int npcCount;
	private int index;

	/**
	 * totalSize must be at least groups.length; slots past npcCount stay null, and no loop reaches
	 * them.
	 */
	public NpcManager(int[][] groups, int totalSize) {
		this.npcs = new NpcSprite[totalSize];
		this.npcCount = groups.length;
		index = 0;
		while (true) {
			if (index >= npcCount)
				break;
			npcs[index] = loadNpc((byte) groups[index][0], new int[][] { { groups[index][1], groups[index][2] } });
			index++;
		}
	}

	/**
	 * Any exception while loading yields a sprite with a null image instead of failing the whole
	 * list.
	 */
	private static NpcSprite loadNpc(byte typeId, int[][] positions) {
		try {
			Image image = Image.createImage("/NPC/" + typeId + ".png");
			return new NpcSprite(typeId, image, positions);
		} catch (Exception e) {
			return new NpcSprite(typeId, null, positions);
		}
	}

	public final void updateNpcs(Avatar2 player) {
		int index = 0; // its own counter: the paint thread walks the list with the field meanwhile
		while (true) {
			if (index >= npcCount)
				break;
			if (npcs[index].getDepth() <= player.getY()) {
				npcs[index].setActive(false);
			} else {
				npcs[index].setActive(true);
			}
			npcs[index].update(player);
			index++;
		}
	}

	public final void drawActive(Graphics g, int startX, int zoom) {
		index = 0;
		while (true) {
			if (index >= npcCount)
				break;
			if (npcs[index].isActive()) {
				npcs[index].paint(g, startX, zoom);
			}
			index++;
		}
	}

	public final void drawInactive(Graphics g, int startX, int zoom) {
		index = 0;
		while (true) {
			if (index >= npcCount)
				break;
			if (!npcs[index].isActive()) {
				npcs[index].paint(g, startX, zoom);
			}
			index++;
		}
	}

	public final void release() {
		if (npcs != null)
			npcs = null;
	}

}
