/*
 * Runs whole job trees through the job-control service against a shared test database. setUp
 * creates an owner and the sh executable, then deletes tasks already in the submitted state. The
 * helpers build trees of AND or OR jobs whose command templates run shell commands in temporary
 * folders, and submit each tree as a task. serve then runs JobControl.serve with the LSF or local
 * coordinator on a separate thread until the given tasks settle, or coordinate starts the
 * configured coordinator on one task directly. The tests check the output files and each job's
 * status, exit value and retry count, looking jobs up by a fragment of their command.
 */
package uk.ac.dorlaza.jcon;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Iterator;

import javax.naming.InitialContext;
import javax.sql.DataSource;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import uk.ac.dorlaza.jcon.dao.JobSQLDAO;
import uk.ac.dorlaza.jcon.dao.StatusSQLDAO;
import uk.ac.dorlaza.jcon.dao.TaskDAO;
import uk.ac.dorlaza.jcon.dao.TaskSQLDAO;
import uk.ac.dorlaza.jcon.dao.TaskStatisticSQLDAO;
import uk.ac.dorlaza.jcon.job.BatchJob;
import uk.ac.dorlaza.jcon.job.Executable;
import uk.ac.dorlaza.jcon.job.ExecutableDefaultImpl;
import uk.ac.dorlaza.jcon.job.Job;
import uk.ac.dorlaza.jcon.job.JobBatchImpl;
import uk.ac.dorlaza.jcon.job.JobDefaultImpl;
import uk.ac.dorlaza.jcon.job.Owner;
import uk.ac.dorlaza.jcon.job.OwnerDefaultImpl;
import uk.ac.dorlaza.jcon.job.Status;
import uk.ac.dorlaza.jcon.job.TaskDefaultImpl;
import uk.ac.dorlaza.jcon.job.TaskState;
import uk.ac.dorlaza.jcon.manager.Administrator;
import uk.ac.dorlaza.jcon.manager.TaskManager;
import uk.ac.dorlaza.jcon.run.Coordinator;
import uk.ac.dorlaza.jcon.run.CoordinatorDefaultImpl;
import uk.ac.dorlaza.jcon.run.PolicyFIFOImpl;
import uk.ac.dorlaza.jcon.run.ProcessorFactoryDefaultImpl;

/**
 * The job execution service: tasks submitted through TaskManager run to their end under
 * JobControl.serve, with CoordinatorLSFImpl (through the LSF stand-in on PATH) and with
 * CoordinatorDefaultImpl, each selected by PolicyFIFOImpl as JobControl.main does; the submitted
 * tasks other tests leave in the shared database are deleted first.
 */
public class JobControlTest {

  @Rule public TemporaryFolder tmp = new TemporaryFolder();

  private static DataSource ds;
  private static JobControl jobControl;
  private static Administrator admin;
  private static TaskManager manager;
  private static Owner owner;
  private static Executable sh;

  @BeforeClass public static void setUp() throws Exception {
    ds = (DataSource)new InitialContext().lookup("jdbc/TestJobControl");
    jobControl = new JobControl(ds);
    admin = jobControl.createAdministrator();
    manager = jobControl.createTaskManager();
    // Appending nanoTime mod 10,000,000 gives each run a different short name, for example
    // s1234567.
    owner = new OwnerDefaultImpl("Service", "Test", "s" + System.nanoTime() % 10000000,
      "service@localhost", "0");
    admin.createOwner(owner);
    sh = new ExecutableDefaultImpl("sh", "1", "shell");
    admin.createExecutable(sh);
    // Deleting the submitted tasks other runs left behind keeps JobControl.serve working only on
    // the tasks these tests submit.
    int[] left = new TaskStatisticSQLDAO(ds).readSubmittedTaskId();
    for (int i = 0; i < left.length; i++) new TaskSQLDAO(ds).deleteTask(left[i]);
  }

