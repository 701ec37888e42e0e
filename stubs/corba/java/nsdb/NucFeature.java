/*
 * Replacement of a missing IDL-generated type (stubs/): interface IDL:nsdb/NucFeature:1.0.
 * The EMBL sequence server's IDL is not available; this holds only what the nsdb stubs and the
 * stand-in server (nsdb.EmblSeqServer) use.
 */
package nsdb;

/**
 * A feature of a nucleotide entry. The stubs only pass its references back to the server, so it
 * declares no operations of its own.
 */
public interface NucFeature extends org.omg.CORBA.Object, org.omg.CORBA.portable.IDLEntity
{
} // interface NucFeature
