package uk.ac.dorlaza.jcon.dao;

import java.util.Collection;

import uk.ac.dorlaza.jcon.job.Status;

/**
 * Read access to the status lookup table in the database.
 */

public interface StatusDAO {

  /**
   * get a collection of all the statuses
   * @return Collection of status
   * @exception Exception
   */
  public Collection readAllStatus() throws Exception;


  /**
   * get the status identified by the specified ID
   * @param statusId
   * @exception Exception
   * @return Status
   * @see Status
   */
  public Status readStatusById (int statusId) throws Exception;
  
}
