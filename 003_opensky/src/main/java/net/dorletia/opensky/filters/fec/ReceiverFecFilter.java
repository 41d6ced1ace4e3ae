/*
 * Rebuilds the packet stream on the receiving side of forward error correction. readPacket parses
 * each incoming buffer into a numbered FecPacket, which goes to a decoder obtained from
 * MainFecFactory. doProduce wraps each payload the decoder releases in a new Buffer.
 */
package net.dorletia.opensky.filters.fec;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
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

public class ReceiverFecFilter extends StreamFilter {
    
    private FecEngine theFecDecoder;
    private int theMaxNumber;
    
    public ReceiverFecFilter(FilterDescription fd) throws FilterNotCreatedException {
        try {
            String algName = fd.getParameter("Algorithm");
            // A non-numeric or null N1 or N2 raises NumberFormatException, which is reported as
            // Bad Parameters. An N1 of zero instead throws ArithmeticException below.
            int N1 = (new Integer(fd.getParameter("N1"))).intValue();
            int N2 = (new Integer(fd.getParameter("N2"))).intValue();

            theFecDecoder = MainFecFactory.instance().getFecDecoder(algName, N1, N2);
            // This is the largest multiple of N1 up to Integer.MAX_VALUE, minus one N1. For N1 =
            // 10 it is 2147483640 - 10 = 2147483630. It must match the sender's value for the same
            // N1.
            theMaxNumber = (Integer.MAX_VALUE / N1) * N1 - N1; 
        } catch (FecAlgorithmNotFoundException e) {
            throw new FilterNotCreatedException("Algorithm Not Found", e);
        } catch (NumberFormatException e) {
            throw new FilterNotCreatedException("Bad Parameters", e);
        }
    }
    
    private FecPacket readPacket(Buffer b) {
        try {
            ByteArrayInputStream bais = new ByteArrayInputStream(b.bytes());
            DataInputStream dais = new DataInputStream(bais);
            // The sender's layout is a two-byte marker, then a four-byte big-endian number, then
            // the payload, so a 106-byte buffer yields 100 payload bytes. Only the marker 'X'
            // flags an extra packet.
            char car = dais.readChar();
            int num = dais.readInt();
            byte[] data = new byte[dais.available()];
            dais.read(data);
            FecPacket pkt = new FecPacket(num, theMaxNumber, data);
            if (car == 'X') {
                pkt.setExtra();
            }
            return pkt;
        } catch (IOException e) {
            // A buffer shorter than six bytes ends up here with EOFException, and doConsume then
            // drops it.
            e.printStackTrace();
            return null;
        }
    }
    
    public void doConsume(DataItem i) {
        FecPacket pkt = readPacket(i.data());
        if (pkt != null) {
            theFecDecoder.putPacket(pkt);
        }
    }

    public boolean doProduce(DataItem i) {
        FecPacket pkt = theFecDecoder.getPacket();
        if (pkt == null) {
            return false;
        }
        byte[] bytes = pkt.getPacket();
        i.setData(new Buffer(bytes));
        return true;
    }

    public void doFlush() {
    }
}
