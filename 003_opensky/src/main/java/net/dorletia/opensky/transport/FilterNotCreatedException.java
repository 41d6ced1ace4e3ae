/*
 * Checked exception a FilterCreator throws, wrapping the failure's cause.
 */
package net.dorletia.opensky.transport;

public class FilterNotCreatedException extends Exception {

    public FilterNotCreatedException(String message, Throwable cause) {
        super(message, cause);
    }
}
