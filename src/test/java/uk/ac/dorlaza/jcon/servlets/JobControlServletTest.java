/*
 * Starts Jetty on a free local port with src/main/webapp and creates an owner and an executable
 * through the managers. It then fetches pages by action parameter and looks for the exact table
 * row each object should give. The taskstate case builds two tasks, submits one, and checks that
 * only that one is counted. Setup sets system properties for the JNDI factory and the database
 * name; teardown clears them, stops the server and resets log4j.
 */
package uk.ac.dorlaza.jcon.servlets;

import static org.junit.Assert.*;

import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.Random;

import javax.naming.InitialContext;
import javax.sql.DataSource;

import org.apache.log4j.LogManager;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.Configuration;
import org.eclipse.jetty.webapp.WebAppContext;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import uk.ac.dorlaza.jcon.dao.ExecutableSQLDAO;
import uk.ac.dorlaza.jcon.dao.JobSQLDAO;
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
import uk.ac.dorlaza.jcon.job.Task;
import uk.ac.dorlaza.jcon.job.TaskDefaultImpl;
import uk.ac.dorlaza.jcon.manager.AdministratorDefaultImpl;
import uk.ac.dorlaza.jcon.manager.TaskManagerDefaultImpl;

/**
 * The pages of src/main/webapp as Jetty serves them, with its WEB-INF/jetty-env.xml binding
 * java:comp/env/jdbc/JobControl to the test database; rows are made through the managers.
 */
public class JobControlServletTest {
  /**
   * Static, so the server and the rows created once in start serve every test.
   */
  static Server server;
  static String base;
  static AdministratorDefaultImpl admin;
  static TaskManagerDefaultImpl manager;
  static Owner owner;
  static Executable exec;

  @BeforeClass
  public static void start() throws Exception {
    // Read through the default context before the factory is switched below.
    DataSource ds = (DataSource) new InitialContext().lookup("jdbc/TestJobControl");
    // Jetty binds the webapp's resources in the default context, which must be its own and not
    // the jndi/ folder that jndi.properties names
    System.setProperty(javax.naming.Context.INITIAL_CONTEXT_FACTORY,
        "org.eclipse.jetty.jndi.InitialContextFactory");
    // Database name for the webapp, cleared again in stop.
    System.setProperty("jcon.database", "jcon_test");
    // Port 0 lets the system choose a free port; base reads the actual port after start.
    server = new Server(new InetSocketAddress("localhost", 0));
    // Adds Jetty's Env and Plus configurations after the fragment step; these process
    // jetty-env.xml and the JNDI entries it binds.
    Configuration.ClassList.setServerDefault(server).addAfter(
        "org.eclipse.jetty.webapp.FragmentConfiguration",
        "org.eclipse.jetty.plus.webapp.EnvConfiguration",
        "org.eclipse.jetty.plus.webapp.PlusConfiguration");
    WebAppContext webapp = new WebAppContext("src/main/webapp", "/");
    // A webapp that fails to start makes server.start throw, so the tests never meet error pages
    // instead.
    webapp.setThrowUnavailableOnStartupException(true);
    server.setHandler(webapp);
    server.start();
    base = "http://localhost:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort();

    TaskSQLDAO taskDAO = new TaskSQLDAO(ds);
    // The managers write through the same test database the webapp is bound to, so their rows show
    // up in its pages.
    admin = new AdministratorDefaultImpl(new OwnerSQLDAO(ds), new ExecutableSQLDAO(ds),
        new StatusSQLDAO(ds), taskDAO);
    manager = new TaskManagerDefaultImpl(taskDAO, new JobSQLDAO(ds));
    owner = new OwnerDefaultImpl("Ada", "Web", unique(), "ada@localhost", "0123");
    admin.createOwner(owner);
    // no version: a NULL cell
    exec = new ExecutableDefaultImpl(unique(), null, "web test executable");
    admin.createExecutable(exec);
  }

