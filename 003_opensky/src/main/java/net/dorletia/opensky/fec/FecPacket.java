package net.dorletia.opensky.fec;

/**
 * One numbered packet of a FEC stream: a data packet, or an extra one that repairs losses.
 */
public class FecPacket {

    private int theNumber;
    private byte[] theData;
    private boolean theExtraFlag = false;

    /**
     * @param number the packet number, wrapped at maxNumber
     */
    public FecPacket(int number, int maxNumber, byte[] data) {
        // The number is kept below maxNumber: 7 with maxNumber 5 gives 2.
        theNumber = number % maxNumber;
        theData = data;
    }

    public int getNumber() {
        return theNumber;
    }

    public byte[] getPacket() {
        return theData;
    }

    public boolean isExtra() {
        return theExtraFlag;
    }

    /**
     * Marks a repair packet, and no method clears the mark.
     */
    public void setExtra() {
        theExtraFlag = true;
    }
}
