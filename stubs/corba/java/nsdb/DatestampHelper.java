/*
 * Replacement of a missing IDL-generated type (stubs/): helper of struct IDL:nsdb/Datestamp:1.0.
 * The EMBL sequence server's IDL is not available; this holds only what the nsdb stubs and the
 * stand-in server (nsdb.EmblSeqServer) use.
 */
package nsdb;

/**
 * Marshals Datestamp, its fields in declaration order.
 */
public abstract class DatestampHelper
{
    /**
     * Lacks the id, insert, extract and type of a generated helper.
     */
    public static Datestamp read(org.omg.CORBA.portable.InputStream in)
    {
        return new Datestamp(
            in.read_long(),
            in.read_long(),
            in.read_long(),
            in.read_long(),
            in.read_long(),
            in.read_long());
    }

    public static void write(org.omg.CORBA.portable.OutputStream out, Datestamp value)
    {
        out.write_long(value.year);
        out.write_long(value.month);
        out.write_long(value.day);
        out.write_long(value.hour);
        out.write_long(value.minute);
        out.write_long(value.second);
    }

} // class DatestampHelper
