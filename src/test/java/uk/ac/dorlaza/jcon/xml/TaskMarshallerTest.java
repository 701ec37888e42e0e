/*
 * Checks TaskMarshaller, which writes a list of tasks as XML to a stream and reads such a stream
 * back as a list. The static helpers build fully filled tasks, plain jobs and batch jobs. The
 * marshal and unmarshal helpers wrap the streams in byte arrays, with UTF-8 text in between. The
 * tests cover a round trip of job trees, refusal of a job without an executable, jobs without
 * children, and reading a hand-written document with wrong attributes.
 */
package uk.ac.dorlaza.jcon.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.sql.Timestamp;
import java.util.Arrays;
import java.util.List;

import javax.xml.bind.InvalidAttributeException;
import javax.xml.bind.MissingContentException;
import javax.xml.bind.UnmarshalException;

import org.junit.Test;

import uk.ac.dorlaza.jcon.job.Job;
import uk.ac.dorlaza.jcon.job.Status;
import uk.ac.dorlaza.jcon.job.Task;

public class TaskMarshallerTest
{

    private static OwnerMarshallableImpl owner()
    {
        OwnerMarshallableImpl o = new OwnerMarshallableImpl();
        o.setId(7);
        o.setUserName("xmlu");
        o.setFirstName("Ada");
        o.setEMail("ada@localhost");
        return o;
    }

    /**
     * Every job gets its own executable with id + 100, so job 1 uses executable 101. Its status
     * has a description that repeats the status id.
     */
    private static void fill(JobMarshallableImpl j, int id, int status, String command)
    {
        j.setId(id);
        j.setMaxRetryCount(2);
        j.setOperator("AND");
        j.setCommandTemplate(command);
        ExecutableMarshallableImpl e = new ExecutableMarshallableImpl();
        e.setId(id + 100);
        e.setName("blast");
        e.setVersion("2.0");
        e.setDescription("search");
        j.setExecutable(e);
        StatusMarshallableImpl s = new StatusMarshallableImpl();
        s.setId(status);
        s.setDescription("status " + status);
        j.setStatus(s);
    }

    private static JobMarshallableImpl job(int id, int status, String command)
    {
        JobMarshallableImpl j = new JobMarshallableImpl();
        fill(j, id, status, command);
        return j;
    }

    /**
     * The batch id is id * 10. The executable has no id or version and the status has no
     * description, so the round trip also covers unset fields.
     */
    private static BatchJobMarshallableImpl batchJob(int id, String queue, String[] hosts)
    {
        BatchJobMarshallableImpl j = new BatchJobMarshallableImpl();
        j.setId(id);
        j.setBatchId(id * 10);
        j.setMaxRetryCount(1);
        j.setOperator("OR");
        j.setCommandTemplate("run " + id);
        ExecutableMarshallableImpl e = new ExecutableMarshallableImpl();
        e.setName("fasta");
        e.setDescription("align");
        j.setExecutable(e);
        StatusMarshallableImpl s = new StatusMarshallableImpl();
        s.setId(Status.STARTED);
        j.setStatus(s);
        j.setQueue(queue);
        j.setHosts(hosts);
        return j;
    }

    private static TaskMarshallableImpl task(String name, Job[] jobs)
    {
        TaskMarshallableImpl t = new TaskMarshallableImpl();
        // The task id is the length of the name, so "plain", "batch" and "mixed" all get 5 and
        // "bad" gets 3.
        t.setId(name.length());
        t.setName(name);
        t.setDescription("the " + name + " task");
        t.setPriority(4);
        t.setOwner(owner());
        t.setSubmissionTime(Timestamp.valueOf("2004-02-03 10:11:12.345"));
        t.setJobs(jobs);
        return t;
    }

    private static byte[] marshal(List tasks) throws Exception
    {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        new TaskMarshaller().marshal(tasks, os);
        return os.toByteArray();
    }

    private static List unmarshal(String xml) throws Exception
    {
        return new TaskMarshaller().unmarshal(new ByteArrayInputStream(xml.getBytes("UTF-8")));
    }

