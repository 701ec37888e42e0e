/*
 * Replacement of a missing IDL-generated type (stubs/): struct IDL:nsdb/Datestamp:1.0.
 * The EMBL sequence server's IDL is not available; this holds only what the nsdb stubs and the
 * stand-in server (nsdb.EmblSeqServer) use.
 */
package nsdb;

/**
 * A point in time, in the server's time zone.
 */
public final class Datestamp implements org.omg.CORBA.portable.IDLEntity
{
    public int year;

    /** 1 to 12 */
    public int month;

    public int day;

    public int hour;

    public int minute;

    public int second;

    /**
     * No no-argument constructor, unlike a generated struct.
     */
    public Datestamp(int year, int month, int day, int hour, int minute, int second)
    {
        this.year = year;
        this.month = month;
        this.day = day;
        this.hour = hour;
        this.minute = minute;
        this.second = second;
    }

} // class Datestamp
