package uk.ac.dorlaza.jcon.dao;

import java.util.Collection;

import uk.ac.dorlaza.jcon.job.TaskState;

/**
 * Defines specific task state retrieval methods for {@link uk.ac.dorlaza.jcon.job.Task}
 * status monitoring.
 */
public interface TaskStatisticDAO {
  /**
   * Return ids of all submitted tasks
   */
  public int[] readSubmittedTaskId() throws Exception;

  /**
   * Return ids of last submitted tasks
   */
  public int[] readNSubmittedTaskId(int number) throws Exception;

  /**
   * Return ids of submitted tasks for owner
   */
  public int[] readSubmittedTaskIdByOwner(int ownerId) throws Exception;

  /**
   * Return list of all submitted tasks and their state
   */
  public Collection readSubmittedTaskState() throws Exception;

  /**
   * Read the state of a {@link uk.ac.dorlaza.jcon.job.Task} given its id
   */
  public TaskState readTaskState(int taskId) throws Exception;
}
