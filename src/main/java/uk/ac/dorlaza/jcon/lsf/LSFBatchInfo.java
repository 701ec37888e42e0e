package uk.ac.dorlaza.jcon.lsf;

import java.util.List;

/**
 * Class : LSFBatchInfo
 * <p>
 * This is a native interface to the LSF Batch system.
 * Obtain the LSFBatchInfo instance using the static factory method
 * LSFBatchInfo.getInstance(). The methods of this class query LSF
 * to obtain information about jobs previously submitted to LSF Batch
 * by this application, jcon.
 * The battery of methods has been designed to support the decoupled nature of this
 * application, where requests for information on LSF jobs come from different
 * sources, rather than a result of a job submission. As such
 * different methods accept different identifiers: getJobInfo(int lsfJobId)
 * will target a job directly by its jobId, while other methods such as
 * getJobInfo(int[] lsfJobId) allow multiple jobids to be supplied. Other methods
 * such as getJobInfo(String jobLabel) are provided to allow searches to be
 * performed for jobs that have a common string attribute in the -J option.
 */
public final class LSFBatchInfo
{
    static
    {
        // The native library is loaded when the class initialises. If it cannot be found, class
        // initialisation fails before any instance exists.
        System.loadLibrary("LSFBatchInfo");
    }
    
    // singleton instance
  private final static LSFBatchInfo INSTANCE = new LSFBatchInfo();

    private LSFBatchInfo()
    {
    }
    
    /**
     * All callers share one instance, which is built eagerly after the library has loaded.
     */
    public static LSFBatchInfo getInstance()
    {
        return INSTANCE;
    }

    /**
     * Method to obtain a LSFJobInfo object for a specific job identified
     * by lsfJobId
     */
    public native LSFJobInfo getJobInfo(int lsfJobId) throws LSFBatchException, JNIException;
    
    /**
     * Method to obtain a list of job information objects for the jobs
     * set in jobIds
     */
    public native List getJobInfo(int jobIds[]) throws LSFBatchException, JNIException;
    
    /**
     * Method to obtain a list of job information objects for jobs that
     * have a common -J attribute
     *
     * @param jobLabel A string, the common -J attribute to search for
     */
    public native List getJobInfo(String jobLabel) throws LSFBatchException, JNIException;
    
    /**
     * Method to obtain a list of job information objects for jobs that
     * have a common -J attribute and are run by a common user
     *
     * @param jobLabel A string, the common -J attribute to search for
     * @param lsfUser A string, the Unix user running the job
     */
    public native List getJobInfo(String jobLabel, String lsfUser) throws LSFBatchException, JNIException;
    
    /**
     * Method to return a list of job information objects for the supplied jobNames
     */
    public native List getNamedJobInfo(String[] jobNames) throws LSFBatchException, JNIException;
}
