package uk.ac.dorlaza.sql;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Creates and closes Connections to a database.
 *
 */
public interface ConnectionFactory 
{
    /**
     * Get a new Connection to the database.
     */
    public Connection getConnection() throws SQLException;

    /**
     * Commit a transaction.
     */
    public void commit(Connection c) throws SQLException;
    
    /**
     * Close a Connection.
     */
    public void close(Connection c);

    /**
     * Rollback a transaction.
     */
    public void rollback(Connection c);

    /**
     * Close a Statement.
     */
    public void close(Statement s);

    /**
     * Close a ResultSet.
     */
    public void close(ResultSet rs);
}
