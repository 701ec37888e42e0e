/*
 * Checks the usage text that CommandLineDoc prints to a stream.
 */
package uk.ac.dorlaza.util;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import junit.framework.TestCase;

/**
 * CommandLineDoc's usage text.
 */
public class CommandLineDocTest extends TestCase {

  public void testLongUsageSortsOptionsAndWrapsLines() {
    CommandLineDoc doc = new CommandLineDoc();
    doc.setDoc("Binds a datasource.");
    doc.setLongDoc("port", null);
    doc.setLongDoc("host", "The host name of the database server, which must be reachable from "
      + "this machine.");
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    doc.printLongUsage(new PrintStream(out, true));
    // Options come out sorted by name, although port was set first. A null text prints the
    // placeholder. The long host text breaks after "from ", keeping the space, and the next line
    // has no indent.
    assertEquals("Usage:\n\nBinds a datasource.\n\n"
      + "Option --host :\n"
      + "    The host name of the database server, which must be reachable from \n"
      + "this machine.\n\n"
      + "Option --port :\n    <No documentation available>\n\n", out.toString());
  }

  public void testShortUsageListsShortOptions() {
    CommandLineDoc doc = new CommandLineDoc();
    doc.setShortDoc('v', "verbose");
    doc.setLongDoc("verbose", "not shown");
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    doc.printShortUsage(new PrintStream(out, true));
    assertTrue(out.toString().indexOf("Option -v :\n    verbose\n") != -1);
    // Short usage prints the setShortDoc text under -v and leaves out the long text of the same
    // name.
    assertEquals(-1, out.toString().indexOf("not shown"));
  }
}
