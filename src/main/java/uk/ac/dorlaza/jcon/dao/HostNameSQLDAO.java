package uk.ac.dorlaza.jcon.dao;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

import javax.sql.DataSource;

import org.apache.log4j.Category;

import uk.ac.dorlaza.jcon.JobControlException;

/**
 * Implements the HostName DAO thru a SQL API with a mixture of code and
 * java.util.ResourceBundle data for the SQL statements.
 */
public class HostNameSQLDAO extends SQLDAOBaseImpl implements HostNameDAO {
  /**
   * The Apache Log4j <code>Category</code> instance
   */
  static final Category cat = Category.getInstance(HostNameSQLDAO.class.getName());

  /**
   * The <code>ResourceBundle</code> for this class
   */
  static final ResourceBundle sqlStatements =
      ResourceBundle.getBundle(HostNameSQLDAO.class.getName());

   /**
   * The <code>HashMap</code> cache of canonical host names, keyed by host ID
   */
  private HashMap canonical  = new HashMap(50);
  
  /**
   * An empty prototype makes toArray return a String[]. It is never written to, so sharing it is
   * harmless.
   */
  private String[] stringProto = new String[0];

  /**
   * Construct a HostNameSQLDAO using managed database connections
   */
  public HostNameSQLDAO() {}

  /**
   * Construct a HostNameSQLDAO using the specified data source
   * 
   * @param datasource Data source which this DAO will use
   */
  public HostNameSQLDAO(DataSource datasource) {
    super(datasource);
  }


