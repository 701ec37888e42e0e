/*
 * Replacement of a missing IDL-generated type (stubs/): interface IDL:nsdb/NucFeatureWriter:1.0.
 * The EMBL sequence server's IDL is not available; this holds only what the nsdb stubs and the
 * stand-in server (nsdb.EmblSeqServer) use.
 */
package nsdb;

/**
 * A feature reference through which the feature may be changed; returned for a feature
 * just created. It declares no operations of its own.
 */
public interface NucFeatureWriter extends NucFeature
{
} // interface NucFeatureWriter
