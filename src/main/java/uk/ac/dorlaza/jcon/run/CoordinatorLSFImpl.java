/*
 * Runs batch jobs on LSF queues: the constructor reads whitespace-separated queue names and limits
 * from configuration, startCoordinating builds a fixed array of Processors for each queue, and a
 * background thread runs coordinate. Each pass of that loop counts free Processors, fetches ready
 * Jobs of the current Task, and hands each BatchJob to a free Processor of its own queue while
 * registering it with the queue watcher. Status changes come back through UpdateListener, which
 * records them via JobDAO and frees the Processor on terminal states. A stop request takes effect
 * only once every Processor is free.
 */
package uk.ac.dorlaza.jcon.run;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.StringTokenizer;

import org.apache.log4j.Category;

import uk.ac.dorlaza.jcon.JobControl;
import uk.ac.dorlaza.jcon.JobControlException;
import uk.ac.dorlaza.jcon.dao.JobDAO;
import uk.ac.dorlaza.jcon.dao.StatusDAO;
import uk.ac.dorlaza.jcon.job.BatchJob;
import uk.ac.dorlaza.jcon.job.Job;
import uk.ac.dorlaza.jcon.job.Status;
import uk.ac.dorlaza.jcon.job.Task;
import uk.ac.dorlaza.jcon.lsf.LSFBatchException;
import uk.ac.dorlaza.jcon.lsf.LSFQueueWatcher;

