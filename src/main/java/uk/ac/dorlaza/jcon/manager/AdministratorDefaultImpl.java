/*
 * Implements Administrator as a thin delegation layer: each method forwards its arguments to one
 * of four DAOs supplied in the constructor and returns the DAO's result unchanged, with no
 * validation, caching or exception handling of its own. Executable calls go to the ExecutableDAO,
 * owner calls to the OwnerDAO, status calls to the StatusDAO and task calls to the TaskDAO. The
 * DAOs are stored as given, so a null DAO shows up only as a NullPointerException when a method
 * that needs it is first called.
 */
package uk.ac.dorlaza.jcon.manager;

import java.sql.Timestamp;
import java.util.Collection;

import org.apache.log4j.Category;

import uk.ac.dorlaza.jcon.dao.ExecutableDAO;
import uk.ac.dorlaza.jcon.dao.OwnerDAO;
import uk.ac.dorlaza.jcon.dao.StatusDAO;
import uk.ac.dorlaza.jcon.dao.TaskDAO;
import uk.ac.dorlaza.jcon.job.Executable;
import uk.ac.dorlaza.jcon.job.Owner;
import uk.ac.dorlaza.jcon.job.Status;
import uk.ac.dorlaza.jcon.job.Task;

public class AdministratorDefaultImpl implements Administrator {

    /** the logging tag */
    static Category cat = Category.getInstance( AdministratorDefaultImpl.class.getName() );

    private OwnerDAO     ownerDAO;
    private ExecutableDAO executableDAO;
    private StatusDAO    statusDAO;
    private TaskDAO      taskDAO;

    /**
     * The four references are set once here and never reassigned, so every method uses the same
     * DAOs for the life of the object.
     */
    public AdministratorDefaultImpl( OwnerDAO   _ownerDAO,
                                     ExecutableDAO _executableDAO,
                                     StatusDAO  _statusDAO,
                                     TaskDAO    _taskDAO      ) {
        ownerDAO     = _ownerDAO;
        executableDAO = _executableDAO;
        statusDAO    = _statusDAO;
        taskDAO      = _taskDAO;
    }


    // Executable interface methods
    public void createExecutable( Executable executable ) throws Exception {

        // Returns nothing, so any id the DAO assigns is not passed back through this method,
        // unlike TaskManager.createTask, which returns an int.
        executableDAO.createExecutable( executable );

    }

    public Executable getExecutableById( int execId ) throws Exception {

        // Whatever the DAO returns for an unknown id is returned as is; no null check or exception
        // is added here.
        return executableDAO.readExecutableById(execId);

    }

    public Collection getExecutables() throws Exception {

        return executableDAO.readAllExecutables();

    }

    public Collection getExecutablesByName( String name ) throws Exception {

        return executableDAO.readExecutablesByName( name );

    }

    // Owner interface methods
    public void createOwner( Owner owner ) throws Exception {

        ownerDAO.createOwner( owner );

    }

    public Owner getOwnerById( int ownerId ) throws Exception {

        return ownerDAO.readOwnerById( ownerId );

    }

    public Collection getOwners() throws Exception {

        return ownerDAO.readAllOwners();

    }

    public Owner getOwnerByUserName( String userName ) throws Exception {

        return ownerDAO.readOwnerByUserName( userName );

    }

    // Status interface methods
    public Status getStatusById( int statusId ) throws Exception {

        return statusDAO.readStatusById( statusId );

    }

    public Collection getStatus() throws Exception {

        return statusDAO.readAllStatus();

    }

    // Task interface methods
    public Task getTaskById( int taskId ) throws Exception {

        // Passes INCLUDE_JOB_TREE as the second argument. TaskManagerDefaultImpl.prioritiseTask
        // passes EXCLUDE_JOB_TREE when it reads a task it is about to update.
        return taskDAO.readTaskById( taskId, TaskDAO.INCLUDE_JOB_TREE );

    }

    /**
     * The Owner object is passed on whole; which of its fields select the matching tasks is
     * decided by the DAO.
     */
    public Collection getTasksByOwner( Owner owner ) throws Exception {

        return taskDAO.readTasksByOwner( owner );

    }

    public Collection getTasksByName( String taskName ) throws Exception {

        return taskDAO.readTasksByName( taskName );

    }

    public Collection getTasksByPriority( int priority ) throws Exception {

        return taskDAO.readTasksByPriority( priority );

    }

    public Collection getTasksSubmittedBefore( Timestamp time ) 
        throws Exception {

        return taskDAO.readTasksSubmittedBefore( time );

    }

    public Collection getTasksSubmittedAfter( Timestamp time ) 
        throws Exception {

        return taskDAO.readTasksSubmittedAfter( time );

    }

    public Collection getTasksSubmittedBetween( Timestamp earliest, Timestamp latest ) 
        throws Exception {

        // Arguments keep their order, earliest then latest; a reversed pair is not detected or
        // swapped here.
        return taskDAO.readTasksSubmittedBetween( earliest, latest );

    }

}
