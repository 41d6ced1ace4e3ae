package app.sort;

/**
    Sorter is a strategy to sort a section of objects into some order.
    <P>
    Sorting is done in-place.
*/
public interface Sorter {
    /**
        Sorts a section of an array in place.
        @param elements is the array of Objects to sort.
        @param from is the first index to include.
        @param to is the last index to include.
        @param cmp is the ordering of the Objects.
    */
    void sort(Object[] elements, int from, int to, Order cmp);

}
