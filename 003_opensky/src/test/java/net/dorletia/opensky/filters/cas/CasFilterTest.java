/*
 * Exercises the sender and receiver filters made by CasFilterCreator from the cas settings in
 * conf/Chain.properties. The sender's output is drained after each consume until produce answers
 * false. The first test expects a control message ahead of the packets, no clear text left in the
 * packets, and decoding only after the receiver has taken the control message. The second test
 * expects creation to fail when the ecm-rate is not a number.
 */
package net.dorletia.opensky.filters.cas;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import net.dorletia.opensky.transport.DataItem;
import net.dorletia.opensky.transport.Filter;
import net.dorletia.opensky.transport.FilterDescription;
import net.dorletia.opensky.transport.FilterNotCreatedException;
import net.dorletia.opensky.util.Buffer;

import org.junit.Before;
import org.junit.Test;

public class CasFilterTest {

    private Properties theSettings = new Properties();
    private CasFilterCreator theCreator = new CasFilterCreator();

    @Before
    public void setUp() throws Exception {
        FileInputStream fis = new FileInputStream("conf/Chain.properties");
        theSettings.load(fis);
        fis.close();
    }

    /**
     * Takes Object because the raw sent list hands back Object, and wraps the Buffer in a new
     * DataItem.
     */
    private DataItem item(Object data) {
        DataItem item = new DataItem();
        item.setData((Buffer) data);
        return item;
    }

    @Test
    public void testPacketsGoEncryptedAndDecoderYieldsNothingBeforeControlMessage() throws Exception {
        // 192 bits is no JDK's default: both sides must take the length from the settings
        theSettings.setProperty("cas.keylength", "192");
        Filter sender = theCreator.createSenderFilter(new FilterDescription("cas", theSettings));
        Filter receiver = theCreator.createReceiverFilter(new FilterDescription("cas", theSettings));
        List sent = new ArrayList();
        String[] clear = {"first packet in clear", "second packet in clear"};
        // A fresh DataItem is used for each produce call, as Transport.pass does, so each
        // collected Buffer comes from its own item.
        for (int i=0; i<clear.length; i++) {
            sender.consume(item(new Buffer(clear[i].getBytes("UTF-8"))));
            DataItem out = new DataItem();
            while (sender.produce(out)) {
                sent.add(out.data());
                out = new DataItem();
            }
        }
        // the control message, then the two packets
        assertEquals(3, sent.size());
        // Index 0 is the control message, so only the packets at 1 and 2 are searched; ISO-8859-1
        // maps every byte to one char.
        for (int i=1; i<sent.size(); i++) {
            String wire = new String(((Buffer) sent.get(i)).bytes(), "ISO-8859-1");
            assertFalse(wire, wire.contains("packet in clear"));
        }
        // Packet 1 before any control message yields nothing, and the control message itself
        // yields no output either.
        DataItem out = new DataItem();
        receiver.consume(item(sent.get(1)));
        assertFalse(receiver.produce(out));
        receiver.consume(item(sent.get(0)));
        assertFalse(receiver.produce(out));
        // Packet 1 is fed again here; once the control message is in, packets 1 and 2 decode in
        // order to the two clear strings.
        for (int i=0; i<clear.length; i++) {
            receiver.consume(item(sent.get(i + 1)));
            out = new DataItem();
            assertTrue(receiver.produce(out));
            assertArrayEquals(clear[i].getBytes("UTF-8"), out.data().bytes());
        }
    }

    @Test
    public void testNonNumericEcmRateIsNotCreated() {
        // "often" is not a number, so creating the sender filter must throw
        // FilterNotCreatedException.
        theSettings.setProperty("cas.ecm-rate", "often");
        assertThrows(FilterNotCreatedException.class,
                () -> theCreator.createSenderFilter(new FilterDescription("cas", theSettings)));
    }
}
