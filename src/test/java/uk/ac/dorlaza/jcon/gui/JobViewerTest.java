/*
 * Stores a two-job task in the test database, opens a JobViewer on it, and checks the label and
 * icon the cell renderer produces for each row. A second test shows that the renderer refuses a
 * status that has no database id.
 */
package uk.ac.dorlaza.jcon.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import javax.naming.InitialContext;
import javax.sql.DataSource;
import javax.swing.ImageIcon;
import javax.swing.JScrollPane;
import javax.swing.JTree;

import org.junit.Test;

import uk.ac.dorlaza.jcon.dao.ExecutableSQLDAO;
import uk.ac.dorlaza.jcon.dao.OwnerSQLDAO;
import uk.ac.dorlaza.jcon.dao.StatusSQLDAO;
import uk.ac.dorlaza.jcon.dao.TaskSQLDAO;
import uk.ac.dorlaza.jcon.job.Executable;
import uk.ac.dorlaza.jcon.job.ExecutableDefaultImpl;
import uk.ac.dorlaza.jcon.job.Job;
import uk.ac.dorlaza.jcon.job.JobDefaultImpl;
import uk.ac.dorlaza.jcon.job.Owner;
import uk.ac.dorlaza.jcon.job.OwnerDefaultImpl;
import uk.ac.dorlaza.jcon.job.Status;
import uk.ac.dorlaza.jcon.job.StatusDefaultImpl;
import uk.ac.dorlaza.jcon.job.Task;
import uk.ac.dorlaza.jcon.job.TaskDefaultImpl;
import uk.ac.dorlaza.util.gui.ImageFactoryDefaultImpl;

/**
 * JobViewer's tree of a stored task as its window shows it. JobViewer is a JFrame: the tests need
 * a display (xvfb-run where there is none).
 */
public class JobViewerTest {

  private static Job job(Executable exec, Status status, String operator, int maxRetries) {
    Job j = new JobDefaultImpl(exec);
    j.setStatus(status);
    j.setOperator(operator);
    j.setCommandTemplate("true");
    j.setMaxRetryCount(maxRetries);
    return j;
  }

  @Test
  public void rendersStoredTaskTreeWithStatusIconsAndText() throws Exception {
    // The user name is "v" plus 7 characters, which fills the 8 that user names hold.
    DataSource ds = (DataSource) new InitialContext().lookup("jdbc/TestJobControl");
    // 7 characters: user names hold 8
    String unique = Long.toString(2176782336L + System.nanoTime() % 70000000000L, 36);
    Owner owner = new OwnerDefaultImpl("Viewer", "Test", "v" + unique, "v@localhost", "0");
    new OwnerSQLDAO(ds).createOwner(owner);
    Executable exec = new ExecutableDefaultImpl("true", "1", "viewer " + unique);
    new ExecutableSQLDAO(ds).createExecutable(exec);
    StatusSQLDAO statusDAO = new StatusSQLDAO(ds);
    Job root = job(exec, statusDAO.readStatusById(Status.WAITING), "AND", 0);
    root.add(job(exec, statusDAO.readStatusById(Status.FAILED), "OR", 3));
    Task task = new TaskDefaultImpl("viewer " + unique, "JobViewerTest", owner, new Job[] { root });
    // The task is stored directly and never submitted, so each job keeps the status it was given:
    // WAITING for the root and FAILED for the child.
    int taskId = new TaskSQLDAO(ds).createTask(task);

    JobViewer viewer = new JobViewer(ds, taskId);
    // The tree is reached through the window's first content component, a scroll pane whose
    // viewport view is the JTree.
    JTree tree = (JTree) ((JScrollPane) viewer.getContentPane().getComponent(0)).getViewport().getView();
    // Expanding the root shows its single child, which gives two rows.
    tree.expandRow(0);
    assertEquals(2, tree.getRowCount());
    JobTreeCellRenderer renderer = (JobTreeCellRenderer) tree.getCellRenderer();
    // Expected values by row: the root's AND operator shows as "&&" and the child's OR as "||",
    // followed by each status and its retry limit.
    String[] ops = { "&&", "||" };
    int[] maxRetries = { 0, 3 };
    String[] descriptions = { "WAITING", "FAILED" };
    String[] icons = { "amber_light", "red_light" };
    for (int row = 0; row < 2; row++) {
      Job j = (Job) tree.getPathForRow(row).getLastPathComponent();
      // The row is rendered unselected, expanded and without focus, and counts as a leaf only on
      // row 1, so the renderer's text and icon can then be read.
      renderer.getTreeCellRendererComponent(tree, j, false, true, row == 1, row, false);
      assertEquals("Job [" + j.getId() + "] viewer " + unique + " [OP: " + ops[row] + "] "
          + descriptions[row] + " after 0 retries (max. " + maxRetries[row] + ")",
          renderer.getText());
      ImageIcon icon = (ImageIcon) renderer.getIcon();
      assertEquals(12, icon.getIconWidth());
      // assertSame passes only if the image factory returns the identical Image object for that
      // name each time.
      assertSame(ImageFactoryDefaultImpl.getInstance().createImage(icons[row]), icon.getImage());
    }
  }

  @Test
  public void refusesStatusWithoutDatabaseId() throws Exception {
    // A status built from its description alone has no database id, and rendering a job with it
    // throws IllegalArgumentException.
    Job j = job(new ExecutableDefaultImpl("true", "1", "x"), new StatusDefaultImpl("WAITING"), "AND", 0);
    try {
      new JobTreeCellRenderer().getTreeCellRendererComponent(new JTree(), j, false, true, true, 0, false);
      fail();
    } catch (IllegalArgumentException expected) {
    }
  }
}
