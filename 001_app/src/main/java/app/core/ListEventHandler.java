/*
 * Turns observer events into edits of one ItemListModel's item array. Cleared empties the array.
 * Reset, updated and added reload it in full. Removed deletes one entry, selected fires the
 * selection signal, and changed checks a single item against the filter. Items are matched by
 * reference (==), not equals.
 */
package app.core;

class ListEventHandler implements ItemObserver {

    private final ItemListModel owner;

    private ListEventHandler(ItemListModel owner) {
        this.owner = owner;
    }

    public void onEvent(int operation, CachedItem item) {
        switch (operation) {
        case EVENT_CLEARED:
            // An empty model gets no event. Otherwise every index from 0 to count-1 is reported as
            // removed.
            CachedItem[] current = ItemListModel.getItemsOf(this.owner);
            if (current == null) {
                return;
            }
            int count = current.length;
            ItemListModel.setItemsOf(this.owner, null);
            ItemListModel.fireIntervalRemovedOf(this.owner, this, 0, count - 1);
            return;
        case EVENT_RESET:
        case EVENT_UPDATED:
        case EVENT_ADDED:
            this.owner.refreshItems();
            return;
        case EVENT_REMOVED:
            // Removes only the first entry that is the same object, and fires removal at that
            // index; an item not in the list changes nothing.
            int i = 0;

            while (i < ItemListModel.getItemsOf(this.owner).length) {
                if (ItemListModel.getItemsOf(this.owner)[i] == item) {
                    ItemListModel.setItemsOf(this.owner,
                            (CachedItem[]) TextUtil.removeAt(ItemListModel.getItemsOf(this.owner), i));
                    ItemListModel.fireIntervalRemovedOf(this.owner, this, i, i);
                    return;
                }

                i++;
            }
            return;
        case EVENT_SELECTED:
            ItemListModel.fireContentsChangedOf(this.owner, this, -1, -1);
            return;
        case EVENT_CHANGED:
            break;
        default:
            return;
        }

        // When found, j is left at the item's index for the branches below.
        boolean found = false;

        int j = 0;

        while (j < ItemListModel.getItemsOf(this.owner).length) {
            if (ItemListModel.getItemsOf(this.owner)[j] == item) {
                found = true;
                break;
            }

            j++;
        }

        // Add, drop or repaint the changed item depending on whether it is listed and still selectable.
        boolean itemVisible = ItemListModel.getFilterOf(this.owner).isSelectable(item);
        // A changed item that now passes the filter but is not listed needs a full reload to find
        // its place. A listed item that no longer passes is removed at j. A listed item that still
        // passes only gets a repaint at j.
        if (itemVisible && !found) {
            this.owner.refreshItems();
            return;
        }
        if (found && !itemVisible) {
            ItemListModel.setItemsOf(this.owner,
                    (CachedItem[]) TextUtil.removeAt(ItemListModel.getItemsOf(this.owner), j));
            ItemListModel.fireIntervalRemovedOf(this.owner, this, j, j);
            return;
        }

        if (found)
            ItemListModel.fireContentsChangedOf(this.owner, this, j, j);
    }

    /**
     * Package constructor used by ItemListModel; the marker argument is not used.
     */
    ListEventHandler(ItemListModel owner, ListHandlerMarker marker) {
        this(owner);
    }
}
