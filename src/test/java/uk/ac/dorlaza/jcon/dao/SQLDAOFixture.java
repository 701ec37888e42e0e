package uk.ac.dorlaza.jcon.dao;

import java.util.Iterator;
import java.util.Random;

import javax.naming.InitialContext;
import javax.sql.DataSource;

import uk.ac.dorlaza.jcon.job.Executable;
import uk.ac.dorlaza.jcon.job.ExecutableDefaultImpl;
import uk.ac.dorlaza.jcon.job.Job;
import uk.ac.dorlaza.jcon.job.JobDefaultImpl;
import uk.ac.dorlaza.jcon.job.Owner;
import uk.ac.dorlaza.jcon.job.OwnerDefaultImpl;
import uk.ac.dorlaza.jcon.job.Status;
import uk.ac.dorlaza.jcon.job.Task;
import uk.ac.dorlaza.jcon.manager.AdministratorDefaultImpl;
import uk.ac.dorlaza.jcon.manager.TaskManagerDefaultImpl;

/**
 * The test database (jdbc/TestJobControl) joined to the SQL DAOs as the managers use them, with
 * an owner and an executable of unique names for the rows a test makes.
 */
class SQLDAOFixture {
  static final Random random = new Random();

  final DataSource ds;
  final TaskSQLDAO taskDAO;
  final JobSQLDAO jobDAO;
  final AdministratorDefaultImpl admin;
  final TaskManagerDefaultImpl manager;
  final Owner owner;
  final Executable exec;
  final Status waiting;

  SQLDAOFixture() throws Exception {
    ds = (DataSource) new InitialContext().lookup("jdbc/TestJobControl");
    taskDAO = new TaskSQLDAO(ds);
    jobDAO = new JobSQLDAO(ds);
    admin = new AdministratorDefaultImpl(new OwnerSQLDAO(ds), new ExecutableSQLDAO(ds),
        new StatusSQLDAO(ds), taskDAO);
    manager = new TaskManagerDefaultImpl(taskDAO, jobDAO);
    // The owner and executable get unique names so fixtures of several tests or runs can share one
    // database.
    owner = new OwnerDefaultImpl("First", "Last", unique(), "x@localhost", "0");
    admin.createOwner(owner);
    exec = new ExecutableDefaultImpl("exec" + unique(), "1", "test executable");
    admin.createExecutable(exec);
    // This status is read from the database rather than built, so jobs made here carry a stored
    // status.
    waiting = admin.getStatusById(Status.WAITING);
  }

  /**
   * Deletes the tasks of this fixture's owner, so no submitted task of a test is left for a
   * job execution service to pick up.
   */
  void deleteTasks() throws Exception {
    for (Iterator i = taskDAO.readTasksByOwner(owner).iterator(); i.hasNext();)
      taskDAO.deleteTask(((Task) i.next()).getId());
  }

  /** A name of 8 characters, unique across runs. */
  static String unique() {
    // 36^6 = 2176782336 is the smallest 7-digit base-36 number, and 36^6 + 75000000000 stays below
    // 36^7 = 78364164096. So the "t" makes 8 characters.
    return "t" + Long.toString(2176782336L + (random.nextLong() >>> 1) % 75000000000L, 36);
  }

  Job job(String operator, int maxRetryCount) {
    Job j = new JobDefaultImpl(exec);
    j.setOperator(operator);
    j.setStatus(waiting);
    j.setCommandTemplate("true");
    j.setMaxRetryCount(maxRetryCount);
    return j;
  }

  Job job(String operator, Job[] children) {
    Job j = job(operator, 0);
    for (int i = 0; i < children.length; i++) j.add(children[i]);
    return j;
  }

  int status(int jobId) throws Exception {
    return jobDAO.readJobById(jobId).getStatus().getId();
  }

  /** Starts a READY job as the coordinator does and returns it as stored. */
  Job start(int jobId) throws Exception {
    jobDAO.updateJobStarted(jobDAO.readJobById(jobId));
    // Read again after the update so the caller gets the job as the update left it.
    return jobDAO.readJobById(jobId);
  }

  void complete(int jobId) throws Exception {
    // Completing a job that is not STARTED is refused, so the job is started first.
    Job j = start(jobId);
    j.setExitValue(0);
    jobDAO.updateJobCompleted(j);
  }
}
