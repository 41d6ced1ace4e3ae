/*
 * Receives UDP datagrams from one multicast group and passes each one on as a DataItem. The
 * constructor binds the port and joins the group. getNextItem then blocks until the next datagram
 * arrives and copies its bytes out of a receive buffer that every call reuses.
 */
package net.dorletia.opensky.datasources;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.MulticastSocket;

import net.dorletia.opensky.tracer.Tracer;
import net.dorletia.opensky.transport.DataItem;
import net.dorletia.opensky.transport.DataSource;
import net.dorletia.opensky.transport.TransportException;
import net.dorletia.opensky.util.Buffer;

public class McastDataSource implements DataSource {

    private Tracer theTracer = new Tracer(McastDataSource.class);
    private MulticastSocket theSocket;
    /**
     * This is 64 KiB, which is more than any UDP datagram can carry, so no payload is cut short.
     */
    private static final int thePacketSize = 0x10000;
    private byte[] theBytes = new byte[thePacketSize];
    
    public McastDataSource(int port, InetAddress addr) throws TransportException {
        try {
            theSocket = new MulticastSocket(port);
            theSocket.joinGroup(addr);
            theTracer.notice("McastDataSource", "Listening to " + addr + ":" + port);
        } catch (IOException e) {
            // The socket is still null if the MulticastSocket constructor itself failed. It is set
            // if only joinGroup failed, and closing it then releases the bound port.
            if (theSocket != null) {
                theSocket.close();
            }
            theTracer.error("McastDataSource", "Could not create socket on " + addr + ":" + port);
            throw new TransportException("Could not create socket", e);
        }
    }
    
    
    public DataItem getNextItem() {
        try {
            DatagramPacket p = new DatagramPacket(theBytes, thePacketSize);
            theSocket.receive(p);
            // Only p.getLength() bytes are copied, and they must be copied because the next
            // receive overwrites theBytes.
            Buffer buff = new Buffer(new byte[p.getLength()]);
            System.arraycopy(p.getData(), 0, buff.bytes(), 0, p.getLength());
            DataItem item = new DataItem();
            item.setData(buff);
            return item;
        } catch (IOException e) {
            theTracer.alert("getNextItem", e);
            // A receive error is logged and reported by returning null rather than by throwing.
            return null;
        }
    }

}
