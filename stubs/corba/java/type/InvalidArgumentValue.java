/*
 * Replacement of a missing IDL-generated type (stubs/): user exception IDL:type/InvalidArgumentValue:1.0.
 * The EMBL sequence server's IDL is not available; this holds only what the nsdb stubs and the
 * stand-in server (nsdb.EmblSeqServer) use.
 */
package type;

/**
 * An argument has a form the operation does not accept.
 */
public final class InvalidArgumentValue extends org.omg.CORBA.UserException
{
    /** Why the server raised the exception; never null on the wire. */
    public String reason = "";

    public InvalidArgumentValue(String reason)
    {
        super(InvalidArgumentValueHelper.id() + " " + reason);
        this.reason = reason;
    }

} // class InvalidArgumentValue
