/*
 * Maps one batch job, with its child jobs, to and from a "BatchJob" XML element. It also validates
 * the job and gives it value equality. The five int attributes each pair a value with a has_ flag,
 * so an unset int can be told apart from zero; the other fields use null for "absent". marshal
 * writes attributes and then child elements in a fixed order, and unmarshal reads them back in
 * that same order, recursing through the Dispatcher for nested Executable, Status, time and child
 * BatchJob elements. validateThis checks the fields that marshal dereferences without a null
 * check, so a job should pass validation before it is written.
 */
package uk.ac.dorlaza.jcon.xml.jaxb;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

import javax.xml.bind.ConversionException;
import javax.xml.bind.Dispatcher;
import javax.xml.bind.DuplicateAttributeException;
import javax.xml.bind.Element;
import javax.xml.bind.InvalidAttributeException;
import javax.xml.bind.InvalidContentObjectException;
import javax.xml.bind.LocalValidationException;
import javax.xml.bind.MarshallableObject;
import javax.xml.bind.Marshaller;
import javax.xml.bind.MissingAttributeException;
import javax.xml.bind.MissingContentException;
import javax.xml.bind.NoValueException;
import javax.xml.bind.PredicatedLists;
import javax.xml.bind.StructureValidationException;
import javax.xml.bind.UnmarshalException;
import javax.xml.bind.Unmarshaller;
import javax.xml.bind.ValidatableObject;
import javax.xml.bind.Validator;
import javax.xml.marshal.XMLScanner;
import javax.xml.marshal.XMLWriter;

/**
 * Each int property exposes get, set, has and delete methods; each object or String property
 * exposes only get and set; hosts are kept as a copied array and children as a type-checked live
 * list.
 */
public class BatchJobDO extends MarshallableObject implements Element {

    /**
     * Only meaningful while has_Id is true; deleteId clears the flag but leaves the old number
     * here, hidden from getId, equals, hashCode and marshal.
     */
    private int _Id;
    private boolean has_Id;
    private int _BatchId;
    private boolean has_BatchId;
    private int _RetryCount;
    private boolean has_RetryCount;
    private int _MaxRetryCount;
    private boolean has_MaxRetryCount;
    private int _ExitValue;
    private boolean has_ExitValue;
    private String _Operator;
    private String _CommandTemplate;
    private ExecutableDO _ExecutableDO;
    private StatusDO _StatusDO;
    private String _InputName;
    private String _OutputName;
    private String _ErrorName;
    private String _WorkDirectoryName;
    private String _Environment;
    private String _Queue;
    private StartTime _StartTimeDO;
    private CompletionTime _CompletionTimeDO;
    /**
     * Starts as an empty array rather than null, so the host loops in marshal, equals and toString
     * run zero times for a job with no hosts.
     */
    private String[] _Hosts = new String[0];
    /**
     * Every add to this list goes through ChildrenPredicate, so it can hold only BatchJobDO
     * instances; the invalidating wrapper ties changes to this object's validation state.
     */
    private java.util.List _Children = PredicatedLists.createInvalidating(this, new ChildrenPredicate(), new ArrayList());
    /**
     * Rejects any non-BatchJobDO with InvalidContentObjectException, loading the BatchJobDO Class
     * lazily for the error message.
     */
    private static class ChildrenPredicate implements PredicatedLists.Predicate {
        public void check(Object ob) {
            if (!(ob instanceof BatchJobDO))
                throw new InvalidContentObjectException(ob, batchJobDOClass == null?(batchJobDOClass = loadClass("uk.ac.dorlaza.jcon.xml.jaxb.BatchJobDO")):batchJobDOClass);
        }
    }
    /**
     * One predicate instance is reused whenever emptyChildren or unmarshal builds a fresh child
     * list.
     */
    private PredicatedLists.Predicate pred_Children = new ChildrenPredicate();


    /**
     * Throws NoValueException("id") instead of returning a default when the attribute is unset, so
     * callers should test hasId first.
     */
    public int getId() {
        if (has_Id)
            return _Id;
        else 
            throw new NoValueException("id");
    }

    /**
     * Setting the value also sets the presence flag; calling setId(0) therefore yields a present
     * id of 0, which is not the same as having no id.
     */
    public void setId(int _Id) {
        this._Id = _Id;
        has_Id = true;
        invalidate();
    }

    public boolean hasId() {
        return has_Id;
    }

    /**
     * After this, hasId returns false and getId throws, although the stored number is not cleared.
     */
    public void deleteId() {
        has_Id = false;
        invalidate();
    }

    /**
     * Same presence rule as getId: unset means NoValueException("batchId"), never 0.
     */
    public int getBatchId() {
        if (has_BatchId)
            return _BatchId;
        else 
            throw new NoValueException("batchId");
    }

