/*
 * Checks the rules TaskDefaultImpl keeps: a task's status follows its jobs, priority is capped at
 * MAX_PRIORITY, the job list may not be set to empty, and construction checks the name length and
 * the owner.
 */
package uk.ac.dorlaza.jcon.job;

import junit.framework.TestCase;
import uk.ac.dorlaza.jcon.xml.StatusMarshallableImpl;

/**
 * The rules of TaskDefaultImpl.
 */
public class TaskTest extends TestCase {

  /**
   * Shared owner for the tasks built here; the constructors below refuse a null one.
   */
  private Owner owner = new OwnerDefaultImpl("Ann", "Smith", "asmith", "a@b.c", "123");

  public void testTaskRules() {
    Job goal = new JobDefaultImpl(new ExecutableDefaultImpl("ls", null, "list"));
    goal.setStatus(new StatusDefaultImpl("READY"));
    Task task = new TaskDefaultImpl("t", "d", owner, new Job[] { goal });
    assertEquals("READY", task.getStatus().getDescription());
    task.setPriority(Task.MAX_PRIORITY);
    try { task.setPriority(Task.MAX_PRIORITY + 1); fail(); }
    catch (IllegalArgumentException expected) {}
    assertEquals(Task.MAX_PRIORITY, task.getPriority());
    try { task.setJobs(new Job[0]); fail("a task needs a job"); }
    catch (IllegalArgumentException expected) {}
    // This name has 33 characters and is refused.
    try { new TaskDefaultImpl("123456789012345678901234567890123", "d", owner); fail(); }
    catch (IllegalArgumentException expected) {}
    try { new TaskDefaultImpl("t", "d", null); fail(); }
    catch (IllegalArgumentException expected) {}
  }

  public void testStatusCoversEveryJob() {
    // With no jobs there is no status; with one COMPLETED and one STARTED job, the task reports
    // STARTED.
    assertNull(new TaskDefaultImpl("t", "d", owner).getStatus());
    Task task = new TaskDefaultImpl("t", "d", owner,
      new Job[] { job(Status.COMPLETED), job(Status.STARTED) });
    assertEquals(Status.STARTED, task.getStatus().getId());
  }

  /**
   * Builds a job whose status carries only the given id, set through StatusMarshallableImpl.
   */
  private Job job(int statusId) {
    StatusMarshallableImpl status = new StatusMarshallableImpl();
    status.setId(statusId);
    Job job = new JobDefaultImpl(new ExecutableDefaultImpl("ls", null, "list"));
    job.setStatus(status);
    return job;
  }
}
