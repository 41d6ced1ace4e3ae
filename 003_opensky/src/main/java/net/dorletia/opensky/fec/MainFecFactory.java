/*
 * Keeps one shared registry mapping names to FecAlgorithm instances. Algorithms add themselves
 * with subscribe, and callers then ask for an encoder or decoder by name, block size N1 and extra
 * count N2. A name must be subscribed before it is looked up, or FecAlgorithmNotFoundException is
 * thrown.
 */
package net.dorletia.opensky.fec;

import java.util.HashMap;
import java.util.Map;

/**
 * Gives the encoders and decoders of the algorithms subscribed by name.
 */
public class MainFecFactory {

    private static MainFecFactory theInstance = new MainFecFactory();
    private Map theAlgorithms = new HashMap();

    public static MainFecFactory instance() {
        return theInstance;
    }

    public void subscribe(String name, FecAlgorithm algorithm) {
        // Subscribing a name again replaces the earlier algorithm.
        theAlgorithms.put(name, algorithm);
    }

    public FecEngine getFecEncoder(String name, int N1, int N2)
                                                throws FecAlgorithmNotFoundException {
        return getAlgorithm(name).getFecEncoder(N1, N2);
    }

    public FecEngine getFecDecoder(String name, int N1, int N2)
                                                throws FecAlgorithmNotFoundException {
        return getAlgorithm(name).getFecDecoder(N1, N2);
    }

    private FecAlgorithm getAlgorithm(String name)
                                                throws FecAlgorithmNotFoundException {
        FecAlgorithm a = (FecAlgorithm) theAlgorithms.get(name);
        if (a == null) {
            throw new FecAlgorithmNotFoundException(name);
        }
        return a;
    }
}
