package uk.ac.dorlaza.jcon.dao;

import static org.junit.Assert.*;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.postgresql.ds.PGSimpleDataSource;

import uk.ac.dorlaza.jcon.JobControlException;
import uk.ac.dorlaza.jcon.manager.AdministratorDefaultImpl;

/**
 * Deleted host names, and missing owners, hosts and tasks in the test database, through
 * AdministratorDefaultImpl and the SQL DAOs.
 */
public class ReferenceSQLDAOTest {
  static SQLDAOFixture f;

  @BeforeClass
  public static void setUp() throws Exception {
    f = new SQLDAOFixture();
  }

  /** A fresh Administrator, so reads go to the database rather than a DAO's cache. */
  static AdministratorDefaultImpl freshAdmin() {
    return new AdministratorDefaultImpl(new OwnerSQLDAO(f.ds), new ExecutableSQLDAO(f.ds),
        new StatusSQLDAO(f.ds), f.taskDAO);
  }

  /** The test database, keeping each connection it hands out to see that it is closed. */
  static class RecordingDataSource extends PGSimpleDataSource {
    final List connections = new ArrayList();

    public Connection getConnection() throws SQLException {
      Connection c = super.getConnection();
      connections.add(c);
      return c;
    }
  }

  @Test
  public void deletedHostNameIsGoneAndItsConnectionsClosed() throws Exception {
    // The cast holds only while the JNDI data source is a PGSimpleDataSource. Its URL and
    // credentials are copied so the recording source reaches the same database.
    PGSimpleDataSource test = (PGSimpleDataSource) f.ds;
    RecordingDataSource ds = new RecordingDataSource();
    ds.setURL(test.getURL());
    ds.setUser(test.getUser());
    ds.setPassword(test.getPassword());
    HostNameSQLDAO hosts = new HostNameSQLDAO(ds);
    String name = "host" + SQLDAOFixture.unique();
    hosts.createHostName(name);
    hosts.deleteHostName(name);
    // Every connection taken for the create and the delete must be closed by the time they return.
    for (int i = 0; i < ds.connections.size(); i++)
      assertTrue("connection " + i + " closed", ((Connection) ds.connections.get(i)).isClosed());
    try {
      // Read through a DAO on the fixture's data source, apart from the one that deleted the host.
      new HostNameSQLDAO(f.ds).readHostIdByName(name);
      fail("read a deleted host");
    } catch (JobControlException expected) {}
  }

  @Test
  public void missingRowsAreReported() throws Exception {
    // Names with "!" cannot clash with those from unique(), which hold only letters and digits.
    try {
      freshAdmin().getOwnerByUserName("nobody!");
      fail("read a missing owner");
    } catch (JobControlException expected) {}
    try {
      new HostNameSQLDAO(f.ds).readHostIdByName("no such host!");
      fail("read a missing host");
    } catch (JobControlException expected) {}
    try {
      f.admin.getTaskById(-1);
      fail("read a missing task");
    } catch (JobControlException expected) {}
  }
}
