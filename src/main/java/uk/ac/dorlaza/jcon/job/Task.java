package uk.ac.dorlaza.jcon.job;

import java.io.Serializable;
import java.sql.Timestamp;

/**
 * An interface which defines a Task for the JCON system.
 * Task objects have names, descriptions, owners, statuses and jobs.
 *
 */
public interface Task extends Serializable {
  /** Maximum allowable priority */
  public static final int MAX_PRIORITY = 10;

  /** Minimum allowable priority */
  public static final int MIN_PRIORITY = 1;

  /** Default priority */
  public static final int DEFAULT_PRIORITY = 4;

  /** Maximum length of the name field */
  public static final int MAX_NAME_LEN = 32;

  /** Maximum length of the description field */
  public static final int MAX_DESC_LEN = 255;

  /**
   * Returns the id of the Task.
   * @return The id of the Task.
   */
  public int getId();

  /**
   * Returns the name of the Task.
   * @return The name of the Task.
   */
  public String getName();

  /**
   * Sets the name of the Task.
   * @param name The name of the Task.
   */
  public void setName(String name);

  /**
   * Returns the description of the Task.
   * @return The description of the Task.
   */
  public String getDescription();

  /**
   * Sets the description of the Task.
   * @param description The description of the Task.
   */
  public void setDescription(String description);

  /**
   * Returns the Owner of the Task.
   * @return The Owner of the Task.
   */
  public Owner getOwner();

  /**
   * Sets the owner of this Task.
   */
  public void setOwner(Owner owner);

  /**
   * Returns the Status of the Task.
   * @return The Status of the Task.
   */
  public Status getStatus();

  /**
   * Returns the jobs for this task.
   * @return The jobs for this task.
   */
  public Job[] getJobs();

  /**
   * Sets the jobs for this task.
   * @param job The jobs for this task.
   */
  public void setJobs(Job[] job);

  /**
   * Returns the priority of the Task.
   * @return The priority of the Task.
   */
  public int getPriority();

  /**
   * Sets the priority of the Task.
   * @param priority The priority of the Task.
   */
  public void setPriority(int priority);

  /**
   * Returns the submission time and date of this Task.
   * @return The submission time and date of this Task.
   */
  public Timestamp getSubmissionTime();

  /**
   * Sets the submission time and date of this Task.
   * @param submissionTime The submission time and date of this Task.
   */
  public void setSubmissionTime(Timestamp submissionTime);
}