  /**
   * Inserts the name under an id from createNewHostId, committing on success and rolling back on
   * any exception. The id cache is not updated, so the first lookup of the new host goes to the
   * database.
   */
  public synchronized void createHostName(String name) throws Exception {
    String        sql = sqlStatements.getString("createHostName");
    Connection      c = getManagedConnection();
    PreparedStatement ps = null;
    boolean           rollback = false; 
    
    try {
      
      int newId = createNewHostId();
      
      // Save the host name under the new ID

      cat.debug("Preparing SQL: " + sql);
      ps = c.prepareStatement(sql);
      ps.setInt(1, newId);
      ps.setString(2, name);
      cat.debug("Executing SQL: " + ps);
      ps.executeUpdate();
      
    }
    catch (Exception e) {
        cat.error("Caught an Exception; rolling back transaction", e);

        rollback = true;
        throw e;
    }
    finally {
      cSupport.close(ps);

      if (rollback) {
        cSupport.rollback(c);
      } else {
        cSupport.commit(c);
      }

      if (isManagingConnections()) {
        cSupport.close(c);
      }
    }   
  }
  /**
   * Reads straight from the database without consulting or filling the cache. Returns an empty
   * list when there are no hosts.
   */
  public synchronized Collection readAllHostNames() throws SQLException {
    String                  sql = sqlStatements.getString("readAllHostNames");
    Connection                c = getManagedConnection();
    Statement                 s = null;
    ResultSet                 r = null;
    List names = new ArrayList();

    try {
        cat.debug("Preparing SQL: " + sql);
        s = c.createStatement();

        cat.debug("Executing SQL: " + s);
        r = s.executeQuery(sql);
        while (r.next()) {
          names.add(r.getString("name"));
        }

        return names;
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
   * The cache maps host id to name and is filled both here and by readHostIdByName. An unknown id
   * throws JobControlException.
   */
  public synchronized String readHostNameById(int hostId) throws SQLException, JobControlException {
    
    // If the host id is in the cache then return the matching host
    // name:
    Integer canonKey = new Integer(hostId);
    if (canonical.containsKey(canonKey)) {
      cat.debug("Fetching canonical host name [" + canonKey + "] from cache");
      return (String) canonical.get(canonKey);
    }
    
    // Else the name is not in the cache so fetch it from the database:    
    String          sql = sqlStatements.getString("readHostNameById");
    Connection       c = getManagedConnection();
    PreparedStatement ps = null;
    ResultSet          r = null;
    String hostName = null;

    try {      
      // Populate a new host name from the database and return it:
      cat.debug("Preparing SQL: " + sql);
      ps = c.prepareStatement(sql);
      ps.setInt(1, hostId);
      cat.debug("Executing SQL: " + ps);
      r = ps.executeQuery();

      // We are looking for a single row only
      if (r.next()) {
          hostName = r.getString("name");
        
          // Put the newly instantiated hostname into the cache:
          canonical.put(canonKey, hostName);
          
      } else {
          throw new JobControlException("Requested a non-existent host name with ID '" + hostId + "'");
      }
    } finally {
      cSupport.close(r);
      cSupport.close(ps);

      if (isManagingConnections()) {
        cSupport.close(c);
      }
    }
    
    return hostName;
  }
  
  /**
   * The reverse lookup scans every cache entry, so its cost grows with the number of cached hosts.
   * A miss queries the database and caches the pair found.
   */
  public synchronized int readHostIdByName(String name) throws SQLException, JobControlException {
    
    // If the host name is in the cache then return the matching Id:

    int hostId = 0;
    // The scan does not stop at the first match. If several ids map to the same name, the last one
    // in HashMap iteration order is returned.
    if (canonical.containsValue(name)) {
      Iterator entries = canonical.entrySet().iterator();
      Map.Entry e;
      while (entries.hasNext()) {
        e = (Map.Entry) entries.next();     
        if (((String) e.getValue()).equals(name)) {
          hostId = ((Integer) e.getKey()).intValue();
        }
      }
      return hostId;
    }

    // Else the name is not in the cache so fetch it from the database:    
    String          sql = sqlStatements.getString("readHostIdByName");
    Connection       c = getManagedConnection();
    PreparedStatement ps = null;
    ResultSet          r = null;

    try {      
      // Fetch the host id from the database and return it:
      cat.debug("Preparing SQL: " + sql);
      ps = c.prepareStatement(sql);
      ps.setString(1, name);
      cat.debug("Executing SQL: " + ps);
      r = ps.executeQuery();

      // We are looking for a single row only
      if (r.next()) {
        hostId = r.getInt("host_id");
              
          // Put the newly instantiated host id into the cache:
          canonical.put(new Integer(hostId), name);
          
      } else {
          // The id in this message is still 0 here, since no row was found.
          throw new JobControlException("Requested a non-existent host name with ID '" + hostId + "'");
      }
    } finally {
      cSupport.close(r);
      cSupport.close(ps);

      if (isManagingConnections()) {
        cSupport.close(c);
      }
    }
    
    return hostId;
  }
  
  /**
   * Always returns an array, and returns an empty one when the job has no hosts.
   */
  public synchronized String[] readHostNamesByJobId(int jobId) throws SQLException {
    String                  sql = sqlStatements.getString("readHostNamesByJobId");
    Connection                c = getManagedConnection();
    PreparedStatement        ps = null;
    ResultSet                 r = null;
    List                  hosts = new ArrayList();

    try {
        cat.debug("Preparing SQL: " + sql);
        ps = c.prepareStatement(sql);
        ps.setInt(1, jobId);
        cat.debug("Executing SQL: " + ps);
        r = ps.executeQuery();

        while (r.next()) {
            hosts.add(r.getString("name"));
        }
    }
    finally {
        cSupport.close(r);
        cSupport.close(ps);

        if (isManagingConnections()) {
            cSupport.close(c);
        }
    }

    
    return (String[]) hosts.toArray(stringProto);
  }
  
  /**
   * Resolves the id first, through the cache or a separate query, so an unknown name throws
   * JobControlException before any delete is prepared.
   */
  public synchronized void deleteHostName(String name) throws SQLException, JobControlException {
    String               sql = sqlStatements.getString("deleteHostName");
    int               hostId = readHostIdByName(name);
    Connection            c = getManagedConnection();
    PreparedStatement     ps = null;
    boolean         rollback = false; 

    try {
      cat.debug("Preparing SQL: " + sql);
      ps = c.prepareStatement(sql);
      ps.setInt(1, hostId);
      cat.debug("Executing SQL: " + ps);
      ps.executeUpdate();
    }
    catch (SQLException e) {
        cat.error("Caught an Exception; rolling back transaction", e);

        rollback = true;
        throw e;
    }
    finally {
        cSupport.close(ps);
        if  (rollback) {
            cSupport.rollback(c);
        } else {
            cSupport.commit(c);

            // The cache entry is removed only after the commit succeeds.
            canonical.remove(new Integer(hostId));
        }

        if (isManagingConnections()) {
            cSupport.close(c);
        }
    }    

  }
  
  /**
   * Like createNewExecutableId, this uses getConnection() and leaves it open. It expects a host_id
   * column in the first row and throws if there is no row.
   */
  private int createNewHostId() throws Exception {
        String    sql = sqlStatements.getString("createNewHostId");
        Connection  c = getConnection();
        Statement   s = null;
        ResultSet   r = null;

        int id = 0;

        try {
            s = c.createStatement();
            cat.debug("Executing SQL: " + s);
            r = s.executeQuery(sql);

            if (r.next()) {
                id = r.getInt("host_id");
            } else {
                throw new Exception("Failed to retrieve a new host ID");
            }
        }
        finally {
            cSupport.close(r);
            cSupport.close(s);
        }

        return id;
    }


}
