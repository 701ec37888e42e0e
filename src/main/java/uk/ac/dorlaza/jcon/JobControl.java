package uk.ac.dorlaza.jcon;

import java.util.Arrays;
import java.util.HashMap;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.sql.DataSource;

import org.apache.log4j.Category;

import uk.ac.dorlaza.jcon.dao.ExecutableDAO;
import uk.ac.dorlaza.jcon.dao.ExecutableSQLDAO;
import uk.ac.dorlaza.jcon.dao.JobSQLDAO;
import uk.ac.dorlaza.jcon.dao.OwnerSQLDAO;
import uk.ac.dorlaza.jcon.dao.StatusDAO;
import uk.ac.dorlaza.jcon.dao.StatusSQLDAO;
import uk.ac.dorlaza.jcon.dao.TaskDAO;
import uk.ac.dorlaza.jcon.dao.TaskSQLDAO;
import uk.ac.dorlaza.jcon.dao.TaskStatisticDAO;
import uk.ac.dorlaza.jcon.dao.TaskStatisticSQLDAO;
import uk.ac.dorlaza.jcon.job.Status;
import uk.ac.dorlaza.jcon.job.Task;
import uk.ac.dorlaza.jcon.job.TaskState;
import uk.ac.dorlaza.jcon.manager.Administrator;
import uk.ac.dorlaza.jcon.manager.AdministratorDefaultImpl;
import uk.ac.dorlaza.jcon.manager.TaskManager;
import uk.ac.dorlaza.jcon.manager.TaskManagerDefaultImpl;
import uk.ac.dorlaza.jcon.protocol.Protocol;
import uk.ac.dorlaza.jcon.run.Coordinator;
import uk.ac.dorlaza.jcon.run.CoordinatorDefaultImpl;
import uk.ac.dorlaza.jcon.run.CoordinatorLSFImpl;
import uk.ac.dorlaza.jcon.run.Policy;
import uk.ac.dorlaza.jcon.run.PolicyFIFOImpl;
import uk.ac.dorlaza.jcon.run.ProcessorFactoryDefaultImpl;
import uk.ac.dorlaza.jcon.run.ProcessorFactoryLSFImpl;

/**
 * JobControl is the entry point of the job control system. It hands out
 * the managers and DAOs working on the JobControl database and, started
 * from the command line, runs the job execution service.
 */
public class JobControl {

  /**
   * JNDI name of the DataSource of the JobControl database.
   */
  public static final String DATASOURCE_NAME = "jdbc/JobControl";

  static Category cat = Category.getInstance(JobControl.class.getName());

  private DataSource datasource;

  /**
   * Constructs a JobControl on the DataSource bound in JNDI under
   * <code>jdbc/JobControl</code>.
   *
   * @throws Exception if the lookup fails.
   */
  public JobControl() throws Exception {
    // Takes the naming provider from the system properties or jndi.properties; with none
    // configured the lookup fails and this constructor throws.
    Context context = new InitialContext();

    this.datasource = (DataSource)context.lookup(DATASOURCE_NAME);
  }

  /**
   * Constructs a JobControl on the given DataSource.
   *
   * @param datasource the DataSource of the JobControl database.
   */
  public JobControl(DataSource datasource) {
    this.datasource = datasource;
  }

  /**
   * Returns the configuration of the job execution service, the
   * ResourceBundle named after this class.
   *
   * @return the configuration ResourceBundle.
   */
  public static ResourceBundle getConfiguration() {
    // Loads JobControl.properties from the classpath, under this class's package path. A missing
    // bundle throws MissingResourceException. ResourceBundle caches it, so repeated calls are
    // cheap.
    return ResourceBundle.getBundle(JobControl.class.getName());
  }

  /**
   * Each call builds fresh DAOs on the shared DataSource.
   */
  public Administrator createAdministrator() {
    return new AdministratorDefaultImpl(new OwnerSQLDAO(datasource),
      new ExecutableSQLDAO(datasource), new StatusSQLDAO(datasource),
      new TaskSQLDAO(datasource));
  }

  public TaskManager createTaskManager() {
    return new TaskManagerDefaultImpl(new TaskSQLDAO(datasource), new JobSQLDAO(datasource));
  }

  public ExecutableDAO createExecutableDAO() {
    return new ExecutableSQLDAO(datasource);
  }

  public StatusDAO createStatusDAO() {
    return new StatusSQLDAO(datasource);
  }

