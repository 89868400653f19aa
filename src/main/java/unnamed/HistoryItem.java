/*
 * Plain record of one history entry: text, id, type, time and value.
 */
package unnamed;

public final class HistoryItem {
    public String text;
    public int id;
    public int type;
    public long time;
    public int value;
}
