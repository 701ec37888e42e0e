/*
 * Exercises the tree operations that Job adds: building, walking, moving, removing, and the rules
 * that refuse bad changes. Several tests run the same checks on JobDefaultImpl and both
 * marshallable job types, to show they follow the same rules. The remaining tests check
 * serialization of the user object and the field rules for operators, retry limits, status
 * descriptions and batch jobs.
 */
package uk.ac.dorlaza.jcon.job;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import junit.framework.TestCase;
import uk.ac.dorlaza.jcon.xml.BatchJobMarshallableImpl;
import uk.ac.dorlaza.jcon.xml.JobMarshallableImpl;

/**
 * The Job tree operations of JobDefaultImpl and JobBatchImpl, and those shared with the
 * marshallable jobs.
 */
public class JobTreeTest extends TestCase {

  /**
   * JUnit 3 makes a new test instance for each method, so each test gets its own executable.
   */
  private Executable exec = new ExecutableDefaultImpl("ls", "1", "list");

  /**
   * The template string is stored as the command template, and tests use it as the node's label.
   */
  private Job job(String template) {
    return new JobDefaultImpl(Job.OPERATOR_AND, exec, new StatusDefaultImpl("WAITING"),
      null, null, null, null, null, template, null, null, 1, 0, 0);
  }

  /**
   * Collects the command templates in the order the enumeration returns the nodes.
   */
  private static List templates(Enumeration e) {
    List l = new ArrayList();
    while (e.hasMoreElements())
      l.add(((Job)e.nextElement()).getCommandTemplate());
    return l;
  }

  public void testBuildWalkAndRearrangeTree() {
    Job root = job("r"), a = job("a"), b = job("b"), c = job("c"), d = job("d");
    root.add(a);
    root.add(c);
    // Inserting at index 1 puts b between a and c, so the preorder visits r, a, b, d, c.
    root.insert(b, 1);
    b.add(d);
    assertEquals("[r, a, b, d, c]", templates(root.preorderEnumeration()).toString());
    assertEquals("[a, d, b, c, r]", templates(root.postorderEnumeration()).toString());
    assertEquals(1, root.getIndex(b));
    // getIndex returns −1 for a node that is not a direct child.
    assertEquals(-1, a.getIndex(d));
    assertTrue(a.isLeaf());

    // adding a node that has a parent moves it
    a.add(d);
    assertSame(a, d.getParent());
    assertTrue(b.isLeaf());

    // Removing a child sets its parent to null, and removeFromParent detaches d from a.
    root.remove(b);
    assertNull(b.getParent());
    d.removeFromParent();
    assertEquals("[r, a, c]", templates(root.preorderEnumeration()).toString());
  }

  public void testTreeRulesRefuseCyclesAndStrangers() {
    Job root = job("r"), a = job("a"), b = job("b");
    root.add(a);
    a.add(b);
    // Each refused change throws IllegalArgumentException: making an ancestor a child, adding the
    // same child twice, and removing a grandchild as if it were a child.
    try { b.add(root); fail("an ancestor became a child"); }
    catch (IllegalArgumentException expected) {}
    try { root.add(a); fail("a child was added twice"); }
    catch (IllegalArgumentException expected) {}
    try { root.remove(b); fail("a grandchild was removed as a child"); }
    catch (IllegalArgumentException expected) {}
    // A leaf has no child at index 0, so this throws ArrayIndexOutOfBoundsException instead.
    try { b.remove(0); fail("a leaf gave up a child"); }
    catch (ArrayIndexOutOfBoundsException expected) {}
  }

  public void testNoJobBecomesItsOwnChild() {
    Job[] jobs = { job("a"), new JobMarshallableImpl(), new BatchJobMarshallableImpl() };
    for (int i = 0; i < jobs.length; i++) {
      try { jobs[i].add(jobs[i]); fail("a job was added to itself"); }
      catch (IllegalArgumentException expected) {}
      // After the refusal the job still has no parent.
      assertNull(jobs[i].getParent());
    }
  }

  public void testInsertAtABadIndexChangesNothing() {
    Job[][] pairs = { { job("p"), job("c") },
      { new JobMarshallableImpl(), new JobMarshallableImpl() },
      { new BatchJobMarshallableImpl(), new BatchJobMarshallableImpl() } };
    for (int i = 0; i < pairs.length; i++) {
      Job parent = pairs[i][0], child = pairs[i][1];
      parent.add(child);
      // With one child, index 1 is past the end for re-inserting that child. The refusal must
      // leave the child attached and the count at 1.
      try { parent.insert(child, 1); fail("a child moved past the end"); }
      catch (IndexOutOfBoundsException expected) {}
      assertSame(parent, child.getParent());
      assertEquals(1, parent.getChildCount());
    }
  }

  public void testSerializationKeepsOnlySerializableUserObjects() throws Exception {
    Job[] jobs = { job("a"), new JobMarshallableImpl(), new BatchJobMarshallableImpl() };
    for (int i = 0; i < jobs.length; i++) {
      // A String user object survives the copy, while a plain Object is dropped and reads back as
      // null.
      jobs[i].setUserObject("note");
      assertEquals("note", userObjectOfCopy(jobs[i]));
      jobs[i].setUserObject(new Object());
      assertNull(userObjectOfCopy(jobs[i]));
    }
  }

  /**
   * Writes the job out with Java serialization, reads it back, and calls getUserObject on the copy
   * by reflection.
   */
  private static Object userObjectOfCopy(Job job) throws Exception {
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    ObjectOutputStream out = new ObjectOutputStream(bytes);
    out.writeObject(job);
    out.close();
    Object copy = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
    return copy.getClass().getMethod("getUserObject").invoke(copy);
  }

  public void testJobFieldRules() {
    try {
      // Operator names are case sensitive, so "and" is refused.
      new JobDefaultImpl("and", exec, new StatusDefaultImpl("READY"), null, null, null, null,
        null, "$executable", null, null, 1, 0, 0);
      fail("operator is case sensitive");
    } catch (IllegalArgumentException expected) {}
    Job j = job("t");
    // The retry limit accepts MAX_MAX_RETRY_COUNT itself and refuses one more than that.
    j.setMaxRetryCount(Job.MAX_MAX_RETRY_COUNT);
    try { j.setMaxRetryCount(Job.MAX_MAX_RETRY_COUNT + 1); fail(); }
    catch (IllegalArgumentException expected) {}
    try { new StatusDefaultImpl("waiting"); fail("status descriptions are exact"); }
    catch (IllegalArgumentException expected) {}
  }

  public void testBatchJobQueueAndWorkDirectoryRules() {
    BatchJob batch = new JobBatchImpl(exec);
    // This 21-character queue name is refused as too long.
    try { batch.setQueue("a-queue-name-too-long"); fail(); }
    catch (IllegalArgumentException expected) {}
    try {
      // A batch job built without a work directory is refused.
      new JobBatchImpl(Job.OPERATOR_AND, exec, new StatusDefaultImpl("WAITING"), null, null,
        null, null, null, "$executable", null, null, 1, 0, 0, "normal");
      fail("a batch job needs a work directory");
    } catch (IllegalArgumentException expected) {}
  }
}
