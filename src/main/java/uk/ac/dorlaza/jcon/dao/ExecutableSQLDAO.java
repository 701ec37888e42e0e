/*
 * Stores and reads Executable records over JDBC, taking each SQL statement's text from a resource
 * bundle named after the class. Each method gets its connection from the base class, closes its
 * statement and result set in a finally block, and closes the connection only when the DAO is
 * managing connections. Writes commit on success, or roll back and rethrow on failure. Lookups by
 * ID go through an in-memory cache that deletes evict, and every method that touches the cache is
 * synchronized.
 */
package uk.ac.dorlaza.jcon.dao;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.ResourceBundle;

import javax.sql.DataSource;

import uk.ac.dorlaza.jcon.JobControlException;
import uk.ac.dorlaza.jcon.job.Executable;
import uk.ac.dorlaza.jcon.job.ExecutableDefaultImpl;

public class ExecutableSQLDAO extends SQLDAOBaseImpl implements ExecutableDAO {
  /**
   * The <code>ResourceBundle</code> for this class
   */
  static final ResourceBundle sqlStatements =
    ResourceBundle.getBundle(ExecutableSQLDAO.class.getName());


  /**
   * The <code>HashMap</code> cache of canonical Executable objects
   */
  private HashMap canonical = new HashMap(50);


  /**
   * Construct an ExecutableSQLDAO using managed database connections
   */
  public ExecutableSQLDAO() {}
  
  /**
   * Construct an ExecutableSQLDAO using the specified data source
   */
  public ExecutableSQLDAO(DataSource datasource) {
    super(datasource);
  }

