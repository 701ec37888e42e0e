/*
 * Stand-in replacement for the JAXB 1.0 early-access runtime, which no package
 * registry serves. Written from how uk.ac.dorlaza.jcon.xml and its jaxb package
 * call it; only the members they use.
 */
package javax.xml.marshal;

import java.io.IOException;
import java.io.OutputStream;

import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

/**
 * Writes an XML document (UTF-8) to a stream through javax.xml.stream.
 * Attributes must follow their start tag directly.
 */
public class XMLWriter
{

    private XMLStreamWriter w;

    public XMLWriter(OutputStream os)
        throws IOException
    {
        try {
            w = XMLOutputFactory.newInstance().createXMLStreamWriter(os, "UTF-8");
            w.writeStartDocument("UTF-8", "1.0");
        }
        catch (XMLStreamException x) {
            throw failed(x);
        }
    }

    public void start(String name)
        throws IOException
    {
        try {
            w.writeStartElement(name);
        }
        catch (XMLStreamException x) {
            throw failed(x);
        }
    }

    public void attribute(String name, String value)
        throws IOException
    {
        try {
            w.writeAttribute(name, value);
        }
        catch (XMLStreamException x) {
            throw failed(x);
        }
    }

    public void chars(String s)
        throws IOException
    {
        try {
            w.writeCharacters(s);
        }
        catch (XMLStreamException x) {
            throw failed(x);
        }
    }

    public void end(String name)
        throws IOException
    {
        try {
            w.writeEndElement();
        }
        catch (XMLStreamException x) {
            throw failed(x);
        }
    }

    /** An element holding only the text s. */
    public void leaf(String name, String s)
        throws IOException
    {
        start(name);
        chars(s);
        end(name);
    }

    /** Ends the document and flushes; the stream itself stays open. */
    public void close()
        throws IOException
    {
        try {
            w.writeEndDocument();
            w.close();
        }
        catch (XMLStreamException x) {
            throw failed(x);
        }
    }

    private static IOException failed(XMLStreamException x)
    {
        return new IOException("XML write failed: " + x.getMessage(), x);
    }
}
