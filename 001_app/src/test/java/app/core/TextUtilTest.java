/*
 * Checks TextUtil's word wrapping, its array helpers, which keep the element type, and URL
 * resolution against a base.
 */
package app.core;

import static org.junit.Assert.*;

import java.awt.Font;
import java.awt.FontMetrics;
import java.net.URL;
import org.junit.Test;

public class TextUtilTest {

    @Test
    public void wrapTextFillsEachLineUpToTheWidth() {
        // one unit per character
        FontMetrics metrics = new FontMetrics(new Font(Font.DIALOG, Font.PLAIN, 12)) {
            public int stringWidth(String s) { return s.length(); }
        };
        // With width 8, "one two" (7) fits, but adding "three" would make 13 and "three four" 10,
        // so each later word starts its own line.
        assertArrayEquals(new String[] { "one two", "three", "four" },
                TextUtil.wrapText("one two three four", metrics, 8));
        // A single word wider than the width stays whole on its own line.
        assertArrayEquals(new String[] { "unbreakable" }, TextUtil.wrapText("unbreakable", metrics, 4));
        assertArrayEquals(new String[] { "" }, TextUtil.wrapText("", metrics, 4));
    }

    @Test
    public void removeAndAppendMakeArraysOfTheElementsType() {
        String[] abc = { "a", "b", "c" };
        assertArrayEquals(new String[] { "b", "c" }, TextUtil.removeAt(abc, 0));
        assertArrayEquals(new String[] { "a", "c" }, TextUtil.removeElement(abc, abc[1]));
        assertArrayEquals(new String[] { "a", "b" }, TextUtil.removeAt(abc, 2));
        // An equal but distinct string is not removed, so the same array comes back.
        assertSame(abc, TextUtil.removeElement(abc, new String("a")));
        Object[] more = TextUtil.appendElement(abc, "d");
        assertTrue(more instanceof String[]);
        assertArrayEquals(new String[] { "a", "b", "c", "d" }, more);
    }

    @Test
    public void resolveUrlResolvesAgainstTheBaseOrAnswersNull() throws Exception {
        URL base = new URL("http://example.org/lib/index.xml");
        assertEquals("http://example.org/lib/img/a.png", TextUtil.resolveUrl(base, "img/a.png").toString());
        // An unknown protocol gives null rather than an exception.
        assertNull(TextUtil.resolveUrl(base, "nosuch://x"));
    }
}