    public void setBatchId(int _BatchId) {
        this._BatchId = _BatchId;
        has_BatchId = true;
        invalidate();
    }

    public boolean hasBatchId() {
        return has_BatchId;
    }

    public void deleteBatchId() {
        has_BatchId = false;
        invalidate();
    }

    /**
     * Throws NoValueException("retryCount") when the attribute is absent.
     */
    public int getRetryCount() {
        if (has_RetryCount)
            return _RetryCount;
        else 
            throw new NoValueException("retryCount");
    }

    public void setRetryCount(int _RetryCount) {
        this._RetryCount = _RetryCount;
        has_RetryCount = true;
        invalidate();
    }

    public boolean hasRetryCount() {
        return has_RetryCount;
    }

    public void deleteRetryCount() {
        has_RetryCount = false;
        invalidate();
    }

    /**
     * validateThis requires this attribute, and marshal calls this getter without checking the
     * flag, so an unset value makes marshal throw NoValueException.
     */
    public int getMaxRetryCount() {
        if (has_MaxRetryCount)
            return _MaxRetryCount;
        else 
            throw new NoValueException("maxRetryCount");
    }

    public void setMaxRetryCount(int _MaxRetryCount) {
        this._MaxRetryCount = _MaxRetryCount;
        has_MaxRetryCount = true;
        invalidate();
    }

    public boolean hasMaxRetryCount() {
        return has_MaxRetryCount;
    }

    public void deleteMaxRetryCount() {
        has_MaxRetryCount = false;
        invalidate();
    }

    /**
     * Throws NoValueException("exitValue") when unset; marshal and toString write the attribute
     * only when it is set.
     */
    public int getExitValue() {
        if (has_ExitValue)
            return _ExitValue;
        else 
            throw new NoValueException("exitValue");
    }

    public void setExitValue(int _ExitValue) {
        this._ExitValue = _ExitValue;
        has_ExitValue = true;
        invalidate();
    }

    public boolean hasExitValue() {
        return has_ExitValue;
    }

    public void deleteExitValue() {
        has_ExitValue = false;
        invalidate();
    }

    public String getOperator() {
        return _Operator;
    }

    /**
     * Only a null assignment calls invalidate here; a non-null value is stored without it.
     * operator is one of the fields validateThis requires.
     */
    public void setOperator(String _Operator) {
        this._Operator = _Operator;
        if (_Operator == null) invalidate();
    }

    public String getCommandTemplate() {
        return _CommandTemplate;
    }

    /**
     * Same pattern as setOperator: invalidate is called only when null is assigned.
     */
    public void setCommandTemplate(String _CommandTemplate) {
        this._CommandTemplate = _CommandTemplate;
        if (_CommandTemplate == null) invalidate();
    }

    public ExecutableDO getExecutableDO() {
        return _ExecutableDO;
    }

    /**
     * Executable is required by validateThis and passed to the Validator and Marshaller
     * unconditionally, so leaving it null affects both validate and marshal.
     */
    public void setExecutableDO(ExecutableDO _ExecutableDO) {
        this._ExecutableDO = _ExecutableDO;
        if (_ExecutableDO == null) invalidate();
    }

    public StatusDO getStatusDO() {
        return _StatusDO;
    }

    /**
     * Status is optional; validate, marshal, equals and toString all skip it when null.
     */
    public void setStatusDO(StatusDO _StatusDO) {
        this._StatusDO = _StatusDO;
        if (_StatusDO == null) invalidate();
    }

    public String getInputName() {
        return _InputName;
    }

    public void setInputName(String _InputName) {
        this._InputName = _InputName;
        if (_InputName == null) invalidate();
    }

    public String getOutputName() {
        return _OutputName;
    }

    public void setOutputName(String _OutputName) {
        this._OutputName = _OutputName;
        if (_OutputName == null) invalidate();
    }

    public String getErrorName() {
        return _ErrorName;
    }

    public void setErrorName(String _ErrorName) {
        this._ErrorName = _ErrorName;
        if (_ErrorName == null) invalidate();
    }

    public String getWorkDirectoryName() {
        return _WorkDirectoryName;
    }

    public void setWorkDirectoryName(String _WorkDirectoryName) {
        this._WorkDirectoryName = _WorkDirectoryName;
        if (_WorkDirectoryName == null) invalidate();
    }

    public String getEnvironment() {
        return _Environment;
    }

    public void setEnvironment(String _Environment) {
        this._Environment = _Environment;
        if (_Environment == null) invalidate();
    }

    public String getQueue() {
        return _Queue;
    }

    /**
     * queue is required by validateThis; marshal writes it with no null check.
     */
    public void setQueue(String _Queue) {
        this._Queue = _Queue;
        if (_Queue == null) invalidate();
    }

