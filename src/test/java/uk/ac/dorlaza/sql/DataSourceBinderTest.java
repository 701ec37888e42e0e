/*
 * Checks DataSourceBinder's command line. A full set of options binds an Oracle data source that a
 * JNDI lookup finds with the same settings. Bad or incomplete options, and a binding into a folder
 * that does not exist, end the program with status 1. Runs that may end in System.exit go through
 * runMain in a child JVM, so the test JVM survives.
 */
package uk.ac.dorlaza.sql;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;

import javax.naming.Context;
import javax.naming.InitialContext;

import oracle.jdbc.pool.OracleDataSource;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DataSourceBinderTest {

  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  // main ends through System.exit on usage errors and failed bindings, so those runs get their
  // own JVM, binding (if at all) in the given folder
  private static String runMain(String[] args, int status, File context) throws Exception {
    // The array holds five fixed slots (the java binary, -cp, the class path, the provider URL
    // property and the class name) followed by the arguments. Three arguments therefore make an
    // array of 8.
    String[] cmd = new String[5 + args.length];
    cmd[0] = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
    cmd[1] = "-cp";
    cmd[2] = System.getProperty("java.class.path");
    cmd[3] = "-D" + Context.PROVIDER_URL + "=" + context.toURI();
    cmd[4] = DataSourceBinder.class.getName();
    System.arraycopy(args, 0, cmd, 5, args.length);
    // Standard error is discarded, and only standard output is returned to the caller.
    Process p = new ProcessBuilder(cmd).redirectError(ProcessBuilder.Redirect.DISCARD).start();
    InputStream in = p.getInputStream();
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    byte[] buf = new byte[4096];
    // Output is read to the end before waitFor, so a child that writes a lot cannot block on a
    // full pipe.
    for (int n; (n = in.read(buf)) > 0; ) {
      out.write(buf, 0, n);
    }
    assertEquals(status, p.waitFor());
    return out.toString();
  }

  @Test
  public void bindsDataSourceThatLookupFinds() throws Exception {
    // bind into a temporary context, never the project's jndi/ folder
    System.setProperty(Context.PROVIDER_URL, tmp.getRoot().toURI().toString());
    try {
      DataSourceBinder.main(new String[] { "--database", "ORCL", "-h", "localhost",
          "--port", "1521", "-u", "scott", "-w", "tiger", "-v", "oracle", "OrdersDS" });
      // The lookup uses the same PROVIDER_URL property, so it finds what main bound in the
      // temporary folder.
      OracleDataSource ds = (OracleDataSource) new InitialContext().lookup("OrdersDS");
      assertEquals("localhost", ds.getServerName());
      assertEquals(1521, ds.getPortNumber());
      assertEquals("ORCL", ds.getDatabaseName());
      assertEquals("scott", ds.getUser());
    } finally {
      System.clearProperty(Context.PROVIDER_URL);
    }
  }

  @Test
  public void printsUsageForBadOrMissingOptions() throws Exception {
    String[][] bad = {
      { "--colour", "red", "OrdersDS" },
      // every connection option given but the port
      { "-d", "ORCL", "-h", "localhost", "-u", "scott", "-w", "tiger", "OrdersDS" } };
    for (int i = 0; i < bad.length; i++) {
      String out = runMain(bad[i], 1, tmp.getRoot());
      assertTrue(out, out.startsWith("Usage:\n\njava uk.ac.dorlaza.sql.DataSourceBinder"));
      assertTrue(out, out.contains("Option --port :\n    Port number"));
    }
  }

  @Test
  public void failedBindingEndsWithAnErrorStatus() throws Exception {
    runMain(new String[] { "-d", "ORCL", "-h", "localhost", "-p", "1521", "-u", "scott",
        "-w", "tiger", "OrdersDS" }, 1, new File(tmp.getRoot(), "missing"));
  }
}
