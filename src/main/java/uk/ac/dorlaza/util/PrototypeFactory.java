package uk.ac.dorlaza.util;

import java.util.HashMap;
import java.util.Map;

/**
 * An abstract class from which may be subclassed a <I>PrototypeFactory</I> class that provides the required
 * named <I>Prototype</I>s on demand. <P>
 * This allows us to have a PrototypeFactory that will provide different Prototypes when queried according to
 * (for instance) the locale in which the client application is running.
 */
public abstract class PrototypeFactory {
  
  /**
   * Shared by every caller and keyed by class name; the HashMap is not synchronised.
   */
  private static Map factories;

  static {
    factories = new HashMap();
  }
  
  /**
   * A factory may call this to register itself for the given prototype.
   */
  public static void addFactory(String className, PrototypeFactory factory) {
    factories.put(className, factory);
  }
  
  /**
   * In the absence of any specific PrototypeFactory, this class should be able to create a Prototype
   * based on the class name alone.
   */
  public static final Prototype makePrototype(String className)
  throws NoSuchPrototypeException, CloneNotSupportedException {
  
    // When no factory is registered, loading the class runs its static initialiser, which can
    // register a factory by calling addFactory.
    if(false == factories.containsKey(className)) {
      try {
        Class.forName(className);
      } catch(ClassNotFoundException cnfe) {
        throw new NoSuchPrototypeException("Failed to find class " + className);
      }
    }
    // A loaded class that did not register a factory has no prototype to make.
    if(false == factories.containsKey(className)) {
      throw new NoSuchPrototypeException("No factory registered for class " + className);
    }
    return ((PrototypeFactory)factories.get(className)).make();
  }
  
  /** Subclasses must override this to create a Prototype. */
  protected abstract Prototype make()
    throws CloneNotSupportedException;
}
