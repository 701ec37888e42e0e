/*
 * Declares storage of host names under numeric IDs: create one, list all, map an ID to a name and
 * back, list the names for a job, and delete by name.
 */
package uk.ac.dorlaza.jcon.dao;

import java.util.Collection;

public interface HostNameDAO {
  void createHostName(String name) throws Exception;
  Collection readAllHostNames() throws Exception;
  String readHostNameById(int hostId) throws Exception;
  int readHostIdByName(String name) throws Exception;
  String[] readHostNamesByJobId(int jobId) throws Exception;
  void deleteHostName(String name) throws Exception;
}
