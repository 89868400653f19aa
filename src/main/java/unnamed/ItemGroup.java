/*
 * Holds a numeric index and an empty entries Vector; the panel and string arguments go unused.
 */
package unnamed;

import java.util.Vector;

public final class ItemGroup
{
    public int index;
    public Vector entries;
    
    public ItemGroup(final ItemGridPanel itemGridPanel, final int index, final String s) {
        this.index = index;
        this.entries = new Vector();
    }
}
