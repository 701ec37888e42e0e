/*
 * Drives job status changes through the database, with trees built by a shared fixture. Each test
 * creates and submits a task, then starts, completes or fails jobs one at a time through the
 * fixture and the job DAO. After each step it reads the stored status back, so the assertions
 * check what the DAO wrote rather than the objects in memory. The tests cover AND and OR parents,
 * retries, cascading cancellation, restoring a job, and refused transitions.
 */
package uk.ac.dorlaza.jcon.dao;

import static org.junit.Assert.*;

import java.sql.Connection;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import uk.ac.dorlaza.jcon.JobControlException;
import uk.ac.dorlaza.jcon.job.Job;
import uk.ac.dorlaza.jcon.job.Status;
import uk.ac.dorlaza.jcon.job.Task;
import uk.ac.dorlaza.jcon.job.TaskDefaultImpl;

/**
 * Running a submitted task's jobs through JobSQLDAO on the test database, with tasks made and
 * submitted through TaskManagerDefaultImpl.
 */
public class JobSQLDAOTest {
  /**
   * One fixture holds the owner and executable for the whole class, and tearDown deletes every
   * task made under that owner.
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

  /**
   * Creating a task stores its jobs as WAITING, and submitting it moves the leaves to READY, as
   * the first test asserts.
   */
  int submit(Job[] roots) throws Exception {
    int taskId = f.manager.createTask(new TaskDefaultImpl("jobs", "job test", f.owner, roots));
    f.manager.submitTask(taskId);
    return taskId;
  }

  void assertStatus(int status, Job job) throws Exception {
    // The expected status comes from reading the row again by id, not from the Job object passed
    // in.
    assertEquals("status of job " + job.getId(), status, f.status(job.getId()));
  }

  @Test
  public void andParentWaitsForAllChildrenOrParentForTheFirst() throws Exception {
    // Each leaf has a retry limit of 0, so any failure of one would be final.
    Job l1 = f.job(Job.OPERATOR_AND, 0), l2 = f.job(Job.OPERATOR_AND, 0);
    Job l3 = f.job(Job.OPERATOR_AND, 0), l4 = f.job(Job.OPERATOR_AND, 0);
    Job and = f.job(Job.OPERATOR_AND, new Job[] { l1, l2 });
    Job or = f.job(Job.OPERATOR_OR, new Job[] { l3, l4 });
    Job goal = f.job(Job.OPERATOR_AND, new Job[] { and, or });
    int taskId = submit(new Job[] { goal });
    Job[] leaves = { l1, l2, l3, l4 };
    for (int i = 0; i < leaves.length; i++) assertStatus(Status.READY, leaves[i]);
    assertStatus(Status.WAITING, goal);

    // Completing only one child leaves the AND parent WAITING, and the parent turns READY only
    // after the second child completes.
    f.complete(l1.getId());
    assertStatus(Status.COMPLETED, l1);
    assertStatus(Status.WAITING, and);
    f.complete(l2.getId());
    assertStatus(Status.READY, and);

    // For the OR parent the first completed child is enough: the parent turns READY and the
    // unfinished sibling is marked SKIPPED.
    f.complete(l3.getId());
    assertStatus(Status.READY, or);
    assertStatus(Status.SKIPPED, l4);

    f.complete(and.getId());
    assertStatus(Status.WAITING, goal);
    f.complete(or.getId());
    assertStatus(Status.READY, goal);
    f.complete(goal.getId());
    assertStatus(Status.COMPLETED, goal);
    // The goal is read back fresh so that the start and completion times written by the DAO can be
    // checked.
    Job done = f.jobDAO.readJobById(goal.getId());
    assertNotNull(done.getStartTime());
    assertNotNull(done.getCompletionTime());
    assertEquals(taskId, f.jobDAO.readTaskIdByJob(done));
  }

  @Test
  public void completedRootReadiesTheNextTreeTowardsTheGoal() throws Exception {
    Job goal = f.job(Job.OPERATOR_AND, 0);
    Job x = f.job(Job.OPERATOR_AND, 0);
    Job first = f.job(Job.OPERATOR_AND, new Job[] { x });
    // Two roots, with goal first in the array; completing the root at index 1 is what readies the
    // root at index 0.
    int taskId = submit(new Job[] { goal, first });
    assertStatus(Status.READY, x);
    assertStatus(Status.WAITING, goal);

    f.complete(x.getId());
    f.complete(first.getId());
    assertStatus(Status.READY, goal);

    // Reading with the job tree keeps the roots in submission order and rebuilds the child under
    // its own root.
    Job[] roots = f.taskDAO.readTaskById(taskId, TaskDAO.INCLUDE_JOB_TREE).getJobs();
    assertEquals(2, roots.length);
    assertEquals(goal.getId(), roots[0].getId());
    assertEquals(first.getId(), roots[1].getId());
    assertEquals(x.getId(), ((Job) roots[1].getChildAt(0)).getId());
  }

