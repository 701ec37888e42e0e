/*
 * Sends plain-text mail through JavaMail, configured from a resource bundle named after this
 * class. The constructor copies every bundle key and value into Properties and stores the
 * resulting Session in a static field. An instance must therefore be constructed before the static
 * sendMessage is called. sendMessage builds and logs the message on the calling thread, then hands
 * delivery to a new thread.
 */
package uk.ac.dorlaza.jcon.util;

import java.util.Enumeration;
import java.util.MissingResourceException;
import java.util.Properties;
import java.util.ResourceBundle;

import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

import org.apache.log4j.Category;

/**
 * A messaging service for the <TT>JobControl</TT> system.
 * 
 */

public class Mailer {
	
  /**
   * Log4J instance
   */
  static Category cat = Category.getInstance(Mailer.class.getName()); 
  
  /**
   * Loaded once, when the class is initialised, and shared by every instance.
   */
  static ResourceBundle bundle = 
    ResourceBundle.getBundle(Mailer.class.getName());  
  /**
   * Default constructor.
   *
   * @throws MissingResourceException
   */
  public Mailer() throws MissingResourceException {

    // iterate over the ResourceBundle for Mailer and initialise the JavaMail API
    Enumeration e = bundle.getKeys();
    Properties props = new Properties();

    while (e.hasMoreElements()) {
      String key = (String)e.nextElement();
      String val;

      // A null value is turned into an Error that names the offending key, instead of surfacing as
      // a bare NullPointerException.
      try {
	val = bundle.getString(key);
      }
      catch (NullPointerException npe) {
	throw new Error("Malformed ResourceBundle " + Mailer.class.getName() + 
			" contains key '" + key + 
			"' missing a corresponding value");
      }

      props.setProperty(key, val);
    }

    // getDefaultInstance returns the session made on its first call, so properties read by later
    // constructions do not replace it.
    session = Session.getDefaultInstance(props);
  }
  
  /**
   * Sends an email message.
   *
   * @param recipients destination email addresses
   * @param from source email address
   * @param subject message subject
   * @param content message content
   */
  public static void sendMessage(String[] recipients, String from, 
				 String subject, String content) 
    throws MessagingException {

    // This check must come first, because the log line below reads recipients[0].
    if (recipients.length == 0)
      throw new IllegalArgumentException("No recipients defined");

    // initialise message
    final Message message = new MimeMessage(session);
    // A malformed address throws here, on the caller's thread, before anything is logged or sent.
    InternetAddress fromAddr = new InternetAddress(from);
    InternetAddress[] recipientAddr = new InternetAddress[recipients.length];

    for (int i = 0; i < recipientAddr.length; i++)
      recipientAddr[i] = new InternetAddress(recipients[i]);

    message.setFrom(fromAddr);
    message.setRecipients(Message.RecipientType.TO, recipientAddr);
    message.setSubject(subject);
    message.setContent(content, "text/plain");

    // write a log message
    StringBuffer logDetail = new StringBuffer("Mailer sending to ");
    // For example, three recipients give the first address followed by "and 2 others".
    logDetail.append(recipients[0]);
    if (recipients.length > 1) {
      logDetail.append(" and ");
      logDetail.append(recipients.length - 1);
      logDetail.append(" others");
    }
    logDetail.append(", from ");
    logDetail.append(fromAddr);
    logDetail.append(". Subject: ");
    logDetail.append(subject);
    cat.info(logDetail);

    // send asynchronously

    Thread mailThread = new Thread() {
      // Delivery runs apart from the caller, so sendMessage returns at once. Send failures are
      // only logged and never reach the caller.
      public void run() {

	try {
	  Transport.send(message);
	}
	catch (MessagingException me) {
	  cat.error("Mailer failed to send message", me);
	}
      }
    };
    mailThread.start();
  }

  /*---------------------------------------------------------------------
   * Attributes
   *---------------------------------------------------------------------
   */

  private static Session session;
}
