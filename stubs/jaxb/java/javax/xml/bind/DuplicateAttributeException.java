/*
 * Stand-in replacement for the JAXB 1.0 early-access runtime, which no package
 * registry serves. Written from how uk.ac.dorlaza.jcon.xml and its jaxb package
 * call it; only the members they use.
 */
package javax.xml.bind;

/** An attribute occurs twice on one element. */
public class DuplicateAttributeException
    extends UnmarshalException
{
    public DuplicateAttributeException(String name)
    {
        super("Duplicate attribute \"" + name + "\"");
    }
}
