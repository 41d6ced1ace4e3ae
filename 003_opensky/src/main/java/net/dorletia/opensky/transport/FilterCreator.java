package net.dorletia.opensky.transport;

/**
 * Makes the sender and receiver filters of one kind.
 */
public interface FilterCreator {

    /**
     * Throws when the parameters in fd can't make the filter.
     */
    public Filter createSenderFilter(FilterDescription fd) throws FilterNotCreatedException;

    public Filter createReceiverFilter(FilterDescription fd) throws FilterNotCreatedException;
}
