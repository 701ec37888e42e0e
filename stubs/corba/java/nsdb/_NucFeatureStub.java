/*
 * Replacement of a missing IDL-generated type (stubs/): client proxy of interface IDL:nsdb/NucFeature:1.0.
 * The EMBL sequence server's IDL is not available; this holds only what the nsdb stubs and the
 * stand-in server (nsdb.EmblSeqServer) use.
 */
package nsdb;

/**
 * Holds a NucFeature reference read from a reply; the ORB gives it its delegate.
 */
public class _NucFeatureStub extends org.omg.CORBA.portable.ObjectImpl implements NucFeature
{
    private static String[] __ids = {
        "IDL:nsdb/NucFeature:1.0"};

    public String[] _ids()
    {
        return __ids.clone();
    }

} // class _NucFeatureStub