  /** With the goal's tree deleted, the last root has no next tree, so its completion is undone. */
  @Test
  public void completionOfARootWithoutANextTreeIsRolledBack() throws Exception {
    Job goal = f.job(Job.OPERATOR_AND, 0);
    Job last = f.job(Job.OPERATOR_AND, 0);
    int taskId = submit(new Job[] { goal, last });
    // The goal's tree is deleted on a separate connection that is committed before close, so the
    // later completion sees that the tree is gone.
    Connection c = f.ds.getConnection();
    c.setAutoCommit(false);
    JobSQLDAO dao = new JobSQLDAO();
    dao.setConnection(c);
    dao.deleteJob(goal.getId(), taskId);
    c.commit();
    c.close();

    // Starting moves the last root to STARTED, so completing it is a legal transition that fails
    // only because no next tree exists.
    Job run = f.start(last.getId());
    try {
      f.jobDAO.updateJobCompleted(run);
      fail("completed a root with no tree after it");
    } catch (JobControlException expected) {}
    // The job is still STARTED after the exception, which shows the refused completion left
    // nothing behind.
    assertStatus(Status.STARTED, last);
  }

  @Test
  public void failureRetriesThenCancelsAncestorsAndIsRestored() throws Exception {
    // The bad job may be retried once, so its first failure is retried and its second is final.
    Job bad = f.job(Job.OPERATOR_AND, 1), good = f.job(Job.OPERATOR_AND, 0);
    Job parent = f.job(Job.OPERATOR_AND, new Job[] { bad, good });
    Job goal = f.job(Job.OPERATOR_AND, new Job[] { parent });
    submit(new Job[] { goal });

    Job run = f.start(bad.getId());
    run.setExitValue(3);
    // The first failure uses up the single retry: the job goes back to READY with a retry count of
    // 1, and its parent stays WAITING.
    f.jobDAO.updateJobFailedCascade(run);
    Job retried = f.jobDAO.readJobById(bad.getId());
    assertEquals(Status.READY, retried.getStatus().getId());
    assertEquals(1, retried.getRetryCount());
    assertStatus(Status.WAITING, parent);

    run = f.start(bad.getId());
    run.setExitValue(4);
    // The second failure goes past the limit, so the job becomes FAILED with its own exit value.
    f.jobDAO.updateJobFailedCascade(run);
    Job failed = f.jobDAO.readJobById(bad.getId());
    assertEquals(Status.FAILED, failed.getStatus().getId());
    assertEquals(4, failed.getExitValue());
    // Every ancestor is CANCELLED and marked with the cascade exit value, while the READY sibling
    // is left as it was.
    assertStatus(Status.CANCELLED, parent);
    assertStatus(Status.CANCELLED, goal);
    assertEquals(JobSQLDAO.CASCADE_EXITVALUE, f.jobDAO.readJobById(goal.getId()).getExitValue());
    assertStatus(Status.READY, good);

    // Restoring sets the failed job back to READY, resets its retry count to 0 and clears its
    // start time.
    f.jobDAO.updateJobRestore(failed);
    Job restored = f.jobDAO.readJobById(bad.getId());
    assertEquals(Status.READY, restored.getStatus().getId());
    assertEquals(0, restored.getRetryCount());
    assertNull(restored.getStartTime());
  }

  @Test
  public void pathLeadsFromAJobToItsRootNearestFirst() throws Exception {
    Job leaf = f.job(Job.OPERATOR_AND, 0);
    Job mid = f.job(Job.OPERATOR_OR, new Job[] { leaf });
    Job root = f.job(Job.OPERATOR_AND, new Job[] { f.job(Job.OPERATOR_AND, 0), mid });
    submit(new Job[] { root });
    // The path leaves out the job itself and the unrelated first child of the root, giving [mid,
    // root].
    List path = f.jobDAO.readJobPath(f.jobDAO.readJobById(leaf.getId()));
    assertEquals(2, path.size());
    assertEquals(mid.getId(), ((Job) path.get(0)).getId());
    assertEquals(root.getId(), ((Job) path.get(1)).getId());
  }

  @Test
  public void transitionsFromTheWrongStatusAreRefused() throws Exception {
    Job leaf = f.job(Job.OPERATOR_AND, 0);
    Job root = f.job(Job.OPERATOR_AND, new Job[] { leaf });
    int taskId = submit(new Job[] { root });
    try {
      // A WAITING job cannot be started, and the next check shows that a READY job cannot be
      // completed without first being started.
      f.jobDAO.updateJobStarted(f.jobDAO.readJobById(root.getId()));
      fail("started a WAITING job");
    } catch (JobControlException expected) {}
    try {
      f.jobDAO.updateJobCompleted(f.jobDAO.readJobById(leaf.getId()));
      fail("completed a READY job");
    } catch (JobControlException expected) {}
    try {
      // Submitting the same task a second time is refused as well.
      f.manager.submitTask(taskId);
      fail("submitted a task twice");
    } catch (JobControlException expected) {}
    // None of the refused calls changed the leaf's stored status.
    assertStatus(Status.READY, leaf);
  }
}
