/*
 * Writes job records for four consecutive batch ids into the records directory, registers three of
 * them with an LSFQueueWatcher across two queues, and runs one update. The job in an unknown state
 * keeps its status. The two jobs on the other queue still get FAILED with exit value 2 and
 * COMPLETED, so one odd or unwatched record does not stop the rest. The records are removed
 * whatever the outcome.
 */
package uk.ac.dorlaza.jcon.lsf;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.util.Locale;

import javax.naming.InitialContext;
import javax.sql.DataSource;

import org.junit.Test;

import uk.ac.dorlaza.jcon.dao.StatusDAO;
import uk.ac.dorlaza.jcon.dao.StatusSQLDAO;
import uk.ac.dorlaza.jcon.job.BatchJob;
import uk.ac.dorlaza.jcon.job.ExecutableDefaultImpl;
import uk.ac.dorlaza.jcon.job.JobBatchImpl;
import uk.ac.dorlaza.jcon.job.Status;

/**
 * LSFQueueWatcher updating the jobs of two queues from the lines bjobs_plus prints, here the job
 * records of the LSF stand-in written by the test.
 */
public class LSFQueueWatcherTest
{
    private static final File records =
        new File(System.getenv().getOrDefault("LSF_STUB_DIR", "/tmp/lsf-stub"));

    private StatusDAO statusDAO;

    /**
     * Makes a STARTED job on the given queue with the given batch id, registers it with the
     * watcher, and returns it so the test can read what update wrote.
     */
    private BatchJob watched(LSFQueueWatcher watcher, String queue, int batchId) throws Exception
    {
        BatchJob job = new JobBatchImpl(new ExecutableDefaultImpl("sh", "1", "shell"));
        job.setStatus(statusDAO.readStatusById(Status.STARTED));
        job.setQueue(queue);
        job.setBatchId(batchId);
        watcher.watchFor(job);
        return job;
    }

    /**
     * Writes one comma-separated line to <id>/job under the records root, creating the directory
     * first.
     */
    private static void record(int id, String line) throws Exception
    {
        File dir = new File(records, Integer.toString(id));
        dir.mkdirs();
        Files.write(new File(dir, "job").toPath(), (line + "\n").getBytes());
    }

    /**
     * In bjobs_plus order: a job of 'normal' in a state the updater does not know, a line of five
     * fields, then a job of 'long' whose post-processing failed and one that is done.
     */
    @Test
    public void everyQueueAndJobIsUpdatedPastAFailingOne() throws Exception
    {
        // statusDAO must be set before watched runs, because watched reads the STARTED status
        // through it.
        statusDAO = new StatusSQLDAO((DataSource)new InitialContext().lookup("jdbc/TestJobControl"));
        Locale locale = Locale.getDefault();
        // The watcher is built under an unknown default locale; the finally puts the old locale
        // back even if the constructor throws, so later tests are unaffected.
        Locale.setDefault(new Locale("zz"));
        LSFQueueWatcher watcher;
        try
        {
            watcher = new LSFQueueWatcher(statusDAO);
        } finally
        {
            Locale.setDefault(locale);
        }
        // Ids are 800000000 plus a multiple of four below 4000000, so the block id..id+3 stays
        // within int (at most 803999999), and runs with different offsets use disjoint blocks.
        int id = 800000000 + (int)(System.nanoTime() % 1000000) * 4;
        try
        {
            record(id, id + ",jcon," + (LSFJobInfo.RUN | LSFJobInfo.SSUSP) + ",localhost,localhost,0");
            // Batch id+1 is never watched; its line only lies between the watched ones.
            record(id + 1, (id + 1) + ",jcon,1,localhost,,0");
            record(id + 2, (id + 2) + ",jcon," + (LSFJobInfo.DONE | LSFJobInfo.PERR) + ",localhost,localhost,2");
            record(id + 3, (id + 3) + ",jcon," + LSFJobInfo.DONE + ",localhost,localhost,0");
            BatchJob unknown = watched(watcher, "normal", id);
            BatchJob postFailed = watched(watcher, "long", id + 2);
            BatchJob done = watched(watcher, "long", id + 3);

            // A single update pass reads the records and changes the watched jobs.
            watcher.update();

            assertEquals(Status.STARTED, unknown.getStatus().getId());
            assertEquals(Status.FAILED, postFailed.getStatus().getId());
            assertEquals(2, postFailed.getExitValue());
            assertEquals(Status.COMPLETED, done.getStatus().getId());
        } finally
        {
            // Each job file is deleted before its directory, because File.delete removes only
            // empty directories.
            for (int i = 0; i < 4; i++)
            {
                new File(records, (id + i) + "/job").delete();
                new File(records, Integer.toString(id + i)).delete();
            }
        }
    }
}
