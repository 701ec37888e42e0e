package uk.ac.dorlaza.jcon.job;

import java.sql.Timestamp;

/**
 * Represents a single Task to be run by the Connection long running service.
 * A Task is associated with one or more Jobs, and is considered
 * to be complete when all its associated Jobs have themselves completed. An
 * example describing the relationship between Tasks and Jobs would be a submitted
 * workflow. This workflow would represent a Task, and a batch of 10 BatchJobs
 * submitted to LSF Batch according to the specification of the aforementioned workflow.
 * The completion of the Task would be dependent upon all of the BatchJobs completing
 */
public class TaskDefaultImpl implements Task
{
    private          int       id;
            protected String       name;
            protected String       description;
            protected Owner        owner;
            protected Job[]        jobs;
            protected int          priority;
            protected Timestamp    submissionTime;
              
    /**
     * Create a TaskDefaultImpl without any jobs.
     * Note that it will be assigned the default priority of 4
     *
     * @param name A String representing the name of the Task. It must
     *             be no longer than 32 characters and must not be null.
     * @param description A String representing a description of the Task. It must
     *                    be no longer than 255 characters and must not be null.
     * @param owner An Owner instance representing the person who owns this Task.
     *              This may not be null.
     */
    public TaskDefaultImpl(String name, String description, Owner owner) {
        // The null checks come before checkFieldLength, which calls length() on the value and
        // would otherwise fail with a NullPointerException instead of a clear message.
        if (name == null) {
            throw new IllegalArgumentException("Failed to set name as it was null");
        }
        
        if (description == null) {
            throw new IllegalArgumentException("Failed to set description as it was null");
        }
        
        if (owner == null) {
            throw new IllegalArgumentException("Failed to set Owner as it was null");
        }
        
        // check lengths
        checkFieldLength(name, MAX_NAME_LEN);
        checkFieldLength(description, MAX_DESC_LEN);
        
        this.name        = name;
        this.description = description;
        this.owner       = owner;
        
        // The default of 4 is set directly rather than through setPriority, yet it lies inside the
        // 1 to 10 range that setPriority enforces.
        priority = DEFAULT_PRIORITY;
    }
    
    /**
     * Return a TaskDefaultImpl with its associated jobs.
     * Note that it will be assigned the default priority of 4
     *
     * @param name A String representing the name of the Task. It must
     *             be no longer than 32 characters and must not be null.
     * @param description A String representing a description of the Task. It must
     *                    be no longer than 255 characters and must not be null.
     * @param owner An Owner instance representing the person who owns this Task.
     *              This may not be null.
     * @param jobs An array of Jobs associated with this Task. This may NOT be null and must contain at least one Job
     */
    public TaskDefaultImpl(String name, String description, Owner owner, Job[] jobs) {
        if (name == null) {
            throw new IllegalArgumentException("Failed to set name as it was null");
        }
        
        if (description == null) {
            throw new IllegalArgumentException("Failed to set description as it was null");
        }
        
        if (owner == null) {
            throw new IllegalArgumentException("Failed to set Owner as it was null");
        }
        
        // Unlike the three-argument constructor, this one requires at least one Job, so a Task
        // built here always has a non-empty jobs array.
        if (jobs == null || jobs.length == 0) {
            throw new IllegalArgumentException("Jobs array must contain at least one Job");
        }
        
        // check lengths
        checkFieldLength(name, MAX_NAME_LEN);
        checkFieldLength(description, MAX_DESC_LEN);
        
        this.name        = name;
        this.description = description;
        this.owner       = owner;
        // The caller's array is stored as given, so later changes the caller makes to its elements
        // are seen by this Task.
        this.jobs        = jobs;
        
        priority = DEFAULT_PRIORITY;
    }
    
    /**
     * Return the unique identifier for this Task
     *
     * @return the unique identifier for this Task
     */
    public int getId() {
        return id;
    }
    
    /**
     * Return the name of this Task.
     *
     * @return the name of this Task.
     */
    public String getName() {
        return name;
    }
    
    /**
     * Set the name of this Task.
     *
     * @param name a String representing the new name of this Task. This may not be null and must be no longer than 32 characters.
     *
     * @throws IllegalArgumentException if the submitted name is null
     */
    public void setName(String name) {
        if (name == null) {
            throw new IllegalArgumentException("Failed to set name as it was null");
        }
        
        checkFieldLength(name, MAX_NAME_LEN);
        
        this.name = name;
    }
    
    /**
     * Return the description of this Task.
     *
     * @return a String representing the description of this Task.
     */
    public String getDescription() {
        return description;
    }
    
    /**
     * Set the description of this Task.
     *
     * @param description a String representing the new description of this Task. This may not be null and must be no longer than 255 characters.
     *
     * @throws IllegalArgumentException if the submitted description is null
     */
    public void setDescription(String description) {
        if (description == null) {
            throw new IllegalArgumentException("Failed to set description as it was null");
        }
        
        checkFieldLength(description, MAX_DESC_LEN);
        
        this.description = description;
    }
    
