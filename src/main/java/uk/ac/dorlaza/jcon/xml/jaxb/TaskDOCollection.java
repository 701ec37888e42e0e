package uk.ac.dorlaza.jcon.xml.jaxb;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.xml.bind.Dispatcher;
import javax.xml.bind.Element;
import javax.xml.bind.InvalidAttributeException;
import javax.xml.bind.InvalidContentObjectException;
import javax.xml.bind.LocalValidationException;
import javax.xml.bind.MarshallableObject;
import javax.xml.bind.Marshaller;
import javax.xml.bind.PredicatedLists;
import javax.xml.bind.StructureValidationException;
import javax.xml.bind.UnmarshalException;
import javax.xml.bind.Unmarshaller;
import javax.xml.bind.ValidatableObject;
import javax.xml.bind.Validator;
import javax.xml.marshal.XMLScanner;
import javax.xml.marshal.XMLWriter;

/**
 * Binds the "TaskCollection" element, the document root: any number of Task elements.
 */
public class TaskDOCollection extends MarshallableObject implements Element {

    /**
     * The predicate allows only TaskDO entries; anything else added throws
     * InvalidContentObjectException.
     */
    private List _Task = PredicatedLists.createInvalidating(this, new TaskPredicate(), new ArrayList());
    /**
     * A second instance used for the lists built in unmarshal.
     */
    private PredicatedLists.Predicate pred_Task = new TaskPredicate();

    /**
     * Returns the live list, not a copy. Entries added through it are checked by the predicate.
     */
    public List getTask() {
        return _Task;
    }

    /**
     * An empty collection is valid.
     */
    public void validateThis()
            throws LocalValidationException {

    }

    public void validate(Validator v)
            throws StructureValidationException {
        Iterator i = _Task.iterator();
        while (i.hasNext()) {
            v.validate((ValidatableObject)i.next());
        }
    }

    public void marshal(Marshaller m)
            throws IOException {
        XMLWriter w = m.writer();
        w.start("TaskCollection");
        Iterator i = _Task.iterator();
        while (i.hasNext()) {
            // The predicate admits only TaskDO entries, so this cast cannot fail.
            m.marshal((MarshallableObject)i.next());
        }
        w.end("TaskCollection");
    }

    public void unmarshal(Unmarshaller u)
            throws UnmarshalException {
        XMLScanner xs = u.scanner();
        u.validator();
        xs.takeStart("TaskCollection");
        // Any attribute rejects the document, and only the first attribute name is reported.
        if (xs.atAttribute()) {
            throw new InvalidAttributeException(xs.takeAttributeName());
        }
        // The tasks are gathered in a plain predicated list, so reading them does not invalidate
        // this object.
        List l = PredicatedLists.create(this, pred_Task, new ArrayList());
        while (xs.atStart("Task")) {
            l.add((TaskDO)u.unmarshal());
        }
        // Wraps the filled list so that later edits through getTask invalidate this object again.
        _Task = PredicatedLists.createInvalidating(this, pred_Task, l);
        xs.takeEnd("TaskCollection");
    }

    public boolean equals(Object ob) {
        if (this == ob) {
            return true;
        }
        if (!(ob instanceof TaskDOCollection)) {
            return false;
        }
        return _Task.equals(((TaskDOCollection)ob)._Task);
    }

    public int hashCode() {
        return _Task.hashCode();
    }

    public String toString() {
        return "<<TaskCollection Task=" + _Task.toString() + ">>";
    }

    /** Create a dispatcher capable of unmarshalling this type */
    public static Dispatcher newDispatcher() {
        return BatchJobDO.newDispatcher();
    }

    /** Lazily resolved class reference handed to the dispatcher */
    static Class taskDOClass;

    /** Loads a class by name, rethrowing a missing class as an error */
    static Class classForName(String className) {
        try {
            // ClassNotFoundException is rethrown as NoClassDefFoundError, an Error, so callers
            // such as check need not declare it.
            return Class.forName(className);
        }
        catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    private static class TaskPredicate implements PredicatedLists.Predicate {
        public void check(Object ob) {
            if (!(ob instanceof TaskDO)) {
                // TaskDO's class is only resolved when an object is rejected, and is then kept in
                // taskDOClass.
                throw new InvalidContentObjectException(ob, (taskDOClass != null) ? taskDOClass : (taskDOClass = classForName("uk.ac.dorlaza.jcon.xml.jaxb.TaskDO")));
            }
        }
    }
}
