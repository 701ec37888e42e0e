package uk.ac.dorlaza.jcon.job;

/**
 * A default implementation of the Executable interface.
 *
 */

public class ExecutableDefaultImpl
  implements Executable {

  //--------------------------------------------------------------------+
  // Instance Variables                                                 |
  //--------------------------------------------------------------------+
  /** The database id of this Executable. */
  private int id;

  /** The
   *   name of this Executable. */
  protected String name;

  /** The version of this Executable. */
  protected String version;

  /** The description of this Executable. */
  protected String description;

  //--------------------------------------------------------------------+
  // Constructor(s)                                                     |
  //--------------------------------------------------------------------+
  /** Default no-argument Constructor required for Javabeans. */
  public ExecutableDefaultImpl() {
  }

  /**
   * Constructor, takes all required arguments.
   * @param name        The name of this Executable.
   * @param version     The version of this Executable.
   * @param description The description of this Executable.
   * @throws IllegalArgumentException If any of the <code>name</code> or <code>description</code>
   * arguments are <code>null</code> or are longer than MAX_NAME_LEN or MAX_DESC_LEN respectively.
   */
  public ExecutableDefaultImpl(String name, String version, String description) {
    //
    // Checks for argument validity
    //
    if ( name == null )
      throw new IllegalArgumentException("Failed to set name as it was null");

    if ( description == null )
      throw new IllegalArgumentException("Failed to set description as it was null");

    // The null checks above must come first because checkFieldLength calls length() on its
    // argument. A null reaching it throws NullPointerException instead of
    // IllegalArgumentException.
    checkFieldLength(name, MAX_NAME_LEN);
    checkFieldLength(description, MAX_DESC_LEN);
    // Version is optional, so its length is only checked when it is present. A null version is
    // stored as is.
    if ( version != null )
      checkFieldLength(version, MAX_VER_LEN);

    //
    // Set instance variables
    //
    this.name        = name;
    this.version     = version;
    this.description = description;
  }

  //--------------------------------------------------------------------+
  // Methods                                                            |
  //--------------------------------------------------------------------+
  /**
   * Returns the database id of this Executable.
   * @return The database id of this Executable.
   */
  public int getId() {
    return id;
  }

  /**
   * Returns the name of this Executable.
   * @return The name of this Executable.
   */
  public String getName() {
    return name;
  }

  /**
   * Sets the name of this Executable.
   * @param name The new name of this Executable.
   * @throws IllegalArgumentException If the <code>name</code> argument
   * is <code>null</code> its length is greater than MAX_NAME_LEN.
   */
  public void setName(String name) {
    //
    // Checks for argument validity
    //
    if ( name == null )
      throw new IllegalArgumentException("Failed to set name as it was null");

    // Same rules as the constructor: name is required and may be at most 64 characters.
    checkFieldLength(name, MAX_NAME_LEN);

    //
    // Set instance variable
    //
    this.name = name;
  }

  /**
   * Returns the version of this Executable.
   * @return The version of this Executable.
   */
  public String getVersion() {
    return version;
  }

  /**
   * Sets the version of this Executable.
   * @param version The new version of this Executable.
   * @throws IllegalArgumentException If the <code>version</code>
   * argument is longer than MAX_VER_LEN.
   */
  public void setVersion(String version) {
    //
    // Check for argument validity
    //
    if ( version != null )
      checkFieldLength(version, MAX_VER_LEN);

    //
    // Set instance variable
    //
    this.version = version;
  }

  /**
   * Returns the description of this Executable.
   * @return The description of this Executable.
   */
  public String getDescription() {
    return description;
  }

  /**
   * Sets the description of this Executable.
   * @param description The new description of this Executable.
   * @throws IllegalArgumentException If the <code>description</code> argument
   * is <code>null</code> its length is greater than MAX_DESC_LEN.
   */
  public void setDescription(String description) {
    //
    // Check argument validity
    //
    if ( description == null )
      throw new IllegalArgumentException("Failed to set description as it was null");

    // Description is required and may be at most 128 characters, e.g. 128 is accepted and 129
    // throws.
    checkFieldLength(description, MAX_DESC_LEN);

    //
    // Set instance variable
    //
    this.description = description;
  }

  /**
   * Returns this ExecutableDefaultImpl instance as a String.
   * @return This instance as a String.
   */
  public String toString() {
    // Description is left out of the text, and id is printed as held. Nothing in this class
    // assigns id, so it prints 0.
    StringBuffer sb = new StringBuffer("Executable [");
    sb.append(id);
    sb.append("]");
    sb.append(" Name: ");
    sb.append(name);
    sb.append(" Version: ");
    sb.append(version);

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
    // Field must be non-null. A length equal to maxLength passes, e.g. a 64-character name is
    // accepted and a 65-character one throws. The message contains the whole rejected value.
    if ( field.length() > maxLength )
      throw new IllegalArgumentException("Field " + field +
      " is longer than the permitted maximum of " + maxLength + " characters");
  }
}
