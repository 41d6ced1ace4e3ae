package net.dorletia.opensky.fec;

/**
 * A FEC encoder or decoder: packets are put in, and taken out when ready.
 */
public interface FecEngine {

    /**
     * One put may make none, one or several packets ready.
     */
    public void putPacket(FecPacket p);

    /**
     * @return the next packet ready, or null when none is
     */
    public FecPacket getPacket();
}
