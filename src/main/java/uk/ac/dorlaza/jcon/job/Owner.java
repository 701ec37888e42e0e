package uk.ac.dorlaza.jcon.job;

import java.io.Serializable;

/**
 * An interface which defines an Owner for the JCON system.
 * Owner objects have names, usernames, emails and telephone numbers.
 *
 */

public interface Owner extends Serializable {
  /** Maximum length of the Username field */
  public static final int MAX_USERNAME_LEN = 8;

  /** Maximum length of the name, Email and telephone fields */
  public static final int MAX_DETAIL_LEN = 32;

  /**
   * Returns the id of this Owner.
   * @return The id of this Owner.
   */
  public int getId();

  /**
   * Returns the first name of this Owner.
   * @return The first name of this Owner.
   */
  public String getFirstName();

  /**
   * Returns the last name of this Owner.
   * @return The last name of this Owner.
   */
  public String getLastName();

  /**
   * Returns the username of this Owner.
   * @return The username of this Owner.
   */
  public String getUserName();

  /**
   * Returns the email of this Owner.
   * @return The email of this Owner.
   */
  public String getEMail();

  /**
   * Sets the email of this Owner.
   * @param eMail The email of this Owner.
   */
  public void setEMail(String eMail);

  /**
   * Returns the telephone number of this Owner.
   * @return The telephone number of this Owner.
   */
  public String getTelephone();

  /**
   * Sets the telephone number of this Owner.
   * @param telephone The number of this Owner.
   */
  public void setTelephone(String telephone);
}
