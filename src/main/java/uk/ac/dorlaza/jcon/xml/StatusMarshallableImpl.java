package uk.ac.dorlaza.jcon.xml;

import uk.ac.dorlaza.jcon.job.Status;
import uk.ac.dorlaza.jcon.xml.jaxb.StatusDO;

/** Implementation of the uk.ac.dorlaza.jcon.job.Status interface
 *  built on the JAXB-generated StatusDO.
 *
 */
public class StatusMarshallableImpl extends StatusDO implements Status {

    /** Returns a debug String equivalent of this Status's current state.
     */
    public String toString() {
        // The class name is prefixed so debug output shows which wrapper type is involved.
        return "StatusMarshallableImpl: " + super.toString();
    }

}