    public StartTime getStartTimeDO() {
        return _StartTimeDO;
    }

    /**
     * The start time is written and read as a nested "startTime" element, after queue and before
     * completionTime.
     */
    public void setStartTimeDO(StartTime _StartTimeDO) {
        this._StartTimeDO = _StartTimeDO;
        if (_StartTimeDO == null) invalidate();
    }

    public CompletionTime getCompletionTimeDO() {
        return _CompletionTimeDO;
    }

    public void setCompletionTimeDO(CompletionTime _CompletionTimeDO) {
        this._CompletionTimeDO = _CompletionTimeDO;
        if (_CompletionTimeDO == null) invalidate();
    }

    /**
     * Returns a fresh copy, so changing the returned array does not change this job; equals relies
     * on this too when it reads the other job's hosts.
     */
    public String[] getHosts() {
        String[] tmp = new String[_Hosts.length];
        System.arraycopy(_Hosts, 0, tmp, 0, _Hosts.length);
        return tmp;
    }

    /**
     * Stores a copy of the caller's array, so later changes to that array have no effect here; the
     * elements are shared, not copied.
     */
    public void setHosts(String[] _Hosts) {
        this._Hosts = new String[_Hosts.length];
        System.arraycopy(_Hosts, 0, this._Hosts, 0, _Hosts.length);
        if (_Hosts == null) invalidate();
    }

    /**
     * Returns the live list, not a copy: adds through it change this job and are checked by
     * ChildrenPredicate. After deleteChildren it returns null.
     */
    public java.util.List getChildren() {
        return _Children;
    }

    /**
     * Leaves the list null, which marshal, validate and equals each treat as "no children";
     * toString then omits the BatchJob part.
     */
    public void deleteChildren() {
        _Children = null;
        invalidate();
    }

    /**
     * Replaces the list with a new empty one; a list obtained earlier from getChildren stays
     * detached from this job afterwards.
     */
    public void emptyChildren() {
        _Children = PredicatedLists.createInvalidating(this, pred_Children, new ArrayList());
    }

    /**
     * Checks this object only, in a fixed order, and reports the first gap: maxRetryCount and
     * operator as missing attributes, then commandTemplate, Executable and queue as missing
     * content. Nested objects are checked separately by validate.
     */
    public void validateThis()
        throws LocalValidationException
    {
        if (!has_MaxRetryCount)
            throw new MissingAttributeException("maxRetryCount");
        if (_Operator == null)
            throw new MissingAttributeException("operator");
        if (_CommandTemplate == null)
            throw new MissingContentException("commandTemplate");
        if (_ExecutableDO == null)
            throw new MissingContentException("Executable");
        if (_Queue == null)
            throw new MissingContentException("queue");
    }

    /**
     * Hands each nested object to the Validator for structural validation: Executable always,
     * Status and the two times only when present, and every child job in list order.
     */
    public void validate(Validator v)
        throws StructureValidationException
    {
        // Passed even when null; how the Validator handles null is up to it.
        v.validate(_ExecutableDO);
        if (_StatusDO != null)
            v.validate(_StatusDO);
        if (_StartTimeDO != null)
            v.validate(_StartTimeDO);
        if (_CompletionTimeDO != null)
            v.validate(_CompletionTimeDO);
        Iterator i;
        // A null child list, as left by deleteChildren, is skipped.
        if (_Children != null)
            for (i = _Children.iterator();
                 i.hasNext();
                 ) {
                v.validate(((ValidatableObject)i.next()));
            }
    }

