/*
 * Replacement of a missing IDL-generated type (stubs/): helper of sequence<Revision> (RevisionList).
 * The EMBL sequence server's IDL is not available; this holds only what the nsdb stubs and the
 * stand-in server (nsdb.EmblSeqServer) use.
 */
package type;

/**
 * Marshals a sequence of Revision: its length, then each struct, its fields in declaration order.
 */
public abstract class RevisionListHelper
{
    public static Revision[] read(org.omg.CORBA.portable.InputStream in)
    {
        Revision[] value = new Revision[in.read_ulong()];
        for (int i = 0; i < value.length; i++)
            value[i] = new Revision(
                in.read_string(),
                in.read_ulong(),
                in.read_ulong(),
                in.read_string());
        return value;
    }

    public static void write(org.omg.CORBA.portable.OutputStream out, Revision[] value)
    {
        out.write_ulong(value.length);
        for (int i = 0; i < value.length; i++) {
            out.write_string(value[i].date);
            out.write_ulong(value[i].release);
            out.write_ulong(value[i].version);
            out.write_string(value[i].comment);
        }
    }

} // class RevisionListHelper
