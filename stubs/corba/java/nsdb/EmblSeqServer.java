/*
 * Stand-in EMBL sequence server (stubs/). No EMBL CORBA sequence server can be had here, so this
 * small server answers the operations of the nsdb client stubs (_EmblSeqStub, _EmblSeqWriterStub)
 * over the ORB, for the first entry of an EMBL flat file read with BioJava (biojavax). Changes
 * made through EmblSeqWriter stay in its copy in memory until commit writes the entry back to
 * the file.
 *
 * Usage: java nsdb.EmblSeqServer entry.embl ior-file [ORB options]
 * It writes its object reference (IOR) to ior-file and serves until killed.
 */
package nsdb;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.regex.Pattern;
import java.util.zip.CRC32;

import org.apache.log4j.Category;
import org.biojava.bio.BioException;
import org.biojavax.Comment;
import org.biojavax.CrossRef;
import org.biojavax.Note;
import org.biojavax.RankedCrossRef;
import org.biojavax.RankedDocRef;
import org.biojavax.RichObjectFactory;
import org.biojavax.SimpleRichAnnotation;
import org.biojavax.bio.seq.Position;
import org.biojavax.bio.seq.RichFeature;
import org.biojavax.bio.seq.RichLocation;
import org.biojavax.bio.seq.RichSequence;
import org.biojavax.bio.seq.io.EMBLFormat;
import org.biojavax.bio.seq.io.GenbankLocationParser;
import org.biojavax.bio.taxa.NCBITaxon;
import org.omg.CORBA.ORB;
import org.omg.CORBA.Policy;
import org.omg.CORBA.UserException;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.InvokeHandler;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.ResponseHandler;
import org.omg.PortableServer.IdAssignmentPolicyValue;
import org.omg.PortableServer.POA;
import org.omg.PortableServer.POAHelper;
import org.omg.PortableServer.Servant;

import type.DbXref;
import type.DbXrefListHelper;
import type.IndexOutOfRange;
import type.InvalidArgumentValue;
import type.InvalidRelation;
import type.NoResult;
import type.Revision;
import type.RevisionListHelper;
import type.stringListHelper;

public class EmblSeqServer extends Servant implements InvokeHandler
{
    static Category cat = Category.getInstance(EmblSeqServer.class.getName());

    /** Repository ids of EmblSeqWriter and what it inherits, as the client stubs list them. */
    private static String[] ids = {
        "IDL:nsdb/EmblSeqWriter:1.0",
        "IDL:nsdb/EmblSeq:1.0",
        "IDL:nsdb/NucSeq:1.0",
        "IDL:seqdb/BioSeq:1.0",
        "IDL:seqdb/SeqInfo:1.0",
        "IDL:nsdb/EntryInfo:1.0"};

    /** A feature table key: letters, digits and _-'*, at least one letter, at most 15 long. */
    private static Pattern KEY = Pattern.compile("(?=.*[A-Za-z])[A-Za-z0-9_'*-]{1,15}");

    private ORB orb;
    private File file;
    private RichSequence seq;
    private POA featurePOA;
    /** object ids (Integer) of the entry's features, in index order */
    private List order = new ArrayList();
    /** object id (Integer) -> RichFeature */
    private Map features = new HashMap();
    private int nextId = 1;

    /** Reads the first entry of the EMBL flat file. */
    public EmblSeqServer(ORB orb, File file)
            throws IOException, BioException
    {
        this.orb = orb;
        this.file = file;
        BufferedReader in = new BufferedReader(new FileReader(file));
        try {
            seq = RichSequence.IOTools.readEMBLDNA(in, null).nextRichSequence();
        } finally {
            in.close();
        }
        for (Iterator i = seq.getFeatureSet().iterator(); i.hasNext(); )
            add((RichFeature)i.next());
        cat.info("loaded " + seq.getAccession() + " from " + file);
    }

    /** Activates the server on the ORB's root POA and returns its object reference as an IOR. */
    public String activate()
            throws UserException
    {
        POA root = POAHelper.narrow(orb.resolve_initial_references("RootPOA"));
        // features are named by their object id, so a reference passed back finds its feature
        featurePOA = root.create_POA("features" + System.identityHashCode(this), root.the_POAManager(),
                new Policy[] {root.create_id_assignment_policy(IdAssignmentPolicyValue.USER_ID)});
        root.the_POAManager().activate();
        return orb.object_to_string(root.servant_to_reference(this));
    }

