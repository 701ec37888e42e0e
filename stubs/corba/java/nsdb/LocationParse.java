/*
 * Replacement of a missing IDL-generated type (stubs/): user exception IDL:nsdb/LocationParse:1.0.
 * The EMBL sequence server's IDL is not available; this holds only what the nsdb stubs and the
 * stand-in server (nsdb.EmblSeqServer) use.
 */
package nsdb;

/**
 * A feature location string could not be parsed.
 */
public final class LocationParse extends org.omg.CORBA.UserException
{
    /** Why the server raised the exception; never null on the wire. */
    public String reason = "";

    /**
     * No no-argument constructor, unlike generated exceptions.
     */
    public LocationParse(String reason)
    {
        super(LocationParseHelper.id() + " " + reason);
        this.reason = reason;
    }

} // class LocationParse
