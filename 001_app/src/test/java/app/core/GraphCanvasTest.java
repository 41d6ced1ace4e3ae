/*
 * Checks how GraphCanvas keeps its nodes in step with a Localizer built by hand. The helpers put
 * CachedItems straight into the localizer's entries and read the canvas's private nodes,
 * selectedNode and state fields by reflection, so renaming those fields breaks these tests. The
 * first three tests drive the canvas without starting it. The others start its animation, poll its
 * tick counter with bounded sleeps, and stop it in a finally block so it does not keep running
 * after a failed assertion.
 */
package app.core;

import static org.junit.Assert.*;

import app.sort.QuickSorter;
import java.awt.Color;
import java.awt.Panel;
import java.awt.event.MouseEvent;
import java.lang.reflect.Field;
import org.junit.Test;

public class GraphCanvasTest {

    /**
     * Registers the item under itself in the localizer's entries, skipping any loading; the number
     * given to setStateOf is its order, so order 0 lands at the Z = 1 pole in the sphere test
     * below.
     */
    private static CachedItem item(Localizer loc, int order) {
        CachedItem item = new CachedItem(loc);
        Localizer.getEntriesOf(loc).put(item, item);
        CachedItem.setStateOf(item, order);
        return item;
    }

    /**
     * getDeclaredField throws if the field is renamed, so the test errors out rather than reading
     * something else.
     */
    private static Object field(GraphCanvas canvas, String name) throws Exception {
        Field f = GraphCanvas.class.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(canvas);
    }

    private static Node[] nodes(GraphCanvas canvas) throws Exception {
        return (Node[]) field(canvas, "nodes");
    }

    /**
     * Null means the item has no node, which is how the tests check that a disabled or
     * unregistered item has left the canvas.
     */
    private static Node nodeOf(GraphCanvas canvas, CachedItem item) throws Exception {
        Node[] nodes = nodes(canvas);
        for (int i = 0; i < nodes.length; i++)
            if (Node.getHost(nodes[i]) == item) return nodes[i];
        return null;
    }

    // a running canvas with no view listener, in a parent that gives its background
    private static GraphCanvas started(Localizer loc) {
        GraphCanvas canvas = new GraphCanvas(240, 240, null);
        Panel parent = new Panel();
        parent.setBackground(Color.black);
        parent.add(canvas);
        canvas.setGraph(loc);
        canvas.start();
        return canvas;
    }

    @Test
    public void localizerEventsReachTheCanvasThroughItsControllerListener() throws Exception {
        Localizer loc = new Localizer();
        CachedItem a = item(loc, 0), b = item(loc, 1), c = item(loc, 2);
        // c is disabled before setGraph, so only a and b get nodes and the count below is 2.
        c.setEnabled(false);
        GraphCanvas canvas = new GraphCanvas(240, 240, null);
        canvas.setGraph(loc);
        assertEquals(2, nodes(canvas).length);

        // The canvas is never started here, so this selection and each change below must reach it
        // before the call returns.
        loc.select(b);
        assertSame(b, Node.getHost((Node) field(canvas, "selectedNode")));

        a.setEnabled(false);
        assertEquals(1, nodes(canvas).length);
        assertNull(nodeOf(canvas, a));

        c.setEnabled(true);
        assertEquals(2, nodes(canvas).length);
        assertNotNull(nodeOf(canvas, c));

        // Unregistering removes b outright, where disabling only hides it; either way its node
        // must go.
        b.unregister();
        assertEquals(1, nodes(canvas).length);
        assertNull(nodeOf(canvas, b));
    }

    @Test
    public void itemsArePlacedOnTheUnitSphereFromPoleToPole() throws Exception {
        Localizer loc = new Localizer();
        CachedItem first = item(loc, 0);
        // Six items with orders 0 to 5: order 0 is expected at Z = 1, order 5 at Z = -1, and every
        // node at length 1.
        for (int i = 1; i < 5; i++) item(loc, i);
        CachedItem last = item(loc, 5);
        GraphCanvas canvas = new GraphCanvas(240, 240, null);
        canvas.setGraph(loc);
        assertEquals(1, Node.getZ(nodeOf(canvas, first)), 1e-9);
        assertEquals(-1, Node.getZ(nodeOf(canvas, last)), 1e-9);
        Node[] nodes = nodes(canvas);
        for (int i = 0; i < nodes.length; i++)
            assertEquals(1, Node.positionOf(nodes[i]).length(), 1e-9);

        // drawn back to front: the sphere's order puts the lowest Z first
        QuickSorter.getInstance().sort(nodes, 0, nodes.length - 1, new ValueComparator());
        // Sorting with ValueComparator must leave Z ascending, which this loop checks pair by
        // pair.
        for (int i = 1; i < nodes.length; i++)
            assertTrue(Node.getZ(nodes[i - 1]) <= Node.getZ(nodes[i]));
    }

