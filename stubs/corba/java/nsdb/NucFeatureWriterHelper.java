/*
 * Replacement of a missing IDL-generated type (stubs/): helper of interface IDL:nsdb/NucFeatureWriter:1.0.
 * The EMBL sequence server's IDL is not available; this holds only what the nsdb stubs and the
 * stand-in server (nsdb.EmblSeqServer) use.
 */
package nsdb;

/**
 * Reads a NucFeatureWriter object reference.
 */
public abstract class NucFeatureWriterHelper
{
    private static String _id = "IDL:nsdb/NucFeatureWriter:1.0";

    public static String id()
    {
        return _id;
    }

    /**
     * Only read is given; generated helpers also have write and narrow.
     */
    public static NucFeatureWriter read(org.omg.CORBA.portable.InputStream in)
    {
        return (NucFeatureWriter)in.read_Object(_NucFeatureWriterStub.class);
    }

} // class NucFeatureWriterHelper
