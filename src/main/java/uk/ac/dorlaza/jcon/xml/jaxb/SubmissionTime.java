/*
 * Carries one optional Timestamp as the text of a submissionTime element that may have no
 * attributes. The value is written with Converter.printTimestamp and read with
 * Converter.parseTimestamp, so both directions share Converter's text format, and equality and
 * hashing depend on the timestamp only. The static unmarshal overloads open a scanner when given a
 * stream and pass the SubmissionTime class, cached after its first lookup, to the dispatcher built
 * by BatchJobDO.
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

public class SubmissionTime extends MarshallableObject implements Element {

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
     * Left empty: no part is required, so a null timestamp passes.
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
        w.start("submissionTime");
        // With a null timestamp the element is still written, only without text.
        if (_Content != null) {
            w.chars(Converter.printTimestamp(_Content));
        }
        w.end("submissionTime");
    }

    public void unmarshal(Unmarshaller u)
            throws UnmarshalException {
        XMLScanner xs = u.scanner();
        String an;
        u.validator();
        {
        xs.takeStart("submissionTime");
        // Any attribute at all is rejected: its name is taken and thrown as
        // InvalidAttributeException.
        if (!xs.atAttribute()) {
            String s;
            // Missing text becomes the empty string before parsing; any exception from
            // parseTimestamp is wrapped as a ConversionException for content.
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
            xs.takeEnd("submissionTime");
            }
        }
        else {
            an = xs.takeAttributeName();
            throw new InvalidAttributeException(an);
        }
        }
    }

    /** Unmarshal an object using a default dispatcher */
    public static SubmissionTime unmarshal(InputStream in)
            throws UnmarshalException {
        return unmarshal(XMLScanner.open(in));
    }

    /** Unmarshal an object using a default dispatcher */
    public static SubmissionTime unmarshal(XMLScanner xs)
            throws UnmarshalException {
        return unmarshal(xs, newDispatcher());
    }

    /** Unmarshal an object using the given dispatcher */
    public static SubmissionTime unmarshal(XMLScanner xs, Dispatcher d)
            throws UnmarshalException {
        // The SubmissionTime class is looked up by name on first use, kept in submissionTimeClass,
        // and the dispatcher's result is cast back.
        return (SubmissionTime)d.unmarshal(xs, (submissionTimeClass != null) ? submissionTimeClass : (submissionTimeClass = classForName("uk.ac.dorlaza.jcon.xml.jaxb.SubmissionTime")));
    }

    public boolean equals(Object ob) {
        if (this == ob) {
            return true;
        }
        if (!(ob instanceof SubmissionTime)) {
            return false;
        }
        SubmissionTime tob = (SubmissionTime)ob;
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
        // The 127 factor multiplies the initial 0, so this is the timestamp's hashCode, or 0 for
        // null, which agrees with equals.
        h = (127 * h + ((_Content != null) ? _Content.hashCode() : 0));
        return h;
    }

    public String toString() {
        // Prints the timestamp in the same form marshal writes; with no timestamp the result is
        // <<submissionTime>>.
        StringBuffer sb = new StringBuffer("<<submissionTime");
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
    static Class submissionTimeClass;

    /** Loads a class by name, rethrowing a missing class as an error */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        }
        catch (ClassNotFoundException e) {
            // Being an Error, it passes through callers that catch only UnmarshalException.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
