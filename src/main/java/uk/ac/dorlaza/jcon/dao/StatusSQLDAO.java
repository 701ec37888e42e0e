package uk.ac.dorlaza.jcon.dao;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.ResourceBundle;

import javax.sql.DataSource;

import org.apache.log4j.Category;

import uk.ac.dorlaza.jcon.JobControlException;
import uk.ac.dorlaza.jcon.job.Status;
import uk.ac.dorlaza.jcon.job.StatusDefaultImpl;

/**
 * An implementation of the Status DAO for getting values from an SQL database
 */

public class StatusSQLDAO extends SQLDAOBaseImpl implements StatusDAO {

  static Category cat = 
    Category.getInstance(StatusSQLDAO.class.getName());
  static ResourceBundle sqlStatements = 
    ResourceBundle.getBundle(StatusSQLDAO.class.getName());

  /**
   * Canonical cache of Status objects by ID; entries are never removed here, so a status changed
   * in the database keeps its old value in this DAO.
   */
  private HashMap canonical = new HashMap (10);


  /**
   * constructor
   */
  public StatusSQLDAO() {
    super();
  }

  /**
   * constructor
   * @param datasource SQL connection object
   */
  public StatusSQLDAO (DataSource datasource) {
    super(datasource);
  }


  /**
   * get a collection of all the statuses
   * @return Collection of status
   * @exception SQLException
   */
  public synchronized Collection readAllStatus() throws SQLException {
    String sql = sqlStatements.getString("readAllStatus");
    Connection connection = getManagedConnection();
    Statement statement = null;
    ResultSet rs = null;
    List statuses = new ArrayList();

    try { 
      cat.debug ("Preparing SQL: " + sql);
      statement = connection.createStatement();
      cat.debug ("Executing SQL: " + statement);
      rs = statement.executeQuery (sql);

      while (rs.next()) {
        statuses.add (populateStatus(rs));
      }
    } finally {
      cSupport.close (rs);
      cSupport.close (statement);
      if (isManagingConnections()) cSupport.close (connection);
    }

    return statuses;
  }


  /**
   * get the Status identified by the specified ID
   * @param statusId
   * @exception SQLException
   * @return Status
   * @see Status
   */
  public synchronized Status readStatusById (int statusId)
  throws SQLException, JobControlException {
    Integer id = new Integer(statusId);

    // first check the canonical cache
    if (canonical.containsKey(id)) {
      cat.debug ("Fetching canonical Status [" + id + "] from cache");
      return (Status)canonical.get(id);
    }

    String sql = sqlStatements.getString ("readStatusById");
    Connection connection = getManagedConnection();
    PreparedStatement ps = null;
    ResultSet rs = null;
    Status status = null;

    try {
      cat.debug ("Preparing SQL: " + sql);
      ps = connection.prepareStatement (sql);
      ps.setInt (1, statusId);

      cat.debug ("Executing SQL: " + ps);
      rs = ps.executeQuery ();

      if (rs.next()) {
        status = populateStatus (rs);
        canonical.put (id, status);
      } else {
        // An unknown status ID raises JobControlException instead of returning null.
        throw new JobControlException 
          ("Requested a non-existent Status with ID '" + statusId + "'");
      }

    } finally {
      cSupport.close (rs);
      cSupport.close (ps);
      // Only connections taken from the datasource are closed; an externally set connection stays
      // open.
      if (isManagingConnections()) cSupport.close (connection);
    }

    return status;
  }


  /**
   * helper method to populate a status object with information
   * from a database
   * @param rs ResultSet
   * @exception SQLException
   * @return Status
   * @see Status
   */
  private Status populateStatus (ResultSet rs) throws SQLException {  
    Status status =
      new StatusDefaultImpl (rs.getString ("description")); 
    // The ID is set by reflection because StatusDefaultImpl's constructor takes only the
    // description.
    setObjectIntField (status, "id", rs.getInt ("status_id"));
    return status;
  }

}
