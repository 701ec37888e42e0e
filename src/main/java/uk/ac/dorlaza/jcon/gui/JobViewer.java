/*
 * Shows one task's job trees in a window. The task is read with its full job tree through
 * TaskSQLDAO, and its root jobs are kept in an array. One root at a time becomes the root of a
 * DefaultTreeModel, which is drawn with JobTreeCellRenderer. The last root job is shown first.
 * setJobs and setCurrentJobIndex swap the root and then expand the rows. A listener on the model
 * repaints the frame on any model event.
 */
package uk.ac.dorlaza.jcon.gui;

import java.awt.BorderLayout;
import java.awt.Font;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.sql.DataSource;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeSelectionModel;

import uk.ac.dorlaza.jcon.dao.TaskDAO;
import uk.ac.dorlaza.jcon.dao.TaskSQLDAO;
import uk.ac.dorlaza.jcon.job.Job;
import uk.ac.dorlaza.jcon.job.Task;

public class JobViewer extends JFrame {

  private Job[] rootJobs;
  private int currentJobIndex;
  private DefaultTreeModel model;
  private JTree tree;
  private JScrollPane treePane;

  /**
   * Needs the task id as its first argument and a DataSource bound under jdbc/JobControl in the
   * naming context.
   */
  public static void main(String[] argv) throws Exception {
    Context context = new InitialContext();
    DataSource datasource = (DataSource) context.lookup("jdbc/JobControl");
    JobViewer viewer = new JobViewer(datasource, Integer.parseInt(argv[0]));
    viewer.setSize(400, 600);
    viewer.setVisible(true);
  }

  public JobViewer(DataSource datasource, int taskId) throws Exception {
    super();
    TaskSQLDAO taskSQLDAO = new TaskSQLDAO(datasource);
    Task task = taskSQLDAO.readTaskById(taskId, TaskDAO.INCLUDE_JOB_TREE);
    rootJobs = task.getJobs();
    // The task must have at least one job; with none, the index is -1 and initComponents fails
    // when it indexes the array.
    currentJobIndex = rootJobs.length - 1;
    initComponents();
  }

  private void initComponents() throws Exception {

    // The model and tree are created here, and setCurrentJobIndex relies on both, so it can only
    // be called after construction.
    model = new DefaultTreeModel(rootJobs[currentJobIndex]);
    tree = new JTree(model);
    treePane = new JScrollPane(tree);
    tree.putClientProperty("JTree.lineStyle", "Angled");
    tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
    tree.setCellRenderer(new JobTreeCellRenderer());
    tree.setFont(new Font("Sanserif", Font.PLAIN, 11));
    model.addTreeModelListener(repaintListener);

    getContentPane().add(treePane, BorderLayout.CENTER);

    setDefaultCloseOperation(EXIT_ON_CLOSE);
  }

  public Job[] getJobs() {
    return rootJobs;
  }

  /**
   * Jumps to the last job of the new array, which must not be empty.
   */
  public void setJobs(Job[] rootJobs) {
    this.rootJobs = rootJobs;
    setCurrentJobIndex(rootJobs.length - 1);
  }

  public void setCurrentJobIndex(int currentJobIndex) {
    this.currentJobIndex = currentJobIndex;
    Job rootJob = rootJobs[currentJobIndex];
    model.setRoot(rootJob);
    // Tells the tree that the whole structure under the new root has changed, so its rows are
    // rebuilt before the expansion loop reads getRowCount.
    model.nodeStructureChanged(rootJob);
    // expand from the bottom up so that expanding does not shift the rows still to do
    for (int i = tree.getRowCount() - 1; i >= -1; i--) {
      tree.expandRow(i);
    }
  }

  /**
   * Each kind of model event is routed to treeNodesChanged, so any insert, removal or structure
   * change repaints the whole frame.
   */
  private TreeModelListener repaintListener = new TreeModelListener() {

    public void treeNodesChanged(TreeModelEvent tme) {
      JobViewer.this.repaint();
    }

    public void treeNodesInserted(TreeModelEvent tme) {
      treeNodesChanged(tme);
    }

    public void treeNodesRemoved(TreeModelEvent tme) {
      treeNodesChanged(tme);
    }

    public void treeStructureChanged(TreeModelEvent tme) {
      treeNodesChanged(tme);
    }
  };
}
