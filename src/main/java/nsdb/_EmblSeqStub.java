/*
 * Client-side CORBA stub that forwards every EmblSeq query on a sequence entry to a remote object
 * and turns the reply back into Java values or exceptions. Each operation follows the same
 * sequence. It opens a request by operation name with _request, writes any arguments, sends it
 * with _invoke, and decodes the result from the reply stream, releasing that stream in a finally
 * block. Known server-side exceptions are matched by repository id and rebuilt through their
 * helper classes. Unknown ids become MARSHAL errors, and a RemarshalException makes the method
 * call itself again. Java serialisation stores the stub as a stringified object reference and
 * restores the remote delegate from it.
 */
package nsdb;

import org.omg.CORBA.portable.ObjectImpl;

import type.DbXref;
import type.DbXrefListHelper;
import type.IndexOutOfRange;
import type.IndexOutOfRangeHelper;
import type.InvalidArgumentValue;
import type.InvalidArgumentValueHelper;
import type.InvalidRelation;
import type.InvalidRelationHelper;
import type.NoResult;
import type.NoResultHelper;
import type.Revision;
import type.RevisionListHelper;
import type.stringListHelper;

/**
 * The stub holds no state of its own; the inherited delegate set by the ORB, or by readObject,
 * carries the target reference, so every method below depends on that delegate being set before it
 * is called.
 */
public class _EmblSeqStub extends ObjectImpl implements EmblSeq
{

    /**
     * Method: getSeq
     * Desctiption: Return string of seq residues
     */

    public String getSeq()
    {
        // The outer try wraps the whole remote call so that any Throwable, including the checked
        // exceptions raised in the inner catch, reaches the caller unchanged through rethrow.
        try {
        // Starts as null and stays null if _request or _invoke fails before a reply exists, so the
        // finally block may pass null to _releaseReply.
        org.omg.CORBA.portable.InputStream _in_stream = null;

        try {
            {

                // The boolean true asks for a two-way call that waits for a reply; the operation
                // name must match the server's operation name exactly or the server rejects the
                // request.
                final org.omg.CORBA.portable.OutputStream _out_stream = _request("getSeq", true);
                // _invoke sends the request and blocks for the reply; a user exception from the
                // server surfaces as ApplicationException, and a request that has to be sent again
                // surfaces as RemarshalException.
                _in_stream = _invoke(_out_stream);
                String _result = _in_stream.read_string();
                return (_result);
            }
        } catch (final org.omg.CORBA.portable.ApplicationException _ex) {
            // Reassigning the reply stream here lets the finally block release the stream that
            // carries the exception body rather than leaving it open.
            _in_stream = _ex.getInputStream();
            final String _id = _ex.getId();
            // getSeq declares no user exceptions, so every exception id from the server is turned
            // into a MARSHAL system exception whose message is that id.
            throw new org.omg.CORBA.MARSHAL(_id);
        } catch (final org.omg.CORBA.portable.RemarshalException _rm) {
            // A RemarshalException means the request must be rebuilt and resent; the recursive
            // call starts over with a fresh output stream, and each further retry adds one stack
            // frame.
            return getSeq();
        } finally {
            // Runs on success, on a rebuilt exception and on retry alike, handing the reply stream
            // back to the ORB once it has been read.
            _releaseReply(_in_stream);
        } /* end try */
        } catch (Throwable undeclared) {
            // rethrow returns nothing in practice; writing throw in front of it only satisfies the
            // compiler that this path ends.
            throw rethrow(undeclared);
        }
    } // getSeq


    /**
     * Method: getCheckSum
     * Desctiption: Return Seq checksum
     * 
     */

