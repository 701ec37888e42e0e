/*
 * Stand-in replacement for the JAXB 1.0 early-access runtime, which no package
 * registry serves. Written from how uk.ac.dorlaza.jcon.xml and its jaxb package
 * call it; only the members they use.
 */
package javax.xml.bind;

/** An object of the wrong class was put into a content list. */
public class InvalidContentObjectException
    extends RuntimeException
{
    public InvalidContentObjectException(Object ob, Class expected)
    {
        super("Invalid content object " + (ob == null ? "null" : ob.getClass().getName())
              + ", expected " + expected.getName());
    }
}
