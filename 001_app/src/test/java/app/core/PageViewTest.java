/*
 * Checks that setModel makes the first item current, that a release over a row picks that row's
 * item, and that painting returns when an item's artwork cannot load; every image URL points at a
 * file that does not exist.
 */
package app.core;

import static org.junit.Assert.*;

import java.awt.Image;
import java.awt.Panel;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URL;
import org.junit.Test;

public class PageViewTest {

    private static Localizer library(int count) {
        Localizer loc = new Localizer();
        for (int i = 0; i < count; i++) {
            CachedItem item = new CachedItem(loc);
            Localizer.getEntriesOf(loc).put(item, item);
            CachedItem.setStateOf(item, i);
        }
        return loc;
    }

    private static URL none() throws Exception {
        return new File("no-such-image.png").toURI().toURL();
    }

    // draws into an image of its own where no display is
    private static PageView view() throws Exception {
        return new PageView(60, 59, 60, 39, 0, none(), none()) {
            public Image createImage(int width, int height) {
                return new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
            }
        };
    }

    private static void click(PageView view, int y) {
        // The press is always at (10, 10); only the release's Y decides which row, if any, is
        // picked.
        view.dispatchEvent(new MouseEvent(view, MouseEvent.MOUSE_PRESSED, 0, 0, 10, 10, 1, false));
        view.dispatchEvent(new MouseEvent(view, MouseEvent.MOUSE_RELEASED, 0, 0, 10, y, 1, false));
    }

    @Test
    public void setModelPicksTheFirstItemAndAReleaseOverARowPicksThatRowOverNoRowKeepsIt() throws Exception {
        Localizer loc = library(3);
        PageView view = view();
        view.setModel(loc);
        CachedItem[] items = loc.getItems();
        assertSame(items[0], loc.getCurrent());
        // The release Y, 59 + 39 + 20 = 118, is built from the constructor's second and fourth
        // arguments and must pick the second item.
        click(view, 59 + 39 + 20);
        assertSame(items[1], loc.getCurrent());
        // Y = 20 picks no row, so the current item stays.
        click(view, 20);
        assertSame(items[1], loc.getCurrent());
    }

    /**
     * The timeout turns a paint that waits forever on the missing artwork into a failure instead
     * of a hang.
     */
    @Test(timeout = 10000)
    public void paintingAnItemWhoseArtworkCannotLoadReturns() throws Exception {
        Localizer loc = library(1);
        CachedItem.setResourceOf(loc.getItems()[0], none());
        PageView view = view();
        new Panel().add(view);
        view.setModel(loc);
        view.onResize(new ComponentEvent(view, ComponentEvent.COMPONENT_RESIZED));
        view.paint(new BufferedImage(60, 59, BufferedImage.TYPE_INT_RGB).getGraphics());
    }
}
