/*
 * Replacement of a missing IDL-generated type (stubs/): helper of IDL:type/InvalidRelation:1.0.
 * The EMBL sequence server's IDL is not available; this holds only what the nsdb stubs and the
 * stand-in server (nsdb.EmblSeqServer) use.
 */
package type;

/**
 * Marshals InvalidRelation: its repository id, then the reason.
 */
public abstract class InvalidRelationHelper
{
    private static String _id = "IDL:type/InvalidRelation:1.0";

    public static String id()
    {
        return _id;
    }

    public static InvalidRelation read(org.omg.CORBA.portable.InputStream in)
    {
        // the repository id comes first; the caller has already chosen the type by it
        in.read_string();
        return new InvalidRelation(in.read_string());
    }

    public static void write(org.omg.CORBA.portable.OutputStream out, InvalidRelation value)
    {
        out.write_string(id());
        out.write_string(value.reason);
    }

} // class InvalidRelationHelper