    public static void main(String[] args)
            throws Exception
    {
        if (args.length < 2) {
            System.err.println("usage: nsdb.EmblSeqServer entry.embl ior-file [ORB options]");
            System.exit(2);
        }
        ORB orb = ORB.init(args, null);
        String ior = new EmblSeqServer(orb, new File(args[0])).activate();
        FileWriter out = new FileWriter(args[1]);
        out.write(ior + "\n");
        out.close();
        cat.info("IOR written to " + args[1]);
        orb.run();
    }

    public String[] _all_interfaces(POA poa, byte[] objectId)
    {
        return ids.clone();
    }

    public synchronized OutputStream _invoke(String method, InputStream in, ResponseHandler rh)
    {
        try {
            return dispatch(method, in, rh);
        } catch (UserException e) {
            OutputStream out = rh.createExceptionReply();
            // each user exception is written by its helper, named after it (type.NoResultHelper)
            try {
                Class helper = Class.forName(e.getClass().getName() + "Helper");
                helper.getMethod("write", new Class[] {OutputStream.class, e.getClass()})
                        .invoke(null, new Object[] {out, e});
            } catch (Exception ex) {
                throw new org.omg.CORBA.UNKNOWN(ex.toString());
            }
            return out;
        }
    }

    /** Reads the arguments of one operation, works out its result and writes the reply. */
    private OutputStream dispatch(String m, InputStream in, ResponseHandler rh)
            throws UserException
    {
        // EmblSeq
        if (m.equals("getSeq"))
            return string(rh, seq.seqString());
        if (m.equals("getCheckSum")) {
            CRC32 crc = new CRC32();
            crc.update(seq.seqString().getBytes());
            return ulong(rh, (int)crc.getValue());
        }
        if (m.equals("getTopology"))
            return string(rh, seq.getCircular() ? "circular" : "linear");
        if (m.equals("getMoleculeType"))
            return string(rh, firstNote(EMBLFormat.Terms.getMolTypeTerm().getName(), ""));
        if (m.equals("getNucFeatures"))
            return featureList(rh, order, "the entry has no features");
        if (m.equals("getLocalLocation"))
            return location(rh, (RichLocation)feature(in).getLocation());
        if (m.equals("getOrganisms")) {
            NCBITaxon taxon = seq.getTaxon();
            if (taxon == null)
                throw new NoResult("the entry names no organism");
            DbXref[] r = {new DbXref("taxon", String.valueOf(taxon.getNCBITaxID()), taxon.getDisplayName())};
            return xrefs(rh, r);
        }
        if (m.equals("getNucFeaturesByKey")) {
            String key = in.read_string();
            if (!KEY.matcher(key).matches())
                throw new InvalidArgumentValue("not a feature key: " + key);
            List r = new ArrayList();
            for (Iterator i = order.iterator(); i.hasNext(); ) {
                Integer id = (Integer)i.next();
                if (((RichFeature)features.get(id)).getType().equals(key))
                    r.add(id);
            }
            return featureList(rh, r, "no feature with key " + key);
        }
        if (m.equals("getSubSeq")) {
            long start = in.read_ulong() & 0xffffffffL;
            long end = in.read_ulong() & 0xffffffffL;
            if (start < 1 || end > seq.length() || start > end)
                throw new IndexOutOfRange(start + ".." + end + " is not within 1.." + seq.length());
            return string(rh, seq.subStr((int)start, (int)end));
        }
        if (m.equals("getSubSeqByFeature")) {
            RichLocation loc = (RichLocation)feature(in).getLocation();
            for (Iterator i = RichLocation.Tools.flatten(loc).iterator(); i.hasNext(); ) {
                RichLocation part = (RichLocation)i.next();
                if (inexact(part.getMinPosition()) || inexact(part.getMaxPosition()))
                    throw new InexactLocation(GenbankLocationParser.writeLocation(loc));
            }
            // joins are concatenated, complements reverse-complemented
            return string(rh, loc.symbols(seq).seqString());
        }
        if (m.equals("getReferenceLocation")) {
            String id = in.read_string();
            for (Iterator i = seq.getRankedDocRefs().iterator(); i.hasNext(); ) {
                RankedDocRef ref = (RankedDocRef)i.next();
                if (String.valueOf(ref.getRank()).equals(id)) {
                    if (ref.getLocation() == null || ref.getLocation().getMin() < 1)
                        throw new NoResult("reference " + id + " gives no positions");
                    return location(rh, ref.getLocation());
                }
            }
            throw new InvalidRelation("the entry has no reference " + id);
        }
        if (m.equals("getBioSeqId"))
            return string(rh, seq.getAccession());
        if (m.equals("getLength"))
            return ulong(rh, seq.length());
        if (m.equals("getAnySeq")) {
            org.omg.CORBA.Any any = orb.create_any();
            any.insert_string(seq.seqString());
            OutputStream out = rh.createReply();
            out.write_any(any);
            return out;
        }
        if (m.equals("getBioSeqVersion"))
            return ulong(rh, seq.getVersion());
        if (m.equals("getDescription")) {
            if (seq.getDescription() == null || seq.getDescription().length() == 0)
                throw new NoResult("the entry has no description");
            return string(rh, seq.getDescription());
        }
        if (m.equals("getKeywords"))
            return strings(rh, notes(EMBLFormat.Terms.getKeywordTerm().getName()), "the entry has no keywords");
        if (m.equals("getComments")) {
            List r = new ArrayList();
            for (Iterator i = seq.getComments().iterator(); i.hasNext(); )
                r.add(((Comment)i.next()).getComment());
            return strings(rh, r, "the entry has no comments");
        }
        if (m.equals("getDbXrefs")) {
            List r = new ArrayList();
            for (Iterator i = seq.getRankedCrossRefs().iterator(); i.hasNext(); ) {
                CrossRef x = ((RankedCrossRef)i.next()).getCrossRef();
                r.add(new DbXref(x.getDbname(), x.getAccession(), firstNote(x, "")));
            }
            if (r.isEmpty())
                throw new NoResult("the entry has no database cross-references");
            return xrefs(rh, (DbXref[])r.toArray(new DbXref[0]));
        }
        if (m.equals("getReferences")) {
            // one per reference: its citation cross-reference (RX), and its number (RN)
            List r = new ArrayList();
            for (Iterator i = seq.getRankedDocRefs().iterator(); i.hasNext(); ) {
                RankedDocRef ref = (RankedDocRef)i.next();
                CrossRef x = ref.getDocumentReference().getCrossref();
                r.add(new DbXref(x == null ? "" : x.getDbname(), x == null ? "" : x.getAccession(),
                        String.valueOf(ref.getRank())));
            }
            if (r.isEmpty())
                throw new NoResult("the entry has no references");
            return xrefs(rh, (DbXref[])r.toArray(new DbXref[0]));
        }
        if (m.equals("getEntryName"))
            return string(rh, seq.getName());
        if (m.equals("getEntryVersion"))
            return ulong(rh, Integer.parseInt(firstNote(EMBLFormat.Terms.getRelUpdatedRecordVersionTerm().getName(), "0")));
        if (m.equals("getEntryStatus"))
            return string(rh, firstNote(EMBLFormat.Terms.getDataClassTerm().getName(), ""));
        if (m.equals("getRevisions")) {
            List r = new ArrayList();
            String created = firstNote(EMBLFormat.Terms.getDateCreatedTerm().getName(), null);
            if (created != null)
                r.add(new Revision(created, Integer.parseInt(firstNote(EMBLFormat.Terms.getRelCreatedTerm().getName(), "0")),
                        0, "Created"));
            String updated = firstNote(EMBLFormat.Terms.getDateUpdatedTerm().getName(), null);
            if (updated != null)
                r.add(new Revision(updated, Integer.parseInt(firstNote(EMBLFormat.Terms.getRelUpdatedTerm().getName(), "0")),
                        Integer.parseInt(firstNote(EMBLFormat.Terms.getRelUpdatedRecordVersionTerm().getName(), "0")),
                        "Last updated"));
            OutputStream out = rh.createReply();
            RevisionListHelper.write(out, (Revision[])r.toArray(new Revision[0]));
            return out;
        }
        if (m.equals("getSecondaryIds")) {
            OutputStream out = rh.createReply();
            stringListHelper.write(out, (String[])notes(EMBLFormat.Terms.getAdditionalAccessionTerm().getName()).toArray(new String[0]));
            return out;
        }
        if (m.startsWith("getCount") && m.length() == 9) {
            char base = Character.toLowerCase(m.charAt(8));
            String s = seq.seqString().toLowerCase();
            int n = 0;
            for (int i = 0; i < s.length(); i++)
                if (s.charAt(i) == base)
                    n++;
            return ulong(rh, n);
        }

        // EmblSeqWriter
        if (m.equals("createNucFeature")) {
            String key = in.read_string();
            String text = in.read_string();
            writable();
            if (!KEY.matcher(key).matches())
                throw new InvalidKey("not a feature key: " + key);
            RichLocation loc;
            try {
                loc = GenbankLocationParser.parseLocation(RichObjectFactory.getDefaultNamespace(), seq.getAccession(), text);
            } catch (Exception e) {
                throw new LocationParse(text + ": " + e.getMessage());
            }
            if (loc.getMin() < 1 || loc.getMax() > seq.length())
                throw new IndexOutOfRange(text + " is not within 1.." + seq.length());
            RichFeature.Template t = new RichFeature.Template();
            t.location = loc;
            t.typeTerm = RichObjectFactory.getDefaultOntology().getOrCreateTerm(key);
            t.sourceTerm = EMBLFormat.Terms.getEMBLTerm();
            t.annotation = new SimpleRichAnnotation();
            t.featureRelationshipSet = new TreeSet();
            t.rankedCrossRefs = new TreeSet();
            Integer id;
            try {
                id = add((RichFeature)seq.createFeature(t));
            } catch (Exception e) {
                throw new org.omg.CORBA.UNKNOWN(e.toString());
            }
            OutputStream out = rh.createReply();
            out.write_Object(reference(id, NucFeatureWriterHelper.id()));
            return out;
        }
        if (m.equals("remove")) {
            NucFeature f = NucFeatureHelper.read(in);
            writable();
            Integer id = id(f);
            if (id != null) {
                try {
                    seq.removeFeature((RichFeature)features.remove(id));
                } catch (Exception e) {
                    throw new org.omg.CORBA.UNKNOWN(e.toString());
                }
                order.remove(id);
            }
            return rh.createReply();
        }
        if (m.equals("getNucFeaturesInRange")) {
            int start = in.read_long();
            int end = in.read_long();
            if (start < 1 || end > seq.length() || start > end)
                throw new IndexOutOfRange(start + ".." + end + " is not within 1.." + seq.length());
            List r = new ArrayList();
            for (Iterator i = order.iterator(); i.hasNext(); ) {
                Integer id = (Integer)i.next();
                RichLocation loc = (RichLocation)((RichFeature)features.get(id)).getLocation();
                if (loc.getMin() <= end && loc.getMax() >= start)
                    r.add(id);
            }
            return featureList(rh, r, "no feature overlaps " + start + ".." + end);
        }
        if (m.equals("getNucFeatureCount"))
            return long_(rh, order.size());
        if (m.equals("getFeatureAtIndex")) {
            int i = in.read_long();
            if (i < 0 || i >= order.size())
                throw new IndexOutOfRange("no feature at index " + i + " of " + order.size());
            OutputStream out = rh.createReply();
            out.write_Object(reference((Integer)order.get(i), NucFeatureHelper.id()));
            return out;
        }
        if (m.equals("indexOf")) {
            Integer id = id(NucFeatureHelper.read(in));
            return long_(rh, id == null ? -1 : order.indexOf(id));
        }
        if (m.equals("commit")) {
            try {
                FileOutputStream out = new FileOutputStream(file);
                try {
                    RichSequence.IOTools.writeEMBL(out, seq, null);
                } finally {
                    out.close();
                }
            } catch (Exception e) {
                throw new CommitFailed(file + ": " + e.getMessage());
            }
            cat.info("committed " + seq.getAccession() + " to " + file);
            return rh.createReply();
        }
        if (m.equals("getDatestamp")) {
            // when the stored copy was last written
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(file.lastModified());
            OutputStream out = rh.createReply();
            DatestampHelper.write(out, new Datestamp(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1,
                    c.get(Calendar.DAY_OF_MONTH), c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE),
                    c.get(Calendar.SECOND)));
            return out;
        }
        throw new org.omg.CORBA.BAD_OPERATION(m);
    }

    private Integer add(RichFeature f)
    {
        Integer id = Integer.valueOf(nextId++);
        features.put(id, f);
        order.add(id);
        return id;
    }

    private org.omg.CORBA.Object reference(Integer id, String repositoryId)
    {
        return featurePOA.create_reference_with_id(String.valueOf(id).getBytes(), repositoryId);
    }

    /** The object id of a feature reference of this entry, or null when it names none. */
    private Integer id(NucFeature f)
    {
        try {
            Integer id = Integer.valueOf(new String(featurePOA.reference_to_id(f)));
            return features.containsKey(id) ? id : null;
        } catch (Exception e) {
            return null;
        }
    }

    /** Reads a feature reference and finds its feature. */
    private RichFeature feature(InputStream in)
            throws InvalidRelation
    {
        Integer id = id(NucFeatureHelper.read(in));
        if (id == null)
            throw new InvalidRelation("the feature is not one of entry " + seq.getAccession());
        return (RichFeature)features.get(id);
    }

    /** A fuzzy (<, >), in-range (1.3) or between (1^2) position names no exact base. */
    private static boolean inexact(Position p)
    {
        return p.getFuzzyStart() || p.getFuzzyEnd() || p.getType() != null;
    }

    private List notes(String term)
    {
        List r = new ArrayList();
        for (Iterator i = seq.getNoteSet().iterator(); i.hasNext(); ) {
            Note n = (Note)i.next();
            if (n.getTerm().getName().equals(term))
                r.add(n.getValue());
        }
        return r;
    }

    private String firstNote(String term, String otherwise)
    {
        List r = notes(term);
        return r.isEmpty() ? otherwise : (String)r.get(0);
    }

    /** The first note on a cross-reference (the secondary id of a DR line). */
    private static String firstNote(CrossRef x, String otherwise)
    {
        Iterator i = x.getNoteSet().iterator();
        return i.hasNext() ? ((Note)i.next()).getValue() : otherwise;
    }

    private void writable()
            throws ReadOnlyException
    {
        if (!file.canWrite())
            throw new ReadOnlyException(file + " is not writable");
    }

    private static OutputStream string(ResponseHandler rh, String value)
    {
        OutputStream out = rh.createReply();
        out.write_string(value);
        return out;
    }

    private static OutputStream ulong(ResponseHandler rh, int value)
    {
        OutputStream out = rh.createReply();
        out.write_ulong(value);
        return out;
    }

    private static OutputStream long_(ResponseHandler rh, int value)
    {
        OutputStream out = rh.createReply();
        out.write_long(value);
        return out;
    }

    private static OutputStream location(ResponseHandler rh, RichLocation loc)
    {
        OutputStream out = rh.createReply();
        LocationHelper.write(out, new Location(GenbankLocationParser.writeLocation(loc), loc.getMin(), loc.getMax(),
                loc.getStrand() == RichLocation.Strand.NEGATIVE_STRAND));
        return out;
    }

    private static OutputStream xrefs(ResponseHandler rh, DbXref[] value)
    {
        OutputStream out = rh.createReply();
        DbXrefListHelper.write(out, value);
        return out;
    }

    private static OutputStream strings(ResponseHandler rh, List value, String none)
            throws NoResult
    {
        if (value.isEmpty())
            throw new NoResult(none);
        OutputStream out = rh.createReply();
        stringListHelper.write(out, (String[])value.toArray(new String[0]));
        return out;
    }

    private OutputStream featureList(ResponseHandler rh, List ids, String none)
            throws NoResult
    {
        if (ids.isEmpty())
            throw new NoResult(none);
        OutputStream out = rh.createReply();
        out.write_ulong(ids.size());
        for (Iterator i = ids.iterator(); i.hasNext(); )
            out.write_Object(reference((Integer)i.next(), NucFeatureHelper.id()));
        return out;
    }

} // class EmblSeqServer
