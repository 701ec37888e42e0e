/*
 * Replacement of a missing IDL-generated type (stubs/): user exception IDL:nsdb/CommitFailed:1.0.
 * The EMBL sequence server's IDL is not available; this holds only what the nsdb stubs and the
 * stand-in server (nsdb.EmblSeqServer) use.
 */
package nsdb;

/**
 * The changed entry could not be stored.
 */
public final class CommitFailed extends org.omg.CORBA.UserException
{
    /** Why the server raised the exception; never null on the wire. */
    public String reason = "";

    /**
     * Only this constructor; generated IDL exceptions also have a no-argument one.
     */
    public CommitFailed(String reason)
    {
        super(CommitFailedHelper.id() + " " + reason);
        this.reason = reason;
    }

} // class CommitFailed
