package uk.ac.dorlaza.jcon.lsf;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Category;

import uk.ac.dorlaza.jcon.dao.StatusDAO;
import uk.ac.dorlaza.jcon.job.BatchJob;
import uk.ac.dorlaza.jcon.job.Status;

/**
 * Class : LSFJobUpdater
 * <p/>
 * Class is designed to obtain the status of jobs from LSF via the
 * bjobs_plus command. This means the completion status of a job
 * can be determined following a task being successfully submitted to
 * LSF and Jcon.
 */
public final class LSFJobUpdater
{
    static Category cat = Category.getInstance(LSFJobUpdater.class.getName());
    
    // masks isolating the run-time and post-processing parts of an LSF status
    static final int runMask  = ~(LSFJobInfo.PDONE | LSFJobInfo.PERR | LSFJobInfo.WAIT | LSFJobInfo.UNKWN);
    static final int postMask = ~(LSFJobInfo.PEND | LSFJobInfo.PSUSP | LSFJobInfo.RUN | LSFJobInfo.SSUSP | LSFJobInfo.USUSP | LSFJobInfo.EXIT | LSFJobInfo.DONE | LSFJobInfo.WAIT | LSFJobInfo.UNKWN);
    
    private StatusDAO statusDAO;
    
    /*
      * Constructor
      */
    public LSFJobUpdater(StatusDAO statusDAO)
    {
        this.statusDAO = statusDAO;
    }
    
    /**
     * Method to use LSFJobInfo objects to update the status, hosts and
     * exit value of the given BatchJobs
     *
     * @param queue A String, the LSF queue of the jobs (currently unused)
     * @param jobs A Map of LSF job IDs to BatchJobs, the jobs to be updated with post- or run-time states.
     *             Finished jobs are removed from the map
     */
    public void updateJobs(String queue, Map jobs) throws Exception
    {
        // Returning early here avoids running bjobs_plus when there is nothing to update.
        if(jobs.isEmpty())
        {
            return;
        }
        
        LSFBjobsExec bjobsExec = LSFBjobsExec.getInstance();
        
        // Only jobs whose IDs are keys of the map come back, so the get below matches an entry.
        List jobInfo = bjobsExec.getJobInfo(jobs.keySet());
        
        Iterator ii = jobInfo.iterator();
        
        while(ii.hasNext())
        {
            LSFJobInfo info = (LSFJobInfo) ii.next();
            
            Integer lsfJobId = new Integer(info.getJobId());
            
            BatchJob job = (BatchJob) jobs.get(lsfJobId);
            
            int lsfStatus = info.getStatus();
            
            int runStatus  = lsfStatus & runMask;
            int postStatus = lsfStatus & postMask;
            
            // statusId is read before any change, and the RUN branch compares against it.
            int statusId = job.getStatus().getId();
            
            /*
             * First, we check the Post states. This is defined for those States where a
             * custom post-execution script has been defined to be run.
             */
            switch(postStatus)
            {
                // When post-processing reports an error, the job is marked with status 5, its
                // hosts and exit value are recorded, and it is removed from the map.
                case LSFJobInfo.PERR:
                    job.setHosts(info.getExHosts());
                    job.setExitValue(info.getExitValue());
                    
                    job.setStatus(statusDAO.readStatusById(Status.FAILED));
                    
                    jobs.remove(lsfJobId);
                    
                    cat.warn("Post processing failed for Job [" + job.getId() + "]");
                    
                    continue;
                case LSFJobInfo.NULL:
                case LSFJobInfo.PDONE:
                    
                    /*
                     * Now we check the main run states.
                     */
                    switch(runStatus)
                    {
                        case LSFJobInfo.NULL:
                        case LSFJobInfo.PEND:
                        case LSFJobInfo.PSUSP:
                        case LSFJobInfo.USUSP:
                        case LSFJobInfo.SSUSP:
                        case LSFJobInfo.UNKWN:
                            // These states leave the job unchanged, and continue moves on to the
                            // next job.
                            continue;
                        
                        case LSFJobInfo.RUN:
                            // Status 2 moves to 3 only the first time RUN is seen. A job already
                            // at 3 is left alone.
                            if(statusId == Status.READY)
                            {
                                job.setStatus(statusDAO.readStatusById(Status.STARTED));
                            }
                            continue;
                        
                        case LSFJobInfo.DONE:
                            
                            job.setHosts(info.getExHosts());
                            job.setExitValue(info.getExitValue());
                            
                            job.setStatus(statusDAO.readStatusById(Status.COMPLETED));
                            
                            // Finished jobs leave the map so they are not queried again.
                            jobs.remove(lsfJobId);
                            
                            continue;
                        
                        case LSFJobInfo.EXIT:
                            job.setHosts(info.getExHosts());
                            job.setExitValue(info.getExitValue());
                            
                            job.setStatus(statusDAO.readStatusById(Status.FAILED));
                            
                            jobs.remove(lsfJobId);
                            
                            continue;
                        
                        // Any combination of run bits not listed above, such as RUN|SSUSP, ends
                        // the whole update with an exception.
                        default:
                            throw new LSFBatchException("Unknown job run status '" + lsfStatus + "' received for Job [" + job.getId() + "]" + " from LSF Batch system");
                    }
                
                // A post state other than NULL, PDONE or PERR ends the whole update with an
                // exception.
                default:
                    throw new LSFBatchException("Unknown job post process status '" + lsfStatus + "' received for Job [" + job.getId() + "]" + " from LSF Batch system");
            }
        }
    }
}
