/*
 * Stand-in replacement for the JAXB 1.0 early-access runtime, which no package
 * registry serves. Written from how uk.ac.dorlaza.jcon.xml and its jaxb package
 * call it; only the members they use.
 */
package javax.xml.bind;

import java.io.IOException;
import java.io.OutputStream;

import javax.xml.marshal.XMLWriter;

/**
 * An object that writes itself as XML through a Marshaller and reads itself
 * back through an Unmarshaller.
 */
public abstract class MarshallableObject
    extends ValidatableObject
{

    public abstract void marshal(Marshaller m)
        throws IOException;

    public abstract void unmarshal(Unmarshaller u)
        throws UnmarshalException;

    /**
     * Writes this object as an XML document to the stream. The stream is
     * flushed, not closed. No validation is done here.
     */
    public void marshal(OutputStream os)
        throws IOException
    {
        XMLWriter w = new XMLWriter(os);
        new Marshaller(w).marshal(this);
        w.close();
    }
}
