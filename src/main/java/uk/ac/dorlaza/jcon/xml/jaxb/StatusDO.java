/*
 * Holds a status record, an int id and an optional description, and converts it to and from a
 * Status XML element with the id as an attribute and the description as a child leaf. The has_Id
 * flag stands in for a null id: getId throws while it is clear, validateThis requires it, and
 * equals, hashCode and toString ignore _Id unless it is set. unmarshal reads back the shape
 * marshal writes, and the static overloads pass the StatusDO class, cached after its first lookup,
 * to the dispatcher from BatchJobDO.
 */
package uk.ac.dorlaza.jcon.xml.jaxb;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.bind.ConversionException;
import javax.xml.bind.Dispatcher;
import javax.xml.bind.DuplicateAttributeException;
import javax.xml.bind.Element;
import javax.xml.bind.InvalidAttributeException;
import javax.xml.bind.LocalValidationException;
import javax.xml.bind.MarshallableObject;
import javax.xml.bind.Marshaller;
import javax.xml.bind.MissingAttributeException;
import javax.xml.bind.NoValueException;
import javax.xml.bind.StructureValidationException;
import javax.xml.bind.UnmarshalException;
import javax.xml.bind.Unmarshaller;
import javax.xml.bind.Validator;
import javax.xml.marshal.XMLScanner;
import javax.xml.marshal.XMLWriter;

public class StatusDO extends MarshallableObject implements Element {

    private int _Id;
    private boolean has_Id;
    private String _Description;

    public int getId() {
        // An unset id throws NoValueException rather than returning 0; check hasId when the id may
        // be missing.
        if (has_Id) {
            return _Id;
        }
        else {
            throw new NoValueException("id");
        }
    }

    public void setId(int _Id) {
        // Any int, 0 included, counts as a set id once the flag is raised.
        this._Id = _Id;
        has_Id = true;
        invalidate();
    }

    public boolean hasId() {
        return has_Id;
    }

    /**
     * Only the flag is cleared; _Id keeps its old value, which getId, equals, hashCode and
     * toString then ignore.
     */
    public void deleteId() {
        has_Id = false;
        invalidate();
    }

    public String getDescription() {
        return _Description;
    }

    public void setDescription(String _Description) {
        // Null means marshal leaves out the description element; invalidate runs only when the new
        // value is null.
        this._Description = _Description;
        if (_Description == null) {
            invalidate();
        }
    }

    public void validateThis()
            throws LocalValidationException {
        // Only the id is required; a null description is valid.
        if (!has_Id) {
            throw new MissingAttributeException("id");
        }
    }

    public void validate(Validator v)
            throws StructureValidationException {

    }

    public void marshal(Marshaller m)
            throws IOException {
        XMLWriter w = m.writer();
        w.start("Status");
        // getId throws if no id is set, after the start tag has already been written; the
        // attribute must come before the description leaf.
        w.attribute("id", Integer.toString(getId()));
        if (_Description != null) {
            w.leaf("description", _Description.toString());
        }
        w.end("Status");
    }

    public void unmarshal(Unmarshaller u)
            throws UnmarshalException {
        XMLScanner xs = u.scanner();
        String an;
        u.validator();
        {
        xs.takeStart("Status");
        // Only id is a legal attribute: another name throws InvalidAttributeException, and a
        // second id, or an id when this object already had one, throws
        // DuplicateAttributeException.
        while (xs.atAttribute()) {
            an = xs.takeAttributeName();
            if (an.equals("id")) {
                if (!has_Id) {
                    try {
                        // For example "3" gives 3; a value such as "three" makes parseInt fail,
                        // which is rethrown as ConversionException for id.
                        _Id = Integer.parseInt(xs.takeAttributeValue());
                    }
                    catch (Exception x) {
                        throw new ConversionException(an, x);
                    }
                    has_Id = true;
                }
                else {
                    throw new DuplicateAttributeException(an);
                }
            }
            else {
                throw new InvalidAttributeException(an);
            }
        }
        // The description is optional; if present, an element with no text yields the empty
        // string, and if absent the field keeps its previous value.
        if (xs.atStart("description")) {
            xs.takeStart("description");
            String s;
            if (xs.atChars(0)) {
                s = xs.takeChars(0);
            }
            else {
                s = "";
            }
            try {
                _Description = String.valueOf(s);
            }
            catch (Exception x) {
                throw new ConversionException("description", x);
            }
            xs.takeEnd("description");
        }
        // The Status end tag is expected right after the optional description.
        xs.takeEnd("Status");
        }
    }

    /** Unmarshal an object using a default dispatcher */
    public static StatusDO unmarshal(InputStream in)
            throws UnmarshalException {
        return unmarshal(XMLScanner.open(in));
    }

    /** Unmarshal an object using a default dispatcher */
    public static StatusDO unmarshal(XMLScanner xs)
            throws UnmarshalException {
        return unmarshal(xs, newDispatcher());
    }

    /** Unmarshal an object using the given dispatcher */
    public static StatusDO unmarshal(XMLScanner xs, Dispatcher d)
            throws UnmarshalException {
        // The StatusDO class is looked up by name once and cached in statusDOClass; the
        // dispatcher's result is cast back.
        return (StatusDO)d.unmarshal(xs, (statusDOClass != null) ? statusDOClass : (statusDOClass = classForName("uk.ac.dorlaza.jcon.xml.jaxb.StatusDO")));
    }

    public boolean equals(Object ob) {
        if (this == ob) {
            return true;
        }
        if (!(ob instanceof StatusDO)) {
            return false;
        }
        StatusDO tob = (StatusDO)ob;
        // Ids are compared only when both flags are set; a value left behind by deleteId does not
        // count.
        if (has_Id) {
            if (!tob.has_Id) {
                return false;
            }
            if (_Id != tob._Id) {
                return false;
            }
        }
        else if (tob.has_Id) {
            return false;
        }
        if (_Description != null) {
            if (tob._Description == null) {
                return false;
            }
            if (!_Description.equals(tob._Description)) {
                return false;
            }
        }
        else if (tob._Description != null) {
            return false;
        }
        return true;
    }

    public int hashCode() {
        int h = 0;
        // The first step is just the id, since 31 multiplies 0. Example: id 2 with no description
        // gives 127*2+0 = 254; an unset id contributes 0, like an id of 0.
        h = (31 * h + (has_Id ? _Id : 0));
        h = (127 * h + ((_Description != null) ? _Description.hashCode() : 0));
        return h;
    }

    public String toString() {
        // Debugging text, not XML: id 2 with description open prints <<Status id=2
        // description=open>>.
        StringBuffer sb = new StringBuffer("<<Status");
        if (has_Id) {
            sb.append(" id=");
            sb.append(Integer.toString(_Id));
        }
        if (_Description != null) {
            sb.append(" description=");
            sb.append(_Description.toString());
        }
        sb.append(">>");
        return sb.toString();
    }

    /** Create a dispatcher capable of unmarshalling this type */
    public static Dispatcher newDispatcher() {
        return BatchJobDO.newDispatcher();
    }

    /** Lazily resolved class reference handed to the dispatcher */
    static Class statusDOClass;

    /** Loads a class by name, rethrowing a missing class as an error */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        }
        catch (ClassNotFoundException e) {
            // An Error, so it is not caught by code that handles only UnmarshalException.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
