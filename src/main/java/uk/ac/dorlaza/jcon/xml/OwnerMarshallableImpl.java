package uk.ac.dorlaza.jcon.xml;

import uk.ac.dorlaza.jcon.job.Owner;
import uk.ac.dorlaza.jcon.xml.jaxb.OwnerDO;

/** Implementation of the uk.ac.dorlaza.jcon.job.Owner interface
 *  built on the JAXB-generated OwnerDO.
 *
 */
public class OwnerMarshallableImpl extends OwnerDO implements Owner {

    /** Returns a debug String equivalent of this Owner's current state.
     */
    public String toString() {
        // The class name is prefixed so debug output shows which wrapper type is involved.
        return "OwnerMarshallableImpl: " + super.toString();
    }

}
