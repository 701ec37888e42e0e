package uk.ac.dorlaza.jcon.run;

import uk.ac.dorlaza.jcon.job.Job;

/**
 * A Processor runs one Job at a time for a Coordinator. It is busy from
 * the moment it is given a Job until the Coordinator sets it free again
 * on the Job's termination.
 */
public interface Processor {

  /**
   * Returns true if this Processor has no Job to run.
   */
  public boolean getFree();

  /**
   * Marks this Processor free or busy.
   */
  public void setFree(boolean free);

  /**
   * Returns the Job this Processor was last given, or null.
   */
  public Job getJob();

  /**
   * Starts the given Job, marking this Processor busy with it and the Job
   * STARTED once it runs.
   *
   * @param job the READY Job to run.
   * @throws Exception if the Job could not be started.
   */
  public void process(Job job) throws Exception;
}
