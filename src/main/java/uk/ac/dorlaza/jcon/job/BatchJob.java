package uk.ac.dorlaza.jcon.job;

/**
 * Interface declaration for the BatchJob class.
 * Used to store job data.
 *
 */

public interface BatchJob extends Job {
  /** Maximum length of the queue field */
  public static final int MAX_QUEUE_LEN = 12;

  /**
   * Returns the batch id of this Job.
   */
  public int getBatchId();

  /**
   * Set the batch id of this Job.
   */
  public void setBatchId(int batchId);

  /**
   * Returns the name of the queue that this Job has been added to.
   */
  public String getQueue();

  /**
   * Sets the name of the queue that this Job has been added to.
   */
  public void setQueue(String queue);

  /**
   * Returns the hosts used on the cluster
   */
  public String[] getHosts();

  /**
   * Sets the hosts used on the cluster
   */
  public void setHosts(String[] hosts);

}
