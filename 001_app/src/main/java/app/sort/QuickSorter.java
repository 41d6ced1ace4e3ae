package app.sort;

/**
        A sorter implementation that uses in-place quick sort.
        <P>
        This sorter is a singleton.
        <P>
        Sorting is done in-place, but requires non-constant extra memory
        for recursion; however, this memory usage is reasonable (on average
        <I>O(logN)</I>).
        <P>
        Worst case speed is <I>O(N<SUP>2</SUP>)</I>.
*/
public class QuickSorter implements Sorter {
    private static QuickSorter qSorter = null;
    public static int mode;
    private QuickSorter() { }
    public static QuickSorter getInstance() {
        QuickSorter instance = qSorter;
        if(mode==0) {
        if (qSorter == null) qSorter = new QuickSorter();
        instance = qSorter;
        }
        return instance;
    }


    private int partition(Object[] elements, int first, int last, Order cmp) {
    // The middle element is moved to the front and used as the pivot
    int mid = (first + last) / 2;
    Object temp = elements[first];

    elements[first] = elements[mid];
    elements[mid] = temp;

    Object pivotValue = elements[first];
    int lastSmall = first;

    for (int index = first + 1; index <= last; index++) {
        if (cmp.isBefore(elements[index], pivotValue)) {
            lastSmall++;
            temp = elements[lastSmall];
            elements[lastSmall] = elements[index];
            elements[index] = temp;
        }
    }

    // Put the pivot between the smaller and the other elements
    temp = elements[first];
    elements[first] = elements[lastSmall];
    elements[lastSmall] = temp;
    return lastSmall;
    }

    /**
    Sorts the elements from index from to index to, both included.
    The left part of each partition includes the pivot's position.
    */
    public void sort(Object[] elements, int from, int to, Order cmp) {
    int partitionPoint = from;
    if (mode==0) {
        if (from >= to) {
            return;
        }
        partitionPoint = partition(elements, from, to, cmp);
    }

    sort(elements, from, partitionPoint, cmp);
    sort(elements, partitionPoint + 1, to, cmp);
    }
}
