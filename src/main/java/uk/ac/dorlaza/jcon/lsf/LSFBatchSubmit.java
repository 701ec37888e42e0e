package uk.ac.dorlaza.jcon.lsf;

/**
 * Class : LSFBatchSubmit
 * <p>
 *  This is a native interface to the LSF Batch system for jcon.
 *  A static factory method is provided in order to obtain the instance of this
 *  class. 
 *  There is a single method, submit() which will submit to LSF a job.
 *  The submission method returns the LSF job ID of the job just submitted.
 *
 *  The parameters that may be provided to the method are:
 *   -jobName     The name to be associated with the job in -J. This can be used
 *                 by the bjobs command to identify jobs. For our purposes this
 *                 a unique alpha numeric, that identifies uniquely the job to
 *                 which this LSF job is related
 *   -queue       The queue on which the job shall be run
 *   -inFile      The name of a file for input for the job, given to LSF using
 *                 the -i option. If null, then -i is not used
 *   -outFile      Similar to above, but for standard out. The option used is -o
 *   -errFile     Similar to above but used for stderr. The option used is -e
 *   -command     The command to be run
 */
public final class LSFBatchSubmit
{
    static
    {
        // The native library is loaded when the class initialises. If it is missing, the class
        // cannot be used.
        System.loadLibrary("LSFBatchSubmit");
    }

    private static final LSFBatchSubmit INSTANCE = new LSFBatchSubmit();

    private LSFBatchSubmit()
    {
    }
    
    public static LSFBatchSubmit getInstance()
    {
        return INSTANCE;
    }

    /**
     * The method is synchronized on the single instance, so only one native submission runs at a
     * time.
     */
    public synchronized native int submit(String jobName,
                                          String queue,
                                          String inFile,
                                          String outFile,
                                          String errFile,
                                          String command) throws LSFBatchException, JNIException;
}
