package uk.ac.dorlaza.util.gui;

import java.awt.Image;
import java.util.Collection;

/**
 * A factory object for creating Image objects.
 */
public interface ImageFactory {
  
  /** 
   * Creates an Image object for this identifier.
   * @throws NoSuchImageException on failure to create the image.
   */
  Image createImage(String identifier)
    throws NoSuchImageException;
  
  /**
   * @return all Images available from this factory.
   */
  Collection createImages();
}
