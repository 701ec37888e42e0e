/*
 * Provides the same commit, rollback and close helpers as ConnectionFactoryDefaultImpl, but for
 * connections obtained elsewhere, since it opens none itself. The user name only appears in log
 * messages and defaults to "<unknown>". Commit, rollback and close of a Connection lock on the
 * connection, or on this helper when it is null. Only commit throws, after first rolling back; the
 * other helpers log failures and return.
 */
package uk.ac.dorlaza.sql;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import org.apache.log4j.Category;

/**
 * Auxiliary class providing some standard database connection operations.
 *
 */
public class ConnectionSupport 
{
    static Category cat = Category.getInstance(ConnectionSupport.class.getName());

    /**
     * Label for log lines only; it is never used to connect or authenticate.
     */
    private String user;

    public ConnectionSupport(){
	this("<unknown>");
    }

    public ConnectionSupport(String user){
	this.user = user;
    }


    /**
     * Commit a transaction
     */
    public void commit(Connection connection) throws SQLException
    {
        // A null connection cannot be a monitor, so this helper is locked instead; otherwise
        // operations on one connection are serialised across threads.
        synchronized (connection == null ? (Object) this : connection){
            try{
                if (connection != null){
                    connection.commit();
                    cat.debug("::: Committed to " + connection + " for user=" + user);
                    cat.info("<<< Ended transaction with " + connection + " for user=" + user);
                }else{
                    cat.warn("Tried to commit to null connection for user=" + user);
                }
            }catch(Exception e){
                cat.error("Error committing to " + connection + " for user=" + user, e);
                // A failed commit becomes a rollback, whose own failures are logged, and is then
                // rethrown so the caller does not take its data as stored.
                rollback(connection);
                // The original error is attached as the cause, and the rollback above cannot
                // replace it because rollback never throws.
                throw new SQLException("Failed to commit to " + connection + " for user=" + user, e);
            }
        }
    }

    /**
     * Close a Connection
     */
    public void close(Connection connection)
    {
        synchronized (connection == null ? (Object) this : connection){
            try{
                if (connection != null){
                    connection.close();
                    cat.info("--- Closed connection to " + connection + " for user=" + user);
                    connection = null;
                }else{
                    cat.warn("Tried to close null connection for user=" + user);
                }
            }catch(Exception e){
                cat.error("Error closing Connection " + connection + " for user=" + user, e);
                // After a failed close a rollback is attempted; no exception reaches the caller.
                rollback(connection);
            }
        }
    }

    /** Close a Statement. */
    public void close(Statement statement) {
        // Statement and ResultSet failures are logged without the exception and never thrown, so
        // callers can close in any order inside finally blocks.
        try {
            if (statement != null) {
                statement.close();
                cat.debug("  - Closed Statement " + statement);
            }else{
                cat.warn("Tried to close null Statement");
            }
        } catch(Exception e) {
            cat.error("Error closing Statement " + statement);
        }
    }

    /** Close a ResultSet. */
    public void close(ResultSet resultSet) {
        try {
            if (resultSet != null) {
                resultSet.close();
                cat.debug("  - Closed ResultSet " + resultSet);
            }else{
                cat.warn("Tried to close null ResultSet");
            }
        } catch(Exception e) {
            cat.error("Error closing ResultSet " + resultSet);
        }
    }


    /** Rollback a transaction. */
    public void rollback(Connection connection)
    {
        synchronized (connection == null ? (Object) this : connection){
            try{
                if (connection != null){
                    connection.rollback();
                    // Unlike ConnectionFactoryDefaultImpl, a successful rollback is logged at warn
                    // level.
                    cat.warn("@@@ Rollback of transaction with " + connection + " for user=" + user);
                }else{
                    cat.warn("Tried to rollback null connection to for user=" + user);
                }
            }catch(Exception e){
                // Swallowed so that commit and close can call rollback from their own catch
                // blocks.
                cat.error("Error during rollback from " + connection + " for user=" + user, e);
            }
        }
    }
}
