/*
 * Rebuilds one transfer, identified by a file id, in a temporary file temp_<id>.dat under
 * <BaseDirectory>/transfers/<filterName>. A FileStatus, saved in status_<id>.dat, records which
 * packets have arrived. An info packet supplies the file size and the destination, which is
 * checked to lie inside the base directory. Each data packet is written at the offset number ×
 * packetSize. After every packet, completion is checked. A complete transfer has its status saved,
 * its file closed, and is renamed to the destination. repair() merges the files left by an earlier
 * transfer of the same file into this one.
 */
package net.dorletia.opensky.filters.file;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

import net.dorletia.opensky.tracer.Tracer;
import net.dorletia.opensky.util.Buffer;
import net.dorletia.opensky.util.Resource;

/**
   * Class that reorganize incoming packets in a file.
   */
public class FileReceiver
{
  private FileStatus       theFileStatus=null;
  private RandomAccessFile theFile=null;

  private int  thePacketSize;
  private int  theFileSize;

  private File theBaseDirectory=null;
  private File theWorkingDirectory=null;
  private File theDestinationPath=null;
  private File theTemporaryFile=null;
  private File theStatusFile=null;

  private Tracer theTracer=
    new Tracer(FileReceiver.class);

  // ---------------------------------------------------------------------------
  private File getFile(String prefix, int tran)
  {
    // For example, prefix "temp" and id 12 give temp_12.dat in the working directory.
    return new File(theWorkingDirectory, prefix+"_"+tran+".dat");
  }

  // ---------------------------------------------------------------------------
  public FileReceiver(String filterName, int fileId, int packetSize)
    throws IOException
  {
    thePacketSize=packetSize;
    // The base directory comes from the BaseDirectory property of the "FileFilter" resource.
    Resource config=new Resource("FileFilter");
    String baseDir=config.getProperty(FileFilterConfiguration.theBaseDirectoryKey);
    theBaseDirectory=new File(baseDir);

    File transfersDir=new File(theBaseDirectory, FileFilterConfiguration.theTransfersDirectory);
    theWorkingDirectory=new File(transfersDir, filterName);
    theTracer.info("FileReceiver","working path: "+theWorkingDirectory);
    if (!theWorkingDirectory.exists())
      {
        theTracer.warning("FileReceiver", "creating directory "+theWorkingDirectory);
        theWorkingDirectory.mkdirs();
      }

    theStatusFile=getFile("status", fileId);
    // An existing status file is loaded, so a receiver created again for the same id resumes with
    // the packets already recorded.
    theFileStatus=new FileStatus(theStatusFile);
    theTemporaryFile=getFile("temp",fileId);
    // Mode "rw" creates the file if it is absent and keeps any existing content, which matches the
    // resumed status.
    theFile=new RandomAccessFile(theTemporaryFile,"rw");

    theTracer.info("FileReceiver","DataFile   : "+theTemporaryFile);
    theTracer.info("FileReceiver","StatusFile : "+theStatusFile);
    theTracer.info("FileReceiver","theFile : "+theFile);
  }

  // ---------------------------------------------------------------------------
  public void processPacket(FilePacket p)
  {
    if (p.isInfo())
      processInformationPacket(p);
    else
      processDataPacket(p);

    // Completion can be reached on either kind of packet. For example, the info packet may arrive
    // after all the data, or it may announce a size of 0.
    if (isComplete())
      {
        theTracer.info("processPacket", "Transmission Complete for "+ theTemporaryFile);
        // The status is saved and the data file closed before the rename moves the file.
        dump();

        File theDir=theDestinationPath.getParentFile();

        if (theDir != null)
          if (!theDir.exists())
            if (!theDir.mkdirs())
              theTracer.alert("processPacket", "Can't create dir "+theDir);


        // A failed rename is only traced, and the data stays in the temporary file.
        if (!theTemporaryFile.renameTo(theDestinationPath))
          theTracer.alert("processPacket", "Rename to "+theDestinationPath+" Failed!");
      }
  }

  // ---------------------------------------------------------------------------
  private void processInformationPacket(FilePacket p)
  {
    theTracer.info("processInformationPacket", "File Id   : "+p.fileId());
    theTracer.info("processInformationPacket", "File Size : "+p.size());
    theTracer.info("processInformationPacket", "File Hash : "+new Buffer(p.hash()));
    theTracer.info("processInformationPacket", "File Path : "+p.path());

    // The path sent by the sender is resolved against the base directory, never used as it stands.
    File destination=new File(theBaseDirectory, p.path());
    try
      {
        // A path such as "../x" resolves outside the base. It is rejected without setting the
        // destination, so hasInfo() stays false and the transfer never completes.
        if (!isInsideBaseDirectory(destination))
          {
            theTracer.alert("processInformationPacket", "Path "+p.path()+" is outside of "+theBaseDirectory);
            return;
          }
      }
    catch (IOException e)
      {
        theTracer.alert("processInformationPacket", e);
        return;
      }

    theFileSize=p.size();
    theDestinationPath=destination;

    // This is the packet count rounded up. A size of 2500 with packets of 1024 gives 2, and 2 ×
    // 1024 = 2048 < 2500 raises it to 3. A size of 0 gives 0.
    int packetCount = theFileSize/thePacketSize;

    if (packetCount * thePacketSize < theFileSize)
      packetCount += 1;

    theFileStatus.setSize(packetCount);
  }

