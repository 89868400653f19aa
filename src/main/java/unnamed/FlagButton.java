/*
 * Menu item that passes true to MenuItem and keeps a selected2 flag starting false.
 */
package unnamed;

public final class FlagButton extends MenuItem {
    boolean selected2 = false;

    public FlagButton(RoomPanel parent, int x, int y, String label, boolean checked,
            boolean rad) {
        super(parent, x, y, label, true);
        selected2 = false;
    }
}
