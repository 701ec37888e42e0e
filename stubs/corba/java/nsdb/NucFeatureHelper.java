/*
 * Replacement of a missing IDL-generated type (stubs/): helper of interface IDL:nsdb/NucFeature:1.0.
 * The EMBL sequence server's IDL is not available; this holds only what the nsdb stubs and the
 * stand-in server (nsdb.EmblSeqServer) use.
 */
package nsdb;

/**
 * Marshals a NucFeature object reference.
 */
public abstract class NucFeatureHelper
{
    private static String _id = "IDL:nsdb/NucFeature:1.0";

    public static String id()
    {
        return _id;
    }

    /**
     * Reference helpers made by the standard IDL-to-Java mapping also have narrow; this one lacks
     * it.
     */
    public static NucFeature read(org.omg.CORBA.portable.InputStream in)
    {
        return (NucFeature)in.read_Object(_NucFeatureStub.class);
    }

    public static void write(org.omg.CORBA.portable.OutputStream out, NucFeature value)
    {
        out.write_Object(value);
    }

} // class NucFeatureHelper
