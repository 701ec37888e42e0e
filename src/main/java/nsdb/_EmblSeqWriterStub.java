/*
 * A client-side proxy that turns each nsdb.EmblSeqWriter call into a remote CORBA request through
 * the ORB delegate inherited from ObjectImpl. Every operation takes the same path: open a request
 * named after the operation, write the arguments in declared order, invoke, read the result with
 * the matching helper or primitive read, and release the reply stream. A user exception in the
 * reply is matched by its repository id and rethrown as the typed Java exception; an unrecognised
 * id becomes MARSHAL, and a remarshal signal makes the method call itself again with the same
 * arguments. The only state is the delegate, set by the ORB or by readObject, plus a static list
 * of repository ids returned by _ids. Serialization stores the reference as a string and restores
 * it by installing a delegate, which must happen before any operation is invoked.
 */
package nsdb;

/**
 * The class declares no instance fields; every call goes through the delegate kept by ObjectImpl,
 * and ObjectImpl raises BAD_OPERATION when a call is made before any delegate has been set.
 */
public class _EmblSeqWriterStub extends org.omg.CORBA.portable.ObjectImpl
        implements nsdb.EmblSeqWriter
{

    /**
     * Sends key and then location as two strings, and returns the feature-writer reference that
     * the server sends back. Only the four declared exceptions can be rebuilt from a reply; the
     * server decides which one applies.
     */
    public nsdb.NucFeatureWriter createNucFeature (java.lang.String key, java.lang.String location)
            throws nsdb.LocationParse, type.IndexOutOfRange, nsdb.InvalidKey, nsdb.ReadOnlyException
    {
        // The outer try catches Throwable so that everything thrown inside, including the typed
        // exceptions raised in the inner catch, passes through rethrow with its type unchanged.
        try {
            // in starts as null so the finally block can release whatever reply stream was
            // obtained. If _request or _invoke throws before a reply exists, in is still null when
            // it is released.
            org.omg.CORBA.portable.InputStream in = null;
            try {
                // The second argument, true, asks for a reply; the arguments must be written to
                // the returned stream before _invoke sends it.
                final org.omg.CORBA.portable.OutputStream out = _request("createNucFeature", true);
                // The server reads the arguments in this order, key first and location second;
                // swapping the two writes would deliver each string to the other parameter.
                out.write_string(key);
                out.write_string(location);
                in = _invoke(out);
                // The helper reads the writer reference out of the reply body. It runs only when
                // _invoke returned normally, which means the server raised no exception.
                final nsdb.NucFeatureWriter __result = nsdb.NucFeatureWriterHelper.read(in);
                return __result;
            } catch(org.omg.CORBA.portable.ApplicationException err) {
                in = err.getInputStream();
                // The repository id names the user exception the server raised, and its body is
                // still unread in in, so the matching helper reads it from there. For example,
                // "IDL:nsdb/InvalidKey:1.0" selects InvalidKeyHelper, while an id missing from
                // this chain, such as CommitFailed's, becomes MARSHAL with the id as its message.
                final String id = err.getId();
                // The four ids are distinct, so the order of these tests only decides how many
                // comparisons are made, not which exception is thrown.
                if(id.equals("IDL:nsdb/LocationParse:1.0"))
                    throw nsdb.LocationParseHelper.read(in);
                else if(id.equals("IDL:type/IndexOutOfRange:1.0"))
                    throw type.IndexOutOfRangeHelper.read(in);
                else if(id.equals("IDL:nsdb/InvalidKey:1.0"))
                    throw nsdb.InvalidKeyHelper.read(in);
                else if(id.equals("IDL:nsdb/ReadOnlyException:1.0"))
                    throw nsdb.ReadOnlyExceptionHelper.read(in);
                else throw new org.omg.CORBA.MARSHAL(id);
            } catch(org.omg.CORBA.portable.RemarshalException err) {
                // The ORB signals that the request has to be sent again. The method repeats the
                // whole call with the same arguments and builds a fresh request, so nothing
                // written to the first stream is reused.
                return createNucFeature(key, location);
            } finally {
                // Runs after a result, a user exception or a retry alike. On a retry, the
                // recursive call releases its own reply, and this call releases in, which is still
                // null because _invoke threw before assigning it.
                _releaseReply(in);
            }
        } catch(Throwable err) {
            // rethrow never returns. Writing throw in front of it tells the compiler that control
            // ends here, so the method needs no return statement after the try.
            throw rethrow(err);
        }
    }

    /**
     * Sends one feature reference and expects an empty reply. ReadOnlyException is the only user
     * exception rebuilt; any other id becomes MARSHAL.
     */
    public void remove (nsdb.NucFeature nuc_feature)
            throws nsdb.ReadOnlyException
    {
        try {
            org.omg.CORBA.portable.InputStream in = null;
            try {
                final org.omg.CORBA.portable.OutputStream out = _request("remove", true);
                // NucFeatureHelper writes the argument in the form the server reads for this
                // operation. Any failure while writing goes out through the outer catch before a
                // request is sent.
                nsdb.NucFeatureHelper.write(out, nuc_feature);
                in = _invoke(out);
                // A void operation's reply has no body, so nothing is read from in before
                // returning.
                return;
            } catch(org.omg.CORBA.portable.ApplicationException err) {
                in = err.getInputStream();
                final String id = err.getId();
                // The server can refuse the removal only through ReadOnlyException; the stub
                // checks nothing before sending.
                if(id.equals("IDL:nsdb/ReadOnlyException:1.0"))
                    throw nsdb.ReadOnlyExceptionHelper.read(in);
                else throw new org.omg.CORBA.MARSHAL(id);
            } catch(org.omg.CORBA.portable.RemarshalException err) {
                // The retry's outcome is not returned because there is nothing to return. Once the
                // retry completes, the catch ends, finally runs, and the method returns normally;
                // any exception from the retry propagates through the outer catch.
                remove(nuc_feature);
            } finally {
                _releaseReply(in);
            }
        } catch(Throwable err) {
            throw rethrow(err);
        }
    }

    /**
     * Sends start_base and then end_base as signed IDL longs and reads back an array of features.
     * The server decides how the bounds are interpreted and whether NoResult or IndexOutOfRange
     * applies.
     */
    public nsdb.NucFeature[] getNucFeaturesInRange (int start_base, int end_base)
            throws type.NoResult, type.IndexOutOfRange
    {
        try {
            org.omg.CORBA.portable.InputStream in = null;
            try {
                final org.omg.CORBA.portable.OutputStream out = _request("getNucFeaturesInRange", true);
                // write_long keeps the sign, so a Java -1 arrives as -1. getSubSeq instead sends
                // its bounds as unsigned values.
                out.write_long(start_base);
                out.write_long(end_base);
                in = _invoke(out);
                // The list helper reads the length from the reply and then reads that many
                // features, so the length of the returned array is set entirely by the server.
                final nsdb.NucFeature[] __result = nsdb.NucFeatureListHelper.read(in);
                return __result;
            } catch(org.omg.CORBA.portable.ApplicationException err) {
                in = err.getInputStream();
                final String id = err.getId();
                // Both NoResult and IndexOutOfRange are rebuilt as their typed exceptions. Callers
                // have to tell an empty range apart from a bad one by which exception arrives.
                if(id.equals("IDL:type/NoResult:1.0"))
                    throw type.NoResultHelper.read(in);
                else if(id.equals("IDL:type/IndexOutOfRange:1.0"))
                    throw type.IndexOutOfRangeHelper.read(in);
                else throw new org.omg.CORBA.MARSHAL(id);
            } catch(org.omg.CORBA.portable.RemarshalException err) {
                return getNucFeaturesInRange(start_base, end_base);
            } finally {
                _releaseReply(in);
            }
        } catch(Throwable err) {
            throw rethrow(err);
        }
    }

    /**
     * Takes no arguments, so the request carries only the operation name. The count comes back as
     * a signed IDL long.
     */
    public int getNucFeatureCount ()
    {
        try {
            org.omg.CORBA.portable.InputStream in = null;
            try {
                final org.omg.CORBA.portable.OutputStream out = _request("getNucFeatureCount", true);
                in = _invoke(out);
                // read_long returns the signed 32-bit value exactly as it was sent.
                final int __result = in.read_long();
                return __result;
            } catch(org.omg.CORBA.portable.ApplicationException err) {
                in = err.getInputStream();
                final String id = err.getId();
                // No user exceptions are declared, so no helper can read the body. Any
                // ApplicationException is reported as MARSHAL, and the unread stream is released
                // in finally.
                throw new org.omg.CORBA.MARSHAL(id);
            } catch(org.omg.CORBA.portable.RemarshalException err) {
                return getNucFeatureCount();
            } finally {
                _releaseReply(in);
            }
        } catch(Throwable err) {
            throw rethrow(err);
        }
    }

    /**
     * Sends index i as a signed long and reads one feature. The stub does no range check of its
     * own; the server defines which indexes are valid and signals others with IndexOutOfRange.
     */
    public nsdb.NucFeature getFeatureAtIndex (int i)
            throws type.IndexOutOfRange
    {
        try {
            org.omg.CORBA.portable.InputStream in = null;
            try {
                final org.omg.CORBA.portable.OutputStream out = _request("getFeatureAtIndex", true);
                // A negative i is sent unchanged, so rejecting it is left to the server.
                out.write_long(i);
                in = _invoke(out);
                final nsdb.NucFeature __result = nsdb.NucFeatureHelper.read(in);
                return __result;
            } catch(org.omg.CORBA.portable.ApplicationException err) {
                in = err.getInputStream();
                final String id = err.getId();
                if(id.equals("IDL:type/IndexOutOfRange:1.0"))
                    throw type.IndexOutOfRangeHelper.read(in);
                else throw new org.omg.CORBA.MARSHAL(id);
            } catch(org.omg.CORBA.portable.RemarshalException err) {
                return getFeatureAtIndex(i);
            } finally {
                _releaseReply(in);
            }
        } catch(Throwable err) {
            throw rethrow(err);
        }
    }

    /**
     * Sends a feature reference and reads back a signed position. No user exception is declared,
     * so the server must report "not found" through the returned value, and that value is not
     * defined here.
     */
    public int indexOf (nsdb.NucFeature feature)
    {
        try {
            org.omg.CORBA.portable.InputStream in = null;
            try {
                final org.omg.CORBA.portable.OutputStream out = _request("indexOf", true);
                nsdb.NucFeatureHelper.write(out, feature);
                in = _invoke(out);
                // The int is taken as returned; callers comparing it with getFeatureAtIndex
                // indexes depend on the server using the same numbering.
                final int __result = in.read_long();
                return __result;
            } catch(org.omg.CORBA.portable.ApplicationException err) {
                in = err.getInputStream();
                final String id = err.getId();
                throw new org.omg.CORBA.MARSHAL(id);
            } catch(org.omg.CORBA.portable.RemarshalException err) {
                return indexOf(feature);
            } finally {
                _releaseReply(in);
            }
        } catch(Throwable err) {
            throw rethrow(err);
        }
    }

    /**
     * Carries no arguments and returns no result, so a normal return is the only sign of success.
     * A failure arrives as CommitFailed; any other user exception id becomes MARSHAL.
     */
    public void commit ()
            throws nsdb.CommitFailed
    {
        try {
            org.omg.CORBA.portable.InputStream in = null;
            try {
                final org.omg.CORBA.portable.OutputStream out = _request("commit", true);
                in = _invoke(out);
                return;
            } catch(org.omg.CORBA.portable.ApplicationException err) {
                in = err.getInputStream();
                final String id = err.getId();
                // The CommitFailed body is read from the reply, so any detail the server put in it
                // reaches the caller inside the thrown exception.
                if(id.equals("IDL:nsdb/CommitFailed:1.0"))
                    throw nsdb.CommitFailedHelper.read(in);
                else throw new org.omg.CORBA.MARSHAL(id);
            } catch(org.omg.CORBA.portable.RemarshalException err) {
                // As in remove, the retry's completion is followed by finally and a normal return.
                commit();
            } finally {
                _releaseReply(in);
            }
        } catch(Throwable err) {
            throw rethrow(err);
        }
    }

    /**
     * Reads a Datestamp from the reply using DatestampHelper; the field layout is whatever that
     * helper reads.
     */
    public nsdb.Datestamp getDatestamp ()
    {
        try {
            org.omg.CORBA.portable.InputStream in = null;
            try {
                final org.omg.CORBA.portable.OutputStream out = _request("getDatestamp", true);
                in = _invoke(out);
                final nsdb.Datestamp __result = nsdb.DatestampHelper.read(in);
                return __result;
            } catch(org.omg.CORBA.portable.ApplicationException err) {
                in = err.getInputStream();
                final String id = err.getId();
                throw new org.omg.CORBA.MARSHAL(id);
            } catch(org.omg.CORBA.portable.RemarshalException err) {
                return getDatestamp();
            } finally {
                _releaseReply(in);
            }
        } catch(Throwable err) {
            throw rethrow(err);
        }
    }

    /**
     * The whole sequence is returned as a single IDL string in one reply; getSubSeq fetches a
     * slice instead.
     */
    public java.lang.String getSeq ()
    {
        try {
            org.omg.CORBA.portable.InputStream in = null;
            try {
                final org.omg.CORBA.portable.OutputStream out = _request("getSeq", true);
                in = _invoke(out);
                // read_string reads the full string from the reply before anything is returned, so
                // a long sequence is held in memory in its entirety.
                final java.lang.String __result = in.read_string();
                return __result;
            } catch(org.omg.CORBA.portable.ApplicationException err) {
                in = err.getInputStream();
                final String id = err.getId();
                throw new org.omg.CORBA.MARSHAL(id);
            } catch(org.omg.CORBA.portable.RemarshalException err) {
                return getSeq();
            } finally {
                _releaseReply(in);
            }
        } catch(Throwable err) {
            throw rethrow(err);
        }
    }

    /**
     * The checksum is an unsigned IDL long stored in a Java int, so any value of 2^31 or more
     * appears negative. For example, 4294967295 reads as -1, and Integer.toUnsignedLong(-1) gives
     * back 4294967295.
     */
    public int getCheckSum ()
    {
        try {
            org.omg.CORBA.portable.InputStream in = null;
            try {
                final org.omg.CORBA.portable.OutputStream out = _request("getCheckSum", true);
                in = _invoke(out);
                // read_ulong copies the 32 bits unchanged; only how Java interprets the sign
                // differs from read_long.
                final int __result = in.read_ulong();
                return __result;
            } catch(org.omg.CORBA.portable.ApplicationException err) {
                in = err.getInputStream();
                final String id = err.getId();
                throw new org.omg.CORBA.MARSHAL(id);
            } catch(org.omg.CORBA.portable.RemarshalException err) {
                return getCheckSum();
            } finally {
                _releaseReply(in);
            }
        } catch(Throwable err) {
            throw rethrow(err);
        }
    }

    /**
     * Returns the server's string as it arrives; the stub does not check it against any set of
     * allowed values.
     */
    public java.lang.String getTopology ()
    {
        try {
            org.omg.CORBA.portable.InputStream in = null;
            try {
                final org.omg.CORBA.portable.OutputStream out = _request("getTopology", true);
                in = _invoke(out);
                final java.lang.String __result = in.read_string();
                return __result;
            } catch(org.omg.CORBA.portable.ApplicationException err) {
                in = err.getInputStream();
                final String id = err.getId();
                throw new org.omg.CORBA.MARSHAL(id);
            } catch(org.omg.CORBA.portable.RemarshalException err) {
                return getTopology();
            } finally {
                _releaseReply(in);
            }
        } catch(Throwable err) {
            throw rethrow(err);
        }
    }

    /**
     * With no user exception declared, a missing value can only come back as a string the server
     * chooses or as a system exception.
     */
    public java.lang.String getMoleculeType ()
    {
        try {
            org.omg.CORBA.portable.InputStream in = null;
            try {
                final org.omg.CORBA.portable.OutputStream out = _request("getMoleculeType", true);
                in = _invoke(out);
                final java.lang.String __result = in.read_string();
                return __result;
            } catch(org.omg.CORBA.portable.ApplicationException err) {
                in = err.getInputStream();
                final String id = err.getId();
                throw new org.omg.CORBA.MARSHAL(id);
            } catch(org.omg.CORBA.portable.RemarshalException err) {
                return getMoleculeType();
            } finally {
                _releaseReply(in);
            }
        } catch(Throwable err) {
            throw rethrow(err);
        }
    }

    /**
     * Returns every feature in one array. Because NoResult is declared, the server can report an
     * empty result either by raising it or by sending an empty array, and callers may see either.
     */
    public nsdb.NucFeature[] getNucFeatures ()
            throws type.NoResult
    {
        try {
            org.omg.CORBA.portable.InputStream in = null;
            try {
                final org.omg.CORBA.portable.OutputStream out = _request("getNucFeatures", true);
                in = _invoke(out);
                // Uses the same list helper as getNucFeaturesInRange, so the element type is the
                // same as there.
                final nsdb.NucFeature[] __result = nsdb.NucFeatureListHelper.read(in);
                return __result;
            } catch(org.omg.CORBA.portable.ApplicationException err) {
                in = err.getInputStream();
                final String id = err.getId();
                if(id.equals("IDL:type/NoResult:1.0"))
                    throw type.NoResultHelper.read(in);
                else throw new org.omg.CORBA.MARSHAL(id);
            } catch(org.omg.CORBA.portable.RemarshalException err) {
                return getNucFeatures();
            } finally {
                _releaseReply(in);
            }
        } catch(Throwable err) {
            throw rethrow(err);
        }
    }

    /**
     * Sends a feature reference and reads back a Location through LocationHelper. InvalidRelation
     * is the only user exception rebuilt.
     */
    public nsdb.Location getLocalLocation (nsdb.NucFeature nuc_feature)
            throws type.InvalidRelation
    {
        try {
            org.omg.CORBA.portable.InputStream in = null;
            try {
                final org.omg.CORBA.portable.OutputStream out = _request("getLocalLocation", true);
                // The feature is written before _invoke, so a failure while writing it surfaces
                // before any request goes out.
                nsdb.NucFeatureHelper.write(out, nuc_feature);
                in = _invoke(out);
                final nsdb.Location __result = nsdb.LocationHelper.read(in);
                return __result;
            } catch(org.omg.CORBA.portable.ApplicationException err) {
                in = err.getInputStream();
                final String id = err.getId();
                if(id.equals("IDL:type/InvalidRelation:1.0"))
                    throw type.InvalidRelationHelper.read(in);
                else throw new org.omg.CORBA.MARSHAL(id);
            } catch(org.omg.CORBA.portable.RemarshalException err) {
                return getLocalLocation(nuc_feature);
            } finally {
                _releaseReply(in);
            }
        } catch(Throwable err) {
            throw rethrow(err);
        }
    }

    /**
     * Reads a list of DbXref entries through DbXrefListHelper. NoResult is the only user exception
     * rebuilt.
     */
    public type.DbXref[] getOrganisms ()
            throws type.NoResult
    {
        try {
            org.omg.CORBA.portable.InputStream in = null;
            try {
                final org.omg.CORBA.portable.OutputStream out = _request("getOrganisms", true);
                in = _invoke(out);
                final type.DbXref[] __result = type.DbXrefListHelper.read(in);
                return __result;
            } catch(org.omg.CORBA.portable.ApplicationException err) {
                in = err.getInputStream();
                final String id = err.getId();
                if(id.equals("IDL:type/NoResult:1.0"))
                    throw type.NoResultHelper.read(in);
                else throw new org.omg.CORBA.MARSHAL(id);
            } catch(org.omg.CORBA.portable.RemarshalException err) {
                return getOrganisms();
            } finally {
                _releaseReply(in);
            }
        } catch(Throwable err) {
            throw rethrow(err);
        }
    }

    /**
     * Sends key as a string and reads back matching features. The server can refuse the key itself
     * with InvalidArgumentValue, or report no matches with NoResult.
     */
    public nsdb.NucFeature[] getNucFeaturesByKey (java.lang.String key)
            throws type.NoResult, type.InvalidArgumentValue
    {
        try {
            org.omg.CORBA.portable.InputStream in = null;
            try {
                final org.omg.CORBA.portable.OutputStream out = _request("getNucFeaturesByKey", true);
                out.write_string(key);
                in = _invoke(out);
                final nsdb.NucFeature[] __result = nsdb.NucFeatureListHelper.read(in);
                return __result;
            } catch(org.omg.CORBA.portable.ApplicationException err) {
                in = err.getInputStream();
                final String id = err.getId();
                // These two ids are distinct, so exactly one branch can match a given reply.
                if(id.equals("IDL:type/NoResult:1.0"))
                    throw type.NoResultHelper.read(in);
                else if(id.equals("IDL:type/InvalidArgumentValue:1.0"))
                    throw type.InvalidArgumentValueHelper.read(in);
                else throw new org.omg.CORBA.MARSHAL(id);
            } catch(org.omg.CORBA.portable.RemarshalException err) {
                return getNucFeaturesByKey(key);
            } finally {
                _releaseReply(in);
            }
        } catch(Throwable err) {
            throw rethrow(err);
        }
    }

    /**
     * Sends start and then end as unsigned IDL longs. A negative Java int goes out as a large
     * value, so -1 is seen by the server as 4294967295.
     */
    public java.lang.String getSubSeq (int start, int end)
            throws type.IndexOutOfRange
    {
        try {
            org.omg.CORBA.portable.InputStream in = null;
            try {
                final org.omg.CORBA.portable.OutputStream out = _request("getSubSeq", true);
                // write_ulong writes the same 32 bits as write_long; only the IDL type declared
                // for the parameter differs.
                out.write_ulong(start);
                out.write_ulong(end);
                in = _invoke(out);
                // The slice comes back as one string; how its length relates to start and end is
                // decided by the server.
                final java.lang.String __result = in.read_string();
                return __result;
            } catch(org.omg.CORBA.portable.ApplicationException err) {
                in = err.getInputStream();
                final String id = err.getId();
                if(id.equals("IDL:type/IndexOutOfRange:1.0"))
                    throw type.IndexOutOfRangeHelper.read(in);
                else throw new org.omg.CORBA.MARSHAL(id);
            } catch(org.omg.CORBA.portable.RemarshalException err) {
                return getSubSeq(start, end);
            } finally {
                _releaseReply(in);
            }
        } catch(Throwable err) {
            throw rethrow(err);
        }
    }

    /**
     * Sends a feature reference and returns the sequence text it covers. InvalidRelation and
     * InexactLocation are the only user exceptions rebuilt.
     */
    public java.lang.String getSubSeqByFeature (nsdb.NucFeature feature)
            throws type.InvalidRelation, nsdb.InexactLocation
    {
        try {
            org.omg.CORBA.portable.InputStream in = null;
            try {
                final org.omg.CORBA.portable.OutputStream out = _request("getSubSeqByFeature", true);
                nsdb.NucFeatureHelper.write(out, feature);
                in = _invoke(out);
                final java.lang.String __result = in.read_string();
                return __result;
            } catch(org.omg.CORBA.portable.ApplicationException err) {
                in = err.getInputStream();
                final String id = err.getId();
                // InexactLocation comes from the nsdb module and InvalidRelation from the type
                // module, which is why their ids carry different prefixes.
                if(id.equals("IDL:type/InvalidRelation:1.0"))
                    throw type.InvalidRelationHelper.read(in);
                else if(id.equals("IDL:nsdb/InexactLocation:1.0"))
                    throw nsdb.InexactLocationHelper.read(in);
                else throw new org.omg.CORBA.MARSHAL(id);
            } catch(org.omg.CORBA.portable.RemarshalException err) {
                return getSubSeqByFeature(feature);
            } finally {
                _releaseReply(in);
            }
        } catch(Throwable err) {
            throw rethrow(err);
        }
    }

    /**
     * Sends reference_id as a string and reads back a Location. InvalidRelation and NoResult are
     * rebuilt; any other id becomes MARSHAL.
     */
    public nsdb.Location getReferenceLocation (java.lang.String reference_id)
            throws type.InvalidRelation, type.NoResult
    {
        try {
            org.omg.CORBA.portable.InputStream in = null;
            try {
                final org.omg.CORBA.portable.OutputStream out = _request("getReferenceLocation", true);
                out.write_string(reference_id);
                in = _invoke(out);
                final nsdb.Location __result = nsdb.LocationHelper.read(in);
                return __result;
            } catch(org.omg.CORBA.portable.ApplicationException err) {
                in = err.getInputStream();
                final String id = err.getId();
                if(id.equals("IDL:type/InvalidRelation:1.0"))
                    throw type.InvalidRelationHelper.read(in);
                else if(id.equals("IDL:type/NoResult:1.0"))
                    throw type.NoResultHelper.read(in);
                else throw new org.omg.CORBA.MARSHAL(id);
            } catch(org.omg.CORBA.portable.RemarshalException err) {
                return getReferenceLocation(reference_id);
            } finally {
                _releaseReply(in);
            }
        } catch(Throwable err) {
            throw rethrow(err);
        }
    }

    /**
     * Reads one string. No user exception is declared, so any ApplicationException is reported as
     * MARSHAL.
     */
    public java.lang.String getBioSeqId ()
    {
        try {
            org.omg.CORBA.portable.InputStream in = null;
            try {
                final org.omg.CORBA.portable.OutputStream out = _request("getBioSeqId", true);
                in = _invoke(out);
                final java.lang.String __result = in.read_string();
                return __result;
            } catch(org.omg.CORBA.portable.ApplicationException err) {
                in = err.getInputStream();
                final String id = err.getId();
                throw new org.omg.CORBA.MARSHAL(id);
            } catch(org.omg.CORBA.portable.RemarshalException err) {
                return getBioSeqId();
            } finally {
                _releaseReply(in);
            }
        } catch(Throwable err) {
            throw rethrow(err);
        }
    }

    /**
     * The length is an unsigned IDL long held in a Java int, so a length of 2^31 or more comes
     * back negative, in the same way as getCheckSum.
     */
    public int getLength ()
    {
        try {
            org.omg.CORBA.portable.InputStream in = null;
            try {
                final org.omg.CORBA.portable.OutputStream out = _request("getLength", true);
                in = _invoke(out);
                final int __result = in.read_ulong();
                return __result;
            } catch(org.omg.CORBA.portable.ApplicationException err) {
                in = err.getInputStream();
                final String id = err.getId();
                throw new org.omg.CORBA.MARSHAL(id);
            } catch(org.omg.CORBA.portable.RemarshalException err) {
                return getLength();
            } finally {
                _releaseReply(in);
            }
        } catch(Throwable err) {
            throw rethrow(err);
        }
    }

    /**
     * Returns an Any; callers must check its TypeCode before extracting a value, because the reply
     * alone decides what it contains.
     */
    public org.omg.CORBA.Any getAnySeq ()
    {
        try {
            org.omg.CORBA.portable.InputStream in = null;
            try {
                final org.omg.CORBA.portable.OutputStream out = _request("getAnySeq", true);
                in = _invoke(out);
                // read_any reads the type description together with the value, so the stub needs
                // no helper of its own for this result.
                final org.omg.CORBA.Any __result = in.read_any();
                return __result;
            } catch(org.omg.CORBA.portable.ApplicationException err) {
                in = err.getInputStream();
                final String id = err.getId();
                throw new org.omg.CORBA.MARSHAL(id);
            } catch(org.omg.CORBA.portable.RemarshalException err) {
                return getAnySeq();
            } finally {
                _releaseReply(in);
            }
        } catch(Throwable err) {
            throw rethrow(err);
        }
    }

    /**
     * Reads an unsigned long into an int, with the same sign behaviour as getLength.
     */
    public int getBioSeqVersion ()
    {
        try {
            org.omg.CORBA.portable.InputStream in = null;
            try {
                final org.omg.CORBA.portable.OutputStream out = _request("getBioSeqVersion", true);
                in = _invoke(out);
                final int __result = in.read_ulong();
                return __result;
            } catch(org.omg.CORBA.portable.ApplicationException err) {
                in = err.getInputStream();
                final String id = err.getId();
                throw new org.omg.CORBA.MARSHAL(id);
            } catch(org.omg.CORBA.portable.RemarshalException err) {
                return getBioSeqVersion();
            } finally {
                _releaseReply(in);
            }
        } catch(Throwable err) {
            throw rethrow(err);
        }
    }

    /**
     * Reads one string. The server reports a missing description with NoResult rather than with an
     * empty string.
     */
    public java.lang.String getDescription ()
            throws type.NoResult
    {
        try {
            org.omg.CORBA.portable.InputStream in = null;
            try {
                final org.omg.CORBA.portable.OutputStream out = _request("getDescription", true);
                in = _invoke(out);
                final java.lang.String __result = in.read_string();
                return __result;
            } catch(org.omg.CORBA.portable.ApplicationException err) {
                in = err.getInputStream();
                final String id = err.getId();
                if(id.equals("IDL:type/NoResult:1.0"))
                    throw type.NoResultHelper.read(in);
                else throw new org.omg.CORBA.MARSHAL(id);
            } catch(org.omg.CORBA.portable.RemarshalException err) {
                return getDescription();
            } finally {
                _releaseReply(in);
            }
        } catch(Throwable err) {
            throw rethrow(err);
        }
    }

    /**
     * Reads a string array through type.stringListHelper; NoResult is the only user exception
     * rebuilt.
     */
    public java.lang.String[] getKeywords ()
            throws type.NoResult
    {
        try {
            org.omg.CORBA.portable.InputStream in = null;
            try {
                final org.omg.CORBA.portable.OutputStream out = _request("getKeywords", true);
                in = _invoke(out);
                final java.lang.String[] __result = type.stringListHelper.read(in);
                return __result;
            } catch(org.omg.CORBA.portable.ApplicationException err) {
                in = err.getInputStream();
                final String id = err.getId();
                if(id.equals("IDL:type/NoResult:1.0"))
                    throw type.NoResultHelper.read(in);
                else throw new org.omg.CORBA.MARSHAL(id);
            } catch(org.omg.CORBA.portable.RemarshalException err) {
                return getKeywords();
            } finally {
                _releaseReply(in);
            }
        } catch(Throwable err) {
            throw rethrow(err);
        }
    }

    /**
     * Uses the same string-list helper and NoResult handling as getKeywords, but sends a different
     * operation name.
     */
    public java.lang.String[] getComments ()
            throws type.NoResult
    {
        try {
            org.omg.CORBA.portable.InputStream in = null;
            try {
                final org.omg.CORBA.portable.OutputStream out = _request("getComments", true);
                in = _invoke(out);
                final java.lang.String[] __result = type.stringListHelper.read(in);
                return __result;
            } catch(org.omg.CORBA.portable.ApplicationException err) {
                in = err.getInputStream();
                final String id = err.getId();
                if(id.equals("IDL:type/NoResult:1.0"))
                    throw type.NoResultHelper.read(in);
                else throw new org.omg.CORBA.MARSHAL(id);
            } catch(org.omg.CORBA.portable.RemarshalException err) {
                return getComments();
            } finally {
                _releaseReply(in);
            }
        } catch(Throwable err) {
            throw rethrow(err);
        }
    }

    /**
     * Reads a DbXref list; NoResult is rebuilt as its typed exception, and any other id becomes
     * MARSHAL.
     */
    public type.DbXref[] getDbXrefs ()
            throws type.NoResult
    {
        try {
            org.omg.CORBA.portable.InputStream in = null;
            try {
                final org.omg.CORBA.portable.OutputStream out = _request("getDbXrefs", true);
                in = _invoke(out);
                final type.DbXref[] __result = type.DbXrefListHelper.read(in);
                return __result;
            } catch(org.omg.CORBA.portable.ApplicationException err) {
                in = err.getInputStream();
                final String id = err.getId();
                if(id.equals("IDL:type/NoResult:1.0"))
                    throw type.NoResultHelper.read(in);
                else throw new org.omg.CORBA.MARSHAL(id);
            } catch(org.omg.CORBA.portable.RemarshalException err) {
                return getDbXrefs();
            } finally {
                _releaseReply(in);
            }
        } catch(Throwable err) {
            throw rethrow(err);
        }
    }

    /**
     * Uses the same result type and exception handling as getDbXrefs, but sends its own operation
     * name.
     */
    public type.DbXref[] getReferences ()
            throws type.NoResult
    {
        try {
            org.omg.CORBA.portable.InputStream in = null;
            try {
                final org.omg.CORBA.portable.OutputStream out = _request("getReferences", true);
                in = _invoke(out);
                final type.DbXref[] __result = type.DbXrefListHelper.read(in);
                return __result;
            } catch(org.omg.CORBA.portable.ApplicationException err) {
                in = err.getInputStream();
                final String id = err.getId();
                if(id.equals("IDL:type/NoResult:1.0"))
                    throw type.NoResultHelper.read(in);
                else throw new org.omg.CORBA.MARSHAL(id);
            } catch(org.omg.CORBA.portable.RemarshalException err) {
                return getReferences();
            } finally {
                _releaseReply(in);
            }
        } catch(Throwable err) {
            throw rethrow(err);
        }
    }

    /**
     * Reads one string; no user exception is declared for this operation.
     */
    public java.lang.String getEntryName ()
    {
        try {
            org.omg.CORBA.portable.InputStream in = null;
            try {
                final org.omg.CORBA.portable.OutputStream out = _request("getEntryName", true);
                in = _invoke(out);
                final java.lang.String __result = in.read_string();
                return __result;
            } catch(org.omg.CORBA.portable.ApplicationException err) {
                in = err.getInputStream();
                final String id = err.getId();
                throw new org.omg.CORBA.MARSHAL(id);
            } catch(org.omg.CORBA.portable.RemarshalException err) {
                return getEntryName();
            } finally {
                _releaseReply(in);
            }
        } catch(Throwable err) {
            throw rethrow(err);
        }
    }

    /**
     * The version is an unsigned long read into an int, so values of 2^31 or more appear negative.
     */
    public int getEntryVersion ()
    {
        try {
            org.omg.CORBA.portable.InputStream in = null;
            try {
                final org.omg.CORBA.portable.OutputStream out = _request("getEntryVersion", true);
                in = _invoke(out);
                final int __result = in.read_ulong();
                return __result;
            } catch(org.omg.CORBA.portable.ApplicationException err) {
                in = err.getInputStream();
                final String id = err.getId();
                throw new org.omg.CORBA.MARSHAL(id);
            } catch(org.omg.CORBA.portable.RemarshalException err) {
                return getEntryVersion();
            } finally {
                _releaseReply(in);
            }
        } catch(Throwable err) {
            throw rethrow(err);
        }
    }

    /**
     * Returns the status string as sent; the stub places no limit on its values.
     */
    public java.lang.String getEntryStatus ()
    {
        try {
            org.omg.CORBA.portable.InputStream in = null;
            try {
                final org.omg.CORBA.portable.OutputStream out = _request("getEntryStatus", true);
                in = _invoke(out);
                final java.lang.String __result = in.read_string();
                return __result;
            } catch(org.omg.CORBA.portable.ApplicationException err) {
                in = err.getInputStream();
                final String id = err.getId();
                throw new org.omg.CORBA.MARSHAL(id);
            } catch(org.omg.CORBA.portable.RemarshalException err) {
                return getEntryStatus();
            } finally {
                _releaseReply(in);
            }
        } catch(Throwable err) {
            throw rethrow(err);
        }
    }

    /**
     * Reads a Revision array. Unlike the other list getters, no NoResult is declared, so an empty
     * history can only come back as an empty array.
     */
    public type.Revision[] getRevisions ()
    {
        try {
            org.omg.CORBA.portable.InputStream in = null;
            try {
                final org.omg.CORBA.portable.OutputStream out = _request("getRevisions", true);
                in = _invoke(out);
                final type.Revision[] __result = type.RevisionListHelper.read(in);
                return __result;
            } catch(org.omg.CORBA.portable.ApplicationException err) {
                in = err.getInputStream();
                final String id = err.getId();
                throw new org.omg.CORBA.MARSHAL(id);
            } catch(org.omg.CORBA.portable.RemarshalException err) {
                return getRevisions();
            } finally {
                _releaseReply(in);
            }
        } catch(Throwable err) {
            throw rethrow(err);
        }
    }

    /**
     * Reads a string array with no user exceptions declared, so, as with getRevisions, an empty
     * result arrives as an empty array.
     */
    public java.lang.String[] getSecondaryIds ()
    {
        try {
            org.omg.CORBA.portable.InputStream in = null;
            try {
                final org.omg.CORBA.portable.OutputStream out = _request("getSecondaryIds", true);
                in = _invoke(out);
                final java.lang.String[] __result = type.stringListHelper.read(in);
                return __result;
            } catch(org.omg.CORBA.portable.ApplicationException err) {
                in = err.getInputStream();
                final String id = err.getId();
                throw new org.omg.CORBA.MARSHAL(id);
            } catch(org.omg.CORBA.portable.RemarshalException err) {
                return getSecondaryIds();
            } finally {
                _releaseReply(in);
            }
        } catch(Throwable err) {
            throw rethrow(err);
        }
    }

    /**
     * Reads an unsigned long into an int, so any value of 2^31 or more appears negative.
     */
    public int getCountA ()
    {
        try {
            org.omg.CORBA.portable.InputStream in = null;
            try {
                final org.omg.CORBA.portable.OutputStream out = _request("getCountA", true);
                in = _invoke(out);
                final int __result = in.read_ulong();
                return __result;
            } catch(org.omg.CORBA.portable.ApplicationException err) {
                in = err.getInputStream();
                final String id = err.getId();
                throw new org.omg.CORBA.MARSHAL(id);
            } catch(org.omg.CORBA.portable.RemarshalException err) {
                return getCountA();
            } finally {
                _releaseReply(in);
            }
        } catch(Throwable err) {
            throw rethrow(err);
        }
    }

    /**
     * Same no-argument, unsigned-result pattern as getCountA, with its own operation name.
     */
    public int getCountC ()
    {
        try {
            org.omg.CORBA.portable.InputStream in = null;
            try {
                final org.omg.CORBA.portable.OutputStream out = _request("getCountC", true);
                in = _invoke(out);
                final int __result = in.read_ulong();
                return __result;
            } catch(org.omg.CORBA.portable.ApplicationException err) {
                in = err.getInputStream();
                final String id = err.getId();
                throw new org.omg.CORBA.MARSHAL(id);
            } catch(org.omg.CORBA.portable.RemarshalException err) {
                return getCountC();
            } finally {
                _releaseReply(in);
            }
        } catch(Throwable err) {
            throw rethrow(err);
        }
    }

    /**
     * Same pattern again, under the operation name getCountG.
     */
    public int getCountG ()
    {
        try {
            org.omg.CORBA.portable.InputStream in = null;
            try {
                final org.omg.CORBA.portable.OutputStream out = _request("getCountG", true);
                in = _invoke(out);
                final int __result = in.read_ulong();
                return __result;
            } catch(org.omg.CORBA.portable.ApplicationException err) {
                in = err.getInputStream();
                final String id = err.getId();
                throw new org.omg.CORBA.MARSHAL(id);
            } catch(org.omg.CORBA.portable.RemarshalException err) {
                return getCountG();
            } finally {
                _releaseReply(in);
            }
        } catch(Throwable err) {
            throw rethrow(err);
        }
    }

    /**
     * The last of the four count getters; it reads its value with read_ulong, as the other three
     * do.
     */
    public int getCountT ()
    {
        try {
            org.omg.CORBA.portable.InputStream in = null;
            try {
                final org.omg.CORBA.portable.OutputStream out = _request("getCountT", true);
                in = _invoke(out);
                final int __result = in.read_ulong();
                return __result;
            } catch(org.omg.CORBA.portable.ApplicationException err) {
                in = err.getInputStream();
                final String id = err.getId();
                throw new org.omg.CORBA.MARSHAL(id);
            } catch(org.omg.CORBA.portable.RemarshalException err) {
                return getCountT();
            } finally {
                _releaseReply(in);
            }
        } catch(Throwable err) {
            throw rethrow(err);
        }
    }

    /**
     * Repository ids reported for this stub, starting with "IDL:nsdb/EmblSeqWriter:1.0". The array
     * is static and shared by every instance, and it is read only through the copy that _ids
     * makes.
     */
    private static String[] __ids = {
            "IDL:nsdb/EmblSeqWriter:1.0",
            "IDL:nsdb/EmblSeq:1.0",
            "IDL:nsdb/NucSeq:1.0",
            "IDL:seqdb/BioSeq:1.0",
            "IDL:seqdb/SeqInfo:1.0",
            "IDL:nsdb/EntryInfo:1.0"};

    /**
     * Returns a copy so callers cannot change the shared array. The ORB delegate may consult this
     * list when answering _is_a for the reference.
     */
    public String[] _ids()
    {
        try {
            return __ids.clone();
        } catch(Throwable err) {
            throw rethrow(err);
        }
    }

    /**
     * Restores the stub from the string that writeObject stored and attaches it to the remote
     * object that string refers to.
     */
    private final void readObject(java.io.ObjectInputStream s)
            throws java.io.IOException
    {
        // The string must be exactly what writeObject wrote; readUTF reads the length-prefixed
        // form that writeUTF produces.
        final String str = s.readUTF();
        final String[] args = null;
        final java.util.Properties props = null;
        // With args and props both null, ORB.init uses its default configuration. string_to_object
        // then turns the stored string back into an object reference.
        final org.omg.CORBA.Object obj = org.omg.CORBA.ORB.init(args, props).string_to_object(str);
        // The cast requires the ORB to return an ObjectImpl; any other type throws
        // ClassCastException. Taking its delegate makes this stub reach the same remote object.
        final org.omg.CORBA.portable.Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl)obj)._get_delegate();
        // This has to happen before any remote operation is called on the deserialized stub,
        // because every call goes through the delegate.
        _set_delegate(delegate);
    }

    /**
     * Writes nothing but the stringified object reference, so the reference is the only state that
     * survives serialization.
     */
    private final void writeObject(java.io.ObjectOutputStream s)
            throws java.io.IOException
    {
        final String[] args = null;
        final java.util.Properties props = null;
        // object_to_string needs this stub to have a delegate. writeUTF throws
        // UTFDataFormatException when the encoded string is longer than 65535 bytes.
        final String str = org.omg.CORBA.ORB.init(args, props).object_to_string(this);
        s.writeUTF(str);
    }

    // Rethrows any throwable unchanged without the compiler requiring it to be declared.
    private static <T extends Throwable> RuntimeException rethrow(Throwable err) throws T
    {
        // The cast to T is unchecked and erased at run time, so err is thrown as its actual type.
        // The RuntimeException return type exists only so callers can write throw rethrow(err).
        throw (T)err;
    }

}
