/*
 * Stand-in replacement for the JAXB 1.0 early-access runtime, which no package
 * registry serves. Written from how uk.ac.dorlaza.jcon.xml and its jaxb package
 * call it; only the members they use.
 */
package javax.xml.bind;

/** A text value could not be converted to its property type. */
public class ConversionException
    extends UnmarshalException
{
    public ConversionException(String name, Exception cause)
    {
        super("Cannot convert value of \"" + name + "\": " + cause, cause);
    }
}
