/*
 * A checked exception pairing a message with its underlying cause.
 */
package net.dorletia.opensky.transport;

public class TransportException extends Exception {

    public TransportException(String message, Throwable cause) {
        super(message, cause);
    }
}
