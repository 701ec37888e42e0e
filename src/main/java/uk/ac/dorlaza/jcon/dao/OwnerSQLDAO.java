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
import java.util.ResourceBundle;

import javax.sql.DataSource;

import org.apache.log4j.Category;

import uk.ac.dorlaza.jcon.JobControlException;
import uk.ac.dorlaza.jcon.job.Owner;
import uk.ac.dorlaza.jcon.job.OwnerDefaultImpl;

/**
 * An implementation of the owner dao for getting values from an SQL database
 */

public class OwnerSQLDAO extends SQLDAOBaseImpl implements OwnerDAO {

  static Category cat = 
    Category.getInstance(OwnerSQLDAO.class.getName());
  static ResourceBundle sqlStatements = 
    ResourceBundle.getBundle(OwnerSQLDAO.class.getName());

  /**
   * Canonical cache keyed by Integer owner ID, so each ID maps to one Owner instance; it is filled
   * by the read methods and purged only by deleteOwner.
   */
  private HashMap canonical = new HashMap (50);


  /**
   * constructor
   */
  public OwnerSQLDAO () {
    super();
  }

  /**
   * constructor
   * @param datasource SQL connection object
   */
  public OwnerSQLDAO (DataSource datasource) {
    super(datasource);
  }


  /**
   * creates a new owner in the database
   * @param owner job owner
   * @exception Exception
   */
  public synchronized void createOwner (Owner owner) throws Exception{
    String sql = sqlStatements.getString ("createOwner");
    Connection connection = getManagedConnection();
    PreparedStatement ps = null;
    boolean rollback = false;

    try {
      // The ID comes from a separate query on the connection returned by getConnection, which
      // getManagedConnection has just set when a datasource is used, so it shares this
      // transaction.
      int newId = createNewOwnerId();
      // set the owner ID field through reflection
      setObjectIntField (owner, "id", newId);

      // insert a single owner
      cat.debug ("Preparing SQL: " + sql);
      ps = connection.prepareStatement (sql);
      ps.setInt (1, owner.getId());
      ps.setString (2, owner.getUserName());
      ps.setString (3, owner.getFirstName());
      ps.setString (4, owner.getLastName());
      ps.setString (5, owner.getEMail());
      ps.setString (6, owner.getTelephone());
      cat.debug ("Executing SQL: " + ps);
      ps.executeUpdate();

    } catch (Exception e) {
      cat.error ("Caught an Exception; rolling back transaction", e);
      rollback = true;
      // Any failure, including one from ID generation, rolls back the insert and rethrows the
      // exception unchanged.
      throw e;

    } finally {
      cSupport.close (ps);
      // Commit or rollback happens in finally so the transaction is always ended before the
      // connection is closed.
      if (rollback) cSupport.rollback (connection);
      else cSupport.commit (connection);
      // A connection is closed only if it was taken from the datasource; a connection set by the
      // caller stays open for reuse.
      if (isManagingConnections()) cSupport.close (connection);
    }
  }


  /**
   * get a collection of all the owners
   * @return Collection of Owners
   * @exception SQLException
   */
  public synchronized Collection readAllOwners() throws SQLException {
    String sql = sqlStatements.getString ("readAllOwners");
    Connection connection = getManagedConnection();
    Statement statement = null;
    ResultSet rs = null;
    List owners = new ArrayList();

    try { 
      cat.debug ("Preparing SQL: " + sql);
      statement = connection.createStatement();
      cat.debug ("Executing SQL: " + statement);
      rs = statement.executeQuery (sql);
      while (rs.next()) {
        owners.add (populateOwner(rs));
      }
    } finally {
      cSupport.close(rs);
      cSupport.close (statement);
      if (isManagingConnections()) cSupport.close (connection);
    }

    return owners;
  }


