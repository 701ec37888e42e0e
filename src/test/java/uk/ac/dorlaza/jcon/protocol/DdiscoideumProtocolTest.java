/*
 * Runs the three protocols through JobControl.main and checks the job tree each one stores. The
 * tree is flattened by tree into one text line per job and compared with expected lines built by
 * line and blast. Setup binds jdbc/JobControl in a temporary JNDI folder and points user.dir at
 * that same folder, where the jobs' work directory and the written sequence files must appear;
 * teardown restores both and deletes the folder. Through /proc/self/fd it also checks that no
 * input or written file is left open, and that a file with an unnamed sequence is reported while
 * the other file is still processed.
 */
package uk.ac.dorlaza.jcon.protocol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.Collection;
import java.util.Comparator;
import java.util.Enumeration;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.sql.DataSource;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import uk.ac.dorlaza.jcon.JobControl;
import uk.ac.dorlaza.jcon.job.BatchJob;
import uk.ac.dorlaza.jcon.job.Job;
import uk.ac.dorlaza.jcon.job.Owner;
import uk.ac.dorlaza.jcon.job.OwnerDefaultImpl;
import uk.ac.dorlaza.jcon.job.Task;
import uk.ac.dorlaza.jcon.manager.Administrator;

/**
 * Runs each protocol as JobControl's main starts it, against jcon_test: the protocols' own
 * JobControl looks up jdbc/JobControl, which a JNDI folder of this test binds to jcon_test.
 */
public class DdiscoideumProtocolTest {

    /**
     * Canonical temporary folder shared by all tests: it is the JNDI root, the user.dir and the
     * jobs' work directory.
     */
    static File dir;
    static String userDir;
    /**
     * Built on the test DataSource, so owners and tasks can be read back without JNDI.
     */
    static Administrator admin;

    @BeforeClass
    public static void bindTestDatabase() throws Exception {
        // Looked up before PROVIDER_URL changes, because every InitialContext made afterwards
        // resolves names against the temporary folder.
        DataSource ds = (DataSource)new InitialContext().lookup("jdbc/TestJobControl");
        // Made canonical so that its path can equal the link targets that /proc/self/fd reports
        // and the work directory names that tree compares.
        dir = Files.createTempDirectory("protocols").toFile().getCanonicalFile();
        System.setProperty(Context.PROVIDER_URL, dir.toURI().toString());
        Context context = new InitialContext();
        context.createSubcontext("jdbc");
        context.bind("jdbc/JobControl", ds);
        admin = new JobControl(ds).createAdministrator();
        // the protocols write the sequence files into user.dir, the jobs' work directory
        userDir = System.getProperty("user.dir");
        System.setProperty("user.dir", dir.getPath());
    }

    @AfterClass
    public static void restore() throws Exception {
        System.clearProperty(Context.PROVIDER_URL);
        System.setProperty("user.dir", userDir);
        // Reverse path order puts each file before its parent directory, so every directory is
        // empty when it is deleted.
        Files.walk(dir.toPath()).sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
    }

    static Owner newOwner() throws Exception {
        // Microseconds modulo 10000000 give at most seven digits, so the user name has at most
        // eight characters; calls made less than ten seconds apart get different names.
        String name = "p" + (System.nanoTime() / 1000 % 10000000);
        admin.createOwner(new OwnerDefaultImpl("Test", "Protocol", name, name + "@localhost", "0"));
        return admin.getOwnerByUserName(name);
    }

    static String path(String resource) {
        // Turns a classpath resource into a file path, which works for resources lying on the file
        // system.
        return new File(DdiscoideumProtocolTest.class.getResource(resource).getFile()).getPath();
    }

    /** Applies the protocol through JobControl's main and returns the owner's only task. */
    static Task apply(Class protocol, String file) throws Exception {
        Owner owner = newOwner();
        // The arguments are the protocol class name, the owner's user name and the input file.
        JobControl.main(new String[] {protocol.getName(), owner.getUserName(), path(file)});
        Collection tasks = admin.getTasksByOwner(owner);
        assertEquals(1, tasks.size());
        Task task = (Task)tasks.iterator().next();
        assertNotNull("submitted", task.getSubmissionTime());
        assertEquals(1, task.getJobs().length);
        return task;
    }

