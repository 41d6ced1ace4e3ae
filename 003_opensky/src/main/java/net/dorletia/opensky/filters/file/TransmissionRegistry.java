/*
 * Keeps a disk-backed record of file description packets, keyed by file id, for one named system.
 * The constructor loads the registry file into a sorted map, and each add or remove rewrites the
 * whole file. getOldTransmission looks for an earlier transmission of the same destination path
 * whose packet matches, so that transfer can be reused.
 */
package net.dorletia.opensky.filters.file;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import net.dorletia.opensky.tracer.Tracer;
import net.dorletia.opensky.util.Buffer;
import net.dorletia.opensky.util.Resource;

public class TransmissionRegistry {
	
	private static String theTransmissionFile = "transmissions";
	private Map theMap = null;
	private Tracer theTracer = new Tracer
	(TransmissionRegistry.class);
	private File theRegistryFile;
	public TransmissionRegistry(String aSystem) {
			Resource r = new Resource("FileFilter");
			String base = r.getProperty(FileFilterConfiguration.theBaseDirectoryKey);
			// The registry lives at base/transfers-directory/aSystem/transmissions, with the base
			// taken from the FileFilter resource.
			File aTransfersDirectory = new File (base, FileFilterConfiguration.theTransfersDirectory);
			File aFilterDirectory = new File(aTransfersDirectory, aSystem);
			theRegistryFile = new File(aFilterDirectory,theTransmissionFile);
			// A TreeMap with Integer keys iterates in ascending file id order, which
			// getOldTransmission depends on.
			theMap = new TreeMap();
			theTracer.info("TransmissionRegistry", "Registry File :" + theRegistryFile);
		readFile();
	}
	public void addInfoPacket(FilePacket fp) {
		// A packet with an id already present replaces the old one.
		theMap.put(new Integer(fp.fileId()), fp);
		saveFile();
	}
	/**
	 * @param p the fileIdentification that we search in Map
	 * @return -1 if we don't find any old Transmission
	 **/
	public int getOldTransmission(int p) {
		//
		// search path 
		//
		Iterator i = theMap.values().iterator();
		FilePacket fpFound = 
			(FilePacket)theMap.get(new Integer(p));
		// An unknown id has no path to compare, so no earlier transmission can be found.
		if (fpFound == null) {
			return -1;
		}
		while (i.hasNext()) {
			FilePacket fp = (FilePacket) i.next();
			// Ids are visited in ascending order, so reaching p itself means no earlier entry is
			// left. For example, with ids 3, 5 and 8 and p = 8, only 3 and 5 are checked.
			if (fp.fileId() >= fpFound.fileId()) {
				return -1;
			}
			if (fp.path().equals(fpFound.path())) {
				theTracer.info("getOldTransmission", "Transmission "+ fp.fileId() +
						" found for " + fpFound.path());
				if (fp.match(fpFound)) {
					return fp.fileId();
				}
				theTracer.info("getOldTransmission",
						"hashes don't match: removing " + fp.fileId());
				// A same-path packet that does not match is dropped from the map only; it reaches
				// disk when a later add or remove saves the map.
				i.remove();
			}
		}
		return -1;
	}
	/**
	 * @param aId the FileTransferId
	 * remove the Transmission and write the disk
	 **/
	public void removeTransmission(int aId) {
		if (theMap.remove(new Integer(aId)) != null) {
			saveFile();
		}
		else {
			theTracer.warning("removeTransmission", "Transmission "+ aId +
					" not found");
		}
	}
	/**
	 * private member of the class
	 * writes all records of the map to disk
	 **/
	private void saveFile() {
		try {
			// Opening without append truncates the file, so it always holds exactly the current
			// map.
			FileOutputStream fos = new FileOutputStream(theRegistryFile);
			DataOutputStream dos = new DataOutputStream(fos);
			try {
				for (Iterator i = theMap.values().iterator(); i.hasNext(); ) {
					FilePacket fp = (FilePacket) i.next();
					Buffer b = fp.getBuffer();
					// Each record is an int length prefix followed by the packet bytes, which
					// readFile parses back.
					dos.writeInt(b.length());
					dos.write(b.bytes());
				}
			} finally {
				dos.close();
				fos.close();
			}
		} catch (IOException e) {
			theTracer.alert("saveFile", "Exception " + e + " while saving "
					+ theRegistryFile);
			e.printStackTrace();
		}
	}
	/**
	 * private method that tries to read all records
	 * from disk and store it in map
	 **/
	private void readFile() {
		theMap.clear();
		if (! theRegistryFile.exists()) {
			return;
		}
		try {
			FileInputStream fis = new FileInputStream(theRegistryFile);
			DataInputStream dis = new DataInputStream(fis);
			try {
				// The loop continues only while more than the 4-byte prefix remains.
				while (dis.available() > 4) {
					int length = dis.readInt();
					byte [] theBytes = new byte [length];
					// A record whose bytes come back short is skipped rather than added.
					if (dis.read(theBytes) == length) {
						FilePacket fp = new FilePacket(new Buffer(theBytes));
						theMap.put(new Integer(fp.fileId()), fp);
					}
				}
			} finally {
				dis.close();
				fis.close();
			}
		} catch (IOException e) {
			theTracer.alert("readFile", "Exception " + e + " while reading "
					+ theRegistryFile);
			e.printStackTrace();
		}
	}
}
