/*
 * Encodes outgoing packets through a CasPacketEncoder built from description parameters. Each item
 * given to doConsume is handed to the encoder, and doProduce pulls encoder output back into an
 * item. As a result, produce only yields data when the encoder has output waiting.
 */
package net.dorletia.opensky.filters.cas;

import java.util.Properties;

import net.dorletia.opensky.cas.CasException;
import net.dorletia.opensky.cas.sender.encoder.CasPacketEncoder;
import net.dorletia.opensky.transport.DataItem;
import net.dorletia.opensky.transport.FilterDescription;
import net.dorletia.opensky.transport.FilterNotCreatedException;
import net.dorletia.opensky.transport.StreamFilter;

/**
 * Encrypting side of the CAS stage, configured from the seven keys below.
 */
public class SenderCasFilter extends StreamFilter {
    
    private CasPacketEncoder theCasPacketEncoder = null;
    
    /**
     * Each key is read from the description under its own name and passed to the encoder as a
     * property with that same name.
     */
    private static final String[] theKeys = {"provider", "algorithm", "service", "session", "ecm-rate", 
                                                                            "interval", "keylength"};
    
    public SenderCasFilter(FilterDescription fd) throws FilterNotCreatedException {
        Properties props = new Properties();
        for (int i=0; i<theKeys.length; i++) {
            String paramVal = fd.getParameter(theKeys[i]);
            props.setProperty(theKeys[i], paramVal);
        }
        try {
            theCasPacketEncoder = new CasPacketEncoder(props);
        } catch (CasException e) {
            e.printStackTrace();
            throw new FilterNotCreatedException("Cas Encoder not created", e);
        } 
    }

    public void doConsume(DataItem i) {
        theCasPacketEncoder.putPacket(i.data());
    }

    public boolean doProduce(DataItem i) {
        i.setData(theCasPacketEncoder.getPacket());
        // A false result means nothing is ready, and in that case the item's data has been set to
        // null.
        return (i.data() != null);
    }

    public void doFlush() {
    }
}
