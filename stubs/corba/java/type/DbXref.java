/*
 * Replacement of a missing IDL-generated type (stubs/): struct IDL:type/DbXref:1.0.
 * The EMBL sequence server's IDL is not available; this holds only what the nsdb stubs and the
 * stand-in server (nsdb.EmblSeqServer) use.
 */
package type;

/**
 * A cross-reference into a database.
 */
public final class DbXref implements org.omg.CORBA.portable.IDLEntity
{
    /** the database's name, for example PUBMED */
    public String database;

    /** the identifier in that database */
    public String primaryId;

    /** a second identifier or name; empty when there is none */
    public String secondaryId;

    public DbXref(String database, String primaryId, String secondaryId)
    {
        this.database = database;
        this.primaryId = primaryId;
        this.secondaryId = secondaryId;
    }

} // class DbXref
