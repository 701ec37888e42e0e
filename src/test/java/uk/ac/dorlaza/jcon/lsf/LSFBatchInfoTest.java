/*
 * Submits jobs through LSFBatchSubmit, then reads them back through LSFBatchInfo, polling until
 * each job ends. Every test makes fresh labels, so a query by name sees only that test's own jobs.
 * The cases cover a clean exit, a failing command with redirected files, selection by id list,
 * label and user, and the exception each call raises on bad input.
 */
package uk.ac.dorlaza.jcon.lsf;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;

/**
 * LSFBatchSubmit and LSFBatchInfo through their JNI libraries and the
 * stand-in LSF batch library (stubs/lsf).
 */
public class LSFBatchInfoTest
{
    private final LSFBatchSubmit submitter = LSFBatchSubmit.getInstance();
    private final LSFBatchInfo batchInfo = LSFBatchInfo.getInstance();

    private static String label()
    {
        // nanoTime makes each call's label differ from earlier ones: "lsfjni" followed by the
        // current nanosecond count.
        return "lsfjni" + System.nanoTime();
    }

    /**
     * Polls the job every 50 ms, at most 200 times (about ten seconds), and returns the first
     * record whose status has the DONE or EXIT bit set; a job still running after that fails the
     * test.
     */
    private LSFJobInfo waitForEnd(int jobId) throws Exception
    {
        for (int i = 0; i < 200; i++)
        {
            LSFJobInfo info = batchInfo.getJobInfo(jobId);
            if ((info.getStatus() & (LSFJobInfo.DONE | LSFJobInfo.EXIT)) != 0)
            {
                return info;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("job " + jobId + " did not end");
    }

    @Test
    public void submittedJobIsReadBackByIdAndLabelUntilDone() throws Exception
    {
        String label = label();
        // The arguments are label, queue, input, output and error file, then the command; here no
        // files are given and the command is just true.
        int jobId = submitter.submit(label, "normal", null, null, null, "true");
        LSFJobInfo info = waitForEnd(jobId);
        assertEquals(LSFJobInfo.DONE, info.getStatus());
        assertEquals(0, info.getExitValue());
        assertArrayEquals(new String[] { "localhost" }, info.getExHosts());
        // A query by the unique label finds this job alone.
        List byLabel = batchInfo.getJobInfo(label);
        assertEquals(1, byLabel.size());
        assertEquals(jobId, ((LSFJobInfo) byLabel.get(0)).getJobId());
        assertEquals(LSFJobInfo.DONE, ((LSFJobInfo) byLabel.get(0)).getStatus());
    }

    @Test
    public void failingJobExitsWithItsValueAndWritesItsFiles() throws Exception
    {
        // The input, output and error files sit in a fresh temporary directory; the command copies
        // the input to the output, writes to standard error and exits with 3.
        File dir = Files.createTempDirectory("lsfjni").toFile();
        File in = new File(dir, "in"), out = new File(dir, "out"), err = new File(dir, "err");
        Files.write(in.toPath(), "abc\n".getBytes());
        int jobId = submitter.submit(label(), "normal", in.getPath(), out.getPath(), err.getPath(),
                                     "cat; echo oops >&2; exit 3");
        LSFJobInfo info = waitForEnd(jobId);
        // A non-zero exit ends in EXIT rather than DONE, and the exit value 3 is kept.
        assertEquals(LSFJobInfo.EXIT, info.getStatus());
        assertEquals(3, info.getExitValue());
        assertEquals("abc\n", new String(Files.readAllBytes(out.toPath())));
        assertEquals("oops\n", new String(Files.readAllBytes(err.toPath())));
    }

    @Test
    public void queriesSelectByIdsNamesAndUser() throws Exception
    {
        String label = label(), other = label();
        int first = submitter.submit(label, "normal", null, null, null, "true");
        int second = submitter.submit(label, "normal", null, null, null, "true");
        int third = submitter.submit(other, "normal", null, null, null, "true");
        String user = batchInfo.getJobInfo(first).getUser();

        // The unknown id 999999999 is dropped rather than raised, and results follow the order in
        // which the ids were given: third before first.
        List byIds = batchInfo.getJobInfo(new int[] { third, 999999999, first });
        assertEquals(2, byIds.size());
        assertEquals(third, ((LSFJobInfo) byIds.get(0)).getJobId());
        assertEquals(first, ((LSFJobInfo) byIds.get(1)).getJobId());

        // Label and user together select both jobs of label in submission order; a wrong user or
        // an unused label gives an empty list.
        List byUser = batchInfo.getJobInfo(label, user);
        assertEquals(2, byUser.size());
        assertEquals(second, ((LSFJobInfo) byUser.get(1)).getJobId());
        assertTrue(batchInfo.getJobInfo(label, user + "x").isEmpty());
        assertTrue(batchInfo.getJobInfo(label()).isEmpty());

        // The null name adds nothing: two jobs under label plus one under other make three.
        assertEquals(3, batchInfo.getNamedJobInfo(new String[] { label, null, other }).size());
    }

    @Test
    public void failuresRaiseTheDeclaredExceptions() throws Exception
    {
        // A single unknown id raises LSFBatchException, unlike the array query above; so does
        // submitting an empty command, while a null id array raises JNIException.
        try { batchInfo.getJobInfo(999999999); fail(); }
        catch (LSFBatchException expected) {}
        try { submitter.submit(label(), "normal", null, null, null, ""); fail(); }
        catch (LSFBatchException expected) {}
        try { batchInfo.getJobInfo((int[]) null); fail(); }
        catch (JNIException expected) {}
    }
}
