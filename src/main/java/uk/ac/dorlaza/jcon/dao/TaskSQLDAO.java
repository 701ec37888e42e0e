/*
 * Stores and loads Task records with SQL text taken from a resource bundle named after this class,
 * and rebuilds Task objects with their owner and either the full job trees or only the root jobs.
 * Each public method gets a managed connection and passes it to the job DAO, and to the owner DAO
 * while building objects, so that nested reads and writes share one connection and one
 * transaction. In finally blocks, statements are closed, write methods commit or roll back, and
 * the connection is closed only when the base class manages connections. Write methods first read
 * the task row through the statement keyed selectTaskForUpdateById before changing the task or its
 * jobs. Every public method is synchronized on the instance, so the shared sub-DAO fields cannot
 * be re-pointed by another call on the same instance while a method is running.
 */
package uk.ac.dorlaza.jcon.dao;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.ResourceBundle;

import javax.sql.DataSource;

import org.apache.log4j.Category;

import uk.ac.dorlaza.jcon.JobControlException;
import uk.ac.dorlaza.jcon.job.Job;
import uk.ac.dorlaza.jcon.job.Owner;
import uk.ac.dorlaza.jcon.job.Task;
import uk.ac.dorlaza.jcon.job.TaskDefaultImpl;

/**
 * SQL-based implementation of {@link TaskDAO}.
 */
public class TaskSQLDAO extends SQLDAOBaseImpl implements TaskDAO {
  static Category cat = Category.getInstance(TaskSQLDAO.class.getName());
  /**
   * Every method looks up its SQL here by key, such as createTask or readTaskById; getString
   * throws MissingResourceException when a key is absent from the bundle.
   */
  static ResourceBundle sqlStatements = ResourceBundle.getBundle(TaskSQLDAO.class.getName());
  /**
   * Used to read the {@link Owner} of each task.
   */
  private OwnerSQLDAO ownerSQLDAO = new OwnerSQLDAO();
  private ExecutableSQLDAO executableSQLDAO;
  /**
   * Shared by every method that touches jobs, and re-pointed with setConnection at the current
   * connection before use, so that job rows are read and written inside the same transaction as
   * the task row.
   */
  private JobSQLDAO jobSQLDAO = new JobSQLDAO();

  public TaskSQLDAO() {
    super();
  }

  public TaskSQLDAO(DataSource datasource) {
    super(datasource);
  }

  /**
   * Gets a fresh id, stores it on the task, inserts the task row as not submitted, then writes
   * each root job's tree. Any exception rolls back the task row and all job rows together, and is
   * then rethrown. Returns the new id.
   */
  public synchronized int createTask(Task task) throws Exception {
    String sql = sqlStatements.getString("createTask");
    Connection c = getManagedConnection();
    jobSQLDAO.setConnection(c);

    PreparedStatement ps = null;
    int newId = 0;
    boolean rollback = false;
    try {
      // Create a new task id
      newId = createNewTaskId();
      // The id must be on the task before the insert, because parameter 1 is read back through
      // task.getId().
      setObjectIntField( task, "id", newId );
      // Now create the Task record
      cat.debug("Preparing SQL: " + sql);
      ps = c.prepareStatement(sql);
      ps.setInt(1, task.getId());
      ps.setString(2, task.getName());
      ps.setString(3, task.getDescription());
      // The task must have an owner; a null owner fails here, and the transaction is rolled back.
      ps.setInt(4, task.getOwner().getId());
      ps.setInt(5, task.getPriority());
      // The submitted flag starts at 0; lockTask returns this column and updateTaskSubmitted
      // refuses a task whose flag is 1.
      ps.setInt(6, 0);
      // The submission time stays null until the task is submitted; populateTask later passes that
      // null to setSubmissionTime.
      ps.setNull(7, Types.TIMESTAMP);
      cat.debug("Executing SQL: " + ps);
      ps.executeUpdate();
      // And now create the job tree - depth-first
      Job[] rootJobs = task.getJobs();
      int low = 0;
      int high = 0;
      for(int i = 0; i < rootJobs.length; i++) {
        // Whatever createJob returns is incremented and becomes the start for the next root job.
        // For example, if the first tree starts at 0 and createJob returns 4, the second tree
        // starts at 5. An empty job array inserts only the task row.
        high = jobSQLDAO.createJob(rootJobs[i], task.getId(), low);
        // Split the low and high into two ranges
        low = ++high;
      }
      return newId;
    } catch(Exception e) {
      cat.error("Caught Exception; rolling back transaction", e);
      rollback = true;
      throw e;
    } finally {
      // The rollback and commit happen here, after the statement is closed. When connections are
      // not managed, the caller's connection stays open after commit.
      cSupport.close(ps);
      if(rollback) {
        cSupport.rollback(c);
      } else {
        cSupport.commit(c);
      }
      if(isManagingConnections()) cSupport.close(c);
    }
  }

