/*
 * Menu option that also keeps a grid column, row and item index, and is always built with false as
 * the superclass flag.
 */
package game;

public final class LabelItem extends MenuOption {

    int column;
    int row;
    int itemIndex;

    public LabelItem(RoomPanel panel,int x, int y, String label, boolean isSelected, int column,int row,int ignoredFirst,int ignoredSecond,int itemIndex) {
        super(panel,x, y, label,false);
        this.column = column;
        this.row = row;
        this.itemIndex = itemIndex;
    }
}
