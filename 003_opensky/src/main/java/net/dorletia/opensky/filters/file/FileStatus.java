/*
 * Tracks which packets of a file have arrived without storing each one. theExpected is one past
 * the highest packet seen, and the sorted set holds the numbers below it that are still missing.
 * The state is saved to and restored from a status file as an int expected, an int total, then
 * each missing number in ascending order.
 */
package net.dorletia.opensky.filters.file;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Collection;
import java.util.Iterator;
import java.util.TreeSet;

/**
  * Class that manages missing packets on a file.
  */
public class FileStatus
{
  private File            theFile;
  private int             theExpected=0;
  private int             theTotalNumber=0;
  private Collection      theMissingPackets=new TreeSet();

  // ---------------------------------------------------------------------------
  public FileStatus(File theStatusFile)
  {
    theFile=theStatusFile;
    if (theFile.exists())
      readFile();
  }

  // ---------------------------------------------------------------------------
  public void setSize(int n)
  {
    theTotalNumber=n;
  }

  // ---------------------------------------------------------------------------
  public int size()
  {
    return theTotalNumber;
  }

  // ---------------------------------------------------------------------------
  public void addPacket(int pNum)
  {
    // For example, with expected 3, packet 6 adds {3,4,5} as missing and sets expected to 7. A
    // later packet 4 then removes 4 from the set.
    if (pNum==theExpected)
      {
        theExpected++;
        return;
      }

    if (pNum<theExpected)
      {
        theMissingPackets.remove(new Integer(pNum));
        return;
      }

    if (pNum>theExpected)
      {
        for (int p=theExpected; p<pNum; p++)
          theMissingPackets.add(new Integer(p));

        theExpected=pNum+1;
        return;
      }
  }

  // ---------------------------------------------------------------------------
  public boolean hasPacket(int pNum)
  {
    // Packet numbers at or above theExpected have never been seen.
    if (pNum>=theExpected)                      /* necessary but not sufficient
                                                  condition */
      return false;

    if (theMissingPackets.contains(new Integer(pNum))) /* necessary and
                                                          sufficient condition */
      return false;

    return true;
  }

  // ---------------------------------------------------------------------------
  public boolean isComplete()
  {
    // theTotalNumber is set only by setSize(), so an empty file is never complete here. The
    // receiver handles the size-0 case itself.
    return theTotalNumber>0 && theTotalNumber==theExpected && theMissingPackets.isEmpty();
  }

  // ---------------------------------------------------------------------------
  public void dump()
  {
    try {
      // Each dump overwrites the whole status file.
      FileOutputStream   fos=new FileOutputStream(theFile);
      DataOutputStream   dos=new DataOutputStream(fos);

      try {
        dos.writeInt(theExpected);
        dos.writeInt(theTotalNumber);

        Iterator i=theMissingPackets.iterator();
        while (i.hasNext()) {
          Integer j=(Integer)(i.next());
          dos.writeInt(j.intValue());
        }
      }
      finally {
        dos.close();
        fos.close();
      }
    }
    catch (IOException e)
      {
        e.printStackTrace();
      }
  }

  // ---------------------------------------------------------------------------
  private void readFile()
  {
    try {
      FileInputStream   fis=new FileInputStream(theFile);
      DataInputStream   dis=new DataInputStream(fis);

      try {
        theExpected=dis.readInt();
        theTotalNumber=dis.readInt();

        // Missing numbers are read until the stream is empty, since the file holds no count of
        // them.
        while (dis.available() > 0) {
          int p=dis.readInt();
          theMissingPackets.add(new Integer(p));
        }
      }
      finally {
        fis.close();
        dis.close();
      }
    }
    catch (IOException e)
      {
        e.printStackTrace();

        // An unreadable status file resets the state, so the transfer starts over as if nothing
        // had been received.
        theExpected=0;
        theTotalNumber=0;
        theMissingPackets.clear();
      }
  }
}
