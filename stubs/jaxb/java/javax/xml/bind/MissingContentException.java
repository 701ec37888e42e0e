/*
 * Stand-in replacement for the JAXB 1.0 early-access runtime, which no package
 * registry serves. Written from how uk.ac.dorlaza.jcon.xml and its jaxb package
 * call it; only the members they use.
 */
package javax.xml.bind;

/** A required content element has no value. */
public class MissingContentException
    extends LocalValidationException
{
    public MissingContentException(String name)
    {
        super("Missing content \"" + name + "\"");
    }
}
