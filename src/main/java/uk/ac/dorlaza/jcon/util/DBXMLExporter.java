/*
 * Exports seven tables into a DBUnit flat XML file and a matching DTD. The database is reached
 * through the JNDI name jdbc/TestJobControl, and both output file names come from the single
 * command-line argument.
 */
package uk.ac.dorlaza.jcon.util;

import java.io.FileOutputStream;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.sql.DataSource;

import org.dbunit.database.DatabaseDataSourceConnection;
import org.dbunit.database.IDatabaseConnection;
import org.dbunit.dataset.IDataSet;
import org.dbunit.dataset.xml.FlatDtdDataSet;
import org.dbunit.dataset.xml.FlatXmlDataSet;

public class DBXMLExporter {

  public static void main(String[] argv) throws Exception {

    // With any argument count but one, it prints usage and exits with status 0.
    if (argv.length != 1) {
      System.err.println("Usage: java DBXMLExporter <filename>");
      System.exit(0);
    }

    Context context = new InitialContext();
    DataSource datasource = (DataSource)context.lookup("jdbc/TestJobControl");
    IDatabaseConnection con = new DatabaseDataSourceConnection(datasource);

    String[] tableNames = { "owner", "executable", "host", "task",
			    "job", "job_host", "job_history" };

    IDataSet dataSet = con.createDataSet(tableNames);
    // Given the argument "jobs", it writes jobs.xml and then jobs.dtd from the same data set.
    FlatXmlDataSet.write(dataSet, new FileOutputStream(argv[0] + ".xml"));
    FlatDtdDataSet.write(dataSet, new FileOutputStream(argv[0] + ".dtd"));
  }
}
