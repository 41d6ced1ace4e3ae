/*
 * Orders items for sorting. In descending mode it asks the filter's precedes method. Otherwise the
 * first item comes before the second only when its state number is smaller; for example, states 2
 * and 5 give true, and equal states give false.
 */
package app.core;

import app.sort.Order;

class SortComparator implements Order {

    private final ItemFilter filter;
    private final boolean descending;

    SortComparator(boolean descending, ItemFilter filter) {
        this.descending = descending;
        this.filter = filter;
    }

    public boolean isBefore(Object first, Object second) {
        int result = this.descending ? 1 : 0;
        if (!CachedItem.suppressed) {
            if (result != 0) {
                return this.filter.precedes((CachedItem) first, (CachedItem) second);
            }
            result = CachedItem.getStateOf((CachedItem) first);
        }
        if (!CachedItem.suppressed) {
            result = result < CachedItem.getStateOf((CachedItem) second) ? 1 : 0;
        }
        return result != 0;
    }
}
