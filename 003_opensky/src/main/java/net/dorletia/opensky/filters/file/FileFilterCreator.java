package net.dorletia.opensky.filters.file;

import net.dorletia.opensky.transport.Filter;
import net.dorletia.opensky.transport.FilterCreator;
import net.dorletia.opensky.transport.FilterDescription;
import net.dorletia.opensky.transport.FilterNotCreatedException;

//------------------------------------------------------------------------------
/**
 * An implementaton of FilterCreator defining Sender and Receiver Filters
 */
//------------------------------------------------------------------------------
public class FileFilterCreator implements FilterCreator
{
  /**
   * Create a SenderFileFilter object.
   *
   * @param description The parameter set needed to create the filter.
   * @return the newly created sender Filter.
   */
  public Filter createSenderFilter(FilterDescription description)
    throws FilterNotCreatedException
  {
    // Any failure while building the sender surfaces as FilterNotCreatedException, and each call
    // returns a new, independent filter.
    return new SenderFileFilter(description);
  }

  // ---------------------------------------------------------------------------
  /**
   * Create a ReceiverFileFilter object.
   *
   * @param description The parameter set needed to create the filter.
   * @return the newly created receiver Filter.
   */
  public Filter createReceiverFilter(FilterDescription description)
    throws FilterNotCreatedException
  {
    // The receiver reads the filter key and the packet size from the description. A missing or
    // non-numeric size ends here as FilterNotCreatedException.
    return new ReceiverFileFilter(description);
  }
}
