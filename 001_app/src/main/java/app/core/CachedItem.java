/*
 * Keeps an item's text properties in two tables keyed by upper-cased strings: one global table
 * and, per locale of the owning Localizer, a scoped table. Lookups try the owner's current locale
 * first and then the global table, and stores go to the locale's table whenever the owner has a
 * locale. Changing the enabled or visible flag, or unregistering, updates the owner's selection or
 * entry list and then reports the item to the owner's observer. Static package accessors let other
 * classes in the package read and set the private state. The paths described here are the ones
 * taken while the static suppressed flag is false.
 */
package app.core;

import java.net.URL;
import java.util.Hashtable;

public class CachedItem {

    /**
     * Created by setResource, which is reached only through the package accessor setResourceOf.
     */
    private LoadedImage resource;
    /**
     * Upper-cased key to value; used when the owner has no locale and as the fallback in lookup.
     */
    private Hashtable globalNames;
    /**
     * Locale object from Localizer.getLocaleOf to a Hashtable of upper-cased key to value, filled
     * lazily by store.
     */
    private Hashtable scopedNames;
    private boolean ready;
    private boolean enabled;
    private boolean visible;
    /**
     * Ordering number written by setStateOf; SortComparator compares it when sorting in ascending
     * mode.
     */
    private int state;
    private final Localizer owner;
    /**
     * Static flag read throughout the package; Java initialises it to false, and every comment
     * here describes that path.
     */
    public static boolean suppressed;

    public CachedItem(Localizer owner) {
        this.owner = owner;
        this.globalNames = new Hashtable();
        this.scopedNames = new Hashtable();
        this.ready = true;
        this.enabled = true;
        this.visible = true;
        this.state = 0;
    }

    public final String getName() {
        return lookup(decodeText(""));
    }

    public final String getDescription() {
        return lookup(decodeText(""));
    }

    public final String getKey() {
        return lookup(decodeText(""));
    }

    public final String getTitle() {
        return lookup(decodeText(""));
    }

    public final LoadedImage getResource() {
        return this.resource;
    }

    /**
     * Matching ignores case because the key is upper-cased. Example: with locale L active,
     * lookup("name") reads scopedNames[L]["NAME"], then globalNames["NAME"], and returns null if
     * neither holds it.
     */
    public final String lookup(String key) {
        String upperCaseKey = key.toUpperCase();
        String name = null;

        Object scope = Localizer.getLocaleOf(this.owner);
        scopeLookup:
        {
            if (!suppressed) {
                // Hashtable rejects null keys, so with no locale the scoped tables are skipped and
                // only the global table is read.
                if (scope == null) {
                    break scopeLookup;
                }
                scope = this.scopedNames.get(Localizer.getLocaleOf(this.owner));
            }
            Hashtable localNames = (Hashtable) scope;
            if (suppressed) {
                name = (String) scope;
            } else if (localNames != null) {
                name = (String) localNames.get(upperCaseKey);
            }
        }

        if (!suppressed) {
            if (name == null) {
                // Falls back to the global table when the locale has no table or no entry for the
                // key.
                name = (String) this.globalNames.get(upperCaseKey);
            }
        }
        return name;
    }

    /**
     * While a locale is active the value goes only into that locale's table, and it reaches the
     * global table only when the owner has no locale. A null value makes Hashtable.put throw
     * NullPointerException.
     */
    public final void store(String key, String value) {
        String upperCaseKey = key.toUpperCase();
        String locale = Localizer.getLocaleOf(this.owner);

        if (!suppressed) {
            if (locale != null) {
                Hashtable localNames = (Hashtable) this.scopedNames.get(Localizer.getLocaleOf(this.owner));
                if (!suppressed) {
                    // The first store under a locale creates that locale's table.
                    if (localNames == null) {
                        localNames = new Hashtable();
                        this.scopedNames.put(Localizer.getLocaleOf(this.owner), localNames);
                    }
                    localNames.put(upperCaseKey, value);
                }
                if (!suppressed) {
                    // Returning here keeps a locale-specific value out of the global table.
                    return;
                }
            }
            this.globalNames.put(upperCaseKey, value);
        }
    }

    /**
     * Uses the description when no name is found, so the result is null only when both are
     * missing.
     */
    public final String toString() {
        String name = getName();
        if (!suppressed) {
            if (name == null) {
                name = getDescription();
            }
        }
        return name;
    }

    private final void setResource(URL resourceUrl) {
        this.resource = new LoadedImage(resourceUrl);
    }

