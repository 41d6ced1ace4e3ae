/*
 * Decrypts the message stream of CasPacketEncoder, where each buffer starts with a two-byte char
 * tag. An 'E' message re-keys the shared cipher with the control word it carries, and any later
 * non-'E' message is decrypted into a FIFO queue read by getPacket. Because the cipher and the
 * control-word flag persist between calls, packets must be put in stream order. Read and
 * decryption errors are logged and that packet is skipped.
 */
package net.dorletia.opensky.cas.receiver.decoder;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.security.GeneralSecurityException;
import java.util.LinkedList;
import java.util.Properties;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import net.dorletia.opensky.cas.CasException;
import net.dorletia.opensky.tracer.Tracer;
import net.dorletia.opensky.util.Buffer;

/**
 * Takes the keylength-bit control word from the 'E' control messages of CasPacketEncoder and
 * decrypts the 'D' packets after it; packets before the first control message are dropped.
 */
public class CasPacketDecoder {

    private static Tracer theTracer = new Tracer(CasPacketDecoder.class);
    private String theAlgorithm;
    private int theKeyLength;
    private Cipher theCipher;
    private boolean theControlWordFlag = false;
    private LinkedList theQueue = new LinkedList();

    public CasPacketDecoder(Properties props) throws CasException {
        try {
            theAlgorithm = props.getProperty("algorithm");
            // keylength is given in bits and the control word is read in bytes, so 128 becomes 16;
            // a missing or non-numeric value makes parseInt throw NumberFormatException, reported
            // as Bad keylength.
            theKeyLength = Integer.parseInt(props.getProperty("keylength")) / 8;
            // An unknown algorithm, provider or padding raises a GeneralSecurityException
            // subclass, turned into a CasException below.
            theCipher = Cipher.getInstance(theAlgorithm, props.getProperty("provider"));
        } catch (NumberFormatException e) {
            throw new CasException("Bad keylength", e);
        } catch (GeneralSecurityException e) {
            throw new CasException("Algorithm or provider not available", e);
        }
    }

    public void putPacket(Buffer b) {
        try {
            DataInputStream dais = new DataInputStream(new ByteArrayInputStream(b.bytes()));
            // readChar takes the two-byte tag written by writeChar in the encoder.
            char car = dais.readChar();
            if (car == 'E') {
                // service and session are read past: no entitlement is checked
                dais.readUTF();
                dais.readUTF();
                byte[] controlWord = new byte[theKeyLength];
                // readFully takes exactly keylength/8 bytes and throws EOFException on a shorter
                // message, which is logged and leaves any earlier key in use.
                dais.readFully(controlWord);
                theCipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(controlWord, theAlgorithm));
                // From here on, any tag other than 'E' is treated as data.
                theControlWordFlag = true;
            } else if (theControlWordFlag) {
                // available on a ByteArrayInputStream is the rest of the buffer, so data is
                // everything after the tag.
                byte[] data = new byte[dais.available()];
                dais.readFully(data);
                // Each data message is one whole doFinal, matching the encoder's one doFinal per
                // packet; a padding or decryption failure logs and drops the packet.
                theQueue.add(new Buffer(theCipher.doFinal(data)));
            }
        } catch (GeneralSecurityException e) {
            theTracer.alert("putPacket", e);
        } catch (IOException e) {
            theTracer.alert("putPacket", e);
        }
    }

    /**
     * Returns decrypted packets in arrival order, or null when none is waiting, without blocking.
     */
    public Buffer getPacket() {
        if (theQueue.isEmpty()) {
            return null;
        }
        return (Buffer) theQueue.removeFirst();
    }
}