  /**
   * Creates the Coordinator of the service: CoordinatorLSFImpl when the
   * configuration names batch queues, CoordinatorDefaultImpl otherwise.
   *
   * @return a Coordinator, not yet started.
   */
  public Coordinator createCoordinator() {
    // The key must be present even when no queues are used, because getString throws
    // MissingResourceException for a missing key.
    String queues = getConfiguration().getString(CoordinatorLSFImpl.BATCH_QUEUE_KEY);

    // A value holding only whitespace has no tokens and selects the local Coordinator; a value
    // such as "short long" selects LSF.
    if (new StringTokenizer(queues).hasMoreTokens()) {
      return new CoordinatorLSFImpl(new ProcessorFactoryLSFImpl(),
        new JobSQLDAO(datasource), createStatusDAO());
    }

    return new CoordinatorDefaultImpl(new ProcessorFactoryDefaultImpl(),
      new JobSQLDAO(datasource), createStatusDAO());
  }

  /**
   * Runs the job execution service until the calling Thread is
   * interrupted: starts the Coordinator and, whenever its current Task
   * has no READY or STARTED Jobs left, gives it the Task the Policy
   * selects next. The Coordinator is asked to stop on the way out.
   *
   * @param policy the Policy selecting the next Task.
   * @param coordinator the Coordinator running the Jobs.
   * @throws Exception if the Statuses cannot be read at the start.
   */
  public void serve(Policy policy, Coordinator coordinator) throws Exception {
    TaskDAO taskDAO = new TaskSQLDAO(datasource);
    TaskStatisticDAO taskStatisticDAO = new TaskStatisticSQLDAO(datasource);
    // Milliseconds between polls. A non-numeric value throws NumberFormatException before the
    // Coordinator is started.
    int pollInterval = Integer.parseInt(getConfiguration().getString(Coordinator.POLL_INTERVAL_KEY));
    StatusDAO statusDAO = createStatusDAO();
    Status ready = statusDAO.readStatusById(Status.READY);
    Status started = statusDAO.readStatusById(Status.STARTED);

    // Started outside the try, so a failure here propagates without a stop request.
    coordinator.startCoordinating();

    try {
      while (true) {
        try {
          Task task = coordinator.getTask();
          TaskState state = null;

          if (task != null) {
            state = taskStatisticDAO.readTaskState(task.getId());
          }

          // The current Task has no more work once none of its Jobs is READY or STARTED.
          if (state == null || state.getJobCount(ready) + state.getJobCount(started) == 0) {
            // -1 means no Task is waiting, and the current Task is then kept.
            int taskId = policy.selectTaskId();

            if (taskId != -1) {
              // Only the Task row is needed, as the Coordinator fetches its Jobs by Task id.
              coordinator.setTask(taskDAO.readTaskById(taskId, TaskDAO.EXCLUDE_JOB_TREE));
            }
          }
        }
        catch (Exception e) {
          // Logged and retried at the next poll, so one failing read does not end the service.
          cat.error("Caught Exception while selecting the next Task", e);
        }

        // Outside the inner try, so an interrupt during the sleep reaches the outer catch and ends
        // the loop.
        Thread.sleep(pollInterval);
      }
    }
    catch (InterruptedException ie) {
      cat.info("Job execution service interrupted");
    }
    finally {
      coordinator.stopCoordinating();
    }
  }

  /**
   * Runs the job execution service on the JobControl database with the
   * FIFO Policy, until the program is stopped. Given the arguments
   * <code>&lt;protocol class&gt; &lt;owner user name&gt; &lt;file&gt;...</code>
   * it applies that Protocol to the files for the owner instead.
   */
  public static void main(String[] argv) throws Exception {
    if (argv.length > 0) {
      // The class needs an accessible no-argument constructor and must implement Protocol, else
      // ClassCastException.
      Protocol protocol = (Protocol)Class.forName(argv[0]).getDeclaredConstructor().newInstance();
      // At least two arguments are needed; with exactly two the file array is empty.
      protocol.apply(argv[1], new HashMap(), Arrays.copyOfRange(argv, 2, argv.length));
      return;
    }

    JobControl jobControl = new JobControl();

    jobControl.serve(new PolicyFIFOImpl(new TaskStatisticSQLDAO(jobControl.datasource)),
      jobControl.createCoordinator());
  }
}
