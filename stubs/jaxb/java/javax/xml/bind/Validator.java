/*
 * Stand-in replacement for the JAXB 1.0 early-access runtime, which no package
 * registry serves. Written from how uk.ac.dorlaza.jcon.xml and its jaxb package
 * call it; only the members they use.
 */
package javax.xml.bind;

/**
 * Walks an object tree: each object not marked valid runs validateThis, and
 * every object hands the objects it holds back to this validator.
 */
public class Validator
{

    public void validate(ValidatableObject ob)
        throws StructureValidationException
    {
        if (!ob.isValid()) {
            ob.validateThis();
            ob.setValid();
        }
        ob.validate(this);
    }
}
