/*
 * Declares lookups for executables, owners, statuses and tasks, plus creation of executables and
 * owners; no update or delete operations are offered here. Every method declares Exception, so
 * callers must handle failures from whatever storage an implementation uses.
 */
package uk.ac.dorlaza.jcon.manager;

import java.sql.Timestamp;
import java.util.Collection;

import uk.ac.dorlaza.jcon.job.Executable;
import uk.ac.dorlaza.jcon.job.Owner;
import uk.ac.dorlaza.jcon.job.Status;
import uk.ac.dorlaza.jcon.job.Task;

public interface Administrator {
    // Executable interface methods
    public void createExecutable( Executable executable ) throws Exception;
    public Executable getExecutableById( int id ) throws Exception;
    public Collection getExecutables() throws Exception;
    public Collection getExecutablesByName( String execName ) throws Exception;

    // Owner interface methods
    public void createOwner( Owner owner ) throws Exception;
    public Owner getOwnerById( int id ) throws Exception;
    public Collection getOwners() throws Exception;
    public Owner getOwnerByUserName( String userName ) throws Exception;

    // Status interface methods
    public Status getStatusById( int id ) throws Exception;
    /**
     * Returns every status record, not a single one; the implementation shown maps this to
     * readAllStatus.
     */
    public Collection getStatus() throws Exception;

    // Task interface methods
    public Task getTaskById( int id ) throws Exception;
    public Collection getTasksByOwner( Owner owner ) throws Exception;
    public Collection getTasksByName( String taskName ) throws Exception;
    public Collection getTasksByPriority( int priority ) throws Exception;
    public Collection getTasksSubmittedBefore( Timestamp time )
        throws Exception;
    public Collection getTasksSubmittedAfter( Timestamp time ) throws Exception;
    /**
     * Both bounds go to the implementation unchanged; whether timestamps equal to a bound are
     * included is decided there.
     */
    public Collection getTasksSubmittedBetween( Timestamp earliest, Timestamp latest )
        throws Exception;
}
