package uk.ac.dorlaza.jcon.job;

import java.sql.Timestamp;

/**
 * A batch implementation of the Job interface.
 *
 */

public class JobBatchImpl extends JobDefaultImpl
  implements BatchJob {

  //--------------------------------------------------------------------+
  // Instance Variables                                                 |
  //--------------------------------------------------------------------+
  /** The database id of this Job. */
  private int id;

  /** The database id of this Job in the batch table. */
  private int batchId;

  /**
   * The name of the queue that this Job has been added to.
   * Only used if the Job is sent to a batch queue.
   */
  protected String queue;

  /** The hosts currently being used on the cluster */
  protected String[] hosts;

  //--------------------------------------------------------------------+
  // Constructor(s)                                                     |
  //--------------------------------------------------------------------+
  /** Default, no parameter Constructor, required for Javabeans */
  public JobBatchImpl() {
    super();
  }

  /**
   * Constructor used when user adds a new job to the system.
   * @param executable The Executable performed by this Job.
   */
  public JobBatchImpl(Executable executable) {
    super(executable);
  }

  /**
   * Constructor, takes all required parameters.
   * @throws IllegalArgumentException if any of the arguments are <code>null</code> or are longer
   * than permitted by the database or if maxRetryCount is not within specified bounds.
   */
  public JobBatchImpl(
    String operator, Executable executable, Status status,
    Timestamp startTime, Timestamp completionTime,
    String inputName, String outputName, String errorName,
    String commandTemplate, String workDirectoryName,
    String environment, int maxRetryCount,
    int retryCount, int exitValue,
    String queue) {

    // The superclass checks run first, so an invalid operator, retry count or inherited field
    // fails before queue is looked at.
    super(operator, executable, status, startTime, completionTime,
      inputName, outputName, errorName, commandTemplate,
      workDirectoryName, environment, maxRetryCount,
      retryCount, exitValue);

    if ( queue == null )
      throw new IllegalArgumentException("Failed to set queue as it was null");

    // The superclass accepts a null work directory, but a batch job requires one.
    if ( workDirectoryName == null )
      throw new IllegalArgumentException("Failed to set workDirectoryName as it was null");

    // Queue names may be at most 12 characters.
    checkFieldLength(queue, MAX_QUEUE_LEN);
    //
    // Set instance variables
    //
    this.queue       = queue;
    // Only this constructor sets hosts to an empty array. The other two constructors leave it
    // null.
    hosts            = new String[0];
  }

  //--------------------------------------------------------------------+
  // Methods                                                            |
  //--------------------------------------------------------------------+
  /**
   * Returns the database id of this Job.
   * @return The database id of this Job.
   */
  public int getId() {
    // This class keeps its own private id, separate from the superclass's private id. getId and
    // toString here read this one.
    return id;
  }

  /**
   * Sets the name of this Job's work directory.
   * @throws IllegalArgumentException if <code>workDirectoryName</code> is <code>null</code>
   * or is longer than MAX_WORK_DIR_LEN characters.
   */
  public void setWorkDirectoryName(String workDirectoryName) {

    // The null rule is added here, and the superclass setter then applies the length limit.
    if ( workDirectoryName == null )
      throw new IllegalArgumentException("Failed to set workDirectoryName as it was null");

    super.setWorkDirectoryName(workDirectoryName);
  }

  /**
   * Returns the batch id of this Job.
   */
  public int getBatchId() {
    return batchId;
  }

  /**
   * Set the batch id of this Job.
   */
  public void setBatchId(int batchId) {
    this.batchId = batchId;
  }

  /**
   * Returns the name of the queue that this Job has been added to.
   * @return The name of the queue that this Job has been added to.
   */
  public String getQueue() {
    return queue;
  }

  /**
   * Sets the name of the queue that this Job has been added to.
   * @param queue The name of the queue that this Job has been added to.
   * @throws IllegalArgumentException if <code>queue</code> is <code>null</code> or is longer than
   * MAX_QUEUE_LEN.
   */
  public void setQueue(String queue) {
    //
    // Checks for argument validity
    //
    if ( queue == null )
      throw new IllegalArgumentException("Failed to set queue as it was null");

    checkFieldLength(queue, MAX_QUEUE_LEN);

    //
    // Set instance variable
    //
    this.queue = queue;
  }

  /**
   * Returns the hosts used on the cluster
   * @return The hosts used on the cluster.
   */
  public String[] getHosts() {
    return hosts;
  }

  /**
   * Sets the hosts used on the cluster.
   * @param hosts The hosts used on the cluster.
   */
  public void setHosts(String[] hosts) {
    // The caller's array is stored directly, so later changes to it show through getHosts.
    this.hosts = hosts;
  }

  /**
   * Returns this JobBatchImpl instance as a String.
   * @return This instance as a String.
   */
  public String toString() {
    StringBuffer sb = new StringBuffer("Batch Job [");
    sb.append(id);
    sb.append("] '");
    sb.append(executable);
    sb.append("', queue ");
    sb.append(queue);
    sb.append(", ");
    sb.append(status);

    return sb.substring(0);
  }
}
