/*
 * Declares storage operations for tasks: creation, lookup by id, lookups by owner, name, priority
 * and submission time, whole-task and per-state updates keyed by task id, and deletion.
 */
package uk.ac.dorlaza.jcon.dao;

import java.sql.Timestamp;
import java.util.Collection;

import uk.ac.dorlaza.jcon.job.Owner;
import uk.ac.dorlaza.jcon.job.Task;

/**
 * To manipulate Tasks in a database
 */


public interface TaskDAO {
  /**
   * Values for the jobTreeMode parameter of readTaskById, readAllTasks and readSubmittedTasks.
   */
  public static int INCLUDE_JOB_TREE = 0;
  /**
   * Callers pass INCLUDE_JOB_TREE (0) or EXCLUDE_JOB_TREE (1) as jobTreeMode. Only readTaskById,
   * readAllTasks and readSubmittedTasks accept a mode.
   */
  public static int EXCLUDE_JOB_TREE = 1;

  public int createTask (Task task) throws Exception;
  public Task readTaskById (int taskId, int jobTreeMode) throws Exception;

  public Collection readAllTasks (int jobTreeMode) throws Exception;
  public Collection readSubmittedTasks (int jobTreeMode) throws Exception;
  public Collection readTasksByOwner (Owner owner) throws Exception;
  public Collection readTasksByName (String name) throws Exception;
  public Collection readTasksByPriority (int priority) throws Exception;
  public Collection readTasksSubmittedBefore (Timestamp dateTime) throws Exception;
  public Collection readTasksSubmittedAfter (Timestamp dateTime) throws Exception;
  public Collection readTasksSubmittedBetween (Timestamp startDateTime, Timestamp endDateTime) throws Exception;

  public void updateTask (Task task) throws Exception;
  /**
   * These three updates take only a task id, not a Task object, unlike updateTask.
   */
  public void updateTaskSubmitted (int taskId) throws Exception;
  public void updateTaskRestored (int taskId) throws Exception;
  public void updateTaskCancelled (int taskId) throws Exception;

  public void deleteTask (int taskId) throws Exception;

}
