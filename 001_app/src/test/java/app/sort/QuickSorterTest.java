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
        QuickSorter.getInstance().sort(a, 1, 7, ASCENDING);
        assertArrayEquals(new Integer[] { 9, 0, 1, 3, 5, 5, 5, 8, 7 }, a);
    }

    @Test
    public void sortsReversedAndEqualRuns() {
        Integer[] reversed = { 6, 5, 4, 3, 2, 1 };
        QuickSorter.getInstance().sort(reversed, 0, 5, ASCENDING);
        assertArrayEquals(new Integer[] { 1, 2, 3, 4, 5, 6 }, reversed);
        Integer[] same = { 2, 2, 2, 2 };
        QuickSorter.getInstance().sort(same, 0, 3, ASCENDING);
        assertArrayEquals(new Integer[] { 2, 2, 2, 2 }, same);
    }
}
