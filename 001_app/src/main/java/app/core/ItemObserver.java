/*
 * Event codes and the callback that items and their Localizer use to report changes;
 * ListEventHandler turns each code into list-model updates.
 */
package app.core;

interface ItemObserver {

    public static final int EVENT_CLEARED = 0;
    public static final int EVENT_RESET = 1;
    public static final int EVENT_UPDATED = 2;
    public static final int EVENT_ADDED = 3;
    public static final int EVENT_REMOVED = 4;
    public static final int EVENT_SELECTED = 5;
    public static final int EVENT_CHANGED = 6;
    public void onEvent(int pOperation, CachedItem pTarget);
}
