/*
 * Replacement of a missing IDL-generated type (stubs/): user exception IDL:type/IndexOutOfRange:1.0.
 * The EMBL sequence server's IDL is not available; this holds only what the nsdb stubs and the
 * stand-in server (nsdb.EmblSeqServer) use.
 */
package type;

/**
 * A position or index lies outside the sequence or list it refers to.
 */
public final class IndexOutOfRange extends org.omg.CORBA.UserException
{
    /** Why the server raised the exception; never null on the wire. */
    public String reason = "";

    public IndexOutOfRange(String reason)
    {
        super(IndexOutOfRangeHelper.id() + " " + reason);
        this.reason = reason;
    }

} // class IndexOutOfRange
