/*
 * Stand-in replacement for the JAXB 1.0 early-access runtime, which no package
 * registry serves. Written from how uk.ac.dorlaza.jcon.xml and its jaxb package
 * call it; only the members they use.
 */
package javax.xml.bind;

/** A property that has no value was read. */
public class NoValueException
    extends RuntimeException
{
    public NoValueException(String name)
    {
        super("No value for \"" + name + "\"");
    }
}
