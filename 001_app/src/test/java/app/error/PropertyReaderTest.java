/*
 * Checks that PropertyReader keeps a document's tags, attributes and element children in order,
 * and turns a parse error into a CodedException carrying the line.
 */
package app.error;

import static org.junit.Assert.*;

import java.io.StringReader;
import java.util.Enumeration;
import java.util.Vector;
import org.junit.Test;

public class PropertyReaderTest {

    private static Vector list(Enumeration e) {
        Vector v = new Vector();
        while (e.hasMoreElements()) v.addElement(e.nextElement());
        return v;
    }

    @Test
    public void readsTagsAttributesAndChildrenInDocumentOrder() throws Exception {
        PropertyReader top = new PropertyReader();
        // The text between the children is dropped; only elements become children, so library has
        // two.
        top.read(new StringReader("<library base=\"lib/\" title=\"Books\">\n"
                + "  <strings locale=\"it\" title=\"Libri\"/>\n"
                + "  text between\n"
                + "  <item id=\"one\"><strings locale=\"it\"/></item>\n"
                + "</library>"));
        assertEquals("library", top.getTag());
        Vector keys = list(top.keys());
        // Only base and title: the children's attributes stay on the children.
        assertEquals(2, keys.size());
        assertTrue(keys.contains("base") && keys.contains("title"));
        assertEquals("lib/", top.get("base"));
        assertNull(top.get("missing"));

        Vector children = list(top.children());
        assertEquals(2, children.size());
        PropertyReader strings = (PropertyReader) children.elementAt(0);
        PropertyReader item = (PropertyReader) children.elementAt(1);
        assertEquals("strings", strings.getTag());
        // The child's title is its own, Libri, not the parent's Books.
        assertEquals("Libri", strings.get("title"));
        assertEquals("one", item.get("id"));
        assertEquals("strings", ((PropertyReader) item.children().nextElement()).getTag());
        assertFalse(strings.children().hasMoreElements());
    }

    @Test
    public void aMalformedDocumentGivesACodedExceptionWithItsLine() throws Exception {
        try {
            new PropertyReader().read(new StringReader("<library>\n<item>\n</library>"));
            fail();
        } catch (CodedException e) {
            assertEquals(3, e.getCode());
        }
    }
}
