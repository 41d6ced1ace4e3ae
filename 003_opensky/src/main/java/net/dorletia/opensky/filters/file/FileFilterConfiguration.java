package net.dorletia.opensky.filters.file;

/**
   * Central point of configuration.
   * This class simply defines several constants to grant coherency
   * between Sender and Receiver classes.
   */
public interface FileFilterConfiguration
{
  /** Identifier of the packet Size Parameter */
  public static final String thePacketSizeKey="PacketSize";

  /** Identifier of De/Mux Filter Location */
  public static final String theFilterKey="FilterKey";

  /** Identifier of the Description Rate Parameter */
  public static final String theDescriptionRateKey="DescriptionRate";

  /** Identifier of the Source Path Attribute */
  public static final String theSourcePathKey="SourcePath";

  /** Identifier of the Destination Path Attributre */
  public static final String theDestinationPathKey="DestinationPath";

  /** Identifier of the Base Directory Parameter */
  public static final String theBaseDirectoryKey="BaseDirectory";

  /** Identifier of the subdirectory where transfers are performed */
  public static final String theTransfersDirectory="transfers";

  /** the algorithm to calculate digest (by filter type) */
  public static final String theDigestAlgorithm="MD5";
}