  // ---------------------------------------------------------------------------
  private boolean isInsideBaseDirectory(File file)
    throws IOException
  {
    String base=theBaseDirectory.getCanonicalPath();
    // The separator is appended so that a sibling such as /data/base2 does not pass as inside
    // /data/base.
    if (!base.endsWith(File.separator))
      base+=File.separator;
    return file.getCanonicalPath().startsWith(base);
  }

  // ---------------------------------------------------------------------------
  private void processDataPacket(FilePacket p)
  {
    theTracer.debug("processDataPacket", "File Id : "+p.fileId());
    theTracer.debug("processDataPacket", "Packet  : "+p.number());

    int    pNum=p.number();

    // A packet already recorded is skipped, so duplicates are not written twice.
    if (!theFileStatus.hasPacket(pNum))
      {
        int pSeek=pNum*thePacketSize;
        byte[] pData=p.data();
        int pSize=pData.length;

        // The last packet is cut to the file size. With a size of 2500, packet 2 starts at 2048,
        // so only 452 of its bytes are written. Before the info packet arrives the size is 0, and
        // whole packets are written.
        if (theFileSize>0)
          if (pSeek+pSize>theFileSize)
            pSize=theFileSize-pSeek;

        try {
          theTracer.debug("processDataPacket", "writing "+pSize+" bytes at "+pSeek+" on " + theFile);
          theFile.seek(pSeek);
          theFile.write(pData, 0, pSize);

          // The packet is recorded only after its write succeeds, so a failed write leaves it
          // missing.
          theFileStatus.addPacket(pNum);
          theTracer.info  ("processDataPacket", "Add Packet "+p.number());
        }
        catch (IOException e)
          {
            theTracer.error("processDataPacket", "While writing packet "+pNum+":"+e);
          }
      }
  }

  // ---------------------------------------------------------------------------
  public void finalize()
  {
    // Runs dump when the object is finalized, so the status is saved even if the transfer never
    // completed.
    dump();
  }

  // ---------------------------------------------------------------------------
  public void dump()
  {
    try
      {
        theTracer.info("dump","Dumping "+theStatusFile);
        theFileStatus.dump();

        // theFile is set to null after closing, so later calls to dump only save the status.
        if (theFile != null)
          {
            theTracer.info("dump","Closing File ");
            theFile.close();
            theFile=null;
          }
      }
    catch (IOException e)
      {
        theTracer.alert("dump", e);
      }
  }

  // ---------------------------------------------------------------------------
  public void repair(int tran)
  {
    theTracer.info("repair","Repairing from "+tran);

    File newStatusFileName=getFile("status", tran);
    File newFileName=getFile("temp", tran);

    try
      {
        // The current status is saved first, so the rollback below can reload it if the merge
        // fails.
        theFileStatus.dump();

        if (!newStatusFileName.exists())
          {
            theTracer.error("repair","File "+newStatusFileName+" not found");
            return;
          }

        if (!newFileName.exists())
          {
            theTracer.error("repair","File "+newFileName+" not found");
            return;
          }

        FileStatus       newStatus=new FileStatus(newStatusFileName);
        RandomAccessFile newFile=new RandomAccessFile(newFileName, "rw");

        try
          {
            byte[] buf=new byte[thePacketSize];
            // The loop runs over the old status's total packet count. If the old transfer never
            // got its info packet, that count is 0 and nothing is merged.
            for(int i=0; i<newStatus.size(); i++)
              {

                if (newStatus.hasPacket(i))
                  theFileStatus.addPacket(i);
                else if (theFileStatus.hasPacket(i))
                  {
                    theTracer.debug("repair","Copy packet "+i+" to old file");
                    long seek=i*thePacketSize;
                    theFile.seek(seek);
                    // The last packet may be shorter than packetSize, so only the bytes actually
                    // read are copied.
                    int nb=theFile.read(buf);
                    if (nb>0)
                      {
                        newFile.seek(seek);
                        newFile.write(buf,0,nb);
                      }
                  }
              }
          }
        finally
          {
            newFile.close();
          }
        // The current file is closed because it is deleted and replaced just below.
        theFile.close();
      }
    catch (IOException e)
      {
        // The status is reloaded from the copy saved before the merge, which undoes the packets
        // marked in the loop.
        theFileStatus=new FileStatus(theStatusFile);
        theTracer.alert("repair", "rollback : "+e);
        return;
      }

    try
      {
        newStatusFileName.delete(); // Delete Old Status File
        theTemporaryFile.delete();  // Delete current temporary file
        newFileName.renameTo(theTemporaryFile); // move old file in place of the current one
        // The receiver now writes to the merged file, which holds the packets of both transfers.
        theFile=new RandomAccessFile(theTemporaryFile, "rw"); // open moved file
      }
    catch (IOException e)
      {
        theTracer.alert("repair", e);
      }
  }

  // ---------------------------------------------------------------------------
  boolean hasInfo()
  {
    return (theDestinationPath!=null);
  }
  // ---------------------------------------------------------------------------
  boolean isComplete()
  {
    // A file announced with size 0 is complete as soon as its info has been accepted.
    return hasInfo() && (theFileSize==0 || theFileStatus.isComplete());
  }

  // ---------------------------------------------------------------------------
  File getDestinationPath()
  {
    return theDestinationPath;
  }
}