    /**
     * Returns true when nothing has been stored under the owner's current locale. With no locale,
     * Hashtable.containsKey(null) throws NullPointerException.
     */
    public final boolean isUnregistered() {
        boolean hasLocaleName = this.scopedNames.containsKey(Localizer.getLocaleOf(this.owner));
        if (!suppressed)
            hasLocaleName = !hasLocaleName;
        return hasLocaleName;
    }

    /**
     * Does nothing when the flag does not change. Disabling the owner's current item first clears
     * the owner's selection, so the selection does not stay on a disabled item. An EVENT_CHANGED
     * follows only if the owner has an observer.
     */
    public final void setEnabled(boolean enabled) {
        CachedItem current = this;
        if (!suppressed) {
            if (this.enabled == enabled) {
                return;
            }
            current = Localizer.getCurrentOf(this.owner);
        }
        if (!suppressed) {
            if ((current == this) && (!enabled)) {
                this.owner.select(null);
            }

            this.enabled = enabled;
            current = this;
        }
        ItemObserver listener = Localizer.getObserverOf(current.owner);
        if (!suppressed) {
            if (listener == null) {
                return;
            }
            listener = Localizer.getObserverOf(this.owner);
        }
        listener.onEvent(ItemObserver.EVENT_CHANGED, this);
    }

    public final boolean isEnabled() {
        return this.enabled;
    }

    /**
     * Same sequence as setEnabled, but for visibility: hiding the current item clears the owner's
     * selection first.
     */
    public final void setVisible(boolean isVisible) {
        CachedItem current = this;
        if (!suppressed) {
            if (this.visible == isVisible) {
                return;
            }
            current = Localizer.getCurrentOf(this.owner);
        }
        if (!suppressed) {
            if ((current == this) && (!isVisible)) {
                this.owner.select(null);
            }
            this.visible = isVisible;
            current = this;
        }
        ItemObserver listener = Localizer.getObserverOf(current.owner);
        if (!suppressed) {
            if (listener == null) {
                return;
            }
            listener = Localizer.getObserverOf(this.owner);
        }
        listener.onEvent(ItemObserver.EVENT_CHANGED, this);
    }

    public final boolean isVisible() {
        return this.visible;
    }

    /**
     * If the global table has a value under the looked-up key, that value is removed from the
     * owner's entries. Otherwise the item itself is removed. Then EVENT_REMOVED is sent, and
     * ListEventHandler uses it to drop the item from its list model.
     */
    public void unregister() {
        String registeredKey = (String) this.globalNames.get(decodeText(""));

        if (!suppressed) {
            if (registeredKey != null) {
                Localizer.getEntriesOf(this.owner).remove(registeredKey);
                if (suppressed) {
                    Localizer.getEntriesOf(this.owner).remove(this);
                }
            } else {
                Localizer.getEntriesOf(this.owner).remove(this);
            }
        }

        ItemObserver listener = Localizer.getObserverOf(this.owner);
        if (!suppressed) {
            if (listener == null) {
                return;
            }
            listener = Localizer.getObserverOf(this.owner);
        }
        listener.onEvent(ItemObserver.EVENT_REMOVED, this);
    }

    // Package accessors for the private state.
    static void setResourceOf(CachedItem item, URL resourceUrl) {
        item.setResource(resourceUrl);
    }

    /**
     * Returns the assigned value so callers can chain the assignment.
     */
    static int setStateOf(CachedItem item, int state) {
        item.state = state;
        return state;
    }

    static int getStateOf(CachedItem item) {
        return item.state;
    }

    static Hashtable getScopedNamesOf(CachedItem item) {
        return item.scopedNames;
    }

    static Hashtable getGlobalNamesOf(CachedItem item) {
        return item.globalNames;
    }

    /**
     * XORs each character with one of five masks, chosen by its index modulo 5; for example, index
     * 7 uses the mask for 7 % 5 = 2. Running the result through again restores the input.
     */
    private static String decodeText(String src) {
        char[] chars = src.toCharArray();

        int i = 0;
        int j = chars.length;

        while (i < j) {
            int mask;
            switch (i % 5) {
            case 0:
                mask = 95;
                break;
            case 1:
                mask = 86;
                break;
            case 2:
                mask = 23;
                break;
            case 3:
                mask = 117;
                break;
            default:
                mask = 122;
            }

            chars[i] = (char) (chars[i] ^ mask);
            i++;
        }

        return new String(chars);
    }
}
