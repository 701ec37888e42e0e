/*
 * Stand-in replacement for the JAXB 1.0 early-access runtime, which no package
 * registry serves. Written from how uk.ac.dorlaza.jcon.xml and its jaxb package
 * call it; only the members they use.
 */
package javax.xml.bind;

import java.io.IOException;

import javax.xml.marshal.XMLWriter;

/** Hands objects their writer, so nested objects write into one document. */
public class Marshaller
{

    private XMLWriter writer;

    public Marshaller(XMLWriter writer)
    {
        this.writer = writer;
    }

    public XMLWriter writer()
    {
        return writer;
    }

    public void marshal(MarshallableObject ob)
        throws IOException
    {
        ob.marshal(this);
    }
}
