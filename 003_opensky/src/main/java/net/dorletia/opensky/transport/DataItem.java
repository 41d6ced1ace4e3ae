package net.dorletia.opensky.transport;

import java.util.HashMap;
import java.util.Map;

import net.dorletia.opensky.util.Buffer;

/**
 * What flows through a chain of filters: a buffer of data and named attributes.
 */
public class DataItem {

    /**
     * null until setData is called.
     */
    private Buffer theData = null;
    private Map theAttributes = new HashMap();

    public Buffer data() {
        return theData;
    }

    public void setData(Buffer data) {
        theData = data;
    }

    /**
     * null for an attribute never set.
     */
    public String getAttribute(String name) {
        return (String) theAttributes.get(name);
    }

    public void setAttribute(String name, String value) {
        theAttributes.put(name, value);
    }
}
