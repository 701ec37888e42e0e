/*
 * Binds the Task element of the job-control XML to a Java object, in both directions. unmarshal
 * reads the id and priority attributes in any order, then name, description, Owner, an optional
 * submissionTime and the run of Job or BatchJob elements, delegating each nested element to the
 * Unmarshaller. marshal writes them back in that same fixed order, after validateThis has the
 * required parts checked and validate has reached the owner, submission time and jobs. The int
 * attributes carry has_ flags, since an int has no null to mark it as absent. equals, hashCode and
 * toString cover every field, including the whole job array.
 */
package uk.ac.dorlaza.jcon.xml.jaxb;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.ConversionException;
import javax.xml.bind.DuplicateAttributeException;
import javax.xml.bind.Element;
import javax.xml.bind.InvalidAttributeException;
import javax.xml.bind.LocalValidationException;
import javax.xml.bind.MarshallableObject;
import javax.xml.bind.Marshaller;
import javax.xml.bind.MissingAttributeException;
import javax.xml.bind.MissingContentException;
import javax.xml.bind.NoValueException;
import javax.xml.bind.StructureValidationException;
import javax.xml.bind.UnmarshalException;
import javax.xml.bind.Unmarshaller;
import javax.xml.bind.Validator;
import javax.xml.marshal.XMLScanner;
import javax.xml.marshal.XMLWriter;

/**
 * Binds the "Task" element: an optional integer id and a required priority attribute, then the
 * text children name and description, the Owner, an optional submissionTime and one or more root
 * jobs, each a Job or a BatchJob element (the job property).
 */
public class TaskDO extends MarshallableObject implements Element {

    /**
     * Holds the id only when has_Id is true; otherwise it keeps the default 0, which hashCode
     * still folds in.
     */
    private int _Id;
    private boolean has_Id;
    /**
     * Read only when has_Priority is true; getPriority throws NoValueException rather than return
     * the default 0.
     */
    private int _Priority;
    private boolean has_Priority;
    private String _Name;
    private String _Description;
    private OwnerDO _OwnerDO;
    private SubmissionTime _SubmissionTimeDO;
    /**
     * The root jobs, JobDO or BatchJobDO objects, in document order.
     */
    private MarshallableObject[] _JobProperty = new MarshallableObject[0];

    /**
     * Throws NoValueException("id") when no id was set or read, so callers test for the attribute
     * by catching that exception.
     */
    public int getId() {
        if (has_Id) {
            return _Id;
        }
        else {
            throw new NoValueException("id");
        }
    }

    /**
     * Setting any int, including 0, marks the id present, so it is then written out as id="0".
     */
    public void setId(int _Id) {
        this._Id = _Id;
        has_Id = true;
        invalidate();
    }

    public int getPriority() {
        if (has_Priority) {
            return _Priority;
        }
        else {
            throw new NoValueException("priority");
        }
    }

    public void setPriority(int _Priority) {
        this._Priority = _Priority;
        has_Priority = true;
        invalidate();
    }

    public String getName() {
        return _Name;
    }

    /**
     * Only a null name can make validateThis fail, so invalidate() is called only in that case.
     */
    public void setName(String _Name) {
        this._Name = _Name;
        if (_Name == null) {
            invalidate();
        }
    }

    public String getDescription() {
        return _Description;
    }

    /**
     * As with the name, only a null description breaks the required check and so calls
     * invalidate().
     */
    public void setDescription(String _Description) {
        this._Description = _Description;
        if (_Description == null) {
            invalidate();
        }
    }

    public OwnerDO getOwnerDO() {
        return _OwnerDO;
    }

    public void setOwnerDO(OwnerDO _OwnerDO) {
        this._OwnerDO = _OwnerDO;
        if (_OwnerDO == null) {
            invalidate();
        }
    }

    public SubmissionTime getSubmissionTimeDO() {
        return _SubmissionTimeDO;
    }

    public void setSubmissionTimeDO(SubmissionTime _SubmissionTimeDO) {
        this._SubmissionTimeDO = _SubmissionTimeDO;
        if (_SubmissionTimeDO == null) {
            invalidate();
        }
    }

    /**
     * Returns a fresh copy, so changing the returned array never changes the jobs of this task.
     */
    public MarshallableObject[] getJobProperty() {
        MarshallableObject[] tmp = new MarshallableObject[_JobProperty.length];
        System.arraycopy(_JobProperty, 0, tmp, 0, _JobProperty.length);
        return tmp;
    }

