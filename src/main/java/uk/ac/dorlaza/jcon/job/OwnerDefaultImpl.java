package uk.ac.dorlaza.jcon.job;

/**
 * A default implementation of the Owner interface.
 *
 */

public class OwnerDefaultImpl
  implements Owner {

  //--------------------------------------------------------------------+
  // Instance Variables                                                 |
  //--------------------------------------------------------------------+
  /** The database id of this Owner. */
  private int id;

  /** The username of this Owner. */
  protected String userName;

  /** The first name of this Owner. */
  protected String firstName;

  /** The last name of this Owner. */
  protected String lastName;

  /** The email of this Owner. */
  protected String eMail;

  /** The telephone number of this Owner. */
  protected String telephone;

  //--------------------------------------------------------------------+
  // Constructor(s)                                                     |
  //--------------------------------------------------------------------+
  /**
   * Constructor, takes all required arguments.
   * @param firstName     The first name of this Owner.
   * @param lastName      The last name of this Owner.
   * @param userName      The username of this Owner.
   * @param eMail         The email of this Owner.
   * @param telephone     The phone number of this Owner.
   * @throws IllegalArgumentException If any of the <code>firstName, lastName, username, email or
   * telephone</code> arguments are <code>null</code> or are longer than permitted.
   */
  public OwnerDefaultImpl (
    String firstName, String lastName, String userName,
    String eMail, String telephone) {

    // All five fields are required. Null is checked before length because checkFieldLength calls
    // length() directly.
    if ( firstName == null )
      throw new IllegalArgumentException("Failed to set firstName as it was null");
    if ( lastName == null )
      throw new IllegalArgumentException("Failed to set lastName as it was null");
    if ( userName == null )
      throw new IllegalArgumentException("Failed to set userName as it was null");
    if ( eMail == null )
      throw new IllegalArgumentException("Failed to set eMail as it was null");
    if ( telephone == null )
      throw new IllegalArgumentException("Failed to set telephone as it was null");

    checkFieldLength(firstName, MAX_DETAIL_LEN);
    checkFieldLength(lastName, MAX_DETAIL_LEN);
    // Usernames may be at most 8 characters, while the other fields allow 32, e.g. a 9-character
    // username throws.
    checkFieldLength(userName, MAX_USERNAME_LEN);
    checkFieldLength(eMail, MAX_DETAIL_LEN);
    checkFieldLength(telephone, MAX_DETAIL_LEN);

    //
    // Set instance variables
    //
    this.firstName = firstName;
    this.lastName = lastName;
    // First name, last name and username have no setters, so they are fixed once the constructor
    // succeeds.
    this.userName = userName;
    this.eMail = eMail;
    this.telephone = telephone;
  }

  //--------------------------------------------------------------------+
  // Methods                                                            |
  //--------------------------------------------------------------------+
  /**
   * Returns the id of this Owner.
   * @return The id of this Owner.
   */
  public int getId() {
    return id;
  }

  /**
    * Returns the first name of this Owner.
    * @return The first name of this Owner.
    */
   public String getFirstName() {
     return firstName;
   }

  /**
   * Returns the last name of this Owner.
   * @return The last name of this Owner.
   */
  public String getLastName() {
    return lastName;
  }

  /**
   * Returns the username of this Owner.
   * @return The username of this Owner.
   */
  public String getUserName() {
    return userName;
  }

  /**
   * Returns the email of this Owner.
   * @return The email of this Owner.
   */
  public String getEMail() {
    return eMail;
  }

  /**
   * Sets the email of this Owner.
   * @param eMail The email of this Owner.
   * @throws IllegalArgumentException if <code>eMail</code> is null or is longer
   * than permitted.
   */
  public void setEMail(String eMail) {
    //
    // Check argument is valid
    //
    if ( eMail == null )
      throw new IllegalArgumentException("Failed to set eMail as it was null");

    // Email keeps the constructor's rules: it is required and at most 32 characters.
    checkFieldLength(eMail, MAX_DETAIL_LEN);

    //
    // Set instance variables
    //
    this.eMail = eMail;
  }

  /**
   * Returns the telephone number of this Owner.
   * @return The telephone number of this Owner.
   */
  public String getTelephone() {
    return telephone;
  }

  /**
   * Sets the telephone number of this Owner.
   * @param telephone The number of this Owner.
   * @throws IllegalArgumentException if <code>telephone</code> is <code>null</code> or is
   * longer than permitted.
   */
  public void setTelephone(String telephone) {
    //
    // Check argument is valid
    //
    if ( telephone == null )
      throw new IllegalArgumentException("Failed to set telephone as it was null");

    // Telephone keeps the constructor's rules: it is required and at most 32 characters.
    checkFieldLength(telephone, MAX_DETAIL_LEN);

    //
    // Set instance variables
    //
    this.telephone = telephone;
  }

  /**
   * Returns this OwnerDefaultImpl instance as a String.
   * @return This instance as a String.
   */
  public String toString() {
    // Telephone is left out of the text. id is printed as held and is not assigned anywhere in
    // this class.
    StringBuffer sb = new StringBuffer("Owner [");
    sb.append(id);
    sb.append("] '");
    sb.append(firstName);
    sb.append(" ");
    sb.append(lastName);
    sb.append(", Username: ");
    sb.append(userName);
    sb.append(", Email: ");
    sb.append(eMail);
    sb.append("'");

    return sb.substring(0);
  }

  /**
   * Checks a field to see if its length is within the specified bounds. Throws an exception
   * if it is not. This is a refactoring method used to avoid duplicated code.
   * @param field     The field to check.
   * @param maxLength The maximum length of the field.
   * @throws IllegalArgumentException If the length is not within the specified bounds.
   */
  protected void checkFieldLength(String field, int maxLength) {
    // Field must be non-null. A length equal to maxLength passes, e.g. a 32-character email is
    // accepted and a 33-character one throws.
    if ( field.length() > maxLength )
      throw new IllegalArgumentException("Field " + field +
      " is longer than the permitted maximum of " + maxLength + " characters");
  }
}