    /**
     * Writes, in order, the attributes, then commandTemplate, Executable, Status, the four name
     * leaves, environment, queue, the two times, one "host" leaf per host and finally each child
     * BatchJob. unmarshal reads in exactly this order, so both must change together. For example
     * id 7 and maxRetryCount 3 give id="7" and maxRetryCount="3".
     */
    public void marshal(Marshaller m)
        throws IOException
    {
        XMLWriter w = m.writer();
        w.start("BatchJob");
        // Optional int attributes are written only when their flag is set, so a deleted value is
        // omitted rather than written as its stale number.
        if (has_Id)
            w.attribute("id", Integer.toString(getId()));
        if (has_BatchId)
            w.attribute("batchId", Integer.toString(getBatchId()));
        if (has_RetryCount)
            w.attribute("retryCount", Integer.toString(getRetryCount()));
        // Written unconditionally; getMaxRetryCount throws NoValueException if it is unset.
        w.attribute("maxRetryCount", Integer.toString(getMaxRetryCount()));
        if (has_ExitValue)
            w.attribute("exitValue", Integer.toString(getExitValue()));
        // operator, commandTemplate, Executable and queue are written without null checks, so they
        // rely on the object having passed validateThis.
        w.attribute("operator", _Operator.toString());
        w.leaf("commandTemplate", _CommandTemplate.toString());
        // The nested object writes its own element through the Marshaller.
        m.marshal(_ExecutableDO);
        if (_StatusDO != null)
            m.marshal(_StatusDO);
        if (_InputName != null)
            w.leaf("inputName", _InputName.toString());
        if (_OutputName != null)
            w.leaf("outputName", _OutputName.toString());
        if (_ErrorName != null)
            w.leaf("errorName", _ErrorName.toString());
        if (_WorkDirectoryName != null)
            w.leaf("workDirectoryName", _WorkDirectoryName.toString());
        if (_Environment != null)
            w.leaf("environment", _Environment.toString());
        w.leaf("queue", _Queue.toString());
        if (_StartTimeDO != null)
            m.marshal(_StartTimeDO);
        if (_CompletionTimeDO != null)
            m.marshal(_CompletionTimeDO);
        // Each host becomes its own "host" element; hosts ["a","b"] give two elements in array
        // order, and an empty array writes none.
        for (int i = 0;
             i < _Hosts.length; 
             i++) {
            w.leaf("host", _Hosts[i].toString());
        }
        // Children are nested as full BatchJob elements, so a tree of jobs is written recursively.
        if (_Children != null && _Children.size() > 0) {
            Iterator i;
            for (i = _Children.iterator();
                 i.hasNext();
                 ) {
                m.marshal(((MarshallableObject)i.next()));
            }
        }
        w.end("BatchJob");
    }

