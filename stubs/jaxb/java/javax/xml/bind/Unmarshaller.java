/*
 * Stand-in replacement for the JAXB 1.0 early-access runtime, which no package
 * registry serves. Written from how uk.ac.dorlaza.jcon.xml and its jaxb package
 * call it; only the members they use.
 */
package javax.xml.bind;

import javax.xml.marshal.XMLScanner;

/**
 * Reads objects from a scanner: the name of the next start tag chooses the
 * class through the dispatcher, and a new instance reads itself.
 */
public class Unmarshaller
{

    private XMLScanner scanner;
    private Dispatcher dispatcher;
    private Validator validator;

    public Unmarshaller(XMLScanner scanner, Dispatcher dispatcher)
    {
        this.scanner = scanner;
        this.dispatcher = dispatcher;
    }

    public XMLScanner scanner()
    {
        return scanner;
    }

    public Validator validator()
    {
        if (validator == null) {
            validator = new Validator();
        }
        return validator;
    }

    /** Reads the element at the scanner's position into a new object. */
    public MarshallableObject unmarshal()
        throws UnmarshalException
    {
        String name = scanner.startName();
        if (name == null) {
            throw new UnmarshalException("Expected an element start tag");
        }
        Class c = dispatcher.lookup(name);
        if (c == null) {
            throw new UnmarshalException("Unknown element \"" + name + "\"");
        }
        MarshallableObject ob;
        try {
            ob = (MarshallableObject)dispatcher.implementation(c).getDeclaredConstructor().newInstance();
        }
        catch (Exception x) {
            throw new UnmarshalException("Cannot create object for element \"" + name + "\"", x);
        }
        ob.unmarshal(this);
        return ob;
    }
}