  /**
   * Read-only lookup with no commit. A missing row throws JobControlException, whereas
   * _readTaskById returns null. INCLUDE_JOB_TREE loads whole job trees, EXCLUDE_JOB_TREE loads
   * only root jobs, and any other flag throws IllegalArgumentException.
   */
  public synchronized Task readTaskById(int taskId, int treeOperation) throws SQLException, JobControlException {
    String sql = sqlStatements.getString("readTaskById");
    Connection c = getManagedConnection();

    PreparedStatement ps = null;
    ResultSet r = null;
    Task task = null;
    try {
      cat.debug("Preparing SQL: " + sql);
      ps = c.prepareStatement(sql);
      ps.setInt(1, taskId);
      cat.debug("Executing SQL: " + ps);
      r = ps.executeQuery();
      if (r.next()) {
        switch (treeOperation) {
          case INCLUDE_JOB_TREE:
            task = populateTask(r);
            break;
          case EXCLUDE_JOB_TREE:
            task = populateTaskLite(r);
            break;
          default:
            throw new IllegalArgumentException("Invalid job treeOperation flag " + treeOperation);
        }
      } else {
        throw new JobControlException("Requested a non-existent Task with ID '" + taskId + "'");
      }
    } finally {
      cSupport.close(r);
      cSupport.close(ps);
      if (isManagingConnections()) cSupport.close(c);
    }

    return task;
  }

  /**
   * The caller chooses between full trees and root jobs only. The statement has no parameters, and
   * the result set is closed inside processCollectionQuery.
   */
  public synchronized Collection readAllTasks(int treeOperation) throws Exception {
    String sql = sqlStatements.getString("readAllTasks");
    Connection c = getManagedConnection();

    PreparedStatement ps = null;
    Collection tasks = null;
    try {
      cat.debug("Preparing SQL: " + sql);
      ps = c.prepareStatement(sql);
      tasks = processCollectionQuery(ps, treeOperation);
    } finally {
      cSupport.close(ps);
      if (isManagingConnections()) cSupport.close(c);
    }

    return tasks;
  }

  /**
   * Same pattern as readAllTasks, but uses the bundle's readSubmittedTasks statement.
   */
  public synchronized Collection readSubmittedTasks(int treeOperation) throws Exception {
    String sql = sqlStatements.getString("readSubmittedTasks");
    Connection c = getManagedConnection();

    PreparedStatement ps = null;
    Collection tasks = null;
    try {
      cat.debug("Preparing SQL: " + sql);
      ps = c.prepareStatement(sql);
      tasks = processCollectionQuery(ps, treeOperation);
    } finally {
      cSupport.close(ps);
      if (isManagingConnections()) cSupport.close(c);
    }

    return tasks;
  }

  /**
   * Always loads full job trees. The owner argument must be non-null, because its id is bound as
   * the only parameter.
   */
  public synchronized Collection readTasksByOwner(Owner owner) throws Exception {
    String sql = sqlStatements.getString("readTasksByOwner");
    Connection c = getManagedConnection();

    PreparedStatement ps = null;
    Collection tasks = null;
    try {
      cat.debug("Preparing SQL: " + sql);
      ps = c.prepareStatement(sql);
      ps.setInt(1, owner.getId());
      tasks = processCollectionQuery(ps, INCLUDE_JOB_TREE);
    } finally {
      cSupport.close(ps);
      if (isManagingConnections()) cSupport.close(c);
    }

    return tasks;
  }

