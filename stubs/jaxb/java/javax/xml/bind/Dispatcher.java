/*
 * Stand-in replacement for the JAXB 1.0 early-access runtime, which no package
 * registry serves. Written from how uk.ac.dorlaza.jcon.xml and its jaxb package
 * call it; only the members they use.
 */
package javax.xml.bind;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import javax.xml.marshal.XMLScanner;

/**
 * Maps element names to classes, and classes to the subclasses to create in
 * their place when unmarshalling. Once frozen, the name map takes no more
 * names; class replacements may still be registered.
 */
public class Dispatcher
{

    private Map elementClasses = new HashMap();
    private Map replacements = new HashMap();
    private boolean frozen;

    public void register(String elementName, Class c)
    {
        if (frozen) {
            throw new IllegalStateException("Element name map is frozen");
        }
        elementClasses.put(elementName, c);
    }

    /** Unmarshalling creates an instance of subclass wherever c is named. */
    public void register(Class c, Class subclass)
    {
        replacements.put(c, subclass);
    }

    public void freezeElementNameMap()
    {
        frozen = true;
    }

    Class lookup(String elementName)
    {
        return (Class)elementClasses.get(elementName);
    }

    Class implementation(Class c)
    {
        Class r = (Class)replacements.get(c);
        return (r != null) ? r : c;
    }

    /** Reads the element at the scanner's position, which must give a c. */
    public MarshallableObject unmarshal(XMLScanner xs, Class c)
        throws UnmarshalException
    {
        MarshallableObject ob = new Unmarshaller(xs, this).unmarshal();
        if (!c.isInstance(ob)) {
            throw new UnmarshalException("Expected " + c.getName() + ", read " + ob.getClass().getName());
        }
        return ob;
    }

    /** Reads a whole document; its root element chooses the class. */
    public MarshallableObject unmarshal(InputStream in)
        throws UnmarshalException
    {
        XMLScanner xs = XMLScanner.open(in);
        MarshallableObject ob = new Unmarshaller(xs, this).unmarshal();
        xs.takeEndDocument();
        return ob;
    }
}
