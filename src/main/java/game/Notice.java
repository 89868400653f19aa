/*
 * A plain holder for one notice's text, code, count, timestamp and level.
 */
package game;

public final class Notice {
    public String text;
    public int code;
    public int count;
    public long timestamp;
    public int level;
}
