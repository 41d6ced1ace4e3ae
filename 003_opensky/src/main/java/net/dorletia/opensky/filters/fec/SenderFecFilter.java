/*
 * Adds forward error correction on the sending side. Each consumed item takes the next number from
 * a PersistentCounter keyed by the FilterKey parameter and goes into an encoder obtained from
 * MainFecFactory. doProduce frames each encoder output with createHeader, using the layout that
 * ReceiverFecFilter.readPacket parses.
 */
package net.dorletia.opensky.filters.fec;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import net.dorletia.opensky.fec.FecAlgorithmNotFoundException;
import net.dorletia.opensky.fec.FecEngine;
import net.dorletia.opensky.fec.FecPacket;
import net.dorletia.opensky.fec.MainFecFactory;
import net.dorletia.opensky.transport.DataItem;
import net.dorletia.opensky.transport.FilterDescription;
import net.dorletia.opensky.transport.FilterNotCreatedException;
import net.dorletia.opensky.transport.StreamFilter;
import net.dorletia.opensky.util.Buffer;
import net.dorletia.opensky.util.persistence.PersistentCounter;

public class SenderFecFilter extends StreamFilter {
    
    private FecEngine theFecEncoder;
    private PersistentCounter theCounter;
    private int theMaxNumber;
    
    /**
     * Skips the counter ahead by the distance to the next multiple of N1. For example, with N1 = 4
     * and next() returning 5, (5 + 1) % 4 = 2, so skip(2) is called. When next() + 1 is already a
     * multiple of N1, nothing is skipped.
     */
    private void initCounter(String filterKey, int N1) {
        theCounter = new PersistentCounter(filterKey);
        int num = theCounter.next();
        num =  (num + 1) % N1;   // next packet to be generated
        if (num != 0) {
            theCounter.skip(N1 - num);
        }
        // This equals N1 * (Integer.MAX_VALUE / N1 - 1), which is a multiple of N1, so the wrap in
        // doConsume falls on a block boundary.
        theMaxNumber = (Integer.MAX_VALUE / N1) * N1 - N1;       
    }
    
    public SenderFecFilter(FilterDescription fd) throws FilterNotCreatedException {
        try {
            String algName = fd.getParameter("Algorithm");
            int N1 = (new Integer(fd.getParameter("N1"))).intValue();
            int N2 = (new Integer(fd.getParameter("N2"))).intValue();
            String filterKey = fd.getParameter("FilterKey");
            theFecEncoder = MainFecFactory.instance().getFecEncoder(algName, N1, N2);
            initCounter(filterKey, N1);
        } catch (FecAlgorithmNotFoundException e) {
            throw new FilterNotCreatedException("Algorithm Not Found", e);
        } catch (NumberFormatException e) {
            throw new FilterNotCreatedException("Bad Parameters", e);
        }
    }
    
    public void doConsume(DataItem i) {
        byte[] bytes = i.data().bytes();
        int num = theCounter.next();
        // The number equal to theMaxNumber is never sent. Numbering restarts from whatever next()
        // returns after reset.
        if (num == theMaxNumber) {    // Reset the counter if it comes to the max
            theCounter.reset();
            num = theCounter.next();  
        }
        FecPacket pkt = new FecPacket(num, theMaxNumber, bytes);
        theFecEncoder.putPacket(pkt);
    }

    public boolean doProduce(DataItem i) {
        FecPacket pkt = theFecEncoder.getPacket();
        if (pkt == null) {
            return false;
        }
        try {
            i.setData(createHeader(pkt));          
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }
    
    private Buffer createHeader(FecPacket p) throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream daos = new DataOutputStream(baos);
        // 'X' flags extra packets and 'P' marks the rest. writeChar emits two bytes and writeInt
        // four big-endian bytes, both ahead of the payload.
        int car = p.isExtra() ? 'X' : 'P'; 
        byte[] sign = p.getPacket();
        daos.writeChar(car);
        daos.writeInt(p.getNumber());
        daos.write(sign);
        return new Buffer(baos.toByteArray());
    }

    public void doFlush() {
    }
}
