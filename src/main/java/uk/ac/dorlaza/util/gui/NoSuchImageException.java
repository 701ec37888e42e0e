package uk.ac.dorlaza.util.gui;

/** 
 * An exception indicating that the application was unable to create
 * a requested Image.
 */
public class NoSuchImageException
  extends Exception {
  
  public NoSuchImageException() {
  }
  
  /**
   * The message should name the image identifier that failed.
   */
  public NoSuchImageException(String message) {
    super(message);
  }
}
