/*
 * Declares storage of Owner records: create one, list all, look one up by numeric ID or by user
 * name, and delete one.
 */
package uk.ac.dorlaza.jcon.dao;

import java.util.Collection;

import uk.ac.dorlaza.jcon.job.Owner;

public interface OwnerDAO {
  public void createOwner(Owner owner) throws Exception;
  public Collection readAllOwners() throws Exception;
  public Owner readOwnerById(int ownId) throws Exception;
  public Owner readOwnerByUserName(String userName) throws Exception;  
  public void deleteOwner(Owner owner) throws Exception;
}