  /**
   * Binds the name as the only parameter and loads full job trees; no matches give an empty list.
   */
  public synchronized Collection readTasksByName(String name) throws Exception {
    String sql = sqlStatements.getString("readTasksByName");
    Connection c = getManagedConnection();

    PreparedStatement ps = null;
    Collection tasks = null;
    try {
      cat.debug("Preparing SQL: " + sql);
      ps = c.prepareStatement(sql);
      ps.setString(1, name);
      tasks = processCollectionQuery(ps, INCLUDE_JOB_TREE);
    } finally {
      cSupport.close(ps);
      if (isManagingConnections()) cSupport.close(c);
    }

    return tasks;
  }

  /**
   * Binds the priority as the only parameter and loads full job trees for each matching row.
   */
  public synchronized Collection readTasksByPriority(int priority) throws Exception {
    String sql = sqlStatements.getString("readTasksByPriority");
    Connection c = getManagedConnection();

    PreparedStatement ps = null;
    Collection tasks = null;
    try {
      cat.debug("Preparing SQL: " + sql);
      ps = c.prepareStatement(sql);
      ps.setInt(1, priority);
      tasks = processCollectionQuery(ps, INCLUDE_JOB_TREE);
    } finally {
      cSupport.close(ps);
      if (isManagingConnections()) cSupport.close(c);
    }

    return tasks;
  }

  /**
   * Binds one timestamp and loads full job trees; a null time is passed to setTimestamp unchanged.
   */
  public synchronized Collection readTasksSubmittedBefore(Timestamp time) throws Exception {
    String sql = sqlStatements.getString("readTasksSubmittedBefore");
    Connection c = getManagedConnection();

    PreparedStatement ps = null;
    Collection tasks = null;
    try {
      cat.debug("Preparing SQL: " + sql);
      ps = c.prepareStatement(sql);
      ps.setTimestamp(1, time);
      tasks = processCollectionQuery(ps, INCLUDE_JOB_TREE);
    } finally {
      cSupport.close(ps);
      if (isManagingConnections()) cSupport.close(c);
    }

    return tasks;
  }

  public synchronized Collection readTasksSubmittedAfter(Timestamp time) throws Exception {
    String sql = sqlStatements.getString("readTasksSubmittedAfter");
    Connection c = getManagedConnection();

    PreparedStatement ps = null;
    Collection tasks = null;
    try {
      cat.debug("Preparing SQL: " + sql);
      ps = c.prepareStatement(sql);
      ps.setTimestamp(1, time);
      tasks = processCollectionQuery(ps, INCLUDE_JOB_TREE);
    } finally {
      cSupport.close(ps);
      if (isManagingConnections()) cSupport.close(c);
    }

    return tasks;
  }

  /**
   * The earliest timestamp is bound as parameter 1 and the latest as parameter 2, so swapping the
   * arguments changes the query's meaning.
   */
  public synchronized Collection readTasksSubmittedBetween(Timestamp earliest, Timestamp latest) throws Exception {
    String sql = sqlStatements.getString("readTasksSubmittedBetween");
    Connection c = getManagedConnection();

    PreparedStatement ps = null;
    Collection tasks = null;
    try {
      cat.debug("Preparing SQL: " + sql);
      ps = c.prepareStatement(sql);
      ps.setTimestamp(1, earliest);
      ps.setTimestamp(2, latest);
      tasks = processCollectionQuery(ps, INCLUDE_JOB_TREE);
    } finally {
      cSupport.close(ps);
      if (isManagingConnections()) cSupport.close(c);
    }

    return tasks;
  }

  /**
   * Writes only the description and priority; name, owner and jobs are left as stored. The
   * submitted flag is not checked, so submitted tasks can still be updated. A missing task makes
   * lockTask throw before any write, which causes a rollback.
   */
  public synchronized void updateTask(Task task) throws Exception {
    int taskId = task.getId();
    // Only the description and priority are updated
    String description = task.getDescription();
    int priority = task.getPriority();

    String sql = sqlStatements.getString("updateTaskById");
    Connection c = getManagedConnection();

    PreparedStatement us = null;
    boolean rollback = false;
    try {
      // First, lock the Task record in the DB
      lockTask(taskId);

      // Update the DB
      cat.debug("Preparing SQL: " + sql);
      us = c.prepareStatement(sql);
      us.setString(1, description);
      us.setInt(2, priority);
      us.setInt(3, taskId);
      cat.debug("Executing SQL: " + us);
      us.executeUpdate();
    } catch(Exception e) {
      cat.error("Caught Exception; rolling back transaction", e);
      rollback = true;
      throw e;
    } finally {
      cSupport.close(us);
      if(rollback) {
        cSupport.rollback(c);
      } else {
        cSupport.commit(c);
      }
      if(isManagingConnections()) cSupport.close(c);
    }
  }