    /** One line a job in preorder: depth, executable id, input, output, template. */
    static String tree(Task task) {
        StringBuffer sb = new StringBuffer();
        // Preorder lists each job before its children, so a parent's line precedes its subtree.
        for (Enumeration e = task.getJobs()[0].preorderEnumeration(); e.hasMoreElements();) {
            Job job = (Job)e.nextElement();
            assertEquals("normal", ((BatchJob)job).getQueue());
            assertEquals(dir.getPath(), job.getWorkDirectoryName());
            int depth = 0;
            // Depth counts the parent links up to the root, which gets 0.
            for (Job p = job; p.getParent() != null; p = (Job)p.getParent()) depth++;
            // Drops the first eleven characters of the template, the length of $executable, and
            // line puts $executable back, so a template that begins otherwise fails the
            // comparison.
            sb.append(line(depth, job.getExecutable().getId(), job.getInputName(), job.getOutputName(),
                           job.getCommandTemplate().substring("$executable".length())));
        }
        return sb.toString();
    }

    static String line(int depth, int exec, String in, String out, String args) {
        // A null input or output prints as null, as in ROOT.
        return depth + " " + exec + " " + in + " " + out + " $executable" + args + "\n";
    }

    /** A blast2tab parse and, under it, the BLAST search it reads. */
    static String blast(String in, String out, String filters, int exec, String log, String search) {
        // The parse job runs executable 8 on the search output and logs to blast2tab.log; the
        // search job under it reads the sequence file and writes that output. For example, ctg1
        // with swall gives "1 8 ctg1.swall.blx.out blast2tab.log ..." and then "2 6 ctg1.fasta
        // ...".
        return line(1, 8, out, "blast2tab.log", " -i $input_name -o " + out + ".tab " + filters)
            + line(2, exec, in, log, " " + search + " -i $input_name -o " + out);
    }

    /**
     * The root runs executable 1, has no input and writes to /dev/null.
     */
    static final String ROOT = line(0, 1, null, "/dev/null", "");

    /** Whether this process still holds the file open, as /proc/self/fd shows. */
    static boolean isOpen(File file) throws Exception {
        // Linux only: /proc/self/fd holds one symbolic link for each open descriptor.
        File[] fds = new File("/proc/self/fd").listFiles();
        for (int i = 0; i < fds.length; i++) {
            try {
                if (Files.readSymbolicLink(fds[i].toPath()).equals(file.toPath())) return true;
            } catch (IOException closed) {}
        }
        return false;
    }

    @Test
    public void dnaBlastSearchesEachContigAndParsesTheHits() throws Exception {
        Task task = apply(DdiscoideumDNABlast.class, "contigs.fasta");
        assertEquals("d_discoideum_dnablast", task.getName());
        // The resource file the protocol read must be closed once main returns.
        assertFalse("input left open", isOpen(new File(path("contigs.fasta"))));
        String expected = ROOT;
        // Each of the two contigs gets five searches, using executables 2 to 6, each under its own
        // parse job.
        for (int i = 1; i <= 2; i++) {
            String s = "ctg" + i, fa = s + ".fasta";
            expected += blast(fa, s + ".repeats.bln.out", "-p 0 -s 100 -e 1 -k repeat_region",
                              2, "blastn_repeats.log", "-p blastn -d dicty_repeats")
                + blast(fa, s + ".rdna.bln.out", "-p 90 -s 100 -e 1 -k rRNA",
                        3, "blastn_rdna.log", "-p blastn -d dicty_rdna")
                + blast(fa, s + ".ests.bln.out", "-p 0 -s 100 -e 1 -k misc_feature",
                        4, "blastn_ests.log", "-p blastn -d dicty_ests")
                + blast(fa, s + ".happymap.bln.out", "-p 90 -s 100 -e 1 -k misc_feature",
                        5, "blastn_happymap.log", "-p blastn -d dicty_happymap")
                + blast(fa, s + ".swall.blx.out", "-p 0 -s 100 -e 1 -k BLASTCDS",
                        6, "blastx_swall.log", "-p blastx -d swall");
            // The protocol wrote each contig to its own file in user.dir, beginning with its
            // header line.
            assertTrue(new String(Files.readAllBytes(new File(dir, fa).toPath())).startsWith(">" + s));
            assertFalse(fa + " left open", isOpen(new File(dir, fa)));
        }
        assertEquals(expected, tree(task));
    }

