/*
 * Stand-in replacement for the JAXB 1.0 early-access runtime, which no package
 * registry serves. Written from how uk.ac.dorlaza.jcon.xml and its jaxb package
 * call it; only the members they use.
 */
package javax.xml.bind;

/**
 * An object that can check itself (validateThis) and the objects it holds
 * (validate(Validator)). Changes that may make it invalid call invalidate().
 */
public abstract class ValidatableObject
{

    private boolean valid;

    /** Checks this object's own required parts. */
    public abstract void validateThis()
        throws LocalValidationException;

    /** Passes each object held by this one to the validator. */
    public abstract void validate(Validator v)
        throws StructureValidationException;

    /** Validates this object and everything it holds. */
    public void validate()
        throws StructureValidationException
    {
        new Validator().validate(this);
    }

    /** Marks this object as needing its own check again. */
    protected void invalidate()
    {
        valid = false;
    }

    /** True when validateThis passed and nothing has invalidated this object since. */
    public boolean isValid()
    {
        return valid;
    }

    void setValid()
    {
        valid = true;
    }
}