  /**
   * Marks a task as submitted, then marks its leaf jobs ready. A flag of 1 means the task has
   * already been submitted; -1 would mean no flag was read. Only SQLException sets the rollback
   * flag in this method.
   */
  public synchronized void updateTaskSubmitted(int taskId) throws SQLException, JobControlException {
    String sql = sqlStatements.getString("updateTaskSubmittedById");
    Connection c = getManagedConnection();
    jobSQLDAO.setConnection(c);

    PreparedStatement ps = null;
    boolean rollback = false;
    try {
      // First, lock the Task record in the DB
      // and determine the submission status
      int submitted = lockTask(taskId);
      if(submitted == -1) {
        throw new JobControlException("Failed to submit task [" + taskId +
            "] as its current submission status could not be determined");
      }
      if(submitted == 1) {
        throw new JobControlException("Failed to submit task [" + taskId +
            "] as it has already been submitted");
      }
      // Getting this far, we populate a Task object
      Task task = _readTaskById(taskId, EXCLUDE_JOB_TREE);
      // Update the DB
      cat.debug("Preparing SQL: " + sql);
      ps = c.prepareStatement(sql);
      ps.setInt(1, taskId);
      cat.debug("Executing SQL: " + ps);
      ps.executeUpdate();
      // Closes the statement early; the finally block closes it again.
      cSupport.close(ps);
      // Now update all of the leaf jobs
      Job[] rootJobs = task.getJobs();
      int lastIndex = rootJobs.length - 1;
      // Only the last element of the root job array is passed to updateLeafJobsReady, together
      // with the task id.
      jobSQLDAO.updateLeafJobsReady(rootJobs[lastIndex], taskId);
    } catch(SQLException se) {
      cat.error("Caught Exception; rolling back transaction", se);
      rollback = true;
      throw se;
    } finally {
      cSupport.close(ps);
      if(rollback) {
        cSupport.rollback(c);
      } else {
        cSupport.commit(c);
      }
      if(isManagingConnections()) cSupport.close(c);
    }
  }

  /**
   * Locks the task, loads its root jobs, and restores each one through the job DAO inside a single
   * transaction.
   */
  public synchronized void updateTaskRestored(int taskId) throws Exception {
    Connection c = getManagedConnection();
    jobSQLDAO.setConnection(c);

    PreparedStatement ps = null;
    boolean rollback = false;
    try {
      // First, lock the Task record in the DB
      lockTask(taskId);
      // Read in the current Job tree
      Task task = _readTaskById(taskId, EXCLUDE_JOB_TREE);
      // Pass over the tree (depth-first) which can be done using the array
      Job[] jobs = task.getJobs();
      // We go backwards...
      int i = jobs.length;
      // The pre-decrement runs i from length-1 down to 0, so the last root job is handled first;
      // an empty array does nothing.
      while(--i >= 0) {
        jobSQLDAO.updateJobRestore(jobs[i]);
      }
    } catch(SQLException se) {
      cat.error("Caught Exception; rolling back transaction", se);
      rollback = true;
      throw se;
    } finally {
      if(rollback) {
        cSupport.rollback(c);
      } else {
        cSupport.commit(c);
      }
      if(isManagingConnections()) cSupport.close(c);
    }
  }

  /**
   * Same lock, read and reverse-walk pattern as updateTaskRestored, but each root job is passed to
   * updateJobCancelled.
   */
  public synchronized void updateTaskCancelled(int taskId) throws Exception {
    Connection c = getManagedConnection();
    jobSQLDAO.setConnection(c);

    PreparedStatement ps = null;
    boolean rollback = false;
    try {
      // First, lock the Task record in the DB
      lockTask(taskId);
      // Read in the current Job tree
      Task task = _readTaskById(taskId, EXCLUDE_JOB_TREE);
      // Pass over the tree (depth-first) which can be done using the array
      Job[] jobs = task.getJobs();
      // We go backwards...
      int i = jobs.length;
      while(--i >= 0) {
        jobSQLDAO.updateJobCancelled(jobs[i]);
      }
    } catch(SQLException se) {
      cat.error("Caught Exception; rolling back transaction", se);
      rollback = true;
      throw se;
    } finally {
      if(rollback) {
        cSupport.rollback(c);
      } else {
        cSupport.commit(c);
      }
      if(isManagingConnections()) cSupport.close(c);
    }
  }

