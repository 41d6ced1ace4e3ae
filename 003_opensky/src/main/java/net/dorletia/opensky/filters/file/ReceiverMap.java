/*
 * Maps file ids to FileReceivers and creates each receiver on first request. A null value marks an
 * id whose receiver was made obsolete or has already been delivered. Because lookups use
 * containsKey, such ids are not created again. getCompleted scans ids in ascending order and hands
 * out each complete receiver once.
 */
package net.dorletia.opensky.filters.file;

import java.io.IOException;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import net.dorletia.opensky.tracer.Tracer;

/**
   * Store and Organize FileReceivers
   */
public class ReceiverMap
{
  private Map        theMap=new TreeMap();
  private Tracer     theTracer=new Tracer(ReceiverMap.class);
  private String     theFilterName;
  private int        thePacketSize;

  // ---------------------------------------------------------------------------
  public ReceiverMap(String filterName, int packetSize)
  {
    theFilterName=filterName;
    thePacketSize=packetSize;
  }

  // ---------------------------------------------------------------------------
  public FileReceiver getFileReceiver(int i)
    throws IOException
  {
    Integer fileId=new Integer(i);

    // An id with a null value still counts as present, so null is returned, not a new receiver.
    if (theMap.containsKey(fileId))
      return (FileReceiver)theMap.get(fileId);
    else
      {
        FileReceiver fr=new FileReceiver(theFilterName, i, thePacketSize);
        theMap.put(fileId, fr);
        return fr;
      }
  }

  // ---------------------------------------------------------------------------
  public FileReceiver getCompleted()
  {
    Iterator i=theMap.entrySet().iterator();
    while(i.hasNext())
      {
        Map.Entry e=(Map.Entry) i.next();
        FileReceiver fr=(FileReceiver)(e.getValue());

        if (fr!=null)
          if (fr.isComplete())
            {
              // Setting the entry to null removes the receiver from later scans, so each completed
              // file is returned only once.
              e.setValue(null);
              return fr;
            }
      }

    return null;
  }

  // ---------------------------------------------------------------------------
  public void obsoleteReceiver(int repl)
  {
    Integer replaced=new Integer(repl);

    // Only ids already in the map are marked. An id never seen stays absent and would get a new
    // receiver on request.
    if (theMap.containsKey(replaced))
      {
        theMap.put(replaced,null);
      }
  }

  // ---------------------------------------------------------------------------
  public void dumpAll()
  {
    Iterator i=theMap.values().iterator();
    while(i.hasNext())
      {
        FileReceiver fr=(FileReceiver)i.next();

        // Obsolete and delivered entries are null and are skipped.
        if (fr!=null)
          fr.dump();
      }
  }
}
