package uk.ac.dorlaza.jcon.job;

/**
 * A default implementation of the Status interface.
 *
 */

public class StatusDefaultImpl
  implements Status {

  //--------------------------------------------------------------------+
  // Static instance variables                                          |
  //--------------------------------------------------------------------+
  /** Valid descriptions, indexed by status id; index 0 is a placeholder. */
  private static String[] validDescriptions = {
    "DUMMY","WAITING","READY","STARTED","COMPLETED", "FAILED", "CANCELLED", "SKIPPED"
  };

  //--------------------------------------------------------------------+
  // Instance Variables                                                 |
  //--------------------------------------------------------------------+
  /** The database id of this Status. */
  private int id;

  /** The description of this Status. */
  private String description;

  //--------------------------------------------------------------------+
  // Constructor(s)                                                     |
  //--------------------------------------------------------------------+
  /**
   * Constructor, takes the description of this Status.
   * @throws IllegalArgumentException if <code>description</code> is not a valid description.
   */
  public StatusDefaultImpl(String description) {

    // The search starts at 1 to skip the placeholder at index 0. The match is exact and
    // case-sensitive, and a null description throws NullPointerException from equals.
    int i;
    for ( i = 1; i < validDescriptions.length; i++ ) {
      if ( description.equals(validDescriptions[i]) )
        break;
    }

    // i reaches the array length only when no entry matched, e.g. "waiting" or "DUMMY" is
    // rejected.
    if ( i == validDescriptions.length )
      throw new IllegalArgumentException("Invalid description " + description);

    // Only the description is stored. id is not derived from the matching index.
    this.description = description;
  }

  //--------------------------------------------------------------------+
  // Methods                                                            |
  //--------------------------------------------------------------------+
  /**
   * Returns the database id of this Status.
   * @return The the database id of this Status.
   */
  public int getId() {
    return id;
  }

  /**
   * Returns the description of this Status.
   * @return The description of this Status.
   */
  public String getDescription() {
    return description;
  }

  /**
   * Returns <code>this</code> instance as a String.
   * @return This instance as a String.
   */
  public String toString() {
    StringBuffer sb = new StringBuffer("Status [");
    sb.append(id);
    sb.append("] '");
    sb.append(description);
    sb.append("'");

    return sb.substring(0);
  }
}
