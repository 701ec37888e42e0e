package uk.ac.dorlaza.jcon;

/**
 * A checked exception raised when a rule of the JCON system is broken,
 * such as a Job changing to a Status its current Status does not allow.
 */
public class JobControlException extends Exception {

  /**
   * Carries only a message; no cause is chained.
   */
  public JobControlException(String message) {
    super(message);
  }
}
