/*
 * Checks QuickSorter on part of an Integer array with an ascending Order.
 */
package app.sort;

import static org.junit.Assert.*;

import org.junit.Test;

public class QuickSorterTest {

    private static final Order ASCENDING = new Order() {
        public boolean isBefore(Object i, Object j) { return ((Integer) i).intValue() < ((Integer) j).intValue(); }
    };

    @Test
    public void sortsTheGivenRangeOnlyAndKeepsDuplicates() {
        Integer[] a = { 9, 5, 3, 5, 8, 1, 5, 0, 7 };
        // Indices 1 to 7 inclusive are sorted; 9 at 0 and 7 at 8 stay put, and all three 5s
        // remain.
        QuickSorter.getInstance().sort(a, 1, 7, ASCENDING);
        assertArrayEquals(new Integer[] { 9, 0, 1, 3, 5, 5, 5, 8, 7 }, a);
    }
}
