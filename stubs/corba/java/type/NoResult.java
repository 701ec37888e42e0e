/*
 * Replacement of a missing IDL-generated type (stubs/): user exception IDL:type/NoResult:1.0.
 * The EMBL sequence server's IDL is not available; this holds only what the nsdb stubs and the
 * stand-in server (nsdb.EmblSeqServer) use.
 */
package type;

/**
 * The entry has nothing of the kind asked for.
 */
public final class NoResult extends org.omg.CORBA.UserException
{
    /** Why the server raised the exception; never null on the wire. */
    public String reason = "";

    public NoResult(String reason)
    {
        super(NoResultHelper.id() + " " + reason);
        this.reason = reason;
    }

} // class NoResult
