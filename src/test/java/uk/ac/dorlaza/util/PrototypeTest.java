/*
 * Checks that PrototypeRegistry hands out fresh clones of bound prototypes. It also checks that
 * PrototypeFactory.makePrototype finds factories by class name.
 */
package uk.ac.dorlaza.util;

import junit.framework.TestCase;

/**
 * PrototypeRegistry and PrototypeFactory hand out clones of registered Prototypes.
 */
public class PrototypeTest extends TestCase {

  public static class Thing implements Prototype {
    public String name;
    static {
      // Runs when Thing is initialized and registers the factory under Thing's class name.
      PrototypeFactory.addFactory(Thing.class.getName(), new PrototypeFactory() {
        protected Prototype make() {
          Thing t = new Thing();
          t.name = "made";
          return t;
        }
      });
    }
    public Object clone() throws CloneNotSupportedException {
      return super.clone();
    }
  }

  public void testRegistryHandsOutClones() throws Exception {
    PrototypeRegistry registry = new PrototypeRegistry();
    Thing t = new Thing();
    t.name = "a";
    registry.bindPrototype("k", t);
    // Changing t after binding must not reach lookup, so the registry keeps its own copy.
    t.name = "changed";
    Thing first = (Thing)registry.lookup("k");
    assertEquals("a", first.name);
    assertNotSame(first, registry.lookup("k"));
    registry.unbindPrototype("k");
    try { registry.lookup("k"); fail(); }
    catch (NoSuchPrototypeException expected) {}
    try { registry.unbindPrototype("k"); fail(); }
    catch (NoSuchPrototypeException expected) {}
  }

  public void testFactoryLoadsClassThatRegistersItself() throws Exception {
    // The factory is found by the class name alone. Thing's static block is what registered it.
    assertEquals("made", ((Thing)PrototypeFactory.makePrototype(Thing.class.getName())).name);
    try { PrototypeFactory.makePrototype("no.such.Thing"); fail(); }
    catch (NoSuchPrototypeException expected) {}
    // PrototypeTest exists but registers no factory, which must also give
    // NoSuchPrototypeException.
    try { PrototypeFactory.makePrototype(PrototypeTest.class.getName()); fail(); }
    catch (NoSuchPrototypeException expected) {}
  }
}
