package uk.ac.dorlaza.jcon.dao;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

import javax.sql.DataSource;

import org.apache.log4j.Category;

import uk.ac.dorlaza.jcon.JobControlException;
import uk.ac.dorlaza.jcon.job.Status;
import uk.ac.dorlaza.jcon.job.TaskState;

/**
 * Reads submitted task ids and per-status job counts. Every public method is synchronized, so
 * calls on one instance run one at a time, which the shared statusSQLDAO connection depends on.
 */
public class TaskStatisticSQLDAO extends SQLDAOBaseImpl implements TaskStatisticDAO {

  //cache the category
  static Category cat = Category.getInstance(
      TaskStatisticSQLDAO.class.getName());
  /**
   * SQL text comes from a resource bundle named after this class, keyed by method name; a missing
   * key throws MissingResourceException at call time.
   */
  static ResourceBundle sqlStatements = ResourceBundle.getBundle(
      TaskStatisticSQLDAO.class.getName());
  /**
   * Shared status lookup helper; readSubmittedTaskState and readTaskState point it at their own
   * connection before each use.
   */
  private StatusSQLDAO statusSQLDAO = new StatusSQLDAO();

  public TaskStatisticSQLDAO() {
    super();
  }

  public TaskStatisticSQLDAO(DataSource datasource) {
    super(datasource);
  }

  /*
   * Read the id's of all tasks which are waiting for execution.
   *
   * @return an integer array containing the task ids to be submitted. If no
   * tasks to submit then the array will be empty <br>
   *         (i.e. <code>int[0]</code>)
   * @throws java.sql.SQLException
   */
  @Override
  public synchronized int[] readSubmittedTaskId() throws SQLException {

    String sql = sqlStatements.getString("readSubmittedTaskId");
    // The connection is closed in finally only when this DAO manages connections; otherwise the
    // caller owns it and it stays open.
    Connection c = getManagedConnection();
    PreparedStatement ps = null;
    ResultSet r = null;
    List taskIds = new ArrayList();
    int taskId = 0;
    try {
      cat.debug("Preparing SQL: " + sql);
      ps = c.prepareStatement(sql);
      cat.debug("Executing SQL: " + sql);
      r = ps.executeQuery();
      while (r.next()) {
        taskId = r.getInt("task_id");
        cat.debug("Submitted Task ID is " + taskId);
        taskIds.add(new Integer(taskId));
      }
    } finally {
      cSupport.close(r);
      cSupport.close(ps);
      if (isManagingConnections()) {
        cSupport.close(c);
      }
    }

    // Copies the boxed ids into a primitive array; no rows gives int[0].
    int submittedTaskIds[] = new int[taskIds.size()];
    for (int i = 0; i < submittedTaskIds.length; i++) {
      submittedTaskIds[i] = ((Integer) taskIds.get(i)).intValue();
    }
    return submittedTaskIds;
  }

  /*
   * Read the id's of the first <i>n</i> tasks which are waiting for execution.
   *
   * @param n the maximum number of task ids to read
   * @return an integer array containing the task ids to be submitted. If no
   * tasks to submit then the array will be empty <br>
   *         (i.e. <code>int[0]</code>)
   * @throws java.sql.SQLException
   */
  @Override
  public synchronized int[] readNSubmittedTaskId(int n) throws SQLException {

    String sql = sqlStatements.getString("readNSubmittedTaskId");
    Connection c = getManagedConnection();
    PreparedStatement ps = null;
    ResultSet r = null;
    // Sized for the maximum up front; a negative n throws NegativeArraySizeException, and n of 0
    // returns int[0].
    int taskIds[] = new int[n];
    int rowCount = 0;
    try {
      cat.debug(new StringBuffer().append("Preparing SQL: ").append(sql).
          toString());
      ps = c.prepareStatement(sql);
      cat.debug(new StringBuffer().append("Executing SQL: ").append(sql).
          toString());
      r = ps.executeQuery();
      // r.next() is tested before the limit, so once n ids are read one more row is fetched and
      // dropped.
      while (r.next() && (rowCount < n)) {
        int taskId = r.getInt("task_id");
        taskIds[rowCount] = taskId;
        rowCount++;
      }
    } finally {
      cSupport.close(r);
      cSupport.close(ps);
      if (isManagingConnections()) {
        cSupport.close(c);
      }
    }
    //if we've only got a few results cut array down to size
    if (rowCount < n) {
      int actualIds[] = new int[rowCount];
      System.arraycopy(taskIds, 0, actualIds, 0, rowCount);
      taskIds = actualIds;
    }
    return taskIds;
  }

