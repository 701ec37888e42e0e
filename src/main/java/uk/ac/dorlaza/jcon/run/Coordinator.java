package uk.ac.dorlaza.jcon.run;

import uk.ac.dorlaza.jcon.JobControlException;
import uk.ac.dorlaza.jcon.job.Task;

/**
 * Coordinator handles the batch execution of Jobs.
 */
public interface Coordinator {
  
  /**
   * Key for Configuration Parameter: Maximum number of Jobs per Queue to run
   * concurrently
   */
  public static final String MAX_CONCURRENT_KEY = "jobcontrol.coordinator.max_concurrent";
  
  /**
   * Key for Configuration Parameter: Number of ready Jobs to fetch from
   * storage
   */
  public static final String GRAB_SIZE_KEY = "jobcontrol.coordinator.grab_size";
  
  /**
   * Key for Configuration Parameter: Number of milliseconds to wait between
   * polls for more ready Jobs
   */
  public static final String POLL_INTERVAL_KEY = "jobcontrol.coordinator.poll_interval";
  
  /**
   * Gets the current Task.<br>
   * <b>Default:</b> <code>null</code>
   *
   * @return the current Task
   */
  public Task getTask();
  
  /**
   * Sets the current Task.
   *
   * @param task the current Task
   * @throws Exception if the Task id is invalid
   */
  public void setTask(Task task)
    throws Exception;
  
  /**
   * Gets the maximum number of concurrent Jobs to allow.<br>
   * <b>Default:</b> 20
   *
   * @return the maximum number of concurrent Jobs.
   */
  public int getMaxConcurrentJobs();
  
  /**
   * Gets the number of Jobs to fetch from persistent storage in one
   * attempt.<br>
   * <b>Default:</b> 10
   *
   * @return the number of Jobs to grab.
   */
  public int getJobGrabSize();
  
  /**
   * Sets the number of Jobs to fetch from persistent storage in one
   * attempt.
   *
   * @param num the number of Jobs to grab.
   * @throws JobControlException if the number does not lie between 1 and
   *                             the maximum concurrent number of Jobs
   *                             inclusive.
   */
  public void setJobGrabSize(int num)
    throws JobControlException;
  
  /**
   * Starts the Coordinator running.  This causes the Coordinator's thread
   * to be executed, thereby running the Coordinator's main loop.
   *
   * @throws IllegalStateException if the Coordinator is already running.
   */
  public void startCoordinating() throws IllegalStateException;
  
  /**
   * Stops the Coordinator running.  This causes the Coordinator proces to
   * terminate<em> when an Execution is complete</em> i.e. at the end of
   * the next method call in the thread's main loop.
   *
   * @throws IllegalStateException if the Coordinator is already stopped.
   */
  public void stopCoordinating() throws IllegalStateException;
  
}
