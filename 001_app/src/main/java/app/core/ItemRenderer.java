/*
 * Draws an item into a component, with a separate call for the selected state.
 */
package app.core;

import java.awt.Component;

public interface ItemRenderer {
    void renderItem(Component slot, CachedItem item);

    void renderSelected(Component slot, CachedItem item);
}
