package net.dorletia.opensky.filters.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

//------------------------------------------------------------------------------
/**
   * Class to calculate the MessageDigest of a file
   */
public class FileDigest
{
  // -------[ Attributes ]-------------------------------------------------------
  /*------------------------------------------------------------------------*/
  /** The object to calculate the digest */
  private MessageDigest theDigest=null;

  /*------------------------------------------------------------------------*/
  private static final int theSize = 1024;

  // ---------------------------------------------------------------------------
  /**
   * Creates a digest calculator for the given algorithm
   *
   * @param algorithm name of the digest algorithm
   * @exception NoSuchAlgorithmException if the algorithm is not available
   */
  public FileDigest(String algorithm) throws NoSuchAlgorithmException
  {
    theDigest = MessageDigest.getInstance(algorithm);
  }

  // ---------------------------------------------------------------------------
  /**
   * Calculates the digest of a file
   * @param file The file to digest.
   * @return the digest of the file
   * @exception FileNotFoundException
   * @exception IOException
   */
  public byte[] getDigest(File file)
    throws FileNotFoundException, IOException
  {
    // The reset discards any state left over from an earlier call, so one instance can digest
    // several files in turn. Calls on the same instance must not overlap, because they share this
    // digest object.
    theDigest.reset();

    byte[] buffer=new byte[theSize];
    int n;
    FileInputStream is=new FileInputStream(file);

    try
      {
        // read returns -1 only at end of file. Only the n bytes actually read are fed in, so a
        // short last chunk (say 300 of 1024) adds no stale buffer bytes.
        while ((n=is.read(buffer)) != -1)
          theDigest.update(buffer, 0, n);
      }
    finally
      {
        is.close();
      }

    // digest() also resets the digest, so the next call starts from a clean state.
    return theDigest.digest();
  }
}
