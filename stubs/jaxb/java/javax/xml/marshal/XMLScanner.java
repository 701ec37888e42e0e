/*
 * Stand-in replacement for the JAXB 1.0 early-access runtime, which no package
 * registry serves. Written from how uk.ac.dorlaza.jcon.xml and its jaxb package
 * call it; only the members they use.
 */
package javax.xml.marshal;

import java.io.InputStream;

import javax.xml.bind.UnmarshalException;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

/**
 * A cursor over an XML document, read through javax.xml.stream. takeStart
 * consumes a start tag and makes its attributes available one by one; the
 * at... methods look at what comes next without consuming it. Whitespace-only
 * text between tags is skipped wherever a tag is looked for; comments and
 * processing instructions are ignored.
 */
public class XMLScanner
{

    private XMLStreamReader r;
    private String[] attributeNames = new String[0];
    private String[] attributeValues = new String[0];
    private int attribute;

    private XMLScanner(XMLStreamReader r)
    {
        this.r = r;
    }

    public static XMLScanner open(InputStream in)
        throws UnmarshalException
    {
        XMLInputFactory f = XMLInputFactory.newInstance();
        f.setProperty(XMLInputFactory.IS_COALESCING, Boolean.TRUE);
        try {
            XMLScanner xs = new XMLScanner(f.createXMLStreamReader(in));
            xs.skipIgnorable();
            return xs;
        }
        catch (XMLStreamException x) {
            throw failed(x);
        }
    }

    // Attributes of the last start tag taken

    public boolean atAttribute()
    {
        return attribute < attributeNames.length;
    }

    public String takeAttributeName()
        throws UnmarshalException
    {
        if (!atAttribute()) {
            throw new UnmarshalException("No attribute left" + where());
        }
        return attributeNames[attribute];
    }

    public String takeAttributeValue()
        throws UnmarshalException
    {
        if (!atAttribute()) {
            throw new UnmarshalException("No attribute left" + where());
        }
        return attributeValues[attribute++];
    }

    // Tags and text

    /** True if a start tag comes next. */
    public boolean atStart()
        throws UnmarshalException
    {
        return startName() != null;
    }

    /** True if a start tag named name comes next. */
    public boolean atStart(String name)
        throws UnmarshalException
    {
        return name.equals(startName());
    }

    /** The name of the start tag that comes next, or null if something else does. */
    public String startName()
        throws UnmarshalException
    {
        skipWhitespace();
        return (r.getEventType() == XMLStreamConstants.START_ELEMENT) ? r.getLocalName() : null;
    }

    public void takeStart(String name)
        throws UnmarshalException
    {
        if (!atStart(name)) {
            throw new UnmarshalException("Expected start tag <" + name + ">" + where());
        }
        int n = r.getAttributeCount();
        attributeNames = new String[n];
        attributeValues = new String[n];
        for (int i = 0; i < n; i++) {
            attributeNames[i] = r.getAttributeLocalName(i);
            attributeValues[i] = r.getAttributeValue(i);
        }
        attribute = 0;
        next();
    }

    /**
     * True if text comes next. The argument is the whitespace mode, as for
     * takeChars.
     */
    public boolean atChars(int mode)
    {
        int e = r.getEventType();
        return e == XMLStreamConstants.CHARACTERS || e == XMLStreamConstants.CDATA
            || e == XMLStreamConstants.SPACE;
    }

    /**
     * Takes the text that comes next. Mode 0 gives it exactly as written;
     * any other mode trims leading and trailing whitespace.
     */
    public String takeChars(int mode)
        throws UnmarshalException
    {
        if (!atChars(mode)) {
            throw new UnmarshalException("Expected text" + where());
        }
        StringBuffer sb = new StringBuffer();
        // Coalescing joins adjacent text, but a comment inside it still splits it.
        while (atChars(mode)) {
            sb.append(r.getText());
            next();
        }
        return (mode == 0) ? sb.toString() : sb.toString().trim();
    }

    public void takeEnd(String name)
        throws UnmarshalException
    {
        skipWhitespace();
        if (r.getEventType() != XMLStreamConstants.END_ELEMENT || !name.equals(r.getLocalName())) {
            throw new UnmarshalException("Expected end tag </" + name + ">" + where());
        }
        next();
    }

    /** Checks that nothing but whitespace follows the root element. */
    public void takeEndDocument()
        throws UnmarshalException
    {
        skipWhitespace();
        if (r.getEventType() != XMLStreamConstants.END_DOCUMENT) {
            throw new UnmarshalException("Expected end of document" + where());
        }
    }

    // Moves to the next event that is not a comment or processing instruction.
    private void next()
        throws UnmarshalException
    {
        try {
            if (r.hasNext()) {
                r.next();
            }
        }
        catch (XMLStreamException x) {
            throw failed(x);
        }
        skipIgnorable();
    }

    private void skipIgnorable()
        throws UnmarshalException
    {
        try {
            int e = r.getEventType();
            while ((e == XMLStreamConstants.COMMENT || e == XMLStreamConstants.PROCESSING_INSTRUCTION
                    || e == XMLStreamConstants.START_DOCUMENT || e == XMLStreamConstants.DTD)
                   && r.hasNext()) {
                e = r.next();
            }
        }
        catch (XMLStreamException x) {
            throw failed(x);
        }
    }

    private void skipWhitespace()
        throws UnmarshalException
    {
        while (atChars(0) && r.getText().trim().length() == 0) {
            next();
        }
    }

    private String where()
    {
        return " at line " + r.getLocation().getLineNumber();
    }

    private static UnmarshalException failed(XMLStreamException x)
    {
        return new UnmarshalException("XML read failed: " + x.getMessage(), x);
    }
}