    /**
     * Fills this object from the scanner positioned at a "BatchJob" start tag, reading attributes
     * first and then child elements in the order marshal writes them. Optional elements are read
     * only if their start tag is next; element reads rely on that order.
     */
    public void unmarshal(Unmarshaller u)
        throws UnmarshalException
    {
        XMLScanner xs = u.scanner();
        u.validator();
        xs.takeStart("BatchJob");
        // Consumes every attribute; each known name is parsed once and then the loop continues,
        // and the first unknown name stops it with InvalidAttributeException.
        while (xs.atAttribute()) {
            String an = xs.takeAttributeName();
            if (an.equals("id")) {
                // A second occurrence of the same attribute is rejected instead of overwriting the
                // first.
                if (has_Id) throw new DuplicateAttributeException(an);
                try {
                    // Any parse failure, for example "abc" or "3.5" raising NumberFormatException,
                    // is rethrown as ConversionException naming the attribute; the has_ flag is
                    // set only after a successful parse.
                    _Id = Integer.parseInt(xs.takeAttributeValue());
                } catch (java.lang.Exception x) {
                    throw new ConversionException(an, x);
                }
                has_Id = true;
                continue;
            }
            if (an.equals("batchId")) {
                if (has_BatchId) throw new DuplicateAttributeException(an);
                try {
                    _BatchId = Integer.parseInt(xs.takeAttributeValue());
                } catch (java.lang.Exception x) {
                    throw new ConversionException(an, x);
                }
                has_BatchId = true;
                continue;
            }
            if (an.equals("retryCount")) {
                if (has_RetryCount) throw new DuplicateAttributeException(an);
                try {
                    _RetryCount = Integer.parseInt(xs.takeAttributeValue());
                } catch (java.lang.Exception x) {
                    throw new ConversionException(an, x);
                }
                has_RetryCount = true;
                continue;
            }
            if (an.equals("maxRetryCount")) {
                if (has_MaxRetryCount) throw new DuplicateAttributeException(an);
                try {
                    _MaxRetryCount = Integer.parseInt(xs.takeAttributeValue());
                } catch (java.lang.Exception x) {
                    throw new ConversionException(an, x);
                }
                has_MaxRetryCount = true;
                continue;
            }
            if (an.equals("exitValue")) {
                if (has_ExitValue) throw new DuplicateAttributeException(an);
                try {
                    _ExitValue = Integer.parseInt(xs.takeAttributeValue());
                } catch (java.lang.Exception x) {
                    throw new ConversionException(an, x);
                }
                has_ExitValue = true;
                continue;
            }
            if (an.equals("operator")) {
                // For the String attribute a non-null field marks a duplicate, since it has no
                // has_ flag.
                if (_Operator != null) throw new DuplicateAttributeException(an);
                _Operator = xs.takeAttributeValue();
                continue;
            }
            throw new InvalidAttributeException(an);
        }
        // If commandTemplate is absent the field keeps its previous value; validateThis reports it
        // as missing if that value is null.
        if (xs.atStart("commandTemplate")) {
            xs.takeStart("commandTemplate");
            String s;
            // An empty element such as <commandTemplate/> yields "" rather than null, so it counts
            // as present in validateThis.
            if (xs.atChars(0))
                s = xs.takeChars(0);
            else
                s = "";
            try {
                _CommandTemplate = String.valueOf(s);
            } catch (java.lang.Exception x) {
                throw new ConversionException("commandTemplate", x);
            }
            xs.takeEnd("commandTemplate");
        }
        // Executable is read without first checking its start tag; the Unmarshaller dispatches on
        // whatever element comes next and the cast expects an ExecutableDO.
        _ExecutableDO = (ExecutableDO)u.unmarshal();
        // Nested objects are read only when their start tag is next, so Status placed after
        // inputName would not be read here.
        if (xs.atStart("Status")) 
            _StatusDO = (StatusDO)u.unmarshal();
        if (xs.atStart("inputName")) {
            xs.takeStart("inputName");
            String s;
            if (xs.atChars(0))
                s = xs.takeChars(0);
            else
                s = "";
            try {
                _InputName = String.valueOf(s);
            } catch (java.lang.Exception x) {
                throw new ConversionException("inputName", x);
            }
            xs.takeEnd("inputName");
        }
        if (xs.atStart("outputName")) {
            xs.takeStart("outputName");
            String s;
            if (xs.atChars(0))
                s = xs.takeChars(0);
            else
                s = "";
            try {
                _OutputName = String.valueOf(s);
            } catch (java.lang.Exception x) {
                throw new ConversionException("outputName", x);
            }
            xs.takeEnd("outputName");
        }
        if (xs.atStart("errorName")) {
            xs.takeStart("errorName");
            String s;
            if (xs.atChars(0))
                s = xs.takeChars(0);
            else
                s = "";
            try {
                _ErrorName = String.valueOf(s);
            } catch (java.lang.Exception x) {
                throw new ConversionException("errorName", x);
            }
            xs.takeEnd("errorName");
        }
        if (xs.atStart("workDirectoryName")) {
            xs.takeStart("workDirectoryName");
            String s;
            if (xs.atChars(0))
                s = xs.takeChars(0);
            else
                s = "";
            try {
                _WorkDirectoryName = String.valueOf(s);
            } catch (java.lang.Exception x) {
                throw new ConversionException("workDirectoryName", x);
            }
            xs.takeEnd("workDirectoryName");
        }
        if (xs.atStart("environment")) {
            xs.takeStart("environment");
            String s;
            if (xs.atChars(0))
                s = xs.takeChars(0);
            else
                s = "";
            try {
                _Environment = String.valueOf(s);
            } catch (java.lang.Exception x) {
                throw new ConversionException("environment", x);
            }
            xs.takeEnd("environment");
        }
        // An empty <queue/> sets "" and so satisfies the queue check in validateThis.
        if (xs.atStart("queue")) {
            xs.takeStart("queue");
            String s;
            if (xs.atChars(0))
                s = xs.takeChars(0);
            else
                s = "";
            try {
                _Queue = String.valueOf(s);
            } catch (java.lang.Exception x) {
                throw new ConversionException("queue", x);
            }
            xs.takeEnd("queue");
        }
        // Element names are lower-case "startTime" and "completionTime", matching the names
        // newDispatcher registers for these classes.
        if (xs.atStart("startTime")) 
            _StartTimeDO = (StartTime)u.unmarshal();
        if (xs.atStart("completionTime")) 
            _CompletionTimeDO = (CompletionTime)u.unmarshal();
        // Hosts are gathered in document order and replace any hosts held before.
        java.util.List hostList = new ArrayList();
        // Any run of consecutive "host" elements is read; the loop stops at the first other start
        // tag or at an end tag.
        while (xs.atStart() && xs.atStart("host")) {
            String h;
            xs.takeStart("host");
            String s;
            if (xs.atChars(0))
                s = xs.takeChars(0);
            else
                s = "";
            try {
                h = String.valueOf(s);
            } catch (java.lang.Exception x) {
                throw new ConversionException("host", x);
            }
            hostList.add(h);
            xs.takeEnd("host");
        }
        // An empty array is passed to toArray so the result is typed String[]; with no hosts,
        // _Hosts stays empty rather than null.
        _Hosts = new String[0];
        _Hosts = ((String[])hostList.toArray(_Hosts));
        // A non-invalidating list is used while loading, so the adds below still go through the
        // BatchJobDO type check.
        java.util.List childList = PredicatedLists.create(this, pred_Children, new ArrayList());
        // Each nested BatchJob start tag is unmarshalled recursively into a full child job, with
        // its own children.
        while (xs.atStart("BatchJob")) {
            childList.add((BatchJobDO)u.unmarshal());
        }
        // The loaded list is wrapped as invalidating only after loading finishes, so later edits
        // through getChildren affect validation.
        _Children = PredicatedLists.createInvalidating(this, pred_Children, childList);
        // Requires the closing tag next; any element left unread by the steps above is still in
        // front of it.
        xs.takeEnd("BatchJob");
    }

