package net.dorletia.opensky.transport;

import java.util.Properties;

/**
 * The parameters of one filter of a chain: the settings whose keys begin with its name and a dot.
 */
public class FilterDescription {

    private String theName;
    private Properties theSettings;

    public FilterDescription(String name, Properties settings) {
        theName = name;
        theSettings = settings;
    }

    public String getParameter(String key) {
        // For the name fec and the key rate, this reads the setting fec.rate; null when it is
        // absent.
        return theSettings.getProperty(theName + "." + key);
    }
}
