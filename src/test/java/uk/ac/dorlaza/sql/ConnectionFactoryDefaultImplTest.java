/*
 * Checks that ConnectionFactoryDefaultImpl hands out connections with auto-commit off. It also
 * checks that both the factory and ConnectionSupport report a commit the database refuses instead
 * of hiding it.
 */
package uk.ac.dorlaza.sql;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;

import org.junit.Test;

public class ConnectionFactoryDefaultImplTest {

  @Test
  public void opensCommitsAndClosesConnection() throws Exception {
    ConnectionFactory f = new ConnectionFactoryDefaultImpl("jcon", "jcon");
    Connection c = f.getConnection();
    assertFalse(c.getAutoCommit());
    assertTrue(c.createStatement().executeQuery("SELECT 1").next());
    f.commit(c);
    f.close(c);
    assertTrue(c.isClosed());
  }

  /** A commit the database refuses (a deferred unique constraint) is reported, not swallowed. */
  @Test
  public void refusedCommitIsReportedByFactoryAndSupport() throws Exception {
    ConnectionFactory f = new ConnectionFactoryDefaultImpl("jcon", "jcon");
    Connection c = f.getConnection();
    try {
      Statement s = c.createStatement();
      // A deferred unique constraint is checked only at commit, so the duplicate insert succeeds
      // and the commit is what fails.
      s.execute("CREATE TABLE pairs (k INTEGER UNIQUE DEFERRABLE INITIALLY DEFERRED)");
      s.execute("INSERT INTO pairs VALUES (1), (1)");
      try {
        f.commit(c);
        fail("factory committed a duplicate");
      } catch (SQLException expected) {}
      // Creating the table a second time works only because the refused commit rolled back the
      // first CREATE TABLE.
      s.execute("CREATE TABLE pairs (k INTEGER UNIQUE DEFERRABLE INITIALLY DEFERRED)");
      s.execute("INSERT INTO pairs VALUES (1), (1)");
      try {
        new ConnectionSupport().commit(c);
        fail("support committed a duplicate");
      } catch (SQLException expected) {}
      // both refused commits were rolled back, table and all
      assertFalse(c.getMetaData().getTables(null, null, "pairs", null).next());
    } finally {
      f.close(c);
    }
  }
}