  /**
   * Deletes each root job, last first, and removes the task row only after all of them, all in one
   * transaction.
   */
  public synchronized void deleteTask(int taskId) throws Exception {
    String sql = sqlStatements.getString("deleteTask");
    Connection c = getManagedConnection();
    jobSQLDAO.setConnection(c);

    PreparedStatement ps = null;
    boolean rollback = false;
    try {
      // First, lock the Task record in the DB
      lockTask(taskId);
      // Read in the current Job tree
      Task task = _readTaskById(taskId, EXCLUDE_JOB_TREE);
      // Pass over the tree (depth-first) which can be done using the array
      Job[] jobs = task.getJobs();
      // We go backwards...
      int i = jobs.length;
      while(--i >= 0) {
        jobSQLDAO.deleteJob(jobs[i].getId(), taskId);
      }
      // Finally, we can remove the task
      cat.debug("Preparing SQL: " + sql);
      ps = c.prepareStatement(sql);
      // The id comes from the task that was read back, which is the same as taskId because
      // lockTask has already confirmed that the row exists.
      ps.setInt(1, task.getId());
      ps.executeUpdate();
    } catch(SQLException se) {
      cat.error("Caught Exception; rolling back transaction", se);
      rollback = true;
      throw se;
    } finally {
      cSupport.close(ps);
      if(rollback) {
        cSupport.rollback(c);
      } else {
        cSupport.commit(c);
      }
      if(isManagingConnections()) cSupport.close(c);
    }
  }

  /**
   * Runs a statement whose parameters the caller has already bound, and maps every row. No rows
   * give an empty list, never null. The caller closes the statement; only the result set is closed
   * here.
   */
  private List processCollectionQuery(PreparedStatement ps, int treeOperation) throws Exception {
    ResultSet r = null;
    List tasks = new ArrayList();
    try {
      cat.debug("Executing SQL: " + ps);
      r = ps.executeQuery();
      switch (treeOperation) {
        case INCLUDE_JOB_TREE:
          while (r.next()) {
            tasks.add(populateTask(r));
          }
          break;
        case EXCLUDE_JOB_TREE:
          while (r.next()) {
            tasks.add(populateTaskLite(r));
          }
          break;
        default:
          // This is reached only after the query has run; the finally block still closes the
          // result set.
          throw new IllegalArgumentException("Invalid job treeOperation flag " + treeOperation);
      }
    } finally {
      cSupport.close(r);
    }
    return tasks;
  }

  /**
   * Lock the Task record for this task and return its submission flag
   *
   * @return the task's submitted flag.
   */
  private int lockTask(int taskId) throws SQLException, JobControlException {
    String sql = sqlStatements.getString("selectTaskForUpdateById");
    // The row is read on the caller's current connection. Any lock this statement takes lasts
    // until the caller's commit or rollback, not until this method returns.
    Connection c = getConnection();

    PreparedStatement ls = null;
    ResultSet r = null;
    int submitted = -1;
    try {
      ls = c.prepareStatement(sql);
      ls.setInt(1, taskId);
      cat.debug("Executing SQL: " + ls);
      r = ls.executeQuery();
      // Only the submitted column of the first row is used. No row throws JobControlException, so
      // the caller stops before any write.
      if(r.next()) {
        submitted = r.getInt("submitted");
      } else {
        throw new JobControlException("Failed to find Task [" + taskId + "] for update");
      }
    } finally {
      cSupport.close(r);
      cSupport.close(ls);
    }
    return submitted;
  }