    /**
     * Opens a scanner on the stream and unmarshals with a fresh Dispatcher that knows all
     * registered element names.
     */
    public static BatchJobDO unmarshal(java.io.InputStream in)
        throws UnmarshalException
    {
        return unmarshal(XMLScanner.open(in));
    }
    
    public static BatchJobDO unmarshal(XMLScanner xs)
        throws UnmarshalException
    {
        return unmarshal(xs, newDispatcher());
    }
    
    /**
     * The Dispatcher is asked for a BatchJobDO, so the root element is expected to be "BatchJob";
     * the cast returns its result typed as this class.
     */
    public static BatchJobDO unmarshal(XMLScanner xs, Dispatcher d)
        throws UnmarshalException
    {
        return ((BatchJobDO)d.unmarshal(xs, batchJobDOClass == null?(batchJobDOClass = loadClass("uk.ac.dorlaza.jcon.xml.jaxb.BatchJobDO")):batchJobDOClass));
    }

    /**
     * Compares every field, including presence: two jobs differ if only one has an int attribute
     * set, even when both stored numbers are equal. Ints are compared only when both flags are
     * set, matching hashCode.
     */
    public boolean equals(Object ob) {
        if (this == ob) return true;
        if (!(ob instanceof BatchJobDO)) return false;
        BatchJobDO tob = ((BatchJobDO)ob);
        if (has_Id) {
            if (!tob.has_Id) return false;
            if (_Id != tob._Id) return false;
        } else {
            if (tob.has_Id) return false;
        }
        if (has_BatchId) {
            if (!tob.has_BatchId) return false;
            if (_BatchId != tob._BatchId) return false;
        } else {
            if (tob.has_BatchId) return false;
        }
        if (has_RetryCount) {
            if (!tob.has_RetryCount) return false;
            if (_RetryCount != tob._RetryCount) return false;
        } else {
            if (tob.has_RetryCount) return false;
        }
        if (has_MaxRetryCount) {
            if (!tob.has_MaxRetryCount) return false;
            if (_MaxRetryCount != tob._MaxRetryCount) return false;
        } else {
            if (tob.has_MaxRetryCount) return false;
        }
        if (has_ExitValue) {
            if (!tob.has_ExitValue) return false;
            if (_ExitValue != tob._ExitValue) return false;
        } else {
            if (tob.has_ExitValue) return false;
        }
        if (_Operator != null) {
            if (tob._Operator == null) return false;
            if (!_Operator.equals(tob._Operator)) return false;
        } else {
            if (tob._Operator != null) return false;
        }
        if (_CommandTemplate != null) {
            if (tob._CommandTemplate == null) return false;
            if (!_CommandTemplate.equals(tob._CommandTemplate)) return false;
        } else {
            if (tob._CommandTemplate != null) return false;
        }
        if (_ExecutableDO != null) {
            if (tob._ExecutableDO == null) return false;
            if (!_ExecutableDO.equals(tob._ExecutableDO)) return false;
        } else {
            if (tob._ExecutableDO != null) return false;
        }
        if (_StatusDO != null) {
            if (tob._StatusDO == null) return false;
            if (!_StatusDO.equals(tob._StatusDO)) return false;
        } else {
            if (tob._StatusDO != null) return false;
        }
        if (_InputName != null) {
            if (tob._InputName == null) return false;
            if (!_InputName.equals(tob._InputName)) return false;
        } else {
            if (tob._InputName != null) return false;
        }
        if (_OutputName != null) {
            if (tob._OutputName == null) return false;
            if (!_OutputName.equals(tob._OutputName)) return false;
        } else {
            if (tob._OutputName != null) return false;
        }
        if (_ErrorName != null) {
            if (tob._ErrorName == null) return false;
            if (!_ErrorName.equals(tob._ErrorName)) return false;
        } else {
            if (tob._ErrorName != null) return false;
        }
        if (_WorkDirectoryName != null) {
            if (tob._WorkDirectoryName == null) return false;
            if (!_WorkDirectoryName.equals(tob._WorkDirectoryName)) return false;
        } else {
            if (tob._WorkDirectoryName != null) return false;
        }
        if (_Environment != null) {
            if (tob._Environment == null) return false;
            if (!_Environment.equals(tob._Environment)) return false;
        } else {
            if (tob._Environment != null) return false;
        }
        if (_Queue != null) {
            if (tob._Queue == null) return false;
            if (!_Queue.equals(tob._Queue)) return false;
        } else {
            if (tob._Queue != null) return false;
        }
        if (_StartTimeDO != null) {
            if (tob._StartTimeDO == null) return false;
            if (!_StartTimeDO.equals(tob._StartTimeDO)) return false;
        } else {
            if (tob._StartTimeDO != null) return false;
        }
        if (_CompletionTimeDO != null) {
            if (tob._CompletionTimeDO == null) return false;
            if (!_CompletionTimeDO.equals(tob._CompletionTimeDO)) return false;
        } else {
            if (tob._CompletionTimeDO != null) return false;
        }
        // Host arrays must match in length and element by element in order, so ["a","b"] does not
        // equal ["b","a"].
        String[] hosts = tob.getHosts();
        if (hosts.length != _Hosts.length) return false;
        for (int i = 0;
             i < _Hosts.length;
             i++) {
            if (hosts[i] != null) {
                if (_Hosts[i] == null) return false;
                if (!hosts[i].equals(_Hosts[i])) return false;
            } else {
                if (_Hosts[i] != null) return false;
            }
        }
        // Children are compared with the list's own equals, which for list-backed content compares
        // elements in order and thus recurses into child jobs.
        if (_Children != null) {
            if (tob._Children == null) return false;
            if (!_Children.equals(tob._Children)) return false;
        } else {
            if (tob._Children != null) return false;
        }
        return true;
    }

