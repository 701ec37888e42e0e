/*
 * Replacement of a missing IDL-generated type (stubs/): struct IDL:nsdb/Location:1.0.
 * The EMBL sequence server's IDL is not available; this holds only what the nsdb stubs and the
 * stand-in server (nsdb.EmblSeqServer) use.
 */
package nsdb;

/**
 * A feature or reference location on the entry's sequence.
 */
public final class Location implements org.omg.CORBA.portable.IDLEntity
{
    /** the location as written in an EMBL feature table, for example join(11..40,61..130) */
    public String text;

    /** lowest base covered, counted from 1 */
    public int start;

    /** highest base covered */
    public int end;

    /** true when the location lies on the complementary strand */
    public boolean complement;

    /**
     * No no-argument constructor, unlike generated struct classes.
     */
    public Location(String text, int start, int end, boolean complement)
    {
        this.text = text;
        this.start = start;
        this.end = end;
        this.complement = complement;
    }

} // class Location