    /**
     * Stores a copy of the caller's array.
     */
    public void setJobProperty(MarshallableObject[] _JobProperty) {
        // A null argument throws NullPointerException at .length before any field changes, and an
        // empty array leaves the task to fail validateThis.
        this._JobProperty = new MarshallableObject[_JobProperty.length];
        System.arraycopy(_JobProperty, 0, this._JobProperty, 0, _JobProperty.length);
        invalidate();
    }

    /**
     * The priority, name, description, owner and at least one job are required.
     */
    public void validateThis()
            throws LocalValidationException {
        // The checks run in a fixed order and the first failure is reported. A task with neither
        // name nor owner reports "name". The id is optional and is not checked.
        if (!has_Priority) {
            throw new MissingAttributeException("priority");
        }
        if (_Name == null) {
            throw new MissingContentException("name");
        }
        if (_Description == null) {
            throw new MissingContentException("description");
        }
        if (_OwnerDO == null) {
            throw new MissingContentException("Owner");
        }
        if (_JobProperty.length == 0) {
            throw new MissingContentException("Job");
        }
    }

    /**
     * The owner is passed to the validator unconditionally, while the submission time is passed
     * only when it is present. Each job is validated in array order.
     */
    public void validate(Validator v)
            throws StructureValidationException {
        v.validate(_OwnerDO);
        if (_SubmissionTimeDO != null) {
            v.validate(_SubmissionTimeDO);
        }
        for (int i = 0; i < _JobProperty.length; i++) {
            v.validate(_JobProperty[i]);
        }
    }

    /**
     * Attributes must follow start("Task") before any child is written. getPriority throws when no
     * priority is set, so marshalling an unvalidated task without one fails there.
     */
    public void marshal(Marshaller m)
            throws IOException {
        XMLWriter w = m.writer();
        w.start("Task");
        if (has_Id) {
            w.attribute("id", Integer.toString(getId()));
        }
        w.attribute("priority", Integer.toString(getPriority()));
        // The text leaves are written before the Owner, submissionTime and job elements, the same
        // order unmarshal expects them in.
        w.leaf("name", _Name.toString());
        w.leaf("description", _Description.toString());
        m.marshal(_OwnerDO);
        if (_SubmissionTimeDO != null) {
            m.marshal(_SubmissionTimeDO);
        }
        // Each job writes its own element, Job or BatchJob, with its whole subtree.
        for (int i = 0; i < _JobProperty.length; i++) {
            m.marshal(_JobProperty[i]);
        }
        w.end("Task");
    }

