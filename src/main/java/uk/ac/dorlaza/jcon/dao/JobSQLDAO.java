/*
 * Stores a task's Jobs in a SQL database and moves them through their life cycle, keeping each
 * task's Jobs as trees in the nested-set model (low and high bounds) plus a parent_id link. Every
 * statement text is looked up by key in a resource bundle named after the class, and each result
 * row becomes a JobDefaultImpl or JobBatchImpl in populateJob, which also fills in executable,
 * status and host names through three helper DAOs. Most public methods take a connection from
 * getManagedConnection, call helpers that fetch theirs through getConnection, then commit or roll
 * back, closing the connection only when isManagingConnections is true. Status-changing methods
 * such as updateJobStarted check the status held by the passed Job and run the
 * selectJobForUpdateById query before writing. They then carry the effects along the tree: a
 * completed child can ready its parent or the next root tree, a failure can cancel ancestors, and
 * a restore resets skipped and failed Jobs.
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
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.TreeMap;

import javax.sql.DataSource;

import org.apache.log4j.Category;

import uk.ac.dorlaza.jcon.JobControlException;
import uk.ac.dorlaza.jcon.job.BatchJob;
import uk.ac.dorlaza.jcon.job.Executable;
import uk.ac.dorlaza.jcon.job.Job;
import uk.ac.dorlaza.jcon.job.JobBatchImpl;
import uk.ac.dorlaza.jcon.job.JobDefaultImpl;
import uk.ac.dorlaza.jcon.job.Status;

public class JobSQLDAO extends SQLDAOBaseImpl implements JobDAO {

    /**
     * Written as the exit value of every ancestor that updateJobFailedCascade sets CANCELLED, in
     * place of a value produced by running the Job.
     */
    static final int CASCADE_EXITVALUE = 999;

    /**
     * Each of the three helper DAOs is handed the connection returned by getConnection just before
     * use, in populateJob and updateJobHosts, so their lookups run on that connection rather than
     * one of their own.
     */
    private ExecutableSQLDAO executableSQLDAO;

    private StatusSQLDAO statusSQLDAO;

    private HostNameSQLDAO hostNameSQLDAO;

    /**
     * Used only by createJob, which gets from it the preorder list of a Job tree with low and high
     * values filled in from a starting low.
     */
    private JobNestedSetHelper setHelper = new JobNestedSetHelper();

    static Category cat = Category.getInstance(JobSQLDAO.class.getName());

    /**
     * Every SQL text comes from this bundle by key, so the bundle must define each key used below;
     * a missing key makes getString throw MissingResourceException when that method runs, before
     * any statement is prepared.
     */
    static ResourceBundle sqlStatements = ResourceBundle.getBundle(JobSQLDAO.class.getName());

    /**
     * Both constructors build fresh helper DAOs; they differ only in whether a DataSource is
     * passed to the superclass.
     */
    public JobSQLDAO() {
        super();

        executableSQLDAO = new ExecutableSQLDAO();
        statusSQLDAO = new StatusSQLDAO();
        hostNameSQLDAO = new HostNameSQLDAO();
    }

    public JobSQLDAO(DataSource datasource) {
        super(datasource);

        executableSQLDAO = new ExecutableSQLDAO();
        statusSQLDAO = new StatusSQLDAO();
        hostNameSQLDAO = new HostNameSQLDAO();
    }

    /**
     * The connection c is never passed to _readJobById; it is held here only so it can be closed
     * afterwards when this DAO manages connections. A missing row surfaces as a
     * JobControlException from the helper, not as a null return.
     */
    public synchronized Job readJobById(int jobId) throws Exception, JobControlException {
        Connection c = getManagedConnection();
        Job job = null;

        try {
            job = _readJobById(jobId);
        } finally {
            if (isManagingConnections()) {
                cSupport.close(c);
            }
        }

        return job;
    }

    public synchronized Collection readJobsByTaskId(int taskId) throws SQLException,
            JobControlException {
        // Returns one Job per row in the order the query yields them, each built by populateJob;
        // an unknown task gives an empty list rather than an exception.
        final String sql = sqlStatements.getString("readJobsByTaskId");
        Connection c = getManagedConnection();
        PreparedStatement ps = null;
        ResultSet r = null;
        List jobs = new ArrayList();

        try {
            cat.debug("Preparing SQL: " + sql);
            ps = c.prepareStatement(sql);
            ps.setInt(1, taskId);

            cat.debug("Executing SQL: " + ps);
            r = ps.executeQuery();

            while (r.next()) {
                jobs.add(populateJob(r));
            }
        } finally {
            // The result set and statement are always released; the connection is closed only when
            // the DAO manages it, otherwise it stays open for the caller.
            cSupport.close(r);
            cSupport.close(ps);
            if (isManagingConnections()) {
                cSupport.close(c);
            }
        }

        return jobs;
    }

    /**
     * Returns the value from _readTaskIdByJob, which throws when the Job has no row, so callers
     * never see the 0 start value unless the stored task ID is itself 0.
     */
    public synchronized int readTaskIdByJob(Job job) throws SQLException, JobControlException {
        final String sql = sqlStatements.getString("readTaskIdByJob");
        Connection c = getManagedConnection();
        int taskId = 0;

        try {
            taskId = _readTaskIdByJob(job);
        } finally {
            if (isManagingConnections()) {
                cSupport.close(c);
            }
        }

        return taskId;
    }

    public synchronized Collection readJobsByStatusAndTaskId(Status status, int taskId)
            throws SQLException, JobControlException {
        final String sql = sqlStatements.getString("readJobsByStatusAndTaskId");
        Connection c = getManagedConnection();
        PreparedStatement ps = null;
        ResultSet r = null;
        List jobs = new ArrayList();

        try {
            cat.debug("Preparing SQL: " + sql);
            ps = c.prepareStatement(sql);
            // The parameter order is task ID first, then status ID, matching the
            // readJobsByStatusAndTaskId statement; readNJobsByStatusAndTaskId binds the same way.
            ps.setInt(1, taskId);
            ps.setInt(2, status.getId());

            cat.debug("Executing SQL: " + ps);
            r = ps.executeQuery();
            while (r.next()) {
                jobs.add(populateJob(r));
            }
        } finally {
            cSupport.close(r);
            cSupport.close(ps);

            if (isManagingConnections()) {
                cSupport.close(c);
            }
        }

        return jobs;
    }

    /**
     * Same query shape as readJobsByStatusAndTaskId, but only the first n rows in query order are
     * turned into Jobs.
     */
    public synchronized Collection readNJobsByStatusAndTaskId(int n, Status status, int taskId)
            throws SQLException, JobControlException {
        final String sql = sqlStatements.getString("readNJobsByStatusAndTaskId");
        Connection c = getManagedConnection();
        PreparedStatement ps = null;
        ResultSet r = null;
        List jobs = new ArrayList();
        int rowCount = 0;

        try {
            cat.debug("Preparing SQL: " + sql);
            ps = c.prepareStatement(sql);
            ps.setInt(1, taskId);
            ps.setInt(2, status.getId());

            cat.debug("Executing SQL: " + ps);
            r = ps.executeQuery();
            // r.next() is tested before the count, so one extra row is advanced past when the
            // limit is hit. With n = 2 and five matching rows the list holds two Jobs; with n of 0
            // or less it is always empty.
            while (r.next() && rowCount < n) {
                jobs.add(populateJob(r));
                rowCount++;
            }
        } finally {
            cSupport.close(r);
            cSupport.close(ps);

            if (isManagingConnections()) {
                cSupport.close(c);
            }
        }

        return jobs;
    }

    /**
     * Wraps _readJobPath with connection handling; the path starts from the low and high values
     * carried by the passed Job object.
     */
    public synchronized List readJobPath(Job job) throws SQLException, JobControlException {
        Connection c = getManagedConnection();
        List path = null;
        try {
            path = _readJobPath(job);
        } finally {
            if (isManagingConnections()) {
                cSupport.close(c);
            }
        }

        cat.debug("Path to root from Job [" + job.getId() + "] is " + path);

        return path;
    }

    /**
     * Writes status, start and completion times, retry count and exit value straight from the
     * passed Job, with no check of its current status, so it can move a Job to any status.
     */
    public synchronized void updateJob(Job job) throws SQLException, JobControlException {
        int jobId = job.getId();
        Timestamp startTime = job.getStartTime();
        Timestamp completionTime = job.getCompletionTime();
        int exitValue = job.getExitValue();
        int retryCount = job.getRetryCount();
        int statusId = job.getStatus().getId();

        final String sql = sqlStatements.getString("updateJobById");
        Connection c = getManagedConnection();
        PreparedStatement us = null;
        boolean rollback = false;

        try {
            // Runs the selectJobForUpdateById query first; a missing row raises
            // JobControlException, which sets rollback before anything is written.
            lockJob(jobId);

            cat.debug("Preparing SQL: " + sql);
            us = c.prepareStatement(sql);
            us.setInt(1, statusId);

            // A null time on the Job is stored as SQL NULL rather than being skipped, so an update
            // can clear a previously stored time.
            if (startTime != null) {
                us.setTimestamp(2, startTime);
            } else {
                us.setNull(2, Types.TIMESTAMP);
            }
            if (completionTime != null) {
                us.setTimestamp(3, completionTime);
            } else {
                us.setNull(3, Types.TIMESTAMP);
            }
            us.setInt(4, retryCount);
            us.setInt(5, exitValue);
            us.setInt(6, jobId);

            cat.debug("Executing SQL: " + us);
            us.executeUpdate();
        } catch (SQLException se) {
            cat.error("Caught Exception; rolling back transaction", se);
            rollback = true;
            throw se;
        } catch (JobControlException je) {
            cat.error("Caught Exception; rolling back transaction", je);
            rollback = true;
            throw je;
        } finally {
            // On success the same finally commits; on either caught exception it rolls back, so
            // the update is never left half-applied on this connection.
            cSupport.close(us);
            if (rollback) {
                cSupport.rollback(c);
            } else {
                cSupport.commit(c);
            }

            if (isManagingConnections()) {
                cSupport.close(c);
            }
        }
    }

    /**
     * No status check here; _updateJobReady moves the Job to READY whatever it holds, and this
     * wrapper only adds commit, rollback and closing.
     */
    public synchronized void updateJobReady(Job job) throws SQLException, JobControlException {
        Connection c = getManagedConnection();
        boolean rollback = false;

        try {
            _updateJobReady(job);
        } catch (SQLException se) {
            cat.error("Caught Exception; rolling back transaction", se);
            rollback = true;
            throw se;
        } catch (JobControlException je) {
            cat.error("Caught Exception; rolling back transaction", je);
            rollback = true;
            throw je;
        } finally {
            if (rollback) {
                cSupport.rollback(c);
            } else {
                cSupport.commit(c);
            }

            if (isManagingConnections()) {
                cSupport.close(c);
            }
        }
    }

    public synchronized void updateJobStarted(Job job) throws SQLException, JobControlException {
        final int jobId = job.getId();
        final int statusId = job.getStatus().getId();
        final int retryCount = job.getRetryCount();

        int batchId = 0;
        String queue = null;

        // Non-batch Jobs are stored with batch ID 0 and a NULL queue; batch Jobs store both from
        // the BatchJob.
        if (job instanceof BatchJob) {
            BatchJob batchJob = (BatchJob) job;
            batchId = batchJob.getBatchId();
            queue = batchJob.getQueue();
        }

        // The check uses the status on the passed Job object and runs before any connection is
        // taken, so a non-READY Job fails fast without touching the database.
        if (statusId != Status.READY) {
            throw new JobControlException("Failed to start "
                    + "Job [" + jobId + "] as it has status '"
                    + job.getStatus().getDescription() + "'");
        }

        final String sql = sqlStatements.getString("updateJobStartedById");
        Connection c = getManagedConnection();
        PreparedStatement us = null;
        boolean rollback = false;

        try {
            lockJob(jobId);

            cat.debug("Preparing SQL: " + sql);
            us = c.prepareStatement(sql);
            // The constant STARTED is written; the passed Job's own status object is not changed
            // here, so callers still hold the READY value afterwards.
            us.setInt(1, Status.STARTED);
            us.setInt(2, batchId);
            if (queue != null) {
                us.setString(3, queue);
            } else {
                us.setNull(3, Types.VARCHAR);
            }
            us.setInt(4, retryCount);
            us.setInt(5, jobId);

            cat.debug("Executing SQL: " + us);
            us.executeUpdate();
        } catch (SQLException se) {
            cat.error("Caught Exception; rolling back transaction", se);
            rollback = true;
            throw se;
        } catch (JobControlException je) {
            cat.error("Caught Exception; rolling back transaction", je);
            rollback = true;
            throw je;
        } finally {
            cSupport.close(us);
            if (rollback) {
                cSupport.rollback(c);
            } else {
                cSupport.commit(c);
            }

            if (isManagingConnections()) {
                cSupport.close(c);
            }
        }
    }

    /**
     * Marks a STARTED Job COMPLETED and then decides what may run next, in three stages that each
     * roll back and close on failure: record the completion and batch hosts, read the parent and
     * task IDs, then finish at the goal, release the next root tree, or update the parent by its
     * AND or OR operator.
     */
    public synchronized void updateJobCompleted(Job job) throws SQLException, JobControlException {
        final int jobId = job.getId();
        final int statusId = job.getStatus().getId();
        final int exitValue = job.getExitValue();

        if (statusId != Status.STARTED) {
            throw new JobControlException("Failed to complete "
                    + "Job [" + jobId + "] as it has status '"
                    + job.getStatus().getDescription() + "'");
        }

        String sql = sqlStatements.getString("updateJobCompletedById");
        Connection c = getManagedConnection();
        PreparedStatement us = null;
        boolean rollback = false;

        try {
            lockJob(jobId);

            cat.debug("Preparing SQL: " + sql);
            us = c.prepareStatement(sql);
            us.setInt(1, Status.COMPLETED);
            us.setInt(2, exitValue);
            us.setInt(3, jobId);

            cat.debug("Executing SQL: " + us);
            us.executeUpdate();

            // Host names of a batch Job are recorded before any commit, so a host lookup failure
            // also rolls back the status change.
            if (job instanceof BatchJob) {
                updateJobHosts(job);
            }
        } catch (SQLException se) {
            cat.error("Caught Exception; rolling back transaction", se);
            rollback = true;
            throw se;
        } catch (JobControlException je) {
            cat.error("Caught Exception; rolling back transaction", je);
            rollback = true;
            throw je;
        } finally {
            cSupport.close(us);
            if (rollback) {
                cSupport.rollback(c);
                // The connection is only closed here on failure, and only when the DAO manages it;
                // on success it stays open and uncommitted so the parent and next-tree updates
                // below join the same transaction.
                if (isManagingConnections()) {
                    cSupport.close(c);
                }
            }
        }

        // These reads run after the status update and before any commit, so they see the COMPLETED
        // row on the same connection. If the update failed, the connection has already been rolled
        // back in the finally above and the exception rethrown, so this point is never reached.
        int parentId = 0;
        int taskId = 0;

        try {
            parentId = _readJobParentId(job);
            taskId = _readTaskIdByJob(job);
        } catch (SQLException se) {
            cat.error("Caught Exception; rolling back transaction", se);
            rollback = true;
            throw se;
        } catch (JobControlException je) {
            cat.error("Caught Exception; rolling back transaction", je);
            rollback = true;
            throw je;
        } finally {
            if (rollback) {
                cSupport.rollback(c);

                if (isManagingConnections()) {
                    cSupport.close(c);
                }
            }
        }

        // A parent ID of 0 marks a root Job. A root with low 0 returns after committing without
        // touching any other Job; this test must come first because updateNextJobTreeReady throws
        // for a low of 0.
        if (parentId == 0) {
            if (job.getLow() == 0) {
                /* Job is goal */
                cSupport.commit(c);

                if (isManagingConnections()) {
                    cSupport.close(c);
                }

                return;
            }

            // A root whose low is not 0 hands on to the next root tree in the task; the completion
            // and the released leaves are committed together or rolled back together.
            try {
                updateNextJobTreeReady(job, taskId);
            } catch (SQLException se) {
                cat.error("Caught Exception; rolling back transaction", se);
                rollback = true;
                throw se;
            } catch (JobControlException je) {
                cat.error("Caught Exception; rolling back transaction", je);
                rollback = true;
                throw je;
            } finally {
                if (rollback) {
                    cSupport.rollback(c);
                } else {
                    cSupport.commit(c);
                }

                if (isManagingConnections()) {
                    cSupport.close(c);
                }
            }

            return;
        }

        try {
            // The parent is read again from the database, so the status tested below is the stored
            // one, not any copy the caller holds.
            Job parent = _readJobById(parentId);
            String parentOperator = parent.getOperator();

            int parentStatusId = parent.getStatus().getId();

            if (parentOperator.equals(Job.OPERATOR_AND)) {
                switch (parentStatusId) {
                    case Status.WAITING:
                        /*
                         * The parent job can be set to READY only if every
                         * child is COMPLETED.
                         */
                        sql = sqlStatements.getString("readChildStatusSummaryById");
                        PreparedStatement ps = null;
                        ResultSet childRes = null;

                        // Example: a WAITING AND parent with three children, two COMPLETED and one
                        // STARTED, gives false and stays WAITING; when the third completes it sees
                        // three COMPLETED and sets the parent READY. A parent whose child query
                        // returns no rows also counts as all complete.
                        boolean allComplete = commonChildStatus(parent, Status.COMPLETED, taskId);

                        if (allComplete) {
                            cat.info("All children of Job [" + parentId + "]"
                                    + " are complete");
                            _updateJobReady(parent);
                        }
                        break;
                    // A parent already FAILED, CANCELLED or SKIPPED is only logged; the child's
                    // completion is still committed below.
                    case Status.FAILED:
                        cat.info("Parent of Job [" + jobId + "]"
                                + " could not be set READY as it had already FAILED");
                        break;
                    case Status.CANCELLED:
                        cat.info("Parent could not be set READY as it had already CANCELLED");
                        break;
                    case Status.SKIPPED:
                        cat.info("Parent could not be set READY as it had already SKIPPED");
                        break;
                    // For an AND parent any other status, including READY, STARTED or COMPLETED,
                    // only produces a warning; nothing else is changed.
                    default:
                        cat.warn("Unexpected Job parent state '" + parentStatusId + "' ("
                                + parent.getStatus().getDescription() + ")");
                        break;
                }
            } else if (parentOperator.equals(Job.OPERATOR_OR)) {
                switch (parentStatusId) {
                    case Status.WAITING:
                        /*
                         * The parent job can be set to READY by the first
                         * child which COMPLETES.
                         */
                        updateRedundantChildJobs(parentId, Status.SKIPPED, taskId);
                        _updateJobReady(parent);
                        break;
                    case Status.COMPLETED:
                        cat.warn("Parent could not be set READY as it had already COMPLETED");
                        break;
                    case Status.FAILED:
                        cat.warn("Parent could not be set READY as it had already FAILED");
                        break;
                    case Status.SKIPPED:
                        cat.warn("Parent could not be set READY as it had already been SKIPPED");
                        break;
                    // READY and STARTED are expected here: another child has already released this
                    // OR parent, so later completions do nothing.
                    case Status.READY:
                        break;
                    case Status.STARTED:
                        break;
                    default:
                        cat.warn("Unexpected Job parent state '" + parentStatusId + "' ("
                                + parent.getStatus().getDescription() + ")");
                        break;
                }
            } else {
                // An operator other than AND or OR is only warned about; the child's completion is
                // still committed.
                cat.warn("Unexpected Job parent operator '" + parent.getOperator() + "'");
            }
        } catch (SQLException se) {
            cat.error("Caught Exception; rolling back transaction", se);
            rollback = true;
            throw se;
        } catch (JobControlException je) {
            cat.error("Caught Exception; rolling back transaction", je);
            rollback = true;
            throw je;
        } finally {
            if (rollback) {
                cSupport.rollback(c);
            } else {
                // This commit covers the completion, any batch hosts, and every parent or sibling
                // change made above on this connection.
                cSupport.commit(c);
            }

            if (isManagingConnections()) {
                cSupport.close(c);
            }
        }
    }

    /**
     * Used to re-run Jobs that have failed.
     */
    public void updateJobRetry(Job job) throws SQLException, JobControlException {
        // Unlike most update methods here this one is not synchronized; updateJobFailed and
        // updateJobFailedCascade call it while holding the DAO's lock.
        final int jobId = job.getId();
        final int statusId = job.getStatus().getId();
        final int exitValue = job.getExitValue();
        int retryCount = job.getRetryCount();
        final int maxRetryCount = job.getMaxRetryCount();

        // Only READY or STARTED Jobs can be retried, judged by the status on the passed Job.
        if (statusId != Status.READY && statusId != Status.STARTED) {
            throw new JobControlException("Failed to retry "
                    + "Job [" + jobId + "] as it has status '"
                    + job.getStatus().getDescription() + "'");
        }

        String sql = sqlStatements.getString("updateJobRetryById");
        // The incremented value is written, not the Job's own count: a Job holding retryCount 1 is
        // stored with 2, and the passed Job object keeps 1.
        retryCount++;

        cat.info("Job [" + jobId + "]" + " failed with exit value " + exitValue
                + ". Now running retry " + retryCount + " of maximum " + maxRetryCount);

        Connection c = getManagedConnection();
        PreparedStatement us = null;
        boolean rollback = false;

        try {
            lockJob(jobId);

            cat.debug("Preparing SQL: " + sql);
            us = c.prepareStatement(sql);
            // Setting READY again makes the Job runnable for the next attempt; exit value and
            // times are left as they are.
            us.setInt(1, Status.READY);
            us.setInt(2, retryCount);
            us.setInt(3, jobId);

            cat.debug("Executing SQL: " + us);
            us.executeUpdate();
        } catch (SQLException se) {
            cat.error("Caught Exception; rolling back transaction", se);
            rollback = true;
            throw se;
        } finally {
            cSupport.close(us);
            if (rollback) {
                cSupport.rollback(c);
            } else {
                cSupport.commit(c);
            }

            if (isManagingConnections()) {
                cSupport.close(c);
            }
        }

    }

    /**
     * Used to fail Jobs which have run out of retry attempts.
     * 
     * @param job
     *            which has just finished or died.
     */
    public synchronized void updateJobFailed(Job job) throws SQLException, JobControlException {
        final int jobId = job.getId();
        final int statusId = job.getStatus().getId();
        final int exitValue = job.getExitValue();
        final int retryCount = job.getRetryCount();
        final int maxRetryCount = job.getMaxRetryCount();

        if (statusId != Status.READY && statusId != Status.STARTED) {
            throw new JobControlException(
                    "Failed to fail " + "Job [" + jobId + "] as it has status '"
                            + job.getStatus().getDescription() + "'");
        }

        // Example with maxRetryCount 3: stored counts 0, 1 and 2 each lead to a retry that writes
        // 1, 2 and 3; a Job arriving with 3 is marked FAILED. The retry branch uses
        // updateJobRetry's own connection handling.
        if (retryCount < maxRetryCount) {
            updateJobRetry(job);
        } else {
            cat.info("Job [" + jobId + "]" + " failed with exit value " + exitValue);
            cat.debug("Updating single Job failure");

            String sql = sqlStatements.getString("updateJobFailedById");
            Connection c = getManagedConnection();
            PreparedStatement us = null;
            boolean rollback = false;

            try {
                lockJob(jobId);

                cat.debug("Preparing SQL: " + sql);
                us = c.prepareStatement(sql);
                us.setInt(1, Status.FAILED);
                us.setInt(2, exitValue);
                us.setInt(3, jobId);

                cat.debug("Executing SQL: " + us);
                us.executeUpdate();

                // Batch hosts are recorded with the failure in one transaction, as on completion.
                if (job instanceof BatchJob) {
                    updateJobHosts(job);
                }
            } catch (SQLException se) {
                cat.error("Caught Exception; rolling back transaction", se);
                rollback = true;
                throw se;
            } catch (JobControlException je) {
                cat.error("Caught Exception; rolling back transaction", je);
                rollback = true;
                throw je;
            } finally {
                cSupport.close(us);
                if (rollback) {
                    cSupport.rollback(c);
                } else {
                    cSupport.commit(c);
                }

                if (isManagingConnections()) {
                    cSupport.close(c);
                }
            }
        }
    }

    /**
     * Used to fail Jobs which have run out of retry attempts, cancelling the
     * Jobs on their failure path.
     * 
     * @param job
     *            which has just finished or died.
     */
    public synchronized void updateJobFailedCascade(Job job) throws SQLException,
            JobControlException {
        // Same retry rule as updateJobFailed; once retries are used up it marks the Job FAILED and
        // sets CANCELLED the ancestors that filterJobFailurePath selects, all committed or rolled
        // back together.
        final int jobId = job.getId();
        final int statusId = job.getStatus().getId();
        final int exitValue = job.getExitValue();
        final int retryCount = job.getRetryCount();
        final int maxRetryCount = job.getMaxRetryCount();

        if (statusId != Status.READY && statusId != Status.STARTED) {
            throw new JobControlException(
                    "Failed to fail " + "Job [" + jobId + "] as it has status '"
                            + job.getStatus().getDescription() + "'");
        }

        if (retryCount < maxRetryCount) {
            updateJobRetry(job);
        } else {
            cat.info("Job [" + jobId + "]" + " failed with exit value " + exitValue);
            cat.debug("Updating Job failure cascade");

            String sql = sqlStatements.getString("updateJobFailedById");
            Connection c = getManagedConnection();
            PreparedStatement us = null;
            boolean rollback = false;

            try {
                // The task ID is read before any write because filterJobFailurePath needs it to
                // check an OR ancestor's children.
                int taskId = _readTaskIdByJob(job);

                if (job instanceof BatchJob) {
                    updateJobHosts(job);
                }

                cat.debug("Preparing SQL: " + sql);
                us = c.prepareStatement(sql);

                // The row lock is taken after preparing; each Job on the failure path is locked in
                // turn, so the transaction holds locks on every row it writes.
                lockJob(jobId);
                us.setInt(1, Status.FAILED);
                us.setInt(2, exitValue);
                us.setInt(3, jobId);
                // The failed Job's row is written first, in this transaction, so that
                // filterJobFailurePath sees it FAILED when it checks an OR parent's children.
                cat.debug("Executing SQL: " + us);
                us.executeUpdate();

                // The path is read using the low and high values on the passed Job, and each Job
                // on it is rebuilt from its stored row, so statuses written in this transaction
                // are visible.
                List jobPath = _readJobPath(job);
                List failPath = filterJobFailurePath(jobPath, taskId);

                // Every cancelled ancestor goes out in one batch using the same update statement;
                // cancelled Jobs get CASCADE_EXITVALUE so they can be told apart from Jobs that ran
                // and failed themselves.
                Iterator fpi = failPath.iterator();
                while (fpi.hasNext()) {
                    Job fail = (Job) fpi.next();
                    int failId = fail.getId();

                    lockJob(failId);

                    us.setInt(1, Status.CANCELLED);
                    us.setInt(2, CASCADE_EXITVALUE);
                    us.setInt(3, failId);

                    // One prepared statement serves both the single FAILED update above and the
                    // CANCELLED batch here; only its parameters change between rows.
                    us.addBatch();
                }

                cat.debug("Executing SQL: " + us);
                us.executeBatch();
            } catch (SQLException se) {
                cat.error("Caught Exception; rolling back transaction", se);
                rollback = true;
                throw se;
            } catch (JobControlException je) {
                cat.error("Caught Exception; rolling back transaction", je);
                rollback = true;
                throw je;
            } finally {
                cSupport.close(us);
                if (rollback) {
                    cSupport.rollback(c);
                } else {
                    cSupport.commit(c);
                }

                if (isManagingConnections()) {
                    cSupport.close(c);
                }
            }
        }
    }

    /**
     * Updates the skipped and failed Jobs restorable from a failed Job to be
     * ready for re-running.
     */
    public void updateJobRestore(Job job) throws SQLException, JobControlException {
        // Not synchronized, unlike most update methods here. Only a Job whose passed status is
        // FAILED can be restored; anything else is rejected before a connection is taken.
        final int jobId = job.getId();
        final int statusId = job.getStatus().getId();

        if (statusId != Status.FAILED) {
            throw new JobControlException(
                    "Failed to continue " + "Job [" + jobId + "] as it has status '"
                            + job.getStatus().getDescription()
                            + ". Unable to continue a Job which has not failed");
        }

        String sql = sqlStatements.getString("updateSkippedJobRestoreById");
        Connection c = getManagedConnection();
        PreparedStatement us = null;
        boolean rollback = false;

        try {
            // The failed Job is locked first, then the restorable rows of each status are gathered
            // through lockRestorableJobs.
            lockJob(jobId);

            int taskId = _readTaskIdByJob(job);
            // Each list holds boxed Job IDs; an empty list skips its whole update below, so a Job
            // with nothing to restore still commits successfully.
            List skipped = lockRestorableJobs(jobId, Status.SKIPPED, taskId);
            List failed = lockRestorableJobs(jobId, Status.FAILED, taskId);

            if (skipped.size() > 0) {
                cat.debug("Preparing SQL: " + sql);
                us = c.prepareStatement(sql);

                Iterator si = skipped.iterator();
                while (si.hasNext()) {
                    Integer id = (Integer) si.next();

                    cat.info("Marking SKIPPED Job [" + id + "] as restorable");

                    // SKIPPED Jobs are set READY with a NULL integer in the second parameter of
                    // updateSkippedJobRestoreById.
                    us.setInt(1, Status.READY);
                    us.setNull(2, Types.INTEGER);
                    us.setInt(3, id);
                    us.addBatch();
                }

                cat.debug("Executing SQL: " + us);
                us.executeBatch();

                // Closing here lets us be reassigned to the FAILED update; the close in finally
                // covers a statement left open when a batch throws.
                cSupport.close(us);
            }

            if (failed.size() > 0) {
                sql = sqlStatements.getString("updateFailedJobRestoreById");
                cat.debug("Preparing SQL: " + sql);
                us = c.prepareStatement(sql);

                Iterator fi = failed.iterator();
                while (fi.hasNext()) {
                    Integer id = (Integer) fi.next();

                    cat.info("Marking FAILED Job [" + id + "] as restorable");

                    // FAILED Jobs are set READY with two NULL timestamps, two zero integers and a
                    // NULL integer, the parameter order of updateFailedJobRestoreById.
                    us.setInt(1, Status.READY);
                    us.setNull(2, Types.TIMESTAMP);
                    us.setNull(3, Types.TIMESTAMP);
                    us.setInt(4, 0);
                    us.setInt(5, 0);
                    us.setNull(6, Types.INTEGER);
                    us.setInt(7, id);
                    us.addBatch();
                }

                cat.debug("Executing SQL: " + us);
                us.executeBatch();

                cSupport.close(us);

                // Host rows are deleted only for the reset FAILED Jobs, in the same transaction;
                // SKIPPED Jobs keep theirs.
                deleteJobHosts(failed);
            }
        } catch (SQLException se) {
            cat.error("Caught Exception; rolling back transaction", se);
            rollback = true;
            throw se;
        } finally {
            cSupport.close(us);

            if (rollback) {
                cSupport.rollback(c);
            } else {
                cSupport.commit(c);
            }

            if (isManagingConnections()) {
                cSupport.close(c);
            }
        }
    }

    /**
     * Updates a Job which should not run to be cancelled permanently.
     */
    public synchronized void updateJobCancelled(Job job) throws SQLException, JobControlException {
        final int jobId = job.getId();
        final int statusId = job.getStatus().getId();
        final int retryCount = job.getRetryCount();
        final int maxRetryCount = job.getMaxRetryCount();

        // A FAILED Job is rejected either way: here with a message naming its retry count when
        // retries remain, otherwise by the status check below.
        if (statusId == Status.FAILED) {
            if (retryCount < maxRetryCount) {
                throw new JobControlException("Failed to cancel " + "Job [" + jobId
                        + "] as it has status '" + job.getStatus().getDescription() + "' and "
                        + "retryCount " + retryCount + "(maximum " + maxRetryCount + ")"
                        + ". Unable to cancel a Job which can not be started");
            }
        }

        // Only WAITING, READY or STARTED Jobs can be cancelled, judged by the status on the passed
        // Job.
        if (statusId != Status.WAITING && statusId != Status.READY && statusId != Status.STARTED) {
            throw new JobControlException(
                    "Failed to fail " + "Job [" + jobId + "] as it has status '"
                            + job.getStatus().getDescription() + "'. Unable to cancel a Job which"
                            + " can not be started");
        }

        String sql = sqlStatements.getString("updateJobCancelledById");
        Connection c = getManagedConnection();
        PreparedStatement us = null;

        boolean rollback = false;

        try {
            lockJob(jobId);

            // The task ID scopes the child lookup in updateRedundantChildJobs, so only this task's
            // rows are cancelled.
            int taskId = _readTaskIdByJob(job);

            cat.debug("Preparing SQL: " + sql);
            us = c.prepareStatement(sql);
            us.setInt(1, Status.CANCELLED);
            us.setInt(2, jobId);

            cat.debug("Executing SQL: " + us);
            us.executeUpdate();

            // Cancelling a Job also cancels its WAITING and READY children so they never become
            // runnable; STARTED children are left alone.
            updateRedundantChildJobs(jobId, Status.CANCELLED, taskId);
        } catch (SQLException se) {
            cat.error("Caught Exception; rolling back transaction", se);
            rollback = true;
            throw se;
        } finally {
            cSupport.close(us);
            if (rollback) {
                cSupport.rollback(c);
            } else {
                cSupport.commit(c);
            }

            if (isManagingConnections()) {
                cSupport.close(c);
            }
        }
    }

    /**
     * Creates a nested jobset from a tree without parent_id or low and high
     * values in the nested sets model.
     * 
     * @return The high value of the root Job.
     */
    synchronized int createJob(Job job, int taskId, int low) throws Exception {
        // Inserts a whole Job tree in three batched steps on the connection from getConnection,
        // without committing, so the caller owns the transaction: insert every row, read back the
        // generated IDs, then write the real task and parent IDs.
        final String sql = sqlStatements.getString("createJob");

        // The list is in preorder and every Job carries its low and high from the nested-set pass
        // started at the given low; both later steps walk this same list.
        List preorderList = setHelper.calculateNestedSets(job, low);

        Connection c = getConnection();
        PreparedStatement ps = null;
        ResultSet r = null;

        int tempTaskId = 0;
        int tempParentId = 0;
        int keyCount = 0;

        try {
            cat.debug("Preparing SQL: " + sql);
            ps = c.prepareStatement(sql);

            Iterator ji = preorderList.iterator();
            while (ji.hasNext()) {
                Job j = (Job) ji.next();

                // Every row is inserted with task ID 0 and parent ID 0; the third step rewrites
                // both once the generated IDs are known, because a parent's ID does not exist
                // until its row is inserted.
                ps.setInt(1, tempTaskId);
                ps.setInt(2, tempParentId);
                ps.setInt(3, j.getLow());
                ps.setInt(4, j.getHigh());
                ps.setString(5, j.getOperator());

                Executable executable = j.getExecutable();
                // A null Executable or Status throws mid-loop, before executeBatch, so none of the
                // rows added so far are inserted; the finally still closes the statement.
                if (executable == null) {
                    throw new JobControlException(
                            "Failed to create Job as it has a null Executable");
                }
                ps.setInt(6, executable.getId());

                Status status = j.getStatus();
                if (status == null) {
                    throw new JobControlException("Failed to create Job as it has a null Status");
                }
                ps.setInt(7, status.getId());

                ps.setNull(8, Types.TIMESTAMP);
                ps.setNull(9, Types.TIMESTAMP);

                String inputName = j.getInputName();
                if (inputName != null) {
                    ps.setString(10, inputName);
                } else {
                    ps.setNull(10, Types.VARCHAR);
                }

                String outputName = j.getOutputName();
                if (outputName != null) {
                    ps.setString(11, outputName);
                } else {
                    ps.setNull(11, Types.VARCHAR);
                }

                String errorName = j.getErrorName();
                if (errorName != null) {
                    ps.setString(12, errorName);
                } else {
                    ps.setNull(12, Types.VARCHAR);
                }

                String commandTemplate = j.getCommandTemplate();
                if (commandTemplate != null) {
                    ps.setString(13, commandTemplate);
                } else {
                    ps.setNull(13, Types.VARCHAR);
                }

                String workDirName = j.getWorkDirectoryName();
                if (workDirName != null) {
                    ps.setString(14, workDirName);
                } else {
                    ps.setNull(14, Types.VARCHAR);
                }

                String environment = j.getEnvironment();
                if (environment != null) {
                    ps.setString(15, environment);
                } else {
                    ps.setNull(15, Types.VARCHAR);
                }

                // Batch Jobs store their queue and batch ID; others store a NULL queue and batch
                // ID 0, the same convention updateJobStarted uses.
                if (j instanceof BatchJob) {
                    ps.setString(16, ((BatchJob) j).getQueue());

                    ps.setInt(17, ((BatchJob) j).getBatchId());
                } else {
                    ps.setNull(16, Types.VARCHAR);
                    ps.setInt(17, 0);
                }

                ps.setInt(18, j.getMaxRetryCount());
                ps.setInt(19, j.getRetryCount());

                ps.setNull(20, Types.INTEGER);

                ps.addBatch();
            }

            cat.debug("Executing SQL: " + ps);
            ps.executeBatch();
        } finally {
            cSupport.close(ps);
        }

        /* Read the new keys */
        try {
            final String sql2 = sqlStatements.getString("readJobIdsByTaskId");
            cat.debug("Preparing SQL: " + sql2);

            ps = c.prepareStatement(sql2);

            // Rows are looked up by task ID 0, the value every new row was inserted with.
            ps.setInt(1, tempTaskId);

            cat.debug("Executing SQL: " + ps);
            r = ps.executeQuery();

            Iterator ji = preorderList.iterator();

            // IDs are paired with Jobs purely by position, so the readJobIdsByTaskId row order
            // must match the order the preorder list was inserted in, or Jobs get each other's
            // IDs.
            while (r.next() && ji.hasNext()) {
                int jobId = r.getInt("job_id");
                keyCount++;

                Job j = (Job) ji.next();
                // The ID is written through setObjectIntField, the same way populateJob sets it.
                setObjectIntField(j, "id", jobId);
            }
        } finally {
            cSupport.close(r);
            cSupport.close(ps);
        }

        // The loop stops when either side runs out, so keyCount never exceeds the list size; the
        // check catches too few rows, e.g. 3 Jobs and 2 rows gives "Created 3 Jobs but retrieved
        // 2".
        if (preorderList.size() != keyCount) {
            throw new JobControlException("Created " + preorderList.size() + " Jobs but retrieved "
                    + keyCount + " autoincremented IDs.");
        }

        /* Assign task and parent values now the keys are known */

        try {
            String sql3 = sqlStatements.getString("updateJobTaskParentById");
            cat.debug("Preparing SQL: " + sql3);

            ps = c.prepareStatement(sql3);

            Iterator ji = preorderList.iterator();

            while (ji.hasNext()) {
                Job j = (Job) ji.next();

                ps.setInt(1, taskId);

                // A Job with no parent object is stored with parent ID 0, the root marker that
                // updateJobCompleted and populateJobTrees rely on; every parent already has its ID
                // from the step above.
                Job parent = (Job) j.getParent();
                if (parent == null) {
                    ps.setInt(2, 0);
                } else {
                    ps.setInt(2, parent.getId());
                }

                ps.setInt(3, j.getId());

                ps.addBatch();
            }

            cat.debug("Executing SQL: " + ps);
            ps.executeBatch();
        } finally {
            cSupport.close(ps);
        }

        // Returns whatever high value the root Job carries after the nested-set pass, so a caller
        // can start the next tree's low from it.
        return job.getHigh();
    }

    /**
     * Reads the root Jobs of a Task.
     */
    synchronized Job[] readRootJobsByTaskId(int taskId) throws SQLException, JobControlException {

        // Returns the roots in the order the readRootJobsByTaskId query yields them; the
        // connection from getConnection is left open for the caller.
        final String sql = sqlStatements.getString("readRootJobsByTaskId");
        Connection c = getConnection();
        PreparedStatement ps = null;
        ResultSet r = null;
        List jobs = new ArrayList();

        try {
            cat.debug("Preparing SQL: " + sql);
            ps = c.prepareStatement(sql);

            ps.setInt(1, taskId);

            cat.debug("Executing SQL: " + ps);
            r = ps.executeQuery();

            while (r.next()) {
                jobs.add(populateJob(r));
            }
        } finally {
            cSupport.close(r);
            cSupport.close(ps);
        }

        return (Job[]) jobs.toArray(new Job[0]);
    }

    /**
     * Releases the root tree that follows the given root in the task. The first row of
     * readNextRootJob, bound with task ID then the root's job ID, becomes the tree whose leaves
     * are set READY.
     */
    synchronized void updateNextJobTreeReady(Job rootJob, int taskId) throws SQLException,
            JobControlException {
        final int jobId = rootJob.getId();
        final int low = rootJob.getLow();

        // A low of 0 marks the goal, after which no tree follows; updateJobCompleted tests this
        // before calling.
        if (low == 0) {
            throw new JobControlException("Job [" + jobId + "] is the goal for Task [" + taskId
                    + "]");
        }

        final String sql = sqlStatements.getString("readNextRootJob");
        Connection c = getConnection();
        PreparedStatement ps = null;
        ResultSet r = null;
        Job job = null;

        try {
            cat.debug("Preparing SQL: " + sql);
            ps = c.prepareStatement(sql);

            ps.setInt(1, taskId);
            ps.setInt(2, jobId);

            cat.debug("Executing SQL: " + ps);
            r = ps.executeQuery();

            if (r.next()) {
                job = populateJob(r);

                // The next tree is started by making its WAITING leaf Jobs inside its low/high
                // range READY; internal Jobs wait for their children as usual.
                updateLeafJobsReady(job, taskId);
            } else {
                // No following root is treated as an error, which rolls back the whole completion
                // in updateJobCompleted.
                throw new JobControlException("Unable to update next tree after Job [" + jobId
                        + "] in Task [" + taskId + "]");
            }
        } finally {
            cSupport.close(r);
            cSupport.close(ps);
        }
    }

    synchronized void updateLeafJobsReady(Job rootJob, int taskId) throws SQLException,
            JobControlException {
        // Parameters in order: new status READY, task ID, the root's low and high, then the
        // WAITING status that rows must currently hold.
        final String sql = sqlStatements.getString("updateLeafJobsReady");
        Connection c = getConnection();
        PreparedStatement ps = null;

        try {
            cat.debug("Preparing SQL: " + sql);
            ps = c.prepareStatement(sql);

            ps.setInt(1, Status.READY);
            ps.setInt(2, taskId);
            ps.setInt(3, rootJob.getLow());
            ps.setInt(4, rootJob.getHigh());
            // Only WAITING Jobs in the range are changed, so leaves already SKIPPED, FAILED or
            // CANCELLED keep their status.
            ps.setInt(5, Status.WAITING);

            cat.debug("Executing SQL: " + ps);
            ps.executeUpdate();
        } finally {
            cSupport.close(ps);
        }
    }

    /**
     * Deletes a tree of linked nested jobs, together with their JobHosts.
     */
    synchronized void deleteJob(int jobId, int taskId) throws SQLException, JobControlException {
        // Runs on the connection from getConnection without committing; the caller decides whether
        // the deletion stands.
        final String sql = sqlStatements.getString("deleteJob");
        Connection c = getConnection();
        PreparedStatement us = null;

        try {
            // The ID list comes from selectTreeForUpdate bound with task ID twice and the Job ID;
            // an empty list deletes nothing and leaves host rows alone.
            List selected = lockJobTree(jobId, taskId);

            if (selected.size() > 0) {
                cat.debug("Preparing SQL: " + sql);
                us = c.prepareStatement(sql);

                Iterator si = selected.iterator();
                while (si.hasNext()) {
                    Integer id = (Integer) si.next();

                    cat.info("Marking Job [" + id + "] for deletion");

                    us.setInt(1, id);
                    us.addBatch();
                }

                cat.debug("Executing SQL: " + us);
                us.executeBatch();

                // Host rows are deleted for exactly the IDs whose Job rows were deleted.
                deleteJobHosts(selected);
            }
        } finally {
            cSupport.close(us);
        }
    }

    /**
     * Runs selectJobForUpdateById for one Job on the connection from getConnection and discards
     * the row; it is called before each write to a Job row.
     */
    private void lockJob(int jobId) throws SQLException, JobControlException {
        final String sql = sqlStatements.getString("selectJobForUpdateById");
        Connection c = getConnection();
        PreparedStatement ls = null;
        ResultSet r = null;

        try {
            cat.debug("Preparing SQL: " + sql);
            ls = c.prepareStatement(sql);

            ls.setInt(1, jobId);

            cat.debug("Executing SQL: " + ls);
            r = ls.executeQuery();

            // An ID with no row raises JobControlException, which the update methods treat as a
            // reason to roll back.
            if (!r.next()) {
                throw new JobControlException("Failed to find Job [" + jobId + "] for update");
            }
        } finally {
            cSupport.close(r);
            cSupport.close(ls);
        }
    }

    /**
     * Binds task ID twice, then the Job ID, and returns the selected IDs as Integers for deleteJob
     * and deleteJobHosts.
     */
    private List lockJobTree(int jobId, int taskId) throws SQLException, JobControlException {
        final String sql = sqlStatements.getString("selectTreeForUpdate");
        Connection c = getConnection();
        PreparedStatement ls = null;
        ResultSet r = null;

        List selected = new ArrayList();

        try {
            cat.debug("Preparing SQL: " + sql);
            ls = c.prepareStatement(sql);
            ls.setInt(1, taskId);
            ls.setInt(2, taskId);
            ls.setInt(3, jobId);

            cat.debug("Executing SQL: " + ls);
            r = ls.executeQuery();

            while (r.next()) {
                int id = r.getInt("job_id");

                selected.add(new Integer(id));
            }

            return selected;
        } finally {
            cSupport.close(r);
            cSupport.close(ls);
        }
    }

    /**
     * Returns the IDs of rows that selectChildTreeForUpdateByStatus matches for the parent, bound
     * with task ID twice, parent ID and two status IDs.
     */
    private List lockChildJobsByStatus(int parentId, int taskId, int statusIdX, int statusIdY)
            throws SQLException {
        final String sql = sqlStatements.getString("selectChildTreeForUpdateByStatus");
        Connection c = getConnection();
        PreparedStatement ls = null;
        ResultSet r = null;

        List selected = new ArrayList();

        try {
            cat.debug("Preparing SQL: " + sql);
            ls = c.prepareStatement(sql);
            ls.setInt(1, taskId);
            ls.setInt(2, taskId);
            ls.setInt(3, parentId);
            ls.setInt(4, statusIdX);
            ls.setInt(5, statusIdY);

            cat.debug("Executing SQL: " + ls);
            r = ls.executeQuery();

            while (r.next()) {
                int jobId = r.getInt("job_id");

                selected.add(new Integer(jobId));
            }

            return selected;
        } finally {
            cSupport.close(r);
            cSupport.close(ls);
        }
    }

    /**
     * Binds task ID twice, the failed Job's ID, the wanted status and a fixed 0, and returns the
     * matching IDs as Integers.
     */
    private List lockRestorableJobs(int jobId, int statusId, int taskId) throws SQLException {
        final String sql = sqlStatements.getString("selectRestorableJobsForUpdate");
        Connection c = getConnection();
        PreparedStatement ls = null;
        ResultSet r = null;

        List selected = new ArrayList();

        try {
            cat.debug("Preparing SQL: " + sql);
            ls = c.prepareStatement(sql);
            ls.setInt(1, taskId);
            ls.setInt(2, taskId);
            ls.setInt(3, jobId);
            ls.setInt(4, statusId);
            ls.setInt(5, 0);

            cat.debug("Executing SQL: " + ls);
            r = ls.executeQuery();

            while (r.next()) {
                int id = r.getInt("job_id");

                selected.add(new Integer(id));
            }

            return selected;
        } finally {
            cSupport.close(r);
            cSupport.close(ls);
        }
    }

    /**
     * Sets the given status on the WAITING and READY children of parentId in one batch, on the
     * connection from getConnection and without committing.
     */
    private void updateRedundantChildJobs(int parentId, int newStatusId, int taskId)
            throws SQLException {
        // IllegalArgumentException is unchecked, so it would pass the SQLException and
        // JobControlException handlers of the callers; they only ever pass SKIPPED or CANCELLED.
        if (newStatusId != Status.SKIPPED && newStatusId != Status.CANCELLED) {
            throw new IllegalArgumentException("New Status ID was not one of " + Status.SKIPPED
                    + " or " + Status.CANCELLED);
        }

        final String sql = sqlStatements.getString("updateJobStatus");
        Connection c = getConnection();
        PreparedStatement us = null;

        try {
            // Both WAITING and READY children are selected and locked, so Jobs already released
            // but not yet started are also caught.
            List redundant = lockChildJobsByStatus(parentId, taskId, Status.WAITING, Status.READY);

            if (redundant.size() > 0) {
                cat.debug("Preparing SQL: " + sql);
                us = c.prepareStatement(sql);

                Iterator ri = redundant.iterator();
                while (ri.hasNext()) {
                    Integer id = (Integer) ri.next();

                    cat.info("Marking Job [" + id + "] as redundant");

                    us.setInt(1, newStatusId);
                    us.setInt(2, id);
                    us.addBatch();
                }

                cat.debug("Executing SQL: " + us);
                us.executeBatch();
            }
        } finally {
            cSupport.close(us);
        }
    }

    /**
     * Builds one Job from the current row; the caller owns the row cursor, and this method never
     * advances it.
     */
    private Job populateJob(ResultSet r) throws SQLException, JobControlException {
        Connection c = getConnection();

        // The helper DAOs are re-pointed at the current connection on every call, so lookups
        // follow whichever connection getConnection returns now.
        executableSQLDAO.setConnection(c);
        statusSQLDAO.setConnection(c);
        hostNameSQLDAO.setConnection(c);

        int jobId = r.getInt("job_id");
        /* Parent ID may be 0 for root Jobs */
        int parentId = r.getInt("parent_id");
        int execId = r.getInt("exec_id");
        int statusId = r.getInt("status_id");
        int low = r.getInt("low");
        int high = r.getInt("high");
        Timestamp startTime = r.getTimestamp("start_time");
        Timestamp completionTime = r.getTimestamp("completion_time");
        String operator = r.getString("operator");
        String inputName = r.getString("input_name");
        String outputName = r.getString("output_name");
        String errorName = r.getString("error_name");
        String commandTemplate = r.getString("cmd_templ");
        String workDirectoryName = r.getString("work_dir_name");
        String environment = r.getString("environment");
        int maxRetryCount = r.getInt("max_retry_count");
        int retryCount = r.getInt("retry_count");
        int exitValue = r.getInt("exit_value");
        int batchId = r.getInt("batch_id");
        String queue = r.getString("queue");

        // Three extra lookups run per row, so reading 50 Jobs costs 150 further queries; host
        // names are read even when the Job turns out not to be a batch Job.
        Executable executable = executableSQLDAO.readExecutableById(execId);
        Status status = statusSQLDAO.readStatusById(statusId);
        String[] hosts = hostNameSQLDAO.readHostNamesByJobId(jobId);

        Job job = null;

        // A non-null queue is what marks a batch Job: such a row becomes JobBatchImpl with batch
        // ID and hosts set, while a NULL queue gives JobDefaultImpl and the batch ID and hosts
        // read above are dropped.
        if (queue != null) {
            job = new JobBatchImpl(operator, executable, status, startTime, completionTime,
                    inputName, outputName, errorName, commandTemplate, workDirectoryName,
                    environment, maxRetryCount, retryCount, exitValue, queue);

            ((BatchJob) job).setBatchId(batchId);
            ((BatchJob) job).setHosts(hosts);
        } else {
            job = new JobDefaultImpl(operator, executable, status, startTime, completionTime,
                    inputName, outputName, errorName, commandTemplate, workDirectoryName,
                    environment, maxRetryCount, retryCount, exitValue);
        }

        /* Uses reflection to set uneditable values */
        setObjectIntField(job, "id", jobId);

        job.setLow(low);
        job.setHigh(high);

        return job;
    }

    /**
     * Creates a map from leaf Job ID's back up to their Job linked tree based
     * on parent_id. Uses a map of the parent ID's to pick out parents. Returns
     * an ordered collection of root jobs.
     */
    synchronized Job[] populateJobTrees(int taskId) throws SQLException, JobControlException {
        // Rebuilds every tree of a task from flat rows: the first map is keyed by each Job's own
        // ID, the second groups Jobs by their stored parent_id, and roots are the groups whose key
        // matches no Job in the task.
        Map parentIdToParent = new HashMap();
        Map parentIdToChildren = new HashMap();

        final String sql = sqlStatements.getString("readJobsByTaskId");
        Connection c = getConnection();
        PreparedStatement ps = null;
        ResultSet r = null;

        try {
            cat.debug("Preparing SQL: " + sql);
            ps = c.prepareStatement(sql);
            ps.setInt(1, taskId);

            cat.debug("Executing SQL: " + ps);
            r = ps.executeQuery();

            while (r.next()) {
                Job job = populateJob(r);

                parentIdToParent.put(new Integer(job.getId()), job);

                // parent_id is read from the row here because populateJob does not keep it on the
                // Job.
                int parentId = r.getInt("parent_id");
                Integer pi = new Integer(parentId);

                if (parentIdToChildren.containsKey(pi)) {
                    ((List) parentIdToChildren.get(pi)).add(job);
                } else {
                    List children = new ArrayList();
                    children.add(job);
                    parentIdToChildren.put(pi, children);
                }
            }
        } finally {
            cSupport.close(r);
            cSupport.close(ps);
        }

        // The TreeMap orders roots by their low value.
        Map rootJobs = new TreeMap();

        Iterator ji = parentIdToChildren.keySet().iterator();
        while (ji.hasNext()) {
            Integer pi = (Integer) ji.next();

            Job parent = (Job) parentIdToParent.get(pi);

            // Example: rows A (ID 5, parent 0, low 1), B (ID 6, parent 5) and C (ID 7, parent 0,
            // low 10) give group 0 with no Job, so A and C become roots in low order, while B is
            // added to A.
            if (parent == null) {
                /*
                 * Children of a parent ID with no Job in this Task are root
                 * Jobs.
                 */
                Iterator ri = ((List) parentIdToChildren.get(pi)).iterator();
                while (ri.hasNext()) {
                    Job root = (Job) ri.next();
                    rootJobs.put(new Integer(root.getLow()), root);
                }
            } else {
                List children = (List) parentIdToChildren.get(pi);

                Iterator ci = children.iterator();
                while (ci.hasNext()) {
                    Job child = (Job) ci.next();

                    // Children are passed to the parent's add in the order the query returned
                    // them; the order the groups are visited in is not fixed, since they come from
                    // a HashMap.
                    parent.add(child);
                }
            }
        }

        return (Job[]) rootJobs.values().toArray(new Job[0]);
    }

    /**
     * Reads a new, unique Job ID for use in a new Job.
     */
    private int createNewJobId() throws Exception {
        // Runs the createNewJobId text through a plain Statement and returns job_id from the first
        // row; no row raises a plain Exception.
        final String sql = sqlStatements.getString("createNewJobId");
        Connection c = getConnection();

        Statement s = null;
        ResultSet r = null;

        int id = 0;

        try {
            s = c.createStatement();

            cat.debug("Executing SQL: " + s);
            r = s.executeQuery(sql);

            if (r.next()) {
                id = r.getInt("job_id");
            } else {
                throw new Exception("Failed to retrieve a new Job ID");
            }
        } finally {
            cSupport.close(r);
            cSupport.close(s);
        }

        return id;
    }

    /**
     * Checks whether all of a Job's children have the given status.
     */
    private boolean commonChildStatus(Job job, int statusId, int taskId) throws SQLException {
        // Binds task ID then the Job's ID and reports whether every returned child row carries the
        // given status.
        final String sql = sqlStatements.getString("readChildStatusSummaryById");
        Connection c = getConnection();
        PreparedStatement ps = null;
        ResultSet r = null;
        boolean allMatch = true;

        try {
            cat.debug("Preparing SQL: " + sql);
            ps = c.prepareStatement(sql);
            ps.setInt(1, taskId);
            ps.setInt(2, job.getId());

            cat.debug("Executing SQL: " + ps);
            r = ps.executeQuery();

            // Stops at the first mismatch. Example: statuses COMPLETED, COMPLETED, READY give
            // false at the third row; no rows at all give true.
            while (r.next()) {
                int childStatusId = r.getInt("status_id");
                if (childStatusId != statusId) {
                    allMatch = false;
                    break;
                }
            }
        } finally {
            cSupport.close(r);
            cSupport.close(ps);
        }

        return allMatch;
    }

    /**
     * @param path
     * @param taskId
     * @return List of causally ordered Jobs which can possibly be forced
     *         failed.
     * @throws SQLException
     * @throws JobControlException
     */
    private List filterJobFailurePath(List path, int taskId) throws SQLException,
            JobControlException {
        // Walks the path and picks the ancestors a failure should cancel; its output becomes the
        // CANCELLED batch in updateJobFailedCascade.
        List filtered = new ArrayList();
        // Once a FAILED, CANCELLED or SKIPPED Job, or an OR Job that is not cancelled, is met,
        // later AND Jobs are no longer cancelled, since the path is already broken at that point;
        // OR Jobs are still checked on their own children.
        boolean continguous = true;
        int i;

        pathLoop:
        for (i = 0; i < path.size(); i++) {
            Job job = (Job) path.get(i);
            int jobId = job.getId();
            String operator = job.getOperator();
            int statusId = job.getStatus().getId();

            // Example path: AND WAITING, OR WAITING with one child still READY, AND WAITING. The
            // first Job is added, the OR Job clears the flag, and the last is left out.
            switch (statusId) {
                case Status.WAITING:
                case Status.READY:
                    /*
                     * AND Jobs are included while the path is unbroken; OR
                     * Jobs only if all their children have failed.
                     */
                    if (operator.equals(Job.OPERATOR_AND)) {
                        if (continguous) {
                            filtered.add(job);
                        }
                    } else if (operator.equals(Job.OPERATOR_OR)) {
                        // An OR Job can still be satisfied by another child, so it is only
                        // cancelled when every one of its children has FAILED; otherwise it
                        // breaks the path.
                        if (commonChildStatus(job, Status.FAILED, taskId)) {
                            filtered.add(job);
                        } else {
                            continguous = false;
                        }
                    }
                    break;
                // Nothing beyond the first STARTED Job is examined, even Jobs that would otherwise
                // qualify.
                case Status.STARTED:
                    /* Stop at the first running Job on the path */
                    break pathLoop;
                case Status.FAILED:
                case Status.CANCELLED:
                case Status.SKIPPED:
                    continguous = false;
                    break;
                // Any other status ID throws, which makes updateJobFailedCascade roll back the
                // FAILED write as well.
                default:
                    throw new JobControlException("Unknown Status ID '" + statusId + "'");
            }
        }

        cat.debug("Failure path to root from Job is now " + filtered);

        return filtered;
    }

    /**
     * Records one host row per host name of a batch Job, resolving each name to its ID through the
     * helper DAO on the same connection, all in a single batch without committing.
     */
    private void updateJobHosts(Job job) throws SQLException, JobControlException {

        final String sql = sqlStatements.getString("updateJobHosts");
        Connection c = getConnection();
        hostNameSQLDAO.setConnection(c);

        PreparedStatement us = null;

        int jobId = job.getId();
        String[] hosts = ((JobBatchImpl) job).getHosts();

        try {
            cat.debug("Preparing SQL: " + sql);
            us = c.prepareStatement(sql);

            for (int i = 0; i < hosts.length; i++) {
                int hostId = hostNameSQLDAO.readHostIdByName(hosts[i]);

                us.setInt(1, jobId);
                us.setInt(2, hostId);
                us.addBatch();
            }

            cat.debug("Executing SQL: " + us);
            us.executeBatch();
        } finally {
            cSupport.close(us);
        }
    }

    /**
     * Batches one deleteJobHosts execution per ID on the connection from getConnection; the caller
     * commits or rolls back.
     */
    private void deleteJobHosts(List jobIds) throws SQLException {
        final String sql = sqlStatements.getString("deleteJobHosts");
        Connection c = getConnection();
        PreparedStatement us = null;

        try {
            cat.debug("Preparing SQL: " + sql);
            us = c.prepareStatement(sql);

            Iterator ji = jobIds.iterator();
            while (ji.hasNext()) {
                Integer id = (Integer) ji.next();
                us.setInt(1, id.intValue());
                us.addBatch();
            }

            cat.debug("Executing SQL: " + us);
            us.executeBatch();
        } finally {
            cSupport.close(us);
        }
    }

    /**
     * Reads a single Job by ID on the connection from getConnection; no row gives
     * JobControlException, so the result is never null.
     */
    private Job _readJobById(int jobId) throws SQLException, JobControlException {
        final String sql = sqlStatements.getString("readJobById");
        Connection c = getConnection();
        PreparedStatement ps = null;
        ResultSet r = null;
        Job job = null;

        try {
            cat.debug("Preparing SQL: " + sql);
            ps = c.prepareStatement(sql);
            ps.setInt(1, jobId);

            cat.debug("Executing SQL: " + ps);
            r = ps.executeQuery();

            if (r.next()) {
                job = populateJob(r);
            } else {
                throw new JobControlException("Requested a non-existent Job with ID '" + jobId
                        + "'");
            }
        } finally {
            cSupport.close(r);
            cSupport.close(ps);
        }

        return job;
    }

    /**
     * The -1 start value is never returned: a missing row throws instead.
     */
    private int _readTaskIdByJob(Job job) throws SQLException, JobControlException {
        final String sql = sqlStatements.getString("readTaskIdByJob");
        Connection c = getConnection();
        PreparedStatement ps = null;
        ResultSet r = null;
        int taskId = -1;

        try {
            cat.debug("Preparing SQL: " + sql);
            ps = c.prepareStatement(sql);
            ps.setInt(1, job.getId());

            cat.debug("Executing SQL: " + ps);
            r = ps.executeQuery();

            if (r.next()) {
                taskId = r.getInt("task_id");
            } else {
                throw new JobControlException("Failed to find Job [" + job.getId() + "]");
            }
        } finally {
            cSupport.close(r);
            cSupport.close(ps);
        }

        return taskId;
    }

    /**
     * A stored parent ID of 0 marks a root; a NULL column also reads as 0 through getInt, so it
     * too is treated as a root.
     */
    private int _readJobParentId(Job job) throws SQLException, JobControlException {
        final String sql = sqlStatements.getString("readJobParentId");
        Connection c = getConnection();
        PreparedStatement ps = null;
        ResultSet r = null;
        int parentId = 0;

        try {
            cat.debug("Preparing SQL: " + sql);
            ps = c.prepareStatement(sql);
            ps.setInt(1, job.getId());

            cat.debug("Executing SQL: " + ps);
            r = ps.executeQuery();

            if (r.next()) {
                parentId = r.getInt("parent_id");
            } else {
                throw new JobControlException("Failed to find Job [" + job.getId() + "]");
            }
        } finally {
            cSupport.close(r);
            cSupport.close(ps);
        }

        return parentId;
    }

    /**
     * No status check and no commit: callers decide when this may run and close the transaction
     * themselves.
     */
    private void _updateJobReady(Job job) throws SQLException, JobControlException {
        int jobId = job.getId();
        final String sql = sqlStatements.getString("updateJobReadyById");
        Connection c = getConnection();
        PreparedStatement us = null;

        /*
         * Need to lock Job as accessed by simultaneous thread of Job completion
         * (all preceding Jobs complete and set dependent Job ready).
         */
        try {
            lockJob(jobId);

            cat.debug("Preparing SQL: " + sql);
            us = c.prepareStatement(sql);
            us.setInt(1, Status.READY);
            us.setInt(2, jobId);

            cat.debug("Executing SQL: " + us);
            us.executeUpdate();
        } finally {
            cSupport.close(us);
        }
    }

    /**
     * Reads the path from a Job to the root of its tree using the nested set
     * model.
     */
    public List _readJobPath(Job job) throws SQLException, JobControlException {
        // The path query uses the low and high carried by the passed Job, so the Job must have
        // them set, as populateJob and createJob do; a Job with zeros would match a different
        // range.
        int jobId = job.getId();
        int low = job.getLow();
        int high = job.getHigh();

        int taskId = _readTaskIdByJob(job);

        String sql = sqlStatements.getString("readJobPath");
        Connection c = getConnection();
        PreparedStatement ps = null;
        ResultSet r = null;
        List path = new ArrayList();

        try {
            cat.debug("Preparing SQL: " + sql);
            ps = c.prepareStatement(sql);

            // Bound as task ID, low, then high; the rows are added in the order the readJobPath
            // query returns them, which filterJobFailurePath then walks.
            ps.setInt(1, taskId);
            ps.setInt(2, low);
            ps.setInt(3, high);

            cat.debug("Executing SQL: " + ps);
            r = ps.executeQuery();

            int childId = jobId;
            while (r.next()) {
                Job j = populateJob(r);

                path.add(j);
            }
        } finally {
            cSupport.close(r);
            cSupport.close(ps);
        }

        cat.debug("Path to root from Job [" + jobId + "] is " + path);

        return path;
    }
}
