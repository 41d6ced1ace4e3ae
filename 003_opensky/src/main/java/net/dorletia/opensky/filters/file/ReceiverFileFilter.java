/*
 * Receiving stream filter for file transfers. Each consumed item is decoded into a FilePacket and
 * routed by file id to its FileReceiver. The first info packet of a transfer is registered. If the
 * registry returns a non-negative earlier transmission id, the new receiver takes that transfer's
 * data through repair, and the old receiver and its registry entry are dropped. Each doProduce
 * call delivers the destination path of at most one completed transfer. doFlush saves every
 * receiver's status.
 */
package net.dorletia.opensky.filters.file;

import java.io.IOException;

import net.dorletia.opensky.tracer.Tracer;
import net.dorletia.opensky.transport.DataItem;
import net.dorletia.opensky.transport.FilterDescription;
import net.dorletia.opensky.transport.FilterNotCreatedException;
import net.dorletia.opensky.transport.StreamFilter;

/**
   * File Transfer (Multiplex+Demultiplex) ReceiverFilter
   *
   */
public class ReceiverFileFilter extends StreamFilter implements FileFilterConfiguration
{
  private static Tracer theTracer  =new Tracer(ReceiverFileFilter.class);

  private ReceiverMap            theReceiverMap;
  private TransmissionRegistry   theTransmissionRegistry;

  // ---------------------------------------------------------------------------
  public ReceiverFileFilter(FilterDescription description)
    throws FilterNotCreatedException
  {
    super();
    try {
              String filterKey      = description.getParameter(theFilterKey);
              // A missing or non-numeric packet size throws here, and it surfaces as
              // FilterNotCreatedException.
              int    packetSize     = Integer.parseInt(description.getParameter(thePacketSizeKey));

              theReceiverMap             = new ReceiverMap(filterKey, packetSize);
              theTransmissionRegistry    = new TransmissionRegistry(filterKey);
          }
    catch (Exception e) {
      throw new FilterNotCreatedException("ReceiverFileFilter not Created", e);
    }
  }

  // ---------------------------------------------------------------------------
  public void doConsume(DataItem item)
  {
    try
      {
        FilePacket p=new FilePacket(item.data());
        FileReceiver fr=theReceiverMap.getFileReceiver(p.fileId());

        // Null means the id was made obsolete or was already delivered, and its packets are
        // dropped.
        if (fr==null)
          return;               /* obsolete receiver, nothing to do */

        /* transmission administration */
        if (p.isInfo())
          {
            // Repeated info packets are ignored, so registration and repair happen once per
            // receiver.
            if (fr.hasInfo()) return;

            theTransmissionRegistry.addInfoPacket(p);
            int old=theTransmissionRegistry.getOldTransmission(p.fileId());
            if (old>=0)
              {
                theTracer.info("doConsume",
                       "Transmissioni #" + p.fileId() +
                       " of " + p.path() +
                       " equals to " + old);

                // The repair comes before the old receiver is dropped from the map, and the
                // registry entry goes last.
                fr.repair(old);
                theReceiverMap.obsoleteReceiver(old);
                theTransmissionRegistry.removeTransmission(old);
              }
          }


        // The info packet is still processed after a repair. This sets the size and destination,
        // and it can complete the transfer at once using the merged packets.
        fr.processPacket(p);
      }
    catch (IOException e)
      {
        theTracer.alert("doConsume",e);
      }
  }

  // ---------------------------------------------------------------------------
  public boolean doProduce(DataItem item)
  {
    FileReceiver rr=theReceiverMap.getCompleted();

    if (rr!=null)
      {
        // The destination path of the completed file is passed on as an attribute of the produced
        // item.
        item.setAttribute(theDestinationPathKey, rr.getDestinationPath().toString());
        return true;
      }

    return false;
  }

  // ---------------------------------------------------------------------------
  public void doFlush()
  {
    theReceiverMap.dumpAll();
  }
}