    @Test
    public void deNovoChainsGenePredictionAndRunsTrnaScan() throws Exception {
        Task task = apply(DdiscoideumDeNovo.class, "contigs.fasta");
        assertEquals("d_discoideum_denovo", task.getName());
        String expected = ROOT;
        for (int i = 1; i <= 2; i++) {
            String s = "ctg" + i;
            // For each contig: a five-level chain from executable 13 down to 9, where files
            // written by deeper jobs are read by the jobs above, then a two-level pair using
            // executables 15 and 14.
            expected += line(1, 13, s + ".ids.embl", "translate.log", " -o " + s + ".pep")
                + line(2, 12, s + ".embl", "createids.log", " -p " + s + " -o " + s + ".ids.embl")
                + line(3, 11, s + ".fasta", "merge2embl.log", " -g " + s + ".geneid.out -c " + s + ".geneid.cds.tab")
                + line(4, 10, null, "geneid2tab.log", " " + s + ".geneid.out " + s + ".geneid.cds.tab /dev/null")
                + line(5, 9, null, "geneid.log", " -P dicty.param " + s + ".fasta > " + s + ".geneid.out")
                + line(1, 15, s + ".trnscan.out", "trnascan.log", " -o " + s + ".trnas")
                + line(2, 14, null, "trnascan.log", " -o " + s + ".trnscan.out " + s + ".fasta");
        }
        assertEquals(expected, tree(task));
    }

    @Test
    public void peptideAnalysisSearchesSwallForEachProtein() throws Exception {
        Task task = apply(DdiscoideumPeptideAnalysis.class, "peptides.fasta");
        assertEquals("d_discoideum_pepanalysis", task.getName());
        // Both peptides get a blastp search against swall, executable 7, each under a parse job.
        assertEquals(ROOT
                     + blast("pep1.pep", "pep1.swall.blp.out", "-p 0 -s 0 -e 10e-5 -k BLASTCDS",
                             7, "blastp_swall.log", "-p blastp -d swall")
                     + blast("pep2.pep", "pep2.swall.blp.out", "-p 0 -s 0 -e 10e-5 -k BLASTCDS",
                             7, "blastp_swall.log", "-p blastp -d swall"),
                     tree(task));
    }

    /**
     * The second sequence of noname.fasta has no name, which stops the whole file (BioJava rejects
     * the empty header line before the protocol's own check sees the name).
     */
    @Test
    public void fileWithUnnamedSequenceIsReportedAndSkipped() throws Exception {
        // apply is called directly with two files, and System.err is captured into a buffer and
        // put back in the finally.
        Owner owner = newOwner();
        PrintStream err = System.err;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        System.setErr(new PrintStream(buffer, true));
        try {
            new DdiscoideumPeptideAnalysis().apply(owner.getUserName(), null,
                new String[] {path("noname.fasta"), path("peptides.fasta")});
        } finally {
            System.setErr(err);
        }
        // The failing file is named in the report, yet one task is still stored for the owner.
        assertTrue(buffer.toString(), buffer.toString().contains("Exception while processing '" + path("noname.fasta") + "'"));
        Collection tasks = admin.getTasksByOwner(owner);
        assertEquals(1, tasks.size());
        // the root and a parse and search for each of the two peptides
        assertEquals(5, count(((Task)tasks.iterator().next()).getJobs()[0]));
    }

    /**
     * Counts every job in the tree, root included; nextElement runs as the loop's update step.
     */
    static int count(Job root) {
        int n = 0;
        for (Enumeration e = root.preorderEnumeration(); e.hasMoreElements(); e.nextElement()) n++;
        return n;
    }
}
