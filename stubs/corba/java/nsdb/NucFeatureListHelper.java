/*
 * Replacement of a missing IDL-generated type (stubs/): helper of sequence<NucFeature> (NucFeatureList).
 * The EMBL sequence server's IDL is not available; this holds only what the nsdb stubs and the
 * stand-in server (nsdb.EmblSeqServer) use.
 */
package nsdb;

/**
 * Reads a sequence of NucFeature references: its length, then each reference.
 */
public abstract class NucFeatureListHelper
{
    /**
     * Only read is given; generated sequence helpers also have write.
     */
    public static NucFeature[] read(org.omg.CORBA.portable.InputStream in)
    {
        NucFeature[] value = new NucFeature[in.read_ulong()];
        for (int i = 0; i < value.length; i++)
            value[i] = NucFeatureHelper.read(in);
        return value;
    }

} // class NucFeatureListHelper
