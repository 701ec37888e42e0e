/*
 * Implements TaskManager by delegating to a TaskDAO: creation, submission and cancellation are
 * single DAO calls, while reprioritising is a read, modify and write sequence.
 */
package uk.ac.dorlaza.jcon.manager;

import uk.ac.dorlaza.jcon.dao.JobDAO;
import uk.ac.dorlaza.jcon.dao.TaskDAO;
import uk.ac.dorlaza.jcon.job.Task;

public class TaskManagerDefaultImpl implements TaskManager {

    private TaskDAO taskDAO;
    private JobDAO  jobDAO;

    public TaskManagerDefaultImpl( TaskDAO _taskDAO, JobDAO _jobDAO ) {
        taskDAO   = _taskDAO;
        jobDAO    = _jobDAO;
    }

    public int createTask( Task task ) throws Exception {
        return taskDAO.createTask(task);
    }

    public void submitTask( int taskId ) throws Exception {
        taskDAO.updateTaskSubmitted(taskId);
    }

    public void cancelTask( int taskId ) throws Exception {
        taskDAO.updateTaskCancelled( taskId );
    }

    public void prioritiseTask( int taskId, int priority ) 
        throws Exception {

        // The task is read without its job tree because only the priority is changed before
        // updateTask writes it back; the read and the write are separate calls with no lock
        // between them.
        Task task = taskDAO.readTaskById( taskId, TaskDAO.EXCLUDE_JOB_TREE );
        task.setPriority(priority);
        taskDAO.updateTask(task);
    }
}
