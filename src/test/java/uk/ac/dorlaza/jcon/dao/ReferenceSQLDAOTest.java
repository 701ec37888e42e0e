package uk.ac.dorlaza.jcon.dao;

import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;

import uk.ac.dorlaza.jcon.JobControlException;
import uk.ac.dorlaza.jcon.manager.AdministratorDefaultImpl;

/**
 * Missing owners, hosts and tasks in the test database, through AdministratorDefaultImpl and the
 * SQL DAOs.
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

  @Test
  public void missingRowsAreReported() throws Exception {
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
