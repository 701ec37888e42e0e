package uk.ac.dorlaza.jcon.xml;

import uk.ac.dorlaza.jcon.job.Executable;
import uk.ac.dorlaza.jcon.xml.jaxb.ExecutableDO;

/** Implementation of the uk.ac.dorlaza.jcon.job.Executable interface
 *  built on the JAXB-generated ExecutableDO.
 *
 */
public class ExecutableMarshallableImpl extends ExecutableDO implements Executable{

    /** Returns a debug String equivalent of this Executable's current state.
     */
    public String toString() {
        // The class name is prefixed so debug output shows which wrapper type is involved.
        return "ExecutableMarshallableImpl: " + super.toString();
    }

}
