/*
 * Checked exception wrapping an underlying cause with a message.
 */
package net.dorletia.opensky.cas;

public class CasException extends Exception {

    public CasException(String message, Throwable cause) {
        super(message, cause);
    }
}
