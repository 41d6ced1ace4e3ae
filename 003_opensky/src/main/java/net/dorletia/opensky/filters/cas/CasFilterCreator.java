/*
 * Stateless factory for the CAS stage: each call builds a fresh SenderCasFilter or
 * ReceiverCasFilter from the given description, and any FilterNotCreatedException thrown by their
 * constructors passes straight to the caller.
 */
package net.dorletia.opensky.filters.cas;

import net.dorletia.opensky.transport.Filter;
import net.dorletia.opensky.transport.FilterCreator;
import net.dorletia.opensky.transport.FilterDescription;
import net.dorletia.opensky.transport.FilterNotCreatedException;

public class CasFilterCreator implements FilterCreator {

    public Filter createSenderFilter(FilterDescription fd) 
                                                throws FilterNotCreatedException {
        return new SenderCasFilter(fd);
    }

    public Filter createReceiverFilter(FilterDescription fd) 
                                                throws FilterNotCreatedException {
        return new ReceiverCasFilter(fd);
    }
}
