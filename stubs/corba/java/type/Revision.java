/*
 * Replacement of a missing IDL-generated type (stubs/): struct IDL:type/Revision:1.0.
 * The EMBL sequence server's IDL is not available; this holds only what the nsdb stubs and the
 * stand-in server (nsdb.EmblSeqServer) use.
 */
package type;

/**
 * One dated revision of an entry (an EMBL DT line).
 */
public final class Revision implements org.omg.CORBA.portable.IDLEntity
{
    /** the date as the entry gives it, for example 17-JUN-2004 */
    public String date;

    /** the database release the revision appeared in */
    public int release;

    /** the entry version it made; 0 when the line gives none */
    public int version;

    /** what happened, for example Created or Last updated */
    public String comment;

    public Revision(String date, int release, int version, String comment)
    {
        this.date = date;
        this.release = release;
        this.version = version;
        this.comment = comment;
    }

} // class Revision
