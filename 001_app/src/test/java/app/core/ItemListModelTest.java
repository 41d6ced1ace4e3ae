/*
 * Checks that ItemListModel lists only the items its ItemFilter accepts, in the filter's order,
 * and sends ListDataEvents as items are disabled, re-enabled or unregistered and when the
 * controller goes. Items are put straight into the localizer's entries with a load order and a
 * name stored under "n".
 */
package app.core;

import static org.junit.Assert.*;

import java.util.Vector;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;
import org.junit.Test;

public class ItemListModelTest {

    private static CachedItem item(Localizer loc, int order, String name) {
        CachedItem item = new CachedItem(loc);
        Localizer.getEntriesOf(loc).put(item, item);
        CachedItem.setStateOf(item, order);
        item.store("n", name);
        return item;
    }

    // enabled items only; by name when byName, else in load order
    private static ItemFilter filter(final boolean byName) {
        return new ItemFilter() {
            public boolean isSelectable(CachedItem candidate) { return candidate.isEnabled(); }
            // A null first item answers byName; with true the list comes out in name order, with
            // false in load order, as the first test shows.
            public boolean precedes(CachedItem first, CachedItem second) {
                if (first == null) return byName;
                return first.lookup("n").compareTo(second.lookup("n")) < 0;
            }
        };
    }

    private static String names(ItemListModel model) {
        StringBuffer s = new StringBuffer();
        for (int i = 0; i < model.getSize(); i++) s.append(((CachedItem) model.getElementAt(i)).lookup("n"));
        return s.toString();
    }

    @Test
    public void listsTheSelectableItemsInTheOrderOfItsFilter() {
        Localizer loc = new Localizer();
        item(loc, 0, "d");
        item(loc, 1, "b");
        item(loc, 2, "c").setEnabled(false);
        item(loc, 3, "a");
        // c is disabled, so a, b and d remain: by name abd, by load order d (0), b (1), a (3).
        assertEquals("abd", names(new ItemListModel(filter(true), loc)));
        assertEquals("dba", names(new ItemListModel(filter(false), loc)));
    }

    @Test
    public void followsChangesRemovalsAndALostController() {
        Localizer loc = new Localizer();
        CachedItem a = item(loc, 0, "a"), b = item(loc, 1, "b");
        item(loc, 2, "c");
        ItemListModel model = new ItemListModel(filter(false), loc);
        final Vector events = new Vector();
        model.addListDataListener(new ListDataListener() {
            public void intervalAdded(ListDataEvent e) { events.addElement("+" + e.getIndex0()); }
            public void intervalRemoved(ListDataEvent e) { events.addElement("-" + e.getIndex0() + e.getIndex1()); }
            public void contentsChanged(ListDataEvent e) { }
        });

        // b sits at row 1 of abc, so its removal reports rows 1 to 1.
        b.setEnabled(false);
        assertEquals("ac", names(model));
        assertEquals("-11", events.lastElement());
        // The list reads abc again and the add event's first index is expected to be 2.
        b.setEnabled(true);
        assertEquals("abc", names(model));
        assertEquals("+2", events.lastElement());
        a.unregister();
        assertEquals("bc", names(model));
        assertEquals("-00", events.lastElement());

        // Dropping the controller empties the list in one removal of rows 0 to 1, the two left.
        model.setController(null);
        assertEquals(0, model.getSize());
        assertEquals("-01", events.lastElement());
    }
}
