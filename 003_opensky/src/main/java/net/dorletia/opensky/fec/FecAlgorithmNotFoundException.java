/*
 * Checked exception for a name with no subscribed FEC algorithm.
 */
package net.dorletia.opensky.fec;

public class FecAlgorithmNotFoundException extends Exception {

    public FecAlgorithmNotFoundException(String name) {
        super("No FEC algorithm subscribed as " + name);
    }
}
