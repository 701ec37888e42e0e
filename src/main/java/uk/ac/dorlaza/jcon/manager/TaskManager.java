package uk.ac.dorlaza.jcon.manager;

import uk.ac.dorlaza.jcon.job.Task;

/**
 * A TaskManager provides methods required for job submission and
 * manipulation.
 */
public interface TaskManager {

    // creation
    public int createTask( Task task ) throws Exception;

    // life
    public void submitTask( int taskId ) throws Exception;
    
    public void cancelTask( int taskId ) throws Exception;

    /**
     * The default implementation stores any priority without a range check.
     */
    public void prioritiseTask( int taskId, int priority ) throws Exception;

}
