package uk.ac.dorlaza.jcon.dao;

import static org.junit.Assert.*;

import java.util.Collection;
import java.util.Iterator;

import org.junit.BeforeClass;
import org.junit.Test;

import uk.ac.dorlaza.jcon.JobControlException;
import uk.ac.dorlaza.jcon.job.Executable;
import uk.ac.dorlaza.jcon.job.ExecutableDefaultImpl;
import uk.ac.dorlaza.jcon.job.Owner;
import uk.ac.dorlaza.jcon.job.Status;
import uk.ac.dorlaza.jcon.manager.AdministratorDefaultImpl;

/**
 * Owners, executables, statuses and host names in the test database, through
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

  static boolean containsId(Collection c, int id) {
    for (Iterator i = c.iterator(); i.hasNext();) {
      Object o = i.next();
      if (o instanceof Owner ? ((Owner) o).getId() == id : ((Executable) o).getId() == id)
        return true;
    }
    return false;
  }

  @Test
  public void ownersAreCreatedAndReadByIdUserNameAndAll() throws Exception {
    int id = f.owner.getId();
    assertTrue(id >= 1000);
    Owner byId = freshAdmin().getOwnerById(id);
    assertEquals(f.owner.getUserName(), byId.getUserName());
    assertEquals("First", byId.getFirstName());
    assertEquals("Last", byId.getLastName());
    assertEquals("x@localhost", byId.getEMail());
    assertEquals("0", byId.getTelephone());
    assertEquals(id, freshAdmin().getOwnerByUserName(f.owner.getUserName()).getId());
    assertTrue(containsId(freshAdmin().getOwners(), id));
  }

  @Test
  public void executablesAreCreatedAndReadByIdNameAndAll() throws Exception {
    Executable e = new ExecutableDefaultImpl("exec" + SQLDAOFixture.unique(), null, "no version");
    f.admin.createExecutable(e);
    assertTrue(e.getId() != f.exec.getId());
    Executable byId = freshAdmin().getExecutableById(e.getId());
    assertEquals(e.getName(), byId.getName());
    assertNull(byId.getVersion());
    assertEquals("no version", byId.getDescription());
    Collection byName = freshAdmin().getExecutablesByName(e.getName());
    assertEquals(1, byName.size());
    assertTrue(containsId(byName, e.getId()));
    assertTrue(containsId(freshAdmin().getExecutables(), e.getId()));
    assertTrue(containsId(freshAdmin().getExecutables(), f.exec.getId()));
  }

  @Test
  public void statusTableHoldsTheSevenStatuses() throws Exception {
    String[] names = { "WAITING", "READY", "STARTED", "COMPLETED", "FAILED", "CANCELLED", "SKIPPED" };
    Collection all = f.admin.getStatus();
    assertEquals(names.length, all.size());
    Iterator i = all.iterator();
    for (int id = 1; id <= names.length; id++) {
      Status s = (Status) i.next();
      assertEquals(id, s.getId());
      assertEquals(names[id - 1], s.getDescription());
    }
  }

  @Test
  public void hostNamesAreCreatedReadAndDeleted() throws Exception {
    String name = "host" + SQLDAOFixture.unique();
    new HostNameSQLDAO(f.ds).createHostName(name);
    int id = new HostNameSQLDAO(f.ds).readHostIdByName(name);
    assertEquals(name, new HostNameSQLDAO(f.ds).readHostNameById(id));
    assertTrue(new HostNameSQLDAO(f.ds).readAllHostNames().contains(name));
    new HostNameSQLDAO(f.ds).deleteHostName(name);
    assertFalse(new HostNameSQLDAO(f.ds).readAllHostNames().contains(name));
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