    /**
     * Int fields are mixed in only while their has_ flag is set, as equals compares them; for
     * example with all ints 0 and all others null, the int steps keep h at 0.
     */
    public int hashCode() {
        int h = 0;
        h = 31 * h + (has_Id ? _Id : 0);
        h = 31 * h + (has_BatchId ? _BatchId : 0);
        h = 31 * h + (has_RetryCount ? _RetryCount : 0);
        h = 31 * h + (has_MaxRetryCount ? _MaxRetryCount : 0);
        h = 31 * h + (has_ExitValue ? _ExitValue : 0);
        // From here the multiplier changes from 31 to 127; equal objects still hash equally, since
        // equals checks the same fields.
        h = 127 * h + (_Operator != null?_Operator.hashCode():0);
        h = 127 * h + (_CommandTemplate != null?_CommandTemplate.hashCode():0);
        h = 127 * h + (_ExecutableDO != null?_ExecutableDO.hashCode():0);
        h = 127 * h + (_StatusDO != null?_StatusDO.hashCode():0);
        h = 127 * h + (_InputName != null?_InputName.hashCode():0);
        h = 127 * h + (_OutputName != null?_OutputName.hashCode():0);
        h = 127 * h + (_ErrorName != null?_ErrorName.hashCode():0);
        h = 127 * h + (_WorkDirectoryName != null?_WorkDirectoryName.hashCode():0);
        h = 127 * h + (_Environment != null?_Environment.hashCode():0);
        h = 127 * h + (_Queue != null?_Queue.hashCode():0);
        h = 127 * h + (_StartTimeDO != null?_StartTimeDO.hashCode():0);
        h = 127 * h + (_CompletionTimeDO != null?_CompletionTimeDO.hashCode():0);
        // Each host is mixed in by order, matching equals, which treats host order as significant.
        if (_Hosts != null)
            for (int i = 0;
                 i < _Hosts.length;
                 i++) {
                h = 127 * h + _Hosts[i].hashCode();
            }
        h = 127 * h + (_Children != null?_Children.hashCode():0);
        return h;
    }

