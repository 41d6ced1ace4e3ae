package app.core;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileWriter;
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
        assertEquals("Issues", loc.lookup("footer"));
        loc.setLocale("fr");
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
    public void loadFromAnswersFalseForADocumentItRefusesOrAUrlItCannotOpen() throws Exception {
        File doc = File.createTempFile("library", ".xml");
        doc.deleteOnExit();
        FileWriter out = new FileWriter(doc);
        out.write("<library><item id=\"one\"/></library>");
        out.close();
        Localizer loc = new Localizer();
        assertFalse(loc.loadFrom(doc.toURI().toURL()));
        assertFalse(loc.loadFrom(new File(doc.getPath() + ".missing").toURI().toURL()));
        assertNull(loc.getItems());
    }
}
