package net.dorletia.opensky.transport;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.MulticastSocket;
import java.util.Properties;

import net.dorletia.opensky.datasources.McastDataSource;
import net.dorletia.opensky.util.Resource;

/**
 * Starts a chain of filters from a settings resource:
 * <pre>
 *   send &lt;settings&gt; &lt;source file&gt; &lt;destination path&gt;
 *   receive &lt;settings&gt;
 * </pre>
 * The settings name the filters in sender order (Chain), the FilterCreator class of each
 * (&lt;name&gt;.Creator) and its parameters (&lt;name&gt;.&lt;key&gt;), and the multicast Group, Port
 * and TimeToLive.
 */
public class Transport {

    private Filter[] theFilters;
    private InetAddress theGroup;
    private int thePort;
    private MulticastSocket theSocket = null;

    public Transport(Properties settings, boolean sending) throws Exception {
        // A missing Chain setting makes getProperty answer null and this line throw
        // NullPointerException. The trim keeps leading blanks from giving an empty first name.
        String[] names = settings.getProperty("Chain").trim().split("\\s+");
        theFilters = new Filter[names.length];
        for (int k=0; k<names.length; k++) {
            // Each filter's <name>.Creator must name a FilterCreator class with a no-argument
            // constructor.
            FilterCreator creator = (FilterCreator) Class.forName
                (settings.getProperty(names[k] + ".Creator")).getDeclaredConstructor().newInstance();
            FilterDescription fd = new FilterDescription(names[k], settings);
            if (sending) {
                theFilters[k] = creator.createSenderFilter(fd);
            } else {
                // Receiver filters are stored in reverse, so data undoes the sender steps
                // last-first. For example, Chain "file fec cas" gives cas, fec, file.
                theFilters[names.length - 1 - k] = creator.createReceiverFilter(fd);
            }
        }
        theGroup = InetAddress.getByName(settings.getProperty("Group"));
        thePort = Integer.parseInt(settings.getProperty("Port"));
        // Only the sender opens a socket. A receiver keeps theSocket null, and deliver tells the
        // two apart by that.
        if (sending) {
            theSocket = new MulticastSocket();
            theSocket.setTimeToLive(Integer.parseInt(settings.getProperty("TimeToLive")));
        }
    }

    /**
     * Hands the item to filter k and every item it produces on to filter k+1.
     */
    public void pass(int k, DataItem item) throws IOException {
        // An index one past the last filter means the item has left the chain.
        if (k == theFilters.length) {
            deliver(item);
            return;
        }
        theFilters[k].consume(item);
        // Each produced item is passed on at once, before the filter is asked again. Depth of
        // recursion equals the chain length.
        DataItem next = new DataItem();
        while (theFilters[k].produce(next)) {
            pass(k + 1, next);
            // A new item for every output, so an item already handed on is never filled again.
            next = new DataItem();
        }
    }

    /**
     * What leaves the chain: a datagram to the group when sending, a completed file when
     * receiving.
     */
    protected void deliver(DataItem item) throws IOException {
        if (theSocket != null) {
            byte[] bytes = item.data().bytes();
            theSocket.send(new DatagramPacket(bytes, bytes.length, theGroup, thePort));
        } else {
            System.out.println(item.getAttribute("DestinationPath"));
        }
    }

    public void flush() {
        for (int k=0; k<theFilters.length; k++) {
            theFilters[k].flush();
        }
    }

    public static void main(String[] args) throws Exception {
        if (args.length == 4 && args[0].equals("send")) {
            Transport t = new Transport(new Resource(args[1]), true);
            DataItem item = new DataItem();
            item.setAttribute("SourcePath", args[2]);
            item.setAttribute("DestinationPath", args[3]);
            t.pass(0, item);
            t.flush();
        } else if (args.length == 2 && args[0].equals("receive")) {
            final Transport t = new Transport(new Resource(args[1]), false);
            // The receive loop only ends when the source answers null. The hook still flushes the
            // filters when the process is stopped from outside.
            Runtime.getRuntime().addShutdownHook(new Thread() {
                public void run() {
                    t.flush();
                }
            });
            McastDataSource source = new McastDataSource(t.thePort, t.theGroup);
            DataItem item;
            while ((item = source.getNextItem()) != null) {
                t.pass(0, item);
            }
        } else {
            System.err.println("usage: send <settings> <source file> <destination path>");
            System.err.println("       receive <settings>");
            System.exit(2);
        }
    }
}
