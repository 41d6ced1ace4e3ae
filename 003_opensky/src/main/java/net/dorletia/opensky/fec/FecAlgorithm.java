package net.dorletia.opensky.fec;

/**
 * What an algorithm subscribes to MainFecFactory: it makes its encoders and decoders for blocks
 * of N1 packets with N2 extra packets each.
 */
public interface FecAlgorithm {

    public FecEngine getFecEncoder(int N1, int N2);

    /**
     * N1 and N2 must match the encoder's, or the decoder groups packets into other shares.
     */
    public FecEngine getFecDecoder(int N1, int N2);
}
