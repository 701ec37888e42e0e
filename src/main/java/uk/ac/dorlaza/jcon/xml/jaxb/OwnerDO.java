/*
 * Holds an owner record, an int id plus five optional strings, and converts it to and from an XML
 * element named Owner, with the id as an attribute and each non-null string as a child leaf
 * element. marshal writes the children in a fixed order and unmarshal takes them back in that same
 * order, so the two must be changed together. Because an int cannot be null, the has_Id flag
 * records whether an id is present, and getId, validateThis, marshal, equals, hashCode and
 * toString all consult it. The static unmarshal overloads chain from an InputStream to a scanner
 * to a dispatcher, and the class handed to the dispatcher is resolved once and cached in
 * ownerDOClass.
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

public class OwnerDO extends MarshallableObject implements Element {

    /**
     * Only meaningful while has_Id is true; a 0 here may be a real id of 0 or no id at all.
     */
    private int _Id;
    /**
     * Raised by setId and by unmarshal when it reads an id attribute, and cleared by deleteId.
     */
    private boolean has_Id;
    private String _UserName;
    private String _FirstName;
    private String _LastName;
    private String _EMail;
    private String _Telephone;

    public int getId() {
        // An unset id throws NoValueException instead of returning 0, so callers that may see an
        // incomplete object should check hasId first.
        if (has_Id) {
            return _Id;
        }
        else {
            throw new NoValueException("id");
        }
    }

    public void setId(int _Id) {
        // Every int, including 0 and negative values, counts as a set id once the flag below is
        // raised.
        this._Id = _Id;
        has_Id = true;
        invalidate();
    }

    public boolean hasId() {
        return has_Id;
    }

    /**
     * Only the flag is cleared; the old value stays in _Id, but getId, equals, hashCode and
     * toString no longer use it.
     */
    public void deleteId() {
        has_Id = false;
        invalidate();
    }

    public String getUserName() {
        return _UserName;
    }

    public void setUserName(String _UserName) {
        // Null is accepted and means marshal leaves out the userName element and toString skips
        // it; invalidate runs only in that null case, whereas setId calls it on every change. The
        // other string setters follow the same pattern.
        this._UserName = _UserName;
        if (_UserName == null) {
            invalidate();
        }
    }

    public String getFirstName() {
        return _FirstName;
    }

    public void setFirstName(String _FirstName) {
        this._FirstName = _FirstName;
        if (_FirstName == null) {
            invalidate();
        }
    }

    public String getLastName() {
        return _LastName;
    }

    public void setLastName(String _LastName) {
        this._LastName = _LastName;
        if (_LastName == null) {
            invalidate();
        }
    }

    public String getEMail() {
        return _EMail;
    }

    public void setEMail(String _EMail) {
        this._EMail = _EMail;
        if (_EMail == null) {
            invalidate();
        }
    }

    public String getTelephone() {
        return _Telephone;
    }

    public void setTelephone(String _Telephone) {
        this._Telephone = _Telephone;
        if (_Telephone == null) {
            invalidate();
        }
    }

    public void validateThis()
            throws LocalValidationException {
        // The id is the only required part; an Owner with every string null still passes.
        if (!has_Id) {
            throw new MissingAttributeException("id");
        }
    }

    /**
     * Left empty: the fields are an int and strings, with no nested marshallable objects to check.
     */
    public void validate(Validator v)
            throws StructureValidationException {

    }

    public void marshal(Marshaller m)
            throws IOException {
        XMLWriter w = m.writer();
        w.start("Owner");
        // getId is used rather than _Id, so an Owner without an id throws NoValueException here,
        // after the start tag has been written; the attribute must come before any child leaf.
        w.attribute("id", Integer.toString(getId()));
        // Null strings are left out rather than written as empty elements; an empty string is
        // still written, and unmarshal reads it back as the empty string.
        if (_UserName != null) {
            w.leaf("userName", _UserName.toString());
        }
        if (_FirstName != null) {
            w.leaf("firstName", _FirstName.toString());
        }
        if (_LastName != null) {
            w.leaf("lastName", _LastName.toString());
        }
        if (_EMail != null) {
            w.leaf("eMail", _EMail.toString());
        }
        if (_Telephone != null) {
            w.leaf("telephone", _Telephone.toString());
        }
        w.end("Owner");
    }

    /**
     * Fills this object's fields from a scanner positioned at an Owner start tag; the static
     * overloads obtain the filled object through the dispatcher.
     */
    public void unmarshal(Unmarshaller u)
            throws UnmarshalException {
        XMLScanner xs = u.scanner();
        String an;
        u.validator();
        {
            xs.takeStart("Owner");
            // Only an id attribute is accepted; any other name throws InvalidAttributeException,
            // so a new attribute needs its own branch here.
            while (xs.atAttribute()) {
                an = xs.takeAttributeName();
                if (an.equals("id")) {
                    // The duplicate test uses has_Id on this object, so a second id attribute
                    // fails, and so does the first one if an id was already set before unmarshal
                    // began.
                    if (!has_Id) {
                        try {
                            // For example "42" yields 42, while "4x" or an empty value makes
                            // parseInt throw, which is rethrown as ConversionException naming the
                            // id attribute.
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
            // Each child element is optional but looked for only once, in the order userName,
            // firstName, lastName, eMail, telephone, matching marshal; an absent element leaves
            // its field unchanged.
            if (xs.atStart("userName")) {
                xs.takeStart("userName");
                String s;
                // An element with no text, such as an empty userName element, gives the empty
                // string, so present-but-empty stays distinct from absent, which keeps the field
                // as it was.
                if (xs.atChars(0)) {
                    s = xs.takeChars(0);
                }
                else {
                    s = "";
                }
                try {
                    _UserName = String.valueOf(s);
                }
                catch (Exception x) {
                    throw new ConversionException("userName", x);
                }
                xs.takeEnd("userName");
            }
            if (xs.atStart("firstName")) {
                xs.takeStart("firstName");
                String s;
                if (xs.atChars(0)) {
                    s = xs.takeChars(0);
                }
                else {
                    s = "";
                }
                try {
                    _FirstName = String.valueOf(s);
                }
                catch (Exception x) {
                    throw new ConversionException("firstName", x);
                }
                xs.takeEnd("firstName");
            }
            if (xs.atStart("lastName")) {
                xs.takeStart("lastName");
                String s;
                if (xs.atChars(0)) {
                    s = xs.takeChars(0);
                }
                else {
                    s = "";
                }
                try {
                    _LastName = String.valueOf(s);
                }
                catch (Exception x) {
                    throw new ConversionException("lastName", x);
                }
                xs.takeEnd("lastName");
            }
            if (xs.atStart("eMail")) {
                xs.takeStart("eMail");
                String s;
                if (xs.atChars(0)) {
                    s = xs.takeChars(0);
                }
                else {
                    s = "";
                }
                try {
                    _EMail = String.valueOf(s);
                }
                catch (Exception x) {
                    throw new ConversionException("eMail", x);
                }
                xs.takeEnd("eMail");
            }
            if (xs.atStart("telephone")) {
                xs.takeStart("telephone");
                String s;
                if (xs.atChars(0)) {
                    s = xs.takeChars(0);
                }
                else {
                    s = "";
                }
                try {
                    _Telephone = String.valueOf(s);
                }
                catch (Exception x) {
                    throw new ConversionException("telephone", x);
                }
                xs.takeEnd("telephone");
            }
            // The closing Owner tag is expected directly after the last child this method
            // recognises.
            xs.takeEnd("Owner");
        }
    }

    public static OwnerDO unmarshal(InputStream in)
            throws UnmarshalException {
        // Opens a scanner over the stream and then uses the default dispatcher from newDispatcher.
        return unmarshal(XMLScanner.open(in));
    }

    public static OwnerDO unmarshal(XMLScanner xs)
            throws UnmarshalException {
        return unmarshal(xs, newDispatcher());
    }

    public static OwnerDO unmarshal(XMLScanner xs, Dispatcher d)
            throws UnmarshalException {
        // The Class for OwnerDO is looked up by name on first use and kept in ownerDOClass for
        // later calls; the dispatcher's result is cast back to OwnerDO.
        return (OwnerDO)d.unmarshal(xs, (ownerDOClass != null) ? ownerDOClass : (ownerDOClass = classForName("uk.ac.dorlaza.jcon.xml.jaxb.OwnerDO")));
    }

    public boolean equals(Object ob) {
        if (this == ob) {
            return true;
        }
        if (!(ob instanceof OwnerDO)) {
            return false;
        }
        OwnerDO tob = (OwnerDO)ob;
        // The id counts only where its flag is set, so two objects that both lack an id match even
        // if stale values left by deleteId differ.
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
        // Each string is compared null-safely: both null matches, one null fails, otherwise
        // String.equals decides.
        if (_UserName != null) {
            if (tob._UserName == null) {
                return false;
            }
            if (!_UserName.equals(tob._UserName)) {
                return false;
            }
        }
        else if (tob._UserName != null) {
            return false;
        }
        if (_FirstName != null) {
            if (tob._FirstName == null) {
                return false;
            }
            if (!_FirstName.equals(tob._FirstName)) {
                return false;
            }
        }
        else if (tob._FirstName != null) {
            return false;
        }
        if (_LastName != null) {
            if (tob._LastName == null) {
                return false;
            }
            if (!_LastName.equals(tob._LastName)) {
                return false;
            }
        }
        else if (tob._LastName != null) {
            return false;
        }
        if (_EMail != null) {
            if (tob._EMail == null) {
                return false;
            }
            if (!_EMail.equals(tob._EMail)) {
                return false;
            }
        }
        else if (tob._EMail != null) {
            return false;
        }
        if (_Telephone != null) {
            if (tob._Telephone == null) {
                return false;
            }
            if (!_Telephone.equals(tob._Telephone)) {
                return false;
            }
        }
        else if (tob._Telephone != null) {
            return false;
        }
        return true;
    }

    public int hashCode() {
        int h = 0;
        // Multiplying the initial 0 by 31 leaves just the id; each later field is mixed in with
        // 127. For example, with no id and only telephone set, every step before telephone gives 0
        // and the result is telephone.hashCode(). An unset id adds 0, the same as an id of 0, so
        // such objects may share a hash while being unequal, which hashCode allows.
        h = (31 * h + (has_Id ? _Id : 0));
        h = (127 * h + ((_UserName != null) ? _UserName.hashCode() : 0));
        h = (127 * h + ((_FirstName != null) ? _FirstName.hashCode() : 0));
        h = (127 * h + ((_LastName != null) ? _LastName.hashCode() : 0));
        h = (127 * h + ((_EMail != null) ? _EMail.hashCode() : 0));
        h = (127 * h + ((_Telephone != null) ? _Telephone.hashCode() : 0));
        return h;
    }

    public String toString() {
        // A debugging form, not XML: an Owner with id 7 and userName abc gives <<Owner id=7
        // userName=abc>>, and unset fields are left out.
        StringBuffer sb = new StringBuffer("<<Owner");
        if (has_Id) {
            sb.append(" id=");
            sb.append(Integer.toString(_Id));
        }
        if (_UserName != null) {
            sb.append(" userName=");
            sb.append(_UserName.toString());
        }
        if (_FirstName != null) {
            sb.append(" firstName=");
            sb.append(_FirstName.toString());
        }
        if (_LastName != null) {
            sb.append(" lastName=");
            sb.append(_LastName.toString());
        }
        if (_EMail != null) {
            sb.append(" eMail=");
            sb.append(_EMail.toString());
        }
        if (_Telephone != null) {
            sb.append(" telephone=");
            sb.append(_Telephone.toString());
        }
        sb.append(">>");
        return sb.toString();
    }

    public static Dispatcher newDispatcher() {
        // Returns whatever BatchJobDO.newDispatcher builds; StartTime, StatusDO and SubmissionTime
        // delegate the same way.
        return BatchJobDO.newDispatcher();
    }

    /** Lazily resolved class reference handed to the dispatcher */
    static Class ownerDOClass;

    /** Loads a class by name, rethrowing a missing class as an error */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        }
        catch (ClassNotFoundException e) {
            // NoClassDefFoundError is an Error, so it passes through callers that catch only
            // UnmarshalException.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
