package uk.ac.dorlaza.util;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * An implementation of the Registry paradigm.
 * An object of this class maintains a <I>Map</I>  of Prototypes. These
 * can be registered, deregistered and also locate the appropriate Prototype
 * according to its key.
 */

public class PrototypeRegistry
{
  private Map registry;

  public PrototypeRegistry() {
    registry = new HashMap();
  }

  /**
   * Registers the prototype that can be located via <I>key</I>
   * later.
   * @param key - the key by which the object can be retrieved later
   * @param prototype - an instance of the object to be cloned
   */
  public void bindPrototype(Object key, Prototype prototype)
    throws CloneNotSupportedException
  {
    // A clone is stored, not the caller's instance, so later changes to the argument do not affect
    // the registry. Binding a key that is already bound replaces its prototype.
    Prototype p = (Prototype) prototype.clone();
    registry.put(key, p);
  }
  
  /**
   * Unregister the given key.
   * @param key - the key whose prototype should be removed.
   * Throws a NoSuchPrototypeException if the Prototype cannot be found
   * for this operation.
   */
  public void unbindPrototype(Object key)
    throws NoSuchPrototypeException
  {
    // The empty check only gives a more specific message; the containsKey check would reject the
    // key anyway.
    if(registry.isEmpty()) {
      throw new NoSuchPrototypeException("Failed to unbind Prototype for key '"
        + key + "' as the registry is empty");
    }
    if(!registry.containsKey(key)) {
      throw new NoSuchPrototypeException("Failed to unbind Prototype for key '"
        + key + "' as the registry does not contain this key");
    }
    registry.remove(key);
  }
  
  /**
   * Clones the prototype identified by <I>key</I>. Throws a NoSuchPrototypeException
   * if the Prototype cannot be found for this operation.
   */
  public Prototype lookup(Object key)
    throws CloneNotSupportedException, NoSuchPrototypeException
  {
    if(registry.isEmpty()) {
      throw new NoSuchPrototypeException("Failed to lookup Prototype for key '"
        + key + "' as the registry is empty");
    }
    if(!registry.containsKey(key)) {
      throw new NoSuchPrototypeException("Failed to lookup Prototype for key '"
        + key + "' as the registry does not contain this key");
    }
    // Each lookup returns a fresh clone, so callers can never change the stored prototype.
    return (Prototype) ((Prototype)registry.get(key)).clone();
  }
  
  /**
   * Returns all bindings of keys to <I>Prototype</I> as a read-only Set of Map entries.
   */
  public Set getAllPrototypes() {
    // The view is read-only but still reflects later binds and unbinds.
    return Collections.unmodifiableSet(registry.entrySet());
  }
  
  /**
   * Returns the set of Objects representing all Map keys for
   * Prototype bindings.
   */
  public Set getRegistryKeySet() {
    return Collections.unmodifiableSet(registry.keySet());
  }
}
