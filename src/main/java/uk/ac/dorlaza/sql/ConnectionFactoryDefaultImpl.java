/*
 * Reads JDBC settings through two resource bundles, builds a PostgreSQL or Oracle URL from them,
 * and hands out connections for one fixed user and password. The constructor does all of the
 * configuration and loads the driver class. After that, getConnection can be called any number of
 * times, and each call opens a fresh connection with auto-commit turned off. Callers end the
 * transaction with commit or rollback and release the connection with close. These helpers lock on
 * the connection and log every outcome, and only commit throws, so they can sit in catch and
 * finally blocks.
 */
package uk.ac.dorlaza.sql;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ResourceBundle;

import org.apache.log4j.Category;

/**
 * Generic connection factory for Oracle and PostgreSQL.
 *
 */

public class ConnectionFactoryDefaultImpl 
	implements ConnectionFactory
{
    /**
     * Key looked up in the bundle named after this class; its value is the base name of the second
     * bundle, which holds the jdbc.* keys below.
     */
    public static final String FACTORY_BUNDLE_KEY = "jdbc.connection.factory.props";
    public static final String JDBC_DRIVER_KEY = "jdbc.driver";
    public static final String JDBC_SUBPROTOCOL_KEY = "jdbc.subprotocol";
    public static final String JDBC_HOST_KEY = "jdbc.host";
    public static final String JDBC_PORT_KEY = "jdbc.port";
    public static final String JDBC_DATABASE_KEY = "jdbc.database";

    static Category cat = Category.getInstance(ConnectionFactoryDefaultImpl.class.getName());
    /* ResourceBundle containing the name of the jdbc connection
    * factory bundle. That bundle must contain the keys
    * jdbc.driver, jdbc.subprotocol,
    * jdbc.host, jdbc.port and
    * jdbc.database
    */
    static ResourceBundle bundle = ResourceBundle.getBundle(ConnectionFactoryDefaultImpl.class.getName());

    private String configFile;

    private String driverName;
    private String subprotocol;
    private String host;
    private String port;
    private String database;
    private String url;
    /**
     * Set from the constructor arguments rather than the bundles, so one factory always connects
     * as the same account.
     */
    private String user;
    private String password;

    /**
     * @param user database user name
     * @param password database password
     **/

    public ConnectionFactoryDefaultImpl(String user, String password) throws Exception
    {
        String confBundleName;
        ResourceBundle conf;
        try {
            // The class-named bundle only names the configuration bundle, so switching databases
            // means pointing this key at a different properties bundle.
            confBundleName = bundle.getString(FACTORY_BUNDLE_KEY);
        }
        catch (NullPointerException npe){
            throw new Error(FACTORY_BUNDLE_KEY + " is not defined in the ResourceBundle "+
                            ConnectionFactoryDefaultImpl.class.getName()+ ". See ConnectionFactoryDefaultImpl documentation for help.");
        }
        cat.debug("Loading factory configuration from " + confBundleName);
        // A missing bundle or a missing key in the lines below surfaces as ResourceBundle's
        // MissingResourceException thrown out of the constructor.
        conf = ResourceBundle.getBundle(confBundleName);
        driverName = conf.getString(JDBC_DRIVER_KEY);
        subprotocol = conf.getString(JDBC_SUBPROTOCOL_KEY);
        host = conf.getString(JDBC_HOST_KEY);
        port = conf.getString(JDBC_PORT_KEY);
        database = conf.getString(JDBC_DATABASE_KEY);
        this.user = user;
        this.password = password;

        if (driverName == null) throw new Error(JDBC_DRIVER_KEY + " is not defined in the ResourceBundle "+
                                                ConnectionFactoryDefaultImpl.class.getName()+ ". See ConnectionFactoryDefaultImpl documentation for help.");
        // Build URL according to driver
        if (driverName.equals("org.postgresql.Driver")){
            // jdbc:subprotocol://host:port/database
            url = "jdbc:" + subprotocol + "://" + host + ":" + port + "/" + database;
        }else if (driverName.equals("oracle.jdbc.driver.OracleDriver")){
            // jdbc:subprotocol:@host:port:SID
            url = "jdbc:" + subprotocol + ":" + "@" + host + ":" + port + ":" + database;
        }else{
            // Only the PostgreSQL and Oracle driver class names are recognised; any other name
            // fails construction before the driver class is loaded.
            throw new Exception("Unable to construct database URL for unknown driver '" + driverName + "'");
        }
        cat.debug("Loading database driver " + driverName);
        // Loading the class lets the driver register itself with DriverManager, which
        // getConnection relies on to resolve url.
        Class.forName(driverName);
    }



    public Connection getConnection() throws SQLException
    {
        Connection connection;
        // Each call opens a new connection; nothing is pooled or cached here, so every connection
        // returned should later be passed to close.
        connection = DriverManager.getConnection(url, user, password);
        cat.info ("+++ Getting a new connection " + connection + ", " + url + " for user=" + user);
        // With auto-commit off, every statement on this connection joins one transaction that
        // lasts until commit or rollback is called.
        connection.setAutoCommit(false);
        cat.info(">>> Started transaction with " + connection + ", " + url + " for user=" + user);
        return connection;
    }

    /**
     * Commit a transaction
     */
    public void commit(Connection connection) throws SQLException
    {
        // synchronized needs a non-null monitor, so a null connection locks the factory itself.
        // Otherwise commit, rollback and close on the same connection are serialised across
        // threads.
        synchronized (connection == null ? (Object) this : connection){
            try{
                if (connection != null){
                    connection.commit();
                    cat.debug("::: Committed to " + connection + ", " + url + " for user=" + user);
                    cat.info("<<< Ended transaction with " + connection + ", " + url + " for user=" + user);
                }else{
                    cat.warn("Tried to commit to null connection with " + url + " for user=" + user);
                }
            }catch(Exception e){
                cat.error("Error committing to " + connection + ", " + url + " for user=" + user, e);
                // A failed commit is rolled back and then rethrown, so the caller sees the error
                // from this method.
                rollback(connection);
                // The original failure is kept as the cause. Because rollback logs rather than
                // throws, this is the exception the caller receives.
                throw new SQLException("Failed to commit to " + connection + ", " + url + " for user=" + user, e);
            }
        }
    }

    /**
     * Close a Connection
     */
    public void close(Connection connection)
    {
        // Same lock choice as commit, so a close cannot interleave with a commit or rollback on
        // the same connection.
        synchronized (connection == null ? (Object) this : connection){
            try{
                if (connection != null){
                    connection.close();
                    cat.info("--- Closed connection to " + connection + ", " + url + " for user=" + user);
                    connection = null;
                }else{
                    cat.warn("Tried to close null connection to " + url + " for user=" + user);
                }
            }catch(Exception e){
                cat.error("Error closing Connection " + connection + ", " + url + " for user=" + user, e);
                // A failed close is followed by a rollback attempt, and nothing is rethrown, so
                // the caller cannot tell from this method that the close failed.
                rollback(connection);
            }
        }
    }

    /** Close a Statement. */
    public void close(Statement statement) {
        // Failures are logged by message only, without the exception, and are never thrown; unlike
        // the Connection helpers, no lock is taken.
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
        // Same handling as closing a Statement: null is logged as a warning and errors are logged
        // but not thrown.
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
        // Any rollback error is logged and swallowed, which lets commit and close call this from
        // their own catch blocks without a second exception escaping.
        synchronized (connection == null ? (Object) this : connection){
            try{
                if (connection != null){
                    connection.rollback();
                    cat.info("@@@ Rollback of transaction with " + connection + ", " + url + " for user=" + user);
                }else{
                    cat.warn("Tried to rollback null connection to " + url + " for user=" + user);
                }
            }catch(Exception e){
                cat.error("Error during rollback from " + connection + ", " + url + " for user=" + user, e);
            }
        }
    }


}