    /**
     * The scanner is consumed strictly forward. A child element out of the expected order is not
     * picked up by its if, and scanning then stops at the takeEnd("Task") check.
     */
    public void unmarshal(Unmarshaller u)
            throws UnmarshalException {
        XMLScanner xs = u.scanner();
        String an;
        u.validator();
        {
            xs.takeStart("Task");
            // Attributes may come in either order. A repeated attribute throws
            // DuplicateAttributeException, and any name other than id or priority throws
            // InvalidAttributeException.
            while (xs.atAttribute()) {
                an = xs.takeAttributeName();
                if (an.equals("id")) {
                    if (has_Id) {
                        throw new DuplicateAttributeException(an);
                    }
                    try {
                        // A non-integer value such as priority="high" fails parseInt, and that
                        // failure is wrapped as a ConversionException naming the attribute.
                        _Id = Integer.parseInt(xs.takeAttributeValue());
                    }
                    catch (Exception x) {
                        throw new ConversionException(an, x);
                    }
                    has_Id = true;
                }
                else if (an.equals("priority")) {
                    if (has_Priority) {
                        throw new DuplicateAttributeException(an);
                    }
                    try {
                        _Priority = Integer.parseInt(xs.takeAttributeValue());
                    }
                    catch (Exception x) {
                        throw new ConversionException(an, x);
                    }
                    has_Priority = true;
                }
                else {
                    throw new InvalidAttributeException(an);
                }
            }
            // Each child element here is optional to the reader. A missing name leaves _Name null,
            // and only validateThis rejects that.
            if (xs.atStart("name")) {
                xs.takeStart("name");
                String s;
                // An empty element such as <name/> has no characters, so it yields "" rather than
                // null and satisfies the required-name check.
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
            if (xs.atStart("Owner")) {
                // The Unmarshaller builds the object for the element the scanner is at, and the
                // cast fixes its type.
                _OwnerDO = (OwnerDO)u.unmarshal();
            }
            if (xs.atStart("submissionTime")) {
                _SubmissionTimeDO = (SubmissionTime)u.unmarshal();
            }
            // Every consecutive Job or BatchJob element is a root job; the dispatcher chooses the
            // class from the element name.
            List l = new ArrayList();
            // Reading stops at the first element that is neither Job nor BatchJob. With none
            // present the list stays empty, and validateThis later reports "Job".
            while (xs.atStart("Job") || xs.atStart("BatchJob")) {
                l.add(u.unmarshal());
            }
            // Replaces the whole job array, so any jobs held before unmarshal are dropped.
            _JobProperty = (MarshallableObject[])l.toArray(new MarshallableObject[0]);
            xs.takeEnd("Task");
        }
    }

    public boolean equals(Object ob) {
        if (this == ob) {
            return true;
        }
        if (!(ob instanceof TaskDO)) {
            return false;
        }
        TaskDO tob = (TaskDO)ob;
        // Two tasks match on id only if both have it set with the same value, or both lack it. The
        // same rule applies to priority, and null-or-equal applies to the object fields.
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
        if (has_Priority) {
            if (!tob.has_Priority) {
                return false;
            }
            if (_Priority != tob._Priority) {
                return false;
            }
        }
        else if (tob.has_Priority) {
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
        if (_OwnerDO != null) {
            if (tob._OwnerDO == null) {
                return false;
            }
            if (!_OwnerDO.equals(tob._OwnerDO)) {
                return false;
            }
        }
        else if (tob._OwnerDO != null) {
            return false;
        }
        if (_SubmissionTimeDO != null) {
            if (tob._SubmissionTimeDO == null) {
                return false;
            }
            if (!_SubmissionTimeDO.equals(tob._SubmissionTimeDO)) {
                return false;
            }
        }
        else if (tob._SubmissionTimeDO != null) {
            return false;
        }
        // Jobs are compared in order.
        if (_JobProperty.length != tob._JobProperty.length) {
            return false;
        }
        for (int i = 0; i < _JobProperty.length; i++) {
            if (!_JobProperty[i].equals(tob._JobProperty[i])) {
                return false;
            }
        }
        return true;
    }

    public int hashCode() {
        int h = 0;
        // Each int and its has_ flag are folded in as they are. For id 2 and priority 5, h becomes
        // 2 and then 31*2+5 = 67 before the 127 steps for the other fields.
        h = (31 * h + _Id);
        h = (31 * h + _Priority);
        h = (127 * h + ((_Name != null) ? _Name.hashCode() : 0));
        h = (127 * h + ((_Description != null) ? _Description.hashCode() : 0));
        h = (127 * h + ((_OwnerDO != null) ? _OwnerDO.hashCode() : 0));
        h = (127 * h + ((_SubmissionTimeDO != null) ? _SubmissionTimeDO.hashCode() : 0));
        for (int i = 0; i < _JobProperty.length; i++) {
            // The position of a job affects the hash, matching equals, which compares jobs in
            // order.
            h = (127 * h + _JobProperty[i].hashCode());
        }
        return h;
    }

    public String toString() {
        // Unset fields are left out, giving for example "<<Task priority=5 name=n description=d
        // Owner=... job=...>>".
        StringBuffer sb = new StringBuffer("<<Task");
        if (has_Id) {
            sb.append(" id=");
            sb.append(Integer.toString(_Id));
        }
        if (has_Priority) {
            sb.append(" priority=");
            sb.append(Integer.toString(_Priority));
        }
        if (_Name != null) {
            sb.append(" name=");
            sb.append(_Name.toString());
        }
        if (_Description != null) {
            sb.append(" description=");
            sb.append(_Description.toString());
        }
        if (_OwnerDO != null) {
            sb.append(" Owner=");
            sb.append(_OwnerDO.toString());
        }
        if (_SubmissionTimeDO != null) {
            sb.append(" submissionTime=");
            sb.append(_SubmissionTimeDO.toString());
        }
        for (int i = 0; i < _JobProperty.length; i++) {
            sb.append(" job=");
            sb.append(_JobProperty[i].toString());
        }
        sb.append(">>");
        return sb.toString();
    }
}
