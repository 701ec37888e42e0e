package uk.ac.dorlaza.jcon.run;

import org.apache.log4j.Category;

import uk.ac.dorlaza.jcon.dao.TaskStatisticDAO;

/**
 * PolicyFIFOImpl is a FIFO (first-in-first-out) implementation of the
 * Policy strategy.
 */
public final class PolicyFIFOImpl
  implements Policy {
  
  static Category cat = Category.getInstance(PolicyFIFOImpl.class.getName());
  
  private TaskStatisticDAO taskStatisticDAO;
  /**
   * Only one Task id is ever requested.
   */
  private int count = 1;
  
  /**
   * Constructs a FIFO Policy.
   *
   * @param taskStatisticDAO the TaskStatisticDAO for fetching Task
   *                         metadata.
   */
  public PolicyFIFOImpl(TaskStatisticDAO taskStatisticDAO) {
    this.taskStatisticDAO = taskStatisticDAO;
  }
  
  /* Javadoc from Policy */
  public int selectTaskId() {
    int[] taskIds;
    
    try {
      cat.debug("Reading Task statistics");
      
      taskIds = this.taskStatisticDAO.readNSubmittedTaskId(count);
      
      cat.debug("Found " + taskIds.length + " submitted Task(s)");
    }
    catch(Exception e) {
      cat.error("Caught Exception while fetching Task IDs", e);
      
      // -1 stands for no Task, whether the read failed or nothing was submitted, so callers cannot
      // tell the two apart.
      return -1;
    }
    
    // An empty result also gives -1; otherwise the first id returned by the DAO is used.
    if(taskIds.length > 0) {
      return taskIds[0];
    }
    else {
      return -1;
    }
  }
  
}
