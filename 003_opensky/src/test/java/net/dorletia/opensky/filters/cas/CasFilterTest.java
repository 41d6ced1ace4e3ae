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

    private DataItem item(Object data) {
        DataItem item = new DataItem();
        item.setData((Buffer) data);
        return item;
    }

    @Test
    public void testDecoderYieldsNothingBeforeControlMessage() throws Exception {
        Filter sender = theCreator.createSenderFilter(new FilterDescription("cas", theSettings));
        Filter receiver = theCreator.createReceiverFilter(new FilterDescription("cas", theSettings));
        List sent = new ArrayList();
        String[] clear = {"first", "second"};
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
        DataItem out = new DataItem();
        receiver.consume(item(sent.get(1)));
        assertFalse(receiver.produce(out));
        receiver.consume(item(sent.get(0)));
        assertFalse(receiver.produce(out));
        receiver.consume(item(sent.get(2)));
        assertTrue(receiver.produce(out));
        assertArrayEquals("second".getBytes("UTF-8"), out.data().bytes());
    }

    @Test
    public void testNonNumericEcmRateIsNotCreated() {
        theSettings.setProperty("cas.ecm-rate", "often");
        assertThrows(FilterNotCreatedException.class,
                () -> theCreator.createSenderFilter(new FilterDescription("cas", theSettings)));
    }
}
