/*
 * Pairs a public type code with an entries vector that starts empty.
 */
package game;

import java.util.Vector;

public final class ItemGroup {
    public int typeCode;
    public Vector items;
    public ItemGroup(InventoryGrid grid, int type, String name) {
        this.typeCode = type;
        this.items = new Vector();
    }
}