    @Test
    public void newItemsArePlacedAroundTheFocus() throws Exception {
        Localizer loc = new Localizer();
        CachedItem focus = item(loc, 0);
        item(loc, 1);
        item(loc, 2);
        GraphCanvas canvas = new GraphCanvas(240, 240, null);
        canvas.setGraph(loc);
        canvas.setFocus(focus);
        // The item joins the entries after setGraph, so the canvas only sees it once EVENT_ADDED
        // is sent by hand through the localizer's observer.
        CachedItem added = item(loc, 3);
        Localizer.getObserverOf(loc).onEvent(ItemObserver.EVENT_ADDED, null);
        assertEquals(4, nodes(canvas).length);
        Vector3 near = Node.positionOf(nodeOf(canvas, added));
        assertEquals(1, near.length(), 1e-9);
        // Under 0.5 radians, about 29 degrees, from the focus node on the unit sphere.
        assertTrue(near.angleTo(Node.positionOf(nodeOf(canvas, focus))) < 0.5);
    }

    @Test
    public void aPressAndReleaseOverAnUnselectedNodeMakeItsItemCurrent() throws Exception {
        Localizer loc = new Localizer();
        item(loc, 0);
        item(loc, 1);
        item(loc, 2);
        GraphCanvas canvas = started(loc);
        try {
            // nodes reach their full size once the layout has settled
            for (int i = 0; i < 100 && GraphCanvas.getTick(canvas) <= 20; i++) Thread.sleep(50);
            Node front;
            int x, y;
            // The wait above gives up after 100 × 50 ms; the array and the front node's bounds are
            // then read under the canvas's monitor, so they are read together against any canvas
            // code that locks on it.
            synchronized (canvas) {
                Node[] nodes = nodes(canvas);
                // The last node is the one drawn last, on top, so a click at its centre hits it
                // and not one behind.
                front = nodes[nodes.length - 1];
                x = Node.getLeft(front) + Node.getWidth(front) / 2;
                y = Node.getTop(front) + Node.getHeight(front) / 2;
            }
            // Press and release at the same point; the release must make the front item current.
            canvas.dispatchEvent(new MouseEvent(canvas, MouseEvent.MOUSE_PRESSED, 0, 0, x, y, 1, false));
            canvas.dispatchEvent(new MouseEvent(canvas, MouseEvent.MOUSE_RELEASED, 0, 0, x, y, 1, false));
            assertSame(Node.getHost(front), loc.getCurrent());
        } finally {
            canvas.stop();
        }
    }

    /**
     * Sleeps 200 ms first, then answers true only if the tick rises during the next 300 ms.
     */
    private static boolean stillTurning(GraphCanvas canvas) throws Exception {
        Thread.sleep(200);
        int tick = GraphCanvas.getTick(canvas);
        Thread.sleep(300);
        return GraphCanvas.getTick(canvas) > tick;
    }

    @Test
    public void theLayoutGoesOnWhenTheSelectionIsCentredWithNoViewListenerAndWhenTheGraphIsCleared() throws Exception {
        Localizer loc = new Localizer();
        item(loc, 0);
        CachedItem side = item(loc, 1);
        item(loc, 2);
        GraphCanvas canvas = started(loc);
        try {
            loc.select(side);
            // Polls for up to five seconds until the private state field reads 5;
            // Integer.valueOf(5).equals compares against the boxed value the reflection returns.
            for (int i = 0; i < 100 && !Integer.valueOf(5).equals(field(canvas, "state")); i++) Thread.sleep(50);
            assertEquals(5, field(canvas, "state"));
            assertTrue(stillTurning(canvas));
            // Clearing the graph must not stop the animation either.
            canvas.setGraph(null);
            assertTrue(stillTurning(canvas));
        } finally {
            canvas.stop();
        }
    }

    @Test
    public void theLayoutGoesOnWhileItemsComeAndGoAndTheSelectionMoves() throws Exception {
        Localizer loc = new Localizer();
        CachedItem[] items = new CachedItem[30];
        for (int i = 0; i < items.length; i++) items[i] = item(loc, i);
        GraphCanvas canvas = started(loc);
        try {
            long end = System.currentTimeMillis() + 1000;
            // For one second each step sets one item's enabled flag: k / 30 % 2 makes the first
            // pass over all 30 items disable them, the next enable them, and so on. Every seventh
            // step selects item k * 3 % 30, so k = 7 selects item 21 and k = 14 item 12.
            for (int k = 0; System.currentTimeMillis() < end; k++) {
                items[k % items.length].setEnabled(k / items.length % 2 == 1);
                if (k % 7 == 0) loc.select(items[k * 3 % items.length]);
                // Yields so the canvas's animation gets time between changes.
                Thread.yield();
            }
            assertTrue(stillTurning(canvas));
        } finally {
            canvas.stop();
        }
    }
}
