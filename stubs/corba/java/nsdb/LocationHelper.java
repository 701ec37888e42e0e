/*
 * Replacement of a missing IDL-generated type (stubs/): helper of struct IDL:nsdb/Location:1.0.
 * The EMBL sequence server's IDL is not available; this holds only what the nsdb stubs and the
 * stand-in server (nsdb.EmblSeqServer) use.
 */
package nsdb;

/**
 * Marshals Location, its fields in declaration order.
 */
public abstract class LocationHelper
{
    public static Location read(org.omg.CORBA.portable.InputStream in)
    {
        return new Location(
            in.read_string(),
            in.read_ulong(),
            in.read_ulong(),
            in.read_boolean());
    }

    public static void write(org.omg.CORBA.portable.OutputStream out, Location value)
    {
        out.write_string(value.text);
        out.write_ulong(value.start);
        out.write_ulong(value.end);
        out.write_boolean(value.complement);
    }

} // class LocationHelper