  /**
   * get the Owner identified by the specified ID
   * @param ownerId the ID of an owner
   * @exception SQLException
   * @return the Owner
   */
  public synchronized Owner readOwnerById (int ownerId)
  throws SQLException, JobControlException {
    Integer id = new Integer(ownerId);

    // first check the canonical cache
    if (canonical.containsKey(id)) {
      cat.debug ("Fetching canonical Owner [" + id + "] from cache");
      return (Owner)canonical.get(id);
    }

    String sql = sqlStatements.getString ("readOwnerById");
    Connection connection = getManagedConnection();
    PreparedStatement ps = null;
    ResultSet rs = null;
    Owner owner = null;

    try {
      cat.debug ("Preparing SQL: " + sql);
      ps = connection.prepareStatement (sql);      
      ps.setInt (1, ownerId);
      cat.debug ("Executing SQL: " + ps);
      rs = ps.executeQuery ();

      if (rs.next()) {
        owner = populateOwner(rs);
        // store this away in the canonical cache
        canonical.put (id, owner);
        
      } else {
        // A missing owner is reported as a JobControlException rather than returning null.
        throw new JobControlException 
          ("Requested a non-existent Owner with ID '" + ownerId + "'");
      }

    } finally {
      cSupport.close (rs);
      cSupport.close (ps);
      if (isManagingConnections()) cSupport.close (connection);
    }

    return owner;
  }

  
  /**
   * get the Owner identified by the specified user name
   * @param userName the user name of an owner
   * @exception SQLException
   * @return the Owner
   */
  public synchronized Owner readOwnerByUserName (String userName) 
  throws SQLException, JobControlException {
    // first search the canonical objects for this user name
    Iterator i = canonical.values().iterator();
    // Linear scan of the cache; a null userName throws NullPointerException here before any query
    // is made.
    while (i.hasNext()) {
      Owner owner = (Owner)i.next();
      if (userName.equals (owner.getUserName())) {
        cat.debug ("Fetching canonical Owner [" + owner.getId() + "] from cache");
        return owner;
      }
    }

    String sql = sqlStatements.getString ("readOwnerByUserName");
    Connection connection = getManagedConnection();
    PreparedStatement ps = null;
    ResultSet rs = null;
    Owner owner = null;

    try {
      cat.debug ("Preparing SQL: " + sql);
      ps = connection.prepareStatement (sql);      
      ps.setString (1, userName);

      cat.debug ("Executing SQL: " + ps);
      rs = ps.executeQuery ();

      if (rs.next()) {
        owner = populateOwner(rs);
        // store this away in the canonical cache
        canonical.put (new Integer(owner.getId()), owner);

      } else {
        throw new JobControlException 
          ("Requested a non-existent Owner with user name '" + userName + "'");
      }

    } finally {
      cSupport.close (rs);
      cSupport.close (ps);
      if (isManagingConnections()) cSupport.close (connection);

    }

    return owner;
  }

  
  /**
   * remove an Owner from the database
   * @param owner the owner object you want to remove from the database
   * @exception SQLException
   */
  public synchronized void deleteOwner (Owner owner) throws SQLException {
    String sql = sqlStatements.getString ("deleteOwner");
    Connection connection = getManagedConnection();
    PreparedStatement ps = null;
    boolean rollback = false;
    // The ID is read before the query so the cache entry can be removed in finally.
    int ownerId = owner.getId();

    try {
      cat.debug ("Preparing SQL: " + sql);
      ps = connection.prepareStatement (sql);      
      ps.setInt (1, ownerId);
      cat.debug ("Executing SQL: " + ps);
      ps.executeUpdate ();

    } catch (SQLException e) {
      cat.error ("Caught an Exception; rolling back transaction", e);
      rollback = true;
      throw e;

    } finally {
      cSupport.close (ps);

      if (rollback) {
        cSupport.rollback (connection);
      } else {
        cSupport.commit (connection);

        // purge the id from the canonical cache
        canonical.remove (new Integer(ownerId));
      }

      if (isManagingConnections()) cSupport.close (connection);
    }
  }



  /**
   * helper method to populate an owner object with information
   * from a database
   * @param rs ResultSet
   * @exception SQLException
   * @return Owner
   */
  private Owner populateOwner (ResultSet rs) throws SQLException {
    Owner owner =
      new OwnerDefaultImpl (rs.getString ("first_name"),
                            rs.getString ("last_name"),
                            rs.getString ("user_name"),
                            rs.getString ("email"),
                            rs.getString ("telephone"));

    // The id field is set by reflection because the constructor takes no ID.
    setObjectIntField (owner, "id", rs.getInt ("owner_id"));
    return owner;
  }



  /**
   * Expects the createNewOwnerId query to return one row with an owner_id column; no row causes a
   * plain Exception. The connection is not closed here because it belongs to the caller.
   */
  private int createNewOwnerId() throws Exception {
    String sql = sqlStatements.getString ("createNewOwnerId");
    Connection connection = getConnection();
    Statement statement = null;
    ResultSet rs = null;
    int id = 0;

    try {
      // get the next available owner ID
      cat.debug ("Preparing SQL: " + sql);
      statement = connection.createStatement();
      cat.debug ("Executing SQL: " + statement);
      rs = statement.executeQuery (sql); 
      if (rs.next()) {
        id = rs.getInt ("owner_id");
      } else {
        throw new Exception ("Failed to retrieve a new Owner ID");
      }
    } finally {
      cSupport.close (rs);
      cSupport.close (statement);
    }
    return id;
  }

}
