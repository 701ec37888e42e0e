/*
 * Replacement of a missing IDL-generated type (stubs/): interface IDL:nsdb/EmblSeqWriter:1.0.
 * The EMBL sequence server's IDL is not available; this holds only what the nsdb stubs and the
 * stand-in server (nsdb.EmblSeqServer) use.
 */
package nsdb;

/**
 * Write access to one EMBL nucleotide entry: changes apply to the server's copy until commit.
 */
public interface EmblSeqWriter extends EmblSeq
{
    NucFeatureWriter createNucFeature(String key, String location)
            throws LocationParse, type.IndexOutOfRange, InvalidKey, ReadOnlyException;

    void remove(NucFeature nuc_feature)
            throws ReadOnlyException;

    NucFeature[] getNucFeaturesInRange(int start_base, int end_base)
            throws type.NoResult, type.IndexOutOfRange;

    int getNucFeatureCount();

    NucFeature getFeatureAtIndex(int i)
            throws type.IndexOutOfRange;

    int indexOf(NucFeature feature);

    void commit()
            throws CommitFailed;

    Datestamp getDatestamp();

} // interface EmblSeqWriter
