/*
 * Replacement of a missing IDL-generated type (stubs/): interface IDL:nsdb/EmblSeq:1.0, with the operations it inherits.
 * The EMBL sequence server's IDL is not available; this holds only what the nsdb stubs and the
 * stand-in server (nsdb.EmblSeqServer) use.
 */
package nsdb;

import type.DbXref;
import type.IndexOutOfRange;
import type.InvalidArgumentValue;
import type.InvalidRelation;
import type.NoResult;
import type.Revision;

/**
 * Read access to one EMBL nucleotide entry held by a sequence server.
 */
public interface EmblSeq extends org.omg.CORBA.Object, org.omg.CORBA.portable.IDLEntity
{
    /**
     * Operations sit here, not in an EmblSeqOperations interface as the standard IDL-to-Java
     * mapping places them.
     */
    String getSeq();

    int getCheckSum();

    String getTopology();

    String getMoleculeType();

    NucFeature[] getNucFeatures()
            throws NoResult;

    Location getLocalLocation(NucFeature nuc_feature)
            throws InvalidRelation;

    DbXref[] getOrganisms()
            throws NoResult;

    NucFeature[] getNucFeaturesByKey(String key)
            throws NoResult, InvalidArgumentValue;

    String getSubSeq(int start, int end)
            throws IndexOutOfRange;

    String getSubSeqByFeature(NucFeature feature)
            throws InvalidRelation, InexactLocation;

    Location getReferenceLocation(String reference_id)
            throws InvalidRelation, NoResult;

    String getBioSeqId();

    int getLength();

    org.omg.CORBA.Any getAnySeq();

    int getBioSeqVersion();

    String getDescription()
            throws NoResult;

    String[] getKeywords()
            throws NoResult;

    String[] getComments()
            throws NoResult;

    DbXref[] getDbXrefs()
            throws NoResult;

    DbXref[] getReferences()
            throws NoResult;

    String getEntryName();

    int getEntryVersion();

    String getEntryStatus();

    Revision[] getRevisions();

    String[] getSecondaryIds();

    int getCountA();

    int getCountC();

    int getCountG();

    int getCountT();

} // interface EmblSeq
