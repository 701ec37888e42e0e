/*
 * Binds one Job XML element to a Java object, with nested Job elements held as a list of child
 * JobDO objects, so jobs form a tree. Four int attributes each keep a presence flag beside the
 * value. String and object parts use null to mean absent. Setters store values and call the
 * inherited invalidate(). validateThis checks the object's own required parts, while validate
 * passes its child objects to a Validator. marshal writes the parts in a fixed order and unmarshal
 * reads them back in that same order. equals, hashCode and toString all look only at parts that
 * are present, and the static unmarshal methods parse a stream through a dispatcher taken from
 * BatchJobDO.
 */
package uk.ac.dorlaza.jcon.xml.jaxb;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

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

public class JobDO extends MarshallableObject 
	implements Element
{

	 /**
	  * An int cannot be null, so each int field is paired with a has_ flag. The flag, not the
	  * stored number, decides whether the getter returns it, marshal and toString emit it, and
	  * equals compares it.
	  */
	 private int _Id;
	 private boolean has_Id;
	 private int _RetryCount;
	 private boolean has_RetryCount;
	 private int _MaxRetryCount;
	 private boolean has_MaxRetryCount;
	 private int _ExitValue;
	 private boolean has_ExitValue;
	 /**
	  * For the strings and object references, null means "not present". That is the test marshal,
	  * equals, hashCode and toString use for each of them.
	  */
	 private String _Operator;
	 private String _CommandTemplate;
	 private ExecutableDO _ExecutableDO;
	 private StatusDO _StatusDO;
	 private String _InputName;
	 private String _OutputName;
	 private String _ErrorName;
	 private String _WorkDirectoryName;
	 private String _Environment;
	 private StartTime _StartTimeDO;
	 private CompletionTime _CompletionTimeDO;
	 /**
	  * This gets its own ChildrenPredicate instance rather than pred_Children because fields
	  * initialise in declaration order. At this point pred_Children is still null.
	  */
	 private List _Children = PredicatedLists.createInvalidating(this, new ChildrenPredicate(), new ArrayList());
	 /**
	  * Kept so emptyChildren and unmarshal can build replacement child lists with the same element
	  * check.
	  */
	 private PredicatedLists.Predicate pred_Children = new ChildrenPredicate();
	 
	
	/**
	 * Throws NoValueException when no id has been set or after deleteId, so a caller that cannot
	 * be sure should check hasId first. The getters for retryCount, maxRetryCount and exitValue
	 * follow the same rule.
	 */
	public int getId() {
		if (has_Id) {
		    return _Id;
		}
		throw(new NoValueException("id"));
    }
    
	/**
	 * Any value, including 0, marks the id as present. A set 0 is therefore emitted and compared,
	 * while an unset id is not.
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
	 * Only the flag is cleared. The old int stays in the field, but hashCode no longer mixes it in.
	 */
	public void deleteId() {
		has_Id = false;
		invalidate();
    }

	public int getRetryCount() {
		if (has_RetryCount) {
		   return _RetryCount;
		}
		throw(new NoValueException("retryCount"));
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

    public int getMaxRetryCount() {
		if (has_MaxRetryCount) {
		   return _MaxRetryCount;
		}
		throw(new NoValueException("maxRetryCount"));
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

    public int getExitValue() {
		if (has_ExitValue) {
		   return _ExitValue;
		}
		throw(new NoValueException("exitValue"));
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

	public void setOperator(String _Operator) {
		this._Operator = _Operator;
		if (_Operator == null) {
		    invalidate();
		}
	}

	public String getCommandTemplate() {
		return _CommandTemplate;
	}

	public void setCommandTemplate(String _CommandTemplate) {
		this._CommandTemplate = _CommandTemplate;
		if (_CommandTemplate == null) {
		    invalidate();
		}
	}

	public ExecutableDO getExecutableDO() {
		return _ExecutableDO;
	}

	public void setExecutableDO(ExecutableDO _ExecutableDO) {
		this._ExecutableDO = _ExecutableDO;
		if (_ExecutableDO == null) {
		    invalidate();
		}
	}

	public StatusDO getStatusDO() {
		return _StatusDO;
	}

	public void setStatusDO(StatusDO _StatusDO) {
		this._StatusDO = _StatusDO;
		if (_StatusDO == null) {
		    invalidate();
		}
	}

	public String getInputName() {
		return _InputName;
	}

	public void setInputName(String _InputName) {
		this._InputName = _InputName;
		if (_InputName == null) {
		    invalidate();
		}
	}

	public String getOutputName() {
		return _OutputName;
	}

	public void setOutputName(String _OutputName) {
		this._OutputName = _OutputName;
		if (_OutputName == null) {
		    invalidate();
		}
	}

	public String getErrorName() {
		return _ErrorName;
	}

	public void setErrorName(String _ErrorName) {
		this._ErrorName = _ErrorName;
		if (_ErrorName == null) {
		    invalidate();
		}
	}

	public String getWorkDirectoryName() {
		return _WorkDirectoryName;
	}

	public void setWorkDirectoryName(String _WorkDirectoryName) {
		this._WorkDirectoryName = _WorkDirectoryName;
		if (_WorkDirectoryName == null) {
		    invalidate();
		}
	}

	public String getEnvironment() {
		return _Environment;
	}

	public void setEnvironment(String _Environment) {
		this._Environment = _Environment;
		if (_Environment == null) {
		    invalidate();
		}
	}

	public StartTime getStartTimeDO() {
		return _StartTimeDO;
	}

	public void setStartTimeDO(StartTime _StartTimeDO) {
		this._StartTimeDO = _StartTimeDO;
		if (_StartTimeDO == null) {
		    invalidate();
		}
	}

	public CompletionTime getCompletionTimeDO() {
		return _CompletionTimeDO;
	}

	public void setCompletionTimeDO(CompletionTime _CompletionTimeDO) {
		this._CompletionTimeDO = _CompletionTimeDO;
		if (_CompletionTimeDO == null) {
		    invalidate();
		}
	}

	/**
	 * Returns the live list, not a copy, so changes show directly in this object. Elements added
	 * to it pass through the predicate, and a non-JobDO throws InvalidContentObjectException.
	 * After deleteChildren this returns null.
	 */
	public List getChildren() {
		return _Children;
	}

	/**
	 * With a null list, marshal writes no nested Job elements and validate skips the children.
	 * equals also treats this object as different from one holding an empty list.
	 */
	public void deleteChildren() {
		this._Children = null;
	    invalidate();
	}

	/**
	 * Installs a fresh empty list guarded by the shared pred_Children, so a later
	 * getChildren().add(...) works again after deleteChildren.
	 */
	public void emptyChildren() {
		this._Children = PredicatedLists.createInvalidating(this, pred_Children, new ArrayList());
	}

	/**
	 * Checks only this object's own parts, in this order: maxRetryCount, operator,
	 * commandTemplate, executable. The first one missing throws, so a job lacking both operator
	 * and executable reports only operator. The id, retryCount and exitValue attributes are not
	 * required.
	 */
	public void validateThis()
	    throws LocalValidationException {
	    	
		if (!has_MaxRetryCount) {
	    	throw(new MissingAttributeException("maxRetryCount"));
		}
		if (_Operator == null) {
		    throw(new MissingAttributeException("operator"));
		}
		if (_CommandTemplate == null) {
	    	throw(new MissingContentException("commandTemplate"));
		}
		if (_ExecutableDO == null) {
	    	throw(new MissingContentException("Executable"));
		}

	}

	/**
	 * The executable is passed to the validator without a null check. Status, startTime,
	 * completionTime and the child list are optional and are validated only when present.
	 */
	public void validate(Validator v)
	    throws StructureValidationException {	    	

		v.validate(_ExecutableDO);

		if (_StatusDO != null) {
		    v.validate(_StatusDO);
		}
		if (_StartTimeDO != null) {
		    v.validate(_StartTimeDO);
		}
		if (_CompletionTimeDO != null) {
		    v.validate(_CompletionTimeDO);
		}
		// The cast cannot fail for elements added through the predicated list, because the
		// predicate admits only JobDO instances.
		if (_Children != null) {
		    Iterator i = _Children.iterator();
		    while (i.hasNext()) {
			v.validate((ValidatableObject)i.next());
		    }
		}
	}

	/**
	 * The element order written here must stay identical to the order unmarshal reads in.
	 * Otherwise reading back a written job would not match its parts. The order is: attributes,
	 * commandTemplate, Executable, Status, the five name and environment leaves, startTime,
	 * completionTime, then nested Jobs.
	 */
	public void marshal(Marshaller m)
	    throws IOException {
		
		XMLWriter w = m.writer();

		w.start("Job");
		
		if (has_Id) {
		    w.attribute("id", Integer.toString(getId()));
		}
		if (has_RetryCount) {
		    w.attribute("retryCount", Integer.toString(getRetryCount()));
		}
		// maxRetryCount, operator and commandTemplate are written without a presence test.
		// getMaxRetryCount throws NoValueException when its flag is clear, so this expects the
		// state that validateThis demands.
		w.attribute("maxRetryCount", Integer.toString(getMaxRetryCount()));
		if (has_ExitValue) {
		    w.attribute("exitValue", Integer.toString(getExitValue()));
		}
		w.attribute("operator", _Operator.toString());
		
		w.leaf("commandTemplate", _CommandTemplate.toString());
		
		// The child object is handed back to the Marshaller rather than written here, so it emits
		// its own element and tag name.
		m.marshal(_ExecutableDO);

		if (_StatusDO != null) {
		    m.marshal(_StatusDO);
		}
		if (_InputName != null) {
		    w.leaf("inputName", _InputName.toString());
		}
		if (_OutputName != null) {
		    w.leaf("outputName", _OutputName.toString());
		}
		if (_ErrorName != null) {
		    w.leaf("errorName", _ErrorName.toString());
		}
		if (_WorkDirectoryName != null) {
		    w.leaf("workDirectoryName", _WorkDirectoryName.toString());
		}
		if (_Environment != null) {
		    w.leaf("environment", _Environment.toString());
		}
		if (_StartTimeDO != null) {
		    m.marshal(_StartTimeDO);
		}
		if (_CompletionTimeDO != null) {
		    m.marshal(_CompletionTimeDO);
		}
		// A null list and an empty list both write no nested Job. Since unmarshal always builds a
		// list, a job with a null list comes back with an empty one after a round trip.
		if (_Children != null && _Children.size() > 0) {
			Iterator i = _Children.iterator();
			while (i.hasNext()) {
			    m.marshal((MarshallableObject)i.next());
			}
		}

		w.end("Job");
	}

	public void unmarshal(Unmarshaller u)
	    throws UnmarshalException {
	    	
		XMLScanner xs = u.scanner();
		u.validator();

		// The scanner must be positioned at a Job start tag; anything else fails here before any
		// field is touched.
		xs.takeStart("Job");

		// Attributes of the Job element
		while (xs.atAttribute()) {
		    String an = xs.takeAttributeName();
		    if (an.equals("id")) {
				// The duplicate test reads the current flag, so unmarshalling into an object whose
				// id was already set rejects the id attribute as a duplicate too.
				if (has_Id) {
				    throw(new DuplicateAttributeException(an));
				}				
				try {
				    _Id = Integer.parseInt(xs.takeAttributeValue());
				} 
				catch (Exception e) {
				    throw(new ConversionException(an, e));
				}
				has_Id = true;
		    }
		    else
			if (an.equals("retryCount")) {
				if (has_RetryCount) {
				    throw(new DuplicateAttributeException(an));
				}				
				try {
				    _RetryCount = Integer.parseInt(xs.takeAttributeValue());
				} 
				catch (Exception e) {
				    throw(new ConversionException(an, e));
				}
				has_RetryCount = true;
		    }
		    else
			if (an.equals("maxRetryCount")) {
				if (has_MaxRetryCount) {
				    throw(new DuplicateAttributeException(an));
				}				
				try {
				    _MaxRetryCount = Integer.parseInt(xs.takeAttributeValue());
				} 
				catch (Exception e) {
				    throw(new ConversionException(an, e));
				}
				has_MaxRetryCount = true;
		    }
		    else
			if (an.equals("exitValue")) {
				if (has_ExitValue) {
				    throw(new DuplicateAttributeException(an));
				}				
				try {
				    _ExitValue = Integer.parseInt(xs.takeAttributeValue());
				} 
				catch (Exception e) {
				    throw(new ConversionException(an, e));
				}
				has_ExitValue = true;
		    }
		    else
			if (an.equals("operator")) {
				// Operator has no flag, so a non-null field is what marks a repeat.
				if (_Operator != null) {
				    throw(new DuplicateAttributeException(an));
				}				
				_Operator = xs.takeAttributeValue();
		    } else {
		    	throw(new InvalidAttributeException(an));
		    }
		}
		
		// Each of these child elements is optional when reading. If commandTemplate is absent, the
		// field is left unchanged, and validateThis is what reports it missing.
		if (xs.atStart("commandTemplate")) {
		    xs.takeStart("commandTemplate");
		    String s;
		    // An element with no text still yields a non-null string, so an empty commandTemplate
		    // element counts as present for validateThis and equals.
		    if (xs.atChars(0)) {
		    	s = xs.takeChars(0);
		    }
		    else {
			s = "";
		    }				
		    try {
			_CommandTemplate = String.valueOf(s);
		    }
		    catch (Exception e) {
				throw(new ConversionException("commandTemplate", e));
	    	}
		    xs.takeEnd("commandTemplate");
		}
		
		// Read with no atStart test, so an Executable is expected right after commandTemplate.
		// u.unmarshal() returns the object for the next element, and the cast requires that object
		// to be an ExecutableDO.
		_ExecutableDO = (ExecutableDO)u.unmarshal();

		// Status, startTime and completionTime are checked by element name before delegating, so
		// when absent their fields stay as they were.
		if (xs.atStart("Status")) {
		    _StatusDO = (StatusDO)u.unmarshal();
		}
		
		if (xs.atStart("inputName")) {
		    xs.takeStart("inputName");
		    String s;
			if (xs.atChars(0)) {
			    s = xs.takeChars(0);
			} else {
		    	s = "";
			}				
			try {
			    _InputName = String.valueOf(s);
			}
			catch (Exception e) {
				throw(new ConversionException("inputName", e));
			}
		    xs.takeEnd("inputName");
		}
		
		if (xs.atStart("outputName")) {
		    xs.takeStart("outputName");
		    String s;
		    if (xs.atChars(0)) {
		    	s = xs.takeChars(0);
		    } 
		    else {
		    	s = "";
		    }				
		    try {
			_OutputName = String.valueOf(s);
		    }
		    catch (Exception e) {
				throw(new ConversionException("outputName", e));
		    }
		    xs.takeEnd("outputName");
		}
		
		if (xs.atStart("errorName")) {
		    xs.takeStart("errorName");
		    String s;
		    if (xs.atChars(0)) {
		    	s = xs.takeChars(0);
		    }
		    else {
		    	s = "";
		    }				
		    try {
			_ErrorName = String.valueOf(s);
		    }
		    catch (Exception e) {
		    	throw(new ConversionException("errorName", e));
		    }
		    xs.takeEnd("errorName");
		}
		
		if (xs.atStart("workDirectoryName")) {
		    xs.takeStart("workDirectoryName");
		    String s;
		    if (xs.atChars(0)) {
		    	s = xs.takeChars(0);
		    }
		    else {
		    	s = "";
		    }
		    try {
			_WorkDirectoryName = String.valueOf(s);
		    }
		    catch (Exception e) {
		    	throw(new ConversionException("workDirectoryName", e));
		    }
		    xs.takeEnd("workDirectoryName");
		}
		
		if (xs.atStart("environment")) {
		    xs.takeStart("environment");
		    String s;
		    if (xs.atChars(0)) {
		    	s = xs.takeChars(0);
		    }
		    else {
		    	s = "";
		    }
		    try {
			_Environment = String.valueOf(s);
		    }
		    catch (Exception e) {
		    	throw(new ConversionException("environment", e));
		    }
		    xs.takeEnd("environment");
		}
		
		if (xs.atStart("startTime")) {
		    _StartTimeDO = (StartTime)u.unmarshal();
		}
		if (xs.atStart("completionTime")) {
		    _CompletionTimeDO = (CompletionTime)u.unmarshal();
		}
		{
		    // Collects consecutive nested Job elements, each checked by pred_Children as it is
		    // added. The loop stops at the first element that is not a Job. It then wraps the
		    // filled list in the invalidating form used for the field elsewhere. With no nested
		    // Jobs the field becomes an empty list, never null.
		    List l = PredicatedLists.create(this, pred_Children, new ArrayList());
		    while (xs.atStart("Job")) {
		    	l.add((JobDO)u.unmarshal());
		    }
		    _Children = PredicatedLists.createInvalidating(this, pred_Children, l);
		}

		// Requires the closing Job tag right after the last optional part, so any unexpected
		// element left at this point makes the read fail here.
		xs.takeEnd("Job");
		
	}

	/**
	 * Convenience chain: stream to scanner, scanner to the default dispatcher from newDispatcher,
	 * then dispatcher to the JobDO class.
	 */
	public static JobDO unmarshal(InputStream in)
		    throws UnmarshalException {
		    return(unmarshal(XMLScanner.open(in)));
		}

		public static JobDO unmarshal(XMLScanner xs)
		    throws UnmarshalException {
		    return(unmarshal(xs, newDispatcher()));
		}

		public static JobDO unmarshal(XMLScanner xs, Dispatcher d)
			throws UnmarshalException {
		    // The JobDO Class object is looked up by name once and then cached in jobDOClass,
		    // which ChildrenPredicate also reads and fills.
		    return((JobDO)d.unmarshal(xs, (jobDOClass!=null)?jobDOClass:(jobDOClass=classForName("uk.ac.dorlaza.jcon.xml.jaxb.JobDO"))));
		}

	
	/**
	 * Ints are compared only when both sides have the flag set, and a flag on one side only means
	 * not equal. For example, an object that ran setId(5) then deleteId equals one that never had
	 * an id. Children are compared with List.equals, which is order-sensitive and recurses into
	 * JobDO.equals for nested jobs.
	 */
	public boolean equals(Object ob) {
		if (this == ob) {
			return true;
		}
		if (!(ob instanceof JobDO)) {
		    return false;
		}
		JobDO tob = (JobDO)ob;
		if (has_Id) {
		    if (!tob.has_Id) return false;
		    if (this._Id != tob._Id) return (false);
		} 
		else 
		if (tob.has_Id) {
		    return (false);
		}
		
		if (has_RetryCount) {
		    if (!tob.has_RetryCount) return false;
		    if (this._RetryCount != tob._RetryCount) return (false);
		} 
		else 
		if (tob.has_RetryCount) {
		    return (false);
		}	    
	
		if (has_MaxRetryCount) {
		    if (!tob.has_MaxRetryCount) return false;
		    if (this._MaxRetryCount != tob._MaxRetryCount) return (false);
		}
		else 
		if (tob.has_MaxRetryCount) {
		    return (false);
		}

		if (has_ExitValue) {
		    if (!tob.has_ExitValue) return false;
		    if (this._ExitValue != tob._ExitValue) return (false);
		}
		else 
		if (tob.has_ExitValue) {
		    return (false);
		}

		
		if (_Operator != null) {
		    if (tob._Operator == null) return (false);
		    if (!_Operator.equals(tob._Operator)) return (false);
		} 
		else if (tob._Operator != null) {
		    return (false);
		}
		
		if (_CommandTemplate != null) {
		    if (tob._CommandTemplate == null) return (false);
		    if (!_CommandTemplate.equals(tob._CommandTemplate)) return (false);
		} 
		else if (tob._CommandTemplate != null) {
		    return (false);
		}

		if (_ExecutableDO != null) {
		    if (tob._ExecutableDO == null) return (false);
		    if (!_ExecutableDO.equals(tob._ExecutableDO)) return (false);
		} 
		else if (tob._ExecutableDO != null) {
		    return (false);
		}
		
		if (_StatusDO != null) {
		    if (tob._StatusDO == null) return (false);
		    if (!_StatusDO.equals(tob._StatusDO)) return (false);
		} 
		else if (tob._StatusDO != null) {
		    return (false);
		}
		
		if (_InputName != null) {
		    if (tob._InputName == null) return (false);
		    if (!_InputName.equals(tob._InputName)) return (false);
		} 
		else if (tob._InputName != null) {
		    return (false);
		}
		
		if (_OutputName != null) {
		    if (tob._OutputName == null) return (false);
		    if (!_OutputName.equals(tob._OutputName)) return (false);
		} 
		else if (tob._OutputName != null) {
		    return (false);
		}
		
		if (_ErrorName != null) {
		    if (tob._ErrorName == null) return (false);
		    if (!_ErrorName.equals(tob._ErrorName)) return (false);
		} 
		else if (tob._ErrorName != null) {
		    return (false);
		}
		
		if (_WorkDirectoryName != null) {
		    if (tob._WorkDirectoryName == null) return (false);
		    if (!_WorkDirectoryName.equals(tob._WorkDirectoryName)) return (false);
		} 
		else if (tob._WorkDirectoryName != null) {
		    return (false);
		}
		
		if (_Environment != null) {
		    if (tob._Environment == null) return (false);
		    if (!_Environment.equals(tob._Environment)) return (false);
		} 
		else if (tob._Environment != null) {
		    return (false);
		}
		
		
		if (_StartTimeDO != null) {
		    if (tob._StartTimeDO == null) return (false);
		    if (!_StartTimeDO.equals(tob._StartTimeDO)) return (false);
		} 
		else if (tob._StartTimeDO != null) {
		    return (false);
		}
		
		if (_CompletionTimeDO != null) {
		    if (tob._CompletionTimeDO == null) return (false);
		    if (!_CompletionTimeDO.equals(tob._CompletionTimeDO)) return (false);
		} 
		else if (tob._CompletionTimeDO != null) {
		    return (false);
		}

		
		if (_Children != null) {
		    if (tob._Children == null) return (false);
		    if (!_Children.equals(tob._Children)) return (false);
		} else if (tob._Children != null) {
		    return (false);
		}
		return (true);
	}

	/**
	 * The hash mixes each int only while its has_ flag is set, as equals does, so a stale value
	 * behind a cleared flag does not change it. Int fields use multiplier 31 and the rest use 127.
	 * For example, with only _Id=1 and everything else zero or null, the four int steps give
	 * 1*31^3 = 29791, and that value is then scaled by 127 for each of the twelve following fields.
	 */
	public int hashCode() {
		int h = 0;
		h = (31 * h) + (has_Id ? _Id : 0);
		h = (31 * h) + (has_RetryCount ? _RetryCount : 0);
		h = (31 * h) + (has_MaxRetryCount ? _MaxRetryCount : 0);
		h = (31 * h) + (has_ExitValue ? _ExitValue : 0);
		h = (127 * h) + ((_Operator!=null)?_Operator.hashCode():0);
		h = (127 * h) + ((_CommandTemplate!=null)?_CommandTemplate.hashCode():0);
		h = (127 * h) + ((_ExecutableDO!=null)?_ExecutableDO.hashCode():0);
		h = (127 * h) + ((_StatusDO!=null)?_StatusDO.hashCode():0);
		h = (127 * h) + ((_InputName!=null)?_InputName.hashCode():0);
		h = (127 * h) + ((_OutputName!=null)?_OutputName.hashCode():0);
		h = (127 * h) + ((_ErrorName!=null)?_ErrorName.hashCode():0);
		h = (127 * h) + ((_WorkDirectoryName!=null)?_WorkDirectoryName.hashCode():0);
		h = (127 * h) + ((_Environment!=null)?_Environment.hashCode():0);
		h = (127 * h) + ((_StartTimeDO!=null)?_StartTimeDO.hashCode():0);
		h = (127 * h) + ((_CompletionTimeDO!=null)?_CompletionTimeDO.hashCode():0);
		h = (127 * h) + ((_Children!=null)?_Children.hashCode():0);
		return (h);
	}

	/**
	 * Builds a debug form, not XML. Only present parts are included, in marshal order. For
	 * example, id=7, maxRetryCount=3 and operator "op" start the text as "<<Job id=7
	 * maxRetryCount=3 operator=op". The child list is appended through its own toString.
	 */
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("<<");
		sb.append("Job");

		if (has_Id) {
		    sb.append(" id=");
		    sb.append(Integer.toString(_Id));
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
		
		if (_StartTimeDO != null) {
		    sb.append(" startTime=");
		    sb.append(_StartTimeDO.toString());
		}
		
		if (_CompletionTimeDO != null) {
		    sb.append(" completionTime=");
		    sb.append(_CompletionTimeDO.toString());
		}
		
		if (_Children != null) {
		    sb.append(" Job=");
		    sb.append(_Children.toString());
		}
		sb.append(">>");
		return (sb.toString());
	}

	/**
	 * Static unmarshal(XMLScanner) uses this, so reading a Job stream shares the dispatcher setup
	 * defined by BatchJobDO.
	 */
	public static Dispatcher newDispatcher() {
	    return(BatchJobDO.newDispatcher());
	}

	/**
	 * Filled lazily on first use by the static unmarshal and by ChildrenPredicate, and reused
	 * afterwards.
	 */
	static Class jobDOClass;
	
	/**
	 * Turns the checked ClassNotFoundException into NoClassDefFoundError, an unchecked Error. This
	 * lets the callers in field initialisers and predicates avoid a throws clause.
	 */
	static Class classForName(String className) {
	    try {
			return(Class.forName(className));
	    }
	    catch (ClassNotFoundException e) {
			throw(new NoClassDefFoundError(e.getMessage()));
	    }
	}

	/**
	 * Guards every child list, whether built in field setup, emptyChildren or unmarshal. Any
	 * object that is not a JobDO is rejected, and null is rejected too because instanceof is false
	 * for it.
	 */
	private static class ChildrenPredicate
	    implements PredicatedLists.Predicate {
	    public void check(Object ob) {
			if (!(ob instanceof JobDO)) {
			    throw(new InvalidContentObjectException(ob, 
								(jobDOClass!=null)?jobDOClass:(jobDOClass=classForName("uk.ac.dorlaza.jcon.xml.jaxb.JobDO"))));
			}	
	    }
	}

}
