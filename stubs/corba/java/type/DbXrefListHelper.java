/*
 * Replacement of a missing IDL-generated type (stubs/): helper of sequence<DbXref> (DbXrefList).
 * The EMBL sequence server's IDL is not available; this holds only what the nsdb stubs and the
 * stand-in server (nsdb.EmblSeqServer) use.
 */
package type;

/**
 * Marshals a sequence of DbXref: its length, then each struct, its fields in declaration order.
 */
public abstract class DbXrefListHelper
{
    public static DbXref[] read(org.omg.CORBA.portable.InputStream in)
    {
        DbXref[] value = new DbXref[in.read_ulong()];
        for (int i = 0; i < value.length; i++)
            value[i] = new DbXref(
                in.read_string(),
                in.read_string(),
                in.read_string());
        return value;
    }

    public static void write(org.omg.CORBA.portable.OutputStream out, DbXref[] value)
    {
        out.write_ulong(value.length);
        for (int i = 0; i < value.length; i++) {
            out.write_string(value[i].database);
            out.write_string(value[i].primaryId);
            out.write_string(value[i].secondaryId);
        }
    }

} // class DbXrefListHelper
