package uk.ac.dorlaza.util;

import java.beans.PropertyChangeListener;

/**
 * An interface for objects that notify registered listeners of changes
 * to their properties.
 */
public interface PropertyChangeable {

  public void addPropertyChangeListener(PropertyChangeListener listener);

  /**
   * The named forms add or remove a listener for one property only.
   */
  public void addPropertyChangeListener(String propertyName, PropertyChangeListener listener);

  public void removePropertyChangeListener(PropertyChangeListener listener);

  public void removePropertyChangeListener(String propertyName, PropertyChangeListener listener);

  public boolean hasListeners();

  public boolean hasListeners(String propertyName);
}