  /**
   * Using information in the {@link ResultSet}, this method populates a {@link Task} object
   * including its {@link Owner} and full {@link Job} trees.
   */
  private Task populateTask(ResultSet r) throws SQLException, JobControlException {
    //Retrieve field values
    int taskId = r.getInt("task_id");
    String name = r.getString("name");
    String description = r.getString("description");
    int ownerId = r.getInt("owner_id");
    int priority = r.getInt("priority");
    // This is null for tasks that have not been submitted, because createTask inserts a null
    // submission time.
    Timestamp submissionTime = r.getTimestamp("submission_time");

    //Load sub dao with current connection
    Connection c = getConnection();
    // Both sub-DAOs are pointed at this DAO's connection, so the owner and job reads share its
    // transaction.
    ownerSQLDAO.setConnection(c);
    jobSQLDAO.setConnection(c);

    //Retrieve dependent objects
    Owner owner = ownerSQLDAO.readOwnerById(ownerId);
    // Loads every root job together with its descendants.
    Job[] jobs = jobSQLDAO.populateJobTrees(taskId);
    //Construct object
    cat.debug("Creating Task object with ID:" + taskId + " name:" + name + " desc: " + description +
        " owner: " + owner + " # root jobs: " + jobs.length);
    Task task = new TaskDefaultImpl(name, description, owner, jobs);
    // Now set the priority, submission time and id
    task.setPriority(priority);
    task.setSubmissionTime(submissionTime);
    // The constructor takes no id, so the id is written into the task's id field afterwards, as
    // createTask does.
    setObjectIntField(task, "id", taskId);
    return task;
  }

  /**
   * Using information in the {@link ResultSet}, this method populates a {@link Task} object using only the root Jobs
   */
  private Task populateTaskLite(ResultSet r) throws SQLException, JobControlException {
    //Retrieve field values
    int taskId = r.getInt("task_id");
    String name = r.getString("name");
    String description = r.getString("description");
    int ownerId = r.getInt("owner_id");
    int priority = r.getInt("priority");
    Timestamp submissionTime = r.getTimestamp("submission_time");

    //Load sub dao with current connection
    Connection c = getConnection();
    ownerSQLDAO.setConnection(c);
    jobSQLDAO.setConnection(c);

    //Retrieve dependent objects
    Owner owner = ownerSQLDAO.readOwnerById(ownerId);
    // Root jobs only; their descendants are not loaded.
    Job[] jobs = jobSQLDAO.readRootJobsByTaskId(taskId);

    //Construct object
    cat.debug("Creating Task with ID: " + taskId + " name:" + name + " desc: " + description +
        " owner: " + owner + " # root jobs: " + jobs.length);
    Task task = new TaskDefaultImpl(name, description, owner, jobs);
    // Now set the priority, submission time and id
    task.setPriority(priority);
    task.setSubmissionTime(submissionTime);
    setObjectIntField(task, "id", taskId);
    return task;
  }

  /**
   * Runs the bundle's createNewTaskId query with a plain Statement, because it takes no
   * parameters, and returns the task_id from its first row. It runs on the current connection, so
   * it belongs to createTask's transaction. No row throws a generic Exception.
   */
  private int createNewTaskId() throws Exception {
    String sql = sqlStatements.getString("createNewTaskId");
    Connection c = getConnection();

    Statement s = null;
    ResultSet r = null;
    int id = 0;
    try {
      s = c.createStatement();
      cat.debug("Executing SQL: " + s);
      r = s.executeQuery(sql);
      if(r.next()) {
        id = r.getInt("task_id");
      } else {
        throw new Exception("Failed to retrieve a new Task ID");
      }
    } finally {
      cSupport.close(r);
      cSupport.close(s);
    }
    return id;
  }

  /**
   * Internal form of readTaskById for use inside write methods. It uses the current connection,
   * and never commits or closes the connection. A missing row logs a warning and returns null
   * instead of throwing.
   */
  private Task _readTaskById(int taskId, int treeOperation) throws SQLException, JobControlException {
    String sql = sqlStatements.getString("readTaskById");
    Connection c = getConnection();

    PreparedStatement ps = null;
    ResultSet r = null;
    Task task = null;
    try {
      cat.debug("Preparing SQL: " + sql);
      ps = c.prepareStatement(sql);
      ps.setInt(1, taskId);
      cat.debug("Executing SQL: " + ps);
      r = ps.executeQuery();
      if (r.next()) {
        switch (treeOperation) {
          case INCLUDE_JOB_TREE:
            task = populateTask(r);
            break;
          case EXCLUDE_JOB_TREE:
            task = populateTaskLite(r);
            break;
          default:
            throw new IllegalArgumentException("Invalid job treeOperation flag " + treeOperation);
        }
      } else {
        cat.warn("Requested a non-existent Task with ID '" + taskId + "'");
      }
    } finally {
      cSupport.close(r);
      cSupport.close(ps);
    }

    return task;
  }
}
