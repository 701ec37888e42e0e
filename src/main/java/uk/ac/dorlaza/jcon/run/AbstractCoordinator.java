package uk.ac.dorlaza.jcon.run;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Collection;
import java.util.Iterator;

import org.apache.log4j.Category;

import uk.ac.dorlaza.jcon.JobControlException;
import uk.ac.dorlaza.jcon.dao.JobDAO;
import uk.ac.dorlaza.jcon.dao.StatusDAO;
import uk.ac.dorlaza.jcon.job.Job;
import uk.ac.dorlaza.jcon.job.Status;
import uk.ac.dorlaza.jcon.job.Task;

/**
 * AbstractCoordinator is the base of Coordinators that keep one pool of
 * maxConcurrentJobs Processors. Its main loop hands the READY Jobs of the
 * current Task to free Processors, and stores each status change of a
 * started Job through the JobDAO, freeing the Job's Processor when the
 * Job terminates. Subclasses start and stop the loop.
 */
public abstract class AbstractCoordinator
  implements Coordinator {

  static Category cat = Category.getInstance(AbstractCoordinator.class.getName());

  protected ProcessorFactory pFactory;
  protected JobDAO jobDAO;
  protected StatusDAO statusDAO;
  protected CommandLineFactory clFactory;
  /**
   * Written by setTask under this object's lock and read by the loop inside the same lock when
   * fetching Jobs.
   */
  protected Task taskLite;
  protected int maxConcurrentJobs;
  protected int jobGrabSize;
  protected int jobPollInterval;
  protected boolean isCoordinating;
  protected boolean stopRequested;
  /**
   * Empty until createProcessors runs, so no Job can be assigned before then.
   */
  protected Processor[] processors = new Processor[0];

  /**
   * Constructs a Coordinator, not yet coordinating.
   *
   * @param pFactory the ProcessorFactory creating the Processors.
   * @param jobDAO the JobDAO for reading and updating Jobs.
   * @param statusDAO the StatusDAO for reading Statuses.
   */
  public AbstractCoordinator(ProcessorFactory pFactory, JobDAO jobDAO, StatusDAO statusDAO) {
    this.pFactory = pFactory;
    this.jobDAO = jobDAO;
    this.statusDAO = statusDAO;
    this.clFactory = CommandLineFactoryVelocityImpl.getInstance();
    this.isCoordinating = false;
    this.stopRequested = false;
  }

  /* Javadoc from Coordinator */
  public Task getTask() {
    return taskLite;
  }

  /* Javadoc from Coordinator */
  public synchronized void setTask(Task taskLite) {
    cat.info("Changed current Task to " + taskLite);

    this.taskLite = taskLite;
  }

  /* Javadoc from Coordinator */
  public int getMaxConcurrentJobs() {
    return maxConcurrentJobs;
  }

  /* Javadoc from Coordinator */
  public int getJobGrabSize() {
    return jobGrabSize;
  }

  /* Javadoc from Coordinator */
  public void setJobGrabSize(int jobGrabSize)
    throws JobControlException {
    // The allowed range is 1 to maxConcurrentJobs, so with 4 Processors it is 1 to 4. A
    // Coordinator with no Processors accepts no value.
    if (jobGrabSize >= 1 && jobGrabSize <= maxConcurrentJobs) {
      this.jobGrabSize = jobGrabSize;
    }
    else {
      throw new JobControlException(
        "Failed to set Job grab size to a value outside 1 to the maximum concurrent number of Jobs");
    }
  }

  /**
   * Creates the maxConcurrentJobs Processors.
   */
  protected void createProcessors() {
    cat.debug("Creating " + maxConcurrentJobs + " processors");

    // Replaces the whole pool, so it belongs before coordinating starts.
    processors = new Processor[maxConcurrentJobs];

    for (int i = 0; i < processors.length; i++) {
      processors[i] = pFactory.createProcessor(clFactory, statusDAO);
    }
  }

  /**
   * Main Coordinator loop: while coordinating, fetches READY Jobs of the
   * current Task when at least jobGrabSize Processors are free and starts
   * them, then waits jobPollInterval. Once a stop is requested it returns
   * when every Processor is free.
   */
  protected void coordinate() {
    Status ready = null;

    try {
      // Read once per run; a failure is only logged and the loop still starts.
      ready = statusDAO.readStatusById(Status.READY);
    }
    catch (Exception e) {
      cat.error("Caught Exception while reading startup values.", e);
    }

    while (isCoordinating) {
      int freeSlots = countFreeProcessors();

      cat.info("Currently running: " + (processors.length - freeSlots) + " jobs");

      if (stopRequested) {
        // A stop waits for every running Job to terminate, and until then no new Jobs are fetched.
        if (freeSlots == processors.length) {
          cat.info("No Jobs running. Coordinator stopping now.");

          isCoordinating = false;

          return;
        }

        cat.info("Jobs still running. Awaiting their completion before Coordinator is stopped.");
      }
      else if (taskLite != null && freeSlots >= jobGrabSize) {
        try {
          // Holds the lock of setTask, so the Task cannot change between the fetch and the start.
          synchronized (this) {
            // Never asks for more Jobs than there are free Processors.
            Collection readyJobs = jobDAO.readNJobsByStatusAndTaskId(freeSlots, ready, taskLite.getId());

            cat.debug("Found ready Jobs: " + readyJobs);

            assignReadyJobs(readyJobs);
          }
        }
        catch (Exception e) {
          cat.error("Caught Exception while fetching ready Jobs.", e);
        }
      }

      waitFor(jobPollInterval);
    }
  }

  /**
   * Obtain the lock and wait for a period.
   *
   * @param millis the time in milliseconds to wait.
   */
  protected synchronized void waitFor(int millis) {
    try {
      // wait releases the lock, so setTask can run during the pause; a notify on this object ends
      // it early.
      wait(millis);
    }
    catch (InterruptedException ie) {
      // An interrupt only shortens the pause; the loop goes on.
      cat.error("Caught Exception", ie);
    }
  }

  protected int countFreeProcessors() {
    int free = 0;

    for (int i = 0; i < processors.length; i++) {
      if (processors[i].getFree()) {
        free++;
      }
    }

    return free;
  }

  /**
   * Starts each of the given Jobs on a free Processor while there is one.
   */
  protected void assignReadyJobs(Collection readyJobs) {
    // process marks the chosen Processor busy, so the next Job finds a different one.
    for (Iterator ri = readyJobs.iterator(); ri.hasNext(); ) {
      Job job = (Job)ri.next();
      Processor proc = null;

      for (int i = 0; i < processors.length && proc == null; i++) {
        if (processors[i].getFree()) {
          proc = processors[i];
        }
      }

      if (proc == null) {
        cat.debug("No free Processor left for Job [" + job.getId() + "]");

        // Jobs left here are not started and stay READY for a later poll.
        return;
      }

      // Registered before process, so the change to STARTED is stored.
      PropertyChangeListener listener = new UpdateListener();

      job.addPropertyChangeListener("status", listener);

      try {
        proc.process(job);
      }
      catch (Exception e) {
        cat.error("Caught Exception while starting Job [" + job.getId() + "]", e);

        // Undoes the assignment: without the listener the Job's later changes are not stored, and
        // its slot is returned to the pool.
        job.removePropertyChangeListener(listener);

        setFreeProcessor(job);
      }
    }
  }

  /**
   * Sets free the busy Processor holding the given Job.
   */
  protected void setFreeProcessor(Job job) {
    for (int i = 0; i < processors.length; i++) {
      if (!processors[i].getFree() && processors[i].getJob() != null &&
          processors[i].getJob().getId() == job.getId()) {
        processors[i].setFree(true);

        return;
      }
    }

    cat.error("Failed to find which Processor was processing Job [" + job.getId() + "]");
  }

  /**
   * Stores the status changes of a started Job, and frees its Processor
   * when the Job terminates.
   */
  class UpdateListener
    implements PropertyChangeListener {

    /* Javadoc from PropertyChangeListener */
    public void propertyChange(PropertyChangeEvent evt) {
      // Runs on the thread that set the status. That is the Coordinator loop for STARTED, and the
      // Waiter Thread of ProcessorDefaultImpl for the Job's end.
      Job job = (Job)evt.getSource();
      int newState = ((Status)evt.getNewValue()).getId();
      boolean terminated = false;

      try {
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
          // Nothing is stored for these, but the Processor is still freed.
          case Status.SKIPPED:
            terminated = true;
            break;

          default:
            // The listener stays registered after an unexpected status.
            cat.warn("Coordinator was asked to apply unexpected update of Job [" + job.getId() + "] to status " + newState);
        }
      }
      catch (Exception e) {
        cat.error("Coordinator failed to update Job [" + job.getId() + "]", e);
      }
      finally {
        // In finally so that a failed update still frees the Processor and drops the listener.
        if (terminated) {
          setFreeProcessor(job);

          job.removePropertyChangeListener(this);
        }
      }
    }
  }
}
