/*
 * Parses command-line options into Oracle thin-driver settings and binds an OracleDataSource into
 * the default JNDI context. The bind name is the first argument left after the options. The tool
 * then looks the name up again and opens and closes one connection to check that it works. A
 * missing or malformed option prints the long usage text and exits with status 1, as does a failed
 * bind. A failed test lookup only prints its trace, leaving the binding in place.
 */
package uk.ac.dorlaza.sql;

import gnu.getopt.Getopt;
import gnu.getopt.LongOpt;

import java.sql.Connection;
import java.sql.SQLException;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.sql.DataSource;

import oracle.jdbc.pool.OracleDataSource;

import uk.ac.dorlaza.util.CommandLineDoc;

/**
 * A command-line utility to bind Oracle datasources into a JNDI context. Requires the JNDI datasource name
 * and the parameters to connect to the oracle datasource.
 *
 */


public class DataSourceBinder
{
    final static int VENDOR_POSTGRESQL = 0;
    final static int VENDOR_MYSQL = 1;
    final static int VENDOR_ORACLE = 2;
    /**
     * Filled in at the start of main; exitUsage reads it, so it must be loaded before any option
     * is parsed.
     */
    private static CommandLineDoc docs;


    public static void main(String [] argv)
    {
	docs = new CommandLineDoc();
	// Load the usage sections for this class
	docs.loadResources(DataSourceBinder.class.getName());

	String dbName = null, host = null, user = null, password = null;
	// -1 marks the port as not given, which the completeness check after parsing treats as
	// missing.
	int port = -1;
	int vendor = -1; // (as yet unused)


	LongOpt[] lopts = new LongOpt[6];
	lopts[0] = new LongOpt("database", LongOpt.REQUIRED_ARGUMENT, null, 100); // 'd'
	lopts[1] = new LongOpt("host", LongOpt.REQUIRED_ARGUMENT, null, 104); // 'h'
	lopts[2] = new LongOpt("port", LongOpt.REQUIRED_ARGUMENT, null, 112); // 'p'
	lopts[3] = new LongOpt("user", LongOpt.REQUIRED_ARGUMENT, null, 117); // 'u'
	lopts[4] = new LongOpt("vendor", LongOpt.REQUIRED_ARGUMENT, null, 118); // 'v'
	lopts[5] = new LongOpt("password", LongOpt.REQUIRED_ARGUMENT, null, 119); // 'w'


	// Every letter in the short option string takes a required argument and matches a long name,
	// so -p 1521 and --port 1521 both reach case 'p'.
	Getopt g = new Getopt ("DataSourceBinder", argv, "d:h:p:u:v:w:", lopts);
	int c;
	String arg;
	while ((c = g.getopt()) != -1){
	    switch (c){
	    case 'd':
		arg = g.getOptarg();
		if (arg != null) dbName = arg;
		else exitUsage();
		break;

	    case 'h':
		arg = g.getOptarg();
		if (arg != null) host = arg;
		else exitUsage();
		break;

	    case 'p':
		arg = g.getOptarg();
		if (arg != null){
		    try{
			// A non-numeric port such as "abc" throws NumberFormatException and ends in the usage
			// exit.
			port = Integer.parseInt(arg);
		    }
		    catch (NumberFormatException nfe){
			exitUsage();
		    }
		}
		else exitUsage();
		break;

	    case 'u':
		arg = g.getOptarg();
		if (arg != null) user = arg;
		else exitUsage();
		break;

	    case 'w':
		arg = g.getOptarg();
		if (arg != null) password = arg;
		else exitUsage();
		break;

	    case 'v':
		arg = g.getOptarg();
		if (arg != null){
		    // "oracle" is the only vendor accepted; any other value exits with usage.
		    if (arg.equals("oracle")) vendor = VENDOR_ORACLE;
		    else exitUsage();
		}
		else exitUsage();
		break;

	    default:
		// Any other code returned by Getopt, such as one for an unrecognised option, exits with
		// usage.
		exitUsage();
	    }
	}

	// All five connection values are mandatory, while vendor is optional.
	if (dbName == null || host == null || user == null || password == null || port == -1) exitUsage();

	// Remaining argument must be datasource name.
	String [] rem = new String[argv.length - g.getOptind()];
	// Copies the operands left after the options. For example, with 10 option tokens among 11
	// arguments, getOptind is 10 and rem holds just the datasource name.
	System.arraycopy(argv, g.getOptind(), rem, 0, argv.length - g.getOptind());
	// Only rem[0] is used; any further operands are ignored.
	if (rem.length < 1) exitUsage();

	try{
	    bindOracleDataSource(rem[0], host, port, dbName, user, password);
	}
	catch (Exception e){
	    System.err.println("Binding failed. Trace follows:");
	    e.printStackTrace();
	    // Exiting here skips the test lookup, since there is nothing bound to check.
	    System.exit(1);
	}
	try{
	    // A failure here is printed only; main then returns normally and the new binding stays.
	    testLookup(rem[0]);
	}
	catch (Exception e){
	    System.err.println("Test lookup of new datasource failed. Trace follows:");
	    e.printStackTrace();	    
	}
    }

    static void bindOracleDataSource(String dsName, String host, int port, String dbName, String user, String password) throws SQLException, NamingException
    {
	// InitialContext takes its provider settings from the JVM environment, such as system
	// properties or a jndi.properties file.
	Context context = new InitialContext();
	OracleDataSource datasource;
	datasource = new OracleDataSource();
	// The thin driver type needs only the server name, port and database name set below to reach
	// the database.
	datasource.setDriverType("thin");
	datasource.setServerName(host);
	datasource.setPortNumber(port);
	datasource.setDatabaseName(dbName);
	datasource.setUser(user);
	datasource.setPassword(password);
	// rebind replaces any object already bound under dsName, where bind would fail on an existing
	// name.
	context.rebind(dsName, datasource);
    }

    static void testLookup(String dsName) throws SQLException, NamingException
    {
	Context context = new InitialContext();
	// The looked-up object is cast to DataSource, and a connection is opened and closed at once
	// only to check that the host and credentials reach the database.
	DataSource datasource = (DataSource)context.lookup(dsName);
	Connection con = datasource.getConnection();
	con.close();
    }

    static void exitUsage() 
    {
	// Relies on docs having been loaded at the start of main.
	docs.printLongUsage(System.out);
	// Usage errors also exit with status 1.
	System.exit(1);
    }

}
