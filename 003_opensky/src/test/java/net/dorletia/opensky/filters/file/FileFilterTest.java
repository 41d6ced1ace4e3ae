/*
 * Tests the filters from FileFilterCreator. The sender splits a source file into PacketSize chunks
 * and sends a description packet at DescriptionRate. The receiver rebuilds the file under a base
 * directory. Each test points Resource at a temporary folder and writes a FileFilter.properties
 * there that names the base directory. send runs one file through a new sender and collects every
 * packet, and receive feeds chosen packets to a receiver and collects the destination paths it
 * reports. The tests cover the description rate, refusal of paths outside the base, repair across
 * a restart, waiting for a description, closing the source, and an empty file.
 */
package net.dorletia.opensky.filters.file;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Properties;

import net.dorletia.opensky.transport.DataItem;
import net.dorletia.opensky.transport.Filter;
import net.dorletia.opensky.transport.FilterDescription;
import net.dorletia.opensky.util.Buffer;
import net.dorletia.opensky.util.Resource;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FileFilterTest {

    @Rule
    public TemporaryFolder theFolder = new TemporaryFolder();
    private File theBase;
    private Properties theSettings = new Properties();
    private FileFilterCreator theCreator = new FileFilterCreator();
    /**
     * Ten bytes at PacketSize 4 make chunks of 4, 4 and 2 bytes.
     */
    private byte[] theContent = "aaaabbbbcc".getBytes();
    private Filter theSender;

    @Before
    public void setUp() throws Exception {
        System.setProperty(Resource.theFolderKey, theFolder.getRoot().getPath());
        theBase = theFolder.newFolder("base");
        Properties fileFilter = new Properties();
        fileFilter.setProperty("BaseDirectory", theBase.getPath());
        // Written where Resource looks for settings, now that opensky.home points at the temporary
        // folder.
        FileOutputStream fos = new FileOutputStream(new File(theFolder.getRoot(), "FileFilter.properties"));
        fileFilter.store(fos, null);
        fos.close();
        theSettings.setProperty("file.FilterKey", "file");
        theSettings.setProperty("file.PacketSize", "4");
        // At rate 100 a ten-byte file goes out as one description and three chunks, which the
        // index lists in the tests rely on.
        theSettings.setProperty("file.DescriptionRate", "100");
    }

    private FilterDescription description() {
        return new FilterDescription("file", theSettings);
    }

    private List send(String destination) throws Exception {
        File source = new File(theFolder.getRoot(), "source.txt");
        Files.write(source.toPath(), theContent);
        // theSender keeps the most recent sender so that a test can inspect its state after send
        // returns.
        Filter sender = theSender = theCreator.createSenderFilter(description());
        DataItem item = new DataItem();
        item.setAttribute("SourcePath", source.getPath());
        item.setAttribute("DestinationPath", destination);
        sender.consume(item);
        List sent = new ArrayList();
        DataItem out = new DataItem();
        while (sender.produce(out)) {
            sent.add(out.data());
            out = new DataItem();
        }
        return sent;
    }

    /**
     * which holds indexes into sent, fed in that order; the receiver is drained only after the
     * whole batch, so the result is the set of paths completed by that batch.
     */
    private List receive(Filter receiver, List sent, int[] which) {
        for (int i=0; i<which.length; i++) {
            DataItem item = new DataItem();
            item.setData((Buffer) sent.get(which[i]));
            receiver.consume(item);
        }
        List paths = new ArrayList();
        DataItem out = new DataItem();
        while (receiver.produce(out)) {
            paths.add(out.getAttribute("DestinationPath"));
            out = new DataItem();
        }
        return paths;
    }

    @Test
    public void testDescriptionGoesOutAtItsRate() throws Exception {
        // Eighteen bytes at size 4 make five chunks; at rate 2 a description comes before every
        // two chunks, giving D C C D C C D C.
        theSettings.setProperty("file.DescriptionRate", "2");
        theContent = "aaaabbbbccccddddee".getBytes();
        List sent = send("doc.txt");
        List infos = new ArrayList();
        for (int i=0; i<sent.size(); i++) {
            infos.add(Boolean.valueOf(new FilePacket((Buffer) sent.get(i)).isInfo()));
        }
        assertEquals(Arrays.asList(new Boolean[] {true, false, false, true, false, false, true, false}), infos);
    }

    @Test
    public void testPathOutsideBaseDirectoryIsRefused() throws Exception {
        List sent = send("../outside.txt");
        Filter receiver = theCreator.createReceiverFilter(description());
        // All four packets arrive, yet no file is reported and nothing is written beside the base
        // directory.
        assertEquals(Collections.EMPTY_LIST, receive(receiver, sent, new int[] {0, 1, 2, 3}));
        assertFalse(new File(theFolder.getRoot(), "outside.txt").exists());
    }

    @Test
    public void testSecondTransmissionIsRepairedFromFirst() throws Exception {
        // each transmission is the description and three chunks
        List first = send("doc.txt");
        List second = send("doc.txt");
        Filter receiver = theCreator.createReceiverFilter(description());
        // Only the description and the first chunk of the first transmission are fed, and flush
        // runs before this receiver is replaced.
        receive(receiver, first, new int[] {0, 1});
        receiver.flush();
        // a new receiver, as after a restart, gets the second transmission without its first chunk
        receiver = theCreator.createReceiverFilter(description());
        File doc = new File(theBase, "doc.txt");
        // Chunk 1 of the second transmission is left out, yet the file completes with the right
        // bytes, so that chunk must come from the first transmission.
        assertEquals(Collections.singletonList(doc.toString()), receive(receiver, second, new int[] {0, 2, 3}));
        assertArrayEquals(theContent, Files.readAllBytes(doc.toPath()));
    }

    @Test
    public void testResumedTransferWaitsForDescription() throws Exception {
        List sent = send("doc.txt");
        Filter receiver = theCreator.createReceiverFilter(description());
        receive(receiver, sent, new int[] {0, 1});
        receiver.flush();
        // after a restart the last chunks come before the next description
        receiver = theCreator.createReceiverFilter(description());
        // Chunks 2 and 3 alone complete nothing; the file is reported only when description 0
        // arrives afterwards.
        assertEquals(Collections.EMPTY_LIST, receive(receiver, sent, new int[] {2, 3}));
        File doc = new File(theBase, "doc.txt");
        assertEquals(Collections.singletonList(doc.toString()), receive(receiver, sent, new int[] {0}));
        assertArrayEquals(theContent, Files.readAllBytes(doc.toPath()));
    }

    @Test
    public void testSourceIsClosedAfterLastChunk() throws Exception {
        send("doc.txt");
        // Reads the private theFile field by reflection; an invalid descriptor shows the stream
        // was closed by the time send had drained every packet.
        Field file = SenderFileFilter.class.getDeclaredField("theFile");
        file.setAccessible(true);
        assertFalse(((FileInputStream) file.get(theSender)).getFD().valid());
    }

    @Test
    public void testEmptyFileArrives() throws Exception {
        theContent = new byte[0];
        List sent = send("empty.txt");
        Filter receiver = theCreator.createReceiverFilter(description());
        File empty = new File(theBase, "empty.txt");
        // Feeding only packet 0 of an empty source completes a zero-length file.
        assertEquals(Collections.singletonList(empty.toString()), receive(receiver, sent, new int[] {0}));
        assertEquals(0, empty.length());
    }
}