  /**
   * The ID is drawn and written into the object before the insert, so the object keeps that ID
   * even when the insert fails and the transaction rolls back.
   */
  public synchronized void createExecutable(Executable executable) throws Exception {
    String         sql = sqlStatements.getString("createExecutable");
    Connection      c  = getManagedConnection();
    PreparedStatement ps = null;
    boolean rollback = false; 
    
    try {
      // Drawing the ID inside the try means a failed ID query also takes the rollback path and is
      // rethrown.
      int newId = createNewExecutableId();
      
      // Set the executable object's ID from the sequence
      setObjectIntField(executable, "id", newId);
      
      // Save the executable object to the database
      cat.debug("Preparing SQL: " + sql);
      ps = c.prepareStatement(sql);
      ps.setInt(1, executable.getId());
      ps.setString(2, executable.getName());
      String version = executable.getVersion();
      // A null version is bound as a typed SQL NULL instead of being passed to setString.
      if (version != null) {
        ps.setString(3, version);
      }
      else {
        ps.setNull(3, Types.VARCHAR);
      }
      ps.setString(4, executable.getDescription());
      cat.debug("Executing SQL: " + ps);
      ps.executeUpdate();     
    }
    catch (Exception e) {
      cat.error("Caught an Exception; rolling back transaction", e);

      rollback = true;
      throw e;
    }
    finally {
      // The statement is closed before the commit or rollback. A rollback happens only when the
      // catch block set the flag; a normal return commits.
      cSupport.close(ps);

      if (rollback) {
        cSupport.rollback(c);
      } else {
        cSupport.commit(c);
      }

      // When the DAO is not managing connections, the connection stays open after the call.
      if (isManagingConnections()) {
        cSupport.close(c);
      }
    }  
   
  }
  /**
   * Each row becomes a new Executable through populateExecutable, bypassing the cache. An empty
   * table gives an empty list, and reads neither commit nor roll back.
   */
  public synchronized Collection readAllExecutables() throws SQLException {
    String                sql = sqlStatements.getString("readAllExecutables");
    Connection              c = getManagedConnection();
    Statement               s = null;
    ResultSet               r = null;
    List executables = new ArrayList();
    
    try {
      cat.debug("Preparing SQL: " + sql);
      s = c.createStatement();
      cat.debug("Executing SQL: " + s);
      r = s.executeQuery(sql);

      while (r.next()) {
        executables.add(populateExecutable(r));
      }
      
      return executables;
    }
    finally {
      cSupport.close(r);
      cSupport.close(s);

      if (isManagingConnections()) {
        cSupport.close(c);
      }
    }
  }
  /**
   * Example: the first call with ID 7 queries the database and caches the result under 7. A second
   * call with 7 returns that same instance without running any SQL. An ID with no row throws
   * JobControlException and caches nothing.
   */
  public synchronized Executable readExecutableById(int execId) throws SQLException, JobControlException {

    // If the Executable id is in the cache then return the matching
    // Executable instance:
    Integer canonKey = new Integer(execId);
    if (canonical.containsKey(canonKey)) {
      cat.debug("Fetching canonical Executable [" + canonKey + "] from cache");
      return (Executable) canonical.get(canonKey);
    }
    
    // Else the Executable is not in the cache so fetch it from the database:    
    String          sql = sqlStatements.getString("readExecutableById");
    Connection       c = getManagedConnection();
    PreparedStatement ps = null;
    ResultSet          r = null;
    Executable executable = null;
    
    try {      
      // Populate a new Executable from the database and return it:
      cat.debug("Preparing SQL: " + sql);
      ps = c.prepareStatement(sql);
      ps.setInt(1, execId);
      cat.debug("Executing SQL: " + ps);
      r = ps.executeQuery();

      // We are expecting 1 row only
      if (r.next()) {
        executable = populateExecutable(r);
        
        // Put the newly instantiated Executable into the cache:
        canonical.put(canonKey, executable);
        
      } else {
        throw new JobControlException("Requested a non-existent Executable with ID '" + execId + "'");
      }
    }
    finally {
      cSupport.close(r);
      cSupport.close(ps);

      if (isManagingConnections()) {
        cSupport.close(c);
      }
    }
    return executable;
    
  }
  /**
   * The bundle's SQL decides how the name is matched. No match gives an empty list, and the
   * results are not cached.
   */
  public synchronized Collection readExecutablesByName(String name) throws SQLException {
    String          sql = sqlStatements.getString("readExecutablesByName");
    Connection       c = getManagedConnection();
    PreparedStatement ps = null;
    ResultSet          r = null;
    List           execs = new ArrayList();
    
    try {
      cat.debug("Preparing SQL: " + sql);
      ps = c.prepareStatement(sql);

      ps.setString(1, name);
      cat.debug("Executing SQL: " + ps);
      r = ps.executeQuery();

      while (r.next()) {
        execs.add(populateExecutable(r));
      }
      
      return execs;
    }
    finally {
      cSupport.close(r);
      cSupport.close(ps);

      if (isManagingConnections()) {
        cSupport.close(c);
      }
    }

  }

  
  /**
   * Not part of ExecutableDAO; only the executable's ID is used to choose the row to delete.
   */
  public synchronized void deleteExecutable(Executable executable) throws SQLException {
    
    String               sql = sqlStatements.getString("deleteExecutable");
    Connection            c = getManagedConnection();
    PreparedStatement     ps = null;
    boolean         rollback = false; 
    int               execId = executable.getId();

    try {
      cat.debug("Preparing SQL: " + sql);
      ps = c.prepareStatement(sql);
      ps.setInt(1, execId);
      cat.debug("Executing SQL: " + ps);
      ps.executeUpdate();
    }
    catch (SQLException se) {
        cat.error("Caught an Exception; rolling back transaction", se);

        rollback = true;
        throw se;
    }
    finally {
      cSupport.close(ps);

      if  (rollback) {
        cSupport.rollback(c);
      } else {
        cSupport.commit(c);

        // The cache entry is removed only after a successful commit, so a failed delete leaves the
        // cached object in place.
        canonical.remove(new Integer(execId));
      }

      if (isManagingConnections()) {
        cSupport.close(c);
      }
    }
  }


  /**
   * Maps one result row from its name, version, description and exec_id columns. The ID is set
   * after construction because the constructor takes only the other three values.
   */
  private Executable populateExecutable(ResultSet r) throws SQLException {

    Executable executable = new ExecutableDefaultImpl(r.getString("name"), r.getString("version"), r.getString("description"));

    
    // Set the executable object's ID from the result row
    setObjectIntField(executable, "id", r.getInt("exec_id"));
    
    return executable;
  }
  
  
  /**
   * Runs the bundle's ID query and takes exec_id from its first row. A result with no rows throws,
   * so the returned value always comes from the database and never from the initial 0.
   */
  private int createNewExecutableId() throws Exception {
    String    sql = sqlStatements.getString("createNewExecutableId");
    Connection  c = getConnection();
    Statement   s = null;
    ResultSet   r = null;

    int id = 0;

    try {
        cat.debug("Preparing SQL: " + sql);
        s = c.createStatement();
        cat.debug("Executing SQL: " + s);
        r = s.executeQuery(sql);

        if (r.next()) {
            id = r.getInt("exec_id");
        } else {
            throw new Exception("Failed to retrieve a new Executable ID");
        }
    }
    finally {
        cSupport.close(r);
        cSupport.close(s);
    }

    return id;
  }


}
