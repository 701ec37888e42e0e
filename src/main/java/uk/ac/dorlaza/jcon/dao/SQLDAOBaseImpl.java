/*
 * Gives SQL DAOs a connection in one of two modes. Built with a DataSource, each
 * getManagedConnection call opens a fresh connection with auto-commit off and stores it as the
 * current connection. Built without one, callers must first hand in a connection through
 * setConnection, and every later call reuses it. It also sets int fields on objects by reflection.
 */
package uk.ac.dorlaza.jcon.dao;

import java.lang.reflect.Field;
import java.sql.Connection;
import java.sql.SQLException;

import javax.sql.DataSource;

import org.apache.log4j.Category;

import uk.ac.dorlaza.sql.ConnectionSupport;

public class SQLDAOBaseImpl {
  
  static Category cat = 
    Category.getInstance(SQLDAOBaseImpl.class.getName());
  protected DataSource datasource;
  protected Connection connection;
  protected ConnectionSupport cSupport;


  public SQLDAOBaseImpl() {
    // A null datasource makes isManagingConnections false, so setConnection must come before any
    // getManagedConnection call.
    this (null);
  }

  public SQLDAOBaseImpl (DataSource dataSource) {
    datasource = dataSource;
    // keep a single reference to db support
    cSupport = new ConnectionSupport (); 
  }

  public synchronized Connection getConnection() throws SQLException {
    // Fails loudly instead of handing back a missing or closed connection.
    if (connection == null) throw new SQLException ("Failed to get current connection as it was null");
    if (connection.isClosed()) throw new SQLException ("Failed to get current connection as it was closed");
    cat.debug ("... Getting current connection " + connection);
    return connection;
  }

  public synchronized void setConnection (Connection connection) 
  throws SQLException {
    if (connection == null) throw new SQLException ("Failed to set current connection as it was null");
    if (connection.isClosed()) throw new SQLException ("Failed to set current connection as it was closed");
    cat.debug ("=== Setting current connection to " + connection);
    this.connection = connection;
  }

  public boolean isManagingConnections() {
    return (datasource != null);
  }

  protected Connection getManagedConnection() throws SQLException {
    Connection connection = null;
    if (isManagingConnections()) {
      connection = datasource.getConnection();
      cat.debug ("+++ Got a new connection " + connection);
      // With auto-commit off, the caller's statements form one transaction that it must commit or
      // roll back itself.
      connection.setAutoCommit (false);
      cat.info (">>> Started transaction with " + connection);
      // Stored so that getConnection, as used by OwnerSQLDAO.createNewOwnerId, returns this same
      // connection inside the transaction.
      setConnection (connection);
    } else {
      connection = getConnection();
    }
    return connection;
  }


  protected void setObjectIntField (Object object, String field, int value) {
    try {
      // getDeclaredField searches only the runtime class itself, not its superclasses. A missing
      // field surfaces as an Error rather than a checked exception.
      Field f = object.getClass().getDeclaredField (field);
      f.setAccessible (true);
      f.set (object, new Integer (value));
      f.setAccessible (false);

    } catch (NoSuchFieldException nsfe) {
      throw new Error ("Failed to set object field value: " + nsfe.getMessage());
    } catch (IllegalAccessException iae) {
      throw new Error ("Failed to set object field value: " + iae.getMessage());
    }
  }

}
