/*
 * Represents a completionTime XML element whose only content is a Timestamp, written as text by
 * Converter.printTimestamp and read back by Converter.parseTimestamp. Reading takes the start tag,
 * rejects any attribute, parses the character data and then takes the end tag. Writing emits the
 * text between the tags only when content is set. Equality, hashing and toString depend on the
 * content alone, and the static unmarshal overloads all end in a dispatcher obtained from
 * BatchJobDO.
 */
package uk.ac.dorlaza.jcon.xml.jaxb;

import java.io.IOException;
import java.io.InputStream;
import java.sql.Timestamp;

import javax.xml.bind.ConversionException;
import javax.xml.bind.Dispatcher;
import javax.xml.bind.Element;
import javax.xml.bind.InvalidAttributeException;
import javax.xml.bind.LocalValidationException;
import javax.xml.bind.MarshallableObject;
import javax.xml.bind.Marshaller;
import javax.xml.bind.StructureValidationException;
import javax.xml.bind.UnmarshalException;
import javax.xml.bind.Unmarshaller;
import javax.xml.bind.Validator;
import javax.xml.marshal.XMLScanner;
import javax.xml.marshal.XMLWriter;

import uk.ac.dorlaza.jcon.xml.Converter;

public class CompletionTime
    extends MarshallableObject
    implements Element
{

    private Timestamp _Content;

    public Timestamp getContent() {
        return _Content;
    }

    public void setContent(Timestamp _Content) {
        this._Content = _Content;
        // Only a null value calls the inherited invalidate(); setting a non-null value does not
        // call it.
        if (_Content == null) {
            invalidate();
        }
    }

    /**
     * No local checks are made, so even a null content passes validateThis.
     */
    public void validateThis()
        throws LocalValidationException
    {
    }

    /**
     * There are no child objects to validate.
     */
    public void validate(Validator v)
        throws StructureValidationException
    {
    }

    public void marshal(Marshaller m)
        throws IOException
    {
        XMLWriter w = m.writer();
        w.start("completionTime");
        // With null content the start and end tags are written with no text between them.
        if (_Content!= null) {
            w.chars(Converter.printTimestamp(_Content));
        }
        w.end("completionTime");
    }

    public void unmarshal(Unmarshaller u)
        throws UnmarshalException
    {
        XMLScanner xs = u.scanner();
        u.validator();
        xs.takeStart("completionTime");
        // An attribute on the start tag leads to the InvalidAttributeException below instead of
        // reading content.
        if (!xs.atAttribute()) {
            String s;
            if (xs.atChars(0)) {
                s = xs.takeChars(0);
            } else {
                // An element with no character data passes an empty string to the parser, so the
                // parser's handling of empty text decides the outcome.
                s = "";
            }
            try {
                _Content = Converter.parseTimestamp(s);
            } catch (Exception e) {
                // Any parse failure, checked or unchecked, is reported as a ConversionException
                // for the content field.
                throw new ConversionException("content", e);
            }
            xs.takeEnd("completionTime");
            return;
        }
        throw new InvalidAttributeException(xs.takeAttributeName());
    }

    public static CompletionTime unmarshal(InputStream in)
        throws UnmarshalException
    {
    	// Opens a scanner on the stream, then goes through the overload that supplies the default
    	// dispatcher.
    	return unmarshal(XMLScanner.open(in));
    }
    
    public static CompletionTime unmarshal(XMLScanner xs)
    throws UnmarshalException
    	{
    	return unmarshal(xs, newDispatcher());
    	}

    public static CompletionTime unmarshal(XMLScanner xs, Dispatcher d)
        throws UnmarshalException
    {
        // The class reference is loaded on first use and cached in completionTimeClass for later
        // calls.
        return ((CompletionTime) d.unmarshal(xs, (completionTimeClass == null?(completionTimeClass = classForName("uk.ac.dorlaza.jcon.xml.jaxb.CompletionTime")):completionTimeClass)));
    }

    public boolean equals(Object ob) {
        if (this == ob) {
            return true;
        }
        if ((ob instanceof CompletionTime) == false) {
            return false;
        }
        CompletionTime tob = ((CompletionTime) ob);
        // Two null contents count as equal, while a null and a non-null content never do.
        if (_Content!= null) {
            if (tob._Content == null) {
                return false;
            }
            if (_Content.equals(tob._Content) == false) {
                return false;
            }
        } else {
            if (tob._Content != null) {
                return false;
            }
        }
        return true;
    }

    public int hashCode() {
        int h = 0;
        // Because h starts at 0, 127 * h is 0 and the result is just the content's hash, or 0 when
        // content is null.
        h = (127 * h);
        h = (h +(_Content!= null? _Content.hashCode(): 0));
        return h;
    }

    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("<<completionTime");
        // Null content gives just <<completionTime>>; otherwise the printed timestamp follows "
        // content=" before the closing >>.
        if (_Content!= null) {
            sb.append(" content=");
            sb.append(Converter.printTimestamp(_Content));
        }
        sb.append(">>");
        return sb.toString();
    }

    public static Dispatcher newDispatcher() {
        // Shares BatchJobDO's dispatcher rather than building one of its own.
        return BatchJobDO.newDispatcher();
    }

    static Class completionTimeClass;

    /**
     * Wraps ClassNotFoundException in a NoClassDefFoundError with the same message, so callers
     * need not declare the checked exception.
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

}