  private Job job(boolean batch, String operator, String command, String input, File dir)
    throws Exception {
    // With the sh executable this runs as sh -c 'command'. A command holding a single quote would
    // end the quoted argument early.
    String template = "$executable -c '" + command + "'";
    Status waiting = admin.getStatusById(Status.WAITING);
    if (batch)
      return new JobBatchImpl(operator, sh, waiting, null, null, input, null, null,
        template, dir.getPath(), null, 1, 0, 0, "normal");
    // The batch and default jobs take the same arguments, except that the batch job also names the
    // "normal" queue.
    return new JobDefaultImpl(operator, sh, waiting, null, null, input, null, null,
      template, dir.getPath(), null, 1, 0, 0);
  }

  private Job job(boolean batch, String command, File dir) throws Exception {
    return job(batch, Job.OPERATOR_AND, command, null, dir);
  }

  private int submit(Job root) throws Exception {
    int taskId = manager.createTask(new TaskDefaultImpl("svc", "service test", owner,
      new Job[] {root}));
    manager.submitTask(taskId);
    return taskId;
  }

  /** Submits an AND job over two leaves: the given command and one writing right.txt. */
  private int submit(boolean batch, String leftCommand, File dir) throws Exception {
    // As an AND job the root runs only after both leaves complete, so both.txt holds
    // "left\nright\n" once left.txt and right.txt exist.
    Job root = job(batch, "cat left.txt right.txt > both.txt", dir);
    root.add(job(batch, leftCommand, dir));
    root.add(job(batch, "echo right > right.txt", dir));
    return submit(root);
  }

  private Coordinator local() {
    return new CoordinatorDefaultImpl(new ProcessorFactoryDefaultImpl(), new JobSQLDAO(ds),
      new StatusSQLDAO(ds));
  }

  /** Serves the submitted tasks until none of the given ones has a READY or STARTED job left. */
  private void serve(final Coordinator coordinator, final int[] taskIds) throws Exception {
    // The polling below and the FIFO policy inside serve share this statistics object.
    final TaskStatisticSQLDAO statistics = new TaskStatisticSQLDAO(ds);
    Thread service = new Thread(() -> {
      try { jobControl.serve(new PolicyFIFOImpl(statistics), coordinator); }
      catch (Exception e) { e.printStackTrace(); }
    });
    service.start();
    Status ready = admin.getStatusById(Status.READY), started = admin.getStatusById(Status.STARTED);
    long end = System.currentTimeMillis() + 120000;
    // i advances only once task i has no READY or STARTED job. The loop ends when every task has
    // settled or the two-minute deadline passes, and reaching the deadline fails nothing here, so
    // the asserts that follow catch it.
    for (int i = 0; i < taskIds.length && System.currentTimeMillis() < end; ) {
      TaskState state = statistics.readTaskState(taskIds[i]);
      if (state.getJobCount(ready) + state.getJobCount(started) == 0) i++;
      else Thread.sleep(300);
    }
    // Ending the service relies on JobControl.serve returning once it is interrupted, because join
    // waits for the thread.
    service.interrupt();
    service.join();
  }

  /** Starts the configured (LSF) coordinator on one task, as JobControl.serve does. */
  private Coordinator coordinate(int taskId) throws Exception {
    Coordinator coordinator = jobControl.createCoordinator();
    // The task is read without its job tree before the coordinator is given it.
    coordinator.setTask(new TaskSQLDAO(ds).readTaskById(taskId, TaskDAO.EXCLUDE_JOB_TREE));
    coordinator.startCoordinating();
    return coordinator;
  }

  private void await(int taskId, String command, int status) throws Exception {
    // Polls every 300 ms and fails the assertion once 30 seconds pass without the job reaching the
    // status.
    for (long end = System.currentTimeMillis() + 30000;
         find(taskId, command).getStatus().getId() != status; Thread.sleep(300))
      assertTrue(command + " reached status " + status, System.currentTimeMillis() < end);
  }

