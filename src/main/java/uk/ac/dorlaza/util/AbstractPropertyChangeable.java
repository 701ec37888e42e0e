package uk.ac.dorlaza.util;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

/**
 * An abstract class that facilitates easy implementation of the 
 * {@link PropertyChangeable} interface.
 */
public abstract class AbstractPropertyChangeable 
  implements PropertyChangeable {
  
  /**
   * Created lazily on first listener call and transient, so it is never serialised; it is null
   * until a listener is added or a subclass asks for it.
   */
  private transient PropertyChangeSupport changeSupport;
  
  public AbstractPropertyChangeable() {
  }
  
  public void addPropertyChangeListener(PropertyChangeListener listener) {
    PropertyChangeSupport pcs = getPropertyChangeSupport();
    // Every add and remove locks the support object, so callers synchronising on the same object
    // see a consistent listener list.
    synchronized(pcs) {
      pcs.addPropertyChangeListener(listener);
    }
  }
  
  public void addPropertyChangeListener(String propertyName, PropertyChangeListener listener) {
    PropertyChangeSupport pcs = getPropertyChangeSupport();
    synchronized(pcs) {
      pcs.addPropertyChangeListener(propertyName, listener);
    }
  }

  public void removePropertyChangeListener(PropertyChangeListener listener) {
    PropertyChangeSupport pcs = getPropertyChangeSupport();
    synchronized(pcs) {
      pcs.removePropertyChangeListener(listener);
    }
  }
  
  public void removePropertyChangeListener(String propertyName, PropertyChangeListener listener) {
    PropertyChangeSupport pcs = getPropertyChangeSupport();
    synchronized(pcs) {
      pcs.removePropertyChangeListener(propertyName, listener);
    }
  }

  public boolean hasListeners() {
    // This is true once the support object exists, even if every listener has since been removed,
    // so it means "ever had support created" rather than "has listeners now".
    return changeSupport != null;
  }
  
  public boolean hasListeners(String propertyName) {
    // Checking for null first avoids creating a support object just to answer a query.
    return changeSupport != null && 
           getPropertyChangeSupport().hasListeners(propertyName);
  }
  
  /**
   * Get a PropertyChangeSupport object that will be the source of
   * PropertyChangeEvents from this bean.<P>
   * If no PropertyChangeSupport object has been previously created,
   * then one is created and returned. Note that we use lazy initialisation
   * here so that if the PropertyChangeSupport object is not required
   * (which is frequently the case), then it is not created.
   
   * @return The PropertyChangeSupport for this bean.
   */
  protected synchronized PropertyChangeSupport getPropertyChangeSupport() {
    // Synchronised, so two threads calling it at the same time share one support object and no
    // listeners are lost.
    if(changeSupport == null) {
      changeSupport = new PropertyChangeSupport(this);
    }
    return changeSupport;
  }
}
