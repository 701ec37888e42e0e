/*
 * Replacement of a missing IDL-generated type (stubs/): helper of IDL:nsdb/ReadOnlyException:1.0.
 * The EMBL sequence server's IDL is not available; this holds only what the nsdb stubs and the
 * stand-in server (nsdb.EmblSeqServer) use.
 */
package nsdb;

/**
 * Marshals ReadOnlyException: its repository id, then the reason.
 */
public abstract class ReadOnlyExceptionHelper
{
    private static String _id = "IDL:nsdb/ReadOnlyException:1.0";

    public static String id()
    {
        return _id;
    }

    public static ReadOnlyException read(org.omg.CORBA.portable.InputStream in)
    {
        // the repository id comes first; the caller has already chosen the type by it
        in.read_string();
        return new ReadOnlyException(in.read_string());
    }

    public static void write(org.omg.CORBA.portable.OutputStream out, ReadOnlyException value)
    {
        out.write_string(id());
        out.write_string(value.reason);
    }

} // class ReadOnlyExceptionHelper
