package net.dorletia.opensky.util;

/**
 * A block of bytes handed between the filters of a chain.
 */
public class Buffer {

    private byte[] theBytes;

    /**
     * Keeps the given array itself, so later changes to it show through bytes().
     */
    public Buffer(byte[] bytes) {
        theBytes = bytes;
    }

    public byte[] bytes() {
        return theBytes;
    }

    public int length() {
        return theBytes.length;
    }

    /**
     * The bytes in hexadecimal, two digits each.
     */
    public String toString() {
        StringBuffer sb = new StringBuffer();
        for (int i=0; i<theBytes.length; i++) {
            // Setting bit 8 forces three hex digits, and the first is cut. For example, 0x0a gives
            // "10a", then "0a".
            sb.append(Integer.toHexString((theBytes[i] & 0xff) | 0x100).substring(1));
        }
        return sb.toString();
    }
}
