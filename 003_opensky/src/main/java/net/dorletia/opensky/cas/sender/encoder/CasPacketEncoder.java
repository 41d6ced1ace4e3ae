/*
 * Encrypts each buffer given to putPacket and queues the resulting messages for getPacket in
 * order, 'E' control messages before the 'D' data message they key. The counter theCount runs from
 * 0 to interval minus 1 and decides both when a new key is drawn and when a control message comes
 * first. Re-keying and control messages therefore follow the number of packets put, not time.
 * Encryption failures are logged and still advance the counter.
 */
package net.dorletia.opensky.cas.sender.encoder;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.security.GeneralSecurityException;
import java.util.LinkedList;
import java.util.Properties;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;

import net.dorletia.opensky.cas.CasException;
import net.dorletia.opensky.tracer.Tracer;
import net.dorletia.opensky.util.Buffer;

/**
 * Encrypts every packet under a keylength-bit control word made with the named provider and
 * algorithm. The control word goes out, with service and session, in an 'E' control message first
 * of all and every ecm-rate packets; a new one is made every interval packets. Encrypted packets
 * go out as 'D' messages.
 */
public class CasPacketEncoder {

    private static Tracer theTracer = new Tracer(CasPacketEncoder.class);
    private String theService;
    private String theSession;
    /**
     * Both ecm-rate and interval divide theCount, so each must be nonzero or putPacket throws
     * ArithmeticException.
     */
    private int theEcmRate;
    private int theInterval;
    /**
     * Position within the current interval, from 0 to interval minus 1; 0 means a new control word
     * is due.
     */
    private int theCount = 0;
    private KeyGenerator theKeyGenerator;
    private Cipher theCipher;
    private byte[] theControlWord;
    private LinkedList theQueue = new LinkedList();

    public CasPacketEncoder(Properties props) throws CasException {
        try {
            String provider = props.getProperty("provider");
            String algorithm = props.getProperty("algorithm");
            theService = props.getProperty("service");
            theSession = props.getProperty("session");
            theEcmRate = Integer.parseInt(props.getProperty("ecm-rate"));
            theInterval = Integer.parseInt(props.getProperty("interval"));
            theKeyGenerator = KeyGenerator.getInstance(algorithm, provider);
            // keylength is passed in bits, as KeyGenerator.init expects; the decoder must be given
            // the same value.
            theKeyGenerator.init(Integer.parseInt(props.getProperty("keylength")));
            theCipher = Cipher.getInstance(algorithm, provider);
        } catch (NumberFormatException e) {
            throw new CasException("Bad ecm-rate, interval or keylength", e);
        } catch (GeneralSecurityException e) {
            throw new CasException("Algorithm or provider not available", e);
        }
    }

    public void putPacket(Buffer b) {
        try {
            if (theCount == 0) {
                SecretKey key = theKeyGenerator.generateKey();
                theCipher.init(Cipher.ENCRYPT_MODE, key);
                // The raw key bytes, sent as the control word in every 'E' message until the next
                // re-key.
                theControlWord = key.getEncoded();
            }
            // Example with ecm-rate 3 and interval 10: control messages precede packets 0, 3, 6
            // and 9 of each interval, and since 0 starts every interval, each new key is announced
            // before its first data packet.
            if (theCount % theEcmRate == 0) {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                DataOutputStream daos = new DataOutputStream(baos);
                // Layout the decoder reads back: the 'E' tag, service and session as modified
                // UTF-8 strings, then the key bytes with no length prefix.
                daos.writeChar('E');
                daos.writeUTF(theService);
                daos.writeUTF(theSession);
                daos.write(theControlWord);
                theQueue.add(new Buffer(baos.toByteArray()));
            }
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream daos = new DataOutputStream(baos);
            daos.writeChar('D');
            // One doFinal per packet, so each 'D' message decrypts on its own under the current
            // control word.
            daos.write(theCipher.doFinal(b.bytes()));
            theQueue.add(new Buffer(baos.toByteArray()));
        } catch (GeneralSecurityException e) {
            theTracer.alert("putPacket", e);
        } catch (IOException e) {
            theTracer.alert("putPacket", e);
        }
        // Counting within the interval keeps a control message at every new control word.
        theCount = (theCount + 1) % theInterval;
    }

    /**
     * Queued messages come out in the order they were made; null when the queue is empty.
     */
    public Buffer getPacket() {
        if (theQueue.isEmpty()) {
            return null;
        }
        return (Buffer) theQueue.removeFirst();
    }
}