  private Job find(int taskId, String command) throws Exception {
    for (Iterator i = new JobSQLDAO(ds).readJobsByTaskId(taskId).iterator(); i.hasNext(); ) {
      Job job = (Job)i.next();
      // Returns the first job whose template contains the fragment, so each fragment used in the
      // tests must match exactly one job of the task.
      if (job.getCommandTemplate().indexOf(command) != -1) return job;
    }
    throw new AssertionError("no job " + command);
  }

  private static String read(File dir, String name) throws Exception {
    return new String(Files.readAllBytes(new File(dir, name).toPath()));
  }

  @Test public void lsfCoordinatorRunsSubmittedTasksInTurn() throws Exception {
    File a = tmp.newFolder(), b = tmp.newFolder();
    // Both tasks use the same commands but different folders, so each both.txt shows that its own
    // task ran to the end.
    int first = submit(true, "echo left > left.txt", a), second = submit(true, "echo left > left.txt", b);
    serve(jobControl.createCoordinator(), new int[] {first, second});
    assertEquals("left\nright\n", read(a, "both.txt"));
    assertEquals("left\nright\n", read(b, "both.txt"));
    BatchJob goal = (BatchJob)find(second, "both.txt");
    assertEquals(Status.COMPLETED, goal.getStatus().getId());
    assertEquals("normal", goal.getQueue());
    assertTrue(goal.getBatchId() > 0);
    assertArrayEquals(new String[] {"localhost"}, goal.getHosts());
  }

  /** A job naming a queue that is not configured stays READY; the jobs beside it still run. */
  @Test public void lsfCoordinatorRunsJobsBesideOneOnAnUnknownQueue() throws Exception {
    File dir = tmp.newFolder();
    Job root = job(true, "echo root", dir), lost = job(true, "echo lost > lost.txt", dir);
    ((BatchJob)lost).setQueue("nosuch");
    root.add(lost);
    root.add(job(true, "echo right > right.txt", dir));
    int taskId = submit(root);
    Coordinator coordinator = coordinate(taskId);
    try {
      await(taskId, "right.txt", Status.COMPLETED);
      assertEquals(Status.READY, find(taskId, "lost.txt").getStatus().getId());
    } finally {
      coordinator.stopCoordinating();
      // The lost job stays READY, so the task is deleted here to keep it out of later runs of
      // serve.
      new TaskSQLDAO(ds).deleteTask(taskId);
    }
  }

  /**
   * A job whose task is deleted while it runs still frees its processor when it ends, so the
   * coordinator stops; it can then be started again.
   */
  @Test public void lsfCoordinatorStopsAfterAJobOfADeletedTaskAndStartsAgain() throws Exception {
    int taskId = submit(job(true, "sleep 4", tmp.newFolder()));
    Coordinator coordinator = coordinate(taskId);
    await(taskId, "sleep 4", Status.STARTED);
    new TaskSQLDAO(ds).deleteTask(taskId);
    coordinator.stopCoordinating();
    for (long end = System.currentTimeMillis() + 30000; ; Thread.sleep(300)) {
      try {
        // While the coordinator is still stopping, startCoordinating throws IllegalStateException,
        // so this loop retries every 300 ms for up to 30 seconds.
        coordinator.startCoordinating();
        break;
      } catch (IllegalStateException stillStopping) {
        assertTrue("coordinator stopped", System.currentTimeMillis() < end);
      }
    }
    coordinator.stopCoordinating();
  }

