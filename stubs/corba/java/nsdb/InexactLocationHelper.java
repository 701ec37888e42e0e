/*
 * Replacement of a missing IDL-generated type (stubs/): helper of IDL:nsdb/InexactLocation:1.0.
 * The EMBL sequence server's IDL is not available; this holds only what the nsdb stubs and the
 * stand-in server (nsdb.EmblSeqServer) use.
 */
package nsdb;

/**
 * Marshals InexactLocation: its repository id, then the reason.
 */
public abstract class InexactLocationHelper
{
    private static String _id = "IDL:nsdb/InexactLocation:1.0";

    public static String id()
    {
        return _id;
    }

    public static InexactLocation read(org.omg.CORBA.portable.InputStream in)
    {
        // the repository id comes first; the caller has already chosen the type by it
        in.read_string();
        return new InexactLocation(in.read_string());
    }

    public static void write(org.omg.CORBA.portable.OutputStream out, InexactLocation value)
    {
        out.write_string(id());
        out.write_string(value.reason);
    }

} // class InexactLocationHelper
