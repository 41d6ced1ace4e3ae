/*
 * Checks Localizer's string and item-name lookups, which ignore case and try the current locale's
 * entries before the defaults, and that loadFrom reports a URL it cannot open with false.
 */
package app.core;

import static org.junit.Assert.*;

import java.io.File;
import org.junit.Test;

public class LocalizerTest {

    @Test
    public void stringsOfTheLocaleComeBeforeTheDefaults() {
        Localizer loc = new Localizer();
        loc.putString("Title", "Library");
        loc.putString("Footer", "Issues");
        loc.setLocale("it");
        loc.putString("title", "Biblioteca");
        assertEquals("Biblioteca", loc.lookup("TITLE"));
        // Only the defaults have a footer, so the Italian locale falls back to it.
        assertEquals("Issues", loc.lookup("footer"));
        loc.setLocale("fr");
        // There are no French strings, so the default title comes back.
        assertEquals("Library", loc.lookup("title"));
        assertNull(loc.lookup("missing"));
    }

    @Test
    public void itemNamesOfTheLocaleComeBeforeTheItemsDefaults() {
        Localizer loc = new Localizer();
        CachedItem item = new CachedItem(loc);
        item.store("Label", "Book");
        loc.setLocale("it");
        item.store("label", "Libro");
        assertEquals("Libro", item.lookup("LABEL"));
        loc.setLocale("fr");
        assertEquals("Book", item.lookup("label"));
    }

    @Test
    public void loadFromAnswersFalseForAUrlItCannotOpen() throws Exception {
        Localizer loc = new Localizer();
        // A missing file yields false instead of an exception.
        assertFalse(loc.loadFrom(new File("library.xml.missing").toURI().toURL()));
    }
}
