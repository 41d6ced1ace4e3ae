/*
 * Factory for the forward-error-correction stage. It subscribes the XOR algorithm when it is
 * constructed, then builds a new SenderFecFilter or ReceiverFecFilter on each call. Each of those
 * filters looks up its algorithm by name through MainFecFactory.
 */
package net.dorletia.opensky.filters.fec;

import net.dorletia.opensky.fec.xor.XorFecAlgorithm;
import net.dorletia.opensky.transport.Filter;
import net.dorletia.opensky.transport.FilterCreator;
import net.dorletia.opensky.transport.FilterDescription;
import net.dorletia.opensky.transport.FilterNotCreatedException;

public class FecFilterCreator implements FilterCreator {

    public FecFilterCreator () {
        // Subscribe known algorithms
        XorFecAlgorithm.subscribe();        
    }
    
    public Filter createSenderFilter(FilterDescription fd) 
                                                throws FilterNotCreatedException {
        return new SenderFecFilter(fd);
    }

    public Filter createReceiverFilter(FilterDescription fd) 
                                                throws FilterNotCreatedException {
        return new ReceiverFecFilter(fd);
    }
}
