package uk.ac.dorlaza.jcon.job;

/**
 * This class represents the state of a task. The task is expected to be in a constant
 * state of change, however, a VO class is required to encapsulate a task state
 * at an instant in time. It supports a method of recording how many jobs of the
 * task are at a particular state, the total number of jobs, and ID of the task.
 */
public class TaskState
{
    private int taskId;
    private int[] jobCounts;
    
    /**
     * Creates a new instance of TaskState
     *
     * @param taskId An int representing the ID of the task this state information applies to
     */
    public TaskState (int taskId)
    {
        this.taskId = taskId;
        // There is one slot for each status id from 1 to 7, stored at indices 0 to 6, and every
        // count starts at zero.
        jobCounts = new int[7];
    }
    
    /**
     * Get the ID of the task this state information applies to.
     *
     * @return An int representing the ID of the task
     */
    public int getTaskId()
    {
        return taskId;
    }
    
    /**
     * Set the number of jobs of a particular status.
     *
     * @param status A type Status representing the status of the job, for which the count
     *               is applied
     * @param jobCount A count of the number of jobs with this particular status
     */
    public void setJobCount (Status status, int jobCount)
    {
        // A status id outside 1 to 7 throws ArrayIndexOutOfBoundsException. A later call for the
        // same status overwrites the earlier count.
        jobCounts[(status.getId() - 1)] = jobCount;
    }
    
    /**
     * Get the number of jobs of a particular status.
     *
     * @param status A type Status representing the status of the job, for which the
     *               count is being requested
     * @return An int representing the count of the number of jobs with this particular status
     */
    public int getJobCount(Status status)
    {
        return jobCounts[(status.getId() - 1)];
    }
    
    /**
     * Get the total number of jobs for this TaskState.
     *
     * @return An int representing the total job count of this object
     */
    public int getTotalJobCount()
    {
        // Statuses never set count as zero, so the total covers only the counts that were
        // recorded.
        int total = 0;
        
        for (int i = 0; i < jobCounts.length; i++)
        {
            total += jobCounts[i];
        }
        
        return total;
    }
    
    /**
     * Allows the printing of this TaskState object.
     *
     * @return A java.lang.String, the textual representation of this object
     */
    public String toString()
    {
        return new StringBuffer().append("TaskState [").append(taskId).append("]").toString();
    }
}
