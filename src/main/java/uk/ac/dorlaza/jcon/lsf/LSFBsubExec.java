package uk.ac.dorlaza.jcon.lsf;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Category;

import uk.ac.dorlaza.jcon.run.BufferedStringSink;

/**
 * Class : LSFBsubExec - Invokes the 'bsub' command to submit a job to LSF
 * (Load Sharing Facility). Job submissions supply parameters of each of the
 * job's stdin (-i), stdout (-o) and stderr (-e). A job name (-J) and queue name
 * (-q) is also specified and the command (ie an executable!) and the working
 * directory.
 */
public final class LSFBsubExec
{
    static Category cat = Category.getInstance(LSFBsubExec.class.getName());
    
    private static final LSFBsubExec INSTANCE = new LSFBsubExec();
    
    private LSFBsubExec()
    {
    }
    
    public static LSFBsubExec getInstance()
    {
        return INSTANCE;
    }
    
    /**
     * Method : submit - submits a job to the LSF scheduler
     * @param jobName the job name as that will appear in LSF (option -J)
     * @param queue the queue name to submit the job (option -q)
     * @param inFile the path to the stdin file to be use by the job (option -i)
     * @param outFile the path to the stdout file expected be used by the job (option -o)
     * @param errFile the path to the stderr file expected be used by the job (option -e)
     * @param command the command to be run (the executable)
     * @param env the environment variables for the bsub process, or null to inherit the current environment
     * @param workDir the working directory in which the command shall be run
     *
     * @return An int, representing the job ID assigned by LSF to the job just submitted
     */
    public synchronized int submit(String jobName,
    String queue,
    String inFile,
    String outFile,
    String errFile,
    String command,
    String[] env,
    String workDir) throws Exception
    {
        // The directory is checked first because it becomes the child process's working directory.
        if (workDir == null)
        {
            throw new IllegalArgumentException("The working directory may not be null");
        }
        
        List bsubCommand = new ArrayList();
        
        bsubCommand.add("bsub");
        
        bsubCommand.add("-J");
        bsubCommand.add(jobName);
        
        bsubCommand.add("-q");
        bsubCommand.add(queue);
        
        // The -i, -o and -e options are added only when their file is non-null, leaving those
        // streams to bsub's own defaults otherwise.
        if(inFile != null)
        {
            bsubCommand.add("-i");
            bsubCommand.add(inFile);
        }
        
        if(outFile != null)
        {
            bsubCommand.add("-o");
            bsubCommand.add(outFile);
        }
        
        if(errFile != null)
        {
            bsubCommand.add("-e");
            bsubCommand.add(errFile);
        }
        
        // The command is passed as a single argv element after all the options.
        bsubCommand.add(command);
        
        cat.debug("Running bsub command '" + bsubCommand + "' in " + workDir);
        
        File dir = new File(workDir);
        Process process = null;
        int lsfJobId = -1;
        
        try
        {
            Runtime runtime = Runtime.getRuntime();
            
            String[] tokens = (String[]) bsubCommand.toArray(new String[0]);
            
            // A null env makes the child inherit this process's environment.
            process = runtime.exec(tokens, env, dir);
            
            BufferedStringSink stdoutSink = new BufferedStringSink(process.getInputStream());
            BufferedStringSink stderrSink = new BufferedStringSink(process.getErrorStream());
            
            stdoutSink.start();
            stderrSink.start();
            
            // Both streams are drained in parallel and joined after waitFor, so the outputs are
            // complete before they are parsed.
            int exitValue = process.waitFor();
            
            stdoutSink.join();
            stderrSink.join();
            
            String stdout = stdoutSink.getBuffer().substring(0);
            String stderr = stderrSink.getBuffer().substring(0);
            
            if(exitValue != 0)
            {
                throw new LSFBatchException("Recieved exit code " + exitValue + "from bsub with stderr '" + stderr + "'");
            }
            
            try
            {
                lsfJobId = parseBsubStdout(stdout);
            } catch (Exception e)
            {
                cat.error("Caught Exception ", e);
                
                // Any parse failure, including a missing '<' or '>', is reported as an
                // LSFBatchException that shows the raw stdout.
                throw new LSFBatchException("Failed to parse new Job ID from '" + stdout + "'");
            }
        } finally
        {
            process = null;
        }
        
        return lsfJobId;
    }
    
    /**
     * This method parses the LSF job ID from the bsub output in the format:
     * Job <456666> is submitted to default queue <interactive>.
     *
     * onto "456666"
     */
    private int parseBsubStdout(String stdout)
    {
        // Only the first '<' and first '>' are used. For example, "Job <456666> is submitted to
        // default queue <normal>." gives 456666.
        int lAngle = stdout.indexOf('<');
        int rAngle = stdout.indexOf('>');
        
        return Integer.parseInt(stdout.substring(lAngle + 1, rAngle));
    }
}
