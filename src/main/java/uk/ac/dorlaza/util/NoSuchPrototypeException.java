package uk.ac.dorlaza.util;

/**
 * An exception indicating that a client of a Prototype paradigm has sought
 * to use a Prototype that is not available.
 */
public class NoSuchPrototypeException
  extends Exception {
  
  public NoSuchPrototypeException() {
  }
  
  /**
   * The message should name the prototype that could not be found.
   */
  public NoSuchPrototypeException(String message) {
    super(message);
  }
}
