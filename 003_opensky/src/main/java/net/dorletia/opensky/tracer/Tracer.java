/*
 * Wraps a java.util.logging Logger named after one class and logs through logp, with the class
 * name and the caller's method name as the source. The levels map as follows: debug to FINE, info
 * to CONFIG, notice to INFO, warning to WARNING, and error and alert to SEVERE.
 */
package net.dorletia.opensky.tracer;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Traces the messages of one class through java.util.logging: debug and info below the default
 * level, notice and above shown.
 */
public class Tracer {

    private Logger theLogger;
    private String theClassName;

    public Tracer(Class c) {
        theClassName = c.getName();
        theLogger = Logger.getLogger(theClassName);
    }

    public void debug(String method, String message) {
        theLogger.logp(Level.FINE, theClassName, method, message);
    }

    public void info(String method, String message) {
        theLogger.logp(Level.CONFIG, theClassName, method, message);
    }

    public void notice(String method, String message) {
        theLogger.logp(Level.INFO, theClassName, method, message);
    }

    public void warning(String method, String message) {
        theLogger.logp(Level.WARNING, theClassName, method, message);
    }

    public void error(String method, String message) {
        theLogger.logp(Level.SEVERE, theClassName, method, message);
    }

    public void alert(String method, String message) {
        theLogger.logp(Level.SEVERE, theClassName, method, message);
    }

    public void alert(String method, Throwable t) {
        // Logs t.toString as the message and attaches t itself, so handlers can print its stack
        // trace.
        theLogger.logp(Level.SEVERE, theClassName, method, t.toString(), t);
    }
}
