/*
 * Checks that a counter's value, saved on each change, is read back by a new PersistentCounter
 * with the same key.
 */
package net.dorletia.opensky.util.persistence;

import static org.junit.Assert.assertEquals;

import net.dorletia.opensky.util.Resource;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class PersistentCounterTest {

    @Rule
    public TemporaryFolder theFolder = new TemporaryFolder();

    @Test
    public void testValueSurvivesNewInstance() {
        System.setProperty(Resource.theFolderKey, theFolder.getRoot().getPath());
        PersistentCounter counter = new PersistentCounter("fec");
        counter.skip(5);
        // From 0, skip(5) leaves 5; next answers 5 and saves 6, then skip(2) saves 8 for a fresh
        // instance to read.
        assertEquals(5, counter.next());
        counter.skip(2);
        assertEquals(8, new PersistentCounter("fec").next());
        counter.reset();
        assertEquals(0, new PersistentCounter("fec").next());
    }
}
