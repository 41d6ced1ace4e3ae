package net.dorletia.opensky.filters.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.security.NoSuchAlgorithmException;

import net.dorletia.opensky.tracer.Tracer;
import net.dorletia.opensky.transport.DataItem;
import net.dorletia.opensky.transport.FilterDescription;
import net.dorletia.opensky.transport.FilterNotCreatedException;
import net.dorletia.opensky.transport.StreamFilter;
import net.dorletia.opensky.util.persistence.PersistentCounter;

/**
 * Sender side of a file transfer: doConsume opens one file and builds its description packet, then
 * each doProduce call emits either that description or the next data chunk.
 */
public class SenderFileFilter extends StreamFilter
		implements FileFilterConfiguration {
	//
	// if true the description has sent to the other side
	//
	private boolean theDescriptionSentFlag = false;
	//
	// persistent storage of file identification
	//
	private PersistentCounter thePersistentCounter;
	//
	// compute file digest
	//
	private FileDigest theDigest;
	//
	// sending rate of description packet
	//
	private int theDescriptionRate;
	//
	// size of one packet
	//
	private int thePacketSize;
	//
	// if reading fails the file is closed
	//
	private FileInputStream theFile;
	private static Tracer theTracer;
	private FilePacket theDescriptionPacket;
	/**
	 * Taken from the persistent counter once per file, so every packet of one file carries the
	 * same identification.
	 */
	private int theFileIdentification;
	private int thePacketCounter;
	static {
		theTracer = new Tracer(SenderFileFilter.class);
	}
	/**
	 * this constructor should read some parameter
	 * and initialize the filter and other persistence info
	 **/
	public SenderFileFilter(FilterDescription d) throws FilterNotCreatedException {
		super();
		try {
			thePersistentCounter = new PersistentCounter(d.getParameter
					(theFilterKey));
			theDescriptionRate = Integer.parseInt(d.getParameter
					(theDescriptionRateKey));
			thePacketSize = Integer.parseInt(d.getParameter
					(thePacketSizeKey));
			theDigest = new FileDigest (theDigestAlgorithm);
		} catch (NumberFormatException e) {
			theTracer.alert("SenderFileFilter", e);
			throw new FilterNotCreatedException("Bad Filter Description", e);
		} catch (NoSuchAlgorithmException e) {
			theTracer.alert("SenderFileFilter", e);
			throw new FilterNotCreatedException("Digest Algoritm Not Found", e);
		}
	}
	/**
	 * this method is called on sender side
	 * to communicate to this filter the path of 
	 * the file to transfer and the destination
	 * path in target machine (attributes of item)
	 **/
	public void doConsume
	(DataItem i) {
		try {
		//
		// extract informations contained in item
		//
		String aSourceFile = i.getAttribute(theSourcePathKey);
		String aDestinationFile = i.getAttribute(theDestinationPathKey);
		File f = new File (aSourceFile);
		if (! f.exists()) {
			theTracer.alert("SenderFileFilter.doConsume",
					"File " +  f.getAbsolutePath() + " not found");
			return;
		}
		// A missing source file returns before this point, so no identification is used up for it.
		theFileIdentification = thePersistentCounter.next();
		thePacketCounter = 0;
		//
		// open the file
		//
		theFile = new FileInputStream(f);
		// The length comes from available() right after opening, so it is the full size of the
		// file on disk.
		theDescriptionPacket = new FilePacket
		(theFileIdentification, theFile.available(),
				theDigest.getDigest(f), aDestinationFile);
		} catch (FileNotFoundException e) {
			theTracer.alert("SenderFileFilter.doConsume", e);
		} catch (IOException e) {
			theTracer.alert("SenderFileFilter.doConsume", e);
		}
	}
	/**
	 * sends the description packet at the configured rate
	 * and otherwise the next chunk of the file
	 **/
	public boolean doProduce
	(DataItem i) {
		try {
			//
			// this condition is true at the first call of the method
			//
			if (thePacketCounter % theDescriptionRate == 0)  {
				if (! theDescriptionSentFlag) {
					theDescriptionSentFlag = true;
					i.setData(theDescriptionPacket.getBuffer());
					return true;
				}
				// Clearing the flag here lets the description go out again the next time the
				// counter reaches a multiple of the rate.
				theDescriptionSentFlag = false;
			}
		//
		// read file and send it out
		//
			int aBytesMissing = theFile.available();
			if (aBytesMissing == 0) {
				//
				// nothing left to send
				//
				theFile.close();
				return false;
			}
			// Chunks hold at most thePacketSize bytes, and the last chunk holds whatever remains.
			if (aBytesMissing > thePacketSize) {
				aBytesMissing = thePacketSize;
			}
			byte[] theBytes = new byte [aBytesMissing];
			theFile.read(theBytes);
			// The counter only advances on data chunks, never on description packets.
			FilePacket fp = new FilePacket
			(theFileIdentification, thePacketCounter++, theBytes);
			i.setData(fp.getBuffer());
			return true;
		} catch (IOException e) {
			theTracer.alert("SenderFileFilter.doProduce", e);
			// The stream is closed after a read error, and the failure is reported to the caller
			// as no more data.
			try {
				theFile.close();
			} catch (IOException dummy) {
			}
			return false;
		}
	}

	//
	// @see net.dorletia.opensky.transport.StreamFilter#doFlush()
	//
	public void doFlush() {
		
	}

}
