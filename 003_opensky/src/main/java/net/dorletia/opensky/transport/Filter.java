package net.dorletia.opensky.transport;

/**
 * One stage of a chain: it consumes items, produces items for the next stage, and is flushed at
 * the end.
 */
public interface Filter {

    /**
     * consume may hold items back; they come out through produce.
     */
    public void consume(DataItem i);

    /**
     * @return true when the item was filled, false when nothing is ready
     */
    public boolean produce(DataItem i);

    public void flush();
}