    /**
     * Builds a one-line debug form such as <<BatchJob id=7 maxRetryCount=3 operator=x ...>>,
     * listing only set ints and non-null fields in marshal order.
     */
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("<<");
        sb.append("BatchJob");
        if (has_Id) {
            sb.append(" id=");
            sb.append(Integer.toString(_Id));
        }
        if (has_BatchId) {
            sb.append(" batchId=");
            sb.append(Integer.toString(_BatchId));
        }
        if (has_RetryCount) {
            sb.append(" retryCount=");
            sb.append(Integer.toString(_RetryCount));
        }
        if (has_MaxRetryCount) {
            sb.append(" maxRetryCount=");
            sb.append(Integer.toString(_MaxRetryCount));
        }
        if (has_ExitValue) {
            sb.append(" exitValue=");
            sb.append(Integer.toString(_ExitValue));
        }
        if (_Operator != null) {
            sb.append(" operator=");
            sb.append(_Operator.toString());
        }
        if (_CommandTemplate != null) {
            sb.append(" commandTemplate=");
            sb.append(_CommandTemplate.toString());
        }
        if (_ExecutableDO != null) {
            sb.append(" Executable=");
            sb.append(_ExecutableDO.toString());
        }
        if (_StatusDO != null) {
            sb.append(" Status=");
            sb.append(_StatusDO.toString());
        }
        if (_InputName != null) {
            sb.append(" inputName=");
            sb.append(_InputName.toString());
        }
        if (_OutputName != null) {
            sb.append(" outputName=");
            sb.append(_OutputName.toString());
        }
        if (_ErrorName != null) {
            sb.append(" errorName=");
            sb.append(_ErrorName.toString());
        }
        if (_WorkDirectoryName != null) {
            sb.append(" workDirectoryName=");
            sb.append(_WorkDirectoryName.toString());
        }
        if (_Environment != null) {
            sb.append(" environment=");
            sb.append(_Environment.toString());
        }
        if (_Queue != null) {
            sb.append(" queue=");
            sb.append(_Queue.toString());
        }
        if (_StartTimeDO != null) {
            sb.append(" startTime=");
            sb.append(_StartTimeDO.toString());
        }
        if (_CompletionTimeDO != null) {
            sb.append(" completionTime=");
            sb.append(_CompletionTimeDO.toString());
        }
        // Hosts are space-separated inside brackets, for example host=[a b]; the first flag keeps
        // a leading space out.
        if (_Hosts != null && _Hosts.length > 0) {
            sb.append(" host=[");
            boolean first = true;
            for (int i = 0;
                 i < _Hosts.length;
                 i++) {
                if (!first) sb.append(" ");
                sb.append(_Hosts[i].toString());
                first = false;
            }
            sb.append("]");
        }
        // Present even for an empty list, since only null suppresses it.
        if (_Children != null) {
            sb.append(" BatchJob=");
            sb.append(_Children.toString());
        }
        sb.append(">>");
        return sb.toString();
    }

    /**
     * Registers each element name with the class that reads it, including types not used by
     * BatchJobDO itself. A new nested element type must be registered here before unmarshal can
     * read it.
     */
    public static Dispatcher newDispatcher() {
        Dispatcher d = new Dispatcher();
        d.register("BatchJob", batchJobDOClass == null?(batchJobDOClass = loadClass("uk.ac.dorlaza.jcon.xml.jaxb.BatchJobDO")):batchJobDOClass);
        d.register("Executable", executableDOClass == null?(executableDOClass = loadClass("uk.ac.dorlaza.jcon.xml.jaxb.ExecutableDO")):executableDOClass);
        d.register("Job", jobDOClass == null?(jobDOClass = loadClass("uk.ac.dorlaza.jcon.xml.jaxb.JobDO")):jobDOClass);
        d.register("Owner", ownerDOClass == null?(ownerDOClass = loadClass("uk.ac.dorlaza.jcon.xml.jaxb.OwnerDO")):ownerDOClass);
        d.register("Status", statusDOClass == null?(statusDOClass = loadClass("uk.ac.dorlaza.jcon.xml.jaxb.StatusDO")):statusDOClass);
        d.register("Task", taskDOClass == null?(taskDOClass = loadClass("uk.ac.dorlaza.jcon.xml.jaxb.TaskDO")):taskDOClass);
        d.register("TaskCollection", taskDOCollectionClass == null?(taskDOCollectionClass = loadClass("uk.ac.dorlaza.jcon.xml.jaxb.TaskDOCollection")):taskDOCollectionClass);
        d.register("completionTime", completionTimeClass == null?(completionTimeClass = loadClass("uk.ac.dorlaza.jcon.xml.jaxb.CompletionTime")):completionTimeClass);
        d.register("startTime", startTimeClass == null?(startTimeClass = loadClass("uk.ac.dorlaza.jcon.xml.jaxb.StartTime")):startTimeClass);
        d.register("submissionTime", submissionTimeClass == null?(submissionTimeClass = loadClass("uk.ac.dorlaza.jcon.xml.jaxb.SubmissionTime")):submissionTimeClass);
        // Freezes the name map after registration, so no further names are meant to be added to
        // this Dispatcher.
        d.freezeElementNameMap();
        return d;
    }

    /**
     * Class objects cached on first use by the lazy "== null ? load : cached" expressions in this
     * class.
     */
    static Class batchJobDOClass;
    static Class executableDOClass;
    static Class jobDOClass;
    static Class ownerDOClass;
    static Class statusDOClass;
    static Class taskDOClass;
    static Class taskDOCollectionClass;
    static Class completionTimeClass;
    static Class startTimeClass;
    static Class submissionTimeClass;
    /**
     * Loads by fully qualified name and turns ClassNotFoundException into NoClassDefFoundError, an
     * unchecked error, so the lazy lookups need no try blocks.
     */
    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (java.lang.ClassNotFoundException e) {
            throw new java.lang.NoClassDefFoundError(e.getMessage());
        }
    }

}
