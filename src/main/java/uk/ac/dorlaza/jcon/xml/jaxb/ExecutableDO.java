/*
 * Holds the id, name, version and description of an Executable and converts them to and from the
 * "Executable" XML element through the Marshaller's XMLWriter and the Unmarshaller's XMLScanner.
 * The setters call the inherited invalidate(). validateThis enforces the required children, and
 * marshal relies on it having passed. equals, hashCode and toString cover all four fields. Whether
 * an id is present is tracked apart from its value.
 */
package uk.ac.dorlaza.jcon.xml.jaxb;

import java.io.IOException;

import javax.xml.bind.ConversionException;
import javax.xml.bind.DuplicateAttributeException;
import javax.xml.bind.Element;
import javax.xml.bind.InvalidAttributeException;
import javax.xml.bind.LocalValidationException;
import javax.xml.bind.MarshallableObject;
import javax.xml.bind.Marshaller;
import javax.xml.bind.MissingContentException;
import javax.xml.bind.NoValueException;
import javax.xml.bind.StructureValidationException;
import javax.xml.bind.UnmarshalException;
import javax.xml.bind.Unmarshaller;
import javax.xml.bind.Validator;
import javax.xml.marshal.XMLScanner;
import javax.xml.marshal.XMLWriter;

/**
 * Binds the "Executable" element: an optional integer id attribute and the text children name,
 * version and description, in that order. Name and description are required, version is not.
 */
public class ExecutableDO extends MarshallableObject implements Element {

    private int _Id;
    /**
     * An int cannot be null, so this flag records whether an id was set or read. getId throws
     * NoValueException without it, and marshal and toString leave the id out.
     */
    private boolean has_Id;
    private String _Name;
    private String _Version;
    private String _Description;

    public int getId() {
        if (has_Id) {
            return _Id;
        }
        else {
            throw new NoValueException("id");
        }
    }

    /**
     * Unlike the string setters, this always calls invalidate, not only for a null argument.
     */
    public void setId(int _Id) {
        this._Id = _Id;
        has_Id = true;
        invalidate();
    }

    public String getName() {
        return _Name;
    }

    /**
     * Only a null argument calls invalidate. The same pattern holds for setVersion and
     * setDescription.
     */
    public void setName(String _Name) {
        this._Name = _Name;
        if (_Name == null) {
            invalidate();
        }
    }

    public String getVersion() {
        return _Version;
    }

    public void setVersion(String _Version) {
        this._Version = _Version;
        if (_Version == null) {
            invalidate();
        }
    }

    public String getDescription() {
        return _Description;
    }

    public void setDescription(String _Description) {
        this._Description = _Description;
        if (_Description == null) {
            invalidate();
        }
    }

    /**
     * Only null is rejected, so an empty name or description, as unmarshal yields for an empty
     * element, passes. A null version is allowed.
     */
    public void validateThis()
            throws LocalValidationException {
        if (_Name == null) {
            throw new MissingContentException("name");
        }
        if (_Description == null) {
            throw new MissingContentException("description");
        }
    }

    public void validate(Validator v)
            throws StructureValidationException {

    }

    public void marshal(Marshaller m)
            throws IOException {
        XMLWriter w = m.writer();
        w.start("Executable");
        // getId cannot throw here because has_Id was just checked.
        if (has_Id) {
            w.attribute("id", Integer.toString(getId()));
        }
        // name and description are written without a null check, as validateThis requires both.
        w.leaf("name", _Name.toString());
        if (_Version != null) {
            w.leaf("version", _Version.toString());
        }
        w.leaf("description", _Description.toString());
        w.end("Executable");
    }

    public void unmarshal(Unmarshaller u)
            throws UnmarshalException {
        XMLScanner xs = u.scanner();
        String an;
        u.validator();
        {
            xs.takeStart("Executable");
            // Every attribute other than "id" raises InvalidAttributeException. A non-integer
            // value such as "x" raises ConversionException, and a second id raises
            // DuplicateAttributeException. That also happens when this object already had an id
            // set before unmarshal was called.
            while (xs.atAttribute()) {
                an = xs.takeAttributeName();
                if (an.equals("id")) {
                    if (!has_Id) {
                        try {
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
            // Each child is read at most once, in the order marshal writes them; an empty element
            // yields "".
            if (xs.atStart("name")) {
                xs.takeStart("name");
                String s;
                if (xs.atChars(0)) {
                    s = xs.takeChars(0);
                }
                else {
                    s = "";
                }
                try {
                    _Name = String.valueOf(s);
                }
                catch (Exception x) {
                    throw new ConversionException("name", x);
                }
                xs.takeEnd("name");
            }
            if (xs.atStart("version")) {
                xs.takeStart("version");
                String s;
                if (xs.atChars(0)) {
                    s = xs.takeChars(0);
                }
                else {
                    s = "";
                }
                try {
                    _Version = String.valueOf(s);
                }
                catch (Exception x) {
                    throw new ConversionException("version", x);
                }
                xs.takeEnd("version");
            }
            // An absent child leaves its field as it was before unmarshal. This method does not
            // call validateThis, so a missing description goes unnoticed until validation.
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
            xs.takeEnd("Executable");
        }
    }

    public boolean equals(Object ob) {
        if (this == ob) {
            return true;
        }
        if (!(ob instanceof ExecutableDO)) {
            return false;
        }
        ExecutableDO tob = (ExecutableDO)ob;
        // The presence flags are compared before the values, so an object with an id never equals
        // one without. Two objects without an id are compared only on their strings.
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
        if (_Name != null) {
            if (tob._Name == null) {
                return false;
            }
            if (!_Name.equals(tob._Name)) {
                return false;
            }
        }
        else if (tob._Name != null) {
            return false;
        }
        if (_Version != null) {
            if (tob._Version == null) {
                return false;
            }
            if (!_Version.equals(tob._Version)) {
                return false;
            }
        }
        else if (tob._Version != null) {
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
        // The ints wrap on overflow. For example, id 5 with all three strings null gives 5, then
        // 635, 80645 and 10241915.
        h = (31 * h + _Id);
        h = (127 * h + ((_Name != null) ? _Name.hashCode() : 0));
        h = (127 * h + ((_Version != null) ? _Version.hashCode() : 0));
        h = (127 * h + ((_Description != null) ? _Description.hashCode() : 0));
        return h;
    }

    public String toString() {
        // Each absent part is skipped. For example, id 3 and name "sh" with no version or
        // description give "<<Executable id=3 name=sh>>", with values written unquoted.
        StringBuffer sb = new StringBuffer("<<Executable");
        if (has_Id) {
            sb.append(" id=");
            sb.append(Integer.toString(_Id));
        }
        if (_Name != null) {
            sb.append(" name=");
            sb.append(_Name.toString());
        }
        if (_Version != null) {
            sb.append(" version=");
            sb.append(_Version.toString());
        }
        if (_Description != null) {
            sb.append(" description=");
            sb.append(_Description.toString());
        }
        sb.append(">>");
        return sb.toString();
    }
}