  /** A job whose input file is missing fails, and the service still goes on to the next task. */
  @Test public void defaultCoordinatorRunsTaskAsLocalProcesses() throws Exception {
    File dir = tmp.newFolder(), other = tmp.newFolder();
    Job reader = job(false, "echo read > read.txt", other);
    // missing.txt does not exist, so cat gets no input and exits non-zero, failing the job.
    reader.add(job(false, Job.OPERATOR_AND, "cat > copy.txt", "missing.txt", other));
    reader.add(job(false, "echo sibling > sibling.txt", other));
    int readerId = submit(reader);
    int taskId = submit(false, "echo left > left.txt", dir);
    // The reader task is submitted first, so the FIFO policy takes it first, and the second task
    // still runs after the failure.
    serve(local(), new int[] {readerId, taskId});
    Job copy = find(readerId, "copy.txt");
    assertEquals(Status.FAILED, copy.getStatus().getId());
    assertTrue(copy.getExitValue() != 0);
    assertEquals(Status.CANCELLED, find(readerId, "read.txt").getStatus().getId());
    assertEquals(Status.COMPLETED, find(readerId, "sibling.txt").getStatus().getId());
    assertEquals("left\nright\n", read(dir, "both.txt"));
    Job goal = find(taskId, "both.txt");
    assertEquals(Status.COMPLETED, goal.getStatus().getId());
    assertEquals(0, goal.getExitValue());
  }

  /** The failing leaf runs once more, then fails and cancels its parent; its sibling completes. */
  @Test public void failingJobFailsAfterRetryAndCancelsAncestors() throws Exception {
    // The first pass uses batch jobs with the LSF coordinator and the second uses local processes,
    // with the same checks for both.
    for (int k = 0; k < 2; k++) {
      boolean batch = k == 0;
      File dir = tmp.newFolder();
      int taskId = submit(batch, "echo run >> tries.txt; exit 3", dir);
      serve(batch ? jobControl.createCoordinator() : local(), new int[] {taskId});
      Job failed = find(taskId, "tries.txt");
      assertEquals(Status.FAILED, failed.getStatus().getId());
      assertEquals(3, failed.getExitValue());
      assertEquals(1, failed.getRetryCount());
      // Each run appends one line, so two lines mean one retry after the first failure.
      assertEquals("run\nrun\n", read(dir, "tries.txt"));
      assertEquals(Status.COMPLETED, find(taskId, "echo right").getStatus().getId());
      Job parent = find(taskId, "both.txt");
      assertEquals(Status.CANCELLED, parent.getStatus().getId());
      // The cancelled parent never ran, and it reports 999 as its exit value.
      assertEquals(999, parent.getExitValue());
    }
  }

  /**
   * A failing child breaks the path at its OR parent while another child can still complete;
   * once every child of the OR job has failed, the OR job and its AND parent are cancelled.
   */
  @Test public void orJobIsCancelledOnlyWhenAllItsChildrenFail() throws Exception {
    File dir = tmp.newFolder();
    Job goal = job(false, "echo goal > goal.txt", dir), lost = job(false, "echo lost > lost.txt", dir);
    Job or = job(false, Job.OPERATOR_OR, "echo either > either.txt", null, dir);
    goal.add(or);
    or.add(job(false, "exit 3", dir));
    // The sleep lets "exit 3" fail first, so the OR job sees one failed child while its other
    // child is still running.
    or.add(job(false, "sleep 8; echo ok > b.out", dir));
    Job lostOr = job(false, Job.OPERATOR_OR, "echo lostor > lostor.txt", null, dir);
    lost.add(lostOr);
    lostOr.add(job(false, "exit 4", dir));
    lostOr.add(job(false, "exit 5", dir));
    int goalId = submit(goal), lostId = submit(lost);
    serve(local(), new int[] {goalId, lostId});
    assertEquals(Status.FAILED, find(goalId, "exit 3").getStatus().getId());
    assertEquals(Status.COMPLETED, find(goalId, "b.out").getStatus().getId());
    assertEquals(Status.COMPLETED, find(goalId, "either.txt").getStatus().getId());
    assertEquals(Status.COMPLETED, find(goalId, "goal.txt").getStatus().getId());
    assertEquals(Status.FAILED, find(lostId, "exit 4").getStatus().getId());
    assertEquals(Status.FAILED, find(lostId, "exit 5").getStatus().getId());
    // Both children of lostOr fail, so it is cancelled, and that cancels its AND parent lost as
    // well.
    assertEquals(Status.CANCELLED, find(lostId, "lostor.txt").getStatus().getId());
    assertEquals(Status.CANCELLED, find(lostId, "lost.txt").getStatus().getId());
  }
}
