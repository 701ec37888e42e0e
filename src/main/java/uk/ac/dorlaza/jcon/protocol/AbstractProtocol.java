package uk.ac.dorlaza.jcon.protocol;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.Map;

import org.biojava.bio.seq.Sequence;
import org.biojava.bio.seq.io.EmblLikeFormat;
import org.biojava.bio.seq.io.FastaFormat;
import org.biojava.bio.seq.io.SequenceFormat;

import uk.ac.dorlaza.jcon.JobControl;
import uk.ac.dorlaza.jcon.job.BatchJob;
import uk.ac.dorlaza.jcon.job.JobBatchImpl;
import uk.ac.dorlaza.jcon.job.Status;
import uk.ac.dorlaza.jcon.manager.Administrator;
import uk.ac.dorlaza.jcon.manager.TaskManager;

/**
 * Provides utility methods for subclasses that implement a Protocol.
 */
abstract class AbstractProtocol implements Protocol {

    protected JobControl jobControl;
    protected Administrator admin;
    protected TaskManager manager;

    /**
     * Each protocol instance gets its own JobControl, Administrator and TaskManager.
     */
    public AbstractProtocol() throws Exception {
        this.jobControl = new JobControl();
        this.admin   = jobControl.createAdministrator();
        this.manager = jobControl.createTaskManager();
    }

    protected BatchJob createEmptyBatchJob( String queue ) throws Exception {
        // Uses the executable and the status stored under ID 1. The output is sent to /dev/null.
        BatchJob job = new JobBatchImpl(admin.getExecutableById(1));
        job.setStatus(admin.getStatusById(Status.WAITING));
        job.setOutputName( "/dev/null" );
        job.setCommandTemplate( "$executable" );
        job.setQueue(queue);
        return job;
    }

    protected void writeFasta( Sequence seq, File outFile ) throws IOException {
        PrintStream  ps = new PrintStream(new FileOutputStream(outFile));
        SequenceFormat sf = new FastaFormat();
        sf.writeSequence(seq,ps);
        ps.close();
    }

    protected void writeEMBL( Sequence seq, File outFile ) throws IOException {
        PrintStream  ps = new PrintStream(new FileOutputStream(outFile));
        SequenceFormat sf = new EmblLikeFormat();
        sf.writeSequence(seq, ps);
        ps.close();
    }

    /**
     * Create the absolute file for the given directory and file name.
     */
    protected File createAbsoluteFile( final String dir, final String file ) {
        // A relative dir is resolved against the working directory. For example, dir "out" and
        // file "a.fa" give "<cwd>/out/a.fa".
        return new File(dir, file).getAbsoluteFile();
    }

    /**
     * Implements a Protocol by creating and running some Jobs.
     * @param ownerName the user name of the task owner
     * @param parameters the parameters
     * @param input the input to the algorithms.
     * @throws Exception if an error occurs while running the Protocol.
     */
    public abstract void apply(final String ownerName, final Map parameters, final String[] input)
        throws Exception;
}
