/*
 * Tests the filters from FecFilterCreator with the XOR algorithm, N1 4 and N2 2, with counter
 * state kept in a temporary folder. One test primes the persistent fec counter near its wrap point
 * and runs five one-byte items through a sender. Every sender output goes straight into a
 * receiver. It then checks the packet numbers on the wire and that all five payloads come out in
 * order. The other test expects creation to fail for an unknown algorithm or a non-numeric N1.
 */
package net.dorletia.opensky.filters.fec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import net.dorletia.opensky.transport.DataItem;
import net.dorletia.opensky.transport.Filter;
import net.dorletia.opensky.transport.FilterDescription;
import net.dorletia.opensky.transport.FilterNotCreatedException;
import net.dorletia.opensky.util.Buffer;
import net.dorletia.opensky.util.Resource;
import net.dorletia.opensky.util.persistence.PersistentCounter;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FecFilterTest {

    @Rule
    public TemporaryFolder theFolder = new TemporaryFolder();
    private Properties theSettings = new Properties();
    private FecFilterCreator theCreator = new FecFilterCreator();

    @Before
    public void setUp() {
        // Points Resource at the temporary folder, so the fec.counter file shared by this test and
        // the filters starts absent in each test.
        System.setProperty(Resource.theFolderKey, theFolder.getRoot().getPath());
        theSettings.setProperty("fec.FilterKey", "fec");
        theSettings.setProperty("fec.Algorithm", "XOR");
        theSettings.setProperty("fec.N1", "4");
        theSettings.setProperty("fec.N2", "2");
    }

    private FilterDescription description() {
        return new FilterDescription("fec", theSettings);
    }

    @Test
    public void testNumbersWrapAtMaxNumber() throws Exception {
        // Integer.MAX_VALUE / 4 is 536870911, and times four that is 2147483644; less four, max is
        // 2147483640.
        int max = (Integer.MAX_VALUE / 4) * 4 - 4;
        // the sender's first next() answers max - 5, so its first packet is max - 4
        new PersistentCounter("fec").skip(max - 5);
        Filter sender = theCreator.createSenderFilter(description());
        Filter receiver = theCreator.createReceiverFilter(description());
        List numbers = new ArrayList();
        List received = new ArrayList();
        for (int i=0; i<5; i++) {
            DataItem item = new DataItem();
            item.setData(new Buffer(new byte[] {(byte) i}));
            sender.consume(item);
            DataItem out = new DataItem();
            while (sender.produce(out)) {
                DataInputStream dais = new DataInputStream(new ByteArrayInputStream(out.data().bytes()));
                // Only outputs whose leading char is 'P' have their following int collected as a
                // packet number; items with other leading chars are not counted.
                if (dais.readChar() == 'P') {
                    numbers.add(new Integer(dais.readInt()));
                }
                // Every sender output, numbered or not, goes to the receiver at once, and the
                // receiver is drained after each one.
                receiver.consume(out);
                DataItem in = new DataItem();
                while (receiver.produce(in)) {
                    received.add(new Integer(in.data().bytes()[0]));
                    in = new DataItem();
                }
                out = new DataItem();
            }
        }
        // The numbers run from max - 4 up to max - 1 and then wrap to 0 instead of reaching max.
        assertEquals(Arrays.asList(new Integer[] {max - 4, max - 3, max - 2, max - 1, 0}), numbers);
        assertEquals(Arrays.asList(new Integer[] {0, 1, 2, 3, 4}), received);
    }

    @Test
    public void testBadDescriptionIsNotCreated() {
        theSettings.setProperty("fec.Algorithm", "NONE");
        assertThrows(FilterNotCreatedException.class, () -> theCreator.createReceiverFilter(description()));
        theSettings.setProperty("fec.Algorithm", "XOR");
        theSettings.setProperty("fec.N1", "ten");
        assertThrows(FilterNotCreatedException.class, () -> theCreator.createSenderFilter(description()));
    }
}
