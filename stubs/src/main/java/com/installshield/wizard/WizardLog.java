/* Stand-in for the installer wizard host: its log, written to standard error. */
package com.installshield.wizard;

public class WizardLog {

    public boolean isEventLogged(String category) {
        return true;
    }

    public void logEvent(Object source, String category, Object detail) {
        System.err.println(category + " " + source + ": " + detail);
    }
}
