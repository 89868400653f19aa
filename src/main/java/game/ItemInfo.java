/*
 * Holds an item's id, name, level and enabled flag as public fields, each set once from the
 * matching constructor argument.
 */
package game;

public final class ItemInfo
{
    public int id;
    public String name;
    public int level;
    public boolean enabled;
    
    public ItemInfo(final Parent parent, final int id, final String name, final int level, final boolean enabled) {
        super();
        this.id = id;
        this.name = name;
        this.level = level;
        this.enabled = enabled;
    }
}