    public int getCheckSum()
    {
        try {
        org.omg.CORBA.portable.InputStream _in_stream = null;

        try {
            {

                final org.omg.CORBA.portable.OutputStream _out_stream = _request("getCheckSum", true);
                _in_stream = _invoke(_out_stream);
                // A CORBA unsigned long maps to a Java int bit for bit, so checksums above
                // 2147483647 arrive negative; for example 4294967295 is read as -1.
                int _result = _in_stream.read_ulong();
                return (_result);
            }
        } catch (final org.omg.CORBA.portable.ApplicationException _ex) {
            _in_stream = _ex.getInputStream();
            final String _id = _ex.getId();
            throw new org.omg.CORBA.MARSHAL(_id);
        } catch (final org.omg.CORBA.portable.RemarshalException _rm) {
            // Retries the whole call, exactly as in getSeq.
            return getCheckSum();
        } finally {
            _releaseReply(_in_stream);
        } /* end try */
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    } // getCheckSum


    /**
     * Method: getTopology
     * Desctiption: Return type of seq topology
     */

    public String getTopology()
    {
        try {
        org.omg.CORBA.portable.InputStream _in_stream = null;

        try {
            {

                final org.omg.CORBA.portable.OutputStream _out_stream = _request("getTopology", true);
                _in_stream = _invoke(_out_stream);
                // The reply body is a single string, read with read_string.
                String _result = _in_stream.read_string();
                return (_result);
            }
        } catch (final org.omg.CORBA.portable.ApplicationException _ex) {
            _in_stream = _ex.getInputStream();
            final String _id = _ex.getId();
            // No user exceptions are declared here, so any exception id becomes MARSHAL.
            throw new org.omg.CORBA.MARSHAL(_id);
        } catch (final org.omg.CORBA.portable.RemarshalException _rm) {
            return getTopology();
        } finally {
            _releaseReply(_in_stream);
        } /* end try */
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    } // getTopology


    /**
     * Method: getMoleculeType
     * Desctiption: Return molecule type of seq
     */

    public String getMoleculeType()
    {
        try {
        org.omg.CORBA.portable.InputStream _in_stream = null;

        try {
            {

                final org.omg.CORBA.portable.OutputStream _out_stream = _request("getMoleculeType", true);
                _in_stream = _invoke(_out_stream);
                // Decoded the same way as getTopology; the reply holds one string.
                String _result = _in_stream.read_string();
                return (_result);
            }
        } catch (final org.omg.CORBA.portable.ApplicationException _ex) {
            _in_stream = _ex.getInputStream();
            final String _id = _ex.getId();
            throw new org.omg.CORBA.MARSHAL(_id);
        } catch (final org.omg.CORBA.portable.RemarshalException _rm) {
            return getMoleculeType();
        } finally {
            _releaseReply(_in_stream);
        } /* end try */
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    } // getMoleculeType


    /**
     * Method: getNucFeatures
     * Desctiption: Retrieve array of all NucFeatures of this sequence
     */

    public NucFeature[] getNucFeatures()
            throws NoResult
    {
        try {
        org.omg.CORBA.portable.InputStream _in_stream = null;

        try {
            {

                final org.omg.CORBA.portable.OutputStream _out_stream = _request("getNucFeatures", true);
                _in_stream = _invoke(_out_stream);
                // The list helper reads a sequence from the reply stream, so an empty sequence
                // yields a zero-length array rather than null.
                NucFeature[] _result = NucFeatureListHelper.read(_in_stream);
                return (_result);
            }
        } catch (final org.omg.CORBA.portable.ApplicationException _ex) {
            _in_stream = _ex.getInputStream();
            final String _id = _ex.getId();
            // The id is compared with the repository id of NoResult; on a match,
            // NoResultHelper.read consumes the exception fields from the same reply stream before
            // the exception is thrown.
            if (_id.equals("IDL:type/NoResult:1.0"))
                throw NoResultHelper.read(_in_stream);
            else
                throw new org.omg.CORBA.MARSHAL(_id);
        } catch (final org.omg.CORBA.portable.RemarshalException _rm) {
            return getNucFeatures();
        } finally {
            _releaseReply(_in_stream);
        } /* end try */
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    } // getNucFeatures


    /**
     * Method: getLocalLocation
     * Desctiption: Retrieve local Location of given NucFeature
     */

    public Location getLocalLocation(final NucFeature nuc_feature)
            throws InvalidRelation
    {
        try {
        org.omg.CORBA.portable.InputStream _in_stream = null;

        try {
            {

                final org.omg.CORBA.portable.OutputStream _out_stream = _request("getLocalLocation", true);
                // Arguments must be written after _request and before _invoke, in the order the
                // server reads them; here the single feature is marshalled through its helper.
                NucFeatureHelper.write(_out_stream, nuc_feature);
                _in_stream = _invoke(_out_stream);
                Location _result = LocationHelper.read(_in_stream);
                return (_result);
            }
        } catch (final org.omg.CORBA.portable.ApplicationException _ex) {
            _in_stream = _ex.getInputStream();
            final String _id = _ex.getId();
            // Only InvalidRelation is declared for this call; every other id falls through to
            // MARSHAL.
            if (_id.equals("IDL:type/InvalidRelation:1.0"))
                throw InvalidRelationHelper.read(_in_stream);
            else
                throw new org.omg.CORBA.MARSHAL(_id);
        } catch (final org.omg.CORBA.portable.RemarshalException _rm) {
            // The retry marshals the same nuc_feature argument again into a new request.
            return getLocalLocation(nuc_feature);
        } finally {
            _releaseReply(_in_stream);
        } /* end try */
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    } // getLocalLocation


    /**
     * Method: getOrganisms
     * Desctiption: Return array of DbXrefs
     */

    public DbXref[] getOrganisms()
            throws NoResult
    {
        try {
        org.omg.CORBA.portable.InputStream _in_stream = null;

        try {
            {

                final org.omg.CORBA.portable.OutputStream _out_stream = _request("getOrganisms", true);
                _in_stream = _invoke(_out_stream);
                // Organisms are returned as a DbXref sequence, decoded by the shared list helper
                // from the type package.
                DbXref[] _result = DbXrefListHelper.read(_in_stream);
                return (_result);
            }
        } catch (final org.omg.CORBA.portable.ApplicationException _ex) {
            _in_stream = _ex.getInputStream();
            final String _id = _ex.getId();
            // The only declared exception is NoResult; the check and the fallback match
            // getNucFeatures.
            if (_id.equals("IDL:type/NoResult:1.0"))
                throw NoResultHelper.read(_in_stream);
            else
                throw new org.omg.CORBA.MARSHAL(_id);
        } catch (final org.omg.CORBA.portable.RemarshalException _rm) {
            return getOrganisms();
        } finally {
            _releaseReply(_in_stream);
        } /* end try */
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    } // getOrganisms


    /**
     * Method: getNucFeaturesByKey
     * Desctiption: Return array of all NucFeatures with given key
     */

    public NucFeature[] getNucFeaturesByKey(final String key)
            throws NoResult, InvalidArgumentValue
    {
        try {
        org.omg.CORBA.portable.InputStream _in_stream = null;

        try {
            {

                final org.omg.CORBA.portable.OutputStream _out_stream = _request("getNucFeaturesByKey", true);
                // The key is the only argument and is written as a CORBA string before the request
                // is sent.
                _out_stream.write_string(key);
                _in_stream = _invoke(_out_stream);
                NucFeature[] _result = NucFeatureListHelper.read(_in_stream);
                return (_result);
            }
        } catch (final org.omg.CORBA.portable.ApplicationException _ex) {
            _in_stream = _ex.getInputStream();
            final String _id = _ex.getId();
            // The two declared ids are tested in turn, NoResult first and then
            // InvalidArgumentValue; any id other than these two ends as MARSHAL.
            if (_id.equals("IDL:type/NoResult:1.0"))
                throw NoResultHelper.read(_in_stream);
            else if (_id.equals("IDL:type/InvalidArgumentValue:1.0"))
                throw InvalidArgumentValueHelper.read(_in_stream);
            else
                throw new org.omg.CORBA.MARSHAL(_id);
        } catch (final org.omg.CORBA.portable.RemarshalException _rm) {
            // The retry resends the same key.
            return getNucFeaturesByKey(key);
        } finally {
            _releaseReply(_in_stream);
        } /* end try */
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    } // getNucFeaturesByKey


    /**
     * Method: getSubSeq
     * Desctiption: return requested subsequence from seq
     */

    public String getSubSeq(final int start, final int end)
            throws IndexOutOfRange
    {
        try {
        org.omg.CORBA.portable.InputStream _in_stream = null;

        try {
            {

                final org.omg.CORBA.portable.OutputStream _out_stream = _request("getSubSeq", true);
                // start is written before end, and the server reads them in that order; each is
                // sent as an unsigned long, so a negative int goes out as a large value, for
                // example -1 becomes 4294967295.
                _out_stream.write_ulong(start);
                _out_stream.write_ulong(end);
                _in_stream = _invoke(_out_stream);
                String _result = _in_stream.read_string();
                return (_result);
            }
        } catch (final org.omg.CORBA.portable.ApplicationException _ex) {
            _in_stream = _ex.getInputStream();
            final String _id = _ex.getId();
            // IndexOutOfRange is the only exception this call declares; it is rebuilt from the
            // reply, and any other id becomes MARSHAL.
            if (_id.equals("IDL:type/IndexOutOfRange:1.0"))
                throw IndexOutOfRangeHelper.read(_in_stream);
            else
                throw new org.omg.CORBA.MARSHAL(_id);
        } catch (final org.omg.CORBA.portable.RemarshalException _rm) {
            return getSubSeq(start, end);
        } finally {
            _releaseReply(_in_stream);
        } /* end try */
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    } // getSubSeq


    /**
     * Method: getSubSeqByFeature
     * Desctiption: Return subsequence by given NucFeature
     */

    public String getSubSeqByFeature(final NucFeature feature)
            throws InvalidRelation, InexactLocation
    {
        try {
        org.omg.CORBA.portable.InputStream _in_stream = null;

        try {
            {

                final org.omg.CORBA.portable.OutputStream _out_stream = _request("getSubSeqByFeature", true);
                // The feature is marshalled through NucFeatureHelper, the same way as in
                // getLocalLocation.
                NucFeatureHelper.write(_out_stream, feature);
                _in_stream = _invoke(_out_stream);
                String _result = _in_stream.read_string();
                return (_result);
            }
        } catch (final org.omg.CORBA.portable.ApplicationException _ex) {
            _in_stream = _ex.getInputStream();
            final String _id = _ex.getId();
            // The two accepted ids come from different IDL modules, InvalidRelation from type and
            // InexactLocation from nsdb, so each string must keep its own module prefix.
            if (_id.equals("IDL:type/InvalidRelation:1.0"))
                throw InvalidRelationHelper.read(_in_stream);
            else if (_id.equals("IDL:nsdb/InexactLocation:1.0"))
                throw InexactLocationHelper.read(_in_stream);
            else
                throw new org.omg.CORBA.MARSHAL(_id);
        } catch (final org.omg.CORBA.portable.RemarshalException _rm) {
            return getSubSeqByFeature(feature);
        } finally {
            _releaseReply(_in_stream);
        } /* end try */
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    } // getSubSeqByFeature


    /**
     * Method: getReferenceLocation
     * Desctiption: Return refering location of this object in Parent
     */

    public Location getReferenceLocation(final String reference_id)
            throws InvalidRelation, NoResult
    {
        try {
        org.omg.CORBA.portable.InputStream _in_stream = null;

        try {
            {

                final org.omg.CORBA.portable.OutputStream _out_stream = _request("getReferenceLocation", true);
                // The reference id travels as a plain string argument.
                _out_stream.write_string(reference_id);
                _in_stream = _invoke(_out_stream);
                Location _result = LocationHelper.read(_in_stream);
                return (_result);
            }
        } catch (final org.omg.CORBA.portable.ApplicationException _ex) {
            _in_stream = _ex.getInputStream();
            final String _id = _ex.getId();
            // InvalidRelation is checked before NoResult; because the ids differ, the order does
            // not change which exception is thrown.
            if (_id.equals("IDL:type/InvalidRelation:1.0"))
                throw InvalidRelationHelper.read(_in_stream);
            else if (_id.equals("IDL:type/NoResult:1.0"))
                throw NoResultHelper.read(_in_stream);
            else
                throw new org.omg.CORBA.MARSHAL(_id);
        } catch (final org.omg.CORBA.portable.RemarshalException _rm) {
            return getReferenceLocation(reference_id);
        } finally {
            _releaseReply(_in_stream);
        } /* end try */
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    } // getReferenceLocation


    /**
     * Method: getBioSeqId
     * Desctiption: Return string identifier
     */

    public String getBioSeqId()
    {
        try {
        org.omg.CORBA.portable.InputStream _in_stream = null;

        try {
            {

                final org.omg.CORBA.portable.OutputStream _out_stream = _request("getBioSeqId", true);
                _in_stream = _invoke(_out_stream);
                // Read like the other single-string replies; no user exceptions are declared for
                // this call.
                String _result = _in_stream.read_string();
                return (_result);
            }
        } catch (final org.omg.CORBA.portable.ApplicationException _ex) {
            _in_stream = _ex.getInputStream();
            final String _id = _ex.getId();
            throw new org.omg.CORBA.MARSHAL(_id);
        } catch (final org.omg.CORBA.portable.RemarshalException _rm) {
            return getBioSeqId();
        } finally {
            _releaseReply(_in_stream);
        } /* end try */
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    } // getBioSeqId


    /**
     * Method: getLength
     * Desctiption: Return number of real seq chars in seq
     */

    public int getLength()
    {
        try {
        org.omg.CORBA.portable.InputStream _in_stream = null;

        try {
            {

                final org.omg.CORBA.portable.OutputStream _out_stream = _request("getLength", true);
                _in_stream = _invoke(_out_stream);
                // Returned as an unsigned long in an int, so the same wrap above 2147483647
                // applies as for getCheckSum.
                int _result = _in_stream.read_ulong();
                return (_result);
            }
        } catch (final org.omg.CORBA.portable.ApplicationException _ex) {
            _in_stream = _ex.getInputStream();
            final String _id = _ex.getId();
            throw new org.omg.CORBA.MARSHAL(_id);
        } catch (final org.omg.CORBA.portable.RemarshalException _rm) {
            return getLength();
        } finally {
            _releaseReply(_in_stream);
        } /* end try */
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    } // getLength


    /**
     * Returns the sequence wrapped in a CORBA Any, so the caller must inspect the Any's type code
     * to extract the value.
     */
    public org.omg.CORBA.Any getAnySeq()
    {
        try {
        org.omg.CORBA.portable.InputStream _in_stream = null;

        try {
            {

                final org.omg.CORBA.portable.OutputStream _out_stream = _request("getAnySeq", true);
                _in_stream = _invoke(_out_stream);
                // read_any decodes both the type code and the value carried in the reply.
                org.omg.CORBA.Any _result = _in_stream.read_any();
                return (_result);
            }
        } catch (final org.omg.CORBA.portable.ApplicationException _ex) {
            _in_stream = _ex.getInputStream();
            final String _id = _ex.getId();
            throw new org.omg.CORBA.MARSHAL(_id);
        } catch (final org.omg.CORBA.portable.RemarshalException _rm) {
            return getAnySeq();
        } finally {
            _releaseReply(_in_stream);
        } /* end try */
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    } // getAnySeq


    /**
     * Method: getBioSeqVersion
     * Desctiption: Return version of object
     */

    public int getBioSeqVersion()
    {
        try {
        org.omg.CORBA.portable.InputStream _in_stream = null;

        try {
            {

                final org.omg.CORBA.portable.OutputStream _out_stream = _request("getBioSeqVersion", true);
                _in_stream = _invoke(_out_stream);
                // The version is decoded as an unsigned long into an int.
                int _result = _in_stream.read_ulong();
                return (_result);
            }
        } catch (final org.omg.CORBA.portable.ApplicationException _ex) {
            _in_stream = _ex.getInputStream();
            final String _id = _ex.getId();
            throw new org.omg.CORBA.MARSHAL(_id);
        } catch (final org.omg.CORBA.portable.RemarshalException _rm) {
            return getBioSeqVersion();
        } finally {
            _releaseReply(_in_stream);
        } /* end try */
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    } // getBioSeqVersion


    /**
     * Method: getDescription
     * Desctiption: Return string with descprion
     */

    public String getDescription()
            throws NoResult
    {
        try {
        org.omg.CORBA.portable.InputStream _in_stream = null;

        try {
            {

                final org.omg.CORBA.portable.OutputStream _out_stream = _request("getDescription", true);
                _in_stream = _invoke(_out_stream);
                String _result = _in_stream.read_string();
                return (_result);
            }
        } catch (final org.omg.CORBA.portable.ApplicationException _ex) {
            _in_stream = _ex.getInputStream();
            final String _id = _ex.getId();
            // Only NoResult is mapped back to a typed exception here.
            if (_id.equals("IDL:type/NoResult:1.0"))
                throw NoResultHelper.read(_in_stream);
            else
                throw new org.omg.CORBA.MARSHAL(_id);
        } catch (final org.omg.CORBA.portable.RemarshalException _rm) {
            return getDescription();
        } finally {
            _releaseReply(_in_stream);
        } /* end try */
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    } // getDescription


    /**
     * Method: getKeywords
     * Desctiption: Return array of Keywords
     */

    public String[] getKeywords()
            throws NoResult
    {
        try {
        org.omg.CORBA.portable.InputStream _in_stream = null;

        try {
            {

                final org.omg.CORBA.portable.OutputStream _out_stream = _request("getKeywords", true);
                _in_stream = _invoke(_out_stream);
                // Keywords arrive as a string sequence read by stringListHelper from the type
                // package.
                String[] _result = stringListHelper.read(_in_stream);
                return (_result);
            }
        } catch (final org.omg.CORBA.portable.ApplicationException _ex) {
            _in_stream = _ex.getInputStream();
            final String _id = _ex.getId();
            if (_id.equals("IDL:type/NoResult:1.0"))
                throw NoResultHelper.read(_in_stream);
            else
                throw new org.omg.CORBA.MARSHAL(_id);
        } catch (final org.omg.CORBA.portable.RemarshalException _rm) {
            return getKeywords();
        } finally {
            _releaseReply(_in_stream);
        } /* end try */
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    } // getKeywords


    /**
     * Method: getComments
     * Desctiption: Return array of Comments
     */

    public String[] getComments()
            throws NoResult
    {
        try {
        org.omg.CORBA.portable.InputStream _in_stream = null;

        try {
            {

                final org.omg.CORBA.portable.OutputStream _out_stream = _request("getComments", true);
                _in_stream = _invoke(_out_stream);
                // Decoded the same way as getKeywords.
                String[] _result = stringListHelper.read(_in_stream);
                return (_result);
            }
        } catch (final org.omg.CORBA.portable.ApplicationException _ex) {
            _in_stream = _ex.getInputStream();
            final String _id = _ex.getId();
            if (_id.equals("IDL:type/NoResult:1.0"))
                throw NoResultHelper.read(_in_stream);
            else
                throw new org.omg.CORBA.MARSHAL(_id);
        } catch (final org.omg.CORBA.portable.RemarshalException _rm) {
            return getComments();
        } finally {
            _releaseReply(_in_stream);
        } /* end try */
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    } // getComments


    /**
     * Method: getDbXrefs
     * Desctiption: Return array of DbXrefs
     */

    public DbXref[] getDbXrefs()
            throws NoResult
    {
        try {
        org.omg.CORBA.portable.InputStream _in_stream = null;

        try {
            {

                final org.omg.CORBA.portable.OutputStream _out_stream = _request("getDbXrefs", true);
                _in_stream = _invoke(_out_stream);
                // Decoded with DbXrefListHelper, as getOrganisms is.
                DbXref[] _result = DbXrefListHelper.read(_in_stream);
                return (_result);
            }
        } catch (final org.omg.CORBA.portable.ApplicationException _ex) {
            _in_stream = _ex.getInputStream();
            final String _id = _ex.getId();
            if (_id.equals("IDL:type/NoResult:1.0"))
                throw NoResultHelper.read(_in_stream);
            else
                throw new org.omg.CORBA.MARSHAL(_id);
        } catch (final org.omg.CORBA.portable.RemarshalException _rm) {
            return getDbXrefs();
        } finally {
            _releaseReply(_in_stream);
        } /* end try */
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    } // getDbXrefs


    /**
     * Method: getReferences
     * Desctiption: Return array of references in seq
     */

    public DbXref[] getReferences()
            throws NoResult
    {
        try {
        org.omg.CORBA.portable.InputStream _in_stream = null;

        try {
            {

                final org.omg.CORBA.portable.OutputStream _out_stream = _request("getReferences", true);
                _in_stream = _invoke(_out_stream);
                // References use the same DbXref sequence type as getDbXrefs, so the decoding is
                // the same.
                DbXref[] _result = DbXrefListHelper.read(_in_stream);
                return (_result);
            }
        } catch (final org.omg.CORBA.portable.ApplicationException _ex) {
            _in_stream = _ex.getInputStream();
            final String _id = _ex.getId();
            if (_id.equals("IDL:type/NoResult:1.0"))
                throw NoResultHelper.read(_in_stream);
            else
                throw new org.omg.CORBA.MARSHAL(_id);
        } catch (final org.omg.CORBA.portable.RemarshalException _rm) {
            return getReferences();
        } finally {
            _releaseReply(_in_stream);
        } /* end try */
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    } // getReferences


    /**
     * Method: getEntryName
     * Desctiption: Return name of bioseq database dependend
     */

    public String getEntryName()
    {
        try {
        org.omg.CORBA.portable.InputStream _in_stream = null;

        try {
            {

                // No user exceptions are declared, so every server exception becomes MARSHAL.
                final org.omg.CORBA.portable.OutputStream _out_stream = _request("getEntryName", true);
                _in_stream = _invoke(_out_stream);
                String _result = _in_stream.read_string();
                return (_result);
            }
        } catch (final org.omg.CORBA.portable.ApplicationException _ex) {
            _in_stream = _ex.getInputStream();
            final String _id = _ex.getId();
            throw new org.omg.CORBA.MARSHAL(_id);
        } catch (final org.omg.CORBA.portable.RemarshalException _rm) {
            return getEntryName();
        } finally {
            _releaseReply(_in_stream);
        } /* end try */
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    } // getEntryName


    /**
     * Method: getEntryVersion
     * Desctiption: Return version of whole entry
     */

    public int getEntryVersion()
    {
        try {
        org.omg.CORBA.portable.InputStream _in_stream = null;

        try {
            {

                final org.omg.CORBA.portable.OutputStream _out_stream = _request("getEntryVersion", true);
                _in_stream = _invoke(_out_stream);
                // The entry version is read as an unsigned long into an int, unlike the sequence's
                // own version from getBioSeqVersion, which is a separate remote call.
                int _result = _in_stream.read_ulong();
                return (_result);
            }
        } catch (final org.omg.CORBA.portable.ApplicationException _ex) {
            _in_stream = _ex.getInputStream();
            final String _id = _ex.getId();
            throw new org.omg.CORBA.MARSHAL(_id);
        } catch (final org.omg.CORBA.portable.RemarshalException _rm) {
            return getEntryVersion();
        } finally {
            _releaseReply(_in_stream);
        } /* end try */
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    } // getEntryVersion


    /**
     * Method: getEntryStatus
     * Desctiption: Return string with Staus
     */

    public String getEntryStatus()
    {
        try {
        org.omg.CORBA.portable.InputStream _in_stream = null;

        try {
            {

                final org.omg.CORBA.portable.OutputStream _out_stream = _request("getEntryStatus", true);
                _in_stream = _invoke(_out_stream);
                // The status is a single string from the reply.
                String _result = _in_stream.read_string();
                return (_result);
            }
        } catch (final org.omg.CORBA.portable.ApplicationException _ex) {
            _in_stream = _ex.getInputStream();
            final String _id = _ex.getId();
            throw new org.omg.CORBA.MARSHAL(_id);
        } catch (final org.omg.CORBA.portable.RemarshalException _rm) {
            return getEntryStatus();
        } finally {
            _releaseReply(_in_stream);
        } /* end try */
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    } // getEntryStatus


    /**
     * Method: getRevisions
     * Desctiption: Return array of Revisions
     */

    public Revision[] getRevisions()
    {
        try {
        org.omg.CORBA.portable.InputStream _in_stream = null;

        try {
            {

                final org.omg.CORBA.portable.OutputStream _out_stream = _request("getRevisions", true);
                _in_stream = _invoke(_out_stream);
                // Revisions are decoded with RevisionListHelper; because no user exceptions are
                // declared, an empty result comes back as a zero-length array.
                Revision[] _result = RevisionListHelper.read(_in_stream);
                return (_result);
            }
        } catch (final org.omg.CORBA.portable.ApplicationException _ex) {
            _in_stream = _ex.getInputStream();
            final String _id = _ex.getId();
            throw new org.omg.CORBA.MARSHAL(_id);
        } catch (final org.omg.CORBA.portable.RemarshalException _rm) {
            return getRevisions();
        } finally {
            _releaseReply(_in_stream);
        } /* end try */
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    } // getRevisions


    /**
     * Method: getSecondaryIds
     * Desctiption: Return array of SecondaryIds
     */

    public String[] getSecondaryIds()
    {
        try {
        org.omg.CORBA.portable.InputStream _in_stream = null;

        try {
            {

                final org.omg.CORBA.portable.OutputStream _out_stream = _request("getSecondaryIds", true);
                _in_stream = _invoke(_out_stream);
                // Secondary ids use the shared string-sequence helper, with no declared
                // exceptions.
                String[] _result = stringListHelper.read(_in_stream);
                return (_result);
            }
        } catch (final org.omg.CORBA.portable.ApplicationException _ex) {
            _in_stream = _ex.getInputStream();
            final String _id = _ex.getId();
            throw new org.omg.CORBA.MARSHAL(_id);
        } catch (final org.omg.CORBA.portable.RemarshalException _rm) {
            return getSecondaryIds();
        } finally {
            _releaseReply(_in_stream);
        } /* end try */
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    } // getSecondaryIds


    /**
     * Method: getCountA
     * Desctiption: Return count of A
     */

    public int getCountA()
    {
        try {
        org.omg.CORBA.portable.InputStream _in_stream = null;

        try {
            {

                final org.omg.CORBA.portable.OutputStream _out_stream = _request("getCountA", true);
                _in_stream = _invoke(_out_stream);
                // The A count is an unsigned long into an int; like the other counts, each value
                // needs a separate remote call.
                int _result = _in_stream.read_ulong();
                return (_result);
            }
        } catch (final org.omg.CORBA.portable.ApplicationException _ex) {
            _in_stream = _ex.getInputStream();
            final String _id = _ex.getId();
            throw new org.omg.CORBA.MARSHAL(_id);
        } catch (final org.omg.CORBA.portable.RemarshalException _rm) {
            return getCountA();
        } finally {
            _releaseReply(_in_stream);
        } /* end try */
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    } // getCountA


    /**
     * Method: getCountC
     * Desctiption: Return count of C
     */

    public int getCountC()
    {
        try {
        org.omg.CORBA.portable.InputStream _in_stream = null;

        try {
            {

                final org.omg.CORBA.portable.OutputStream _out_stream = _request("getCountC", true);
                _in_stream = _invoke(_out_stream);
                // Same decoding as getCountA.
                int _result = _in_stream.read_ulong();
                return (_result);
            }
        } catch (final org.omg.CORBA.portable.ApplicationException _ex) {
            _in_stream = _ex.getInputStream();
            final String _id = _ex.getId();
            throw new org.omg.CORBA.MARSHAL(_id);
        } catch (final org.omg.CORBA.portable.RemarshalException _rm) {
            return getCountC();
        } finally {
            _releaseReply(_in_stream);
        } /* end try */
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    } // getCountC


    /**
     * Method: getCountG
     * Desctiption: Return count of G
     */

    public int getCountG()
    {
        try {
        org.omg.CORBA.portable.InputStream _in_stream = null;

        try {
            {

                final org.omg.CORBA.portable.OutputStream _out_stream = _request("getCountG", true);
                _in_stream = _invoke(_out_stream);
                // Same decoding as getCountA.
                int _result = _in_stream.read_ulong();
                return (_result);
            }
        } catch (final org.omg.CORBA.portable.ApplicationException _ex) {
            _in_stream = _ex.getInputStream();
            final String _id = _ex.getId();
            throw new org.omg.CORBA.MARSHAL(_id);
        } catch (final org.omg.CORBA.portable.RemarshalException _rm) {
            return getCountG();
        } finally {
            _releaseReply(_in_stream);
        } /* end try */
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    } // getCountG


    /**
     * Method: getCountT
     * Desctiption: Return count of T
     */

    public int getCountT()
    {
        try {
        org.omg.CORBA.portable.InputStream _in_stream = null;

        try {
            {

                final org.omg.CORBA.portable.OutputStream _out_stream = _request("getCountT", true);
                _in_stream = _invoke(_out_stream);
                // Same decoding as getCountA.
                int _result = _in_stream.read_ulong();
                return (_result);
            }
        } catch (final org.omg.CORBA.portable.ApplicationException _ex) {
            _in_stream = _ex.getInputStream();
            final String _id = _ex.getId();
            throw new org.omg.CORBA.MARSHAL(_id);
        } catch (final org.omg.CORBA.portable.RemarshalException _rm) {
            return getCountT();
        } finally {
            _releaseReply(_in_stream);
        } /* end try */
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    } // getCountT

	/**
	 * Repository ids of the remote interface and the interfaces it inherits, with the most derived
	 * id first.
	 */
	private static String[] __ids = {
	    "IDL:nsdb/EmblSeq:1.0",
	    "IDL:nsdb/NucSeq:1.0",
	    "IDL:seqdb/BioSeq:1.0",
	    "IDL:seqdb/SeqInfo:1.0",
	    "IDL:nsdb/EntryInfo:1.0"};

	/**
	 * Reports the interface ids this stub supports.
	 */
	public String[] _ids() {
        try {
            // Returns a copy so that callers cannot change the shared static array.
            return __ids.clone();
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
	}

	/**
	 * Restores a deserialised stub by reading back the one UTF string that writeObject wrote and
	 * binding this object to the remote reference it describes.
	 */
	private final void readObject(java.io.ObjectInputStream s) throws java.io.IOException {
        String str = s.readUTF();
        String[] args = null;
        java.util.Properties props = null;
        // Null arguments and properties make ORB.init use its default configuration.
        org.omg.CORBA.ORB orb = org.omg.CORBA.ORB.init(args, props);
        // Turns the stringified reference back into an object reference; a string that is not a
        // valid reference makes this call throw.
        org.omg.CORBA.Object obj = orb.string_to_object(str);
        // The cast requires the ORB to return an ObjectImpl; the delegate taken from it carries
        // the actual connection to the remote object.
        org.omg.CORBA.portable.Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl)obj)._get_delegate();
        // Setting the delegate is what makes the remote calls above usable after deserialisation;
        // without it, _request would have no target.
        _set_delegate(delegate);
	}

	/**
	 * Serialises only the object reference, not any remote state; the stream must hold exactly one
	 * UTF string so that readObject stays in step.
	 */
	private final void writeObject(java.io.ObjectOutputStream s) throws java.io.IOException {
        String[] args = null;
        java.util.Properties props = null;
        org.omg.CORBA.ORB orb = org.omg.CORBA.ORB.init(args, props);
        // object_to_string needs this stub to be connected to an ORB through its delegate.
        String str = orb.object_to_string(this);
        // writeUTF accepts at most 65535 encoded bytes, so a longer stringified reference makes
        // this call throw.
        s.writeUTF(str);
	}

	// Rethrows any throwable without declaring it
	private static <T extends java.lang.Throwable> RuntimeException rethrow(Throwable thrown) throws T
	{
	    // The cast to T is erased at run time, so no check runs and the original Throwable is
	    // thrown as it is; callers infer T as RuntimeException, which lets checked exceptions pass
	    // without a throws clause.
	    throw (T) thrown;
	}

} // class _EmblSeqStub
