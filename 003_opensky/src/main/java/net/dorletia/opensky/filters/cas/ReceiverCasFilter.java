/*
 * Decodes CAS-protected packets on the receiving side. The constructor copies three description
 * parameters into Properties and builds a CasPacketDecoder from them. doConsume then feeds each
 * item's data to that decoder, and doProduce drains whatever the decoder hands back.
 */
package net.dorletia.opensky.filters.cas;

import java.util.Properties;

import net.dorletia.opensky.cas.CasException;
import net.dorletia.opensky.cas.receiver.decoder.CasPacketDecoder;
import net.dorletia.opensky.transport.DataItem;
import net.dorletia.opensky.transport.FilterDescription;
import net.dorletia.opensky.transport.FilterNotCreatedException;
import net.dorletia.opensky.transport.StreamFilter;

public class ReceiverCasFilter extends StreamFilter {
    
    private CasPacketDecoder theCasPacketDecoder = null;
    
    private static final String[] theKeys = {"provider", "algorithm", "keylength"};

    public ReceiverCasFilter(FilterDescription fd) throws FilterNotCreatedException {
        Properties props = new Properties();
        for (int i=0; i<theKeys.length; i++) {
            String paramVal = fd.getParameter(theKeys[i]);
            // Properties rejects null values, so a parameter whose lookup returns null would throw
            // NullPointerException here instead of FilterNotCreatedException.
            props.setProperty(theKeys[i], paramVal);
        }
        try {
            theCasPacketDecoder = new CasPacketDecoder(props);
        } catch (CasException e) {
            e.printStackTrace();
            throw new FilterNotCreatedException("CasDecoder Not Created ", e);
        } 
    }
    
    public void doConsume(DataItem i) {
        theCasPacketDecoder.putPacket(i.data());
    }

    public boolean doProduce(DataItem i) {
        // The item's data is overwritten even when the decoder has nothing ready, so the item is
        // left with null data when false is returned.
        i.setData(theCasPacketDecoder.getPacket());
        return (i.data() != null);
    }

    public void doFlush() {
    }

}