  @AfterClass
  public static void stop() throws Exception {
    server.stop();
    System.clearProperty("jcon.database");
    System.clearProperty(javax.naming.Context.INITIAL_CONTEXT_FACTORY);
    // Log4jInitServlet configured log4j for the whole JVM
    LogManager.resetConfiguration();
  }

  /** Eight characters (an owner's user name may have no more), unique across runs. */
  static String unique() {
    // 2176782336 is 36 to the 6th, and adding less than 76187381760 stays below 36 to the 7th
    // (78364164096), so the base-36 text has exactly seven digits and makes eight characters with
    // "w"; the shift keeps the random value non-negative before the remainder.
    return "w" + Long.toString(2176782336L + (new Random().nextLong() >>> 1) % 76187381760L, 36);
  }

  static String page(String query) throws Exception {
    // Reads the whole response and decodes it as UTF-8; the stream is closed in the finally.
    InputStream in = new URL(base + query).openStream();
    try {
      return new String(in.readAllBytes(), "UTF-8");
    } finally {
      in.close();
    }
  }

  /** One table row as the templates write it: id right aligned, then cells of the given classes. */
  static String row(int id, String[] cells, String[] classes) {
    // Even ids get dark_bg and odd ids get pale_bg, so id 7 gives pale_bg; classes must be at
    // least as long as cells.
    StringBuffer sb = new StringBuffer("<tr class=\"" + (id % 2 == 0 ? "dark_bg" : "pale_bg")
        + "\">\n<td class=\"right\">" + id + "</td>\n");
    for (int i = 0; i < cells.length; i++)
      sb.append("<td class=\"" + classes[i] + "\">" + cells[i] + "</td>\n");
    return sb.append("</tr>").toString();
  }

  @Test
  public void ownersPageListsStoredOwners() throws Exception {
    String html = page("/JobControl?action=owners");
    // The owner row holds full name, user name, email and phone, each cell with an empty class.
    assertTrue(html, html.contains(row(owner.getId(),
        new String[] { "Ada Web", owner.getUserName(), "ada@localhost", "0123" },
        new String[] { "", "", "", "" })));
  }

  @Test
  public void executablesPageListsStoredExecutables() throws Exception {
    String html = page("/JobControl?action=executables");
    // The NULL version shows as an empty cell.
    assertTrue(html, html.contains(row(exec.getId(),
        new String[] { exec.getName(), "", "web test executable" },
        new String[] { "", "", "" })));
  }

  @Test
  public void taskstatePageCountsJobsOfSubmittedTasksOnly() throws Exception {
    // Each task is a goal with two child jobs, all WAITING, with operator AND and command true;
    // only the first task is submitted.
    Status waiting = admin.getStatusById(Status.WAITING);
    Task[] tasks = new Task[2];
    for (int t = 0; t < 2; t++) {
      Job[] jobs = new Job[3];
      for (int i = 0; i < 3; i++) {
        jobs[i] = new JobDefaultImpl(exec);
        jobs[i].setOperator(Job.OPERATOR_AND);
        jobs[i].setStatus(waiting);
        jobs[i].setCommandTemplate("true");
      }
      jobs[0].add(jobs[1]);
      jobs[0].add(jobs[2]);
      tasks[t] = new TaskDefaultImpl(unique(), "web test task", owner, new Job[] { jobs[0] });
      manager.createTask(tasks[t]);
    }
    manager.submitTask(tasks[0].getId());

    String html = page("/JobControl?action=taskstate");
    // the goal waits on its two leaves, which submission made ready
    assertTrue(html, html.contains(row(tasks[0].getId(),
        new String[] { tasks[0].getName(), owner.getUserName(), "web test task",
            "4", "1", "2", "0", "0", "0", "3" },
        new String[] { "", "", "", "right", "right", "right", "right", "right", "right", "right" })));
    // The unsubmitted task's name must not appear at all.
    assertFalse(html, html.contains(tasks[1].getName()));
  }

  @Test
  public void unknownActionGivesNoPage() throws Exception {
    // An action the servlet does not handle yields an empty body.
    assertEquals("", page("/JobControl?action=tasks"));
  }
}
