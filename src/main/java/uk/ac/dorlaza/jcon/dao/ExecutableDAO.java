/*
 * Declares how Executable records are stored and read back: insert one, list all, fetch one by ID,
 * or fetch by name.
 */
package uk.ac.dorlaza.jcon.dao;

import java.util.Collection;

import uk.ac.dorlaza.jcon.job.Executable;

public interface ExecutableDAO {
  void createExecutable(Executable exec) throws Exception;
  Collection readAllExecutables() throws Exception;
  Executable readExecutableById(int execId) throws Exception;
  Collection readExecutablesByName(String name) throws Exception;
}
