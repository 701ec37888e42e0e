/*
 * Replacement of a missing IDL-generated type (stubs/): user exception IDL:type/InvalidRelation:1.0.
 * The EMBL sequence server's IDL is not available; this holds only what the nsdb stubs and the
 * stand-in server (nsdb.EmblSeqServer) use.
 */
package type;

/**
 * An object passed in does not belong to the object asked.
 */
public final class InvalidRelation extends org.omg.CORBA.UserException
{
    /** Why the server raised the exception; never null on the wire. */
    public String reason = "";

    public InvalidRelation(String reason)
    {
        super(InvalidRelationHelper.id() + " " + reason);
        this.reason = reason;
    }

} // class InvalidRelation
