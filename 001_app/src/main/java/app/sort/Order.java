package app.sort;

/** Order is a strategy used to compare elements during sorting activities. */
public interface Order {
    boolean isBefore(Object i, Object j);	// Return true if i comes before j
}
