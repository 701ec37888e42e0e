/*
 * Replacement of a missing IDL-generated type (stubs/): helper of IDL:nsdb/InvalidKey:1.0.
 * The EMBL sequence server's IDL is not available; this holds only what the nsdb stubs and the
 * stand-in server (nsdb.EmblSeqServer) use.
 */
package nsdb;

/**
 * Marshals InvalidKey: its repository id, then the reason.
 */
public abstract class InvalidKeyHelper
{
    private static String _id = "IDL:nsdb/InvalidKey:1.0";

    public static String id()
    {
        return _id;
    }

    public static InvalidKey read(org.omg.CORBA.portable.InputStream in)
    {
        // the repository id comes first; the caller has already chosen the type by it
        in.read_string();
        return new InvalidKey(in.read_string());
    }

    public static void write(org.omg.CORBA.portable.OutputStream out, InvalidKey value)
    {
        out.write_string(id());
        out.write_string(value.reason);
    }

} // class InvalidKeyHelper
