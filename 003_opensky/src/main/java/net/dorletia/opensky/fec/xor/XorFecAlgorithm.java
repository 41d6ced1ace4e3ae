package net.dorletia.opensky.fec.xor;

import net.dorletia.opensky.fec.FecAlgorithm;
import net.dorletia.opensky.fec.FecEngine;
import net.dorletia.opensky.fec.MainFecFactory;

/**
 * XOR forward error correction. Packet numbers come in blocks of N1; packet i of a block belongs
 * to share i % N2, and each share gets one extra packet, the XOR of its packets each preceded by
 * its length. One lost packet per share is rebuilt from that extra packet.
 */
public class XorFecAlgorithm implements FecAlgorithm {

    public static final String theName = "XOR";

    public static void subscribe() {
        MainFecFactory.instance().subscribe(theName, new XorFecAlgorithm());
    }

    public FecEngine getFecEncoder(int N1, int N2) {
        return new XorFecEncoder(N1, N2, maxNumber(N1));
    }

    public FecEngine getFecDecoder(int N1, int N2) {
        return new XorFecDecoder(N1, N2, maxNumber(N1));
    }

    /**
     * The wrap of the packet numbers, the same as the FEC filters' one.
     */
    private static int maxNumber(int N1) {
        // A multiple of N1, so wrapping never moves a packet to another index within its block. N1
        // = 10 gives 2147483630.
        return (Integer.MAX_VALUE / N1) * N1 - N1;
    }

    /**
     * @param sum the XOR so far, or null
     * @return a new array: sum XOR (the 4-byte length of data, then data), as long as the longer
     */
    static byte[] xor(byte[] sum, byte[] data) {
        // The length prefix lets the decoder cut a rebuilt packet to its own size when the packets
        // of a share differ in length.
        int length = data.length + 4;
        if (sum != null && sum.length > length) {
            length = sum.length;
        }
        byte[] result = new byte[length];
        if (sum != null) {
            System.arraycopy(sum, 0, result, 0, sum.length);
        }
        for (int i=0; i<4; i++) {
            // The length is written big-endian, the order in which the decoder reads it back.
            result[i] ^= (byte) (data.length >>> (24 - 8 * i));
        }
        for (int i=0; i<data.length; i++) {
            result[i + 4] ^= data[i];
        }
        return result;
    }
}
