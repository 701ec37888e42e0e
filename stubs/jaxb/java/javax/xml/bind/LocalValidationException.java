/*
 * Stand-in replacement for the JAXB 1.0 early-access runtime, which no package
 * registry serves. Written from how uk.ac.dorlaza.jcon.xml and its jaxb package
 * call it; only the members they use.
 */
package javax.xml.bind;

/** A single object failed its own validation (validateThis). */
public class LocalValidationException
    extends StructureValidationException
{
    public LocalValidationException(String message)
    {
        super(message);
    }
}
