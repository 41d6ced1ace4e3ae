/* Stand-in for the installer wizard host: the build phase, listing the classes put
   into the build and the services required. */
package com.installshield.wizard;

import java.io.IOException;
import java.util.Vector;

public class WizardBuilderSupport {

    private final Vector classes = new Vector();
    private final Vector requiredServices = new Vector();

    /**
     * Puts a class into the build; its class file must be found.
     */
    public void putClass(String name) throws IOException {
        if (getClass().getClassLoader().getResource(name.replace('.', '/') + ".class") == null) {
            throw new IOException("No class file for " + name);
        }
        if (!classes.contains(name)) {
            classes.addElement(name);
        }
    }

    public void putRequiredService(String name) {
        if (!requiredServices.contains(name)) {
            requiredServices.addElement(name);
        }
    }

    public Vector getClasses() {
        return classes;
    }

    public Vector getRequiredServices() {
        return requiredServices;
    }

    public void logEvent(Object source, String category, Object detail) {
        System.err.println(category + " " + source + ": " + detail);
    }
}
