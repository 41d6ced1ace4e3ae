/*
 * Builds the extra packets of XOR FEC as data passes through. Each data packet is queued unchanged
 * and XOR-folded into the running sum of its share. When the block's last index arrives, the
 * non-empty sums are queued as extra packets. Moving to a new block discards the sums of the
 * unfinished one, so a block whose last packet is never put gets no extra packets.
 */
package net.dorletia.opensky.fec.xor;

import java.util.LinkedList;

import net.dorletia.opensky.fec.FecEngine;
import net.dorletia.opensky.fec.FecPacket;

/**
 * Passes each packet on and, after the last packet of a block, the block's N2 extra packets,
 * numbered from the block's first number on.
 */
public class XorFecEncoder implements FecEngine {

    private int theN1;
    private int theN2;
    private int theMaxNumber;
    /**
     * -1 matches no block start of a non-negative number, so the next packet begins new sums.
     */
    private int theBlock = -1;
    private byte[][] theSums;
    private LinkedList theQueue = new LinkedList();

    public XorFecEncoder(int N1, int N2, int maxNumber) {
        theN1 = N1;
        theN2 = N2;
        theMaxNumber = maxNumber;
    }

    public void putPacket(FecPacket p) {
        int index = p.getNumber() % theN1;
        int block = p.getNumber() - index;
        if (block != theBlock) {
            theBlock = block;
            theSums = new byte[theN2][];
        }
        theQueue.add(p);
        // Example with N1 8 and N2 3: index 7 adds to share 1.
        theSums[index % theN2] = XorFecAlgorithm.xor(theSums[index % theN2], p.getPacket());
        if (index == theN1 - 1) {
            for (int j=0; j<theN2; j++) {
                // A share with no packet put, as when the block began part-way through, has a null
                // sum and gets no extra packet.
                if (theSums[j] != null) {
                    FecPacket extra = new FecPacket(block + j, theMaxNumber, theSums[j]);
                    extra.setExtra();
                    theQueue.add(extra);
                }
            }
            theBlock = -1;
        }
    }

    public FecPacket getPacket() {
        if (theQueue.isEmpty()) {
            return null;
        }
        return (FecPacket) theQueue.removeFirst();
    }
}
