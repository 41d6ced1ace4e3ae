/*
 * Rebuilds lost packets of a block from the extra packets of XorFecEncoder. Each putPacket files
 * the packet under its block's first number in a small map of recent blocks and queues new data
 * packets. It then tries every share of that block whose extra packet has arrived, so a repair can
 * happen whichever packet of the share arrives last. Rebuilt packets join the same queue as
 * received ones, so they may come out after higher-numbered packets.
 */
package net.dorletia.opensky.fec.xor;

import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Map;

import net.dorletia.opensky.fec.FecEngine;
import net.dorletia.opensky.fec.FecPacket;

/**
 * Passes each data packet on once, and rebuilds a lost one from the extra packet of its share
 * when it is the only one of that share missing. The last few blocks are kept.
 */
public class XorFecDecoder implements FecEngine {

    private static final int theKeptBlocks = 4;
    private int theN1;
    private int theN2;
    private int theMaxNumber;
    /**
     * First number of a block -> its N1 packets, then its N2 extra packets (null when missing).
     */
    private Map theBlocks = new LinkedHashMap() {
        protected boolean removeEldestEntry(Map.Entry e) {
            return size() > theKeptBlocks;
        }
    };
    private LinkedList theQueue = new LinkedList();

    public XorFecDecoder(int N1, int N2, int maxNumber) {
        theN1 = N1;
        theN2 = N2;
        theMaxNumber = maxNumber;
    }

    public void putPacket(FecPacket p) {
        // Example with N1 8: packet 19 is index 3 of block 16, and an extra packet numbered 16 + j
        // is share j of block 16.
        int index = p.getNumber() % theN1;
        Integer block = new Integer(p.getNumber() - index);
        byte[][] packets = (byte[][]) theBlocks.get(block);
        if (packets == null) {
            packets = new byte[theN1 + theN2][];
            theBlocks.put(block, packets);
        }
        if (p.isExtra()) {
            // Extra packets are stored but never queued.
            packets[theN1 + index] = p.getPacket();
        } else if (packets[index] == null) {
            packets[index] = p.getPacket();
            theQueue.add(p);
        }
        for (int j=0; j<theN2; j++) {
            if (packets[theN1 + j] != null) {
                repair(block.intValue(), packets, j);
            }
        }
    }

    /**
     * Rebuilds the one missing data packet of a share, and gives up when no packet or two or more
     * packets of the share are missing.
     */
    private void repair(int block, byte[][] packets, int share) {
        int missing = -1;
        // Share members are indices share, share + N2, share + 2*N2 and so on; with N1 8 and N2 2,
        // share 1 covers 1, 3, 5 and 7.
        for (int i=share; i<theN1; i+=theN2) {
            if (packets[i] == null) {
                if (missing >= 0) {
                    return;
                }
                missing = i;
            }
        }
        if (missing < 0) {
            return;
        }
        // xor returns a new array, so the stored extra packet is unchanged. XOR-ing in every
        // present member cancels them, leaving the length prefix and bytes of the missing packet,
        // zero-padded to the longest member.
        byte[] sum = packets[theN1 + share];
        for (int i=share; i<theN1; i+=theN2) {
            if (i != missing) {
                sum = XorFecAlgorithm.xor(sum, packets[i]);
            }
        }
        // The first four bytes are the big-endian length written by xor; for example, bytes 0, 0,
        // 1, 4 give 260.
        int length = ((sum[0] & 0xff) << 24) | ((sum[1] & 0xff) << 16)
                                | ((sum[2] & 0xff) << 8) | (sum[3] & 0xff);
        byte[] data = new byte[length];
        System.arraycopy(sum, 4, data, 0, length);
        packets[missing] = data;
        // Filling the slot also keeps a later arrival of the real packet from being passed on a
        // second time.
        theQueue.add(new FecPacket(block + missing, theMaxNumber, data));
    }

    public FecPacket getPacket() {
        if (theQueue.isEmpty()) {
            return null;
        }
        return (FecPacket) theQueue.removeFirst();
    }
}
