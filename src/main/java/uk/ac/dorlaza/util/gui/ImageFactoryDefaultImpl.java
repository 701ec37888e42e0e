package uk.ac.dorlaza.util.gui;

import java.awt.Image;
import java.awt.Toolkit;
import java.net.URL;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.ResourceBundle;

import org.apache.log4j.Category;

/**
 * A Singleton implementation of ImageFactory.
 */
public class ImageFactoryDefaultImpl
  implements ImageFactory {
  
  static {
    // Runs before INSTANCE is created below, so cat is ready when the constructor logs.
    cat = Category.getInstance(ImageFactoryDefaultImpl.class.getName());
  }
  static Category cat;
  static ResourceBundle bundle;
  
  /**
   * Built when the class is loaded; a missing bundle at that point fails class initialisation.
   */
  private static final ImageFactory INSTANCE = new ImageFactoryDefaultImpl();
  // The images are cached
  private static Map images;
  
  private ImageFactoryDefaultImpl() {
    // The image cache is static but filled here, so it only exists once the singleton has been
    // built.
    images = new HashMap();
    // Load every image named in the resource bundle
    Toolkit kit = Toolkit.getDefaultToolkit();
    bundle = ResourceBundle.getBundle(ImageFactoryDefaultImpl.class.getName());
    Enumeration e = bundle.getKeys();
    while(e.hasMoreElements()) {
      String key = (String)e.nextElement();
      String val;
      try {
        val = bundle.getString(key);
      } catch(NullPointerException npe) {
        // A missing value is treated as fatal: Error stops class initialisation.
        throw new Error(
          "Malformed ResourceBundle " + ImageFactoryDefaultImpl.class.getName() +
          " contains key '" + key + "' missing a corresponding value"
        );
      }
      // getResource returns null for a missing file; getImage then throws NullPointerException,
      // which is logged and the key is left out of the cache.
      URL fileURL = ImageFactoryDefaultImpl.class.getResource(val);
      try {
        cat.debug("Loading '" + fileURL + "'");
        images.put(key, kit.getImage(fileURL));
      } catch(NullPointerException npe) {
        cat.error(
          "Failed to load image '" + fileURL + "'"
        );
      }
    }
  }
  
  /** 
   * @return the singleton instance of the ImageFactory implementation.
   */
  public static ImageFactory getInstance() {
    return INSTANCE;
  }
  
  /** 
   * Creates an Image object for this identifier.
   * @throws NoSuchImageException on failure to create the image.
   */
  public Image createImage(String identifer)
    throws NoSuchImageException {
    // Only keys whose image was loaded are present, so identifiers whose loading failed also land
    // here.
    if(!images.keySet().contains(identifer)) {
      throw new NoSuchImageException("Failed to retrieve image for identifier '" + identifer + "'");
    }
    return (Image)images.get(identifer);
  }
  
  /**
   * @return all Images available from this factory.
   */
  public Collection createImages() {
    // A read-only view of the cached images.
    return Collections.unmodifiableCollection(images.values());
  }
}
