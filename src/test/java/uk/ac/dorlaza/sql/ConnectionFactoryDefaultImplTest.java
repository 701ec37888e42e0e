package uk.ac.dorlaza.sql;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;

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
}
