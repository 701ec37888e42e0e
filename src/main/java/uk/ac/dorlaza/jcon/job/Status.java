package uk.ac.dorlaza.jcon.job;

import java.io.Serializable;

/**
 * An interface which defines a Status for the JCON system.
 * Status objects have ids and descriptions.
 *
 */

public interface Status extends Serializable {
  /**
   * Each id equals the index of the same name in StatusDefaultImpl's description table, where
   * index 0 is unused.
   */
  public static final int WAITING   = 1;
  public static final int READY     = 2;
  public static final int STARTED   = 3;
  public static final int COMPLETED = 4;
  public static final int FAILED    = 5;
  public static final int CANCELLED = 6;
  public static final int SKIPPED   = 7;
  
  /**
   * Returns the id of this Status.
   * @return The id of this Status.
   */
  public int getId();

  /**
   * Returns the description of this Status.
   * @return The description of this Status.
   */
  public String getDescription();
}