    /**
     * Return the owner of this Task.
     *
     * @return the owner of this Task.
     */
    public Owner getOwner() {
        return owner;
    }
    
    /**
     * Set the owner of this Task
     *
     * @param owner the new owner of this Task. This may not be null.
     *
     * @throws IllegalArgumentException if the specified Owner is null
     */
    public void setOwner(Owner owner) {
        if (owner == null) {
            throw new IllegalArgumentException("Failed to set Owner as it was null");
        }
        
        this.owner = owner;
    }
    
    /**
     * Retrieve the current status of this Task
     *
     * @return a Status representing the current state of this Task, or null if it has no Jobs
     */
    public Status getStatus() {
        // A Task created without jobs has no status. Otherwise the Task is complete only when all
        // its Jobs are, so the first Job that has not COMPLETED gives its status.
        if (jobs == null) {
            return null;
        }
        for (int i = 0; i < jobs.length; i++) {
            Status status = jobs[i].getStatus();
            if (status == null || status.getId() != Status.COMPLETED) {
                return status;
            }
        }
        return jobs[0].getStatus();
    }
  
    /**
     * Return the Jobs associated with this Task.
     *
     * @return an array of Job instances representing
     *      the Jobs with which this Task is associated
     */
    public Job[] getJobs() {
       // The stored array itself is returned, so callers share it with this Task.
       return jobs;
    }
    
    /**
     * sets the Jobs associated with this Task.
     *
     * @param jobs an array of Job instances representing
     *      the Jobs with which this Task is associated.
     *      This may NOT be null and must contain at least one Job
     */
    public void setJobs(Job[] jobs) {
        
        // The same rule as the four-argument constructor applies here: the array may not be null
        // and must hold at least one Job.
        if (jobs == null || jobs.length == 0)
            throw new IllegalArgumentException("Jobs array must contain at least one Job");
        
        this.jobs = jobs;
    }
    
    /**
     * Return the priority of this Task.
     *
     * @return an int representing the priority of this Task.
     */
    public int getPriority() {
        return priority;
    }
    
    /**
     * Set the priority of this Task. The priority may not be less than
     * 1 or greater than 10.
     *
     * @param priority an int representing the priority of this Task.
     * @throws IllegalArgumentException if the passed in priority is not valid
     */
   public void setPriority(int priority) throws IllegalArgumentException {
        // Both bounds are inclusive, so 1 and 10 are accepted while 0 and 11 are rejected.
        if (priority < MIN_PRIORITY || priority > MAX_PRIORITY) {
            throw new IllegalArgumentException(
            new StringBuffer().append("Invalid priority '").append(priority).append("' passed to method. Valid range is ").append(MIN_PRIORITY).append(" >= priority <= ").append(MAX_PRIORITY).toString()
            );
        }
        
        this.priority = priority;
    }
    
    /**
     * Return the Timestamp representing the time when this Task was submitted
     * for execution.
     *
     * @return a Timestamp representing the time when this Job was submitted for
     *         execution or null if it has not been submitted
     */
    public Timestamp getSubmissionTime() {
        return submissionTime;
    }
    
    /**
     * Set the time when this Task was submitted for execution.
     *
     * @param submissionTime a Timestamp representing the time when this Task was
     *                       submitted for execution or null if it has not been
     *                       submitted
     */
    public void setSubmissionTime(Timestamp submissionTime) {
        this.submissionTime = submissionTime;
    }
    
    /**
     * Overridden toString method to return human-readable details of Task
     * instance.
     */
    public String toString() {
        StringBuffer sb = new StringBuffer("Task [");
        sb.append(id);
        sb.append("] '");
        sb.append(name);
        sb.append("'\n");
        sb.append(owner);
        
        // A null submissionTime means the Task has not been submitted yet.
        if (submissionTime == null) {
            sb.append("\nNot submitted");
        } else {
            sb.append("\nSubmitted: ");
            sb.append(submissionTime);
        }
        
        // a Task created without jobs has no jobs array
        if (jobs != null) {
            for(int i = 0; i < jobs.length; i++) {
                sb.append("\n" + jobs[i]);
            }
        }
    
        // substring(0) turns the buffer's contents into a String.
        return sb.substring(0);
    }
    
    /**
     * This method is used to ensure that fields do not exceed the maximum permitted length.
     *
     * @param field A String representing the value that should not exceed a certain length
     * @param maxLength An int representing the permitted maximum length of the field
     */
    protected void checkFieldLength(String field, int maxLength) {
        
        // Length is counted in Java chars, so a 33-char name fails against the limit of 32. The
        // rejected value is included in the message.
        if (field.length() > maxLength) {
            throw new IllegalArgumentException("Field " + field + " is longer than the permitted maximum of " + maxLength + " characters");
        }
    }
}
