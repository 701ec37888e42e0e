/*
 * Creates, submits, cancels, prioritises, searches and deletes tasks in the test database, each
 * with the same seven-job tree. Each test reads the rows back through the administrator, the task
 * and job DAOs, or the statistics DAO, and checks counts, statuses and ordering. One statistics
 * test uses its own fixture so that owner-based lookups see only its tasks, and it deletes them
 * itself.
 */
package uk.ac.dorlaza.jcon.dao;

import static org.junit.Assert.*;

import java.sql.Timestamp;
import java.util.Collection;
import java.util.Iterator;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import uk.ac.dorlaza.jcon.JobControlException;
import uk.ac.dorlaza.jcon.job.Job;
import uk.ac.dorlaza.jcon.job.Status;
import uk.ac.dorlaza.jcon.job.Task;
import uk.ac.dorlaza.jcon.job.TaskDefaultImpl;
import uk.ac.dorlaza.jcon.job.TaskState;

/**
 * Tasks in the test database through TaskManagerDefaultImpl, AdministratorDefaultImpl and
 * TaskStatisticSQLDAO.
 */
public class TaskSQLDAOTest {
  /**
   * Shared by every test, and deleteTasks in tearDown removes all the tasks this fixture's owner
   * created.
   */
  static SQLDAOFixture f;

  @BeforeClass
  public static void setUp() throws Exception {
    f = new SQLDAOFixture();
  }

  @AfterClass
  public static void tearDown() throws Exception {
    f.deleteTasks();
  }

  /** goal AND ( a AND ( l1 l2 ) o OR ( l3 l4 ) ): three waiting parents over four leaves. */
  Task task(String name) {
    return task(f, name);
  }

  /**
   * Takes the fixture as an argument so that a second fixture with a different owner can build the
   * same shape. Each call makes seven new jobs.
   */
  static Task task(SQLDAOFixture f, String name) {
    Job a = f.job(Job.OPERATOR_AND, new Job[] { f.job(Job.OPERATOR_AND, 0), f.job(Job.OPERATOR_AND, 0) });
    Job o = f.job(Job.OPERATOR_OR, new Job[] { f.job(Job.OPERATOR_AND, 0), f.job(Job.OPERATOR_AND, 0) });
    return new TaskDefaultImpl(name, "task test", f.owner, new Job[] { f.job(Job.OPERATOR_AND, new Job[] { a, o }) });
  }

  /**
   * Matches on id, because the task objects in the collection are the ones read back from the
   * database.
   */
  static boolean containsTask(Collection tasks, int id) {
    for (Iterator i = tasks.iterator(); i.hasNext();)
      if (((Task) i.next()).getId() == id) return true;
    return false;
  }

  static boolean contains(int[] ids, int id) {
    for (int i = 0; i < ids.length; i++)
      if (ids[i] == id) return true;
    return false;
  }

  @Test
  public void taskIsReadBackWholeOrAsRootJobs() throws Exception {
    String name = SQLDAOFixture.unique();
    Task created = task(name);
    // createTask also writes the new id into the Task that was passed in.
    int id = f.manager.createTask(created);
    assertEquals(id, created.getId());

    Task whole = f.admin.getTaskById(id);
    assertEquals(name, whole.getName());
    assertEquals("task test", whole.getDescription());
    assertEquals(f.owner.getId(), whole.getOwner().getId());
    // A task that was only created, never submitted, has no submission time.
    assertNull(whole.getSubmissionTime());
    Job goal = whole.getJobs()[0];
    assertEquals(1, whole.getJobs().length);
    // Seven jobs give 14 numbers starting at 0, so the goal's nested set runs from 0 to 2×7−1 =
    // 13.
    assertEquals(0, goal.getLow());
    assertEquals(13, goal.getHigh());
    Job or = (Job) goal.getChildAt(1);
    assertEquals(Job.OPERATOR_OR, or.getOperator());
    assertEquals(2, or.getChildCount());
    // The stored id of the second child of the OR parent built in memory must match the id of the
    // same position in the tree read back.
    assertEquals(((Job) created.getJobs()[0].getChildAt(1).getChildAt(1)).getId(),
        ((Job) or.getChildAt(1)).getId());
    assertEquals(f.exec.getId(), goal.getExecutable().getId());
    assertEquals(Status.WAITING, goal.getStatus().getId());

    // Without the job tree, the single root comes back with no children, although all seven job
    // rows still exist.
    Task lite = f.taskDAO.readTaskById(id, TaskDAO.EXCLUDE_JOB_TREE);
    assertEquals(1, lite.getJobs().length);
    assertEquals(goal.getId(), lite.getJobs()[0].getId());
    assertEquals(0, lite.getJobs()[0].getChildCount());
    assertEquals(7, f.jobDAO.readJobsByTaskId(id).size());
  }

