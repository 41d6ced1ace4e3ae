/*
 * Checks that a McastDataSource, built from the Group and Port in conf/Chain.properties, answers
 * as its next item exactly the bytes of one datagram that a separate multicast socket sent to that
 * group.
 */
package net.dorletia.opensky.datasources;

import static org.junit.Assert.assertArrayEquals;

import java.io.FileInputStream;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.MulticastSocket;
import java.util.Properties;

import org.junit.Test;

public class McastDataSourceTest {

    /**
     * The JUnit timeout ends the test if getNextItem never returns, as when the datagram does not
     * reach this host.
     */
    @Test(timeout = 10000)
    public void testReturnsDatagramSentToGroup() throws Exception {
        Properties settings = new Properties();
        FileInputStream fis = new FileInputStream("conf/Chain.properties");
        settings.load(fis);
        fis.close();
        InetAddress group = InetAddress.getByName(settings.getProperty("Group"));
        int port = Integer.parseInt(settings.getProperty("Port"));
        // The source is built before anything is sent, so the datagram goes out only once it
        // exists.
        McastDataSource source = new McastDataSource(port, group);

        MulticastSocket sender = new MulticastSocket();
        sender.setTimeToLive(Integer.parseInt(settings.getProperty("TimeToLive")));
        byte[] bytes = "one datagram".getBytes("UTF-8");
        sender.send(new DatagramPacket(bytes, bytes.length, group, port));
        sender.close();

        assertArrayEquals(bytes, source.getNextItem().data().bytes());
    }
}
