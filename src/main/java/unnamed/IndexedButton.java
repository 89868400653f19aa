/*
 * Menu item that passes false to MenuItem and keeps the column, row and cell size values its
 * creator gives.
 */
package unnamed;

public final class IndexedButton extends MenuItem {
    int columns;
    int rows;
    int cellSize;

    public IndexedButton(RoomPanel parent, int x, int y, String label, boolean flag, int columns,
            int rows, int unusedX, int unusedY, int cellSize) {
        super(parent, x, y, label, false);
        this.columns = columns;
        this.rows = rows;
        this.cellSize = cellSize;
    }
}
