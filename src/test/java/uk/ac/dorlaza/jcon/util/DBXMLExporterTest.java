/*
 * Checks that DBXMLExporter dumps the job-control tables to an XML file and a DTD. The test first
 * inserts an owner, an executable and a task with one waiting job through the SQL DAOs. It then
 * runs the exporter's main on a base path in a temporary folder, parses base.xml and finds the new
 * rows by their ids. Of the DTD, only the order of the table elements inside dataset is checked.
 */
package uk.ac.dorlaza.jcon.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import javax.naming.InitialContext;
import javax.sql.DataSource;
import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import uk.ac.dorlaza.jcon.dao.ExecutableSQLDAO;
import uk.ac.dorlaza.jcon.dao.OwnerSQLDAO;
import uk.ac.dorlaza.jcon.dao.StatusSQLDAO;
import uk.ac.dorlaza.jcon.dao.TaskSQLDAO;
import uk.ac.dorlaza.jcon.job.Executable;
import uk.ac.dorlaza.jcon.job.ExecutableDefaultImpl;
import uk.ac.dorlaza.jcon.job.Job;
import uk.ac.dorlaza.jcon.job.JobDefaultImpl;
import uk.ac.dorlaza.jcon.job.Owner;
import uk.ac.dorlaza.jcon.job.OwnerDefaultImpl;
import uk.ac.dorlaza.jcon.job.Status;
import uk.ac.dorlaza.jcon.job.TaskDefaultImpl;

public class DBXMLExporterTest {

  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  @Test
  public void exportsTablesOfTestDatabaseToXmlAndDtd() throws Exception {
    // one task of one job in jcon_test, the database DBXMLExporter reads through jdbc/TestJobControl
    DataSource ds = (DataSource) new InitialContext().lookup("jdbc/TestJobControl");
    // 7 characters: user names hold 8
    String unique = Long.toString(2176782336L + System.nanoTime() % 70000000000L, 36);
    // Adding 36^6 (2176782336) gives the base-36 text at least seven digits: a remainder of 0
    // gives "1000000". The largest remainder, 69999999999, still stays below 36^7, so the text is
    // again seven digits. The leading x makes eight.
    Owner owner = new OwnerDefaultImpl("Export", "Test", "x" + unique, "x@localhost", "0");
    // owner.getId() and exec.getId() are compared with the export below, so the test relies on the
    // create calls giving these objects their new ids.
    new OwnerSQLDAO(ds).createOwner(owner);
    Executable exec = new ExecutableDefaultImpl("true", "1", "export " + unique);
    new ExecutableSQLDAO(ds).createExecutable(exec);
    Job job = new JobDefaultImpl(exec);
    job.setStatus(new StatusSQLDAO(ds).readStatusById(Status.WAITING));
    job.setCommandTemplate("true");
    int taskId = new TaskSQLDAO(ds).createTask(
        new TaskDefaultImpl("export " + unique, "DBXMLExporterTest", owner, new Job[] { job }));

    // The exporter gets a path without an extension, and the test reads the results back as
    // dump.xml and dump.dtd.
    String base = new File(tmp.getRoot(), "dump").getPath();
    DBXMLExporter.main(new String[] { base });

    Element dataset = DocumentBuilderFactory.newInstance().newDocumentBuilder()
        .parse(new File(base + ".xml")).getDocumentElement();
    assertEquals("export " + unique, row(dataset, "task", "task_id", taskId).getAttribute("name"));
    assertEquals(String.valueOf(owner.getId()),
        row(dataset, "task", "task_id", taskId).getAttribute("owner_id"));
    assertEquals(String.valueOf(exec.getId()),
        row(dataset, "job", "job_id", job.getId()).getAttribute("exec_id"));
    assertEquals("x" + unique, row(dataset, "owner", "owner_id", owner.getId()).getAttribute("user_name"));
    String dtd = new String(Files.readAllBytes(new File(base + ".dtd").toPath()), "UTF-8");
    assertTrue(dtd, dtd.contains("<!ELEMENT dataset (\n    owner*,\n    executable*,\n    host*,\n"
        + "    task*,\n    job*,\n    job_host*,\n    job_history*)>"));
  }

  /**
   * Scans every element with the table's tag below dataset for one whose id attribute equals id as
   * decimal text. Throwing AssertionError turns a missing row into a test failure rather than a
   * NullPointerException further on.
   */
  private static Element row(Element dataset, String table, String idColumn, int id) {
    NodeList rows = dataset.getElementsByTagName(table);
    for (int i = 0; i < rows.getLength(); i++) {
      Element e = (Element) rows.item(i);
      if (e.getAttribute(idColumn).equals(String.valueOf(id))) return e;
    }
    throw new AssertionError("no " + table + " row " + id);
  }
}
