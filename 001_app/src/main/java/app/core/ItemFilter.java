/*
 * Chooses which items a list model shows and, through precedes, how two items are ordered.
 */
package app.core;

public interface ItemFilter {
    boolean isSelectable(CachedItem candidate);

    boolean precedes(CachedItem first, CachedItem second);
}
