/*
 * Pairs a public type code with an entries vector that starts empty.
 */
package game;

import java.util.Vector;

public final class ItemGroup {
    public int type;
    public Vector entries;
    public ItemGroup(InventoryGrid grid, int type, String name) {
        this.type = type;
        this.entries = new Vector();
    }
}