public class CoordinatorLSFImpl
    implements Coordinator, Runnable {

  public static final int DEFAULT_MAX_CONCURRENT = 20;
  public static final int DEFAULT_GRAB_SIZE = 10;
  public static final int DEFAULT_POLL_INTERVAL = 60000;
  /**
   * Its value may list several queue names separated by whitespace, for example "short long",
   * which yields two queues.
   */
  public static final String BATCH_QUEUE_KEY = "jobcontrol.queue.name";
  static Category cat = Category.getInstance(CoordinatorLSFImpl.class.getName());
  protected JobDAO jobDAO;
  protected StatusDAO statusDAO;
  protected ProcessorFactory pFactory;
  protected CommandLineFactory clFactory;
  /**
   * The Task whose ready Jobs are fetched; while it is null, the main loop only waits.
   */
  protected Task taskLite;
  protected int jobGrabSize;
  protected int jobPollInterval;
  protected int maxConcurrentJobs;
  /**
   * Set by startCoordinating and cleared only by the main loop once a requested stop finds every
   * Processor free.
   */
  protected boolean isCoordinating;
  protected boolean stopRequested;
  protected Status started;
  protected Status ready;
  private Thread thread;
  /**
   * Jobs registered through watchFor are checked by update on each pass and dropped again by
   * stopWatching.
   */
  private LSFQueueWatcher queueWatcher;
  
  /** Keyed by batch queue name */
  private Map queueProcessors;

  /**
   * Defaults are assigned first, so a key that is absent from the configuration keeps its default,
   * and keys that are not recognised are ignored.
   */
  public CoordinatorLSFImpl (
      ProcessorFactory pFactory,
      JobDAO jobDAO,
      StatusDAO statusDAO) {
    
    this.pFactory = pFactory;
    this.jobDAO = jobDAO;
    this.statusDAO = statusDAO;
    this.clFactory = CommandLineFactoryVelocityImpl.getInstance();
    this.isCoordinating = false;
    this.stopRequested = false;
    this.queueProcessors = new HashMap();
    this.maxConcurrentJobs = DEFAULT_MAX_CONCURRENT;
    this.jobGrabSize = DEFAULT_GRAB_SIZE;
    this.jobPollInterval = DEFAULT_POLL_INTERVAL;

    final ResourceBundle bundle = JobControl.getConfiguration();
    
    try {
      Enumeration e = bundle.getKeys();
      
      while ( e.hasMoreElements() ) {
        String key = (String)e.nextElement();
        String val;
        
        try {
          val = bundle.getString(key);
        }
        catch (NullPointerException npe) {
          // A NullPointerException from getString is taken to mean that the key has no value, and
          // it aborts construction with an Error.
          throw new Error(
              "Malformed configuration ResourceBundle contains key '" + key +
              "' missing a corresponding value");
        }
        
        if ( key.equals(BATCH_QUEUE_KEY) ) {
          StringTokenizer st = new StringTokenizer(val);
          
          while ( st.hasMoreTokens() ) {
            String token = st.nextToken();
            
            cat.info("Adding queue '" + token + "' to known queues");
            
            // Queue names are stored with null values so that createProcessors can later fill in
            // the arrays; a repeated name collapses into one entry.
            this.queueProcessors.put(token, null);
          }
        }
        else if (key.equals(Coordinator.MAX_CONCURRENT_KEY)) {
          this.maxConcurrentJobs = Integer.parseInt(val);
        }
        else if (key.equals(Coordinator.GRAB_SIZE_KEY)) {
          this.jobGrabSize = Integer.parseInt(val);
        }
        else if (key.equals(Coordinator.POLL_INTERVAL_KEY)) {
          this.jobPollInterval = Integer.parseInt(val);
        }
      }
    }
    catch (NumberFormatException nfe) {
      // One unparsable number aborts the whole constructor rather than falling back to its
      // default.
      throw new Error("Number format error in configuration ResourceBundle");
    }
    
    this.queueWatcher = new LSFQueueWatcher(statusDAO);
    this.thread = new Thread(this);
  }
  
  /** {@inheritDoc} */
  public Task getTask() {
    return this.taskLite;
  }
  
  /** {@inheritDoc} */
  public synchronized void setTask(Task taskLite) {
    cat.info("Changed current Task to " + taskLite);
    
    this.taskLite = taskLite;
  }
  
  /** {@inheritDoc} */
  public int getMaxConcurrentJobs() {
    return this.maxConcurrentJobs;
  }
  
  /** {@inheritDoc} */
  public int getJobGrabSize() {
    return this.jobGrabSize;
  }
  
  /** {@inheritDoc} */
  public void setJobGrabSize(int jobGrabSize)
      throws JobControlException {
    // Allowed range is 1 to maxConcurrentJobs inclusive; with the default of 20, both 0 and 21 are
    // rejected and the old value is kept.
    if ( jobGrabSize >= 1 && jobGrabSize <= this.maxConcurrentJobs ) {
      cat.debug("Now fetching groups of " + jobGrabSize + " jobs from storage");
      
      this.jobGrabSize = jobGrabSize;
    }
    else {
      throw new JobControlException(
          "Failed to set Job grab size to a value exceeding the maximum concurrent number of Jobs");
    }
  }
  
  /** {@inheritDoc} */
  public void startCoordinating()
      throws IllegalStateException {
    if ( this.isCoordinating ) {
      throw new IllegalStateException("Coordinator is already running");
    }
    
    this.isCoordinating = true;
    this.stopRequested = false;
    
    // create the Processors upon startup
    this.createProcessors();
    
    cat.info("Job execution Coordinator started");

    // A Thread runs only once, so a Coordinator started again after a stop gets a new one.
    this.thread = new Thread(this);
    this.thread.start();
  }

  /** {@inheritDoc} */
  public void stopCoordinating()
      throws IllegalStateException {
    if ( !this.isCoordinating ) {
      throw new IllegalStateException("Coordinator is already stopped");
    }
    
    // Only a flag is set and the waiting thread is not notified, so the loop notices the request
    // after its current wait of up to jobPollInterval ms ends.
    this.stopRequested = true;
    
    cat.info("Job execution Coordinator stop requested");
  }

  /** {@inheritDoc} */
  public void run() {
    this.coordinate();
  }

  /**
   * Main Coordinator loop that handles job execution.
   */
  protected void coordinate() {
    Collection readyJobs;
    
    // set up the Statuses we're interested in (3: started, 2: ready)
    try {
      // If either read fails, the error is only logged and the loop still runs with whatever
      // started and ready held before.
      started = this.statusDAO.readStatusById(Status.STARTED);
      ready = this.statusDAO.readStatusById(Status.READY);
    }
    catch (Exception e) {
      cat.error("Caught Exception while reading startup values.", e);
    }
    
    // loop while we're supposed to be running
    while ( this.isCoordinating ) {
      int freeSlots = this.countFreeProcessors();
      int queues = queueProcessors.keySet().size();
      
      // Running count is the total number of Processors minus the free ones; for example, 2 queues
      // with 20 each and 33 free gives 40 − 33 = 7 running.
      cat.info("Currently running: " + ( ( queues * this.maxConcurrentJobs ) - freeSlots ) +
          " jobs. Max concurrent Jobs per queue allowed: " + this.maxConcurrentJobs + " (" + freeSlots + " combined free slots; grab size " + this.jobGrabSize + ")");

      // If stop has been requested, exit loop when jobs complete
      if ( this.stopRequested ) {
        // Stopping needs every Processor on every queue to be free; with no configured queues both
        // sides are 0, so the loop stops at once.
        if ( freeSlots == ( queues * this.maxConcurrentJobs ) ) {
          cat.info("No Jobs running. Coordinator stopping now.");
          
          this.isCoordinating = false;
          
          return;
        }
        
        cat.info("Jobs still running. Awaiting their completion before Coordinator is stopped.");
        
        this.waitFor(this.jobPollInterval);
        
        // Watcher updates continue while draining, since they drive the status changes that free
        // Processors and let the stop complete.
        this.checkRunningJobs();
      }
      else {
        // Just wait until the Task has been set
        if ( this.taskLite == null ) {
          this.waitFor(this.jobPollInterval);
          
          continue;
        }
        
        // If we have free slots >= the grab size, fetch ready Jobs and assign to the ready components
        if ( freeSlots >= this.jobGrabSize ) {
          try {
            synchronized (this) {
              readyJobs = this.jobDAO.readNJobsByStatusAndTaskId(freeSlots, this.ready, this.taskLite.getId());
              
              cat.debug("Found ready Jobs: " + readyJobs);
              
              // Jobs whose queue has no free Processor are not started in this pass.
              this.assignReadyJobs(readyJobs);
            }
          }
          catch (Exception e) {
            cat.error("Caught Exception while fetching ready Jobs.", e);
          }
        }
        
        this.waitFor(this.jobPollInterval);
        
        this.checkRunningJobs();
      }
    }
  }
  
  /**
   * Check the status of jobs which have been submitted to an LSF queue.
   */
  protected void checkRunningJobs() {
    this.queueWatcher.update();
  }
  
  /**
   * Obtain the lock and wait for a period.
   *
   * @param millis the time in milliseconds to wait.
   */
  protected synchronized void waitFor(int millis) {
    try {
      cat.info("Waiting for " + millis + " ms");
      
      wait(millis);
    }
    catch (InterruptedException ie) {
      cat.error("Caught Exception", ie);
    }
  }
  
  /**
   * Every configured queue gets maxConcurrentJobs Processors that share this coordinator's
   * CommandLineFactory and StatusDAO; for example, 2 queues with a maximum of 20 give 40
   * Processors.
   */
  protected void createProcessors() {
    for ( Iterator qi = this.queueProcessors.keySet().iterator() ; qi.hasNext() ; ) {
      String queue = (String)qi.next();
      
      cat.debug("Creating " + this.getMaxConcurrentJobs() + " processors for queue '" + queue + "'");
      
      Processor[] processors = new Processor[this.getMaxConcurrentJobs()];
      
      for ( int i = 0 ; i < processors.length ; i++ ) {
        processors[i] = this.pFactory.createProcessor(this.clFactory, this.statusDAO); 
      }
      
      this.queueProcessors.put(queue, processors);
    }
  }
  
  /**
   * Requires that createProcessors has already filled every map value, because each array is read
   * without a null check.
   */
  protected int countFreeProcessors() {
    int totalFreeProcs = 0;
    
    for ( Iterator qi = this.queueProcessors.keySet().iterator() ; qi.hasNext() ; ) {
      String queue = (String)qi.next();
      
      Processor[] processors = (Processor[])this.queueProcessors.get(queue);
      
      int freeProcs = 0;
      
      for ( int i = 0 ; i < processors.length ; i++ ) {
        if ( processors[i].getFree() ) {
          freeProcs++;
        }
      }
      
      totalFreeProcs += freeProcs;
      
      cat.debug("Found " + freeProcs + " for queue '" + queue + "'");
    }
    
    return totalFreeProcs;
  }
  
  /**
   * Returns the first free processor in array order, or null when all are busy or the queue is not
   * one of the configured names.
   */
  protected Processor getFreeProcessor(final String queue) {
    Processor[] processors = (Processor[])this.queueProcessors.get(queue);

    if ( processors == null ) {
      return null;
    }

    cat.debug("Checking for free slots in " + processors);
    
    for ( int i = 0 ; i < processors.length ; i++ ) {
      cat.debug("Testing whether processor " + i + " is free");
      
      if ( processors[i].getFree() ) {
        cat.debug("Processor " + i + " is free");
        
        return processors[i];
      }
    }
    
    return null;
  }
  
  /**
   * Set the Processor for the given BatchJob as free following completion
   * of its Job.
   *
   * @param job the completed BatchJob.
   */
  protected void setFreeProcessor(final BatchJob job) {
    // The Processor is located by the job's id among the busy Processors of its queue;
    // stopWatching is attempted even when no Processor matches.
    final String queue = job.getQueue();
    final int index = this.findProcessorIndex(job.getId(), queue);
    
    if ( index == -1 ) {
      cat.error("Failed to find which Processor was processing Job [" + job.getId() + "]");
    }
    else {
      cat.debug("Set processor " + index + " free on completion of Job [" + job.getId() + "]");
      
      Processor[] processors = (Processor[])this.queueProcessors.get(queue);
      
      processors[index].setFree(true);
    }
    
    try {
      this.queueWatcher.stopWatching(job);
    }
    catch (LSFBatchException lbe) {
      cat.error("Caught Exception while freeing Job [" + job.getId() + "] from queue watcher", lbe);
    }
  }
  
  /**
   * Only busy Processors holding a non-null Job are compared, and -1 is returned when none of them
   * carries this id.
   */
  protected int findProcessorIndex(final int jobId, final String queue) {
    Processor[] processors = (Processor[])this.queueProcessors.get(queue);

    for ( int i = 0 ; i < processors.length ; i++ ) {
      if ( !processors[i].getFree() ) {
        Job procJob = processors[i].getJob();
        
        if ( procJob != null ) {
          if ( jobId == procJob.getId() ) {
            return i;
          }
        }
      }
    }
    
    return -1;
  }

  /**
   * Given a Collection of ready Jobs, assign to free
   * processor if available.
   */
  protected void assignReadyJobs(final Collection readyJobs) {
    // Queues found full earlier in this call, so that later Jobs for the same queue skip the
    // search.
    final Set fullProcessors = new HashSet();
    
    for ( Iterator ri = readyJobs.iterator() ; ri.hasNext() ; ) {
      Job j = (Job)ri.next();
    
      // Only a BatchJob carries the queue name needed to pick a Processor, so other Jobs are
      // logged and skipped.
      if ( !( j instanceof BatchJob ) ) {
        cat.error("Job [" + j.getId() + "] is not a batch job. Skipping...");
        
        continue;
      }
      
      BatchJob job = (BatchJob)j;
      String queue = job.getQueue();

      // if no free Processor available for this queue,
      // don't check again to avoid wating for each in turn
      if ( fullProcessors.contains(queue) ) {
        cat.debug("Not looking for free processor for queue '" + queue + "' because previous attempt showed none available");
        
        continue;
      }
      
      cat.debug("Looking for free processor for queue '" + queue + "'");
      
      Processor proc = this.getFreeProcessor(queue);
      
      if ( proc != null ) {
        cat.debug("About to start " + job);
        
        // Register listener to Job for updates
        PropertyChangeListener listener = createUpdateListener();
        
        // The listener is attached before process is called, so that a status change fired during
        // processing is not missed.
        job.addPropertyChangeListener("status", listener);
      
        try {
          proc.process(job);
          
          this.queueWatcher.watchFor(job);
        }
        catch (Exception e) {
          // If either process or watchFor throws, the listener is detached and the Processor is
          // released, so it is not left busy with a job that never started.
          cat.error("Caught Exception while starting Job [" + job.getId() + "]", e);
          cat.debug("Removing status update listener from Job [" + job.getId() + "]");
          
          job.removePropertyChangeListener(listener);
          
          this.setFreeProcessor(job);
        }
      }
      else {
        cat.debug("Failed to find a free Processor for queue '" + queue + "'. Will not check again");
        
        fullProcessors.add(queue);
      }
    }
  }

  
  /**
   * Factory method for the status listener, so that a subclass can supply a different one.
   */
  protected PropertyChangeListener createUpdateListener() {
    return new UpdateListener();
  }

  /**
   * Manages asynchronous updates to Jobs.
   */
  class UpdateListener
      implements PropertyChangeListener {

    /* Javadoc from PropertyChangeListener */
    public void propertyChange(PropertyChangeEvent evt) {
      // Assumes that the event source is a BatchJob and that both the old and the new values are
      // Status objects.
      BatchJob job = (BatchJob)evt.getSource();
      int oldState = ( (Status)evt.getOldValue() ).getId();
      int newState = ( (Status)evt.getNewValue() ).getId();
      boolean terminated = false;
      
      try {
        // STARTED, COMPLETED and FAILED are written through JobDAO; CANCELLED and SKIPPED count as
        // terminal but are not written; any other status is only logged.
        switch (newState) {
          case Status.STARTED:
            jobDAO.updateJobStarted(job);
            
            break;
            
          case Status.COMPLETED:
            terminated = true;
            
            jobDAO.updateJobCompleted(job);
            
            break;
            
          case Status.FAILED:
            terminated = true;
            
            jobDAO.updateJobFailedCascade(job);
            
            break;
            
          case Status.CANCELLED:
            terminated = true;
            
            break;
            
          case Status.SKIPPED:
            terminated = true;
            
            break;
            
          default:
            cat.warn("Coordinator was asked to apply unexpected update of Job [" + job.getId() + "] from status " + oldState + " to " + newState);
        }
      }
      catch (Exception e) {
        cat.error("Coordinator failed to update Job [" + job.getId() + "]", e);
      }
      finally {
        // Runs even when the DAO update throws, so a COMPLETED job whose update fails still frees
        // its Processor and drops this listener.
        if ( terminated ) {
          setFreeProcessor(job);
          
          job.removePropertyChangeListener(this);
        }
      }
    }
  }

}
