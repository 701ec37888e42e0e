/*
 * Runs a CORBA server over a fresh copy of the ZZ000001.embl entry for each test and reaches it
 * through two client stubs, one for reading and one for writing. setUp copies the entry into a
 * temporary folder and starts a client ORB. connect then starts a server ORB, publishes the
 * server's IOR through a file and attaches both stubs to that object reference. The tests check
 * the values read from the entry, a feature added through the writer, and that server-side errors
 * arrive as the matching IDL exceptions. tearDown destroys both ORBs.
 */
package nsdb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Properties;
import java.util.zip.CRC32;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.omg.CORBA.ORB;
import org.omg.CORBA.portable.ObjectImpl;

import type.IndexOutOfRange;
import type.InvalidRelation;
import type.NoResult;

/**
 * The EMBL CORBA client stubs against the stand-in server (stubs/corba), which serves a copy of
 * ZZ000001.embl from its own ORB on localhost; the client reads the server's IOR from a file.
 */
public class EmblSeqStubsTest
{
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private File entry;
    private ORB serverOrb;
    private ORB clientOrb;
    private _EmblSeqStub reader;
    private _EmblSeqWriterStub writer;

    @Before
    public void setUp() throws Exception
    {
        entry = tmp.newFile("ZZ000001.embl");
        // REPLACE_EXISTING plus a new temporary folder for each test means edits made through the
        // writer never carry over to the next test.
        Files.copy(getClass().getResourceAsStream("ZZ000001.embl"), entry.toPath(), StandardCopyOption.REPLACE_EXISTING);
        clientOrb = ORB.init(new String[0], null);
        connect();
    }

    /** Starts a server on the entry file and connects both stubs to it through its IOR file. */
    private void connect() throws Exception
    {
        Properties props = new Properties();
        // Binds the server ORB to localhost, so the IOR it publishes points to this machine.
        props.setProperty("com.sun.corba.ee.ORBServerHost", "localhost");
        serverOrb = ORB.init(new String[0], props);
        File iorFile = new File(tmp.getRoot(), "ior");
        Files.write(iorFile.toPath(), new EmblSeqServer(serverOrb, entry).activate().getBytes());
        // The IOR is read back from the file and trimmed, so trailing whitespace does not reach
        // string_to_object.
        String ior = new String(Files.readAllBytes(iorFile.toPath())).trim();
        reader = new _EmblSeqStub();
        // Both stubs take their delegates from the same IOR, so the reader and the writer talk to
        // one server object and see each other's changes.
        reader._set_delegate(((ObjectImpl)clientOrb.string_to_object(ior))._get_delegate());
        writer = new _EmblSeqWriterStub();
        writer._set_delegate(((ObjectImpl)clientOrb.string_to_object(ior))._get_delegate());
    }

    @After
    public void tearDown()
    {
        clientOrb.destroy();
        serverOrb.destroy();
    }

    @Test
    public void readsEntry() throws Exception
    {
        assertEquals("ZZ000001", reader.getBioSeqId());
        assertEquals(150, reader.getLength());
        CRC32 crc = new CRC32();
        crc.update(reader.getSeq().getBytes());
        // getCheckSum returns an int, and masking with 0xffffffffL gives its unsigned value for
        // comparison with CRC32.getValue. For example, a returned -1 becomes 4294967295.
        assertEquals(crc.getValue(), reader.getCheckSum() & 0xffffffffL);
        assertEquals("Dictyostelium discoideum test gene tstA, partial sequence.", reader.getDescription());
        assertEquals(45, reader.getCountA());
        NucFeature[] cds = reader.getNucFeaturesByKey("CDS");
        assertEquals("join(11..40,61..130)", reader.getLocalLocation(cds[0]).text);
        // The join location has two parts, 11..40 and 61..130, so the feature's sequence is those
        // two subsequences concatenated in order.
        assertEquals(reader.getSubSeq(11, 40) + reader.getSubSeq(61, 130), reader.getSubSeqByFeature(cds[0]));
        assertEquals(4, reader.getNucFeatures().length);
        assertEquals("44689", reader.getOrganisms()[0].primaryId);
        assertEquals("MD5", reader.getDbXrefs()[0].database);
        assertEquals("1..150", reader.getReferenceLocation(reader.getReferences()[0].secondaryId).text);
        assertEquals(4, reader.getRevisions()[1].version);
    }

    @Test
    public void addsFeature() throws Exception
    {
        NucFeatureWriter added = writer.createNucFeature("misc_feature", "complement(12..14)");
        assertEquals(5, writer.getNucFeatureCount());
        // The index is 0-based, so 4 places the new feature after the entry's four existing ones.
        assertEquals(4, writer.indexOf(added));
        // 12..14 reads "tta"; its complement strand read 5' to 3' is "taa"
        assertEquals("taa", writer.getSubSeqByFeature(added));
        writer.commit();
    }

    @Test
    public void serverErrorsArriveAsIdlExceptions() throws Exception
    {
        // The entry is 150 bases long, so a range ending at 151 runs past the end.
        assertThrows(IndexOutOfRange.class, () -> reader.getSubSeq(140, 151));
        // -1 goes out as an unsigned 4294967295
        assertThrows(IndexOutOfRange.class, () -> reader.getSubSeq(-1, 5));
        // The entry has no tRNA feature, so the lookup throws NoResult rather than return an empty
        // array.
        assertThrows(NoResult.class, () -> reader.getNucFeaturesByKey("tRNA"));
        NucFeature fuzzy = reader.getNucFeaturesByKey("misc_feature")[0];
        assertThrows(InexactLocation.class, () -> reader.getSubSeqByFeature(fuzzy));
        // The server parses the location and rejects the malformed "12..x".
        assertThrows(LocationParse.class, () -> writer.createNucFeature("misc_feature", "12..x"));
        // The space in "misc feature" makes the key invalid, unlike "misc_feature" in the next
        // line.
        assertThrows(InvalidKey.class, () -> writer.createNucFeature("misc feature", "12..14"));
        assertThrows(IndexOutOfRange.class, () -> writer.createNucFeature("misc_feature", "140..151"));
        writer.remove(fuzzy);
        // This test works on a fresh copy with four features, so removing one leaves 3.
        assertEquals(3, writer.getNucFeatureCount());
        assertThrows(InvalidRelation.class, () -> reader.getLocalLocation(fuzzy));
    }
}
