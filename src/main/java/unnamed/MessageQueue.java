/*
 * Collects NamedValue entries in arrival order in a public Vector that callers read directly.
 */
package unnamed;

import java.util.Vector;

public final class MessageQueue
{
    public Vector entries;

    public MessageQueue(final EventListView eventListView) {
        this.entries = new Vector();
    }

    public final void add(final NamedValue namedValue) {
        this.entries.addElement(namedValue);
    }
}
