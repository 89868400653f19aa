/*
 * Holds a menu entry's position, label and selected flag, each set directly from the constructor's
 * arguments.
 */
package game;

public class MenuOption
{
    int x;
    int y;
    String label;
    boolean selected;
    
    public MenuOption(final RoomPanel roomPanel, final int x, final int y, final String label, final boolean selected) {
        super();
        this.x = x;
        this.y = y;
        this.label = label;
        this.selected = selected;
    }
}
