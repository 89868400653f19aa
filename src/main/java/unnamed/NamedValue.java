/*
 * Holds a public int id and text label, plus an integer absolute-value helper.
 */
package unnamed;

public class NamedValue {
	public int id;
	public String label;

	public NamedValue(EventListView owner, int id, String label) {
		this.id = id;
		this.label = label;
	}

	public NamedValue() {
	}

	public static int abs(int value) {
		if (value < 0) {
			return -value;
		}
		return value;
	}
}
