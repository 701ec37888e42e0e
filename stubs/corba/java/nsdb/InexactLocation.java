/*
 * Replacement of a missing IDL-generated type (stubs/): user exception IDL:nsdb/InexactLocation:1.0.
 * The EMBL sequence server's IDL is not available; this holds only what the nsdb stubs and the
 * stand-in server (nsdb.EmblSeqServer) use.
 */
package nsdb;

/**
 * A location has fuzzy or between positions, so no exact residues belong to it.
 */
public final class InexactLocation extends org.omg.CORBA.UserException
{
    /** Why the server raised the exception; never null on the wire. */
    public String reason = "";

    /**
     * No no-argument constructor, unlike generated exceptions.
     */
    public InexactLocation(String reason)
    {
        super(InexactLocationHelper.id() + " " + reason);
        this.reason = reason;
    }

} // class InexactLocation
