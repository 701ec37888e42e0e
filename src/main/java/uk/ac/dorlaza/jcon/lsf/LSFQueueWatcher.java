package uk.ac.dorlaza.jcon.lsf;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

import org.apache.log4j.Category;

import uk.ac.dorlaza.jcon.JobControl;
import uk.ac.dorlaza.jcon.dao.StatusDAO;
import uk.ac.dorlaza.jcon.job.BatchJob;

/**
 * LSFQueueWatcher provides methods for keeping an updated
 * list of BatchJobs on a batch queue. The main methods for
 * the class are watchFor(BatchJob job) and stopWatching(BatchJob job);
 * watchFor registers the supplied job with the watcher so it will
 * be updated when update() is called next.
 * update() should be called repeatedly.
 * If a job should be removed when it is complete, 
 * LSFQueueWatcher.stopWatching(BatchJob job) should be called.
 */
public class LSFQueueWatcher {

    /** key for queue names */
    public static final String BATCH_QUEUE_KEY =  "jobcontrol.queue.name";

    /** the logging tag */
    static Category cat = Category.getInstance( LSFQueueWatcher.class.getName() );

    /**
     * Maps each queue name to its own Map of batch ID (Integer) to BatchJob. Queue names are only
     * added in the constructor, so the set of known queues never changes afterwards. Each inner
     * map is also the lock for its jobs.
     */
    private Map queues;
    private LSFJobUpdater jobUpdater;
    private StatusDAO statusDAO;

    public LSFQueueWatcher( StatusDAO _statusDAO ) {
        statusDAO = _statusDAO;

        queues = new HashMap();

        jobUpdater = new LSFJobUpdater(statusDAO);
        
        // add the queues we know about
        ResourceBundle bundle = JobControl.getConfiguration();
        try {
            for ( Enumeration e = bundle.getKeys(
                    ) ; e.hasMoreElements() ; ) {
                String key = ( String ) e.nextElement();
                String val;
                try {
                    val = bundle.getString( key );
                } catch ( NullPointerException npe ) {
                    throw new Error(  "Malformed configuration " +
                            "ResourceBundle contains key '" +
                            key + "' missing a corresponding value" );
                }

                // Only this key is used. Its value is split on whitespace, so "a b" gives two
                // queues. A repeated name replaces the earlier empty map.
                if ( key.equals( BATCH_QUEUE_KEY ) ) {

                    StringTokenizer st = new StringTokenizer( val );

                    while ( st.hasMoreTokens() ) {

                        String token = st.nextToken();

                        cat.info( "Adding queue \'" + token +
                                "\' to known queues"                 );

                        queues.put( token, new HashMap() );

                    }

                }
            }
        } catch ( NumberFormatException nfe ) {

            throw new Error(
                    "Number format error in configuration ResourceBundle" );

        }
    }

    /** Add a job to the watch list */
    public void watchFor( BatchJob job ) throws LSFBatchException {

        String queue = job.getQueue();

        cat.debug( "Starting to watch Job [" + 
                   job.getId() + "] on queue " + queue );

        // A queue that was not configured is rejected, and so is a null queue.
        if ( !( queues.containsKey( queue ) ) ) {
            throw new LSFBatchException(
                    "Unknown batch queue \'" + queue + "\'" );
        }

        Map jobs = ( Map ) queues.get( queue );

        synchronized ( jobs ) {
		
            // This compares jobs, not batch IDs. A different job with a batch ID already in use is
            // stored under that key and replaces the earlier job.
            if ( jobs.containsValue( job ) ) {
                throw new LSFBatchException( 
                        "Batch Job [" + job.getId() + "] batch job ID " + 
                        job.getBatchId() + " is already being watched" );
            }
		
            jobs.put( new Integer( job.getBatchId() ), job );

        }

    }

    /** Stop watching a job */
    public void stopWatching( BatchJob job ) throws LSFBatchException {

        String queue = job.getQueue();
		
        cat.debug( "Stopping watch over Job [" + job.getId() +
                "] on queue " + queue );
		
        if ( !( queues.containsKey( queue ) ) ) {
            throw new LSFBatchException(
                    "Unknown batch queue \'" + queue + "\'"    );
        }
		
        Map jobs = ( Map ) queues.get( queue );

        synchronized ( jobs ) {
		
            if ( !( jobs.containsValue( job ) ) ) {
                throw new LSFBatchException( 
                        "Batch Job [" + job.getId() +
                        "] batch job ID " + job.getBatchId() + 
                        " is not being watched" );
            }
		
            // Removes whatever job is stored under this batch ID, which may not be the job that
            // was passed in.
            jobs.remove( new Integer( job.getBatchId() ) );

        }
		
    }

    /** Update the cache of watched jobs */
    public void update() {

        try {

            for ( Iterator ki = queues.keySet().iterator() ; ki.hasNext() ; ) {
		
                String queue = ( String ) ki.next();
		
                Map jobs = ( Map ) queues.get( queue );

                // Always true, because the constructor gives every queue a map.
                if ( jobs != null ) {

                    // Holding the lock while updating makes watchFor and stopWatching on this
                    // queue wait until updateJobs returns.
                    synchronized ( jobs ) {

                        // An exception on one queue is logged here and not thrown to the caller;
                        // the remaining queues are still updated.
                        try {
                            jobUpdater.updateJobs( queue, jobs );
                        } catch ( Exception e ) {
                            cat.error( "Caught Exception while checking batch queue \'" +
                                    queue + "\'", e );
                        }

                    }
                }
            }
        } catch ( Exception e ) {
            cat.error( "Caught Exception while checking batch queues", e );
        }
    }
}