    /** Two tasks, a plain job tree and a batch job tree, written and read back. */
    @Test
    public void tasksRoundTripWithParentsLinked() throws Exception
    {
        // The shell redirections, the quotes and the && in this command must survive escaping on
        // the way out and back.
        JobMarshallableImpl root = job(1, Status.COMPLETED, "sort < $in > \"$out\" && echo ok");
        JobMarshallableImpl child = job(2, Status.STARTED, "b");
        JobMarshallableImpl grandchild = job(3, Status.WAITING, "c");
        // Builds the tree 1 -> (2 -> 3, 4), so that parent links at two depths can be checked
        // after reading.
        root.add(child);
        root.add(job(4, Status.READY, "d"));
        child.add(grandchild);
        root.setStartTime(Timestamp.valueOf("2004-02-03 10:12:00.0"));
        root.setCompletionTime(Timestamp.valueOf("2004-02-03 11:00:00.5"));
        root.setExitValue(0);
        BatchJobMarshallableImpl batchRoot = batchJob(5, "normal", new String[] { "node1", "node2" });
        batchRoot.add(batchJob(6, "long", new String[0]));
        List tasks = Arrays.asList(new Object[] {
            task("plain", new JobMarshallableImpl[] { root }),
            task("batch", new BatchJobMarshallableImpl[] { batchRoot }) });

        List read = unmarshal(new String(marshal(tasks), "UTF-8"));

        // Compares the whole list, so any field lost or changed on the way fails here before the
        // finer checks.
        assertEquals(tasks, read);
        Task plain = (Task)read.get(0);
        assertTrue(plain instanceof TaskMarshallableImpl);
        // task() sets no status, so the task's status comes from its jobs. Here the only root job
        // is COMPLETED.
        assertEquals(Status.COMPLETED, plain.getStatus().getId());
        assertEquals("ada@localhost", plain.getOwner().getEMail());
        Job r = plain.getJobs()[0];
        assertNull(r.getParent());
        Job c = (Job)r.getChildAt(0);
        assertSame(r, c.getParent());
        assertSame(r, r.getChildAt(1).getParent());
        assertSame(c, c.getChildAt(0).getParent());
        // The half second checks that fractions of a second are kept.
        assertEquals(Timestamp.valueOf("2004-02-03 11:00:00.5"), r.getCompletionTime());
        Job b = ((Task)read.get(1)).getJobs()[0];
        assertTrue(b instanceof BatchJobMarshallableImpl);
        assertSame(b, b.getChildAt(0).getParent());
        assertEquals("node2", ((BatchJobMarshallableImpl)b).getHosts()[1]);
    }

    /** A job without its executable is refused before anything is written. */
    @Test
    public void invalidContentIsRefusedWhenMarshalling() throws Exception
    {
        JobMarshallableImpl root = job(1, Status.READY, "a");
        // bare lacks an executable, a status and an id. The check on the message pins the refusal
        // on the executable.
        JobMarshallableImpl bare = new JobMarshallableImpl();
        bare.setMaxRetryCount(0);
        bare.setOperator("AND");
        bare.setCommandTemplate("b");
        root.add(bare);
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        try {
            new TaskMarshaller().marshal(Arrays.asList(new Object[] {
                task("bad", new JobMarshallableImpl[] { root }) }), os);
            fail("a job without an executable was marshalled");
        }
        catch (MissingContentException e) {
            assertTrue(e.getMessage(), e.getMessage().indexOf("Executable") >= 0);
        }
        // Nothing reached the stream, so the content is checked before any byte is written.
        assertEquals(0, os.size());
    }

    /** Jobs given as a plain Job[], without child lists, are written. */
    @Test
    public void jobsFromAPlainArrayAreWritten() throws Exception
    {
        JobMarshallableImpl done = job(1, Status.COMPLETED, "a");
        BatchJobMarshallableImpl running = batchJob(2, "normal", new String[0]);
        // Both jobs are left without children and are passed in an array typed Job[], not a
        // Marshallable array.
        done.deleteChildren();
        running.deleteChildren();
        TaskMarshallableImpl t = task("mixed", new Job[] { done, running });
        // With one COMPLETED job and one STARTED job, the task reports STARTED.
        assertEquals(Status.STARTED, t.getStatus().getId());
        // This only needs to finish without an exception; the output is not read.
        marshal(Arrays.asList(new Object[] { t }));
    }

    /** A hand-written document is read; wrong attributes are refused. */
    @Test
    public void readsDocumentsAndRefusesWrongAttributes() throws Exception
    {
        // The owner carries only an id, and there is no submission time, no status and no task or
        // job id.
        String doc = "<?xml version='1.0'?><TaskCollection><Task priority='3'>"
            + "<name>t</name><description></description><Owner id='1'/>"
            + "<Job maxRetryCount='1' operator='AND'><commandTemplate>x</commandTemplate>"
            + "<Executable><name>n</name><description>d</description></Executable>"
            + "</Job></Task></TaskCollection>";
        List read = unmarshal(doc);
        TaskMarshallableImpl t = (TaskMarshallableImpl)read.get(0);
        // The empty description element is read as an empty string, not null.
        assertEquals("", t.getDescription());
        assertEquals("x", ((JobMarshallableImpl)t.getJobs()[0]).getCommandTemplate());
        assertEquals("n", t.getJobs()[0].getExecutable().getName());

        try {
            // An unknown attribute on Task gives InvalidAttributeException.
            unmarshal(doc.replace("priority='3'", "priority='3' colour='red'"));
            fail("an unknown attribute was read");
        }
        catch (InvalidAttributeException expected) {}
        try {
            // A known attribute with a non-numeric value gives UnmarshalException instead.
            unmarshal(doc.replace("priority='3'", "priority='high'"));
            fail("a priority that is not a number was read");
        }
        catch (UnmarshalException expected) {}
    }
}
