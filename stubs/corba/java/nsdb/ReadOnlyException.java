/*
 * Replacement of a missing IDL-generated type (stubs/): user exception IDL:nsdb/ReadOnlyException:1.0.
 * The EMBL sequence server's IDL is not available; this holds only what the nsdb stubs and the
 * stand-in server (nsdb.EmblSeqServer) use.
 */
package nsdb;

/**
 * The entry cannot be changed.
 */
public final class ReadOnlyException extends org.omg.CORBA.UserException
{
    /** Why the server raised the exception; never null on the wire. */
    public String reason = "";

    /**
     * No no-argument constructor, unlike generated exceptions.
     */
    public ReadOnlyException(String reason)
    {
        super(ReadOnlyExceptionHelper.id() + " " + reason);
        this.reason = reason;
    }

} // class ReadOnlyException
