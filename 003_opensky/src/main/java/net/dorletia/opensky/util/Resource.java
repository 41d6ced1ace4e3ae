package net.dorletia.opensky.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

import net.dorletia.opensky.tracer.Tracer;

/**
 * A named settings file, <name>.properties in the folder of settings and state.
 */
public class Resource extends Properties {

    /** System property naming the folder of settings and state; the working directory when unset */
    public static final String theFolderKey = "opensky.home";

    private static Tracer theTracer = new Tracer(Resource.class);

    /**
     * A missing or unreadable file is only reported. The resource is then empty, so every
     * getProperty answers null.
     */
    public Resource(String name) {
        File f = getFile(name + ".properties");
        try {
            FileInputStream fis = new FileInputStream(f);
            try {
                load(fis);
            } finally {
                fis.close();
            }
        } catch (IOException e) {
            theTracer.error("Resource", "Could not read " + f + ": " + e);
        }
    }

    /**
     * @return the file of that name in the folder of settings and state
     */
    public static File getFile(String name) {
        // The system property is read on every call, so setting it later still moves where files
        // are looked up.
        return new File(System.getProperty(theFolderKey, "."), name);
    }
}
