/*
 * Replacement of a missing IDL-generated type (stubs/): helper of sequence<string> (stringList).
 * The EMBL sequence server's IDL is not available; this holds only what the nsdb stubs and the
 * stand-in server (nsdb.EmblSeqServer) use.
 */
package type;

/**
 * Marshals a sequence of strings: its length, then each string.
 */
public abstract class stringListHelper
{
    public static String[] read(org.omg.CORBA.portable.InputStream in)
    {
        String[] value = new String[in.read_ulong()];
        for (int i = 0; i < value.length; i++)
            value[i] = in.read_string();
        return value;
    }

    public static void write(org.omg.CORBA.portable.OutputStream out, String[] value)
    {
        out.write_ulong(value.length);
        for (int i = 0; i < value.length; i++)
            out.write_string(value[i]);
    }

} // class stringListHelper
