/*
 * Builds Transport objects over conf/Chain.properties with deliver overridden, so results are
 * collected in memory instead of sent to a group or printed. send pushes 20000 seeded random bytes
 * through a sending chain, flushes it, and returns the datagram Buffers. assertReceived passes
 * each of those Buffers through a receiving chain. It expects exactly one reported file whose
 * bytes equal the source. One test runs the whole list, and the other drops a datagram first.
 */
package net.dorletia.opensky.transport;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Properties;
import java.util.Random;

import net.dorletia.opensky.util.Buffer;
import net.dorletia.opensky.util.Resource;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * A file sent through the shipped chain (file, fec, cas) and received back through it, with the
 * datagrams handed over in memory.
 */
public class TransportTest {

    @Rule
    public TemporaryFolder theFolder = new TemporaryFolder();
    private File theBase;
    private Properties theSettings = new Properties();
    private byte[] theContent = new byte[20000];

    @Before
    public void setUp() throws Exception {
        System.setProperty(Resource.theFolderKey, theFolder.getRoot().getPath());
        theBase = theFolder.newFolder("base");
        Properties fileFilter = new Properties();
        fileFilter.setProperty("BaseDirectory", theBase.getPath());
        FileOutputStream fos = new FileOutputStream(new File(theFolder.getRoot(), "FileFilter.properties"));
        fileFilter.store(fos, null);
        fos.close();
        FileInputStream fis = new FileInputStream("conf/Chain.properties");
        theSettings.load(fis);
        fis.close();
        // Seed 3 makes the content the same on every run.
        new Random(3).nextBytes(theContent);
    }

    private List send() throws Exception {
        File source = theFolder.newFile("source.bin");
        Files.write(source.toPath(), theContent);
        final List sent = new ArrayList();
        // The sending constructor still opens a multicast socket; only deliver is replaced, so
        // each datagram lands in sent.
        Transport sender = new Transport(theSettings, true) {
            protected void deliver(DataItem item) {
                sent.add(item.data());
            }
        };
        DataItem item = new DataItem();
        item.setAttribute("SourcePath", source.getPath());
        item.setAttribute("DestinationPath", "out/copy.bin");
        sender.pass(0, item);
        sender.flush();
        return sent;
    }

    private void assertReceived(List datagrams) throws Exception {
        final List paths = new ArrayList();
        // The Transport constructor stores receiver filters in reverse order, so the sender's last
        // step is undone first.
        Transport receiver = new Transport(theSettings, false) {
            protected void deliver(DataItem item) {
                paths.add(item.getAttribute("DestinationPath"));
            }
        };
        for (int i=0; i<datagrams.size(); i++) {
            DataItem item = new DataItem();
            item.setData((Buffer) datagrams.get(i));
            receiver.pass(0, item);
        }
        // The relative destination out/copy.bin is expected under the base directory named in
        // FileFilter.properties.
        File copy = new File(theBase, "out/copy.bin");
        assertEquals(Collections.singletonList(copy.toString()), paths);
        assertArrayEquals(theContent, Files.readAllBytes(copy.toPath()));
    }

    @Test
    public void testFileArrivesThroughChain() throws Exception {
        assertReceived(send());
    }

    @Test
    public void testFecRebuildsDroppedDatagram() throws Exception {
        List sent = send();
        // 0 is the first control message, 1 the file description, 2 the first chunk of the file
        sent.remove(2);
        assertReceived(sent);
    }
}
