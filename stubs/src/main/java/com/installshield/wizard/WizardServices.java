/* Stand-in for the installer wizard host: its services by name and its values; the user's
   answers are values that a run sets (createDirectoryResponse), and getUserInput only shows its
   question and answers the caller's default. */
package com.installshield.wizard;

import com.installshield.wizard.service.ServiceException;

import java.util.Arrays;
import java.util.Hashtable;

public class WizardServices {

    private final Hashtable services = new Hashtable();
    private final Hashtable values = new Hashtable();

    public void putService(String name, Object service) {
        services.put(name, service);
    }

    public Object getService(String name) throws ServiceException {
        Object service = services.get(name);
        if (service == null) {
            throw new ServiceException("No service " + name);
        }
        return service;
    }

    public void setValue(String name, Object value) {
        values.put(name, value);
    }

    public Object getValue(String name) {
        return values.get(name);
    }

    /**
     * Shows the message and its responses on the console and answers the default response.
     */
    public Object getUserInput(String title, String message, Object[] responses, Object defaultResponse)
            throws ServiceException {
        System.out.println(title + ": " + message + " " + Arrays.asList(responses) + " -> " + defaultResponse);
        return defaultResponse;
    }
}
