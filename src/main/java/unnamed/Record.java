/*
 * Holds an id and a name set by the second constructor; the ListMenu argument is not stored.
 */
package unnamed;

public class Record {
    private int id;
    private String name;

    public Record() {
    }

    public Record(ListMenu parent, int id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getName() {
        return this.name;
    }

    public int getId() {
        return this.id;
    }
}
