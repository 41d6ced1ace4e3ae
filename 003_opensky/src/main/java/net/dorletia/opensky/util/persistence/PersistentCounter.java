package net.dorletia.opensky.util.persistence;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import net.dorletia.opensky.tracer.Tracer;
import net.dorletia.opensky.util.Resource;

/**
 * A counter whose value outlives the process: it is kept in <key>.counter in the folder of
 * settings and state and written again on every change.
 */
public class PersistentCounter {

    private static Tracer theTracer = new Tracer(PersistentCounter.class);
    private File theFile;
    private int theValue = 0;

    public PersistentCounter(String key) {
        theFile = Resource.getFile(key + ".counter");
        // Without a file the count starts at 0. A failed read is reported and also leaves 0, since
        // theValue is only set after a whole int is read.
        if (theFile.exists()) {
            try {
                DataInputStream dis = new DataInputStream(new FileInputStream(theFile));
                try {
                    theValue = dis.readInt();
                } finally {
                    dis.close();
                }
            } catch (IOException e) {
                theTracer.alert("PersistentCounter", e);
            }
        }
    }

    /**
     * @return the current value; the counter then counts on by one
     */
    public int next() {
        // For example, at 5 this answers 5 and the file then holds 6.
        int value = theValue;
        save(theValue + 1);
        return value;
    }

    public void skip(int n) {
        // Adds n with int wrap-around; a negative n counts back.
        save(theValue + n);
    }

    public void reset() {
        save(0);
    }

    private void save(int value) {
        // The value in memory changes even when the write below fails.
        theValue = value;
        try {
            // The file is rewritten whole as one 4-byte int.
            DataOutputStream dos = new DataOutputStream(new FileOutputStream(theFile));
            try {
                dos.writeInt(theValue);
            } finally {
                dos.close();
            }
        } catch (IOException e) {
            theTracer.alert("save", e);
        }
    }
}
