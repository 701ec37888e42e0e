/*
 * Wraps one optional Timestamp as the text content of a startTime element that allows no
 * attributes. marshal prints the value with Converter.printTimestamp and unmarshal parses it back
 * with Converter.parseTimestamp, so the text format is set by Converter, not here. equals and
 * hashCode use the timestamp alone, and the static unmarshal overloads hand the StartTime class,
 * cached after its first lookup, to the dispatcher from BatchJobDO.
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

public class StartTime extends MarshallableObject implements Element {

    private Timestamp _Content;

    /** Get the "Content" property */
    public Timestamp getContent() {
        return _Content;
    }

    /** Set the "Content" property */
    public void setContent(Timestamp _Content) {
        this._Content = _Content;
        // Null is accepted; invalidate is called only in that case.
        if (_Content == null) {
            invalidate();
        }
    }

    /**
     * Left empty: nothing is required, so a null timestamp is valid.
     */
    public void validateThis()
            throws LocalValidationException {

    }

    public void validate(Validator v)
            throws StructureValidationException {

    }

    public void marshal(Marshaller m)
            throws IOException {
        XMLWriter w = m.writer();
        w.start("startTime");
        // A null timestamp still writes the element, just with no text.
        if (_Content != null) {
            w.chars(Converter.printTimestamp(_Content));
        }
        w.end("startTime");
    }

    public void unmarshal(Unmarshaller u)
            throws UnmarshalException {
        XMLScanner xs = u.scanner();
        String an;
        u.validator();
        {
        xs.takeStart("startTime");
        // Any attribute makes the element invalid: its name is taken and reported through
        // InvalidAttributeException.
        if (!xs.atAttribute()) {
            String s;
            // With no text the empty string goes to parseTimestamp; whatever that returns, any
            // exception it throws is wrapped as a ConversionException for content.
            if (xs.atChars(0)) {
                s = xs.takeChars(0);
            }
            else {
                s = "";
            }
            try {
                _Content = Converter.parseTimestamp(s);
            }
            catch (Exception x) {
                throw new ConversionException("content", x);
            }
            {
            // The end tag is expected directly after the text.
            xs.takeEnd("startTime");
            }
        }
        else {
            an = xs.takeAttributeName();
            throw new InvalidAttributeException(an);
        }
        }
    }

    /** Unmarshal an object using a default dispatcher */
    public static StartTime unmarshal(InputStream in)
            throws UnmarshalException {
        return unmarshal(XMLScanner.open(in));
    }

    /** Unmarshal an object using a default dispatcher */
    public static StartTime unmarshal(XMLScanner xs)
            throws UnmarshalException {
        return unmarshal(xs, newDispatcher());
    }

    /** Unmarshal an object using the given dispatcher */
    public static StartTime unmarshal(XMLScanner xs, Dispatcher d)
            throws UnmarshalException {
        // Resolves the StartTime class by name once, caches it in startTimeClass, and casts the
        // dispatcher's result back.
        return (StartTime)d.unmarshal(xs, (startTimeClass != null) ? startTimeClass : (startTimeClass = classForName("uk.ac.dorlaza.jcon.xml.jaxb.StartTime")));
    }

    public boolean equals(Object ob) {
        if (this == ob) {
            return true;
        }
        if (!(ob instanceof StartTime)) {
            return false;
        }
        StartTime tob = (StartTime)ob;
        if (_Content != null) {
            if (tob._Content == null) {
                return false;
            }
            if (!_Content.equals(tob._Content)) {
                return false;
            }
        }
        else if (tob._Content != null) {
            return false;
        }
        return true;
    }

    public int hashCode() {
        int h = 0;
        // With a single field the 127 factor multiplies 0, so the result is the timestamp's own
        // hashCode, or 0 when it is null, in step with equals.
        h = (127 * h + ((_Content != null) ? _Content.hashCode() : 0));
        return h;
    }

    public String toString() {
        // Uses the same printed form as marshal; a StartTime with no timestamp shows as
        // <<startTime>>.
        StringBuffer sb = new StringBuffer("<<startTime");
        if (_Content != null) {
            sb.append(" content=");
            sb.append(Converter.printTimestamp(_Content));
        }
        sb.append(">>");
        return sb.toString();
    }

    /** Create a dispatcher capable of unmarshalling this type */
    public static Dispatcher newDispatcher() {
        return BatchJobDO.newDispatcher();
    }

    /** Lazily resolved class reference handed to the dispatcher */
    static Class startTimeClass;

    /** Loads a class by name, rethrowing a missing class as an error */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        }
        catch (ClassNotFoundException e) {
            // An Error, so handlers that catch only UnmarshalException do not see it.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
