/*
 * Encodes and decodes the packets of a file transfer, which come in two kinds told apart by the
 * packet number alone. An info packet has a negative number and carries the file size, its
 * relative path and its digest. A data packet has a non-negative number and carries one chunk of
 * file content. The Buffer constructor reads exactly the layout that getBuffer writes: an int file
 * id, an int packet number, then either an int size, a modified-UTF path and the digest bytes, or
 * the raw data bytes. For example, data packet 3 of file 7 with 1024 bytes takes 8 + 1024 = 1032
 * bytes.
 */
package net.dorletia.opensky.filters.file;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import net.dorletia.opensky.util.Buffer;

/**
 *  Class to store and organize file packets
 */
//------------------------------------------------------------------------------
public class FilePacket
{

  private int    theFileIdentification;  /* File identification */
  private int    thePacketNumber;

  private byte   theData[];
  private byte   theDigest[];
  private int    theSize;
  private String thePath;

  // ---------------------------------------------------------------------------
  public FilePacket(Buffer buf)
    throws IOException
  {
    ByteArrayInputStream bais=new ByteArrayInputStream(buf.bytes());
    DataInputStream      dais=new DataInputStream(bais);

    theFileIdentification=dais.readInt();
    thePacketNumber=dais.readInt();

    // The kind is known only once the packet number has been read, so the two ints must stay first
    // and in this order.
    if (isInfo())
      {
        theSize=dais.readInt();
        thePath=dais.readUTF();
        // The digest has no length prefix: it is whatever remains in the buffer, so it must be the
        // last field.
        theDigest=new byte[dais.available()];
        dais.read(theDigest);

        theData=null;
      }
    else
      {
        // The data also runs to the end of the buffer, so its length is the buffer length minus
        // the 8 header bytes.
        theData=new byte[dais.available()];
        dais.read(theData);

        theSize=0;
        theDigest=null;
        thePath=null;
      }

    dais.close();
    bais.close();
  }

  // ---------------------------------------------------------------------------
  public FilePacket(int FileId, int pNum, byte[] data)
  {
    theFileIdentification=FileId;
    thePacketNumber=pNum;
    theData=data;
    theDigest=null;
    theSize=0;
    thePath=null;
  }

  // ---------------------------------------------------------------------------
  public FilePacket(int FileId, int FileSize, byte[] digest, String pathName)
  {
    theFileIdentification=FileId;
    // A number of -1 is what makes isInfo() true for this packet, both here and after a round trip
    // through getBuffer.
    thePacketNumber=-1;
    theSize=FileSize;
    theDigest=digest;
    thePath=pathName;
    theData=null;
  }

  // ---------------------------------------------------------------------------
  public Buffer getBuffer()
  {
    try {
      ByteArrayOutputStream baos=new ByteArrayOutputStream();
      DataOutputStream      daos=new DataOutputStream(baos);

      daos.writeInt(theFileIdentification);
      daos.writeInt(thePacketNumber);

      if (isInfo())
        {
          daos.writeInt(theSize);
          daos.writeUTF(thePath);
          daos.write(theDigest);
        }
      else
        {
          daos.write(theData);
        }

      daos.close();
      baos.close();
      // The byte array is taken after the streams are closed, so everything written is in it.
      return new Buffer(baos.toByteArray());
    }
    catch (IOException e)
      {
        e.printStackTrace();
        // Callers get null rather than an exception when encoding fails.
        return null;
      }
  }

  // ---------------------------------------------------------------------------
  public int fileId()
  {
    return theFileIdentification;
  }

  // ---------------------------------------------------------------------------
  public int number()
  {
    return thePacketNumber;
  }

  // ---------------------------------------------------------------------------
  public boolean isInfo()
  {
    return thePacketNumber<0;
  }

  // ---------------------------------------------------------------------------
  public byte[] data()
  {
    return theData;
  }

  // ---------------------------------------------------------------------------
  public byte[] hash()
  {
    return theDigest;
  }

  // ---------------------------------------------------------------------------
  public int size()
  {
    return theSize;
  }

  // ---------------------------------------------------------------------------
  public String path()
  {
    return thePath;
  }

  // ---------------------------------------------------------------------------
  public boolean match(FilePacket p)
  {
    // Only two info packets can match. They must have equal paths and equal digest bytes over the
    // length of this packet's digest.
    if (!isInfo() || !p.isInfo())
      return false;

    if (!(thePath.equals(p.path())))
      return false;

    for(int i=0; i<theDigest.length; i++)
      if (theDigest[i]!= p.hash()[i]) return false;

    return true;
  }
}