  @Test
  public void cancelledTaskCancelsItsJobsButNotStartedOnes() throws Exception {
    int id = f.manager.createTask(task("cancel"));
    f.manager.submitTask(id);
    // Submitting readies the four leaves. Starting one of them moves it out of READY before the
    // cancel.
    Job[] ready = (Job[]) f.jobDAO.readJobsByStatusAndTaskId(f.admin.getStatusById(Status.READY), id)
        .toArray(new Job[0]);
    assertEquals(4, ready.length);
    f.start(ready[0].getId());

    f.manager.cancelTask(id);
    TaskState state = new TaskStatisticSQLDAO(f.ds).readTaskState(id);
    // Cancelling affects every job except the started one, so 7 − 1 = 6 are CANCELLED and the
    // started job stays STARTED.
    assertEquals(6, state.getJobCount(f.admin.getStatusById(Status.CANCELLED)));
    assertEquals(Status.STARTED, f.status(ready[0].getId()));
  }

  @Test
  public void taskIsPrioritisedAndDeleted() throws Exception {
    int id = f.manager.createTask(task("delete"));
    f.manager.prioritiseTask(id, 9);
    assertEquals(9, f.admin.getTaskById(id).getPriority());
    assertTrue(containsTask(f.admin.getTasksByPriority(9), id));

    // Deleting the task removes its job rows too, and reading the task afterwards throws.
    f.taskDAO.deleteTask(id);
    assertEquals(0, f.jobDAO.readJobsByTaskId(id).size());
    try {
      f.admin.getTaskById(id);
      fail("read a deleted task");
    } catch (JobControlException expected) {}
  }

  @Test
  public void tasksAreFoundByOwnerNameAndSubmissionTime() throws Exception {
    String name = SQLDAOFixture.unique();
    int id = f.manager.createTask(task(name));
    // A task that was created but not submitted is not in the submitted list, and submitting it
    // sets a submission time.
    assertFalse(containsTask(f.taskDAO.readSubmittedTasks(TaskDAO.EXCLUDE_JOB_TREE), id));
    f.manager.submitTask(id);
    Timestamp submitted = f.admin.getTaskById(id).getSubmissionTime();
    assertNotNull(submitted);

    assertTrue(containsTask(f.admin.getTasksByOwner(f.owner), id));
    Collection byName = f.admin.getTasksByName(name);
    assertEquals(1, byName.size());
    assertTrue(containsTask(byName, id));
    // A window of one second on each side of the stored time: the task falls after `before` and
    // before `after`, but not after `after` or before `before`.
    Timestamp before = new Timestamp(submitted.getTime() - 1000);
    Timestamp after = new Timestamp(submitted.getTime() + 1000);
    assertTrue(containsTask(f.admin.getTasksSubmittedAfter(before), id));
    assertFalse(containsTask(f.admin.getTasksSubmittedAfter(after), id));
    assertTrue(containsTask(f.admin.getTasksSubmittedBefore(after), id));
    assertFalse(containsTask(f.admin.getTasksSubmittedBefore(before), id));
    assertTrue(containsTask(f.admin.getTasksSubmittedBetween(before, after), id));
    assertTrue(containsTask(f.taskDAO.readSubmittedTasks(TaskDAO.INCLUDE_JOB_TREE), id));
  }

  @Test
  public void statisticsListSubmittedTasksWithWorkOldestFirst() throws Exception {
    TaskStatisticSQLDAO stats = new TaskStatisticSQLDAO(f.ds);
    // A second fixture gives a new owner, so the lookup by owner returns only the tasks created
    // below, in submission order.
    SQLDAOFixture other = new SQLDAOFixture();
    int unsubmitted = other.manager.createTask(task(other, "stats"));
    int first = other.manager.createTask(task(other, "stats"));
    other.manager.submitTask(first);
    int second = other.manager.createTask(task(other, "stats"));
    other.manager.submitTask(second);

    int[] byOwner = stats.readSubmittedTaskIdByOwner(other.owner.getId());
    assertArrayEquals(new int[] { first, second }, byOwner);
    int[] all = stats.readSubmittedTaskId();
    assertTrue(contains(all, first) && contains(all, second) && !contains(all, unsubmitted));
    // Asking for more ids than there are returns them all. Here `second` must come right after
    // `first`, and a limit of 1 returns exactly one id.
    int[] n = stats.readNSubmittedTaskId(all.length + 100);
    int at = 0;
    while (n[at] != first) at++;
    assertEquals(second, n[at + 1]);
    assertEquals(1, stats.readNSubmittedTaskId(1).length);

    TaskState state = stats.readTaskState(first);
    // A newly submitted task has 4 READY leaves and 3 WAITING parents, 7 jobs in all.
    assertEquals(4, state.getJobCount(f.admin.getStatusById(Status.READY)));
    assertEquals(3, state.getJobCount(f.admin.getStatusById(Status.WAITING)));
    assertEquals(7, state.getTotalJobCount());
    boolean listed = false;
    for (Iterator i = stats.readSubmittedTaskState().iterator(); i.hasNext();) {
      TaskState s = (TaskState) i.next();
      // The flag holds whatever the last entry for `second` showed, and the loop also checks that
      // the unsubmitted task is never listed.
      if (s.getTaskId() == second) listed = s.getTotalJobCount() == 7;
      assertTrue(s.getTaskId() != unsubmitted);
    }
    assertTrue(listed);

    other.manager.cancelTask(first);
    // A cancelled task no longer counts as submitted work for its owner.
    assertFalse(contains(stats.readSubmittedTaskIdByOwner(other.owner.getId()), first));
    // Needed here because the class tearDown only removes tasks owned by the shared fixture.
    other.deleteTasks();
  }
}