  /**
   * Read the id's of all tasks of an owner which are waiting for execution.
   *
   * @param ownerId the id of the owner
   * @return an integer array containing the task ids to be submitted. If no
   * tasks to submit then the array will be empty <br>
   *         (i.e. <code>int[0]</code>)
   * @throws java.sql.SQLException
   */
  @Override
  public synchronized int[] readSubmittedTaskIdByOwner(int ownerId) throws
      SQLException {

    String sql = sqlStatements.getString("readSubmittedTaskIdByOwner");
    Connection c = getManagedConnection();
    PreparedStatement ps = null;
    ResultSet r = null;
    List taskIds = new ArrayList();
    try {
      cat.debug(new StringBuffer().append("Preparing SQL: ").append(sql).
          toString());
      ps = c.prepareStatement(sql);
      ps.setInt(1, ownerId);
      cat.debug(new StringBuffer().append("Executing SQL: ").append(sql).
          toString());
      r = ps.executeQuery();
      while (r.next()) {
        taskIds.add(new Integer(r.getInt("task_id")));
      }
    } finally {
      cSupport.close(r);
      cSupport.close(ps);
      if (isManagingConnections()) {
        cSupport.close(c);
      }
    }

    int submittedTaskIds[] = new int[taskIds.size()];
    for (int i = 0; i < submittedTaskIds.length; i++) {
      submittedTaskIds[i] = ((Integer) taskIds.get(i)).intValue();
    }
    return submittedTaskIds;
  }

  /**
   * Read the state of the submitted tasks.
   * Returns a <code>Collection</code> of <code>TaskState</code> objects, one
   * per task found.
   *
   * @return a <code>Collection</code> of <code>TaskState</code>s
   * @throws java.sql.SQLException
   * @throws uk.ac.dorlaza.jcon.JobControlException
   */
  @Override
  synchronized public Collection readSubmittedTaskState() throws SQLException,
      JobControlException {

    String sql = sqlStatements.getString("readSubmittedTaskState");
    Connection c = getManagedConnection();
    // Status lookups run on this same connection, so they must finish before the finally block may
    // close it.
    statusSQLDAO.setConnection(c);
    PreparedStatement ps = null;
    ResultSet r = null;
    Status status = null;
    //map of task states by task id -- several rows may belong to one task
    Map tStats = new HashMap();

    try {
      cat.debug(new StringBuffer().append("Preparing SQL: ").append(sql).
          toString());
      ps = c.prepareStatement(sql);
      cat.debug(new StringBuffer().append("Executing SQL: ").append(ps).
          toString());
      r = ps.executeQuery();
      while (r.next()) {
        Integer taskId = new Integer(r.getInt("task_id"));
        cat.debug(new StringBuffer().append("Got statistic for Task [").append(taskId.
            toString()).append("]").toString());

        // Rows for the same task are merged into one TaskState, with one job count set per status
        // row.
        TaskState tStat = null;
        if (tStats.containsKey(taskId)) {
          tStat = (TaskState) tStats.get(taskId);
        } else {
          tStat = new TaskState(taskId);
          cat.debug(new StringBuffer().append("Created TaskState [").append(
              taskId).append("]").toString());
          tStats.put(taskId, tStat);
        }

        status = statusSQLDAO.readStatusById(r.getInt("status_id"));
        tStat.setJobCount(status, r.getInt("num_jobs"));

      }
    } finally {
      cSupport.close(r);
      cSupport.close(ps);
      if (isManagingConnections()) {
        cSupport.close(c);
      }
    }

    // HashMap values, so the order of tasks is unspecified; empty when no rows match.
    return tStats.values();

  }

  /**
   * Read the state of a task.
   *
   * @param taskId
   * @return the <code>TaskState</code> of the task
   * @throws java.sql.SQLException
   * @throws uk.ac.dorlaza.jcon.JobControlException
   */
  @Override
  synchronized public TaskState readTaskState(int taskId) throws
      SQLException, JobControlException {

    String sql = sqlStatements.getString("readTaskState");
    Connection c = getManagedConnection();
    statusSQLDAO.setConnection(c);
    PreparedStatement ps = null;
    ResultSet r = null;
    Status status = null;
    // Created before the query, so a task with no rows still yields a TaskState with no job counts
    // set.
    TaskState tStat = new TaskState(taskId);

    try {
      cat.debug(new StringBuffer().append("Preparing SQL: ").append(sql).
          toString());
      ps = c.prepareStatement(sql);
      ps.setInt(1, taskId);
      cat.debug(new StringBuffer().append("Executing SQL: ").append(ps).
          toString());
      r = ps.executeQuery();
      while (r.next()) {
        status = statusSQLDAO.readStatusById(r.getInt("status_id"));
        tStat.setJobCount(status, r.getInt("num_jobs"));
      }
    } finally {
      cSupport.close(r);
      cSupport.close(ps);
      if (isManagingConnections()) {
        cSupport.close(c);
      }
    }

    return tStat;

  }
}
