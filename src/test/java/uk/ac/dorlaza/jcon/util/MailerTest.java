/*
 * Sends one mail through Mailer to a GreenMail SMTP server that is started and stopped around each
 * test, and checks that an empty recipient list is refused.
 */
package uk.ac.dorlaza.jcon.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.mail.Message;
import javax.mail.internet.MimeMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetupTest;

public class MailerTest {

  private GreenMail smtp;

  @Before
  public void startServer() {
    // the test Mailer bundle names localhost and this server's port
    smtp = new GreenMail(ServerSetupTest.SMTP);
    smtp.start();
  }

  @After
  public void stopServer() {
    smtp.stop();
  }

  @Test
  public void sendMessageDeliversToEachRecipient() throws Exception {
    new Mailer();
    Mailer.sendMessage(new String[] { "ops@localhost", "admin@localhost" }, "jcon@localhost",
        "Task 42 failed", "Job 7 failed after 3 retries");
    // Mailer sends on a thread of its own: wait for one delivery per recipient
    for (int i = 0; i < 100 && smtp.getReceivedMessages().length < 2; i++) {
      // Polls at most 100 times at 100 ms, about ten seconds in all, and stops as soon as both
      // copies have arrived.
      Thread.sleep(100);
    }
    assertEquals(2, smtp.getReceivedMessages().length);
    MimeMessage m = smtp.getReceivedMessages()[0];
    assertEquals("Task 42 failed", m.getSubject());
    assertEquals("jcon@localhost", m.getFrom()[0].toString());
    // Two deliveries arrive, yet each one names both addresses, so the test expects one message
    // addressed to all recipients, stored once per recipient.
    assertEquals(2, m.getRecipients(Message.RecipientType.TO).length);
    // Only the start of the body is compared, so any text after it does not fail the test.
    assertTrue(((String) m.getContent()).startsWith("Job 7 failed after 3 retries"));
  }

  @Test(expected = IllegalArgumentException.class)
  public void sendMessageRefusesEmptyRecipientList() throws Exception {
    new Mailer();
    Mailer.sendMessage(new String[0], "jcon@localhost", "s", "c");
  }
}
