/*
 * Stand-in replacement for the JAXB 1.0 early-access runtime, which no package
 * registry serves. Written from how uk.ac.dorlaza.jcon.xml and its jaxb package
 * call it; only the members they use.
 */
package javax.xml.bind;

/** Reading XML into objects failed: bad or unexpected content. */
public class UnmarshalException
    extends Exception
{
    public UnmarshalException(String message)
    {
        super(message);
    }

    public UnmarshalException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
