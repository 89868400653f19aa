/*
 * Holds the map layers of the current level: up to three background images, front and back object
 * lists built from LevelLoader's zone and portal data, and a sprite list sorted by bottom edge (y
 * + level) so drawSprites paints nearer items last. load must run before addSprite or any draw
 * method, because it allocates the arrays, and it consumes LevelLoader's data by calling
 * clearLevelData at the end. Moving widgets mark themselves with flags 1 or 2, and sortSprites
 * moves just those entries back into place. unload drops every reference and count.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class LayerManager {

    Image tileImage = null;
    Image layer2Image = null;
    Image layer3Image = null;

    /**
     * load gives these a fixed capacity of 30; unlike sprites, they are not grown.
     */
    private SpriteItem[] frontObjects;
    private SpriteItem[] backObjects;
    private Widget[] sprites;

    /**
     * Number of filled slots at the start of each array; slots past the count are unused.
     */
    private short frontCount = 0;
    private short backCount = 0;
    private short spriteCount = 0;

    private static LayerManager instance;

    static {
        Static.regClass(7);
        LayerManager.initStatics();
    }

    private LayerManager() {
    }

    /**
     * Synchronized so concurrent first calls share one instance, which stays empty until load.
     */
    public static synchronized LayerManager getInstance() {
        if (instance == null) {
            instance = new LayerManager();
        }
        return instance;
    }

    public final void load() {
        // Allocate sprite and object arrays with capacity 30 each
        int spriteCapacity = 30;
        sprites = new Widget[spriteCapacity];
        int objectCapacity = 30;
        frontObjects = new SpriteItem[objectCapacity];
        backObjects = new SpriteItem[objectCapacity];

        int index;
        try {
            index = 0;
            // Entries 0 to 2 name the three layer images. Entries of length 0 or 1 are skipped,
            // and an IOException leaves that image and all later ones null.
            int length = LevelLoader.menuItems.length;

            while (index < length) {
                if (LevelLoader.menuItems[index].length() > 1) {
                    if (index == 0) {
                        tileImage = Image.createImage(LevelLoader.menuItems[0]);
                    }

                    if (index == 1) {
                        layer2Image = Image.createImage(LevelLoader.menuItems[1]);
                    }

                    if (index == 2) {
                        layer3Image = Image.createImage(LevelLoader.menuItems[2]);
                    }
                }
                ++index;
            }
        } catch (IOException loadException) {
        }
        // Each non-null zone rectangle yields one SpriteItem per point, all sharing the rectangle
        // and its type; portals below fill backObjects the same way.
        if (LevelLoader.zoneRects != null) {
            index = 0;
            while (index < LevelLoader.zoneRects.length) {
                if (LevelLoader.zoneRects[index] != null) {
                    Rect zone = LevelLoader.zoneRects[index];
                    int[][] zonePts = LevelLoader.zonePoints[index];
                    int zoneType = LevelLoader.zoneTypes[index];
                    int pt = 0;
                    while (pt < zonePts.length) {
                        frontObjects[frontCount++] = new SpriteItem(this, zone,
                            zonePts[pt][0], zonePts[pt][1], zoneType);
                        ++pt;
                    }
                }
                ++index;
            }
        }
        if (LevelLoader.portalRects != null) {
            index = 0;
            while (index < LevelLoader.portalRects.length) {
                if (LevelLoader.portalRects[index] != null) {
                    Rect portal = LevelLoader.portalRects[index];
                    int[][] portalPts = LevelLoader.portalPoints[index];
                    int portalType = LevelLoader.portalTypes[index];
                    int pt = 0;
                    while (pt < portalPts.length) {
                        backObjects[backCount++] = new SpriteItem(this, portal,
                            portalPts[pt][0], portalPts[pt][1], portalType);
                        ++pt;
                    }
                }
                ++index;
            }
        }

        Log.logStep("MAPLAYER", "BEHIND OBJ");
        // Trigger items go through addSprite so they join the depth-sorted list. A null point
        // array skips the index, and a null rectangle skips each of its points.
        if (LevelLoader.triggerRects != null) {
            for (index = 0; index < LevelLoader.triggerRects.length; ++index) {
                if (LevelLoader.triggerPoints[index] == null) continue;
                int pt = 0;
                while (pt < LevelLoader.triggerPoints[index].length) {
                    if (LevelLoader.triggerRects[index] != null) {
                        addSprite(new SpriteItem(this, LevelLoader.triggerRects[index],
                            LevelLoader.triggerPoints[index][pt][0],
                            LevelLoader.triggerPoints[index][pt][1],
                            LevelLoader.triggerTypes[index]));
                    }
                    ++pt;
                }
            }
        }
        // Named hotspots become TextItem sprites, one per point, also placed in depth order.
        if (LevelLoader.triggerNames != null) {
            for (index = 0; index < LevelLoader.triggerNames.length; ++index) {
                if (LevelLoader.hotspotPoints[index] == null) continue;
                int pt = 0;
                while (pt < LevelLoader.hotspotPoints[index].length) {
                    if (LevelLoader.triggerNames[index] != null) {
                        addSprite(new TextItem(LevelLoader.triggerNames[index],
                            LevelLoader.hotspotPoints[index][pt][0],
                            LevelLoader.hotspotPoints[index][pt][1], 1, 40));
                    }
                    ++pt;
                }
            }
        }

        // The level data is released here, so calling load again needs fresh data in LevelLoader.
        LevelLoader.clearLevelData();
    }

    public final void unload() {
        tileImage = null;
        layer2Image = null;
        layer3Image = null;
        frontObjects = null;
        backObjects = null;
        sprites = null;
        frontCount = 0;
        backCount = 0;
        spriteCount = 0;
    }

    // Insert sprite into sprites array maintaining Y-depth sort order
    public final void addSprite(Widget sprite) {
        if (sprite == null) {
            return;
        }
        if (spriteCount == 0) {
            // First item goes to slot 0
            sprites[0] = sprite;
            spriteCount++;
        } else {
            // A full array grows by 10 slots, so 30 becomes 40.
            if (spriteCount == sprites.length) {
                Widget[] newSprites = new Widget[spriteCount + 10];
                System.arraycopy(sprites, 0, newSprites, 0, sprites.length);
                sprites = newSprites;
            }
            int index = 0;
            while (index < spriteCount) {
                // The new sprite goes before the first entry whose bottom is not smaller: bottoms
                // 50 and 80 plus a new 80 give 50, new 80, old 80, so among ties the newest is
                // drawn first.
                if (sprite.y + sprite.level <= ((Widget) sprites[index]).y + ((Widget) sprites[index]).level) {
                    // Shift items from end to index+1 to make room, then insert at index
                    int shiftIdx = index;
                    int shiftEnd = spriteCount - 1;
                    while (shiftEnd >= shiftIdx) {
                        sprites[shiftEnd + 1] = sprites[shiftEnd];
                        shiftEnd--;
                    }
                    sprites[shiftIdx] = sprite;
                    spriteCount++;
                    return;
                }
                index++;
            }
            // No insertion point found (new item has largest depth) — append at end
            sprites[index] = sprite;
            spriteCount++;
        }
    }

    /**
     * Removes only the first entry equal to sprite, keeps the rest in order and nulls the freed
     * tail slot; an absent sprite leaves the list unchanged.
     */
    public final void removeSprite(Widget sprite) {
        synchronized (this) {
            // Linear scan for matching entry
            int index = 0;
            while (index < spriteCount) {
                if (sprite.equals(sprites[index])) {
                    // Shift items left to fill the gap
                    for (int shiftIdx = index; shiftIdx < spriteCount - 1; shiftIdx++) {
                        sprites[shiftIdx] = sprites[shiftIdx + 1];
                    }
                    spriteCount--;
                    sprites[spriteCount] = null;
                    return;
                }
                index++;
            }
        }
    }

    // Find first sprite at exact world position (x, y), or null
    public final Widget findSprite(int targetX, int targetY) {
        // Needs an exact match on both coordinates; among several matches the one earliest in
        // depth order wins.
        int index = 0;
        while (index < spriteCount) {
            if (((Widget) sprites[index]).x == targetX && ((Widget) sprites[index]).y == targetY) {
                return (Widget) sprites[index];
            }
            index++;
        }
        return null;
    }

    // Re-sort sprites by Y-depth after any flagged Y changes
    public final void sortSprites() {
        // Example: bottoms 40, 60, 90 where the last moved up to 50 with flags 1. It swaps past 60
        // to index 1, stays behind 40, and the result is 40, 50, 60 with its flag cleared. A
        // flags-2 entry moves right instead, and startIdx stays put because another sprite has
        // shifted into that slot and still needs checking. The loop ends because every handled
        // flag is reset to 0.
        int startIdx = 0;
        while (startIdx < spriteCount) {
            if (((Widget) sprites[startIdx]).flags == 1) {
                // Walk left: swap current item leftward while it has a lower depth
                int ptr = startIdx;
                int cmpIdx = ptr - 1;
                while (cmpIdx >= 0) {
                    if (((Widget) sprites[ptr]).y + ((Widget) sprites[ptr]).level < ((Widget) sprites[cmpIdx]).y + ((Widget) sprites[cmpIdx]).level) {
                        Widget swap = (Widget) sprites[ptr];
                        sprites[ptr] = sprites[cmpIdx];
                        sprites[cmpIdx] = swap;
                        ptr = (short) cmpIdx;
                    }
                    cmpIdx--;
                }
                ((Widget) sprites[ptr]).flags = 0;
                startIdx++;  // advance past current (now sorted) item
            } else if (((Widget) sprites[startIdx]).flags == 2) {
                // Walk right: swap current item rightward while it has a higher depth
                int ptr = startIdx;
                int cmpIdx = ptr + 1;
                while (cmpIdx < spriteCount) {
                    if (((Widget) sprites[ptr]).y + ((Widget) sprites[ptr]).level > ((Widget) sprites[cmpIdx]).y + ((Widget) sprites[cmpIdx]).level) {
                        Widget swap = (Widget) sprites[ptr];
                        sprites[ptr] = sprites[cmpIdx];
                        sprites[cmpIdx] = swap;
                        ptr = (short) cmpIdx;
                    }
                    cmpIdx++;
                }
                ((Widget) sprites[ptr]).flags = 0;
                // do NOT advance — re-check new item now at startIdx
            } else {
                startIdx++;
            }
        }
    }

    // Draw all front objects
    public final void drawFront(Graphics graphics, int offsetX, int offsetY) {
        int index = 0;
        while (index < frontCount) {
            frontObjects[index].draw(graphics, offsetX, offsetY);
            ++index;
        }
    }

    // Draw all back objects
    public final void drawBack(Graphics graphics, int offsetX, int offsetY) {
        int index = 0;
        while (index < backCount) {
            backObjects[index].draw(graphics, offsetX, offsetY);
            ++index;
        }
    }

    // Draw all sprite entities in current sort order
    public final void drawSprites(Graphics graphics, int offsetX, int offsetY) {
        // Paints back to front by bottom edge, so overlapping sprites lower on the screen cover
        // those above them.
        int index = 0;
        while (index < spriteCount) {
            sprites[index].draw(graphics, offsetX, offsetY);
            ++index;
        }
    }

    public static void initStatics() {
    }

    /**
     * Drops the shared instance, so the next getInstance builds an empty one that needs load
     * again.
     */
    public static void clearStatics() {
        instance = null;
    }
}
