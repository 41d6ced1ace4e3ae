/*
 * A Swing combo-box model over a filtered snapshot of a Localizer's items. It installs its
 * ListEventHandler as the controller's observer, so controller events reach the handler, which
 * edits the snapshot and fires list events. refreshItems asks the controller for the snapshot
 * again and reports the size difference as changed, added or removed intervals. The selection
 * lives in the controller's current item, not here.
 */
package app.core;

import javax.swing.AbstractListModel;
import javax.swing.ComboBoxModel;

public class ItemListModel extends AbstractListModel implements ComboBoxModel {

    private ListEventHandler handler;
    private Localizer controller;
    private ItemFilter filter;
    /**
     * Null before any controller is loaded; getSize then reports 0 and getElementAt returns null.
     */
    private CachedItem[] items;

    public ItemListModel(ItemFilter filter, Localizer controller) {
        // Built before setController because setController installs this handler as the new
        // controller's observer.
        this.handler = new ListEventHandler(this, null);

        this.filter = filter;

        setController(controller);
    }

    /**
     * Passing the controller already held does nothing. Otherwise the old controller's observer is
     * cleared so it stops updating this model, and the new one gets the handler and is loaded.
     * Passing null detaches without reloading.
     */
    public void setController(Localizer controller) {
        int currentControllerCheck;

        if (!CachedItem.suppressed) {
            currentControllerCheck = (this.controller != controller) ? 1 : 0;
            if (currentControllerCheck == 0) {
                return;
            }

            currentControllerCheck = (this.controller != null) ? 1 : 0;
        } else {
            currentControllerCheck = 1;
        }

        if (!CachedItem.suppressed) {
            if (currentControllerCheck != 0) {
                this.controller.setObserver(null);
            }

            this.controller = controller;

            currentControllerCheck = this.controller != null ? 1 : 0;
        }

        if ((CachedItem.suppressed) ||
                (currentControllerCheck != 0)) {
            this.controller.setObserver(this.handler);
            refreshItems();
        }
    }

    public int getSize() {
        if (!CachedItem.suppressed) {
            if (this.items == null) {
                return 0;
            }
        }

        return this.items.length;
    }

    public Object getElementAt(int index) {
        if (!CachedItem.suppressed) {
            if (this.items == null) {
                return null;
            }
        }

        return this.items[index];
    }

    public Object getSelectedItem() {
        if (!CachedItem.suppressed) {
            if (this.controller == null) {
                return null;
            }
        }
        return this.controller.getCurrent();
    }

    /**
     * Forwards the choice to the controller. The contents-changed event with indices -1, -1 is the
     * signal Swing combo boxes treat as a selection change.
     */
    public void setSelectedItem(Object selection) {
        if (!CachedItem.suppressed) {
            if (this.controller == null) {
                return;
            }
        }
        this.controller.changeItem(null, (CachedItem) selection);
        fireContentsChanged(this, -1, -1);
    }

    /**
     * Sizes are read before and after the reload so listeners get events that match the old and
     * new lengths, with a null array counted as length 0.
     */
    public void refreshItems() {
        int currentSize;
        int newSize;

        if (!CachedItem.suppressed) {
            if (this.items == null) {
                currentSize = 0;
            } else {
                currentSize = this.items.length;
            }
        } else {
            currentSize = this.items.length;
        }

        if (!CachedItem.suppressed) {
            if (this.controller == null) {
                this.items = null;
            } else {
                this.items = this.controller.filterItems(this.filter);
            }
        } else {
            this.items = this.controller.filterItems(this.filter);
        }

        if (!CachedItem.suppressed) {
            if (this.items == null) {
                newSize = 0;
            } else {
                newSize = this.items.length;
            }
        } else {
            newSize = this.items.length;
        }

        // Example: going from 3 to 5 items fires changed 0..2 and then added 3..4. Going from 5 to
        // 2 fires changed 0..1 and then removed 2..4.
        if (newSize > currentSize) {
            fireContentsChanged(this, 0, currentSize - 1);

            fireIntervalAdded(this, currentSize, newSize - 1);

            return;
        }

        fireContentsChanged(this, 0, newSize - 1);

        if (currentSize > newSize) {
            fireIntervalRemoved(this, newSize, currentSize - 1);
        }
    }

    // Package accessors used by the event handler.
    static CachedItem[] setItemsOf(ItemListModel model, CachedItem[] items) {
        // Replaces the array without firing events; the caller must fire the matching event
        // itself.
        model.items = items;
        return items;
    }

    static CachedItem[] getItemsOf(ItemListModel model) {
        return model.items;
    }

    static ItemFilter getFilterOf(ItemListModel model) {
        return model.filter;
    }

    static void fireContentsChangedOf(ItemListModel model, Object source, int from, int to) {
        model.fireContentsChanged(source, from, to);
    }

    static void fireIntervalRemovedOf(ItemListModel model, Object source, int from, int to) {
        model.fireIntervalRemoved(source, from, to);
    }
}
