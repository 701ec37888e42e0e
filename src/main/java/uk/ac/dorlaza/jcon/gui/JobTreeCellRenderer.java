/*
 * Draws each node of a JTree as a Job. The default renderer first sets up the selection and focus
 * look; the icon is then replaced by one chosen from the job's status, and the label is rebuilt
 * from the job's id, executable description, operator, status and retry counts. The seven status
 * icons are loaded once in the constructor from the shared image factory. One StringBuffer is
 * reused for every label and is cleared before each one is built.
 */
package uk.ac.dorlaza.jcon.gui;

import java.awt.Component;

import javax.swing.ImageIcon;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

import uk.ac.dorlaza.jcon.job.Job;
import uk.ac.dorlaza.jcon.job.Status;
import uk.ac.dorlaza.util.gui.ImageFactory;
import uk.ac.dorlaza.util.gui.ImageFactoryDefaultImpl;

public class JobTreeCellRenderer extends DefaultTreeCellRenderer {

  private ImageIcon cancelledIcon;
  private ImageIcon completedIcon;
  private ImageIcon failedIcon;
  private ImageIcon readyIcon;
  private ImageIcon startedIcon;
  private ImageIcon skippedIcon;
  private ImageIcon waitingIcon;
  private StringBuffer sb;

  /**
   * Declared to throw Exception, so whoever builds the renderer must handle any failure raised
   * while the status images are created.
   */
  public JobTreeCellRenderer() throws Exception {
    super();
    ImageFactory imFactory = ImageFactoryDefaultImpl.getInstance();
    waitingIcon = new ImageIcon(imFactory.createImage("amber_light"));
    readyIcon = new ImageIcon(imFactory.createImage("green_light"));
    startedIcon = new ImageIcon(imFactory.createImage("blue_ring"));
    completedIcon = new ImageIcon(imFactory.createImage("blue_light"));
    failedIcon = new ImageIcon(imFactory.createImage("red_light"));
    // Cancelled uses the same amber image as waiting, so on screen these two statuses differ only
    // in their label text.
    cancelledIcon = new ImageIcon(imFactory.createImage("amber_light"));
    skippedIcon = new ImageIcon(imFactory.createImage("yellow_light"));
    sb = new StringBuffer();
  }

  @Override
  public Component getTreeCellRendererComponent(JTree tree, Object value,
      boolean sel, boolean expanded, boolean leaf,
      int row, boolean hasFocus) {

    // Called first so the default colours and selection and focus look are applied; the icon and
    // text set below then replace the default ones.
    super.getTreeCellRendererComponent(
        tree, value, sel, expanded, leaf, row, hasFocus);

    // Every node value in the tree must be a Job, because any other object fails here with a
    // ClassCastException.
    Job job = (Job) value;

    setIcon(selectStatusIcon(job.getStatus()));
    // The buffer is shared across calls, so clearing it stops the previous row's text from running
    // into this label.
    sb.setLength(0);
    sb.append("Job [");
    sb.append(job.getId());
    sb.append("] ");
    sb.append(job.getExecutable().getDescription());
    sb.append(" [");
    String op = job.getOperator();
    // Any operator other than Job.OPERATOR_AND is shown as "||". For example, id 12, description
    // "Copy", the AND operator, status description "Ready", 1 retry and a maximum of 3 gives "Job
    // [12] Copy [OP: &&] Ready after 1 retries (max. 3)".
    if (op.equals(Job.OPERATOR_AND)) {
      sb.append("OP: &&");
    } else {
      sb.append("OP: ||");
    }
    sb.append("] ");
    sb.append(job.getStatus().getDescription());
    sb.append(" after ");
    sb.append(job.getRetryCount());
    sb.append(" retries (max. ");
    sb.append(job.getMaxRetryCount());
    sb.append(")");
    setText(sb.substring(0));

    return this;
  }

  /**
   * Maps a status id to one of the preloaded icons, so every job in the same status gets the same
   * shared ImageIcon instance.
   */
  protected ImageIcon selectStatusIcon(Status status) {
    ImageIcon icon;
    int statusId = status.getId();
    // job status ids: waiting, ready, started, completed, failed, cancelled, skipped
    switch (statusId) {
      case Status.WAITING:
        icon = waitingIcon;
        break;
      case Status.READY:
        icon = readyIcon;
        break;
      case Status.STARTED:
        icon = startedIcon;
        break;
      case Status.COMPLETED:
        icon = completedIcon;
        break;
      case Status.FAILED:
        icon = failedIcon;
        break;
      case Status.CANCELLED:
        icon = cancelledIcon;
        break;
      case Status.SKIPPED:
        icon = skippedIcon;
        break;
      // An unknown status id throws instead of falling back to a default icon, so a new status
      // needs its own case here or painting that row fails.
      default:
        throw new IllegalArgumentException(
            "No Job icon for Status [" + statusId + "] " + status.getDescription());
    }
    return icon;
  }
}
