package net.dorletia.opensky.transport;

/**
 * Where the items of a receiving chain come from.
 */
public interface DataSource {

    /**
     * @return the next item, or null when the source can give no more
     */
    public DataItem getNextItem();
}
